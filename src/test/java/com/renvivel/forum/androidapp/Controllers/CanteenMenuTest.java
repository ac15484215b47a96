/*
 * Drives the canteen menu screen through the app's drawer and news feed under Robolectric, then
 * reads its list rows back as strings and compares them with the week the test server serves.
 * openCanteen stores the chosen site's preference flag, opens the CANTEEN MENU drawer row and
 * waits until the last row is the PDF download view. dishes and text flatten the rows into
 * "headline | dish | price currency" strings. today maps the current weekday to an index into the
 * per-site arrays, so the expectations follow the day the tests run. One test reaches the screen
 * through the feed's canteen cell instead and handles weekends, when no such cell appears.
 */
package com.renvivel.forum.androidapp.Controllers;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivel.forum.androidapp.AppDriver;
import com.renvivel.forum.androidapp.CanteenMenuDetailViewActivity;
import com.renvivel.forum.androidapp.Common.Utils.CellViewType;
import com.renvivel.forum.androidapp.Common.Utils.LocationType;
import com.renvivel.forum.androidapp.Common.Utils.SharedPreferencesUtils;
import com.renvivel.forum.androidapp.Controllers.Common.AdapterCanteenMenu;
import com.renvivel.forum.androidapp.Controllers.Common.Holders.GeneralCell;
import com.renvivel.forum.androidapp.MainActivity;
import com.renvivel.forum.androidapp.Models.PdfParams;
import com.renvivel.forum.androidapp.PdfViewActivity;
import com.renvivel.forum.androidapp.R;
import com.renvivel.forum.androidapp.Views.Custom.GeneralDownloadView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The canteen menu of a chosen site: this week's dishes by weekday and the week's PDF. */
@RunWith(RobolectricTestRunner.class)
public class CanteenMenuTest {

    // This week's main courses in the stand-in's data, Monday to Friday.
    private static final String[] OTTOBRUNN = {"Schnitzel with potato salad", "Cheese spaetzle",
            "Roast pork with dumplings", "Fish fillet with rice", "Veal sausages with pretzel"};
    /**
     * Indexed by today(), so Saturday and Sunday compare against the Friday entry.
     */
    private static final String[] SURESNES = {"Steak with fries", "Chicken tagine", "Sea bass with fennel",
            "Beef bourguignon", "Mussels with fries"};

    @Test
    public void todaysDishesAndTheWeeksPdfDownload() throws Exception {
        ListView list = openCanteen(SharedPreferencesUtils.KEY_LOCATIONS_OTTOBRUNN);

        assertEquals("Ottobrunn", text(list, R.id.tv_header_headline));
        DateTimeFormatter dayMonth = DateTimeFormatter.ofPattern("d MMMM", Locale.ENGLISH);
        // with(MONDAY) moves to the Monday of the current ISO week, even on a Sunday. The header
        // therefore always spans that Monday and the Friday four days later.
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        assertEquals(monday.format(dayMonth) + " - " + monday.plusDays(4).format(dayMonth), text(list, R.id.tv_header_sub_headline));
        // Only three rows hold a dish view. The main course shows its dish, price and currency;
        // the starter and dessert show only their headlines.
        assertEquals(Arrays.asList("Starter", "Main course | " + OTTOBRUNN[today()] + " | 4.80/6.20 EUR", "Dessert"), dishes(list));

        // The download view sits at the adapter's last position. getView with a null convertView
        // builds a fresh view bound to that row.
        GeneralDownloadView pdf = (GeneralDownloadView) list.getAdapter().getView(list.getCount() - 1, null, list);
        assertEquals("Weekly menu (PDF)", text(pdf, R.id.tv_download_title));
        assertEquals("PDF(0.4 MB)", text(pdf, R.id.tv_download_size));
        // The tap starts the download. The open button becomes visible only after it finishes, and
        // that is what idleUntil waits for.
        pdf.findViewById(R.id.iv_download_indicator).performClick();
        AppDriver.idleUntil(() -> pdf.findViewById(R.id.open_pdf).getVisibility() == View.VISIBLE);
        assertEquals("100 % ", text(pdf, R.id.tv_download_progress));

        pdf.findViewById(R.id.open_pdf).performClick();
        // getNextStartedActivity pops the intent that the click recorded on the application
        // shadow, so the PDF screen itself is never created.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PdfViewActivity.class.getName(), open.getComponent().getClassName());
        File file = new File(((PdfParams) open.getParcelableExtra("PDF_PARAMS")).url);
        // Checks that the file at the intent's path begins with the PDF header bytes.
        assertEquals("%PDF", new String(Files.readAllBytes(file.toPath()), 0, 4, "US-ASCII"));

        // Removing the PDF deletes the file and hides the open button again.
        pdf.findViewById(R.id.remove_pdf).performClick();
        assertFalse(file.exists());
        assertEquals(View.GONE, pdf.findViewById(R.id.open_pdf).getVisibility());
    }

    @Test
    public void onlyTodayAndLaterDaysCanBeChosen() {
        ListView list = openCanteen(SharedPreferencesUtils.KEY_LOCATIONS_SURESNES);

        // Monday is tapped, but the list still shows today's main course, so a tap on an earlier
        // day leaves the selection where it was. On a Monday the two are the same day.
        list.findViewById(R.id.tv_tab_monday).performClick();
        assertTrue(dishes(list).contains("Main course | " + SURESNES[today()] + " | 4.80/6.20 EUR"));

        // Friday is never before today in today()'s terms, so this tap is accepted and shows
        // Friday's dish.
        list.findViewById(R.id.tv_tab_friday).performClick();
        assertTrue(dishes(list).contains("Main course | Mussels with fries | 4.80/6.20 EUR"));
    }

