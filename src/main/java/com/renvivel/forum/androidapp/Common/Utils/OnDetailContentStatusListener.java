package com.renvivel.forum.androidapp.Common.Utils;

/**
 * Told when a detail page's content could not be loaded.
 */
public interface OnDetailContentStatusListener {
    /**
     * Takes no argument, so the cause of the failure is not passed on.
     */
    void onNoContent();
}
