package com.renvivel.forum.androidapp.Controllers.Common.Holders;

import android.content.Context;

import com.renvivel.forum.androidapp.Models.ContentNode;

import java.util.Date;

/**
 * Tablet row of the picture and video lists: the thumbnail without a gallery or play button (its
 * nodeType stays unset), since a tap opens the item in the detail pane.
 */
public class MediaCellTabletHolderItem extends MediaCellHolderItem {

    public MediaCellTabletHolderItem(Context context, String uuid, String originalUUID, Date dateComparable, ContentNode contentNode) {
        // No caption or caption title, so the row always uses the plain MEDIA layout.
        super(context, uuid, originalUUID, dateComparable, contentNode, null, null);
    }
}
