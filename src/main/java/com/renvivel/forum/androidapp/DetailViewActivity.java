/*
 * Full-screen pager of content detail pages. The launching intent supplies a list of UUIDs and the
 * one to open first. An inner PagerAdapter builds one DetailView per position and caches it, and a
 * page-change listener re-syncs the selected DetailView with the shared ActionView and back-button
 * image. DetailViews report missing content through a listener that shows a no-internet dialog
 * whose button closes the activity. Orientation is locked to landscape on tablets and portrait
 * otherwise, and closing from the top-left area returns RESULT_OK.
 */
package com.renvivel.forum.androidapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvivel.forum.androidapp.Common.Utils.ActionManager;
import com.renvivel.forum.androidapp.Common.Utils.OnDetailContentStatusListener;
import com.renvivel.forum.androidapp.Views.Custom.ActionView;
import com.renvivel.forum.androidapp.Views.DetailView;

import java.util.ArrayList;
import java.util.HashMap;

public class DetailViewActivity extends Activity {

	private static final String TAG = "___DetailViewActivity";

	private ActionView mActionView;
	public ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mOnPageChangeListener;
	
	// Adapters

	private AdapterDetailView adapterDetailView;

	// List of the displayed UUID's in the ViewPage

	public ArrayList<String> mUuids;

	// Tells if we have to display the back icon as a cross or not

	private boolean mShowCloseIcon = false;

	// Tells if the displayed content is a bookmark

	private boolean mIsBookmark = false;

	private ImageView mBackButtonImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_detail_view);

		if(Application.getApplication().isTablet()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		mBackButtonImageView = (ImageView) findViewById(R.id.iv_back_button);

		// Close the current activity when we click on the top left corner of the screen

		findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent returnIntent = new Intent();
				// An empty result intent with RESULT_OK lets the caller's onActivityResult react
				// to the close.
				DetailViewActivity.this.setResult(RESULT_OK, returnIntent);  
				finish();
			}
		});

		mActionView = (ActionView) findViewById(R.id.av_detail_view);

		Bundle extras = getIntent().getExtras();

		// extras is used without a null check, so this activity has to be started with extras that
		// include the uuids list.
		ArrayList<String> uuids = extras.getStringArrayList("uuids");
		String currentUuid = extras.getString("currentUuid");
		// showCloseIcon is read only when the key is present, otherwise the false default stays;
		// is_bookmark likewise falls back to false.
		if(extras.containsKey("showCloseIcon")){
			mShowCloseIcon = extras.getBoolean("showCloseIcon");
		}
		// Set true if this is bookmark
		mIsBookmark = extras.getBoolean("is_bookmark", false);

		// For these menu positions only the current item is displayed

		if(MainActivity.selectedMenuPosition == 7
                || MainActivity.selectedMenuPosition == 8
                || MainActivity.selectedMenuPosition == 9){

			// For menu positions 7, 8 and 9, the caller's list is emptied so that the next check
			// puts only currentUuid into it, and the pager shows a single page.
			uuids.clear();
		}

		// Also covers a caller that passes an empty list, so the pager always has at least the
		// current item.
		if(uuids.size() == 0){
			uuids.add(currentUuid);
		}

		// The same list object that the adapter holds, so both see the same UUIDs.
		mUuids = uuids;

		mViewPager = (ViewPager) findViewById(R.id.vp_detail_view);

		adapterDetailView = new AdapterDetailView(uuids);
		mViewPager.setAdapter(adapterDetailView);

		// OnPageChangeListener

		mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {

				// Update the ActionView when we are swiping

				if(adapterDetailView.mInstantiatedItems.containsKey(position)){
					// Pages that are not yet in the adapter cache are skipped here.
					adapterDetailView.mInstantiatedItems.get(position).syncState();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		};
		
		mViewPager.setOnPageChangeListener(mOnPageChangeListener);
		
		// Jumps without animation to the index of currentUuid. For example, uuids [a, b, c] with
		// currentUuid b opens at position 1; a list reduced to the current item opens at 0.
		mViewPager.setCurrentItem(uuids.indexOf(currentUuid), false);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/*********
	 * ADAPTER
	 *********/

	private class AdapterDetailView extends PagerAdapter {

		/**
		 * Keyed by pager position and never cleared, so after destroyItem the same DetailView and
		 * its view are reused when that position is instantiated again.
		 */
		public HashMap<Integer, DetailView> mInstantiatedItems = new HashMap<Integer, DetailView>();

		private ArrayList<String> mUuids;

		private AdapterDetailView(ArrayList<String> uuids) {
			mUuids = uuids;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {

			DetailView detailView;

			if(mInstantiatedItems.containsKey(position)){
				detailView = mInstantiatedItems.get(position);
			}else{

				// Every page shares the activity's ActionView, back-button image, close-icon and
				// bookmark flags and the no-content listener.
				detailView = new DetailView(mUuids.get(position), mActionView, mBackButtonImageView, DetailViewActivity.this, mShowCloseIcon, mIsBookmark, mOnDetailContentStatusListener);

				// Inflated without a parent; the view is attached to the pager container further
				// down.
				detailView.setView(((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_detail_view_item, null));

				mInstantiatedItems.put(position, detailView);
			}

			View view = detailView.getView();

			container.addView(view, 0);

			// True whenever the cache holds exactly one view, as when the first page is built, so
			// the opening page's DetailView is synced before any swipe happens.
			if(mInstantiatedItems.size() == 1){

				mOnPageChangeListener.onPageSelected(position);

			}

			return view;
		}

		@Override
		public int getCount() {
			return mUuids.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the inflated view itself, so an identity comparison is
			// enough; the cast expects that view to be a RelativeLayout.
			return view == (RelativeLayout)object;
		}

		@Override 
		public void destroyItem(ViewGroup container, int position, Object object) { 
			// Only detaches the view; the DetailView stays in mInstantiatedItems for reuse.
			container.removeView((RelativeLayout)object);
		}
	}

	/*************
	 * LISTENERS *
	 *************/

	private final OnDetailContentStatusListener mOnDetailContentStatusListener = new OnDetailContentStatusListener() {

		// Created on the first no-content report and shown again on later ones, so repeated
		// reports reuse one dialog instead of stacking new ones.
		private AlertDialog alertDialog;

		@Override
		public void onNoContent() {

			if(alertDialog != null){
				alertDialog.show();
			}else{

				alertDialog = ActionManager.openNoInternetAlertDialog(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The dialog's button ends the activity, since there is nothing to
						// display.
						DetailViewActivity.this.finish();
					}
				}, DetailViewActivity.this);

			}
		}
	};

}
