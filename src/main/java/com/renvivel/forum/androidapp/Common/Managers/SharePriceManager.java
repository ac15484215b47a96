/*
 * Fetches share price data as two chained HTTP GETs through the shared RequestManager: first an
 * XML feed, then a chart image whose URL is built from the chosen interval.
 * optionsForIntervalOption turns the interval into a start date and two URL values. These are
 * substituted into one of two chart templates, chosen by whether the app runs on a tablet. Only
 * when both responses succeed are the feed text and the decoded bitmap combined into a SharePrice.
 * A failure of either request reports null through the single callback.
 */
package com.renvivel.forum.androidapp.Common.Managers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renvivel.forum.androidapp.Application;
import com.renvivel.forum.androidapp.Common.Kernel.Network.RequestManager;
import com.renvivel.forum.androidapp.Common.Kernel.Network.RequestManagerCompactInterface;
import com.renvivel.forum.androidapp.Common.Kernel.Network.RequestManagerInterface;
import com.renvivel.forum.androidapp.Common.Kernel.Network.RequestManagerType;
import com.renvivel.forum.androidapp.Models.SharePrice;
import com.loopj.android.http.RequestHandle;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;

public class SharePriceManager {
    private final static String TAG = "___SharePriceManager";

    /**
     * Chart image URL templates whose {_..._} placeholders are filled per request. The tablet and
     * smartphone templates differ only in their w and h parameters, 1240x796 versus 650x496.
     */
    private static String sharePriceTabletUrl = "https://eads.financial.com/module/eadsChartTool.html?lang=en&getChart=true&RIC=AIR.PA&type=mountain&sd={_st_date_}%2000%3A00%3A00&ed={_ed_date_}%2023%3A59%3A59&hist={_hist_}&c0=0&noLegend=false&perc=false&log=false&boll=false&env=false&sar=false&zz=false&w=1240&h=796&tsr=true&p={_point_}";
    private static String sharePriceSmartphoneUrl = "https://eads.financial.com/module/eadsChartTool.html?lang=en&getChart=true&RIC=AIR.PA&type=mountain&sd={_st_date_}%2000%3A00%3A00&ed={_ed_date_}%2023%3A59%3A59&hist={_hist_}&c0=0&noLegend=false&perc=false&log=false&boll=false&env=false&sar=false&zz=false&w=650&h=496&tsr=true&p={_point_}";

    /**
     * Chart ranges. optionsForIntervalOption maps each one to a start date and to the hist and
     * point values placed in the chart URL.
     */
    static public enum SharePriceInterval {
        AFSharePriceIntervalDay ,
        AFSharePriceIntervalWeek ,
        AFSharePriceIntervalTwoWeeks ,
        AFSharePriceIntervalMonth ,
        AFSharePriceIntervalThreeMonths ,
        AFSharePriceIntervalSixMonths ,
        AFSharePriceIntervalYear ,
        AFSharePriceIntervalTwoYears ,
        AFSharePriceIntervalFiveYears ,
        AFSharePriceIntervalSixYears
    }

    /**
     * Called once per fetch, with a SharePrice on success or null when either request fails.
     */
    public static interface SharePriceManagerCallback {
        public void onComplete(SharePrice sharePrice);
    }

