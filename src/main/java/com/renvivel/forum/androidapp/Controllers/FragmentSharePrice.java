/*
 * Shows a share price panel: the layout's header text views and one tab per SharePriceInterval are
 * collected, and each tab's click fetches data for its interval through SharePriceManager. The
 * first fetch, for AFSharePriceIntervalDay, starts from onCreateView. Each completed fetch fills
 * the chart and header, then moves the selected styling from the tab in mUnitSelected to the
 * requested one. mFragmentActive is shared with the callback and cleared in onDestroy, so results
 * that arrive later are ignored.
 */
package com.renvivel.forum.androidapp.Controllers;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvivel.forum.androidapp.Common.Managers.SharePriceManager;
import com.renvivel.forum.androidapp.Common.Utils.ActionManager;
import com.renvivel.forum.androidapp.Common.Utils.NetworkUtil;
import com.renvivel.forum.androidapp.Models.SharePrice;
import com.renvivel.forum.androidapp.R;
import com.renvivel.forum.androidapp.Views.Custom.ForumTextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Fragment Share price.
 * This fragment shows the evolution of the company's shares.
 */
public class FragmentSharePrice extends FragmentBase {

    private static final String TAG = "___FragmentSharePrice";

    /**
     * Fixed slots used by the fetch callback: 0 price, 1 today's date, 2 delta, 3 delta
     * percentage.
     */
    private ForumTextView[] mHeaderDataTextViews;

    /**
     * Indexed by interval ordinal; a slot stays null when no view in the layout carries that
     * interval's tag.
     */
    private View [] mUnitViews;

    private ImageView mChartImageView;

    /**
     * Ordinal of the tab currently styled as selected; starting at 0 means the first successful
     * load restyles the ordinal-0 tab as unselected before styling the requested one.
     */
    private int mUnitSelected = 0;

    private boolean mFragmentActive = true;

	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        Log.wtf(TAG,"onCreate");
	    }

    /**
     * Called when the fragment is created.
     * gets the instances of all the elements of the view.
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return the view of the element
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_share_price, container, false);

        // The index order here must match the indices written in unitClicked's callback.
        mHeaderDataTextViews= new ForumTextView[4];
        mHeaderDataTextViews[0]=((ForumTextView) rootView.findViewById(R.id.tv_price_share_price));
        mHeaderDataTextViews[1]=((ForumTextView) rootView.findViewById(R.id.tv_date_share_price));
        mHeaderDataTextViews[2]=((ForumTextView) rootView.findViewById(R.id.tv_percentage1_share_price));
        mHeaderDataTextViews[3]=((ForumTextView) rootView.findViewById(R.id.tv_percentage2_share_price));

        rootView.findViewById(R.id.rl_web_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionManager.openWebUrl("http://www.company.example/int/en/investors-shareholders.html", getActivity(), R.color.color_header);

            }
        });

        mUnitViews = new View[SharePriceManager.SharePriceInterval.values().length];

        for(SharePriceManager.SharePriceInterval sharePriceInterval:SharePriceManager.SharePriceInterval.values()) {

            // Tabs are found by a tag equal to the enum constant's toString, so renaming a
            // constant requires the same change to the layout tag.
            mUnitViews[sharePriceInterval.ordinal()] = rootView.findViewWithTag(sharePriceInterval.toString());

            if (mUnitViews[sharePriceInterval.ordinal()]!= null) {
                mUnitViews[sharePriceInterval.ordinal()].setOnClickListener(new UnitClickListener(
                        sharePriceInterval));
            }
        }
        mChartImageView= (ImageView) rootView.findViewById(R.id.iv_share_price_chart);
        // Tab styling is applied only once this fetch completes with data, not at this point.
        unitClicked(SharePriceManager.SharePriceInterval.AFSharePriceIntervalDay);
	    
        return rootView;
    }

    /**
     * Launch unitClick
     */
    class UnitClickListener implements View.OnClickListener {

        private SharePriceManager.SharePriceInterval sharePriceInterval;

        public UnitClickListener(SharePriceManager.SharePriceInterval sharePriceInterval){
            this.sharePriceInterval=sharePriceInterval;
        }
        @Override
        public void onClick(View v)
        {
            unitClicked(this.sharePriceInterval);
        }

    }

    /**
     * Allows you to fetch the corresponding data to the selected interval.
     *
     * @param sharePriceInterval
     */
    private void unitClicked(final SharePriceManager.SharePriceInterval sharePriceInterval){

        SharePriceManager.fetchSharePriceForInterval(sharePriceInterval, new SharePriceManager.SharePriceManagerCallback() {
            @Override
            public void onComplete(SharePrice sharePrice) {
		    // The fetch completes asynchronously, so the views may belong to a destroyed fragment
		    // by the time this runs.
		    if (mFragmentActive) {
			// A null result produces a dialog only when there is no connectivity; other failures
			// leave the screen unchanged.
			if (sharePrice == null) {
				if (NetworkUtil.getConnectivityStatus() == NetworkUtil.TYPE_NOT_CONNECTED) {
       					 ActionManager.openNoInternetAlertDialog(null, getActivity());
      				} 
			} else {
			    mChartImageView.setImageBitmap(sharePrice.mChartImage);
		            mHeaderDataTextViews[0].setText(sharePrice.mPrice);

		            // The date shown is the device's current date, not a value carried by
		            // SharePrice; Calendar.MONTH is zero-based, matching the index of the short
		            // month names array.
		            Calendar c = Calendar.getInstance();
		            mHeaderDataTextViews[1].setText(c.get(Calendar.DAY_OF_MONTH)+ " " + DateFormatSymbols.getInstance().getShortMonths()[c.get(Calendar.MONTH)] + " " + c.get(Calendar.YEAR));
		            mHeaderDataTextViews[2].setText(sharePrice.mDelta);
		            // A percentage of "1.5" displays as " (1.5%)"; the leading space separates it
		            // from the delta text.
		            mHeaderDataTextViews[3].setText(" ("+sharePrice.mDeltaPercentage+"%)");

		            // The previous tab is unstyled first, so when the same tab is chosen again the
		            // selected style applied next wins.
		            mUnitViews[mUnitSelected].setBackgroundResource(R.drawable.share_price_tabs_unselected);
		            mUnitViews[sharePriceInterval.ordinal()].setBackgroundResource(R.drawable.share_price_tabs_selected);

		            ((ForumTextView)  mUnitViews[mUnitSelected]).setCustomFont(getActivity(), getResources().getString(R.string.FONT_HELVETICA_NEUE));
		            ((ForumTextView)  mUnitViews[sharePriceInterval.ordinal()]).setCustomFont(getActivity(), getResources().getString(R.string.FONT_HELVETICA_NEUE_BOLD));
	
		            // Recorded only after a successful load, so a failed fetch keeps the previous
		            // tab marked as selected.
		            mUnitSelected = sharePriceInterval.ordinal();
	       	    }
		}
            }
       });
    }

	    @Override
	    public void onDestroy() {
		// Cleared before super.onDestroy so any callback that runs afterwards sees the fragment as
		// inactive.
		mFragmentActive = false;
	        super.onDestroy();
	    }
}
