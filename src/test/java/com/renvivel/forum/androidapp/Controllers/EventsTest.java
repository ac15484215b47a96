/*
 * Checks the events list and an event's calendar button against CalendarStandIn. registerCalendar
 * installs it under the com.android.calendar authority before each test, so the app's calendar
 * reads and writes land in its events and cursors lists. The list test rebuilds the expected
 * twelve month sections from today's date. The detail tests tap the button, confirm the dialog and
 * inspect the stored ContentValues; one sets denied and checks that the button keeps its icon and
 * adds nothing. A tablet test checks that the first coming event opens in the detail list beside
 * the events.
 */
package com.renvivel.forum.androidapp.Controllers;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivel.forum.androidapp.AppDriver;
import com.renvivel.forum.androidapp.DetailViewActivity;
import com.renvivel.forum.androidapp.MainActivity;
import com.renvivel.forum.androidapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The events list (drawer row 7) and an event's add-to-calendar button. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /**
     * A new provider for each test; the app reaches it only through the content resolver.
     */
    private CalendarStandIn calendar;

    @Before
    public void registerCalendar() {
        // setupContentProvider creates and attaches the provider and registers it for this
        // authority in place of the previous test's one.
        calendar = Robolectric.setupContentProvider(CalendarStandIn.class, "com.android.calendar");
    }

    @Test
    public void comingEventsStandUnderTheirMonthsForTheYear() {
        MainActivity main = AppDriver.openDrawerRow(7);
        ListView list = NewsListsTest.shownList(main);

        // the stand-in's coming events, days from today; the one 6 days ago is over
        int[] days = {3, 10, 24, 40};
        String[] headlines = {"Open day for families", "Summer party", "Engineering conference", "Pension information session"};
        List<String> expected = new ArrayList<>();
        YearMonth month = YearMonth.now();
        // Builds twelve month headers starting from the current month. Each header is followed by
        // the events whose date, days[e] from today, falls in that month, or by the empty-month
        // text. For example, the event 40 days ahead, seen from late in a month, lands two months
        // on.
        for (int i = 0; i < 12; i++, month = month.plusMonths(1)) {
            expected.add("# " + month.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.getDefault())));
            int before = expected.size();
            for (int e = 0; e < days.length; e++) {
                if (YearMonth.from(LocalDate.now().plusDays(days[e])).equals(month)) {
                    expected.add(headlines[e]);
                }
            }
            // A month with no matching event gets the "No events this month." row instead.
            if (expected.size() == before) {
                expected.add("No events this month.");
            }
        }
        assertEquals("Events", ((TextView) main.findViewById(R.id.tv_header)).getText().toString());
        assertEquals(expected, NewsListsTest.rows(list));
    }

    @Test
    public void aTapOpensTheEventAloneWhoseButtonAddsItToTheCalendarAndRemovesIt() {
        MainActivity main = AppDriver.openDrawerRow(7);
        NewsListsTest.rowWithText(NewsListsTest.shownList(main), "Open day for families").performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        DetailViewActivity activity = Robolectric.buildActivity(DetailViewActivity.class, detail).setup().get();
        // A single page means the detail screen opened with this event alone, not with the whole
        // list.
        assertEquals(1, activity.mViewPager.getAdapter().getCount());

        View button = activity.findViewById(R.id.av_detail_view);
        ImageView icon = button.findViewById(R.id.iv_action_view);
        // The icon becomes visible only after the app has checked the calendar for this event.
        AppDriver.idleUntil(() -> icon.getVisibility() == View.VISIBLE);
        button.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Add event \"Open day for families\" to calendar?", shadowOf(dialog).getMessage().toString());
        // Confirming the dialog inserts the event, and idleFor gives the insert time to finish.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idleFor(100);

        assertEquals(1, calendar.events.size());
        ContentValues event = calendar.events.get(0);
        assertEquals("ev-open-day", event.getAsString("uid2445"));
        assertEquals("Open day for families", event.getAsString("title"));
        assertEquals("Toulouse, Hall B", event.getAsString("eventLocation"));
        // dtstart must be 10:00 local time three days from now, as epoch milliseconds in the
        // system zone.
        assertEquals(LocalDateTime.of(LocalDate.now().plusDays(3), LocalTime.of(10, 0))
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), (long) event.getAsLong("dtstart"));

        // The second tap, with no dialog confirmed, removes the event again by its uid2445.
        button.performClick();
        AppDriver.idleFor(100);
        assertTrue(calendar.events.isEmpty());
        // More than two cursors shows the app queried several times, and each of those cursors
        // must be closed.
        assertTrue(calendar.cursors.size() > 2 && calendar.cursors.stream().allMatch(Cursor::isClosed));
    }

    @Test
    public void withoutCalendarPermissionTheEventOpensAndItsButtonAddsNothing() {
        calendar.denied = true;
        // Called here because this test builds the detail intent itself instead of going through
        // the drawer.
        AppDriver.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailViewActivity.class);
        intent.putStringArrayListExtra("uuids", new ArrayList<>(List.of("ev-open-day")));
        intent.putExtra("currentUuid", "ev-open-day");
        DetailViewActivity activity = Robolectric.buildActivity(DetailViewActivity.class, intent).setup().get();
        ImageView icon = activity.findViewById(R.id.iv_action_view);
        AppDriver.idleUntil(() -> icon.getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.av_detail_view).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idleFor(100);
        assertTrue(calendar.events.isEmpty());
        // The icon stays visible, so the refused query leaves the button in place.
        assertEquals(View.VISIBLE, icon.getVisibility());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void onATabletTheFirstComingEventOpensBesideTheList() {
        MainActivity main = AppDriver.openDrawerRow(7);
        NewsListsTest.shownList(main);

        ListView pages = main.findViewById(R.id.lv_detail_view);
        // On xlarge-land the detail list beside the events holds only the first coming event; the
        // one from six days ago is not included.
        assertEquals(1, pages.getAdapter().getCount());
        assertEquals("ev-open-day", pages.getAdapter().getItem(0));
        View icon = main.findViewById(R.id.iv_action_view);
        AppDriver.idleUntil(() -> icon.getVisibility() == View.VISIBLE);
    }
}
