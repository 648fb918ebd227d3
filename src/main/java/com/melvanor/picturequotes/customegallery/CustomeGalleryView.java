/*
 * Builds a photo picker in one constructor call. It asks MediaStore for every external image's
 * file path, highest _ID first, keeps the paths in mPaths and adds a three-column GridView to the
 * given layout. Each cell loads its thumbnail through the shared ImageLoader, and a tap passes the
 * same list entry to SetImagePath, so grid position and list index always match.
 */
package com.melvanor.picturequotes.customegallery;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Fills a layout with a grid of the device's photos, as MediaStore lists them, the latest added
 * first. A tap hands that photo's file path to SetImagePath.
 */
public class CustomeGalleryView {

	private final ArrayList<String> mPaths = new ArrayList<String>();

	public CustomeGalleryView(final Context context, LinearLayout layout,
			final SetImagePath setImagePath) {
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media._ID + " DESC");
		// A null cursor leaves mPaths, and so the grid, empty.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				mPaths.add(cursor.getString(0));
			}
			cursor.close();
		}

		// Cell height is 100 dp in pixels, for example 300 px at density 3.0; the width fills the
		// column.
		final int cellHeight = (int) (100 * context.getResources().getDisplayMetrics().density);
		GridView grid = new GridView(context);
		grid.setNumColumns(3);
		grid.setAdapter(new ArrayAdapter<String>(context, 0, mPaths) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView imageView = (ImageView) convertView;
				if (imageView == null) {
					imageView = new ImageView(context);
					imageView.setLayoutParams(new GridView.LayoutParams(LayoutParams.MATCH_PARENT,
							cellHeight));
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				ImageLoader.getInstance().displayImage("file://" + getItem(position), imageView);
				return imageView;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setImagePath.setPath(mPaths.get(position));
			}
		});
		layout.addView(grid, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
}
