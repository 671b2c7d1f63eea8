/*
 * Shows each Language's name in a plain RecyclerView row and passes row clicks to an
 * ItemClickListener with the row's position. The list is held as given, not copied.
 */
package jaldavio.education.videostatus.FullScreen_Ji.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jaldavio.education.videostatus.FullScreen_Ji.network.ItemClickListener;
import jaldavio.education.videostatus.FullScreen_Ji.model.Language;
import jaldavio.education.videostatus.R;

import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {
    Activity activity;
    List<Language> languages;
    ItemClickListener listener;

    /**
     * The holder calls the listener without a null check, so a listener is needed whenever rows
     * can be clicked.
     */
    public LanguageAdapter(Activity activity, List<Language> languages,ItemClickListener itemClickListener) {
        this.activity = activity;
        this.languages = languages;
        listener = itemClickListener;
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new LanguageViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_language_list,parent,false));
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder holder, int position) {

        // Binding only sets the text; the click listener was attached when the holder was made.
        holder.nameView.setText(languages.get(position).getLanguage());

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    /**
     * Inner so its click handler can reach the adapter's listener.
     */
    public class LanguageViewHolder extends RecyclerView.ViewHolder {
        TextView nameView ;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.mTvLanguage);
            // The listener is attached once per holder, and getLayoutPosition() is read when the click happens
            // rather than at bind time, so reused rows report their current value.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v,getLayoutPosition());

                }
            });
        }
    }

}
