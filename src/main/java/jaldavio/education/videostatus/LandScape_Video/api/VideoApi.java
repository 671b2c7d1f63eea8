package jaldavio.education.videostatus.LandScape_Video.api;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import jaldavio.education.videostatus.LandScape_Video.database.VideoCache;
import jaldavio.education.videostatus.LandScape_Video.model.Video2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Video searches on the server (see VideoApiClient): GET landscape/search?type=&identifier=&orderBy=
 * &order=&value=&page=&perPage= gives {"items": [{id, title, videoUrl, image}], "total": n}.
 * Identifier 10: titles containing value; 17: the title value; 12: category id value; 11: language
 * id value; others: all. Videos found are added to the cache set up for their type.
 */
public class VideoApi {

    public interface VideoApiCallback<T> {
        void onFailure(String message);

        void onSuccess(ArrayList<T> items, int total);
    }

    private static VideoApi instance;
    private VideoCache cache;
    /**
     * Maps each folder type to the ids already cached for it. keep uses this to write only videos
     * not seen before.
     */
    private final Map<Integer, Set<Integer>> cachedIds = new HashMap<>();

    public VideoApi() {
    }

    public static VideoApi getInstance() {
        if (instance == null) {
            instance = new VideoApi();
        }
        return instance;
    }

    /** Later searches of folderType add the videos not yet in cached to cache. */
    public void setup(VideoCache cache, int folderType, ArrayList<Video2> cached) {
        this.cache = cache;
        Set<Integer> ids = new HashSet<>();
        for (Video2 video : cached) {
            ids.add(video.getId());
        }
        cachedIds.put(folderType, ids);
    }

    public void search(final int videoType, int identifier, String orderBy, String order, String searchValue,
                       int page, int perPage, final VideoApiCallback<Video2> callback) {
        // Text values go through Uri.encode, and a null searchValue is sent as an empty value. For
        // example, "love song" becomes value=love%20song.
        String path = "landscape/search?type=" + videoType + "&identifier=" + identifier + "&orderBy=" + Uri.encode(orderBy)
                + "&order=" + Uri.encode(order) + "&value=" + Uri.encode(searchValue == null ? "" : searchValue)
                + "&page=" + page + "&perPage=" + perPage;
        VideoApiClient.getInstance().get(path, json -> {
            ArrayList<Video2> videos = new Gson().fromJson(json.get("items"), new TypeToken<ArrayList<Video2>>() {}.getType());
            // The cache is written before the callback runs, so the callback already sees the new
            // rows.
            keep(videoType, videos);
            callback.onSuccess(videos, json.get("total").getAsInt());
        }, callback::onFailure);
    }

    private void keep(int videoType, ArrayList<Video2> videos) {
        // Nothing is cached before setup, or for types that were never set up.
        Set<Integer> ids = cachedIds.get(videoType);
        if (cache == null || ids == null) {
            return;
        }
        ArrayList<Video2> fresh = new ArrayList<>();
        for (Video2 video : videos) {
            // add is false for ids seen earlier, including repeats within one page, so each id is
            // written only once.
            if (ids.add(video.getId())) {
                fresh.add(video);
            }
        }
        cache.put(videoType, fresh);
    }
}
