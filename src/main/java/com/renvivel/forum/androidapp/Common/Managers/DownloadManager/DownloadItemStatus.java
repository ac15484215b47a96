/*
 * Lifecycle states that a DownloadItem's status field can hold.
 */
package com.renvivel.forum.androidapp.Common.Managers.DownloadManager;

public enum DownloadItemStatus {
    NEW,
    ADDED,
    STARTED,
    IN_PROGRESS,
    FINISHED,
    CANCELED,
    FAILED
}
