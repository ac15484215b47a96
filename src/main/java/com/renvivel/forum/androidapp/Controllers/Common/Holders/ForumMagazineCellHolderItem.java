/*
 * Feed cell for a forum magazine entry, sharing its view type with the plain forum cell. The
 * constructor takes the content node. selfLoad writes the headline, sub-headline and counter text,
 * then uses that node to fetch a cached thumbnail asynchronously. The image view's tag guards
 * against a late thumbnail landing on a view now showing another cell. getInflateView supplies the
 * layout that selfLoad fills.
 */
package com.renvivel.forum.androidapp.Controllers.Common.Holders;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.renvivel.forum.androidapp.Common.Managers.FileManager.FileManagerOption;
import com.renvivel.forum.androidapp.Common.Utils.CellViewType;
import com.renvivel.forum.androidapp.Models.ContentNode;
import com.renvivel.forum.androidapp.Models.ContentNodeThumbnailLoadInterface;
import com.renvivel.forum.androidapp.R;
import com.renvivel.forum.androidapp.Views.Custom.ForumTextView;

import java.util.Date;

public class ForumMagazineCellHolderItem extends GeneralCell {

    private static final String TAG = "___EventCellHolderItem";

    public String headline;

    public String subHeadline;

    public String number;

    public SpannableString contentText;

    public String content;

    public ForumMagazineCellHolderItem(Context context, String uuid, String originalUUID, ContentNode contentNode, Date dateComparable) {
        super(context, uuid, originalUUID);
        // Must be non-null: selfLoad calls fetchThumbnailWithOption on it with no check.
        mContentNode = contentNode;
        setDateComparable(dateComparable);
        // same view type as the forum cell
        cellViewType = CellViewType.FORUM_MAGAZINE;
        mIsClickable = true;
    }


    @Override
    public void selfLoad(final View loadInto) {
        ((ForumTextView) loadInto.findViewById(R.id.tv_headline_forum_magazine_feed)).setText(headline);
        ((ForumTextView) loadInto.findViewById(R.id.tv_sub_headline_forum_magazine_feed)).setText(subHeadline);
        ((ForumTextView) loadInto.findViewById(R.id.tv_header_counter_forum_magazine_feed)).setText(number);

        // The image view is tagged with the cell it shows; if the view has been recycled for
        // another cell before the thumbnail arrives, the late thumbnail is dropped.
        final ImageView imageView = (ImageView) loadInto.findViewById(R.id.iv_forum);
        imageView.setTag(this);
        mContentNode.fetchThumbnailWithOption(FileManagerOption.CACHE, new ContentNodeThumbnailLoadInterface() {
            @Override
            public void onComplete(Bitmap bitmap) {
                // Reference comparison, not equals: only this exact cell instance passes, even if
                // another cell has the same uuid.
                if (imageView.getTag() == ForumMagazineCellHolderItem.this) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });

        // Set in both branches so the divider always reflects this cell's flag, whatever state the
        // passed-in view had.
        if (borderBottomEnabled) {
            loadInto.findViewById(R.id.v_divider_bottom).setVisibility(View.VISIBLE);
        } else {
            loadInto.findViewById(R.id.v_divider_bottom).setVisibility(View.GONE);
        }

    }

    @Override
    public View getInflateView(LayoutInflater inflater) {
        // Null parent, so the caller attaches the view.
        return inflater.inflate(R.layout.fragment_feed_forum_magazine_cell, null);

    }
}
