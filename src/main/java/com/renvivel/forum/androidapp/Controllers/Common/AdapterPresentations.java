/*
 * Lists presentations in a ListView adapter and opens the chosen one as a PDF. loadData fetches
 * the presentations subtree and, when offline, drops children older than a maximum age. loadChunks
 * then starts a content fetch for each child without waiting, and once the last callback arrives
 * it publishes every item with a PDF link, sorted newest first. getView binds these items to
 * recycled rows. On tablets showDetailView fills a side container with a MuPDF viewer or a web
 * view and rebuilds the MainActivity action bar with bookmark, full-screen and delete buttons; on
 * phones it starts PdfViewActivity.
 */
package com.renvivel.forum.androidapp.Controllers.Common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.renvivel.forum.androidapp.Application;
import com.renvivel.forum.androidapp.Common.Kernel.Database.DatabaseLoader;
import com.renvivel.forum.androidapp.Common.Kernel.MiddleWare.BridgeData;
import com.renvivel.forum.androidapp.Common.Kernel.Network.RequestManager;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.ActionOperationState;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.ActionStateChangeHandler;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.BookmarkContentManager;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.Modus;
import com.renvivel.forum.androidapp.Common.Managers.DownloadManager.DownloadManager;
import com.renvivel.forum.androidapp.Common.Managers.DownloadManager.OfflineManager.OfflineManager;
import com.renvivel.forum.androidapp.Common.Managers.FileManager.FileManager;
import com.renvivel.forum.androidapp.Common.Managers.FileManager.FileManagerOption;
import com.renvivel.forum.androidapp.Common.Utils.NetworkUtil;
import com.renvivel.forum.androidapp.Common.Utils.ProgressIndicator;
import com.renvivel.forum.androidapp.Controllers.Common.Holders.GeneralCell;
import com.renvivel.forum.androidapp.Controllers.Common.Holders.PresentationsCellHolderItem;
import com.renvivel.forum.androidapp.Controllers.FragmentWebView;
import com.renvivel.forum.androidapp.MainActivity;
import com.renvivel.forum.androidapp.Models.ContentNode;
import com.renvivel.forum.androidapp.Models.ContentNodeInterface;
import com.renvivel.forum.androidapp.Models.PdfParams;
import com.renvivel.forum.androidapp.Models.StructureNode;
import com.renvivel.forum.androidapp.Models.StructureNodeInterface;
import com.renvivel.forum.androidapp.PdfFullScreenViewerActivity;
import com.renvivel.forum.androidapp.PdfViewActivity;
import com.renvivel.forum.androidapp.R;
import com.renvivel.forum.androidapp.Views.Custom.ForumTextView;
import com.artifex.mupdfdemo.MuPDFFragment;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * The context must be both a FragmentActivity and a MainActivity, because the detail and
 * action-bar code cast mContext to each.
 */
public class AdapterPresentations extends AdapterBase {
    private static final String TAG = "___AdapterGroupNews";
    /**
     * Set at the end of every showDetailView call and read by the full-screen button, so that
     * button opens the item whose detail was shown last.
     */
    private PresentationsCellHolderItem selectedPresentationsCellHolderItem;
    /**
     * Created once and re-added to the action bar on each rebuild. This works only because the
     * container is emptied first, since a view that already has a parent cannot be added again.
     */
    private ImageButton fullScreenImageButton;

