package com.renvivel.forum.androidapp.Controllers.Common.Holders;

import android.content.Context;

import com.renvivel.forum.androidapp.Common.Utils.CellViewType;
import com.renvivel.forum.androidapp.Models.ContentNode;

import java.util.Date;

/**
 * News row of the news lists and the feed; a media cell whose media taps are reported as news
 * cells. hasMedia decides whether the thumbnail is shown.
 */
public class NewsCellHolderItem extends MediaCellHolderItem {

    /**
     * A separate interface, and a separate setter overload. A listener given to the inherited
     * setter is never called for news cells.
     */
    public interface MediaClickInterface {
        void onClick(NewsCellHolderItem newsCellHolderItem);
    }

    /**
     * Set on the tablet feed's highlights, which refreshDates keeps on top.
     */
    public boolean isHighlight;

    private MediaClickInterface mNewsMediaClickInterface;

    public NewsCellHolderItem(Context context, String uuid, String originalUUID, Date dateComparable, ContentNode contentNode) {
        super(context, uuid, originalUUID, dateComparable, contentNode, null, null);
        // NEWS_WITH_MEDIA is not MEDIA_WITH_CAPTION, so the plain media layout is inflated and no
        // caption is bound.
        cellViewType = CellViewType.NEWS_WITH_MEDIA;
    }

    public void setMediaClickInterface(MediaClickInterface mediaClickInterface) {
        mNewsMediaClickInterface = mediaClickInterface;
    }

    @Override
    protected void onMediaClick() {
        // Must be set through this class's setter before a news cell with media is bound.
        mNewsMediaClickInterface.onClick(this);
    }
}
