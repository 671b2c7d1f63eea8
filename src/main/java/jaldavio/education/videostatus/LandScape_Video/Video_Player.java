/*
 * Plays one video: onCreate builds an ExoPlayer, attaches it to the layout's PlayerView, loads the
 * "Video" extra as a URI and prepares it, and onDestroy releases the player again.
 */
package jaldavio.education.videostatus.LandScape_Video;

import android.os.Bundle;
import android.widget.TextView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import jaldavio.education.videostatus.R;

/**
 * Plays the video at the "Video" extra (a URL or a file path) under its "Title".
 */
public class Video_Player extends BaseActivity {

    private SimpleExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        ((TextView) findViewById(R.id.txtVideoTitle)).setText(getIntent().getStringExtra("Title"));

        player = new SimpleExoPlayer.Builder(this).build();
        ((PlayerView) findViewById(R.id.playerView)).setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(getIntent().getStringExtra("Video")));
        // Asking to play when ready before prepare means playback starts by itself as soon as
        // enough media is buffered, with no tap needed.
        player.setPlayWhenReady(true);
        player.prepare();
    }

    @Override
    protected void onDestroy() {
        // Releasing before super.onDestroy frees the decoders and network resources the player
        // holds; without it they would outlive the activity.
        player.release();
        super.onDestroy();
    }
}
