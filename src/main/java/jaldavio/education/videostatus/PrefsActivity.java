/*
 * Activity base that gives subclasses a DefaultPrefs over the default preferences, usable only
 * after onCreate runs.
 */
package jaldavio.education.videostatus;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class PrefsActivity extends AppCompatActivity {

    DefaultPrefs prefs;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new DefaultPrefs(this);
    }

}
