/*
 * Lists search suggestions as one TextView per video title and hands a tapped video to the
 * listener. filter narrows the shared suggestions list in place, case-insensitively, and redraws,
 * so removed entries are gone from the caller's list too.
 */
package jaldavio.education.videostatus.LandScape_Video.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jaldavio.education.videostatus.LandScape_Video.model.Video2;
import jaldavio.education.videostatus.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * The search suggestions: video titles; picking one hands the video to the listener.
 */
public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.Holder> {

    public interface OnSuggestionClickListener {
        void onSuggestionClick(Video2 video);
    }

    private final Activity activity;
    private final ArrayList<Video2> suggestions;
    private final OnSuggestionClickListener listener;

    public SuggestionAdapter(Activity activity, ArrayList<Video2> suggestions, OnSuggestionClickListener listener) {
        this.activity = activity;
        this.suggestions = suggestions;
        this.listener = listener;
    }

    /** Drops the shown suggestions whose title does not contain query, until the cache answers. */
    public void filter(String query) {
        // Both sides are lower-cased with Locale.ROOT so the match does not depend on the device
        // language; for example, the query "Love" keeps "Lovely Song".
        String q = query.toLowerCase(Locale.ROOT);
        for (Iterator<Video2> it = suggestions.iterator(); it.hasNext(); ) {
            String title = it.next().getTitle();
            // A null title can never match and is dropped; removal goes through the iterator so
            // the loop does not throw ConcurrentModificationException.
            if (title == null || !title.toLowerCase(Locale.ROOT).contains(q)) {
                it.remove();
            }
        }
        // All rows are redrawn because one pass may remove several of them.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Holder holder = new Holder((TextView) LayoutInflater.from(activity).inflate(R.layout.item_suggestion, parent, false));
        // The listener is set once per holder and reads the holder's current position at click
        // time, so it follows the holder across rebinds.
        holder.itemView.setOnClickListener(v -> listener.onSuggestionClick(suggestions.get(holder.getAdapterPosition())));
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.title.setText(suggestions.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(TextView view) {
            super(view);
            title = view;
        }
    }
}
