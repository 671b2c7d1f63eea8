/*
 * RecyclerView adapter over the VideoItem list that the video fragments parse. Each rvlist_layout
 * row shows the item's name and uses Glide to load its video URL into urlImage and its image URL
 * into image. A tap on urlImage opens Playdata with the video URL in the "video" extra. The
 * adapter keeps the caller's list object, so later changes to it appear only after a notify call.
 */
package jaldavio.education.videostatus;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter {

    /**
     * The constructor always replaces this empty default with the caller's list.
     */
    public List<VideoItem> items = new ArrayList<VideoItem>();
    Context context;


    public VideoAdapter(List<VideoItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public class VideoViewHolder extends RecyclerView.ViewHolder{

        ImageView urlImage,image;
        TextView nameText;


        public VideoViewHolder(View v) {
            super(v);
            urlImage = (ImageView) v.findViewById(R.id.urlimg);

            image = (ImageView) v.findViewById(R.id.img);
            nameText = (TextView) v.findViewById(R.id.name);

        }
    }

    public  VideoViewHolder createHolder(ViewGroup parent, int viewType) {

        // Inflates with the stored context and uses parent only for layout parameters.
        View itemView = LayoutInflater.from(context).inflate(R.layout.rvlist_layout, parent, false);
        VideoViewHolder viewHolder = new VideoViewHolder(itemView);

        return viewHolder;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        return createHolder(viewGroup, viewType);
    }


    public void  bindItem(final VideoViewHolder holder, final int pos) {
        // The item is fixed at bind time, so a tap opens the entry bound here.
        final VideoItem item = items.get(pos);

        // urlImage receives the video URL, not the image URL.
        com.bumptech.glide.Glide.with(context).load(item.getVideo()).into(holder.urlImage);
        holder.nameText.setText(item.getName());
        com.bumptech.glide.Glide.with(context).load(item.getImage()).into(holder.image);

        holder.urlImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // context must be able to start activities; the fragments pass the value of requireContext().
                Intent intent = new Intent(context, Playdata.class);
                intent.putExtra("video", item.getVideo());
                context.startActivity(intent);
            }
        });
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because createHolder only builds VideoViewHolder.
        bindItem((VideoViewHolder) holder, position);
    }

}
