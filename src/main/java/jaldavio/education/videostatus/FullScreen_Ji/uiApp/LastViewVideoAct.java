/*
 * Shows the user's watch history as a paged list. setupViews reads a stored history string whose
 * key depends on whether OrientationHelper reports "landscape" or "portrait". It parses that
 * string into allVideos in reverse order, and loadFirstPage copies the first ten into
 * displayedVideos, the list the adapter shows. Scrolling down to the end calls loadNextPage for
 * the next ten. A swipe refresh resets the paging fields and runs setupViews again, which rebuilds
 * the adapter and listeners. Tapping a row opens a player with request code 888, and
 * onActivityResult writes the returned counts or list back into displayedVideos.
 */
package jaldavio.education.videostatus.FullScreen_Ji.uiApp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peekandpop.shalskar.peekandpop.PeekAndPop;

import jaldavio.education.videostatus.FullScreen_Ji.adapter.VideoAdapter2;
import jaldavio.education.videostatus.FullScreen_Ji.network.ItemClickListener;
import jaldavio.education.videostatus.FullScreen_Ji.network.ApiClient;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.OrientationHelper;
import jaldavio.education.videostatus.DefaultPrefs;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.AppUtils;
import jaldavio.education.videostatus.FullScreen_Ji.model.Video;
import jaldavio.education.videostatus.LandScape_Video.BaseActivity;
import jaldavio.education.videostatus.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LastViewVideoAct extends BaseActivity {
    private PeekAndPop popup;
    private LinearLayoutManager layoutManager;
    /**
     * Gate for loadNextPage: the scroll listener clears it before loading so repeated scroll
     * callbacks cannot load the same page twice, and the loaders set it back to true only while
     * more history remains.
     */
    private boolean hasNextPage = true;
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout errorLayout;
    private LinearLayout loadingLayout;
    private RelativeLayout loadMoreLayout;
    private RelativeLayout moveTopLayout;
    /**
     * Page-sized prefix of allVideos that the adapter is bound to; the loaders add to it in place,
     * so the adapter picks up changes through notifyDataSetChanged.
     */
    private List<Video> displayedVideos = new ArrayList<>();
    /**
     * The full parsed history, in reverse stored order after setupViews.
     */
    public List<Video> allVideos = new ArrayList<>();
    /**
     * The 1-based page that loadNextPage fills next; loadFirstPage moves it from 1 to 2 when more
     * than one page exists.
     */
    private Integer pageNumber = 1;
    private Integer offset = 0;
    private Integer pageSize = 10;
    private Boolean refreshEnabled = true;
    private DefaultPrefs preferences;
    /**
     * Set only by the landscape click path; onActivityResult compares it with the watch-history
     * title before it applies landscape results.
     */
    String sourceTag = "";
    VideoAdapter2 adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentLayout(R.layout.act_watch_view_video);
        preferences = new DefaultPrefs(getApplicationContext());

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Toolbar toolbar = findViewById(R.id._mToolbar);
        toolbar.setTitle(getString(R.string.action_watch_history));
        setupViews();
    }

    private void setupViews() {
        recyclerView = findViewById(R.id.recycler_view_watch_history);
        errorLayout = findViewById(R.id.lin_page_error);
        layoutManager = AppUtils.createLinearLayoutManager(this);
        loadingLayout = findViewById(R.id.mlinLoadPopularFragment);
        loadMoreLayout = findViewById(R.id.mRelativeLayoutLoadMore);
        loadingLayout.setVisibility(View.VISIBLE);
        moveTopLayout = findViewById(R.id.mRelMoveTop);
        swipeRefresh = findViewById(R.id.mSwipeRefreshPopularFragment);

        popup = new PeekAndPop.Builder(this)
                .parentViewGroupToDisallowTouchEvents(recyclerView)
                .peekLayout(R.layout.app_pop_view)
                .build();

        adapter = new VideoAdapter2(displayedVideos, this, popup, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {


                // Both orientations build the same intent from displayedVideos and the tapped
                // position. Only landscape adds "FROM" and records sourceTag, which
                // onActivityResult needs. If the orientation matches neither string, a tap does
                // nothing.
                if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
                    Intent intent = ApiClient.createVideoIntent(LastViewVideoAct.this, displayedVideos, position);
                    sourceTag = getString(R.string.action_watch_history);
                    intent.putExtra("FROM", sourceTag);
                    startActivityForResult(intent, 888);
                    overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);
                } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
                    Intent intent = ApiClient.createVideoIntent(LastViewVideoAct.this, displayedVideos, position);
                    startActivityForResult(intent, 888);
                    overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);

                }

            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);


        // If OrientationHelper returns neither value, no branch runs, so the loading layout made
        // visible above stays shown and no list is loaded.
        if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
            String stringWatch = preferences.getString("LandscapeWatchHistory");


            // An empty stored string means there is no history, so the error layout replaces the
            // list.
            if (stringWatch.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
            } else if (!stringWatch.isEmpty()) {
                List<Video> list = AppUtils.parseVideos(stringWatch);
                if (list != null) {
                    // A null parse result is handled like empty history in the else branch.
                    // Reversing puts the last stored entry first, so a stored [A, B, C] is shown
                    // as C, B, A.
                    Collections.reverse(list);
                    allVideos = list;

                    loadFirstPage();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                }
            }

        } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
            String stringWatchPortrait = preferences.getString("PortraitWatchHistory");


            if (stringWatchPortrait.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
            } else if (!stringWatchPortrait.isEmpty()) {
                List<Video> list = AppUtils.parseVideos(stringWatchPortrait);
                if (list != null) {
                    Collections.reverse(list);
                    allVideos = list;

                    loadFirstPage();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                }
            }


        }


        // Each call, including each swipe refresh through setupViews, replaces the scroll listener.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {


