/*
 * Draws thin divider lines for a RecyclerView. getItemOffsets reserves a strip under or to the
 * right of each item, and onDraw paints exactly that strip, so both must agree on size and side.
 */
package com.mall.shopping.uilibrary.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表条目之间的分割线 (VERTICAL_LIST: 每行下面一条横线; HORIZONTAL_LIST: 每列右边一条竖线)
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;

    private final int orientation;
    private final int size;
    private final Paint paint = new Paint();

    public DividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        // About one dp in pixels: density rounded to a whole pixel, never below 1. Density 1.5
        // gives 2 px, 0.75 gives 1 px and 3.0 gives 3 px.
        size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        // An opaque light gray.
        paint.setColor(0xFFE5E5E5);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any value other than VERTICAL_LIST is treated as horizontal.
        if (orientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, so every visible item gets a line, the last one
        // included.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == VERTICAL_LIST) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            }
        }
    }
}
