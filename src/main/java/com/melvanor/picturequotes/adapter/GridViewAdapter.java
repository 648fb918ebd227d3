/*
 * Backs a grid with ImageItem entries: the constructor's list supplies the items, and getView
 * fills each cell's image and text children from the item at that position.
 */
package com.melvanor.picturequotes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvanor.picturequotes.R;

import java.util.ArrayList;

/**
 * Grid cells of the saved creations: each cell of the given layout shows an item's thumbnail and
 * title.
 */
public class GridViewAdapter extends ArrayAdapter<ImageItem> {
	private int layoutResourceId;

	public GridViewAdapter(Context context, int layoutResourceId, ArrayList<ImageItem> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated only when the grid offers no recycled one; the layout must hold
		// an ImageView with id image and a TextView with id text.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
		}
		ImageItem item = getItem(position);
		((ImageView) convertView.findViewById(R.id.image)).setImageBitmap(item.getImage());
		((TextView) convertView.findViewById(R.id.text)).setText(item.getTitle());
		return convertView;
	}
}
