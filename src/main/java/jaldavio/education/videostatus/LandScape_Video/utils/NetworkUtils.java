/*
 * Asks AppUtils whether the network is available, passing it the AppController instance as
 * context.
 */
package jaldavio.education.videostatus.LandScape_Video.utils;

import jaldavio.education.videostatus.AppController;
import jaldavio.education.videostatus.AppUtils;

public class NetworkUtils {

    public static boolean isOnline() {
        return AppUtils.isNetworkAvailable(AppController.getInstance());
    }
}
