/*
 * Header cell of a list. getInflateView inflates the relative_date layout, and selfLoad fills that
 * view with the title in the current colour. selfLoad also shows or hides the right and bottom
 * dividers according to the inherited border flags. The date handed to setDateComparable is stored
 * on the cell but never drawn.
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
 * Coloured header row ("Today", a month, a magazine section, ...); the title doubles as uuid, and
 * the date places the header above the cells it heads.
 */
public class RelativeDateCellHolderItem extends GeneralCell {

    private String mTitle;

    private int mColor;

    public RelativeDateCellHolderItem(Context context, Date date, String title) {
        super(context, title, null);
        setDateComparable(date);
        mTitle = title;
        // Headers nobody colours keep the general header colour.
        mColor = context.getResources().getColor(R.color.color_header);
        // Set after the super call so that it marks this cell as a relative-date header.
        cellViewType = CellViewType.RELATIVE_DATE;
    }

    /**
     * The colour is only applied inside selfLoad, so call this before the cell is bound or it
     * shows at the next bind.
     */
    public void setColor(int color) {
        mColor = color;
    }

    @Override
    public void selfLoad(View loadInto) {
        // The view must come from getInflateView, because only that layout provides
        // tv_relative_date as a ForumTextView.
        ForumTextView titleTextView = (ForumTextView) loadInto.findViewById(R.id.tv_relative_date);
        titleTextView.setText(mTitle);
        titleTextView.setTextColor(mColor);

        // Both branches set visibility, so each divider follows only the flags and not whatever
        // state the view had before.
        if (borderRightEnabled) {
            loadInto.findViewById(R.id.v_divider_right).setVisibility(View.VISIBLE);
        } else {
            loadInto.findViewById(R.id.v_divider_right).setVisibility(View.GONE);
        }

        if (borderBottomEnabled) {
            loadInto.findViewById(R.id.v_divider_bottom).setVisibility(View.VISIBLE);
        } else {
            loadInto.findViewById(R.id.v_divider_bottom).setVisibility(View.GONE);
        }
    }

    @Override
    public View getInflateView(LayoutInflater inflater) {
        // With a null parent, the layout_ attributes on the XML's root are not applied.
        return inflater.inflate(R.layout.relative_date, null);
    }
}
