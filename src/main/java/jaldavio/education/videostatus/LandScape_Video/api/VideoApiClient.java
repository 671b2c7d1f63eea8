/*
 * Sends GET requests with OkHttp to baseUrl plus a path and returns the results on the main
 * thread. get is the shared route: it queues the call, reads the body on OkHttp's thread, then
 * posts either the parsed JSON object or the error text to the main Handler. loadCategories uses
 * it to turn the "items" array into CategoryItem objects.
 */
package jaldavio.education.videostatus.LandScape_Video.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import jaldavio.education.videostatus.FullScreen_Ji.helperApp.AppSettings;
import jaldavio.education.videostatus.LandScape_Video.model.CategoryItem;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Talks to the server at AppSettings "baseUrl"; answers arrive on the main thread.
 * GET landscape/categories?id= gives {"items": [{id, title, image}]}: the tiles of one tab.
 */
public class VideoApiClient {

    public interface ResultCallback {
        void onError(String errormsg);

        void onSuccess(ArrayList result);
    }

    interface JsonCallback {
        void onResponse(JsonObject json);
    }

    interface ErrorCallback {
        void onError(String message);
    }

    /**
     * Created lazily without locking, so getInstance should be called from one thread, such as the
     * main one.
     */
    private static VideoApiClient instance;
    /**
     * One OkHttpClient serves every call, so its connection pool and threads are reused.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper, so every posted callback runs on the UI thread and may touch
     * views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static VideoApiClient getInstance() {
        if (instance == null) {
            instance = new VideoApiClient();
        }
        return instance;
    }

    public void loadCategories(int categoryId, final ResultCallback callback) {
        get("landscape/categories?id=" + categoryId, json -> callback.onSuccess(new Gson().<ArrayList<CategoryItem>>fromJson(
                json.get("items"), new TypeToken<ArrayList<CategoryItem>>() {}.getType())), callback::onError);
    }

    /** GETs baseUrl + path; a failure gives the server's answer, or the error, as text. */
    void get(String path, final JsonCallback ok, final ErrorCallback failed) {
        Request request = new Request.Builder().url(AppSettings.getInstance().getString("baseUrl", "") + path).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The exception message can be null; String.valueOf passes the text "null"
                // instead.
                mainHandler.post(() -> failed.onError(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, off the main thread, because string() blocks on the
                // network and can be read only once.
                final String body = response.body().string();
                final boolean success = response.isSuccessful();
                mainHandler.post(() -> {
                    if (success) {
                        ok.onResponse(new Gson().fromJson(body, JsonObject.class));
                    } else {
                        // On an HTTP error status, the raw body becomes the error message.
                        failed.onError(body);
                    }
                });
            }
        });
    }
}
