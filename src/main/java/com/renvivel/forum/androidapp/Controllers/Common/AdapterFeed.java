/*
 * Builds the home news feed list and its highlights header from a content structure tree. loadData
 * fetches the feed subtree, loads the content of up to three highlight nodes in parallel and, once
 * all have answered, shows them with loadHighlights before loadFeedStructure filters and sorts the
 * "stream" nodes. loadChunks then fetches stream content ten nodes at a time into mGeneralCells,
 * and refreshDates rebuilds date headers and re-sorts after each chunk. Later chunks are requested
 * by onBottomScrolled when getView renders the last cell, using mLastChunk and mAchievedEnd as the
 * shared paging state.
 */
package com.renvivel.forum.androidapp.Controllers.Common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvivel.forum.androidapp.Application;
import com.renvivel.forum.androidapp.CanteenMenuDetailViewActivity;
import com.renvivel.forum.androidapp.Common.Kernel.Database.DatabaseLoader;
import com.renvivel.forum.androidapp.Common.Kernel.MiddleWare.BridgeData;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.Modus;
import com.renvivel.forum.androidapp.Common.Managers.DownloadManager.OfflineManager.OfflineManager;
import com.renvivel.forum.androidapp.Common.Utils.ActionManager;
import com.renvivel.forum.androidapp.Common.Utils.CellViewType;
import com.renvivel.forum.androidapp.Common.Utils.DateUtils;
import com.renvivel.forum.androidapp.Common.Utils.FeedCellHolderUtils;
import com.renvivel.forum.androidapp.Common.Utils.LocationType;
import com.renvivel.forum.androidapp.Common.Utils.NetworkUtil;
import com.renvivel.forum.androidapp.Common.Utils.ProgressIndicator;
import com.renvivel.forum.androidapp.Controllers.Common.Holders.CanteenCellHolderItem;
import com.renvivel.forum.androidapp.Controllers.Common.Holders.FunFactsCellHolderItem;
import com.renvivel.forum.androidapp.Controllers.Common.Holders.GeneralCell;
import com.renvivel.forum.androidapp.Controllers.Common.Holders.HighlightsCell;
import com.renvivel.forum.androidapp.Controllers.Common.Holders.MediaCellHolderItem;
import com.renvivel.forum.androidapp.Controllers.Common.Holders.NewsCellHolderItem;
import com.renvivel.forum.androidapp.Controllers.Common.Holders.RelativeDateCellHolderItem;
import com.renvivel.forum.androidapp.Controllers.FragmentNews;
import com.renvivel.forum.androidapp.FunFactsDetailViewActivity;
import com.renvivel.forum.androidapp.ImageGalleryActivity;
import com.renvivel.forum.androidapp.MainActivity;
import com.renvivel.forum.androidapp.Models.ContentNode;
import com.renvivel.forum.androidapp.Models.ContentNodeInterface;
import com.renvivel.forum.androidapp.Models.StructureNode;
import com.renvivel.forum.androidapp.Models.StructureNodeInterface;
import com.renvivel.forum.androidapp.R;
import com.renvivel.forum.androidapp.Views.Custom.ForumTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

//Feed adapter
public class AdapterFeed extends AdapterBase {

    /**
     * Log tag used by onBottomScrolled.
     */
    private final static String TAG = "___AdapterFeed";
    /**
     * Set by loadChunks once the last stream node has been visited, which makes onBottomScrolled
     * stop paging; loadData resets it for every fresh load.
     */
    private boolean mAchievedEnd = false;
    /**
     * Index just past the last stream node visited by loadChunks, so it is the start index of the
     * next chunk.
     */
    private int mLastChunk;
    /**
     * Keeps the offline alert in onBottomScrolled to one showing; nothing in this adapter resets
     * it, so it lasts for the adapter's lifetime.
     */
    private boolean noInternetAlertAllreadyShown = false;

    /**
     * Loading starts straight from the constructor, so the list and its highlights header view
     * must already be set up by the base class when this runs.
     */
    public AdapterFeed(Context context, ListView listView, SwipeRefreshLayout mSwipeRefreshLayout) {
        super(context, listView, mSwipeRefreshLayout);

        loadData();
    }

