/*
 * Touch drags become item changes: the FlingScroller reports pixel deltas to scrollingListener,
 * and doScroll adds them to scrollingOffset, moves currentItem once for each whole item height
 * crossed and keeps the remainder. Each draw rebuilds an unattached vertical LinearLayout of the
 * items around currentItem, measures and lays it out by hand, then shifts the canvas so the
 * current child sits in the middle, moved by the offset. Item height is measured lazily from the
 * first child and cached until the wheel is invalidated with clearCaches. Both adapter
 * notifications reset the offset; invalidation also drops the recycled views and the cached
 * height.
 */
package jaldavio.education.videostatus;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel of items: the current item sits in the middle, scrolling moves through the
 * adapter's items (round and round when cyclic). Items come from the {@link ObservableAdapter}
 * through the {@link WheelRecycler}; movement comes from the {@link FlingScroller}.
 */
public class WheelView extends View {

    /**
     * Index of the middle item; once items exist, setCurrentItem keeps it within 0 to count - 1.
     */
    private int currentItem = 0;
    private int visibleItems = 5;
    private boolean cyclic = false;
    private ObservableAdapter viewAdapter;

    private LinearLayout itemsLayout;
    /**
     * Adapter index of the first child in itemsLayout, which may be negative or past the end;
     * onDraw uses it to find the current child.
     */
    private int firstItem;
    /**
     * Cached row height in pixels; 0 means not yet known, and getItemHeight then measures it
     * again.
     */
    private int itemHeight;
    /**
     * Pixels scrolled but not yet turned into a whole item; a positive value shifts drawing down
     * and moves towards lower indices.
     */
    private int scrollingOffset;
    /**
     * Set at scroll start so that the finished listeners fire only once for each start.
     */
    private boolean scrollingPerformed;

    private FlingScroller scroller;
    private final WheelRecycler recycler = new WheelRecycler(this);
    private final List<OnWheelChangedListener> changingListeners = new LinkedList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<>();

