/*
 * Reads, writes and deletes uuid-keyed content rows in the app's SQLite tables through one shared
 * instance, and clears the file directories tied to them. Rows are upserted by uuid, read singly
 * with an optional age limit or in descending pages, and deleted by uuid list or whole table.
 * Cleanup removes the directories first and the rows last, since the rows supply the uuids.
 */
package com.renvivel.forum.androidapp.Common.Kernel.Database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.renvivel.forum.androidapp.Application;
import com.renvivel.forum.androidapp.Common.Kernel.MiddleWare.BridgeData;
import com.renvivel.forum.androidapp.Common.Managers.DownloadManager.DownloadManager;
import com.renvivel.forum.androidapp.Common.Managers.FileManager.FileManagerOption;
import com.renvivel.forum.androidapp.Models.StructureNode;
import com.artifex.mupdfdemo.AsyncTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DatabaseLoader {
    private static final String TAG = "___DatabaseLoader";
    public static DatabaseLoader mSharedInstance;


    /**
     * Created on first call; the field is public, so assigning it changes what later calls return.
     */
    public static DatabaseLoader sharedInstance() {
        if (mSharedInstance == null) {
            mSharedInstance = new DatabaseLoader();
        }
        return mSharedInstance;
    }

    /**
     * Returns one page sorted descending by orderColumn; limit 40 with offset 80 yields the 81st
     * to 120th rows. Both names are spliced into the SQL in backticks, and columns 0, 1 and 2 feed
     * the three BridgeData fields in order.
     */
    public ArrayList<BridgeData> fetchContentFromTable(String tableName, int limit, int offset, String orderColumn) {
        String sql = "select * from `" + tableName + "` order by `" + orderColumn + "` desc limit " + limit + " offset " + offset + ";";
        Cursor cursor = Application.getDatabaseManager().getWritableDatabase().rawQuery(sql, null);
        ArrayList<BridgeData> bridgeDataArrayList = new ArrayList<BridgeData>();
        while (cursor.moveToNext()) {
            Log.d(TAG, cursor.getPosition() + "");
            BridgeData bridgeData = BridgeData.bridgeDataWithUuid(cursor.getString(0), cursor.getString(1), cursor.getString(2));
            bridgeDataArrayList.add(bridgeData);

        }
        cursor.close();
        return bridgeDataArrayList;
    }

    /**
     * With Long.MAX_VALUE the cutoff computed below lies far under zero, so any stored timestamp
     * passes.
     */
    public static String fetchContentWithUuid(String uuid, String tableName) {
        return fetchContentWithUuid(uuid, tableName, Long.MAX_VALUE);
    }

    public static String fetchContentWithUuid(String uuid, String tableName, long timestamp) {
        SQLiteDatabase sqLiteDatabase = Application.getDatabaseManager().getWritableDatabase();

        // Cutoff in epoch seconds; only rows saved after it match. At second 10000 with timestamp
        // 3600, t is 6400, so a row stamped 7000 is found and one stamped 6000 is not.
        long t = System.currentTimeMillis() / 1000 - timestamp;

        // The cursor is closed on both return paths.
        Cursor cursor = sqLiteDatabase.query(tableName, null, "uuid=? and timestamp>" + t, new String[]{uuid}, null, null, null, null);
        if (cursor.moveToFirst()) {
            // Index 1 is the content column of DatabaseManager's schema.
            String content = cursor.getString(1);
            cursor.close();
            return content;
        }
        cursor.close();
        return null;
    }


    /**
     * Upserts by uuid, stamping the row with the current epoch seconds. Returns the row id from
     * insert, -1 if that fails, or, when the uuid exists, the count of updated rows, so the result
     * means different things per branch.
     */
    public int saveContent(String uuid, String content, String tableName) {
        int id;
        SQLiteDatabase sqLiteDatabase = Application.getDatabaseManager().getWritableDatabase();

        Cursor cursor = sqLiteDatabase.query(tableName, null, "uuid=?", new String[]{uuid}, null, null, null, null);

        ContentValues contentValues = new ContentValues();
        contentValues.put("UUID", uuid);
        contentValues.put("content", content);
        contentValues.put("timestamp", new Date().getTime() / 1000);

        if (cursor != null && cursor.getCount() == 0) {
            id = (int) sqLiteDatabase.insert(tableName, null, contentValues);    // produces no duplicate rows
        } else {
            id = sqLiteDatabase.update(tableName, contentValues, "uuid=?", new String[]{uuid});
        }

        return id;
    }

    public void deleteContentsWithUuids(ArrayList<String> uuids, String tableName) {

        SQLiteDatabase sqLiteDatabase = Application.getDatabaseManager().getWritableDatabase();

        // each uuid is quoted and escaped as an SQL string literal
        List<String> escapedUuids = new ArrayList<String>();
        for (String uuid : uuids) {
            escapedUuids.add(DatabaseUtils.sqlEscapeString(String.valueOf(uuid)));
        }
        // For uuids a and b this yields 'a', 'b' and the statement DELETE FROM <table> WHERE UUID
        // IN ('a', 'b');
        String uuidsString = TextUtils.join(", ", escapedUuids);
        sqLiteDatabase.execSQL(String.format("DELETE FROM " + tableName + " WHERE UUID IN (%s);", uuidsString));
    }

    public void deleteContents(String tableName) {
        SQLiteDatabase sqLiteDatabase = Application.getDatabaseManager().getWritableDatabase();
        sqLiteDatabase.execSQL("DELETE FROM " + tableName + ";");
    }

    //Utilities
    public void utilizeCacheWithCompletion(final CoreDatabaseLoaderFetchAllCallback callback) {
        new RemoveTableAndFileDataAsyncTask(callback).execute();

    }

    /**
     * Parses the row for uuid as a node, removes the directory of each bottom-level child under
     * the table's file option, then deletes the rows of the node and those children; does nothing
     * if parsing gives no node.
     */
    public void utilizeUUIDSubtree(String uuid, String tableName) {
        String jsonStringMediaFileObject = fetchContentWithUuid(uuid, tableName);
        StructureNode garbage = StructureNode.structureNodeFromContentString(jsonStringMediaFileObject);
        if (garbage != null) {
            List<String> garbageUuids = new ArrayList<String>();
            garbageUuids.add(garbage.uuid);
            List<StructureNode> thrashes = garbage.mostBottomChildren();
            for (int i = 0; i < thrashes.size(); i++) {
                DownloadManager.sharedInstance().getFileManager().removeParentDirectory(fsOptionForTable(tableName), thrashes.get(i).uuid);
                garbageUuids.add(thrashes.get(i).uuid);
            }
            if (garbageUuids.size() > 0) {
                DatabaseLoader.sharedInstance().deleteContentsWithUuids((ArrayList<String>) garbageUuids, tableName);
            }
        }
    }

    /**
     * Exact, case-sensitive match; Bookmark and any other name give NONE.
     */
    public FileManagerOption fsOptionForTable(String tablename) {
        if (tablename.equals("Offline")) {
            return FileManagerOption.OFFLINE;
        } else if (tablename.equals("Cache")) {
            return FileManagerOption.CACHE;
        } else {
            return FileManagerOption.NONE;
        }
    }


    public interface CoreDatabaseLoaderFetchAllCallback {
        public void onComplete(ArrayList<BridgeData> bridgeDataArrayList);
    }

    /**
     * Clears the Cache table: removes each row's file directory in the background, then deletes
     * all rows once that finishes.
     */
    class RemoveTableAndFileDataAsyncTask extends AsyncTask {

        private CoreDatabaseLoaderFetchAllCallback callback;

        public RemoveTableAndFileDataAsyncTask(CoreDatabaseLoaderFetchAllCallback callback) {
            this.callback = callback;
        }

        @Override
        protected Object doInBackground(Object[] params) {

            int offset = 0;
            int limit = 40;
            ArrayList<BridgeData> bridgeDatas;
            // Reads pages of 40 until one comes back short: 95 rows give pages of 40, 40 and 15,
            // and 80 rows end on an empty third page. Nothing is deleted meanwhile, so the offsets
            // stay valid.
            do {
                bridgeDatas = getData(limit, offset);
                offset += limit;
                for (BridgeData bridgeData : bridgeDatas) {
                    DownloadManager.sharedInstance().getFileManager().removeParentDirectory(FileManagerOption.CACHE, bridgeData.uuid);
                }
            } while (bridgeDatas.size() != 0 && bridgeDatas.size() >= limit);
            return null;
        }

        private ArrayList<BridgeData> getData(int limit, int offset) {

            return DatabaseLoader.this.fetchContentFromTable("Cache", limit, offset, "timestamp");

        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            DatabaseLoader.this.deleteContents("Cache");
            // The callback must be non-null and always receives null here.
            callback.onComplete(null);

        }
    }


}
