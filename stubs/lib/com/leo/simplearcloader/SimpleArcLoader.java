/*
 * Replacement for SimpleArcLoader (com.leo.simplearcloader), which no registry serves here: the platform's
 * spinning progress indicator.
 */
package com.leo.simplearcloader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SimpleArcLoader extends ProgressBar {

    public SimpleArcLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
