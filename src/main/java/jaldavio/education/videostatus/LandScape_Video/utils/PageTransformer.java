package jaldavio.education.videostatus.LandScape_Video.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Fades pages in and out as they move.
 */
public class PageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Alpha falls linearly from 1 at the centre to 0 one page away, e.g. position 0.25 gives
        // 0.75. It stays 0 beyond that.
        page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
    }
}