    /**
     * onChanged keeps the recycled views and cached height, onInvalidated drops them.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel(false);
        }

        @Override
        public void onInvalidated() {
            invalidateWheel(true);
        }
    };

    private final FlingScroller.ScrollListener scrollingListener = new FlingScroller.ScrollListener() {
        @Override
        public void onScrolled(int delta) {
            doScroll(delta);
        }

        @Override
        public void onScrollStart() {
            scrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(WheelView.this);
            }
        }

        @Override
        public void onScrollEnd() {
            // Offset and redraw are reset even when no start was seen, so the wheel always ends
            // centred on its current item.
            if (scrollingPerformed) {
                scrollingPerformed = false;
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(WheelView.this);
                }
            }
            scrollingOffset = 0;
            invalidate();
        }

        @Override
        public void onRelease() {
            // Settle on the current item.
            if (Math.abs(scrollingOffset) > 1) {
                // An offset of one pixel or less is not scrolled back; onScrollEnd sets it to 0
                // anyway.
                scroller.startScroll(scrollingOffset, 0);
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new FlingScroller(context, scrollingListener);
    }

    public ObservableAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(ObservableAdapter adapter) {
        // The old adapter is unregistered so its later changes no longer reset this wheel.
        if (viewAdapter != null) {
            viewAdapter.unregisterObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerObserver(dataObserver);
        }
        // Views built by the previous adapter must not be reused, so the caches are cleared.
        invalidateWheel(true);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to the item; an index outside the items is taken round the wheel. */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        // Java's % keeps the sign of the dividend, hence the second modulo: with 5 items, -1
        // becomes ((-1 % 5) + 5) % 5 = 4 and 7 becomes 2.
        index = ((index % count) + count) % count;
        // Listeners hear only real changes, with the old and new index.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidateWheel(false);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /** Scrolls the wheel by the given number of items over the given time. */
    public void scroll(int items, int time) {
        // The pending offset is added, so the wheel lands the given number of whole items away
        // instead of carrying the leftover pixels.
        scroller.startScroll(items * getItemHeight() + scrollingOffset, time);
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * With rows of 40 px, currentItem 3 and a delta of 90, the offset becomes 90, count 2 and pos
     * 1; the item moves to 1 and 10 px remain. Division truncates toward zero, so -50 gives count
     * -1, the next item, and -10 px left.
     */
    private void doScroll(int delta) {
        scrollingOffset += delta;
        int height = getItemHeight();
        // getItemHeight never returns less than 1, so this never divides by zero.
        int count = scrollingOffset / height;
        int pos = currentItem - count;
        int itemsCount = itemsCount();
        // Not cyclic: at the ends the item stops and the surplus stays in the offset; from item 1
        // with 120 px, pos -2 is clamped to 0, count becomes 1 and 80 px remain.
        if (!cyclic) {
            if (pos < 0) {
                count = currentItem;
                pos = 0;
            } else if (pos >= itemsCount) {
                count = currentItem - itemsCount + 1;
                pos = itemsCount - 1;
            }
        }
        // Read into a local so that the remainder comes from this scroll's offset and not from
        // whatever the change listeners leave in the field.
        int offset = scrollingOffset;
        setCurrentItem(pos);
        scrollingOffset = offset - count * height;
        invalidate();
    }

    private void invalidateWheel(boolean clearCaches) {
        // Setting itemHeight to 0 makes the next getItemHeight rebuild the items and measure
        // again.
        if (clearCaches) {
            recycler.clearViews();
            if (itemsLayout != null) {
                itemsLayout.removeAllViews();
            }
            itemHeight = 0;
        }
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    private int getItemHeight() {
        // rebuildItems creates itemsLayout on first use, so the child lookup below always has a
        // layout.
        if (itemHeight == 0) {
            rebuildItems();
            if (itemsLayout.getChildCount() > 0) {
                itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
            }
            if (itemHeight == 0) {
                // Fallback when no row has a height: a 200 px view with 5 visible items gives 40;
                // before layout getHeight is 0 and the result is 1.
                itemHeight = Math.max(1, getHeight() / Math.max(1, visibleItems));
            }
        }
        return itemHeight;
    }

    /** Lays out the visible items and one more on each side, reusing views the recycler kept. */
    private void rebuildItems() {
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        } else if (itemsCount() > 0) {
            // The current children go to the recycler before they are removed, so itemView can
            // take them back through recycler.getItem.
            recycler.recycleItems(itemsLayout, firstItem, new IntRange());
        }
        itemsLayout.removeAllViews();
        if (itemsCount() == 0) {
            return;
        }
        // With 5 visible items and currentItem 10 the range starts at 10 - 2 - 1 = 7; indices
        // outside the items are handled in itemView.
        IntRange range = new IntRange(currentItem - visibleItems / 2 - 1, visibleItems + 2);
        firstItem = range.getStart();
        for (int i = range.getStart(); i <= range.getEnd(); i++) {
            itemsLayout.addView(itemView(i));
        }
        // The layout is never attached to a window, so it is measured with UNSPECIFIED sizes and
        // laid out here by hand for drawing.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
    }

    private View itemView(int index) {
        int count = itemsCount();
        View view = null;
        // Only reached with count above 0, since rebuildItems returns first when there are no
        // items, so the modulo is safe; non-cyclic indices outside the items get the empty item.
        if (cyclic || (index >= 0 && index < count)) {
            view = viewAdapter.getItem(((index % count) + count) % count, recycler.getItem(), itemsLayout);
        } else {
            view = viewAdapter.getEmptyItem(recycler.getEmptyItem(), itemsLayout);
        }
        // A 1 px wide placeholder still takes one row's height, which is 0 on the first build.
        if (view == null) {
            view = new View(getContext());
            view.setLayoutParams(new LinearLayout.LayoutParams(1, itemHeight));
        }
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes from the item layout that getItemHeight has just rebuilt and measured.
        int height = getItemHeight() * visibleItems;
        int width = itemsLayout == null ? 0 : itemsLayout.getMeasuredWidth();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (itemsCount() == 0) {
            return;
        }
        // Rebuilt on each draw so the children follow currentItem after scrolling.
        rebuildItems();
        int height = getItemHeight();
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        // Rows of 40 px in a 200 px view with firstItem three above currentItem give (200 - 40) /
        // 2 - 3 * 40 = -40, so the current child's top lands at 80, in the middle, then moves by
        // the offset.
        canvas.translate((getWidth() - itemsLayout.getMeasuredWidth()) / 2f,
                (getHeight() - height) / 2f + scrollingOffset - (currentItem - firstItem) * height);
        itemsLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed without scrolling while disabled or empty.
        if (!isEnabled() || itemsCount() == 0) {
            return true;
        }
        return scroller.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the scroll so that no callbacks reach the wheel after it leaves the window.
        scroller.stopScroll();
        super.onDetachedFromWindow();
    }
}
