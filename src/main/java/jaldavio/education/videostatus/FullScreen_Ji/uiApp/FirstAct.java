/*
 * Hosts the main video-status screen: a toolbar with search and language menu, a bottom navigation
 * that swaps a tab fragment between portrait, landscape and a "more" page, and the dialogs around
 * them. Startup clears cached home data, shows a progress dialog, and fetches app settings from
 * the server; the reply decides which orientations are offered, then triggers the language
 * download and either the language tutorial or the storage-permission check. Orientation is shared
 * through static OrientationHelper state that every fragment rebuild reads. Returning with a
 * changed default language sends a broadcast that the inner receiver turns into a cache reset and
 * a fresh fragment.
 */
package jaldavio.education.videostatus.FullScreen_Ji.uiApp;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.gson.JsonObject;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import jaldavio.education.videostatus.FullScreen_Ji.adapter.LanguageListContract;
import jaldavio.education.videostatus.FullScreen_Ji.network.ApiClient;
import jaldavio.education.videostatus.FullScreen_Ji.network.ApiService;
import jaldavio.education.videostatus.FullScreen_Ji.network.ResponseParser;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.AppSettings;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.AppUtils;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.OrientationHelper;
import jaldavio.education.videostatus.DefaultPrefs;
import jaldavio.education.videostatus.FullScreen_Ji.model.AppVersion;
import jaldavio.education.videostatus.FullScreen_Ji.model.Language;
import jaldavio.education.videostatus.FullScreen_Ji.uiApp.downloads.MainTabsFragment;
import jaldavio.education.videostatus.FullScreen_Ji.uiApp.downloads.MoreOptionFragment;
import jaldavio.education.videostatus.LandScape_Video.ads.FullScreenAdHelper;
import jaldavio.education.videostatus.R;

import java.util.ArrayList;
import java.util.List;

public class FirstAct extends AppCompatActivity implements LanguageListContract.LanguageSelectListener {

    BottomNavigationView bottomNavigation;
    ProgressDialog progressDialog;
    TapTargetSequence tutorialView;
    Dialog permissionDialog;
    Toolbar toolbar;
    /**
     * Latest tab fragment put into the frame; replaced on every navigation tap and refresh.
     */
    MainTabsFragment fragment;
    /**
     * Handler created anew by each refresh broadcast; kept public on the activity.
     */
    public Handler handler;
    /**
     * Receiver registered in onResume and unregistered in onPause, so a new instance exists for
     * each resumed period.
     */
    UpdateReceiver receiver;
    /**
     * Tab position passed to every new MainTabsFragment, so rebuilds keep the same tab selected.
     */
    private int currentIndex = 0;
    private MaterialSearchView searchView;

    private Dialog noInternetDialog;
    private DefaultPrefs prefs;
    /**
     * Becomes true only after the settings request succeeds; until then onResume skips the
     * permission check.
     */
    boolean isReady = false;
    /**
     * Stays null until the first onResume, which records the starting language to compare against
     * later.
     */
    private String lastLanguage;
    private List<Language> languages = new ArrayList<>();

    /**
     * Stores the tab index for later fragment rebuilds and returns the same number it was given.
     */
    public int setCurrentIndex(int num) {
        this.currentIndex = num;
        return num;
    }

