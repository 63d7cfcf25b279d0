/*
 * Shows the battery percentage and charging state, taken from ACTION_BATTERY_CHANGED broadcasts,
 * with an ad slot below. onCreate registers batteryReceiver and onDestroy unregisters it, so the
 * receiver lives exactly as long as the activity. Each broadcast recomputes the percentage, writes
 * it to levelText, and picks the battery view's animation and status text. onResume reloads the ad
 * once the stored last-ad time is older than the configured interval. The toolbar's menu item
 * opens the ad wall screen.
 */
package com.selvevik.ad.simple.kuisimple;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.libs.libs.R;
import com.selvevik.ad.simple.ads.AdDisplayManager;
import com.selvevik.ad.simple.ads.AdConfig;
import com.selvevik.ad.simple.ads.AdManager;
import com.selvevik.ad.simple.ads.AdPreferences;
import com.selvevik.ad.simple.activity.AdTimerActivity;
import com.selvevik.ad.simple.cview.YCustomBatterySimpleView;

public class KChargeSimpleActivity extends AdTimerActivity {

	private TextView levelText;
	private TextView statusText;

	private Toolbar toolbar;

	private YCustomBatterySimpleView batteryView;

	private int[] levelSteps;

	private RelativeLayout adLayout;

	private void findViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		batteryView = (YCustomBatterySimpleView) findViewById(R.id.battery_1);
		levelText = (TextView) findViewById(R.id.text_electricity);
		statusText = (TextView) findViewById(R.id.text_1);
		adLayout = (RelativeLayout) findViewById(R.id.relative_ad_4);

		toolbar.setTitle("Battery");
		toolbar.setBackgroundColor(Color.parseColor("#1f3351"));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charging);
		findViews();
		Log.v("ji", "buji");

		levelSteps = new int[] { 98, 96, 94, 92, 90, 88, 86, 84, 82, 80, 78,
				76, 74, 72, 70, 68, 66, 64, 62, 60, 58, 56, 54, 52, 50, 48, 46,
				44, 42, 40, 38, 36, 34, 32, 30, 28, 26, 24, 22, 20, 18, 16, 14,
				12, 10, 8, 6, 4, 2 };

		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current state
		// right away and fills the screen before any change occurs.
		registerReceiver(batteryReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

		// 加载广告
		AdDisplayManager.getInstance().loadAd(KChargeSimpleActivity.this, adLayout, 0);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.other_toolbar, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(batteryReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Returning true for every item marks all selections as handled, including ids that match
		// neither branch.
		if (id == R.id.ad_1) {
			startActivity(new Intent(KChargeSimpleActivity.this,
					MCleanAccSimpleActivity.class));
		} else if (id == android.R.id.home) {
			finish();
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A stored time of 0 skips the reload entirely.
		Long lastTime = AdPreferences.getLastAdTime(KChargeSimpleActivity.this);

		if (lastTime != 0) {
			long sub = System.currentTimeMillis() - lastTime;
			// The interval is taken as seconds and turned into milliseconds. For example, an
			// interval of 30 gives 30000 ms, so if 45000 ms have passed since the last ad, the ad
			// reloads.
			int adReset = Integer.valueOf(AdConfig.getAdInterval()).intValue() * 1000;
			if (sub > adReset) {

				AdManager.getInstance().loadAd(KChargeSimpleActivity.this, adLayout);
			}
		}

	}

	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}

			// Both values are read into floats so the division below is not integer division. For
			// example, level 3 with scale 4 gives 0.75 * 100 = 75.
			float currentExacte = intent.getIntExtra(
					android.os.BatteryManager.EXTRA_LEVEL, 0);
			float scaleExacte = intent.getIntExtra(
					android.os.BatteryManager.EXTRA_SCALE, 0);

			// 计算电池电量
			int level = (int) (currentExacte / scaleExacte * 100);
			levelText.setText(level + "%");

			// 当前电池状态
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
					BatteryManager.BATTERY_STATUS_UNKNOWN);
			switch (status) {
			// Only the charging state runs the battery view's animation.
			case BatteryManager.BATTERY_STATUS_CHARGING:
				batteryView.start();
				statusText.setVisibility(View.VISIBLE);
				statusText.setText("Charging");
				break;
			case BatteryManager.BATTERY_STATUS_FULL:
				batteryView.stop();
				// 10000 is the top of a Drawable's 0–10000 level range, so the gauge shows full.
				batteryView.progressDrawable.setLevel(10000);
				statusText.setVisibility(View.VISIBLE);
				statusText.setText("Already Full");
				break;
			default:
				batteryView.stop();
				// Every other status stops the animation; the warning appears at 20 percent or
				// below and is hidden above that.
				if (level <= 20) {
					statusText.setVisibility(View.VISIBLE);
					statusText.setText("Low battery");
				} else {
					statusText.setVisibility(View.GONE);
				}
				
				// Scales the 0–100 percentage onto the drawable's 0–10000 level range; for
				// example, 45 percent becomes 4500.
				batteryView.progressDrawable.setLevel(100*level);
				break;
			}
		}
	};
}
