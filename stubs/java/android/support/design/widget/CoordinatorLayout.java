/*
 * Stand-in for the Android design library's android.support.design.widget.CoordinatorLayout (not
 * served by any registry reached here): its children are stacked vertically, the last ones getting the
 * height left. A vertical drag first moves an AppBarLayout child up (until hidden) or back down (until
 * fully shown), the children below it following.
 */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class CoordinatorLayout extends FrameLayout {
    private final int slop;
    private int lastY;
    private boolean dragging;

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private static int shift(View child) {
        return child instanceof AppBarLayout ? ((AppBarLayout) child).offset : 0;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int used = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChildWithMargins(child, widthSpec, 0, heightSpec, used);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            used += lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin + shift(child);
            widest = Math.max(widest, lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin);
        }
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthSpec),
                resolveSize(used + getPaddingTop() + getPaddingBottom(), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int top = y + lp.topMargin + shift(child), left = getPaddingLeft() + lp.leftMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            y = top + child.getMeasuredHeight() + lp.bottomMargin;
        }
    }

    private AppBarLayout appBar() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AppBarLayout) return (AppBarLayout) getChildAt(i);
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return drag(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return drag(e) || e.getActionMasked() == MotionEvent.ACTION_DOWN && appBar() != null;
    }

    private boolean drag(MotionEvent e) {
        AppBarLayout bar = appBar();
        int y = (int) e.getY(), dy = y - lastY;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (bar == null) break;
                if (!dragging && Math.abs(dy) > slop && (dy < 0 ? bar.offset > -bar.getHeight() : bar.offset < 0)) {
                    dragging = true;
                    lastY = y;
                } else if (dragging) {
                    int to = Math.max(-bar.getHeight(), Math.min(0, bar.offset + dy));
                    if (to != bar.offset) {
                        bar.offsetTopAndBottom(to - bar.offset);
                        requestLayout();
                    }
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }
}
