/*
 * Stores a language list as one Gson JSON string under LANG_LIST in the private MY_LANG
 * preferences file. Each save replaces the previous list and is written asynchronously by apply.
 */
package jaldavio.education.videostatus.FullScreen_Ji.helperApp;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import jaldavio.education.videostatus.FullScreen_Ji.model.Language;

import java.util.List;

public class LanguageStorage {
    private SharedPreferences prefs;
    private final String prefsName = "MY_LANG";
    private Context context;

    public LanguageStorage(Context context) {
        this.context = context;
    }

    public void save(List<Language> list) {
        this.prefs = this.context.getSharedPreferences("MY_LANG", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("LANG_LIST", (new Gson()).toJson(list));
        editor.apply();
    }
}
