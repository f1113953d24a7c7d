package org.alralix.image.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SyncImageLoaderTest {
    /**
     * Static because the server outlives each test; a path's count shows whether the loader went
     * to the network.
     */
    private static final Map<String, Integer> hits = new ConcurrentHashMap<>();
    private static HttpServer server;
    /**
     * The 400×300 image served for every path that is not /bad.
     */
    private static byte[] png;

    private final List<Object> results = new CopyOnWriteArrayList<>();
    private final Context context = RuntimeEnvironment.getApplication();
    private final ImageView view = new ImageView(context);
    private SyncImageLoader loader;

    private final SyncImageLoader.OnImageLoadListener listener = new SyncImageLoader.OnImageLoadListener() {
        public void onImageLoad(Drawable drawable, ImageView v) {
            // Off the main thread a string is recorded instead, so load's cast or the size
            // assertions fail.
            results.add(Looper.myLooper() == Looper.getMainLooper() ? drawable : "off the main thread");
        }

        public void onError(int resid, ImageView v) {
            results.add(resid);
        }

        public void callBackSize(int width, int height, View v) {
        }
    };

    /**
     * Encodes a blank ARGB bitmap of the given size as a lossless PNG.
     */
    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Before
    public void setUp() throws Exception {
        // The server is created in the first setUp and kept for all later tests.
        if (server == null) {
            png = png(400, 300);
            // Port 0 picks a free port, which url() reads back.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("www.shop-api.example"), 0), 0);
            server.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                hits.merge(path, 1, Integer::sum);
                byte[] body = path.startsWith("/bad") ? "不是图片".getBytes("UTF-8") : png;
                // JDK's URL.getContent() gives an InputStream (as Android's does) only for types it has no handler for
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                // The count has already been incremented, so 1 means this is the first request for
                // this path.
                boolean cut = path.startsWith("/cut") && hits.get(path) == 1;
                exchange.sendResponseHeaders(200, cut ? 0 : body.length);
                exchange.getResponseBody().write(body, 0, cut ? body.length / 2 : body.length);
                if (cut) {
                    // the first answer for /cut is chunked and breaks off halfway
                    exchange.getResponseBody().flush();
                    throw new IOException("cut");
                }
                exchange.close();
            });
            server.start();
        }
        // Mounted storage puts the disk cache under external storage, where disk() looks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Field instance = SyncImageLoader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the singleton makes getInstance build a new loader with empty memory caches for
        // each test.
        instance.set(null, null);
        loader = SyncImageLoader.getInstance(context, "img");
        loader.setDefaultWidth(200);
        loader.setDefaultHeight(200);
    }

    private static String url(String path) {
        return "http://www.shop-api.example:" + server.getAddress().getPort() + path;
    }

    /**
     * The expected disk cache file: Android/data/<package>/img/ plus the MD5 of the URL.
     */
    private File disk(String url) {
        return new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + context.getPackageName() + "/img/" + MD5.getMD5(url));
    }

    /**
     * Waits up to 200 rounds of 25 ms for the given number of results, asserts that exact count,
     * and returns the last one.
     */
    private Object await(int count) throws InterruptedException {
        for (int i = 0; i < 200 && results.size() < count; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(count, results.size());
        return results.get(count - 1);
    }

    private Drawable load(String url) throws InterruptedException {
        loader.loadImage(url, listener, view);
        // this overload loads once for the first pass and once more for its position 0
        return (Drawable) await(results.size() + 2);
    }

    /**
     * Compares "WxH" strings, so a failure shows both sizes.
     */
    private static void assertSize(int width, int height, Object drawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    @Test
    public void loadsAPathAResourceAndAUrlScaledDownByPowersOfTwoOnTheMainThread() throws Exception {
        File big = new File(context.getCacheDir(), "big.png");
        try (FileOutputStream out = new FileOutputStream(big)) {
            out.write(png(1000, 800));
        }
        // 1000×800 into 200×200: a factor of 4 gives 250×200, still too wide, so 8 gives 125×100;
        // the path load is expected to call back twice.
        loader.loadImageFromPath(big.getPath(), view, 0, 200, 200, listener, 0);
        assertSize(125, 100, await(2));

        // An explicit 16×16 size adds one more callback.
        loader.loadImageFromResource(android.R.drawable.ic_menu_camera, 16, 16, view, listener);
        assertSize(16, 16, await(3));

        // 400×300 against the 200×200 defaults: a factor of 2 gives 200×150.
        assertSize(200, 150, load(url("/a.png")));
        // Two callbacks but one hit, so the second delivery did not go to the network.
        assertEquals(1, (int) hits.get("/a.png"));
    }

    @Test
    public void cacheOrderIsHardThenSoftThenDiskThenNetwork() throws Exception {
        String url = url("/c.png");
        File disk = disk(url);
        Drawable first = load(url);
        assertTrue(disk.exists());
        // The same object comes back from memory.
        assertSame(first, load(url));
        // The hard cache holds at most ten entries, as the last test shows, so ten other images
        // push /c.png out of it; getting the same object back means it came from a level behind.
        for (int i = 0; i < 10; i++) {
            load(url("/c" + i + ".png"));
        }
        assertSame(first, load(url));

        loader.clearCache();
        // With memory cleared, the image is rebuilt from the disk file: a new object, but still
        // one hit.
        Drawable fromDisk = load(url);
        assertNotSame(first, fromDisk);
        assertEquals(1, (int) hits.get("/c.png"));

        // cleanSpecialUrl reports true and deletes the disk file, so the next load fetches again
        // and the hit count reaches 2.
        assertTrue(loader.cleanSpecialUrl(url));
        assertFalse(disk.exists());
        assertNotSame(fromDisk, load(url));
        assertEquals(2, (int) hits.get("/c.png"));
    }

    @Test
    public void aUrlThatIsNoImageGivesTheDefaultImageOnTheMainThread() throws Exception {
        int resid = android.R.drawable.ic_menu_gallery;
        loader.loadImage(resid, url("/bad.png"), listener, view);
        await(2);
        // The undecodable body gives the default resource id through onError on both passes.
        assertEquals(List.of(resid, resid), results);
    }

    @Test
    public void aDownloadThatBreaksOffLeavesNoCacheFileAndALaterLoadSucceeds() throws Exception {
        String url = url("/cut.png");
        // a position outside the load limits loads only once
        loader.loadImageForListView(5, url, listener, view);
        // Without a default image the error callback gets 0.
        assertEquals(0, await(1));
        // The half-written download leaves no cache file.
        assertFalse(disk(url).exists());
        // The second request for /cut is served whole and decodes to 200×150.
        assertSize(200, 150, load(url));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theHardCacheKeepsItsCapacityWhenThreeThreadsUseIt() throws Exception {
        // The hard cache is private, so it is read through reflection.
        Field field = SyncImageLoader.class.getDeclaredField("mHardDrawableCache");
        field.setAccessible(true);
        Map<String, Drawable> hard = (Map<String, Drawable>) field.get(loader);
        Drawable d = new ColorDrawable();
        ExecutorService pool = Executors.newFixedThreadPool(3);
        List<Future<?>> runs = new ArrayList<>();
        for (int t = 0; t < 3; t++) {
            runs.add(pool.submit(() -> {
                // Three threads × 100000 puts and gets over 20 keys; the gets step through the
                // keys in a different order from the puts.
                for (int i = 0; i < 100000; i++) {
                    hard.put("k" + i % 20, d);
                    hard.get("k" + i * 7 % 20);
                }
            }));
        }
        for (Future<?> run : runs) {
            // get rethrows anything a worker threw, and the 10 s limit turns a hang into a
            // failure.
            run.get(10, TimeUnit.SECONDS);
        }
        pool.shutdown();
        // After 20 distinct keys the map must hold exactly 10, its capacity.
        assertEquals(10, hard.size());
    }
}
