/*
 * An ImageButton that can hide or show itself by visibility. It can be hooked to a list so that it
 * is visible only while the list is scrolled away from its top.
 */
package com.mall.shopping.uilibrary.button;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * 悬浮按钮: 列表往下滚动后出现, 回到列表顶部时隐藏
 */
public class FloatingActionButton extends ImageButton {
    private static final String TAG = FloatingActionButton.class.getSimpleName();

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(-1) is true while content remains above the first visible
                // row. RecyclerView also calls onScrolled with zero deltas after a layout, so the
                // button updates then too.
                if (recyclerView.canScrollVertically(-1)) {
                    show();
                } else {
                    hide();
                }
            }
        });
    }
}
