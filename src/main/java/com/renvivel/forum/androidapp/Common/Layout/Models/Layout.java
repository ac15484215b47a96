/*
 * Base of all page layouts. A layout is built with a Context, given its component through
 * loadDonorContentNode and its root node through setRootNode, then prepared through
 * LayoutPreparationCallback before htmlRepresentation renders it. Subclasses read mComponent
 * during preparation, so the component must be loaded first.
 */
package com.renvivel.forum.androidapp.Common.Layout.Models;

import android.content.Context;

import com.renvivel.forum.androidapp.Models.ContentNode;

public abstract class Layout {
    public String uuid;

    protected ContentNode mRootNode;
    protected ContentNode mComponent;
    protected Context mContext;

    public ContentNode getComponent() {
        return mComponent;
    }

    public Layout(Context context) {
        mContext = context;
    }

    protected ContentNode getRootNode() {
        return mRootNode;
    }

    public void setRootNode(ContentNode rootNode) {
        mRootNode = rootNode;
    }

    /**
     * Final, so no subclass can change how the component and uuid are set; uuid is copied from the
     * component at load time.
     */
    final public void loadDonorContentNode(ContentNode contentNode) {
        mComponent = contentNode;
        this.uuid = mComponent.uuid;
    }

    public abstract String htmlRepresentation();
    public abstract void prepareWithCompletion(LayoutPreparationCallback layoutPreparationCallback);

    public interface LayoutPreparationCallback {
        void onComplete(boolean prepared);
    }
}
