/*
 * Shows the feed in a ListView backed by AdapterFeed, with an empty LinearLayout header and a
 * SwipeRefreshLayout whose refresh requests go to the adapter. The scroll listener enables
 * pull-to-refresh only while the list sits at its top. Between onResume and onPause it receives
 * the DETAIL_VIEW_SCROLL broadcast sent by FragmentDetailView and asks the adapter to select the
 * item with that uuid, so the feed's selection follows the detail pages.
 */
package com.renvivel.forum.androidapp.Controllers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvivel.forum.androidapp.Controllers.Common.AdapterBase;
import com.renvivel.forum.androidapp.Controllers.Common.AdapterFeed;
import com.renvivel.forum.androidapp.R;

public class FragmentFeed extends FragmentBase {

    private static final String TAG = "___" + FragmentFeed.class.getSimpleName();
    private ListView mListView;

    protected AdapterBase mBaseAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_media, container, false);
        rootView.setBackgroundResource(R.drawable.gradient_general);

        LinearLayout headerViewLinearLayout = new LinearLayout(getActivity());
        // The tag lets onScroll find the header; while the header is not attached to the list, the
        // lookup returns null and refresh stays disabled.
        headerViewLinearLayout.setTag("AF_highlights_view");

        mListView = (ListView) rootView.findViewById(R.id.lv_media);
        mListView.addHeaderView(headerViewLinearLayout, null, true);

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.lv_swipe_fragment_media);
        mBaseAdapter = new AdapterFeed(getActivity(), mListView, mSwipeRefreshLayout);
        // The adapter itself serves as the refresh listener, so pull-to-refresh calls straight
        // into AdapterFeed.
        mSwipeRefreshLayout.setOnRefreshListener(mBaseAdapter);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Starts disabled, which covers an empty list or a missing header. Refresh is
                // enabled only when position 0 is first visible and the header's top is more than
                // 70 pixels down: a top of 80 enables it, 50 does not.
                boolean enable = false;
                if (mListView != null && mListView.getChildCount() > 0 && mListView.findViewWithTag("AF_highlights_view") != null) {
                    // check if the header is far enough from the top of the list
                    boolean topOfFirstItemVisible = mListView.findViewWithTag("AF_highlights_view").getTop() > 70;
                    // check if the first item of the list is visible
                    boolean firstItemVisible = mListView.getFirstVisiblePosition() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                mSwipeRefreshLayout.setEnabled(enable);
            }
        });

        return rootView;
    }

    private BroadcastReceiver scrollDetailsViewBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the uuid is acted on; the three counts are read but unused.
            String uuid = intent.getStringExtra("uuid");
            int firstVisibleItem = intent.getIntExtra("firstVisibleItem", 0);
            int visibleItemCount = intent.getIntExtra("visibleItemCount", 0);
            int totalItemCount = intent.getIntExtra("totalItemCount", 0);

            if (mBaseAdapter != null) mBaseAdapter.selectItemByUUID(uuid);
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renvivel.forum.androidapp.DETAIL_VIEW_SCROLL");
        // Registered here and unregistered in onPause, so scroll broadcasts reach this fragment
        // only while it is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(scrollDetailsViewBroadcastReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(scrollDetailsViewBroadcastReceiver);
    }

}
