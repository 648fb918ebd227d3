/*
 * Backs the Flickr result grid with FlickrImageItem entries; getView reuses a cell or inflates the
 * given layout, whose root must be an ImageView, and has the shared ImageLoader fetch the item's
 * thumbnail URL into it.
 */
package com.melvanor.picturequotes.flicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Grid cells of the Flickr search results; each cell, an ImageView of the given layout, shows the
 * photo's thumbnail.
 */
public class FlickrAdapter extends ArrayAdapter<FlickrImageItem> {
	private int layoutResourceId;

	public FlickrAdapter(Context context, int layoutResourceId, ArrayList<FlickrImageItem> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = (ImageView) LayoutInflater.from(getContext()).inflate(layoutResourceId,
					parent, false);
		}
		// ImageLoader.getInstance() must be initialised before this runs, which
		// ApplicationController.onCreate does.
		ImageLoader.getInstance().displayImage(getItem(position).getThumbnail(), imageView);
		return imageView;
	}
}
