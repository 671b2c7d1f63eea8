/*
 * RecyclerView adapter that shows parallel lists of icon resource ids and titles as
 * extra_offer_listing rows. A tap on a row is passed to an OnItemCheckedListener with the row's
 * position and false. The row count comes from icons, so titles must hold at least as many
 * entries, and setListener must be called before any row is tapped.
 */
package jaldavio.education.videostatus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class OfferListAdapter extends RecyclerView.Adapter {

    /**
     * Drawable resource ids, one per row, in the same order as titles.
     */
    ArrayList<Integer> icons;
    ArrayList<String> titles;
    Context context;
    OnItemCheckedListener listener;


    public OfferListAdapter(Context ctx, ArrayList<Integer> icons, ArrayList<String> titles){
        this.context = ctx;
        this.icons = icons;
        this.titles = titles;
    }


    @Override
    public int getItemCount() {
        // Titles beyond icons.size() are never shown, and fewer titles than icons makes bindItem
        // throw.
        return icons.size() ;
    }



    static class OfferViewHolder extends RecyclerView.ViewHolder {

        ImageView offerImage;
        TextView title;
        LinearLayout container;


        public OfferViewHolder(View rowView) {

            super(rowView);

            // extra_offer_listing must define icon, title and main, and main must be a
            // LinearLayout or the cast throws.
            offerImage = (ImageView) rowView.findViewById(R.id.icon);
            title = (TextView) rowView.findViewById(R.id.title);
            container = (LinearLayout) rowView.findViewById(R.id.main);
        }

    }


    public  OfferViewHolder createHolder(ViewGroup parent, int viewType) {

        // Inflates against the parent for layout parameters without attaching; RecyclerView
        // attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.extra_offer_listing, parent, false);
        OfferViewHolder viewHolder = new OfferViewHolder(itemView);

        return viewHolder;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    /**
     * Rebinds every visible row from the current lists.
     */
    public void onListScrolled() {
        notifyDataSetChanged();
    }

    public void setListener(OnItemCheckedListener listener){
        this.listener = listener;
    }



    public void  bindItem(final OfferViewHolder holder, final int pos) {

        holder.offerImage.setImageResource(icons.get(pos));
        holder.title.setText(titles.get(pos));
        holder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // pos is fixed when the row is bound, and the flag passed is false; with no
                // listener set, the tap throws.
                listener.onItemChecked(pos,false);
            }
        });
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        // The cast holds because onCreateViewHolder only builds OfferViewHolder.
        bindItem((OfferViewHolder) viewHolder, position);

    }

}
