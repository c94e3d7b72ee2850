/*
 * Robolectric tests of the new releases list and the detail screen, run against a loopback HTTP
 * server that serves a temporary JSON file. Before each test, three videos are written and the
 * app's proxy is pointed at the server; each test starts ActivityMain, waits with Screen.settle,
 * then reads visible texts or list rows. serve may rewrite the file mid-test because the server
 * rereads it on each request, and stopping the server makes later requests fail.
 * SharedState.currentVideoId is static, so tap checks it against the started intent.
 */
package com.cyvemex.aria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import backend.MediaBackend;

import com.cyvemex.aria.activities.ActivityMain;
import com.cyvemex.aria.activities.ActivityVideoDetail;
import com.cyvemex.aria.utils.SharedState;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewReleasesTest {
    private Path data;
    private MediaBackend backend;

    @Before
    public void serve() throws Exception {
        data = Files.createTempFile("videos", ".json");
        // Default data: titles chosen so that a case-insensitive search for concert matches two of
        // the three.
        serve("Evening Concert Live", "Mountain Trail Walk", "Morning concert rehearsal");
        backend = new MediaBackend(data);
        // Must run before any activity starts, since the app's requests go through the proxy
        // properties it sets.
        backend.point();
    }

    @After
    public void stop() throws Exception {
        backend.stop();
        Files.delete(data);
    }

    /** Serves videos with ids 1, 2, ... in the order given. */
    private void serve(String... titles) throws Exception {
        List<String> videos = new ArrayList<String>();
        for (int i = 0; i < titles.length; i++) {
            int id = i + 1;
            // Title number i gets id i, Category i, duration i:00 and the description About plus
            // its title; the second title, for example, gets id 2 and 2:00.
            videos.add(String.format("{\"id\":\"%d\",\"cat_id\":\"1\",\"category_name\":\"Category %d\","
                    + "\"video_url\":\"u%d\",\"video_id\":\"v%d\",\"video_title\":\"%s\","
                    + "\"video_duration\":\"%d:00\",\"video_description\":\"About %s\","
                    + "\"video_thumbnail\":\"t%d\"}", id, id, id, id, titles[i], id, titles[i], id));
        }
        // List.toString joins the objects as [a, b], a valid JSON array; titles must not contain
        // quotes, since format does not escape them.
        Files.write(data, videos.toString().getBytes(StandardCharsets.UTF_8));
    }

    private ActivityMain start() throws Exception {
        ActivityMain app = Robolectric.buildActivity(ActivityMain.class).setup().get();
        Screen.settle();
        return app;
    }

    private static List<String> rows(ActivityMain app) {
        ListView list = app.findViewById(R.id.lsv_latest);
        List<String> titles = new ArrayList<String>();
        // Only laid-out children are read, so this gives the visible rows, not the adapter's full
        // count.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.video_title)).getText().toString());
        }
        return titles;
    }

    /**
     * One move from y 10 to y 200, far past the touch slop, then release.
     */
    private static void pull(View swipe) {
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 200, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 200, 0));
    }

    @Test
    public void showsLatestVideosInServedOrder() throws Exception {
        ActivityMain app = start();
        // Screen.read walks the view tree depth first, so each row gives its title and then its
        // duration, and New Releases and Search come after the list.
        assertEquals(Arrays.asList("Evening Concert Live", "1:00", "Mountain Trail Walk", "2:00",
                "Morning concert rehearsal", "3:00", "New Releases", "Search"), Screen.read(app));
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertFalse(loading.isShowing());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineOrNoBodyShowsToastAndNoList() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Null simulates being offline; the previous info is kept so it can be restored below.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityMain app = start();
        assertEquals("Failed Connect to Network!!", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("New Releases", "Search"), Screen.read(app));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        ShadowToast.reset();
        // Online again but with the server stopped, so this time the request itself fails and must
        // give the same toast.
        backend.stop();
        app = start();
        assertEquals("Failed Connect to Network!!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(app).size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static SearchView search(ActivityMain app) {
        // The item is expanded first, as a user's tap would, before the SearchView's query is set.
        MenuItem item = shadowOf(app).getOptionsMenu().findItem(R.id.search);
        item.expandActionView();
        return (SearchView) item.getActionView();
    }

    @Test
    public void pullAtTopReloadsOnceAndSearchFindsEachMatchOnce() throws Exception {
        ActivityMain app = start();
        View swipe = app.findViewById(R.id.swipeRefreshLayout);
        // Serves new data before the pull so the reload can be recognised: four titles, with a new
        // one first.
        serve("City Concert Tour", "Evening Concert Live", "Mountain Trail Walk", "Morning concert rehearsal");
        pull(swipe);
        // 2900 ms after the pull the old three rows must still show, and 100 ms later plus settle
        // the new four must; the reload is expected close to three seconds after the pull.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(Arrays.asList("Evening Concert Live", "Mountain Trail Walk", "Morning concert rehearsal"),
                rows(app));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Screen.settle();
        assertEquals(Arrays.asList("City Concert Tour", "Evening Concert Live", "Mountain Trail Walk",
                "Morning concert rehearsal"), rows(app));
        assertEquals(View.GONE, app.findViewById(R.id.progressBar).getVisibility());

        // The search must work on the reloaded list: three of the four titles match, each listed
        // once.
        search(app).setQuery("concert", false);
        Screen.settle();
        assertEquals(Arrays.asList("City Concert Tour", "Evening Concert Live", "Morning concert rehearsal"),
                rows(app));
    }

    @Test
    public void pullAwayFromTopStartsNoRefresh() throws Exception {
        String[] titles = new String[30];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = "Video " + i;
        }
        serve(titles);
        ActivityMain app = start();
        ListView list = app.findViewById(R.id.lsv_latest);
        // Moves row 10 to the top of the screen, so the list is no longer scrolled to its start.
        list.setSelection(10);
        Screen.settle();
        assertEquals("Video 10", rows(app).get(0));
        // A refresh would shrink the list to this one video, so a count of 30 shows that none ran.
        serve("Another");
        pull(app.findViewById(R.id.swipeRefreshLayout));
        // Longer than the roughly three-second reload delay checked in the pull test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Screen.settle();
        assertEquals(30, list.getCount());
    }

    @Test
    public void searchFiltersByTitleIgnoringCase() throws Exception {
        ActivityMain app = start();
        assertTrue(Screen.read(app).contains("Search"));
        SearchView searchView = search(app);
        searchView.setQuery("CONCERT", false);
        Screen.settle();
        assertEquals(Arrays.asList("Evening Concert Live", "Morning concert rehearsal"), rows(app));
        searchView.setQuery("opera", false);
        Screen.settle();
        assertEquals(0, rows(app).size());
        searchView.setQuery("", false);
        Screen.settle();
        assertEquals(3, rows(app).size());

        searchView.setQuery("trail", false);
        // Losing focus must clear the query and collapse the search item, which brings back the
        // full list.
        searchView.clearFocus();
        Screen.settle();
        assertEquals("", searchView.getQuery().toString());
        assertFalse(shadowOf(app).getOptionsMenu().findItem(R.id.search).isActionViewExpanded());
        assertEquals(3, rows(app).size());
    }

    private ActivityVideoDetail tap(ActivityMain app, int position) throws Exception {
        ListView list = app.findViewById(R.id.lsv_latest);
        // Clicks the visible child at that position; with a filter on, position 0 is the first
        // matching row.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityVideoDetail.class.getName(), intent.getComponent().getClassName());
        // The extra must be the numeric video id, not the row index: row 2 opens id 3, while row 0
        // of the trail search opens id 2.
        assertEquals(Integer.parseInt(SharedState.currentVideoId), intent.getIntExtra("POSITION", -1));
        // Robolectric only records the started intent, so the detail activity is built from it
        // here.
        ActivityVideoDetail detail = Robolectric.buildActivity(ActivityVideoDetail.class, intent).setup().get();
        Screen.settle();
        return detail;
    }

    @Test
    public void tappingRowOpensThatVideo() throws Exception {
        ActivityMain app = start();
        assertEquals(Arrays.asList("Morning concert rehearsal", "Category 3", "3:00",
                "About Morning concert rehearsal", "New Releases"), Screen.read(tap(app, 2)));
        assertEquals("3", SharedState.currentVideoId);

        search(app).setQuery("trail", false);
        Screen.settle();
        assertEquals("Mountain Trail Walk", Screen.read(tap(app, 0)).get(0));
        assertEquals("2", SharedState.currentVideoId);

        // With the server stopped, the detail screen's own request fails and must show the failure
        // toast.
        backend.stop();
        tap(app, 0);
        assertEquals("Failed Connect to Network!!", ShadowToast.getTextOfLatestToast());
    }
}
