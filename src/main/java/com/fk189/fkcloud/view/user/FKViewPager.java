package com.fk189.fkcloud.view.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose pages change only through the screen's tabs (setCurrentItem), not by swiping:
 * the pages hold sliders and lists that take horizontal drags themselves.
 */
public class FKViewPager extends ViewPager {
    public FKViewPager(Context context) {
        super(context);
    }

    public FKViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
