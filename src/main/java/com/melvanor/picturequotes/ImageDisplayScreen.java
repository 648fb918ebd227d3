package com.melvanor.picturequotes;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows one saved creation, the image whose path is the "imgPath" extra.
 */
public class ImageDisplayScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView imageView = new ImageView(this);
		imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("imgPath")));
		setContentView(imageView);
	}
}
