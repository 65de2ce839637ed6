/*
 * Extends the app bar's scroll behavior so that a fling-driven nested scroll ends as soon as the
 * app bar can move no further, instead of running on against an edge. Both nested-scroll callbacks
 * let the base behavior act first and then pass their vertical delta to fixNestedScroll.
 */
package com.dp.ezfolderplayes;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {
    public FixAppBarLayoutBehavior() {
        super();
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, View target,
                                 int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                                 int type) {
        super.onNestedScroll(coordinatorLayout, appBarLayout, target, dxConsumed, dyConsumed, dxUnconsumed,
                dyUnconsumed, type);
        // After the scroll, the part the content could not consume tells which way the app bar is
        // being pushed.
        fixNestedScroll(dyUnconsumed, appBarLayout, target, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, View target,
                                 int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, appBarLayout, target, dx, dy, consumed, type);
        // Before the scroll only the requested delta is known, so that delta is checked instead.
        fixNestedScroll(dy, appBarLayout, target, type);
    }

    // Stops a non-touch (fling) nested scroll once the app bar has reached either end.
    private void fixNestedScroll(int dyUnconsumed, AppBarLayout appBarLayout, View target, int type) {
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            int currentOffset = getTopAndBottomOffset();
            // Offset 0 is fully expanded and minus the total scroll range is fully collapsed. With
            // a range of 200, a positive delta at offset -200 stops the fling, and so does a
            // negative delta at offset 0.
            if (dyUnconsumed < 0 && currentOffset == 0
                    || dyUnconsumed > 0 && currentOffset == -appBarLayout.getTotalScrollRange()) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }
}
