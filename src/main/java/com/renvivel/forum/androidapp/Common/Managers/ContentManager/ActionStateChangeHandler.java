package com.renvivel.forum.androidapp.Common.Managers.ContentManager;

/**
 * State change handler interface for the notify the value of the bookmark manager.
 * should implement by the client class.
 */
public interface ActionStateChangeHandler {
    /**
     * Receives the new bookmark operation state; the value may be null when a broadcast carried an
     * unknown state string.
     */
    public void onStateChange(ActionOperationState actionOperationState);
}
