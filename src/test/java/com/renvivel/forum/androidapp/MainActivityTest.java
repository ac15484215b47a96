/*
 * Checks the main screen's navigation drawer and action bar. Before each test, 1 is stored under
 * the Toulouse location key and the main activity is started, so the drawer lists two magazines
 * and the Toulouse section. choose opens the drawer from the action bar, draws frames so the slide
 * animation advances, clicks a row and returns the fragment then in frame_container. title gives
 * the standard action bar text, or "logo" when that bar is hidden.
 */
package com.renvivel.forum.androidapp;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivel.forum.androidapp.Common.Utils.LocationType;
import com.renvivel.forum.androidapp.Common.Utils.SharedPreferencesUtils;
import com.renvivel.forum.androidapp.Controllers.FragmentFeed;
import com.renvivel.forum.androidapp.Controllers.FragmentForum;
import com.renvivel.forum.androidapp.Controllers.FragmentNews;
import com.renvivel.forum.androidapp.Views.NawDrawer.NavDrawerItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's navigation drawer and action bar, with two magazines and Toulouse chosen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ListView menu;
    private DrawerLayout drawer;

    @Before
    public void openMain() {
        SharedPreferencesUtils.putInt(RuntimeEnvironment.getApplication(), SharedPreferencesUtils.KEY_LOCATIONS_TOULOUSE, 1);
        controller = AppDriver.startMain();
        main = controller.get();
        menu = main.findViewById(R.id.lv_slide_menu);
        drawer = main.findViewById(R.id.drawer_layout);
    }

    /** Lets the drawer slide: its animation moves only while the window is drawn. */
    private void frames() {
        View decor = main.getWindow().getDecorView();
        // Forty rounds of 20 ms give 800 ms of main-looper time. Each round draws the decor into
        // an offscreen bitmap, which lets the drawer animation step.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            decor.draw(new Canvas(bitmap));
        }
    }

    /** Opens the drawer from the action bar and picks a row; gives the fragment shown. */
    private Fragment choose(int row) {
        main.findViewById(R.id.v_clickable_area_action_bar).performClick();
        frames();
        assertTrue(drawer.isDrawerOpen(menu));
        // Builds a fresh row view from the adapter for the click, since the list may not have that
        // row on screen.
        menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, 0);
        frames();
        assertFalse(drawer.isDrawerOpen(menu));
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private String title() {
        return main.findViewById(R.id.ll_standard_action_bar).isShown()
                ? ((TextView) main.findViewById(R.id.tv_standard_action_bar)).getText().toString() : "logo";
    }

    @Test
    public void drawerRowsOpenTheScreensOfTheirPositions() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < menu.getCount(); i++) {
            NavDrawerItem item = (NavDrawerItem) menu.getItemAtPosition(i);
            // Each entry is "#" for headers, then the item's position and title, then the count
            // for magazines. Both magazine rows have position 0, so list index and position differ
            // after them.
            rows.add((item.isHeader() ? "#" : "") + item.getPosition() + " " + item.getTitle()
                    + (item.getIsMagazine() ? " " + item.getCount() : ""));
        }
        assertEquals(Arrays.asList("0 NEWS FEED", "1 MY BOOKMARKS", "2 MAPS & SERVICES", "3 SETTINGS",
                "#4 News", "5 GROUP NEWS", "6 CEO NEWS", "7 EVENTS", "8 VIDEOS", "9 PICTURES", "10 DID YOU KNOW?",
                "#11 Forum Magazine", "0 FORUM 91 91", "0 FORUM 90 90",
                "#12 Our Company", "13 PRESENTATIONS", "14 SHARE PRICE", "15 SOCIAL MEDIA",
                "#16 My Location - Toulouse", "17 LOCAL NEWS", "18 CANTEEN MENU"), rows);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof FragmentFeed);

        Fragment groupNews = choose(5);
        assertTrue(groupNews instanceof FragmentNews);
        assertEquals(FragmentNews.MediaType.GROUP_NEWS.ordinal(), groupNews.getArguments().getInt("mediaTypeIndex"));
        assertEquals("Group News", title());

        Fragment magazine = choose(12);
        assertTrue(magazine instanceof FragmentForum);
        assertEquals("fm-91", magazine.getArguments().getString("uuid"));
        assertEquals("91", magazine.getArguments().getString("number"));

        // List index 19 is "17 LOCAL NEWS": the two magazine rows shift later indexes by two
        // against their positions.
        Fragment localNews = choose(19);
        assertEquals(LocationType.LOCATION_TOULOUSE.ordinal(), localNews.getArguments().getInt("locationTypeIndex"));
        assertEquals("Local News", title());

        assertTrue(choose(0) instanceof FragmentFeed);
        assertEquals("logo", title());

        // A tap on a header row changes nothing.
        menu.performItemClick(menu.getAdapter().getView(4, null, menu), 4, 0);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof FragmentFeed);
    }

    @Test
    public void versionCheckRunsAgainWhenTheMainScreenResumes() {
        // Raising the server's minimum required version makes the check on resume show the update
        // dialog. The finally block resets it to null so other tests are unaffected.
        ContentServer.setMinRequiredVersionAndroid(1000);
        try {
            controller.pause().resume();
            AppDriver.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(main.getString(R.string.update_available_title), shadowOf(update).getTitle().toString());

            // Declining the update finishes the main activity once the looper has run.
            update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(main.isFinishing());
        } finally {
            ContentServer.setMinRequiredVersionAndroid(null);
        }
    }
}
