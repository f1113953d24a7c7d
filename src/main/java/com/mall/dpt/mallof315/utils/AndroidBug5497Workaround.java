/*
 * Attaches a global layout listener to the first child of the activity's content frame, and
 * resizes that child whenever the bottom of the visible frame changes. Call assistActivity after
 * the content view is set, since child 0 must already exist. Only the listener holds the instance.
 */
package com.mall.dpt.mallof315.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏或网页输入时软键盘盖住内容: 键盘弹出时把内容的高度缩到可见区域
 */
public class AndroidBug5497Workaround {
    private final View child;
    private int lastHeight;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        child = content.getChildAt(0);
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resize();
            }
        });
    }

    private void resize() {
        Rect r = new Rect();
        child.getWindowVisibleDisplayFrame(r);
        int visible = r.bottom;
        // lastHeight starts at 0, so the first layout resizes. The requestLayout below causes
        // another pass, which sees the same bottom and stops.
        if (visible != lastHeight) {
            int full = child.getRootView().getHeight();
            int[] location = new int[2];
            child.getLocationOnScreen(location);
            // Example: root 1920 and visible bottom 1100 give 820 > 480, so height = 1100 minus
            // the child's screen top; a top of 72 gives 1028. At bottom 1920 the height goes back
            // to MATCH_PARENT.
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // 看不见的部分超过四分之一, 当作键盘弹出
            lp.height = full - visible > full / 4 ? visible - location[1] : ViewGroup.LayoutParams.MATCH_PARENT;
            child.requestLayout();
            lastHeight = visible;
        }
    }
}
