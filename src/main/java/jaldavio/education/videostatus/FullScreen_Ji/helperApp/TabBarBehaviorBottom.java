/*
 * Drives a BottomBar inside a CoordinatorLayout. Vertical nested scrolls slide the bar down by its
 * height or back to zero, and a snackbar or floating action button met as a dependency has its
 * bottom margin moved in step with the bar's translation. The View-typed overrides cast to
 * BottomBar and forward to overloads that call into ScrollDirectionBehavior. The hidden flag, the
 * cached animators and the snackbar and fab references are shared across calls, and a dependent
 * only follows the bar after layoutDependsOn has seen it.
 */
package jaldavio.education.videostatus.FullScreen_Ji.helperApp;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.Interpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorUpdateListener;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

public class TabBarBehaviorBottom extends ScrollDirectionBehavior {
   /**
    * When false, scrolling never moves the bar; only showBar, which passes override, still can.
    */
   private boolean hideOnScroll = true;
   private ObjectAnimator legacyAnimator;
   private ViewPropertyAnimatorCompat translationAnimator;
   /**
    * True once a scroll or showBar has sent the bar down; it stops the same animation from
    * restarting on every scroll event.
    */
   private boolean hidden;
   public FloatingActionButton fab;
   /**
    * Set the first time a FAB with margin params is seen, so originalFabMargin keeps that first
    * bottom margin even after the listeners change it.
    */
   private boolean fabMarginCaptured;
   /**
    * The FAB's base bottom margin in px. The listeners set fabMargin to it minus the bar's
    * translationY, so 48 minus 56 while hidden gives -8.
    */
   public float originalFabMargin = 0;
   public float fabMargin = 0;
   public Snackbar.SnackbarLayout snackbar;
   /**
    * -1 until a snackbar is first attached; after that it keeps that view's height as measured at
    * that moment.
    */
   private int snackbarHeight = -1;
   /**
    * Bar height minus translationY. With a 56 px bar this is 56 while shown, so the snackbar sits
    * above the bar, and 0 once the bar has moved down its full height.
    */
   public float snackbarMargin = 0;


   /**
    * Shared by both animator paths, so old and new platforms ease the same way.
    */
   private static final Interpolator interpolator = new LinearOutSlowInInterpolator();

   public TabBarBehaviorBottom(boolean hideOnScroll) {
      this.hideOnScroll = hideOnScroll;
   }


   /**
    * Each override casts child to BottomBar, so attaching this behavior to any other
    * view type throws ClassCastException.
    */
   @Override
   public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
      this.onNestedScroll(coordinatorLayout, (BottomBar) child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
   }

   @Override
   public boolean onLayoutChild(CoordinatorLayout coordinatorLayout, View child, int layoutDirection) {
      return this.onLayoutChild(coordinatorLayout, (BottomBar) child, layoutDirection);
   }

   /**
    * Recording the snackbar or FAB is a side effect of this check, so it runs on every
    * layoutDependsOn query for every sibling.
    */
   @Override
   public boolean layoutDependsOn(CoordinatorLayout coordinatorLayout, View child, View dependency) {
      return this.attachDependents(coordinatorLayout, (BottomBar) child, dependency);
   }

