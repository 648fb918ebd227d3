package com.melvanor.picturequotes.util;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

/**
 * Finds the system's fonts and loads typefaces.
 */
public class FontManager {

	private static final File FONT_DIR = new File(Environment.getRootDirectory(), "fonts");

	/**
	 * Maps the name each system font file gives itself to the file's path. Files without a
	 * readable name are left out.
	 */
	public static HashMap<String, String> enumerateFonts() {
		HashMap<String, String> fonts = new HashMap<String, String>();
		File[] files = FONT_DIR.listFiles();
		if (files != null) {
			for (File file : files) {
				String name = getFontName(file);
				if (name != null) {
					fonts.put(name, file.getAbsolutePath());
				}
			}
		}
		return fonts;
	}

	/**
	 * The typeface of a font file, or of a font under the assets; null when neither loads.
	 */
	public static Typeface getTypeFace(Context context, String path) {
		if (path == null) {
			return null;
		}
		try {
			if (new File(path).isFile()) {
				return Typeface.createFromFile(path);
			}
			return Typeface.createFromAsset(context.getAssets(), path);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * The full name (name id 4) in a TrueType or OpenType file's name table, or null when the
	 * file is no such font or has none.
	 */
	private static String getFontName(File file) {
		RandomAccessFile in = null;
		try {
			in = new RandomAccessFile(file, "r");
			int version = in.readInt();
			// 1.0, "OTTO" and "true" begin a single font
			if (version != 0x00010000 && version != 0x4F54544F && version != 0x74727565) {
				return null;
			}
			int numTables = in.readUnsignedShort();
			in.skipBytes(6);
			for (int i = 0; i < numTables; i++) {
				int tag = in.readInt();
				in.skipBytes(4);
				long offset = in.readInt() & 0xFFFFFFFFL;
				in.skipBytes(4);
				if (tag == 0x6E616D65) { // "name"
					return getFullName(in, offset);
				}
			}
			return null;
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static String getFullName(RandomAccessFile in, long table) throws IOException {
		in.seek(table + 2);
		int count = in.readUnsignedShort();
		long strings = table + in.readUnsignedShort();
		for (int i = 0; i < count; i++) {
			in.seek(table + 6 + i * 12);
			int platform = in.readUnsignedShort();
			in.skipBytes(4);
			int nameId = in.readUnsignedShort();
			int length = in.readUnsignedShort();
			int offset = in.readUnsignedShort();
			if (nameId == 4) {
				byte[] bytes = new byte[length];
				in.seek(strings + offset);
				in.readFully(bytes);
				// Macintosh names are single bytes, Unicode and Windows names UTF-16
				return new String(bytes, platform == 1 ? "ISO-8859-1" : "UTF-16BE");
			}
		}
		return null;
	}
}
