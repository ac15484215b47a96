/*
 * Renders a link with an optional title, both read from the component's properties during
 * preparation. Preparation reports ready only for a non-empty link, and a null callback is skipped
 * rather than called.
 */
package com.renvivel.forum.androidapp.Common.Layout.Models;

import android.content.Context;

import com.renvivel.forum.androidapp.Common.Layout.LayoutHtmlGenerationManager;

public class LinkLayout extends Layout {
    public String link;
    public String linkTitle;

    public LinkLayout(Context ctx) {
        super(ctx);
    }

    @Override
    public void prepareWithCompletion(LayoutPreparationCallback layoutPreparationCallback) {
        this.link = mComponent.getPropertyWithKey("link");
        this.linkTitle = mComponent.getPropertyWithKey("linkTitle");

        if (link != null && !link.isEmpty() && layoutPreparationCallback != null) {
            layoutPreparationCallback.onComplete(true);
        } else if (layoutPreparationCallback != null) {
            layoutPreparationCallback.onComplete(false);
        }
    }

    @Override
    public String htmlRepresentation() {
        // linkTitle may be null here, since it is passed straight through from preparation.
        return LayoutHtmlGenerationManager.linkTemplate(mComponent.uuid, link, linkTitle, mContext);
    }
}
