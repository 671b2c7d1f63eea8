/*
 * Robolectric tests that drive the app's screens end to end against the stub server set up by
 * ServerTestBase. They cover home with its tutorial, bottom bar and list tabs, search results, the
 * language chooser, favourites and downloads, the More rows, the long-press preview and the
 * offline dialog. Each test builds a real activity and lets replies arrive through await, which
 * idles the main looper until a condition holds. It then checks views, started intents, stored
 * preferences and the server's data. Static state such as TrendingFragment.instance and the
 * OrientationHelper settings is read between steps, so the steps inside a test depend on their
 * order.
 */
package jaldavio.education.videostatus.FullScreen_Ji.uiApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.exoplayer2.Player;

import jaldavio.education.videostatus.DefaultPrefs;
import jaldavio.education.videostatus.FullScreen_Ji.adapter.LanguageAdapter2;
import jaldavio.education.videostatus.FullScreen_Ji.adapter.VideoAdapter2;

import jaldavio.education.videostatus.FullScreen_Ji.helperApp.AppSettings;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.AppUtils;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.DownloadedVideosStore;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.FavoritesStore;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.OrientationHelper;
import jaldavio.education.videostatus.FullScreen_Ji.model.Language;
import jaldavio.education.videostatus.FullScreen_Ji.model.Video;
import jaldavio.education.videostatus.FullScreen_Ji.network.ApiClient;
import jaldavio.education.videostatus.FullScreen_Ji.network.ApiService;
import jaldavio.education.videostatus.FullScreen_Ji.network.ResponseParser;
import jaldavio.education.videostatus.FullScreen_Ji.uiApp.downloads.DownloadsFragment;
import jaldavio.education.videostatus.FullScreen_Ji.uiApp.downloads.FavouriteFragment;
import jaldavio.education.videostatus.FullScreen_Ji.uiApp.downloads.MoreOptionFragment;
import jaldavio.education.videostatus.FullScreen_Ji.uiApp.downloads.PopularFragment;
import jaldavio.education.videostatus.FullScreen_Ji.uiApp.downloads.TrendingFragment;
import jaldavio.education.videostatus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/**
 * Before each test, ServerTestBase supplies a fresh stub server, a cleared AppSettings singleton
 * and Retrofit callbacks delivered on the main looper, so a test only sees replies when it idles
 * the looper.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends ServerTestBase {

    /**
     * Sends a DOWN and then an UP at the same point, the UP 50 ms later in event time, so the view
     * sees one short tap. x and y are used as the view's own coordinates.
     */
    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Depth-first, pre-order search. It returns root itself if it matches, otherwise the first
     * match among the children in index order, or null when nothing matches. For example,
     * searching a decor view for an EditText returns the first one found down the first branch,
     * before any later sibling is looked at.
     */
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
        // setup() takes the activity through create, start, resume and visible, so home sends its
        // first requests here.
        FirstAct act = Robolectric.buildActivity(FirstAct.class).setup().get();
        // Polls, idling the main looper, until the language list has been saved locally under this
        // key.
        await(() -> AppUtils.loadLanguages(context, "LanguageSelectList") != null);
        // The empty default makes a missing value fail the comparison instead of throwing.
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
        // The two seconds of idle time let the tutorial overlay appear; it is found by type
        // anywhere under the decor view.
        TapTargetView tutorial = find(act.getWindow().getDecorView(), TapTargetView.class);
        assertNotNull(tutorial);
        // Recorded so that the permission dialog can be told apart from any dialog shown earlier.
        Dialog before = ShadowDialog.getLatestDialog();
        View language = act.findViewById(R.id.action_language);
        // getLocationInWindow fills at with the language item's window x and y, and adding half
        // its size gives its centre. For an item at 1000,50 that is 100 by 100, the tap lands at
        // 1050,100.
        int[] at = new int[2];
        language.getLocationInWindow(at);
        tap(tutorial, at[0] + language.getWidth() / 2f, at[1] + language.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(OrientationHelper.isEducatedUser());
        Dialog permission = ShadowDialog.getLatestDialog();
        assertNotEquals(before, permission);
        permission.findViewById(R.id.tvOk).performClick();
        // Index 1 of the requested permissions is read, so the request must hold at least two
        // entries with the write permission second.
        assertEquals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(act).getLastRequestedPermission().requestedPermissions[1]);

        // A submitted query opens the search results.
        ((Toolbar) act.findViewById(R.id._mToolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        // The search view's text field is found by type inside the expanded search action.
        // IME_ACTION_SEARCH submits the text as a keyboard would.
        EditText query = find(act.findViewById(R.id.search_view), EditText.class);
        query.setText("funny");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // getNextStartedActivity takes the intent off Robolectric's queue, so each launch is seen
        // by one call only.
        Intent search = shadowOf(act).getNextStartedActivity();
        assertEquals(FindVAct.class.getName(), search.getComponent().getClassName());
        assertEquals("funny", search.getStringExtra("query"));
        assertEquals("Search", search.getStringExtra("SearchFrom"));

        // The bottom bar: landscape, then More.
        act.findViewById(R.id.action_landscape).performClick();
        // Idling runs the click's posted work and fragment transaction before the orientation is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("landscape", OrientationHelper.getOrientation());
        act.findViewById(R.id.action_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(act.getSupportFragmentManager().findFragmentById(R.id.mFrameLayout) instanceof MoreOptionFragment);
    }

    @Test
    public void homeShowsTheLandscapeListsWhenOnlyLandscapeIsEnabled() throws Exception {
        // Editing the stub server's data before the activity starts makes the first settings reply
        // report portrait videos as disabled.
        server.data.getAsJsonObject("appVersion").addProperty("portraitVideoEnable", 0);
        ActivityController<FirstAct> home = Robolectric.buildActivity(FirstAct.class).setup();
        // The wait also requires the fragment to belong to this activity, because
        // TrendingFragment.instance is static and could still hold a fragment from an earlier
        // screen.
        await(() -> TrendingFragment.instance != null && TrendingFragment.instance.getActivity() == home.get() && TrendingFragment.instance.videos.size() > 1
                && "landscape".equals(TrendingFragment.instance.getArguments().getString("orientation")));
        assertEquals("landscape", OrientationHelper.getOrientation());

        // A language change rebuilds the lists, still in landscape.
        TrendingFragment before = TrendingFragment.instance;
        // Pausing and resuming around the preference write stands in for leaving home and coming
        // back. The new language value is expected to be picked up on resume.
        home.pause();
        new DefaultPrefs(context).putString("LANGUAGE_DEFAULT", "2");
        home.resume();
        // A different instance shows the lists were rebuilt rather than reused, and the
        // orientation argument shows that landscape survived the rebuild.
        await(() -> TrendingFragment.instance != before && TrendingFragment.instance.videos.size() > 1
                && "landscape".equals(TrendingFragment.instance.getArguments().getString("orientation")));
    }

    @Test
    public void trendingAndPopularListPageRetryAndOpenThePlayer() throws Exception {
        // Eleven items means one row of view type 1 plus a first page of ten videos.
        FirstAct act = Robolectric.buildActivity(FirstAct.class).setup().get();
        await(() -> TrendingFragment.instance != null && TrendingFragment.instance.videos.size() == 11);
        TrendingFragment trending = TrendingFragment.instance;
        assertEquals(1, trending.videos.get(0).getViewType());
        // A non-empty value under homeLatestDataPortrait shows the first page was cached in
        // preferences.
        assertFalse(new DefaultPrefs(context).getString("homeLatestDataPortrait").isEmpty());
        RecyclerView list = trending.getView().findViewById(R.id.recycler_fragment);
        // Row 0 is itself a RecyclerView, and the wait reads its inner adapter until it holds six
        // items.
        await(() -> ((RecyclerView) list.findViewHolderForAdapterPosition(0).itemView).getAdapter().getItemCount() == 6);

        // Scrolling far past the end triggers the next page, so the list grows by ten to 21.
        list.scrollBy(0, 5000);
        await(() -> trending.videos.size() == 21);
        assertEquals(View.VISIBLE, trending.getView().findViewById(R.id.mRelMoveTop).getVisibility());

        // While server.failing holds the feeds prefix, the retry is expected to end on the page
        // error layout. Clearing it lets the next retry reload page one, so the list is back to 11
        // items.
        server.failing = "/feeds/";
        trending.getView().findViewById(R.id.btn_try_again).performClick();
        await(() -> trending.getView().findViewById(R.id.lin_page_error).getVisibility() == View.VISIBLE);
        server.failing = null;
        trending.getView().findViewById(R.id.btn_try_again).performClick();
        await(() -> trending.videos.size() == 11);

        // A click on row 2's image starts the portrait player with that position and the whole
        // eleven-item list.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.mImageViewImageItemImage).performClick();
        Intent player = shadowOf(act).getNextStartedActivity();
        assertEquals(PortraitsVideoAct.class.getName(), player.getComponent().getClassName());
        assertEquals(2, player.getIntExtra("position", -1));
        assertEquals(11, ((List<?>) player.getSerializableExtra("VideoList")).size());

        // Landscape puts a tabbed fragment in the frame, and popular(tabs) finds the Popular tab's
        // list among its child fragments.
        act.findViewById(R.id.action_landscape).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tabs = act.getSupportFragmentManager().findFragmentById(R.id.mFrameLayout);
        await(() -> popular(tabs) != null && popular(tabs).getAdapter() != null
                && ((VideoAdapter2) popular(tabs).getAdapter()).videos.size() == 10);
        List<Video> popular = ((VideoAdapter2) popular(tabs).getAdapter()).videos;
        // Each neighbouring pair must be in non-increasing view count, so the list runs from most
        // viewed to least.
        for (int i = 1; i < popular.size(); i++) {
            assertTrue(popular.get(i - 1).getViews() >= popular.get(i).getViews());
        }
        assertFalse(new DefaultPrefs(context).getString("homePopularDataLandscape").isEmpty());
        // A click on the title also opens a player. In landscape it is LandscapeVideoAct, which
        // gets a single Video under "VIDEO" instead of a list and a position.
        popular(tabs).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mTextViewImageItemTitle).performClick();
        player = shadowOf(act).getNextStartedActivity();
        assertEquals(LandscapeVideoAct.class.getName(), player.getComponent().getClassName());
        assertEquals(popular.get(0).getId(), ((Video) player.getSerializableExtra("VIDEO")).getId());
    }

    @Test
    public void listsRefreshedWhenLandscapeIsPickedKeepToTheirOrientation() throws Exception {
        FirstAct act = Robolectric.buildActivity(FirstAct.class).setup().get();
        await(() -> TrendingFragment.instance != null && TrendingFragment.instance.videos.size() == 11);
        // A non-null prefs field is taken as a sign that the Popular tab has finished its setup.
        await(() -> tab(act, PopularFragment.class) != null && tab(act, PopularFragment.class).prefs != null);
        // Both portrait lists are pulled to refresh, and landscape is picked before their pages come back.
        pull(TrendingFragment.instance.getView().findViewById(R.id.swipe_refresh));
        // Both refreshes are started through their listeners directly, leaving two portrait
        // requests in flight.
        pull(tab(act, PopularFragment.class).getView().findViewById(R.id.mSwipeRefreshPopularFragment));
        // The real sleep lets the requests reach the server while their replies wait as delayed
        // main-looper callbacks. That way landscape is picked before either reply is delivered.
        Thread.sleep(500);
        act.findViewById(R.id.action_landscape).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tabs = act.getSupportFragmentManager().findFragmentById(R.id.mFrameLayout);
        await(() -> popular(tabs) != null && popular(tabs).getAdapter() != null
                && ((VideoAdapter2) popular(tabs).getAdapter()).videos.size() == 10);
        await(() -> TrendingFragment.instance.videos.size() == 11);
        // Collects the popular list plus trending items 1 to 10, skipping row 0 with subList(1,
        // 11). Each item is then looked up by id in the server's data.
        List<Video> shown = new ArrayList<>(((VideoAdapter2) popular(tabs).getAdapter()).videos);
        shown.addAll(TrendingFragment.instance.videos.subList(1, 11));
        for (Video video : shown) {
            // Any shown video whose stored orientation is not landscape fails the test, which is
            // what a late portrait reply filling a landscape list would cause.
            for (com.google.gson.JsonElement stored : server.data.getAsJsonArray("videos")) {
                if (stored.getAsJsonObject().get("id").getAsInt() == video.getId()) {
                    assertEquals("landscape", stored.getAsJsonObject().get("orientation").getAsString());
                }
            }
        }
    }

    /**
     * Reads SwipeRefreshLayout's private mListener by reflection and calls onRefresh directly,
     * running the refresh without a touch gesture. It throws NoSuchFieldException if the field is
     * absent, and NullPointerException if no listener was set.
     */
    private static void pull(View refresh) throws Exception {
        java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    /**
     * Returns the RecyclerView of the first PopularFragment child whose view exists. While no such
     * child has a view it returns null, which lets await poll it.
     */
    private static RecyclerView popular(Fragment tabs) {
        for (Fragment fragment : tabs.getChildFragmentManager().getFragments()) {
            if (fragment instanceof PopularFragment && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.mRecyclerViewPopularFragment);
            }
        }
        return null;
    }

    /**
     * Builds the intent FindVAct is started with. query and title both carry the text, and
     * SearchFrom says what the query holds: "Search" for free text, "Category" with "2" for
     * category 2, or "Language" with a language id.
     */
    private static Intent search(String query, String from) {
        return new Intent(RuntimeEnvironment.getApplication(), FindVAct.class).putExtra("query", query)
                .putExtra("title", query).putExtra("SearchFrom", from);
    }

    /**
     * Reads the adapter's list on every call, so a replaced adapter or newly added pages are seen.
     */
    private static List<Video> shown(FindVAct act) {
        return ((VideoAdapter2) ((RecyclerView) act.findViewById(R.id.mRecyclerView)).getAdapter()).videos;
    }

    @Test
    public void searchListsMatchesPagedSortsAndFollowsTags() throws Exception {
        // The first request fails, so the screen opens on its error layout and try again must load
        // page one.
        server.failing = "/feeds/";
        FindVAct act = Robolectric.buildActivity(FindVAct.class, search("status", "Search")).setup().get();
        await(() -> act.findViewById(R.id.lin_page_error).getVisibility() == View.VISIBLE);
        server.failing = null;
        act.findViewById(R.id.btn_try_again).performClick();
        await(() -> shown(act).size() == 10);
        assertEquals("status", act.getSupportActionBar().getTitle());
        // From index 1 on, each title contains Status and each created value is strictly later
        // than the next one, so results come newest first.
        for (int i = 1; i < 10; i++) {
            assertTrue(shown(act).get(i).getTitle().contains("Status"));
            assertTrue(shown(act).get(i - 1).getCreated().compareTo(shown(act).get(i).getCreated()) > 0);
        }
        RecyclerView list = act.findViewById(R.id.mRecyclerView);
        // Scrolling past the end loads a second page of ten.
        list.scrollBy(0, 5000);
        await(() -> shown(act).size() == 20);

        // Sorting opens a popup whose ListView is found by type. Clicking item 1 picks the
        // ascending order, as the label check below confirms.
        act.findViewById(R.id.mLinShorting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView sorts = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        sorts.performItemClick(null, 1, 1);
        // A new sort reloads from page one, so the size falls back to 10 and the first two rows
        // are now oldest first.
        await(() -> shown(act).size() == 10 && shown(act).get(0).getCreated().compareTo(shown(act).get(1).getCreated()) < 0);
        assertEquals("Ascending", ((TextView) act.findViewById(R.id._mTvShortBy)).getText().toString());

        list.scrollToPosition(0);
        // After the jump to the top, 100 ms of idling lets row 0 be laid out so that its holder is
        // not null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mTvLanguage).performClick();
        Intent byLanguage = shadowOf(act).getNextStartedActivity();
        assertEquals("Language", byLanguage.getStringExtra("SearchFrom"));
        String languageId = byLanguage.getStringExtra("query");
        // The language search is built from the very intent the row started, and each of its four
        // results must list that language id first.
        FindVAct languageAct = Robolectric.buildActivity(FindVAct.class, byLanguage).setup().get();
        await(() -> shown(languageAct).size() == 4);
        for (Video video : shown(languageAct)) {
            assertEquals(languageId, "" + video.getVideosLanguages().get(0).getLanguageId());
        }

        // Category 2 gives nine results, each with category 2 as its first category.
        FindVAct categoryAct = Robolectric.buildActivity(FindVAct.class, search("2", "Category")).setup().get();
        await(() -> shown(categoryAct).size() == 9);
        for (Video video : shown(categoryAct)) {
            assertEquals(2, video.getVideosCategories().get(0).getCategoryId());
        }
    }

    /**
     * Idles 100 ms first so that pending layout creates the row's holder. Clicking a row that is
     * not laid out would get a null holder and throw.
     */
    private static void clickRow(RecyclerView list, int position, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    @Test
    public void languageChoiceIsSavedAndReloadsTheHomeLists() throws Exception {
        // Select before the list has come saves nothing and stays.
        LangSelectAct early = Robolectric.buildActivity(LangSelectAct.class).setup().get();
        // Select pressed before the list has loaded leaves the chooser open. The wait afterwards
        // only lets the list arrive before the chooser is dropped.
        early.findViewById(R.id.button_select_langauge).performClick();
        assertFalse(early.isFinishing());
        await(() -> ((RecyclerView) early.findViewById(R.id.selection_list)).getAdapter() != null);

        ActivityController<FirstAct> home = Robolectric.buildActivity(FirstAct.class).setup();
        await(() -> TrendingFragment.instance != null && TrendingFragment.instance.videos.size() == 11);
        // The menu click on home starts LangSelectAct, and that intent is reused below so the
        // chooser runs with what home sent.
        shadowOf(home.get()).clickMenuItem(R.id.action_language);
        Intent choose = shadowOf(home.get()).getNextStartedActivity();
        // Home is paused while the chooser runs, as it would be behind a started activity.
        home.pause();

        LangSelectAct act = Robolectric.buildActivity(LangSelectAct.class, choose).setup().get();
        RecyclerView grid = act.findViewById(R.id.selection_list);
        assertEquals(8, grid.getAdapter().getItemCount());
        // Tapping row 0 after row 2 leaves a single selection.
        clickRow(grid, 2, R.id.mTvItemLanguage);
        clickRow(grid, 0, R.id.mTvItemLanguage);
        assertEquals(1, ((LanguageAdapter2) grid.getAdapter()).getSelectedLanguages().size());
        // Row 2 is tapped again and row 3 added. The saved value joins the chosen ids with commas,
        // giving "2,3".
        clickRow(grid, 2, R.id.mTvItemLanguage);
        clickRow(grid, 3, R.id.mTvItemLanguage);
        act.findViewById(R.id.button_select_langauge).performClick();
        assertEquals("2,3", new DefaultPrefs(context).getString("LANGUAGE_DEFAULT"));
        assertTrue(act.isFinishing());

        home.resume();
        // Nine items means row 0 plus eight videos, each checked from index 1 to be in language 2
        // or 3.
        await(() -> TrendingFragment.instance.videos.size() == 9);
        for (Video video : TrendingFragment.instance.videos.subList(1, 9)) {
            int language = video.getVideosLanguages().get(0).getLanguageId();
            assertTrue(language == 2 || language == 3);
        }

        // The same choice from More -> Settings, while no list page exists.
        home.get().findViewById(R.id.action_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.pause();
        // This chooser is built without home's intent, as when it is opened from More and then
        // Settings, while home shows the More page instead of a list.
        act = Robolectric.buildActivity(LangSelectAct.class).setup().get();
        grid = act.findViewById(R.id.selection_list);
        clickRow(grid, 0, R.id.mTvItemLanguage);
        clickRow(grid, 1, R.id.mTvItemLanguage);
        act.findViewById(R.id.button_select_langauge).performClick();
        home.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Switching to portrait builds a fresh list whose first video must now be in language 1.
        home.get().findViewById(R.id.action_portrait).performClick();
        await(() -> TrendingFragment.instance.videos.size() > 1
                && TrendingFragment.instance.videos.get(1).getVideosLanguages().get(0).getLanguageId() == 1);
    }

    /**
     * Searches the children of whatever fragment fills mFrameLayout. It throws
     * NullPointerException if the frame is empty, and returns null for a matching tab whose view
     * is not created yet.
     */
    private static <T extends Fragment> T tab(FirstAct act, Class<T> type) {
        for (Fragment fragment : act.getSupportFragmentManager().findFragmentById(R.id.mFrameLayout).getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void favouritesAndDownloadsTabsListPlayAndRemove() throws Exception {
        ArrayList<Video> liked = new ArrayList<>(Arrays.asList(video(1), video(3)));
        new FavoritesStore(context).saveVideos(liked);
        // This file under StatusVideos in external storage backs download 5. The second download
        // points at a file that is never created.
        File saved = new File(Environment.getExternalStorageDirectory(), "StatusVideos/Marathi Sad Status 5_5.mp4");
        // mkdirs and createNewFile both return false for an existing path, so this also requires
        // the test's storage to start empty.
        assertTrue(saved.getParentFile().mkdirs() && saved.createNewFile());
        Video download = video(5);
        download.setLocal(saved.getPath());
        Video gone = video(7);
        gone.setLocal(new File(context.getFilesDir(), "gone.mp4").getPath());
        new DownloadedVideosStore(context).saveVideos(new ArrayList<>(Arrays.asList(download, gone)));

        FirstAct act = Robolectric.buildActivity(FirstAct.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager) act.findViewById(R.id.mViewPager)).setCurrentItem(3);
        // Both tabs must exist with views before their lists are read.
        await(() -> tab(act, DownloadsFragment.class) != null && tab(act, FavouriteFragment.class) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView favourites = tab(act, FavouriteFragment.class).getView().findViewById(R.id.mRecycleView);
        RecyclerView downloads = tab(act, DownloadsFragment.class).getView().findViewById(R.id.mRecycleViewDownload);
        // Video 3 heads the favourites list even though it was saved second.
        assertEquals(3, ((VideoAdapter2) favourites.getAdapter()).videos.get(0).getId());
        // The download whose file is missing is dropped from both the list and the store, leaving
        // one entry.
        assertEquals(1, downloads.getAdapter().getItemCount());
        assertEquals(1, new DownloadedVideosStore(context).getVideos().size());

        // Playing from favourites sends FromFav and the whole Video under "Video"; playing from
        // downloads sends FromDownload.
        clickRow(favourites, 0, R.id.mImageViewImageItemImage);
        Intent play = shadowOf(act).getNextStartedActivity();
        assertEquals("Yes", play.getStringExtra("FromFav"));
        assertEquals(3, ((Video) play.getSerializableExtra("Video")).getId());
        clickRow(downloads, 0, R.id.mImageViewImageItemImage);
        assertEquals("Yes", shadowOf(act).getNextStartedActivity().getStringExtra("FromDownload"));

        // Unliking row 0 removes that favourite from both the store and the list.
        clickRow(favourites, 0, R.id.mLikeButtonFavImageItem);
        assertEquals(1, new FavoritesStore(context).getVideos().size());
        assertEquals(1, favourites.getAdapter().getItemCount());

        // Delete removes the file, the store entry and the row. The one-second idle covers any
        // posted work, and favourites stay untouched.
        clickRow(downloads, 0, R.id.mLikeButtonDeleteImageItem);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(saved.exists());
        assertTrue(new DownloadedVideosStore(context).getVideos().isEmpty());
        assertEquals(0, downloads.getAdapter().getItemCount());
        assertEquals(1, new FavoritesStore(context).getVideos().size());
    }

    @Test
    public void downloadsCountTheViewOnTheOpenedVideoAfterAnotherFileIsDeleted() throws Exception {
        FirstAct act = Robolectric.buildActivity(FirstAct.class).setup().get();
        // Waits until the settings reply has stored the video base URL before any download is
        // built.
        await(() -> !AppSettings.getInstance().getString("baseUrlVideo", "").isEmpty());
        act.findViewById(R.id.action_landscape).performClick();
        File folder = new File(Environment.getExternalStorageDirectory(), "StatusVideos");
        // mkdirs must succeed, so the folder must not exist yet.
        assertTrue(folder.mkdirs());
        ArrayList<Video> stored = new ArrayList<>();
        // Downloads 2 and 4 each get an empty file named after their id.
        for (int id : new int[]{2, 4}) {
            Video video = video(id);
            video.setLocal(new File(folder, id + ".mp4").getPath());
            assertTrue(new File(video.getLocal()).createNewFile());
            stored.add(video);
        }
        new DownloadedVideosStore(context).saveVideos(stored);
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager) act.findViewById(R.id.mViewPager)).setCurrentItem(3);
        await(() -> tab(act, DownloadsFragment.class) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView downloads = tab(act, DownloadsFragment.class).getView().findViewById(R.id.mRecycleViewDownload);
        assertEquals(2, downloads.getAdapter().getItemCount());

        // The second download plays; meanwhile the first one's file is deleted.
        clickRow(downloads, 1, R.id.mImageViewImageItemImage);
        Intent open = shadowOf(act).getNextStartedActivity();
        // The player is built from the intent that the downloads row started.
        LandscapeVideoAct player = Robolectric.buildActivity(LandscapeVideoAct.class, open).setup().get();
        // The first download's file is deleted while the second one plays.
        assertTrue(new File(stored.get(0).getLocal()).delete());
        player.onBackPressed();
        // receiveResult hands the player's result back to home as if the player had finished, and
        // the downloads list updates from it.
        shadowOf(act).receiveResult(open, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        List<Video> shown = ((VideoAdapter2) downloads.getAdapter()).videos;
        assertEquals(1, shown.size());
        assertEquals(4, shown.get(0).getId());
        // The played video moves from row 1 to row 0 once the missing download is dropped. Its
        // views must still go up by one, so the count is matched to the video rather than to the
        // row it was opened from.
        assertEquals(stored.get(1).getViews() + 1, shown.get(0).getViews());
    }

    @Test
    public void favouriteCardWithoutLanguagesOrCategoriesShowsNoTags() throws Exception {
        Video bare = video(1);
        // Video 1 loses both tag lists, so its card must cope with null languages and categories.
        bare.setVideosLanguages(null);
        bare.setVideosCategories(null);
        new FavoritesStore(context).saveVideos(new ArrayList<>(Arrays.asList(bare, video(3))));
        FirstAct act = Robolectric.buildActivity(FirstAct.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager) act.findViewById(R.id.mViewPager)).setCurrentItem(3);
        await(() -> tab(act, FavouriteFragment.class) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView favourites = tab(act, FavouriteFragment.class).getView().findViewById(R.id.mRecycleView);
        // Unliking the tagged card in row 0 brings the bare one into that row.
        clickRow(favourites, 0, R.id.mLikeButtonFavImageItem);
        // One second of idling lets the removal rebind the remaining rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View card = favourites.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(1, ((VideoAdapter2) favourites.getAdapter()).videos.get(0).getId());
        // Both tag labels are hidden for the bare card, so the rebound row keeps none of the
        // previous card's visible tags.
        assertEquals(View.GONE, card.findViewById(R.id.mTvLanguage).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.mTvCategory).getVisibility());
    }

    @Test
    public void moreRowsOpenTheirScreensAndTheWatchHistory() throws Exception {
        ApiService api = ApiClient.getClient().create(ApiService.class);
        // Fetches videos directly and synchronously through the API client, then records each one
        // in the watch history in order.
        List<Video> watched = ResponseParser.parseVideoList(api.getVideos(1, 12, 1, "").execute().body());
        for (Video video : watched) {
            AppUtils.addToWatchHistory(context, video);
        }
        FirstAct act = Robolectric.buildActivity(FirstAct.class).setup().get();
        await(() -> AppUtils.loadLanguages(context, "LanguageSelectList") != null);
        act.findViewById(R.id.action_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // screens and rows are paired by index, so each row's click must start the screen at the
        // same index. opened ends up holding the last one, the watch history.
        String[] screens = {WASocialAppAct.class.getName(), SetAct.class.getName(), MeDevAct.class.getName(), LastViewVideoAct.class.getName()};
        int[] rows = {R.id.mRelWAStatus, R.id.mRelSet, R.id.mRelDevUs, R.id.mRelWA};
        Intent opened = null;
        for (int i = 0; i < rows.length; i++) {
            act.findViewById(rows[i]).performClick();
            opened = shadowOf(act).getNextStartedActivity();
            assertEquals(screens[i], opened.getComponent().getClassName());
        }
        act.findViewById(R.id.mRelShare).performClick();
        // Share launches a chooser, so the real intent is the EXTRA_INTENT inside it; help does
        // the same below.
        Intent share = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + context.getPackageName()));
        act.findViewById(R.id.mRelRate).performClick();
        assertEquals("market://details?id=" + context.getPackageName(), shadowOf(act).getNextStartedActivity().getDataString());
        act.findViewById(R.id.mRelPP).performClick();
        assertEquals(act.getString(R.string.policy_privacy_url), shadowOf(act).getNextStartedActivity().getDataString());
        act.findViewById(R.id.mRelHelp).performClick();
        Intent mail = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The mail intent's data URI holds the address in its scheme-specific part.
        assertEquals(act.getString(R.string.mainEmail), mail.getData().getSchemeSpecificPart());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("MyAppClass version : 1.0\n"));

        LastViewVideoAct history = Robolectric.buildActivity(LastViewVideoAct.class, opened).setup().get();
        RecyclerView list = history.findViewById(R.id.recycler_view_watch_history);
        List<Video> shown = ((VideoAdapter2) list.getAdapter()).videos;
        // The history shows ten rows at first, newest first, so the twelfth video watched heads
        // the list.
        assertEquals(10, shown.size());
        assertEquals(watched.get(11).getId(), shown.get(0).getId());
        // Scrolling loads the remaining two. shown is the adapter's own list, so the same
        // reference sees them.
        list.scrollBy(0, 5000);
        assertEquals(12, shown.size());

        WASocialAppAct whatsapp = Robolectric.buildActivity(WASocialAppAct.class).setup().get();
        whatsapp.findViewById(R.id.mBtnPageAction).performClick();
        // No other app is installed under Robolectric, so the page action shows the not-installed
        // toast.
        assertEquals(whatsapp.getString(R.string.whatsapp_not_installed), ShadowToast.getTextOfLatestToast());
        shadowOf(whatsapp).clickMenuItem(android.R.id.home);
        assertTrue(whatsapp.isFinishing());
        SetAct settings = Robolectric.buildActivity(SetAct.class).setup().get();
        settings.findViewById(R.id.mBtnPageAction).performClick();
        assertEquals(LangSelectAct.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        MeDevAct about = Robolectric.buildActivity(MeDevAct.class).setup().get();
        String aboutText = ((TextView) about.findViewById(R.id.mTvPageText)).getText().toString();
        assertTrue(aboutText.contains(about.getString(R.string.mainEmail)) && aboutText.contains("Version 1.0\n"));
    }

    @Test
    public void longPressPreviewPlaysTheVideoInThePeekView() throws Exception {
        // The video base URL is set by hand because this test never starts home, which the other
        // tests rely on to load it.
        AppSettings.getInstance().putString("baseUrlVideo", server.mediaUrl(""));
        FindVAct act = Robolectric.buildActivity(FindVAct.class, search("status", "Search")).setup().get();
        await(() -> shown(act).size() == 10);
        RecyclerView list = act.findViewById(R.id.mRecyclerView);
        View thumb = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.mImageViewImageItemImage);
        thumb.performLongClick();
        VideoAdapter2 adapter = (VideoAdapter2) list.getAdapter();
        Player player = adapter.playerView.getPlayer();
        // The peek player's current item is the base URL joined with the video's relative url, and
        // playback is requested at once.
        assertEquals(server.mediaUrl(shown(act).get(1).getUrl()), player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertTrue(player.getPlayWhenReady());
        assertEquals(shown(act).get(1).getTitle(), ((TextView) act.findViewById(R.id.text_view_view_dialog_title)).getText().toString());

        long now = SystemClock.uptimeMillis();
        // Lifting the finger, an UP event with no matching DOWN, closes the peek, so its image
        // view is no longer in the activity.
        thumb.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        assertNull(act.findViewById(R.id.video_view_dialog_image));
    }

    @Test
    public void offlineHomeShowsNoInternetAndRetriesOnceBackOnline() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, together with a failing app-version request, makes the offline start.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        server.failing = "/feeds/app-version";
        ActivityController<FirstAct> controller = Robolectric.buildActivity(FirstAct.class).setup();
        // Waits until a dialog exists that holds the no-internet layout.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rel_no_internet) != null);
        Dialog offline = ShadowDialog.getLatestDialog();
        assertTrue(offline.isShowing());

        // A connected Wi-Fi network is restored before the tap, so tapping restarts home: this
        // activity finishes and a new FirstAct is started.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        offline.findViewById(R.id.rel_no_internet).performClick();
        assertTrue(controller.get().isFinishing());
        Intent restart = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(FirstAct.class.getName(), restart.getComponent().getClassName());
    }
}
