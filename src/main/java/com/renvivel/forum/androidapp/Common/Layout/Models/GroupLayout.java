/*
 * Groups nested content. Preparation asks LayoutGenerator to build layouts for this layout's own
 * component and keeps the result, reporting ready only when at least one child layout comes back.
 * It contributes no markup of its own.
 */
package com.renvivel.forum.androidapp.Common.Layout.Models;

import android.content.Context;

import com.renvivel.forum.androidapp.Common.Layout.LayoutGenerator;

import java.util.ArrayList;

public class GroupLayout extends Layout {

    private ArrayList<Layout> mLayouts;
    private String mHeadline;

    public GroupLayout(Context ctx) {
        super(ctx);
    }

    @Override
    public void prepareWithCompletion(final LayoutPreparationCallback layoutPreparationCallback) {
        // Readiness is reported from inside the generator's callback.
        LayoutGenerator.generateLayoutForContentNode(mComponent, new LayoutGenerator.LayoutGenerationCallBack() {
            @Override
            public void onComplete(ArrayList<Layout> layouts) {
                mLayouts = layouts;
                if (!mLayouts.isEmpty()) {
                    layoutPreparationCallback.onComplete(true);
                } else {
                    layoutPreparationCallback.onComplete(false);
                }
            }
        }, mContext);
    }

    @Override
    public String htmlRepresentation() {
        return "";
    }
}
