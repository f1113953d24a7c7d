/*
 * Stand-in for the Android support library's android.support.v7.widget.RecyclerView (not served by
 * any registry reached here), a ViewGroup. Every item gets its own holder, created and bound by the
 * adapter, laid out as a vertical list (a grid with GridLayoutManager); notifyDataSetChanged rebinds
 * the holders by position (creating or dropping as needed). Decoration offsets are applied; a drag
 * scrolls the list and tells the scroll listeners. Without a fixed height it is as tall as its rows
 * (within the room given; all of them inside a scrolling parent).
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends FrameLayout {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private Adapter adapter;
    private LayoutManager layout;
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final State state = new State();
    private final Rect insets = new Rect();
    private final int slop;
    private int contentHeight, scrollState, lastY;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        if (layout != null) layout.recyclerView = null;
        layout = layoutManager;
        if (layout != null) layout.recyclerView = this;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null && this.adapter.recyclerView == this) this.adapter.recyclerView = null;
        this.adapter = adapter;
        if (adapter != null) adapter.recyclerView = this;
        removeAllViews();
        holders.clear();
        scrollTo(0, 0);
        rebuild();
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
        invalidate();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    /** Scrolls the item's row to the top (at once, telling SETTLING then IDLE). */
    public void smoothScrollToPosition(int position) {
        if (position < 0 || position >= getChildCount()) return;
        View child = getChildAt(position);
        itemInsets(child);
        setScrollState(SCROLL_STATE_SETTLING);
        scrollBy(0, child.getTop() - insets.top - getPaddingTop() - getScrollY());
        setScrollState(SCROLL_STATE_IDLE);
    }

    @SuppressWarnings("unchecked")
    private void rebuild() {
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            ViewHolder holder = i < holders.size() ? holders.get(i) : null;
            if (holder == null || holder.viewType != type) {
                if (holder != null) removeView(holder.itemView);
                holder = adapter.onCreateViewHolder(this, type);
                holder.viewType = type;
                if (i < holders.size()) holders.set(i, holder);
                else holders.add(holder);
                addView(holder.itemView, i);
            }
            adapter.onBindViewHolder(holder, i);
        }
        while (holders.size() > count) removeView(holders.remove(holders.size() - 1).itemView);
        requestLayout();
    }

    private void itemInsets(View child) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        insets.set(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin);
        for (ItemDecoration decoration : decorations) {
            Rect r = new Rect();
            decoration.getItemOffsets(r, child, this, state);
            insets.left += r.left;
            insets.top += r.top;
            insets.right += r.right;
            insets.bottom += r.bottom;
        }
    }

    private int spans() {
        return layout instanceof GridLayoutManager ? ((GridLayoutManager) layout).spanCount : 1;
    }

    private int cellWidth(int width) {
        return Math.max(0, width - getPaddingLeft() - getPaddingRight()) / spans();
    }

    /** Places the rows (when layout is true) and answers the content height. */
    private int place(int cell, boolean layout) {
        int spans = spans(), y = getPaddingTop(), rowHeight = 0, k = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            itemInsets(child);
            int column = k++ % spans;
            if (column == 0) {
                y += rowHeight;
                rowHeight = 0;
            }
            if (layout) {
                int x = getPaddingLeft() + column * cell + insets.left;
                child.layout(x, y + insets.top, x + child.getMeasuredWidth(), y + insets.top + child.getMeasuredHeight());
            }
            rowHeight = Math.max(rowHeight, insets.top + child.getMeasuredHeight() + insets.bottom);
        }
        return y + rowHeight + getPaddingBottom();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int cell = cellWidth(MeasureSpec.getSize(widthSpec)), widest = 0;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.getMode(widthSpec));
        int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            itemInsets(child);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            child.measure(getChildMeasureSpec(cellSpec, insets.left + insets.right, lp.width),
                    getChildMeasureSpec(free, insets.top + insets.bottom, lp.height));
            widest = Math.max(widest, child.getMeasuredWidth() + insets.left + insets.right);
        }
        contentHeight = place(cell, false);
        setMeasuredDimension(resolveSize(widest * spans() + getPaddingLeft() + getPaddingRight(), widthSpec),
                resolveSize(contentHeight, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        contentHeight = place(cellWidth(r - l), true);
        if (getScrollY() > 0) scrollBy(0, 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (ItemDecoration decoration : decorations) decoration.onDraw(canvas, this, state);
        super.dispatchDraw(canvas);
    }

    /** Scrolls vertically within the content, telling the scroll listeners. */
    @Override
    public void scrollBy(int x, int y) {
        int to = Math.max(0, Math.min(getScrollY() + y, contentHeight - getHeight()));
        int dy = to - getScrollY();
        if (dy == 0) return;
        scrollTo(0, to);
        for (int i = 0; i < scrollListeners.size(); i++) scrollListeners.get(i).onScrolled(this, 0, dy);
    }

    @Override
    protected int computeVerticalScrollRange() {
        return contentHeight;
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return getScrollY();
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return getHeight();
    }

    private void setScrollState(int newState) {
        if (scrollState == newState) return;
        scrollState = newState;
        for (int i = 0; i < scrollListeners.size(); i++) scrollListeners.get(i).onScrollStateChanged(this, newState);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return drag(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        drag(e);
        return true;
    }

    private boolean drag(MotionEvent e) {
        int y = (int) e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrollState != SCROLL_STATE_DRAGGING && Math.abs(y - lastY) > slop) {
                    lastY = y;
                    setScrollState(SCROLL_STATE_DRAGGING);
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (scrollState == SCROLL_STATE_DRAGGING) {
                    scrollBy(0, lastY - y);
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScrollState(SCROLL_STATE_IDLE);
                break;
        }
        return scrollState == SCROLL_STATE_DRAGGING;
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) recyclerView.rebuild();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int viewType;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;
    }

    public static class State {
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }

        /** Draws under the items. */
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
