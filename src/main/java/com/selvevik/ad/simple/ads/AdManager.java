/*
 * Fills a banner slot with a grey "Ad" label and records the fill as the top slot's time;
 * AdDisplayManager builds its slot label with the same helper.
 */
package com.selvevik.ad.simple.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad network's banner manager: no network is reached. A slot gets a plain
 * placeholder reading "Ad", and the top slot's time is saved.
 */
public class AdManager {
	private static AdManager instance;

	public static AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	/**
	 * An ad network registers the activity here; the stand-in has nothing to register.
	 */
	public void addActivity(Activity activity) {
	}

	public void loadAd(Context context, RelativeLayout layout) {
		showPlaceholder(context, layout);
		// Saved under the top slot's key, apart from the general ad time that AdDisplayManager
		// saves.
		AdPreferences.saveTopAdTime(context);
	}

	static void showPlaceholder(Context context, RelativeLayout layout) {
		TextView placeholder = new TextView(context);
		placeholder.setText("Ad");
		placeholder.setGravity(Gravity.CENTER);
		placeholder.setTextColor(Color.BLACK);
		placeholder.setBackgroundColor(Color.LTGRAY);
		// Clearing first means a reload replaces the old label instead of stacking another.
		layout.removeAllViews();
		// Full width and 120 pixels high, since LayoutParams sizes are raw pixels.
		layout.addView(placeholder, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 120));
	}
}
