/*
 * Lifecycle states of a download; fromString maps a constant's name back to its value and returns
 * null when nothing matches.
 */
package com.renvivel.forum.androidapp.Common.Managers.DownloadManager;

public enum DownloadState {
    NOT_DOWNLOADED, STARTED, FINISHED, IN_PROGRESS, FAILED, CANCELED;

    public static DownloadState fromString(String state)
    {
        for (DownloadState s : values()) {
            if (s.toString().equals(state)) {
                return s;
            }
        }

        return null;
    }
}