    public AdapterPresentations(final Context context, ListView mListview, SwipeRefreshLayout swipeRefreshLayout) {
        super(context, mListview, swipeRefreshLayout);
        // Loading starts at once; the list fills later through loadData's asynchronous callbacks.
        loadData();

        fullScreenImageButton = new ImageButton(context);
        fullScreenImageButton.setImageResource(R.drawable.full_screen);
        fullScreenImageButton.setBackgroundResource(0);
        fullScreenImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PdfFullScreenViewerActivity.class);
                // A downloaded item opens from its file in the PRESENTATION location, otherwise
                // from its remote link; the OFFLINE location that showDetailView tries first is
                // not checked here.
                if (selectedPresentationsCellHolderItem.downloaded) {
                    String localPath = FileManager.filePathForUrl(selectedPresentationsCellHolderItem.pdfLink, selectedPresentationsCellHolderItem.getUuid(), FileManagerOption.PRESENTATION);
                    intent.putExtra("pdf_path_param_name", localPath);
                } else {
                    intent.putExtra("pdf_url_param_name", selectedPresentationsCellHolderItem.pdfLink);
                }
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh() {
        // stop display the progress bar
        mSwipeRefreshLayout.setRefreshing(false);
        // A refresh that arrives during a load is ignored, so no second, overlapping load starts.
        // Otherwise DatabaseLoader is asked to use its cache, and the list is rebuilt when it
        // reports completion.
        if (!inLoadingState) {
            DatabaseLoader.sharedInstance().utilizeCacheWithCompletion(new DatabaseLoader.CoreDatabaseLoaderFetchAllCallback() {
                @Override
                public void onComplete(ArrayList<BridgeData> bridgeDataArrayList) {
                    loadData();
                }
            });
        }
    }

    public void loadData() {
        preLoadData();
        String uuid = mContext.getResources().getString(R.string.uuid_presentations);
        StructureNode.loadFullSubTreeForUuid(uuid, Modus.SHOW_FULL_SUBTREE, new StructureNodeInterface() {
            @Override
            public void onComplete(StructureNode structureNode) {
                // Old cells and nodes are dropped first, so the no-internet and null-node paths
                // also leave an empty list instead of stale rows.
                mGeneralCells.clear();
                mStructureNodes.clear();

                // When the base helper reports no internet, nothing further is loaded.
                boolean noInternet = checkNoInternetAndShowAlert(structureNode);
                if (noInternet) return;

                if (structureNode != null) {

                    // This is the node's own children list, not a copy, so the offline pruning
                    // below also shortens structureNode.children.
                    mStructureNodes = structureNode.children;
                    // delete outdated items
                    if (NetworkUtil.getConnectivityStatus() == NetworkUtil.TYPE_NOT_CONNECTED) {
                        Iterator<StructureNode> structureNodeIterator = mStructureNodes.iterator();
                        while (structureNodeIterator.hasNext()) {
                            StructureNode childStructureNode = structureNodeIterator.next();
                            // Published time and MAX_AGE are in milliseconds here. A child is kept
                            // while its published time plus MAX_AGE still lies in the future, so
                            // an item older than MAX_AGE is removed. Online, every child is kept.
                            if (childStructureNode.getPublishedDate().getTime() + OfflineManager.MAX_AGE < System.currentTimeMillis()) {
                                structureNodeIterator.remove();
                            }
                        }
                    }

                    // Starts at index 0 because both lists were just cleared.
                    loadChunks(0);
                } else {
                    // A null subtree ends loading with an empty list.
                    finishLoading();
                }
            }
        });
    }

