/*
 * A GridLayoutManager whose only constructor passes span count, orientation and reverse flag
 * straight to the parent, adding no behavior of its own.
 */
package com.mall.dpt.mallof315.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 嵌在列表条目里的图片网格用：网格按全部行的高度铺开，由外层列表滚动
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
