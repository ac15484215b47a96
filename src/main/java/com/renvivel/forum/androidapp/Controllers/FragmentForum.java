/*
 * Shows one forum's items through AdapterForum in a ScrollDetectingListView with pull-to-refresh.
 * On phones it also adds a header row, hides the action bar while scrolling down, and offers a
 * download button in the action bar's custom view. The uuid, path and number come from the
 * fragment arguments, and the uuid is also kept in the static currentForumUuid. downloadMagazine
 * fetches the forum's structures through OfflineManager while a progress dialog shows progress;
 * cancelling that dialog asks for confirmation, and a yes runs stopDownloading. While resumed,
 * three local broadcasts drive the fragment: detail-view scrolls sync the selection,
 * ".downloadForum" starts a download, and ".scrollToEditorial" clicks the row at adapter position
 * 2.
 */
package com.renvivel.forum.androidapp.Controllers;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvivel.forum.androidapp.Application;
import com.renvivel.forum.androidapp.Common.Kernel.Database.DatabaseLoader;
import com.renvivel.forum.androidapp.Common.Managers.DownloadManager.OfflineManager.OfflineManager;
import com.renvivel.forum.androidapp.Common.Managers.DownloadManager.OfflineManager.OfflinePreferences;
import com.renvivel.forum.androidapp.Common.Utils.ActionManager;
import com.renvivel.forum.androidapp.Common.Utils.NetworkUtil;
import com.renvivel.forum.androidapp.Controllers.Common.AdapterBase;
import com.renvivel.forum.androidapp.Controllers.Common.AdapterForum;
import com.renvivel.forum.androidapp.R;
import com.renvivel.forum.androidapp.Views.Custom.ScrollDetectingListView;

import java.util.ArrayList;
import java.util.List;

public class FragmentForum extends FragmentBase {

    private static final String TAG = "___FragmentNews";

    private ScrollDetectingListView mListView;
    protected AdapterBase mBaseAdapter;
    private AlertDialog stopDownloadAlertDialog;
    private ProgressDialog mProgressDialog;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Read once, when the fragment object is created.
     */
    private boolean mIsTablet = Application.getApplication().isTablet();
    private View mHeaderView;

