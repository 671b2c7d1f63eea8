/*
 * Plays one video full screen with ExoPlayer, starting at a position passed in the launching
 * intent. The player is created and released in step with the activity lifecycle: in start/stop on
 * API levels above 23, and in resume/pause at 23 and below. On release, the current position and
 * play state are saved into fields so the next initPlayer resumes from the same spot. Tapping the
 * controller view closes the screen.
 */
package jaldavio.education.videostatus.FullScreen_Ji.uiApp;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.ui.PlayerView;

import jaldavio.education.videostatus.LandScape_Video.BaseActivity;
import jaldavio.education.videostatus.R;

public class FullSVideoAct extends BaseActivity {

    /**
     * duration holds the playback position in milliseconds as a decimal string; initPlayer reads
     * it and releasePlayer rewrites it.
     */
    private String videoUrl, duration;
    /**
     * Starts true so the first playback starts on its own, and afterwards mirrors the player's
     * play-when-ready flag at release.
     */
    private boolean resumePlayback;
    private PlayerView playerView;
    private SimpleExoPlayer player;
    private BandwidthMeter bandwidthMeter;
    private DataSource.Factory mediaSourceFactory;
    private DefaultTrackSelector trackSelector;
    private Timeline.Window timelineWindow;
    private View controlButton;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_land_video);

        Bundle extras = getIntent().getExtras();
        // Both extras must be present; a missing or non-numeric "duration" makes the later integer
        // parse throw.
        videoUrl = extras.getString("video");
        duration = extras.getString("duration");

        setContentView(R.layout.act_fullscreen);
        resumePlayback = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        // The bandwidth meter also listens to data transfers, so it can measure what this factory
        // downloads.
        mediaSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        timelineWindow = new Timeline.Window();
        controlButton = findViewById(R.id.exo_controller);
    }

    private void initPlayer() {
        playerView = findViewById(R.id.video_view);
        playerView.requestFocus();
        trackSelector = new DefaultTrackSelector(this, new AdaptiveTrackSelection.Factory());
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
        playerView.setPlayer(player);
        // Restores play or pause from the last release, so a screen paused by the user stays
        // paused after returning.
        player.setPlayWhenReady(resumePlayback);

        MediaSource videoMediaSource = new ProgressiveMediaSource.Factory(
                mediaSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(videoUrl)));
        // The saved position is parsed as milliseconds; for example, "15000" starts playback 15
        // seconds in.
        player.seekTo(Integer.parseInt(duration));
        player.setMediaSource(videoMediaSource); player.prepare();

        int bookmark = Integer.parseInt(duration);
        player.seekTo(bookmark);
        // Tapping the controller view closes the activity instead of toggling controls.
        controlButton.setOnClickListener(v -> finish());
    }

    private void releasePlayer() {
        if (player != null) {
            // Saves the position as a string, for example 42500 becomes "42500", so the next
            // initPlayer seeks back to it.
            duration = String.valueOf(player.getCurrentPosition());
            resumePlayback = player.getPlayWhenReady();
            player.release();
            player = null;
            this.trackSelector = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Above API 23 the player lives from start to stop, so it keeps playing while the activity
        // is visible but paused.
        if (Util.SDK_INT > 23)
            initPlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also creates a player when none exists, such as after a stop released the previous one
        // without a new start.
        if (Util.SDK_INT <= 23 || player == null)
            initPlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23)
            releasePlayer();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23)
            releasePlayer();
    }
}
