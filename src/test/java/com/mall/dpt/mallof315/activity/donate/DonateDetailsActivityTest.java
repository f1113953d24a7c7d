/*
 * Exercises the donation details screen. It checks the header figures and their red number spans,
 * the donor list paged by a "more" link, hiding of the target figure and the bottom bar, and the
 * five-line description toggle. It also checks that a server error message is shown. Each test
 * opens the screen straight from an intent and polls with the shared waitFor until the server's
 * reply is drawn.
 */
package com.mall.dpt.mallof315.activity.donate;

import static com.mall.dpt.mallof315.activity.donate.DonateActivityTest.texts;
import static com.mall.dpt.mallof315.activity.donate.DonateActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mall.dpt.mallof315.R;
import com.mall.stub.server.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class DonateDetailsActivityTest {

    /**
     * The server must be running before setup, because the screen asks for the project as soon as
     * it is created.
     */
    @Before
    public void setUp() {
        ShopServer.start();
    }

    /**
     * Builds the intent with the same two extras the list screen sends. The message test also uses
     * this to reach the donate button.
     */
    static DonateDetailsActivity open(String projectId, boolean canDonate) {
        Intent intent = new Intent().putExtra("project_id", projectId).putExtra("canDonate", canDonate);
        return Robolectric.buildActivity(DonateDetailsActivity.class, intent).setup().get();
    }

    private static String text(DonateDetailsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsWithDonorPages() throws Exception {
        DonateDetailsActivity a = open("11", true);
        RecyclerView donors = (RecyclerView) a.findViewById(R.id.recyclerView);
        // The first donor page holds ten rows.
        waitFor(() -> donors.getChildCount() == 10);
        assertEquals("项目详情", text(a, R.id.title));
        assertEquals("5000元", text(a, R.id.targetMoneyTV));
        assertEquals("1220.00元", text(a, R.id.alreadyHaveMoneyTV));
        assertEquals("23人", text(a, R.id.donatePersonNumTV));
        assertEquals("甘肃定西扶贫办", text(a, R.id.receiveActuatorTV));
        assertEquals("助农公益服务中心", text(a, R.id.excuteActuatorTV));
        // Project 11 has two banner pictures.
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.banner)).getChildCount());
        // A donor row reads as name, amount and date.
        assertEquals(Arrays.asList("郑凯", "¥50.00", "2017-07-15"), texts(donors.getChildAt(0)));
        // With canDonate true the bottom donate bar is shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.buttomRL).getVisibility());

        View more = a.findViewById(R.id.clickExplainMorePersonTV);
        assertEquals(View.VISIBLE, more.getVisibility());
        // Project 11 has 23 donors, so the pages hold 10, 10 and 3. The short third page must not
        // raise the end toast.
        more.performClick();
        waitFor(() -> donors.getChildCount() == 20);
        more.performClick();
        waitFor(() -> donors.getChildCount() == 23);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // A fourth click finds no rows. It shows 没有更多了 and the count stays at 23.
        more.performClick();
        waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(23, donors.getChildCount());
    }

    /** Only the numbers are red; type 1 hides the target; a short text has no 查看更多; ret 404 shows msg. */
    @Test
    public void spansTypeOneAndErrors() throws Exception {
        DonateDetailsActivity a = open("11", true);
        waitFor(() -> text(a, R.id.targetMoneyTV).length() > 0);
        // Each figure, such as 5000元, carries one red span. The span runs from index 0 to one
        // before the end, so it covers 5000 but not the unit character.
        for (int id : new int[]{R.id.targetMoneyTV, R.id.alreadyHaveMoneyTV, R.id.donatePersonNumTV}) {
            Spanned s = (Spanned) ((TextView) a.findViewById(id)).getText();
            ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
            assertEquals(1, spans.length);
            assertEquals(Color.RED, spans[0].getForegroundColor());
            assertEquals(0, s.getSpanStart(spans[0]));
            assertEquals(s.length() - 1, s.getSpanEnd(spans[0]));
        }
        // The first child of the number row holds the target amount, which project 11 shows.
        assertEquals(View.VISIBLE, ((ViewGroup) a.findViewById(R.id.donateNumberLL)).getChildAt(0).getVisibility());

        // Project 1 is opened with canDonate false. Its target cell and the bottom bar are both
        // gone.
        DonateDetailsActivity one = open("1", false);
        waitFor(() -> text(one, R.id.donatePersonNumTV).length() > 0);
        assertEquals(View.GONE, ((ViewGroup) one.findViewById(R.id.donateNumberLL)).getChildAt(0).getVisibility());
        assertEquals(View.GONE, one.findViewById(R.id.buttomRL).getVisibility());

        DonateDetailsActivity shortText = open("12", true);
        waitFor(() -> text(shortText, R.id.descriptTV).length() > 0);
        // The extra idle lets any line-count check posted after the text is set run before the
        // visibility is read.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, shortText.findViewById(R.id.clickExplainMoreFL).getVisibility());

        // Asking for project 999 gets an error reply, and its message is shown as a toast.
        open("999", true);
        waitFor(() -> "项目不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void expandAndCollapse() throws Exception {
        DonateDetailsActivity a = open("11", true);
        TextView descript = (TextView) a.findViewById(R.id.descriptTV);
        TextView turn = (TextView) a.findViewById(R.id.clickExplainMoreTV);
        // The toggle row only becomes visible once the description runs past five lines.
        waitFor(() -> a.findViewById(R.id.clickExplainMoreFL).getVisibility() == View.VISIBLE);
        int line = descript.getLineHeight(), lines = descript.getLineCount();
        assertTrue(lines > 5);
        // When collapsed, the height is exactly five line heights. With a 40-pixel line height,
        // for example, it is 200.
        assertEquals(line * 5, descript.getHeight());
        // The bottom of the fifth line, at index 4, must fit inside the view, so no line is cut in
        // half.
        assertTrue("5 whole lines show", descript.getLayout().getLineBottom(4) <= descript.getHeight());

        turn.performClick();
        // Advances the main looper's clock by 300 ms so the height animation can finish.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("收起", turn.getText().toString());
        // When expanded, the height equals line height times line count, so every line is shown.
        assertEquals(line * lines, descript.getHeight());
        assertTrue("every line shows", descript.getLayout().getHeight() <= descript.getHeight());
        // When expanded, the description gains a bottom margin. Collapsing sets it back to 0.
        assertTrue(((RelativeLayout.LayoutParams) descript.getLayoutParams()).bottomMargin > 0);

        turn.performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("查看更多", turn.getText().toString());
        assertEquals(line * 5, descript.getHeight());
        assertEquals(0, ((RelativeLayout.LayoutParams) descript.getLayoutParams()).bottomMargin);
    }
}
