package jaldavio.education.videostatus.FullScreen_Ji.uiApp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import jaldavio.education.videostatus.FullScreen_Ji.helperApp.AppSettings;
import jaldavio.education.videostatus.FullScreen_Ji.model.Video;
import jaldavio.education.videostatus.FullScreen_Ji.network.ApiClient;
import jaldavio.education.videostatus.FullScreen_Ji.network.ApiService;
import jaldavio.education.videostatus.FullScreen_Ji.network.ResponseParser;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import stubserver.StubServer;

/** The FullScreen_Ji screens' tests: the server replacement, its settings and waiting for its answers. */
public abstract class ServerTestBase {
    protected StubServer server;
    protected Application context;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // AppSettings is a singleton. Clearing it stops values from an earlier test leaking in.
        Field instance = AppSettings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // FileProvider keeps each authority's roots for the process; each test has its own storage folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        server = StubServer.start();
        // Set before the client is built, so settings and requests both point at the stub server.
        AppSettings.getInstance().putString("baseUrl", server.baseUrl());
        // On a device Retrofit answers on the main thread, after the first frame; under the JVM it would answer on OkHttp's.
        Field retrofit = ApiClient.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        Handler main = new Handler(Looper.getMainLooper());
        // Answers are posted to the main looper 100 ms late, so they only run when a test idles or
        // advances it.
        retrofit.set(null, new Retrofit.Builder().baseUrl(server.baseUrl()).addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(r -> main.postDelayed(r, 100)).build());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls for up to 10 s of real time. Each round moves the main looper on by 100 ms so delayed
     * answers run, then sleeps so the server's threads can progress.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    Video video(int id) throws Exception {
        // A blocking fetch from the stub server, parsed the way the app parses it.
        return ResponseParser.parseVideo(ApiClient.getClient().create(ApiService.class).getVideo(id).execute().body());
    }

    /** The server's views, likes, downloads or share count of a video. */
    int count(int id, String column) {
        for (com.google.gson.JsonElement video : server.data.getAsJsonArray("videos")) {
            if (video.getAsJsonObject().get("id").getAsInt() == id) {
                return video.getAsJsonObject().get(column).getAsInt();
            }
        }
        // -1 when no video has that id.
        return -1;
    }
}
