package jaldavio.education.videostatus.FullScreen_Ji.jzvideoCustom;

import cn.jzvd.Jzvd;

/** The player JiaoZi is playing now, if it is one of the feed's. */
public class PlayerManager {

    public static VideoPlayer getCurrentPlayer() {
        // Null when nothing is playing or the current player is not a VideoPlayer.
        return Jzvd.CURRENT_JZVD instanceof VideoPlayer ? (VideoPlayer) Jzvd.CURRENT_JZVD : null;
    }
}
