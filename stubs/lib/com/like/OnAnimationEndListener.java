/*
 * Replacement for LikeButton's animation listener (com.like), which no registry serves here: told when the
 * like animation of a tap that liked the button has ended.
 */
package com.like;

public interface OnAnimationEndListener {
    void onAnimationEnd(LikeButton likeButton);
}
