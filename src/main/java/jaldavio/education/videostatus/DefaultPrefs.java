/*
 * Thin wrapper over a context's default SharedPreferences with int and string accessors; writes
 * use apply, so a value is in memory at once and reaches disk in the background.
 */
package jaldavio.education.videostatus;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Wrapper for the default {@link android.content.SharedPreferences} of a context.
 */
public class DefaultPrefs {
	private SharedPreferences prefs;
	private String emptyDefault = "";

	public DefaultPrefs(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
   
	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	/**
	 * A missing string comes back as the empty string rather than null.
	 */
	public String getString(String key) {
		return prefs.getString(key, emptyDefault);
	}

	public void putInt(String key, int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value).apply();
	}

	public void putString(String key, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value).apply();
	}

}
