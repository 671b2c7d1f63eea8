/*
 * Turns the server's JSON envelope into model objects. parseStatus reads only the status member,
 * and each typed parser passes the data member to one shared Gson with a TypeToken or class for
 * the shape it needs. The two kinds of parser read different members and never call each other, so
 * a data parser does not look at status.
 */
package jaldavio.education.videostatus.FullScreen_Ji.network;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import jaldavio.education.videostatus.FullScreen_Ji.model.AppVersion;
import jaldavio.education.videostatus.FullScreen_Ji.model.Category;
import jaldavio.education.videostatus.FullScreen_Ji.model.Language;
import jaldavio.education.videostatus.FullScreen_Ji.model.Video;

import java.lang.reflect.Type;
import java.util.List;

/** Reads ApiService's answers: {"status": bool, "message": text, "data": …}. */
public class ResponseParser {
    /**
     * A single Gson instance serves all calls; Gson instances are thread-safe.
     */
    private static final Gson gson = new Gson();

    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    /** An answer without a body (an HTTP error) is not a success. */
    public static ResponseParser parseStatus(JsonObject response) {
        ResponseParser result = new ResponseParser();
        // A null response, or one without status, leaves success at its default of false.
        if (response != null && response.has("status")) {
            // A JSON string "true" also counts, because Gson parses the text of a non-boolean
            // primitive; the number 1 reads as false.
            result.success = response.get("status").getAsBoolean();
        }
        return result;
    }

    public static List<Video> parseVideoList(JsonObject response) {
        // The anonymous TypeToken subclass keeps the element type List<Video>, which a plain
        // List.class would lose, so each element becomes a Video rather than a map.
        return parseData(response, new TypeToken<List<Video>>() {}.getType());
    }

    public static List<Category> parseCategoryList(JsonObject response) {
        return parseData(response, new TypeToken<List<Category>>() {}.getType());
    }

    public static List<Language> parseLanguageList(JsonObject response) {
        return parseData(response, new TypeToken<List<Language>>() {}.getType());
    }

    public static Video parseVideo(JsonObject response) {
        return parseData(response, Video.class);
    }

    public static AppVersion parseAppVersion(JsonObject response) {
        return parseData(response, AppVersion.class);
    }

    private static <T> T parseData(JsonObject response, Type type) {
        // A missing data member gives null here, and Gson turns null into a null result, so every
        // parser can return null.
        JsonElement data = response.get("data");
        return gson.fromJson(data, type);
    }
}
