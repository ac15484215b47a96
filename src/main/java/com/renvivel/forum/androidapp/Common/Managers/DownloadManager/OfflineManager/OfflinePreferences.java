/*
 * Records offline snapshot state in shared preferences. Each uuid gets a timestamp under the key
 * uuid plus "-offlineSnapshotDate", where 0 means no snapshot, and one string under
 * "offlinePathMap" holds all offline paths joined by "_##_". Completing or removing a download
 * updates both, and hasPathOfflineSnapshot matches a path against the stored entries by substring.
 * Methods without a uuid use the news feed uuid and leave the path list unchanged.
 */
package com.renvivel.forum.androidapp.Common.Managers.DownloadManager.OfflineManager;

import android.content.Context;

import com.renvivel.forum.androidapp.Common.Utils.SharedPreferencesUtils;
import com.renvivel.forum.androidapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class OfflinePreferences {

    public static void offlineFeedDownloadCompleted(Context context) {
        offlineFeedDownloadCompletedForUUID(context, context.getString(R.string.uuid_news_feed), "");
    }

    public static Date latestOfflineSnapshotDate(Context context) {
        return latestOfflineSnapshotDateForUUID(context, context.getString(R.string.uuid_news_feed));
    }

    /**
     * True only for a nonzero stored timestamp, so a removed snapshot (timestamp 0) counts as
     * absent.
     */
    public static boolean hasOfflineSnapshot(Context context) {
        Date probableSnapshotDate = latestOfflineSnapshotDate(context);
        if (probableSnapshotDate != null && probableSnapshotDate.getTime() != 0) {
            return true;
        }
        return false;
    }

    /**
     * Stamps the current time for the uuid and appends the path to the stored list. Example:
     * stored "a_##_b" with path "c" becomes "a_##_b_##_c"; an empty stored string splits into one
     * empty entry, so adding "c" stores "_##_c".
     */
    public static void offlineFeedDownloadCompletedForUUID(Context context, String uuid, String path) {
        Date snapshotDate = new Date();
        SharedPreferencesUtils.putLong(context, uuid+"-offlineSnapshotDate", snapshotDate.getTime());

        String path_uuid = SharedPreferencesUtils.getString(context, "offlinePathMap");
        String[] pathArray = path_uuid.split("_##_");

        List<String> offlinePathList = new ArrayList<String>(Arrays.asList(pathArray));
        // An empty path updates only the date, and a path already in the list is not added again.
        if(!path.isEmpty() && !offlinePathList.contains(path)) {
            offlinePathList.add(path);
        }

        pathArray = new String[offlinePathList.size()];
        path_uuid = convertStringArrayToString(offlinePathList.toArray(pathArray));
        SharedPreferencesUtils.putString(context, "offlinePathMap", path_uuid);
    }

    public static Date latestOfflineSnapshotDateForUUID(Context context, String uuid) {
        long latestResetTimestamp = SharedPreferencesUtils.getLong(context, uuid+"-offlineSnapshotDate");
        return new Date(latestResetTimestamp);
    }

    public static boolean hasOfflineSnapshotForUUID(Context context, String uuid) {
        Date probableSnapshotDate = latestOfflineSnapshotDateForUUID(context, uuid);
        if (probableSnapshotDate != null && probableSnapshotDate.getTime() != 0) {
            return true;
        }
        return false;
    }

    /**
     * Resets the uuid's timestamp to 0 and removes the path if it is present, even when the path
     * is empty or not stored. Only the first occurrence is removed, which is enough because
     * additions skip duplicates.
     */
    public static void offlineFeedDownloadRemovedForUUID(Context context, String uuid, String path) {
        SharedPreferencesUtils.putLong(context, uuid+"-offlineSnapshotDate", 0);

        String path_uuid = SharedPreferencesUtils.getString(context, "offlinePathMap");
        String[] pathArray = path_uuid.split("_##_");

        List<String> offlinePathList = new ArrayList<String>(Arrays.asList(pathArray));
        if(!path.isEmpty() && offlinePathList.contains(path)) {
            offlinePathList.remove(path);
        }

        pathArray = new String[offlinePathList.size()];
        path_uuid = convertStringArrayToString(offlinePathList.toArray(pathArray));
        SharedPreferencesUtils.putString(context, "offlinePathMap", path_uuid);
    }

    // verify if path contains one of the stored offline paths
    public static boolean hasPathOfflineSnapshot(Context context, String path) {
        String path_uuid = SharedPreferencesUtils.getString(context, "offlinePathMap");
        String[] pathArray = path_uuid.split("_##_");

        List<String> offlinePathList = Arrays.asList(pathArray);
        // An empty path always gives false; empty stored entries (an empty list splits into one)
        // are skipped, since every string contains "".
        if(!path.isEmpty()) {
            // Example: stored "x/a" matches path "/x/a/b", because the check is containment, not
            // equality.
            for(int i=0; i<offlinePathList.size(); i++) {
                if(!offlinePathList.get(i).isEmpty() && path.contains(offlinePathList.get(i)))
                    return true;
            }
        }
        return false;
    }

    /**
     * Joins with "_##_" between elements only: ["a","b"] gives "a_##_b", one element gives itself
     * and an empty array gives an empty string.
     */
    public static String convertStringArrayToString(String[] strArr) {
        StringBuilder strinbuilder = new StringBuilder();
        for (int i = 0; i < strArr.length; i++) {
            strinbuilder.append(strArr[i]);
            if (strArr.length - 1 != i) {
                strinbuilder.append("_##_");
            }
        }
        return strinbuilder.toString();
    }
}
