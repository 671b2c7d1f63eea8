package jaldavio.education.videostatus.FullScreen_Ji.jzvideoCustom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A feed row's player: a URL and a thumbnail over it. */
public class JZVideoPlayerStandard extends VideoPlayer {
    public ImageView thumbImageView;

    public JZVideoPlayerStandard(Context context) {
        super(context);
    }

    public JZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // The thumbnail is JiaoZi's poster view under the name callers use.
        thumbImageView = posterImageView;
    }

    /** screen is the callers' old list-screen code; the row plays in place. objects[0], if any, is the title. */
    public void setUp(String url, int screen, Object... objects) {
        // screen is ignored and the row always plays as SCREEN_NORMAL. A title that is not a
        // String is turned into text.
        setUp(url, objects.length > 0 ? String.valueOf(objects[0]) : "", SCREEN_NORMAL);
    }
}
