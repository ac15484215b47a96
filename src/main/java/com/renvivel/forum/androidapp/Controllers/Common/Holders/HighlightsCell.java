/*
 * Feed row holding a swipeable pager of highlight items and three page-indicator bullets. initView
 * inflates the row and keeps the pager and bullet container. loadContentNode then builds a
 * HighlightsPagerAdapter over the given children and attaches it, so initView must run first. The
 * adapter creates one HighlightsViewPagerItem per page, loads its thumbnail asynchronously and
 * shows a play button for video entries. Taps on a page open the detail view, while taps on the
 * play button start video playback. Page changes update the bullets through setPagerSelected.
 */
package com.renvivel.forum.androidapp.Controllers.Common.Holders;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renvivel.forum.androidapp.Common.Managers.FileManager.FileManagerOption;
import com.renvivel.forum.androidapp.Common.Managers.FlurryManager;
import com.renvivel.forum.androidapp.Common.Utils.ActionManager;
import com.renvivel.forum.androidapp.Common.Utils.FeedCellHolderUtils;
import com.renvivel.forum.androidapp.Models.ContentNodeThumbnailLoadInterface;
import com.renvivel.forum.androidapp.R;
import com.renvivel.forum.androidapp.Views.Custom.HighlightsViewPager;

import java.util.ArrayList;

public class HighlightsCell {
	
	private final static String TAG = "___HighlightsCell";
	
	private HighlightsViewPager mViewPager;
	
	private PagerAdapter mPagerAdapter;
	
	private Context mContext;

    private LinearLayout llBullets;

    private RelativeLayout mViewPagerItem;
	
	/**
	 * Non-static inner class: its constructor uses the enclosing cell's mViewPager and writes the
	 * enclosing cell's mViewPagerItem.
	 */
	public class HighlightsPagerAdapter extends PagerAdapter {

		private ArrayList<FeedCellHolderUtils> mHighlightNodes;
		
		/**
		 * Shadows the enclosing cell's mContext; both hold the context passed in.
		 */
		private Context mContext;

        /**
         * Always exactly three bullet views; the count does not grow with the number of
         * highlights.
         */
        private ArrayList<ImageView> bullets;

