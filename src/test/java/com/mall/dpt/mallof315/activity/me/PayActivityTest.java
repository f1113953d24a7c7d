/*
 * Tests the cashier screen against the server's seeded orders and enrollments. It covers balance
 * payment after a confirm dialog, Alipay result codes, the WeChat round trip through the entry
 * activity, and where the screen goes after paying. One account is made per class run, and its key
 * is put back into the global ConfigValue.DATA_KEY before each test. Every result is observed
 * through toasts, started intents and isFinishing.
 */
package com.mall.dpt.mallof315.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.mall.dpt.mallof315.R;
import com.mall.dpt.mallof315.activity.MainActivity;
import com.mall.dpt.mallof315.config.ConfigValue;
import com.mall.dpt.mallof315.wxapi.WXPayEntryActivity;
import com.mall.stub.server.ShopServer;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Orders and enrollments are the server's seeded ones; a new account holds 100.00. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    /**
     * Filled once in the class setup, so every test here pays from the same account.
     */
    private static String key;

    @BeforeClass
    public static void startServer() {
        key = ShopServer.start().createAccount("13900139001", "secret1");
    }

    @Before
    public void setUp() {
        // Set again per test because DATA_KEY is a global that other test classes change.
        ConfigValue.DATA_KEY = key;
    }

    private PayActivity start(Intent intent) {
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    /**
     * An order payment is identified by the ordernumber and ordermoney extras. The money is shown
     * on screen with 元 appended.
     */
    private PayActivity startOrder(String orderNumber, String money) {
        return start(new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("ordernumber", orderNumber).putExtra("ordermoney", money));
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 s. On failure it reports the latest toast, which
     * usually names the server's reply.
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("latest toast: " + ShadowToast.getTextOfLatestToast(), condition.getAsBoolean());
    }

    private void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void balancePaysTheOrderAfterConfirming() throws Exception {
        PayActivity activity = startOrder("SO20170001", "58.00");
        assertEquals("58.00元", text(activity.findViewById(R.id.txtMoney)));
        // Paying from the balance first asks for confirmation in a dialog. Nothing is sent until
        // Sure is clicked.
        activity.findViewById(R.id.rlBalance).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定使用您的账户余额支付吗？", text(dialog.findViewById(R.id.txtDialogMessage)));
        dialog.findViewById(R.id.txtDialogSure).performClick();
        waitForToast("支付成功");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serverRefusalsShowItsMessageAndKeepTheCashier() throws Exception {
        // At 128.00 this order costs more than the new account's 100.00, so the server refuses it.
        PayActivity activity = startOrder("SO20170003", "128.00");
        activity.findViewById(R.id.rlBalance).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogSure).performClick();
        waitForToast("余额不足");

        // SO0 is not a seeded order, so even the WeChat path ends with the server's message.
        PayActivity unknown = startOrder("SO0", "1.00");
        unknown.findViewById(R.id.rlMM).performClick();
        waitForToast("订单不存在");
        // A refusal leaves both cashier screens open so the user can try another method.
        assertFalse(activity.isFinishing() || unknown.isFinishing());
    }

    @Test
    public void alipayGetsItsOrderFromTheServer() throws Exception {
        PayActivity activity = startOrder("SO20170002", "88.00");
        activity.findViewById(R.id.rlAlipay).performClick();
        // With no preset status, PayTask fails. The order info it got still names this order,
        // which shows the server built it.
        waitForToast("支付失败");
        assertTrue(PayTask.getLastOrderInfo().contains("SO20170002"));
        // Status 8000 makes the screen show 支付结果确认中 and stay open.
        PayTask.setNextResultStatus("8000");
        activity.findViewById(R.id.rlAlipay).performClick();
        waitForToast("支付结果确认中");
        assertFalse(activity.isFinishing());

        // Status 9000 makes the screen show success and close.
        PayTask.setNextResultStatus("9000");
        activity.findViewById(R.id.rlAlipay).performClick();
        waitForToast("支付成功");
        assertTrue(activity.isFinishing());
    }

    /** WeChat answers by starting the app's entry screen, as the system would; it hands the answer on. */
    private void wechatAnswers(PayActivity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent from the queue. The lambda therefore keeps the
        // first one it gets in the array, so a later poll does not replace it with null.
        waitFor(() -> started[0] != null || (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(WXPayEntryActivity.class.getName(), started[0].getComponent().getClassName());
        // The entry activity must close as soon as it has passed the answer on.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, started[0]).setup().get().isFinishing());
    }

    @Test
    public void wechatAnswerReachesTheCashier() throws Exception {
        PayActivity activity = startOrder("SO20170002", "88.00");
        activity.findViewById(R.id.rlMM).performClick();
        wechatAnswers(activity);
        // The request's fields come from the server's prepay reply.
        PayReq req = WXAPIFactory.getLastReq();
        assertEquals("wx0000000000000000", req.appId);
        assertEquals("Sign=WXPay", req.packageValue);
        assertTrue(req.prepayId.startsWith("wx") && !req.sign.isEmpty());
        // Without a preset error code, the answer counts as cancelled and the cashier stays open.
        assertFalse("cancelled in WeChat", activity.isFinishing());

        WXAPIFactory.setNextErrCode(0);
        activity.findViewById(R.id.rlMM).performClick();
        wechatAnswers(activity);
        assertTrue(activity.isFinishing());

        // An enrollment payment is identified by paysn and needPay instead of an order number.
        PayActivity enroll = start(new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("isJuvenileEnrollPay", true).putExtra("paysn", "CW20170002").putExtra("needPay", "50.00"));
        WXAPIFactory.setNextErrCode(0);
        enroll.findViewById(R.id.rlMM).performClick();
        wechatAnswers(enroll);
        assertTrue(enroll.isFinishing());
        // After paying for an enrollment, the cashier starts the main screen. That screen then
        // opens the page titled 我的报名.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(enroll).getNextStartedActivity())
                .setup().get();
        assertEquals("我的报名", shadowOf(main).getNextStartedActivity().getStringExtra("titleName"));
    }

    @Test
    public void orderCenterOpensMyOrdersUnlessAClassIsGiven() {
        PayActivity activity = startOrder("SO20170004", "66.00");
        // The button labelled 订单中心 opens the order list and closes the cashier.
        TextView orderCenter = (TextView) activity.findViewById(R.id.ensure);
        assertEquals("订单中心", text(orderCenter));
        orderCenter.performClick();
        assertEquals(MyOrderActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // When a class extra is passed, the order centre button is hidden.
        PayActivity other = start(new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("ordernumber", "SO20170004").putExtra("class", 1));
        assertEquals(View.GONE, other.findViewById(R.id.ensure).getVisibility());
    }

    @Test
    public void paidEnrollmentOpensMainAndClosesTheCashier() throws Exception {
        PayActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("isJuvenileEnrollPay", true).putExtra("paysn", "CW20170001").putExtra("needPay", "30.00"));
        // An enrollment cannot be paid from the balance.
        assertEquals(View.GONE, activity.findViewById(R.id.rlBalance).getVisibility());
        PayTask.setNextResultStatus("9000");
        activity.findViewById(R.id.rlAlipay).performClick();
        waitForToast("支付成功");
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The started main screen receives the flag that makes it open the enrollments page next.
        assertTrue(main.getBooleanExtra("isOpenMainActivityAndMyEnrollActivity", false));
        assertTrue(activity.isFinishing());
    }
}
