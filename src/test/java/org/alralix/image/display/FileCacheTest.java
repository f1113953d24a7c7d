/*
 * Checks where FileCache keeps its files. With storage mounted, each URL maps to one file that
 * already exists, in a package-named folder on external storage. The same URL gives the same file,
 * and clear deletes it. With the card removed, files go straight into the app cache dir.
 */
package org.alralix.image.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileCacheTest {

    @Test
    public void keepsOneFilePerUrlInThePackageFolderOrTheAppCacheWithoutACard() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileCache cache = new FileCache(context, "pics");
        File file = cache.getFile("http://www.shop.example/a.png");
        // getFile creates the file, so it exists before anything is written to it.
        assertTrue(file.exists());
        assertEquals(new File(Environment.getExternalStorageDirectory(), context.getPackageName() + "/pics"),
                file.getParentFile());
        assertEquals(file, cache.getFile("http://www.shop.example/a.png"));
        cache.clear();
        assertFalse(file.exists());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // The "pics" subfolder is not used in the fallback; the file's parent is the cache dir
        // itself.
        assertEquals(context.getCacheDir(), new FileCache(context, "pics").getFile("http://x/b.png").getParentFile());
    }
}
