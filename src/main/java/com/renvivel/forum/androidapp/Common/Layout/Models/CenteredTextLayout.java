/*
 * Renders a centered paragraph from the "text" property of the first node returned by the
 * component's mostBottomChildren, or from an empty string when there is none. Preparation has
 * nothing to load and reports ready at once.
 */
package com.renvivel.forum.androidapp.Common.Layout.Models;

import android.content.Context;

import com.renvivel.forum.androidapp.Common.Layout.LayoutHtmlGenerationManager;
import com.renvivel.forum.androidapp.Models.ContentNode;

import java.util.ArrayList;

public class CenteredTextLayout extends Layout {

    public CenteredTextLayout(Context ctx) {
        super(ctx);
    }

    @Override
    public String htmlRepresentation() {
        ArrayList<ContentNode> childContentNodes = mComponent.mostBottomChildren();
        String text = "";

        if (childContentNodes.size() > 0) {
            ContentNode childContentNode = childContentNodes.get(0);
            if(childContentNode.properties.containsKey("text")) {
                text = (String) childContentNode.properties.get("text");
            }
        }

        // The root node's uuid, not the component's, is passed to the template.
        return LayoutHtmlGenerationManager.magazineCenteredParapgraphTemplate(getRootNode().uuid, text, this.mContext);
    }

    @Override
    public void prepareWithCompletion(LayoutPreparationCallback layoutPreparationCallback) {
        layoutPreparationCallback.onComplete(true);
    }
}
