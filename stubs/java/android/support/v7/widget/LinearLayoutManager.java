/*
 * Stand-in for the Android support library's android.support.v7.widget.LinearLayoutManager (not served
 * by any registry reached here). The RecyclerView stand-in lays its items out as a vertical list; this
 * answers which items show, from the positions of the item views (one per item, in order).
 */
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
    }

    public int findFirstVisibleItemPosition() {
        RecyclerView rv = recyclerView;
        for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            if (child.getBottom() > top(rv) && child.getTop() < bottom(rv)) return i;
        }
        return -1;
    }

    public int findLastCompletelyVisibleItemPosition() {
        RecyclerView rv = recyclerView;
        for (int i = rv == null ? -1 : rv.getChildCount() - 1; i >= 0; i--) {
            View child = rv.getChildAt(i);
            if (child.getTop() >= top(rv) && child.getBottom() <= bottom(rv) && bottom(rv) > top(rv)) return i;
        }
        return -1;
    }

    private static int top(RecyclerView rv) {
        return rv.getScrollY() + rv.getPaddingTop();
    }

    private static int bottom(RecyclerView rv) {
        return rv.getScrollY() + rv.getHeight() - rv.getPaddingBottom();
    }
}
