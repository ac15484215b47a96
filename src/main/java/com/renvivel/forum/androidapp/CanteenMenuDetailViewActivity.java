/*
 * Detail screen that shows the canteen menu for one site. It reads a free-text location from the
 * launching intent, maps it to a LocationType and hosts a FragmentCanteenMenu in the base detail
 * layout, passing the enum's ordinal as the fragment argument. When the intent carries no extras,
 * the activity finishes at once.
 */
package com.renvivel.forum.androidapp;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.renvivel.forum.androidapp.Common.Utils.LocationType;
import com.renvivel.forum.androidapp.Controllers.FragmentCanteenMenu;

public class CanteenMenuDetailViewActivity extends DetailViewBaseActivity{

	private static final String TAG = "___CanteenMenuDetailView";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base_detail_view);

        Bundle extras = getIntent().getExtras();

        // Default used when the location text matches none of the three site names tested below.
        LocationType locationTypeEnum = LocationType.LOCATION_TOULOUSE;

		String location = null;

        if (extras != null) {

            location = extras.getString("location");
            Log.i(TAG, location);

            // Matching is a case-insensitive substring test against localized string resources,
            // tried in order. For example, if the Ottobrunn resource reads "Ottobrunn", the text
            // "Site OTTOBRUNN" fails the Toulouse test and selects LOCATION_OTTOBRUNN.
            if(location.toLowerCase().contains(getResources().getString(R.string.string_location_toulouse).toLowerCase())){
                locationTypeEnum = LocationType.LOCATION_TOULOUSE;
            }else if(location.toLowerCase().contains(getResources().getString(R.string.string_location_ottobrunn).toLowerCase())){
                locationTypeEnum = LocationType.LOCATION_OTTOBRUNN;
            }else if(location.toLowerCase().contains(getResources().getString(R.string.string_location_suresnes).toLowerCase())){
                locationTypeEnum = LocationType.LOCATION_SURESNES;
            }

            FragmentCanteenMenu fragmentCanteenMenu = new FragmentCanteenMenu();

            Bundle bundle = new Bundle();

            // Sent as an ordinal, so the fragment has to map it back using the same enum order;
            // reordering LocationType changes which canteen is shown.
            bundle.putInt("locationTypeIndex", locationTypeEnum.ordinal());

            fragmentCanteenMenu.setArguments(bundle);

            FragmentManager fragmentManager = getSupportFragmentManager();

            // replace swaps whatever fragment is in ll_detail_view rather than stacking a second
            // one on top.
            fragmentManager.beginTransaction().replace(R.id.ll_detail_view, fragmentCanteenMenu).commit();
        }else{
            finish();
        }
    }
}
