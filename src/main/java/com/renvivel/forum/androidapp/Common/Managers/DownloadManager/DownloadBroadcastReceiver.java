/*
 * Receives the download broadcasts that DownloadManager sends and forwards those whose identifier
 * matches its own to a ProgressHandlerInterface. A state-change extra becomes an onStateChange
 * call and a progress extra becomes an onProgress call. One receiver follows one download,
 * identified by the MD5 hash that DownloadManager builds from file link and parent directory. An
 * intent may carry either extra, and each one present is forwarded.
 */
package com.renvivel.forum.androidapp.Common.Managers.DownloadManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownloadBroadcastReceiver extends BroadcastReceiver {

    private static final String       TAG                       = "___DownBroadReceiver";

    public String mIdentifier;

    private ProgressHandlerInterface mProgressHandlerInterface;

    /**
     * Registering the receiver with a context is left to the caller.
     */
    public DownloadBroadcastReceiver(ProgressHandlerInterface progressHandlerInterface, String identifier) {
        mIdentifier               = identifier;
        mProgressHandlerInterface = progressHandlerInterface;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(DownloadConstants.DOWNLOAD_ACTION)) {
            if (intent.getExtras().getString(DownloadConstants.DOWNLOAD_IDENTIFIER).equals(mIdentifier)) {
                if (intent.getExtras().get(DownloadConstants.DOWNLOAD_STATE_CHANGE) != null) {
                    // The state extra is read through its toString form and turned back into a
                    // DownloadState by fromString.
                    mProgressHandlerInterface.onStateChange(DownloadState.fromString(intent.getExtras().get(DownloadConstants.DOWNLOAD_STATE_CHANGE).toString()));
                }
                if (intent.getExtras().get(DownloadConstants.DOWNLOAD_PROGRESS) != null) {
                    if (!intent.getExtras().get(DownloadConstants.DOWNLOAD_PROGRESS).equals("")) {
                        String progress = intent.getExtras().get(DownloadConstants.DOWNLOAD_PROGRESS).toString();
                        // DownloadManager sends an int percent; it is read here as text and parsed
                        // back into an Integer.
                        mProgressHandlerInterface.onProgress(Integer.valueOf(progress));
                    }
                }
            }
        }
    }
}
