/*
 * Feed cell for one event, showing its month, day, headline and added date. getInflateView creates
 * the layout and, when forFeed is set, turns its text white and gives it a gradient background.
 * selfLoad then fills the texts and toggles the bottom divider. Because this styling happens only
 * at inflation, forFeed must be set before getInflateView is called, and a view keeps the look of
 * the cell that inflated it.
 */
package com.renvivel.forum.androidapp.Controllers.Common.Holders;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.renvivel.forum.androidapp.Application;
import com.renvivel.forum.androidapp.Common.Utils.CellViewType;
import com.renvivel.forum.androidapp.R;
import com.renvivel.forum.androidapp.Views.Custom.ForumTextView;

import java.util.Date;

public class EventCellHolderItem extends GeneralCell {

    private static final String TAG = "___EventCellHolderItem";
    public String eventMonth;
    public String eventDay;
    public String headline;
    public String addedDate;
    public Date eventDate;
    /**
     * Read only in getInflateView, never in selfLoad.
     */
    public boolean forFeed;

    public EventCellHolderItem(Context context, String uuid, String originalUUID, Date dateComparable) {
        super(context, uuid, originalUUID);
        setDateComparable(dateComparable);
        cellViewType = CellViewType.EVENTS;
        mIsClickable = true;
    }

    @Override
    public String toString() {
        // Joins the identifier, comparison date and display fields with " : ". Any null field
        // appears as "null", following Java string concatenation.
        return getUuid() + " : " + getDateToCompare() + " : " + eventMonth + " : " + eventDay + " : " + headline + " : " + addedDate;
    }

    @Override
    public void selfLoad(View loadInto) {

        ((ForumTextView) loadInto.findViewById(R.id.tv_month_events_cell)).setText(eventMonth);
        ((ForumTextView) loadInto.findViewById(R.id.tv_day_events_cell)).setText(eventDay);
        ((ForumTextView) loadInto.findViewById(R.id.tv_headline_events_cell)).setText(headline);
        ((ForumTextView) loadInto.findViewById(R.id.tv_headline_date_events_cell)).setText(addedDate);

        // Both branches set visibility, so a view passed in with the divider in either state ends
        // up matching this cell's flag.
        if (borderBottomEnabled) {
            loadInto.findViewById(R.id.v_divider_bottom).setVisibility(View.VISIBLE);
        } else {
            loadInto.findViewById(R.id.v_divider_bottom).setVisibility(View.GONE);
        }
    }

    @Override
    public View getInflateView(LayoutInflater inflater) {

        // Null parent, as in the other cells of this package, so the view is not attached here.
        final View inflatedView =inflater.inflate(R.layout.fragment_events_cell, null);

        if (forFeed) {
            Log.i(TAG, "forFeed");

            ((ForumTextView) inflatedView.findViewById(R.id.tv_month_events_cell)).setTextColor(mContext.getResources().getColor(R.color.color_white));
            ((ForumTextView) inflatedView.findViewById(R.id.tv_events_category)).setTextColor(mContext.getResources().getColor(R.color.color_white));
            ((ForumTextView) inflatedView.findViewById(R.id.tv_day_events_cell)).setTextColor(mContext.getResources().getColor(R.color.color_white));
            ((ForumTextView) inflatedView.findViewById(R.id.tv_headline_events_cell)).setTextColor(mContext.getResources().getColor(R.color.color_white));
            ((ForumTextView) inflatedView.findViewById(R.id.tv_headline_date_events_cell)).setTextColor(mContext.getResources().getColor(R.color.color_white));

            // On tablets only the inner container gets the gradient; on phones the whole cell root
            // does.
            if (Application.getApplication().isTablet()) {
                inflatedView.findViewById(R.id.ll_cell_container).setBackgroundResource(R.drawable.gradient_general);
            } else {
                inflatedView.setBackgroundResource(R.drawable.gradient_general);
            }

        }

        return inflatedView;
    }
}
