package jaldavio.education.videostatus.FullScreen_Ji.uiApp;

import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.exoplayer2.ag;
import com.google.android.exoplayer2.ah;
import com.google.android.exoplayer2.e.e_2;
import com.google.android.exoplayer2.i.j;
import com.google.android.exoplayer2.k.c_2;
import com.google.android.exoplayer2.k_2;
import com.google.android.exoplayer2.l.aa;
import com.google.android.exoplayer2.l.d_2;
import com.google.android.exoplayer2.l.h;
import com.google.android.exoplayer2.l.m;
import com.google.android.exoplayer2.l.o;
import com.google.android.exoplayer2.m.ac;
import com.google.android.exoplayer2.ui.PlayerView;

import jaldavio.education.videostatus.R;

/**
 * Plays the URL from the "video" extra full screen, starting at the position given by the
 * "duration" extra.
 */
public class FullSVideoAct extends BaseAct {

    private String videoUrl, duration;
    private boolean resumePlayback;
    private PlayerView playerView;
    private ag player;
    private d_2 bandwidthMeter;
    private h.a_2 mediaSourceFactory;
    private c_2 trackSelector;
    private ah.b_2 playerBuilder;
    private ImageView controlButton;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_land_video);

        // Both extras must be present. "duration" must be an integer string, or the parseInt calls
        // below throw.
        Bundle extras = getIntent().getExtras();
        videoUrl = extras.getString("video");
        duration = extras.getString("duration");

        // This layout replaces the one set above. video_view and exo_controller are looked up in
        // this one.
        setContentView(R.layout.act_fullscreen);
        resumePlayback = true;
        bandwidthMeter = new m();
        // Sources are built with the shared bandwidth meter, so measured throughput also feeds the
        // track selector created in initPlayer.
        mediaSourceFactory = new o(this, ac.a(this, "mediaPlayerSample"), (aa) bandwidthMeter);
        playerBuilder = new ah.b_2();
        controlButton = findViewById(R.id.exo_controller);
    }

    private void initPlayer() {
        playerView = findViewById(R.id.video_view);
        playerView.requestFocus();
        trackSelector = new c_2(new com.google.android.exoplayer2.k.a_2.a_3(bandwidthMeter));
        player = k_2.a(this, trackSelector);
        playerView.setPlayer(player);
        player.a(resumePlayback);

        j videoMediaSource = new j(Uri.parse(videoUrl),
                mediaSourceFactory, new e_2(), null, null);
        player.a((long) Integer.parseInt(duration));
        player.a(videoMediaSource);

        int bookmark = Integer.parseInt(duration);
        player.a((long) bookmark);
        // The control button closes the player screen.
        controlButton.setOnClickListener(v -> finish());
    }

    private void releasePlayer() {
        if (player != null) {
            player.a((long) Integer.parseInt(duration));
            resumePlayback = player.j();
            player.n();
            player = null;
            this.trackSelector = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // At 23 and below the player lives from onResume to onPause. Above 23 it lives from
        // onStart to onStop. Each pair must stay matched.
        if (ac.a > 23)
            initPlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check rebuilds the player when resuming after onStop released it.
        if (ac.a <= 23 || player == null)
            initPlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ac.a <= 23)
            releasePlayer();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (ac.a > 23)
            releasePlayer();
    }
}
