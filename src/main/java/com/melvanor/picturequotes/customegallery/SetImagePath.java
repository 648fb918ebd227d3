/*
 * Callback interface for handing a single image path string to an implementer.
 */
package com.melvanor.picturequotes.customegallery;

public interface SetImagePath {

	public void setPath(String path);
}