    @Override
    public void onRefresh() {

        // The pull-to-refresh spinner is hidden at once; progress is tracked by the adapter's own
        // loading state rather than the swipe layout.
        mSwipeRefreshLayout.setRefreshing(false);

        // A refresh during a running load is ignored so two loads cannot clear and fill the shared
        // cell lists at the same time.
        if (inLoadingState) {
            return;
        }

        /* Clear the highlights header before reloading */
        ((LinearLayout)mListView.findViewWithTag("AF_highlights_view")).removeAllViews();

        // loadData runs only after the database loader's completion callback, so the rebuilt feed
        // reads whatever that cache pass produced.
        DatabaseLoader.sharedInstance().utilizeCacheWithCompletion(new DatabaseLoader.CoreDatabaseLoaderFetchAllCallback() {
            @Override
            public void onComplete(ArrayList<BridgeData> bridgeDataArrayList) {

                loadData();
            }
        });
    }

    /**
     * Entry point for a full reload; it runs again on every refresh and rebuilds both the
     * highlights and the stream cells from scratch.
     */
    public void loadData() {

        preLoadData();

        // Paging is re-enabled because a previous load may have reached the end of a shorter list.
        mAchievedEnd = false;

        // The whole feed subtree is loaded in one call; the rest of the work happens
        // asynchronously in the callback below.
        StructureNode.loadFullSubTreeForUuid(mContext.getResources().getString(R.string.uuid_news_feed), Modus.SHOW_FULL_SUBTREE,
                new StructureNodeInterface() {
                    @Override
                    public void onComplete(StructureNode feedStructureNode) {

                        // Both lists are cleared before any early return, so a failed load leaves
                        // an empty feed instead of stale cells.
                        mGeneralCells.clear();
                        mStructureNodes.clear();

                        // When the base-class check reports a missing connection, the load stops
                        // here without building cells.
                        if (checkNoInternetAndShowAlert(feedStructureNode)) {
                            return;
                        }

                        // A null tree with a connection present ends the load through
                        // finishLoading, leaving the feed empty.
                        if (feedStructureNode == null) {
                            finishLoading();
                            return;
                        }


                        // Load highlights
                        final ArrayList<StructureNode> highlightsStructures = new ArrayList<>();
                        ArrayList<StructureNode> allHighlights = new ArrayList<>();
                        // Highlights are a child of the feed tree found by a fixed UUID resource;
                        // without that child the list of candidates stays empty.
                        StructureNode highLightStructureNode = feedStructureNode.childWithUuid(mContext.getResources().getString(R.string.uuid_news_feed_highlights));
                        if (highLightStructureNode != null) {
                            allHighlights = highLightStructureNode.mostBottomChildren();
                        }


                        // At most three highlights are shown: five candidates give 3, two give 2,
                        // none gives 0, so subList never goes past the end.
                        int highlightsSize;
                        if (allHighlights.size() >= 3) {
                            highlightsSize = 3;
                        } else {
                            highlightsSize = allHighlights.size();
                        }

                        highlightsStructures.addAll(allHighlights.subList(0, highlightsSize));
                        allHighlights.clear();

                        // Offline, a highlight is dropped once its published time plus
                        // OfflineManager.MAX_AGE is earlier than now, so only content within that
                        // age is offered; highlightsSize then only serves as a capacity hint.
                        if (NetworkUtil.getConnectivityStatus() == NetworkUtil.TYPE_NOT_CONNECTED) {
                            Iterator<StructureNode> highlightStructureNodeIterator = highlightsStructures.iterator();
                            while (highlightStructureNodeIterator.hasNext()) {
                                StructureNode item = highlightStructureNodeIterator.next();

                                if ((item.getPublishedDate().getTime() + OfflineManager.MAX_AGE) < System.currentTimeMillis()) {
                                    highlightStructureNodeIterator.remove();
                                }
                            }
                        }


                        // Fetched contents arrive in callback order into the first list; the
                        // second receives them re-ordered to match highlightsStructures.
                        final ArrayList<ContentNode> highlightsContentsForLoad = new ArrayList<>(highlightsSize);
                        final ArrayList<ContentNode> highlightsContents = new ArrayList<>(highlightsSize);


                        // The indicator is sized to the highlight nodes left after filtering, and
                        // each fetch callback below reports exactly once, so its listener fires
                        // after the last answer.
                        final ProgressIndicator progressIndicator = new ProgressIndicator(highlightsStructures.size(), new ProgressIndicator.ProgressCompleteListener() {
                            @Override
                            public void onComplete() {

                                /* We have to preserve highlights list order */
                                for (int i = highlightsStructures.size() - 1; i >= 0; i--) {

                                    // Walking the structures backwards and inserting each match at
                                    // index 0 yields structure order: with structures A, B, C and
                                    // contents arriving C, A, B, the list grows [C], then [B, C],
                                    // then [A, B, C].
                                    StructureNode structureNode = highlightsStructures.get(i);

                                    for (ContentNode contentNode : highlightsContentsForLoad) {

                                        // A content matches its node by its own uuid or by
                                        // originalUUID; a node whose content never arrived simply
                                        // has no entry.
                                        if (structureNode.uuid.equals(contentNode.uuid) || structureNode.uuid.equals(contentNode.originalUUID)) {
                                            highlightsContents.add(0, contentNode);
                                            break;
                                        }
                                    }
                                }

                                // The temporary lists are emptied once their contents have been
                                // copied into highlightsContents.
                                highlightsStructures.clear();
                                highlightsContentsForLoad.clear();

                                // Highlights are placed before the stream is loaded; on tablets
                                // they enter mGeneralCells first, and refreshDates later keeps
                                // them on top.
                                loadHighlights(highlightsContents);

                                loadFeedStructure(feedStructureNode);
                            }
                        });


                        // Every highlight fetch is started at once; the indicator above gathers
                        // their results.
                        for (final StructureNode highlightNode : highlightsStructures) {

                            highlightNode.fetchContent(new ContentNodeInterface() {
                                @Override
                                public void onComplete(ContentNode contentNode) {

                                    // A null content is skipped but still counted, so one failed
                                    // fetch cannot keep the feed from loading.
                                    if (contentNode != null) {
                                        highlightsContentsForLoad.add(contentNode);
                                    }

                                    progressIndicator.updateProgress();
                                }
                            });
                        }

                        return;
                    }
                }
        );
    }

