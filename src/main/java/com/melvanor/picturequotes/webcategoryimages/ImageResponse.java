/*
 * Parsed listing: a base URL prefix and the image entries appended to it.
 */
package com.melvanor.picturequotes.webcategoryimages;

import java.util.ArrayList;

public class ImageResponse {

	public String base;
	public ArrayList<WebPictures> images;
	
	public ImageResponse() 
	{
		
	}

}
