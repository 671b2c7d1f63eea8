/*
 * Static accessors that map app settings onto fixed keys in the AppSettings singleton; each read
 * supplies a default and each write commits immediately.
 */
package jaldavio.education.videostatus.FullScreen_Ji.helperApp;

public class OrientationHelper {

    public static String getOrientation() {
        // Defaults to portrait, one of the two values the video stores compare case-insensitively.
        // setOrientation stores whatever string it gets, and any other value makes those stores
        // neither read nor save a list.
        return AppSettings.getInstance().getString("orientation", "portrait");
    }
    public static void setOrientation(String orientation) {
        AppSettings.getInstance().putString("orientation", orientation);
    }

    public static boolean isEducatedUser() {
        return AppSettings.getInstance().getBoolean("educatedUser", false);
    }
    public static void setEducatedUser(boolean show) {
        AppSettings.getInstance().putBoolean("educatedUser", show);
    }


    public static String getAppVersion() {
        // Stored as text, and reads 0.0 until a version has been set.
        return AppSettings.getInstance().getString("AppVersion", "0.0");
    }

    public static void setAppVersion(String version) {
        AppSettings.getInstance().putString("AppVersion", version);
    }

    public static int getLandscapeVideoEnable() {
        return AppSettings.getInstance().getInt("landscapeVideoEnable", 0);
    }

    public static void setLandscapeVideoEnable(int val) {
        AppSettings.getInstance().putInt("landscapeVideoEnable", val);
    }

    public static int getPortraitVideoEnable() {
        return AppSettings.getInstance().getInt("portraitVideoEnable", 0);
    }

    public static void setPortraitVideoEnable(int val) {
        AppSettings.getInstance().putInt("portraitVideoEnable", val);
    }

    public static void setYoutubeChannel(String url) {
        AppSettings.getInstance().putString("youtubeChannel", url);
    }

}
