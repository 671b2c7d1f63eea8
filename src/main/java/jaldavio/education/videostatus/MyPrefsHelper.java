/*
 * Stores and reads booleans in the private "MyPrefs" file of the given activity; a missing key
 * reads as false, and each save commits synchronously.
 */
package jaldavio.education.videostatus;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class MyPrefsHelper {

	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	
	Activity activity;
	
	public MyPrefsHelper(Activity activity) {
		
		this.activity = activity;
		
		prefs = activity.getSharedPreferences(
				  "MyPrefs", Context.MODE_PRIVATE);
	}
	
	/**
	 * putBoolean unboxes value, so a null Boolean throws.
	 */
	public  void saveBoolean(String key, Boolean value) {
		
	    editor = prefs.edit();
	    editor.putBoolean(key, value);
	    editor.commit();
	}
	
	public  Boolean getBoolean(String key) {
		
	    return prefs.getBoolean(key, Boolean.FALSE);
	}
	
}
