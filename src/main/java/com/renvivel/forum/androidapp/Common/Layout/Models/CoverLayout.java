/*
 * Renders a cover page from two companion layouts that the caller must assign first: the image
 * comes from textImageLayout and the headline from headlineLayout. htmlRepresentation resolves the
 * image's cached file path and then picks the forum or magazine cover template.
 */
package com.renvivel.forum.androidapp.Common.Layout.Models;

import android.content.Context;

import com.renvivel.forum.androidapp.Application;
import com.renvivel.forum.androidapp.Common.Layout.LayoutHtmlGenerationManager;
import com.renvivel.forum.androidapp.Common.Managers.FileManager.FileManager;
import com.renvivel.forum.androidapp.Common.Managers.FileManager.FileManagerOption;

public class CoverLayout extends Layout {
    public HeadlineLayout headlineLayout;
    public TextImageLayout textImageLayout;
    public String headline;
    public String copyRightText;
    public String link;

    public CoverLayout(Context ctx) {
        super(ctx);
    }

    @Override
    public void prepareWithCompletion(LayoutPreparationCallback layoutPreparationCallback) {
        headline = mComponent.getPropertyWithKey("text");
        copyRightText = mComponent.getPropertyWithKey("text");
        layoutPreparationCallback.onComplete(true);
    }

    @Override
    public String htmlRepresentation() {
        // Get thumbnail path from files manager
        if (textImageLayout.imageLink != null) {
            // The image link is prefixed with a fixed media host and mapped to a cached file.
            // Without an image link, link keeps whatever value it held before.
            this.link = FileManager.filePathForUrl("https://www.media-host.example" + textImageLayout.imageLink, this.textImageLayout.getRootNode().uuid, FileManagerOption.CACHE);
        }

        // Define Copyright
        String copyRight = (String) textImageLayout.image.get("title");
        copyRight = copyRight != null ? copyRight : "";

        // Check if Forum Cover or Magazine Cover
        if (this.textImageLayout.mRootNode != null && this.textImageLayout.mRootNode.name.toLowerCase().contains("cover") && Application.getApplication().isTablet()) {
            return LayoutHtmlGenerationManager.forumCoverTemplate(mContext, this.textImageLayout.getRootNode().uuid, this.link, this.headlineLayout.headline, copyRight);
        } else {
            return LayoutHtmlGenerationManager.magazineCoverTemplate(mContext, this.textImageLayout.getRootNode().uuid, this.link, this.headlineLayout.headline, copyRight);
        }
    }
}
