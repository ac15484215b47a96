package com.renvivel.forum.androidapp.Models;

import com.renvivel.forum.androidapp.Common.Utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Common base of the CMS nodes. Gson fills the fields from the identically named JSON keys.
 */
public abstract class MagnoliaNode {

    public String uuid;
    public String path;
    public String name;
    public String title;
    public String type;
    // Raw date text, e.g. 2016-03-14T09:30:00.000+0100. ContentNode replaces it with the first
    // component "date" property.
    public String publishDate;

    /**
     * Never null: a missing or unreadable publishDate gives the epoch, so such a node sorts last
     * and counts as old.
     */
    public Date getPublishedDate() {
        // Parsed again on every call, including by getDate and isToday.
        return DateUtils.parseDate(publishDate);
    }

    /**
     * The sort date of the cells built from this node: the published date.
     */
    public Date getParsedDate() {
        // Not final, so a subclass can sort its cells by another date without changing
        // getPublishedDate.
        return getPublishedDate();
    }

    /**
     * Display text of the published date: "14 Mar 2016" with a short month, else "14 March 2016".
     */
    public String getDate(boolean shortMonth) {
        if (shortMonth) {
            return DateUtils.getShortDate(getPublishedDate());
        }
        // A new formatter on each call, since SimpleDateFormat is not thread-safe to share. The
        // month name follows the device locale.
        return new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).format(getPublishedDate());
    }

    /**
     * True when the published date falls on the current calendar day.
     */
    public boolean isToday() {
        // Both calendars use the device's default time zone, not the offset in the date text.
        Calendar today = Calendar.getInstance();
        Calendar published = Calendar.getInstance();
        published.setTime(getPublishedDate());
        // The year is compared too, so the same day one year earlier does not count.
        return today.get(Calendar.YEAR) == published.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == published.get(Calendar.DAY_OF_YEAR);
    }
}
