/*
 * Shows language video lists as pages in a ViewPager with matching tabs, plus a banner ad.
 * setupPager fills a TabPagerAdapter with six fragments and titles before the tabs are linked to
 * the pager.
 */
package jaldavio.education.videostatus;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import jaldavio.education.videostatus.LandScape_Video.ads.BannerAdHelper;
import jaldavio.education.videostatus.LandScape_Video.ads.FullScreenAdHelper;

public class Vid_display extends AppCompatActivity {

    ViewPager viewPager;
    TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);


        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        viewPager = findViewById(R.id.view_pager);
        // The pager gets its adapter before setupWithViewPager, so the tabs are built from its six
        // page titles.
        setupPager(viewPager);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);



        LinearLayout bannerHolder = (LinearLayout) findViewById(R.id.ad_view);
        BannerAdHelper bannerAdHelper = new BannerAdHelper(this, bannerHolder);
    }

    private void setupPager(ViewPager viewPager) {
        Vid_display.TabPagerAdapter pagerAdapter = new Vid_display.TabPagerAdapter(getSupportFragmentManager());
        // Insertion order sets page and tab order. Titles appear exactly as written here,
        // including their casing.
        pagerAdapter.addFragment(new HindiVideoFragment(), "hindi");
        pagerAdapter.addFragment(new EnglishVideoFragment(), "English");
        pagerAdapter.addFragment(new GujaratiVideoFragment(), "Gujrati");
        pagerAdapter.addFragment(new PunjabiVideoFragment(), "punjabi");
        pagerAdapter.addFragment(new MarathiVideoFragment(), "Marathi");
        pagerAdapter.addFragment(new BhojpuriVideoFragment(), "Bhojpuri");

        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Pager adapter backed by two parallel lists.
     */
    class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        /**
         * Both lists are indexed in step. addFragment is the only method that appends, and it adds
         * to both, so position i in one matches position i in the other.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int pos) {
            // pos comes from the pager and is within 0 to getCount()-1.
            return fragments.get(pos);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            return titles.get(pos);
        }

    }
    @Override
    public void onBackPressed() {
        // The ad helper handles the press first, then the activity closes normally.
        FullScreenAdHelper  fullScreenAdHelper = new FullScreenAdHelper(this);
        fullScreenAdHelper.handleBackPressed();
        super.onBackPressed();
    }

}
