/*
 * Mutable record pairing an identifier with its progress and download state.
 */
package com.renvivel.forum.androidapp.Common.Managers.DownloadManager;

public class DownloadStatus {

    public String identifier;
    public int progress;
    public DownloadState downloadState;
}
