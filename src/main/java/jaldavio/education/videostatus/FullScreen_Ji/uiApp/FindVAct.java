/*
 * Shows a paged, sortable list of videos for a query passed in the launching intent, fetched from
 * one of three endpoints chosen by the SearchFrom extra. onCreate reads the extras, builds the
 * views in initViews and then calls loadVideos, which replaces the list with the first page;
 * scrolling to the end calls loadMore, which appends the next page. The page counter, the
 * canLoadMore gate and sortType are shared by these paths: retry, a sort choice and
 * pull-to-refresh each reset page to 1 and reopen the gate before reloading. Each request carries
 * an orientation flag read from OrientationHelper. Tapping a video opens a player for result 501,
 * and onActivityResult merges its returned data back into the list.
 */
package jaldavio.education.videostatus.FullScreen_Ji.uiApp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.peekandpop.shalskar.peekandpop.PeekAndPop;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import jaldavio.education.videostatus.FullScreen_Ji.adapter.VideoAdapter2;
import jaldavio.education.videostatus.FullScreen_Ji.network.ItemClickListener;
import jaldavio.education.videostatus.FullScreen_Ji.network.ApiClient;
import jaldavio.education.videostatus.FullScreen_Ji.network.ApiService;
import jaldavio.education.videostatus.FullScreen_Ji.network.ResponseParser;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.MyTextView;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.OrientationHelper;
import jaldavio.education.videostatus.DefaultPrefs;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.AppUtils;
import jaldavio.education.videostatus.FullScreen_Ji.model.Video;
import jaldavio.education.videostatus.LandScape_Video.BaseActivity;
import jaldavio.education.videostatus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends BaseActivity, which supplies setContentLayout and the showAnimation and hideAnimation
 * that the scroll listener plays.
 */
public class FindVAct extends BaseActivity {

    /**
     * Next page number to request. Both loadVideos and loadMore advance it by one after a
     * non-empty page, so after the first load of page 1 it holds 2, and the next loadMore asks for
     * page 2.
     */
    private Integer page = 1;
    private LinearLayout errorLayout;
    private RecyclerView recyclerView;
    private VideoAdapter2 adapter;
    private RelativeLayout loadMoreLayout;
    private SwipeRefreshLayout swipeRefresh;
    private ImageView emptyImage;
    /**
     * Taken from the "query" extra and passed unchanged to whichever endpoint searchFrom selects.
     */
    private String searchQuery;
    String title;
    private RelativeLayout moveTopLayout;
    private Button retryButton;
    private LinearLayoutManager layoutManager;

    /**
     * Sort order sent with every request; 1 is the value the Descending menu option sets, so the
     * first load uses that order.
     */
    int sortType = 1;
    /**
     * Scratch values that the scroll listener fills only on downward scrolls.
     */
    private int visibleItemCount, totalItemCount, firstVisibleItem;
    MyTextView sortLabel;
    LinearLayout sortLayout;
    /**
     * searchFrom picks the endpoint and is matched case-insensitively against Search, Language and
     * Category. backFragment stays empty until a landscape tap sets it, and onActivityResult
     * merges returned counts only when it is non-empty.
     */
    String searchFrom, backFragment = "";
    private DefaultPrefs prefs;
    private Integer offset = 0;
    private PeekAndPop popup;


    /**
     * Replaced in onCreate by the LANGUAGE_DEFAULT preference; it is sent to the search and
     * category endpoints but not to the language one.
     */
    private String language = "0";
    private Boolean hasData = false, isFirstLoad = true;
    /**
     * Gate that keeps the scroll listener from starting a second loadMore while one is pending. It
     * is cleared before each loadMore and set again only when a page brings items.
     */
    private boolean canLoadMore = true;
    /**
     * Backing list given to the adapter. loadVideos replaces its contents, loadMore appends to it,
     * and the item click uses it to build the player intent.
     */
    private List<Video> videoList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar before the layout is set.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentLayout(R.layout.act_find);

        // The extras bundle is used without a check, so the activity must be started with query,
        // title and SearchFrom extras.
        Bundle bundle = getIntent().getExtras();
        searchQuery = bundle.getString("query");
        title = bundle.getString("title");
        searchFrom = bundle.getString("SearchFrom");

        prefs = new DefaultPrefs(getApplicationContext());
        language = prefs.getString("LANGUAGE_DEFAULT");

        ((Toolbar) findViewById(R.id._mToolbar)).setTitle(title);

        // Views and the adapter must exist before loadVideos runs, because it changes their
        // visibility and notifies the adapter.
        initViews();

