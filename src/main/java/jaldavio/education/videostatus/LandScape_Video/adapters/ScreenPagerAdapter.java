package jaldavio.education.videostatus.LandScape_Video.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import jaldavio.education.videostatus.LandScape_Video.CategoriesFragment;
import jaldavio.education.videostatus.LandScape_Video.SavedVideosFragment;

/**
 * The tabs: the category tiles (identifier 12: their lists can be sorted), the language tiles
 * (identifier 11: their lists can be searched) and, last, the saved videos.
 */
public class ScreenPagerAdapter extends FragmentPagerAdapter {

    /**
     * The tab count and titles come from this array. getItem must map the same positions.
     */
    private static final String[] TITLES = {"Categories", "Languages", "Saved"};

    public ScreenPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            // The number passed becomes the identifier of every search opened from that tab.
            return CategoriesFragment.newInstance(12);
        } else if (position == 1) {
            return CategoriesFragment.newInstance(11);
        }
        // Every position after 1 gives the saved videos page.
        return new SavedVideosFragment();
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position must be 0 to 2, or the array index throws.
        return TITLES[position];
    }

    /** The pages keep no colour state. */
    public void updateFragmentState(int position, int color) {
    }
}
