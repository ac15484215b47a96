/*
 * Picks a local table; toString gives the table name sent to DatabaseLoader.
 */
package com.renvivel.forum.androidapp.Common.Managers.ContentManager;

public enum LocalContentLoadingOption {
    CACHE { public String toString() { return "Cache"; } },
    BOOKMARK  { public String toString() { return "Bookmark"; } },
    OFFLINE  { public String toString() { return "Offline"; } }
}
