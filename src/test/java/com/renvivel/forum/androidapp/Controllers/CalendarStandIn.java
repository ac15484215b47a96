/*
 * Serves as a calendar content provider for Robolectric tests. query always returns an _id/uid2445
 * cursor, which is filled only for the /events path, with the list index of each stored event
 * whose uid2445 equals the first selection argument. insert keeps a copy of the values and delete
 * removes by the same match. Each cursor handed out is recorded so a test can check that the app
 * closed it, and denied makes each query throw before any cursor is made.
 */
package com.renvivel.forum.androidapp.Controllers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The calendar provider (authority com.android.calendar) that Robolectric lacks: answers the
 * calendars probe and keeps the events inserted, found and deleted by their uid2445. With denied
 * set it refuses queries as a calendar without the app's permission does.
 */
public class CalendarStandIn extends ContentProvider {

    /**
     * Copies of the inserted values, in insert order; tests read them directly.
     */
    public final List<ContentValues> events = new ArrayList<>();
    public final List<Cursor> cursors = new ArrayList<>();
    public boolean denied;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (denied) {
            throw new SecurityException("no calendar permission");
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "uid2445"});
        cursors.add(cursor);
        // Any other path, such as the calendars probe, gets an empty cursor with the same two
        // columns.
        if (uri.getPath().equals("/events")) {
            for (int i = 0; i < events.size(); i++) {
                // For /events queries, selectionArgs must hold at least one entry, and each stored
                // event is expected to carry uid2445.
                if (events.get(i).getAsString("uid2445").equals(selectionArgs[0])) {
                    cursor.addRow(new Object[]{i, selectionArgs[0]});
                }
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        events.add(new ContentValues(values));
        return ContentUris.withAppendedId(uri, events.size());
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The result is how many events were removed, which is zero when no uid2445 matches.
        int size = events.size();
        events.removeIf(event -> event.getAsString("uid2445").equals(selectionArgs[0]));
        return size - events.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