    /**
     * Fetches content for the nodes from startIndex to the end. Callbacks may come back in any
     * order, so cells are collected locally and sorted, then appended together once every node has
     * answered.
     */
    public void loadChunks(int startIndex) {
        preLoadChunks();

        // Local accumulator shared by all callbacks of this call; mGeneralCells stays unchanged
        // until the final callback.
        final ArrayList<GeneralCell> newsGeneralCells = new ArrayList<>();

        // The tracker expects one callback per fetched node, counted from startIndex: the loop
        // below fetches every node from there, so with 25 nodes and startIndex 0 it expects 25.
        // With no node to fetch no callback comes, so loading ends here.
        ProgressIndicator progressIndicator = new ProgressIndicator(startIndex, mStructureNodes.size());
        if (progressIndicator.isFinished()) {
            finishLoading();
        }

        for (int i = startIndex; i < mStructureNodes.size(); i++) {
            StructureNode structureNodeToLoad = mStructureNodes.get(i);

            structureNodeToLoad.fetchContent(new ContentNodeInterface() {
                @Override
                public void onComplete(ContentNode contentNode) {
                    if (contentNode != null) {
                        PresentationsCellHolderItem presentationsCellHolderItem = new PresentationsCellHolderItem(mContext, contentNode);
                        // Content that is null or has no PDF link yields no cell, but its callback
                        // still advances the tracker, so skipped items never keep the load from
                        // finishing.
                        if (presentationsCellHolderItem.pdfLink != null) {
                            newsGeneralCells.add(presentationsCellHolderItem);
                        }
                    }

                    progressIndicator.updateProgress();

                    // Only the callback that completes the tracker, the last one, publishes the
                    // chunk.
                    if (progressIndicator.isFinished()) {
                        Collections.sort(newsGeneralCells, new Comparator<GeneralCell>() {
                            @Override
                            public int compare(GeneralCell lhs, GeneralCell rhs) {
                                // Negating the comparison sorts newest first: if lhs is older,
                                // compareTo is negative, the product is positive, and lhs goes
                                // after rhs.
                                return lhs.getDateToCompare().compareTo(rhs.getDateToCompare()) * (-1);
                            }
                        });
                        // Appended after any existing cells. loadData clears the list before
                        // calling with 0, so a full reload holds only this sorted chunk.
                        mGeneralCells.addAll(newsGeneralCells);

                        //select first downloaded item for right panel for tablets
                        if (mIsApplicationTablet) {
                            // The scan follows sorted order, so the newest downloaded presentation
                            // is selected. If none is downloaded, nothing is selected and the
                            // detail pane is left as it was.
                            for (GeneralCell generalCell : newsGeneralCells) {
                                PresentationsCellHolderItem presentationsCellHolderItem = (PresentationsCellHolderItem) generalCell;
                                if (presentationsCellHolderItem.downloaded) {
                                    presentationsCellHolderItem.isSelected = true;
                                    // The index is looked up in mGeneralCells, which differs from
                                    // the chunk position when earlier cells precede this chunk.
                                    setPreviousSelected(mGeneralCells.indexOf(presentationsCellHolderItem));
                                    showDetailView(presentationsCellHolderItem);
                                    break;
                                }
                            }
                        }
                        newsGeneralCells.clear();
                        finishLoading();
                    }
                }
            });
        }
    }

    @Override
    public int getCount() {
        return mGeneralCells.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The cast needs every cell in mGeneralCells to be a PresentationsCellHolderItem, which is
        // the only type loadChunks adds.
        final PresentationsCellHolderItem presentationsCellHolderItem = (PresentationsCellHolderItem) getItem(position);
        PresentationViewHolder holder;
        // A new row is inflated and its subviews looked up once; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_presentation_cell, parent, false);
            holder = new PresentationViewHolder();
            holder.mDownloadButton = (Button) convertView.findViewById(R.id.btn_pdf_download_size_presentations);
            holder.mDownloadSizeForumTextView = (ForumTextView) convertView.findViewById(R.id.tv_download_size);
            holder.mProgressView = (ProgressBar) convertView.findViewById(R.id.pb_download_progress);
            holder.mProgressText = (ForumTextView) convertView.findViewById(R.id.tv_download_progress);
            holder.mImageView = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.mDateForumTextView = (ForumTextView) convertView.findViewById(R.id.tv_date);
            holder.mHeadlineForumTextView = (ForumTextView) convertView.findViewById(R.id.tv_headline);
            holder.mBottomDivider = convertView.findViewById(R.id.v_divider_bottom);
            convertView.setTag(holder);
            Log.d(TAG, "--SET TAG--" + position);
        } else {
            holder = (PresentationViewHolder) convertView.getTag();
            Log.d(TAG, "----GET TAG--" + position);
        }
        presentationsCellHolderItem.selfLoad(holder);
        // Clearing the image first keeps a recycled row from showing the previous row's thumbnail
        // until Picasso delivers the new one.
        holder.mImageView.setImageResource(android.R.color.transparent);

