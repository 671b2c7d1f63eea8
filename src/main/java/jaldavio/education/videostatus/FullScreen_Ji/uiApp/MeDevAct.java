/*
 * Fills the shared one-text, one-button page with an about text built from the app name, the
 * installed version and the contact address string. It hides the button, because this page has no
 * action.
 */
package jaldavio.education.videostatus.FullScreen_Ji.uiApp;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import jaldavio.education.videostatus.FullScreen_Ji.helperApp.AppUtils;
import jaldavio.education.videostatus.LandScape_Video.BaseActivity;
import jaldavio.education.videostatus.R;

/** More's about-us row: the app, its version and the developers' address. */
public class MeDevAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.act_more_page);
        ((TextView) findViewById(R.id.mTvPageText)).setText(getString(R.string.txt_about_us,
                getString(R.string.app_name), AppUtils.getAppVersion(this), getString(R.string.mainEmail)));
        findViewById(R.id.mBtnPageAction).setVisibility(View.GONE);
    }
}
