/*
 * Shows the user's bookmarks in a list backed by AdapterBookmarks and handles editing, selecting,
 * deleting and opening entries. onCreate builds an Edit/Cancel text view and places it in the
 * activity's action bar. onCreateView wires the list, the select-all and delete controls and the
 * adapter, which calls back through the three small interfaces to report the selection count, drop
 * the loading footer or switch to the empty state. Tapping an entry opens presentations as PDFs
 * and other content in a detail view, embedded beside the list on tablets and as a separate screen
 * on phones. Local broadcast receivers, active only between onResume and onPause, reload the list
 * or highlight the entry the detail view moved to.
 */
package com.renvivel.forum.androidapp.Controllers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvivel.forum.androidapp.Application;
import com.renvivel.forum.androidapp.Common.Utils.ActionManager;
import com.renvivel.forum.androidapp.Controllers.Common.AdapterBookmarks;
import com.renvivel.forum.androidapp.Controllers.Common.Holders.BookmarksHolderItem;
import com.renvivel.forum.androidapp.MainActivity;
import com.renvivel.forum.androidapp.Models.ContentNode;
import com.renvivel.forum.androidapp.Models.PdfParams;
import com.renvivel.forum.androidapp.PdfViewActivity;
import com.renvivel.forum.androidapp.R;
import com.renvivel.forum.androidapp.Views.Custom.ForumTextView;
import com.artifex.mupdfdemo.MuPDFFragment;

import java.util.ArrayList;

public class FragmentBookmarks extends FragmentBase {

    private static final String TAG = "___FragmentBookmarks";
    /**
     * Request code passed to startActivityForResult for PdfViewActivity; onActivityResult reloads
     * the bookmarks only when it sees this code.
     */
    private static final int REQUEST_CODE = 1;

    /**
     * Broadcast action handled by bookmarkedItemDeletedBroadcastReceiver while the fragment is
     * resumed.
     */
    public static final String ACTION_BOOKMARK_DELETED = "com.renvivel.forum.androidapp.BOOKMARK_DELETED";

    private View mEmptyListView;
    private View mFooterLoadingView;
    private ForumTextView mSettingsTextView;
    /**
     * Toggled by the Edit/Cancel view and pushed to the adapter through setEditState after every
     * toggle.
     */
    private boolean mEditingState = false;
    /**
     * True while the select-all control reads deselect all; each tap flips it and passes the new
     * value to selectAll.
     */
    private boolean mSelectedState = false;
    private ForumTextView mSelectAllTextView;
    private ListView mBookmarksListView;
    private AdapterBookmarks mBookmarksAdapter;
    /**
     * Fragment currently shown in the tablet detail container. It is kept so a later tap on a
     * non-presentation entry can reuse a FragmentDetailView, and so the empty-state callback can
     * remove it.
     */
    private Fragment fragmentDetailView;

