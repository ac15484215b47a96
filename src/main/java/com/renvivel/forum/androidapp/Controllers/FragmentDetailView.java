/*
 * Shows a vertical list of detail pages, one row per uuid, where each row is a DetailView created
 * on first request and cached by list position in mInstantiatedItems. onCreateView reads the uuid
 * list and flags from the arguments, and onActivityCreated must follow it because it builds the
 * adapter, puts an ActionView into MainActivity's action bar container and selects the initial
 * uuid. When scrolling brings a cached row to the top, that row is synced and a DETAIL_VIEW_SCROLL
 * broadcast carries its uuid. A deletion reported by the ActionView removes the uuid, shifts the
 * cache and broadcasts BOOKMARK_DELETED. setUuids and moveToUuid let callers extend, replace or
 * jump within the list.
 */
package com.renvivel.forum.androidapp.Controllers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.renvivel.forum.androidapp.Common.Utils.ActionManager;
import com.renvivel.forum.androidapp.Common.Utils.DeletionNotifyCallBack;
import com.renvivel.forum.androidapp.Common.Utils.OnDetailContentStatusListener;
import com.renvivel.forum.androidapp.MainActivity;
import com.renvivel.forum.androidapp.R;
import com.renvivel.forum.androidapp.Views.Custom.ActionView;
import com.renvivel.forum.androidapp.Views.DetailView;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentDetailView extends Fragment {

    private static final String TAG = "___" + FragmentDetailView.class.getSimpleName();
    private ActionView mActionView;
    private DetailViewAdapter mDetailViewAdapter;
    private ArrayList<String> mUuids;
    private String mInitUuid;
    private ListView mListView;
    /**
     * Keys are positions in mUuids, so removing a uuid moves the cached views of later uuids down
     * with them.
     */
    public HashMap<Integer, DetailView> mInstantiatedItems = new HashMap<>();
    private int mFirstVisibleItem;
    private boolean mIsBookmark = false;
    /**
     * Only when this argument is true does a deletion reported by the ActionView remove the uuid
     * from this list.
     */
    private boolean mNeedToRemove;

    /**
     * A DetailView calls this when it has no content; the first call creates the no-internet alert
     * and later calls show that same dialog again.
     */
    private final OnDetailContentStatusListener mOnDetailContentStatusListener = new OnDetailContentStatusListener() {
        private AlertDialog alertDialog;

        @Override
        public void onNoContent() {
            if (alertDialog != null) alertDialog.show();
            else
                alertDialog = ActionManager.openNoInternetAlertDialog(null, getActivity());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = (ListView) inflater.inflate(R.layout.fragment_detail_view, null);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mUuids = bundle.getStringArrayList("uuids");
            mInitUuid = bundle.getString("uuid");
            mNeedToRemove = bundle.getBoolean("needToRemove");

            // An empty list gets the initial uuid so that the indexOf lookup in onActivityCreated
            // finds it at position 0.
            if (mUuids.isEmpty()) {
                mUuids.add(mInitUuid);
            }

            mIsBookmark = bundle.getBoolean("is_bookmark", false);

        }

        return mListView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mDetailViewAdapter = new DetailViewAdapter(getActivity());
        mListView.setAdapter(mDetailViewAdapter);


        // initializing action bar layout
        mActionView = new ActionView(getActivity());
        mActionView.setNotifyCallBack(new DeletionNotifyCallBack() {
            @Override
            public void needToNotify(String uuid) {

                // Uuids not in the list are ignored, and so is every deletion when mNeedToRemove
                // is false.
                if (mNeedToRemove && mUuids.contains(uuid)) {
                    int position = mUuids.indexOf(uuid);

                    if (mInstantiatedItems.containsKey(position)) {
                        mInstantiatedItems.remove(position);
                    }
                    // Later rows move up one place, and their cached views with them.
                    for (int i = position + 1; i < mUuids.size(); i++) {
                        if (mInstantiatedItems.containsKey(i)) {
                            mInstantiatedItems.put(i - 1, mInstantiatedItems.remove(i));
                        }
                    }

                    // The uuid is removed only after the cache shift, because the loop above
                    // relies on the old size.
                    mUuids.remove(position);
                    mDetailViewAdapter.notifyDataSetChanged();

                    Intent intent = new Intent("com.renvivel.forum.androidapp.BOOKMARK_DELETED");
                    // The extra uses the uuid as both its key and its value.
                    intent.putExtra(uuid, uuid);

                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                    // Selects the row that moved into the deleted row's place; after deleting the
                    // last row, position equals the count and nothing is selected.
                    if (position < mDetailViewAdapter.getCount()) {
                        mListView.setSelection(position);
                    }

                }
            }
        });

        // setting action bar layout
        ((MainActivity) getActivity()).getActionBarOptionsContainer().removeAllViews();
        ((MainActivity) getActivity()).getActionBarOptionsContainer().addView(mActionView);


        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Acts only when the top row changes and that row is already cached; if the row is
                // not cached, mFirstVisibleItem keeps its old value.
                if (mFirstVisibleItem != firstVisibleItem && mInstantiatedItems.containsKey(firstVisibleItem)) {
                    mFirstVisibleItem = firstVisibleItem;
                    mInstantiatedItems.get(firstVisibleItem).syncState();

                    String uuid = mInstantiatedItems.get(firstVisibleItem).uuid;

                    Intent intent = new Intent("com.renvivel.forum.androidapp.DETAIL_VIEW_SCROLL");
                    intent.putExtra("uuid", uuid);
                    intent.putExtra("firstVisibleItem", firstVisibleItem);
                    intent.putExtra("visibleItemCount", visibleItemCount);
                    intent.putExtra("totalItemCount", totalItemCount);

                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                }
            }
        });

        // Calling getView directly creates and caches the initial row's DetailView, so the get on
        // the following line returns it even before the list has laid out any rows.
        int index = mUuids.indexOf(mInitUuid);

        mListView.setSelection(index);

        mDetailViewAdapter.getView(index, null, null);
        mInstantiatedItems.get(index).syncState();
    }

    /**
     * Ignores convertView and returns the cached DetailView's view for each position, so each
     * position keeps its own view object.
     */
    private class DetailViewAdapter extends BaseAdapter {
        private Context mContext;

        public DetailViewAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mUuids.size();
        }

        @Override
        public String getItem(int position) {
            return mUuids.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            DetailView detailView;
            if (mInstantiatedItems.containsKey(position)) {
                detailView = mInstantiatedItems.get(position);
            } else {

                boolean mShowCloseIcon = false;
                detailView = new DetailView(mUuids.get(position), mActionView, null, mContext, mShowCloseIcon, mIsBookmark, mOnDetailContentStatusListener);
                detailView.setView(LayoutInflater.from(mContext).inflate(R.layout.activity_detail_view_item, null));
                // mFirstVisibleItem starts at 0, so the scroll listener never syncs row 0 until
                // another row has been on top; a one-row list therefore syncs its only row here.
                if (mUuids.size() == 1) detailView.syncState();

                mInstantiatedItems.put(position, detailView);
            }

            return detailView.getView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * In append mode, uuids already present are skipped and the rest keep their order: [a,b] plus
     * [b,c] gives [a,b,c]. Existing positions do not move, so the cache stays valid. In replace
     * mode the cache is cleared because positions now name different uuids.
     */
    public void setUuids(ArrayList<String> uuids, boolean replaceExisting) {
        if (!replaceExisting) {

            boolean added = false;

            for (String uuid : uuids) {
                if (mUuids.indexOf(uuid) == -1) {
                    added = true;
                    mUuids.add(uuid);
                }
            }

            if (added) {
                mDetailViewAdapter.notifyDataSetChanged();
            }

        } else {
            mUuids.clear();
            mUuids.addAll(uuids);
            mInstantiatedItems.clear();
            mDetailViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A uuid that is not in the list leaves the selection unchanged.
     */
    public void moveToUuid(String uuid) {
        int index = mUuids.indexOf(uuid);
        if (index >= 0) mListView.setSelection(index);
    }

}
