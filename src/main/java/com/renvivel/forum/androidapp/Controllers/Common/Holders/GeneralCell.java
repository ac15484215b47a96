/*
 * Base type for feed cells. Subclasses set cellViewType, clickability and a comparison date in
 * their constructors. getInflateView creates a row view, and selfLoad fills a given view with the
 * cell's data. The border flags and selection state are public fields set from outside; only the
 * right border is decided here, switched on for tablets and off otherwise.
 */
package com.renvivel.forum.androidapp.Controllers.Common.Holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.renvivel.forum.androidapp.Application;
import com.renvivel.forum.androidapp.Models.ContentNode;

import java.util.Date;

public abstract class GeneralCell {

    public int cellViewType;
    public ContentNode mContentNode;
    public boolean mIsClickable = false;
    public boolean borderBottomEnabled = false;
    public boolean borderRightEnabled;
    public boolean borderTopEnabled = false;
    public boolean isSelected = false;
    protected Context mContext;
    private String uuid;
    private String originalUUID;
    private Date dateComparable;

    protected GeneralCell(Context context, String uuid, String originalUUID) {
        this.mContext = context;
        this.uuid = uuid;
        this.originalUUID = originalUUID;

        if (Application.getApplication().isTablet()) {
            borderRightEnabled = true;
        } else {
            borderRightEnabled = false;
        }
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Returns originalUUID when it is set, otherwise uuid. For example, a cell with uuid "b" and a
     * null originalUUID returns "b".
     */
    public String getPossibleUUID() {
        if (originalUUID != null) {
            return originalUUID;
        }
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getOriginalUUID() {
        return originalUUID;
    }

    public void setOriginalUUID(String originalUUID) {
        this.originalUUID = originalUUID;
    }

    public void setDateComparable(final Date dateComparable) {
        this.dateComparable = dateComparable;
    }

    /**
     * Final, so subclasses cannot change which date is compared; the value is changed only through
     * setDateComparable.
     */
    public final Date getDateToCompare() {
        return dateComparable;
    }
    /**
     * Fills a view made by getInflateView with this cell's data. The subclasses here set both
     * states of each toggled child rather than relying on layout defaults.
     */
    public abstract void selfLoad(final View loadInto);

    public abstract View getInflateView(LayoutInflater inflater);
}
