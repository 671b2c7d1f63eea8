/*
 * Shows a staggered grid whose first row is a category strip, followed by pages of videos for this
 * fragment's orientation and the saved language. Categories and the first page come from
 * DefaultPrefs cache strings when present; otherwise they are fetched via Retrofit, and successful
 * fetches are written back to that cache. Swipe, retry and an UpDateBroadCast broadcast each blank
 * the caches, reset paging and load again. Scrolling near the end calls loadMoreVideos, with
 * canLoadMore letting only one page request run at a time. Player results under request code 111
 * either update one item's counters or replace the list.
 */
package jaldavio.education.videostatus.FullScreen_Ji.uiApp.downloads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.peekandpop.shalskar.peekandpop.PeekAndPop;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import jaldavio.education.videostatus.R;
import jaldavio.education.videostatus.FullScreen_Ji.adapter.VideoAdapter2;
import jaldavio.education.videostatus.FullScreen_Ji.network.ApiClient;
import jaldavio.education.videostatus.FullScreen_Ji.network.ApiService;
import jaldavio.education.videostatus.FullScreen_Ji.network.ItemClickListener;
import jaldavio.education.videostatus.FullScreen_Ji.network.ResponseParser;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.AppUtils;
import jaldavio.education.videostatus.DefaultPrefs;
import jaldavio.education.videostatus.FullScreen_Ji.model.Category;
import jaldavio.education.videostatus.FullScreen_Ji.model.CategoryHomeListModel;
import jaldavio.education.videostatus.FullScreen_Ji.model.Video;
import jaldavio.education.videostatus.FullScreen_Ji.model.VideoListModel;
import jaldavio.education.videostatus.FullScreen_Ji.uiApp.PortraitsVideoAct;

import java.util.ArrayList;
import java.util.List;

public class TrendingFragment extends BaseFragment  {

    /**
     * Static handle assigned in onCreateView, so it points at the most recently created view of
     * this fragment.
     */
    public static TrendingFragment instance;
    public DefaultPrefs prefs;
    private View rootView;
    private int totalItemCount;
    private int firstVisibleItem;
    private int visibleItemCount;
    private StaggeredGridLayoutManager layoutManager;
    private RelativeLayout loadMoreLayout;
    private LinearLayout errorLayout;
    private Button retryButton;
    private RecyclerView recyclerView;
    private VideoAdapter2 adapter;
    private SwipeRefreshLayout swipeRefresh;
    private PeekAndPop popup;
    private RelativeLayout moveTopLayout;
    /**
     * Next page number to request. It starts at 1, rises after each non-empty load, and goes back
     * to 1 on reload or broadcast.
     */
    private Integer page = 1;
    String fromScreen = "";
    private Integer offset = 0;
    /**
     * Sent with every video request and refreshed from the LANGUAGE_DEFAULT preference in
     * initViews and on broadcast.
     */
    public String language = "0";
    private boolean hasLoaded = false;

    private Boolean isEnabled = true;
    String orientation;
    /**
     * Cleared before a page request starts and set again when that request fails or returns items.
     * It stays false after an empty page.
     */
    private boolean canLoadMore = true;
    public List<Video> videos = new ArrayList<>();

