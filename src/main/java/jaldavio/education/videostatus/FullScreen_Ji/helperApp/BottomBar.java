package jaldavio.education.videostatus.FullScreen_Ji.helperApp;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * The bottom navigation bar that slides away while the list above it scrolls down and comes back
 * on scroll up: inside a CoordinatorLayout it runs TabBarBehaviorBottom.
 */
public class BottomBar extends BottomNavigationView implements CoordinatorLayout.AttachedBehavior {

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Current laid-out height in pixels; 0 before the first layout.
     */
    public int getBarHeight() {
        return getHeight();
    }

    @NonNull
    @Override
    public CoordinatorLayout.Behavior getBehavior() {
        // Returns a new behaviour on each call; CoordinatorLayout takes it from here for this bar.
        return new TabBarBehaviorBottom(true);
    }
}
