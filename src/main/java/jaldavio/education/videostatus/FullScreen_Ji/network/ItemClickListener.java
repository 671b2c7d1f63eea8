package jaldavio.education.videostatus.FullScreen_Ji.network;

import android.view.View;

/** A tap on a list row, with the row's adapter position. */
public interface ItemClickListener {
    /**
     * position indexes the adapter's list as it stood at the tap.
     */
    void onItemClick(View view, int position);
}
