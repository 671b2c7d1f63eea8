/*
 * Reuses the shared one-text, one-button page. The text explains the language choice, and the
 * button opens LangSelectAct on top of this screen, so Back comes back here.
 */
package jaldavio.education.videostatus.FullScreen_Ji.uiApp;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import jaldavio.education.videostatus.LandScape_Video.BaseActivity;
import jaldavio.education.videostatus.R;

/** More's settings row: the content language choice. */
public class SetAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.act_more_page);
        ((TextView) findViewById(R.id.mTvPageText)).setText(R.string.txt_you_can_select_your_preferred_languages);
        Button language = findViewById(R.id.mBtnPageAction);
        language.setText(R.string.txt_content_language);
        // Each tap starts a new LangSelectAct.
        language.setOnClickListener(v -> startActivity(new Intent(this, LangSelectAct.class)));
    }
}
