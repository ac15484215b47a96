package com.renvivel.forum.androidapp.Common.Managers.ContentManager;

/**
 * Callback interface for the LocalContentManager operations
 */

public interface LocalContentManagerOperationCallback {

    /**
     * Reports whether the local operation succeeded.
     */
    public void onComplete(boolean result);

}
