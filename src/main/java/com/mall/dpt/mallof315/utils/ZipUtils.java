/*
 * Packs a list of files into one zip archive. zipFiles does the work on the calling thread.
 * zipFilesSync runs it on a new thread and reports success or failure back on the main thread
 * through OnZipStateChangeListenner.
 */
package com.mall.dpt.mallof315.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 把文件压缩成一个zip包
 */
public class ZipUtils {
    private static final String TAG = ZipUtils.class.getSimpleName();

    public static void zipFiles(List<File> files, File zipFile) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            // Each file is copied in 8 KB chunks, so a large file is never held in memory whole.
            byte[] buf = new byte[8192];
            for (File file : files) {
                // Entries are named by file.getName() alone, so folder paths are dropped. Two
                // files with the same name make ZipOutputStream throw a ZipException, which is an
                // IOException.
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    for (int len; (len = in.read(buf)) != -1; ) {
                        out.write(buf, 0, len);
                    }
                }
                out.closeEntry();
            }
        }
    }

    /**
     * 在子线程压缩, 完成后在主线程回调
     */
    public static void zipFilesSync(final List<File> files, final File zipFile, final OnZipStateChangeListenner listenner) {
        // Bound to the main Looper, so the callback runs on the UI thread whichever thread called
        // this.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = true;
                try {
                    zipFiles(files, zipFile);
                } catch (IOException e) {
                    Log.d(TAG, "zip failed " + e);
                    ok = false;
                }
                // A final copy of ok is needed, since the inner Runnable can only capture
                // effectively final locals.
                final boolean state = ok;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listenner.finish(state);
                    }
                });
            }
        }).start();
    }

    public interface OnZipStateChangeListenner {
        void finish(boolean success);
    }
}
