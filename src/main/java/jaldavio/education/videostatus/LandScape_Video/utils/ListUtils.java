package jaldavio.education.videostatus.LandScape_Video.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class ListUtils {

    /** Fits the list's height to the visible part of the window below its top (above the keyboard). */
    public static void updateLayout(RecyclerView list, Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int[] location = new int[2];
        list.getLocationInWindow(location);
        ViewGroup.LayoutParams params = list.getLayoutParams();
        // Height runs from the list's top to the bottom of the visible frame, e.g. 1200 - 300 =
        // 900 px. It is held at 0 when the list starts below the visible area.
        params.height = Math.max(0, frame.bottom - location[1]);
        list.setLayoutParams(params);
    }
}
