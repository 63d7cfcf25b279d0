/*
 * Shows the current temperature and a weather description read from JSON that WeatherLocator
 * supplies, with one ad slot. onCreate walks the JSON down to the condition object and fills both
 * texts; if any step fails, fixed fallback texts are shown instead. onResume reloads the ad once
 * the stored last-ad time is older than the configured interval. The toolbar menu item opens the
 * ad wall screen.
 */
package com.selvevik.ad.simple.kuisimple;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.selvevik.ad.simple.util.WeatherLocator;

import org.json.JSONObject;

public class MWeatherSimpleActivity extends AdTimerActivity {

	private TextView temperatureText;
	private TextView weatherText;
	private RelativeLayout adLayout;

	private Toolbar toolbar;

	private void findViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		adLayout = (RelativeLayout) findViewById(R.id.relative_ad_9);
		temperatureText = (TextView) findViewById(R.id.text_temperature);
		weatherText = (TextView) findViewById(R.id.text_weather);

		toolbar.setTitle("Weather");
		toolbar.setBackgroundColor(Color.parseColor("#3730f5"));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather);
		findViews();

		Log.v("111", "777");

		// 加载广告
		AdDisplayManager.getInstance().loadAd(MWeatherSimpleActivity.this, adLayout, 0);

		// The JSON is expected to hold query.results.channel.item.condition. Any missing key,
		// wrong type or unparsable string throws, and control goes to the catch.
		String json = WeatherLocator.getInstance().getWeatherJson(
				MWeatherSimpleActivity.this);
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject queryObject = (JSONObject) jsonObject.get("query");
			JSONObject objectResult = (JSONObject) queryObject.get("results");

			JSONObject objectChannel = (JSONObject) objectResult.get("channel");

			JSONObject objectItem = (JSONObject) objectChannel.get("item");
			JSONObject objectCondition = (JSONObject) objectItem
					.get("condition");

			temperatureText.setText(objectCondition.getString("temp"));
			weatherText.setText(objectCondition.getString("text"));
		} catch (Exception e) {
			e.printStackTrace();
			temperatureText.setText("38");
			weatherText.setText("Partly Cloudy");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.other_toolbar, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// ad_1 comes from the other_toolbar menu inflated above; every item returns true, so none
		// reaches the superclass.
		if (id == R.id.ad_1) {
			startActivity(new Intent(MWeatherSimpleActivity.this,
					MCleanAccSimpleActivity.class));
		} else if (id == android.R.id.home) {
			finish();
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		Long lastTime = AdPreferences.getLastAdTime(MWeatherSimpleActivity.this);

		// A stored time of 0 skips the reload. Otherwise the interval, taken as seconds, is
		// converted to milliseconds before the comparison.
		if (lastTime != 0) {
			long sub = System.currentTimeMillis() - lastTime;
			int adReset = Integer.valueOf(AdConfig.getAdInterval()).intValue() * 1000;
			if (sub > adReset) {

				// Any exception from the reload is swallowed so that onResume still completes.
				try {
					AdDisplayManager.getInstance().loadAd(MWeatherSimpleActivity.this, adLayout, 0);
				} catch (Exception e) {

				}

			}
		}

	}
}
