/*
 * Placeholder cell that shows a message, such as inside an empty month, and is placed in the list
 * by the constructor's date. It passes null as the original uuid because it belongs to no content
 * node.
 */
package com.renvivel.forum.androidapp.Controllers.Common.Holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.renvivel.forum.androidapp.Common.Utils.CellViewType;
import com.renvivel.forum.androidapp.R;
import com.renvivel.forum.androidapp.Views.Custom.ForumTextView;

import java.util.Date;

/**
 * Placeholder row with a short text, for a month without events or a category without news; it
 * cannot be clicked.
 */
public class NoEventCellHolderItem extends GeneralCell {

    private String mText;

    /**
     * The text is fixed at construction and has no setter, so changing the message needs a new
     * cell.
     */
    public NoEventCellHolderItem(Context context, String uuid, Date dateComparable, String text) {
        super(context, uuid, null);
        setDateComparable(dateComparable);
        mText = text;
        cellViewType = CellViewType.NO_EVENTS;
    }

    @Override
    public void selfLoad(View loadInto) {
        ((ForumTextView) loadInto.findViewById(R.id.tv_headline_no_news)).setText(mText);

        // Both branches are needed, because the divider's visibility stays on a reused view.
        if (borderBottomEnabled) {
            loadInto.findViewById(R.id.v_divider_bottom).setVisibility(View.VISIBLE);
        } else {
            loadInto.findViewById(R.id.v_divider_bottom).setVisibility(View.GONE);
        }
    }

    @Override
    public View getInflateView(LayoutInflater inflater) {
        // The layout must contain tv_headline_no_news and v_divider_bottom, which selfLoad looks
        // up.
        return inflater.inflate(R.layout.fragment_events_no_events_cell, null);
    }
}
