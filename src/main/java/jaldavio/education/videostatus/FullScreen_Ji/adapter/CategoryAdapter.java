/*
 * Binds Category objects to a RecyclerView with two row kinds: a native ad row for entries whose
 * title matches a fixed marker string, and a category row with a title and thumbnail for the rest.
 * Category rows load their image with Glide from a base address kept in AppSettings joined to the
 * entry's media URL. Tapping the title or the image opens FindVAct with the category id as the
 * query. Ad rows get their content once, when the holder is created, and are skipped when binding.
 */
package jaldavio.education.videostatus.FullScreen_Ji.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import jaldavio.education.videostatus.FullScreen_Ji.helperApp.AppSettings;
import jaldavio.education.videostatus.FullScreen_Ji.model.Category;
import jaldavio.education.videostatus.FullScreen_Ji.uiApp.FindVAct;
import jaldavio.education.videostatus.LandScape_Video.ads.NativeAdHelper;
import jaldavio.education.videostatus.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the caller's list itself rather than a copy, so changes to it show once the adapter is
     * notified; the constructor always replaces this empty initial list.
     */
    private List<Category> categories = new ArrayList<>();
    private Activity activity;

    public CategoryAdapter(List<Category> categories, Activity activity) {
        this.categories = categories;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 comes from getItemViewType for ad entries; any other type gets a category row.
        if (viewType == 1){
            return new CategoryAdapter.AdViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_cate_ads, parent, false));
        }else {
            return new CategoryViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_cate, parent, false));
        }

    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // The title doubles as a marker: a case-insensitive match makes the row an ad, so such an
        // entry never shows as a category.
        if (categories.get(position).getTitle().equalsIgnoreCase("com.facebook.katana")) {
            viewType = 1;

        } else {
            viewType = 2;
        }
        return viewType;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Ad rows need no binding, since NativeAdHelper is set up in the holder's constructor.
        if (holder.getItemViewType() == 2){

            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
            categoryViewHolder.titleView.setText(categories.get(position).getTitle());

            // The base address is read again on every bind and prefixed to the media URL.
            String baseUrl = AppSettings.getInstance().getString("baseUrlImage", "");

            // The application context keeps the load from following the activity's lifecycle; DATA
            // caches the fetched source data on disk, and the placeholder shows while loading and
            // on failure.
            RequestBuilder requestBuilder = Glide.with(activity.getApplicationContext())
                    .load(baseUrl + categories.get(position).getMediaTable().getUrl())
                    .error(R.drawable.placeholder_category)
                    .placeholder(R.drawable.placeholder_category)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.DATA);
            requestBuilder.into(categoryViewHolder.thumbnail);

            categoryViewHolder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, FindVAct.class);
                    // The id goes as a string, SearchFrom marks the query as coming from a
                    // category, and position is the one captured at this bind.
                    intent.putExtra("query", "" + categories.get(position).getId());
                    intent.putExtra("SearchFrom", "Category");
                    intent.putExtra("title", categories.get(position).getTitle());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);
                }
            });

            // The thumbnail starts the same search as the title, so either part of the row opens
            // it.
            categoryViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, FindVAct.class);
                    intent.putExtra("query", "" + categories.get(position).getId());
                    intent.putExtra("SearchFrom", "Category");
                    intent.putExtra("title", categories.get(position).getTitle());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);
                }
            });

        }


    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Static because it needs nothing from the adapter; both views are looked up once per holder.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView thumbnail;

        public CategoryViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.iv_category);
            titleView = view.findViewById(R.id.text_view_item_category);

        }

    }

    /**
     * Inner rather than static because it passes the adapter's activity to NativeAdHelper; a
     * helper is made each time a holder is created, not each time it is reused.
     */
    private class AdViewHolder  extends RecyclerView.ViewHolder {

        public AdViewHolder(View itemView) {
            super(itemView);
            LinearLayout nativeAdView = itemView.findViewById(R.id.ad_view);
            new NativeAdHelper(activity, nativeAdView);
        }

    }

}
