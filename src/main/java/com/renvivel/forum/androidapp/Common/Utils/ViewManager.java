/*
 * Maps a content category to the drawable resource ids of its back or close button and its options
 * button, so the screen chrome takes the category's colour. Categories without their own artwork
 * fall to blue defaults. Both methods switch on the enum, so a null category throws
 * NullPointerException.
 */
package com.renvivel.forum.androidapp.Common.Utils;

import com.renvivel.forum.androidapp.Models.ContentNode;
import com.renvivel.forum.androidapp.R;

/**
 * Picks the button drawables in a content category's colour.
 */
public class ViewManager {

    /**
     * The close drawable is chosen when isCloseButton is true, the arrow otherwise. EVENTS has no
     * case here and takes the blue default.
     */
    public static int getBackButtonFor(ContentNode.MagnoliaNodeCategoryType categoryType, boolean isCloseButton) {
        switch (categoryType) {
            case CEO_NEWS:
                return isCloseButton ? R.drawable.close_preview_ceo : R.drawable.ceo_arrow_active;
            case GROUP_NEWS:
                return isCloseButton ? R.drawable.close_preview_group : R.drawable.group_arrow_active;
            case LOCAL_NEWS:
                return isCloseButton ? R.drawable.close_preview_local : R.drawable.local_arrow_active;
            // Forum magazine gets its own blue close drawable, separate from the plain blue
            // default.
            case FORUM_MAGAZINE:
                return isCloseButton ? R.drawable.close_preview_forum_blue : R.drawable.magazine_arrow_active;
            default:
                return isCloseButton ? R.drawable.close_preview_blue : R.drawable.blue_arrow_active;
        }
    }

    /**
     * The options button: for events the calendar button, active when the event is in the calendar;
     * else the bookmark button, active when the node is bookmarked.
     */
    public static int getOptionsButtonFor(ContentNode.MagnoliaNodeCategoryType categoryType, boolean active) {
        switch (categoryType) {
            case CEO_NEWS:
                return active ? R.drawable.ceo_bookmarks_active : R.drawable.ceo_bookmarks_inactive;
            case GROUP_NEWS:
                return active ? R.drawable.group_bookmarks_active : R.drawable.group_bookmarks_inactive;
            case LOCAL_NEWS:
                return active ? R.drawable.local_bookmarks_active : R.drawable.local_bookmarks_inactive;
            case FORUM_MAGAZINE:
                return active ? R.drawable.magazine_bookmarks_active : R.drawable.magazine_bookmarks_inactive;
            // Only this method gives EVENTS a case of its own, the calendar icon. For example, an
            // EVENTS node already in the calendar gives blue_calender_active.
            case EVENTS:
                return active ? R.drawable.blue_calender_active : R.drawable.blue_calender_inactive;
            default:
                return active ? R.drawable.blue_bookmarks_active : R.drawable.blue_bookmarks_inactive;
        }
    }
}
