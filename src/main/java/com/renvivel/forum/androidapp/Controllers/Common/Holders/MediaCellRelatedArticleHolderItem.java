/*
 * Cell for one related-article line beneath a media group header. It shows only the headline and
 * an optional bottom divider, and is clickable. The headline field is read on each bind, so it
 * must be set before selfLoad. The constructor's date places the row among the group's cells.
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
 * Row under a media group header linking to one article of the group; a tap opens that article
 * alone.
 */
public class MediaCellRelatedArticleHolderItem extends GeneralCell {

    public String headline;

    public MediaCellRelatedArticleHolderItem(Context context, String uuid, String originalUUID, Date dateComparable) {
        super(context, uuid, originalUUID);
        setDateComparable(dateComparable);
        cellViewType = CellViewType.MEDIA_RELATED;
        mIsClickable = true;
    }

    @Override
    public void selfLoad(View loadInto) {
        ((ForumTextView) loadInto.findViewById(R.id.tv_related_article)).setText(headline);

        // Set in both branches, because a reused row view may carry the divider state of another
        // cell.
        if (borderBottomEnabled) {
            loadInto.findViewById(R.id.v_divider_bottom).setVisibility(View.VISIBLE);
        } else {
            loadInto.findViewById(R.id.v_divider_bottom).setVisibility(View.GONE);
        }
    }

    @Override
    public View getInflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.related_article, null);
    }
}
