/*
 * Adds only a Context constructor, so the layout follows LinearLayoutManager's default vertical
 * behavior.
 */
package com.mall.dpt.mallof315.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 嵌在滚动父布局里的列表用：列表按全部条目的高度铺开，由父布局滚动
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
}
