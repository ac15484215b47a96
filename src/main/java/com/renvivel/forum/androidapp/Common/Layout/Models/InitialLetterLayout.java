/*
 * Renders a paragraph led by a large initial letter, taken from the "text" property of the first
 * node returned by the component's mostBottomChildren. Empty or missing text yields no markup, and
 * preparation has nothing to load.
 */
package com.renvivel.forum.androidapp.Common.Layout.Models;

import android.content.Context;
import android.text.Html;

import com.renvivel.forum.androidapp.Common.Layout.LayoutHtmlGenerationManager;
import com.renvivel.forum.androidapp.Models.ContentNode;

import java.util.ArrayList;

public class InitialLetterLayout extends Layout {
    public InitialLetterLayout(Context ctx) {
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

        String html = "";
        if (!text.isEmpty()) {
            // Markup is stripped only to find the first visible character; for example,
            // "<b>hello</b> world" gives "H". The paragraph still receives the original text.
            String strippedHtmlString = stringByStrippingHTML(text);
            // Markup-only text leaves nothing to take, and the initial letter is then empty.
            String firstLetter = strippedHtmlString.isEmpty() ? "" : strippedHtmlString.substring(0, 1);
            String initialLetter = LayoutHtmlGenerationManager.magazineParagraphFirstLetterTemplate(mComponent.uuid, firstLetter.toUpperCase(), this.mContext);
            // The letter uses the component's uuid, while the paragraph uses the root node's uuid
            // and parent directory, with an empty third argument.
            String paragraph = LayoutHtmlGenerationManager.paragraphTemplate(getRootNode().uuid, getRootNode().parentDirectory(), "", text, this.mContext);
            html = initialLetter + paragraph;
        }

        return html;
    }

    private String stringByStrippingHTML(String htmlString) {
        // Html.fromHtml parses the markup, and toString keeps only the visible text.
        return Html.fromHtml(htmlString).toString();
    }

    @Override
    public void prepareWithCompletion(LayoutPreparationCallback layoutPreparationCallback) {
        layoutPreparationCallback.onComplete(true);
    }
}
