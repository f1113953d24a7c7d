/*
 * Stand-in for the SwipeToLoadLayout widget's com.aspsine.swipetoloadlayout.OnLoadMoreListener (a
 * GitHub-only library no registry here serves).
 */
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
