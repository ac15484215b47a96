package com.renvivel.forum.androidapp.Common.Managers.ContentManager;

/**
 * Purpose to maintain the action state (as static) thru out the app
 */
public enum ActionOperationState {
    ACTION_DONE,
    ACTION_NONE,
    ACTION_IN_PROGRESS,
    ACTION_FAILED;

    /**
     * Returns null for any string that matches no constant name, including null, so callers must
     * handle a null state.
     */
    public static ActionOperationState fromString(String value) {
        for (ActionOperationState op : ActionOperationState.values())
            if (op.toString().equals(value)) return op;
        return null;
    }

};
