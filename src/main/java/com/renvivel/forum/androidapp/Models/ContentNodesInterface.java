package com.renvivel.forum.androidapp.Models;

import java.util.ArrayList;

/**
 * Callback for a load of several content nodes. The list is never null, but may be empty.
 */
public interface ContentNodesInterface {
    /**
     * Iterate without a null check; an empty list means there is nothing to show.
     */
    void onComplete(ArrayList<ContentNode> contentNodes);
}
