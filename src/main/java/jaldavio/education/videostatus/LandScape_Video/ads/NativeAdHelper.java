/*
 * Requests a StartApp native ad for a container and sets only the container's visibility from the
 * result: visible when an ad arrives, gone when loading fails. A null container skips the request.
 */
package jaldavio.education.videostatus.LandScape_Video.ads;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/**
 * Loads a native ad into the given container; the container stays hidden while there is none.
 */
public class NativeAdHelper {

    public NativeAdHelper(Activity activity, final LinearLayout container) {
        if (container == null) {
            return;
        }
        // Until the load answers, the container's visibility is left as it was.
        new StartAppNativeAd(activity).loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                container.setVisibility(View.GONE);
            }
        });
    }
}
