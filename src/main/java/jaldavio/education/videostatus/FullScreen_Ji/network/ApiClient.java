/*
 * Holds one Retrofit instance and decides which player screen opens for a tapped video. getClient
 * reads the "baseUrl" setting on every call and rebuilds the client when the setting no longer
 * matches, so a changed setting takes effect on the next request. Landscape videos open one at a
 * time, while portrait videos open inside the whole list.
 */
package jaldavio.education.videostatus.FullScreen_Ji.network;

import android.content.Context;
import android.content.Intent;

import jaldavio.education.videostatus.FullScreen_Ji.helperApp.AppSettings;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.OrientationHelper;
import jaldavio.education.videostatus.FullScreen_Ji.model.Video;
import jaldavio.education.videostatus.FullScreen_Ji.uiApp.LandscapeVideoAct;
import jaldavio.education.videostatus.FullScreen_Ji.uiApp.PortraitsVideoAct;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.ArrayList;
import java.util.List;

/** The REST client on AppSettings "baseUrl". */
public class ApiClient {
    private static Retrofit retrofit;

    /** Built again when "baseUrl" has changed since the last call. */
    public static Retrofit getClient() {
        String baseUrl = AppSettings.getInstance().getString("baseUrl", "");
        // The check compares the setting with Retrofit's parsed base URL, so the cached client is
        // reused only when the stored text matches Retrofit's normalised form exactly. The builder
        // also throws on a malformed URL or one whose path lacks a trailing '/'.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /** The player for the orientation: landscape plays videos[position], portrait swipes through the list from it. */
    public static Intent createVideoIntent(Context context, List<Video> videos, int position) {
        // equalsIgnoreCase, so "Landscape" also matches; any other value opens the portrait
        // screen.
        if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
            // Only the tapped Video is passed, so the landscape screen gets no neighbouring
            // videos.
            return new Intent(context, LandscapeVideoAct.class).putExtra("VIDEO", videos.get(position)).putExtra("position", position);
        }
        // Copied into an ArrayList because putExtra needs a Serializable list type; position tells
        // the portrait screen which video to start from.
        return new Intent(context, PortraitsVideoAct.class).putExtra("VideoList", new ArrayList<>(videos)).putExtra("position", position);
    }
}
