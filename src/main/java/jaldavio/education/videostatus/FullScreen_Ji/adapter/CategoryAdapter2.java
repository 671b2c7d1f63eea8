/*
 * Shows a list of categories as rows, each with the category title and an icon that Glide loads
 * from the stored image base URL joined to the category's media path. The RecyclerView callbacks
 * hand off to createCategoryViewHolder and bindCategoryViewHolder. A tap on a row passes the view
 * and its layout position to the ItemClickListener given at construction, which looks the position
 * up in the same list.
 */
package jaldavio.education.videostatus.FullScreen_Ji.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import jaldavio.education.videostatus.FullScreen_Ji.helperApp.AppSettings;
import jaldavio.education.videostatus.FullScreen_Ji.model.Category;
import jaldavio.education.videostatus.FullScreen_Ji.network.ItemClickListener;
import jaldavio.education.videostatus.R;

import java.util.List;

public class CategoryAdapter2 extends RecyclerView.Adapter {

    Activity activity;
    List<Category> categories;
    ItemClickListener itemClickListener;


    public CategoryAdapter2(Activity activity, List<Category> categories, ItemClickListener itemClickListener) {
        this.activity = activity;
        this.categories = categories;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Inflates item_pop_cate_app without attaching it to the parent, because the RecyclerView adds
     * the row itself.
     */
    public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_pop_cate_app, parent, false);
        return new CategoryViewHolder(view);
    }


    public void bindCategoryViewHolder(CategoryViewHolder holder, int position) {
        holder.nameView.setText(categories.get(position).getTitle());

        // If the base URL setting is unset it falls back to an empty string, so only the
        // category's media path is loaded.
        String baseUrlImage = AppSettings.getInstance().getString("baseUrlImage", "");
        String urlIcon = categories.get(position).getMediaTable().getUrl();
        Glide.with(activity)
                .load(baseUrlImage + urlIcon)
                .placeholder(R.drawable.fun_lyrical_bg_trans)
                .centerCrop()
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(holder.icon);

    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        /**
         * These initializers run after super(itemView) returns, so itemView is already set when
         * the views are looked up.
         */
        TextView nameView = (TextView) itemView.findViewById(R.id.mTvLanguage);
        ImageView icon = (ImageView) itemView.findViewById(R.id.iv_category);


        public CategoryViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the layout position, and it must use it to index the same
                    // categories list this adapter shows.
                    itemClickListener.onItemClick(v, getLayoutPosition());
                }
            });
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createCategoryViewHolder(viewGroup, viewType);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindCategoryViewHolder((CategoryViewHolder) viewHolder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }


    @Override
    public int getItemCount() {
        // The count follows the list passed in, so changes to that list only show after a notify
        // call.
        return categories.size();
    }
}
