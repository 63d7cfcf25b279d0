/*
 * Fixed ad refill interval, given as text that callers must parse.
 */
package com.selvevik.ad.simple.ads;

public class AdConfig {

	/**
	 * Seconds before an ad slot is filled again, as text that the screens parse.
	 */
	public static String getAdInterval() {
		return "30";
	}
}
