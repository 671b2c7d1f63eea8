/*
 * Loads and saves the favorites list as Gson JSON in the MY_FAVORITE_IMAGE preferences file, under
 * a landscape or portrait key chosen by the orientation stored through OrientationHelper. A load
 * that finds nothing returns an empty list, so a read-modify-save round needs no null check.
 */
package jaldavio.education.videostatus.FullScreen_Ji.helperApp;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import jaldavio.education.videostatus.FullScreen_Ji.model.Video;

import java.util.ArrayList;

/**
 * Keeps one JSON favorites list per orientation. Switching orientation switches which list getVideos
 * and saveVideos see.
 */
public class FavoritesStore {
    private SharedPreferences prefs;
    private final String prefsName = "MY_FAVORITE_IMAGE";
    private Context context;

    public FavoritesStore(Context context) {
        this.context = context;
    }

    public ArrayList<Video> getVideos() {
        Gson gson = new Gson();
        // Stays empty when the orientation matches neither value, compared case-insensitively.
        ArrayList videos = new ArrayList();
        if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
            this.prefs = this.context.getSharedPreferences("MY_FAVORITE_IMAGE", Context.MODE_PRIVATE);
            // The empty-string default marks a missing key, which returns a fresh empty list
            // instead of passing Gson an empty input.
            String json = this.prefs.getString("favoritesListImageLandscape", "");
            if (json.isEmpty()) {
                return new ArrayList();
            }

            // The anonymous TypeToken subclass keeps the ArrayList<Video> element type, so entries
            // come back as Video objects.
            TypeToken<ArrayList<Video>> typeToken = new TypeToken<ArrayList<Video>>(){};
            videos = gson.fromJson(json, typeToken.getType());
        } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
            this.prefs = this.context.getSharedPreferences("MY_FAVORITE_IMAGE", Context.MODE_PRIVATE);
            String json = this.prefs.getString("favoritesListImagePortrait", "");
            if (json.isEmpty()) {
                return new ArrayList();
            }

            TypeToken<ArrayList<Video>> typeToken = new TypeToken<ArrayList<Video>>(){};
            videos = gson.fromJson(json, typeToken.getType());
        }



        return videos;
    }

    public void saveVideos(ArrayList<Video> list) {
        SharedPreferences.Editor editor;

        if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
            this.prefs = this.context.getSharedPreferences("MY_FAVORITE_IMAGE", Context.MODE_PRIVATE);
            editor = this.prefs.edit();
            String json = (new Gson()).toJson(list);
            editor.putString("favoritesListImageLandscape", json);
            // apply writes in the background, but a read right after still sees the new list,
            // because the in-memory preferences are updated at once.
            editor.apply();
        } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
            this.prefs = this.context.getSharedPreferences("MY_FAVORITE_IMAGE", Context.MODE_PRIVATE);
            editor = this.prefs.edit();
            String json = (new Gson()).toJson(list);
            editor.putString("favoritesListImagePortrait", json);
            editor.apply();
        }



    }
}
