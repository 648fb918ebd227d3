package com.dexati.adclient;

/**
 * Stand-in for the ad service's web exit screen, which can't be had here. Its page never loads, so
 * LOADED stays false and the app shows EndWall instead.
 */
public class EndWall2 extends EndWall {

	public static boolean LOADED = false;

	public static String getFinalUrl() {
		return "about:blank";
	}
}
