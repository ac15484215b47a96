package com.renvivel.forum.androidapp.Common.Utils;

import com.renvivel.forum.androidapp.Models.ContentNode;

import java.util.ArrayList;
import java.util.Date;

/**
 * Describes the phone feed's highlights carousel: a parent whose childes are the highlights.
 */
public class FeedCellHolderUtils {

    public int type;
    public Date mDate;
    public Class<?> mCellType;
    /**
     * On the carousel parent, this has one entry per highlight. The other fields describe a single
     * highlight.
     */
    public ArrayList<FeedCellHolderUtils> childes;

    public String mCategory;
    public ContentNode.MagnoliaNodeType mTemplateType;
    public ContentNode contentNode;
    public boolean mHasThumbnail;
    public String uuid;
}
