/*
 * Replacement for LikeButton (com.like), which no registry serves here: an icon that a tap toggles between liked
 * and not liked (its drawable's activated state; a star when the layout gives none), popping when liked, and
 * telling the like listener and, once the pop ends, the animation-end listener.
 */
package com.like;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LikeButton extends ImageView {

    private OnLikeListener likeListener;
    private OnAnimationEndListener animationEndListener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getDrawable() == null) {
            StateListDrawable star = new StateListDrawable();
            star.addState(new int[]{android.R.attr.state_activated}, context.getDrawable(android.R.drawable.btn_star_big_on));
            star.addState(new int[0], context.getDrawable(android.R.drawable.btn_star_big_off));
            setImageDrawable(star);
        }
        setOnClickListener(v -> toggle());
    }

    public void setOnLikeListener(OnLikeListener likeListener) {
        this.likeListener = likeListener;
    }

    public void setOnAnimationEndListener(OnAnimationEndListener animationEndListener) {
        this.animationEndListener = animationEndListener;
    }

    public void setLiked(Boolean liked) {
        setActivated(liked);
    }

    private void toggle() {
        boolean liked = !isActivated();
        setActivated(liked);
        if (!liked) {
            if (likeListener != null) {
                likeListener.unLiked(this);
            }
            return;
        }
        if (likeListener != null) {
            likeListener.liked(this);
        }
        setScaleX(0.5f);
        setScaleY(0.5f);
        animate().scaleX(1f).scaleY(1f).setDuration(300).withEndAction(() -> {
            if (animationEndListener != null) {
                animationEndListener.onAnimationEnd(this);
            }
        }).start();
    }
}
