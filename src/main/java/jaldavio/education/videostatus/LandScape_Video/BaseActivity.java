package jaldavio.education.videostatus.LandScape_Video;

import android.os.Bundle;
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
    /**
     * Null until setContentLayout runs.
     */
    public Animation showAnimation, hideAnimation;
    private Toolbar toolbar;

    /**
     * Screens call this instead of setContentView so that the toolbar and the animations exist.
     */
    public void setContentLayout(int layoutId) {
        setContentView(layoutId);
        toolbar = findViewById(R.id._mToolbar);
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.fun_app_s_up);
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.fun_app_s_down);
    }

    /** The toolbar becomes the action bar once the screen has given it its title. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Without _mToolbar in the layout, no action bar is set and Up is not shown.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /** Up, where the screen does not handle it itself, goes back. */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        // true marks Up as handled.
        return true;
    }

    public void onLoadFailed() {
        Toast.makeText(this, R.string.txt_load_failed, Toast.LENGTH_SHORT).show();
    }
}
