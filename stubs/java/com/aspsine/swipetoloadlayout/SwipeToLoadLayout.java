/*
 * Stand-in for the SwipeToLoadLayout widget's com.aspsine.swipetoloadlayout.SwipeToLoadLayout (a
 * GitHub-only library no registry here serves): a FrameLayout around the list; pulling up past a
 * threshold while the list is at its bottom starts loading more, when load-more is enabled.
 */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Needs no header or footer; the real layout finds header, list and footer children by fixed ids.
 */
public class SwipeToLoadLayout extends FrameLayout {
    private boolean loadMoreEnabled = true, loadingMore;
    private OnLoadMoreListener onLoadMoreListener;
    private float downY;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /** Nothing starts a refresh here (no refresh listener is used). */
    public void setRefreshEnabled(boolean enabled) {
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /** true starts loading (once, while load-more is enabled) and calls the listener; false ends it. */
    public void setLoadingMore(boolean loading) {
        if (!loading) {
            loadingMore = false;
        } else if (loadMoreEnabled && !loadingMore) {
            loadingMore = true;
            if (onLoadMoreListener != null) onLoadMoreListener.onLoadMore();
        }
    }

    /** Watches every touch (the list may keep its drag to itself) and leaves it to the children. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE
                && downY - e.getY() > 40 * getResources().getDisplayMetrics().density && !canScrollDown()) {
            setLoadingMore(true);
        }
        return super.dispatchTouchEvent(e);
    }

    private boolean canScrollDown() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() == VISIBLE && getChildAt(i).canScrollVertically(1)) return true;
        }
        return false;
    }
}
