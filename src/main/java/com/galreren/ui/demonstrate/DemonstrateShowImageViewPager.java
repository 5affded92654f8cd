/*
 * A ViewPager whose touch interception catches IllegalArgumentException and
 * ArrayIndexOutOfBoundsException from the superclass, logs them, and reports the event as not
 * intercepted.
 */
package com.galreren.ui.demonstrate;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

/**
 * description：拦截触摸事件时捕获异常的 ViewPager
 */
public class DemonstrateShowImageViewPager extends ViewPager
{
    private static final String TAG = "HackyViewPager";

    public DemonstrateShowImageViewPager(Context context)
    {
        super(context);
    }

    public DemonstrateShowImageViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Because ret starts false, a thrown exception leaves the event to the child views instead
        // of letting the pager take it.
        boolean ret = false;
        try
        {
            ret = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e)
        {
            Log.e(TAG, "hacky viewpager error1");
        } catch (ArrayIndexOutOfBoundsException e)
        {
            Log.e(TAG, "hacky viewpager error2");
        }
        return ret;
    }

}
