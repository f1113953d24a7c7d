/*
 * Robolectric tests that run the three upload helpers against the stub shop server. Each
 * callback's first two arguments go into a shared list, and the test polls the main looper until
 * that list has an entry. The first test uploads two cache files and reads each returned URL back
 * to compare its contents. The second checks that no descriptor of the process still points at a
 * .zip under the external cache dir. The third checks the success flag for an empty cover image,
 * an empty video list and a one-file video list.
 */
package com.mall.dpt.mallof315.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mall.stub.server.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProgressUploadFileTest {
    private Activity activity;
    /**
     * Each callback adds one {state, second argument} pair; the tests read only entry 0, and the
     * third test clears the list between its three runs.
     */
    private final List<Object[]> results = new ArrayList<>();

    @Before
    public void setUp() {
        ShopServer.start();
        activity = Robolectric.setupActivity(Activity.class);
    }

    /**
     * Polls up to 200 times at 50 ms (about 10 s), idling the main looper each round so callbacks
     * posted there are delivered. A timeout returns quietly, so a missing result shows up as an
     * IndexOutOfBoundsException at results.get(0).
     */
    private void await() throws InterruptedException {
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Writes the text in the platform charset into the activity's cache dir, replacing any earlier
     * file of that name.
     */
    private File file(String name, String text) throws Exception {
        File f = new File(activity.getCacheDir(), name);
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    @Test
    public void filesAreZippedAndUploaded() throws Exception {
        new ProgressUploadFile().run(activity, Arrays.asList(file("a.jpg", "first"), file("b.jpg", "second")),
                (state, images, response) -> results.add(new Object[]{state, images}));
        await();
        // A true first argument is the helper's success flag.
        assertEquals(true, results.get(0)[0]);
        List<?> images = (List<?>) results.get(0)[1];
        assertEquals(2, images.size());
        // The returned URLs are expected in input order: index 0 serves "first" and index 1 serves
        // "second".
        for (int i = 0; i < 2; i++) {
            try (InputStream in = new URL((String) images.get(i)).openStream()) {
                assertEquals(i == 0 ? "first" : "second", new String(in.readAllBytes()));
            }
        }
    }

    /** The uploaded zip is read through and let go: no file descriptor of this process still holds it. */
    @Test
    public void theUploadedZipIsClosed() throws Exception {
        new ProgressUploadFile().run(activity, Arrays.asList(file("c.jpg", "third")),
                (state, images, response) -> results.add(new Object[]{state, images}));
        await();
        assertEquals(true, results.get(0)[0]);
        // Each entry of /proc/self/fd is a symlink to what this JVM holds open, so this check only
        // works on Linux.
        String[] fds = new File("/proc/self/fd").list();
        for (String fd : fds) {
            String target = new File("/proc/self/fd", fd).getCanonicalPath();
            // Uses the resolved path as the message, so a failure names the file that is still
            // held.
            assertFalse(target, target.startsWith(activity.getExternalCacheDir().getPath()) && target.endsWith(".zip"));
        }
    }

    @Test
    public void videoAndCoverUploadsCheckTheCode() throws Exception {
        // A zero-byte cover image.
        File empty = file("empty.png", "");
        new ProgressUploadFileVideoImg().run(activity, empty, (state, response) -> results.add(new Object[]{state, response}));
        await();
        // The empty image is reported as a failure with no response.
        assertEquals(false, results.get(0)[0]);
        assertNull(results.get(0)[1]);

        results.clear();
        new ProgressUploadFileVideo().run(activity, Collections.<File>emptyList(),
                (state, response) -> results.add(new Object[]{state, response}));
        await();
        // An empty video list is also a failure.
        assertEquals(false, results.get(0)[0]);

        results.clear();
        new ProgressUploadFileVideo().run(activity, Collections.singletonList(file("v.mp4", "video")),
                (state, response) -> results.add(new Object[]{state, response}));
        await();
        assertEquals(true, results.get(0)[0]);
        // On success, the response is a string ending in the uploaded file's name.
        assertTrue(((String) results.get(0)[1]).endsWith("v.mp4"));
    }
}
