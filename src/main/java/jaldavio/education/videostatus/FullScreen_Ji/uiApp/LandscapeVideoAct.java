/*
 * Shows one video full screen in a VideoDetailFragment, with a paged list of related videos
 * beneath it. The related videos come from ApiService.getVideos, filtered by the current video's
 * first language, first category and id. onCreate reads the video and source extras from the
 * intent. setupViews then builds the fragment arguments, wires the scroll listener and requests
 * page 1 through loadRelatedVideos. Reaching the end of the list calls loadMoreVideos, with
 * hasMore gating it so only one page request runs at a time. Tapping a related video swaps the
 * fragment, resets paging and reloads the list for that video; back returns the position as the
 * activity result.
 */
package jaldavio.education.videostatus.FullScreen_Ji.uiApp;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peekandpop.shalskar.peekandpop.PeekAndPop;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import jaldavio.education.videostatus.FullScreen_Ji.adapter.VideoAdapter;
import jaldavio.education.videostatus.DefaultPrefs;
import jaldavio.education.videostatus.FullScreen_Ji.network.ApiClient;
import jaldavio.education.videostatus.FullScreen_Ji.network.ApiService;
import jaldavio.education.videostatus.FullScreen_Ji.network.ItemClickListener;
import jaldavio.education.videostatus.FullScreen_Ji.network.ResponseParser;
import jaldavio.education.videostatus.FullScreen_Ji.model.RecentVideo.VideosCategory;
import jaldavio.education.videostatus.FullScreen_Ji.model.RecentVideo.VideosLanguage;
import jaldavio.education.videostatus.FullScreen_Ji.model.Video;
import jaldavio.education.videostatus.FullScreen_Ji.uiApp.downloads.VideoDetailFragment;
import jaldavio.education.videostatus.LandScape_Video.BaseActivity;
import jaldavio.education.videostatus.R;

import java.util.ArrayList;
import java.util.List;

public class LandscapeVideoAct extends BaseActivity {

    VideoDetailFragment detailFragment = null;
    /**
     * Default to empty so the isEmpty checks in setupViews and onBackPressed work when the
     * matching extras are absent.
     */
    String downloadSource = "", favoriteSource = "", fromSource = "";

    /*All Related Videos*/
    private PeekAndPop popup;
    private LinearLayoutManager layoutManager;
    private RecyclerView relatedRecyclerView;
    LinearLayout relatedVideosLayout;
    ScrollView mainScrollView;
    private List<Video> relatedVideos = new ArrayList<>();
    VideoAdapter relatedVideosAdapter;
    /**
     * Cleared before each page request so scrolling cannot start a second request while one is in
     * flight; set false once a page comes back empty, until another video is picked.
     */
    private boolean hasMore = true;
    private boolean hasLoaded = false;
    /**
     * Next page to request, starting at 1. Each non-empty response advances it, and picking a
     * related video resets it to 1.
     */
    private Integer page = 1;
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;

