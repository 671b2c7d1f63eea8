/* Stand-in for the StartApp SDK (ads are not rebuilt): every load fails at once. */
package com.startapp.android.publish.ads.nativead;

import android.content.Context;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppNativeAd extends Ad {

    public StartAppNativeAd(Context context) {
        super(context);
    }

    public boolean loadAd(AdEventListener listener) {
        if (listener != null) {
            // The failure arrives before loadAd returns; the SDK answers later, once the load
            // ends.
            listener.onFailedToReceiveAd(this);
        }
        return false;
    }
}
