/*
 * The REST API behind the app's FullScreen_Ji.network.ApiService (the "popular" portrait and landscape feeds),
 * under /feeds/, over the data file's languages, categories, videos and appVersion. Every answer is
 * {"status": bool, "message": text, "data": …}; videos are shaped as the app's Video model (mediaTable,
 * videosCategories, videosLanguages). Parameters: page (from 1) and limit; orientation 0 landscape / 1 portrait;
 * language, comma-separated ids, empty or 0 for all; category; query (title search); sort 1 newest, 2 oldest,
 * 3 most viewed; exclude (a video id). Counters are kept in memory.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

class RestApi {

    private static final List<String> COUNTERS = Arrays.asList("views", "likes", "downloads", "share");

    private final StubServer server;

    RestApi(StubServer server) {
        this.server = server;
        server.route("/feeds/", this::answer);
    }

    private synchronized JsonElement answer(String path, Map<String, String> params) {
        switch (path) {
            case "/feeds/app-version":
                JsonObject version = server.data.getAsJsonObject("appVersion").deepCopy();
                version.addProperty("imagePath", server.mediaUrl(""));
                version.addProperty("videoPath", server.mediaUrl(""));
                return ok(version);
            case "/feeds/languages":
                return ok(server.data.get("languages"));
            case "/feeds/categories":
                JsonArray categories = new JsonArray();
                for (JsonElement category : server.data.getAsJsonArray("categories")) {
                    categories.add(category(category.getAsJsonObject()));
                }
                return ok(categories);
            case "/feeds/videos":
                return videos(params, v -> true, 1);
            case "/feeds/videos/popular":
                return videos(params, v -> true, 3);
            case "/feeds/videos/search":
                String query = params.getOrDefault("query", "").toLowerCase(Locale.ROOT);
                return videos(params, v -> v.get("title").getAsString().toLowerCase(Locale.ROOT).contains(query), sort(params));
            case "/feeds/videos/language":
            case "/feeds/videos/category":
                return videos(params, v -> true, sort(params));
            case "/feeds/videos/related":
                int exclude = Integer.parseInt(params.getOrDefault("exclude", "0"));
                return videos(params, v -> v.get("id").getAsInt() != exclude, 1);
            case "/feeds/video":
                JsonObject video = byId("videos", Integer.parseInt(params.get("id")));
                return video == null ? fail("no such video") : ok(video(video));
            case "/feeds/counter":
                JsonObject counted = byId("videos", Integer.parseInt(params.get("id")));
                String column = params.get("column");
                if (counted == null || !COUNTERS.contains(column)) {
                    return fail("no such video or counter");
                }
                counted.addProperty(column, counted.get(column).getAsInt() + Integer.parseInt(params.getOrDefault("value", "1")));
                return ok(video(counted));
            default:
                return null;
        }
    }

    /** The page of the videos that pass the orientation, language and category filters and test, sorted. */
    private JsonElement videos(Map<String, String> params, Predicate<JsonObject> test, int sort) {
        String orientation = params.get("orientation");
        List<String> languages = Arrays.asList(params.getOrDefault("language", "").split(","));
        boolean anyLanguage = languages.contains("") || languages.contains("0");
        String category = params.get("category");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : server.data.getAsJsonArray("videos")) {
            JsonObject v = element.getAsJsonObject();
            if (orientation != null && !v.get("orientation").getAsString().equals("0".equals(orientation) ? "landscape" : "portrait")) {
                continue;
            }
            if (!anyLanguage && languages.stream().noneMatch(id -> v.getAsJsonArray("languages").contains(new JsonPrimitive(Integer.parseInt(id))))) {
                continue;
            }
            if (category != null && !v.getAsJsonArray("categories").contains(new JsonPrimitive(Integer.parseInt(category)))) {
                continue;
            }
            if (test.test(v)) {
                found.add(v);
            }
        }
        Comparator<JsonObject> created = Comparator.comparing(v -> v.get("created").getAsString());
        found.sort(sort == 2 ? created : sort == 3 ? Comparator.comparingInt((JsonObject v) -> v.get("views").getAsInt()).reversed() : created.reversed());
        int limit = Integer.parseInt(params.getOrDefault("limit", "10"));
        int from = (Math.max(1, Integer.parseInt(params.getOrDefault("page", "1"))) - 1) * limit;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(found.size(), from + limit); i++) {
            page.add(video(found.get(i)));
        }
        return ok(page);
    }

    private static int sort(Map<String, String> params) {
        return Integer.parseInt(params.getOrDefault("sort", "1"));
    }

    /** A data file video as the app's Video model. */
    private JsonObject video(JsonObject v) {
        JsonObject video = new JsonObject();
        for (String key : new String[]{"id", "title", "url", "type", "views", "likes", "downloads", "share", "created"}) {
            video.add(key, v.get(key));
        }
        video.addProperty("enabled", 1);
        video.add("mediaTable", media(v.get("image").getAsString()));
        JsonArray categories = new JsonArray();
        for (JsonElement id : v.getAsJsonArray("categories")) {
            JsonObject row = new JsonObject();
            row.add("categoryId", id);
            row.add("categoryTable", category(byId("categories", id.getAsInt())));
            categories.add(row);
        }
        video.add("videosCategories", categories);
        JsonArray languages = new JsonArray();
        for (JsonElement id : v.getAsJsonArray("languages")) {
            JsonObject row = new JsonObject();
            row.add("languageId", id);
            row.add("languageTable", byId("languages", id.getAsInt()));
            languages.add(row);
        }
        video.add("videosLanguages", languages);
        return video;
    }

    private static JsonObject category(JsonObject c) {
        JsonObject category = new JsonObject();
        category.add("id", c.get("id"));
        category.add("title", c.get("title"));
        category.add("mediaTable", media(c.get("image").getAsString()));
        return category;
    }

    private static JsonObject media(String name) {
        JsonObject media = new JsonObject();
        media.addProperty("url", name);
        return media;
    }

    private JsonObject byId(String list, int id) {
        for (JsonElement element : server.data.getAsJsonArray(list)) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", true);
        answer.addProperty("message", "ok");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject fail(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", false);
        answer.addProperty("message", message);
        return answer;
    }
}
