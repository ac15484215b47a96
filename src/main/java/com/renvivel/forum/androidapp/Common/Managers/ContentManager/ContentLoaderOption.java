/*
 * Names the three sources that ContentLoaderAdapter.loaderForOption can pick.
 */
package com.renvivel.forum.androidapp.Common.Managers.ContentManager;

public enum ContentLoaderOption {
    LOCAL,
    REMOTE,
    OFFLINE
}
