/*
 * A content node that also holds a public reference to a root node, with a plain getter and
 * setter.
 */
package com.renvivel.forum.androidapp.Common.Layout.Models;

import com.renvivel.forum.androidapp.Models.ContentNode;

public class LayoutComponent extends ContentNode {
    public ContentNode rootNode;
    public ContentNode getRootNode() {
        return rootNode;
    }

    public void setRootNode(ContentNode rootNode) {
        this.rootNode = rootNode;
    }
}
