/*
 * Robolectric test of ApiService and ResponseParser against a StubServer started for each test and
 * stopped after it. setUp clears the AppSettings singleton, stores the server's address as baseUrl
 * and only then builds the service through ApiClient, so requests go to that server. The body
 * helper runs a call on the test thread and fails the test unless the parsed status is a success.
 */
package jaldavio.education.videostatus.FullScreen_Ji.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import jaldavio.education.videostatus.FullScreen_Ji.helperApp.AppSettings;
import jaldavio.education.videostatus.FullScreen_Ji.model.AppVersion;
import jaldavio.education.videostatus.FullScreen_Ji.model.Category;
import jaldavio.education.videostatus.FullScreen_Ji.model.Language;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import retrofit2.Call;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {
    private StubServer server;
    private ApiService api;

    @Before
    public void setUp() throws Exception {
        Field instance = AppSettings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = StubServer.start();
        // Stored before ApiClient.getClient so the client is built for this server.
        AppSettings.getInstance().putString("baseUrl", server.baseUrl());
        api = ApiClient.getClient().create(ApiService.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static JsonObject body(Call<JsonObject> call) throws IOException {
        // execute runs the request synchronously, so the assertions see the reply at once.
        JsonObject body = call.execute().body();
        assertTrue(ResponseParser.parseStatus(body).isSuccess());
        return body;
    }

    @Test
    public void settingsLanguagesAndCategories() throws IOException {
        AppVersion version = ResponseParser.parseAppVersion(body(api.getAppVersion()));
        // Both media paths in the app version reply are the server's bare media URL.
        assertEquals(server.mediaUrl(""), version.getImagePath());
        assertEquals(server.mediaUrl(""), version.getVideoPath());
        assertEquals(1, version.getPortraitVideoEnable());

        List<Language> languages = ResponseParser.parseLanguageList(body(api.getLanguages()));
        assertEquals(7, languages.size());
        assertEquals("Hindi", languages.get(0).getLanguage());

        // The third category in the list is checked, with its id, title and image name.
        Category category = ResponseParser.parseCategoryList(body(api.getCategories())).get(2);
        assertEquals(3, category.getId());
        assertEquals("Funny", category.getTitle());
        assertEquals("category3.png", category.getMediaTable().getUrl());
    }
}
