/*
 * Shows a grid of PNG images from one external-storage folder, newest first, each captioned with a
 * date read from its file name. onResume rebuilds the list through getData on every visit, then
 * either fills the grid through GridViewAdapter or shows the warning text when nothing loaded.
 * Tapping a cell opens ImageDisplayScreen with that image's absolute path. AdMobManager shows an
 * ad on opening and again on the back key, when one is ready.
 */
package com.melvanor.picturequotes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.melvanor.picturequotes.adapter.GridViewAdapter;
import com.melvanor.picturequotes.adapter.ImageItem;
import com.dexati.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class YourCreationActivity extends Activity {

	/**
	 * Each getData call replaces this list rather than clearing it; the click listener reads it at
	 * tap time, so positions match the adapter built in the same onResume.
	 */
	private ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
	private GridViewAdapter customGridAdapter;
	private GridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layoutgrid);

		Tracker t = ((ApplicationController) getApplication()).getTracker();
		t.setScreenName("YourCreationActivity");
		t.send(new HitBuilders.AppViewBuilder().build());		
		
		if (AdMobManager.isReady(getApplication())) {
			AdMobManager.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = false;
		
		// Back is handled here only when an ad is ready, by showing the ad and finishing;
		// otherwise the default key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && AdMobManager.isReady(getApplication())) {
			AdMobManager.show();
			finish();

			isConsumed = true;
		} else {
			isConsumed = super.onKeyDown(keyCode, event);
		}

		return isConsumed;
	}

	private void getData() {

		imageItems = new ArrayList<ImageItem>();

		String path = Environment.getExternalStorageDirectory().toString()
				+ getString(R.string.image_path);
		// Drops the last six characters of the configured path before it is used as the folder.
		path = path.substring(0, path.length() - 6);

		File dir = new File(path);

		if (dir.exists()) {

			// The match ignores case, so both .png and .PNG files are included.
			File list[] = dir.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					return filename.toLowerCase().endsWith(".png");
				}
			});

			// listFiles returns null when the directory cannot be read
			if (list == null) {
				return;
			}

			// Compares f2 to f1, which sorts by descending modification time, so the most recent
			// file comes first.
			Arrays.sort(list, new Comparator<File>() {
				public int compare(File f1, File f2) {
					return Long.valueOf(f2.lastModified()).compareTo(
							f1.lastModified());
				}
			});

			for (int i = 0; i < list.length; i++) {

				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at half width and half height, which is a quarter of the pixels, to keep
				// grid thumbnails small in memory.
				options.inSampleSize = 2;

				Bitmap yourSelectedImage = null;

				// Any failure while opening or decoding leaves the bitmap null, and that file is
				// skipped below.
				try {
					InputStream in = getContentResolver()
							.openInputStream(Uri.fromFile(list[i]));
					yourSelectedImage = BitmapFactory.decodeStream(in, null, options);
					in.close();
				} catch (Exception e) {

				}

				if (yourSelectedImage != null) {

					SimpleDateFormat sdf = new SimpleDateFormat(
							"MMM dd hh:mm aaa");

					DateFormat originalFormat = new SimpleDateFormat(
							"yyyyMMddHHmmss");

					// Takes the text between the first six characters and the final dot, which the
					// .png filter guarantees exists. If that text does not parse as
					// yyyyMMddHHmmss, the raw text stays as the caption.
					String datestr = list[i].getName().substring(6,
							list[i].getName().lastIndexOf("."));

					try {
						datestr = sdf.format(originalFormat.parse(datestr));
					} catch (ParseException e) {

					}

					imageItems.add(new ImageItem(yourSelectedImage, datestr,
							list[i].getAbsolutePath()));
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume picks up images saved while another screen was in front.
		this.getData();

		gridView = (GridView) findViewById(R.id.gridView);
		TextView warn = (TextView) findViewById(R.id.textWarn);

		if (imageItems.size() > 0) {
			warn.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			customGridAdapter = new GridViewAdapter(this, R.layout.row_grid,
					imageItems);
			gridView.setAdapter(customGridAdapter);

			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {

					Intent i = new Intent(YourCreationActivity.this,
							ImageDisplayScreen.class);
					i.putExtra("imgPath", imageItems.get(position)
							.getImagePath());
					startActivity(i);
				}
			});

		} else {
			gridView.setVisibility(View.GONE);
			warn.setVisibility(View.VISIBLE);
		}

	}

}
