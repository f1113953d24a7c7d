/*
 * Tests the two ways ImageSelector finds images. loadImageFile reads the media store through a
 * content provider registered here under the "media" authority. The private findImage walks a
 * folder tree and is invoked through reflection. MediaStoreProvider serves two fixed rows and
 * keeps the last cursor it built, so the test can check that the cursor was closed.
 */
package org.alralix.image.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The media store of a device, with one image and one row of negative size. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static so the test can reach the cursor handed to the loader; each query overwrites it.
         */
        static Cursor last;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] { Media.DISPLAY_NAME, Media.DATA, Media.MIME_TYPE,
                    Media.ORIENTATION, Media.SIZE, Media.DATE_TAKEN });
            c.addRow(new Object[] { "a.jpg", "/sdcard/DCIM/a.jpg", "image/jpeg", 0, 2048, "1700000000000" });
            // The size of -1 marks this row as one the loader is expected to skip.
            c.addRow(new Object[] { "b.jpg", "/sdcard/DCIM/b.jpg", "image/jpeg", 0, -1, "1700000000001" });
            return last = c;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void loadImageFileListsTheMediaStoreImages() {
        // "media" is the authority that MediaStore's content URIs use, so the loader's query
        // reaches this provider.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        // The list starts with one blank item; afterwards the test expects exactly one entry,
        // a.jpg, so neither the blank item nor the negative-size row stays.
        List<BitmapItem> items = new ArrayList<>(List.of(new BitmapItem()));
        ImageSelector.loadImageFile(RuntimeEnvironment.getApplication(), items);
        assertEquals(1, items.size());
        assertEquals("/sdcard/DCIM/a.jpg", items.get(0).getPath());
        assertTrue(MediaStoreProvider.last.isClosed());
    }

    /**
     * Creates an empty file under the temporary folder, making its parent folders first.
     */
    private File image(String path) throws Exception {
        File f = new File(tmp.getRoot(), path);
        f.getParentFile().mkdirs();
        f.createNewFile();
        return f;
    }

    @Test
    public void findImageKeepsOneImageOfEachNamePerFolderName() throws Exception {
        // x/DCIM holds ba.jpg; y/DCIM holds a.jpg, another ba.jpg and a non-image notes.txt.
        File ba = image("x/DCIM/ba.jpg");
        File a = image("y/DCIM/a.jpg");
        image("y/DCIM/ba.jpg");
        image("y/DCIM/notes.txt");
        Method findImage = ImageSelector.class.getDeclaredMethod("findImage", File.class, Map.class);
        findImage.setAccessible(true);
        Map<String, List<String>> found = new HashMap<>();
        // Both walks fill the same map, which is keyed by the parent folder's name, so x/DCIM and
        // y/DCIM share the key "DCIM".
        findImage.invoke(null, new File(tmp.getRoot(), "x"), found);
        findImage.invoke(null, new File(tmp.getRoot(), "y"), found);
        // y's ba.jpg is dropped because DCIM already has a ba.jpg from x, and notes.txt is
        // ignored.
        assertEquals(Map.of("DCIM", List.of(ba.getPath(), a.getPath())), found);
    }
}
