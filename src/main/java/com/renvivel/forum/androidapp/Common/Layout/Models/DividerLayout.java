/*
 * Emits a paragraph divider keyed by the component's uuid. It needs no data, so preparation always
 * reports ready immediately.
 */
package com.renvivel.forum.androidapp.Common.Layout.Models;

import android.content.Context;

import com.renvivel.forum.androidapp.Common.Layout.LayoutHtmlGenerationManager;

public class DividerLayout extends Layout {

    public DividerLayout(Context ctx) {
        super(ctx);
    }

    @Override
    public String htmlRepresentation() {
        return LayoutHtmlGenerationManager.magazineParagraphDevider(mComponent.uuid, this.mContext);
    }

    @Override
    public void prepareWithCompletion(LayoutPreparationCallback layoutPreparationCallback) {
        layoutPreparationCallback.onComplete(true);
    }
}
