/*
 * Shows the videos held by FavoritesStore in a grid, newest first, and swaps to an empty-state
 * layout when there are none. onCreateView inflates the layout and reads the orientation argument.
 * After a 400 ms delay it runs initViews, setListeners and reload in that order, because loading
 * needs the swipe view and adapter that initViews creates. Tapping an item opens the player with
 * request code 444, and an OK result with data rereads the store. The adapter's removal callback
 * deletes the entry from favourites and shows the empty layout once none are left.
 */
package jaldavio.education.videostatus.FullScreen_Ji.uiApp.downloads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peekandpop.shalskar.peekandpop.PeekAndPop;

import jaldavio.education.videostatus.R;
import jaldavio.education.videostatus.FullScreen_Ji.adapter.VideoAdapter2;
import jaldavio.education.videostatus.FullScreen_Ji.network.ApiClient;
import jaldavio.education.videostatus.FullScreen_Ji.network.ItemClickListener;
import jaldavio.education.videostatus.FullScreen_Ji.network.ItemRemovedListener;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.AppUtils;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.FavoritesStore;
import jaldavio.education.videostatus.DefaultPrefs;
import jaldavio.education.videostatus.FullScreen_Ji.model.Video;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavouriteFragment extends BaseFragment {


    private View rootView;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private VideoAdapter2 adapter;
    private GridLayoutManager layoutManager;
    private PeekAndPop popup;
    private RelativeLayout emptyLayout;
    private Integer pageNumber = 0;
    private List<Video> favourites = new ArrayList<>();
    String orientation;
    private DefaultPrefs prefs;

    /**
     * The orientation stored here is read back in onCreateView and picks the click branch. A value
     * other than landscape or portrait (case ignored) makes a tap do nothing.
     */
    public static FavouriteFragment newInstance(String orientation) {
        FavouriteFragment fragment = new FavouriteFragment();
        Bundle b = new Bundle();
        b.putString("orientation", orientation);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle onSavedInstancesState) {
        rootView = inflater.inflate(R.layout.frag_like, container, false);
        orientation = getArguments().getString("orientation");

        // Until this runnable runs, swipeRefresh, adapter and the other view fields are still
        // null. Anything that touches them must wait for it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initViews();
                setListeners();
                reload();
            }
        }, 400);
        return rootView;
    }


    public void initViews() {

        prefs = new DefaultPrefs(activity);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.mRecycleView);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.mSwipeRefreshFavorite);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.mRelEmptyFavorite);

        layoutManager = AppUtils.createGridLayoutManager(activity);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.mRecycleView);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.mSwipeRefreshFavorite);

        // The peek popup uses the app_pop_view layout and is told to stop the RecyclerView from
        // taking touch events while a peek is shown.
        popup = new PeekAndPop.Builder(activity).parentViewGroupToDisallowTouchEvents(recyclerView).peekLayout(R.layout.app_pop_view).build();

        // The adapter is built over the favourites list, so loadFavourites and the removal
        // callback must change that list and then notify the adapter.
        adapter = new VideoAdapter2(favourites, activity, popup, true, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int playPosition) {
                Intent intent = null;
                if (orientation.equalsIgnoreCase("landscape")) {
                    intent = ApiClient.createVideoIntent(getActivity(), favourites, playPosition);
                    // Landscape uses getActivity() and portrait uses getContext() to build the intent; both add the
                    // same extras and request code 444.
                    intent.putExtra("FromFav", "Yes");
                    intent.putExtra("Video", favourites.get(playPosition));
                    startActivityForResult(intent,444);
                    activity.overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);
                } else if (orientation.equalsIgnoreCase("portrait")) {
                    intent = ApiClient.createVideoIntent(getContext(), favourites, playPosition);
                    intent.putExtra("FromFav", "Yes");
                    intent.putExtra("Video", favourites.get(playPosition));
                    startActivityForResult(intent,444);
                    activity.overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);

                }
            }
        }, new ItemRemovedListener() {
            @Override
            public void onItemRemoved(int position) {
                // The entry is removed from the list before notifyItemRemoved so the adapter's
                // count already reflects the change. Removing the only entry leaves size 0 and
                // flips to the empty layout.
                favourites.remove(position);
                adapter.notifyItemRemoved(position);
                if (favourites.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setListeners() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
    }

    private void reload() {
        pageNumber = 0;
        loadFavourites();
    }

    // Shows the stored favourites, newest first
    private void loadFavourites() {
        swipeRefresh.setRefreshing(true);
        // A null result from the store is treated like an empty one.
        List<Video> favouritesNew = new FavoritesStore(activity).getVideos();
        if (favouritesNew == null)
            favouritesNew = new ArrayList<>();
        // With an empty store the favourites list is not cleared. Only the visibility switch hides
        // whatever entries it still holds.
        if (favouritesNew.size() != 0) {
            favourites.clear();
            for (int i = 0; i < favouritesNew.size(); i++) {
                favourites.add(favouritesNew.get(i));
            }
            // The store's order is reversed for display. For example, a store of A, B, C shows as
            // C, B, A.
            Collections.reverse(favourites);
            adapter.notifyDataSetChanged();
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        swipeRefresh.setRefreshing(false);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 444 with RESULT_OK and a non-null intent triggers the reload, and the
        // intent's extras are not read.
        if (requestCode == 444 && resultCode == Activity.RESULT_OK) {

            if (data != null) {
                loadFavourites();
            }
        }
    }
}
