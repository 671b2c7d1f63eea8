/* Stand-in for the StartApp SDK (ads are not rebuilt): a banner view that stays empty. */
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {
    public Banner(Context context) {
        super(context);
    }
}
