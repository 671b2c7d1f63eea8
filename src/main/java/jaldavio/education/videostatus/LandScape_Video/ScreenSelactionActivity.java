/*
 * Hosts a tab pager in a fullscreen window, starts BackgroundService on creation, and acts as the
 * VideoHost whose scroll callbacks raise or flatten the tab bar. Selecting a tab starts its icon
 * animation, and selecting the last tab sends a local broadcast asking the saved list to refresh.
 * updateFragmentState forwards page state to the pager adapter, and setTitleText sets the toolbar
 * title. A back press goes to FullScreenAdHelper before the default back handling runs.
 */
package jaldavio.education.videostatus.LandScape_Video;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;

import jaldavio.education.videostatus.LandScape_Video.adapters.ScreenPagerAdapter;
import jaldavio.education.videostatus.LandScape_Video.ads.FullScreenAdHelper;
import jaldavio.education.videostatus.LandScape_Video.services.BackgroundService;
import jaldavio.education.videostatus.LandScape_Video.utils.CustomViewPager;
import jaldavio.education.videostatus.LandScape_Video.utils.PageTransformer;
import jaldavio.education.videostatus.R;

public class ScreenSelactionActivity extends BaseActivity implements VideoHost {

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private CustomViewPager viewPager;

    private ScreenPagerAdapter pagerAdapter;
    private boolean initialized = false;
    private View searchDisableView;
    private TextView titleText;

    /**
     * Only icons that implement Animatable are started. A null icon or a static drawable fails the
     * instanceof check and is skipped.
     */
    private void startTabAnimation(TabLayout.Tab tab) {
        Drawable d = tab.getIcon();
        if (d instanceof Animatable) {
            ((Animatable) d).start();
        }
    }

    private void initViews() {
        searchDisableView = findViewById(R.id.viewSearchDisable);
        searchDisableView.setVisibility(View.GONE);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.bringToFront();
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        viewPager = (CustomViewPager) findViewById(R.id.view_pager);

        titleText = (TextView) findViewById(R.id.txtTitle);
    }

    /**
     * Below Lollipop nothing animates, and only tabs 0 and 1 have their icons started.
     */
    private void animateTabOnSelect(TabLayout.Tab tab, int accentColor) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return;

        if (tab.getPosition() == 0) {
            tab = tabLayout.getTabAt(0);
            startTabAnimation(tab);
        } else if (tab.getPosition() == 1) {
            tab = tabLayout.getTabAt(1);
            startTabAnimation(tab);
        }
    }

    /**
     * pagerAdapter is assigned in onCreate, so calling this earlier throws.
     */
    public void updateFragmentState(int position, int color) {

        pagerAdapter.updateFragmentState(position, color);
    }

    @Override
    public void onBackPressed() {
        // A new helper is made on each back press, and its handling runs before super, while the
        // activity is still open.
        FullScreenAdHelper fullScreenAdHelper = new FullScreenAdHelper(this);
        fullScreenAdHelper.handleBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fullscreen flag is set before setContentView, so the first layout is already drawn
        // without the status bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_screen_selaction);


        Intent serviceIntent = new Intent(this, BackgroundService.class);
        // This runs on every onCreate, including recreation. On an already running service it
        // delivers another start request rather than creating a second instance.
        this.startService(serviceIntent);

        // initViews assigns viewPager and tabLayout, so it must come before any of the calls
        // below.
        initViews();

        viewPager.setPagingEnabled(false);

        viewPager.setPageTransformer(true, new PageTransformer());

        pagerAdapter = new ScreenPagerAdapter(this.getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);

        // The tabs are built from the adapter's pages, so this call must follow setAdapter.
        tabLayout.setupWithViewPager(viewPager);

        final int accentColor = ContextCompat.getColor(this, R.color.colorAccent);
        // The listener is added after setup, so it reacts only to later selections, not to the tab
        // already selected at start.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                animateTabOnSelect(tab, accentColor);

                // Selecting the last tab asks the saved list to refresh
                if (tab.getPosition() == tabLayout.getTabCount() - 1) {

                    // The action string must match the one the saved list's receiver registers
                    // for. LocalBroadcastManager delivers it only within this app.
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(ScreenSelactionActivity.this).
                            sendBroadcast(new Intent("brodcast_refrash_saved_list"));
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void setTitleText(String item_name) {
        titleText.setText(item_name);
    }

    /** The tabs are raised over a scrolled list and flat at its top. */
    @Override
    public void onScrolled() {
        // setElevation takes pixels, not dp, so the shadow's size varies with screen density.
        tabLayout.setElevation(16);
    }

    @Override
    public void onTop() {
        tabLayout.setElevation(0);
    }
}
