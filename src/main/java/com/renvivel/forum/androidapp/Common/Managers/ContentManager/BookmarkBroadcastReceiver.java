package com.renvivel.forum.androidapp.Common.Managers.ContentManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver class to listen for bookmark state changes of the content with the given identifier.
 */
public class BookmarkBroadcastReceiver extends BroadcastReceiver {

    //region Static variables
    private static final String TAG = "___BookmarkBroadcastReceiver";
    /**
     * Extra key holding the state; it is put as an enum and read back through toString, so it must
     * stay a constant name.
     */
    public static final String BOOKMARK_STATE_CHANGE = "AIRBUS_BOOKMARK_STATE_CHANGE";
    /**
     * Extra key holding the content uuid; only broadcasts whose uuid equals mIdentifier reach the
     * handler.
     */
    public static final String BOOKMARK_IDENTIFIER = "AIRBUS_BOOKMARK_HASH";
    public static final String BOOKMARK_ACTION = "COM_AIRBUS_GROUP_FORUM_ANDROID_APP_BOOKMARK_ACTION";
    //endregion

    //region Instance variables
    private String mIdentifier;
    private ActionStateChangeHandler mActionStateChangeHandler;
    //endregion

    /**
     * Public initializer for the class
     * @param identifier - uuid of the content to verify
     * @param actionStateChangeHandler - interface for the implementing class to receive notifications about the state.
     */
    public BookmarkBroadcastReceiver(String identifier, ActionStateChangeHandler actionStateChangeHandler) {
        super();
        mIdentifier = identifier;
        mActionStateChangeHandler = actionStateChangeHandler;
    }

    /**
     * Lets one receiver be reused for another content item without re-registering.
     */
    public void setIdentifier(String identifier) { mIdentifier = identifier; }

    /**
     * Broadcast receiver
     * @param context - application context
     * @param intent - intent with bookmark data (broadcasted)
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // Throws if the intent has no action, no extras or no identifier extra, because equals is
        // called on those values directly.
        if (intent.getAction().equals(BOOKMARK_ACTION)
                && intent.getExtras().getString(BOOKMARK_IDENTIFIER).equals(mIdentifier)
                && intent.getExtras().get(BOOKMARK_STATE_CHANGE) != null) {

            // The handler can receive null when the state string matches no ActionOperationState
            // constant.
            mActionStateChangeHandler.onStateChange(
                    ActionOperationState.fromString(
                            intent.getExtras().get(BOOKMARK_STATE_CHANGE).toString()));
        }
    }
}
