/*
 * The LandScape_Video part's endpoints (the app's VideoApiClient and VideoApi say what they ask):
 * GET /landscape/categories?id= -> {"items": [{id, title, image}]}: 12 the categories, 11 the languages.
 * GET /landscape/search?type=&identifier=&orderBy=&order=&value=&page=&perPage= -> {"items": [{id, title, videoUrl,
 * image}], "total": n}: type 1 portrait videos, else landscape; identifier 12 category id, 11 language id,
 * 10 titles containing value, 17 the title value, else all; orderBy "downloads" or the creation time; pages from 1.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class LandscapeApi {

    static void register(StubServer server) {
        server.route("/landscape/categories", (path, params) -> categories(server, params));
        server.route("/landscape/search", (path, params) -> search(server, params));
    }

    private static JsonElement categories(StubServer server, Map<String, String> params) {
        boolean languages = "11".equals(params.get("id"));
        JsonArray items = new JsonArray();
        for (JsonElement e : server.data.getAsJsonArray(languages ? "languages" : "categories")) {
            JsonObject source = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("id", source.get("id"));
            item.add("title", source.get(languages ? "language" : "title"));
            if (source.has("image")) {
                item.addProperty("image", server.mediaUrl(source.get("image").getAsString()));
            }
            items.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        return answer;
    }

    private static JsonElement search(StubServer server, Map<String, String> params) {
        String orientation = "1".equals(params.get("type")) ? "portrait" : "landscape";
        String identifier = params.getOrDefault("identifier", "-1");
        String value = params.getOrDefault("value", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : server.data.getAsJsonArray("videos")) {
            JsonObject video = e.getAsJsonObject();
            String title = video.get("title").getAsString();
            boolean match = "12".equals(identifier) ? has(video.getAsJsonArray("categories"), value)
                    : "11".equals(identifier) ? has(video.getAsJsonArray("languages"), value)
                    : "10".equals(identifier) ? title.toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT))
                    : !"17".equals(identifier) || title.equals(value);
            if (match && orientation.equals(video.get("orientation").getAsString())) {
                found.add(video);
            }
        }
        Comparator<JsonObject> order = "downloads".equals(params.get("orderBy"))
                ? Comparator.comparingInt(v -> v.get("downloads").getAsInt())
                : Comparator.comparing(v -> v.get("created").getAsString());
        found.sort("asc".equals(params.get("order")) ? order : order.reversed());
        int perPage = Integer.parseInt(params.getOrDefault("perPage", "24"));
        int from = (Integer.parseInt(params.getOrDefault("page", "1")) - 1) * perPage;
        JsonArray items = new JsonArray();
        for (JsonObject video : found.subList(Math.min(from, found.size()), Math.min(from + perPage, found.size()))) {
            JsonObject item = new JsonObject();
            item.add("id", video.get("id"));
            item.add("title", video.get("title"));
            item.addProperty("videoUrl", server.mediaUrl(video.get("url").getAsString()));
            item.addProperty("image", server.mediaUrl(video.get("image").getAsString()));
            items.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        answer.addProperty("total", found.size());
        return answer;
    }

    private static boolean has(JsonArray ids, String value) {
        for (JsonElement id : ids) {
            if (id.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }
}
