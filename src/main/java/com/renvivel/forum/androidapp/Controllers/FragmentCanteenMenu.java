/*
 * Shows one location's canteen menu for the current Monday-to-Friday week, with a header holding
 * five weekday tabs and the week's date range. The constructor works out today's tab index (0 for
 * Monday to 4 for Friday, with weekends mapped to Friday) and builds the header string. onCreate
 * reads the location from the locationTypeIndex argument, and onCreateView builds the header and
 * hands the location and selected day to AdapterCanteenMenu. Tapping a tab moves the highlight and
 * asks the adapter to update for that day; tabs before today get no listener, so earlier days
 * cannot be picked.
 */
package com.renvivel.forum.androidapp.Controllers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renvivel.forum.androidapp.Application;
import com.renvivel.forum.androidapp.Common.Utils.LocationType;
import com.renvivel.forum.androidapp.Controllers.Common.AdapterCanteenMenu;
import com.renvivel.forum.androidapp.R;
import com.renvivel.forum.androidapp.Views.Custom.ForumTextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class FragmentCanteenMenu extends FragmentBase {

    /**
     * Lets the adapter toggle the loading footer: true adds it to the list and false removes it.
     */
    public interface FooterShowHideInterface {

        public void footerShow(boolean show);

    }

    /**
     * Lets the adapter append a footer view of its own to the list.
     */
    public interface FooterAddInterface {

        public void addFooter(View v);

    }

    private static final String TAG = "___FragmentLocalNews";

    private ListView mListView;
    private AdapterCanteenMenu mAdapterCanteenMenu;
    private View mLoadingFooterView;
    private FooterShowHideInterface mFooterLoadingShowHideInterface;

    private LocationType mLocation;

    /**
     * Index of the highlighted tab, from 0 for Monday to 4 for Friday; mWeekDayToday keeps the
     * value computed in the constructor.
     */
    private int mWeekDaySelected = 0;
    private int mWeekDayToday = 0;
    private String mDateHeader;
    private View[] mWeekDayTabs;
    private boolean mIsTablet;

    public FragmentCanteenMenu() {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);

        // On weekends, fall back to the Friday of the working week. With Monday as first day,
        // Sunday already belongs to the week just ending.
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            c.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);

            // Friday's tab index.
            mWeekDaySelected = 4;
        }
        else {
            // Calendar numbers the days from SUNDAY = 1 to SATURDAY = 7, so on a weekday
            // subtracting 2 gives the tab index; Wednesday (4) becomes 2.
            mWeekDaySelected = c.get(Calendar.DAY_OF_WEEK) - 2;
        }

        mWeekDayToday = mWeekDaySelected;

        // With Monday as the first day, setting DAY_OF_WEEK moves within the same week, which
        // yields its Monday and Friday. Month names come from the default-locale
        // DateFormatSymbols, indexed by the zero-based Calendar.MONTH. Days 3 and 7 of one month
        // give "3 <month> - 7 <month>".
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        String firstDayOfWeek = c.get(Calendar.DAY_OF_MONTH) + " " + new DateFormatSymbols().getMonths()[c.get(Calendar.MONTH)];

        c.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
        String lastDayOfWeek = c.get(Calendar.DAY_OF_MONTH) + " " + new DateFormatSymbols().getMonths()[c.get(Calendar.MONTH)];

        mDateHeader = firstDayOfWeek + " - " + lastDayOfWeek;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mIsTablet = Application.getApplication().isTablet();

        // getInt returns 0 when the key is missing, which selects the first LocationType; the
        // index must lie within LocationType.values().
        int locationTypeIndex = getArguments().getInt("locationTypeIndex");
        mLocation = LocationType.values()[locationTypeIndex];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_canteen_menu, container, false);

        mListView = (ListView) rootView.findViewById(R.id.lv_canteen_menu);
        View headerView = inflater.inflate(R.layout.fragment_canteen_menu_header, null);
        mListView.setHeaderDividersEnabled(false);
        mListView.addHeaderView(headerView);

        mWeekDayTabs = new View[5];
        mWeekDayTabs[0] = headerView.findViewById(R.id.tv_tab_monday);
        mWeekDayTabs[1] = headerView.findViewById(R.id.tv_tab_tuesday);
        mWeekDayTabs[2] = headerView.findViewById(R.id.tv_tab_wednesday);
        mWeekDayTabs[3] = headerView.findViewById(R.id.tv_tab_thursday);
        mWeekDayTabs[4] = headerView.findViewById(R.id.tv_tab_friday);

        // Only today and later weekdays get a click listener; earlier tabs stay inert.
        for (int index = mWeekDayToday; index < mWeekDayTabs.length; index++) {
            mWeekDayTabs[index].setOnClickListener(new WeekDayTabClickListener(index));
        }

        // The starting tab gets the selected background and the bold font.
        mWeekDayTabs[mWeekDaySelected].setBackgroundResource(R.drawable.canteen_menu_tabs_selected);
        ((ForumTextView) mWeekDayTabs[mWeekDaySelected]).setCustomFont(getActivity(), getResources().getString(R.string.FONT_HELVETICA_NEUE_BOLD));

        // Date ranges longer than 20 characters drop to text size 18.
        if (mDateHeader.length() > 20) {
            ((ForumTextView) rootView.findViewById(R.id.tv_header_sub_headline)).setTextSize(18.0f);
        }

        ((ForumTextView) rootView.findViewById(R.id.tv_header_sub_headline)).setText(mDateHeader);

        final ForumTextView headerHeadline = ((ForumTextView) rootView.findViewById(R.id.tv_header_headline));

        String headerHeadlineString = "";

        // A location without a case leaves the headline empty.
        switch (mLocation){
            case LOCATION_TOULOUSE:{
                headerHeadlineString = getString(R.string.string_location_toulouse);
                break;
            }
            case LOCATION_OTTOBRUNN:{
                headerHeadlineString = getString(R.string.string_location_ottobrunn);
                break;
            }
            case LOCATION_SURESNES:{
                headerHeadlineString = getString(R.string.string_location_suresnes);
                break;
            }

            default:
                break;
        }

        headerHeadline.setText(headerHeadlineString);

        mLoadingFooterView = inflater.inflate(R.layout.base_adapter_loading_view, null);
        mListView.addFooterView(mLoadingFooterView);

        mFooterLoadingShowHideInterface = new FooterShowHideInterface() {
            @Override
            public void footerShow(boolean show) {

                if (show) {
                    mListView.addFooterView(mLoadingFooterView);
                } else {
                    mListView.removeFooterView(mLoadingFooterView);
                }
            }

        };

        // The adapter starts on mWeekDaySelected; later day changes reach it through update.
        mAdapterCanteenMenu = new AdapterCanteenMenu(getActivity(), mListView, mLocation, mWeekDaySelected, mFooterLoadingShowHideInterface,new FragmentCanteenMenu.FooterAddInterface() {
            @Override
            public void addFooter(View v) {
                mListView.addFooterView(v);
            }
        });

        mListView.setAdapter(mAdapterCanteenMenu);
        return rootView;
    }

    /**
     * Resets the old tab to the unselected background and regular font before highlighting the new
     * one. This order matters because mWeekDaySelected still names the old tab until it is
     * reassigned; the adapter then reloads for the new day.
     */
    private void changeWeekDay(int number) {
        mWeekDayTabs[mWeekDaySelected].setBackgroundResource(R.drawable.canteen_menu_tabs_unselected);
        mWeekDayTabs[number].setBackgroundResource(R.drawable.canteen_menu_tabs_selected);

        ((ForumTextView) mWeekDayTabs[mWeekDaySelected]).setCustomFont(getActivity(), getResources().getString(R.string.FONT_HELVETICA_NEUE));
        ((ForumTextView) mWeekDayTabs[number]).setCustomFont(getActivity(), getResources().getString(R.string.FONT_HELVETICA_NEUE_BOLD));

        mWeekDaySelected = number;

        mAdapterCanteenMenu.update(mLocation, mWeekDaySelected);
    }

    /**
     * Click listener bound to one tab index, which it hands to changeWeekDay.
     */
    class WeekDayTabClickListener implements View.OnClickListener {

        private int mNumber;

        public WeekDayTabClickListener(int number) {
            mNumber = number;
        }

        @Override
        public void onClick(View v) {
            changeWeekDay(mNumber);
        }

    }

}
