/*
 * Replacement for AVLoadingIndicatorView (com.wang.avi), which no registry serves here: the platform's
 * indeterminate spinner.
 */
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
