/*
 * Robolectric tests of the per-orientation favourite and download stores, of the watch history
 * kept by AppUtils, and of CountFormatter's short counts. Each test first clears the AppSettings
 * singleton through reflection, so settings from an earlier test do not carry over.
 */
package jaldavio.education.videostatus.FullScreen_Ji.helperApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import jaldavio.education.videostatus.DefaultPrefs;
import jaldavio.education.videostatus.FullScreen_Ji.model.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        Field instance = AppSettings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
    }

    private static Video video(int id) {
        Video video = new Video();
        video.setId(id);
        video.setTitle("Video " + id);
        return video;
    }

    @Test
    public void favouritesAndDownloadsAreKeptPerOrientation() {
        ArrayList<Video> liked = new ArrayList<>();
        liked.add(video(200));
        // Saved before any orientation is set; they come back below under portrait and not under
        // landscape.
        new FavoritesStore(context).saveVideos(liked);
        ArrayList<Video> downloaded = new ArrayList<>();
        downloaded.add(video(300));
        downloaded.get(0).setLocal("/sdcard/StatusVideos/Video 300_300.mp4");
        new DownloadedVideosStore(context).saveVideos(downloaded);

        OrientationHelper.setOrientation("landscape");
        assertTrue(new FavoritesStore(context).getVideos().isEmpty());
        // Under landscape the favourites store gives an empty list while the downloads store gives
        // null.
        assertNull(new DownloadedVideosStore(context).getVideos());

        OrientationHelper.setOrientation("portrait");
        assertEquals(200, new FavoritesStore(context).getVideos().get(0).getId());
        Video saved = new DownloadedVideosStore(context).getVideos().get(0);
        assertEquals(300, saved.getId());
        assertEquals("/sdcard/StatusVideos/Video 300_300.mp4", saved.getLocal());
        // View type 2 is set on read-back even though it was never set on the saved video.
        assertEquals(2, saved.getViewType());
    }

    @Test
    public void watchHistoryDropsRepeatsAndKeepsTheLast50() {
        for (int id = 1; id <= 51; id++) {
            AppUtils.addToWatchHistory(context, video(id));
        }
        // Ids 1 to 51 overflow by one, so id 1 falls off; the repeat of 30 is dropped without
        // moving, which leaves 2 to 51 in order, and the landscape add goes under its own key.
        AppUtils.addToWatchHistory(context, video(30));
        OrientationHelper.setOrientation("landscape");
        AppUtils.addToWatchHistory(context, video(7));

        List<Video> portrait = AppUtils.parseVideos(new DefaultPrefs(context).getString("PortraitWatchHistory"));
        assertEquals(50, portrait.size());
        assertEquals(2, portrait.get(0).getId());
        assertEquals(51, portrait.get(49).getId());
        List<Video> landscape = AppUtils.parseVideos(new DefaultPrefs(context).getString("LandscapeWatchHistory"));
        assertEquals(1, landscape.size());
    }

    @Test
    public void countsAreShortened() {
        // The cases fix the thresholds: 1549 keeps one decimal as 1.5k, 10500 shows none as 10k,
        // and the sign is kept for -1234.
        assertEquals("999", CountFormatter.formatCount(999));
        assertEquals("1k", CountFormatter.formatCount(1000));
        assertEquals("1.5k", CountFormatter.formatCount(1549));
        assertEquals("10k", CountFormatter.formatCount(10500));
        assertEquals("2.5M", CountFormatter.formatCount(2500000));
        assertEquals("-1.2k", CountFormatter.formatCount(-1234));
    }
}
