/*
 * Plain holder for one Flickr photo entry. The constructor fills the title, thumbnail and photo
 * URL, while the photo id and owner id stay null until their setters are called. The class only
 * stores and returns these strings and does no validation or network work.
 */
package com.melvanor.picturequotes.flicker;

public class FlickrImageItem {
	private String title;
	private String thumbnail;
	private String photoURL;
	private String photoId;
	private String photoOwnerId;

	public FlickrImageItem(String title, String thumbnail, String photoURL) {
		this.thumbnail = thumbnail;
		this.title = title;
		this.photoURL = photoURL;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getPhotoURL() {
		return photoURL;
	}

	public void setPhotoURL(String photoURL) {
		this.photoURL = photoURL;
	}

	public String getPhotoId() {
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public String getPhotoOwnerId() {
		return photoOwnerId;
	}

	public void setPhotoOwnerId(String photoOwnerId) {
		this.photoOwnerId = photoOwnerId;
	}
}
