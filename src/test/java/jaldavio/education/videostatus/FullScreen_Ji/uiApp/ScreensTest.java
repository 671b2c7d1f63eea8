package jaldavio.education.videostatus.FullScreen_Ji.uiApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.getkeepsafe.taptargetview.TapTargetView;

import jaldavio.education.videostatus.DefaultPrefs;
import jaldavio.education.videostatus.FullScreen_Ji.adapter.VideoAdapter2;

import jaldavio.education.videostatus.FullScreen_Ji.helperApp.AppSettings;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.AppUtils;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.OrientationHelper;
import jaldavio.education.videostatus.FullScreen_Ji.model.Language;
import jaldavio.education.videostatus.FullScreen_Ji.model.Video;
import jaldavio.education.videostatus.FullScreen_Ji.network.ApiClient;
import jaldavio.education.videostatus.FullScreen_Ji.uiApp.downloads.MoreOptionFragment;
import jaldavio.education.videostatus.FullScreen_Ji.uiApp.downloads.PopularFragment;
import jaldavio.education.videostatus.FullScreen_Ji.uiApp.downloads.TrendingFragment;
import jaldavio.education.videostatus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Field instance = AppSettings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = StubServer.start();
        AppSettings.getInstance().putString("baseUrl", server.baseUrl());
        // On a device Retrofit answers on the main thread, after the first frame; under the JVM it would answer on OkHttp's.
        Field retrofit = ApiClient.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        Handler main = new Handler(Looper.getMainLooper());
        retrofit.set(null, new Retrofit.Builder().baseUrl(server.baseUrl()).addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(r -> main.postDelayed(r, 100)).build());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void homeLoadsSettingsAndLanguagesTeachesThenAsksForStorage() throws Exception {
        FirstAct act = Robolectric.buildActivity(FirstAct.class).setup().get();
        await(() -> AppUtils.loadLanguages(context, "LanguageSelectList") != null);
        assertEquals(server.mediaUrl(""), AppSettings.getInstance().getString("baseUrlVideo", ""));
        assertEquals(server.mediaUrl(""), AppSettings.getInstance().getString("baseUrlImage", ""));
        assertEquals(1, OrientationHelper.getLandscapeVideoEnable());
        assertEquals("portrait", OrientationHelper.getOrientation());
        List<Language> languages = AppUtils.loadLanguages(context, "LanguageSelectList");
        assertEquals(8, languages.size());
        assertEquals(0, languages.get(0).getId().intValue());
        assertEquals("All", languages.get(0).getLanguage());

        // First run: the language tutorial; tapping its target ends it and asks for storage.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TapTargetView tutorial = find(act.getWindow().getDecorView(), TapTargetView.class);
        assertNotNull(tutorial);
        Dialog before = ShadowDialog.getLatestDialog();
        View language = act.findViewById(R.id.action_language);
        int[] at = new int[2];
        language.getLocationInWindow(at);
        tap(tutorial, at[0] + language.getWidth() / 2f, at[1] + language.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(OrientationHelper.isEducatedUser());
        Dialog permission = ShadowDialog.getLatestDialog();
        assertNotEquals(before, permission);
        permission.findViewById(R.id.tvOk).performClick();
        assertEquals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(act).getLastRequestedPermission().requestedPermissions[1]);

        // The bottom bar: landscape, then More.
        act.findViewById(R.id.action_landscape).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("landscape", OrientationHelper.getOrientation());
        act.findViewById(R.id.action_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(act.getSupportFragmentManager().findFragmentById(R.id.mFrameLayout) instanceof MoreOptionFragment);
    }

    @Test
    public void trendingAndPopularListPageRetryAndOpenThePlayer() throws Exception {
        FirstAct act = Robolectric.buildActivity(FirstAct.class).setup().get();
        await(() -> TrendingFragment.instance != null && TrendingFragment.instance.videos.size() == 11);
        TrendingFragment trending = TrendingFragment.instance;
        assertEquals(1, trending.videos.get(0).getViewType());
        assertFalse(new DefaultPrefs(context).getString("homeLatestDataPortrait").isEmpty());
        RecyclerView list = trending.getView().findViewById(R.id.recycler_fragment);
        await(() -> ((RecyclerView) list.findViewHolderForAdapterPosition(0).itemView).getAdapter().getItemCount() == 6);

        list.scrollBy(0, 5000);
        await(() -> trending.videos.size() == 21);
        assertEquals(View.VISIBLE, trending.getView().findViewById(R.id.mRelMoveTop).getVisibility());

        server.failing = "/feeds/";
        trending.getView().findViewById(R.id.btn_try_again).performClick();
        await(() -> trending.getView().findViewById(R.id.lin_page_error).getVisibility() == View.VISIBLE);
        server.failing = null;
        trending.getView().findViewById(R.id.btn_try_again).performClick();
        await(() -> trending.videos.size() == 11);

        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.mImageViewImageItemImage).performClick();
        Intent player = shadowOf(act).getNextStartedActivity();
        assertEquals(PortraitsVideoAct.class.getName(), player.getComponent().getClassName());
        assertEquals(2, player.getIntExtra("position", -1));
        assertEquals(11, ((List<?>) player.getSerializableExtra("VideoList")).size());

        act.findViewById(R.id.action_landscape).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tabs = act.getSupportFragmentManager().findFragmentById(R.id.mFrameLayout);
        await(() -> popular(tabs) != null && popular(tabs).getAdapter() != null
                && ((VideoAdapter2) popular(tabs).getAdapter()).videos.size() == 10);
        List<Video> popular = ((VideoAdapter2) popular(tabs).getAdapter()).videos;
        for (int i = 1; i < popular.size(); i++) {
            assertTrue(popular.get(i - 1).getViews() >= popular.get(i).getViews());
        }
        assertFalse(new DefaultPrefs(context).getString("homePopularDataLandscape").isEmpty());
        popular(tabs).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mTextViewImageItemTitle).performClick();
        player = shadowOf(act).getNextStartedActivity();
        assertEquals(LandscapeVideoAct.class.getName(), player.getComponent().getClassName());
        assertEquals(popular.get(0).getId(), ((Video) player.getSerializableExtra("VIDEO")).getId());
    }

    private static RecyclerView popular(Fragment tabs) {
        for (Fragment fragment : tabs.getChildFragmentManager().getFragments()) {
            if (fragment instanceof PopularFragment && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.mRecyclerViewPopularFragment);
            }
        }
        return null;
    }

    private static Intent search(String query, String from) {
        return new Intent(RuntimeEnvironment.getApplication(), FindVAct.class).putExtra("query", query)
                .putExtra("title", query).putExtra("SearchFrom", from);
    }

    private static List<Video> shown(FindVAct act) {
        return ((VideoAdapter2) ((RecyclerView) act.findViewById(R.id.mRecyclerView)).getAdapter()).videos;
    }

    @Test
    public void searchListsMatchesPagedSortsAndFollowsTags() throws Exception {
        server.failing = "/feeds/";
        FindVAct act = Robolectric.buildActivity(FindVAct.class, search("status", "Search")).setup().get();
        await(() -> act.findViewById(R.id.lin_page_error).getVisibility() == View.VISIBLE);
        server.failing = null;
        act.findViewById(R.id.btn_try_again).performClick();
        await(() -> shown(act).size() == 10);
        for (int i = 1; i < 10; i++) {
            assertTrue(shown(act).get(i).getTitle().contains("Status"));
            assertTrue(shown(act).get(i - 1).getCreated().compareTo(shown(act).get(i).getCreated()) > 0);
        }
        RecyclerView list = act.findViewById(R.id.mRecyclerView);
        list.scrollBy(0, 5000);
        await(() -> shown(act).size() == 20);

        act.findViewById(R.id.mLinShorting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView sorts = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        sorts.performItemClick(null, 1, 1);
        await(() -> shown(act).size() == 10 && shown(act).get(0).getCreated().compareTo(shown(act).get(1).getCreated()) < 0);
        assertEquals("Ascending", ((TextView) act.findViewById(R.id._mTvShortBy)).getText().toString());

        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mTvLanguage).performClick();
        Intent byLanguage = shadowOf(act).getNextStartedActivity();
        assertEquals("Language", byLanguage.getStringExtra("SearchFrom"));
        String languageId = byLanguage.getStringExtra("query");
        FindVAct languageAct = Robolectric.buildActivity(FindVAct.class, byLanguage).setup().get();
        await(() -> shown(languageAct).size() == 4);
        for (Video video : shown(languageAct)) {
            assertEquals(languageId, "" + video.getVideosLanguages().get(0).getLanguageId());
        }

        FindVAct categoryAct = Robolectric.buildActivity(FindVAct.class, search("2", "Category")).setup().get();
        await(() -> shown(categoryAct).size() == 9);
        for (Video video : shown(categoryAct)) {
            assertEquals(2, video.getVideosCategories().get(0).getCategoryId());
        }
    }

    @Test
    public void offlineHomeShowsNoInternetAndRetriesOnceBackOnline() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        server.failing = "/feeds/app-version";
        ActivityController<FirstAct> controller = Robolectric.buildActivity(FirstAct.class).setup();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rel_no_internet) != null);
        Dialog offline = ShadowDialog.getLatestDialog();
        assertTrue(offline.isShowing());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        offline.findViewById(R.id.rel_no_internet).performClick();
        assertTrue(controller.get().isFinishing());
        Intent restart = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(FirstAct.class.getName(), restart.getComponent().getClassName());
    }
}
