/*
 * Adapter that shows a list of quote strings, one TextView row each, and paints a black background
 * behind the row at selectedIndex.
 */
package com.melvanor.picturequotes.quotes_tab;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvanor.picturequotes.R;

import java.util.ArrayList;

public class QuotesListAdapter extends BaseAdapter {

	ArrayList<String> mQuotes_name;
	LayoutInflater mInflater;
	/**
	 * The value -1 matches no position, so no row is highlighted until setSelectedIndex is called.
	 */
	int selectedIndex = -1;

	public QuotesListAdapter(Context context, ArrayList<String> quotes) {
		mQuotes_name = quotes;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mQuotes_name.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the quote string.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelectedIndex(int ind) {
		selectedIndex = ind;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.layout_item_quotes, null);
		}

		TextView txt1 = (TextView) convertView.findViewById(R.id.textView1);

		// Both branches come to the same result: black for the selected row and fully transparent
		// for every other row, which also clears a highlight left on a recycled view.
		if (position == selectedIndex) {
			int color = Color.argb(0, 0, 0, 0);
			convertView.setBackgroundColor(position == selectedIndex ? Color.BLACK
					: color);
		} else {
			int color = Color.argb(0, 0, 0, 0);
			convertView.setBackgroundColor(position == selectedIndex ? Color.WHITE
					: color);
		}

		txt1.setText(mQuotes_name.get(position));

		return convertView;
	}
}
