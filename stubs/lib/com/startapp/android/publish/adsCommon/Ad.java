/* Stand-in for the StartApp SDK (ads are not rebuilt): an ad that never loads. */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class Ad {
    protected final Context context;

    public Ad(Context context) {
        this.context = context;
    }
}
