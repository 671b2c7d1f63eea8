/*
 * Replacement for LikeButton's listener (com.like), which no registry serves here: told when a tap likes or
 * un-likes the button.
 */
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
