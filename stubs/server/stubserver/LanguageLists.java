/*
 * Backend server replacement, part one: the language video lists the app's language tabs fetch (any method, the
 * app sends POST) at /app/Video Category/<Language> Video/<Language> FullScreen Video.json, answered as
 * {"array":[{"Name","Video","Image"}]} from the data file's videos in that language, with media URLs on this server.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LanguageLists implements StubServer.Route {

    private static final Pattern PATH = Pattern.compile("/app/Video Category/(\\w+) Video/\\1 FullScreen Video\\.json");

    private final StubServer server;

    public LanguageLists(StubServer server) {
        this.server = server;
    }

    @Override
    public JsonElement answer(String path, Map<String, String> params) {
        Matcher m = PATH.matcher(path);
        if (!m.matches()) {
            return null;
        }
        JsonElement language = null;
        for (JsonElement l : server.data.getAsJsonArray("languages")) {
            if (l.getAsJsonObject().get("language").getAsString().equals(m.group(1))) {
                language = l.getAsJsonObject().get("id");
            }
        }
        if (language == null) {
            return null;
        }
        JsonArray list = new JsonArray();
        for (JsonElement v : server.data.getAsJsonArray("videos")) {
            JsonObject video = v.getAsJsonObject();
            if (video.getAsJsonArray("languages").contains(language)) {
                JsonObject item = new JsonObject();
                item.addProperty("Name", video.get("title").getAsString());
                item.addProperty("Video", server.mediaUrl(video.get("url").getAsString()));
                item.addProperty("Image", server.mediaUrl(video.get("image").getAsString()));
                list.add(item);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("array", list);
        return answer;
    }
}
