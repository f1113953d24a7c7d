/*
 * Opens the comments list of a goods item through the GoodsInfoActivityTest helpers and taps the
 * second photo in the photo grid of list row 8. It then starts the photo viewer with the intent
 * that tap launched. The viewer must hold 5 pages, open at index 1, and its first attached page
 * must load an image.
 */
package com.mall.dpt.mallof315.activity.photoView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mall.dpt.mallof315.R;
import com.mall.dpt.mallof315.activity.GoodsInfoActivityTest;
import com.mall.stub.server.ShopServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewActivityTest {

    @BeforeClass
    public static void server() {
        ShopServer.start();
    }

    @Test
    public void showsAllThePhotosFromTheTappedOne() throws Exception {
        RecyclerView list = GoodsInfoActivityTest.list(GoodsInfoActivityTest.openComments("1", 10));
        // Row 8 of the comments list carries a nested photo grid; child 1 of that grid is the
        // tapped photo, which matches the expected current item of 1.
        ViewGroup grid = list.getChildAt(8).findViewById(R.id.recyclerView);
        grid.getChildAt(1).findViewById(R.id.iv).performClick();

        // Reads the intent the tap started rather than launching the viewer directly, so the
        // extras built by the tap are what is tested.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PhotoViewActivity photos = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
        ViewPager pager = photos.findViewById(R.id.viewPager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Child 0 of the pager is the first attached page view; the wait passes once an image has
        // been set on it.
        ImageView shown = (ImageView) pager.getChildAt(0);
        GoodsInfoActivityTest.waitFor(() -> shown.getDrawable() != null);
    }
}
