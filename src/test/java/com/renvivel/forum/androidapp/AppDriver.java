package com.renvivel.forum.androidapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.renvivel.forum.androidapp.Common.Utils.SharedPreferencesUtils;
import com.renvivel.forum.androidapp.Views.NawDrawer.NavDrawerItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the content stand-in, started once in-process with forum.server pointing
 * at it, runs of the main looper until the app's requests have answered, and the way into the app
 * through its password gate.
 */
public final class AppDriver {

    private static ContentServer server;

    private AppDriver() {
    }

    public static ContentServer server() {
        if (server == null) {
            try {
                server = ContentServer.start(0);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            System.setProperty("forum.server", server.baseUrl());
        }
        return server;
    }

    /** Runs the main looper, its clock moving on, until the condition holds; fails after 20 s. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets requests and delayed work run for the given time. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() >= end);
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        server();
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Starts the app, types the password into the splash screen's field and submits it; gives the
     * activity that the splash starts next (the guide on the first run, else the main screen).
     */
    public static Intent enterPassword(String password) {
        SplashActivity splash = start(SplashActivity.class, null).get();
        idleUntil(() -> splash.findViewById(R.id.ll_password_container).isShown());
        ((EditText) splash.findViewById(R.id.et_password)).setText(password);
        splash.findViewById(R.id.tv_btn_submit).performClick();
        idleFor(2500);
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * Enters the app as a returning user of a touch screen (guide seen), lets the feed load, taps
     * the drawer row with the given title and gives the main screen once the row's screen has
     * loaded.
     */
    public static MainActivity openDrawerRow(String title) {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        SharedPreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "airbus_guide_seen", 1);
        MainActivity main = start(MainActivity.class, enterPassword("FORUMmobile")).get();
        ListView feed = (ListView) main.findViewById(R.id.lv_media);
        idleUntil(() -> feed.getFooterViewsCount() == 0 && feed.getCount() > 2);
        ListView drawer = (ListView) main.findViewById(R.id.lv_slide_menu);
        for (int row = 0; row < drawer.getCount(); row++) {
            if (((NavDrawerItem) drawer.getItemAtPosition(row)).getTitle().equals(title)) {
                drawer.performItemClick(null, row, row);
                idleFor(3000);
                return main;
            }
        }
        throw new AssertionError("no drawer row " + title);
    }
}
