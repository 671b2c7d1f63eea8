package jaldavio.education.videostatus.FullScreen_Ji.jzvideoCustom;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import jaldavio.education.videostatus.FullScreen_Ji.uiApp.PortraitsVideoAct;

/**
 * The feed's player, on JiaoZi's standard player: while it plays it tells the open portrait feed
 * each new whole second of play (its coin ring).
 */
public class VideoPlayer extends JzvdStd {
    /**
     * Starts at -1 so that the first report, second 0, is always sent.
     */
    private int lastSecond = -1;

    public VideoPlayer(Context context) {
        super(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void releaseAll() {
        Jzvd.releaseAllVideos();
    }

    public static void pauseCurrent() {
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        // Truncated to whole seconds, so 2 999 ms is second 2.
        int second = (int) (position / 1000);
        // Reported once per new second. With no portrait feed open, lastSecond stays as it was,
        // and that second is sent once a feed is open.
        if (second != lastSecond && PortraitsVideoAct.instance != null) {
            lastSecond = second;
            PortraitsVideoAct.instance.updateCoinProgress(second);
        }
    }
}
