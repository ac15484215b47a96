/*
 * Builds the list of cells for one magazine issue, identified by a uuid. It loads that issue's
 * structure tree, fetches the content of each section asynchronously, and collects the results
 * into one ForumStructure per section. Two ProgressIndicator counters track the fetches: one
 * counts a section's items, the other counts finished sections. Only when every section has
 * reported does generateHolders turn the structures into cell holders in mGeneralCells. The cover
 * section fills the list's header view on phones and adds a cell on tablets. A pull-to-refresh
 * reruns the whole load after the shared DatabaseLoader's cache step completes.
 */
package com.renvivel.forum.androidapp.Controllers.Common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivel.forum.androidapp.Common.Kernel.Database.DatabaseLoader;
import com.renvivel.forum.androidapp.Common.Kernel.MiddleWare.BridgeData;
import com.renvivel.forum.androidapp.Common.Managers.ContentManager.Modus;
import com.renvivel.forum.androidapp.Common.Managers.FileManager.FileManagerOption;
import com.renvivel.forum.androidapp.Common.Utils.ProgressIndicator;
import com.renvivel.forum.androidapp.Controllers.Common.Holders.ForumCellHolderItem;
import com.renvivel.forum.androidapp.Controllers.Common.Holders.ForumMagazineCellHolderItem;
import com.renvivel.forum.androidapp.Controllers.Common.Holders.ImprintCellHolderItem;
import com.renvivel.forum.androidapp.Controllers.Common.Holders.RelativeDateCellHolderItem;
import com.renvivel.forum.androidapp.Models.ContentNode;
import com.renvivel.forum.androidapp.Models.ContentNodeInterface;
import com.renvivel.forum.androidapp.Models.ContentNodeThumbnailLoadInterface;
import com.renvivel.forum.androidapp.Models.StructureNode;
import com.renvivel.forum.androidapp.Models.StructureNodeInterface;
import com.renvivel.forum.androidapp.R;
import com.renvivel.forum.androidapp.Views.Custom.ForumTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class AdapterForum extends AdapterBase
{
    /**
     * Index in mGeneralCells of the cell whose headline equals "editorial", ignoring case; it is
     * set in generateHolders and keeps its previous value when no such cell is built.
     */
    public int editorialPosition;
    /**
     * Holds the view most recently returned by getView for list position 2, whatever cell that
     * position holds.
     */
    public  View editorialView;
    private static final String TAG = "___AdapterNews";
    /**
     * Root structure uuid of the issue; loadData passes it to loadFullSubTreeForUuid on every load
     * and reload.
     */
    private String uuid;
    /**
     * magazineName and magazineNumber are derived from the root node's name in loadData and used
     * later by the cover handling in generateHolders.
     */
    private String magazineName;
    private String magazineNumber;

    public AdapterForum(Context context, String uuid, ListView listView, SwipeRefreshLayout swipeRefreshLayout)
    {
        super(context, listView, swipeRefreshLayout);

        this.uuid = uuid;

        // The load starts in the constructor, so the fields set by the base constructor must
        // already be in place.
        loadData();
    }

    @Override
    public void onRefresh()
    {
        // The swipe spinner is turned off at once; the reload below then runs without it.
        mSwipeRefreshLayout.setRefreshing(false);

        // A refresh that arrives while a load is still running is ignored rather than starting a
        // second, overlapping load.
        if(!inLoadingState)
        {
            DatabaseLoader.sharedInstance().utilizeCacheWithCompletion(new DatabaseLoader.CoreDatabaseLoaderFetchAllCallback()
            {
                @Override
                public void onComplete(ArrayList<BridgeData> data)
                {
                    loadData();
                }
            });
        }
    }

    public void loadData()
    {
        preLoadData();


        Log.d(TAG, System.currentTimeMillis() + "++++");

        StructureNode.loadFullSubTreeForUuid(uuid, Modus.SHOW_FULL_SUBTREE, new StructureNodeInterface()
        {
            @Override
            public void onComplete(StructureNode structureNode)
            {
                // Both lists are cleared inside the callback, so the old content stays in place
                // until the new tree arrives.
                mGeneralCells.clear();
                mStructureNodes.clear();

                // The no-internet check runs before the null check, so the offline alert can be
                // shown for a null tree before returning.
                if(checkNoInternetAndShowAlert(structureNode))
                {
                    return;
                }

                if(structureNode == null)
                {
                    return;
                }

                Log.d(TAG, System.currentTimeMillis()+"+++++");

                final ArrayList<StructureNode> parentStructureNodes = structureNode.children;
                // One progress step is expected per child section; when the counter finishes, all
                // sections have been processed.
                final ProgressIndicator parentProgressIndicator = new ProgressIndicator(0, parentStructureNodes.size());
                final ArrayList<ForumStructure> forumStructures = new ArrayList<>();

                // The root name must contain at least one "-", because index 1 is read. For
                // example, "Alpha-Beta-7" splits into [Alpha, Beta, 7], giving the name "Alpha
                // Beta" and the number "7".
                final String[] magazineNameParts = structureNode.name.split("-");
                magazineName = magazineNameParts[0] +" "+magazineNameParts[1];
                magazineNumber = magazineNameParts[magazineNameParts.length-1];

                for(final StructureNode parentStructureNode : parentStructureNodes)
                {
                    // A missing section still advances the section counter, so completion can
                    // fire. If that section is the last one to report, generateHolders is
                    // triggered from here.
                    if(parentStructureNode == null || parentStructureNode.name == null)
                    {
                        parentProgressIndicator.updateProgress();
                        if(parentProgressIndicator.isFinished())
                        {
                            Log.i(TAG, "finished");
                            generateHolders(forumStructures);
                        }
                        continue;
                    }

                    final ForumStructure forumStructure = new ForumStructure();
                    // Structures are added in loop order, so the section order in generateHolders
                    // follows the tree and not the order in which the fetches complete.
                    forumStructures.add(forumStructure);
                    forumStructure.section = parentStructureNode.name;

                    // Imprint and cover sections carry their own content; other sections use their leaf nodes
                    ArrayList<StructureNode> list;
                    if(forumStructure.section.toLowerCase().contains("imprint") || forumStructure.section.toLowerCase().contains("cover"))
                    {
                        list = new ArrayList<StructureNode>() {{
                            add(parentStructureNode);
                        }};
                    }
                    else
                    {
                        // Regular sections show their leaf nodes, found by mostBottomChildren,
                        // each as a separate article.
                        list = parentStructureNode.mostBottomChildren();
                    }

                    // Counts this section's fetches; the section counts toward the section counter
                    // only after all of its items have reported.
                    final ProgressIndicator childrenProgressIndicator = new ProgressIndicator(0,list.size());
                    for(final StructureNode childrenStructureNode : list)
                    {
                        childrenStructureNode.fetchContent(new ContentNodeInterface()
                        {
                            @Override
                            public void onComplete(ContentNode contentNode)
                            {
                                // A null content node is skipped but still counted, so one failed
                                // fetch does not stall the section.
                                if(contentNode != null)
                                {
                                    forumStructure.contentNodes.add(contentNode);
                                }

                                childrenProgressIndicator.updateProgress();
                                if(childrenProgressIndicator.isFinished())
                                {
                                    // Newest first
                                    Collections.sort(forumStructure.contentNodes, new Comparator<ContentNode>() {
                                        @Override
                                        public int compare(ContentNode lhs, ContentNode rhs) {
                                            // compareTo gives ascending order, and the factor -1
                                            // reverses it, so later published dates come first.
                                            return lhs.getPublishedDate().compareTo(rhs.getPublishedDate()) * -1;
                                        }
                                    });
                                    parentProgressIndicator.updateProgress();
                                    if(parentProgressIndicator.isFinished())
                                    {
                                        Log.i(TAG, "finished");
                                        // Reached exactly once, by whichever callback finishes the
                                        // last section, and only then are cells built from the
                                        // complete data.
                                        generateHolders(forumStructures);
                                    }
                                }
                            }
                        });
                    }
                }

            }
        });
    }

    /**
     * Converts the collected sections into cells, in order, appending to mGeneralCells. It then
     * calls finishLoading, even when no cell was added.
     */
    private void generateHolders(ArrayList<ForumStructure> forumStructures)
    {
        Log.i(TAG, "generateHolders");
        Log.i(TAG, System.currentTimeMillis()+"+++++");
        for(ForumStructure forumStructure: forumStructures)
        {
            // Sections with no name or no content produce no cells at all.
            if(forumStructure.section == null || forumStructure.contentNodes.size() == 0)
            {
                Log.i(TAG, "null");
                continue;
            }

            if(forumStructure.section.toLowerCase().contains("imprint"))
            {
                // The imprint header is dated now and tinted with the imprint colour. Header and
                // imprint cell are added together, and only when the first node has a "text"
                // property.
                RelativeDateCellHolderItem headerCellHolderItem = new RelativeDateCellHolderItem(mContext, new Date(), forumStructure.section);
                headerCellHolderItem.setColor(mContext.getResources().getColor(R.color.color_forum_magazine_imprint_color));

                ContentNode imprintContentNode = forumStructure.contentNodes.get(0);
                ImprintCellHolderItem imprintCellHolderItem = new ImprintCellHolderItem(mContext, imprintContentNode.uuid, imprintContentNode.originalUUID, imprintContentNode.getParsedDate());
                imprintCellHolderItem.mContentNode = imprintContentNode;
                imprintCellHolderItem.text = imprintContentNode.getPropertyWithKey("text");
                if(imprintCellHolderItem.text != null)
                {
                    mGeneralCells.add(headerCellHolderItem);
                    mGeneralCells.add(imprintCellHolderItem);
                }
            }
            else if(forumStructure.section.toLowerCase().contains("cover"))
            {
                Log.i(TAG, "cover");
                final String headline = forumStructure.contentNodes.get(0).getPropertyWithKey("headline");
                // The header view is looked up by its tag in the ListView. On phones it is filled
                // only later, inside the thumbnail callback.
                final View headerView = mListView.findViewWithTag("forum_header_view");

                // On tablets the cover becomes an ordinary list cell: the first node's uuid is
                // passed for both ids, the headline is the localized "content" string and the
                // sub-headline is the magazine name.
                if(mIsApplicationTablet)
                {
                    ForumCellHolderItem forumCellHolderItem = new ForumCellHolderItem(mContext, forumStructure.contentNodes.get(0).uuid, forumStructure.contentNodes.get(0).uuid, forumStructure.contentNodes.get(0).getParsedDate());
                    forumCellHolderItem.mContentNode = forumStructure.contentNodes.get(0);
                    forumCellHolderItem.headline = mContext.getString(R.string.content);
                    forumCellHolderItem.subHeadline = magazineName;
                    mGeneralCells.add(forumCellHolderItem);
                }

                // The thumbnail is fetched with the CACHE option; all phone-side header filling
                // happens in this callback, including text that does not depend on the bitmap.
                forumStructure.contentNodes.get(0).fetchThumbnailWithOption(FileManagerOption.CACHE, new ContentNodeThumbnailLoadInterface() {
                    @Override
                    public void onComplete(Bitmap bitmap) {

                        if(!mIsApplicationTablet)
                        {
                            ForumTextView headlineTextView = (ForumTextView) headerView.findViewById(R.id.tv_cover_headline);
                            headlineTextView.setText(headline);

                            headerView.setBackgroundDrawable(new BitmapDrawable(bitmap));

                            ((TextView) headerView.findViewById(R.id.iv_cover_counter)).setText(magazineNumber);
                            ((TextView) headerView.findViewById(R.id.tv_sub_headline_forum_cell_header)).setText(magazineName);

                            // The first image's title is shown underlined as the cover caption.
                            // The caption view is hidden when the title is missing and left
                            // untouched when there are no images.
                            if (forumStructure.contentNodes.get(0).images.size() > 0) {
                                if (forumStructure.contentNodes.get(0).images.get(0).get("title") != null) {
                                    SpannableString spanString = new SpannableString(forumStructure.contentNodes.get(0).images.get(0).get("title"));
                                    spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
                                    ((TextView) headerView.findViewById(R.id.cover_copy_rught)).setText(spanString);
                                } else {
                                    headerView.findViewById(R.id.cover_copy_rught).setVisibility(View.GONE);
                                }
                            }

                            headerView.findViewById(R.id.iv_fm_title_arrow).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Scrolls to position 0 with an offset of minus the top of
                                    // fl_contents, which brings the content area below the cover
                                    // to the top of the list.
                                    mListView.smoothScrollToPositionFromTop(0, -headerView.findViewById(R.id.fl_contents).getTop());
                                }
                            });
                        }
                    }
                }, "cover");
            }
            else
            {
                // Every other section gets a coloured header followed by one cell per node,
                // already sorted newest first.
                RelativeDateCellHolderItem headerCellHolderItem = new RelativeDateCellHolderItem(mContext, new Date(), forumStructure.section);
                headerCellHolderItem.setColor(mContext.getResources().getColor(R.color.color_forum_magazine_section));
                mGeneralCells.add(headerCellHolderItem);

                ArrayList<ContentNode> childContentNodes = forumStructure.contentNodes;
                for(ContentNode childContentNode : childContentNodes)
                {
                    ForumCellHolderItem forumCellHolderItem = new ForumCellHolderItem(mContext, childContentNode.uuid, childContentNode.originalUUID, childContentNode.getParsedDate());
                    forumCellHolderItem.mContentNode = childContentNode;
                    forumCellHolderItem.headline = childContentNode.getPropertyWithKey("headline");
                    forumCellHolderItem.subHeadline = childContentNode.getPropertyWithKey("subHeadline");
                    forumCellHolderItem.author = childContentNode.getPropertyWithKey("subSubHeadline");
                    forumCellHolderItem.hasMedia = childContentNode.hasMedia();
                    if("editorial".equalsIgnoreCase(childContentNode.getPropertyWithKey("headline"))){
                        // Taken before the add below, so the stored size is exactly the index this
                        // cell receives.
                        editorialPosition = mGeneralCells.size();
                    }
                    mGeneralCells.add(forumCellHolderItem);
                }
            }
        }

            finishLoading();
    }

    @Override
    public int getCount()
    {
        return mGeneralCells.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        View v = super.getView(position, view, parent);

        if(position == 2){
            // The check uses the fixed position 2 and not editorialPosition.
            editorialView = v;
        }
        return v;
    }

    /**
     * Builds a magazine cell holder from one content node and cuts the sub-headline to at most 57
     * characters. For example, an 80-character sub-headline keeps its first 57 characters, while a
     * 30-character one is unchanged and a null one stays null.
     */
    public static ForumMagazineCellHolderItem generateForumMagazineCellHolder(ContentNode contentNode, Context context)
    {
        final int subHeadlineMaxLength = 57;

        ForumMagazineCellHolderItem forumMagazineCellHolderItem = new ForumMagazineCellHolderItem(context, contentNode.uuid, contentNode.originalUUID, contentNode, contentNode.getParsedDate());

        forumMagazineCellHolderItem.headline = contentNode.getPropertyWithKey("headline");
        forumMagazineCellHolderItem.subHeadline = contentNode.getPropertyWithKey("subHeadline");


        forumMagazineCellHolderItem.number = contentNode.getMagazineNumber();

        if(forumMagazineCellHolderItem.subHeadline != null)
        {
            String subHeadline = forumMagazineCellHolderItem.subHeadline;
            forumMagazineCellHolderItem.subHeadline = subHeadline.substring(0, forumMagazineCellHolderItem.subHeadline.length() > subHeadlineMaxLength? subHeadlineMaxLength:forumMagazineCellHolderItem.subHeadline.length());
        }

        return forumMagazineCellHolderItem;
    }

    /**
     * Holds one section's name and the content nodes fetched for it; the fetch callbacks fill
     * contentNodes.
     */
    class ForumStructure
    {
        public String section;
        public ArrayList<ContentNode> contentNodes = new ArrayList<>();
    }

}
