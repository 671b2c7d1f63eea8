/*
 * Robolectric tests of the language video lists, the player's coin reward and the Save download,
 * all against a StubServer started before each test and stopped after it. setUp sets AppSettings'
 * private static instance field to null through reflection, then points the list host at the new
 * server. The requests run on real threads, so await() alternates idling the main looper with real
 * sleeps until its condition holds. list() and fragment() find a tab's fragment and its
 * RecyclerView. player() readies the download library and opens Playdata on a URL.
 */
package jaldavio.education.videostatus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.liulishuo.okdownload.core.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import jaldavio.education.videostatus.FullScreen_Ji.helperApp.AppSettings;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoStatusTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        Field instance = AppSettings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppSettings.getInstance().putString("videoListHost", server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void browseLanguageLists() throws Exception {
        Vid_display screen = Robolectric.buildActivity(Vid_display.class).setup().get();
        RecyclerView hindi = list(screen, HindiVideoFragment.class);
        // The Hindi tab is shown first and gets 8 rows from the server.
        assertEquals(8, hindi.getAdapter().getItemCount());
        assertEquals("Hindi Devotional Status 1", name(hindi, 0));

        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(5).select();
        RecyclerView bhojpuri = list(screen, BhojpuriVideoFragment.class);
        assertEquals(8, bhojpuri.getAdapter().getItemCount());
        assertEquals("Bhojpuri Love Status 6", name(bhojpuri, 0));
    }

    @Test
    public void listServerErrorShowsToast() throws Exception {
        // The server fails requests under /app/, which the screen reports as a Volley ServerError.
        server.failing = "/app/";
        Vid_display screen = Robolectric.buildActivity(Vid_display.class).setup().get();
        await(() -> ShadowToast.shownToastCount() > 0);
        // The toast shows the error itself; a ServerError with no message prints as its class
        // name.
        assertEquals("com.android.volley.ServerError", ShadowToast.getTextOfLatestToast());
        Fragment hindi = fragment(screen, HindiVideoFragment.class);
        // A tab whose request failed never gets an adapter.
        assertNull(((RecyclerView) hindi.requireView().findViewById(R.id.recylerview)).getAdapter());

        // Every tab's loading dialog closes on the error, so the screen stays usable.
        TabLayout tabs = screen.findViewById(R.id.tabs);
        // Selecting tabs 1 onward makes each tab request its list. With tab 0 that is six tabs,
        // six toasts and six loading dialogs.
        for (int i = 1; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
        }
        await(() -> ShadowToast.shownToastCount() == 6);
        assertEquals(6, ShadowDialog.getShownDialogs().size());
        for (Dialog loading : ShadowDialog.getShownDialogs()) {
            assertFalse(loading.isShowing());
        }
    }

    @Test
    public void leavingBeforeTheListsArrive() throws Exception {
        // A host that takes the first two tabs' requests and answers them once the screen is gone.
        try (ServerSocket host = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
            // accept() gives up after 20 s if the screen never connects.
            host.setSoTimeout(20000);
            AppSettings.getInstance().putString("videoListHost", "http://127.0.0.1:" + host.getLocalPort());
            ActivityController<Vid_display> screen = Robolectric.buildActivity(Vid_display.class).setup();
            // Waits for the first two tabs' connections before destroying the screen, so both
            // requests are in flight when the screen goes.
            Socket first = host.accept();
            Socket second = host.accept();
            screen.pause().stop().destroy();
            // One tab gets an empty list, the other a 500 error.
            answer(first, "200 OK", "{\"array\":[]}");
            answer(second, "500 Internal Server Error", "failing");
        }
        // The late answer and the late error reach fragments that have left: nothing is shown, nothing fails.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void watchingAVideoAddsCoins() throws Exception {
        Vid_display screen = Robolectric.buildActivity(Vid_display.class).setup().get();
        list(screen, HindiVideoFragment.class).getChildAt(0).findViewById(R.id.urlimg).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(Playdata.class.getName(), play.getComponent().getClassName());
        // Row 0 of the Hindi list plays video2.mp4 from the server.
        assertEquals(server.mediaUrl("video2.mp4"), play.getStringExtra("video"));

        Playdata player = Robolectric.buildActivity(Playdata.class, play).setup().get();
        // The served clip plays: once the player is ready, onPrepared starts the coin countdown.
        await(() -> player.countDownTimer != null);
        // After 10 s of looper time there is no reward yet. The next 6 s passes 15 s, which adds
        // 10 coins and one video.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("0", AppUtils.getPoint());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("10", AppUtils.getPoint());
        assertEquals(10, new DefaultPrefs(player).getInt("reward_coins", 0));
        assertEquals("1", AppUtils.getVideoCount());
        assertEquals("You get 10 coins.", ShadowToast.getTextOfLatestToast());

        // A player left (or rotated) before its 15 s awards nothing more.
        ActivityController<Playdata> left = Robolectric.buildActivity(Playdata.class, play).setup();
        await(() -> left.get().countDownTimer != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Destroyed at 10 s, this player adds nothing in the remaining time: points stay at 10 and
        // the count at 1.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("10", AppUtils.getPoint());
        assertEquals("1", AppUtils.getVideoCount());
    }

    @Test
    public void saveDownloadsTheVideo() throws Exception {
        String url = server.mediaUrl("video1.mp4");
        Playdata player = player(url);
        player.findViewById(R.id.Save).performClick();
        // The first Save asks for the storage permission and starts nothing until it is granted.
        await(() -> shadowOf(player).getLastRequestedPermission() != null);
        // Nothing is created in the app's folder before the grant.
        assertFalse(new File(Environment.getExternalStorageDirectory(), AppConfig.appTitle).exists());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Request code 1 with a granted result, as the system sends after the prompt.
        player.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        await(() -> "Download Complete".equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog is closed once the download ends.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        File[] saved = new File(Environment.getExternalStorageDirectory(), AppConfig.appTitle).listFiles();
        assertEquals(1, saved.length);
        // The saved file must equal the served file byte for byte; the path is read relative to
        // the working directory.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/media/video1.mp4").toPath()), Files.readAllBytes(saved[0].toPath()));
        assertEquals(100, ((ProgressBar) player.findViewById(R.id.download_progressbar_play)).getProgress());
        // The status reads done/total in OkDownload's SI format. Once finished, both halves are
        // the same.
        String size = Util.humanReadableBytes(saved[0].length(), true);
        assertEquals(size + "/" + size, ((TextView) player.findViewById(R.id.txt_download_status_play)).getText().toString());
        assertTrue(new VideoDatabaseHelper(player).isDownloaded(url));

        // Another video saved within the same minute gets its own file beside the first.
        Playdata next = player(server.mediaUrl("video2.mp4"));
        next.findViewById(R.id.Save).performClick();
        // Two files must appear, so the second save cannot reuse the first one's name.
        await(() -> new File(Environment.getExternalStorageDirectory(), AppConfig.appTitle).listFiles().length == 2);
    }

    @Test
    public void failedSaveIsNotRecorded() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A URL whose download ends in failure, going by this test's checks.
        String url = server.mediaUrl("missing.mp4");
        Playdata player = player(url);
        player.findViewById(R.id.Save).performClick();
        await(() -> "Download Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new VideoDatabaseHelper(player).isDownloaded(url));
        // The progress row is hidden again after the failure.
        assertEquals(View.GONE, player.findViewById(R.id.rlout_download_progress_play).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The player on the clip at url, with the download library ready. */
    private static Playdata player(String url) {
        // Android starts the library's provider with the app; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        // The library checks the free space once it knows the length; Robolectric's storage reports none.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 100, 100);
        Intent play = new Intent(RuntimeEnvironment.getApplication(), Playdata.class).putExtra("video", url);
        return Robolectric.buildActivity(Playdata.class, play).setup().get();
    }

    /** Reads the request's head from the socket, answers with the status and body, and closes it. */
    private static void answer(Socket socket, String status, String body) throws IOException {
        // Closing the socket ends the response, which the Connection: close header announces.
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            // Shifts each byte into head, so head always holds the last four bytes read. The loop
            // stops at the first CRLF CRLF (0x0d0a0d0a) or at end of stream.
            for (int head = 0, c; head != 0x0d0a0d0a && (c = in.read()) >= 0; ) {
                head = head << 8 | c;
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // Content-Length is the UTF-8 byte count, for example 12 for {"array":[]}.
            s.getOutputStream().write(("HTTP/1.1 " + status + "\r\nContent-Length: " + bytes.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            s.getOutputStream().write(bytes);
        }
    }

    private static Fragment fragment(Vid_display screen, Class<? extends Fragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Exact class match, so a subclass of type is not found.
            if (f.getClass() == type) {
                return f;
            }
        }
        // An AssertionError, so a tab that is not shown fails the test. Inside await() it ends the
        // wait at once.
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** The tab's list once its rows are laid out. */
    private static RecyclerView list(Vid_display screen, Class<? extends Fragment> type) throws InterruptedException {
        await(() -> {
            RecyclerView list = fragment(screen, type).requireView().findViewById(R.id.recylerview);
            // Rows exist only after the adapter is set and layout has run.
            return list.getChildCount() > 0;
        });
        return fragment(screen, type).requireView().findViewById(R.id.recylerview);
    }

    private static String name(RecyclerView list, int row) {
        // row is a child index among the laid-out rows, not an adapter position.
        return ((TextView) list.getChildAt(row).findViewById(R.id.name)).getText().toString();
    }

    /** Runs the main looper while the server and the app's network threads work. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of 100 ms looper time plus a 50 ms sleep, about 40 s of looper time
        // and 20 s of real time.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // Checks once more so that a timeout fails with an assertion.
        assertTrue(done.getAsBoolean());
    }
}
