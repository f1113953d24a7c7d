/*
 * Stand-in for the Android support library's android.support.v4.view.PagerAdapter (not served by any
 * registry reached here): the pages the ViewPager stand-in shows.
 */
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

    public abstract int getCount();

    /** Adds the page's view to the container and answers the object that stands for the page. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    public abstract boolean isViewFromObject(View view, Object object);

    public CharSequence getPageTitle(int position) {
        return null;
    }
}
