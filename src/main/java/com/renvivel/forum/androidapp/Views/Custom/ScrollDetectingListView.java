package com.renvivel.forum.androidapp.Views.Custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that exposes its vertical scroll offset, so a scroll listener can tell the scroll
 * direction.
 */
public class ScrollDetectingListView extends ListView {

    public ScrollDetectingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getVerticalScrollOffset() {
        // computeVerticalScrollOffset is protected. This public method lets a listener compare
        // successive offsets.
        return computeVerticalScrollOffset();
    }
}
