/*
 * Shows three location tabs over an expandable list of maps-and-services entries, with a tablet
 * layout and a phone layout chosen by the device type. onCreate stores the tablet flag and the tab
 * animation margins, and onCreateView inflates the root plus a separate header view.
 * onActivityCreated attaches the list, asks the adapter for the location data and, in its
 * callback, fills in the addresses and gives each tab a TabClickListener. Each tab click goes to
 * changeTab, which loads that location into the adapter, resets the list groups and restyles the
 * tabs. Tablets track the last tab in mPreviousTabIndex and move it with margin animations, while
 * phones track it in mTabSelected and swap drawables and fonts.
 */
package com.renvivel.forum.androidapp.Controllers;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.renvivel.forum.androidapp.Application;
import com.renvivel.forum.androidapp.Common.Managers.FlurryManager;
import com.renvivel.forum.androidapp.Common.Utils.ActionManager;
import com.renvivel.forum.androidapp.Common.Utils.LocationType;
import com.renvivel.forum.androidapp.Common.Utils.NetworkUtil;
import com.renvivel.forum.androidapp.Controllers.Common.AdapterMapsAndServices;
import com.renvivel.forum.androidapp.R;
import com.renvivel.forum.androidapp.Views.Custom.ForumTextView;

import java.util.ArrayList;

/**
 * Class, containing logic for Maps and services screen
 */
public class FragmentMapsAndServices<T extends Activity> extends FragmentBase {

	private static String TAG = "___FragmentMapsAndServices";

	/**
	 * Adapter shared by both layouts: loadInitialData fills it once, and changeTab switches its
	 * location through loadData.
	 */
	private AdapterMapsAndServices mExpandableListAdapter;
	private ExpandableListView mExpandableListView;
	private boolean mIsTablet;	// Check tablet device (On phones mIsTablet=false)
	/**
	 * Phone-only index of the styled tab; it starts at 0 to match the tab styled in
	 * onActivityCreated, and changeTab uses it to unstyle the old tab.
	 */
	private int mTabSelected = 0;	// TabIndex - First tab by default

	/**
	 * Header inflated with no parent and added to the list later; on phones it holds the tabs,
	 * address fields and loading view, and on tablets the location title.
	 */
	private View mHeaderView;
	/**
	 * Index 0 is Toulouse, 1 Ottobrunn and 2 Suresnes, the order that the changeTab switches and
	 * the divider indexing depend on.
	 */
	private View[] mTabViews;	// Array of the tabs

	/**
	 * Pixel offsets for the selected tablet tab: the left margin, and the value used for both the
	 * top and bottom margins.
	 */
	private int marginLeftNewsFeedAnim, marginYNewsFeedAnim;
	private int mPreviousTabIndex = -1; // -1 while no tab has been selected yet
	/**
	 * Tab n is bounded by dividers n and n+1 in changeTab, e.g. selecting tab 2 hides dividers 2
	 * and 3; this array is only filled on tablets.
	 */
	private View[] mTabDividers; // Array of the tab dividers - Currently 4 dividers (3 tabs)

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read once here; it picks the layout branch in onActivityCreated and decides which
		// loading view checkNoInternetAndShowAlert hides.
		mIsTablet = Application.getApplication().isTablet();

