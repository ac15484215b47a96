/*
 * Builds the list of image or video cells for one media path. loadData fetches a map from path key
 * to a list of related nodes, stamps each node with its key and drops two path families. When
 * offline it also drops entries older than OfflineManager.MAX_AGE, then builds one of two
 * structures: for tablets a flat node list, newest first; for phones the non-empty groups, newest
 * first. loadChunks pages through that structure ten entries at a time and requests each node's
 * content by uuid; once the ProgressIndicator completes, the chunk becomes holder items in
 * mGeneralCells and finishLoading runs. lastLoadedIndex and mAchievedEnd are shared paging state
 * that loadData resets; getView calls onBottomScrolled when the last row is visible to pull the
 * next chunk.
 */
package com.renvivel.forum.androidapp.Controllers.Common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renvivel.forum.androidapp.Common.Kernel.Database.DatabaseLoader;
import com.renvivel.forum.androidapp.Common.Kernel.MiddleWare.BridgeData;
import com.renvivel.forum.androidapp.Common.Managers.DownloadManager.OfflineManager.OfflineManager;
import com.renvivel.forum.androidapp.Common.Utils.CellViewType;
import com.renvivel.forum.androidapp.Common.Utils.NetworkUtil;
import com.renvivel.forum.androidapp.Common.Utils.ProgressIndicator;
import com.renvivel.forum.androidapp.Controllers.Common.Holders.MediaCellHolderItem;
import com.renvivel.forum.androidapp.Controllers.Common.Holders.MediaCellRelatedArticleHolderItem;
import com.renvivel.forum.androidapp.Controllers.Common.Holders.MediaCellTabletHolderItem;
import com.renvivel.forum.androidapp.ImageGalleryActivity;
import com.renvivel.forum.androidapp.Models.ContentNode;
import com.renvivel.forum.androidapp.Models.ContentNodeInterface;
import com.renvivel.forum.androidapp.Models.MediaRelatedNode;
import com.renvivel.forum.androidapp.R;
import com.renvivel.forum.androidapp.Views.Custom.ForumTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public class AdapterMedia extends AdapterBase {

    private static final String TAG = "___AdapterMedia";

    /**
     * Set once a chunk takes the final entry of the sorted data; onBottomScrolled then stops
     * asking for more until loadData resets it.
     */
    private boolean mAchievedEnd = false;
    /**
     * Index of the next entry to load, into mAllMediaRelatedNodes on tablets or
     * mAllMediaRelatedNodeArrayLists on phones.
     */
    private int lastLoadedIndex = 0;
    /**
     * Phone data: one list per path key, each non-empty, ordered by its first node's last-modified
     * date, newest first.
     */
    private ArrayList<ArrayList<MediaRelatedNode>> mAllMediaRelatedNodeArrayLists;
    /**
     * Tablet data: every node from every key in one list, ordered by last-modified date, newest
     * first.
     */
    private ArrayList<MediaRelatedNode> mAllMediaRelatedNodes;

    private ContentNode.MagnoliaNodeType mMediaType;

    /**
     * Shared click callback that getView attaches to every MediaCellHolderItem it renders.
     */
    private MediaCellHolderItem.MediaClickInterface mMediaClickInterface;

    /**
     * Constructor
     * @param context
     * @param listView
     * @param mediaType Can be image, video, etc.
     * @param swipeRefreshLayout
     */
    public AdapterMedia(Context context, ListView listView, ContentNode.MagnoliaNodeType mediaType, SwipeRefreshLayout swipeRefreshLayout) {
        super(context, listView, swipeRefreshLayout);
        this.mMediaType = mediaType;
        mMediaClickInterface = new MediaCellHolderItem.MediaClickInterface() {
            @Override
            public void onClick(MediaCellHolderItem mediaHolderItem) {
                onMediaClick(mediaHolderItem);
            }
        };
        // Loading starts as soon as the adapter is built; cells only appear once the load
        // callbacks have filled mGeneralCells.
        loadData();
    } /* end constructor() */

    @Override
    public void onRefresh() {
        // The pull-to-refresh spinner is hidden at once whether or not a reload happens; a refresh
        // made while a load is already running is ignored.
        mSwipeRefreshLayout.setRefreshing(false); /* end loading circle */
        if(!inLoadingState) {
            // The cache is refreshed first, and the whole list is rebuilt from scratch only in the
            // completion callback.
            DatabaseLoader.sharedInstance().utilizeCacheWithCompletion(new DatabaseLoader.CoreDatabaseLoaderFetchAllCallback() {
                @Override
                public void onComplete(ArrayList<BridgeData> alContentNodes) {
                    AdapterMedia.this.loadData();
                }
            });
        }
    }

    public void loadData() {
        preLoadData();
        // Paging state is reset before the new fetch so the first chunk starts again at entry
        // zero.
        lastLoadedIndex = 0;
        mAchievedEnd = false;

        String url = "";
        // Only IMAGE and VIDEO pick a URL from resources; any other media type keeps the initial
        // value.
        switch (mMediaType) {
            case IMAGE:
                url = mContext.getString(R.string.images_url);
                break;
            case VIDEO:
                url = mContext.getString(R.string.videos_url);
                break;
        }

        ContentNode.loadContentsProvidedFromPath(url, new ContentNode.LoadContentsProvidedFromPathInterface() {
            @Override
            public void onComplete(HashMap<String, ArrayList<MediaRelatedNode>> mediaStructure) {
                // Existing cells are discarded before the new structure is examined, so every
                // outcome below starts from an empty list.
                mGeneralCells.clear();
                mStructureNodes.clear();

                // Offline with a null or empty map, the callback returns without calling
                // finishLoading or building cells; a null map while online just ends loading with
                // an empty list.
                if (NetworkUtil.getConnectivityStatus() == NetworkUtil.TYPE_NOT_CONNECTED &&
                        (mediaStructure == null || mediaStructure.isEmpty())) {
                    //do nothing
                } else if (mediaStructure == null) {
                    finishLoading();
                } else {
                    // Each node remembers the path key it came from; on phones the IMAGE case
                    // later uses it as the forced image path.
                    for (HashMap.Entry<String, ArrayList<MediaRelatedNode>> pairs : mediaStructure.entrySet()) {
                        String key = pairs.getKey();

                        for (MediaRelatedNode mediaRelatedNode : pairs.getValue()) {
                            mediaRelatedNode.key = key;
                        }
                    }

                    //remove the Forum Magazine and Company Presentations from the structure
                    Iterator<String> iter = mediaStructure.keySet().iterator();
                    while (iter.hasNext()) {
                        String key = iter.next();

                        // Matching is a case-insensitive substring test on the key, and removal
                        // goes through the iterator so the map is not changed behind an active
                        // loop.
                        if (key.toLowerCase().contains("employee-app/forum-magazine") || key.toLowerCase().contains("employee-app/our-company/presentation"))
                            iter.remove();
                    }

                    //when offline, filter out cached content older than OfflineManager.MAX_AGE
                    iter = mediaStructure.keySet().iterator();
                    // A node last modified at time T (milliseconds) stays while T + MAX_AGE is not
                    // before now and is removed once it is. Keys left with an empty list stay in
                    // the map; the phone branch skips them and the tablet branch adds nothing for
                    // them.
                    if (NetworkUtil.getConnectivityStatus() == NetworkUtil.TYPE_NOT_CONNECTED) {
                        while (iter.hasNext()) {
                            ArrayList<MediaRelatedNode> leaves = mediaStructure.get(iter.next());

                            Iterator<MediaRelatedNode> iterLeaves = leaves.iterator();
                            while (iterLeaves.hasNext()) {
                                if (iterLeaves.next().getLastModified().getTime() + OfflineManager.MAX_AGE < System.currentTimeMillis())
                                    iterLeaves.remove();
                            }


                        }
                    }

                    if (mIsApplicationTablet) {
                        mAllMediaRelatedNodes = new ArrayList<>();

                        for (HashMap.Entry<String, ArrayList<MediaRelatedNode>> pairs : mediaStructure.entrySet()) {
                            mAllMediaRelatedNodes.addAll(pairs.getValue());
                        }

                        Collections.sort(mAllMediaRelatedNodes, new Comparator<MediaRelatedNode>() {
                            @Override
                            public int compare(MediaRelatedNode lhs, MediaRelatedNode rhs) {
                                // Negating compareTo reverses the order: if lhs is newer,
                                // compareTo is positive, the product is negative, and lhs sorts
                                // first.
                                return lhs.getLastModified().compareTo(rhs.getLastModified()) * (-1);
                            }
                        });


                    } else {
                        mAllMediaRelatedNodeArrayLists = new ArrayList<>(mediaStructure.size());
                        for (HashMap.Entry<String, ArrayList<MediaRelatedNode>> pairs : mediaStructure.entrySet()) {
                            // Empty groups are dropped here, so the comparator below and
                            // prepareDataForSmartphone can always read element 0.
                            if (pairs.getValue().size() > 0)
                                mAllMediaRelatedNodeArrayLists.add(pairs.getValue());
                        }

                        Collections.sort(mAllMediaRelatedNodeArrayLists, new Comparator<ArrayList<MediaRelatedNode>>() {
                            @Override
                            public int compare(ArrayList<MediaRelatedNode> lhs, ArrayList<MediaRelatedNode> rhs) {
                                // Groups are ordered only by their first node's date; the order of
                                // nodes inside a group is left as the map supplied it.
                                return lhs.get(0).getLastModified().compareTo(rhs.get(0).getLastModified()) * (-1);
                            }
                        });
                    }
                    // Loads the first chunk; later chunks come through onBottomScrolled.
                    loadChunks();
                }
            }
        });
    }

    public void onBottomScrolled() {
        // Guards against overlapping loads and against paging past the end.
        if (!mAchievedEnd && !inLoadingState)
            loadChunks();
    }

    public void loadChunks()
    {
        Log.d(TAG, "loadChunks");
        preLoadChunks();
        if (mIsApplicationTablet) {
            loadChunksForTablet();
        } else {
            loadChunksForSmartphone();
        }
    }

    private void loadChunksForTablet() {
        Log.d(TAG, "loadChunksForTablet");
        final ArrayList<String> uuids = new ArrayList<>();
        int startIndex = 0;
        final ArrayList<MediaRelatedNode> mediaRelatedNodes = new ArrayList<>();

        // Takes at most ten nodes per call. With 25 nodes, the first call takes indexes 0 to 9,
        // the second 10 to 19, and the third 20 to 24, setting mAchievedEnd when index 24 is
        // added.
        while (lastLoadedIndex < mAllMediaRelatedNodes.size() && startIndex < 10) {
            uuids.add(mAllMediaRelatedNodes.get(lastLoadedIndex).uuid);
            mediaRelatedNodes.add(mAllMediaRelatedNodes.get(lastLoadedIndex));

            // The end check runs before the increment, so it compares against the last valid
            // index.
            if (lastLoadedIndex == mAllMediaRelatedNodes.size() - 1)
                mAchievedEnd = true;

            lastLoadedIndex++;
            startIndex++;
        }

        // Preparation and finishLoading run only in the indicator's completion callback, fed by
        // one updateProgress call per uuid request below.
        final ProgressIndicator progressIndicator = new ProgressIndicator(uuids.size(),
                new ProgressIndicator.ProgressCompleteListener() {
                    @Override
                    public void onComplete() {
                        prepareDataForTablet(mediaRelatedNodes);
                        Log.d(TAG, "end load chunk progress");
                        finishLoading();
                    }
                });

        for (String uuid : uuids) {
            ContentNode.loadContentWithUuid(uuid, new ContentNodeInterface() {
                @Override
                public void onComplete(ContentNode contentNode) {
                    // A null result still counts toward progress; the node keeps no content and
                    // is skipped during preparation.
                    if (contentNode != null)
                        assignContentNodeToMedia(contentNode);
                    progressIndicator.updateProgress();
                }
            });
        }
    }

    /**
     * Linear search over the full tablet list; it stops at the first node with a matching uuid, so
     * later duplicates of that uuid get no content.
     */
    private void assignContentNodeToMedia(ContentNode contentNode) {
        for (MediaRelatedNode mediaRelatedNode : mAllMediaRelatedNodes) {
            if (mediaRelatedNode.uuid.equals(contentNode.uuid)) {
                mediaRelatedNode.contentNode = contentNode;
                break;
            }
        }
    }

    private void loadChunksForSmartphone() {
        final ArrayList<String> uuids = new ArrayList<>();
        int startIndex = 0;
        final ArrayList<ArrayList<MediaRelatedNode>> mediaRelatedNodeArrayLists = new ArrayList<>();

        // Ten groups per chunk, but one request per node in each group: groups of 4, 1 and 2 nodes
        // give three groups and seven requests.
        while (lastLoadedIndex < mAllMediaRelatedNodeArrayLists.size() && startIndex < 10) {
            for (MediaRelatedNode mediaRelatedNode : mAllMediaRelatedNodeArrayLists.get(lastLoadedIndex)) {
                uuids.add(mediaRelatedNode.uuid);
            }
            // The group lists are added by reference, so changes made to them in
            // prepareDataForSmartphone also change mAllMediaRelatedNodeArrayLists.
            mediaRelatedNodeArrayLists.add(mAllMediaRelatedNodeArrayLists.get(lastLoadedIndex));

            lastLoadedIndex++;
            startIndex++;

            // Unlike the tablet loop, this check runs after the increment, so it compares against
            // the size; both versions mark the end when the last entry is taken.
            if (lastLoadedIndex == mAllMediaRelatedNodeArrayLists.size())
                mAchievedEnd = true;
        }

        final ProgressIndicator progressIndicator = new ProgressIndicator(uuids.size(),
                new ProgressIndicator.ProgressCompleteListener() {
                    @Override
                    public void onComplete() {
                        prepareDataForSmartphone(mediaRelatedNodeArrayLists);
                        Log.d(TAG, "end load chunk progress");
                        finishLoading();
                    }
                });

        for (String uuid : uuids) {
            ContentNode.loadContentWithUuid(uuid, new ContentNodeInterface() {
                @Override
                public void onComplete(ContentNode contentNode) {
                    // A request that returns null still advances progress; the node stays without
                    // content and prepareDataForSmartphone removes it.
                    if (contentNode != null)
                        assignContentNodeToMediaForSmartphone(contentNode);
                    progressIndicator.updateProgress();
                }
            });
        }
    }

    /**
     * Searches every group without stopping, so a uuid that appears in several groups gets the
     * same content in each one.
     */
    private void assignContentNodeToMediaForSmartphone(ContentNode contentNode) {
        for (ArrayList<MediaRelatedNode> mediaRelatedNodes : mAllMediaRelatedNodeArrayLists) {
            for (MediaRelatedNode mediaRelatedNode : mediaRelatedNodes) {
                if (mediaRelatedNode.uuid.equals(contentNode.uuid)) {
                    mediaRelatedNode.contentNode = contentNode;
                }
            }
        }
    }

    /**
     * Filters the chunk's groups in place, then adds one header cell per remaining group and, for
     * groups with more than one node, one related row per node.
     */
    private void prepareDataForSmartphone(ArrayList<ArrayList<MediaRelatedNode>> mediaRelatedNodeArrayLists) {

        Iterator<ArrayList<MediaRelatedNode>> iterGroups = mediaRelatedNodeArrayLists.iterator();
        while (iterGroups.hasNext()) {
            ArrayList<MediaRelatedNode> mediaRelatedNodes = iterGroups.next();

            Iterator<MediaRelatedNode> iter = mediaRelatedNodes.iterator();
            while (iter.hasNext()) {
                MediaRelatedNode mediaRelatedNode = iter.next();
                // Removes nodes whose content did not load and nodes whose parent directory is
                // events, presentations, forum magazine or fun facts; a group left empty is
                // removed as well.
                if (mediaRelatedNode.contentNode == null || mediaRelatedNode.contentNode.parentDirectory() == ContentNode.MagnoliaNodeCategoryType.EVENTS ||
                        mediaRelatedNode.contentNode.parentDirectory() == ContentNode.MagnoliaNodeCategoryType.PRESENTATIONS ||
                        mediaRelatedNode.contentNode.parentDirectory() == ContentNode.MagnoliaNodeCategoryType.FORUM_MAGAZINE ||
                        mediaRelatedNode.contentNode.parentDirectory() == ContentNode.MagnoliaNodeCategoryType.FUN_FACTS)
                    iter.remove();
            }
            if (mediaRelatedNodes.size() == 0)
                iterGroups.remove();
        }
        if (mediaRelatedNodeArrayLists.size() == 0) {
            // When filtering empties the whole chunk, the next chunk is requested through
            // onBottomScrolled, and the method returns before any cell is added.
            onBottomScrolled();
            return;
        }

        for (ArrayList<MediaRelatedNode> mediaRelatedNodes : mediaRelatedNodeArrayLists) {
            // The group's first remaining node supplies the header cell's content, caption and
            // title.
            MediaRelatedNode mediaRelatedNode = mediaRelatedNodes.get(0);

            String title = "";
            String caption = "";
            // IMAGE forces the content node to show the image at the group's path key; VIDEO
            // forces a video signature taken from the thumbnail URL. Any other type leaves title
            // and caption empty and forces nothing.
            switch (mMediaType) {
                case IMAGE:
                    title = mediaRelatedNode.pageTitle;
                    caption = mediaRelatedNode.imageCaption;
                    mediaRelatedNode.contentNode.forceMediaType = "image";
                    mediaRelatedNode.contentNode.forceImagePath = mediaRelatedNode.key;
                    break;
                case VIDEO:
                    title = mediaRelatedNode.pageTitle;
                    caption = mediaRelatedNode.videoCaption;
                    mediaRelatedNode.contentNode.forceMediaType = "video";
                    mediaRelatedNode.contentNode.forceVideoSig = mediaRelatedNode.thumbnailUrl;
                    break;
            }

            final MediaCellHolderItem mediaCellHolderItem = new MediaCellHolderItem(
                    mContext, mediaRelatedNode.contentNode.uuid, mediaRelatedNode.contentNode.originalUUID, mediaRelatedNode.contentNode
                    .getParsedDate(), mediaRelatedNode.contentNode, caption, "");
            mediaCellHolderItem.nodeType = mMediaType;
            mediaCellHolderItem.addedDate = mediaRelatedNode.contentNode.getDate(true);
            mediaCellHolderItem.headline = mediaCellHolderItem.mContentNode.displayName();
            mediaCellHolderItem.parentDirectory = mediaRelatedNode.contentNode.parentDirectory();
            // MEDIA_WITH_CAPTION is a group header with related rows below it. MEDIA is a single
            // media cell.
            mediaCellHolderItem.cellViewType = mediaRelatedNodes.size() > 1 ? CellViewType.MEDIA_WITH_CAPTION : CellViewType.MEDIA;

            // Only the three news directories set a category here; any other directory leaves
            // category as the holder item sets it, unlike the tablet path, which maps
            // SPECIAL_CONTENT to group news and clears other categories to "".
            switch (mediaCellHolderItem.parentDirectory) {
                case LOCAL_NEWS:
                    mediaCellHolderItem.category = mContext.getResources().getString(R.string.news_cell_header_local_news);
                    break;
                case CEO_NEWS:
                    mediaCellHolderItem.category = mContext.getResources().getString(R.string.news_cell_header_ceo_news);
                    break;
                case GROUP_NEWS:
                    mediaCellHolderItem.category = mContext.getResources().getString(R.string.news_cell_header_group_news);
                    break;
            }
            mediaCellHolderItem.subCategory = mediaRelatedNode.contentNode.getSubCategoryName();

            mGeneralCells.add(mediaCellHolderItem);

            if (mediaRelatedNodes.size() > 1) {
                // The loop includes the header's own node, so a group of three gives one header
                // plus three related rows, four cells in all, and every row shows the header
                // node's page title as its headline.
                for (MediaRelatedNode childMediaRelatedNode : mediaRelatedNodes) {
                    if (childMediaRelatedNode.contentNode != null) {
                        final MediaCellRelatedArticleHolderItem mediaCellRelatedArticleHolderItem = new MediaCellRelatedArticleHolderItem(
                                mContext, childMediaRelatedNode.contentNode.uuid, childMediaRelatedNode.contentNode.originalUUID, childMediaRelatedNode.contentNode
                                .getParsedDate());
                        mediaCellRelatedArticleHolderItem.headline = title;

                        mGeneralCells.add(mediaCellRelatedArticleHolderItem);
                    }
                }
            }
        }

    }

    /**
     * Tablets show no grouping: each node that has content and is outside the excluded directories
     * becomes one cell. A chunk that ends up with no cells does not trigger a further load here.
     */
    private void prepareDataForTablet(ArrayList<MediaRelatedNode> imageRelatedParentNodes) {
        for (MediaRelatedNode mediaRelatedNode : imageRelatedParentNodes) {
            if (mediaRelatedNode.contentNode != null && mediaRelatedNode.contentNode.parentDirectory() != ContentNode.MagnoliaNodeCategoryType.EVENTS &&
                    mediaRelatedNode.contentNode.parentDirectory() != ContentNode.MagnoliaNodeCategoryType.PRESENTATIONS &&
                    mediaRelatedNode.contentNode.parentDirectory() != ContentNode.MagnoliaNodeCategoryType.FORUM_MAGAZINE &&
                    mediaRelatedNode.contentNode.parentDirectory() != ContentNode.MagnoliaNodeCategoryType.FUN_FACTS) {
                final MediaCellTabletHolderItem mediaCellHolderItem = new MediaCellTabletHolderItem(
                        mContext, mediaRelatedNode.contentNode.uuid, mediaRelatedNode.contentNode.originalUUID, mediaRelatedNode.contentNode
                        .getParsedDate(), mediaRelatedNode.contentNode);
                mediaCellHolderItem.addedDate = mediaRelatedNode.contentNode.getDate(true);
                mediaCellHolderItem.headline = mediaCellHolderItem.mContentNode.displayName();
                mediaCellHolderItem.parentDirectory = mediaRelatedNode.contentNode.parentDirectory();

                switch (mediaCellHolderItem.parentDirectory) {
                    case LOCAL_NEWS:
                        mediaCellHolderItem.category = mContext.getResources().getString(R.string.news_cell_header_local_news);
                        break;
                    case CEO_NEWS:
                        mediaCellHolderItem.category = mContext.getResources().getString(R.string.news_cell_header_ceo_news);
                        break;
                    case GROUP_NEWS:
                    case SPECIAL_CONTENT:
                        mediaCellHolderItem.category = mContext.getResources().getString(R.string.news_cell_header_group_news);
                        break;
                    default:
                        mediaCellHolderItem.category = "";
                        break;
                }
                mediaCellHolderItem.subCategory = mediaRelatedNode.contentNode.getSubCategoryName();

                mGeneralCells.add(mediaCellHolderItem);

            }
        }
    }

    @Override
    public int getCount() {
        return mGeneralCells.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The click callback is attached on every render, so recycled or rebuilt holder items
        // always route clicks to onMediaClick.
        if (getItem(position) instanceof MediaCellHolderItem) {
            MediaCellHolderItem mMediaHolderItem = (MediaCellHolderItem) getItem(position);
            mMediaHolderItem.setMediaClickInterface(mMediaClickInterface);
        }

        // Rendering while the last row is on screen is the trigger for loading the next chunk.
        if (mListView.getLastVisiblePosition() == mGeneralCells.size() - 1)
            onBottomScrolled();

        View v = super.getView(position, convertView, parent);

        v.findViewById(R.id.tv_date_header_pictures_cell);
        return v;
    }

    private void onMediaClick(MediaCellHolderItem mediaCellHolderItem) {
        if (mediaCellHolderItem.nodeType == ContentNode.MagnoliaNodeType.VIDEO) {
            // No intent is started when the content node has no video link.
            String url = mediaCellHolderItem.mContentNode.fetchVideoLink();
            if (url != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // setDataAndType sets the URI again together with the video/mp4 MIME type, so the
                // system picks an app that plays MP4 video.
                intent.setDataAndType(Uri.parse(url), "video/mp4");
                mContext.startActivity(intent);
            }
        } else if (mediaCellHolderItem.nodeType == ContentNode.MagnoliaNodeType.IMAGE) {
            Intent imageGalleryIntent = new Intent(mContext, ImageGalleryActivity.class);
            // Both extras carry the clicked node's uuid, so the gallery opens with that image as
            // both its root and its current item.
            imageGalleryIntent.putExtra("rootUuid", mediaCellHolderItem.mContentNode.uuid);
            imageGalleryIntent.putExtra("mediaUuid", mediaCellHolderItem.mContentNode.uuid);

            mContext.startActivity(imageGalleryIntent);
        }
    }

    @Override
    protected void setSelected(View v, boolean selected) {
        // The base class applies its own selection styling first; the headline styling below runs
        // after it and overrides it.
        super.setSelected(v, selected);


        //customize for tablets!
        try {
            // Only a selected row on a tablet gets the highlight color and bold font; every other
            // case resets the headline to its normal color and light font. findViewById returns
            // null when a row has no tv_headline_media_cell view, and the resulting
            // NullPointerException is caught so such rows keep only the base styling.
            if (selected && mIsApplicationTablet) {
                ((ForumTextView)(v.findViewById(R.id.tv_headline_media_cell))).setTextColor(mContext.getResources().getColor(R.color.color_ceo_news));
                ((ForumTextView)(v.findViewById(R.id.tv_headline_media_cell))).setCustomFont(mContext, mContext.getResources().getString(R.string.FONT_HELVETICA_NEUE_BOLD));
            } else {
                ((ForumTextView)(v.findViewById(R.id.tv_headline_media_cell))).setTextColor(mContext.getResources().getColor(R.color.color_text_headline));
                ((ForumTextView)(v.findViewById(R.id.tv_headline_media_cell))).setCustomFont(mContext, mContext.getResources().getString(R.string.FONT_HELVETICA_NEUE_LIGHT));
            }
        } catch (NullPointerException e) {
        }
    }
} /* end class AdapterMedia */