        // The first load uses page 1, the field's starting value, so no reset is needed here.
        loadVideos(sortType);

        setupRefresh();
    }

    @Override
    public void onBackPressed() {
        // Finishes through the base class, then swaps in the back transition animations.
        super.onBackPressed();
        overridePendingTransition(R.anim.fun_app_b_enter, R.anim.fun_app_b_exit_fun_app);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                // The toolbar's home button takes the same path as the system back button, with
                // the same transition.
                overridePendingTransition(R.anim.fun_app_b_enter, R.anim.fun_app_b_exit_fun_app);
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    public void initViews() {
        emptyImage = (ImageView) findViewById(R.id.mImageViewEmptyFavorite);
        loadMoreLayout = (RelativeLayout) findViewById(R.id.mRelativeLayoutLoadMore);
        retryButton = (Button) findViewById(R.id.btn_try_again);
        // Retry starts again from page 1 and reopens the gate; the list itself is replaced only
        // when loadVideos succeeds.
        retryButton.setOnClickListener(v -> {
            page = 1;
            canLoadMore = true;
            loadVideos(sortType);
        });
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id._mSwipeAndRefresh);
        errorLayout = (LinearLayout) findViewById(R.id.lin_page_error);
        recyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        moveTopLayout = (RelativeLayout) findViewById(R.id.mRelMoveTop);
        moveTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
            }
        });
        layoutManager = AppUtils.createLinearLayoutManager(this);
        sortLayout = (LinearLayout) findViewById(R.id.mLinShorting);
        sortLabel = (MyTextView) findViewById(R.id._mTvShortBy);

        // The peek popup is told which list to keep from taking touch events while a preview is
        // held, and it is passed to the adapter for its rows.
        popup = new PeekAndPop.Builder(FindVAct.this)
                .parentViewGroupToDisallowTouchEvents(recyclerView)
                .peekLayout(R.layout.app_pop_view)
                .build();

        adapter = new VideoAdapter2(videoList, FindVAct.this, popup, new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Both orientations open the same player intent with request code 501 and a FROM
                // extra. Only landscape records backFragment, which onActivityResult needs before
                // it merges counts. Any other orientation value opens nothing.
                if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {

                    Intent intent = ApiClient.createVideoIntent(FindVAct.this, videoList, position);
                    intent.putExtra("FROM", getString(R.string.txt_search));
                    backFragment = getString(R.string.txt_search);
                    startActivityForResult(intent, 501);
                    overridePendingTransition(
                            R.anim.fun_app_e_app, R.anim.fun_app_exit);
                } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
                    Intent intent = ApiClient.createVideoIntent(FindVAct.this, videoList, position);
                    intent.putExtra("FROM", getString(R.string.txt_search));

                    startActivityForResult(intent, 501);
                    overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);
                }

            }
        });

        // Lets the RecyclerView treat its own size as fixed when adapter contents change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Paging is checked only on downward scrolls (dy > 0), so scrolling up never
                // fetches.
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    if (canLoadMore) {
                        // Fires when the last visible row reaches the end of the data. With 5 rows
                        // visible starting at position 5 and 10 items in total, 5 + 5 >= 10
                        // triggers loadMore. The gate is cleared first so that later scroll events
                        // do not queue another request.
                        if (visibleItemCount + firstVisibleItem >= totalItemCount) {
                            canLoadMore = false;
                            loadMore();

                        }
                    }

                }

                // The jump-to-top button appears once the first fully visible row is past position
                // 3 and hides only back at position 0. Positions 1 to 3 leave it as it is. The
                // visibility checks keep each animation from restarting on every scroll event.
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
        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(v);
            }
        });


    }


    /**
     * Builds a new popup from menu_filter on each tap. A choice is matched by its title text, so
     * the titles in that menu must equal the case labels exactly.
     */
    public void showPopup(View view) {
        PopupMenu popup = new PopupMenu(FindVAct.this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_filter, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {


            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The label always shows the chosen title. Every option reloads page 1 in its order
                // (1 newest, 2 oldest, 3 most viewed); unmatched titles keep the current order.
                sortLabel.setText(item.getTitle().toString());
                switch (item.getTitle().toString()) {
                    case "Descending":
                        sortType = 1;
                        break;
                    case "Ascending":
                        sortType = 2;
                        break;
                    case "Most Viewed":
                        sortType = 3;
                        break;

                }
                // Reopening the gate matters because an exhausted or pending earlier order may
                // have left it closed.
                page = 1;
                canLoadMore = true;
                loadVideos(sortType);
                return true;
            }
        });
        popup.show();
    }

    public void setupRefresh() {
        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        // Pull-to-refresh empties the backing list and resets page, offset and the
                        // gate before reloading. The spinner that the gesture starts is stopped in
                        // the loadVideos callbacks.
                        videoList.clear();
                        page = 1;
                        offset = 0;
                        canLoadMore = true;
                        loadVideos(sortType);
                    }
                }
        );
    }

    /**
     * Appends the next page to the end of the list and shows the footer loader while the request
     * runs. The request is built as in loadVideos but uses page as loadVideos already advanced it,
     * and it adds results rather than replacing the list. The footer is hidden again in every
     * callback path.
     */
    public void loadMore() {
        loadMoreLayout.setVisibility(View.VISIBLE);
        ApiService service = ApiClient.getClient().create(ApiService.class);
        Call<JsonObject> call = null;

        // The two branches below are identical apart from the orientation flag, so a change to one
        // must be copied to the other.
        if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
            if (searchFrom.equalsIgnoreCase("Search")) {
                call = service.searchVideos(page, 10, searchQuery, language, 0, sortType);
            } else if (searchFrom.equalsIgnoreCase("Language")) {
                call = service.getVideosByLanguage(page, 10, searchQuery, 0, sortType);
            } else if (searchFrom.equalsIgnoreCase("Category")) {
                call = service.getVideosByCategory(page, 10, searchQuery, language, 0, sortType);
            }
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    if (ResponseParser.parseStatus(response.body()).isSuccess()) {

                        // Rows are copied into a separate list, so the same items can be both
                        // appended and counted for the range notification.
                        List<Video> videoArrayList = ResponseParser.parseVideoList(response.body().getAsJsonObject());
                        if (videoArrayList.size() != 0) {
                            List<Video> insertItems = new ArrayList<>();
                            for (int i = 0; i < videoArrayList.size(); i++) {
                                insertItems.add(videoArrayList.get(i));
                            }
                            // The size is read before the new items are added, so the adapter is
                            // told about the range from the old end. For example, 10 held plus 10
                            // loaded gives 10 and 10.
                            int curSize = adapter.getItemCount();
                            videoList.addAll(insertItems);
                            adapter.notifyItemRangeInserted(curSize, insertItems.size());

                            // Only a non-empty page advances the counter and reopens the gate. An
                            // empty page leaves the gate closed, so scrolling stops requesting
                            // once the results run out.
                            page = page + 1;
                            canLoadMore = true;
                        } else {
                            canLoadMore = false;
                        }


                        loadMoreLayout.setVisibility(View.GONE);
                    } else {

                        loadMoreLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // A failed request only hides the footer; page is not advanced, so a later
                    // request asks for the same page again.
                    loadMoreLayout.setVisibility(View.GONE);
                }
            });
        } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
            if (searchFrom.equalsIgnoreCase("Search")) {
                call = service.searchVideos(page, 10, searchQuery, language, 1, sortType);
            } else if (searchFrom.equalsIgnoreCase("Language")) {
                call = service.getVideosByLanguage(page, 10, searchQuery, 1, sortType);
            } else if (searchFrom.equalsIgnoreCase("Category")) {
                call = service.getVideosByCategory(page, 10, searchQuery, language, 1, sortType);
            }
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    if (ResponseParser.parseStatus(response.body()).isSuccess()) {

                        List<Video> videoArrayList = ResponseParser.parseVideoList(response.body().getAsJsonObject());
                        if (videoArrayList.size() != 0) {
                            List<Video> insertItems = new ArrayList<>();
                            for (int i = 0; i < videoArrayList.size(); i++) {
                                insertItems.add(videoArrayList.get(i));
                            }
                            int curSize = adapter.getItemCount();
                            videoList.addAll(insertItems);
                            adapter.notifyItemRangeInserted(curSize, insertItems.size());

                            page = page + 1;
                            canLoadMore = true;
                        } else {
                            canLoadMore = false;
                        }


                        loadMoreLayout.setVisibility(View.GONE);
                    } else {

                        loadMoreLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    loadMoreLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Loads the page held in page and replaces the list with it; the callers other than onCreate
     * reset page to 1 first. The list and the status views are hidden and the spinner is shown
     * until the callback decides whether to reveal the list, the empty image or the error layout.
     */
    public void loadVideos(int sortType) {
        emptyImage.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(true);
        errorLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);

        ApiService service = ApiClient.getClient().create(ApiService.class);
        Call<JsonObject> call = null;
        // the argument before the sort type is 0 in landscape and 1 in portrait
        if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
            if (searchFrom.equalsIgnoreCase("Search")) {
                call = service.searchVideos(page, 10, searchQuery, language, 0, sortType);
            } else if (searchFrom.equalsIgnoreCase("Language")) {
                call = service.getVideosByLanguage(page, 10, searchQuery, 0, sortType);
            } else if (searchFrom.equalsIgnoreCase("Category")) {
                call = service.getVideosByCategory(page, 10, searchQuery, language, 0, sortType);
            }
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // The spinner is stopped first so that it ends whatever the outcome.
                    swipeRefresh.setRefreshing(false);

                    // A reply whose status is not success shows the error layout, as a network
                    // failure does, while a successful but empty page shows the empty image
                    // instead.
                    if (ResponseParser.parseStatus(response.body()).isSuccess()) {

                        List<Video> videoArrayList = ResponseParser.parseVideoList(response.body().getAsJsonObject());

                        if (videoArrayList.size() != 0) {


                            // The whole list is swapped for the new page and the adapter is
                            // redrawn in full, since any position may have changed.
                            videoList.clear();
                            for (int i = 0; i < videoArrayList.size(); i++) {
                                videoList.add(videoArrayList.get(i));
                            }

                            adapter.notifyDataSetChanged();
                            // Advancing here is what makes the following loadMore ask for page 2
                            // rather than page 1 again.
                            page = page + 1;
                            hasData = true;

                            emptyImage.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            errorLayout.setVisibility(View.GONE);


                        } else {

                            emptyImage.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.GONE);

                        }


                    } else {
                        loadMoreLayout.setVisibility(View.GONE);
                        emptyImage.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);


                    }

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // A network failure hides the list and shows the error layout, where the retry
                    // button restarts from page 1.
                    swipeRefresh.setRefreshing(false);
                    recyclerView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    emptyImage.setVisibility(View.GONE);
                }
            });
        } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
            if (searchFrom.equalsIgnoreCase("Search")) {
                call = service.searchVideos(page, 10, searchQuery, language, 1, sortType);
            } else if (searchFrom.equalsIgnoreCase("Language")) {
                call = service.getVideosByLanguage(page, 10, searchQuery, 1, sortType);
            } else if (searchFrom.equalsIgnoreCase("Category")) {
                call = service.getVideosByCategory(page, 10, searchQuery, language, 1, sortType);
            }
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    swipeRefresh.setRefreshing(false);

                    if (ResponseParser.parseStatus(response.body()).isSuccess()) {

                        List<Video> videoArrayList = ResponseParser.parseVideoList(response.body().getAsJsonObject());

                        if (videoArrayList.size() != 0) {


                            videoList.clear();
                            for (int i = 0; i < videoArrayList.size(); i++) {
                                videoList.add(videoArrayList.get(i));
                            }

                            adapter.notifyDataSetChanged();
                            page = page + 1;
                            hasData = true;

                            emptyImage.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            errorLayout.setVisibility(View.GONE);


                        } else {

                            emptyImage.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.GONE);

                        }


                    } else {
                        loadMoreLayout.setVisibility(View.GONE);
                        emptyImage.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);


                    }

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    swipeRefresh.setRefreshing(false);
                    recyclerView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    emptyImage.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Handles the return from the player started with request code 501. Other codes, results other
     * than OK and a null intent are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);


        if (requestCode == 501
                && resultCode == Activity.RESULT_OK) {
            if (intent != null) {

                if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {

                    // Landscape merges counters for one row only when backFragment was set by a
                    // landscape tap and the intent carries BACK_FRAGMENT. The position extra
                    // defaults to 0. Only views, downloads, shares and likes are copied from the
                    // returned MODEl object before that single row is redrawn.
                    if (!backFragment.isEmpty() && intent.hasExtra("BACK_FRAGMENT")) {

                        adapter.refreshLikes();
                        int pos = intent.getIntExtra("position", 0);
                        Video videoModel = (Video) intent.getSerializableExtra("MODEl");
                        videoList.get(pos).setViews(videoModel.getViews());
                        videoList.get(pos).setDownloads(videoModel.getDownloads());
                        videoList.get(pos).setShare(videoModel.getShare());
                        videoList.get(pos).setLikes(videoModel.getLikes());


                        adapter.notifyItemChanged(pos);
                    }
                } else if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {


                    // Portrait takes the whole list back from the ArrayVideo extra and reassigns
                    // the field, so later appends and taps use the returned list, and then hands
                    // that list to the adapter.
                    videoList = (List<Video>) intent.getSerializableExtra("ArrayVideo");
                    adapter.refreshLikes();
                    adapter.setVideos(videoList);
                }
            }
        }
    }


}
