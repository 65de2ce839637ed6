/*
 * A bottom-sheet behavior that runs each touch and nested-scroll callback of the base
 * BottomSheetBehavior but catches any NullPointerException it throws, so the exception does not
 * propagate into CoordinatorLayout's event dispatch. Callbacks that return a boolean answer false
 * after a caught exception, and void ones simply return. Other exception types still pass through.
 */
package com.dp.ezfolderplayes;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class FixBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    private static final String TAG = LogUtils.truncateTag("BottomSheetBehavior");

    public FixBottomSheetBehavior() {
    	super();
    }

    public FixBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(parent, child, event);
        } catch (NullPointerException e) {
            
            // False tells the CoordinatorLayout this behavior is not intercepting the gesture.
            return false;
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout parent, V child, View target) {
        try {
            // A caught exception leaves the sheet in whatever state the base method had reached
            // before throwing.
            super.onStopNestedScroll(parent, child, target);
        } catch (NullPointerException e) {

        }
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout parent, V child, View target, int dx, int dy,
                             int[] consumed) {
        try {
            super.onNestedPreScroll(parent, child, target, dx, dy, consumed);
        } catch (NullPointerException e) {

        }
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout parent, V child, View target,
                                          float velocityX, float velocityY) {
        try {
            return super.onNestedPreFling(parent, child, target, velocityX, velocityY);
        } catch (NullPointerException e) {

            // False leaves the fling to the scrolling view.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        try {
            return super.onTouchEvent(parent, child, event);
        } catch (NullPointerException e) {

            // False reports the event as not consumed.
            return false;
        }
    }
}