    /**
     * Fills mStructureNodes with the "stream" children, removes entries that should not be shown,
     * sorts them and starts the first chunk.
     */
    private void loadFeedStructure(StructureNode feedStructureNode) {

        mStructureNodes.addAll(feedStructureNode.childrenWithType("stream"));

        // Filter nodes by date
        if (!mStructureNodes.isEmpty()) {

            // Remove nodes with date in future
            Iterator<StructureNode> structureNodeIterator = mStructureNodes.iterator();
            Date nowDate = new Date();
            while (structureNodeIterator.hasNext()) {
                StructureNode item = structureNodeIterator.next();

                // Nodes published after the current moment are hidden until their date arrives.
                if (item.getPublishedDate().after(nowDate)) {
                    structureNodeIterator.remove();
                }
            }

            // Remove nodes with due date expired
            if (NetworkUtil.getConnectivityStatus() == NetworkUtil.TYPE_NOT_CONNECTED) {
                structureNodeIterator = mStructureNodes.iterator();
                while (structureNodeIterator.hasNext()) {
                    StructureNode item = structureNodeIterator.next();

                    // Same offline age rule as for highlights: a node older than
                    // OfflineManager.MAX_AGE is removed when there is no connection.
                    if ((item.getPublishedDate().getTime() + OfflineManager.MAX_AGE) < System.currentTimeMillis()) {
                        structureNodeIterator.remove();
                    }
                }
            }


            Collections.sort(mStructureNodes, new Comparator<StructureNode>() {

                @Override
                public int compare(StructureNode lhs, StructureNode rhs) {

                    // Arguments are swapped so the newest published date comes first.
                    return rhs.getPublishedDate().compareTo(lhs.getPublishedDate());
                }
            });


            // Canteen cells are added before any news cell and take their dates from the local
            // news dates of the sorted nodes.
            HashMap<LocationType, Date> localNewsDates = StructureNode.getLocalNewsDates(mStructureNodes);
            addCanteenMenu(localNewsDates);

            // The first chunk starts at index 0; later chunks come from onBottomScrolled.
            loadChunks(0);
        } else {
            // With no stream children the load ends with only the highlights shown.
            finishLoading();
        }
    }