//                Load the next page when the end of the list is reached

                if (dy > 0) { //check for scroll down
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();


                    // Loads when the last visible row reaches the end of the list. With 10 items,
                    // 4 visible children and the first visible at 6, 4 + 6 >= 10 triggers
                    // loadNextPage.
                    if (hasNextPage && (visibleItemCount + firstVisibleItem >= totalItemCount)) {
                        hasNextPage = false;
                        loadNextPage();
                    }
                }


//                This Data For Move To Top Layout

                if (layoutManager.findFirstCompletelyVisibleItemPosition() > 3) {
                    if (moveTopLayout.getVisibility() != View.VISIBLE) {
                        moveTopLayout.setVisibility(View.VISIBLE);
                        moveTopLayout.startAnimation(showAnimation);
                    }


                } else if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    if (moveTopLayout.getVisibility() == View.VISIBLE) {
                        moveTopLayout.startAnimation(hideAnimation);
                        moveTopLayout.setVisibility(View.GONE);
                    }
                }
            }


        });


        moveTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
            }
        });


//        Set Refresh Load

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshHistory();

            }
        });


    }


//    Refresh Load By Swipe

    private void refreshHistory() {
        // Resetting to page 1 before setupViews lets loadFirstPage start again from the top of the
        // newly read history.
        pageNumber = 1;
        hasNextPage = true;
        offset = 0;
        setupViews();
    }


//      Append the next page of history videos to the end of the list

    public void loadNextPage() {
        // The load-more indicator and refresh spinner are shown only for this synchronous copy and
        // are hidden again at the end.
        loadMoreLayout.setVisibility(View.VISIBLE);
        swipeRefresh.setRefreshing(true);
        // Copies indices pageSize*(pageNumber-1) up to pageEndCutoff-1 from allVideos. With 25
        // videos and pageNumber 2, the cutoff is 20 and 25 > 20, so indices 10 to 19 are added and
        // pageNumber becomes 3. On the next call the cutoff is 30, so only 20 to 24 are added and
        // hasNextPage turns false.
        Integer pageEndCutoff = pageSize * pageNumber;
        int sizeDif = allVideos.size();
        int i = pageSize * (pageNumber - 1);
        offset = 0;
        // The size must be strictly greater than the cutoff for more pages to follow. With exactly
        // 20 videos on page 2, rows 10 to 19 are added and paging stops.
        if (sizeDif > pageEndCutoff) {
            while (i < pageEndCutoff) {
                displayedVideos.add(allVideos.get(i));
                i++;
            }
            pageNumber++;
            hasNextPage = true;
        } else {
            while (i < allVideos.size()) {
                displayedVideos.add(allVideos.get(i));
                i++;
            }
            hasNextPage = false;
        }


        adapter.notifyDataSetChanged();
        loadMoreLayout.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
    }


//      Load 10 Videos As Soon The View Is Finished Loading

    public void loadFirstPage() {
        // Clearing displayedVideos first makes a refresh rebuild the list from index 0 instead of
        // appending to the old rows.
        swipeRefresh.setRefreshing(false);
        displayedVideos.clear(); //refresh list
        if (allVideos.size() == 0) {
            hasNextPage = false;
            recyclerView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
        } else {
            offset = 0;
            // Because i starts at 1, index i-1 runs from 0 up to pageSize-1 or to the list end.
            // More than pageSize items fill one full page and advance pageNumber, from 1 to 2 on a
            // fresh start. Otherwise every item fits, so exactly 10 videos are all shown and
            // paging stops.
            Integer i = 1;
            if (allVideos.size() > pageSize) {
                while (i < pageSize + 1) {
                    displayedVideos.add(allVideos.get(i - 1));
                    i++;
                }

                hasNextPage = true;
                pageNumber++;
            } else {
                while (i < allVideos.size() + 1) {
                    displayedVideos.add(allVideos.get(i - 1));
                    i++;
                }

                hasNextPage = false;
            }



            adapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up navigation goes through the base back handling and then plays the back
                // transition.
                super.onBackPressed();
                overridePendingTransition(R.anim.fun_app_b_enter, R.anim.fun_app_b_exit_fun_app);
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the player launched with request code 888 are applied, and only when
        // they come back with RESULT_OK and data.
        if (requestCode == 888 && resultCode == Activity.RESULT_OK && data != null) {

            if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
                // Landscape results apply only when the click path set sourceTag and the result
                // carries "BACK_FRAGMENT". The counts of the returned "MODEl" video are then
                // copied onto the row at "position", which defaults to 0, and only that row is
                // redrawn.
                if (sourceTag.equalsIgnoreCase(getString(R.string.action_watch_history))) {
                    if (data.hasExtra("BACK_FRAGMENT")) {

                        adapter.refreshLikes();
                        int videoPosition = data.getIntExtra("position", 0);


                        Video video = (Video) data.getSerializableExtra("MODEl");
                        displayedVideos.get(videoPosition).setViews(video.getViews());
                        displayedVideos.get(videoPosition).setDownloads(video.getDownloads());
                        displayedVideos.get(videoPosition).setShare(video.getShare());
                        displayedVideos.get(videoPosition).setLikes(video.getLikes());
                        adapter.notifyItemChanged(videoPosition);


                    }
                }

            } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {

                // Portrait results replace displayedVideos with the "ArrayVideo" list, the extra
                // that PortraitsVideoAct.onBackPressed fills from its adapter, and hand that list
                // to the adapter. Later loadNextPage calls append to this new list.
                displayedVideos = (List<Video>) data.getSerializableExtra("ArrayVideo");
                adapter.refreshLikes();
                adapter.setVideos(displayedVideos);


            }


        }


    }


}