    /**
     * Chains the image request inside the feed's success handler, so the chart is only requested
     * after the feed has answered.
     */
    static public void fetchSharePriceForInterval(SharePriceInterval sharePriceInterval, final SharePriceManagerCallback sharePriceManagerCallback) {

        // The feed bytes are not parsed here. They are captured by the inner callback and parsed
        // only after the chart image arrives, so both go into one SharePrice.
        RequestManager.sharedInstance().requestToPath("https://eads.financial.com/module/eadsXmlFeed.html", null, null, null, RequestManagerType.GET, new RequestManagerInterface() {
            @Override
            public void onStart() {
                // NOP
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                // NOP
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] xmlResponseBytes) {
                // The options, and with them the start date, are computed when the feed responds,
                // not when the fetch starts.
                Options options = optionsForIntervalOption(sharePriceInterval);
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

                String from = simpleDateFormat.format(options.date);

                // The end date is always the current day, so the Day interval gets the same from
                // and to date.
                String to = simpleDateFormat.format(calendar.getTime());

                String tempUrl;
                // Picks the image size by device class; only the w and h parameters differ between
                // the two templates.
                if (Application.getApplication().isTablet()) {
                    tempUrl = SharePriceManager.sharePriceTabletUrl;
                } else {
                    tempUrl = SharePriceManager.sharePriceSmartphoneUrl;
                }

                // Each placeholder appears once in the template. The dates go in as yyyy-MM-dd
                // strings, and options.unit fills {_point_}.
                tempUrl = tempUrl.replace("{_st_date_}", from);
                tempUrl = tempUrl.replace("{_ed_date_}", to);
                tempUrl = tempUrl.replace("{_hist_}", options.hist);
                tempUrl = tempUrl.replace("{_point_}", options.unit);

                RequestManager.sharedInstance().requestToPathCompact(tempUrl, null, null, null, RequestManagerType.GET, new RequestManagerCompactInterface() {
                    @Override
                    public void onSuccess(byte[] bytes) {

                        // BitmapFactory.decodeByteArray returns null for bytes it cannot decode,
                        // and that null bitmap is still handed to SharePrice.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                        // new String uses the platform default charset to turn the feed bytes into
                        // text.
                        SharePrice sharePrice = SharePrice.sharePriceFromXMLData(new String(xmlResponseBytes), bitmap);

                        sharePriceManagerCallback.onComplete(sharePrice);
                    }

                    @Override
                    public void onFailure() {
                        // A failed image request reports null even though the feed succeeded, so
                        // callers never get a partial result.
                        sharePriceManagerCallback.onComplete(null);
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // If the feed request fails, the image request is never made.
                sharePriceManagerCallback.onComplete(null);
            }

            @Override
            public void onCancel() {
                // NOP
            }

            @Override
            public void onGetRequestHandle(RequestHandle requestHandle) {
                // NOP
            }
        });
    }

    /**
     * Holds the chart range: the start date plus the strings substituted for {_hist_} and
     * {_point_}.
     */
    static public class Options {
        public Date date;
        public String hist;
        public String unit;
    }

    /**
     * Shifts a fresh Calendar backwards from now. Week subtracts 6 days and Two Weeks 13, so
     * counting today the ranges cover 7 and 14 calendar days. Day leaves the calendar untouched,
     * so its start is today.
     */
    static public Options optionsForIntervalOption(SharePriceInterval sharePriceInterval) {
        String unit = "";
        String hist = "";
        Calendar calendar = Calendar.getInstance();

        // The three shortest ranges use unit "m" with hist "false". Month through two years use
        // "D" with hist "true". Five and six years use "W" with hist "true".
        switch (sharePriceInterval) {
            case AFSharePriceIntervalDay:
                unit = "m";
                hist = "false";
                break;
            case AFSharePriceIntervalWeek:
                calendar.add(Calendar.DAY_OF_YEAR, -6);
                unit = "m";
                hist = "false";
                break;
            case AFSharePriceIntervalTwoWeeks:
                calendar.add(Calendar.DAY_OF_YEAR, -13);
                unit = "m";
                hist = "false";
                break;
            case AFSharePriceIntervalMonth:
                // Calendar.add clamps the day of month, so going back one month from the 31st into
                // a 30-day month lands on the 30th.
                calendar.add(Calendar.MONTH, -1);
                unit = "D";
                hist = "true";
                break;
            case AFSharePriceIntervalThreeMonths:
                calendar.add(Calendar.MONTH, -3);
                unit = "D";
                hist = "true";
                break;
            case AFSharePriceIntervalSixMonths:
                calendar.add(Calendar.MONTH, -6);
                unit = "D";
                hist = "true";
                break;
            case AFSharePriceIntervalYear:
                calendar.add(Calendar.YEAR, -1);
                unit = "D";
                hist = "true";
                break;
            case AFSharePriceIntervalTwoYears:
                calendar.add(Calendar.YEAR, -2);
                unit = "D";
                hist = "true";
                break;
            case AFSharePriceIntervalFiveYears:
                calendar.add(Calendar.YEAR, -5);
                unit = "W";
                hist = "true";
                break;
            case AFSharePriceIntervalSixYears:
                calendar.add(Calendar.YEAR, -6);
                unit = "W";
                hist = "true";
                break;
        }

        // Every enum constant has a case, so unit and hist are never left at their empty defaults.
        Options options = new Options();
        options.date = calendar.getTime();
        options.hist = hist;
        options.unit = unit;

        return options;
    }
}
