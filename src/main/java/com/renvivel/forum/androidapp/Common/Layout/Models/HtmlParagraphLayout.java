/*
 * A layout that adds no markup and always reports ready at once, so its component yields an empty
 * string in the page.
 */
package com.renvivel.forum.androidapp.Common.Layout.Models;

import android.content.Context;

public class HtmlParagraphLayout extends Layout {

    public HtmlParagraphLayout(Context ctx) {
        super(ctx);
    }

    @Override
    public String htmlRepresentation() {
        return "";
    }

    @Override
    public void prepareWithCompletion(LayoutPreparationCallback layoutPreparationCallback) {
        layoutPreparationCallback.onComplete(true);
    }
}
