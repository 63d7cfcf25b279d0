/*
 * Shows the name of the connected Wi-Fi network and a live speed string, with one ad slot.
 * TrafficMonitor is created in onCreate with messageHandler and stopped in onDestroy. Its messages
 * with code 100 carry the text that is written to speedText. onResume reloads the ad once the
 * stored last-ad time is older than the configured interval, and the toolbar menu item opens the
 * ad wall screen.
 */
package com.selvevik.ad.simple.kuisimple;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.libs.libs.R;
import com.selvevik.ad.simple.ads.AdDisplayManager;
import com.selvevik.ad.simple.ads.AdConfig;
import com.selvevik.ad.simple.ads.AdPreferences;
import com.selvevik.ad.simple.activity.AdTimerActivity;
import com.selvevik.ad.simple.util.TrafficMonitor;

public class RWifiSimpleActivity extends AdTimerActivity {

	private TextView speedText;
	private TextView nameText;

	private Toolbar toolbar;

	private RelativeLayout adLayout;

	private TrafficMonitor trafficMonitor;

	/**
	 * A Handler built without a Looper binds to the thread that constructs it. A field initializer
	 * runs during activity construction on the main thread, so handleMessage may update views.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only code 100 carries speed text; messages with other codes are ignored.
			if (msg.what == 100) {
				speedText.setText(msg.obj.toString());
			}
			super.handleMessage(msg);
		}

	};

	private void startSpeedMonitor() {
		trafficMonitor = new TrafficMonitor(this, messageHandler);
		trafficMonitor.start();
	}

	private void findViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		speedText = (TextView) findViewById(R.id.text_speed);
		nameText = (TextView) findViewById(R.id.text_name);
		adLayout = (RelativeLayout) findViewById(R.id.relative_ad_8);

		toolbar.setTitle("Wifi");
		toolbar.setBackgroundColor(Color.parseColor("#054eff"));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	private String getWifiName() {
		WifiManager wifi = (WifiManager) getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiinfo = wifi.getConnectionInfo();
		// Returns the SSID as the platform reports it, which is wrapped in double quotes when it
		// decodes as UTF-8.
		return wifiinfo.getSSID();
	}

	@SuppressLint("WifiManagerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi);
		findViews();
		nameText.setText(getWifiName());
		// The monitor starts after findViews, so speedText is set before the first message can
		// arrive.
		startSpeedMonitor();

		AdDisplayManager.getInstance().loadAd(RWifiSimpleActivity.this, adLayout, 0);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.other_toolbar, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// ad_1 comes from the other_toolbar menu; every item returns true, so none reaches the
		// superclass.
		if (id == R.id.ad_1) {
			startActivity(new Intent(RWifiSimpleActivity.this,
					MCleanAccSimpleActivity.class));
		} else if (id == android.R.id.home) {
			finish();
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		Long lastTime = AdPreferences.getLastAdTime(RWifiSimpleActivity.this);

		Log.v("111", "444");

		// A stored time of 0 skips the reload. Otherwise the interval, taken as seconds, is
		// converted to milliseconds, and a reload failure is swallowed.
		if (lastTime != 0) {
			long sub = System.currentTimeMillis() - lastTime;
			int adReset = Integer.valueOf(AdConfig.getAdInterval()).intValue() * 1000;
			if (sub > adReset) {

				try {
					// 加载广告
					AdDisplayManager manager = AdDisplayManager.getInstance();
					manager.loadAd(RWifiSimpleActivity.this, adLayout, 0);
				} catch (Exception e) {
				}

			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// trafficMonitor is assigned in onCreate, so it is set here. Stopping it ends the updates
		// posted to this screen's handler.
		trafficMonitor.stop();
	}

}
