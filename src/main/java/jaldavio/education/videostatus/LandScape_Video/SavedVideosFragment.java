/*
 * Lists the saved landscape video files and keeps the list current. The fragment owns the list
 * that the adapter displays, and load refills that list from VideoLoader's callback and then
 * notifies the adapter. A local broadcast receiver, registered only while the view exists, runs
 * the same load whenever that action is sent. Tapping a row starts Video_Player with the file's
 * path and title.
 */
package jaldavio.education.videostatus.LandScape_Video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jaldavio.education.videostatus.LandScape_Video.adapter.VideoListAdapter;
import jaldavio.education.videostatus.LandScape_Video.model.Video2;
import jaldavio.education.videostatus.LandScape_Video.utils.VideoFolderType;
import jaldavio.education.videostatus.R;

import java.util.ArrayList;

/**
 * The saved-videos tab: the landscape video files, newest first, listed again on each
 * "brodcast_refrash_saved_list"; a tap plays the file.
 */
public class SavedVideosFragment extends Fragment {

    /**
     * The adapter is given this same list object, so load must change it in place with clear and
     * addAll rather than assign a new list.
     */
    private final ArrayList<Video2> videos = new ArrayList<>();
    private VideoListAdapter adapter;

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            load();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_saved_videos, container, false);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Clicks index straight into videos, which works only because the adapter shows this same
        // list in the same order.
        adapter = new VideoListAdapter(VideoFolderType.LANDSCAPE, getResources().getDisplayMetrics().widthPixels, getActivity(),
                videos, -1, new VideoListAdapter.OnVideoClickListener() {
                    @Override
                    public void onVideoClick(int position, boolean bookmarkClick) {
                        Intent intent = new Intent(getActivity(), Video_Player.class);
                        intent.putExtra("Video", videos.get(position).getPath());
                        intent.putExtra("Title", videos.get(position).getTitle());
                        startActivity(intent);
                    }

                    @Override
                    public void onEmptyClick() {
                    }
                });
        list.setAdapter(adapter);
        // Registered in onCreateView and removed in onDestroyView, so refreshes arrive only while
        // the list view exists; the action string must match the sender's exactly.
        LocalBroadcastManager.getInstance(requireContext())
                .registerReceiver(refreshReceiver, new IntentFilter("brodcast_refrash_saved_list"));
        // First fill of the list; a broadcast that arrives later simply loads it again.
        load();
        return list;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView; without it, the receiver would keep this
        // fragment and its adapter reachable after the view is destroyed.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(refreshReceiver);
        super.onDestroyView();
    }

    private void load() {
        // The callback clears the list before adding, so a repeated load replaces the rows instead
        // of appending duplicates.
        VideoLoader.loadVideos(VideoFolderType.LANDSCAPE, getActivity(), loaded -> {
            videos.clear();
            videos.addAll(loaded);
            adapter.notifyDataSetChanged();
        });
    }
}
