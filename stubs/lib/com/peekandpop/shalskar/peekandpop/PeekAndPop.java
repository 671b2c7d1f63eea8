/*
 * Replacement for PeekAndPop (com.peekandpop.shalskar.peekandpop), which no registry serves here: a long press on
 * a registered view shows the peek layout over the activity, dimmed behind, until the finger lifts; the general
 * action listener hears the peek and the pop.
 */
package com.peekandpop.shalskar.peekandpop;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class PeekAndPop {

    public interface OnGeneralActionListener {
        void onPeek(View longClickView, int position);

        void onPop(View longClickView, int position);
    }

    /** Heard only for hold-and-release views; this replacement registers none. */
    public interface OnHoldAndReleaseListener {
        void onHold(View view, int position);

        void onLeave(View view, int position);

        void onRelease(View view, int position);
    }

    public static class Builder {
        private final Activity activity;
        private ViewGroup parentViewGroup;
        private int peekLayoutId;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder parentViewGroupToDisallowTouchEvents(ViewGroup parentViewGroup) {
            this.parentViewGroup = parentViewGroup;
            return this;
        }

        public Builder peekLayout(int peekLayoutId) {
            this.peekLayoutId = peekLayoutId;
            return this;
        }

        public PeekAndPop build() {
            return new PeekAndPop(this);
        }
    }

    private final Activity activity;
    private final ViewGroup parentViewGroup;
    private final FrameLayout peekLayer;
    private final View peekView;
    private OnGeneralActionListener generalActionListener;
    private OnHoldAndReleaseListener holdAndReleaseListener;
    private View peekingView;
    private int peekingPosition;

    /**
     * The background is a fixed translucent black, with no blur as in the library, and the peek
     * view shows and hides at once, without the library's animations.
     */
    private PeekAndPop(Builder builder) {
        activity = builder.activity;
        parentViewGroup = builder.parentViewGroup;
        peekLayer = new FrameLayout(activity);
        peekLayer.setBackgroundColor(0xB3000000);
        peekView = LayoutInflater.from(activity).inflate(builder.peekLayoutId, peekLayer, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        peekLayer.addView(peekView, params);
    }

    public View getPeekView() {
        return peekView;
    }

    public void setOnGeneralActionListener(OnGeneralActionListener listener) {
        generalActionListener = listener;
    }

    public void setOnHoldAndReleaseListener(OnHoldAndReleaseListener listener) {
        holdAndReleaseListener = listener;
    }

    /** A long press on view peeks; lifting the finger pops. */
    public void addLongClickView(View view, final int position) {
        view.setOnLongClickListener(v -> {
            peek(v, position);
            return true;
        });
        view.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (v == peekingView && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                pop();
            }
            return false;
        });
    }

    private void peek(View view, int position) {
        if (peekingView != null) {
            return;
        }
        peekingView = view;
        peekingPosition = position;
        if (parentViewGroup != null) {
            parentViewGroup.requestDisallowInterceptTouchEvent(true);
        }
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(peekLayer,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (generalActionListener != null) {
            generalActionListener.onPeek(view, position);
        }
    }

    private void pop() {
        View view = peekingView;
        peekingView = null;
        ((ViewGroup) peekLayer.getParent()).removeView(peekLayer);
        if (parentViewGroup != null) {
            parentViewGroup.requestDisallowInterceptTouchEvent(false);
        }
        if (generalActionListener != null) {
            generalActionListener.onPop(view, peekingPosition);
        }
    }
}
