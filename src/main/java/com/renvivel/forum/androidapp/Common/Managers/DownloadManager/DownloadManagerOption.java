/*
 * Categories of download targets: cache, bookmark, offline and presentation.
 */
package com.renvivel.forum.androidapp.Common.Managers.DownloadManager;

public enum DownloadManagerOption {
    CACHE,
    BOOKMARK,
    OFFLINE,
    PRESENTATION;
}
