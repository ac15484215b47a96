/*
 * Mutable record of one tracked download: its hash identifier, status, last broadcast percent and
 * cancellable request handle.
 */
package com.renvivel.forum.androidapp.Common.Managers.DownloadManager;

import com.loopj.android.http.RequestHandle;

public class DownloadItem {
    public String           identifier;
    public DownloadItemStatus status;
    public int              progress;
    public RequestHandle    requestHandle;
}
