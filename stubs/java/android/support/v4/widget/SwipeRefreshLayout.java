/*
 * Stand-in for the Android support library's android.support.v4.widget.SwipeRefreshLayout (not served
 * by any registry reached here): only its listener type is used.
 */
package android.support.v4.widget;

public class SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }
}
