package com.renvivel.forum.androidapp.Controllers.Common.Holders;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.renvivel.forum.androidapp.Common.Managers.FileManager.FileManagerOption;
import com.renvivel.forum.androidapp.Common.Utils.CellViewType;
import com.renvivel.forum.androidapp.Models.ContentNodeThumbnailLoadInterface;
import com.renvivel.forum.androidapp.R;
import com.renvivel.forum.androidapp.Views.Custom.ForumTextView;

import java.util.Date;

/**
 * Feed cell for a forum entry with optional author and media thumbnail; shares its view type with
 * the magazine cell.
 */
public class ForumCellHolderItem extends GeneralCell {

    private final static String TAG = "___ForumCellHolderItem";
    public String headline;

    public String subHeadline;

    public String author;

    public boolean hasMedia;

    public ForumCellHolderItem(Context context, String uuid, String originalUUID, Date dateComparable) {
        super(context, uuid, originalUUID);
        setDateComparable(dateComparable);
        mIsClickable = true;
        // forum cell view type
        cellViewType = CellViewType.FORUM_MAGAZINE;
    }

    @Override
    public String toString() {
        return "ForumCellHolderItem";
    }

    @Override
    public void selfLoad(View loadInto) {
        ((ForumTextView) loadInto.findViewById(R.id.tv_headline_forum_cell)).setText(headline);
        ((ForumTextView) loadInto.findViewById(R.id.tv_sub_headline_forum_cell)).setText(subHeadline);

        // A null author hides the label; an author shows it again, as a reused view may have it
        // hidden.
        if (author == null) {
            loadInto.findViewById(R.id.tv_author_forum_cell).setVisibility(View.GONE);
        } else {
            loadInto.findViewById(R.id.tv_author_forum_cell).setVisibility(View.VISIBLE);
            ((ForumTextView) loadInto.findViewById(R.id.tv_author_forum_cell)).setText(author);
        }

        final ImageView mediaImageView = (ImageView) loadInto.findViewById(R.id.iv_media);
        // The media image view may be absent from some variants of the layout, so a null result is
        // skipped.
        if (mediaImageView != null) {
            if (hasMedia) {
                mediaImageView.setVisibility(View.VISIBLE);
                // Tagged with this cell, so a thumbnail arriving after the view was recycled for
                // another cell is dropped.
                mediaImageView.setTag(this);
                // Needs mContentNode set by the caller; this constructor does not set it, so a
                // null node here throws when hasMedia is true.
                mContentNode.fetchThumbnailWithOption(FileManagerOption.CACHE, new ContentNodeThumbnailLoadInterface() {
                    @Override
                    public void onComplete(final Bitmap bitmap) {
                        if (mediaImageView.getTag() == ForumCellHolderItem.this) {
                            mediaImageView.setImageBitmap(bitmap);
                        }
                    }
                });
            } else {
                mediaImageView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public View getInflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_forum_cell, null);
    }
}
