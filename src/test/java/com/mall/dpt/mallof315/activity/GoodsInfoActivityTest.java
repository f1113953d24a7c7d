/*
 * Exercises the goods details screen against ShopServer, which is started once for the class. The
 * tests cover the introduction page, the parameters table, the comment kinds with paging, the
 * service notes popup and a recreate. Loaded data may not be on screen right after an action, so
 * each such check goes through waitFor, which keeps draining the main looper until the condition
 * holds. touch and drag feed synthetic events straight into a view's dispatchTouchEvent.
 */
package com.mall.dpt.mallof315.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.mall.dpt.mallof315.R;
import com.mall.stub.server.ShopServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.TimeZone;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GoodsInfoActivityTest {

    @BeforeClass
    public static void server() {
        // One server for every test here; @BeforeClass runs this before the first test.
        ShopServer.start();
    }

    public static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // Checks the condition before each 50 ms sleep and idles the main looper after it, at most
        // 100 times. That allows about five seconds in all.
        for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Checked once more, so the test fails here, with no message, when time runs out.
        assertTrue(cond.getAsBoolean());
    }

    /** Opens the goods' details on the 评价 tab once the first page of comments is shown. */
    public static GoodsInfoActivity openComments(String goodsId, int rows) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsInfoActivity.class).putExtra("goods_id", goodsId);
        GoodsInfoActivity activity = Robolectric.buildActivity(GoodsInfoActivity.class, intent).setup().get();
        // Switches to the comment tab.
        activity.findViewById(R.id.rbComment).performClick();
        // Counts the list's attached child views, so rows must equal how many the first page lays
        // out.
        waitFor(() -> list(activity).getChildCount() == rows);
        return activity;
    }

    public static RecyclerView list(GoodsInfoActivity activity) {
        return activity.findViewById(R.id.commentRV);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static void touch(View view, int action, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now, x is fixed at 100 and meta state is 0; only the
        // action and y change between calls.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
    }

    public static void drag(View view, float fromY, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromY);
        // Ten equal steps. From 400 to 100 the moves land at 370, 340 and so on down to 100, so
        // the last move already reaches toY before the UP.
        for (int i = 1; i <= 10; i++) {
            touch(view, MotionEvent.ACTION_MOVE, fromY + (toY - fromY) * i / 10);
        }
        touch(view, MotionEvent.ACTION_UP, toY);
        // Runs the scrolling and other work the gesture posted to the main thread.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Walks through all three tabs of goods 1 and the service popup on a single activity.
     */
    @Test
    public void showsIntroductionParamsCommentsAndServiceNotes() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsInfoActivity.class).putExtra("goods_id", "1");
        GoodsInfoActivity activity = Robolectric.buildActivity(GoodsInfoActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.indroductionWebView);
        // The introduction reaches the WebView through loadDataWithBaseURL, and the shadow keeps
        // the last call so its HTML can be read back.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The HTML must hold the goods name and an img tag stretched to full width.
        assertTrue(html, html.contains("甘肃定西高原土豆") && html.contains("<img width=100% src=\"http://www.shop-api.example/images/goods-1-2.png\">"));

        activity.findViewById(R.id.rbBaseParams).performClick();
        TableLayout table = activity.findViewById(R.id.tlParaLayout);
        // Three parameter rows; the third pairs shelf life with its 30-day value.
        assertEquals(3, table.getChildCount());
        TableRow row = (TableRow) table.getChildAt(2);
        assertEquals("保质期", ((TextView) row.getChildAt(0)).getText().toString());
        assertEquals("30天", ((TextView) row.getChildAt(1)).getText().toString());
        // Opening the parameters tab hides the introduction WebView.
        assertEquals(View.GONE, web.getVisibility());

        activity.findViewById(R.id.rbComment).performClick();
        // The first comment page holds 10 rows.
        waitFor(() -> list(activity).getChildCount() == 10);
        View tab = activity.findViewById(R.id.topABL);
        // The counts add up: 8 good, 3 medium and 3 poor make the 14 shown on the all tab.
        assertEquals("全部(14)好评(8)中评(3)差评(3)", text(tab, R.id.commentAll) + text(tab, R.id.commentPraise)
                + text(tab, R.id.commentMediumRreview) + text(tab, R.id.commentPoorReview));
        assertEquals("石头", text(list(activity).getChildAt(0), R.id.userName));

        activity.findViewById(R.id.tvService).performClick();
        // The shadow application remembers the last PopupWindow shown, which is how the test
        // reaches the one opened by the service row.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(text(popup.getContentView(), R.id.contentTv).startsWith("正品保证"));
        // The cancel button closes the popup.
        popup.getContentView().findViewById(R.id.cancelBn).performClick();
        assertFalse(popup.isShowing());
    }

    /** Turning the phone keeps the one details fragment, and it gets the details again. */
    @Test
    public void detailsComeBackAfterARecreate() throws Exception {
        ActivityController<GoodsInfoActivity> controller = Robolectric.buildActivity(GoodsInfoActivity.class,
                new Intent().putExtra("goods_id", "1")).setup();
        waitFor(() -> shadowOf((WebView) controller.get().findViewById(R.id.indroductionWebView)).getLastLoadDataWithBaseURL() != null);
        // recreate destroys the activity and builds a new one from its saved state, as turning the
        // phone would.
        controller.recreate();
        GoodsInfoActivity activity = controller.get();
        // Exactly one fragment after restoring means the saved one was reused and not added a
        // second time.
        assertEquals(1, activity.getFragmentManager().getFragments().size());
        // The new instance has its own WebView, so the wait starts over for its page.
        WebView web = activity.findViewById(R.id.indroductionWebView);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("甘肃定西高原土豆"));
        activity.findViewById(R.id.rbBaseParams).performClick();
        assertEquals(3, ((TableLayout) activity.findViewById(R.id.tlParaLayout)).getChildCount());
    }

    @Test
    public void serviceNotesCloseOnlyOnATapAboveThem() throws Exception {
        GoodsInfoActivity activity = Robolectric.buildActivity(GoodsInfoActivity.class,
                new Intent().putExtra("goods_id", "1")).setup().get();
        activity.findViewById(R.id.tvService).performClick();
        // Idling lets the popup lay out, so contentLL has a real top edge to aim at.
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View popView = popup.getContentView();
        float contentTop = popView.findViewById(R.id.contentLL).getTop();
        // A top above 0 leaves room above the content to tap.
        assertTrue(contentTop > 0);

        // A tap 5 px below the content's top edge, inside the notes, leaves the popup open.
        touch(popView, MotionEvent.ACTION_DOWN, contentTop + 5);
        touch(popView, MotionEvent.ACTION_UP, contentTop + 5);
        assertTrue(popup.isShowing());
        // The same tap 5 px above that edge closes it.
        touch(popView, MotionEvent.ACTION_DOWN, contentTop - 5);
        touch(popView, MotionEvent.ACTION_UP, contentTop - 5);
        assertFalse(popup.isShowing());
    }

    @Test
    public void commentKindsPagesAndBackToTop() throws Exception {
        GoodsInfoActivity activity = openComments("1", 10);
        RecyclerView list = list(activity);
        View fab = activity.findViewById(R.id.fabCategory);
        View screen = activity.getWindow().getDecorView();
        // Before any scroll the list is at its top, so the back-to-top button is hidden.
        assertEquals(View.GONE, fab.getVisibility());

        // dragging up first hides the kinds bar, then scrolls the list; at its end the next page comes
        for (int i = 0; i < 6 && list.getChildCount() == 10; i++) {
            // At most six drags; the loop ends early once the row count moves off 10.
            drag(screen, 400, 100);
        }
        // The 10 rows of the first page plus 4 from the next make all 14 comments.
        waitFor(() -> list.getChildCount() == 14);
        // Index 13 is the last row, which came from the second page.
        assertEquals("小鱼儿", text(list.getChildAt(13), R.id.userName));
        // The list now has rows above the visible ones, so the button shows.
        assertEquals(View.VISIBLE, fab.getVisibility());

        fab.performClick();
        // After the click the list is back at its top and the button hides again.
        assertEquals(0, list.getScrollY());
        assertEquals(View.GONE, fab.getVisibility());

        // another kind starts again from its first page
        TextView poor = activity.findViewById(R.id.commentPoorReview);
        poor.performClick();
        // Poor reviews number 3, matching the count on their tab.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("石头", text(list.getChildAt(0), R.id.userName));
        assertEquals("青青", text(list.getChildAt(1), R.id.userName));
        // The chosen kind takes the tv0_true color, and the all tab no longer has it.
        int selected = activity.getResources().getColor(R.color.tv0_true);
        assertEquals(selected, poor.getCurrentTextColor());
        assertFalse(selected == ((TextView) activity.findViewById(R.id.commentAll)).getCurrentTextColor());
    }

    @Test
    public void photoGridShowsAtMostThreeAndTimeIsFormatted() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The time text depends on the default zone, so it is fixed to UTC to make the expected
        // string hold on any machine. The finally block restores the old zone for other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            RecyclerView list = list(openComments("1", 10));
            View first = list.getChildAt(0);
            assertEquals("2017-07-30 14:00:00", text(first, R.id.time));
            // The first comment has two photos, so two grid cells and no count label.
            assertEquals(2, ((ViewGroup) first.findViewById(R.id.recyclerView)).getChildCount());
            assertEquals(View.GONE, first.findViewById(R.id.tv).getVisibility());
            // The second comment has no photos, so its grid is hidden.
            assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.recyclerView).getVisibility());

            View five = list.getChildAt(8);
            assertEquals("大白", text(five, R.id.userName));
            ViewGroup grid = five.findViewById(R.id.recyclerView);
            // Five photos still give only three cells.
            assertEquals(3, grid.getChildCount());
            assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.tv).getVisibility());
            // Only the third cell shows the label, which gives the total of five.
            assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.tv).getVisibility());
            assertEquals("共5张", text(grid.getChildAt(2), R.id.tv));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
