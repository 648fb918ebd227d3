package com.dexati.adclient;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad service's exit screen, which can't be had here: a plain goodbye screen that
 * Back closes.
 */
public class EndWall extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setText("Thank you for using the app.");
		setContentView(text);
	}
}
