/*
 * A CoordinatorLayout that stops taking touch drags for itself while a given list can still scroll
 * toward its top, so the list scrolls back first. setRecyclerView and setTopABL must both be
 * called; until then it intercepts exactly as CoordinatorLayout does.
 */
package com.mall.dpt.mallof315.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 评论列表还能向上滚动时，把拖动留给列表，不再由外层拦截
 */
public class CustomCoordinatorLayout extends CoordinatorLayout {
    private static final String TAG = CustomCoordinatorLayout.class.getSimpleName();
    private RecyclerView recyclerView;
    private AppBarLayout topABL;

    public CustomCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setTopABL(AppBarLayout topABL) {
        this.topABL = topABL;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // isShown is false if the list or any ancestor is hidden. Returning false leaves the whole
        // gesture to the children instead of the outer layout.
        if (recyclerView != null && topABL != null && recyclerView.isShown()
                && recyclerView.canScrollVertically(-1)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
