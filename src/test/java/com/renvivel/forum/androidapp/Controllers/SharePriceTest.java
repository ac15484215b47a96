/*
 * Checks the share price screen by fetching the same feed and chart images the app loads from the
 * test content server and comparing them with what is shown. read builds URLs from
 * AppDriver.server().baseUrl(); element pulls a tag's text out of the feed; chart decodes the PNG
 * for a date range at 650 by 496. NATIVE graphics mode gives bitmaps real pixels, so Bitmap.sameAs
 * compares actual contents. Each test starts a fresh main activity in @Before.
 */
package com.renvivel.forum.androidapp.Controllers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivel.forum.androidapp.AppDriver;
import com.renvivel.forum.androidapp.MainActivity;
import com.renvivel.forum.androidapp.R;
import com.renvivel.forum.androidapp.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DateFormatSymbols;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share price (drawer position 14): the feed's quote, the chart of each interval, the offline dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharePriceTest {

    private MainActivity main;

    @Before
    public void startApp() {
        main = AppDriver.startMain().get();
    }

    @Test
    public void showsTheQuoteAndTheChartOfTheChosenInterval() {
        openScreen();
        String feed = new String(read("/module/eadsXmlFeed.html"), StandardCharsets.UTF_8);
        assertEquals(element(feed, "price"), text(R.id.tv_price_share_price));
        assertEquals(element(feed, "delta"), text(R.id.tv_percentage1_share_price));
        assertEquals(" (" + element(feed, "deltaPercentage") + "%)", text(R.id.tv_percentage2_share_price));
        Calendar today = Calendar.getInstance();
        // The expected date joins day of month, the default locale's short month name and year,
        // each separated by a single space, with no leading zero on the day.
        assertEquals(today.get(Calendar.DAY_OF_MONTH) + " " + new DateFormatSymbols().getShortMonths()[today.get(Calendar.MONTH)]
                + " " + today.get(Calendar.YEAR), text(R.id.tv_date_share_price));
        // The chart shown first is the one whose range starts today.
        assertTrue(chartShown().sameAs(chart(LocalDate.now())));

        // The one-year chart is fetched before the tap, so the poll compares against a ready
        // bitmap. Tab y switches the range to start one year back.
        Bitmap year = chart(LocalDate.now().minusYears(1));
        main.findViewById(R.id.tv_tab_y).performClick();
        AppDriver.idleUntil(() -> chartShown().sameAs(year));

        main.findViewById(R.id.rl_web_link).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The web link row opens WebViewActivity on a URL that ends with the investors page path.
        assertTrue(web.getStringExtra(WebViewActivity.PARAMS_NAME_URL).endsWith("/investors-shareholders.html"));
    }

    @Test
    public void offlineShowsTheNoInternetDialog() {
        // Saves forum.server, then points it at port 1 on the loopback address so any request
        // fails. The finally block restores it even if the dialog never appears.
        String server = System.getProperty("forum.server");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        System.setProperty("forum.server", "http://127.0.0.1:1");
        try {
            AppDriver.tapDrawerRow(main, 14);
            AppDriver.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            System.setProperty("forum.server", server);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.no_network_connection_toast), shadowOf(dialog).getMessage().toString());
        // Nothing from the feed is shown offline: the price text is empty and the chart has no
        // drawable.
        assertEquals("", text(R.id.tv_price_share_price));
        assertNull(((ImageView) main.findViewById(R.id.iv_share_price_chart)).getDrawable());
    }

    private void openScreen() {
        AppDriver.tapDrawerRow(main, 14);
        // A non-null chart drawable is the last thing loaded, so it marks the screen as ready.
        AppDriver.idleUntil(() -> ((ImageView) main.findViewById(R.id.iv_share_price_chart)).getDrawable() != null);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private Bitmap chartShown() {
        return ((BitmapDrawable) ((ImageView) main.findViewById(R.id.iv_share_price_chart)).getDrawable()).getBitmap();
    }

    /** The stand-in's phone-sized chart from the given day to today. */
    private static Bitmap chart(LocalDate from) {
        // LocalDate.toString gives ISO year-month-day, which is the form of the sd and ed query
        // values.
        byte[] png = read("/module/eadsChartTool.html?sd=" + from + "&ed=" + LocalDate.now() + "&w=650&h=496");
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    private static byte[] read(String path) {
        try (InputStream in = new URL(AppDriver.server().baseUrl() + path).openStream()) {
            return in.readAllBytes();
        } catch (Exception e) {
            // Wraps checked exceptions so callers need no throws clause; any fetch failure fails
            // the test.
            throw new RuntimeException(e);
        }
    }

    private static String element(String xml, String name) {
        // [^<]* captures the text up to the next tag, and only the first occurrence is used. If
        // the tag is missing, the assertion fails the test.
        Matcher matcher = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        assertTrue(matcher.find());
        return matcher.group(1);
    }
}
