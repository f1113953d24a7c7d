/*
 * Covers the donation message form, from the details screen's donate button through the pay screen
 * that the form opens. It also covers the amounts and server replies that stop the form from going
 * on. A fresh server account's key is placed in the global ConfigValue.DATA_KEY before each test,
 * because the form's request uses that key.
 */
package com.mall.dpt.mallof315.activity.donate;

import static com.mall.dpt.mallof315.activity.donate.DonateActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.mall.dpt.mallof315.R;
import com.mall.dpt.mallof315.activity.me.PayActivity;
import com.mall.dpt.mallof315.config.ConfigValue;
import com.mall.stub.server.ShopServer;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class DonateMessageActivityTest {
    /**
     * Static, so the account is created only on the first setup and later tests reuse its key.
     */
    private static String key;

    @Before
    public void setUp() {
        ShopServer server = ShopServer.start();
        if (key == null) key = server.createAccount("13700000005", "123456");
        // Set again before every test, because the refusals test overwrites this shared global.
        ConfigValue.DATA_KEY = key;
    }

    private static DonateMessageActivity open(String projectId) {
        Intent intent = new Intent().putExtra("project_id", projectId).putExtra("title", "项目");
        return Robolectric.buildActivity(DonateMessageActivity.class, intent).setup().get();
    }

    /**
     * Fills in the amount and a fixed message, submits, and idles so that any check that rejects
     * the input before sending has already run.
     */
    private static void submit(DonateMessageActivity a, String money) {
        ((EditText) a.findViewById(R.id.moneyET)).setText(money);
        ((EditText) a.findViewById(R.id.messageET)).setText("加油");
        a.findViewById(R.id.submitTV).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void donateAndPay() throws Exception {
        // The test enters from the details screen, so the form receives exactly the intent that
        // the donate button builds.
        DonateDetailsActivity details = DonateDetailsActivityTest.open("11", true);
        waitFor(() -> ((TextView) details.findViewById(R.id.targetMoneyTV)).length() > 0);
        details.findViewById(R.id.donateTV).performClick();
        Intent toMessage = shadowOf(details).getNextStartedActivity();
        assertEquals("11", toMessage.getStringExtra("project_id"));
        DonateMessageActivity a = Robolectric.buildActivity(DonateMessageActivity.class, toMessage).setup().get();
        // The form shows the project title that the details screen passes on.
        assertEquals("甘肃定西土豆助农", ((TextView) a.findViewById(R.id.projectTitleTV)).getText().toString());
        // An amount with one decimal place is accepted.
        submit(a, "12.5");
        // The wait uses peek so the intent stays queued for the get on the next line.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent toPay = shadowOf(a).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), toPay.getComponent().getClassName());
        assertTrue(toPay.getBooleanExtra("donate", false));
        assertEquals("12.5", toPay.getStringExtra("donateMoney"));
        String paysn = toPay.getStringExtra("donatePaysn");
        // The donation's pay serial number starts with DN. The later payment requests must carry
        // it.
        assertTrue(paysn, paysn.startsWith("DN"));

        PayActivity pay = Robolectric.buildActivity(PayActivity.class, toPay).setup().get();
        assertEquals("12.5元", ((TextView) pay.findViewById(R.id.txtMoney)).getText().toString());
        // A donation cannot be paid from the account balance.
        assertEquals(View.GONE, pay.findViewById(R.id.rlBalance).getVisibility());
        pay.findViewById(R.id.rlAlipay).performClick();
        // With no preset result, PayTask ends in failure, but the order info it got must still
        // contain the serial number.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(PayTask.getLastOrderInfo(), PayTask.getLastOrderInfo().contains(paysn));
        pay.findViewById(R.id.rlMM).performClick();
        waitFor(() -> WXAPIFactory.getLastReq() != null);
        PayReq req = WXAPIFactory.getLastReq();
        assertTrue(req.prepayId != null && req.sign != null && req.timeStamp != null);
    }

    /** A bad amount is refused here; an ended project and a lost login are refused by the server. */
    @Test
    public void refusals() throws Exception {
        DonateMessageActivity a = open("11");
        // The bad amounts are an empty string, zero, a non-number, three decimal places and a
        // negative value. The toast is reset before each one, and the amount is passed as the
        // assertion message so a failure names the input.
        for (String bad : new String[]{"", "0", "abc", "1.234", "-5"}) {
            ShadowToast.reset();
            submit(a, bad);
            assertEquals(bad, "请输入正确的捐款金额", ShadowToast.getTextOfLatestToast());
        }
        // The wait lets any request sent by mistake come back and try to open the pay screen.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(a).getNextStartedActivity());

        // Project 31 has ended. The client accepts the amount, but the server refuses it.
        DonateMessageActivity ended = open("31");
        submit(ended, "10");
        waitFor(() -> "项目已结束".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(ended).getNextStartedActivity());

        // Replacing the key means the server no longer knows the user, and the please_login text
        // is shown.
        ConfigValue.DATA_KEY = "";
        DonateMessageActivity out = open("11");
        submit(out, "10");
        waitFor(() -> out.getString(R.string.please_login).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(out).getNextStartedActivity());
    }
}
