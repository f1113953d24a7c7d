/*
 * Tests the video publishing screen against the stub server. Before each test an account is
 * created and its key is stored both in shared preferences and in ConfigValue.DATA_KEY. Static
 * helpers build the screen, write cache files and answer the system picker through the shadow's
 * receiveResult. They also read toasts after idling the main looper and fetch server URLs; the
 * VideoWebViewActivity tests reuse some of them. The tests cover four paths: a full publish
 * started from the web page bridge, the order of refusals on the publish click, the checks of the
 * private post method reached by reflection, and a refused key clearing the login.
 */
package com.mall.dpt.mallof315.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.mall.dpt.mallof315.R;
import com.mall.dpt.mallof315.config.ConfigValue;
import com.mall.dpt.mallof315.config.SPConfig;
import com.mall.dpt.mallof315.url.CommonUrl;
import com.mall.dpt.mallof315.utils.SPUtils;
import com.mall.dpt.mallof315.widget.webView.JavaScriptinterface;
import com.mall.stub.server.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class PublishVideoActivityTest {
    /**
     * Kept to fetch this account's own video page after publishing.
     */
    private String key;

    @Before
    public void login() {
        // Runs before every test, so every test starts logged in with a freshly created account.
        key = ShopServer.start().createAccount("13900000002", "123456");
        SPUtils.put(RuntimeEnvironment.getApplication(), SPConfig.KEY, key);
        ConfigValue.DATA_KEY = key;
    }

    /**
     * Polls up to 200 times with 50 ms sleeps, about 10 seconds. Unlike the register test's helper
     * it asserts nothing, so callers must check the condition afterwards.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    static File file(String name, byte[] bytes) throws Exception {
        // Written under the app cache directory so a file Uri to it can be handed back as the
        // picker's answer.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    /** Taps a pick view and answers the system picker with the file. */
    static void pick(PublishVideoActivity a, int viewId, File f) {
        a.findViewById(viewId).performClick();
        // The click must have started an activity for result; its intent is replayed with
        // RESULT_OK and the file Uri so the screen's onActivityResult takes the file.
        ShadowActivity s = shadowOf(a);
        s.receiveResult(s.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    static PublishVideoActivity open(Intent intent) throws Exception {
        PublishVideoActivity a = Robolectric.buildActivity(PublishVideoActivity.class, intent).setup().get();
        Spinner spinner = a.findViewById(R.id.spinner);
        // Waits for the categories to fill the spinner, since a publish needs a category.
        waitFor(() -> spinner.getCount() > 0);
        return a;
    }

    static String toast() {
        // Idles first so a toast posted to the main looper is shown before it is read.
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void shareVideoFromThePage() throws Exception {
        // Opens the my-video page and calls publishVideo on its "app" bridge as the page script
        // would; the page must start the publish screen for result with its publish request code.
        VideoWebViewActivity page = VideoWebViewActivityTest.page(CommonUrl.MY_VIDEO, "我的视频").get();
        ((JavaScriptinterface) VideoWebViewActivityTest.web(page).getJavascriptInterface("app")).publishVideo();
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(VideoWebViewActivity.REQUEST_CODE_PUBLISH_VIDEO, request.requestCode);

        PublishVideoActivity a = open(request.intent);
        Spinner spinner = a.findViewById(R.id.spinner);
        // The stub server serves 4 categories; entry 1 is the one that later appears as "粤语" in
        // the published item on the video page.
        assertEquals(4, spinner.getCount());
        spinner.setSelection(1);
        ((EditText) a.findViewById(R.id.inputTitle)).setText("早晨好");
        pick(a, R.id.img, file("cover.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'}));
        byte[] video = "a short video".getBytes(StandardCharsets.UTF_8);
        pick(a, R.id.videoFirstFrame, file("clip.mp4", video));
        a.findViewById(R.id.publish).performClick();
        // Publishing uploads in the background and finishes the screen when done, so the test
        // waits on isFinishing.
        waitFor(a::isFinishing);

        ShadowActivity s = shadowOf(a);
        assertEquals(PublishVideoActivity.PUBLISH_VIDEO, s.getResultCode());
        assertTrue(s.getResultIntent().getBooleanExtra("state", false));
        // Hands the publish result back to the page, which must reload its WebView exactly once.
        shadowOf(page).receiveResult(request.intent, s.getResultCode(), s.getResultIntent());
        assertEquals(1, VideoWebViewActivityTest.web(page).getReloadInvocations());

        String mine = new String(get(CommonUrl.MY_VIDEO + "?key=" + key), StandardCharsets.UTF_8);
        // Finds the new item by title and category on the page and captures its video src.
        // Downloading that src must return the uploaded bytes unchanged.
        Matcher m = Pattern.compile("<h3>早晨好</h3><p>粤语</p><video [^>]*src=\"([^\"]+)\"").matcher(mine);
        assertTrue(mine, m.find());
        assertEquals(new String(video, StandardCharsets.UTF_8), new String(get(m.group(1)), StandardCharsets.UTF_8));
    }

    @Test
    public void publishClickRefusals() throws Exception {
        // Each click checks one rule in order: title, cover image, then video. Each refusal is a
        // toast shown without any server call.
        PublishVideoActivity a = open(new Intent(RuntimeEnvironment.getApplication(), PublishVideoActivity.class));
        a.findViewById(R.id.publish).performClick();
        assertEquals("标题不能为空", toast());
        ((EditText) a.findViewById(R.id.inputTitle)).setText("  标题  ");
        a.findViewById(R.id.publish).performClick();
        assertEquals("请您选择图片", toast());
        pick(a, R.id.img, file("cover.png", new byte[]{1}));
        a.findViewById(R.id.publish).performClick();
        assertEquals("请您选择视频", toast());

        File big = new File(a.getCacheDir(), "big.mp4");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // setLength makes a file of 200 MiB plus one byte without writing data, just over the
            // size limit.
            f.setLength(200L * 1024 * 1024 + 1);
        }
        pick(a, R.id.videoFirstFrame, big);
        // The oversized video is refused when picked and left unselected, so publishing still asks
        // for a video and the button stays enabled.
        assertEquals("超过200M,请重新选择!", toast());
        a.findViewById(R.id.publish).performClick();
        assertEquals("请您选择视频", toast());
        assertTrue(a.findViewById(R.id.publish).isEnabled());
        big.delete();
    }

    @Test
    public void postRefusals() throws Exception {
        PublishVideoActivity a = open(new Intent(RuntimeEnvironment.getApplication(), PublishVideoActivity.class));
        // post is private; calling it directly skips the click checks and reaches its own checks:
        // image URL, video URL, category, then the stored key.
        Method post = PublishVideoActivity.class.getDeclaredMethod("post");
        post.setAccessible(true);
        post.invoke(a);
        assertEquals("图片地址错误", toast());
        set(a, "video_images", "http://www.shop-api.example/uploads/1-a.png");
        post.invoke(a);
        assertEquals("视频地址错误", toast());
        set(a, "video_url", "http://www.shop-api.example/uploads/2-a.mp4");
        set(a, "categoryId", "");
        post.invoke(a);
        assertEquals("请选择分类", toast());
        set(a, "categoryId", "1");
        // An empty stored key is refused with the login prompt, and the screen stays open.
        SPUtils.put(a, SPConfig.KEY, "");
        post.invoke(a);
        assertEquals(a.getString(R.string.please_login), toast());
        assertFalse(a.isFinishing());
    }

    /**
     * Writes a private String field of PublishVideoActivity by name; a renamed field makes
     * getDeclaredField throw NoSuchFieldException.
     */
    private static void set(Object o, String name, String value) throws Exception {
        Field f = PublishVideoActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    @Test
    public void expiredKeyAsksToLogIn() throws Exception {
        // Replaces the key stored before the test with one the server does not accept, so the
        // upload is refused.
        SPUtils.put(RuntimeEnvironment.getApplication(), SPConfig.KEY, "expired");
        ConfigValue.DATA_KEY = "expired";
        PublishVideoActivity a = open(new Intent(RuntimeEnvironment.getApplication(), PublishVideoActivity.class));
        ((EditText) a.findViewById(R.id.inputTitle)).setText("标题");
        pick(a, R.id.img, file("cover.png", new byte[]{1, 2}));
        pick(a, R.id.videoFirstFrame, file("clip.mp4", new byte[]{3, 4}));
        a.findViewById(R.id.publish).performClick();
        String login = a.getString(R.string.please_login);
        waitFor(() -> login.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(login, ShadowToast.getTextOfLatestToast());
        // The default "x" shows the stored key was set to an empty string rather than removed; the
        // global key is cleared too.
        assertEquals("", SPUtils.get(a, SPConfig.KEY, "x"));
        assertEquals("", ConfigValue.DATA_KEY);
        assertFalse(a.isFinishing());
    }
}
