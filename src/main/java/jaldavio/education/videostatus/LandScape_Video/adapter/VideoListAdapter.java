/*
 * Shows a video list where each Video2's viewType picks the row: 5 is a loading spinner, 4 and 16
 * are an empty row that reports taps through onEmptyClick, and any other value is a video row with
 * a title and thumbnail. The thumbnail width is chosen once in the constructor, and the height is
 * fixed from it when each holder is created. The list is the caller's own, and a video tap passes
 * its position and false for bookmarkClick to the listener.
 */
package jaldavio.education.videostatus.LandScape_Video.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import jaldavio.education.videostatus.LandScape_Video.model.Video2;
import jaldavio.education.videostatus.LandScape_Video.utils.VideoFolderType;
import jaldavio.education.videostatus.R;

import java.util.ArrayList;

/**
 * Video rows (view types 0 and 1) with 16:9 thumbnails sized from the screen width (half of it in
 * the PORTRAIT grid), filler rows (4), the spinner row (5) and the footer row (16).
 */
public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnVideoClickListener {
        void onVideoClick(int position, boolean bookmarkClick);

        void onEmptyClick();
    }

    /**
     * Width in pixels that thumbnails are sized against; the height is derived from it in
     * onCreateViewHolder.
     */
    private final int thumbWidth;
    private final Activity activity;
    private final ArrayList<Video2> videos;
    private final OnVideoClickListener listener;

    public VideoListAdapter(int videoType, int screenWidthPx, Activity activity, ArrayList<Video2> videos,
                            int identifier, OnVideoClickListener listener) {
        // PORTRAIT lists give each thumbnail half the screen; for example, 1080 px becomes 540 px
        // here and 303 px high, while any other type keeps 1080 px and gets 607 px high.
        this.thumbWidth = videoType == VideoFolderType.PORTRAIT ? screenWidthPx / 2 : screenWidthPx;
        this.activity = activity;
        this.videos = videos;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return videos.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 5) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_video_loading, parent, false)) {
            };
        }
        // Types 4 and 16 share one layout and both forward taps to onEmptyClick.
        if (viewType == 4 || viewType == 16) {
            View view = inflater.inflate(R.layout.item_video_empty, parent, false);
            view.setOnClickListener(v -> listener.onEmptyClick());
            return new RecyclerView.ViewHolder(view) {
            };
        }
        final VideoHolder holder = new VideoHolder(inflater.inflate(R.layout.item_video_list, parent, false));
        // Integer math keeps the 16:9 shape, and truncation loses under one pixel; this is set
        // once per holder because every video row has the same width.
        holder.thumb.getLayoutParams().height = thumbWidth * 9 / 16;
        holder.itemView.setOnClickListener(v -> listener.onVideoClick(holder.getAdapterPosition(), false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Spinner and empty rows have nothing to bind.
        if (holder instanceof VideoHolder) {
            Video2 video = videos.get(position);
            ((VideoHolder) holder).title.setText(video.getTitle());
            // A video without an image falls back to its path, so saved files, which carry a path,
            // load their thumbnail from there.
            Glide.with(activity).load(video.getImage() != null ? video.getImage() : video.getPath())
                    .into(((VideoHolder) holder).thumb);
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class VideoHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView title;

        VideoHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.imgThumb);
            title = view.findViewById(R.id.txtVideoTitle);
        }
    }
}
