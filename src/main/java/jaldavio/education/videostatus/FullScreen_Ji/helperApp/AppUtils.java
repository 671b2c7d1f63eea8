/*
 * Static helpers that report device and app version text, pick RecyclerView layout managers from
 * the current orientation and screen width, convert video, category and language lists to and from
 * JSON with Gson, and keep a capped watch history. Orientation is read from OrientationHelper as a
 * string, and the layout factories and addToWatchHistory act only on "landscape" or "portrait"
 * (case-insensitive), returning null or storing nothing otherwise. Language and category lists are
 * kept as JSON strings in the default SharedPreferences. The watch history goes through
 * DefaultPrefs as one JSON VideoListModel per orientation, which parseVideos reads back.
 */
package jaldavio.education.videostatus.FullScreen_Ji.helperApp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import jaldavio.education.videostatus.AppController;
import jaldavio.education.videostatus.DefaultPrefs;
import jaldavio.education.videostatus.FullScreen_Ji.model.Category;
import jaldavio.education.videostatus.FullScreen_Ji.model.CategoryHomeListModel;
import jaldavio.education.videostatus.FullScreen_Ji.model.Language;
import jaldavio.education.videostatus.FullScreen_Ji.model.Video;
import jaldavio.education.videostatus.FullScreen_Ji.model.VideoListModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    /**
     * Builds a four-line report, one "label : value" pair per line, from getDeviceName,
     * getAppVersion and the OS release and SDK level given by Build.
     */
    public static String getDeviceInfo(Activity activity) {
        String deviceInfo = "Device : " + getDeviceName()
                + "\nMyAppClass version : " + getAppVersion(activity)
                + "\nDevice OS : " + Build.VERSION.RELEASE
                + "\nSDK version : " + Build.VERSION.SDK_INT;
        return deviceInfo;
    }

    /**
     * Avoids repeating the maker when the model string already starts with it, compared
     * case-insensitively: manufacturer "abc" with model "abc 5" gives "Abc 5", while model "Z1"
     * gives "Abc Z1".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalizeFirst(model);
        } else {
            return capitalizeFirst(manufacturer) + " " + model;
        }
    }

    /**
     * Returns "" for null or empty input and otherwise upper-cases only the first character,
     * leaving the rest as given.
     */
    private static String capitalizeFirst(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Returns the versionName that the package manager reports for this app's own package, or ""
     * when the lookup throws NameNotFoundException.
     */
    public static String getAppVersion(Activity activity) {
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Landscape gets a single vertical column and portrait gets as many columns as getColumnCount
     * suggests from the screen width; any other orientation string yields null, so callers must
     * handle that.
     */
    public static StaggeredGridLayoutManager createStaggeredLayoutManager(Context context) {
        if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape"))
            return new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait"))
            return new StaggeredGridLayoutManager(getColumnCount(context), StaggeredGridLayoutManager.VERTICAL);

        return null;
    }

    /**
     * Get the width in dp of the smallest screen rectangle.
     *
     * @param context Context
     * @return the smallest screen width dp
     */
    public static float getSmallestWidthDp(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Display metrics are read from the window service of AppController.getInstance().
        WindowManager wm = (WindowManager) AppController.getInstance().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        float widthDp = metrics.widthPixels / metrics.density;
        float heightDp = metrics.heightPixels / metrics.density;
        // Taking the smaller side makes the result the same in either rotation: 1080x1920 px at
        // density 3.0 is 360x640 dp, so 360 is returned both ways.
        float smallestWidth = Math.min(widthDp, heightDp);
        return smallestWidth;
    }

    /**
     * Get a suggested column count based on screen smallest width.
     *
     * @param context Context
     * @return 2 columns for phones, 3 columns for tablets, 4 columns for bigger tablets
     */
    public static int getColumnCount(Context context) {
        // Thresholds are in dp: 360 gives 2 columns, 600 gives 3, and 720 or more gives 4; exact
        // boundary values land in the larger bucket because the tests use >=.
        float smallestWidth = getSmallestWidthDp(context);
        if (smallestWidth >= 720) {
            return 4;
        } else if (smallestWidth >= 600) {
            return 3;
        } else {
            return 2;
        }
    }

    /**
     * Portrait returns a two-span GridLayoutManager, which is a subclass of LinearLayoutManager,
     * so it fits the return type; landscape returns a plain vertical list, and other orientations
     * return null.
     */
    public static LinearLayoutManager createLinearLayoutManager(Context context) {
        if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
            return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
            return new GridLayoutManager(context, 2);
        }
        return null;
    }

    /**
     * Uses the same orientation split as the other factories but always builds a vertical grid: 1
     * span in landscape, 2 in portrait, and null otherwise.
     */
    public static GridLayoutManager createGridLayoutManager(Context context) {
        if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
            return new GridLayoutManager(context, 1, LinearLayoutManager.VERTICAL, false);
        } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
            return new GridLayoutManager(context, 2, LinearLayoutManager.VERTICAL, false);
        }
        return null;
    }


    /**
     * Expects the JSON shape of VideoListModel, as written by addToWatchHistory, and returns only
     * its inner video list.
     */
    public static List<Video> parseVideos(String data) {
        Gson gson = new Gson();
        VideoListModel videoListModel = gson.fromJson(data, VideoListModel.class);
        return videoListModel.getVideos();
    }

    /**
     * Deserializes the CategoryHomeListModel wrapper and returns just its category list.
     */
    public static List<Category> parseCategories(String data) {
        Gson gson = new Gson();
        CategoryHomeListModel categoryListModel = gson.fromJson(data, CategoryHomeListModel.class);
        return categoryListModel.getCategoryList();
    }

    /**
     * Serializes the whole list to one JSON string under the given key; apply() updates the
     * in-memory preferences at once and writes to disk asynchronously, so a later loadLanguages
     * with the same key sees the new value.
     */
    public static void saveLanguages(Context context, List<Language> list, String key) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor theEditor = sharedPref.edit();
        Gson gson = new Gson();
        String jsonText = gson.toJson(list);
        theEditor.putString(key, jsonText);
        theEditor.apply();
    }

    /**
     * Uses the same storage format as saveLanguages, but for Category lists.
     */
    public static void saveCategories(Context context, List<Category> list, String key) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor theEditor = sharedPref.edit();
        Gson gson = new Gson();
        String jsonText = gson.toJson(list);
        theEditor.putString(key, jsonText);
        theEditor.apply();
    }

    /**
     * Stores in the same format as saveLanguages, so loadLanguages can read the selection back
     * with the key used here.
     */
    public static void saveLanguageSelection(Context context, List<Language> list, String key) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor theEditor = sharedPref.edit();
        Gson gson = new Gson();
        String listJson = gson.toJson(list);
        theEditor.putString(key, listJson);
        theEditor.apply();
    }


    public static List<Language> loadLanguages(Context context, String key) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        // A missing key yields null JSON, and Gson returns null for null input, so callers get
        // null rather than an empty list.
        String json = sharedPref.getString(key, null);
        // The anonymous TypeToken subclass keeps the List<Language> element type, which a plain
        // List.class would lose to erasure, leaving Gson to build untyped maps.
        Type type = new TypeToken<List<Language>>() {
        }.getType();
        return gson.fromJson(json, type);
    }


    /**
     * Keeps one watch history per orientation, each stored as a JSON VideoListModel under
     * "LandscapeWatchHistory" or "PortraitWatchHistory"; if the orientation is neither, nothing is
     * stored.
     */
    public static void addToWatchHistory(Context context, Video videoModel) {
        DefaultPrefs prefManager = new DefaultPrefs(context);
        // Upper bound on stored entries; when it is exceeded, the oldest entry at index 0 is
        // dropped.
        int watchHistorySize = 50;
        List<Video> videoList = new ArrayList<>();
        VideoListModel videoListModel = new VideoListModel();
        List<Integer> storedIds = new ArrayList<>();
        if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
            String storedHistory = prefManager.getString("LandscapeWatchHistory");
            // An empty stored string starts a new history holding only this video.
            if (storedHistory.isEmpty()) {
                videoList.clear();
                videoList.add(videoModel);
                videoListModel.setVideos(videoList);
                String json = new Gson().toJson(videoListModel);
                if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
                    prefManager.putString("LandscapeWatchHistory", json);
                } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
                    prefManager.putString("PortraitWatchHistory", json);
                }
            } else if (!storedHistory.isEmpty()) {

                // Collects the ids already in the history so that a video is appended only once; a
                // repeat view leaves both the order and the stored JSON unchanged.
                List<Video> storedVideos = AppUtils.parseVideos(storedHistory);
                if (storedVideos != null) {
                    for (int j = 0; j < storedVideos.size(); j++) {
                        if (!(storedIds.contains(storedVideos.get(j).getId()))) {
                            storedIds.add(storedVideos.get(j).getId());
                        }
                    }
                }

                if (!storedIds.contains(videoModel.getId())) {
                    storedVideos.add(videoModel);
                    // Entries are appended at the end, so index 0 is the oldest: with 50 stored
                    // and a new id, the list reaches 51 and the first entry is removed, keeping
                    // 50.
                    if (storedVideos.size() > watchHistorySize) {
                        storedVideos.remove(0);
                    }
                    videoListModel.setVideos(storedVideos);
                    String json = new Gson().toJson(videoListModel);
                    if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
                        prefManager.putString("LandscapeWatchHistory", json);
                    } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
                        prefManager.putString("PortraitWatchHistory", json);
                    }
                }
            }
        } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
            // Mirrors the landscape branch but uses the portrait key, so the two histories never
            // mix.
            String storedHistory = prefManager.getString("PortraitWatchHistory");
            if (storedHistory.isEmpty()) {
                videoList.clear();
                videoList.add(videoModel);
                videoListModel.setVideos(videoList);
                String json = new Gson().toJson(videoListModel);
                if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
                    prefManager.putString("LandscapeWatchHistory", json);
                } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
                    prefManager.putString("PortraitWatchHistory", json);
                }
            } else if (!storedHistory.isEmpty()) {

                List<Video> storedVideos = AppUtils.parseVideos(storedHistory);
                if (storedVideos != null) {
                    for (int j = 0; j < storedVideos.size(); j++) {
                        if (!(storedIds.contains(storedVideos.get(j).getId()))) {
                            storedIds.add(storedVideos.get(j).getId());
                        }
                    }
                }

                if (!storedIds.contains(videoModel.getId())) {
                    storedVideos.add(videoModel);
                    if (storedVideos.size() > watchHistorySize) {
                        storedVideos.remove(0);
                    }
                    videoListModel.setVideos(storedVideos);
                    String json = new Gson().toJson(videoListModel);
                    if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
                        prefManager.putString("LandscapeWatchHistory", json);
                    } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
                        prefManager.putString("PortraitWatchHistory", json);
                    }
                }
            }
        }


    }

}
