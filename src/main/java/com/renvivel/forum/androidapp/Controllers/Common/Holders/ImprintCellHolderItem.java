package com.renvivel.forum.androidapp.Controllers.Common.Holders;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;

import com.renvivel.forum.androidapp.Common.Utils.CellViewType;
import com.renvivel.forum.androidapp.R;
import com.renvivel.forum.androidapp.Views.Custom.ForumTextView;

import java.util.Date;

/**
 * Imprint block of a magazine issue; text is the HTML imprint text and must be set before
 * selfLoad.
 */
public class ImprintCellHolderItem extends GeneralCell {

    public String text;

    public ImprintCellHolderItem(Context context, String uuid, String originalUUID, Date dateComparable) {
        super(context, uuid, originalUUID);
        setDateComparable(dateComparable);
        cellViewType = CellViewType.IMPRINT;
    }

    @Override
    public void selfLoad(View loadInto) {
        ((ForumTextView) loadInto.findViewById(R.id.tv_imprint)).setText(Html.fromHtml(text));
    }

    @Override
    public View getInflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_forum_imprint_cell, null);
    }
}
