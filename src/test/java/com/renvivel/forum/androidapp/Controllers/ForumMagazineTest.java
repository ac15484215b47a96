/*
 * Exercises a magazine issue screen under Robolectric. openIssue opens an issue's drawer row and
 * waits until the cover header in lv_media shows a headline; the tests then read rows, open
 * articles and drive the download action. openArticle taps a row, takes the started detail intent
 * and builds DetailViewActivity from it. pageHtml polls the pages' WebViews for HTML last loaded
 * with a base URL that carries the wanted data-uuid. main, list and cover are set by openIssue or
 * by a test itself and shared by the helpers. The download tests switch connectivity and the
 * server property to reach the offline and failing paths.
 */
package com.renvivel.forum.androidapp.Controllers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivel.forum.androidapp.AppDriver;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.LocalContentLoadingOption;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.LocalContentManager;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.Modus;
import com.renvivel.forum.androidapp.Common.Managers.DownloadManager.OfflineManager.OfflinePreferences;
import com.renvivel.forum.androidapp.DetailViewActivity;
import com.renvivel.forum.androidapp.MainActivity;
import com.renvivel.forum.androidapp.Models.StructureNode;
import com.renvivel.forum.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A magazine issue opened from its drawer row on a phone. */
@RunWith(RobolectricTestRunner.class)
public class ForumMagazineTest {

    private MainActivity main;
    private ListView list;
    /**
     * The list view tagged forum_header_view. Only the phone tests set it, through openIssue.
     */
    private View cover;

    private void openIssue() {
        main = AppDriver.openDrawerRow("FORUM 91");
        list = (ListView) main.findViewById(R.id.lv_media);
        cover = list.findViewWithTag("forum_header_view");
        // An empty cover headline means the issue's content has not arrived yet.
        AppDriver.idleUntil(() -> text(cover, R.id.tv_cover_headline).length() > 0);
    }

    @Test
    public void issueShowsCoverSectionsArticlesAndImprint() {
        openIssue();
        assertEquals("91", text(cover, R.id.iv_cover_counter));
        assertEquals("Photo: J. Doe", text(cover, R.id.cover_copy_rught));
        // Section names come from the tv_relative_date rows, in lowercase. Each is followed by its
        // articles' headlines, and the imprint text comes last.
        assertEquals(Arrays.asList("editorial", "Editorial", "people", "A day in the hangar", "Meet the wing team",
                "technology", "A quieter cabin", "Lighter seats", "imprint",
                "Forum is published by Renvivel Corporate Communications.\n\nEditor: Anna Schmidt. Print run: 20000."), rows());
    }

    @Test
    public void arrowScrollsToContentsAndActionBarHidesWhileScrollingDown() {
        openIssue();
        assertTrue(main.getActionBar().isShowing());

        cover.findViewById(R.id.iv_fm_title_arrow).performClick();
        // The contents frame's position in the list is the cover's top plus the frame's offset
        // inside the cover; it reaches 0 when the frame is at the top edge.
        AppDriver.idleUntil(() -> cover.getTop() + cover.findViewById(R.id.fl_contents).getTop() == 0);
        assertFalse(main.getActionBar().isShowing());

        // Back up after a pause: the bar shows again only 300 ms after it last hid.
        AppDriver.idleFor(500);
        // Scrolling up by 100 pixels is the movement that should bring the bar back.
        list.scrollListBy(-100);
        AppDriver.idleUntil(() -> main.getActionBar().isShowing());
    }

    @Test
    public void articleWithLinkListRendersInMagazineTemplates() {
        openIssue();
        String html = openArticle("A day in the hangar", "fm-91-p2");

        // Each block of the HTML is keyed by the article's uuid. Related links are wrapped in the
        // app's own link scheme before the target URL.
        assertTrue(html, html.contains("<div class=\"cover\" data-uuid=\"fm-91-p2\""));
        assertTrue(html, html.contains("<h1>A day in the hangar</h1><p class=\"caption\">Photo: L. Girard</p>"));
        assertTrue(html, html.contains("<div class=\"article magazine\" data-uuid=\"fm-91-p2\">"));
        assertTrue(html, html.contains("<div class=\"related\"><h3>Related</h3><ul>"
                + "<li data-uuid=\"https://www.renvivel.example/careers\"><a href=\"airbusforum-link://https://www.renvivel.example/careers\">Maintenance careers</a></li>"));
    }