    /**
     * Only the write permission is tested; if it is missing, the explanation dialog is shown
     * instead of asking the system directly.
     */
    public void checkStoragePermission() {
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            showPermissionDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fullscreen flag is set before the layout is inflated so the content is laid out
        // without a status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_first);

        prefs = new DefaultPrefs(getApplicationContext());
        // Cached home lists are emptied on every launch so the fragments fetch fresh data instead
        // of reusing old JSON.
        prefs.putString("homeCategory", "");
        prefs.putString("homeLatestDataLandscape", "");
        prefs.putString("homeLatestDataPortrait", "");
        // Portrait is the starting orientation; the settings reply may switch it to landscape
        // later.
        OrientationHelper.setOrientation("portrait");
        prefs.putString("homePopularDataLandscape", "");
        prefs.putString("homePopularDataPortrait", "");

        // Stored category and language lists are reset by saving null under their keys before new
        // data arrives.
        AppUtils.saveCategories(this, null, "CategoryCategory");
        AppUtils.saveLanguages(this, null, "CategoryLanguage");

        toolbar = (Toolbar) findViewById(R.id._mToolbar);
        setSupportActionBar(toolbar);
        setupSearch();
        setupBottomNavigation();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.txt_loading));
        // The progress dialog stays up until loadAppVersion's callback dismisses it on success,
        // server error or network failure.
        progressDialog.show();

        loadAppVersion();
        // The first fragment is built at once with portrait orientation and tab 0, before the
        // settings reply arrives.
        showFragment();
    }


    /**
     * Builds the tab fragment from the current static orientation and tab index and puts it into
     * the frame.
     */
    private void showFragment() {
        fragment = MainTabsFragment.newInstance(OrientationHelper.getOrientation(), currentIndex);
        getSupportFragmentManager().beginTransaction().replace(R.id.mFrameLayout, fragment).commit();
    }


    /**
     * Fetches server settings asynchronously; everything that depends on them, including language
     * loading, the tutorial and the permission check, runs from this callback.
     */
    public void loadAppVersion() {
        ApiClient.getClient().create(ApiService.class).getAppVersion().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (ResponseParser.parseStatus(response.body()).isSuccess()) {

                    AppVersion appVersion = ResponseParser.parseAppVersion(response.body().getAsJsonObject());

                    // Settings go into static OrientationHelper fields and app-wide AppSettings,
                    // where other screens read the media base URLs.
                    OrientationHelper.setAppVersion(appVersion.getVid_status_app_version());
                    OrientationHelper.setLandscapeVideoEnable(appVersion.getLandscapeVideoEnable());
                    OrientationHelper.setPortraitVideoEnable(appVersion.getPortraitVideoEnable());
                    OrientationHelper.setYoutubeChannel(appVersion.getYoutubeChannel());
                    AppSettings.getInstance().putString("baseUrlImage", appVersion.getImagePath());
                    AppSettings.getInstance().putString("baseUrlVideo", appVersion.getVideoPath());

                    // Flags are compared with 0 and 1 only; any other value matches no branch and
                    // the orientation is left unchanged.
                    if (OrientationHelper.getLandscapeVideoEnable() == 0 && OrientationHelper.getPortraitVideoEnable() == 0) {
                        // both disabled: keep the current orientation
                    } else if (OrientationHelper.getLandscapeVideoEnable() == 0 && OrientationHelper.getPortraitVideoEnable() == 1) {
                        OrientationHelper.setOrientation("portrait");
                    } else if (OrientationHelper.getLandscapeVideoEnable() == 1 && OrientationHelper.getPortraitVideoEnable() == 0) {
                        OrientationHelper.setOrientation("landscape");
                        // Landscape-only: the simulated tap on the landscape tab makes the
                        // navigation listener rebuild the fragment as landscape, replacing the
                        // portrait one built in onCreate.
                        bottomNavigation.findViewById(R.id.action_landscape).performClick();
                    } else if (OrientationHelper.getLandscapeVideoEnable() == 1 && OrientationHelper.getPortraitVideoEnable() == 1) {
                        OrientationHelper.setOrientation("portrait");
                        // Both enabled: portrait wins, and the tap on the portrait tab rebuilds
                        // the fragment and marks that tab as checked.
                        bottomNavigation.findViewById(R.id.action_portrait).performClick();
                    }

                    // Languages are requested only after a successful settings reply, so failure
                    // leaves the stored language list unset.
                    loadLanguages();
                    isReady = true;

                    // Users who have finished the tutorial go straight to the permission check;
                    // others see the tutorial first, which checks permission when it finishes.
                    if (OrientationHelper.isEducatedUser()) {
                        checkStoragePermission();
                    } else {
                        showLanguageTutorial();
                    }

                } else {
                    // A non-success status from a reachable server also lands here; if the network
                    // is up and no dialog is showing, showNoInternet does nothing.
                    showNoInternet();
                }
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                showNoInternet();
            }
        });
    }

    /**
     * Reads current connectivity and lets toggleNoInternetDialog either show the blocking dialog
     * or recover from it.
     */
    public void showNoInternet() {
        boolean internetEnabled = jaldavio.education.videostatus.AppUtils.isNetworkAvailable(this);
        toggleNoInternetDialog(internetEnabled);
    }

    /**
     * With a connection and a visible dialog, the activity restarts from its own intent so loading
     * runs again. With a connection and no dialog, nothing happens. Without one, any old dialog is
     * replaced by a new one.
     */
    private void toggleNoInternetDialog(boolean isInternetAvailable) {
        if (isInternetAvailable) {
            if (noInternetDialog != null && noInternetDialog.isShowing()) {
                noInternetDialog.dismiss();
                noInternetDialog = null;
                Intent intent = getIntent();
                // Transitions are disabled around finish and startActivity so the restart looks
                // like an in-place reload.
                overridePendingTransition(0, 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                finish();
                overridePendingTransition(0, 0);
                startActivity(intent);
            }
        } else {
            if (noInternetDialog != null)
                noInternetDialog.dismiss();
            noInternetDialog = new Dialog(this);
            noInternetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so the user can only leave it by tapping the message, which re-runs
            // the connectivity check; for example, tapping after Wi-Fi returns restarts the
            // screen.
            noInternetDialog.setCancelable(false);
            noInternetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            noInternetDialog.setContentView(R.layout.app_dialog_no_internet_con);
            noInternetDialog.findViewById(R.id.rel_no_internet).setOnClickListener(view -> {
                showNoInternet();
            });
            // Skips showing a window for an activity that is already finishing.
            if (!isFinishing())
                noInternetDialog.show();
        }
    }

    /**
     * Points at the toolbar's language item; finishing the sequence marks the user as educated and
     * then checks storage permission.
     */
    public void showLanguageTutorial() {
        tutorialView = new TapTargetSequence(this)
                .targets(
                        TapTarget.forToolbarMenuItem(
                                toolbar,
                                R.id.action_language,
                                getString(R.string.txt_content_language),
                                getString(R.string.txt_you_can_select_your_preferred_languages))
                                .dimColor(android.R.color.white)
                                .outerCircleColor(R.color.colorAccent)
                                .targetCircleColor(R.color.black)
                                .transparentTarget(true)
                                .textColor(android.R.color.white)
                                .id(2)
                )
                .listener(new TapTargetSequence.Listener() {
                    @Override
                    public void onSequenceStep(TapTarget view, boolean fromUser) {

                    }

                    @Override
                    public void onSequenceCanceled(TapTarget view) {

                    }

                    @Override
                    public void onSequenceFinish() {
                        OrientationHelper.setEducatedUser(true);
                        checkStoragePermission();
                    }
                });
        tutorialView.start();
    }

    public void showPermissionDialog() {
        permissionDialog = new Dialog(this);
        permissionDialog.setContentView(R.layout.app_dialog_permission);
        // The dialog is 90% of the screen width; a 1080-pixel-wide display gives 972 pixels.
        int width = getResources().getDisplayMetrics().widthPixels;

        Double dialogWidth = width * 0.9;
        permissionDialog.getWindow().setLayout(dialogWidth.intValue(), ViewGroup.LayoutParams.WRAP_CONTENT);
        permissionDialog.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                permissionDialog.dismiss();
                // Declining closes the activity, because the app does not continue without storage
                // access.
                finish();
            }
        });

        permissionDialog.findViewById(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                permissionDialog.dismiss();
                // Read and write are requested together under code 123, the code
                // onRequestPermissionsResult handles.
                androidx.core.app.ActivityCompat.requestPermissions(FirstAct.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
            }
        });

        permissionDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 123:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    }
                }
                break;
        }
    }

    /**
     * Submitting a query opens FindVAct with the text as both query and title and tags the source
     * as "Search"; returning false keeps the search view's default submit handling.
     */
    private void setupSearch() {
        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        searchView.setVisibility(View.VISIBLE);
        searchView.setVoiceSearch(true);
        searchView.setCursorDrawable(R.drawable.fun_lyrical_cursor_color_white);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Intent intent = new Intent(FirstAct.this, FindVAct.class);
                intent.putExtra("query", query);
                intent.putExtra("title", query);
                intent.putExtra("SearchFrom", "Search");
                startActivity(intent);
                overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_top, menu);
        // Ties the search view to the toolbar item; searchView must already be set by setupSearch
        // in onCreate.
        searchView.setMenuItem(menu.findItem(R.id.action_search));
        return true;
    }

    public void onLanguageNameSelected(String name) {

    }

    @Override
    public void onLanguageClick(Language language) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens language selection; when the user comes back, onResume compares LANGUAGE_DEFAULT
        // and triggers a refresh if it changed.
        if (item.getItemId() == R.id.action_language) {
            startActivity(new Intent(this, LangSelectAct.class));
        }

        return super.onOptionsItemSelected(item);
    }

    private void setupBottomNavigation() {
        bottomNavigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        // The listener returns false, so it checks the tapped item itself with setChecked instead
        // of letting the view mark it.
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                item.setChecked(true);
                switch (item.getItemId()) {
                    case R.id.action_landscape:
                        // Only switches when the stored orientation is the opposite one; then the
                        // fragment is rebuilt with the current tab index either way.
                        if (OrientationHelper.getOrientation().equalsIgnoreCase("portrait")) {
                            OrientationHelper.setOrientation("landscape");
                        }
                        FragmentTransaction transaction_land = getSupportFragmentManager().beginTransaction();
                        transaction_land.setCustomAnimations(R.anim.fun_app_p_e_main, 0);
                        fragment = MainTabsFragment.newInstance(OrientationHelper.getOrientation(), currentIndex);
                        transaction_land.replace(R.id.mFrameLayout, fragment).commit();
                        break;
                    case R.id.action_portrait:
                        if (OrientationHelper.getOrientation().equalsIgnoreCase("landscape")) {
                            OrientationHelper.setOrientation("portrait");
                        }
                        FragmentTransaction transaction_portrait = getSupportFragmentManager().beginTransaction();
                        transaction_portrait.setCustomAnimations(R.anim.fun_app_p_e_main, 0);
                        fragment = MainTabsFragment.newInstance(OrientationHelper.getOrientation(), currentIndex);
                        transaction_portrait.replace(R.id.mFrameLayout, fragment).commit();
                        break;
                    case R.id.action_more:
                        FragmentTransaction transaction_more = getSupportFragmentManager().beginTransaction();
                        transaction_more.setCustomAnimations(R.anim.fun_app_p_e_main, 0);
                        // The more page gets its own fragment and leaves the stored orientation
                        // untouched, so the next portrait or landscape tap restores video tabs.
                        transaction_more.replace(R.id.mFrameLayout, new MoreOptionFragment()).commit();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Downloads the language list and stores it under "LanguageSelectList" with an extra "All"
     * entry first; failures are ignored and leave the stored list as it was.
     */
    public void loadLanguages() {
        ApiClient.getClient().create(ApiService.class).getLanguages().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (ResponseParser.parseStatus(response.body()).isSuccess()) {
                    languages = new ArrayList<>();

                    List<Language> languageList = ResponseParser.parseLanguageList(response.body().getAsJsonObject());
                    for (int i = 0; i < languageList.size(); i++) {
                        // The "All" entry, id 0, is added only when the server returns at least
                        // one language: [Hindi, Tamil] becomes [All, Hindi, Tamil], while an empty
                        // reply stores an empty list.
                        if (i == 0) {
                            Language language = new Language();
                            language.setId(0);
                            language.setLanguage(getString(R.string.txt_all));
                            languages.add(language);
                        }
                        languages.add(languageList.get(i));
                    }
                    AppUtils.saveLanguages(FirstAct.this, languages, "LanguageSelectList");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Once the settings have loaded, permission is checked on every resume, so returning from
        // system settings prompts again while it is still denied.
        if (isReady)
            checkStoragePermission();
        // The first resume only records the current default language; later resumes compare
        // against it to detect a change made on another screen.
        if (lastLanguage == null) {
            lastLanguage = prefs.getString("LANGUAGE_DEFAULT");
        } else {
            if (!lastLanguage.equals(prefs.getString("LANGUAGE_DEFAULT"))) {
                lastLanguage = prefs.getString("LANGUAGE_DEFAULT");

                Intent intent = new Intent("UpDateBroadCastActivity");
                intent.putExtra("UpDateBroadCastActivity", "UpDateBroadCastActivity");
                // The broadcast is posted rather than sent at once, so it goes out after this
                // method has registered the receiver below.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendBroadcast(intent);
                    }
                }, 0);
            }
        }
        receiver = new UpdateReceiver();
        // The receiver listens for the same action string that the language-change branch
        // broadcasts.
        registerReceiver(receiver, new IntentFilter("UpDateBroadCastActivity"));


    }

    @Override
    public void onBackPressed() {
        // The ad helper is called before the default back handling finishes the activity.
        new FullScreenAdHelper(this).handleBackPressed();
        super.onBackPressed();
    }

    /**
     * Handles refresh requests. It clears home caches, resets to portrait when portrait videos are
     * enabled, and rebuilds the tab fragment. The work is posted to the main handler so it runs
     * after the current callback returns.
     */
    public class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Each broadcast replaces the shared handler field with a new main-thread handler.
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Only intents that carry the marker extra trigger a refresh; other broadcasts
                    // with this action are ignored.
                    if (intent.hasExtra("UpDateBroadCastActivity")) {
                        prefs.putString("homeCategory", "");
                        prefs.putString("homeLatestDataLandscape", "");
                        prefs.putString("homeLatestDataPortrait", "");

                        prefs.putString("homePopularDataLandscape", "");
                        prefs.putString("homePopularDataPortrait", "");
                        // If portrait is enabled, the orientation goes back to portrait; otherwise
                        // the current orientation is kept for the rebuilt fragment.
                        if (OrientationHelper.getPortraitVideoEnable() == 1)
                            OrientationHelper.setOrientation("portrait");

                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.fun_app_p_e_main, 0);
                        fragment = MainTabsFragment.newInstance(OrientationHelper.getOrientation(), currentIndex);
                        transaction.replace(R.id.mFrameLayout, fragment);
                        transaction.commit();
                    }
                }
            }, 0);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; each pause removes that period's receiver.
        unregisterReceiver(receiver);
    }

}
