/*
 * Shows the downloaded videos in a grid, keeping only the entries whose local file still exists.
 * After a short delay the views are wired up and the list is filled from DownloadedVideosStore.
 * The pruned list is written back to the store, so entries whose files are gone are dropped for
 * good. The fragment's videos list is shared with the adapter and with the player intent, so each
 * change to it is followed by a notify call, and an empty view replaces the grid whenever the list
 * is empty. Tapping an item opens the player for a result, and on return the list is reloaded and
 * the opened video's row is updated.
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

import jaldavio.education.videostatus.FullScreen_Ji.adapter.VideoAdapter2;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.AppUtils;
import jaldavio.education.videostatus.FullScreen_Ji.network.ApiClient;
import jaldavio.education.videostatus.FullScreen_Ji.network.ItemClickListener;
import jaldavio.education.videostatus.FullScreen_Ji.network.ItemRemovedListener;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.DownloadedVideosStore;
import jaldavio.education.videostatus.FullScreen_Ji.model.Video;
import jaldavio.education.videostatus.DefaultPrefs;
import jaldavio.education.videostatus.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadsFragment extends BaseFragment {
    String orientation;
    private View rootView;
    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private VideoAdapter2 adapter;
    private Integer page = 0;
    /**
     * This list is cleared and refilled in place, never reassigned, because this same instance is
     * passed to the adapter in initViews.
     */
    private List<Video> videos = new ArrayList<>();
    private RelativeLayout emptyView;
    private RelativeLayout downloadsContainer;
    private PeekAndPop popup;
    private DefaultPrefs prefs;

    public DownloadsFragment() {
        // Required empty public constructor
    }

    /**
     * onCreateView reads the orientation back through getArguments, so the fragment must be built
     * here; a bare constructor leaves the arguments null, and onCreateView then throws.
     */
    public static DownloadsFragment newInstance(String orientation) {
        DownloadsFragment fragment = new DownloadsFragment();
        Bundle args = new Bundle();
        args.putString("orientation", orientation);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_downloads_save, container, false);
        prefs = new DefaultPrefs(activity);

        orientation = getArguments().getString("orientation");

        // The Handler posts to the main thread, and the views are set up 400 ms after onCreateView
        // returns. Until then recyclerView, adapter and swipeRefreshLayout are null, so nothing
        // may call loadVideos earlier.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initViews();
                setupRefresh();
                reload();
            }
        }, 400);

        return rootView;
    }

    public void initViews() {
        downloadsContainer = (RelativeLayout) rootView.findViewById(R.id.activityDownloads);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.mRecycleViewDownload);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id._mSwipeAndRefresh);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.mEmptyDownload);

        layoutManager = AppUtils.createGridLayoutManager(activity);


        recyclerView = (RecyclerView) rootView.findViewById(R.id.mRecycleViewDownload);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id._mSwipeAndRefresh);


        // The recycler is given as the parent whose touch events are held back while a peek of
        // app_pop_view is showing.
        popup = new PeekAndPop.Builder(activity).parentViewGroupToDisallowTouchEvents(recyclerView).
                peekLayout(R.layout.app_pop_view).build();
        adapter = new VideoAdapter2(videos, activity, popup,
                false, true, new ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {

                // An orientation other than landscape or portrait makes a tap do nothing.
                if (orientation.equalsIgnoreCase("landscape")) {

                    Intent intent = ApiClient.createVideoIntent(getActivity(), videos, position);
                    intent.putExtra("FromDownload", "Yes");
                    // Request code 555 is the one onActivityResult matches, and the FromDownload
                    // extra tells the player it was opened from this list.
                    startActivityForResult(intent, 555);
                    activity.overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);


                } else if (orientation.equalsIgnoreCase("portrait")) {

                    Intent intent = ApiClient.createVideoIntent(getContext(), videos, position);
                    intent.putExtra("FromDownload", "Yes");
                    startActivityForResult(intent, 555);
                    activity.overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);

                }


            }
        }, new ItemRemovedListener() {

            @Override
            public void onItemRemoved(int position) {
                // The shared list is shortened first so that the adapter's count agrees with
                // notifyItemRemoved. The empty view appears only once the last item is gone.
                videos.remove(position);
                adapter.notifyItemRemoved(position);

                if (videos.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setupRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
    }

    private void reload() {
        page = 0;
        loadVideos();
    }

    public void loadVideos() {

        swipeRefreshLayout.setRefreshing(true);

        // The store is read fresh on every load, and a null result is treated as an empty list.
        DownloadedVideosStore store = new DownloadedVideosStore(activity);
        List<Video> allVideos = store.getVideos();

        if (allVideos == null) {
            allVideos = new ArrayList<>();
        }

        videos.clear();

        // Keep only the downloads whose file is still on disk
        for (int i = 0; i < allVideos.size(); i++) {
            // getLocal is used as a file path, and a null path makes the File constructor throw a
            // NullPointerException.
            File sdcard = new File(allVideos.get(i).getLocal());
            if (sdcard.exists()) {
                Video uu = new Video();
                videos.add(allVideos.get(i));
            }
        }


        // The filtered list is copied into a new ArrayList and saved back. For example, if the
        // store holds 5 videos and 2 of their files were deleted, 3 are shown and saved, and the
        // next read returns only those 3.
        ArrayList<Video> newLists = new ArrayList<>();
        for (int i = 0; i < videos.size(); i++) {

            newLists.add(videos.get(i));
        }
        store.saveVideos(newLists);

        // The adapter is notified only when something is shown, because an empty list hides the
        // grid anyway.
        if (videos.size() != 0) {
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        swipeRefreshLayout.setRefreshing(false);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 555) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {

                    // A missing extra defaults to position 0.
                    int position = data.getIntExtra("position", 0);
                    // The id is taken before the reload because positions can shift. For example,
                    // if the video at position 2 has id 40 and the file at position 0 was deleted,
                    // id 40 is now at position 1. -1 marks a position that was out of range.
                    int openedId = position < videos.size() ? videos.get(position).getId() : -1;

                    // The list is rebuilt from the store first, so the view count is added to the
                    // fresh object and is not saved back to the store. Files deleted meanwhile
                    // drop out of it, so the opened video is found again by its id.
                    loadVideos();
                    for (position = 0; position < videos.size() && videos.get(position).getId() != openedId; position++) {
                    }
                    // Nothing is updated when the opened video is no longer in the list.
                    if (position == videos.size()) {
                        return;
                    }

                    videos.get(position).setViews(videos.get(position).getViews() + 1);
                    adapter.notifyItemChanged(position);


                }
            }
        }
    }
}
