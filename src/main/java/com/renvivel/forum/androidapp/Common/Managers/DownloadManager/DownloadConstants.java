/*
 * Intent action and extra keys shared by DownloadManager, which sends download broadcasts, and
 * DownloadBroadcastReceiver, which filters and reads them, so both sides must use these same
 * values.
 */
package com.renvivel.forum.androidapp.Common.Managers.DownloadManager;

public class DownloadConstants {
    public static final String DOWNLOAD_ACTION     = "COM_AIRBUS_GROUP_FORUM_ANDROID_APP_DOWNLOAD_ACTION";
    public static final String DOWNLOAD_IDENTIFIER = "AIRBUS_DOWNLOAD_HASH";
    public static final String DOWNLOAD_PROGRESS   = "AIRBUS_DOWNLOAD_PROGRESS";
    public static final String DOWNLOAD_STATE_CHANGE   = "AIRBUS_DOWNLOAD_STATE_CHANGE";
}
