package com.melvanor.picturequotes.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * The text art editor's remembered choices.
 */
public class PreferenceUtil {

	private static final String PREFS = "PictureQuotes";
	private static final String KEY_COLOR = "color";
	private static final String KEY_FONT_FACE_POSITION = "font_face_position";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * The colour last confirmed in the colour picker; white before the first one.
	 */
	public static int getColor(Context context) {
		return getPreferences(context).getInt(KEY_COLOR, Color.WHITE);
	}

	public static void setColor(Context context, int color) {
		getPreferences(context).edit().putInt(KEY_COLOR, color).commit();
	}

	public static int getFontFaceSpinnerPosition(Context context) {
		return getPreferences(context).getInt(KEY_FONT_FACE_POSITION, 0);
	}
}
