/*
 * Callback set for one download operation: its start, byte progress, the downloaded bytes on
 * success, failure, cancellation and its request handle.
 */
package com.renvivel.forum.androidapp.Common.Managers.DownloadManager;

import com.loopj.android.http.RequestHandle;

public interface DownloadManagerOperationCallback {

    void onStart();
    void onSuccess(byte[] bytes);
    void onProgress(int bytesWritten, int totalSize);
    void onFailure();
    void onCancel();
    void onGetRequestHandle(RequestHandle requestHandle);
}
