/*
 * Builds the HTML for a link list. Preparation has LayoutGenerator build child layouts for the
 * component, then either feeds them to the magazine related-content template or joins each child's
 * own HTML. htmlRepresentation puts a sub-headline in front of that stored markup, so it depends
 * on preparation having finished.
 */
package com.renvivel.forum.androidapp.Common.Layout.Models;

import android.content.Context;

import com.renvivel.forum.androidapp.Common.Layout.LayoutGenerator;
import com.renvivel.forum.androidapp.Common.Layout.LayoutHtmlGenerationManager;
import com.renvivel.forum.androidapp.Models.ContentNode;

import java.util.ArrayList;

public class LinkListLayout extends Layout {
    /**
     * Starts empty so appending and the isEmpty success check need no null test.
     */
    private String linksHtml = "";
    private String headline = null;
    private ArrayList<Layout> linkLayouts;

    public LinkListLayout(Context context) {
        super(context);
    }


    @Override
    public void prepareWithCompletion(final LayoutPreparationCallback layoutPreparationCallback) {

        // Generation is asynchronous; the fields are set only inside this callback, so the outer
        // callback fires after the children exist.
        LayoutGenerator.generateLayoutForContentNode(this.mComponent, new LayoutGenerator.LayoutGenerationCallBack() {
            @Override
            public void onComplete(ArrayList<Layout> layoutArrayList) {
                headline = mComponent.getPropertyWithKey("headline");
                // Magazine articles get fresh LinkLayout copies whose null link or title is
                // replaced by an empty string; children that are not LinkLayouts are dropped.
                if (mRootNode.parentDirectory() == ContentNode.MagnoliaNodeCategoryType.FORUM_MAGAZINE) {
                    ArrayList<LinkLayout> links = new ArrayList<>();
                    for (Layout layout: layoutArrayList){
                        if (layout instanceof LinkLayout){
                            LinkLayout linkLayout = new LinkLayout(mContext);
                            linkLayout.link = ((LinkLayout)layout).link != null ? ((LinkLayout) layout).link : "";
                            linkLayout.linkTitle = ((LinkLayout)layout).linkTitle != null ? ((LinkLayout) layout).linkTitle : "";
                            links.add(linkLayout);
                        }
                    }
                    linksHtml = LayoutHtmlGenerationManager.magazineRelatedTemplate(headline, links, mContext);
                } else {
                    // Elsewhere the child layouts are kept and their HTML is joined in list order.
                    linkLayouts = layoutArrayList;
                    for (Layout linkLayout: linkLayouts){
                        linksHtml = linksHtml + linkLayout.htmlRepresentation();
                    }
                }
                // Success means non-empty HTML; a link list without children reports false
                // outside the magazine.
                if (!linksHtml.isEmpty()){
                    layoutPreparationCallback.onComplete(true);
                } else {
                    layoutPreparationCallback.onComplete(false);
                }
            }
        }, mContext);
    }

    @Override
    public String htmlRepresentation() {
        String headLine = LayoutHtmlGenerationManager.subHeadlineTemplate(mComponent.uuid, headline, mContext);
        // A null sub-headline becomes an empty string, so only the links remain.
        return (headLine != null ? headLine : "") + linksHtml;
    }
}
