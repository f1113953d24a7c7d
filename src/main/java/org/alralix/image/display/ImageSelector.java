/*
 * Collects image files in two ways, each filling a caller-supplied container. loadImageFile
 * replaces a list's contents with BitmapItem records from the MediaStore external image table.
 * loadAllImageFile scans the filesystem from its root, and findImage recurses depth-first,
 * grouping .jpg and .png paths by the name of their parent folder.
 */
package org.alralix.image.display;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImageSelector {
	/**
	 * With a minimum of zero, only rows whose size reads negative are skipped.
	 */
	private static final int MinSize = 0;
	
	public static void loadImageFile(Context context, List<BitmapItem> imageFiles) {
		imageFiles.clear();
		ContentResolver cr = context.getContentResolver();
		// A null projection fetches every column, and the sort order orders rows ascending by date
		// added, so the list runs oldest to newest.
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, Media.DATE_ADDED);
		int displayNameIndex = cursor.getColumnIndex(Media.DISPLAY_NAME);
		int dataIndex = cursor.getColumnIndex(Media.DATA);
		int mimeTypeIndex = cursor.getColumnIndex(Media.MIME_TYPE);
		int orientationIndex = cursor.getColumnIndex(Media.ORIENTATION);
		int sizeIndex = cursor.getColumnIndex(Media.SIZE);
		int dateIndex = cursor.getColumnIndex(Media.DATE_TAKEN);
		 
		// Rewinding to before the first row lets the moveToNext loop start at row zero.
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {
			String mimeType = cursor.getString(mimeTypeIndex);
			int size = cursor.getInt(sizeIndex);
			
			if (size < MinSize)
				continue;
			String name = cursor.getString(displayNameIndex);
			String path = cursor.getString(dataIndex);
			int orientation = cursor.getInt(orientationIndex);
			String date = cursor.getString(dateIndex);
			
			BitmapItem bi = new BitmapItem();
			bi.setName(name);
			bi.setPath(path);
			bi.setOrientation(orientation);
			bi.setSize(size);
			bi.setDate(date);
			
			imageFiles.add(bi);
		}
		cursor.close();
	}
	
	public static void loadAllImageFile(Context context, Map<String, List<String>> imageFilesMap) {
		File rootDir = new File("/");
		// Only top-level entries of the root are tested, and each match is then scanned
		// recursively.
		File[] files = rootDir.listFiles();
		for (File file : files) {
			if (file.isDirectory() && file.getName().contains("sdcard") || file.getName().contains("storage"))
				findImage(file, imageFilesMap);
		}
	}
	
	private static void findImage(File file, Map<String, List<String>> imageFilesMap) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files == null)
				return;
			for (File f : files)
				findImage(f, imageFilesMap);
		} else {
			String filePath = file.getAbsolutePath();
			// The suffix match is case-sensitive, so .JPG or .jpeg files are not collected.
			if (filePath.endsWith(".jpg") || filePath.endsWith(".png")) {
				String parentPath = file.getParentFile().getPath();
				// The key is only the last path segment, e.g. /storage/x/DCIM and /sdcard/DCIM
				// both map to "DCIM".
				String dir = parentPath.substring(parentPath.lastIndexOf("/") + 1, parentPath.length());
				
				List<String> fileList = imageFilesMap.get(dir);
				if (fileList == null) {
					fileList = new ArrayList<String>();
					imageFilesMap.put(dir, fileList);
				}
				
				// skip files whose name is already listed for this directory
				boolean alreadyListed = false;
				for (String fileName : fileList) {
					// Compares bare names: a stored "/x/ba.jpg" does not match "a.jpg".
					if (fileName.endsWith(filePath.substring(filePath.lastIndexOf("/"), filePath.length()))) {
						alreadyListed = true;
						break;
					}
				}
				
				// The first path seen for a file name under a key is kept, e.g. /sdcard/DCIM/a.jpg
				// found before /storage/x/DCIM/a.jpg keeps only the first.
				if (!alreadyListed)
					fileList.add(filePath);
			}
		}
	}
	
}
