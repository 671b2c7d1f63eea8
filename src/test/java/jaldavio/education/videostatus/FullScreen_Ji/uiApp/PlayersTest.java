/*
 * Robolectric tests that drive the landscape, portrait feed and full-screen players against the
 * test server from ServerTestBase. Server counters are read through count(id, field) before an
 * action and awaited after it, since the requests finish off the main thread. The tests also check
 * the coin reward, stored favourites and downloads, share intents and the result intents the
 * screens return on back.
 */
package jaldavio.education.videostatus.FullScreen_Ji.uiApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import jaldavio.education.videostatus.CircleProgressBar;
import jaldavio.education.videostatus.DefaultPrefs;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.AppSettings;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.DownloadedVideosStore;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.FavoritesStore;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.OrientationHelper;
import jaldavio.education.videostatus.FullScreen_Ji.jzvideoCustom.JZVideoPlayerStandard;
import jaldavio.education.videostatus.FullScreen_Ji.model.Video;
import jaldavio.education.videostatus.FullScreen_Ji.network.ApiClient;
import jaldavio.education.videostatus.FullScreen_Ji.uiApp.downloads.TrendingFragment;
import jaldavio.education.videostatus.FullScreen_Ji.uiApp.downloads.VideoDetailFragment;
import jaldavio.education.videostatus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayersTest extends ServerTestBase {

    /**
     * A paid reward shows as 10 coins in the prefs, the points and watched-video count from
     * AppUtils, and the latest toast.
     */
    private void coinsPaid() {
        assertEquals(10, new DefaultPrefs(context).getInt("reward_coins", 0));
        assertEquals("10", jaldavio.education.videostatus.AppUtils.getPoint());
        assertEquals("1", jaldavio.education.videostatus.AppUtils.getVideoCount());
        assertEquals("You get 10 coins.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A null list counts as empty; null is returned when no video has the id.
     */
    private static Video stored(ArrayList<Video> videos, int id) {
        for (Video video : videos == null ? new ArrayList<Video>() : videos) {
            if (video.getId() == id) {
                return video;
            }
        }
        return null;
    }

    /**
     * Opens the landscape player on the given video, last of four in the list and so at index 3,
     * with media and images served by the test server; fromList adds the FROM extra naming
     * Trending.
     */
    private LandscapeVideoAct landscape(Video video, boolean fromList) throws Exception {
        OrientationHelper.setOrientation("landscape");
        AppSettings.getInstance().putString("baseUrlVideo", server.mediaUrl(""));
        AppSettings.getInstance().putString("baseUrlImage", server.mediaUrl(""));
        Intent intent = ApiClient.createVideoIntent(context, Arrays.asList(video(4), video(6), video(8), video), 3);
        if (fromList) {
            intent.putExtra("FROM", "Trending");
        }
        return Robolectric.buildActivity(LandscapeVideoAct.class, intent).setup().get();
    }

    @Test
    public void landscapePlayerPlaysCountsPaysAndReturnsTheCounters() throws Exception {
        // Counters are read before the screen opens so their rises can be checked.
        int views = count(2, "views"), likes = count(2, "likes");
        LandscapeVideoAct act = landscape(video(2), true);
        VideoDetailFragment detail = (VideoDetailFragment) act.getSupportFragmentManager().findFragmentById(R.id.mFrameLayout);
        assertEquals(server.mediaUrl("video3.mp4"), detail.player.getCurrentMediaItem().playbackProperties.uri.toString());
        // The label shows the count from before opening while the server's view count rises by
        // one.
        assertEquals("" + views, ((TextView) act.findViewById(R.id.tv_view_count_video)).getText().toString());
        await(() -> count(2, "views") == views + 1);

        // The served clip plays: 15 s after the player is ready the coins are paid, once even when
        // a pause and play report ready again.
        await(() -> detail.player.getPlaybackState() >= Player.STATE_READY);
        // Pausing and resuming reports ready again; the reward must still be paid only once.
        detail.player.setPlayWhenReady(false);
        detail.player.setPlayWhenReady(true);
        // Moves the main looper past the 15 s reward delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        coinsPaid();

        // Liking stores the video with its media name and type and raises the server's like count.
        act.findViewById(R.id.btn_fav_video).performClick();
        Video liked = stored(new FavoritesStore(context).getVideos(), 2);
        assertEquals("video3.mp4", liked.getUrl());
        assertEquals("video/mp4", liked.getType());
        await(() -> count(2, "likes") == likes + 1);

        act.onBackPressed();
        Intent back = shadowOf(act).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        // The result carries the index given to createVideoIntent and the video with both raised
        // counts.
        assertEquals(3, back.getIntExtra("position", -1));
        assertTrue(back.hasExtra("BACK_FRAGMENT"));
        Video counted = (Video) back.getSerializableExtra("MODEl");
        assertEquals(views + 1, counted.getViews());
        assertEquals(likes + 1, counted.getLikes());
    }

    @Test
    public void landscapePlayerClosedBeforeTheCoinsArePaidPaysNothing() throws Exception {
        OrientationHelper.setOrientation("landscape");
        AppSettings.getInstance().putString("baseUrlVideo", server.mediaUrl(""));
        ActivityController<LandscapeVideoAct> screen = Robolectric.buildActivity(LandscapeVideoAct.class,
                ApiClient.createVideoIntent(context, Arrays.asList(video(2)), 0)).setup();
        VideoDetailFragment detail = (VideoDetailFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.mFrameLayout);
        await(() -> detail.player.getPlaybackState() >= Player.STATE_READY);
        // The system closes the screen (the user is in another app) before its 15 s are up.
        screen.pause().stop().destroy();
        // With the screen destroyed, idling past the delay must not pay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(0, new DefaultPrefs(context).getInt("reward_coins", 0));
    }

    @Test
    public void landscapePlayerDownloadsSharesAndPlaysRelatedVideos() throws Exception {
        int shares = count(2, "share"), downloads = count(2, "downloads");
        // A download that broke off earlier left part of the file.
        File part = new File(Environment.getExternalStorageDirectory(), "StatusVideos/" + video(2).getTitle() + "_2.mp4");
        // A 512-byte file stands where the download of video 2 is saved, as a broken-off download
        // would leave it.
        assertTrue(part.getParentFile().mkdirs());
        Files.write(part.toPath(), new byte[512]);
        LandscapeVideoAct act = landscape(video(2), false);
        // Sharing downloads the video first; the saved file must match the server's full length,
        // so the partial file is replaced.
        act.findViewById(R.id.iv_share_whatsapp).performClick();
        await(() -> count(2, "share") == shares + 1);
        Intent share = shadowOf(act).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("video/mp4", share.getType());
        // The stream is a content URI of the app's own provider authority.
        assertEquals(context.getPackageName() + ".provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        Video saved = stored(new DownloadedVideosStore(context).getVideos(), 2);
        assertEquals(new URL(server.mediaUrl("video3.mp4")).openConnection().getContentLengthLong(), new File(saved.getLocal()).length());
        assertEquals("video3.mp4", saved.getUrl());
        assertEquals("video/mp4", saved.getType());

        act.findViewById(R.id.btn_download_video).performClick();
        await(() -> act.getString(R.string.images_downloaded).equals(ShadowToast.getTextOfLatestToast()));
        // The downloads counter ends two above its start after the share and the download button.
        await(() -> count(2, "downloads") == downloads + 2);

        // From here Robolectric starts only activities that resolve, so the share to the missing
        // app shows a toast instead.
        shadowOf(context).checkActivities(true);
        act.findViewById(R.id.iv_share_facebook).performClick();
        await(() -> act.getString(R.string.facebook_not_installed).equals(ShadowToast.getTextOfLatestToast()));

        await(() -> act.findViewById(R.id.lin_related_videos).getVisibility() == View.VISIBLE);
        RecyclerView related = act.findViewById(R.id.mRecyclerViewStatusLoadMore);
        // Lets the related list lay out its rows before the first one is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        related.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mTextViewImageItemTitle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking a related title makes it the current video.
        assertEquals(44, VideoDetailFragment.getCurrentVideo().getId());
    }

    @Test
    public void portraitFeedCountsViewsPaysLikesDownloadsSharesAndPages() throws Exception {
        ActivityController<FirstAct> home = Robolectric.buildActivity(FirstAct.class).setup();
        // Waits for the trending list to load its 11 videos, then opens the third one.
        await(() -> TrendingFragment.instance != null && TrendingFragment.instance.videos.size() == 11);
        RecyclerView trending = TrendingFragment.instance.getView().findViewById(R.id.recycler_fragment);
        trending.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.mImageViewImageItemImage).performClick();
        Intent open = shadowOf(home.get()).getNextStartedActivity();
        // Home is paused as it would be when the feed opens over it.
        home.pause();
        Video video = TrendingFragment.instance.videos.get(2);
        int id = video.getId(), views = count(id, "views"), likes = count(id, "likes");
        int downloads = count(id, "downloads"), shares = count(id, "share");

        PortraitsVideoAct feed = Robolectric.buildActivity(PortraitsVideoAct.class, open).setup().get();
        await(() -> count(id, "views") > views);
        // The comma after the id keeps a longer id that starts with the same digits from matching.
        assertTrue(new DefaultPrefs(context).getString("PortraitWatchHistory").contains("\"id\":" + id + ","));

        RecyclerView list = feed.findViewById(R.id.recyclerVideos);
        // Nudging the video and letting it settle back counts it once.
        for (int i = 0; i < 3; i++) {
            // One-pixel nudges down and back, three times, must not count extra views.
            list.scrollBy(0, 1);
            list.scrollBy(0, -1);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A real-time wait so that any extra view request could reach the server before the check.
        Thread.sleep(300);
        assertEquals(views + 1, count(id, "views"));
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        JZVideoPlayerStandard player = row.findViewById(R.id.videoPlayer);
        // At 5 of 20 seconds the ring reads 50, and at 10 seconds the coins are paid.
        player.onProgress(25, 5000, 20000);
        // The ring's progress is private, so it is read through reflection.
        Field ring = CircleProgressBar.class.getDeclaredField("progress");
        ring.setAccessible(true);
        assertEquals(50, ring.getInt(feed.progressBar));
        player.onProgress(50, 10000, 20000);
        coinsPaid();

        row.findViewById(R.id.btn_fav_video).performClick();
        assertEquals("video/mp4", stored(new FavoritesStore(context).getVideos(), id).getType());
        await(() -> count(id, "likes") == likes + 1);

        row.findViewById(R.id.btn_download_video).performClick();
        await(() -> stored(new DownloadedVideosStore(context).getVideos(), id) != null);
        Video saved = stored(new DownloadedVideosStore(context).getVideos(), id);
        assertTrue(new File(saved.getLocal()).exists());
        assertEquals(video.getUrl(), saved.getUrl());
        await(() -> count(id, "downloads") == downloads + 1);
        // Downloading alone starts no activity.
        assertNull(shadowOf(feed).getNextStartedActivity());

        row.findViewById(R.id.btn_share_video).performClick();
        await(() -> count(id, "share") == shares + 1);
        // The share goes through a chooser, which holds the share intent in EXTRA_INTENT.
        Intent share = shadowOf(feed).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", share.getType());

        // The shadow player reports a 20 s clip with no preparing delay and rendering starts 1 ms
        // in, for any source.
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(20000, 0);
        media.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.setMediaInfoProvider(source -> media);
        player.startButton.performClick();
        // JiaoZi asks before playing over a mobile connection.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No surface is ever made under Robolectric; JiaoZi prepares once its view has one.
        player.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 470);
        await(() -> player.state == Jzvd.STATE_PLAYING);
        // Scrolling to row 10 loads the next page, 21 items in all, and the playing video stops.
        list.scrollToPosition(10);
        await(() -> list.getAdapter().getItemCount() == 21);
        assertNotEquals(Jzvd.STATE_PLAYING, player.state);
        feed.onBackPressed();
        // The result returns every loaded video.
        assertEquals(21, ((List<?>) shadowOf(feed).getResultIntent().getSerializableExtra("ArrayVideo")).size());
    }

    @Test
    public void portraitFeedKeepsLikesAndDownloadsOnTheirVideosWhileScrolling() throws Exception {
        ActivityController<FirstAct> home = Robolectric.buildActivity(FirstAct.class).setup();
        await(() -> TrendingFragment.instance != null && TrendingFragment.instance.videos.size() == 11);
        int id = TrendingFragment.instance.videos.get(2).getId(), downloads = count(id, "downloads");
        Intent open = ApiClient.createVideoIntent(context, TrendingFragment.instance.videos, 2);
        home.pause();
        PortraitsVideoAct feed = Robolectric.buildActivity(PortraitsVideoAct.class, open).setup().get();
        RecyclerView list = feed.findViewById(R.id.recyclerVideos);
        // Rows 4, 6 and 8 in turn: row 2's card leaves the view cache for the pool.
        Runnable away = () -> {
            for (int row = 4; row <= 8; row += 2) {
                list.scrollToPosition(row);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
        };

        // A liked video scrolled away and back still shows liked; the next tap takes the like back.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_fav_video).performClick();
        // After the rows scroll away and back, the like button must still be activated, and a
        // second tap removes the favourite.
        away.run();
        list.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        View like = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_fav_video);
        assertTrue(like.isActivated());
        like.performClick();
        assertNull(stored(new FavoritesStore(context).getVideos(), id));

        // A download whose row scrolls away before it ends is still saved and counted for its video.
        List<Runnable> download = new ArrayList<>();
        // Background tasks are collected instead of run, so the download starts only after its row
        // has scrolled away.
        ShadowPausedAsyncTask.overrideExecutor(download::add);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_download_video).performClick();
        away.run();
        // Runs the queued download; it must be saved once and counted for video 2's id.
        download.get(0).run();
        await(() -> count(id, "downloads") == downloads + 1);
        assertEquals(1, new DownloadedVideosStore(context).getVideos().size());
        assertTrue(new File(stored(new DownloadedVideosStore(context).getVideos(), id).getLocal()).exists());
    }

    @Test
    public void fullScreenPlayerPlaysFromTheGivenPositionAndClosesOnTap() {
        // The start position is passed as a string of milliseconds.
        Intent intent = new Intent(context, FullSVideoAct.class).putExtra("video", server.mediaUrl("video1.mp4"))
                .putExtra("duration", "1500");
        ActivityController<FullSVideoAct> screen = Robolectric.buildActivity(FullSVideoAct.class, intent).setup();
        FullSVideoAct act = screen.get();
        Player player = ((PlayerView) act.findViewById(R.id.video_view)).getPlayer();
        assertEquals(server.mediaUrl("video1.mp4"), player.getCurrentMediaItem().playbackProperties.uri.toString());
        // The clip (3 s) plays on from 1.5 s.
        assertTrue(player.getCurrentPosition() >= 1500 && player.getCurrentPosition() < 3000);
        // Playback starts at once.
        assertTrue(player.getPlayWhenReady());

        // Stopped and back, it goes on where it was.
        player.seekTo(2500);
        // A full stop and restart must keep the position; the player is read from the view again
        // afterwards.
        screen.pause().stop().start().resume();
        player = ((PlayerView) act.findViewById(R.id.video_view)).getPlayer();
        assertTrue(player.getCurrentPosition() >= 2500);
        // A tap on the controller closes the screen.
        act.findViewById(R.id.exo_controller).performClick();
        assertTrue(act.isFinishing());
    }
}
