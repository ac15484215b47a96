/*
 * Robolectric tests open the maps and services screen from the drawer before each test and wait
 * until its loading view is gone. They then exercise the site tabs, the expandable list's rows and
 * group headers, and the dialogs and activities those rows start. Rows are found by the texts they
 * show: shown collects visible TextView texts recursively, rowWith searches the list's laid-out
 * children, and tap either clicks a row or sends an item click to a group header. The tall h1600dp
 * configuration lets more rows be laid out at once, and this matters because rowWith sees only
 * laid-out children.
 */
package com.renvivel.forum.androidapp.Controllers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.renvivel.forum.androidapp.AppDriver;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.LocalContentLoadingOption;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.LocalContentManager;
import com.renvivel.forum.androidapp.Common.Managers.DownloadManager.DownloadBroadcastReceiver;
import com.renvivel.forum.androidapp.MainActivity;
import com.renvivel.forum.androidapp.Models.PdfParams;
import com.renvivel.forum.androidapp.PdfViewActivity;
import com.renvivel.forum.androidapp.R;
import com.renvivel.forum.androidapp.Views.Custom.GeneralDownloadView;
import com.renvivel.forum.androidapp.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Maps & services (drawer position 2): the sites' tabs, addresses and groups, and the rows' actions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class MapsAndServicesTest {

    /**
     * Set in openScreen before each test, after the drawer has switched to maps and services.
     */
    private MainActivity main;
    private ExpandableListView list;

    @Before
    public void openScreen() {
        main = AppDriver.startMain().get();
        if (main.findViewById(R.id.ll_detail_view_container) != null) {
            // A tablet's feed opens its first item in its pane once loaded; leaving the feed sooner fails.
            AppDriver.idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.ll_detail_view_container) != null);
        }
        AppDriver.tapDrawerRow(main, 2);
        // The loading view turns GONE once the site data is bound, so the list and address views
        // are filled only after this wait.
        AppDriver.idleUntil(() -> main.findViewById(R.id.rl_loading_view_maps_and_services).getVisibility() == View.GONE);
        // The list is looked up after the screen switch because it belongs to the newly shown
        // fragment.
        list = main.findViewById(R.id.lv_expandable_maps_and_services);
    }

    @Test
    public void siteTabsShowTheirAddressAndGroups() {
        // The Toulouse tab is selected when the screen opens.
        assertEquals("Toulouse site", text(R.id.tv_location));
        assertEquals("Renvivel SAS", text(R.id.tv_header));
        assertEquals("31700 Blagnac", text(R.id.tv_zip));
        List<String> rows = shown(list);
        assertTrue(rows.containsAll(List.of("toulouse@renvivel.example", "medical & first aid", "Security", "Site map & transport")));
        // A collapsed group's children are not laid out, so the Security number is absent until
        // its header is tapped.
        assertFalse(rows.contains("3333"));

        // The Security header has no click listener of its own, so tap sends it an item click,
        // which expands the group.
        tap("Security");
        assertTrue(shown(list).containsAll(List.of("On-site number", "3333", "+33 5 61 00 00 99")));

        main.findViewById(R.id.tv_tab_ottobrunn).performClick();
        // The idle lets the list rebind to the Ottobrunn site before its texts are read.
        AppDriver.idleFor(300);
        assertEquals("Ottobrunn site", text(R.id.tv_location));
        assertEquals("Willy-Messerschmitt-Strasse 1", text(R.id.tv_street));
        rows = shown(list);
        assertTrue(rows.containsAll(List.of("ottobrunn@renvivel.example", "Medical service", "Canteen & shop")));
        // Ottobrunn has no Security group, so the rows must be replaced rather than added to.
        assertFalse(rows.contains("Security"));
    }

    @Test
    public void leftBeforeItsDataFailsOfflineTheScreenStaysQuiet() {
        // With the cache emptied, the fragment that is about to load has no local data to fall
        // back on.
        LocalContentManager.removeContents(LocalContentLoadingOption.CACHE);
        System.setProperty("forum.server", AppDriver.server().baseUrl() + "/gone");
        // A null active network makes the device appear offline.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new FragmentMapsAndServices<>()).commit();
        // The drawer switches away at once, so the abandoned fragment's load ends after it has
        // left the screen.
        AppDriver.tapDrawerRow(main, 1);
        AppDriver.idleFor(1000);
        AppDriver.server();
        // The bookmarks list of drawer row 1 must still be in view after the wait, meaning the
        // late failure neither took over the screen nor threw.
        assertTrue(main.findViewById(R.id.lv_bookmarks).isShown());
    }

    @Test
    public void rowsMailCallMapAndOpenTheWebsite() {
        tap("toulouse@renvivel.example");
        // The mail row starts a chooser, and the actual mail intent travels inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("toulouse@renvivel.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        tap("+33 5 61 00 00 00");
        // A phone row starts nothing by itself: it first asks for confirmation in an AlertDialog.
        assertNull(shadowOf(main).getNextStartedActivity());
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Call +33 5 61 00 00 00 ?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idleFor(100);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The tel: URI keeps the number exactly as shown, spaces included.
        assertEquals("tel:+33 5 61 00 00 00", call.getData().toString());

        tap("1 Rond-Point Maurice Bellonte");
        // An address row sends a geo query with 0,0 coordinates and the address text as q.
        assertEquals("geo:0,0?q=1 Rond-Point Maurice Bellonte", shadowOf(main).getNextStartedActivity().getData().toString());

        tap("https://www.renvivel.example/toulouse");
        Intent web = shadowOf(main).getNextStartedActivity();
        // A website row opens the in-app WebViewActivity rather than an external browser, so the
        // test starts that activity with the same intent and reads which URL its WebView loaded.
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        WebViewActivity page = AppDriver.start(WebViewActivity.class, web).get();
        WebView webView = page.findViewById(R.id.wv_activity_web_view);
        assertEquals("https://www.renvivel.example/toulouse", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void pdfRowDownloadsOpensAndRemovesTheFile() {
        // The PDF row sits inside this group, so the group must be expanded before rowWith can
        // find the row.
        tap("Site map & transport");
        View row = rowWith(list, "Site map (PDF)");
        View open = row.findViewById(R.id.open_pdf);
        assertTrue(shown(row).contains("PDF(0.24 MB)"));
        // Before a download the row shows the file size and keeps the open button hidden.
        assertEquals(View.GONE, open.getVisibility());

        row.findViewById(R.id.iv_download_indicator).performClick();
        // The row refreshed while queued, as a rebinding does: once done, no progress receiver is left.
        ((GeneralDownloadView) row).update(false);
        // The open button becomes visible only when the download has completed.
        AppDriver.idleUntil(() -> open.getVisibility() == View.VISIBLE);
        // After completion, no DownloadBroadcastReceiver may remain registered on the application.
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(receiver.getBroadcastReceiver() instanceof DownloadBroadcastReceiver);
        }
        // The expected progress text includes the trailing space exactly.
        assertEquals("100 % ", ((TextView) row.findViewById(R.id.tv_download_progress)).getText().toString());

        open.performClick();
        Intent pdf = shadowOf(main).getNextStartedActivity();
        assertEquals(PdfViewActivity.class.getName(), pdf.getComponent().getClassName());
        // The PdfParams url carries the path of the downloaded local file, which must not be
        // empty.
        File file = new File(((PdfParams) pdf.getParcelableExtra("PDF_PARAMS")).url);
        assertTrue(file.length() > 0);

        row.findViewById(R.id.remove_pdf).performClick();
        // Removing deletes the file from disk and hides the open button again.
        assertFalse(file.exists());
        assertEquals(View.GONE, open.getVisibility());
    }

    @Test
    @Config(qualifiers = "xlarge-land-xhdpi")
    public void tabletShowsAllAddressesAndMovesTheSelectedTab() {
        // The tablet layout shows every site's address at once, so views of other sites are
        // present alongside the Toulouse tab.
        assertEquals("Renvivel GmbH", text(R.id.ottobrunn_address_company));
        assertEquals("92150 Suresnes", text(R.id.suresnes_zip_code));
        assertEquals("Toulouse site", text(R.id.tv_location));
        View toulouse = main.findViewById(R.id.ll_tab_toulouse);
        View ottobrunn = main.findViewById(R.id.ll_tab_ottobrunn);
        AppDriver.idleFor(300);
        // The selected tab is shifted by the margin_left_news_feed_anim dimension once the 300 ms
        // idle has let its move finish.
        int left = ((MarginLayoutParams) toulouse.getLayoutParams()).leftMargin;
        assertEquals(main.getResources().getDimensionPixelSize(R.dimen.margin_left_news_feed_anim), left);

        ottobrunn.performClick();
        AppDriver.idleFor(300);
        assertEquals("Ottobrunn site", text(R.id.tv_location));
        assertTrue(shown(list).contains("Medical service"));
        // After the switch, the Ottobrunn tab takes the same left margin, and the Toulouse tab's
        // left, top and bottom margins go back to 0.
        assertEquals(left, ((MarginLayoutParams) ottobrunn.getLayoutParams()).leftMargin);
        MarginLayoutParams back = (MarginLayoutParams) toulouse.getLayoutParams();
        assertEquals(List.of(0, 0, 0), List.of(back.leftMargin, back.topMargin, back.bottomMargin));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Taps the list row that shows the text: a row with its own listener takes it, a group header opens or closes. */
    private void tap(String text) {
        View row = rowWith(list, text);
        if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            // An ExpandableListView counts its positions over groups and their visible children,
            // so the row's flat position and id are passed to performItemClick, which expands or
            // collapses the group.
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
        // The idle lets the list lay out the expanded or collapsed rows before the next lookup.
        AppDriver.idleFor(300);
    }

    private static View rowWith(ExpandableListView list, String text) {
        // Child indices count only laid-out views, so the header rows still on screen are skipped.
        // For example, with one header and the first visible position 0, the search starts at
        // child 1; once scrolled to position 3, max(0, 1 - 3) gives 0.
        for (int i = Math.max(0, list.getHeaderViewsCount() - list.getFirstVisiblePosition()); i < list.getChildCount(); i++) {
            if (shown(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The texts of the shown text views under the view. */
    private static List<String> shown(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is GONE or INVISIBLE hides its whole subtree, so none of its texts are
        // collected.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
