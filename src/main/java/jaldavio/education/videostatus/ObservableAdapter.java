package jaldavio.education.videostatus;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Data source for a wheel. Observers registered here follow data set changes through
 * DataSetObserver. Item views and empty views are requested separately, matching the two caches in
 * WheelRecycler.
 */
public interface ObservableAdapter {
    public void registerObserver(DataSetObserver observer);
    public void unregisterObserver(DataSetObserver observer);

    /**
     * Gets the data set size
     *
     * @return the data set size
     */
    int getItemsCount();

    /**
     * Gets a View that displays the data at the specified position in the data set.
     *
     * @param index  the item index
     * @param cachedView  the old view to reuse if possible
     * @param parent  the parent that this view will eventually be attached to
     * @return the wheel item View
     */
    View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * Gets empty View to fill the wheels empty space.
     *
     * @param cachedView  the old view to reuse if possible
     * @param parent  the parent that this view will eventually be attached to
     * @return the empty View
     */
    View getEmptyItem(View cachedView, ViewGroup parent);
}
