package com.dexati.adclient;

import android.app.Application;

/**
 * Stand-in for the ad service's interstitial manager, which can't be had here. No ad is ever
 * loaded, so isReady always answers false and show has nothing to show.
 */
public class AdMobManager {

	public static void initialize(Application application) {
	}

	public static boolean isReady(Application application) {
		return false;
	}

	public static void show() {
	}
}
