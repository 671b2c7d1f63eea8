/*
 * Builds a tab strip over a ViewPager of four list fragments, each given the orientation from the
 * arguments, and reports the selected tab's index to its FirstAct host. Create it through
 * newInstance, because onCreateView reads both arguments without checking that they exist. The
 * index argument sets the starting tab.
 */
package jaldavio.education.videostatus.FullScreen_Ji.uiApp.downloads;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import jaldavio.education.videostatus.FullScreen_Ji.uiApp.FirstAct;
import jaldavio.education.videostatus.R;

/** The home's tabs for one orientation: Trending, Popular, Favourites, Downloads. */
public class MainTabsFragment extends Fragment {
    /**
     * This order sets the tab order and must match the switch in getItem, from 0 for Trending to 3
     * for Downloads; its length is the page count.
     */
    private static final int[] TITLES = {R.string.txt_trending_status, R.string.txt_popular, R.string.txt_favourites, R.string.txt_downloads};

    public static MainTabsFragment newInstance(String orientation, int index) {
        MainTabsFragment fragment = new MainTabsFragment();
        Bundle args = new Bundle();
        args.putString("orientation", orientation);
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_main_tabs, container, false);
        String orientation = getArguments().getString("orientation");
        ViewPager pager = view.findViewById(R.id.mViewPager);
        // Uses the child fragment manager because the pages live inside this fragment.
        // FragmentPagerAdapter keeps pages it has built in that manager and calls getItem only for
        // a page it has not built yet.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return TrendingFragment.newInstance(orientation);
                    case 1:
                        return PopularFragment.newInstance(orientation);
                    case 2:
                        return FavouriteFragment.newInstance(orientation);
                    // default serves position 3; getCount keeps positions within 0 to 3.
                    default:
                        return DownloadsFragment.newInstance(orientation);
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
        // The listener is added before setCurrentItem, so moving to a starting index other than 0
        // already calls onPageSelected and tells the host. The cast inside requires the host
        // activity to be FirstAct.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((FirstAct) getActivity()).setCurrentIndex(position);
            }
        });
        // Set before setupWithViewPager, because TabLayout reads the pager's current item when it
        // is attached, so the matching tab starts selected.
        pager.setCurrentItem(getArguments().getInt("index"));
        ((TabLayout) view.findViewById(R.id.mTabLayout)).setupWithViewPager(pager);
        return view;
    }
}
