/*
 * Receives progress values and state changes of a download.
 */
package com.renvivel.forum.androidapp.Common.Managers.DownloadManager;

public interface ProgressHandlerInterface {

    void onProgress(final int progress);
    void onStateChange(final DownloadState downloadState);
}