        holder.mDateForumTextView.setText(presentationsCellHolderItem.addedDate);
        holder.mHeadlineForumTextView.setText(presentationsCellHolderItem.headline);

        // The thumbnail path is turned into a server URL by RequestManager before Picasso loads
        // it.
        Picasso.with(mContext).load(RequestManager.serverUrl(presentationsCellHolderItem.thumbUrl)).into(holder.mImageView);

        // Every row but the last gets a bottom divider: with five rows, positions 0 to 3 show it
        // and position 4 hides it.
        if (position < getCount() - 1) {
            holder.mBottomDivider.setVisibility(View.VISIBLE);
        } else {
            holder.mBottomDivider.setVisibility(View.GONE);
        }

        // From position 2 on, selection overrides the rule above. A selected row hides its divider
        // and clears borderBottomEnabled on the item above; an unselected row shows its divider
        // and sets that flag. Positions 0 and 1 keep the last-row rule.
        if (position > 1) {
            if (presentationsCellHolderItem.isSelected) {
                getItem(position - 1).borderBottomEnabled = false;
                holder.mBottomDivider.setVisibility(View.GONE); //use this instead of borders
            } else {
                getItem(position - 1).borderBottomEnabled = true;
                holder.mBottomDivider.setVisibility(View.VISIBLE); //use this instead of borders
            }
        }

