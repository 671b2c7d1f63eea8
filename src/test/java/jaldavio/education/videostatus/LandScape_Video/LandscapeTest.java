/*
 * Robolectric tests that run the landscape screens (the tabbed category page, the searchable video
 * list, the player and the background service) against a StubServer. Each test checks what the
 * lists show against titles computed from the server's own JSON data. setUp clears three
 * singletons and stores the server's base URL, so every test starts from that address. await
 * drives the main looper until a condition holds. page, titles and expected turn fragments,
 * adapters and server data into plain values that can be compared.
 */
package jaldavio.education.videostatus.LandScape_Video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import jaldavio.education.videostatus.FullScreen_Ji.helperApp.AppSettings;
import jaldavio.education.videostatus.LandScape_Video.adapter.CategoryAdapter;
import jaldavio.education.videostatus.LandScape_Video.api.VideoApi;
import jaldavio.education.videostatus.LandScape_Video.api.VideoApiClient;
import jaldavio.education.videostatus.LandScape_Video.database.VideoCache;
import jaldavio.education.videostatus.LandScape_Video.model.Video2;
import jaldavio.education.videostatus.LandScape_Video.services.BackgroundService;
import jaldavio.education.videostatus.LandScape_Video.utils.VideoFolderType;
import jaldavio.education.videostatus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LandscapeTest {

    /**
     * A new server is started for each test in setUp and stopped in tearDown. Tests set its
     * failing path and read its data to build the expected lists.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Sets the static field named instance to null in each of the three classes, so nothing
        // held there from an earlier test carries over into this one.
        for (Class<?> c : new Class<?>[]{AppSettings.class, VideoApiClient.class, VideoApi.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        server = StubServer.start();
        // This runs after the reset, so the base URL goes into the fresh AppSettings instance; the
        // address is only known once the server has started.
        AppSettings.getInstance().putString("baseUrl", server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Checks done before each round and returns at once if it already holds. Otherwise it drains
     * the main looper so posted callbacks run, sleeps 10 ms of real time and checks again. It
     * fails with "timed out" after 10 seconds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View page(ScreenSelactionActivity a, int position) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>". Here
        // position 0 is the categories page, 1 the languages page and 2 the saved page. If that
        // page has not been created yet, the lookup returns null and getView throws.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position).getView();
    }

    /** The titles the list shows, its video rows only. */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each view-type-0 row gets a fresh holder that is bound directly, so rows outside the
            // visible area are read too. Rows of any other type, such as headers, are skipped.
            if (adapter.getItemViewType(i) == 0) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
                adapter.bindViewHolder(holder, i);
                titles.add(((TextView) holder.itemView.findViewById(R.id.txtVideoTitle)).getText().toString());
            }
        }
        return titles;
    }

    /** The landscape titles on the server that pass test, in the order given. */
    private List<String> expected(Predicate<JsonObject> test, Comparator<JsonObject> order) {
        List<JsonObject> videos = new ArrayList<>();
        for (JsonElement e : server.data.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            // Only entries whose orientation is "landscape" count, matching what these screens
            // list.
            if ("landscape".equals(v.get("orientation").getAsString()) && test.test(v)) {
                videos.add(v);
            }
        }
        videos.sort(order);
        List<String> titles = new ArrayList<>();
        videos.forEach(v -> titles.add(v.get("title").getAsString()));
        return titles;
    }

    /**
     * Sorts by the created string in descending lexical order.
     */
    private static final Comparator<JsonObject> NEWEST = Comparator.comparing((JsonObject v) -> v.get("created").getAsString()).reversed();

    @Test
    public void trendingTabsLoadTilesWithHeaderAndRetryAfterError() throws Exception {
        // Only the categories request fails, so the first page shows the server's error text
        // "failing" together with a retry button.
        server.failing = "/landscape/categories";
        ActivityController<ScreenSelactionActivity> controller = Robolectric.buildActivity(ScreenSelactionActivity.class).setup();
        ScreenSelactionActivity a = controller.get();
        View categories = page(a, 0);
        TextView error = categories.findViewById(R.id.txtError);
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("failing", error.getText().toString());
        assertEquals(View.VISIBLE, categories.findViewById(R.id.btnRetry).getVisibility());

        server.failing = null;
        // Once the failure is cleared, a retry must fill the grid with 6 tiles and hide the error.
        categories.findViewById(R.id.btnRetry).performClick();
        RecyclerView tiles = categories.findViewById(R.id.recyclerCategories);
        await(() -> tiles.getAdapter().getItemCount() == 6);
        assertEquals(View.GONE, error.getVisibility());

        View languages = page(a, 1);
        languages.findViewById(R.id.btnRetry).performClick();
        RecyclerView languageTiles = languages.findViewById(R.id.recyclerCategories);
        await(() -> languageTiles.getAdapter().getItemCount() == 8);
        // Position 6 is a header that spans 2 grid columns, so it takes a whole row. The tile
        // after it, position 7, takes one column.
        assertEquals(CategoryAdapter.TYPE_HEADER, languageTiles.getAdapter().getItemViewType(6));
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) languageTiles.getLayoutManager()).getSpanSizeLookup();
        assertEquals(2, spans.getSpanSize(6));
        assertEquals(1, spans.getSpanSize(7));

        // A page the system recreates loads its own tiles again.
        ScreenSelactionActivity recreated = controller.recreate().get();
        // The recreated activity has new fragments, and page finds them by the same tags.
        RecyclerView recreatedLanguages = page(recreated, 1).findViewById(R.id.recyclerCategories);
        await(() -> recreatedLanguages.getAdapter().getItemCount() == 8);
        // The categories page gets no wait of its own: it must already hold its 6 tiles by the
        // time the languages page has 8.
        assertEquals(6, ((RecyclerView) page(recreated, 0).findViewById(R.id.recyclerCategories)).getAdapter().getItemCount());
    }

    @Test
    public void categoryTileListsItsVideosAndTheFilterReorders() throws Exception {
        ScreenSelactionActivity a = Robolectric.buildActivity(ScreenSelactionActivity.class).setup().get();
        RecyclerView tiles = page(a, 0).findViewById(R.id.recyclerCategories);
        await(() -> tiles.getAdapter().getItemCount() == 6);
        // The extra idle lays the grid out; until then findViewHolderForAdapterPosition returns
        // null for position 4.
        shadowOf(Looper.getMainLooper()).idle();
        tiles.findViewHolderForAdapterPosition(4).itemView.performClick();

        // The tap only records an intent, so a SearchByValueActivity is built from it by hand.
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchByValueActivity.class.getName(), opened.getComponent().getClassName());
        SearchByValueActivity s = Robolectric.buildActivity(SearchByValueActivity.class, opened).setup().get();
        RecyclerView list = s.findViewById(R.id.recyclerSearchedVideo);
        // Matches videos whose categories array serializes exactly as "[5]", meaning category 5
        // and nothing else, newest first.
        List<String> newest = expected(v -> v.getAsJsonArray("categories").toString().equals("[5]"), NEWEST);
        await(() -> titles(list).equals(newest));
        assertEquals("Motivation", ((TextView) s.findViewById(R.id.txtTitle)).getText().toString());

        // Choosing most popular must reorder the same videos by downloads, highest first, and
        // check its radio button.
        s.findViewById(R.id.viewMostPopular).performClick();
        List<String> popular = expected(v -> v.getAsJsonArray("categories").toString().equals("[5]"),
                Comparator.comparingInt((JsonObject v) -> v.get("downloads").getAsInt()).reversed());
        await(() -> titles(list).equals(popular));
        assertTrue(((RadioButton) s.findViewById(R.id.rbMostPopular)).isChecked());
    }

    /** The list of all videos, its first page shown and flung at its end, so the next page is asked for. */
    private static SearchByValueActivity allVideosFlungPastTheFirstPage() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchByValueActivity.class)
                .putExtra("extra_video_indentifyer", VideoFolderType.LANDSCAPE);
        SearchByValueActivity s = Robolectric.buildActivity(SearchByValueActivity.class, intent).setup().get();
        RecyclerView list = s.findViewById(R.id.recyclerSearchedVideo);
        // The first page holds 24 video rows.
        await(() -> titles(list).size() == 24);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Idling lays out the scroll, so the fling starts from the last row and the list asks for
        // the next page.
        shadowOf(Looper.getMainLooper()).idle();
        list.fling(0, 8000);
        return s;
    }

    @Test
    public void listPagesAtTheEndAndSearchSuggestsFromTheCache() throws Exception {
        // Starting the service fills the VideoCache; the search suggestions below read from it.
        Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1);
        VideoCache cache = new VideoCache(RuntimeEnvironment.getApplication());
        List<String> all = expected(v -> true, NEWEST);
        await(() -> cache.getCached(VideoFolderType.LANDSCAPE).size() == all.size());

        SearchByValueActivity s = allVideosFlungPastTheFirstPage();
        RecyclerView list = s.findViewById(R.id.recyclerSearchedVideo);
        // After paging, the list must hold every landscape video, newest first.
        await(() -> titles(list).equals(all));

        ((Toolbar) s.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        // The EditText is found inside the search view's hierarchy.
        EditText input = editText(s.findViewById(R.id.search_view));
        input.setText("love");
        RecyclerView suggestions = s.findViewById(R.id.recyclerSuggestion);
        // "love" is typed in lowercase, while the expected titles contain "Love", so matching
        // these suggestions ignores that difference in case.
        List<String> love = expected(v -> v.get("title").getAsString().contains("Love"), NEWEST);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        await(() -> suggestions.getAdapter().getItemCount() == love.size());

        // Submitting the search replaces the list with the matches and hides the suggestions.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> titles(list).equals(love));
        assertEquals(View.GONE, suggestions.getVisibility());

        ((Toolbar) s.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        // The longer query narrows the suggestions to one, and tapping it shows only that video.
        input.setText("Love Status 6");
        await(() -> suggestions.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        suggestions.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> titles(list).equals(List.of("Bhojpuri Love Status 6")));
    }

    @Test
    public void aNewOrderDropsThePageStillLoadingForTheOldOne() throws Exception {
        SearchByValueActivity s = allVideosFlungPastTheFirstPage();
        RecyclerView list = s.findViewById(R.id.recyclerSearchedVideo);
        // The order changes while the next page of the newest order is still loading.
        s.findViewById(R.id.viewMostPopular).performClick();

        List<String> popular = expected(v -> true, Comparator.comparingInt((JsonObject v) -> v.get("downloads").getAsInt()).reversed());
        await(() -> titles(list).size() >= 24);
        // Real time passes so any late response to the old request can arrive, and the idle then
        // delivers it. The assertion requires the shown rows to be a prefix of the popular order,
        // so no page from the old order was appended.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = titles(list);
        assertEquals(popular.subList(0, shown.size()), shown);
    }

    @Test
    public void aRestoredCacheTakesInWhatTheListFetches() throws Exception {
        VideoCache cache = new VideoCache(RuntimeEnvironment.getApplication());
        Video2 kept = new Video2();
        kept.setId(999);
        kept.setTitle("Kept");
        // The cache already holds one entry before the list opens.
        cache.put(VideoFolderType.LANDSCAPE, new ArrayList<>(List.of(kept)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchByValueActivity.class)
                .putExtra("extra_video_indentifyer", VideoFolderType.LANDSCAPE);
        SearchByValueActivity s = Robolectric.buildActivity(SearchByValueActivity.class, intent).setup().get();
        await(() -> titles(s.findViewById(R.id.recyclerSearchedVideo)).size() == 24);
        // 24 fetched videos plus the kept one make 25, so what the list fetches is added to the
        // restored entry rather than replacing it.
        assertEquals(25, cache.getCached(VideoFolderType.LANDSCAPE).size());
    }

    @Test
    public void tappingAVideoPlaysIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchByValueActivity.class)
                .putExtra("extra_identifyer", 11).putExtra("extra_search_value", "6")
                .putExtra("extra_video_indentifyer", VideoFolderType.LANDSCAPE);
        SearchByValueActivity s = Robolectric.buildActivity(SearchByValueActivity.class, intent).setup().get();
        RecyclerView list = s.findViewById(R.id.recyclerSearchedVideo);
        List<String> bhojpuri = expected(v -> v.getAsJsonArray("languages").toString().equals("[6]"), NEWEST);
        await(() -> titles(list).equals(bhojpuri));
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent play = shadowOf(s).getNextStartedActivity();
        assertEquals(Video_Player.class.getName(), play.getComponent().getClassName());
        // The player is built from the recorded intent. It must show the first video's title and
        // play a URI served under the stub server's media path.
        Video_Player p = Robolectric.buildActivity(Video_Player.class, play).setup().get();
        assertEquals(bhojpuri.get(0), ((TextView) p.findViewById(R.id.txtVideoTitle)).getText().toString());
        String url = ((PlayerView) p.findViewById(R.id.playerView)).getPlayer().getCurrentMediaItem().playbackProperties.uri.toString();
        assertTrue(url, url.startsWith(server.mediaUrl("video")));
    }

    @Test
    public void savedTabListsTheFilesNewestFirstWhenSelected() throws Exception {
        ScreenSelactionActivity a = Robolectric.buildActivity(ScreenSelactionActivity.class).setup().get();
        TabLayout tabs = a.findViewById(R.id.tabLayout);
        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        // The saved page's view is itself the RecyclerView.
        RecyclerView saved = (RecyclerView) page(a, 2);

        File dir = new File(Environment.getExternalStorageDirectory(), "Video Status/Landscape");
        // The files are created after the page has first shown, so switching to tab 1 and back
        // makes it read the folder again. The "sub" directory is not listed: 4 entries give 3
        // rows.
        assertTrue(new File(dir, "sub").mkdirs());
        String[] names = {"1_VIDEO_Old clip.mp4", "2_VIDEO_New clip.mp4", "plain.mp4"};
        // The modification times 3,000,000 for "New clip", 2,000,000 for "Old clip" and 1,000,000
        // for "plain" give the expected newest-first order. Titles drop a "<number>_VIDEO_" prefix
        // and the .mp4 extension.
        long[] times = {2_000_000, 3_000_000, 1_000_000};
        for (int i = 0; i < names.length; i++) {
            File file = new File(dir, names[i]);
            assertTrue(file.createNewFile());
            assertTrue(file.setLastModified(times[i]));
        }
        tabs.getTabAt(1).select();
        tabs.getTabAt(2).select();
        await(() -> saved.getAdapter().getItemCount() == 3);
        assertEquals(List.of("New clip", "Old clip", "plain"), titles(saved));

        shadowOf(Looper.getMainLooper()).idle();
        saved.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        // Tapping the first row passes the absolute path of "2_VIDEO_New clip.mp4" as the "Video"
        // extra.
        assertEquals(new File(dir, names[1]).getAbsolutePath(), play.getStringExtra("Video"));
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // Searches depth first and returns the first EditText found, or null if there is none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
