/*
 * Shows one CategoriesFragment page, where each CategoryItem's viewType picks either a header row
 * that hosts a native ad or a tile with a title and a Glide-loaded image. The adapter keeps the
 * caller's list itself, not a copy, so changes to that list appear only after refresh. Tapping a
 * tile starts SearchByValueActivity with the page's categoryId, the tile's id as text, its title
 * and the landscape folder type.
 */
package jaldavio.education.videostatus.LandScape_Video.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import jaldavio.education.videostatus.LandScape_Video.SearchByValueActivity;
import jaldavio.education.videostatus.LandScape_Video.ads.NativeAdHelper;
import jaldavio.education.videostatus.LandScape_Video.model.CategoryItem;
import jaldavio.education.videostatus.LandScape_Video.utils.VideoFolderType;
import jaldavio.education.videostatus.R;

import java.util.ArrayList;

/**
 * Category tiles and the full-width header (native ad) row. A tile opens SearchByValueActivity on
 * its videos, with the page's categoryId as the identifier.
 */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the header row; any other value in CategoryItem.viewType gives a tile.
     */
    public static final int TYPE_HEADER = 1;

    private final int categoryId;
    private final FragmentActivity activity;
    private final ArrayList<CategoryItem> items;

    public CategoryAdapter(int categoryId, FragmentActivity activity, ArrayList<CategoryItem> items) {
        this.categoryId = categoryId;
        this.activity = activity;
        this.items = items;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is read straight from the item, so the list's data decides which rows are
        // headers.
        return items.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            View view = inflater.inflate(R.layout.item_category_header, parent, false);
            // The ad helper is built when a header view is created, not on bind, so an ad is
            // requested once per created header view rather than on every rebind.
            new NativeAdHelper(activity, (LinearLayout) view.findViewById(R.id.adContainer));
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return new TileHolder(inflater.inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows have nothing to bind, because their ad container is filled by the helper.
        if (!(holder instanceof TileHolder)) {
            return;
        }
        final CategoryItem item = items.get(position);
        TileHolder tile = (TileHolder) holder;
        tile.title.setText(item.getTitle());
        Glide.with(activity).load(item.getImage()).into(tile.image);
        // The listener captures this position's item, so it is set anew on every bind rather than
        // once in onCreateViewHolder.
        tile.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(activity, SearchByValueActivity.class);
            intent.putExtra("extra_identifyer", categoryId);
            // The id is sent as text to serve as the search value; for example id 7 becomes "7".
            intent.putExtra("extra_search_value", String.valueOf(item.getId()));
            intent.putExtra("extra_searched_image_title", item.getTitle());
            intent.putExtra("extra_video_indentifyer", VideoFolderType.LANDSCAPE);
            activity.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class TileHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        TileHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imgCategory);
            title = view.findViewById(R.id.txtCategory);
        }
    }
}
