package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the analytics library's tracker, whose service can't be had here. It keeps the
 * screen name and logs every hit it is sent, with that name, under the tag "Tracker".
 */
public class Tracker {

	private String mScreenName;

	public void setScreenName(String screenName) {
		mScreenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Map<String, String> fields = new TreeMap<String, String>(hit);
		fields.put("screen", mScreenName);
		Log.i("Tracker", fields.toString());
	}
}
