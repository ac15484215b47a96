package com.renvivel.forum.androidapp.Common.Utils;

/**
 * Told when the bookmark of the node with this uuid has been removed.
 */
public interface DeletionNotifyCallBack {
    void needToNotify(String uuid);
}