    /**
     * Loads the cells for stream nodes from startIndex up to ten nodes further, then merges them
     * into mGeneralCells in one step.
     */
    public void loadChunks(int startIndex) {

        preLoadChunks();

        // Chunk size: each call visits at most ten nodes.
        final int chunksCount = 10;


        // Cells are buffered here and added to mGeneralCells only when every node in the chunk has
        // answered, so the list never shows a half-sorted chunk.
        final ArrayList<GeneralCell> newsGeneralCells = new ArrayList<>();

        // The range ends at the smaller of list size and startIndex + 10; with 25 nodes and
        // startIndex 20 it covers 20 to 25, five nodes, and each visited node calls updateProgress
        // exactly once, whether skipped, empty or loaded.
        final ProgressIndicator progressIndicator = new ProgressIndicator(startIndex, mStructureNodes.size() < startIndex + chunksCount ? mStructureNodes.size() : startIndex + chunksCount, new ProgressIndicator.ProgressCompleteListener() {
            @Override
            public void onComplete() {

                // After the merge, refreshDates rebuilds headers and re-sorts the whole list
                // before loading is marked finished.
                mGeneralCells.addAll(newsGeneralCells);
                refreshDates(mContext.getResources().getColor(R.color.color_header));

                finishLoading();
                newsGeneralCells.clear();
            }
        });

        int indexToDownload = startIndex;


        // The context must be a MainActivity, otherwise this cast throws; its map tells which
        // locations the user has enabled.
        final HashMap<LocationType, Boolean> activeLocationTypes = ((MainActivity) mContext).getLocations();


        while (indexToDownload < startIndex + chunksCount && indexToDownload < mStructureNodes.size()) {

            StructureNode structureNodeToLoad = mStructureNodes.get(indexToDownload);
            // Stored as the index after this node, so a later onBottomScrolled resumes exactly
            // where this chunk stopped.
            mLastChunk = indexToDownload + 1;
            indexToDownload++;

            // Reaching the last node marks the end, so onBottomScrolled requests no further
            // chunks.
            if (indexToDownload == mStructureNodes.size()) {
                mAchievedEnd = true;
            }


            // Only nodes whose path contains "my-location" are filtered by location; every other
            // node is always loaded.
            if (structureNodeToLoad.path != null && structureNodeToLoad.path.toLowerCase().contains("my-location")) {

                LocationType locationType = null;

                // First we check wherever structure node path contains specific location string (e.g. "toulouse")
                if (structureNodeToLoad.path.toLowerCase().contains("toulouse")) {
                    locationType = LocationType.LOCATION_TOULOUSE;
                } else if (structureNodeToLoad.path.toLowerCase().contains("ottobrunn")) {
                    locationType = LocationType.LOCATION_OTTOBRUNN;
                } else if (structureNodeToLoad.path.toLowerCase().contains("suresnes")) {
                    locationType = LocationType.LOCATION_SURESNES;
                }


                // If the user has not selected this location under "MY LOCATIONS", skip this structure node.
                // A path naming none of the three locations has no entry and is not skipped.
                if (Boolean.FALSE.equals(activeLocationTypes.get(locationType))) {

                    // A skipped node still reports progress, keeping the count equal to the number
                    // of nodes in the range.
                    progressIndicator.updateProgress();
                    continue;
                }
            }


            // Content is fetched asynchronously and callbacks may return in any order; the
            // buffered cells are re-sorted by refreshDates afterwards.
            structureNodeToLoad.fetchContent(new ContentNodeInterface() {
                @Override
                public void onComplete(ContentNode contentNode) {

                    if (contentNode != null) {

                        GeneralCell newsCellHolderItem = null;

                        // The cell type follows the directory the content lives in; directories
                        // without a case produce no cell.
                        switch (contentNode.parentDirectory()) {

                            case LOCAL_NEWS:
                                // Local news is the only news case that passes the content's
                                // location type to the cell.
                                newsCellHolderItem = AdapterNews.generateNewsCellHolder(contentNode, mContext, mMediaClickInterface, FragmentNews.MediaType.LOCAL_NEWS, contentNode.getLocationType());
                                break;
                            case CEO_NEWS:
                                newsCellHolderItem = AdapterNews.generateNewsCellHolder(contentNode, mContext, mMediaClickInterface, FragmentNews.MediaType.CEO_NEWS, null);
                                break;
                            case GROUP_NEWS:
                                newsCellHolderItem = AdapterNews.generateNewsCellHolder(contentNode, mContext, mMediaClickInterface, FragmentNews.MediaType.GROUP_NEWS, null);
                                break;
                            case EVENTS:
                                newsCellHolderItem = AdapterEvents.generateEventCellHolder(contentNode, true, mContext);
                                break;
                            case FUN_FACTS:
                                // Fun facts cells are built by the static helper of this class.
                                newsCellHolderItem = AdapterFeed.generateFunFactsCellHolder(contentNode, mContext);
                                break;
                            case FORUM_MAGAZINE:

                                // The Forum magazine has a different sizes in tablet and phone,
                                //  so if the device is tablet will be generated an NewsCellHolderItem object for the tablet design


                                if (!Application.getApplication().isTablet()) {
                                    newsCellHolderItem = AdapterForum.generateForumMagazineCellHolder(contentNode, mContext);
                                } else {
                                    newsCellHolderItem = AdapterNews.generateNewsCellHolder(contentNode, mContext, mMediaClickInterface, FragmentNews.MediaType.FORUM_MAGAZINE, null);
                                }
                                break;
                        }

                        // A content whose directory had no matching case adds nothing but is still
                        // counted below.
                        if (newsCellHolderItem != null) {
                            newsGeneralCells.add(newsCellHolderItem);
                        }
                    }

                    progressIndicator.updateProgress();
                }
            });
        }
    }