    /*Other Items*/
    private DefaultPrefs prefManager;
    private Video currentVideo;
    private int videoId;
    private List<VideosCategory> categories;
    private List<VideosLanguage> languages;
    private int position;
    private Video favoriteVideo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window before the layout is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_land_video);

        // The VIDEO extra seeds everything below: its id, categories and languages become the
        // filters for the first related-videos request.
        currentVideo = (Video) getIntent().getSerializableExtra("VIDEO");
        position = getIntent().getIntExtra("position", 0);

        if (getIntent().hasExtra("FROM")) {
            fromSource = getIntent().getStringExtra("FROM");
        }
        videoId = currentVideo.getId();
        categories = currentVideo.getVideosCategories();
        languages = currentVideo.getVideosLanguages();

        Bundle extras = getIntent().getExtras();
        if (extras.containsKey("FromDownload"))
            downloadSource = extras.getString("FromDownload");
        // Favourite launches also carry a video under "Video", which is kept in favoriteVideo.
        if (extras.containsKey("FromFav")){
            favoriteSource = extras.getString("FromFav");
            favoriteVideo = (Video) extras.getSerializable("Video");
        }

        prefManager = new DefaultPrefs(getApplicationContext());

        // Toolbar
        Toolbar mToolbar = (Toolbar) findViewById(R.id._mToolbar);
        mToolbar.setTitle("");

        setupViews();
    }

    private void setupViews() {
        relatedRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerViewStatusLoadMore);
        relatedVideosLayout = (LinearLayout) findViewById(R.id.lin_related_videos);
        mainScrollView = (ScrollView) findViewById(R.id.mainScrollView);

        // The recycler is passed as the parent whose touch events are held back while a peek
        // preview is showing, so a long-press preview is not cut short by list scrolling.
        popup = new PeekAndPop.Builder(LandscapeVideoAct.this)
                .parentViewGroupToDisallowTouchEvents(relatedRecyclerView)
                .peekLayout(R.layout.app_pop_view).build();

        layoutManager = new LinearLayoutManager(LandscapeVideoAct.this, RecyclerView.VERTICAL, false);
        relatedRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can reach the end. Example: 10 items, 4 on screen starting
                // at index 6, so 4 + 6 >= 10 and the next page is requested. hasMore is cleared
                // first, so further scroll events skip the request until the response sets it
                // again.
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    if (hasMore) {
                        if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                            hasMore = false;
                            loadMoreVideos();
                        }
                    }
                }
            }
        });


        Bundle arguments = new Bundle();
        arguments.putSerializable("VIDEO", currentVideo);
        if (!downloadSource.isEmpty())
            arguments.putString("FromDownload", downloadSource);

        // Both branches build the same fragment and start the related list. They differ only in
        // the extra passed on: FromFav for favourite launches, FROM otherwise. FromDownload is
        // added in either case.
        if (!favoriteSource.isEmpty()){
            arguments.putString("FromFav", favoriteSource);
            detailFragment = new VideoDetailFragment();
            detailFragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(R.id.mFrameLayout, detailFragment).commit();
            loadRelatedVideos();
        } else {
            if (!fromSource.isEmpty())
                arguments.putString("FROM", fromSource);
            detailFragment = new VideoDetailFragment();
            detailFragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(R.id.mFrameLayout, detailFragment).commit();
            loadRelatedVideos();
        }
    }

    /**
     * Requests page `page` with 10 items for videoId, filtered by the first language and first
     * category. A successful, non-empty result replaces the list and gets a fresh adapter. With no
     * languages the section is hidden without a request; a failed status, an empty page or a
     * network failure also hide it.
     */
    private void loadRelatedVideos() {
        if (languages.size()> 0) {
            ApiClient.getClient().create(ApiService.class)
                    .getVideos(page, 10, languages.get(0).getLanguageId() + "",
                            videoId, categories.get(0).getCategoryId() + "", 0)
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            if (ResponseParser.parseStatus(response.body()).isSuccess()) {
                                List<Video> newVideos = ResponseParser.parseVideoList(response.body().getAsJsonObject());
                                if (newVideos.size() != 0) {
                                    // Cleared because this call serves page 1 of a newly chosen
                                    // video, so the previous video's related list must not remain.
                                    relatedVideos.clear();
                                    for (int i = 0; i < newVideos.size(); i++)
                                        relatedVideos.add(newVideos.get(i));

                                    // A new adapter is built on every call. Its click listener
                                    // reads relatedVideos by position, so it sees later appended
                                    // pages too.
                                    relatedVideosAdapter = new VideoAdapter(relatedVideos, LandscapeVideoAct.this, popup, new ItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            // Steps run in order: swap the fragment, adopt the new
                                            // video's categories, languages and id, then reset
                                            // page to 1 and hasMore to true. These must all be set
                                            // before loadRelatedVideos so its request uses the new
                                            // filters from the first page. fromSource is cleared,
                                            // so back no longer returns the BACK_FRAGMENT result.
                                            Video newVideo = relatedVideos.get(position);
                                            fromSource = "";
                                            Bundle arguments = new Bundle();
                                            arguments.putSerializable("VIDEO", newVideo);
                                            detailFragment = new VideoDetailFragment();
                                            detailFragment.setArguments(arguments);
                                            getSupportFragmentManager().beginTransaction().replace(R.id.mFrameLayout, detailFragment).commit();
                                            categories = newVideo.getVideosCategories();
                                            languages = newVideo.getVideosLanguages();
                                            videoId = newVideo.getId();
                                            page = 1;
                                            hasMore = true;
                                            loadRelatedVideos();
                                            // Scrolls back to the top so the newly shown video is
                                            // in view.
                                            mainScrollView.smoothScrollTo(0, 0);
                                        }
                                    });
                                    relatedRecyclerView.setLayoutManager(layoutManager);
                                    relatedRecyclerView.setHasFixedSize(true);
                                    relatedRecyclerView.setAdapter(relatedVideosAdapter);
                                    // Advances only after a non-empty page. After page 1 loads,
                                    // the next loadMoreVideos asks for page 2.
                                    page++;

                                    hasLoaded = true;
                                    // Nested scrolling is turned off so the list moves together
                                    // with the enclosing ScrollView.
                                    relatedRecyclerView.setNestedScrollingEnabled(false);
                                    relatedVideosLayout.setVisibility(View.VISIBLE);
                                } else {
                                    relatedVideosLayout.setVisibility(View.GONE);
                                }
                            } else {
                                relatedVideosLayout.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            relatedVideosLayout.setVisibility(View.GONE);
                        }
                    });
        } else {
            relatedVideosLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment's static coinTimer is cancelled before leaving so it does not keep running
        // once this activity finishes.
        if (VideoDetailFragment.coinTimer != null)
            VideoDetailFragment.coinTimer.cancel();
        // Callers that passed FROM get BACK_FRAGMENT, the fragment's current video under "MODEl"
        // and the position. Other callers get only the position. Both return RESULT_OK. The
        // transition is set again after finish because Android applies the exit animation from
        // that call.
        if (!fromSource.isEmpty()) {
            overridePendingTransition(R.anim.fun_app_b_enter, R.anim.fun_app_b_exit_fun_app);
            Intent intent = new Intent();
            intent.putExtra("BACK_FRAGMENT", "BACK_FRAGMENT");
            intent.putExtra("MODEl", VideoDetailFragment.getCurrentVideo());
            intent.putExtra("position", position);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.fun_app_b_enter, R.anim.fun_app_b_exit_fun_app);
        } else {
            overridePendingTransition(R.anim.fun_app_b_enter, R.anim.fun_app_b_exit_fun_app);
            Intent resultIntent = new Intent();
            resultIntent.putExtra("position", position);
            setResult(RESULT_OK, resultIntent);
            finish();
            overridePendingTransition(R.anim.fun_app_b_enter, R.anim.fun_app_b_exit_fun_app);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        int id = item.getItemId();
        switch (id) {
            // The toolbar home arrow goes through onBackPressed so the same result is set before
            // finishing.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Appends the next page to relatedVideos and notifies only the inserted range. Example: 10
     * items present and 10 arrive gives notifyItemRangeInserted(10, 10). Only a non-empty page
     * sets hasMore again, so an empty page stops further requests.
     */
    private void loadMoreVideos() {
        ApiClient.getClient().create(ApiService.class)
                .getVideos(page, 10, languages.get(0).getLanguageId() + "", videoId, categories.get(0).getCategoryId() + "", 0)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (ResponseParser.parseStatus(response.body()).isSuccess()) {
                            List<Video> newVideos = ResponseParser.parseVideoList(response.body().getAsJsonObject());
                            if (newVideos.size() != 0) {
                                for (int i = 0; i < newVideos.size(); i++)
                                    relatedVideos.add(newVideos.get(i));
                                relatedVideosAdapter.notifyItemRangeInserted(relatedVideos.size() - newVideos.size(), newVideos.size());

                                page++;
                                hasMore = true;
                                hasLoaded = true;
                            } else {
                                hasMore = false;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Network failures are handed to the inherited onLoadFailed.
                        onLoadFailed();
                    }
                });
    }
}
