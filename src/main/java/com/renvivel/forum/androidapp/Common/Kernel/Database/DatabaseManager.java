/*
 * Creates the SQLite database with three tables of identical layout, Bookmark, Offline and Cache,
 * each keyed by a unique UUID with a content text and a timestamp; DatabaseLoader reads column
 * positions from this layout.
 */
package com.renvivel.forum.androidapp.Common.Kernel.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseManager extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "database.db";
    public static final int VERSION = 1;

    public DatabaseManager(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE \"Bookmark\" (\"UUID\" TEXT PRIMARY KEY ASC NOT NULL UNIQUE,\"content\" TEXT,\"timestamp\" INTEGER DEFAULT CURRENT_TIMESTAMP);");
        db.execSQL("CREATE TABLE \"Offline\" (\"UUID\" TEXT PRIMARY KEY ASC NOT NULL UNIQUE,\"content\" TEXT,\"timestamp\" INTEGER DEFAULT CURRENT_TIMESTAMP);");
        db.execSQL("CREATE TABLE \"Cache\" (\"UUID\" TEXT PRIMARY KEY ASC NOT NULL UNIQUE,\"content\" TEXT,\"timestamp\" INTEGER DEFAULT CURRENT_TIMESTAMP);");
    }

    /**
     * VERSION is 1; raising it would call this method, which leaves the schema as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
