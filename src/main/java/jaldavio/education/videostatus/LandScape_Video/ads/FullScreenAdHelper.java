/*
 * Shows a StartApp interstitial and then, if the helper holds an Intent, starts that screen. Built
 * with an Intent, it shows the ad at once; built without one, it waits for showAd or
 * handleBackPressed and only shows the ad. Both the hidden and the not-displayed callbacks lead to
 * next, so the target screen opens whether or not an ad appears.
 */
package jaldavio.education.videostatus.LandScape_Video.ads;

import android.app.Activity;
import android.content.Intent;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

/**
 * Shows an interstitial; when it is closed or not shown, opens the given screen (if any).
 */
public class FullScreenAdHelper {
    private final Activity activity;
    /**
     * Screen to open after the ad; null means nothing follows it.
     */
    private final Intent intent;

    public FullScreenAdHelper(Activity activity) {
        this(activity, null, false);
    }

    public FullScreenAdHelper(Activity activity, Intent intent) {
        this(activity, intent, true);
    }

    private FullScreenAdHelper(Activity activity, Intent intent, boolean showNow) {
        this.activity = activity;
        this.intent = intent;
        if (showNow) {
            showAd();
        }
    }

    /** Shows the interstitial on back; the caller finishes the activity itself. */
    public void handleBackPressed() {
        showAd();
    }

    public void showAd() {
        // A new StartAppAd is made on each call, so each call requests its own ad.
        new StartAppAd(activity).showAd(new AdDisplayListener() {
            @Override
            public void adHidden(Ad ad) {
                next();
            }

            @Override
            public void adDisplayed(Ad ad) {
            }

            @Override
            public void adClicked(Ad ad) {
            }

            @Override
            public void adNotDisplayed(Ad ad) {
                next();
            }
        });
    }

    private void next() {
        if (intent != null) {
            activity.startActivity(intent);
        }
    }
}
