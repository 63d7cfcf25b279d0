/*
 * Fills full-screen, slot and tap ads locally, and records every fill in AdPreferences as the
 * general ad time.
 */
package com.selvevik.ad.simple.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.RelativeLayout;
import android.widget.Toast;

/**
 * Stand-in for the ad network's display manager: no network is reached. A full-screen ad is a
 * short "Ad" toast, a slot gets a plain placeholder reading "Ad", and each saves the ad time.
 */
public class AdDisplayManager {
	private static AdDisplayManager instance;

	/**
	 * Created on the first call; every later call returns that same object.
	 */
	public static AdDisplayManager getInstance() {
		if (instance == null) {
			instance = new AdDisplayManager();
		}
		return instance;
	}

	public void showAd(Activity activity, int position) {
		Toast.makeText(activity, "Ad", Toast.LENGTH_SHORT).show();
		AdPreferences.saveAdTime(activity);
	}

	/**
	 * Reuses AdManager's grey label but records the general ad time, not the top slot's.
	 */
	public void loadAd(Context context, RelativeLayout layout, int position) {
		AdManager.showPlaceholder(context, layout);
		AdPreferences.saveAdTime(context);
	}

	/**
	 * Shows an ad for the tap, then opens the tapped app.
	 */
	public void showClickAd(Context context, int position, String packageName) {
		Toast.makeText(context, "Ad", Toast.LENGTH_SHORT).show();
		AdPreferences.saveAdTime(context);
		// Null when the package is not installed or has no launcher activity; then nothing opens,
		// though the ad time is already saved.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			context.startActivity(intent);
		}
	}
}
