package jaldavio.education.videostatus.FullScreen_Ji.network;

/** A row was taken out of the list (un-liked favourite, deleted download). */
public interface ItemRemovedListener {
    /**
     * position is where the removed row stood in the list.
     */
    void onItemRemoved(int position);
}
