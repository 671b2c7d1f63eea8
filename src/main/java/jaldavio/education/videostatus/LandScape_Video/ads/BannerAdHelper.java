/*
 * Puts a new StartApp banner into a container after removing whatever the container held, so
 * repeated calls leave one banner; a null container is ignored.
 */
package jaldavio.education.videostatus.LandScape_Video.ads;

import android.app.Activity;
import android.widget.LinearLayout;

import com.startapp.android.publish.ads.banner.Banner;

/**
 * Loads a banner into the given container.
 */
public class BannerAdHelper {

    public BannerAdHelper(Activity activity, LinearLayout container) {
        if (container != null) {
            container.removeAllViews();
            container.addView(new Banner(activity));
        }
    }
}
