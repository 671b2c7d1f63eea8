package jaldavio.education.videostatus.LandScape_Video;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import jaldavio.education.videostatus.R;

/**
 * Base of the list and player screens: the content layout with its toolbar (_mToolbar) as the
 * action bar with Up, the move-to-top button's show/hide animations, a load-failure message.
 */
public class BaseActivity extends AppCompatActivity {
    public Animation showAnimation, hideAnimation;

    public void setContentLayout(int layoutId) {
        setContentView(layoutId);
        Toolbar toolbar = findViewById(R.id._mToolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.fun_app_s_up);
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.fun_app_s_down);
    }

    public void onLoadFailed() {
        Toast.makeText(this, R.string.txt_load_failed, Toast.LENGTH_SHORT).show();
    }
}
