/*
 * Wraps one inflated highlight page. The constructor inflates the layout and looks up its image,
 * caption and play button once, and the getters return these same views for the pager adapter to
 * fill and wire up.
 */
package com.renvivel.forum.androidapp.Controllers.Common.Holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvivel.forum.androidapp.R;

public class HighlightsViewPagerItem {
	
	private RelativeLayout mViewPagerItem;
	private ImageView mImageView;
	private TextView mTextView;
	private ImageButton playImageButton;
	

	public HighlightsViewPagerItem(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent; the cast requires the layout's root element to be a
		// RelativeLayout.
		mViewPagerItem = (RelativeLayout) inflater.inflate(R.layout.lv_item_news_feed_highlights_rl_pager, null);
		mImageView = (ImageView) mViewPagerItem.findViewById(R.id.iv_highlights_item);
		mTextView = (TextView) mViewPagerItem.findViewById(R.id.tv_highlights_item);
        playImageButton = (ImageButton) mViewPagerItem.findViewById(R.id.highlightVideoPlayButton);
	}

	public ImageView getImageView() {
		return mImageView;
	}

	public RelativeLayout getViewPagerItem() {
		return mViewPagerItem;
	}

	public TextView getTextView() {
		return mTextView;
	}

    public ImageButton getPlayImageButton() {
        return playImageButton;
    }
}