    /**
     * Static, so it holds the uuid of whichever forum view was created last, shared by every
     * instance.
     */
    public static String currentForumUuid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_forum, container, false);
        rootView.setBackgroundResource(R.color.color_forum_magazine);

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.lv_swipe_fragment_media);
        mListView = (ScrollDetectingListView) rootView.findViewById(R.id.lv_media);
        mHeaderView = inflater.inflate(R.layout.fragment_forum_header, mListView, false);

        // Only phones get the tagged header; on tablets no view carries "forum_header_view", so
        // the onScroll check below leaves refresh disabled.
        if (!Application.getApplication().isTablet()) {
            mHeaderView.setTag("forum_header_view");
            mListView.addHeaderView(mHeaderView, null, false);
        }

        final String uuid = getArguments().getString("uuid");
        final String path = getArguments().getString("path");
        final String number = getArguments().getString("number");

        this.currentForumUuid = uuid;

        // On tablets the forum number is shown in a text view of the activity's custom action bar.
        if (mIsTablet) {
            TextView customActionBarTextView = (TextView) getActivity().findViewById(R.id.tv_custom_action_bar_forum_magazine);
            customActionBarTextView.setText(number);
        }

        mBaseAdapter = new AdapterForum(getActivity(), uuid, mListView, mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mBaseAdapter.onRefresh();
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // previousHideTime records the last hide or show, and mInitialScroll holds the offset
            // seen on the previous scroll callback.
            long previousHideTime = 0;
            final long maxShowHidePassiveTime = 300;
            final ActionBar actionBar = getActivity().getActionBar();
            int mInitialScroll = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!mIsTablet) {
                    boolean hide = false;

                    int scrolledOffset = mListView.getVerticalScrollOffset();
                    // A change in offset is compared with the previous one: going from 100 to 140
                    // sets hide, going from 140 to 120 does not. An unchanged offset also leaves
                    // hide false.
                    if (scrolledOffset != mInitialScroll) {
                        hide = (scrolledOffset - mInitialScroll) >= 0;
                        mInitialScroll = scrolledOffset;
                    }

                    if (hide) {
                        if (actionBar.isShowing()) {
                            actionBar.hide();
                            Log.i(TAG, "hide");
                        }
                        // Each downward step pushes the time forward, so the bar stays hidden
                        // until scrolling has paused or reversed for over 300 ms.
                        previousHideTime = System.currentTimeMillis();
                    } else {
                        // Shows the bar only when more than 300 ms have passed since the last hide
                        // or show, and then restarts that window.
                        if (System.currentTimeMillis() - previousHideTime > maxShowHidePassiveTime) {
                            if (!actionBar.isShowing()) {
                                actionBar.show();
                                Log.i(TAG, "show");
                            }
                            previousHideTime = System.currentTimeMillis();
                        }
                    }
                }

                boolean enable = false;
                // Same rule as the feed: refresh is allowed only when position 0 is first and the
                // header's top is more than 70 pixels down.
                if (mListView != null && mListView.getChildCount() > 0 && mListView.findViewWithTag("forum_header_view") != null) {
                    // check if the header is far enough from the top of the list
                    boolean topOfFirstItemVisible = mListView.findViewWithTag("forum_header_view").getTop() > 70;
                    // check if the first item of the list is visible
                    boolean firstItemVisible = mListView.getFirstVisiblePosition() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                mSwipeRefreshLayout.setEnabled(enable);
            }
        });

        // The button is looked up on every device, but its visibility and click handler are set
        // only on phones.
        ImageButton ib = (ImageButton) getActivity().getActionBar().getCustomView().findViewById(R.id.ib_download_forum);

        if (!mIsTablet) {
            // A forum that already has an offline snapshot gets no download button.
            if (OfflinePreferences.hasOfflineSnapshotForUUID(getActivity(), uuid)) {
                ib.setVisibility(View.GONE);
            } else {
                ib.setVisibility(View.VISIBLE);
            }

            ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadMagazine(uuid, path);
                }
            });
        }

        AlertDialog.Builder stopDownloadAlertDialogBuilder = new AlertDialog.Builder(getActivity());
        stopDownloadAlertDialogBuilder.setTitle("Information");
        stopDownloadAlertDialogBuilder.setMessage("Are you sure you want to cancel?");
        // Yes stops the download; no reopens the progress dialog, which closed when it was
        // cancelled.
        stopDownloadAlertDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                stopDownloading();
            }
        });
        stopDownloadAlertDialogBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getProgressDialog().show();
            }
        });

        stopDownloadAlertDialog = stopDownloadAlertDialogBuilder.create();

        return rootView;
    }


    public void downloadMagazine(final String uuid, final String path) {
        // Without a connection only an alert is shown and no download starts.
        if (NetworkUtil.getConnectivityStatus() == NetworkUtil.TYPE_NOT_CONNECTED) {
            ActionManager.openAlertDialog(null, getActivity().getResources().getString(R.string.no_network_connection_toast), null,
                    getActivity().getResources().getString(R.string.string_alert_dialog_ok), getActivity());
        } else {
            // Kept for the completion, which may come after this fragment has left its activity.
            final Activity activity = getActivity();

            getProgressDialog().setProgress(0);
            getProgressDialog().show();
            // Keeps the screen on while the download runs; the flag is cleared on completion and
            // on cancel.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            List<String> uuids = new ArrayList<>();
            uuids.add(uuid);
            // The cast holds because the list was created as an ArrayList; progress values go
            // straight to the dialog bar.
            OfflineManager.sharedInstance().downloadStructures(true, (ArrayList<String>) uuids, getActivity(), new OfflineManager.OfflineManagerProgressInterface() {
                @Override
                public void onProgress(int progress) {
                    getProgressDialog().setProgress(progress);
                }
            }, new OfflineManager.OfflineManagerCompletionInterface() {
                @Override
                public void onComplete(ArrayList<Object> structureNodes, int status) {
                    // hide rather than dismiss keeps the same dialog for reuse by
                    // getProgressDialog.
                    getProgressDialog().hide();
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    // Only a run that was not cancelled and delivered nodes marks the forum as
                    // downloaded and hides the button.
                    if (status != 0 && !structureNodes.isEmpty()) {
                        OfflinePreferences.offlineFeedDownloadCompletedForUUID(activity, uuid, path);
                        // hiding download button
                        activity.getActionBar().getCustomView().findViewById(R.id.ib_download_forum).setVisibility(View.GONE);
                        // Other receivers are told, through this package-prefixed action, that the
                        // action button should be hidden.
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(activity.getPackageName() + ".hideActionButton"));
                    }
                }
            });
        }
    }

    /**
     * Created on first use and then reused. Cancelling it, for example with the back key, shows
     * the stop confirmation instead of ending the download.
     */
    private ProgressDialog getProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Downloading");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Log.i(TAG, "progress dialog dissmised, stop dialog show");
                    stopDownloadAlertDialog.show();
                }
            });
        }
        return mProgressDialog;
    }

    /**
     * Dismisses and drops the progress dialog so the next download builds a new one, cancels
     * OfflineManager, clears the keep-screen-on flag, and passes this forum's uuid with "Offline"
     * to DatabaseLoader.utilizeUUIDSubtree.
     */
    private void stopDownloading() {
        Log.i(TAG, "cancel");
        getProgressDialog().dismiss();
        mProgressDialog = null;
        OfflineManager.sharedInstance().cancelDownloading();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DatabaseLoader.sharedInstance().utilizeUUIDSubtree(getArguments().getString("uuid"), "Offline");

    }


    private BroadcastReceiver scrollDetailsViewBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String uuid = intent.getStringExtra("uuid");
            int firstVisibleItem = intent.getIntExtra("firstVisibleItem", 0);
            int visibleItemCount = intent.getIntExtra("visibleItemCount", 0);
            int totalItemCount = intent.getIntExtra("totalItemCount", 0);

            if (mBaseAdapter != null) mBaseAdapter.selectItemByUUID(uuid);
        }
    };

    private BroadcastReceiver downloadForumBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads uuid and path from this fragment's arguments rather than the intent, so it
            // always downloads this fragment's forum.
            downloadMagazine(getArguments().getString("uuid"), getArguments().getString("path"));
        }
    };

    private BroadcastReceiver scrollToEditorial = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Builds the adapter's view for position 2 and clicks it. On phones getAdapter returns
            // the header-wrapping adapter, so position 2 counts the header row.
            mListView.getAdapter().getView(2, null, null).performClick();
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // All three receivers registered here are removed in onPause, so broadcasts are handled
        // only while the fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(scrollDetailsViewBroadcastReceiver,
                new IntentFilter("com.renvivel.forum.androidapp.DETAIL_VIEW_SCROLL"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(downloadForumBroadcast,
                new IntentFilter(getActivity().getPackageName() + ".downloadForum"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(scrollToEditorial,
                new IntentFilter(getActivity().getPackageName() + ".scrollToEditorial"));
    }


    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(downloadForumBroadcast);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(scrollToEditorial);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(scrollDetailsViewBroadcastReceiver);
        super.onPause();
    }


    @Override
    public void onDetach() {
        // Hides the download button when the fragment detaches, so it does not stay shown in the
        // activity's action bar.
        getActivity().getActionBar().getCustomView().findViewById(R.id.ib_download_forum).setVisibility(View.GONE);
        super.onDetach();
    }
}
