/*
 * Shows a paged list of videos for a search value or identifier taken from the launching intent,
 * with cache-backed search suggestions and a sort filter panel. onCreate reads the extras, seeds
 * VideoApi from VideoCache, builds the views in initViews, wires the listeners and starts the
 * first loadVideos call. loadVideos appends pages of 24 results to the shared videos list that
 * videoAdapter renders. The fields page, pageCount, loading and listGeneration keep those pages in
 * order. Each action that starts a new list clears videos and sets page to 0 before calling
 * loadVideos, and performSearch refills the suggestions list from the cache on a background task.
 */
package jaldavio.education.videostatus.LandScape_Video;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.wang.avi.AVLoadingIndicatorView;

import jaldavio.education.videostatus.R;
import jaldavio.education.videostatus.LandScape_Video.adapter.SuggestionAdapter;
import jaldavio.education.videostatus.LandScape_Video.adapter.VideoListAdapter;
import jaldavio.education.videostatus.LandScape_Video.api.VideoApi;
import jaldavio.education.videostatus.LandScape_Video.database.VideoCache;
import jaldavio.education.videostatus.LandScape_Video.model.Video2;
import jaldavio.education.videostatus.LandScape_Video.model.VideoStore;
import jaldavio.education.videostatus.LandScape_Video.utils.ListUtils;
import jaldavio.education.videostatus.LandScape_Video.utils.VideoFolderType;

import java.util.ArrayList;

public class SearchByValueActivity extends AppCompatActivity {

    /**
     * Query sent to VideoApi.search; starts as the intent extra and is replaced when a query is
     * submitted or a suggestion is picked.
     */
    private String searchValue;
    /**
     * Backing list of videoAdapter. It holds the fetched videos, the view-type-4 filler items
     * inserted by loadVideos and, while a page loads, loadingItem.
     */
    private ArrayList<Video2> videos = new ArrayList<>();
    private VideoListAdapter videoAdapter;
    private SuggestionAdapter suggestionAdapter;

    private MaterialSearchView searchView;
    private RecyclerView recyclerVideos, recyclerSuggestion;

    private Toolbar toolbar;
    private TextView titleText, errorText;

    private View viewMostPopular, viewNewToOld, viewSearchDisable;
    private AVLoadingIndicatorView loadingIndicator;
    private ImageView scrollToTopButton;
    private AppBarLayout appBar;
    private ConstraintLayout filterPanel;

    /**
     * Negative measured height of the filter panel, used as its hidden translationY. It stays 0
     * until the first global layout pass sets it.
     */
    private int filterOffset;
    private String filterType = "1";
    /**
     * Defaults to -1. The values 12 and 13 switch the screen to filter mode instead of search
     * mode, and submitting a query or picking a suggestion sets it to 10 or 17. The adapter
     * receives the int value once in initViews, so later changes reach only the API calls.
     */
    private int identifier = -1;

    /**
     * Last suggestion query task, kept so a newer query can cancel it.
     */
    private AsyncTask searchTask;

    private AppCompatRadioButton radioMostPopular, radioNewToOld;

    protected VideoCache videoCache;
    /**
     * loading is set only by the bottom-of-list listener and cleared by either loadVideos
     * callback; it blocks a second page request while one is in flight.
     */
    private boolean filterShown = false, loading = false;

    /**
     * One shared spinner row appended to videos during paging; it is found by contains and
     * indexOf, so the same instance is reused each time.
     */
    private Video2 loadingItem = new Video2(5);
    private ArrayList<Video2> suggestions = new ArrayList<>();

    /**
     * page is the last page requested. pageCount starts at 1, so the first bottom-scroll check can
     * pass before any response has set it.
     */
    private int scrollOffset = 0, page = 0, pageCount = 1;
    // Raised with each new list (page 0), so a page still loading for an older list is dropped.
    private int listGeneration = 0;
    /**
     * Sort fields sent to the API; the filter switches orderBy between created_at and downloads,
     * while order stays desc.
     */
    private String orderBy = "created_at", order = "desc", searchedImageTitle;

