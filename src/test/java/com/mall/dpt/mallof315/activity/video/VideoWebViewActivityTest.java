/*
 * Tests the web page screen that shows the video and enrollment pages. page() builds it with url
 * and titleName extras, and web() returns the shadow of its WebView for inspecting loads, bridges
 * and clients. The tests cover opening it from the main screen, the registered JavaScript bridges,
 * goods-link routing, full-screen video started by the chrome client or by the page's bridge
 * thread, and back and reload handling of results. They also cover paying for an enrollment:
 * PayActivity runs with a stubbed PayTask and returns through the main screen to the enrollment
 * page.
 */
package com.mall.dpt.mallof315.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.mall.dpt.mallof315.R;
import com.mall.dpt.mallof315.activity.GoodsInfoActivity;
import com.mall.dpt.mallof315.activity.MainActivity;
import com.mall.dpt.mallof315.activity.me.PayActivity;
import com.mall.dpt.mallof315.config.ConfigValue;
import com.mall.dpt.mallof315.url.CommonUrl;
import com.mall.dpt.mallof315.utils.TagUtils;
import com.mall.dpt.mallof315.widget.webView.JavaScriptinterface;
import com.mall.dpt.mallof315.widget.webView.JavaScriptinterfaceB;
import com.mall.stub.server.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class VideoWebViewActivityTest {

    /**
     * setup() runs create, start and resume, so the WebView has loaded the url by the time the
     * controller is returned.
     */
    static ActivityController<VideoWebViewActivity> page(String url, String titleName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoWebViewActivity.class)
                .putExtra("url", url).putExtra("titleName", titleName);
        return Robolectric.buildActivity(VideoWebViewActivity.class, intent).setup();
    }

    static ShadowWebView web(VideoWebViewActivity a) {
        return shadowOf((WebView) a.findViewById(R.id.webView2));
    }

    @Test
    public void myVideoPageFromMain() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btnMyVideo).performClick();
        VideoWebViewActivity a = Robolectric.buildActivity(VideoWebViewActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("我的视频", ((TextView) a.findViewById(R.id.title)).getText().toString());
        ShadowWebView web = web(a);
        WebView view = a.findViewById(R.id.webView2);
        // The page must load the url passed through the intent extras.
        assertEquals(CommonUrl.MY_VIDEO, web.getLastLoadedUrl());
        // Three bridges are registered under the names "android", "app" and "onClick".
        assertTrue(web.getJavascriptInterface("android") instanceof JavaScriptinterfaceB);
        assertTrue(web.getJavascriptInterface("app") instanceof JavaScriptinterface);
        assertNotNull(web.getJavascriptInterface("onClick"));

        // When the page finishes loading, the screen loads the script url that TagUtils.getJs
        // gives for that page.
        web.getWebViewClient().onPageFinished(view, CommonUrl.MY_VIDEO);
        assertEquals(TagUtils.getJs(CommonUrl.MY_VIDEO), web.getLastLoadedUrl());

        // A goods link is taken over: the WebView does not load it, and GoodsInfoActivity opens
        // with the goods_id value instead.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "http://www.shop.example/goods?goods_id=2"));
        Intent goods = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsInfoActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("2", goods.getStringExtra("goods_id"));
    }

    @Test
    public void fullScreenVideoTurnsTheScreenAndBack() {
        ActivityController<VideoWebViewActivity> c = page(CommonUrl.MY_VIDEO, "我的视频");
        VideoWebViewActivity a = c.get();
        WebChromeClient chrome = web(a).getWebChromeClient();
        FrameLayout container = a.findViewById(R.id.videoContainer);
        View video = new View(a);
        // A one-element array lets the lambda record that the custom view callback was run.
        boolean[] hidden = {false};
        // Showing a custom view must turn the screen to landscape, set the full-screen flag, hide
        // the page layout and put the view into the video container.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.GONE, a.findViewById(R.id.childLL).getVisibility());
        assertSame(video, container.getChildAt(0));

        // The assertSame after the configuration change requires that the activity is not
        // recreated, so the chrome client and container captured above stay valid.
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        assertSame(a, c.get());
        // Hiding must undo every step of showing: portrait, no full-screen flag, the callback run,
        // the page layout visible, and the container emptied and gone.
        chrome.onHideCustomView();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertTrue(hidden[0]);
        assertEquals(View.VISIBLE, a.findViewById(R.id.childLL).getVisibility());
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
    }

    /** The page's script calls onClick.fullscreen() on the WebView's bridge thread. */
    @Test
    public void pageAsksForFullScreenFromTheBridgeThread() throws Exception {
        VideoWebViewActivity a = page(CommonUrl.MY_ENROLL, "我的报名").get();
        Object onClick = web(a).getJavascriptInterface("onClick");
        // Looked up by reflection because the bridge object's class is not visible here;
        // setAccessible allows the call.
        Method fullscreen = onClick.getClass().getDeclaredMethod("fullscreen");
        fullscreen.setAccessible(true);
        Throwable[] thrown = new Throwable[1];
        // Calls the bridge on its own thread, as the WebView does. invoke wraps a failure in
        // InvocationTargetException, so its cause is kept to be asserted.
        Thread bridge = new Thread(() -> {
            try {
                fullscreen.invoke(onClick);
            } catch (Exception e) {
                thrown[0] = e.getCause();
            }
        });
        bridge.start();
        bridge.join();
        // Runs whatever the bridge call posted to the main thread, after which the screen must be
        // landscape, full screen and in low-profile UI mode.
        ShadowLooper.idleMainLooper();
        assertNull(thrown[0]);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE, a.getWindow().getDecorView().getSystemUiVisibility());
    }

    @Test
    public void backGoesBackInThePageFirstAndALoginReloads() {
        VideoWebViewActivity a = page(CommonUrl.MY_ENROLL, "我的报名").get();
        ShadowWebView web = web(a);
        // A publish result whose "state" extra is false does not reload the page; a result for the
        // login request code does reload it.
        a.onActivityResult(VideoWebViewActivity.REQUEST_CODE_PUBLISH_VIDEO, PublishVideoActivity.PUBLISH_VIDEO,
                new Intent().putExtra("state", false));
        assertEquals(0, web.getReloadInvocations());
        a.onActivityResult(VideoWebViewActivity.REQUEST_CODE_LOGIN, 1024, null);
        assertEquals(1, web.getReloadInvocations());

        // Back goes back in the page history while it can; only when there is no history does it
        // finish the screen.
        web.setCanGoBack(true);
        a.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(a.isFinishing());
        web.setCanGoBack(false);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void payForAnEnrollmentFromThePage() throws Exception {
        // Sets only the global key, which is enough for the pay flow below.
        ConfigValue.DATA_KEY = ShopServer.start().createAccount("13900000003", "123456");
        VideoWebViewActivity a = page(CommonUrl.MY_ENROLL, "我的报名").get();
        ((JavaScriptinterfaceB) web(a).getJavascriptInterface("android")).pay("CW20170002", "50.00");
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("50.00元", ((TextView) pay.findViewById(R.id.txtMoney)).getText().toString());
        assertEquals(View.GONE, pay.findViewById(R.id.rlBalance).getVisibility());

        // "9000" is the status that PayResultTest reads from a paid answer.
        PayTask.setNextResultStatus("9000");
        pay.findViewById(R.id.rlAlipay).performClick();
        // Waits up to about 10 seconds for the payment result to start the next screen.
        for (int i = 0; i < 200 && shadowOf(pay).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The order info handed to PayTask must contain the order number.
        assertTrue(PayTask.getLastOrderInfo().contains("CW20170002"));
        assertTrue(pay.isFinishing());
        // PayActivity goes to the main screen, which in turn must open the enrollment page with
        // its url and title.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
        Intent enroll = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoWebViewActivity.class.getName(), enroll.getComponent().getClassName());
        assertEquals(CommonUrl.MY_ENROLL, enroll.getStringExtra("url"));
        assertEquals("我的报名", enroll.getStringExtra("titleName"));
    }
}
