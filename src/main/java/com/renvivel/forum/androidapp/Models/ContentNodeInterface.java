package com.renvivel.forum.androidapp.Models;

/**
 * Callback for an asynchronous content load. The node passed in may be null on failure.
 */
public interface ContentNodeInterface {
    /**
     * Check contentNode for null before using it.
     */
    void onComplete(ContentNode contentNode);
}
