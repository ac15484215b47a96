package com.renvivel.forum.androidapp.Views.Custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Highlights carousel placed in the feed list's header; a mostly horizontal drag belongs to the
 * pager, so the list is kept from taking it over as a vertical scroll.
 */
public class HighlightsViewPager extends ViewPager {

    private float mDownX;
    private float mDownY;

    public HighlightsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // This down position is the start point for every later move of the gesture.
                mDownX = event.getX();
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move of 30 px across and 10 px down counts as horizontal. Equal distances do
                // not.
                if (Math.abs(event.getX() - mDownX) > Math.abs(event.getY() - mDownY)) {
                    // Lasts for the rest of the gesture: the parent list stops intercepting until
                    // the next down.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        // The pager's own intercept decision is unchanged; only the parent is affected.
        return super.onInterceptTouchEvent(event);
    }
}
