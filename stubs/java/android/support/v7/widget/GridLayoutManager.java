/*
 * Stand-in for the Android support library's android.support.v7.widget.GridLayoutManager (not served
 * by any registry reached here): the RecyclerView stand-in lays its items out in rows of spanCount
 * equal cells. Only the vertical, not reversed grid is used.
 */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    final int spanCount;

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context);
        this.spanCount = Math.max(1, spanCount);
    }
}
