/*
 * Drives the donation list screen under Robolectric against a local ShopServer. It covers the
 * banner, the marquee and three tabbed lists, paging with pull-up, pull-down refresh, and project
 * ids that have no details page. Requests answer on other threads, so each check polls with
 * waitFor. waitFor idles the main looper between sleeps so that posted callbacks can update the
 * views. The static helpers waitFor and texts are shared with the other donation tests. The pager
 * and tab helpers depend on the tabs being opened in order.
 */
package com.mall.dpt.mallof315.activity.donate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mall.dpt.mallof315.R;
import com.mall.dpt.mallof315.activity.MainActivity;
import com.mall.stub.server.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class DonateActivityTest {

    /**
     * Each test starts the server first, because the activities send their requests as soon as
     * they are set up.
     */
    @Before
    public void setUp() {
        ShopServer.start();
    }

    /**
     * Polls up to 200 times, 50 ms apart, so it waits about 10 s in all. Each pass idles the main
     * looper so that replies posted from worker threads reach the views. The last assert turns a
     * timeout into a test failure instead of a silent pass.
     */
    public static void waitFor(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(cond.getAsBoolean());
    }

    /**
     * Gathers the non-empty texts of every visible TextView under the view, in depth-first child
     * order. A row therefore reads as its labels from top to bottom.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view also hides its whole subtree, so texts inside a GONE or INVISIBLE
        // container are never collected.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * Fakes a finger drag down the horizontal centre of the view. It sends a down event, ten moves
     * spaced 10 ms apart, and an up event at 110 ms. From 600 to 100, the moves land at 550, 500
     * and so on down to 100.
     */
    static void swipe(View root, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = root.getWidth() / 2f;
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, toY, 0));
        // Idles once so that the fling or refresh started by the up event begins before the caller
        // checks anything.
        ShadowLooper.idleMainLooper();
    }

    /** Swipes (as a user does, again and again) until the condition holds. */
    private static void swipeUntil(View root, float fromY, float toY, BooleanSupplier cond) throws InterruptedException {
        // Tries at most 8 swipes. After each one it polls up to 20 times at 50 ms, about 1 s, so a
        // slow load is not counted as a failed swipe.
        for (int i = 0; i < 8 && !cond.getAsBoolean(); i++) {
            swipe(root, fromY, toY);
            for (int j = 0; j < 20 && !cond.getAsBoolean(); j++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
        }
        assertTrue(cond.getAsBoolean());
    }

    /**
     * Opens the screen and returns only once the first tab shows 3 rows and the banner holds 3
     * pages. Later steps can then rely on both.
     */
    private static DonateActivity open() throws InterruptedException {
        DonateActivity activity = Robolectric.buildActivity(DonateActivity.class).setup().get();
        waitFor(() -> list(activity, 0) != null && list(activity, 0).getChildCount() == 3
                && ((ViewGroup) activity.findViewById(R.id.banner)).getChildCount() == 3);
        return activity;
    }

    /** The list of tab i (pages join the pager as they are first shown; the tests open them in order). */
    private static RecyclerView list(DonateActivity activity, int tab) {
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.viewPager);
        // Returns null until the pager has a child at that index. Callers wait for a non-null
        // value before they count rows.
        return tab < pager.getChildCount() ? (RecyclerView) pager.getChildAt(tab).findViewById(R.id.swipe_target) : null;
    }

    /**
     * Clicks the tab layout's child at that index, then idles so the page switch and the creation
     * of the new page run.
     */
    private static void tab(DonateActivity activity, int tab) {
        ((ViewGroup) activity.findViewById(R.id.tabLayout)).getChildAt(tab).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listFromLauncher() throws Exception {
        // The test starts from the main screen's donate button and builds the list from the intent
        // it captures, so the extras are the ones the launcher really sends.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnDonate).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        DonateActivity activity = Robolectric.buildActivity(DonateActivity.class, intent).setup().get();
        ViewGroup marquee = (ViewGroup) activity.findViewById(R.id.marqueeView);
        // The marquee holds 10 entries. Each one reads as a masked donor name, a project and an
        // amount.
        waitFor(() -> list(activity, 0) != null && list(activity, 0).getChildCount() == 3 && marquee.getChildCount() == 10);
        assertEquals("黄** 为「贵州毕节核桃助农」捐助了200.00元", ((TextView) marquee.getChildAt(0)).getText().toString());
        // A first-tab row reads as title, subtitle and donor count, in that order.
        assertEquals(Arrays.asList("随手捐一元", "每天一元，帮山区孩子吃上午饭", "已有 2 人捐助"), texts(list(activity, 0).getChildAt(0)));

        ViewGroup banner = (ViewGroup) activity.findViewById(R.id.banner);
        waitFor(() -> banner.getChildCount() == 3);
        // The first banner page leads to project 11 and is marked as open for donation.
        banner.getChildAt(0).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DonateDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("11", details.getStringExtra("project_id"));
        assertTrue(details.getBooleanExtra("canDonate", false));

        // The second tab's first page holds ten rows. Its second row leads to project 12.
        tab(activity, 1);
        waitFor(() -> list(activity, 1) != null && list(activity, 1).getChildCount() == 10);
        assertEquals("甘肃定西土豆助农", texts(list(activity, 1).getChildAt(0)).get(0));
        list(activity, 1).getChildAt(1).performClick();
        assertEquals("12", shadowOf(activity).getNextStartedActivity().getStringExtra("project_id"));

        // The third tab lists ended projects. Its rows show 已结束 and open their details with
        // canDonate false.
        tab(activity, 2);
        waitFor(() -> list(activity, 2) != null && list(activity, 2).getChildCount() == 3);
        assertEquals(Arrays.asList("春蕾助学", "资助女童完成学业", "已结束"), texts(list(activity, 2).getChildAt(0)));
        list(activity, 2).getChildAt(0).performClick();
        details = shadowOf(activity).getNextStartedActivity();
        assertEquals("31", details.getStringExtra("project_id"));
        assertFalse(details.getBooleanExtra("canDonate", true));
    }

    /** Pages of ten: a pull-up past the top block loads the next; past the end 没有更多了; a pull down reloads. */
    @Test
    public void pagingAndRefresh() throws Exception {
        DonateActivity activity = open();
        View decor = activity.getWindow().getDecorView();
        tab(activity, 1);
        waitFor(() -> list(activity, 1) != null && list(activity, 1).getChildCount() == 10);
        // No toast may appear yet, so the first page must not be reported as the last.
        assertNull(ShadowToast.getTextOfLatestToast());

        // The second page adds only 2 rows, giving 12. Even so, no end toast may appear on
        // reaching it.
        swipeUntil(decor, 600, 100, () -> list(activity, 1).getChildCount() == 12);
        assertNull(ShadowToast.getTextOfLatestToast());
        // The next pull-up finds nothing more. It shows 没有更多了 and leaves the count at 12.
        swipeUntil(decor, 600, 100, () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, list(activity, 1).getChildCount());

        // A downward swipe refreshes the list, which drops back to the first page of 10.
        swipeUntil(decor, 100, 600, () -> list(activity, 1).getChildCount() == 10);
    }

    /** A banner or row whose id is "" or "0" has no page; the donor count is red. */
    @Test
    public void idCheckAndRedCount() throws Exception {
        DonateActivity activity = open();
        ((ViewGroup) activity.findViewById(R.id.banner)).getChildAt(2).performClick();
        assertEquals("暂无相关信息", ShadowToast.getTextOfLatestToast());
        // Clears the toast so the next assertion cannot pass on the toast from the banner click.
        ShadowToast.reset();
        activity.openProjectDetails("", true);
        assertEquals("暂无相关信息", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The state line, for example 已有 2 人捐助, must hold exactly one colour span, and that span
        // covers only the count 2.
        Spanned state = (Spanned) ((TextView) list(activity, 0).getChildAt(0).findViewById(R.id.stateTv)).getText();
        ForegroundColorSpan[] spans = state.getSpans(0, state.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(Color.parseColor("#FF4019"), spans[0].getForegroundColor());
        assertEquals("2", state.subSequence(state.getSpanStart(spans[0]), state.getSpanEnd(spans[0])).toString());
    }

    /** A refresh empties the list at once, and a reply to a request made before it adds nothing. */
    @Test
    public void refreshReplacesTheRows() throws Exception {
        DonateActivity activity = open();
        // A refresh clears the rows at once, before any reply arrives.
        activity.onRefresh();
        assertEquals(0, list(activity, 0).getChildCount());
        // A second refresh leaves the first request's reply outstanding.
        activity.onRefresh();
        waitFor(() -> list(activity, 0).getChildCount() == 3);
        // The sleep and idle give a late reply time to arrive. The count must stay at 3, not grow
        // to 6.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(3, list(activity, 0).getChildCount());
    }

    /** After a rotation the system's own fragments load their lists again. */
    @Test
    public void recreatedListsLoad() throws Exception {
        ActivityController<DonateActivity> controller = Robolectric.buildActivity(DonateActivity.class).setup();
        waitFor(() -> list(controller.get(), 0) != null && list(controller.get(), 0).getChildCount() == 3);
        // Recreating the activity rebuilds it the way a rotation does. The fragments that the
        // system restores must fetch their rows again.
        controller.recreate();
        waitFor(() -> list(controller.get(), 0) != null && list(controller.get(), 0).getChildCount() == 3);
        assertEquals("随手捐一元", texts(list(controller.get(), 0).getChildAt(0)).get(0));
    }
}
