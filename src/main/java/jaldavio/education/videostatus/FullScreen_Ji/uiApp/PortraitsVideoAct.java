/*
 * Plays a vertical feed of videos passed in the "VideoList" intent extra, starting at "position".
 * A scroll listener tracks the last fully visible row. Near the end of the feed it asks
 * TrendingFragment.instance to load more, and notifyVideosAdded and refreshVideoList copy rows
 * from that fragment's list into the feed. On a video row it shows the title, posts one view count
 * and adds the video to watch history. The shared player is released when its row detaches, on
 * pause and on back, and on back the adapter's list is returned as "ArrayVideo" with RESULT_OK.
 */
package jaldavio.education.videostatus.FullScreen_Ji.uiApp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.github.clans.fab.FloatingActionButton;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import jaldavio.education.videostatus.CircleProgressBar;
import jaldavio.education.videostatus.DefaultPrefs;
import jaldavio.education.videostatus.FullScreen_Ji.adapter.VideoListAdapter;
import jaldavio.education.videostatus.FullScreen_Ji.network.ApiClient;
import jaldavio.education.videostatus.FullScreen_Ji.network.ApiService;
import jaldavio.education.videostatus.FullScreen_Ji.network.ResponseParser;
import jaldavio.education.videostatus.FullScreen_Ji.jzvideoCustom.VideoPlayer;
import jaldavio.education.videostatus.FullScreen_Ji.model.Video;
import jaldavio.education.videostatus.FullScreen_Ji.uiApp.downloads.TrendingFragment;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.CountFormatter;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.AppUtils;
import jaldavio.education.videostatus.LandScape_Video.ads.BannerAdHelper;
import jaldavio.education.videostatus.LandScape_Video.ads.FullScreenAdHelper;
import jaldavio.education.videostatus.FullScreen_Ji.jzvideoCustom.PlayerManager;
import jaldavio.education.videostatus.LandScape_Video.BaseActivity;
import jaldavio.education.videostatus.R;

import java.util.ArrayList;

public class PortraitsVideoAct extends BaseActivity {
    /**
     * Static reference used so other screens can reach this activity. It is set in onCreate and
     * cleared in onDestroy.
     */
    public static PortraitsVideoAct instance;

    /**
     * The last seconds value passed to updateCoinProgress.
     */
    int coinProgress = 0;

    CircleProgressBar progressBar;

    DefaultPrefs prefs;

    public void refreshVideoList(int value, int viewType) {
        if (adapter != null) {
            // Replaces the feed with TrendingFragment's current list, so videoList then refers to
            // that list. It does nothing until initViews has built the adapter.
            videoList = (ArrayList<Video>) TrendingFragment.instance.videos;
            adapter.replaceVideos(videoList);
        }
    }

    /** TrendingFragment loaded rows start..end of its list: the feed goes on with them. */
    public void notifyVideosAdded(int start, int end) {
        // oldSize is read before addAll so the inserted range starts at the old end. With 12 rows,
        // start 20 and end 30, rows 12 to 21 are announced as inserted.
        int oldSize = videoList.size();
        videoList.addAll(TrendingFragment.instance.videos.subList(start, end));
        adapter.notifyItemRangeInserted(oldSize, end - start);
    }

    private FloatingActionButton coinButton;

    private RecyclerView recyclerView;
    private VideoListAdapter adapter;
    private int pageNumber = 1;
    private ArrayList<Video> videoList = new ArrayList<>();
    /**
     * Position last recorded as viewed. Because it starts at -1, the first video row reached
     * always records.
     */
    private int lastPlayedIndex = -1;
    private Toolbar toolbar;
    private TextView titleText;
    private boolean isPaused = false;
    private boolean isRewardPending = false;
    private int startPosition;


