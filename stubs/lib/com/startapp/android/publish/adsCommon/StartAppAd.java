/* Stand-in for the StartApp SDK (ads are not rebuilt): no interstitial or splash is ever shown,
 * and each show reports "not displayed" at once so the caller goes on. */
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class StartAppAd extends Ad {

    public StartAppAd(Context context) {
        super(context);
    }

    public boolean showAd(AdDisplayListener listener) {
        if (listener != null) {
            listener.adNotDisplayed(this);
        }
        return false;
    }

    /**
     * Empty here; the SDK shows a splash screen.
     */
    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
    }
}