        // On tablets, clicks go through CellOnClickListener, and a row looks selected when its
        // item is selected or a selection animation is running. On phones a click opens the detail
        // directly.
        if (mIsApplicationTablet) {
            convertView.setOnClickListener(new CellOnClickListener(convertView, position));

            if (!getItem(position).isSelected && !mIsInSelectingAnimationState) {
                setSelected(convertView, false);
            } else {
                setSelected(convertView, true);
            }
        } else {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No view is passed; the position alone identifies the item.
                    AdapterPresentations.this.onClick(mContext, null, position);
                }
            });
        }

        return convertView;
    }

    public void showDetailView(PresentationsCellHolderItem presentationsHolderItem) {
        // The OFFLINE location is preferred. When no file exists there, the path switches to the
        // PRESENTATION location, whether or not a file exists at that one.
        String localPath = FileManager.filePathForUrl(presentationsHolderItem.pdfLink, presentationsHolderItem.getUuid(), FileManagerOption.OFFLINE);
        File f = new File(localPath);
        if (!f.exists()) {
            localPath = FileManager.filePathForUrl(presentationsHolderItem.pdfLink, presentationsHolderItem.getUuid(), FileManagerOption.PRESENTATION);
        }

        PdfParams pdfParams = new PdfParams();
        pdfParams.uuid = presentationsHolderItem.getUuid();
        pdfParams.url = localPath;
        pdfParams.remoteUrl = presentationsHolderItem.pdfLink;
        pdfParams.isBookmarkable = true;
        pdfParams.bookmarkIconActive = R.drawable.blue_bookmarks_active;
        pdfParams.bookmarkIconInActive = R.drawable.blue_bookmarks_inactive;
        pdfParams.backButtonIcon = R.drawable.blue_arrow_active;
        pdfParams.isDownloaded = presentationsHolderItem.downloaded;

        if (Application.getApplication().isTablet()) {
            // The bookmark lookup answers through a callback, which rebuilds the action bar for
            // this item once the state is known.
            BookmarkContentManager.sharedInstance().isBookmarked(presentationsHolderItem.mContentNode.uuid,
                    new ActionStateChangeHandler() {
                        @Override
                        public void onStateChange(ActionOperationState actionOperationState) {
                            // Only ACTION_DONE counts as bookmarked; any other state shows the
                            // item as not bookmarked.
                            boolean isBookmarked = actionOperationState == ActionOperationState.ACTION_DONE;

                            // refresh the action bar
                            changeViewBookmarkedState(isBookmarked, presentationsHolderItem);
                        }
                    });


            MuPDFFragment muPdfFragment;
            // Downloaded items are rendered from the chosen local path with MuPDF, and others from
            // their remote link in a web view. Either fragment replaces whatever the detail
            // container held.
            if (presentationsHolderItem.downloaded) {
                muPdfFragment = new MuPDFFragment(pdfParams.url);
                ((FragmentActivity) mContext).getSupportFragmentManager()
                        .beginTransaction().replace(R.id.ll_detail_view_container, muPdfFragment).commit();
            } else {
                FragmentWebView fragmentWebView = new FragmentWebView();
                Bundle fragmentWebViewArgs = new Bundle();
                fragmentWebViewArgs.putString("url_param_name", pdfParams.remoteUrl);
                fragmentWebView.setArguments(fragmentWebViewArgs);
                ((FragmentActivity) mContext).getSupportFragmentManager()
                        .beginTransaction().replace(R.id.ll_detail_view_container, fragmentWebView).commit();
            }
        } else {
            // On phones the parameters go to a separate activity, with the delete button enabled.
            Intent openPdfIntent = new Intent(mContext, PdfViewActivity.class);
            openPdfIntent.setAction(Intent.ACTION_VIEW);
            openPdfIntent.putExtra("PDF_PARAMS", pdfParams);
            openPdfIntent.putExtra("show_delete_button", true);
            mContext.startActivity(openPdfIntent);
        }

        // Recorded last, after the viewer was started, for the full-screen button to use.
        selectedPresentationsCellHolderItem = presentationsHolderItem;
    }

    /**
     * getViewBookmarkedState empties the bar and adds the bookmark icon. The full-screen button
     * and, for downloaded items, the delete button are then inserted at index 0, so the bar reads
     * delete, full screen, bookmark.
     */
    private void changeViewBookmarkedState(boolean isBookmarked, PresentationsCellHolderItem presentationsHolderItem) {
        if (isBookmarked) {
            getViewBookmarkedState(isBookmarked, presentationsHolderItem).setImageResource(R.drawable.white_bookmarks_active);
        } else {
            getViewBookmarkedState(isBookmarked, presentationsHolderItem).setImageResource(R.drawable.white_bookmarks_inactive);
        }

        LinearLayout actionBarOptionsContainer = ((MainActivity) mContext).getActionBarOptionsContainer();
        // Must follow getViewBookmarkedState, whose removeAllViews detaches the shared button from
        // the bar before it is added again.
        actionBarOptionsContainer.addView(fullScreenImageButton, 0);

        if (presentationsHolderItem.downloaded) {
            ImageView binImageView = new ImageView(mContext);
            // The tag lets the click handler find and remove this exact view later.
            binImageView.setTag("remove_presentation_button");
            binImageView.setImageResource(R.drawable.settings_bin);
            actionBarOptionsContainer.addView(binImageView, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            binImageView.setLayoutParams(params);
            binImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "REMOVE DOWNLOADED");
                    FileManager fileManager = DownloadManager.sharedInstance().getFileManager();
                    // Only the PRESENTATION copy is removed. Afterwards the flag is false, so the
                    // full-screen button switches to the remote link.
                    fileManager.removeIdentifier(FileManagerOption.PRESENTATION, presentationsHolderItem.getUuid(), presentationsHolderItem.pdfLink);
                    presentationsHolderItem.downloaded = false;
                    notifyDataSetChanged();
                    LinearLayout actionBarOptionsContainer = ((MainActivity) mContext).getActionBarOptionsContainer();
                    // Only the delete icon is removed; the bookmark and full-screen buttons stay.
                    actionBarOptionsContainer.removeView(actionBarOptionsContainer.findViewWithTag("remove_presentation_button"));
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Empties the action bar and returns a new bookmark icon whose click toggles from the state
     * passed in. Each state change rebuilds the icon, so the captured flag matches what is shown.
     */
    private ImageView getViewBookmarkedState(final boolean isBookmarked, final PresentationsCellHolderItem presentationsHolderItem) {
        LinearLayout actionBarOptionsContainer = ((MainActivity) mContext).getActionBarOptionsContainer();
        actionBarOptionsContainer.removeAllViews();

        ImageView mBookmarkImageView = new ImageView(mContext);
        actionBarOptionsContainer.addView(mBookmarkImageView);
        // setPadding takes pixels, so the 5-pixel side padding is not scaled by screen density.
        mBookmarkImageView.setPadding(5, 0, 5, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        mBookmarkImageView.setLayoutParams(params);

        mBookmarkImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookmark(isBookmarked, presentationsHolderItem);
            }
        });

        return mBookmarkImageView;
    }

    /**
     * Removal updates the icon at once without waiting for the manager; adding shows a spinner and
     * waits for the result.
     */
    private void bookmark(boolean isBookmarked, final PresentationsCellHolderItem presentationsHolderItem) {
        if (isBookmarked) {
            BookmarkContentManager.sharedInstance().removeBookmarkByUuid(presentationsHolderItem.getUuid());
            changeViewBookmarkedState(false, presentationsHolderItem);
        } else {
            // The spinner replaces every action-bar button until the add callback rebuilds the
            // bar.
            showLoadingInActionBarOptionsContainer();
            BookmarkContentManager.sharedInstance().addBookmark(presentationsHolderItem.mContentNode.uuid,
                    new ActionStateChangeHandler() {
                        @Override
                        public void onStateChange(ActionOperationState actionOperationState) {
                            // Only ACTION_DONE and ACTION_NONE rebuild the bar; any other state,
                            // null included, leaves the spinner in place.
                            if (actionOperationState != null && actionOperationState == ActionOperationState.ACTION_DONE) {
                                changeViewBookmarkedState(true, presentationsHolderItem);
                            } else if (actionOperationState != null && actionOperationState == ActionOperationState.ACTION_NONE) {
                                changeViewBookmarkedState(false, presentationsHolderItem);
                            }
                        }
                    });
        }
    }

    /**
     * Replaces all action-bar options with one small spinner.
     */
    public void showLoadingInActionBarOptionsContainer() {
        LinearLayout mActionBarOptionsContainer = ((MainActivity) mContext).getActionBarOptionsContainer();
        mActionBarOptionsContainer.removeAllViews();
        ProgressBar mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleSmall);
        mProgressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mActionBarOptionsContainer.addView(mProgressBar);
    }

    @Override
    public void onClick(Context context, View view, final int position) {
        // Opens the detail for the item at the clicked position, the same path the phone row
        // listener takes with a null view.
        PresentationsCellHolderItem clickedPresentationsCellHolderItem = (PresentationsCellHolderItem) getItem(position);

        showDetailView(clickedPresentationsCellHolderItem);
    }

    /**
     * view holder for the list view used by the activity
     *
     */
    public static class PresentationViewHolder {

        /**
         * Filled once per inflated row in getView, so recycled rows skip the findViewById lookups.
         */
        public ImageView mImageView;
        public ForumTextView mHeadlineForumTextView;
        public ForumTextView mDateForumTextView;

        /**
         * The download widgets are looked up in getView and reach the item through selfLoad; no
         * other method in this adapter touches them.
         */
        public ProgressBar mProgressView;
        public Button mDownloadButton;
        public ForumTextView mProgressText;
        public ForumTextView mDownloadSizeForumTextView;

        public View mBottomDivider;
    }
}