    private int scrollOffset = 0;
    /**
     * Mode passed to the VideoListAdapter constructor; it stays 0 here.
     */
    private int initialMode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_full_video);

        instance = this;

        LinearLayout adContainer = findViewById(R.id.ad_view);

        new BannerAdHelper(instance, adContainer);
        prefs = new DefaultPrefs(PortraitsVideoAct.this);


        videoList = (ArrayList<Video>) getIntent().getSerializableExtra("VideoList");
        startPosition = getIntent().getIntExtra("position", 0);


        initViews();
        // Added after initViews because recyclerView is assigned there.
        recyclerView.addOnScrollListener(new VideoPageScrollListener());





        // When a row is detached, the shared player is released if it sits inside that row and is
        // playing.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                View videoView = view.findViewById(R.id.videoPlayer);

                // Release the current player when its view leaves the list while playing
                if (videoView != null) {
                    VideoPlayer player = PlayerManager.getCurrentPlayer();

                    // Compares by identity, so only the row that holds the current player stops
                    // it, and a player that is not playing is left alone.
                    if (player != null && videoView == player) {
                        if (player.state == VideoPlayer.STATE_PLAYING) {
                            VideoPlayer.releaseAll();
                        }
                    }
                }
            }


        });


        // Runs after the adapter is attached so the feed opens at the video passed in "position".
        recyclerView.scrollToPosition(startPosition);

    }

    private void initViews() {


        coinButton = findViewById(R.id.mFloatingActionButtonCoin);
        progressBar = findViewById(R.id.mPointProgreesbar);

        toolbar = findViewById(R.id._mToolbar);
        titleText = (TextView) toolbar.findViewById(R.id.txtTitle);



        // Pushes the toolbar down by the status bar height, converted from pixels to dp, so it
        // sits below the status bar. bringToFront then keeps it drawn over the list.
        CountFormatter.setMarginsDp(this, toolbar, 0, CountFormatter.pxToDp(CountFormatter.getStatusBarHeight(this)), 0, 0);



        toolbar.bringToFront();

        recyclerView = findViewById(R.id.recyclerVideos);

        adapter = new VideoListAdapter(this, videoList, initialMode);


        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // The title stays hidden until the scroll listener reaches a video row.
        titleText.setVisibility(View.GONE);
    }


    /**
     * Called with seconds watched. Progress is seconds*10 percent, so 5 gives 50. At exactly 10 it
     * adds 10 coins to preferences and to the user's points, and increments the stored video count.
     */
    public void updateCoinProgress(int videoSecondsWatched) {

        coinProgress = videoSecondsWatched;

        // A zero value starts a new cycle by restoring the plain coin icon.
        if (coinProgress == 0) {
            coinButton.setImageResource(R.drawable.ic_coin);

        }

        // Integer division, so 3 seconds gives 30 and 7 gives 70; values above 10 give more than
        // 100.
        int progress = ((coinProgress) * 100 / 10);

        Log.e("PortraitsVideoAct", "Progress" + progress);


        progressBar.setProgress(progress);

        if (coinProgress == 10) {

            progressBar.setProgress(100);
            coinButton.setImageResource(R.drawable.iconcoin_true);



            Toast.makeText(this, "You get 10 coins.", Toast.LENGTH_SHORT).show();



            prefs.putInt("reward_coins", prefs.getInt("reward_coins", 0) + 10);
            jaldavio.education.videostatus.AppUtils.addPoints(10);

            // The stored count must be a decimal integer string, or Integer.parseInt throws
            // NumberFormatException.
            String videoCount = jaldavio.education.videostatus.AppUtils.getVideoCount();

            int count = Integer.parseInt(videoCount);


            jaldavio.education.videostatus.AppUtils.saveString("videoCount",String.valueOf(count+1));


            // Show a fullscreen ad once the reward is completed
            new FullScreenAdHelper(PortraitsVideoAct.this, null);

        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // respect the action bar's Up/Home button
            case android.R.id.home:
                // No break follows, so the home item also reaches super.onOptionsItemSelected.
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points at this activity, so a newer instance set in its own
        // onCreate stays reachable.
        if (instance == this)
            instance = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback whenever the activity leaves the foreground.
        VideoPlayer.releaseAll();
    }

    public void sendVideoEvent(Integer id, Integer value, String type) {
        // Posts an asynchronous counter update of value for the given type, and nothing in the
        // activity waits on or reacts to the outcome.
        ApiClient.getClient().create(ApiService.class).updateCounter(id, value, type).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                ResponseParser.parseStatus(response.body()).isSuccess();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        try {


            VideoPlayer.releaseAll();

        } catch (Exception e) {
            // A release error is printed and does not stop the back navigation.
            e.printStackTrace();
        }


        overridePendingTransition(R.anim.fun_app_b_enter, R.anim.fun_app_b_exit_fun_app);

        Intent intent = new Intent();
        // LastViewVideoAct reads this "ArrayVideo" extra in its portrait branch, so the caller
        // receives the adapter's current list.
        intent.putExtra("ArrayVideo", adapter.getVideos());
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.fun_app_b_enter, R.anim.fun_app_b_exit_fun_app);

    }




    class VideoPageScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // -1 when no row is fully visible.
            int lastPos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();

            // Requests more once the last fully visible row is within two of the end, for example
            // with 10 videos and lastPos 8. It fires on every scroll callback that meets the test.
            if (videoList.size() <= lastPos + 2) {
                TrendingFragment.instance.loadMoreVideos();
            }


            // Only items of view type 2 are treated as videos. They set the toolbar title, post a
            // view event and go into watch history; the last two only when the position differs
            // from the one last recorded.
            if (lastPos != -1 && videoList.size() > lastPos && videoList.get(lastPos).getViewType() == 2) {

                titleText.setText(videoList.get(lastPos).getTitle());


                if(videoList.size() > lastPos) {
                    toolbar.setVisibility(View.VISIBLE);
                    titleText.setText(videoList.get(lastPos).getTitle());
                }


                // ** Update last view/watch history ** //
                if (lastPos == lastPlayedIndex)
                    return;
                // Recording the position before the event is posted makes later callbacks on the
                // same row return early above.
                lastPlayedIndex = lastPos;
                sendVideoEvent(videoList.get(lastPos).getId(), 1, "views");

                AppUtils.addToWatchHistory(PortraitsVideoAct.this, videoList.get(lastPos));


            } else if (lastPos == -1) {
                toolbar.setVisibility(View.GONE);
            } else {
                // A row of any other view type pauses whatever is playing and hides the toolbar.
                VideoPlayer.pauseCurrent();
                toolbar.setVisibility(View.GONE);
            }
        }


    }


}
