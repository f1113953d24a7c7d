/*
 * Drives the launcher screen in one test. The server is started first, the activity is built and
 * run to resumed, and queued main-thread work is drained. Only then is the view tree read and
 * drawn. The fixed screen qualifier gives the decor view a real size, and native graphics mode
 * makes drawing produce actual pixels.
 */
package com.mall.dpt.mallof315;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mall.dpt.mallof315.activity.MainActivity;
import com.mall.dpt.mallof315.activity.me.RegisterActivity;
import com.mall.stub.server.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start of the app: `mvn -B test -Dtest=StartAppTest` runs the launcher with the server stand-in,
 * prints the texts on the screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartAppTest {

    @Test
    public void start() throws Exception {
        // Started before the activity, so the screen's first requests get answers.
        ShopServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs everything posted to the main looper so far, so the texts read below are settled.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();

        List<String> texts = new ArrayList<>();
        collectTexts(decor, texts);
        for (String text : texts) {
            System.out.println(text);
        }
        // Each failure message is the whole text list, showing what the screen held instead.
        assertTrue(texts.toString(), texts.contains("注册"));
        assertTrue(texts.toString(), texts.contains("购物车(30)"));
        assertTrue(texts.toString(), texts.contains("Google"));
        assertTrue(texts.toString(), texts.contains("合计:￥0.00"));

        // Bitmap.createBitmap rejects a zero width or height, so this needs the layout pass to
        // have sized the decor view.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Robolectric records the started intent instead of opening the screen, so
        // getNextStartedActivity shows which activity the click asked for.
        activity.findViewById(R.id.btnRegister).performClick();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static void collectTexts(View view, List<String> texts) {
        // A GONE or INVISIBLE view ends the walk for its whole subtree, so texts inside hidden
        // containers are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; the rest are added depth-first, each parent before its
        // children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
