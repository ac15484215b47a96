/*
 * Renders a quote from the component's deepest child nodes. Preparation takes the first child's
 * "text" as the quote and the second child's "text" as the description, and htmlRepresentation
 * passes both to the quote template.
 */
package com.renvivel.forum.androidapp.Common.Layout.Models;

import android.content.Context;

import com.renvivel.forum.androidapp.Common.Layout.LayoutHtmlGenerationManager;
import com.renvivel.forum.androidapp.Models.ContentNode;

import java.util.ArrayList;

public class QuoteLayout extends Layout {
    private String quoteText;
    private String descText;

    public QuoteLayout (Context context){
        super (context);
    }

    @Override
    public void prepareWithCompletion(LayoutPreparationCallback layoutPreparationCallback) {
        ArrayList<ContentNode> childes = mComponent.mostBottomChildren();
        // Reset to empty on each preparation, so a missing child or property yields an empty
        // string rather than null or a stale value.
        quoteText = "";
        descText = "";
        if (childes.size() > 0) {
            quoteText = childes.get(0).properties != null && childes.get(0).properties.containsKey("text") ? childes.get(0).properties.get("text").toString() : "";
        }
        if (childes.size() > 1) {
            descText = childes.get(1).properties != null && childes.get(1).properties.containsKey("text") ? childes.get(1).properties.get("text").toString() : "";
        }

        // Both parts are required; for example, a single child gives a quote but no description
        // and reports false.
        if (!quoteText.isEmpty() && !descText.isEmpty()){
            layoutPreparationCallback.onComplete(true);
        } else {
            layoutPreparationCallback.onComplete(false);
        }
    }

    @Override
    public String htmlRepresentation() {
        return LayoutHtmlGenerationManager.quoteTemplate(mComponent.uuid, mComponent.parentDirectory(), quoteText, descText, mContext);
    }
}
