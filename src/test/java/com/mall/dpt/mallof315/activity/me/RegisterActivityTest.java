/*
 * Drives the registration screen under Robolectric against a stub shop server that is started once
 * for the class. Each test gets a fresh activity and a cleared global data key. It then types into
 * the fields, clicks the buttons and polls the main looper until the expected toast appears. The
 * tests cover three things: a full registration using the code the server recorded, the enable
 * rules and local refusals of the register button, and the code button's refusals and countdown.
 */
package com.mall.dpt.mallof315.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.mall.dpt.mallof315.R;
import com.mall.dpt.mallof315.config.ConfigValue;
import com.mall.dpt.mallof315.config.SPConfig;
import com.mall.dpt.mallof315.utils.SPUtils;
import com.mall.stub.server.ShopServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    /**
     * Static so the server started in the class setup serves every test; tests use it to read the
     * code it sent and to pre-create accounts.
     */
    private static ShopServer server;
    private RegisterActivity activity;
    private Button codeButton, registerButton;

    @BeforeClass
    public static void startServer() {
        server = ShopServer.start();
    }

    @Before
    public void setUp() {
        // Clears the key so that one left behind by an earlier test cannot satisfy the key
        // assertions of the registration test.
        ConfigValue.DATA_KEY = "";
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        codeButton = (Button) activity.findViewById(R.id.getIdentifyingCode);
        registerButton = (Button) activity.findViewById(R.id.btnRegister);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Polls up to 100 times with 50 ms sleeps, about 5 seconds in all. It then asserts the
     * condition and puts the latest toast in the failure message, so a wrong reply shows what
     * appeared instead.
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            // The sleep gives background work time to finish; idling then runs whatever that work
            // posted to the main thread, such as the toast.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("latest toast: " + ShadowToast.getTextOfLatestToast(), condition.getAsBoolean());
    }

    private void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registersWithTheCodeTheServerSent() throws Exception {
        type(R.id.inputPhone, "13800138001");
        codeButton.performClick();
        // The button is disabled at once on click, before any reply arrives.
        assertFalse(codeButton.isEnabled());
        waitForToast("验证码已发送");

        // Uses the code the server recorded for this number, so the test needs no fixed code.
        type(R.id.inputIdentifyingCode, server.verifyCode("13800138001"));
        type(R.id.inputPassOne, "secret1");
        type(R.id.inputPassTwo, "secret1");
        registerButton.performClick();
        waitForToast("注册成功");
        // Success is expected to store the key in shared preferences, mirror it in
        // ConfigValue.DATA_KEY and finish the screen.
        String key = (String) SPUtils.get(activity, SPConfig.KEY, "");
        assertFalse(key.isEmpty());
        assertEquals(key, ConfigValue.DATA_KEY);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registerButtonNeedsFourFieldsAndMatchingLongPasswords() {
        type(R.id.inputPhone, "13800138009");
        type(R.id.inputIdentifyingCode, "123456");
        type(R.id.inputPassOne, "abcdef");
        assertFalse(registerButton.isEnabled());
        // A whitespace-only confirmation still counts as empty, so the button stays disabled.
        type(R.id.inputPassTwo, "   ");
        assertFalse(registerButton.isEnabled());
        // Different passwords still enable the button; the mismatch is only refused on click.
        type(R.id.inputPassTwo, "abcdeg");
        assertTrue(registerButton.isEnabled());

        registerButton.performClick();
        assertEquals("您两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
        // Trimmed, both entries read "abc", so the mismatch check passes and the length rule (at
        // least 6 characters) refuses instead; the screen stays open and the button stays enabled.
        type(R.id.inputPassOne, " abc ");
        type(R.id.inputPassTwo, "abc");
        registerButton.performClick();
        assertEquals("为了确保您的安全，密码长度至少为6位！", ShadowToast.getTextOfLatestToast());
        assertTrue(registerButton.isEnabled());
        assertFalse(activity.isFinishing());

        // The left header area closes the screen.
        activity.findViewById(R.id.fl_Left).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void codeButtonCountsDownAndComesBackOnARefusal() throws Exception {
        // Local refusals toast at once, so these assertions need no waiting.
        codeButton.performClick();
        assertEquals("请您输入手机号", ShadowToast.getTextOfLatestToast());
        // Ten digits is refused as a wrong number and the button is left enabled.
        type(R.id.inputPhone, "1380013800");
        codeButton.performClick();
        assertEquals("您输入的手机号有误", ShadowToast.getTextOfLatestToast());
        assertTrue(codeButton.isEnabled());

        // The number is already registered, so the server refuses it; the button is re-enabled
        // with its original label.
        server.createAccount("13800138002", "secret1");
        type(R.id.inputPhone, "13800138002");
        codeButton.performClick();
        assertFalse(codeButton.isEnabled());
        waitForToast("该手机号已注册");
        assertTrue(codeButton.isEnabled());
        assertEquals("获取验证码", codeButton.getText().toString());

        type(R.id.inputPhone, "13800138003");
        codeButton.performClick();
        waitForToast("验证码已发送");
        // After a successful send the label counts down; waiting for "59秒" shows the countdown
        // started, and the button stays disabled meanwhile.
        waitFor(() -> codeButton.getText().toString().equals("59秒"));
        assertFalse(codeButton.isEnabled());
    }
}