    @Test
    public void daysGoByTheirFolderNamesAndANumericPdfSizeIsRead() {
        // The stand-in's Toulouse week has no Wednesday folder, and its PDF size is a number.
        ListView list = openCanteen(SharedPreferencesUtils.KEY_LOCATIONS_TOULOUSE);
        GeneralDownloadView pdf = (GeneralDownloadView) list.getAdapter().getView(list.getCount() - 1, null, list);
        assertEquals("PDF(0.4 MB)", text(pdf, R.id.tv_download_size));

        // The list wraps its adapter in a HeaderViewListAdapter because of the header row.
        // Unwrapping it reaches AdapterCanteenMenu, so a day can be set directly.
        AdapterCanteenMenu menu = (AdapterCanteenMenu) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // With Monday as 0, as in today(), day 2 is the missing Wednesday and gives no rows, while
        // day 3 still finds Thursday's folder.
        menu.update(LocationType.LOCATION_TOULOUSE, 2);
        assertEquals(0, menu.getCount());
        menu.update(LocationType.LOCATION_TOULOUSE, 3);
        assertTrue(dishes(list).contains("Main course | Beef stew with pasta | 4.80/6.20 EUR"));
    }

    @Test
    public void feedCanteenCellOpensThatSitesMenuOnWorkingDays() {
        // Selects Suresnes before the drawer opens, so the feed's canteen cell points to that
        // site.
        SharedPreferencesUtils.putInt(RuntimeEnvironment.getApplication(), SharedPreferencesUtils.KEY_LOCATIONS_SURESNES, 1);
        MainActivity main = AppDriver.openDrawerRow("NEWS FEED");
        ListView feed = (ListView) main.findViewById(R.id.lv_media);
        Intent intent = null;
        // Scans every feed position for a GeneralCell of type CANTEEN_MENU. Clicking its freshly
        // built view records the intent the activity starts.
        for (int position = 0; position < feed.getCount(); position++) {
            if (feed.getItemAtPosition(position) instanceof GeneralCell && ((GeneralCell) feed.getItemAtPosition(position)).cellViewType == CellViewType.CANTEEN_MENU) {
                feed.getAdapter().getView(position, null, feed).performClick();
                intent = shadowOf(main).getNextStartedActivity();
            }
        }
        // getValue returns 6 for Saturday and 7 for Sunday, so this branch covers the weekend.
        if (LocalDate.now().getDayOfWeek().getValue() > 5) {
            // No canteen cell at the weekend: open the screen as the cell would.
            assertNull(intent);
            intent = new Intent(main, CanteenMenuDetailViewActivity.class).putExtra("location", "Suresnes");
        }
        assertEquals("Suresnes", intent.getStringExtra("location"));

        ListView list = (ListView) AppDriver.start(CanteenMenuDetailViewActivity.class, intent).get().findViewById(R.id.lv_canteen_menu);
        // The count rises above two only once the week has loaded and dish rows are present.
        AppDriver.idleUntil(() -> list.getAdapter().getCount() > 2);
        assertEquals("Suresnes", text(list, R.id.tv_header_headline));
        assertTrue(dishes(list).contains("Main course | " + SURESNES[today()] + " | 4.80/6.20 EUR"));
    }

    /** Chooses the site and taps its canteen row; gives the menu list once the week has loaded. */
    private static ListView openCanteen(String site) {
        // Storing 1 under the site's key is what selects that site for the canteen screen.
        SharedPreferencesUtils.putInt(RuntimeEnvironment.getApplication(), site, 1);
        ListView list = (ListView) AppDriver.openDrawerRow("CANTEEN MENU").findViewById(R.id.lv_canteen_menu);
        // The last row becomes the download view only after the week's data has arrived, so this
        // wait covers loading.
        AppDriver.idleUntil(() -> list.getAdapter().getView(list.getCount() - 1, null, list) instanceof GeneralDownloadView);
        return list;
    }

    /** Monday 0 to Friday 4; at the weekend the week's Friday. */
    private static int today() {
        // getValue runs from 1 for Monday to 7 for Sunday. Subtracting one and capping at 4 maps
        // Sunday's 7 to 4.
        return Math.min(LocalDate.now().getDayOfWeek().getValue() - 1, 4);
    }

    /** The menu rows: headline, and for the main course also dish, price and currency. */
    private static List<String> dishes(ListView list) {
        List<String> dishes = new ArrayList<>();
        // Starts at 1 to pass over the header row. Only rows that hold a dish view are collected,
        // which leaves out the download row.
        for (int position = 1; position < list.getCount(); position++) {
            View row = list.getAdapter().getView(position, null, list);
            if (row.findViewById(R.id.tv_dish_canteen_menu_item) != null) {
                String headline = text(row, R.id.tv_headline_canteen_menu_item);
                dishes.add(headline.equals("Main course") ? headline + " | " + text(row, R.id.tv_dish_canteen_menu_item)
                        + " | " + text(row, R.id.tv_price_canteen_menu_item) + " " + text(row, R.id.tv_currency_canteen_menu_item) : headline);
            }
        }
        return dishes;
    }

    private static String text(View parent, int id) {
        // A missing id or a view that is not a TextView throws here and fails the test.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
