/*
 * Reads and writes int values in the app's default SharedPreferences.
 */
package jaldavio.education.videostatus.LandScape_Video;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class VideoPrefs {

    private static String prefsFileName = "VideoData";
    private String defaultKey = "";
    private SharedPreferences prefs;


    public VideoPrefs(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getInt(String key, int value) {
        return prefs.getInt(key, value);
    }


    public void putInt(String key, int value) {
        // apply() saves to disk asynchronously, but getInt sees the new value immediately.
        prefs.edit().putInt(key, value).apply();
    }
}
