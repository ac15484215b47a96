package com.renvivel.forum.androidapp.Models;

import com.renvivel.forum.androidapp.Common.Utils.DateUtils;

import java.util.Date;

/**
 * One entry of the picture or video index, which maps each page path to its media entries. Gson
 * fills the fields read from JSON; key and contentNode are set by the app.
 */
public class MediaRelatedNode {

    public String uuid;
    public String pageTitle;
    public String imageCaption;
    public String videoCaption;
    public String thumbnailUrl;
    /**
     * Raw text. Read it through getLastModified.
     */
    public String lastModified;

    // The page path the entry is listed under
    public String key;
    /**
     * Null until the app sets it.
     */
    public ContentNode contentNode;

    /**
     * Never null: a missing or unreadable lastModified gives the epoch.
     */
    public Date getLastModified() {
        // Same parsing rule as MagnoliaNode.getPublishedDate.
        return DateUtils.parseDate(lastModified);
    }
}
