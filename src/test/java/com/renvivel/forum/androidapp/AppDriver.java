package com.renvivel.forum.androidapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.renvivel.forum.androidapp.Common.Utils.SharedPreferencesUtils;
import com.renvivel.forum.androidapp.Views.NawDrawer.NavDrawerItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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

    /**
     * Started on first use and shared by all later tests in the same sandbox.
     */
    private static ContentServer server;

    private AppDriver() {
    }

    /**
     * The stand-in of this sandbox (Robolectric gives tests of another graphics mode another one),
     * with forum.server pointing at it.
     */
    public static ContentServer server() {
        if (server == null) {
            try {
                // Port 0 lets the system pick a free port; baseUrl reports the port it picked.
                server = ContentServer.start(0);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        // Set on every call, not only at start, so each caller sees the property pointing at this
        // server.
        System.setProperty("forum.server", server.baseUrl());
        return server;
    }

    /** Runs the main looper, its clock moving on, until the condition holds; fails after 60 s. */
    public static void idleUntil(BooleanSupplier condition) {
        // A wall-clock deadline, because the looper clock is moved forward artificially and would
        // reach 60 s too soon.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Moves the looper clock 50 ms so delayed posts come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // Gives request threads real time to answer between looper runs.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Runs work that was posted by the step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets requests and delayed work run for the given time. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Measured in real time. Each round moves the looper about 50 ms per roughly 10 ms slept,
        // so idleFor(1000) can advance the looper by up to about 5 s.
        idleUntil(() -> System.currentTimeMillis() >= end);
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // Starts the server and sets forum.server before the activity can make its first request.
        server();
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Starts the app, types the password into the splash screen's field and submits it; gives the
     * activity that the splash starts next (the guide on the first run, else the main screen).
     */
    public static Intent enterPassword(String password) {
        // Reset before the splash starts, so it registers with the new instance.
        resetLocalBroadcasts();
        SplashActivity splash = start(SplashActivity.class, null).get();
        // Waits until the password container is shown; until then the field is not on screen.
        idleUntil(() -> splash.findViewById(R.id.ll_password_container).isShown());
        ((EditText) splash.findViewById(R.id.et_password)).setText(password);
        splash.findViewById(R.id.tv_btn_submit).performClick();
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * Support-v4's LocalBroadcastManager is a static that would carry the screens of earlier tests,
     * still registered, into this one: the app starts with a new one.
     */
    private static void resetLocalBroadcasts() {
        try {
            // mInstance is the support library's private singleton field. If it is absent, the
            // test fails here.
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            // With the static cleared, the next getInstance call creates a new manager.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts the app through its password gate, the guide already seen; gives the main screen. */
    public static ActivityController<MainActivity> startMain() {
        // Written before the splash reads it, so the splash goes straight to the main screen.
        SharedPreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "airbus_guide_seen", 1);
        return start(MainActivity.class, enterPassword("FORUMmobile"));
    }

    /** Taps the given clickable row (headers skipped) of a list; gives the Intent it starts. */
    public static Intent tapListRow(Activity activity, int listId, int row) {
        ListView list = activity.findViewById(listId);
        // Waits until more clickable rows than the index are laid out; row 2 needs three.
        idleUntil(() -> clickableRows(list).size() > row);
        View child = clickableRows(list).get(row);
        // A row with its own listener gets a direct click. Other rows go through the list's item
        // click, as a tap would.
        if (child.hasOnClickListeners()) {
            child.performClick();
        } else {
            // The position is also passed as the id.
            list.performItemClick(child, list.getPositionForView(child), list.getPositionForView(child));
        }
        // Null when the tap started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static List<View> clickableRows(ListView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            int position = list.getPositionForView(child);
            // && binds tighter than ||, so a row's own click listener is enough on its own.
            if (child.hasOnClickListeners() || list.getOnItemClickListener() != null && list.getAdapter().isEnabled(position)
                    && position < list.getAdapter().getCount() - list.getFooterViewsCount()) {
                rows.add(child);
            }
        }
        return rows;
    }

    /**
     * Starts the app through its password gate (the guide taken as seen) and taps the drawer row of
     * the given menu position; gives the main screen showing that row's screen.
     */
    public static MainActivity openDrawerRow(int position) {
        MainActivity main = startMain().get();
        tapDrawerRow(main, position);
        return main;
    }

    /** Taps the drawer row of the given menu position and lets its screen replace the shown one. */
    public static void tapDrawerRow(MainActivity main, int position) {
        ListView menu = main.findViewById(R.id.lv_slide_menu);
        // Matches on getPosition, not the list index. Headers and magazine rows are skipped.
        for (int i = 0; i < menu.getCount(); i++) {
            NavDrawerItem item = (NavDrawerItem) menu.getAdapter().getItem(i);
            if (!item.isHeader() && !item.getIsMagazine() && item.getPosition() == position) {
                // The row view is passed as null; the listener gets only index i, as both position
                // and id.
                menu.performItemClick(null, i, i);
                // One second of real time for the screen to be replaced and its requests to
                // answer.
                idleFor(1000);
                return;
            }
        }
        throw new AssertionError("no drawer row for position " + position);
    }

    /** The view that the list shows for the row at the given position, scrolled into view. */
    public static View listRow(ListView list, int position) {
        // Scrolls the row into view so it has a child view.
        list.setSelection(position);
        idleFor(100);
        // The child index is the position minus the first visible one, e.g. 12 - 10 = 2. Null if
        // the row is still not laid out.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Waits until an article that the screen shows holds a link starting with the given text, then
     * taps that link.
     */
    public static void tapArticleLink(Activity screen, String linkStart) {
        // A one-element array, so the lambda can hand back the WebView it finds.
        WebView[] article = new WebView[1];
        idleUntil(() -> (article[0] = webViewWith(screen.getWindow().getDecorView(), linkStart)) != null);
        // Only HTML passed through loadDataWithBaseURL is searched.
        String html = shadowOf(article[0]).getLastLoadDataWithBaseURL().data;
        int start = html.indexOf(linkStart);
        // The link runs from linkStart up to the next double quote, so it must sit inside a
        // double-quoted attribute. The client's URL hook is called directly; nothing loads unless
        // the client does it.
        shadowOf(article[0]).getWebViewClient().shouldOverrideUrlLoading(article[0], html.substring(start, html.indexOf('"', start)));
    }

    private static WebView webViewWith(View view, String text) {
        if (view instanceof WebView) {
            // Only the last loadDataWithBaseURL counts. A WebView that was only given a URL never
            // matches.
            ShadowWebView.LoadDataWithBaseURL loaded = shadowOf((WebView) view).getLastLoadDataWithBaseURL();
            return loaded != null && loaded.data.contains(text) ? (WebView) view : null;
        }
        // Depth-first search; the first matching WebView in child order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webViewWith(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Enters the app as a returning user of a touch screen (guide seen), lets the feed load, taps
     * the drawer row with the given title and gives the main screen once the row's screen has
     * loaded.
     */
    public static MainActivity openDrawerRow(String title) {
        // Set before the activity starts, so its views are created in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        MainActivity main = startMain().get();
        ListView feed = (ListView) main.findViewById(R.id.lv_media);
        // The drawer is tapped only once the feed has no footer and more than two rows.
        idleUntil(() -> feed.getFooterViewsCount() == 0 && feed.getCount() > 2);
        ListView drawer = (ListView) main.findViewById(R.id.lv_slide_menu);
        for (int row = 0; row < drawer.getCount(); row++) {
            // Exact, case-sensitive match on the title; the first matching row is used.
            if (((NavDrawerItem) drawer.getItemAtPosition(row)).getTitle().equals(title)) {
                drawer.performItemClick(null, row, row);
                // Three seconds of real time for the row's screen to load.
                idleFor(3000);
                return main;
            }
        }
        throw new AssertionError("no drawer row " + title);
    }
}
