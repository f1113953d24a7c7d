/*
 * Keeps a cache directory within 10 MB by deleting its oldest-modified files first. updateFileTime
 * marks a file as just used, so it is deleted last.
 */
package org.alralix.tools;

import android.util.Log;

import java.io.File;
import java.util.Arrays;

/**
 * SD卡缓存目录管理: 超出容量时先删除最久未用的文件
 */
public class SDCardManagerTools {
    private static final String TAG = "SDCardManagerTools";
    /** 缓存目录容量 10M */
    private static final long CACHE_SIZE = 10 * 1024 * 1024;
    private static final SDCardManagerTools instance = new SDCardManagerTools();

    public static SDCardManagerTools getInstance() {
        return instance;
    }

    public void removeCache(File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null when dir is not a directory or cannot be read, and then nothing is
        // removed.
        if (files == null) {
            return;
        }
        // Only the lengths of the directory's direct entries are summed.
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        // Files are deleted oldest first until the total is at most the limit. With 12 MB in all
        // and a 3 MB oldest file, one deletion brings it to 9 MB and the loop stops.
        for (int i = 0; i < files.length && total > CACHE_SIZE; i++) {
            total -= files[i].length();
            Log.d(TAG, "removeCache: " + files[i].getName());
            files[i].delete();
        }
    }

    /**
     * 标记为最近使用
     */
    public void updateFileTime(File file) {
        file.setLastModified(System.currentTimeMillis());
    }
}