   @Override
   public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTarget, View target, int nestedScrollAxes) {
      return this.onStartNestedScroll(coordinatorLayout, (BottomBar) child, directTarget, target, nestedScrollAxes);
   }

   @Override
   public boolean onDependentViewChanged(CoordinatorLayout coordinatorLayout, View child, View dependency) {
      return this.onDependentViewChanged(coordinatorLayout, (BottomBar) child, dependency);
   }

   @Override
   public void onDependentViewRemoved(CoordinatorLayout coordinatorLayout, View child, View dependency) {
      this.onDependentViewRemoved(coordinatorLayout, (BottomBar) child, dependency);
   }



   public boolean onLayoutChild(CoordinatorLayout coordinatorLayout, BottomBar bottomBar, int layoutDirection) {
      return super.onLayoutChild(coordinatorLayout, bottomBar, layoutDirection);
   }

   public boolean onDependentViewChanged(CoordinatorLayout coordinatorLayout, BottomBar bottomBar, View view) {
      return super.onDependentViewChanged(coordinatorLayout, bottomBar, view);
   }
   public void onDependentViewRemoved(CoordinatorLayout coordinatorLayout, BottomBar bottomBar, View view) {
      super.onDependentViewRemoved(coordinatorLayout, bottomBar, view);
   }

   /**
    * Returns only the superclass's answer; a snackbar or FAB is recorded whether or not the
    * superclass reports a dependency.
    */
   public boolean attachDependents(CoordinatorLayout coordinatorLayout, BottomBar bottomBar, View view) {
      attachSnackbar(bottomBar, view);
      attachFab(view);

      return super.layoutDependsOn(coordinatorLayout, bottomBar, view);
   }

   public void onNestedScroll(CoordinatorLayout coordinatorLayout, BottomBar bottomBar, View view, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
      super.onNestedScroll(coordinatorLayout, bottomBar, view, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

      // Only the sign of dyConsumed is used. Negative shows the bar, positive hides it, and zero leaves it
      // alone.
      if (dyConsumed < 0) {
         handleScrollDirection(bottomBar, -1);
      } else if (dyConsumed > 0) {
         handleScrollDirection(bottomBar, 1);
      }
   }

   @Override
   public void onScrollOffsetChanged() {

   }

   @Override
   public void onPreScroll() {


   }

   @Override
   public boolean onFlingConsumed() {
      return false;
   }

   public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, BottomBar bottomBar, View directTargetChild, View target, int nestedScrollAxes) {
      // Exact equality accepts vertical-only scrolls. When the horizontal flag is also set, the
      // superclass decides.
      return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, bottomBar, directTargetChild, target, nestedScrollAxes);
   }

   private void handleScrollDirection(BottomBar bottomBar, int direction) {
      if (this.hideOnScroll) {
         // Showing runs only from hidden and hiding only from shown, so a stream of scroll events
         // in one direction starts a single animation.
         if (direction == -1 && this.hidden) {
            this.hidden = false;
            this.animateBar(bottomBar, 0, false, true);

         } else if (direction == 1 && !this.hidden) {
            this.hidden = true;
            // The offset is the bar's full height, which shifts it down out of its own bounds.
            this.animateBar(bottomBar, bottomBar.getHeight(), false, true);

         }
      }
   }

   /**
    * offset is the target translationY. override lets showBar move the bar even when hideOnScroll is
    * off, and animate false gives a 0 ms jump. Below API 19 a fresh ObjectAnimator is built for
    * every call.
    */
   private void animateBar(BottomBar bottomBar, int offset, boolean override, boolean animate) {
      if (this.hideOnScroll || override) {

         if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            this.animateLegacyTranslation(bottomBar, offset, animate);
            // animateLegacyTranslation has just replaced legacyAnimator, so this starts the new
            // one.
            this.legacyAnimator.start();
         } else {
            this.animateTranslation(bottomBar, animate);
            // The target is set after animateTranslation has cancelled any running animation, so
            // the bar moves from where it is now to the new offset.
            this.translationAnimator.translationY(offset).start();
         }
      }
   }

   private void animateTranslation(final BottomBar bottomBar, boolean animate) {
      // The animator, listener and interpolator are built once and stay tied to the bar passed on
      // the first call; later calls only change the duration and cancel.
      if (this.translationAnimator == null) {
         this.translationAnimator = ViewCompat.animate(bottomBar);
         this.translationAnimator.setDuration(animate ? 300 : 0);
         this.translationAnimator.setUpdateListener(new ViewPropertyAnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(View view) {

               if (snackbar != null && snackbar.getLayoutParams() instanceof MarginLayoutParams) {
                  // Reads translationY from the animated view on each frame, so the snackbar and
                  // FAB margins follow the bar frame by frame.
                  snackbarMargin = bottomBar.getBarHeight() - view.getTranslationY();
                  MarginLayoutParams layoutParams = (MarginLayoutParams) snackbar.getLayoutParams();
                  layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, (int) snackbarMargin);
                  snackbar.requestLayout();
               }

               if (fab != null && fab.getLayoutParams() instanceof MarginLayoutParams) {
                  MarginLayoutParams layoutParams = (MarginLayoutParams) fab.getLayoutParams();
                  fabMargin = originalFabMargin - view.getTranslationY();
                  layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, (int) fabMargin);
                  fab.requestLayout();
               }
            }
         });
          this.translationAnimator.setInterpolator(interpolator);
      } else {
         this.translationAnimator.setDuration(animate ? 300 : 0);
         this.translationAnimator.cancel();
      }
   }

   /**
    * A single float value makes the animator start from the view's current translationY. Before
    * Ice Cream Sandwich the property is set by its name instead of the TRANSLATION_Y Property
    * object.
    */
   private static ObjectAnimator createTranslationAnimator(View view, int offset) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
         return ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, new float[]{offset});
      }
      ObjectAnimator animator = new ObjectAnimator();
      animator.setTarget(view);
      animator.setPropertyName("translationY");
      animator.setFloatValues(offset);
      return animator;
   }

   private void animateLegacyTranslation(final BottomBar bottomBar, int offset, boolean animate) {
      // Cancelling first stops the old animator and its listener from competing with the new one
      // over translationY.
      if (this.legacyAnimator != null) {
         this.legacyAnimator.cancel();
      }

      this.legacyAnimator = createTranslationAnimator(bottomBar, offset);
      this.legacyAnimator.setDuration(animate ? 300 : 0);
      this.legacyAnimator.setInterpolator(interpolator);
      this.legacyAnimator.addUpdateListener(new AnimatorUpdateListener() {
         public void onAnimationUpdate(ValueAnimator valueAnimator) {
            if (snackbar != null && snackbar.getLayoutParams() instanceof MarginLayoutParams) {
               // Same margin rules as the newer path, but translationY is read from the bar
               // itself.
               snackbarMargin = bottomBar.getBarHeight() - bottomBar.getTranslationY();
               MarginLayoutParams layoutParams = (MarginLayoutParams) snackbar.getLayoutParams();
               layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, (int) snackbarMargin);
               snackbar.requestLayout();
            }

            if (fab != null && fab.getLayoutParams() instanceof MarginLayoutParams) {
               fabMargin = originalFabMargin - bottomBar.getTranslationY();
               MarginLayoutParams layoutParams = (MarginLayoutParams) fab.getLayoutParams();
               layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, (int) fabMargin);
               fab.requestLayout();
            }
         }
      });
   }

   public void setHideOnScroll(boolean hideOnScroll) {
      // Takes effect on the next scroll; a bar that has already moved stays where it is.
      this.hideOnScroll = hideOnScroll;
   }

   public void showBar(BottomBar bottomBar, int offset, boolean animate) {
      // Runs only while the bar is not marked hidden. It then marks the bar hidden and moves it to
      // offset, even when hideOnScroll is false.
      if (!this.hidden) {
         this.hidden = true;
         this.animateBar(bottomBar, offset, true, animate);
      }

   }

   private void attachSnackbar(final BottomBar bottomBar, View view) {
      if (view != null && view instanceof Snackbar.SnackbarLayout) {
         // layoutDependsOn asks again on every layout: a snackbar already attached keeps its one listener.
         boolean attached = snackbar == view;
         snackbar = (Snackbar.SnackbarLayout) view;

         if (!attached && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            snackbar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
               @Override
               public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                  // Recomputes the FAB margin whenever the snackbar lays out, using the bar's
                  // current translationY.
                  if (fab != null && fab.getLayoutParams() instanceof MarginLayoutParams) {
                     fabMargin = originalFabMargin - bottomBar.getTranslationY();
                     MarginLayoutParams layoutParams = (MarginLayoutParams) fab.getLayoutParams();
                     layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, (int) fabMargin);
                     fab.requestLayout();
                  }
               }
            });
         }


         // Only the first snackbar's height is kept; later snackbars do not replace it.
         if (snackbarHeight == -1) {
            snackbarHeight = view.getHeight();
         }

         // Places the snackbar just above the bar's visible top edge; a 56 px bar translated 20 px
         // down gives a 36 px margin.
         int bottomMargin = (int) (bottomBar.getBarHeight() - bottomBar.getTranslationY());
         // Raising the bar in z-order keeps it drawn over the snackbar where the two overlap.
         bottomBar.bringToFront();



         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The state list animator is removed first so it cannot set the elevation again, and
            // zero elevation keeps the snackbar from drawing above the bar.
            view.setStateListAnimator(null);
            view.setElevation(0.0F);
         }

         if (view.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams layoutParams = (MarginLayoutParams) view.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, bottomMargin);
            view.requestLayout();
         }
      }
   }

   private void attachFab(View view) {
      // Each FAB seen replaces the stored reference, but only the first one's margin becomes
      // originalFabMargin.
      if (view != null && view instanceof FloatingActionButton) {
         fab = (FloatingActionButton) view;
         if (!fabMarginCaptured && fab.getLayoutParams() instanceof MarginLayoutParams) {
            fabMarginCaptured = true;
            originalFabMargin = ((MarginLayoutParams) fab.getLayoutParams()).bottomMargin;
         }
      }
   }
}
