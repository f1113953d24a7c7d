/*
 * Stand-in for the Android design library's android.support.design.widget.AppBarLayout (not served by
 * any registry reached here): a vertical LinearLayout that tells its listeners its offset from where it
 * was laid out (0 fully shown, negative when moved up) when laid out and when moved.
 */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AppBarLayout extends LinearLayout {
    int offset;
    private final List<OnOffsetChangedListener> listeners = new ArrayList<>();

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        listeners.add(listener);
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        super.offsetTopAndBottom(offset);
        this.offset += offset;
        tell();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        tell();
    }

    private void tell() {
        for (int i = 0; i < listeners.size(); i++) listeners.get(i).onOffsetChanged(this, offset);
    }

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }
}
