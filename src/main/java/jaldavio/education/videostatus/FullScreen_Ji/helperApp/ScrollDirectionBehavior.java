/*
 * Base CoordinatorLayout behavior that follows vertical nested scrolling and tracks a direction of
 * 1 or -1, plus a distance accumulated since the last reversal, separately for the pre-scroll
 * phase and the unconsumed-scroll phase. After each update it calls a subclass hook: onPreScroll,
 * onScrollOffsetChanged or onFlingConsumed, and the last one's return value becomes the fling
 * result.
 */
package jaldavio.education.videostatus.FullScreen_Ji.helperApp;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Parcelable;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

abstract class ScrollDirectionBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    /**
     * Set to 1 or -1 only when unconsumed scroll reverses against the accumulated distance, so it
     * stays 0 until the first reversal.
     */
    private int nestedScrollDirection = 0;

    private int preScrollDirection = 0;

    /**
     * Running sum of pre-scroll dy since its last change of sign.
     */
    private int preScrollDistance = 0;

    private int nestedScrollDistance = 0;

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int nestedScrollAxes) {
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    /**
     * Accepting only the vertical axis means horizontal-only nested scrolls never reach the scroll
     * and fling callbacks below.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int nestedScrollAxes) {
        // Ensure we react to vertical scrolling
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target) {
        super.onStopNestedScroll(coordinatorLayout, child, target);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // A positive dy against a negative total, or the reverse, clears the total before adding:
        // a total of -30 followed by dy 10 gives direction 1 and total 10. Moves in the same
        // direction simply add up.
        if (dyUnconsumed > 0 && nestedScrollDistance < 0) {
            nestedScrollDistance = 0;
            nestedScrollDirection = 1;
        } else if (dyUnconsumed < 0 && nestedScrollDistance > 0) {
            nestedScrollDistance = 0;
            nestedScrollDirection = -1;
        }
        nestedScrollDistance += dyUnconsumed;
        onScrollOffsetChanged();
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Applies the same reversal rule as onNestedScroll to the full dy offered before the
        // target scrolls, so it also counts scroll that the target will consume.
        if (dy > 0 && preScrollDistance < 0) {
            preScrollDistance = 0;
            preScrollDirection = 1;
        } else if (dy < 0 && preScrollDistance > 0) {
            preScrollDistance = 0;
            preScrollDirection = -1;
        }
        preScrollDistance += dy;
        onPreScroll();
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY, boolean consumed) {
        super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
        // A fling overwrites the pre-scroll direction from its vertical velocity, and zero
        // velocity counts as -1.
        preScrollDirection = velocityY > 0 ? 1 : -1;
        return onFlingConsumed();
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY) {
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(CoordinatorLayout coordinatorLayout, V child, WindowInsetsCompat insets) {
        return super.onApplyWindowInsets(coordinatorLayout, child, insets);
    }

    @Override
    public Parcelable onSaveInstanceState(CoordinatorLayout parent, V child) {
        return super.onSaveInstanceState(parent, child);
    }

    protected abstract void onPreScroll();

    protected abstract boolean onFlingConsumed();

    protected abstract void onScrollOffsetChanged();

}
