/*
 * Keeps app settings in one private preferences file named VideoStatus, reached through a
 * singleton created lazily. Getters fall back to the caller's default, and each setter commits its
 * value at once and returns the instance so calls can be chained.
 */
package jaldavio.education.videostatus.FullScreen_Ji.helperApp;

import android.app.Activity;
import android.content.SharedPreferences;

import jaldavio.education.videostatus.AppController;

public class AppSettings {
    private static AppSettings instance;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    /**
     * Needs AppController.getInstance() to be ready on first use, because the file and the single
     * editor that every setter reuses are opened here.
     */
    private AppSettings() {
        prefs = AppController.getInstance().getSharedPreferences("VideoStatus", Activity.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }

        return instance;
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public AppSettings putString(String key, String value) {
        editor.putString(key, value);
        // commit writes synchronously, so the value is on disk before the call returns.
        editor.commit();
        return this;
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public AppSettings putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
        return this;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public AppSettings putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
        return this;
    }
}
