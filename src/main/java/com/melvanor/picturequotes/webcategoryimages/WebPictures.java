/*
 * One listing entry: full-image and thumbnail paths that get appended to the listing base.
 */
package com.melvanor.picturequotes.webcategoryimages;

public class WebPictures {

	public String image;
	public String thumbnail;
	public String base;
	
	public WebPictures(){
		
	}
	
	
}