    /**
     * When the detail view reports a scroll, highlights the list entry whose uuid the broadcast
     * carries, keeping the list in step with the detail view.
     */
    private BroadcastReceiver scrollDetailsViewBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String uuid = intent.getStringExtra("uuid");
            final int firstVisibleItem = intent.getIntExtra("firstVisibleItem", 0);
            final int visibleItemCount = intent.getIntExtra("visibleItemCount", 0);
            final int totalItemCount = intent.getIntExtra("totalItemCount", 0);
            if (mBookmarksAdapter != null){
                mBookmarksAdapter.selectItemByUUID(uuid);
            }
        }
    };

    /**
     * Hides the Edit/Cancel view while the main menu is open and shows it again once the menu
     * closes; a missing state extra falls back to -1 and changes nothing.
     */
    private BroadcastReceiver menuStateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra("state", -1);
            if (state == MainActivity.MENU_STATE_CLOSED) {
                mSettingsTextView.setVisibility(View.VISIBLE);
            } else if (state == MainActivity.MENU_STATE_OPENED) {
                mSettingsTextView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Called by the adapter when the number of checked bookmarks changes; the fragment uses it to
     * show or hide the edit bar and to retitle the action bar.
     */
    public interface SelectedBookmarksCountChangedInterface {

        public void onSelectedBookmarksCountChanged(int newSelectedBookmarksCount);

    }

    /**
     * Adapter callback for the loading footer; the implementation in onCreateView removes the
     * footer whatever value show has.
     */
    public interface FooterShowHideInterface {

        public void footerShow(boolean show);

    }

    /**
     * Adapter callback that onCreateView uses to switch the screen into its empty state; the show
     * flag is not read there.
     */
    public interface HeaderShowHideInterface {

        public void headerShow(boolean show);

    }


    /**
     * After a bookmark is deleted, reloads the list. If nothing is left, it clears the action-bar
     * options container, which holds the Edit view on phones and the bookmarks icon on tablets.
     */
    private BroadcastReceiver bookmarkedItemDeletedBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            mBookmarksAdapter.loadBookmarks();

            if (mBookmarksAdapter.getCount() == 0) {
                ((MainActivity) getActivity()).getActionBarOptionsContainer().removeAllViews();
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final boolean mIsTablet = Application.getApplication().isTablet();

        // The Edit/Cancel toggle is built here instead of in onCreateView because it lives in the
        // activity's action bar, not in the fragment layout; its click listener is attached later
        // in onCreateView, once the adapter exists.
        mSettingsTextView = new ForumTextView(getActivity());
        mSettingsTextView.setCustomFont(getActivity(), getResources().getString(R.string.FONT_HELVETICA_NEUE_BOLD));
        mSettingsTextView.setText(getResources().getString(R.string.string_edit));
        mSettingsTextView.setTextColor(getResources().getColor(R.color.color_white));

        // On tablets the toggle goes into the medium container and the options container shows a
        // bookmarks icon; on phones the toggle takes the options container. The base onCreate has
        // already emptied both containers.
        if (mIsTablet) {
            ImageView bookmarksImageView = new ImageView(getActivity());
            bookmarksImageView.setImageResource(R.drawable.menu_bookmarks_active);

            setActionBarMediumContainerView(mSettingsTextView);
            setActionBarSettingsContainerView(bookmarksImageView);
        } else {
            setActionBarSettingsContainerView(mSettingsTextView);
        }
    }

    /**
     * Flips mEditingState and switches the label between Edit and Cancel; the click listener then
     * passes the new state to the adapter.
     */
    private void onSettingsClicked() {
        if (!mEditingState) {
            mEditingState = true;
            mSettingsTextView.setText(getResources().getString(R.string.string_cancel));
        } else {
            mEditingState = false;
            mSettingsTextView.setText(getResources().getString(R.string.string_edit));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView =  inflater.inflate(R.layout.fragment_bookmarks, container, false);

        mSelectAllTextView = (ForumTextView) rootView.findViewById(R.id.tv_select_all_tab_edit_bookmarks);
        final ForumTextView mDeleteSelectionTextView = (ForumTextView) rootView.findViewById(R.id.tv_delete_tab_edit_bookmarks);

        mBookmarksListView = (ListView) rootView.findViewById(R.id.lv_bookmarks);

        // Loading footer that stays until the adapter calls footerShow, which removes it.
        mFooterLoadingView = inflater.inflate(R.layout.base_adapter_loading_view, null);
        mBookmarksListView.addFooterView(mFooterLoadingView);

        mEmptyListView = rootView.findViewById(R.id.bookmarks_empty_description);
        // The empty-state description stays hidden until the adapter calls headerShow.
        mEmptyListView.setVisibility(View.GONE);

        mBookmarksAdapter = new AdapterBookmarks(getActivity(), mBookmarksListView, new SelectedBookmarksCountChangedInterface() {

            @Override
            public void onSelectedBookmarksCountChanged(int newSelectedBookmarksCount) {
                setSelectedBookmarksCount(newSelectedBookmarksCount);
            }

        }, new FooterShowHideInterface() {

            @Override
            public void footerShow(boolean show) {
                mBookmarksListView.removeFooterView(mFooterLoadingView);
            }
        }, new HeaderShowHideInterface() {
            // Empty state: drops the list dividers, shows the description, hides the Edit toggle
            // and removes any embedded detail fragment so the container no longer shows a stale
            // entry.
            @Override
            public void headerShow(boolean show) {
                mBookmarksListView.setDivider(null);
                mEmptyListView.setVisibility(View.VISIBLE);
                mSettingsTextView.setVisibility(View.GONE);

                if (fragmentDetailView != null) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentManager.beginTransaction()
                            .remove(fragmentDetailView).commit();
                }
            }
        });

        mBookmarksListView.setAdapter(mBookmarksAdapter);
        mBookmarksListView.setFooterDividersEnabled(false);

        // Opens the tapped bookmark. All entries are unmarked first and only the tapped one is
        // marked, so after the notifyDataSetChanged at the end exactly that entry is highlighted.
        mBookmarksListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while the adapter holds no bookmarks.
                if (mBookmarksAdapter.getCount() != 0) {
                    for (BookmarksHolderItem item : mBookmarksAdapter.mBookmarksHolderItems) {
                        item.isItemSelected = false;
                    }

                    // The adapter's uuid list is what the detail view pages through, and
                    // currentUuid is the entry it starts on.
                    ArrayList<String> uuids = mBookmarksAdapter.getUuidsWithoutPresentations();
                    BookmarksHolderItem bookmarksHolderItem = mBookmarksAdapter.getItem(position);
                    bookmarksHolderItem.isItemSelected = true;
                    String currentUuid = bookmarksHolderItem.uuid;

                    if (Application.getApplication().isTablet()) {

                        // Tablet presentation: a MuPDFFragment opened on the bookmark's
                        // pdfLocation becomes the detail fragment.
                        if (bookmarksHolderItem.parentDirectory == ContentNode.MagnoliaNodeCategoryType.PRESENTATIONS) {
                            PdfParams pdfParams = new PdfParams();
                            pdfParams.url = bookmarksHolderItem.pdfLocation;
                            pdfParams.isBookmarkable = true;
                            pdfParams.bookmarkIconActive = R.drawable.blue_bookmarks_active;
                            pdfParams.bookmarkIconInActive = R.drawable.blue_bookmarks_inactive;
                            pdfParams.backButtonIcon = R.drawable.blue_arrow_active;

                            fragmentDetailView = new MuPDFFragment(pdfParams.url);
                        } else {
                            // A FragmentDetailView already on screen is reused: it gets the fresh
                            // uuid list and jumps to the tapped entry. If there is none yet, or a
                            // PDF fragment is showing, a new one is built from arguments.
                            if (fragmentDetailView != null && fragmentDetailView instanceof FragmentDetailView) {
                                ((FragmentDetailView) fragmentDetailView).setUuids(uuids, false);
                                ((FragmentDetailView) fragmentDetailView).moveToUuid(currentUuid);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putStringArrayList("uuids", uuids);
                                bundle.putString("uuid", currentUuid);
                                bundle.putBoolean("needToRemove", true);

                                fragmentDetailView = new FragmentDetailView();
                                fragmentDetailView.setArguments(bundle);
                            }
                        }

                        // Whichever fragment was chosen replaces the contents of the tablet detail
                        // container.
                        getActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.ll_detail_view_container, fragmentDetailView)
                                .commit();

                    } else {

                        // On phones a presentation opens in PdfViewActivity with its uuid and
                        // isDownloaded set. Starting it for a result lets onActivityResult reload
                        // the list when the user comes back.
                        if (bookmarksHolderItem.parentDirectory == ContentNode.MagnoliaNodeCategoryType.PRESENTATIONS) {
                            PdfParams pdfParams = new PdfParams();
                            pdfParams.uuid = bookmarksHolderItem.uuid;
                            pdfParams.url = bookmarksHolderItem.pdfLocation;
                            pdfParams.isBookmarkable = true;
                            pdfParams.bookmarkIconActive = R.drawable.blue_bookmarks_active;
                            pdfParams.bookmarkIconInActive = R.drawable.blue_bookmarks_inactive;
                            pdfParams.backButtonIcon = R.drawable.blue_arrow_active;
                            pdfParams.isDownloaded = true;

                            Intent pdfIntent = new Intent(getActivity(), PdfViewActivity.class);
                            pdfIntent.setAction(Intent.ACTION_VIEW);
                            pdfIntent.putExtra("PDF_PARAMS", pdfParams);
                            startActivityForResult(pdfIntent, REQUEST_CODE);
                        } else {
                            // On phones, other content opens through ActionManager with the same
                            // uuid list and starting uuid.
                            ActionManager.openDetailView(currentUuid, uuids, false, true, getActivity());
                        }
                    }

                    mBookmarksAdapter.notifyDataSetChanged();
                }

            }
        });

        // Select-all toggles between selecting and clearing every entry, and the label names what
        // the next tap will do. For example, the first tap sets mSelectedState to true, selects
        // all entries and relabels the control to deselect all.
        mSelectAllTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedState) {
                    mSelectedState = false;
                    mSelectAllTextView.setText(getResources().getString(R.string.string_select_all));
                } else {
                    mSelectedState = true;
                    mSelectAllTextView.setText(getResources().getString(R.string.string_deselect_all));
                }

                mBookmarksAdapter.selectAll(mSelectedState);
            }
        });

        // Deletes every entry the adapter currently has marked as selected.
        mDeleteSelectionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBookmarksAdapter.deleteSelection();
            }
        });

        // The action-bar toggle's listener is attached here because the adapter it updates is
        // created only in onCreateView.
        mSettingsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSettingsClicked();
                mBookmarksAdapter.setEditState(mEditingState);
            }
        });

        View fakeFooterView = new View(getActivity());
        fakeFooterView.setMinimumHeight(mSelectAllTextView.getLayoutParams().height);
        // Long-pressing a list entry opens the bookmarks context menu built in
        // onCreateContextMenu.
        registerForContextMenu(mBookmarksListView);

        return rootView;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.context_menu_bookmarks, menu);
    }

    /**
     * The context menu's delete acts on the long-pressed position from AdapterContextMenuInfo, not
     * on the checked selection.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case R.id.delete:
                mBookmarksAdapter.deleteSelected(info.position);
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * The edit bar is the grandparent layout of the select-all view. It is shown while at least
     * one bookmark is checked, and the title becomes the count plus the selected string, so a
     * count of 3 gives "3 " followed by that string. At zero the bar is hidden and the My
     * bookmarks title comes back. The method casts the host to MainActivity.
     */
    private void setSelectedBookmarksCount(int count) {
        if (count == 0) {
            if(((LinearLayout) mSelectAllTextView.getParent().getParent()).getVisibility() == View.VISIBLE){
                ((LinearLayout) mSelectAllTextView.getParent().getParent()).setVisibility(View.GONE);
            }
            ((MainActivity) getActivity()).setTitleBar(true, getResources().getString(R.string.string_fragment_title_my_bookmarks));

        } else {
            if(((LinearLayout) mSelectAllTextView.getParent().getParent()).getVisibility() == View.GONE){
                ((LinearLayout) mSelectAllTextView.getParent().getParent()).setVisibility(View.VISIBLE);
            }
            ((MainActivity) getActivity()).setTitleBar(true, String.valueOf(count) + " " + getResources().getString(R.string.string_selected));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE) {
            mBookmarksAdapter.loadBookmarks();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Receivers are registered here and removed in onPause, so broadcasts are handled only
        // while the fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(scrollDetailsViewBroadcastReceiver,
                new IntentFilter(DETAIL_VIEW_SCROLL_ACTION));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(menuStateChangeReceiver,
                new IntentFilter("action_menu_state_changed"));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(bookmarkedItemDeletedBroadcastReceiver,
                new IntentFilter(FragmentBookmarks.ACTION_BOOKMARK_DELETED));

        // The list is reloaded on every resume so changes made on other screens show up.
        mBookmarksAdapter.loadBookmarks();
    }

    @Override
    public void onPause() {
        // Each receiver registered in onResume is unregistered here, before super.onPause runs.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(menuStateChangeReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(bookmarkedItemDeletedBroadcastReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(scrollDetailsViewBroadcastReceiver);
        super.onPause();
    }

}
