/*
 * Fragment that shows a paged, vertically scrolling list of popular videos for one orientation,
 * landscape or portrait, taken from its arguments. After a short delay it builds its views and
 * listeners, then loadVideos either shows the list cached in preferences for that orientation or,
 * when the cache is empty, calls fetchVideos. fetchVideos requests the current page from the API,
 * caches it as JSON and passes it to setVideos. Scrolling to the end calls loadMore for the next
 * page, with page and hasMore tracking paging. Swipe-to-refresh, the retry button and an update
 * broadcast clear both caches and reload from page 1.
 */
package jaldavio.education.videostatus.FullScreen_Ji.uiApp.downloads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.peekandpop.shalskar.peekandpop.PeekAndPop;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import jaldavio.education.videostatus.R;
import jaldavio.education.videostatus.FullScreen_Ji.adapter.VideoAdapter2;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.AppUtils;
import jaldavio.education.videostatus.DefaultPrefs;
import jaldavio.education.videostatus.FullScreen_Ji.model.Video;
import jaldavio.education.videostatus.FullScreen_Ji.model.VideoListModel;
import jaldavio.education.videostatus.FullScreen_Ji.network.ApiClient;
import jaldavio.education.videostatus.FullScreen_Ji.network.ApiService;
import jaldavio.education.videostatus.FullScreen_Ji.network.ItemClickListener;
import jaldavio.education.videostatus.FullScreen_Ji.network.ResponseParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PopularFragment extends BaseFragment {

    /**
     * Next page to request. It starts at 1, rises after each non-empty list in setVideos or
     * loadMore, and goes back to 1 on refresh or broadcast; because a cached list also raises it,
     * the first loadMore after a cache hit asks for page 2.
     */
    private Integer page = 1;
    private Button retryButton;
    private Boolean initialized = false;
    private VideoAdapter2 adapter;
    /**
     * Gate for loadMore. The scroll listener clears it before requesting a page, so later scroll
     * events send no duplicate; it is set again when a page arrives or the request fails.
     */
    private boolean hasMore = true;
    private boolean loaded = false;
    private LinearLayoutManager layoutManager;
    private int visibleCount, totalCount, firstVisibleItem;
    private View rootView;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout errorLayout, loadingLayout;
    private PeekAndPop popup;
    public DefaultPrefs prefs;
    private RecyclerView recyclerView;
    private RelativeLayout loadMoreLayout, moveTopLayout;
    /**
     * fromTitle is set only when a landscape item is opened, and onActivityResult checks it before
     * applying the returned counts.
     */
    String orientation, fromTitle = "";
    public Handler handler;
    private Integer offset = 0;
    /**
     * Language sent with every request, read from the LANGUAGE_DEFAULT preference in initViews and
     * again on each update broadcast.
     */
    public String language = "0";
    private List<Video> videos = new ArrayList<>();
    /**
     * Created anew in onResume and unregistered in onPause, so broadcasts arrive only while the
     * fragment is resumed.
     */
    UpdateReceiver updateReceiver;

    /**
     * Orientation goes into the arguments bundle so it survives re-creation; initViews and the
     * update receiver read it back from there.
     */
    public static PopularFragment newInstance(String orientation) {
        PopularFragment fragment = new PopularFragment();
        Bundle args = new Bundle();
        args.putString("orientation", orientation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_pop_app, container, false);

        // View lookup, listeners and the first load all run inside this posted runnable, so the
        // view fields stay null until it runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initViews();
                initListeners();
                loadVideos();
            }
        }, 400);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables options-menu callbacks; onCreateOptionsMenu adds no items and
        // onOptionsItemSelected returns false, so the host handles every item.
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    private void initListeners() {
        // Pull-to-refresh and the error screen's retry button both go through refresh, which
        // clears the caches before loading.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean menuVisible) {
        super.setUserVisibleHint(menuVisible);
    }

    private void initViews() {
        prefs = new DefaultPrefs(activity);
        // Every later branch compares this value to landscape or portrait, ignoring case.
        orientation = getArguments().getString("orientation");
        language = prefs.getString("LANGUAGE_DEFAULT");
        initialized = true;

        loadMoreLayout = rootView.findViewById(R.id.mRelativeLayoutLoadMore);
        moveTopLayout = rootView.findViewById(R.id.mRelMoveTop);
        moveTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
            }
        });

        retryButton = rootView.findViewById(R.id.btn_try_again);
        swipeRefresh = rootView.findViewById(R.id.mSwipeRefreshPopularFragment);
        errorLayout = rootView.findViewById(R.id.lin_page_error);
        loadingLayout = rootView.findViewById(R.id.mlinLoadPopularFragment);
        recyclerView = rootView.findViewById(R.id.mRecyclerViewPopularFragment);

        layoutManager = AppUtils.createLinearLayoutManager(activity);

        popup = new PeekAndPop.Builder(activity)
                .parentViewGroupToDisallowTouchEvents(recyclerView)
                .peekLayout(R.layout.app_pop_view)
                .build();

        // Landscape opens the player tagged with a FROM extra and records that title in fromTitle;
        // portrait opens it without the tag. Both use request code 222, which onActivityResult
        // matches.
        adapter = new VideoAdapter2(videos, activity, popup, new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (orientation.equalsIgnoreCase("landscape")) {
                    Intent intent = ApiClient.createVideoIntent(getActivity(), videos, position);
                    fromTitle = getString(R.string.txt_popular);
                    intent.putExtra("FROM", fromTitle);
                    startActivityForResult(intent, 222);
                    activity.overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);

                } else if (orientation.equalsIgnoreCase("portrait")) {
                    startActivityForResult(ApiClient.createVideoIntent(getContext(), videos, position), 222);
                    activity.overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);
                }
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls check for paging. For example, with 10 items, the first
                // visible at index 6 and 4 children on screen, 4 + 6 >= 10 calls loadMore once,
                // since hasMore is cleared first.
                if (dy > 0) {
                    visibleCount = layoutManager.getChildCount();
                    totalCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    if (hasMore) {
                        if ((visibleCount + firstVisibleItem) >= totalCount) {
                            hasMore = false;
                            loadMore();
                        }
                    }
                }
                // The button appears with slide-up once the first fully visible row is past index
                // 3, and hides with slide-down only when row 0 is fully visible. Indexes 1 to 3
                // leave it unchanged, and the visibility checks stop the animation from restarting
                // on every scroll event.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() > 3) {
                    if (moveTopLayout.getVisibility() != View.VISIBLE) {
                        moveTopLayout.setVisibility(View.VISIBLE);
                        moveTopLayout.startAnimation(slideUpAnim);
                    }
                } else if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    if (moveTopLayout.getVisibility() == View.VISIBLE) {
                        moveTopLayout.startAnimation(slideDownAnim);
                        moveTopLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Shows the loading state, then fills the list from this orientation's preference cache if it
     * holds anything, else fetches from the API. An empty string marks a cleared cache, which is
     * what refresh and the broadcast write.
     */
    public void loadVideos() {
        recyclerView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(true);

        if (orientation.equalsIgnoreCase("landscape")) {
            String dataLand = prefs.getString("homePopularDataLandscape");
            if (dataLand.isEmpty()) {
                fetchVideos();

            } else if (!dataLand.isEmpty()) {
                List<Video> data = AppUtils.parseVideos(dataLand);
                setVideos(data);
            }

        } else if (orientation.equalsIgnoreCase("portrait")) {
            String dataPort = prefs.getString("homePopularDataPortrait");
            if (dataPort.isEmpty()) {
                fetchVideos();

            } else if (!dataPort.isEmpty()) {
                List<Video> data = AppUtils.parseVideos(dataPort);
                setVideos(data);
            }
        }
    }

    /**
     * Shows a cached list or a fetched first page and switches from the loading state to the list.
     */
    public void setVideos(List<Video> videos) {
        swipeRefresh.setRefreshing(false);
        // Clears the list before the empty check, so an empty result leaves the list empty; the
        // adapter is told at once, as the rows shown so far are gone.
        this.videos.clear();
        adapter.notifyDataSetChanged();
        if (videos.size() != 0) {
            Integer oldPos = 1;
            for (int i = 0; i < videos.size(); i++) {
                this.videos.add(videos.get(i));
            }
            adapter.notifyDataSetChanged();
            // On a first load with page at 1, a non-empty list leaves page at 2, which is the page
            // loadMore asks for next.
            page++;
            loaded = true;
        }
        recyclerView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Like loadVideos, but it always uses the network and skips the cache; the update receiver
     * calls it after clearing both caches.
     */
    public void reload() {
        recyclerView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(true);

        if (orientation.equalsIgnoreCase("landscape")) {
            fetchVideos();

        } else if (orientation.equalsIgnoreCase("portrait")) {
            fetchVideos();
        }
    }

    /**
     * Asks for the current page with a page size of 10; the third argument is 0 for landscape and
     * 1 for portrait.
     */
    public void fetchVideos() {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);

        Call<JsonObject> call = null;

        if (orientation.equalsIgnoreCase("landscape")) {
            call = apiService.getPopularVideos(page, 10,
                    0, language);

        } else if (orientation.equalsIgnoreCase("portrait")) {
            call = apiService.getPopularVideos(page, 10,
                    1, language);
        }

        // Retrofit's enqueue runs the request in the background and delivers both callbacks on the
        // main thread, so they can change views directly.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (ResponseParser.parseStatus(response.body()).isSuccess()) {
                    List<Video> list = ResponseParser.parseVideoList(response.body().getAsJsonObject());

                    VideoListModel model = new VideoListModel();
                    model.setVideos(list);
                    // The list is wrapped in VideoListModel before Gson turns it into the string
                    // that loadVideos later reads back through AppUtils.parseVideos.
                    String data = new Gson().toJson(model);

                    // The cache key follows this fragment's own orientation, the one the list was
                    // fetched for, even when the global setting has changed since.
                    if (orientation.
                            equalsIgnoreCase("landscape")) {
                        prefs.putString("homePopularDataLandscape", data);

                    } else if (orientation.
                            equalsIgnoreCase("portrait")) {
                        prefs.putString("homePopularDataPortrait", data);
                    }
                    setVideos(list);

                } else {
                    // An unsuccessful status shows the error layout, whose retry button calls
                    // refresh.
                    recyclerView.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                recyclerView.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
            }


        });
    }

    /**
     * Appends the next page below the current rows; only the scroll listener calls it, after
     * clearing hasMore.
     */
    public void loadMore() {
        loadMoreLayout.setVisibility(View.VISIBLE);
        ApiService apiService = ApiClient.getClient().create(ApiService.class);

        Call<JsonObject> call = null;

        if (orientation.equalsIgnoreCase("landscape")) {
            call = apiService.getPopularVideos(page, 10,
                    0, language);
        } else if (orientation.equalsIgnoreCase("portrait")) {
            call = apiService.getPopularVideos(page, 10,
                    1, language);
        }

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (ResponseParser.parseStatus(response.body()).isSuccess()) {
                    List<Video> newList = ResponseParser.parseVideoList(response.body().getAsJsonObject());

                    if (newList.size() != 0) {
                        Collection<Video> tempList = new ArrayList<>();
                        for (int i = 0; i < newList.size(); i++) {
                            tempList.add(newList.get(i));
                        }
                        // The insert notice covers only the new rows; for example, 10 rows plus 10
                        // new ones inserts positions 10 to 19.
                        int oldPos = adapter.getItemCount();
                        videos.addAll(tempList);
                        adapter.notifyItemRangeInserted(oldPos, tempList.size());
                        page++;
                        hasMore = true;
                    } else {
                        // An empty page marks the end, so hasMore stays false and further
                        // scrolling sends no requests.
                        hasMore = false;
                    }
                    // A failed or unsuccessful response sets hasMore again, so the next scroll
                    // retries the page.
                    loadMoreLayout.setVisibility(View.GONE);
                } else {
                    loadMoreLayout.setVisibility(View.GONE);
                    hasMore = true;
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                loadMoreLayout.setVisibility(View.GONE);
                hasMore = true;
            }
        });
    }

    /**
     * Acts only on request code 222 with RESULT_OK and data. In landscape, if this fragment opened
     * the item under the popular title and BACK_FRAGMENT is present, it copies views, downloads,
     * shares and likes from the MODEl extra into the row at position. In portrait, it replaces the
     * list with the ArrayVideo extra and gives that list to the adapter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 222) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (orientation.equalsIgnoreCase("landscape")) {
                        if (fromTitle.equalsIgnoreCase(activity.getString(R.string.txt_popular))) {
                            if (data.hasExtra("BACK_FRAGMENT")) {
                                adapter.refreshLikes();
                                int pos = data.getIntExtra("position", 0);
                                Video video = (Video) data.getSerializableExtra("MODEl");
                                videos.get(pos).setViews(video.getViews());
                                videos.get(pos).setDownloads(video.getDownloads());
                                videos.get(pos).setShare(video.getShare());
                                videos.get(pos).setLikes(video.getLikes());
                                adapter.notifyItemChanged(pos);
                            }
                        }
                    } else if (orientation.equalsIgnoreCase("portrait")) {
                        videos = (List<Video>) data.getSerializableExtra("ArrayVideo");
                        adapter.refreshLikes();
                        adapter.setVideos(videos);
                    }
                }
            }
        }
    }

    /**
     * Resets paging and empties both orientation caches before calling loadVideos, so the load
     * always takes the network path.
     */
    private void refresh() {
        page = 1;
        hasMore = true;
        offset = 0;
        prefs.putString("homePopularDataLandscape", "");
        prefs.putString("homePopularDataPortrait", "");
        loadVideos();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each resume registers a new receiver and each pause removes it, so registrations and
        // removals stay paired.
        getActivity().unregisterReceiver(updateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateReceiver = new UpdateReceiver();
        getActivity().registerReceiver(updateReceiver, new IntentFilter("UpDateBroadCast"));
    }

    /**
     * Responds to the UpDateBroadCast action only when the intent also carries an extra with that
     * name. It re-reads orientation and language, resets paging, clears both caches and reloads
     * from the network.
     */
    public class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent intent) {
            handler = new Handler();
            // A zero delay still posts the work to the main looper, so it runs after onReceive has
            // returned.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (intent.hasExtra("UpDateBroadCast")) {
                        orientation = getArguments().getString("orientation");
                        language = prefs.getString("LANGUAGE_DEFAULT");
                        page = 1;
                        hasMore = true;
                        offset = 0;
                        prefs.putString("homePopularDataLandscape", "");
                        prefs.putString("homePopularDataPortrait", "");
                        reload();
                    }
                }
            }, 0);
        }
    }
}