		/**
		 * children.childes is kept as the page list, and getCount, instantiateItem and
		 * showDetailView all read it.
		 */
		public HighlightsPagerAdapter(Context context, FeedCellHolderUtils children, RelativeLayout viewPagerItem, LinearLayout bullets) {
			this.mHighlightNodes = children.childes;
            mViewPagerItem = viewPagerItem;
			this.mContext = context;
            this.bullets = new ArrayList<>();
            this.bullets.add((ImageView) bullets.findViewById(R.id.iv1_highlights_pager_item));
            this.bullets.add((ImageView) bullets.findViewById(R.id.iv2_highlights_pager_item));
            this.bullets.add((ImageView) bullets.findViewById(R.id.iv3_highlights_pager_item));

            // Requires mViewPager to have been set by initView, or this throws
            // NullPointerException. Setting the listener replaces any listener left by an earlier
            // adapter.
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    setPagerSelected(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // The first bullet is shown active before any page event, matching the pager's
            // starting page.
            setPagerSelected(0);

            // Bullets beyond the number of highlights are hidden; for example, two highlights hide
            // only the third. With three or more highlights no bullet is touched.
            if(mHighlightNodes.size() == 0){
                this.bullets.get(2).setVisibility(View.GONE);
                this.bullets.get(1).setVisibility(View.GONE);
                this.bullets.get(0).setVisibility(View.GONE);
            }

            if(mHighlightNodes.size() == 1){
                this.bullets.get(2).setVisibility(View.GONE);
                this.bullets.get(1).setVisibility(View.GONE);
            }

            if(mHighlightNodes.size() == 2){
                this.bullets.get(2).setVisibility(View.GONE);
            }
		}

        /**
         * Marks the bullet at position active and the others inactive. A position of 3 or more
         * matches no bullet, so all three look inactive on later pages.
         */
        public void setPagerSelected(int position){
            for(int i = 0; i < this.bullets.size(); i++){
                if(i == position){
                    this.bullets.get(position).setImageResource(R.drawable.bullet_active);
                }
                else{
                    this.bullets.get(i).setImageResource(R.drawable.bullet_inactive);
                }
            }
        }

		@Override
		public int getCount() {
			return mHighlightNodes.size();
		}

		@SuppressLint("InflateParams")
		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// A fresh item is inflated each time a page is instantiated; nothing is reused between
			// pages.
			final HighlightsViewPagerItem		highlightsViewPagerItem = new HighlightsViewPagerItem(mContext);
			final FeedCellHolderUtils feedCellHolderUtils = mHighlightNodes.get(position);
			
			highlightsViewPagerItem.getTextView().setText(feedCellHolderUtils.mCategory);
			highlightsViewPagerItem.getImageView().setTag(feedCellHolderUtils.contentNode.uuid);
			highlightsViewPagerItem.getImageView().setBackgroundResource(android.R.color.transparent);
            // The bitmap is posted to a main-looper Handler so the ImageView is changed on the UI
            // thread. A null bitmap is ignored, and the transparent background stays.
            feedCellHolderUtils.contentNode.fetchThumbnailWithOptionForHighlight(FileManagerOption.CACHE, new ContentNodeThumbnailLoadInterface() {
                @Override
                public void onComplete(final Bitmap bitmap) {
                    if (bitmap != null) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                highlightsViewPagerItem.getImageView().setImageBitmap(bitmap);
                            }
                        });
                    }
                }
            }, "highlight");
			
			// firstMediaType must be non-null here. The play icon depends on the node's parent
			// directory, with the general icon for every other category.
			if (feedCellHolderUtils.contentNode.firstMediaType.equals("video")) {
                int drawableId;
                switch (feedCellHolderUtils.contentNode.parentDirectory()) {
                    case CEO_NEWS:
                        drawableId = R.drawable.play_button_ceo_news;
                        break;
                    case GROUP_NEWS:
                        drawableId = R.drawable.play_button_group_news;
                        break;
                    case LOCAL_NEWS:
                        drawableId = R.drawable.play_button_local_news;
                        break;
                    default: drawableId = R.drawable.play_button_general;
                }
                highlightsViewPagerItem.getPlayImageButton().setVisibility(View.VISIBLE);
                highlightsViewPagerItem.getPlayImageButton().setImageResource(drawableId);
            }
            else {
                highlightsViewPagerItem.getPlayImageButton().setVisibility(View.GONE);
            }

			// Tapping the page opens the detail view; the play button below bypasses that and
			// starts the video directly.
			highlightsViewPagerItem.getViewPagerItem().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showDetailView(feedCellHolderUtils);
				}
			});

            highlightsViewPagerItem.getPlayImageButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ActionManager.showVideo(feedCellHolderUtils.contentNode, feedCellHolderUtils.contentNode.uuid, mContext);
                }
            });

			// Added at child index 0. The same layout is returned as the page key that
			// isViewFromObject and destroyItem later receive.
			container.addView(highlightsViewPagerItem.getViewPagerItem(), 0);
			
			return highlightsViewPagerItem.getViewPagerItem();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// object is the RelativeLayout returned by instantiateItem, so the cast holds.
			container.removeView((RelativeLayout) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity check: a view belongs to a page only if it is the very layout returned for
			// that page.
			return view == (RelativeLayout) object;
		}
		
		/**
		 * Logs the node title to FlurryManager, then opens the tapped uuid together with every
		 * highlight's uuid in page order. For example, tapping the second of [a, b, c] opens b
		 * with the list [a, b, c].
		 */
		private void showDetailView(final FeedCellHolderUtils feedCellHolderUtils) {
			final ArrayList<String> uuids    =   new ArrayList<>();

			for (final FeedCellHolderUtils nodeUtils : mHighlightNodes) {
                uuids.add(nodeUtils.uuid);
            }
            FlurryManager.logHighlightSelection(feedCellHolderUtils.contentNode.title);
			ActionManager.openDetailView(feedCellHolderUtils.uuid, uuids, false, false, mContext);
		}
		
	}

	/**
	 * Stores the context for the adapter and keeps references to the pager and the bullet row. The
	 * returned view is not attached here.
	 */
	public View initView(Context context) {
		mContext = context;
		
		View view	=	LayoutInflater.from(context).inflate(R.layout.lv_item_news_feed_highlights, null);
		
        mViewPager = (HighlightsViewPager) view.findViewById(R.id.vp_highlights);
        llBullets = (LinearLayout) view.findViewById(R.id.ll_bullet);

        mViewPager.setClickable(true);

		return view;
	}

	/**
	 * Each call builds a new adapter, which registers the page listener again and resets the
	 * bullets to the first page.
	 */
	public void loadContentNode(FeedCellHolderUtils children) {
		mPagerAdapter = new HighlightsPagerAdapter(mContext, children, mViewPagerItem, llBullets);
		mViewPager.setAdapter(mPagerAdapter);
	}
}