    private Video2 footerItem = new Video2(16);

    /**
     * Taken from the intent. It picks a grid or a list layout and is passed to both the cache
     * search and the API.
     */
    private int videoType = 0;


    @Override
    public void onBackPressed() {
        if(filterShown) {
            hideFilterPanel();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * An empty query clears the suggestions and starts no task. Otherwise the adapter filters at
     * once, and a background cache search then replaces the suggestion list with its results.
     */
    private void performSearch(final String query) {
        if (TextUtils.isEmpty(query)) {
            suggestions.clear();
            suggestionAdapter.notifyDataSetChanged();
            return;
        }
        suggestionAdapter.filter(query);

        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so results from an
        // older, slower query cannot overwrite those of the newest one.
        if(searchTask != null && (searchTask.getStatus() == AsyncTask.Status.RUNNING || searchTask.getStatus() == AsyncTask.Status.PENDING)) {
            searchTask.cancel(true);
        }

        searchTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                return loadSearchResults();
            }

            @Override
            protected void onPostExecute(Object o) {
                showResults((ArrayList<Video2>) o);
            }

            // Runs off the main thread. An exception yields null, which showResults ignores, so
            // the previous suggestions stay on screen.
            protected ArrayList<Video2> loadSearchResults(Void... voids) {
                try {
                    return videoCache.search(query, videoType);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                }
            }

            protected void showResults(ArrayList<Video2> results) {
                super.onPostExecute(results);
                if (results != null) {
                    suggestions.clear();
                    suggestions.addAll(results);
                    suggestionAdapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    /**
     * A mainLoad shows the full-screen indicator, while paging relies on loadingItem instead. page
     * is raised before the request and lowered again on failure, so the next scroll retries the
     * same page; from page 0 the request asks for page 1.
     */
    private void loadVideos(boolean mainLoad) {
        if(mainLoad) {
            loadingIndicator.setVisibility(View.VISIBLE);
        }
        errorText.setVisibility(View.GONE);
        // Each callback keeps the generation it started with. For example, page 3 is requested in
        // generation 2, and then the user picks Most popular, which resets page to 0 and raises
        // the generation to 3. When the late page-3 reply arrives, it sees 2 ≠ 3 and returns
        // without touching videos.
        if (page == 0) listGeneration++;
        final int generation = listGeneration;
        page += 1;

        // 24 is the page size, and the same value is the divisor used for pageCount below.
        VideoApi.getInstance().search(videoType, identifier, orderBy, order, searchValue, page, 24, new VideoApi.VideoApiCallback<Video2>() {
            @Override
            public void onFailure(String message) {
                if (generation != listGeneration) return;
                removeLoadingItem();
                loadingIndicator.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(message);
                loading = false;
                page -= 1;
            }

            @Override
            public void onSuccess(ArrayList<Video2> videoArrayList, int total) {
                if (generation != listGeneration) return;
                removeLoadingItem();
                // For example, total 50 gives ceil(2.08) = 3 pages. A total of 0 gives 0, so the
                // bottom-scroll check pageCount > page never passes.
                pageCount = (int) Math.ceil(total / 24.0F);
                loadingIndicator.setVisibility(View.GONE);


                // The list grows as fillers go in, and size is re-read on every pass. With 12
                // results, the fillers land at indexes 5 and 10 of the page. The count restarts on
                // each page because i is local to the page.
                for (int i = 0; i < videoArrayList.size(); i++) {
                    // add empty view every five items
                    if (i % 5 == 0 && i != 0) {
                        Video2 item = new Video2();
                        item.setViewType(4);
                        videoArrayList.add(i, item);
                    }
                }

                videos.addAll(videoArrayList);
                // Publishes the accumulated list to VideoStore after every successful page.
                VideoStore.getInstance().setVideos(videos);
                videoAdapter.notifyDataSetChanged();
                loading = false;
            }
        });
    }

    /**
     * Slides the panel back up to filterOffset and fades the scrim out. The scrim is set to GONE
     * after 100 ms, the length of the fade, so it stays visible while it fades.
     */
    private void hideFilterPanel(){
        filterShown = false;
        ObjectAnimator ani = ObjectAnimator.ofFloat(filterPanel, "translationY", 0, filterOffset);
        ani.setDuration(200);
        ani.start();

        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(100);

        viewSearchDisable.setAnimation(animation);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewSearchDisable.setVisibility(View.GONE);
            }
        }, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_by_value);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing extra leaves identifier at -1; videoType falls back to 0.
            identifier = extras.getInt("extra_identifyer", -1);
            searchValue = extras.getString("extra_search_value");
            searchedImageTitle = extras.getString("extra_searched_image_title", null);
            videoType = extras.getInt("extra_video_indentifyer");
        }

        videoCache = new VideoCache(this);

        // if cache exist then we need to restore it
        if(videoCache.hasData()) {
            // Seeds VideoApi with the cached lists for both folder types before any request is
            // made.
            VideoApi.getInstance().setup(videoCache, VideoFolderType.PORTRAIT, videoCache.getCached(VideoFolderType.PORTRAIT));
            VideoApi.getInstance().setup(videoCache, VideoFolderType.LANDSCAPE, videoCache.getCached(VideoFolderType.LANDSCAPE));

        } else {
            // clear database
            videoCache.clear();
        }

        initViews();

        if(searchedImageTitle != null && searchedImageTitle.length() > 0) {
            titleText.setText(searchedImageTitle);
        }

        // The panel's height is known only after layout. The listener removes itself, so it runs
        // once; before it runs, opening the panel animates from an offset of 0.
        ViewTreeObserver viewTreeObserver = filterPanel.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    filterPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    filterOffset = filterPanel.getMeasuredHeight() * -1;
                }
            });
        }

        viewNewToOld.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the order that is already checked does nothing, so the list is not
                // reloaded for the same sort.
                if(!radioNewToOld.isChecked()) {

                    orderBy = "created_at";

                    videos.clear();

                    page = 0;
                    videoAdapter.notifyDataSetChanged();

                    loadVideos(true);

                    radioNewToOld.setChecked(true);
                    radioMostPopular.setChecked(false);
                    hideFilterPanel();
                }
            }
        });

        viewMostPopular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!radioMostPopular.isChecked()) {

                    orderBy = "downloads";

                    videos.clear();

                    page = 0;
                    videoAdapter.notifyDataSetChanged();

                    loadVideos(true);

                    radioNewToOld.setChecked(false);
                    radioMostPopular.setChecked(true);
                    hideFilterPanel();
                }
            }
        });

        // Loads the next page when the list cannot scroll further down and no load is running, but
        // only while pages remain. For example, pageCount 3 with page 1 requests page 2, and page
        // 3 stops further loads.
        recyclerVideos.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if(!recyclerView.canScrollVertically(1) && !loading) {

                    if (pageCount > page) {
                        loading = true;

                        // The spinner row is added only once, even if the user reaches the bottom
                        // again while a page is loading.
                        if(!videos.contains(loadingItem)) {
                            videos.add(loadingItem);

                            int pos = videos.indexOf(loadingItem);
                            videoAdapter.notifyItemInserted(pos);
                            videoAdapter.notifyItemRangeChanged(pos, videos.size());
                        }
                        // Scrolls to the new last row so the spinner is in view.
                        recyclerView.smoothScrollToPosition(videoAdapter.getItemCount() - 1);
                        loadVideos(false);
                    }
                }
            }
        });

        // A tap on the scrim closes whichever overlay is open, checking search before the filter
        // panel.
        viewSearchDisable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(searchView != null && searchView.isSearchOpen()) {
                    searchView.closeSearch();
                } else if(filterShown){
                    hideFilterPanel();
                }
                viewSearchDisable.setVisibility(View.GONE);
            }
        });

        // Both branches load at once. Identifiers 12 and 13 skip the search listeners, which
        // matches onCreateOptionsMenu hiding the search item for them.
        if(identifier == 12 || identifier == 13) {
            loadVideos(true);
        } else {
            loadVideos(true);

            searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    try {
                        performSearch(newText);
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // A submitted query starts a new list: it clears the rows, drops the image
                    // title, sets identifier to 10 and loads from page 0.
                    videos.clear();
                    videoAdapter.notifyDataSetChanged();
                    searchValue = query;
                    searchedImageTitle = null;

                    identifier = 10;
                    titleText.setText(searchValue);


                    page = 0;
                    loadVideos(true);

                    return false;
                }
            });

            searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
                @Override
                public void onSearchViewClosed() {
                    toolbar.setVisibility(View.VISIBLE);
                    viewSearchDisable.setVisibility(View.GONE);
                    recyclerSuggestion.setVisibility(View.GONE);
                }

                @Override
                public void onSearchViewShown() {
                    // A white scrim hides the video list behind the suggestions, while the filter
                    // panel uses a translucent dark one.
                    toolbar.setVisibility(View.INVISIBLE);
                    viewSearchDisable.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    viewSearchDisable.setVisibility(View.VISIBLE);
                    recyclerSuggestion.setVisibility(View.VISIBLE);
                }
            });
        }

        // The cast also works for the PORTRAIT grid, since GridLayoutManager extends
        // LinearLayoutManager. The button shows from the 20th visible position onward, and
        // NO_POSITION leaves it unchanged.
        recyclerVideos.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                if(((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() != RecyclerView.NO_POSITION
                        && ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() >= 20) {
                    scrollToTopButton.setVisibility(View.VISIBLE);
                } else if(((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() != RecyclerView.NO_POSITION) {
                    scrollToTopButton.setVisibility(View.GONE);
                }

                // Running sum of vertical scroll; it drives the app bar elevation and returns to 0
                // at the top.
                scrollOffset += dy;
                updateAppBarElevation();

                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // One scroller is reused, and each tap sets its target back to position 0.
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(SearchByValueActivity.this){};
        scrollToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smoothScroller.setTargetPosition(0);
                recyclerVideos.getLayoutManager().startSmoothScroll(smoothScroller);
            }
        });

    }

    private void initViews() {
        appBar = findViewById(R.id.appBar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appBar.setElevation(0);
        }

        filterPanel = findViewById(R.id.clFillter);
        titleText = findViewById(R.id.txtTitle);
        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        scrollToTopButton = findViewById(R.id.imgTotheTop);
        recyclerVideos = findViewById(R.id.recyclerSearchedVideo);


        // PORTRAIT uses a 2-column grid. The spinner row (5) and the footer row (16) take the full
        // width, filler rows (4) take one cell, and type 1 spans both columns.
        if (videoType == VideoFolderType.PORTRAIT) {
            recyclerVideos.setLayoutManager(new GridLayoutManager(this, 2));

            ((GridLayoutManager) recyclerVideos.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // videoAdapter is assigned further down, but the lookup runs only during
                    // layout after setAdapter. Type 0 takes one cell, and unknown types default to
                    // one cell.
                    int viewType = videoAdapter.getItemViewType(position);

                    switch (viewType) {
                        case 4:
                            return 1;

                        case 5:
                        case 16:
                            return 2;
                    }
                    switch (viewType) {
                        case 0:
                            return 1;

                        case 1:
                            return 2;
                    }
                    return 1;
                }
            });
        } else {
            recyclerVideos.setLayoutManager(new LinearLayoutManager(this));
        }

        recyclerVideos.setItemAnimator(new DefaultItemAnimator());

        // The screen width in pixels is passed to the adapter.
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        videoAdapter = new VideoListAdapter(videoType, outMetrics.widthPixels, this, videos, identifier, new VideoListAdapter.OnVideoClickListener() {
            @Override
            public void onVideoClick(int position, boolean bookmarkClick) {
                // position indexes videos, so the URL, title and image come from the tapped row.
                Intent intent = new Intent(SearchByValueActivity.this, Video_Player.class);
                intent.putExtra("Video",videos.get(position).getVideoUrl());
                intent.putExtra("Title",videos.get(position).getTitle());
                intent.putExtra("Image",videos.get(position).getImage());

                startActivity(intent);
            }

            @Override
            public void onEmptyClick() { }

        });

        recyclerVideos.setAdapter(videoAdapter);


        viewMostPopular = findViewById(R.id.viewMostPopular);
        viewNewToOld = findViewById(R.id.viewNewToOld);
        radioNewToOld = findViewById(R.id.rbNewToOld);
        radioMostPopular = findViewById(R.id.rbMostPopular);

        toolbar = findViewById(R.id.toolbar);
        toolbar.bringToFront();
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        loadingIndicator = findViewById(R.id.avLoadData);
        loadingIndicator.setVisibility(View.GONE);

        errorText = findViewById(R.id.txtError);

        viewSearchDisable = findViewById(R.id.viewSearchDisable);
        viewSearchDisable.setVisibility(View.GONE);

        recyclerSuggestion = findViewById(R.id.recyclerSuggestion);
        recyclerSuggestion.setLayoutManager(new LinearLayoutManager(SearchByValueActivity.this));
        recyclerSuggestion.setItemAnimator(new DefaultItemAnimator());
        suggestionAdapter = new SuggestionAdapter(SearchByValueActivity.this, suggestions, new SuggestionAdapter.OnSuggestionClickListener() {
            @Override
            public void onSuggestionClick(Video2 video) {
                videos.clear();
                videoAdapter.notifyDataSetChanged();

                searchView.closeSearch();

                searchValue = video.getTitle();
                searchedImageTitle = null;
                titleText.setText(searchValue);

                identifier = 17;

                page = 0;
                loadVideos(true);
            }
        });


        recyclerSuggestion.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                ListUtils.updateLayout(recyclerSuggestion, SearchByValueActivity.this);
            }
        });
        recyclerSuggestion.setAdapter(suggestionAdapter);



    }

    /**
     * The index is read before the removal so notifyItemRemoved names the row that left; nothing
     * happens when the spinner is absent.
     */
    private void removeLoadingItem() {
        if(videos.contains(loadingItem)) {
            int index = videos.indexOf(loadingItem);
            videos.remove(loadingItem);
            videoAdapter.notifyItemRemoved(index);
            videoAdapter.notifyItemRangeChanged(index, videos.size());
        }
    }

    /**
     * The app bar gets an elevation of 16 once the list has scrolled and 0 at the top;
     * setElevation needs Lollipop or later.
     */
    private void updateAppBarElevation() {
        if (scrollOffset > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                appBar.setElevation(16);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                appBar.setElevation(0);
            }
        }
    }

    /**
     * Makes the panel visible, slides it down from filterOffset to 0 and fades in a translucent
     * dark scrim behind it.
     */
    private void showFilterPanel() {
        filterShown = true;

        filterPanel.setVisibility(View.VISIBLE);

        ObjectAnimator ani = ObjectAnimator.ofFloat(filterPanel, "translationY", filterOffset, 0);
        ani.setDuration(200);
        ani.start();

        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(100);

        viewSearchDisable.setBackgroundColor(Color.parseColor("#88000000"));
        viewSearchDisable.setVisibility(View.VISIBLE);

        viewSearchDisable.setAnimation(animation);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_list_menu, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        // Binds the search item to the MaterialSearchView so the item opens it.
        searchView.setMenuItem(item);


        MenuItem filterItem = menu.findItem(R.id.menu_filter);
        // Identifiers 12 and 13 show only the filter item; every other identifier shows only the
        // search item.
        if(identifier == 12 || identifier == 13) {
            item.setVisible(false);
            filterItem.setVisible(true);
        } else {
            item.setVisible(true);
            filterItem.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up goes through onBackPressed, so an open filter panel closes before the activity
        // finishes.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.menu_filter) {
            // The filter item toggles the panel and still falls through to the superclass call.
            if(filterShown) {
                hideFilterPanel();
            } else {
                showFilterPanel();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reapplies the elevation for the current scrollOffset when the screen returns.
        if (recyclerVideos != null) {
            updateAppBarElevation();

        }
    }
}