    public static TrendingFragment newInstance(String orientation) {
        TrendingFragment fragment = new TrendingFragment();
        Bundle b = new Bundle();
        b.putString("orientation", orientation);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle onSavedInstancesState) {
        rootView = inflater.inflate(R.layout.frag_trending_app, container, false);
        instance = this;
        // initViews must run first because it sets prefs, orientation, language and every view
        // that loadCategories and loadLatestVideos touch.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initViews();
                loadCategories();
                loadLatestVideos();
                setListeners();
            }
        }, 400L);

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);

    }

    /**
     * Returning false leaves every menu item unhandled by this fragment.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        return false;
    }

    /**
     * The list is emptied and the adapter notified before paging resets. The three cache strings
     * are set to empty, so loadCategories and loadLatestVideos both see an empty cache and go to
     * the network.
     */
    private void reload() {
        videos.clear();
        adapter.notifyDataSetChanged();
        this.offset = 0;
        this.page = 1;
        canLoadMore = true;
        prefs.putString("homeCategory", "");
        prefs.putString("homeLatestDataLandscape", "");
        prefs.putString("homeLatestDataPortrait", "");
        loadCategories();
        loadLatestVideos();
    }

    private void setListeners() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
    }


    private void initViews() {

        prefs = new DefaultPrefs(activity);

        // The orientation is read here and not in onCreateView, so click handling and loading only
        // work after the delayed initViews has run.
        orientation = getArguments().getString("orientation");
        this.language = this.prefs.getString("LANGUAGE_DEFAULT");
        loadMoreLayout = (RelativeLayout) this.rootView.findViewById(R.id.mRelativeLayoutLoadMore);
        retryButton = (Button) this.rootView.findViewById(R.id.btn_try_again);
        swipeRefresh = (SwipeRefreshLayout) this.rootView.findViewById(R.id.swipe_refresh);
        errorLayout = (LinearLayout) this.rootView.findViewById(R.id.lin_page_error);
        recyclerView = (RecyclerView) this.rootView.findViewById(R.id.recycler_fragment);

        layoutManager = AppUtils.createStaggeredLayoutManager(activity);
        moveTopLayout = (RelativeLayout) this.rootView.findViewById(R.id.mRelMoveTop);
        moveTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
            }
        });



        this.popup = new PeekAndPop.Builder(activity).parentViewGroupToDisallowTouchEvents(this.recyclerView).peekLayout(R.layout.app_pop_view).build();

        // A landscape tap records the trending label in fromScreen and sends it as FROM, which
        // onActivityResult later checks. A portrait tap sends neither.
        adapter = new VideoAdapter2(videos, activity, popup, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int playPosition) {
                Intent intent = null;
                if (orientation.equalsIgnoreCase("landscape")) {
                    intent = ApiClient.createVideoIntent(getActivity(), videos, playPosition);
                    fromScreen = getString(R.string.txt_trending_status);
                    intent.putExtra("FROM", fromScreen);
                    startActivityForResult(intent,111);
                    activity.overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);
                }else if (orientation.equalsIgnoreCase("portrait")) {
                    intent = ApiClient.createVideoIntent(getContext(), videos, playPosition);
                    startActivityForResult(intent,111);
                    activity.overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);

                }
            }
        });

        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutManager(this.layoutManager);

        // Loads the next page near the end of the list and toggles the scroll-to-top button
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Paging is checked only on downward scrolls and uses the first span's first
                // visible position. For example, 6 children with the first visible at 14 and 20
                // items gives 6 + 14 >= 20, so the next page loads.
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPositions(null)[0];
                    if (canLoadMore && visibleItemCount + firstVisibleItem >= totalItemCount) {
                        canLoadMore = false;
                        loadMoreVideos();
                    }
                }
                // The scroll-to-top button appears once the first visible position passes 3 and
                // hides only back at 0. Positions 1 to 3 leave it as it is, so it does not flicker
                // near the top.
                if (layoutManager.findFirstVisibleItemPositions(null)[0] > 3) {
                    if (moveTopLayout.getVisibility() != View.VISIBLE) {
                        moveTopLayout.setVisibility(View.VISIBLE);
                        moveTopLayout.startAnimation(slideUpAnim);
                    }
                } else if (layoutManager.findFirstVisibleItemPositions(null)[0] == 0 && moveTopLayout.getVisibility() == View.VISIBLE) {
                    moveTopLayout.startAnimation(slideDownAnim);
                    moveTopLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The grid and error layout are hidden while the spinner runs. A non-empty homeCategory string
     * is parsed with AppUtils.parseCategories instead of calling the server.
     */
    public void loadCategories() {
        this.recyclerView.setVisibility(View.GONE);
        this.errorLayout.setVisibility(View.GONE);
        this.swipeRefresh.setRefreshing(true);
        String data = this.prefs.getString("homeCategory");
        if (data.isEmpty()) {
            fetchCategories();
        } else if (!data.isEmpty()) {
            showCategories(AppUtils.parseCategories(data));
        }
    }

    /**
     * Unlike loadCategories, this always goes to the network and ignores the cache.
     */
    public void refreshCategories() {
        this.recyclerView.setVisibility(View.GONE);
        this.errorLayout.setVisibility(View.GONE);
        this.swipeRefresh.setRefreshing(true);
        fetchCategories();
    }


    /**
     * Categories are copied into a new list and handed to the adapter for the category row.
     * Visibility of the grid is left to the video loading path.
     */
    public void showCategories(List<Category> arrayCategory) {
        ArrayList<Category> categories = new ArrayList();
        this.swipeRefresh.setRefreshing(false);
        for (int i = 0; i < arrayCategory.size(); i++) {
            categories.add(arrayCategory.get(i));
        }
        this.adapter.setCategories(categories);
    }

    public void fetchCategories() {
        ApiClient.getClient().create(ApiService.class).getCategories().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // On a success status the category list is wrapped in a CategoryHomeListModel and
                // stored as Gson JSON under homeCategory. That is the string loadCategories parses
                // on the next start.
                if (ResponseParser.parseStatus(response.body()).isSuccess()) {
                    JsonObject responsePayload = response.body();
                    // A zero value from size() leaves the cache and the categories unchanged and only
                    // stops the spinner.
                    if (responsePayload.size() != 0) {
                        List<Category> arrayCategory = ResponseParser.parseCategoryList(responsePayload.getAsJsonObject());

                        CategoryHomeListModel model = new CategoryHomeListModel();
                        model.setCategoryList(arrayCategory);
                        prefs.putString("homeCategory", new Gson().toJson(model));
                        showCategories(arrayCategory);
                        swipeRefresh.setRefreshing(false);
                    } else {
                        swipeRefresh.setRefreshing(false);
                    }
                    return;
                }
                // A non-success status hides the grid and shows the error layout with its retry
                // button.
                swipeRefresh.setRefreshing(false);
                recyclerView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                recyclerView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
            }
        });
    }


    /**
     * The cache key follows the orientation. An empty cached string means no data and calls
     * fetchVideos; otherwise the stored JSON is parsed and shown without a request.
     */
    public void loadLatestVideos() {
        swipeRefresh.setRefreshing(true);
        String data = "";
        if (this.orientation.equalsIgnoreCase("landscape")) {
            data = this.prefs.getString("homeLatestDataLandscape");
            if (data.isEmpty()) {
                fetchVideos();
            } else if (!data.isEmpty()) {
                showVideos(AppUtils.parseVideos(data));
            }
        } else if (this.orientation.equalsIgnoreCase("portrait")) {
            data = this.prefs.getString("homeLatestDataPortrait");
            if (data.isEmpty()) {
                fetchVideos();
            } else if (!data.isEmpty()) {
                showVideos(AppUtils.parseVideos(data));
            }
        }
    }

    /**
     * Both orientations call fetchVideos directly, skipping the cached lists.
     */
    public void refreshVideos() {
        swipeRefresh.setRefreshing(true);
        if (this.orientation.equalsIgnoreCase("landscape")) {
            fetchVideos();
        } else if (this.orientation.equalsIgnoreCase("portrait")) {
            fetchVideos();
        }
    }

    /**
     * The list is rebuilt from scratch, and page then goes up by one. For example, a first fetch
     * of page 1 shows a placeholder row plus 10 videos, and the next load asks for page 2. An
     * empty result shows the error layout instead.
     */
    public void showVideos(List<Video> loadedVideos) {
        swipeRefresh.setRefreshing(false);
        this.videos.clear();
        if (loadedVideos.size() != 0) {
            // Row 0 is the category strip (row kind 1), filled by showCategories.
            Video categoryRow = new Video();
            categoryRow.setViewType(1);
            this.videos.add(categoryRow);
            this.offset = 0;
            for (int i = 0; i < loadedVideos.size(); i++) {
                this.videos.add(loadedVideos.get(i));
            }

            onVideosLoaded(videos);

            adapter.notifyDataSetChanged();

            page = page + 1;
            hasLoaded = true;
            recyclerView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hook with no body here. It receives the whole list from showVideos but only the new page
     * from loadMoreVideos.
     */
    public void onVideosLoaded(List<Video> videos){

    }

    /**
     * Requests page number page with 10 items. The third argument is 0 for landscape and 1 for
     * portrait, and the current language is sent too.
     */
    public void fetchVideos() {
        Call<JsonObject> callVideos = null;
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        if (this.orientation.equalsIgnoreCase("landscape")) {
            callVideos = apiService.getVideos(page, 10, 0, language);
        } else if (this.orientation.equalsIgnoreCase("portrait")) {
            callVideos = apiService.getVideos(page, 10, 1, language);
        }
        callVideos.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (ResponseParser.parseStatus(response.body()).isSuccess()) {
                    JsonObject responsePayload = response.body();
                    List<Video> arrayVideo = ResponseParser.parseVideoList(responsePayload.getAsJsonObject());
                    // An empty list skips caching and showVideos, yet still makes the grid visible
                    // and hides the error layout.
                    if (arrayVideo.size() != 0) {
                        VideoListModel model = new VideoListModel();
                        model.setVideos(arrayVideo);
                        String data = new Gson().toJson(model);
                        // The cache key follows this fragment's orientation, the one the list
                        // was fetched for, even when the global orientation has changed since.
                        if (orientation.equalsIgnoreCase("landscape")) {
                            prefs.putString("homeLatestDataLandscape", data);
                        } else if (orientation.equalsIgnoreCase("portrait")) {
                            prefs.putString("homeLatestDataPortrait", data);
                        }
                        showVideos(arrayVideo);
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    return;
                }
                swipeRefresh.setRefreshing(false);
                recyclerView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                recyclerView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only request 111 with RESULT_OK and a non-null intent; everything else passes
        // through to super only.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {

            if (data != null) {
                if (orientation.equalsIgnoreCase("landscape")) {
                    // In landscape the update applies only after a trending tap set fromScreen and
                    // the intent carries BACK_FRAGMENT. The position extra defaults to 0, and
                    // views, downloads, shares and likes are copied from the MODEl object onto
                    // that item before only that row is redrawn.
                    if(fromScreen.equalsIgnoreCase(activity.getString(R.string.txt_trending_status))){
                        if(data.hasExtra("BACK_FRAGMENT")){
                            adapter.refreshLikes();
                            int position = data.getIntExtra("position", 0);
                            Video model = (Video) data.getSerializableExtra("MODEl");
                            videos.get(position).setViews(model.getViews());
                            videos.get(position).setDownloads(model.getDownloads());
                            videos.get(position).setShare(model.getShare());
                            videos.get(position).setLikes(model.getLikes());
                            adapter.notifyItemChanged(position);
                        }
                    }

                } else if (orientation.equalsIgnoreCase("portrait")) {
                    // In portrait the field is replaced by the ArrayVideo list from the player and
                    // passed to the adapter. Later page appends then go into that returned list.
                    videos = (List<Video>) data.getSerializableExtra("ArrayVideo");
                    adapter.refreshLikes();
                    adapter.setVideos(videos);
                }
            }
        }
    }



    /**
     * Shows the footer loader and requests the current page with the same arguments as
     * fetchVideos. The call is appended to the list instead of replacing it.
     */
    public void loadMoreVideos() {
        this.loadMoreLayout.setVisibility(View.VISIBLE);
        Call<JsonObject> callVideos = null;
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        if (this.orientation.equalsIgnoreCase("landscape")) {
            callVideos = apiService.getVideos(this.page, 10, 0, this.language);
        } else if (this.orientation.equalsIgnoreCase("portrait")) {
            callVideos = apiService.getVideos(this.page, 10, 1, this.language);
        }
        callVideos.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (ResponseParser.parseStatus(response.body()).isSuccess()) {
                    List<Video> loadedVideos = ResponseParser.parseVideoList(response.body().getAsJsonObject());
                    ArrayList<Video> newVideos = new ArrayList();
                    if (loadedVideos.size() != 0) {
                        // Appends the new page, then notifies only the inserted range;
                        // previousSize must be read before addAll for the range to be correct. For
                        // example, 10 existing plus 10 new gives range (10, 10).
                        offset = 0;
                        for (int i = 0; i < loadedVideos.size(); i++) {
                            newVideos.add(loadedVideos.get(i));
                        }
                        int previousSize = videos.size();
                        videos.addAll(newVideos);
                        onVideosLoaded(newVideos);

                        adapter.notifyItemRangeInserted(previousSize, newVideos.size());

                        Log.d("scroll _mPage-> ", "" + String.valueOf(page));

                        page = page + 1;
                        canLoadMore = true;
                        // The second argument is the new total size, not a count. For example, 11
                        // items plus 10 new sends (11, 21), while the adapter was told (11, 10).
                        if (PortraitsVideoAct.instance != null) {
                            PortraitsVideoAct.instance.notifyVideosAdded(previousSize, videos.size());
                        }
                    } else {
                        // An empty page ends paging until reload sets the flag again. A failed or
                        // unsuccessful call sets it again, so the next scroll retries the page.
                        canLoadMore = false;
                    }
                    loadMoreLayout.setVisibility(View.GONE);
                    return;
                }
                loadMoreLayout.setVisibility(View.GONE);
                canLoadMore = true;
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                loadMoreLayout.setVisibility(View.GONE);
                canLoadMore = true;
            }
        });
    }

    public Handler handler;

    /**
     * Pairs with onResume: each resume registers a fresh receiver, and each pause unregisters it.
     */
    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(this.receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.receiver = new UpdateReceiver();
        getActivity().registerReceiver(this.receiver, new IntentFilter("UpDateBroadCast"));
    }

    UpdateReceiver receiver;

    // Reloads the lists when the language or orientation settings change
    public class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The work is posted with zero delay. It runs only when the broadcast carries the
            // UpDateBroadCast extra, rereads the orientation argument and language preference, and
            // resets state as reload does. It then calls the refresh methods, which fetch without
            // checking the cache.
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (intent.hasExtra("UpDateBroadCast")) {
                        orientation = getArguments().getString("orientation");
                        language = prefs.getString("LANGUAGE_DEFAULT");

                        videos.clear();
                        adapter.notifyDataSetChanged();
                        offset = 0;
                        page = 1;
                        canLoadMore = true;
                        prefs.putString("homeCategory", "");
                        prefs.putString("homeLatestDataLandscape", "");
                        prefs.putString("homeLatestDataPortrait", "");
                        refreshCategories();
                        refreshVideos();
                    }
                }
            }, 0);

        }

    }

}