    @Test
    public void downloadedIssueReadsOffline() {
        openIssue();
        View download = main.getActionBar().getCustomView().findViewById(R.id.ib_download_forum);
        // The current network info is saved so it can be restored after null simulates having no
        // connection.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        download.performClick();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // With no network, the tap only shows the no-connection alert, and the button stays.
        assertEquals(main.getString(R.string.no_network_connection_toast), shadowOf(alert).getMessage().toString());
        assertEquals(View.VISIBLE, download.getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        download.performClick();
        // The button disappears once the issue is stored offline.
        AppDriver.idleUntil(() -> download.getVisibility() == View.GONE);

        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With the network off again, the article text still loads, so it must come from the
        // offline store.
        assertTrue(openArticle("Lighter seats", "fm-91-t1").contains("A new frame saves four kilograms per seat"));
    }

    @Test
    public void failedCancelledOrLeftDownloadKeepsTheButtonTrueAndLetsTheScreenSleep() {
        openIssue();
        View download = main.getActionBar().getCustomView().findViewById(R.id.ib_download_forum);
        // The issue's uuid is taken from FragmentForum's static field for the snapshot checks that
        // follow.
        String uuid = FragmentForum.currentForumUuid;
        // Only the list of issues cached and the server failing: nothing of the issue comes, so the button stays.
        LocalContentManager.removeContents(LocalContentLoadingOption.CACHE);
        boolean[] listed = new boolean[1];
        // The callback sets the flag once the list has loaded, and idleUntil waits for it.
        StructureNode.loadFullSubTreeForUuid(main.getString(R.string.uuid_forum_magazine), Modus.SHOW_FULL_SUBTREE, node -> listed[0] = true);
        AppDriver.idleUntil(() -> listed[0]);
        // Points the forum.server property at a /gone path under the test server so the download
        // fails. The keep-screen-on flag clearing marks the end of that attempt.
        System.setProperty("forum.server", AppDriver.server().baseUrl() + "/gone");
        download.performClick();
        AppDriver.idleUntil(() -> !keepsScreenOn());
        // Called again before the later downloads, which this test expects to succeed.
        AppDriver.server();
        assertEquals(View.VISIBLE, download.getVisibility());
        assertFalse(OfflinePreferences.hasOfflineSnapshotForUUID(main, uuid));

        download.performClick();
        // Cancelling the progress dialog brings up an alert. Its positive button ends the
        // download, after which the keep-screen-on flag must be cleared.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(keepsScreenOn());
        // Lets the cancelled download's remaining work run before the next tap.
        AppDriver.idleFor(1000);

        // Left for another screen while it runs, the download still completes.
        download.performClick();
        // Drawer row 1 switches to another screen while the download is still running.
        AppDriver.tapDrawerRow(main, 1);
        AppDriver.idleUntil(() -> OfflinePreferences.hasOfflineSnapshotForUUID(main, uuid));
        assertFalse(keepsScreenOn());
    }

    private boolean keepsScreenOn() {
        // Reads the window flags. The tests expect FLAG_KEEP_SCREEN_ON to be set only while a
        // download runs.
        return (main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void onTabletCoverOpensBesideTheIssueAndItsActionDownloadsIt() {
        main = AppDriver.openDrawerRow("FORUM 91");
        // On a tablet, the action bar's custom view shows the issue number.
        assertEquals("91", text(main.getActionBar().getCustomView(), R.id.tv_custom_action_bar_forum_magazine));
        list = (ListView) main.findViewById(R.id.lv_media);
        AppDriver.idleUntil(() -> main.findViewById(R.id.lv_detail_view) != null);
        // On tablets the cover page sits in lv_detail_view and is found by its fm-91-cover uuid.
        // The list's first row is then the Content heading.
        String html = pageHtml((ViewGroup) main.findViewById(R.id.lv_detail_view), "fm-91-cover");
        assertEquals("Content", rows().get(0));
        assertTrue(html, html.contains("<h1>The future of flight</h1><p class=\"caption\">Photo: J. Doe</p>"
                + "<a href=\"airbusforum-cover-scroll://editorial\">Editorial</a>"));

        // The first child of the options container is the download action, and its icon must show
        // before the tap.
        View action = main.getActionBarOptionsContainer().getChildAt(0);
        View icon = action.findViewById(R.id.iv_action_view);
        AppDriver.idleUntil(() -> icon.getVisibility() == View.VISIBLE);
        // Taken off the bar and put back, the action still hears that the download is done.
        main.getActionBarOptionsContainer().removeView(action);
        main.getActionBarOptionsContainer().addView(action);
        action.performClick();
        // Here INVISIBLE, not GONE, marks the finished download.
        AppDriver.idleUntil(() -> icon.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void articleWithoutHeadlineIsListedAndARowReusedForAnAuthoredArticleShowsTheAuthor() {
        main = AppDriver.openDrawerRow("FORUM 90");
        list = (ListView) main.findViewById(R.id.lv_media);
        AppDriver.idleUntil(() -> rows().contains("Thirty years on the line"));
        View withoutAuthor = null;
        int authored = -1;
        // Keeps the last row whose author view is GONE and the last position whose author view
        // exists and is not GONE. Passing that row as convertView for that position must make the
        // author visible again.
        for (int position = 0; position < list.getCount(); position++) {
            View row = list.getAdapter().getView(position, null, list);
            View author = row.findViewById(R.id.tv_author_forum_cell);
            if (author != null && author.getVisibility() == View.GONE) {
                withoutAuthor = row;
            } else if (author != null) {
                authored = position;
            }
        }
        View reused = list.getAdapter().getView(authored, withoutAuthor, list);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.tv_author_forum_cell).getVisibility());
        assertEquals("By Paul Henry", text(reused, R.id.tv_author_forum_cell));
    }

    /** Taps the list row with the given headline and gives the HTML its detail screen shows for uuid. */
    private String openArticle(String headline, String uuid) {
        // setSelection scrolls the row into view. The click then goes to the list child at
        // position minus getFirstVisiblePosition, which is that row's index among the current
        // children.
        for (int position = 0; position < list.getCount(); position++) {
            View row = list.getAdapter().getView(position, null, list);
            TextView headlineView = (TextView) row.findViewById(R.id.tv_headline_forum_cell);
            if (headlineView != null && headlineView.getText().toString().equals(headline)) {
                list.setSelection(position);
                AppDriver.idleFor(200);
                list.getChildAt(position - list.getFirstVisiblePosition()).performClick();
                break;
            }
        }
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The started intent must name the article's uuid as currentUuid.
        assertEquals(uuid, intent.getStringExtra("currentUuid"));
        return pageHtml((ViewGroup) AppDriver.start(DetailViewActivity.class, intent).get().findViewById(R.id.vp_detail_view), uuid);
    }

    /** Waits for the page of the detail pager or list that shows uuid and gives its HTML. */
    private static String pageHtml(ViewGroup pages, String uuid) {
        String[] html = new String[1];
        // Each check walks all current pages and keeps the data of any WebView whose last
        // loadDataWithBaseURL contains the uuid. The wait ends once such a page is found.
        AppDriver.idleUntil(() -> {
            for (int page = 0; page < pages.getChildCount(); page++) {
                WebView webView = (WebView) pages.getChildAt(page).findViewById(R.id.wv_detail_view);
                if (shadowOf(webView).getLastLoadDataWithBaseURL() != null && shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("data-uuid=\"" + uuid + "\"")) {
                    html[0] = shadowOf(webView).getLastLoadDataWithBaseURL().data;
                }
            }
            return html[0] != null;
        });
        return html[0];
    }

    /** The texts of the list rows below the phone's cover: section names, article headlines, imprint. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Starts at getHeaderViewsCount to pass over the cover. Each row adds the trimmed text of
        // whichever of the three views it holds, so a row holding more than one adds several
        // entries.
        for (int position = list.getHeaderViewsCount(); position < list.getCount(); position++) {
            View row = list.getAdapter().getView(position, null, list);
            for (int id : new int[]{R.id.tv_relative_date, R.id.tv_headline_forum_cell, R.id.tv_imprint}) {
                if (row.findViewById(id) != null) {
                    rows.add(text(row, id).trim());
                }
            }
        }
        return rows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
