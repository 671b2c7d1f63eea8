/*
 * Saves and loads the downloaded-videos list as Gson JSON in the MY_Download_IMAGE preferences
 * file. The key is chosen by the orientation string that OrientationHelper reads from AppSettings
 * on each call. Both methods reopen the file and reassign prefs every time, so the field only
 * holds the file from the latest call.
 */
package jaldavio.education.videostatus.FullScreen_Ji.helperApp;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import jaldavio.education.videostatus.FullScreen_Ji.model.Video;

import java.util.ArrayList;

/**
 * Keeps one JSON list per orientation in private preferences. An orientation other than
 * landscape or portrait, compared case-insensitively, makes saveVideos write nothing.
 */
public class DownloadedVideosStore {
    private SharedPreferences prefs;
    private final String prefsName = "MY_Download_IMAGE";
    private Context context;

    public DownloadedVideosStore(Context context) {
        this.context = context;
    }

    public void saveVideos(ArrayList<Video> list) {
        SharedPreferences.Editor editor;
        // Orientation is read again for each comparison, so a change between a save and a load
        // makes getVideos read the other key.
        if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
            this.prefs = this.context.getSharedPreferences("MY_Download_IMAGE", Context.MODE_PRIVATE);
            editor = this.prefs.edit();
            editor.putString("DownloadsListImageLandscape", (new Gson()).toJson(list));
            // apply queues the write, so the method returns before the data reaches disk.
            editor.apply();
        } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
            this.prefs = this.context.getSharedPreferences("MY_Download_IMAGE", Context.MODE_PRIVATE);
            editor = this.prefs.edit();
            editor.putString("DownloadsListImagePortrait", (new Gson()).toJson(list));
            editor.apply();
        }

    }

    public ArrayList<Video> getVideos() {
        Gson gson = new Gson();
        // Returned unchanged, and empty, when the orientation is neither landscape nor portrait.
        ArrayList videos = new ArrayList();

        TypeToken<ArrayList<Video>> typeToken;

        if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
            this.prefs = this.context.getSharedPreferences("MY_Download_IMAGE", Context.MODE_PRIVATE);
            String json = this.prefs.getString("DownloadsListImageLandscape", null);
            typeToken = new TypeToken<ArrayList<Video>>(){};
            // With no stored key, json is null and Gson's fromJson returns null, so the caller
            // gets null rather than an empty list.
            videos = gson.fromJson(json, typeToken.getType());
        } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
            this.prefs = this.context.getSharedPreferences("MY_Download_IMAGE", Context.MODE_PRIVATE);
            String json = this.prefs.getString("DownloadsListImagePortrait", null);
            typeToken = new TypeToken<ArrayList<Video>>(){};
            videos = gson.fromJson(json, typeToken.getType());
        }

        return videos;
    }
}
