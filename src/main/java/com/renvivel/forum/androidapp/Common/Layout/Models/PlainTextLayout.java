/*
 * Renders a component's "text" property as a paragraph with an empty title. Preparation only reads
 * the property, and htmlRepresentation passes it to the paragraph template with the component's
 * uuid and parent directory.
 */
package com.renvivel.forum.androidapp.Common.Layout.Models;

import android.content.Context;

import com.renvivel.forum.androidapp.Common.Layout.LayoutHtmlGenerationManager;

public class PlainTextLayout extends Layout {
    /**
     * Always empty here, so the paragraph template gets no title.
     */
    private String title = "";
    private String text;

    public PlainTextLayout(Context context) {
        super(context);
    }

    @Override
    public void prepareWithCompletion(LayoutPreparationCallback layoutPreparationCallback) {
        this.text = mComponent.getPropertyWithKey("text");
        // Only a non-empty text counts as a successful preparation; a missing one is null.
        if (this.text != null && !this.text.isEmpty()){
            layoutPreparationCallback.onComplete(true);
        } else {
            layoutPreparationCallback.onComplete(false);
        }
    }

    @Override
    public String htmlRepresentation() {
        return LayoutHtmlGenerationManager.paragraphTemplate(mComponent.uuid, mComponent.parentDirectory(), title, text, mContext);
    }
}
