/*
 * Callback through which a picker tab reports the chosen image's path and an optional licence URL,
 * which is null when there is none.
 */
package com.melvanor.picturequotes.tab;

public interface SelectImageListener 
{
	void selectedImagePath(String path,String licence);
}
