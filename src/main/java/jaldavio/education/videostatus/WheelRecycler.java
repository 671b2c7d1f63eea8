package jaldavio.education.videostatus;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Recycler stores and recycles views as they are scrolled off screen
 */
public class WheelRecycler {
    /**
     * Item views and empty views are kept in separate caches so each kind is handed back only for
     * its own kind of slot.
     */
    private List<View> recycledViews; // Cached item views
    private List<View> invalidViews; // Cached empty views
    private WheelView wheelView;

    /**
     * Constructor
     * @param wheelView   the wheel view
     */
    public WheelRecycler(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    /**
     * Recycles items from the specified layout.
     * There are saved only views that are not contained in the specified range.
     *
     * @param layout      the layout containing items to be cached
     * @param firstItem   the number of first item in layout
     * @param range       the range of current wheel items
     * @return the new value of first item number
     */
    public int recycleItems(LinearLayout layout, int firstItem, IntRange range) {
        // index is the wheel item number of child i. It advances for every child visited, but i
        // advances only when a child is kept, because removing a child shifts the next one into
        // slot i.
        int index = firstItem;
        for (int i = 0; i < layout.getChildCount();) {
            if (!range.contains(index)) {
                recycleView(layout.getChildAt(i), index);
                layout.removeViewAt(i);
                // Only removals at the head move the first item number. For example, firstItem 3
                // with range 5..9 removes items 3 and 4 and returns 5.
                if (i == 0) { // first item
                    firstItem++;
                }
            } else {
                i++; // go to next item
            }
            index++;
        }
        return firstItem;
    }

    /**
     * Gets item view
     *
     * @return the cached view
     */
    public View getItem() {
        return pollView(recycledViews);
    }

    /**
     * Gets empty view
     *
     * @return the cached view
     */
    public View getEmptyItem() {
        return pollView(invalidViews);
    }

    /**
     * Clears all views
     */
    public void clearViews() {
        if (recycledViews != null) {
            recycledViews.clear();
        }
        if (invalidViews != null) {
            invalidViews.clear();
        }
    }

    /**
     * Adds view to specified cache. Creates a cache list if it is null.
     *
     * @param view   the view to be cached
     * @param cache  the cache list
     * @return the cache list
     */
    private List<View> addToList(View view, List<View> cache) {
        // Caches are created lazily, so both stay null until a view of that kind is first
        // recycled. Callers store the returned list back into the field.
        if (cache == null) {
            cache = new LinkedList<View>();
        }

        cache.add(view);
        return cache;
    }

    /**
     * Adds view to cache. Determines view type (item view or empty one) by index.
     *
     * @param view   the view to be cached
     * @param index  the index of view
     */
    private void recycleView(View view, int index) {
        int count = wheelView.getViewAdapter().getItemsCount();

        // On a cyclic wheel every index counts as an item view, even a negative one or one past
        // the end. Otherwise only 0..count-1 does.
        if (index >= 0 && index < count || wheelView.isCyclic()) {
            while (index < 0) {
                index += count;
            }

            index %= count;
            recycledViews = addToList(view, recycledViews); // item view
        } else {
            invalidViews = addToList(view, invalidViews); // empty view
        }
    }

    /**
     * Gets view from specified cache.
     *
     * @param cache  the cache
     * @return the first view from cache.
     */
    private View pollView(List<View> cache) {
        // Returns null when the cache was never created or is empty. Views come out in the order
        // they were recycled.
        View view = null;
        if (cache != null && cache.size() > 0) {
            view = cache.get(0);
            cache.remove(0);
        }
        return view;
    }
}
