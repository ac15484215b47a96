/*
 * Builds the news list for one media type (group, CEO or local news), with cells added a page at a
 * time. loadData resolves a subtree uuid from the media type and location and loads that structure
 * subtree. It optionally narrows the subtree to the children named by the filter key, collects
 * their leaf nodes, drops stale ones when offline, sorts them newest first and stores them in
 * mStructureNodes. loadChunks then fetches content for up to ten of those nodes and appends the
 * resulting cells to mGeneralCells once every fetch has answered. getView asks for the next page
 * whenever the list shows its last cell; mLastChunk and mAchievedEnd carry the paging position
 * between these calls.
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

import com.renvivel.forum.androidapp.Application;
import com.renvivel.forum.androidapp.Common.Kernel.Database.DatabaseLoader;
import com.renvivel.forum.androidapp.Common.Kernel.MiddleWare.BridgeData;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.Modus;
import com.renvivel.forum.androidapp.Common.Managers.DownloadManager.OfflineManager.OfflineManager;
import com.renvivel.forum.androidapp.Common.Utils.LocationType;
import com.renvivel.forum.androidapp.Common.Utils.NetworkUtil;
import com.renvivel.forum.androidapp.Common.Utils.NewsFilter;
import com.renvivel.forum.androidapp.Common.Utils.ProgressIndicator;
import com.renvivel.forum.androidapp.Controllers.Common.Holders.GeneralCell;
import com.renvivel.forum.androidapp.Controllers.Common.Holders.MediaCellHolderItem;
import com.renvivel.forum.androidapp.Controllers.Common.Holders.NewsCellHolderItem;
import com.renvivel.forum.androidapp.Controllers.Common.Holders.NoEventCellHolderItem;
import com.renvivel.forum.androidapp.Controllers.FragmentNews;
import com.renvivel.forum.androidapp.ImageGalleryActivity;
import com.renvivel.forum.androidapp.Models.ContentNode;
import com.renvivel.forum.androidapp.Models.ContentNodeInterface;
import com.renvivel.forum.androidapp.Models.StructureNode;
import com.renvivel.forum.androidapp.Models.StructureNodeInterface;
import com.renvivel.forum.androidapp.R;
import com.renvivel.forum.androidapp.Views.Custom.ForumTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;

public class AdapterNews extends AdapterBase {

    private static final String TAG = "___AdapterNews";

    /**
     * Chooses the subtree uuid, the accent colour passed to refreshDates, and how each cell's
     * category and sub category are set.
     */
    private FragmentNews.MediaType mMediaType;
    private LocationType mLocationType;
    /**
     * True once the last structure node has been queued for fetching, or when the list holds only
     * the no-news placeholder; while true, onBottomScrolled loads nothing.
     */
    private boolean mAchievedEnd = false;

    /**
     * Index one past the last structure node queued, and so the start index of the next page; with
     * 25 nodes the first page leaves it at 10.
     */
    private int mLastChunk;

    /**
     * Created once in the constructor and handed to every news cell, so a tap on a cell's media
     * reaches onMediaClick.
     */
    private NewsCellHolderItem.MediaClickInterface mMediaClickInterface;



    // maps CEO news sub category keys to their display names
    private static ArrayList<NewsFilter.FilterEntry> ceoNewsFilterEntries = NewsFilter.getFiltersFor(FragmentNews.MediaType.CEO_NEWS);
    /**
     * When null, the whole subtree is listed; otherwise only the children whose name matches its
     * key.
     */
    private NewsFilter.FilterEntry mNewsFilter;

    public AdapterNews(Context context, FragmentNews.MediaType mediaType, LocationType locationType, ListView listView, NewsFilter.FilterEntry newsFilter, SwipeRefreshLayout swipeRefreshLayout){
        super(context, listView, swipeRefreshLayout);

        this.mMediaType = mediaType;
        this.mLocationType = locationType;

        this.mNewsFilter = newsFilter; //The filter used to filter out the list of news

        this.mMediaClickInterface = new NewsCellHolderItem.MediaClickInterface() {
            @Override
            public void onClick(NewsCellHolderItem mediaCellHolderItem) {
                onMediaClick(mediaCellHolderItem);
            }
        };

        // Loading starts only after every field is set, because the asynchronous callbacks read
        // mMediaType, mLocationType and mNewsFilter.
        loadData();

    }

    //Filter News based on filter applied to them
    public void filter(NewsFilter.FilterEntry newsFilter){
        // Replaces the filter and rebuilds the list from the first page; passing null shows the
        // unfiltered subtree again.
        mNewsFilter = newsFilter;
        loadData();
    }

    @Override
    public void onRefresh(){
        // The pull spinner is stopped at once; a reload runs only when the inherited
        // inLoadingState flag is false, and only after DatabaseLoader reports its cache
        // completion.
        mSwipeRefreshLayout.setRefreshing(false);

        if (inLoadingState == false) {
            DatabaseLoader.sharedInstance().utilizeCacheWithCompletion(new DatabaseLoader.CoreDatabaseLoaderFetchAllCallback() {
                @Override
                public void onComplete(ArrayList<BridgeData> cacheNodes) {
                    loadData();
                }
            });
        }
    }

    public void loadData() {

        preLoadData();

        // Reset so that paging can continue on the new list, which may be longer than the previous
        // one.
        mAchievedEnd = false; //Set again to false when loadData is called

        final String subtreeUuid = getUuid(); //Get subtree
        // The subtree arrives in a callback, so every step that builds the list runs later, inside
        // onComplete.
        StructureNode.loadFullSubTreeForUuid(subtreeUuid,  Modus.SHOW_FULL_SUBTREE, new StructureNodeInterface() { //Load subtree
            @Override
            public void onComplete(StructureNode structureNode) {

                // Old cells are cleared only here, so the previous list stays visible until the
                // new subtree has arrived.
                AdapterNews.this.mGeneralCells.clear();
                AdapterNews.this.mStructureNodes.clear();


                // When the no-internet check returns true, both lists are left empty and the
                // method returns without calling finishLoading itself.
                if(checkNoInternetAndShowAlert(structureNode) == true)
                    return;

                ArrayList<StructureNode> parentStructureNodes = null;

                //Process to filter the news (We trigger filterNews(filter) when a filter is applied)
                if (structureNode != null) {
                    if(mNewsFilter != null) {

                        // get all children matching the mNewsFilter key
                        parentStructureNodes = structureNode.childrenWithName(mNewsFilter.key);
                    }
                    else {
                        parentStructureNodes = new ArrayList<StructureNode>();
                        // add whole structureNode
                        parentStructureNodes.add(structureNode);
                    }
                }

                if(parentStructureNodes != null) {
                    // create list of most distant children
                    ArrayList<StructureNode> mostBottomChildren = new ArrayList<>();
                    for(StructureNode parentStructureNode : parentStructureNodes){
                        if(parentStructureNode.children != null) {
                            // Only leaves are listed; a parent with a null children list adds
                            // nothing, so the filtered case can still end up empty.
                            mostBottomChildren.addAll(parentStructureNode.mostBottomChildren());
                        }
                    }
                    // offline: drop nodes older than the offline max age, before the empty check
                    if(NetworkUtil.getConnectivityStatus() == NetworkUtil.TYPE_NOT_CONNECTED) {
                        for (Iterator<StructureNode> iterator = mostBottomChildren.iterator(); iterator.hasNext(); ) {
                            StructureNode node = iterator.next();
                            // A node published at time T is kept while T plus MAX_AGE is at least
                            // the current time; this runs before the empty check, so a category
                            // whose nodes are all stale shows the no-news cell.
                            if (node.getPublishedDate().getTime() + OfflineManager.MAX_AGE < System.currentTimeMillis()) {
                                iterator.remove();
                            }
                        }
                    }
                    if (mostBottomChildren.isEmpty() == false) {

                        Collections.sort(mostBottomChildren, new Comparator<StructureNode>() {
                            @Override
                            public int compare(StructureNode lhs, StructureNode rhs) {
                                // Multiplying by -1 reverses the date order, so the newest node
                                // comes first and the first page holds the most recent news.
                                return lhs.getPublishedDate().compareTo(rhs.getPublishedDate()) * -1;
                            }
                        });


                        // Chunk start indices refer to positions in this sorted list.
                        AdapterNews.this.mStructureNodes = mostBottomChildren;

                        // load contents
                        loadChunks(0);

                    } else {

                        //If nothing is available add a non-existing article to show no articles available
                        AdapterNews.this.mAchievedEnd = true;
                        // A placeholder cell with a made-up uuid and the current date that shows
                        // the no-news text; mAchievedEnd above keeps paging from running against
                        // the empty node list.
                        NoEventCellHolderItem noEventCellHolderItem = new NoEventCellHolderItem(AdapterNews.this.mContext, "fake", new Date(), mContext.getString(R.string.no_news_in_category_text));
                        noEventCellHolderItem.borderBottomEnabled = true;
                        AdapterNews.this.mGeneralCells.add(noEventCellHolderItem);

                        // Without a matching case the colour stays 0.
                        int color = 0;
                        switch (mMediaType){
                            case GROUP_NEWS:
                                color = mContext.getResources().getColor(R.color.color_group_news);
                                break;
                            case CEO_NEWS:
                                color = mContext.getResources().getColor(R.color.color_ceo_news);
                                break;
                            case LOCAL_NEWS:
                                color = mContext.getResources().getColor(R.color.color_local_news);
                                break;
                        }
                        AdapterNews.this.refreshDates(color);

                        finishLoading();
                    }

                } else {

                    //If nothing was found
                    finishLoading();

                }



            }
        });

    }

    /**
     * Fetches content for at most ten nodes from startIndex and appends their cells as one batch
     * when all fetches have answered.
     */
    public void loadChunks(int startIndex) { //Load the news

        preLoadChunks();

        // Shared by all fetch callbacks of this page and appended to mGeneralCells only once the
        // page is complete.
        final ArrayList<GeneralCell> newsGeneralCells = new ArrayList<>();

        final ProgressIndicator progressIndicator;
        // The indicator's end is clamped to the list size; with 25 nodes, startIndex 20 gives 20
        // to 25, while startIndex 10 gives 10 to 20.
        if (mStructureNodes.size() < (startIndex + 10)) {
            progressIndicator = new ProgressIndicator(startIndex, mStructureNodes.size());

        } else {
            progressIndicator = new ProgressIndicator(startIndex, startIndex + 10);
        }

        for (int i = startIndex; i < startIndex + 10; i++) {

            if (i >= mStructureNodes.size()) { //If the total size of all items is exceeded
                break;
            }
            StructureNode structureNodeToLoad = mStructureNodes.get(i);

            // Set as each node is queued, so after the loop it holds one past the last queued
            // index, for example 25 after queuing indices 20 to 24.
            mLastChunk = i+1; //Mark the last loaded chunk so we know the index to start loading more items when we need to
            if (mLastChunk == mStructureNodes.size()) { //If we also exceed the limit
                mAchievedEnd = true; //Then mark the end has been reached
            }

            // Each fetch answers through onComplete; a null content node adds no cell but still
            // counts toward progress, so the page can finish.
            structureNodeToLoad.fetchContent(new ContentNodeInterface() {

                @Override
                public void onComplete(ContentNode contentNode) {
                    if (contentNode != null) {

                        // create cell item for this news item
                        NewsCellHolderItem newsCellHolderItem = generateNewsCellHolder(contentNode, mContext, mMediaClickInterface, mMediaType, mLocationType);
                        newsGeneralCells.add(newsCellHolderItem);

                    }

                    progressIndicator.updateProgress(); //Update the progress

                    if (progressIndicator.isFinished()) {

                        // newest first
                        Collections.sort(newsGeneralCells, new Comparator<GeneralCell>() {
                            @Override
                            public int compare(GeneralCell lhs, GeneralCell rhs) {
                                return lhs.getDateToCompare().compareTo(rhs.getDateToCompare()) * -1;
                            }
                        });

                        AdapterNews.this.mGeneralCells.addAll(newsGeneralCells);
                        newsGeneralCells.clear();

                        int color = 0;
                        switch (mMediaType){
                            case GROUP_NEWS:
                                color = mContext.getResources().getColor(R.color.color_group_news);
                                break;
                            case CEO_NEWS:
                                color = mContext.getResources().getColor(R.color.color_ceo_news);
                                break;
                            case LOCAL_NEWS:
                                color = mContext.getResources().getColor(R.color.color_local_news);
                                break;
                        }

                        // The accent colour is chosen as in loadData, where it stays 0 for an
                        // unmatched media type.
                        AdapterNews.this.refreshDates(color);
                        // Logs the total number of cells after this page.
                        Log.i(TAG, "" +  mGeneralCells.size());
                        finishLoading();
                    }
                }
            });
        }
    }




    @Override
    public int getCount() {
        //Get amount of items to load
        return mGeneralCells.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Cells of type MediaCellHolderItem are treated as NewsCellHolderItem and get the click
        // callback attached again before being drawn.
        if (getItem(position) instanceof MediaCellHolderItem) {
            NewsCellHolderItem mediaCellHolder = (NewsCellHolderItem) getItem(position);
            mediaCellHolder.setMediaClickInterface(mMediaClickInterface);
        }

        // load more cells when reaching bottom
        if (mListView.getLastVisiblePosition() == mGeneralCells.size() - 1) {
            //Load chunk of data if not loading yet
            onBottomScrolled();
        }

        return super.getView(position, convertView, parent);
    }

    /**
     * Videos open in an external viewer and images open in the in-app gallery; other node types
     * are ignored.
     */
    private void onMediaClick(NewsCellHolderItem mediaCellHolderItem) {

        if (mediaCellHolderItem.nodeType == ContentNode.MagnoliaNodeType.VIDEO) {

            String url = mediaCellHolderItem.mContentNode.fetchVideoLink();

            // A null video link does nothing.
            if (url != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Sets the data again together with the video/mp4 type, so the intent matches
                // players that handle that MIME type.
                intent.setDataAndType(Uri.parse(url), "video/mp4");
                mContext.startActivity(intent);
            }

        } else if (mediaCellHolderItem.nodeType == ContentNode.MagnoliaNodeType.IMAGE) {

            final Intent imageGalleryIntent = new Intent(mContext, ImageGalleryActivity.class);
            imageGalleryIntent.putExtra("rootUuid", mediaCellHolderItem.mContentNode.uuid);
            // The same uuid is passed as both the gallery root and the selected media.
            imageGalleryIntent.putExtra("mediaUuid", mediaCellHolderItem.mContentNode.uuid);
            mContext.startActivity(imageGalleryIntent);

        }

    }

    public void onBottomScrolled() { //If the user is at the end, load more data

        // The guard mAchievedEnd keeps this from paging past the last node, and inLoadingState
        // from starting a chunk while one is loading.
        if (mAchievedEnd == false && !inLoadingState) {
            // Because mLastChunk equals the size only when mAchievedEnd is true, this start index
            // always points at a node that has not been queued yet.
            loadChunks(mLastChunk); //The startIndex is mLastChunk, so the next chunk of data will be loaded
        }

    }



    @Override
    protected void setSelected(final View view, final boolean isSelected) {
        // On a tablet a selected row gets a coloured, bold headline; any other case resets it to
        // the normal colour and light font, so reused rows do not keep a stale highlight. The view
        // must contain tv_headline_media_cell.
        super.setSelected(view,isSelected);

        //Set the headline font to bold and colored when selected on a tablet
        if(isSelected && mIsApplicationTablet){
            ((ForumTextView) view.findViewById(R.id.tv_headline_media_cell)).setTextColor(mContext.getResources().getColor(R.color.color_ceo_news));
            ((ForumTextView) view.findViewById(R.id.tv_headline_media_cell)).setCustomFont(mContext, mContext.getResources().getString(R.string.FONT_HELVETICA_NEUE_BOLD));
        } else {
            ((ForumTextView) view.findViewById(R.id.tv_headline_media_cell)).setTextColor(mContext.getResources().getColor(R.color.color_text_headline));
            ((ForumTextView) view.findViewById(R.id.tv_headline_media_cell)).setCustomFont(mContext, mContext.getResources().getString(R.string.FONT_HELVETICA_NEUE_LIGHT));
        }
    }






    /**
     * The mediaType decides the category label and how the sub category is derived.
     */
    public static NewsCellHolderItem generateNewsCellHolder(ContentNode contentNode, Context context, NewsCellHolderItem.MediaClickInterface mediaClickInterface, FragmentNews.MediaType mediaType, LocationType locationType) {

        // Static, so it can build a cell from any content node without an adapter; the fields set
        // here are the same for every media type.
        NewsCellHolderItem newsCellHolderItem = new NewsCellHolderItem(context, contentNode.uuid, contentNode.originalUUID, contentNode.getParsedDate(), contentNode);
        newsCellHolderItem.headline = contentNode.displayName();
        newsCellHolderItem.setMediaClickInterface(mediaClickInterface);
        newsCellHolderItem.parentDirectory = contentNode.parentDirectory();
        newsCellHolderItem.nodeType = contentNode.magnoliaTemplateType();
        newsCellHolderItem.addedDate = contentNode.getDate(true);

        String subCategoryName = "";

        //Here we set the sub category and category
        switch(mediaType) {

            case GROUP_NEWS:

                newsCellHolderItem.category = context.getString(R.string.news_cell_header_group_news);


                subCategoryName = contentNode.getSubCategoryName();
                // Hyphens become spaces, so a name like "a-b" is shown as "a b".
                subCategoryName = subCategoryName.replace("-", " ");
                newsCellHolderItem.subCategory = subCategoryName;

                break;

            case CEO_NEWS:

                newsCellHolderItem.category = context.getString(R.string.news_cell_header_ceo_news);

                // The raw sub category is stored first and stays in place when no CEO filter entry
                // matches.
                subCategoryName = contentNode.getSubCategoryName();
                newsCellHolderItem.subCategory = subCategoryName;

                // replace the sub category key with its display name
                for(NewsFilter.FilterEntry entry : ceoNewsFilterEntries){
                    // A filter key is compared with the lower-cased sub category, so a name "Abc"
                    // matches an entry keyed "abc" and shows that entry's display value.
                    if(entry.key.equals(newsCellHolderItem.subCategory.toLowerCase())){
                        newsCellHolderItem.subCategory = entry.value;
                        break;
                    }
                }

                break;

            case LOCAL_NEWS:

                newsCellHolderItem.category = context.getString(R.string.news_cell_header_local_news);

                //Subcategory is taken from the location
                newsCellHolderItem.subCategory = locationType.toString();

                break;

        }

        // tablets don't show media in the cell
        if(Application.getApplication().isTablet() == true)
            newsCellHolderItem.hasMedia = false;
        else
            newsCellHolderItem.hasMedia = contentNode.hasMedia();

        return newsCellHolderItem;

    }


    /**
     * Each media type has its own uuid string resource, and local news picks one per location.
     */
    public String getUuid() {

        switch (mMediaType) {

            case GROUP_NEWS:
                return mContext.getResources().getString(R.string.uuid_group_news);
            case CEO_NEWS:
                return mContext.getResources().getString(R.string.uuid_ceo_news);
            case LOCAL_NEWS:

                switch (mLocationType) {
                    case LOCATION_TOULOUSE:
                        return mContext.getResources().getString(R.string.uuid_local_news_toulouse);
                    case LOCATION_OTTOBRUNN:
                        return mContext.getResources().getString(R.string.uuid_local_news_ottobrunn);
                    case LOCATION_SURESNES:
                        return mContext.getResources().getString(R.string.uuid_local_news_suresnes);
                }
        }

        // Reached when a local news location matches none of the three cases.
        return "";
    }

}
