package com.melvanor.picturequotes.webcategoryimages;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks that the web category images can be fetched.
 */
public class NetworkUtils {

	private static final String IMAGE_HOST = "http://images.example/";

	/**
	 * True when an active network reports connected.
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * True when the image host answers at all, whatever its status.
	 */
	public static boolean connectionReachable() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(IMAGE_HOST).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.getResponseCode();
			conn.disconnect();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
