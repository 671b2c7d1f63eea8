package jaldavio.education.videostatus.FullScreen_Ji.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import jaldavio.education.videostatus.FullScreen_Ji.helperApp.AppSettings;
import jaldavio.education.videostatus.FullScreen_Ji.model.AppVersion;
import jaldavio.education.videostatus.FullScreen_Ji.model.Category;
import jaldavio.education.videostatus.FullScreen_Ji.model.Language;
import jaldavio.education.videostatus.FullScreen_Ji.model.Video;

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
        AppSettings.getInstance().putString("baseUrl", server.baseUrl());
        api = ApiClient.getClient().create(ApiService.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static JsonObject body(Call<JsonObject> call) throws IOException {
        JsonObject body = call.execute().body();
        assertTrue(ResponseParser.parseStatus(body).isSuccess());
        return body;
    }

    @Test
    public void settingsLanguagesAndCategories() throws IOException {
        AppVersion version = ResponseParser.parseAppVersion(body(api.getAppVersion()));
        assertEquals(server.mediaUrl(""), version.getImagePath());
        assertEquals(server.mediaUrl(""), version.getVideoPath());
        assertEquals(1, version.getPortraitVideoEnable());

        List<Language> languages = ResponseParser.parseLanguageList(body(api.getLanguages()));
        assertEquals(7, languages.size());
        assertEquals("Hindi", languages.get(0).getLanguage());

        Category category = ResponseParser.parseCategoryList(body(api.getCategories())).get(2);
        assertEquals(3, category.getId());
        assertEquals("Funny", category.getTitle());
        assertEquals("category3.png", category.getMediaTable().getUrl());
    }

    @Test
    public void videoListsAreFilteredSortedAndPaged() throws IOException {
        List<Video> page1 = ResponseParser.parseVideoList(body(api.getVideosByLanguage(1, 3, "2", 0, 1)));
        List<Video> page2 = ResponseParser.parseVideoList(body(api.getVideosByLanguage(2, 3, "2", 0, 1)));
        assertEquals(3, page1.size());
        page1.addAll(page2);
        for (int i = 0; i < page1.size(); i++) {
            assertEquals(2, page1.get(i).getVideosLanguages().get(0).getLanguageTable().getId().intValue());
            assertEquals(2, page1.get(i).getViewType());
            if (i > 0) {
                assertTrue(page1.get(i - 1).getCreated().compareTo(page1.get(i).getCreated()) > 0);
            }
        }

        List<Video> byCategory = ResponseParser.parseVideoList(body(api.getVideosByCategory(1, 10, "3", "", 0, 3)));
        assertFalse(byCategory.isEmpty());
        for (int i = 0; i < byCategory.size(); i++) {
            assertEquals(3, byCategory.get(i).getVideosCategories().get(0).getCategoryId());
            assertEquals("Funny", byCategory.get(i).getVideosCategories().get(0).getCategoryTable().getTitle());
            assertTrue(i == 0 || byCategory.get(i - 1).getViews() >= byCategory.get(i).getViews());
        }

        List<Video> found = ResponseParser.parseVideoList(body(api.searchVideos(1, 10, "funny", "0", 0, 2)));
        assertFalse(found.isEmpty());
        for (Video video : found) {
            assertTrue(video.getTitle().contains("Funny"));
        }

        assertEquals(10, ResponseParser.parseVideoList(body(api.getVideos(1, 10, 1, ""))).size());
        assertTrue(ResponseParser.parseVideoList(body(api.getPopularVideos(99, 10, 1, "0"))).isEmpty());
    }

    @Test
    public void counterUpdateShowsInTheVideo() throws IOException {
        Video before = ResponseParser.parseVideo(body(api.getVideo(4)));
        assertEquals("Punjabi Funny Status 4", before.getTitle());
        assertEquals("video2.mp4", before.getUrl());
        assertEquals("thumb1.png", before.getMediaTable().getUrl());

        body(api.updateCounter(4, 1, "likes"));
        assertEquals(before.getLikes() + 1, ResponseParser.parseVideo(body(api.getVideo(4))).getLikes());

        assertFalse(ResponseParser.parseStatus(api.getVideo(9999).execute().body()).isSuccess());
        server.failing = "/feeds/";
        assertFalse(ResponseParser.parseStatus(api.getLanguages().execute().body()).isSuccess());
    }
}
