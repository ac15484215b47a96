package com.renvivel.forum.androidapp.Common.Utils;

import android.content.Context;

import com.renvivel.forum.androidapp.Controllers.Common.Holders.GeneralCell;
import com.renvivel.forum.androidapp.Controllers.Common.Holders.NewsCellHolderItem;
import com.renvivel.forum.androidapp.Controllers.Common.Holders.RelativeDateCellHolderItem;
import com.renvivel.forum.androidapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Date parsing, formatting and the date headers of the lists.
 */
public class DateUtils {

    // Form of every date the content services send, e.g. 2016-03-14T09:30:00.000+0100
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    // Weekday labels indexed by Calendar.DAY_OF_WEEK (1 = Sunday)
    private static final int[] WEEKDAY_LABELS = {0, R.string.general_date_sunday, R.string.general_date_monday,
            R.string.general_date_tuesday, R.string.general_date_wednesday, R.string.general_date_thursday,
            R.string.general_date_friday, R.string.general_date_saturday};

    /**
     * Parses a server date. A null or unreadable text gives the epoch, never null.
     */
    public static Date parseDate(String dateString) {
        if (dateString != null) {
            try {
                // A new formatter per call, since SimpleDateFormat keeps state while parsing.
                // Locale.US keeps the pattern independent of the device language, and Z takes
                // offsets such as +0100.
                return new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US).parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The epoch is older than any real date, so such a cell sorts last in newest-first lists.
        return new Date(0);
    }

    /**
     * Short month name in the default locale, e.g. "Mar".
     */
    public static String getShortMonth(Date date) {
        return new SimpleDateFormat("MMM", Locale.getDefault()).format(date);
    }

    /**
     * E.g. "14 Mar 2016".
     */
    public static String getShortDate(Date date) {
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(date);
    }

    /**
     * Gives one header per relative-date group of the cells, label to header date: "Today",
     * "Yesterday", the weekday for earlier days of this week, then last week, this month, last
     * month, this year, and the year number for older cells. A header is dated 1 ms after the
     * newest cell of its group, so in the newest-first order it sorts directly above that group.
     * Feed highlights are kept on top by the feed and get no header.
     */
    public static HashMap<String, Date> getRelativeDatesForGeneralCells(ArrayList<GeneralCell> generalCells, Context context) {
        HashMap<String, Date> relativeDates = new HashMap<>();
        for (GeneralCell generalCell : generalCells) {
            if (generalCell instanceof NewsCellHolderItem && ((NewsCellHolderItem) generalCell).isHighlight) {
                continue;
            }
            // Example: a cell at 09:30:00.000 gives a header at 09:30:00.001.
            Date headerDate = new Date(generalCell.getDateToCompare().getTime() + 1);
            String label = getRelativeDateLabel(generalCell.getDateToCompare(), context);
            // Keeps the newest cell's time per label, whatever order the cells come in.
            if (!relativeDates.containsKey(label) || headerDate.after(relativeDates.get(label))) {
                relativeDates.put(label, headerDate);
            }
        }
        return relativeDates;
    }

    private static String getRelativeDateLabel(Date date, Context context) {
        // Boundaries are in the default time zone and are tested newest first, and the first one
        // the date is not before decides. Future dates count as today.
        Calendar dayStart = Calendar.getInstance();
        dayStart.set(Calendar.HOUR_OF_DAY, 0);
        dayStart.set(Calendar.MINUTE, 0);
        dayStart.set(Calendar.SECOND, 0);
        dayStart.set(Calendar.MILLISECOND, 0);
        if (!date.before(dayStart.getTime())) {
            return context.getString(R.string.general_date_today);
        }

        Calendar boundary = (Calendar) dayStart.clone();
        boundary.add(Calendar.DAY_OF_MONTH, -1);
        if (!date.before(boundary.getTime())) {
            return context.getString(R.string.general_date_yesterday);
        }

        // Start of this week, by the locale's first weekday
        boundary = (Calendar) dayStart.clone();
        // Days since the first weekday. Wednesday (4) with Monday first (2) gives (4 - 2 + 7) % 7
        // = 2, so the boundary is Monday 00:00. The + 7 turns Sunday (1) into 6, not -1.
        boundary.add(Calendar.DAY_OF_MONTH, -((dayStart.get(Calendar.DAY_OF_WEEK) - dayStart.getFirstDayOfWeek() + 7) % 7));
        if (!date.before(boundary.getTime())) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // DAY_OF_WEEK runs from 1 to 7, so index 0 of the table is never read.
            return context.getString(WEEKDAY_LABELS[calendar.get(Calendar.DAY_OF_WEEK)]);
        }

        // Start of last week. A date here is labelled last week even when it falls in the previous
        // month.
        boundary.add(Calendar.DAY_OF_MONTH, -7);
        if (!date.before(boundary.getTime())) {
            return context.getString(R.string.news_date_last_week);
        }

        boundary = (Calendar) dayStart.clone();
        boundary.set(Calendar.DAY_OF_MONTH, 1);
        if (!date.before(boundary.getTime())) {
            return context.getString(R.string.news_date_this_month);
        }

        // On the 1st of January this rolls back to the 1st of December of the previous year, so
        // that month is labelled last month before the year check.
        boundary.add(Calendar.MONTH, -1);
        if (!date.before(boundary.getTime())) {
            return context.getString(R.string.news_date_last_month);
        }

        boundary = (Calendar) dayStart.clone();
        boundary.set(Calendar.DAY_OF_YEAR, 1);
        if (!date.before(boundary.getTime())) {
            return context.getString(R.string.news_date_this_year);
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Before this year. An epoch date from parseDate ends up here.
        return String.valueOf(calendar.get(Calendar.YEAR));
    }

    /**
     * One month header ("March 2016") for the current month and each of the 11 following months.
     * A header is dated 1 ms before its month starts, so in ascending order it sorts above every
     * event of that month, an event at midnight on the 1st included.
     */
    public static ArrayList<RelativeDateCellHolderItem> getDatesForYear(Context context) {
        ArrayList<RelativeDateCellHolderItem> monthHeaders = new ArrayList<>();
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());

        Calendar monthStart = Calendar.getInstance();
        monthStart.set(Calendar.DAY_OF_MONTH, 1);
        monthStart.set(Calendar.HOUR_OF_DAY, 0);
        monthStart.set(Calendar.MINUTE, 0);
        monthStart.set(Calendar.SECOND, 0);
        monthStart.set(Calendar.MILLISECOND, 0);

        for (int i = 0; i < 12; i++) {
            Date headerDate = new Date(monthStart.getTimeInMillis() - 1);
            monthHeaders.add(new RelativeDateCellHolderItem(context, headerDate, monthFormat.format(monthStart.getTime())));
            // Adding a month rolls over the year, e.g. from December to January.
            monthStart.add(Calendar.MONTH, 1);
        }
        return monthHeaders;
    }
}
