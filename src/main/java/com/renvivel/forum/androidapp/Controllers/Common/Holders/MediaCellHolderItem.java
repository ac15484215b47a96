/*
 * Binds one media or news row. The text fields come from public fields the caller sets, and the
 * thumbnail is fetched asynchronously from the node. A gallery or play button appears only for
 * image and video nodes. getInflateView and selfLoad both branch on cellViewType, so a caller that
 * switches it to MEDIA_WITH_CAPTION must do so before inflation; otherwise selfLoad looks for
 * caption views the plain layout lacks. Button taps go through onMediaClick, which subclasses
 * override to report through their own callback.
 */
package com.renvivel.forum.androidapp.Controllers.Common.Holders;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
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

/**
 * Picture or video cell: category, sub category, date, headline and the thumbnail, with a gallery
 * or play button for image and video nodes. MEDIA is a single item; the caller sets
 * MEDIA_WITH_CAPTION for a group header, which also shows the caption.
 */
public class MediaCellHolderItem extends GeneralCell {

    /**
     * Receives taps on the gallery or play button, together with the tapped cell.
     */
    public interface MediaClickInterface {
        void onClick(MediaCellHolderItem mediaCellHolderItem);
    }

    /**
     * Only VIDEO and IMAGE show the media button. VIDEO picks the play drawable, IMAGE the gallery
     * one.
     */
    public ContentNode.MagnoliaNodeType nodeType;
    /**
     * Picks the button colour. It must be set whenever nodeType is VIDEO or IMAGE, because
     * getMediaButtonResource switches on it.
     */
    public ContentNode.MagnoliaNodeCategoryType parentDirectory;
    public String headline;
    public String category;
    public String subCategory;
    public String addedDate;
    /**
     * When false, the whole thumbnail block is hidden and no thumbnail is fetched.
     */
    public boolean hasMedia = true;

    private String mCaption;
    private String mCaptionTitle;
    private MediaClickInterface mMediaClickInterface;

    /**
     * cellViewType starts as MEDIA; subclasses and callers overwrite it after construction.
     */
    public MediaCellHolderItem(Context context, String uuid, String originalUUID, Date dateComparable, ContentNode contentNode, String caption, String captionTitle) {
        super(context, uuid, originalUUID);
        mContentNode = contentNode;
        setDateComparable(dateComparable);
        mCaption = caption;
        mCaptionTitle = captionTitle;
        cellViewType = CellViewType.MEDIA;
        mIsClickable = true;
    }

    public void setMediaClickInterface(MediaClickInterface mediaClickInterface) {
        mMediaClickInterface = mediaClickInterface;
    }

    /**
     * Reports a tap on the gallery or play button; subclasses report through their own interface.
     */
    protected void onMediaClick() {
        // Requires setMediaClickInterface to have been called before the first tap.
        mMediaClickInterface.onClick(this);
    }

    @Override
    public void selfLoad(View loadInto) {
        ((ForumTextView) loadInto.findViewById(R.id.tv_category_media_cell)).setText(category);
        ((ForumTextView) loadInto.findViewById(R.id.tv_sub_category_media_cell)).setText(subCategory);
        ((ForumTextView) loadInto.findViewById(R.id.tv_date_header_pictures_cell)).setText(addedDate);
        ((ForumTextView) loadInto.findViewById(R.id.tv_headline_media_cell)).setText(headline);

        if (hasMedia) {
            loadInto.findViewById(R.id.rl_gallery_pictures_cell).setVisibility(View.VISIBLE);

            final ImageView mediaImageView = (ImageView) loadInto.findViewById(R.id.iv_gallery_pictures_cell);
            // Cleared first, so a reused view does not show the previous cell's image meanwhile.
            mediaImageView.setImageBitmap(null);
            // The CACHE option goes through the file manager's cache. The bitmap is set when
            // onComplete runs, which can be after selfLoad has returned.
            mContentNode.fetchThumbnailWithOption(FileManagerOption.CACHE, new ContentNodeThumbnailLoadInterface() {
                @Override
                public void onComplete(Bitmap bitmap) {
                    mediaImageView.setImageBitmap(bitmap);
                }
            });

            ImageView mediaButtonImageView = (ImageView) loadInto.findViewById(R.id.iv_button_gallery_pictures_cell);
            if (nodeType == ContentNode.MagnoliaNodeType.VIDEO || nodeType == ContentNode.MagnoliaNodeType.IMAGE) {
                mediaButtonImageView.setVisibility(View.VISIBLE);
                mediaButtonImageView.setImageResource(getMediaButtonResource());
                mediaButtonImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMediaClick();
                    }
                });
            } else {
                // Hidden explicitly, since a reused view may still show the button from an earlier
                // cell.
                mediaButtonImageView.setVisibility(View.GONE);
            }
        } else {
            loadInto.findViewById(R.id.rl_gallery_pictures_cell).setVisibility(View.GONE);
        }

        // Only the group header layout has the caption views.
        if (cellViewType == CellViewType.MEDIA_WITH_CAPTION) {
            ((ForumTextView) loadInto.findViewById(R.id.tv_caption_media_cell)).setText(mCaption);
            // A null or empty title hides the title view. The caption text is set even when it is
            // null.
            if (TextUtils.isEmpty(mCaptionTitle)) {
                loadInto.findViewById(R.id.tv_media_title).setVisibility(View.GONE);
            } else {
                loadInto.findViewById(R.id.tv_media_title).setVisibility(View.VISIBLE);
                ((ForumTextView) loadInto.findViewById(R.id.tv_media_title)).setText(mCaptionTitle);
            }
        }

        // Each border flag sets visibility in both branches, because row views are reused between
        // cells.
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

    /**
     * Play button for videos, gallery button for pictures, in the colour of the news category.
     */
    private int getMediaButtonResource() {
        // Example: a VIDEO under GROUP_NEWS gives play_button_group_news. An IMAGE under
        // FORUM_MAGAZINE falls to the default and gets gallery_button_general.
        boolean isVideo = nodeType == ContentNode.MagnoliaNodeType.VIDEO;
        switch (parentDirectory) {
            case CEO_NEWS:
                return isVideo ? R.drawable.play_button_ceo_news : R.drawable.gallery_button_ceo_news;
            case GROUP_NEWS:
                return isVideo ? R.drawable.play_button_group_news : R.drawable.gallery_button_group_news;
            case LOCAL_NEWS:
                return isVideo ? R.drawable.play_button_local_news : R.drawable.gallery_button_local_news;
            default:
                return isVideo ? R.drawable.play_button_general : R.drawable.gallery_button_general;
        }
    }

    @Override
    public View getInflateView(LayoutInflater inflater) {
        // Must agree with the caption branch in selfLoad; both read cellViewType.
        if (cellViewType == CellViewType.MEDIA_WITH_CAPTION) {
            return inflater.inflate(R.layout.fragment_media_cell_with_caption, null);
        }
        return inflater.inflate(R.layout.fragment_media_cell, null);
    }
}
