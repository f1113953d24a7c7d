/*
 * Keeps a directory of cache files, one per URL, each named by the URL's hash code. The directory
 * is a subfolder named by cacheDir inside a package-named folder on external storage when that
 * storage is mounted; otherwise it is the app's own cache directory, and cacheDir is ignored.
 */
package org.alralix.image.display;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class FileCache {
	private final String TAG = FileCache.class.getSimpleName();
	
	private File sdCardDir;
	private File file;

	public FileCache(Context context, String cacheDir) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 如果SD卡已用，设置文件位置为SD卡位置
			sdCardDir = Environment.getExternalStorageDirectory();
			
			File appDir = new File(sdCardDir.getAbsolutePath() + File.separator + context.getPackageName() + File.separator);
			if (!appDir.exists()) {
				appDir.mkdirs();	
			}
			file = new File(appDir, cacheDir);	
		} else {
			// 如果SD卡不存在或无法使用，则设置为内存存储空间
			file = context.getCacheDir();
		}
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	public File getFile(String url) {
		File f = null;
		// The name is the decimal hash code and may carry a minus sign, e.g. "-1234"; equal URLs
		// always map to the same file.
		String filename = String.valueOf(url.hashCode());
		f = new File(file, filename);
		// An absent file is created empty, so callers normally get an existing, possibly
		// zero-length file; if creation fails, this is only logged and the File is still returned.
		try {
			if (null != f && !f.exists()) {
				f.createNewFile();
			}
		} catch (Exception e) {
			Log.e(TAG, "hjh ==> FileCache file don't exist");
		}
		return f;
	}

	public void clear() {
		File[] files = file.listFiles();
		// listFiles gives null when the directory is missing or unreadable, leaving nothing to
		// delete.
		if (files == null)
			return;
		// Only direct children are removed, and File.delete returns false without deleting a
		// non-empty subdirectory.
		for (File f : files) {
			f.delete();
		}
	}
}
