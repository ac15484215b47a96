/*
 * Drives the main screen's feed list under Robolectric and checks what it shows and does: the
 * highlights pager, stream rows grouped under date headers, the next chunk loading on scroll, taps
 * on highlights, thumbnail loads on reused rows, pull-to-refresh and the tablet layout. Before
 * each test, openFeed clears cached contents and launches MainActivity. Each test then idles
 * through AppDriver until the list's loading footer is gone and enough rows exist. The helpers
 * read adapter items between the header and footer views and turn them into "Kind:uuid" strings,
 * so each check compares plain ordered string lists.
 */
package com.renvivel.forum.androidapp.Controllers;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivel.forum.androidapp.AppDriver;
import com.renvivel.forum.androidapp.Common.Kernel.Database.DatabaseLoader;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.LocalContentLoadingOption;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.LocalContentManager;
import com.renvivel.forum.androidapp.Controllers.Common.Holders.ForumMagazineCellHolderItem;
import com.renvivel.forum.androidapp.Controllers.Common.Holders.GeneralCell;
import com.renvivel.forum.androidapp.Controllers.Common.Holders.RelativeDateCellHolderItem;
import com.renvivel.forum.androidapp.MainActivity;
import com.renvivel.forum.androidapp.Models.ContentNode;
import com.renvivel.forum.androidapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The feed, the main screen's first drawer row, on the stand-in's news feed; no site chosen, so its
 * local news and canteen cells stay out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FragmentFeedTest {

    /**
     * Both fields are set again by openFeed before every test, so no state carries over between
     * tests through them.
     */
    private MainActivity main;
    private ListView list;

    @Before
    public void openFeed() {
        // Earlier tests of this sandbox cached the feed; without the cache it loads from the stand-in.
        LocalContentManager.removeContents(LocalContentLoadingOption.CACHE);
        main = AppDriver.startMain().get();
        list = main.findViewById(R.id.lv_media);
    }

    /** The first chunk's stream, newest first. */
    private static List<String> firstChunk() {
        // Copies into a new ArrayList so each call returns a fresh, growable list; callers add to
        // it or set entries, which the fixed-size Arrays.asList view would not allow.
        return new ArrayList<>(Arrays.asList("News:gn-corp-1", "News:gn-inno-1", "Event:ev-open-day", "FunFacts:ff-1",
                "ForumMagazine:fm-91-p1", "News:ceo-letter-1", "News:gn-corp-3"));
    }

    private List<GeneralCell> cells() {
        List<GeneralCell> cells = new ArrayList<>();
        // getItemAtPosition counts header and footer views too, so the loop skips them; with 1
        // header, 1 footer and getCount 10, i runs from 1 to 8 and yields 8 cells.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            cells.add((GeneralCell) list.getItemAtPosition(i));
        }
        return cells;
    }

    /** The stream rows as kind:uuid, date headers left out. */
    private List<String> streamRows() {
        List<String> rows = new ArrayList<>();
        for (GeneralCell cell : cells()) {
            if (!(cell instanceof RelativeDateCellHolderItem)) {
                // The kind is the simple class name without "CellHolderItem", so a
                // ForumMagazineCellHolderItem with uuid fm-91-p1 becomes "ForumMagazine:fm-91-p1".
                rows.add(cell.getClass().getSimpleName().replace("CellHolderItem", "") + ":" + cell.getUuid());
            }
        }
        return rows;
    }

    private void idleUntilLoaded(int rows) {
        // Both conditions are needed: no footer means the loading view is gone, and the row
        // threshold keeps a partly filled list from passing; ">=" lets extra rows through.
        AppDriver.idleUntil(() -> list.getFooterViewsCount() == 0 && streamRows().size() >= rows);
    }

    /** The text of the date header nearest above the given stream cell. */
    private String headerAbove(String uuid) {
        // Date header cells carry their label as their uuid, so the walk remembers the last label
        // seen and returns it on reaching the wanted cell; null if the cell is absent or no header
        // comes before it.
        String header = null;
        for (GeneralCell cell : cells()) {
            if (cell instanceof RelativeDateCellHolderItem) {
                header = cell.getUuid();
            } else if (cell.getUuid().equals(uuid)) {
                return header;
            }
        }
        return null;
    }

    @Test
    public void showsHighlightsAndStreamUnderDateHeadersInChunksOfTen() {
        // Checked before any idling, while the loading view is still the list's only footer.
        assertEquals("loading view", 1, list.getFooterViewsCount());
        idleUntilLoaded(firstChunk().size());

        ViewPager highlights = main.findViewById(R.id.vp_highlights);
        assertEquals(3, highlights.getAdapter().getCount());
        // Selecting the middle page without animation keeps both neighbours laid out as pager
        // children, so the loop below can read all three headlines.
        highlights.setCurrentItem(1, false);
        AppDriver.idleFor(100);
        HashSet<String> pages = new HashSet<>();
        for (int i = 0; i < highlights.getChildCount(); i++) {
            View page = highlights.getChildAt(i);
            String text = ((TextView) page.findViewById(R.id.tv_highlights_item)).getText().toString();
            pages.add(text);
            // Only the highlight with the video headline may show its play button; the expected
            // boolean is compared with the button's visibility.
            assertEquals("play button on " + text, text.equals("A tour of the final assembly line"),
                    page.findViewById(R.id.highlightVideoPlayButton).getVisibility() == View.VISIBLE);
        }
        assertEquals(new HashSet<>(Arrays.asList("New wing passes the load test", "A tour of the final assembly line",
                "A tram stop at the main gate")), pages);
        assertTrue(main.findViewById(R.id.iv3_highlights_pager_item).isShown());

        assertEquals(firstChunk(), streamRows());
        assertTrue(cells().get(0) instanceof RelativeDateCellHolderItem);
        // A date header must open the list, and the header above gn-inno-1 reads "Yesterday".
        assertEquals("Yesterday", headerAbove("gn-inno-1"));

        // Reaching the bottom loads the next chunk; local news and the future event stay out.
        for (int i = 0; i < 20 && streamRows().size() == firstChunk().size(); i++) {
            // Scrolls half a list height up to 20 times, idling 100 ms each, and stops once the
            // row count grows past the first chunk; the cap ends the loop if no chunk arrives.
            list.scrollListBy(list.getHeight() / 2);
            AppDriver.idleFor(100);
        }
        idleUntilLoaded(firstChunk().size() + 5);
        List<String> all = firstChunk();
        // The second chunk is appended after the first seven rows in this order, for 12 rows in
        // all.
        all.addAll(Arrays.asList("News:gn-people-1", "FunFacts:ff-2", "News:gn-corp-2", "News:ceo-blog-1", "Event:ev-safety-day"));
        assertEquals(all, streamRows());
    }

    @Test
    public void highlightOpensTheArticleAmongTheHighlightsOrPlaysItsVideo() {
        idleUntilLoaded(firstChunk().size());
        ViewPager highlights = main.findViewById(R.id.vp_highlights);
        highlightPage(highlights, "New wing passes the load test").performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        // The detail activity gets the tapped uuid as currentUuid and all highlight uuids, in
        // pager order, as "uuids"; loc-tls-1 is listed even though it stays out of the stream.
        assertEquals("gn-inno-1", detail.getStringExtra("currentUuid"));
        assertEquals(Arrays.asList("gn-inno-1", "gn-corp-3", "loc-tls-1"), detail.getStringArrayListExtra("uuids"));

        highlightPage(highlights, "A tour of the final assembly line").findViewById(R.id.highlightVideoPlayButton).performClick();
        assertEquals("video/mp4", shadowOf(main).getNextStartedActivity().getType());
    }

    /**
     * Searches only pages that are laid out as pager children; returns null when none carries the
     * headline.
     */
    private static View highlightPage(ViewPager highlights, String headline) {
        for (int i = 0; i < highlights.getChildCount(); i++) {
            View page = highlights.getChildAt(i);
            if (((TextView) page.findViewById(R.id.tv_highlights_item)).getText().toString().equals(headline)) {
                return page;
            }
        }
        return null;
    }

    @Test
    public void magazineThumbnailArrivingAfterItsRowWasReusedStaysOffTheNewCell() {
        // The lookups finish asynchronously, so results land in array slots the lambdas can write
        // to, and the wait below holds until both callbacks have run.
        ContentNode[] nodes = new ContentNode[2];
        ContentNode.loadContentWithUuid("fm-91-t2", node -> nodes[0] = node);
        ContentNode.loadContentWithUuid("fm-91-t1", node -> nodes[1] = node);
        AppDriver.idleUntil(() -> nodes[0] != null && nodes[1] != null);
        ForumMagazineCellHolderItem withImage = new ForumMagazineCellHolderItem(main, "fm-91-t2", null, nodes[0], new Date());
        ForumMagazineCellHolderItem withoutImage = new ForumMagazineCellHolderItem(main, "fm-91-t1", null, nodes[1], new Date());

        // One row view is bound to the cell with an image, which starts its thumbnail load, and is
        // then bound to the cell without one before that load ends, as when a list reuses a row.
        View row = withImage.getInflateView(LayoutInflater.from(main));
        withImage.selfLoad(row);
        withoutImage.selfLoad(row);
        // A second row bound to the same cell shows when the thumbnail has arrived; the extra 300
        // ms idle gives any late delivery to the first row time to land before it is checked.
        View other = withImage.getInflateView(LayoutInflater.from(main));
        withImage.selfLoad(other);
        AppDriver.idleUntil(() -> thumbnail(other) != null);
        AppDriver.idleFor(300);
        assertEquals(null, thumbnail(row));
    }

    private static Object thumbnail(View row) {
        BitmapDrawable image = (BitmapDrawable) ((ImageView) row.findViewById(R.id.iv_forum)).getDrawable();
        // Null when the ImageView has no drawable, otherwise the drawable's bitmap.
        return image == null ? null : image.getBitmap();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void pullToRefreshClearsTheCacheAndReloads() {
        idleUntilLoaded(firstChunk().size());
        SwipeRefreshLayout refresh = main.findViewById(R.id.lv_swipe_fragment_media);
        // Pull-to-refresh must be enabled while the list sits at its top, right after loading.
        assertTrue("pull possible at the top", refresh.isEnabled());
        // A marker row in the Cache table shows whether the refresh really empties the cache.
        DatabaseLoader.sharedInstance().saveContent("stale-entry", "[]", "Cache");

        ((SwipeRefreshLayout.OnRefreshListener) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).onRefresh();
        // Waits until the marker is gone and "news-feed" is back in Cache, which shows that both
        // the clearing and the reload happened.
        AppDriver.idleUntil(() -> DatabaseLoader.fetchContentWithUuid("stale-entry", "Cache") == null
                && DatabaseLoader.fetchContentWithUuid("news-feed", "Cache") != null);
        idleUntilLoaded(firstChunk().size());

        assertEquals(firstChunk(), streamRows());
        assertNotNull(main.findViewById(R.id.vp_highlights));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletPinsHighlightsAboveTheStreamAndOpensTheFirstBesideIt() {
        // On an xlarge landscape screen the three highlights come first as stream rows, so 3 more
        // rows are awaited than the first chunk.
        idleUntilLoaded(3 + firstChunk().size());
        assertEquals(Arrays.asList("News:gn-inno-1", "News:gn-corp-3", "News:loc-tls-1"), streamRows().subList(0, 3));
        List<String> stream = firstChunk();
        // In this layout the magazine entry appears as a News row, so the expected list swaps that
        // one entry on its fresh copy.
        stream.set(stream.indexOf("ForumMagazine:fm-91-p1"), "News:fm-91-p1");
        assertEquals(stream, streamRows().subList(3, 3 + stream.size()));

        ViewGroup detail = main.findViewById(R.id.lv_detail_view);
        WebView article = detail.getChildAt(0).findViewById(R.id.wv_detail_view);
        // The first child of the detail pane holds the article WebView; the test waits until
        // loadDataWithBaseURL has been called, then looks for the first highlight's headline as an
        // h1.
        AppDriver.idleUntil(() -> shadowOf(article).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(article).getLastLoadDataWithBaseURL().data.contains(">New wing passes the load test</h1>"));
    }
}
