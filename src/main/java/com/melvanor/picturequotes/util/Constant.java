package com.melvanor.picturequotes.util;

import android.os.Environment;

/**
 * Shared locations.
 */
public class Constant {

	/**
	 * Folder on external storage whose JSON/ folder caches the web category lists; apart from
	 * the saved pictures, so that it never counts as one.
	 */
	public static String jsonPath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/.PictureQuotes";
}
