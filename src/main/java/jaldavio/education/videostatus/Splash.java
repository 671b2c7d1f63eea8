/*
 * Shows a splash screen for three seconds on a background thread, then opens Daily_first and
 * finishes. Meanwhile onCreate resets data on the main thread: it stores a default base URL only
 * when none is saved, blanks the cached home-screen strings, forces portrait orientation and saves
 * null category and language lists.
 */
package jaldavio.education.videostatus;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import jaldavio.education.videostatus.FullScreen_Ji.helperApp.AppSettings;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.AppUtils;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.OrientationHelper;

public class Splash extends AppCompatActivity {

    private DefaultPrefs helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Thread background = new Thread() {
            @Override
            public void run() {
                try {
                    // This runs on a background thread. The activity is started from there after
                    // the delay unless this screen was closed meanwhile; any interruption is silently ignored.
                    sleep(3000);
//after 3 second it will move to next activity
                    if (isFinishing()) return;
                    // The intent is built from getBaseContext() because this code runs inside the
                    // Thread subclass, not the activity.
                    Intent intent = new Intent(getBaseContext(), Daily_first.class);
                    startActivity(intent);

                    finish();

                } catch (Exception e) {

                }
            }
        };
        background.start();

//maintaining the data
        helper = new DefaultPrefs(getApplicationContext());
        String baseUrl = AppSettings.getInstance().getString("baseUrl", "");
        // The default is written only when the stored value is empty, so a saved base URL survives
        // relaunches.
        if (baseUrl.isEmpty()) {
            AppSettings.getInstance().putString("baseUrl", "https://api.backend.example");
        }
        // These cached home strings are blanked on every launch, so screens reading them start
        // empty.
        helper.putString("homeCategory", "");
        helper.putString("homeLatestDataLandscape", "");
        helper.putString("homeLatestDataPortrait", "");
        OrientationHelper.setOrientation("portrait");
        helper.putString("homePopularDataLandscape", "");
        helper.putString("homePopularDataPortrait", "");
        // Null is passed as the list for both keys, replacing whatever was saved before.
        AppUtils.saveCategories(this, null, "CategoryCategory");
        AppUtils.saveLanguages(this, null, "CategoryLanguage");

    }
}
