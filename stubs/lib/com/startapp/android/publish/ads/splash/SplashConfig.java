/* Stand-in for the StartApp SDK (ads are not rebuilt): the splash settings, kept but never shown. */
package com.startapp.android.publish.ads.splash;

public class SplashConfig {
    /**
     * The SDK has more themes and orientations than this.
     */
    public enum Theme { OCEAN }

    public enum Orientation { PORTRAIT }

    private Theme theme;
    private String appName;
    private int logo;
    private Orientation orientation;

    public SplashConfig setTheme(Theme theme) {
        this.theme = theme;
        return this;
    }

    public SplashConfig setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public SplashConfig setLogo(int logo) {
        this.logo = logo;
        return this;
    }

    public SplashConfig setOrientation(Orientation orientation) {
        this.orientation = orientation;
        return this;
    }
}
