/*
 * ViewPager whose touch handling can be switched off through the public swipeable flag, so its
 * pages can then change only from code.
 */
package com.renvivel.forum.androidapp.Controllers;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Fun facts pager that ignores swipes while swipeable is false; setCurrentItem still works.
 */
public class FunFactsPager extends ViewPager {

    public boolean swipeable = true;

    public FunFactsPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The && short-circuits: while swipeable is false, ViewPager never sees the event and
        // false is returned, leaving the touch to children and parents.
        return swipeable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeable && super.onTouchEvent(event);
    }
}
