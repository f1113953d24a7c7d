/*
 * Checks that the comment screen enables its pull-to-refresh layout only while the top app bar is
 * fully expanded. It drags the window's content up to push the bar off the top, then back down to
 * bring it fully into view again.
 */
package com.mall.dpt.mallof315.activity.comment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mall.dpt.mallof315.R;
import com.mall.dpt.mallof315.activity.GoodsInfoActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CommentInfoActivityTest {

    @Test
    public void pullToRefreshOnlyWhileTheBarIsFullyShown() {
        // a rotation recreates the fragment through its default constructor
        CommentInfoActivity activity = Robolectric.buildActivity(CommentInfoActivity.class).setup().recreate().get();
        // Runs the pending main-thread work so that layout and the first offset callbacks finish
        // before the enabled state is read.
        ShadowLooper.idleMainLooper();
        View screen = activity.getWindow().getDecorView();
        View pull = activity.findViewById(R.id.pullRefreshLayout);
        assertTrue(pull.isEnabled());

        // An upward drag from y 300 to 200 scrolls the bar partly off screen, so its top goes
        // negative.
        GoodsInfoActivityTest.drag(screen, 300, 200);
        assertTrue(activity.getTopABL().getTop() < 0);
        assertFalse(pull.isEnabled());

        // A downward drag of 200 pixels brings the bar back to a top of exactly 0.
        GoodsInfoActivityTest.drag(screen, 200, 400);
        assertTrue(activity.getTopABL().getTop() == 0);
        assertTrue(pull.isEnabled());
    }
}
