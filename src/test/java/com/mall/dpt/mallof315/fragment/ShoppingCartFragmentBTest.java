/*
 * Tests the cart screen inside MainActivity. The stub data holds 10 merchants, each expanded with
 * 3 goods. Helpers address rows by their flat position in the expandable list, map that position
 * to an on-screen child, and idle the main looper after each click so adapter updates apply. The
 * tests tick goods, merchants and select-all, change quantities, read the totals and settle button
 * text, and check how the merchant and select-all marks follow their goods.
 */
package com.mall.dpt.mallof315.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mall.dpt.mallof315.R;
import com.mall.dpt.mallof315.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ShoppingCartFragmentBTest {
    private MainActivity activity;
    private ExpandableListView list;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles so the cart data is loaded and the list is laid out before rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        list = (ExpandableListView) activity.findViewById(R.id.expandableListView);
    }

    /** Rows on screen: group 0 is row 0, its goods rows 1-3, group 1 is row 4 ... */
    private void click(int row, int id) {
        // Subtracting the first visible position turns a flat list position into a child index.
        list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(id)).getText().toString();
    }

    private void assertTotals(String money, String count) {
        assertEquals("合计:￥" + money, ((TextView) activity.findViewById(R.id.tvCountMoney)).getText().toString());
        assertEquals("结算(" + count + ")", ((TextView) activity.findViewById(R.id.btnSettle)).getText().toString());
    }

    private boolean checked(ImageView imageView) {
        // A mark counts as ticked only when its drawable came from the system
        // checkbox_on_background resource.
        return shadowOf(imageView.getDrawable()).getCreatedFromResId() == android.R.drawable.checkbox_on_background;
    }

    private boolean checked(int row, int id) {
        return checked((ImageView) list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(id));
    }

    @Test
    public void cartSelectsGoodsChangesQuantitiesAndSettles() {
        assertEquals(10, list.getExpandableListAdapter().getGroupCount());
        for (int i = 0; i < 10; i++) {
            assertTrue(list.isGroupExpanded(i));
            assertEquals(3, list.getExpandableListAdapter().getChildrenCount(i));
        }
        View cart = activity.getFragmentManager().findFragmentById(R.id.flCart).getView();
        // The title counts all 30 goods, 10 merchants with 3 each.
        assertEquals("购物车(30)", ((TextView) cart.findViewById(R.id.title)).getText().toString());
        assertTotals("0.00", "0");

        // Each unit adds 1.00 here. Ticking one good gives 1.00 and 1; ticking merchant row 4 adds
        // its 3 goods for 4.00 and 4. Adding one unit on row 1 gives 5.00 and 5; reducing twice
        // stops at quantity 1, giving 4.00 and 4, so the count follows units, not rows.
        click(1, R.id.ivCheckGood);
        assertTotals("1.00", "1");
        click(4, R.id.ivCheckGroup);
        assertTotals("4.00", "4");
        click(1, R.id.tvAdd);
        assertEquals("2", text(1, R.id.tvNum));
        assertTotals("5.00", "5");
        click(1, R.id.tvReduce);
        click(1, R.id.tvReduce);
        assertEquals("1", text(1, R.id.tvNum));
        assertTotals("4.00", "4");

        // The first click ticks all 30 goods and the second clears them; settling with nothing
        // ticked is refused with a toast.
        activity.findViewById(R.id.ivSelectAll).performClick();
        assertTotals("30.00", "30");
        activity.findViewById(R.id.ivSelectAll).performClick();
        assertTotals("0.00", "0");
        activity.findViewById(R.id.btnSettle).performClick();
        assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void merchantAndSelectAllFollowTheirGoods() {
        ImageView selectAll = (ImageView) activity.findViewById(R.id.ivSelectAll);
        // Two of three goods ticked leave the merchant unticked; the third ticks it, and unticking
        // any one unticks it again.
        click(1, R.id.ivCheckGood);
        click(2, R.id.ivCheckGood);
        assertTrue(!checked(0, R.id.ivCheckGroup));
        click(3, R.id.ivCheckGood);
        assertTrue(checked(0, R.id.ivCheckGroup));
        click(2, R.id.ivCheckGood);
        assertTrue(!checked(0, R.id.ivCheckGroup));
        assertTrue(checked(1, R.id.ivCheckGood) && !checked(2, R.id.ivCheckGood));

        // a merchant tick ticks all its goods; all merchants ticked is select-all
        click(0, R.id.ivCheckGroup);
        // Ticking a partly ticked merchant ticks all of its goods, including the one that was
        // unticked.
        assertTrue(checked(2, R.id.ivCheckGood));
        activity.findViewById(R.id.ivSelectAll).performClick();
        assertTrue(checked(selectAll));
        // Row 5 is the first good of merchant 1; unticking it clears both that merchant's mark and
        // select-all, leaving 29 units and 29.00.
        click(5, R.id.ivCheckGood);
        assertTrue(!checked(selectAll) && !checked(4, R.id.ivCheckGroup));
        assertTotals("29.00", "29");
    }
}
