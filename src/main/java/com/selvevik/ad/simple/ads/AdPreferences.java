/*
 * Stores the last fill time of the general and the top ad slot as wall-clock milliseconds in one
 * private preferences file.
 */
package com.selvevik.ad.simple.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When each ad slot was last filled, kept in the "ad_time" preferences. 0 means never.
 */
public class AdPreferences {

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("ad_time", Context.MODE_PRIVATE);
	}

	public static long getLastAdTime(Context context) {
		return preferences(context).getLong("ad", 0);
	}

	public static long getLastTopAdTime(Context context) {
		return preferences(context).getLong("top_ad", 0);
	}

	/**
	 * apply writes to disk in the background, but a read right after already sees the new value in
	 * memory.
	 */
	public static void saveAdTime(Context context) {
		preferences(context).edit().putLong("ad", System.currentTimeMillis()).apply();
	}

	public static void saveTopAdTime(Context context) {
		preferences(context).edit().putLong("top_ad", System.currentTimeMillis()).apply();
	}
}