		// getDimension already returns pixels for the screen's density.
		marginLeftNewsFeedAnim = (int) getResources().getDimension(R.dimen.margin_left_news_feed_anim);
		marginYNewsFeedAnim = (int) getResources().getDimension(R.dimen.margin_y_news_feed_anim);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_maps_and_services, container, false);
		// Inflated with no parent so it can be handed to addHeaderView in onActivityCreated; its
		// child views can be looked up from now on.
		mHeaderView = inflater.inflate(R.layout.fragment_maps_and_services_header, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		final View rootView = getView();

		// Set the ExpandableListView
		if (mIsTablet) {
			// Tablet layout: the header goes on top of the list, while the tabs and their four
			// dividers live in the root layout.
			mExpandableListView = (ExpandableListView) rootView.findViewById(R.id.lv_expandable_maps_and_services);
			mExpandableListView.addHeaderView(mHeaderView);
			mTabDividers = new View[4];
			mTabDividers[0] = rootView.findViewById(R.id.v_tab_divider_0);
			mTabDividers[1] = rootView.findViewById(R.id.v_tab_divider_1);
			mTabDividers[2] = rootView.findViewById(R.id.v_tab_divider_2);
			mTabDividers[3] = rootView.findViewById(R.id.v_tab_divider_3);
			// set the adapter
			mExpandableListAdapter = new AdapterMapsAndServices(getActivity());
			mExpandableListView.setAdapter(mExpandableListAdapter);
			// The callback runs once the data has loaded; the fragment may be detached by then, so
			// a null activity ends it before any view work.
			mExpandableListAdapter.loadInitialData(new AdapterMapsAndServices.LoadInitialDataInterface() {
				@Override
				public void onComplete(final ArrayList<AdapterMapsAndServices.LocationInfoHolder> mLocationInfoHolders) {
					// Check properly if there is a null Activity, before the alert needs it
					if (getActivity() == null)
						return;
					// Check if there is no Internet connection and show message alert if needed
					if (checkNoInternetAndShowAlert(mLocationInfoHolders))
						return;
					// Each location writes into its own fixed set of address fields in the root
					// layout; a type outside the three cases is passed over by the switch.
					for (final AdapterMapsAndServices.LocationInfoHolder locationInfoHolder : mLocationInfoHolders) {
						switch (locationInfoHolder.locationType) {
							case LOCATION_TOULOUSE:
								((ForumTextView) rootView.findViewById(R.id.toulouse_address_company)).setText(locationInfoHolder.addressCompany);
								((ForumTextView) rootView.findViewById(R.id.toulouse_street_and_number)).setText(locationInfoHolder.streetAndNumber);
								((ForumTextView) rootView.findViewById(R.id.toulouse_zip_code)).setText(locationInfoHolder.zipCode);
								break;
							case LOCATION_SURESNES:
								((ForumTextView) rootView.findViewById(R.id.suresnes_address_company)).setText(locationInfoHolder.addressCompany);
								((ForumTextView) rootView.findViewById(R.id.suresnes_street_and_number)).setText(locationInfoHolder.streetAndNumber);
								((ForumTextView) rootView.findViewById(R.id.suresnes_zip_code)).setText(locationInfoHolder.zipCode);
								break;
							case LOCATION_OTTOBRUNN:
								((ForumTextView) rootView.findViewById(R.id.ottobrunn_address_company)).setText(locationInfoHolder.addressCompany);
								((ForumTextView) rootView.findViewById(R.id.ottobrunn_street_and_number)).setText(locationInfoHolder.streetAndNumber);
								((ForumTextView) rootView.findViewById(R.id.ottobrunn_zip_code)).setText(locationInfoHolder.zipCode);
								break;
						}
						// Tabs
						mTabViews = new LinearLayout[3];
						mTabViews[0] = rootView.findViewById(R.id.ll_tab_toulouse);
						mTabViews[1] = rootView.findViewById(R.id.ll_tab_ottobrunn);
						mTabViews[2] = rootView.findViewById(R.id.ll_tab_suresnes);
						//set on click listener to tabs
						for (int i = 0; i < mTabViews.length; i++) {
							// Tablet listeners carry null address strings because changeTab's
							// tablet branch never reads them.
							mTabViews[i].setOnClickListener(new TabClickListener(i, true, null, null, null));
						}
					}
					// The loading view is hidden only after the fields are filled, and then tab 0
					// is selected by calling changeTab directly.
					rootView.findViewById(R.id.rl_loading_view_maps_and_services).setVisibility(View.GONE);
					// Select the first tab
					changeTab(0, true, null, null, null);
				}
			});
		} else {
			mExpandableListView = (ExpandableListView) rootView.findViewById(R.id.lv_expandable_maps_and_services);
			// Tabs
			mTabViews = new ForumTextView[3];
			mTabViews[0] = mHeaderView.findViewById(R.id.tv_tab_toulouse);
			mTabViews[1] = mHeaderView.findViewById(R.id.tv_tab_ottobrunn);
			mTabViews[2] = mHeaderView.findViewById(R.id.tv_tab_suresnes);
			//change background and font
			mTabViews[mTabSelected].setBackgroundResource(R.drawable.maps_and_services_tabs_selected);
			((ForumTextView) mTabViews[mTabSelected]).setCustomFont(getActivity(), (getResources().getString(R.string.FONT_HELVETICA_NEUE_BOLD)));
			// Set the adapter
			mExpandableListAdapter = new AdapterMapsAndServices(getActivity());
			// addHeaderView runs before setAdapter in both branches, since older ListView versions
			// reject a header added after an adapter; false here keeps the header from acting as a
			// list item.
			mExpandableListView.addHeaderView(mHeaderView, null, false);
			mExpandableListView.setAdapter(mExpandableListAdapter);
			// On complete load initial MaS locations data
			mExpandableListAdapter.loadInitialData(new AdapterMapsAndServices.LoadInitialDataInterface() {
				@Override
				public void onComplete(final ArrayList<AdapterMapsAndServices.LocationInfoHolder> mLocationInfoHolders) {
					// Check properly if there is a null Activity, before the alert needs it
					if (getActivity() == null)
						return;
					// Check if there is no Internet connection and show message alert if needed
					if (checkNoInternetAndShowAlert(mLocationInfoHolders))
						return;
					// Set the current data per the Selected tab
					for (final AdapterMapsAndServices.LocationInfoHolder locationInfoHolder : mLocationInfoHolders) {
						// Each listener captures the address strings of its own location so that a
						// click can show them later; note that tab index 1 is Ottobrunn and 2 is
						// Suresnes.
						switch (locationInfoHolder.locationType) {
							case LOCATION_TOULOUSE:
								mTabViews[0].setOnClickListener(new TabClickListener
										(0, false, locationInfoHolder.addressCompany, locationInfoHolder.streetAndNumber, locationInfoHolder.zipCode));
								break;
							case LOCATION_SURESNES:
								mTabViews[2].setOnClickListener(new TabClickListener
										(2, false, locationInfoHolder.addressCompany, locationInfoHolder.streetAndNumber, locationInfoHolder.zipCode));
								break;
							case LOCATION_OTTOBRUNN:
								mTabViews[1].setOnClickListener(new TabClickListener
										(1, false, locationInfoHolder.addressCompany, locationInfoHolder.streetAndNumber, locationInfoHolder.zipCode));
								break;
						}
						((ForumTextView) mHeaderView.findViewById(R.id.tv_header)).setText(locationInfoHolder.addressCompany);
						((ForumTextView) mHeaderView.findViewById(R.id.tv_street)).setText(locationInfoHolder.streetAndNumber);
						((ForumTextView) mHeaderView.findViewById(R.id.tv_zip)).setText(locationInfoHolder.zipCode);
					}

					mHeaderView.findViewById(R.id.rl_loading_view_maps_and_services).setVisibility(View.GONE);
					// The list is redrawn with the loaded data before performClick sends tab 0
					// through its TabClickListener; if no Toulouse entry came back, tab 0 has no
					// listener and the click does nothing.
					mExpandableListAdapter.notifyDataSetChanged();
					// Select the first tab
					mTabViews[0].performClick();
				}
			});

		}
	}

	/**
	 * @return true if there is no Internet connection and show a message alert
	 */
	public boolean checkNoInternetAndShowAlert(final Object locationInfoHolders) {
		// The alert is shown only when the device is offline and the load returned null; offline
		// with data in hand, or online, gives false.
		if (NetworkUtil.getConnectivityStatus() == NetworkUtil.TYPE_NOT_CONNECTED && locationInfoHolders == null) {
			// getActivity() is used without a check here, relying on the callers' earlier null
			// check.
			ActionManager.openAlertDialog(null, getActivity().getResources().getString(R.string.no_network_connection_toast), null, getActivity().getResources().getString(R.string.string_alert_dialog_ok), getActivity());
			// Phones keep the loading view in the header and tablets keep it in the root layout,
			// so the flag picks which one to hide.
			if (mIsTablet)
				getView().findViewById(R.id.rl_loading_view_maps_and_services).setVisibility(View.GONE);
			else
				mHeaderView.findViewById(R.id.rl_loading_view_maps_and_services).setVisibility(View.GONE);
			return true;
		} else return false;
	}

	/**
	 * @param mNumber current Tab number on which the listener is placed
	 */
	private void changeTab(final int mNumber, final boolean isTablet, final String addressCompany, final String streetAndNumber, final String zipCode) {

		// Both branches load the chosen location, collapse every group and then reopen group 0,
		// scroll to the top and log the city; they differ only in how the tabs are restyled.
		if (isTablet) {
			// On tablets, clicking the tab that is already selected does nothing, since
			// mPreviousTabIndex already equals mNumber.
			if (mPreviousTabIndex != mNumber) {
				String header = "";
				switch (mNumber) {
					case 0:
						header = getString(R.string.maps_serv_toulouse_header);
						mExpandableListAdapter.loadData(LocationType.LOCATION_TOULOUSE);
						FlurryManager.logMAndSForCity("TOULOUSE");
						break;
					case 1:
						header = getString(R.string.maps_serv_ottobrunn_header);
						mExpandableListAdapter.loadData(LocationType.LOCATION_OTTOBRUNN);
						FlurryManager.logMAndSForCity("OTTOBRUNN");
						break;
					case 2:
						header = getString(R.string.maps_serv_suresnes_header);
						mExpandableListAdapter.loadData(LocationType.LOCATION_SURESNES);
						FlurryManager.logMAndSForCity("SURESNES");
						break;
				}
				((ForumTextView) mHeaderView.findViewById(R.id.tv_location)).setText(header);
				mExpandableListView.smoothScrollToPosition(0);
				// collapse all groups

				for (int i = 0; i < mExpandableListAdapter.getGroupCount(); i++) {
					// Collapsing every group first leaves only group 0 open after the switch, e.g.
					// with four groups, 0 to 3 close and then group 0 reopens.
					mExpandableListView.collapseGroup(i);
				}

				mExpandableListView.expandGroup(0);

				// Skipped on the first selection, when -1 means there is no earlier tab to
				// restore.
				if (mPreviousTabIndex != -1) {
					// mPreviousTabIndex is updated before the animation runs
					final int previousTabIndex = mPreviousTabIndex;
					// setMargins sets absolute values, so the previous tab is animated from the
					// offset that the forward animation gave it back to no margins.
					final ValueAnimator varAnimReverse = ValueAnimator.ofInt(marginLeftNewsFeedAnim, 0);
					// At 10 ms the margin change is close to instant.
					varAnimReverse.setDuration(10);
					varAnimReverse.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						public void onAnimationUpdate(final ValueAnimator animation) {
							// The layout params are read and written back on every frame, because
							// setLayoutParams is what makes the view lay out again with the new
							// margin.
							final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mTabViews[previousTabIndex].getLayoutParams();
							lp.setMargins((Integer) animation.getAnimatedValue(), 0, 0, 0);
							FragmentMapsAndServices.this.mTabViews[previousTabIndex].setLayoutParams(lp);
						}
					});
					varAnimReverse.start();
					// Gives back the two dividers and the bordered background that the old tab
					// lost when it was selected.
					mTabDividers[mPreviousTabIndex].setVisibility(View.VISIBLE);
					mTabDividers[mPreviousTabIndex + 1].setVisibility(View.VISIBLE);

					mTabViews[mPreviousTabIndex].setBackgroundResource(R.drawable.general_border_right);
				}
				// mTabViews is null when the initial load returned an empty list, because the
				// array is only built inside that loop.
				if (mTabViews == null)
					return;
				// The new tab gets a white background and its two bounding dividers hidden, e.g.
				// tab 1 hides dividers 1 and 2.
				mTabViews[mNumber].setBackgroundColor(getResources().getColor(R.color.color_white));
				mTabDividers[mNumber].setVisibility(View.GONE);
				mTabDividers[mNumber + 1].setVisibility(View.GONE);

				// animation
				final ValueAnimator varAnimDirect = ValueAnimator.ofInt(marginLeftNewsFeedAnim);
				// Each frame applies the animated left margin to the new tab, with
				// marginYNewsFeedAnim as both its top and bottom margin.
				varAnimDirect.setDuration(10);

				varAnimDirect.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					public void onAnimationUpdate(final ValueAnimator animation) {
						final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mTabViews[mNumber].getLayoutParams();
						lp.setMargins((Integer) animation.getAnimatedValue(), marginYNewsFeedAnim, 0, marginYNewsFeedAnim);
						FragmentMapsAndServices.this.mTabViews[mNumber].setLayoutParams(lp);
					}
				});
				varAnimDirect.start();
				// Stored after both animations are set up; the reverse listener uses its own copy,
				// previousTabIndex, because this field changes before those frames run.
				mPreviousTabIndex = mNumber;
			}
		} else {
			// collapse all groups
			final int groupCount = mExpandableListAdapter.getGroupCount();
			// Phone branch: groupCount is read and the groups are collapsed before loadData
			// switches the adapter's location.
			for (int g = 0; g < groupCount; g++) {
				mExpandableListView.collapseGroup(g);
			}
			// The address fields below use the strings the listener captured when the data loaded.
			String header = "";
			((ForumTextView) mHeaderView.findViewById(R.id.tv_header)).setText(addressCompany);
			((ForumTextView) mHeaderView.findViewById(R.id.tv_street)).setText(streetAndNumber);
			((ForumTextView) mHeaderView.findViewById(R.id.tv_zip)).setText(zipCode);
			switch (mNumber) {
				case 0:
					header = getString(R.string.maps_serv_toulouse_header);
					mExpandableListAdapter.loadData(LocationType.LOCATION_TOULOUSE);
					FlurryManager.logMAndSForCity("TOULOUSE");
					break;
				case 1:
					header = getString(R.string.maps_serv_ottobrunn_header);
					mExpandableListAdapter.loadData(LocationType.LOCATION_OTTOBRUNN);
					FlurryManager.logMAndSForCity("OTTOBRUNN");
					break;
				case 2:
					header = getString(R.string.maps_serv_suresnes_header);
					mExpandableListAdapter.loadData(LocationType.LOCATION_SURESNES);
					FlurryManager.logMAndSForCity("SURESNES");
					break;
			}
			mExpandableListView.expandGroup(0);
			mExpandableListView.smoothScrollToPosition(0);
			((ForumTextView) mHeaderView.findViewById(R.id.tv_location)).setText(header);
			// The old tab is unstyled before the new one is styled, so clicking the current tab
			// again ends with it still selected and bold.
			mTabViews[mTabSelected].setBackgroundResource(R.drawable.maps_and_services_tabs_unselected);
			mTabViews[mNumber].setBackgroundResource(R.drawable.maps_and_services_tabs_selected);
			((ForumTextView) mTabViews[mTabSelected]).setCustomFont(
					getActivity(), (getResources().getString(R.string.FONT_HELVETICA_NEUE)));
			((ForumTextView) mTabViews[mNumber]).setCustomFont(
					getActivity(), (getResources().getString(R.string.FONT_HELVETICA_NEUE_BOLD)));

			// Recorded so that the next call knows which tab to unstyle.
			mTabSelected = mNumber;
		}
	}


	/**
	 * Click listener for the Tabs (Tab Toulouse, Tab Ottobrunn, Tab Suresnes)
	 */
	class TabClickListener implements View.OnClickListener {
		/**
		 * Fixed at construction; on tablets the three address strings are null and go unused.
		 */
		private int mNumber;
		private boolean mIsTablet;
		private String addressCompany;
		private String streetAndNumber;
		private String zipCode;

		public TabClickListener(final int mNumber, final boolean isTablet, final String addressCompany, final String streetAndNumber, final String zipCode) {
			this.mNumber = mNumber;
			mIsTablet = isTablet;
			this.addressCompany = addressCompany;
			this.streetAndNumber = streetAndNumber;
			this.zipCode = zipCode;
		}

		@Override
		public void onClick(final View v) {
			// Every click is passed straight to changeTab: the index picks the location and the
			// flag picks the layout branch.
			changeTab(mNumber, mIsTablet, addressCompany, streetAndNumber, zipCode);
		}
	}
}