    /**
     * Shared media click handler handed to every news cell; field initializers run before the
     * constructor body, so it exists when loadData first builds cells.
     */
    private NewsCellHolderItem.MediaClickInterface mMediaClickInterface = new NewsCellHolderItem.MediaClickInterface() {
        @Override
        public void onClick(NewsCellHolderItem mediaCellHolderItem) {

            onMediaClick(mediaCellHolderItem);
        }
    };


    /**
     * Elements is List of ContentNode
     */
    private void loadHighlights(ArrayList<ContentNode> highlightsContentNodes) {

        // Tablets show highlights as ordinary list rows flagged isHighlight under a "HIGHLIGHTS"
        // divider in the header view; phones render them all inside one HighlightsCell in that
        // header.
        if (mIsApplicationTablet) {

            LinearLayout llHighlights = new LinearLayout(mContext);
            llHighlights.setOrientation(LinearLayout.VERTICAL);

            // The divider is built from a date cell with a fixed label and the current date,
            // inflated and filled by hand since it is not a list item.
            final RelativeDateCellHolderItem relativeDateCellHolderItem = new RelativeDateCellHolderItem(mContext, new Date(), "HIGHLIGHTS");
            relativeDateCellHolderItem.borderRightEnabled = true;
            View highlightsDividerView = relativeDateCellHolderItem.getInflateView((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

            relativeDateCellHolderItem.selfLoad(highlightsDividerView);
            llHighlights.addView(highlightsDividerView);

            ((LinearLayout)mListView.findViewWithTag("AF_highlights_view")).removeAllViews();
            ((LinearLayout)mListView.findViewWithTag("AF_highlights_view")).addView(llHighlights);

            for (int i = 0; i < highlightsContentNodes.size(); i++) {

                final ContentNode highlightsContentNode = highlightsContentNodes.get(i);

                // Every highlight is built as a GROUP_NEWS cell, whatever directory its content
                // comes from.
                NewsCellHolderItem newsCellHolderItem = AdapterNews.generateNewsCellHolder(highlightsContentNode, mContext, mMediaClickInterface, FragmentNews.MediaType.GROUP_NEWS, null);
                // This flag is what refreshDates uses to pull these cells out of sorting and put
                // them first.
                newsCellHolderItem.isHighlight = true;

                mGeneralCells.add(newsCellHolderItem);
            }

            // The list is redrawn now so the highlights appear before the stream chunks arrive.
            notifyDataSetChanged();

        } else {

            // Phone path: a parent descriptor holds one child descriptor per highlight, in the
            // order of highlightsContentNodes.
            FeedCellHolderUtils highlightsFeedCellHolderUtils = new FeedCellHolderUtils();
            highlightsFeedCellHolderUtils.type = CellViewType.HIGHLIGHTS;
            highlightsFeedCellHolderUtils.mDate = new Date();
            highlightsFeedCellHolderUtils.mCellType = HighlightsCell.class;
            highlightsFeedCellHolderUtils.childes = new ArrayList<>();

            final LinearLayout llHighlights = new LinearLayout(mContext);
            llHighlights.setOrientation(LinearLayout.VERTICAL);

            for (final ContentNode highlightsContentNode : highlightsContentNodes) {

                final FeedCellHolderUtils childHighlightsFeedCellHolderUtils = new FeedCellHolderUtils();
                childHighlightsFeedCellHolderUtils.type = CellViewType.HIGHLIGHTS;
                childHighlightsFeedCellHolderUtils.mCategory = highlightsContentNode.displayName();
                childHighlightsFeedCellHolderUtils.mTemplateType = highlightsContentNode.magnoliaTemplateType();
                childHighlightsFeedCellHolderUtils.contentNode = highlightsContentNode;
                childHighlightsFeedCellHolderUtils.mHasThumbnail = highlightsContentNode.hasMedia();
                childHighlightsFeedCellHolderUtils.uuid = highlightsContentNode.uuid;


                // Children keep the incoming order, which loadData has already matched to the
                // highlight structure order.
                highlightsFeedCellHolderUtils.childes.add(childHighlightsFeedCellHolderUtils);
            }


            HighlightsCell highlightsCell = new HighlightsCell();
            // The cell's view must be created before loadContentNode fills it.
            View highlightsView = highlightsCell.initView(mContext);

            highlightsCell.loadContentNode(highlightsFeedCellHolderUtils);

            // The header is found by its tag and emptied first, so repeated loads replace rather
            // than stack the highlights view.
            final LinearLayout headerView = (LinearLayout) mListView.findViewWithTag("AF_highlights_view");
            headerView.removeAllViews();
            headerView.addView(highlightsView);
        }

    }

    /**
     * Builds a fun facts cell from the first child that has a "text" property; with no such child
     * the text stays empty and the cell is still created.
     */
    public static FunFactsCellHolderItem generateFunFactsCellHolder(ContentNode contentNode, Context context) {

        String textContent = "";

        ArrayList<ContentNode> textSubs = contentNode.childrenWithPropertyKey("text");
        if (!textSubs.isEmpty()) {
            // Only the first matching child is used; any further text children are ignored.
            textContent = textSubs.get(0).properties.get("text").toString();
        }

        FunFactsCellHolderItem funFactsCellHolderItem = new FunFactsCellHolderItem(context, contentNode.uuid, contentNode.originalUUID, contentNode.getParsedDate());
        funFactsCellHolderItem.addedDate = contentNode.getDate(true);
        funFactsCellHolderItem.contentText = FunFactsCellHolderItem.applyAndGetStyle(textContent, context);

        return funFactsCellHolderItem;
    }

    @Override
    public int getCount() {

        // The row count equals the cell list, which already includes date headers, canteen cells
        // and, on tablets, highlight rows.
        return mGeneralCells.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Media cells get the click handler again each time they are drawn, since rows can be
        // built outside loadChunks.
        if (getItem(position) instanceof MediaCellHolderItem) {

            NewsCellHolderItem mediaCellHolderItem = (NewsCellHolderItem) getItem(position);
            mediaCellHolderItem.setMediaClickInterface(mMediaClickInterface);
        }

        View view = super.getView(position, convertView, parent);

        // On tablets every row except a date header gets the gradient background.
        if (!(getItem(position) instanceof RelativeDateCellHolderItem) && mIsApplicationTablet) {

            view.setBackgroundResource(R.drawable.gradient_general);
        }

        // Drawing the last cell while it is the last visible row is the trigger for infinite
        // scrolling.
        if (mListView.getLastVisiblePosition() == mGeneralCells.size() - 1) {

            onBottomScrolled();
        }

        return view;
    }

    /**
     * Loads the next chunk from mLastChunk when more nodes remain; offline it shows a single alert
     * instead and loads nothing.
     */
    public void onBottomScrolled() {

        Log.i(TAG, "onBottomScrolled");

        if (!mAchievedEnd) {

            if (NetworkUtil.getConnectivityStatus() == NetworkUtil.TYPE_NOT_CONNECTED) {

                if (!noInternetAlertAllreadyShown) {
                    ActionManager.openAlertDialog(null, mContext.getResources().getString(R.string.no_network_connection_toast),
                            null,
                            mContext.getResources().getString(R.string.string_alert_dialog_ok),
                            mContext);

                    noInternetAlertAllreadyShown = true;
                }
            } else {
                loadChunks(mLastChunk);
            }
        }
    }

    @Override
    protected void setSelected(View v, boolean isSelected) {

        // Besides the base behaviour, tablets highlight the selected row's headline with a colour
        // and bold font and restore the light font when deselected.
        super.setSelected(v, isSelected);

        final ForumTextView headlineTextView = (ForumTextView) v.findViewById(R.id.tv_headline_media_cell);

        // Rows without a media headline view keep only the base selection behaviour.
        if (headlineTextView != null) {

            if (mIsApplicationTablet) {

                if (isSelected) {

                    headlineTextView.setTextColor(mContext.getResources().getColor(R.color.color_ceo_news));
                    headlineTextView.setCustomFont(mContext, mContext.getResources().getString(R.string.FONT_HELVETICA_NEUE_BOLD));
                } else {

                    headlineTextView.setTextColor(mContext.getResources().getColor(R.color.color_text_headline));
                    headlineTextView.setCustomFont(mContext, mContext.getResources().getString(R.string.FONT_HELVETICA_NEUE_LIGHT));
                }
            }
        }
    }

    @Override
    public void onClick(Context context, View view, int position) {

        // Fun facts and canteen cells open their own detail screens; every other cell falls back
        // to the base click handling.
        if (getItem(position).cellViewType == CellViewType.FUN_FACTS) {

            Intent intent = new Intent(mContext, FunFactsDetailViewActivity.class);

            // The detail screen receives the tapped item's uuid and flags telling it not to scroll
            // or recolour its action bar.
            intent.putExtra("currentItemUuid", getItem(position).getUuid());
            intent.putExtra("doNotScroll", true);
            intent.putExtra("doNotChangeActionBarColor", true);
            mContext.startActivity(intent);

        } else if (getItem(position).cellViewType == CellViewType.CANTEEN_MENU) {

            Intent intent = new Intent(mContext, CanteenMenuDetailViewActivity.class);
            // The canteen detail screen gets the location as its string form, which relies on the
            // cell being a CanteenCellHolderItem.
            intent.putExtra("location", ((CanteenCellHolderItem) getItem(position)).locationType.toString());
            mContext.startActivity(intent);
        } else {

            super.onClick(context, view, position);
        }
    }

    /**
     * Videos open in an external viewer and images in the gallery; other node types do nothing.
     */
    private void onMediaClick(NewsCellHolderItem mediaCellHolderItem) {

        if (mediaCellHolderItem.nodeType == ContentNode.MagnoliaNodeType.VIDEO) {

            String url = mediaCellHolderItem.mContentNode.fetchVideoLink();

            // With no video link nothing is started.
            if (url != null) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // setDataAndType replaces the URI given to the constructor and adds an mp4 MIME
                // type so a video player is chosen.
                intent.setDataAndType(Uri.parse(url), "video/mp4");
                mContext.startActivity(intent);
            }
        } else if (mediaCellHolderItem.nodeType == ContentNode.MagnoliaNodeType.IMAGE) {

            Intent imageGalleryIntent = new Intent(mContext, ImageGalleryActivity.class);
            imageGalleryIntent.putExtra("rootUuid", mediaCellHolderItem.mContentNode.uuid);
            // The same uuid is sent as gallery root and as selected media, so the gallery opens on
            // this item.
            imageGalleryIntent.putExtra("mediaUuid", mediaCellHolderItem.mContentNode.uuid);
            mContext.startActivity(imageGalleryIntent);
        }
    }

    /**
     * Adds one canteen cell per enabled location on weekdays only; on Saturday and Sunday no
     * canteen cells are added.
     */
    private void addCanteenMenu(HashMap<LocationType, Date> localNewsDates) {

        if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY && Calendar.getInstance().get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {

            // Five icons serve as a pool from which each location draws one without replacement,
            // so no two locations share an icon; more than five locations would empty the pool and
            // the get below would throw.
            List<Integer> canteenResources = new ArrayList<>(5);
            canteenResources.add(R.drawable.canteen_menu_burger);
            canteenResources.add(R.drawable.canteen_menu_cutlery);
            canteenResources.add(R.drawable.canteen_menu_ice_cream);
            canteenResources.add(R.drawable.canteen_menu_rice);
            canteenResources.add(R.drawable.canteen_menu_soup);

            for (LocationType location : LocationType.getValues()) {

                // The draw happens for every location, enabled or not, so three locations take one
                // of five, then one of four, then one of three icons.
                int index = (int) (Math.random() * canteenResources.size());
                int resource = canteenResources.get(index);
                canteenResources.remove(index);


                // The value is unboxed, so the locations map needs an entry for every location
                // type, otherwise this throws.
                if (((MainActivity)mContext).getLocations().get(location)) {

                    Date canteenMenuDate = new Date();

                    if (localNewsDates.containsKey(location)) {

                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(localNewsDates.get(location));
                        // The menu is dated one millisecond before that location's local news
                        // date, so the newest-first sort places it directly after that news;
                        // without local news it is dated now and sorts near the top.
                        calendar.add(Calendar.MILLISECOND, -1);
                        canteenMenuDate = calendar.getTime();
                    }


                    CanteenCellHolderItem canteenCellHolderItem = new CanteenCellHolderItem(mContext, location.toString(), null, canteenMenuDate);

                    // The displayed short date is taken from the same computed date that is used
                    // for sorting.
                    canteenCellHolderItem.visibleDate = DateUtils.getShortDate(canteenMenuDate);
                    canteenCellHolderItem.locationType = location;
                    canteenCellHolderItem.image = resource;

                    // Canteen cells join mGeneralCells before the first chunk loads and are sorted
                    // in by refreshDates.
                    mGeneralCells.add(canteenCellHolderItem);
                }
            }
        }
    }

    /**
     * Date header cells are rebuilt from scratch on each call. Old ones are removed first
     * so repeated refreshes after each chunk do not stack duplicate headers.
     */
    @Override
    public void refreshDates(int color) {

        // Remove date cells to avoid duplication after refreshing
        Iterator<GeneralCell> iterator = mGeneralCells.iterator();
        while (iterator.hasNext()) {
            GeneralCell cell = iterator.next();
            if (cell.cellViewType == CellViewType.RELATIVE_DATE) {
                iterator.remove();
            }
        }

        // DateUtils returns one date per header label derived from the current cells; each becomes
        // a header cell that sorts in by its date.
        HashMap<String, Date> relativeDates = DateUtils.getRelativeDatesForGeneralCells(mGeneralCells, mContext);

        // insert date cells to generalCells array
        for (Map.Entry pairs : relativeDates.entrySet()) {
            RelativeDateCellHolderItem relativeDateCellHolderItem = new RelativeDateCellHolderItem(mContext, (Date) pairs.getValue(), (String) pairs.getKey());
            relativeDateCellHolderItem.setColor(color);

            // Phones draw date headers without a right border, tablets with a bottom border.
            if (!mIsApplicationTablet) {
                relativeDateCellHolderItem.borderRightEnabled = false;
            } else {

                relativeDateCellHolderItem.borderBottomEnabled = true;
            }

            mGeneralCells.add(relativeDateCellHolderItem);
        }


        // Highlight rows are taken out before sorting so their dates cannot move them among the
        // news.
        final ArrayList<GeneralCell> highlightItems = new ArrayList<>();

        iterator = mGeneralCells.iterator();
        while (iterator.hasNext()) {

            GeneralCell cell = iterator.next();

            if (cell instanceof NewsCellHolderItem) {

                final NewsCellHolderItem newsCellHolderItem = (NewsCellHolderItem) cell;

                if (newsCellHolderItem.isHighlight) {

                    highlightItems.add(newsCellHolderItem);
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // walking the list.
                    iterator.remove();
                }
            }
        }

        // Sort cells by date

        Collections.sort(mGeneralCells, new Comparator<GeneralCell>() {

            @Override
            public int compare(GeneralCell lhs, GeneralCell rhs) {

                // Negating the comparison gives newest-first order; Date.compareTo only returns
                // -1, 0 or 1, so negation cannot overflow.
                int comp = lhs.getDateToCompare().compareTo(rhs.getDateToCompare());

                return comp * (-1);
            }
        });

        /* Place highlights on the top in mGeneralCells array */
        mGeneralCells.addAll(0, highlightItems);

    }


}
