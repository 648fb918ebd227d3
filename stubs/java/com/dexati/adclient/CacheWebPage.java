package com.dexati.adclient;

import android.content.Context;

/**
 * Stand-in for the ad service's page preloader, which can't be had here. Nothing is fetched, so
 * EndWall2 never counts as loaded.
 */
public class CacheWebPage {

	public CacheWebPage(Context context, String url) {
	}

	public void preLoad() {
	}
}
