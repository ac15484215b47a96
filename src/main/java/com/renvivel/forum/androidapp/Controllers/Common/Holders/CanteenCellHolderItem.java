/*
 * Feed cell for a canteen menu entry. The constructor marks it clickable with the canteen view
 * type, getInflateView builds the layout, and selfLoad writes a localized location name and an
 * icon into that layout. The caller must set locationType and image before selfLoad runs.
 */
package com.renvivel.forum.androidapp.Controllers.Common.Holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.renvivel.forum.androidapp.Common.Utils.CellViewType;
import com.renvivel.forum.androidapp.Common.Utils.LocationType;
import com.renvivel.forum.androidapp.R;
import com.renvivel.forum.androidapp.Views.Custom.ForumTextView;

import java.util.Date;

public class CanteenCellHolderItem extends GeneralCell {

    public LocationType locationType;

    public String visibleDate;

    public int image;

    public CanteenCellHolderItem(Context context, String uuid, String originalUUID, Date dateComparable) {
        super(context, uuid, originalUUID);
        setDateComparable(dateComparable);
        cellViewType = CellViewType.CANTEEN_MENU;
        mIsClickable = true;
    }

    @Override
    public void selfLoad(final View loadInto) {
        String locationName = "";
        // Switching on a null locationType throws NullPointerException. A location with no case
        // here leaves the label as the empty string.
        switch (locationType) {
            case LOCATION_TOULOUSE:
                locationName = mContext.getResources().getString(R.string.string_location_toulouse);
                break;
            case LOCATION_OTTOBRUNN:
                locationName = mContext.getResources().getString(R.string.string_location_ottobrunn);
                break;
            case LOCATION_SURESNES:
                locationName = mContext.getResources().getString(R.string.string_location_suresnes);
                break;
        }

        ((ForumTextView) loadInto.findViewById(R.id.tv_location)).setText(locationName);
        ((ImageView) loadInto.findViewById(R.id.iv_icon)).setImageResource(image);

    }

    @Override
    public View getInflateView(LayoutInflater inflater) {
        // Inflated with a null parent, so the layout's root attributes that need a parent are not
        // applied here.
        return inflater.inflate(R.layout.fragment_feed_canteen_menu_cell, null);
    }
}
