/*
 * Closing screen for the cleaning and acceleration flows, reached from SimpleResultActivity's back
 * action with a "type" extra that picks the toolbar title and background colour. It has two ad
 * slots that are filled in onCreate. On every resume, repeatAd refreshes each slot separately,
 * using its own stored timestamp and the shared configured interval.
 */
package com.selvevik.ad.simple.kuisimple;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.libs.libs.R;
import com.selvevik.ad.simple.ads.AdDisplayManager;
import com.selvevik.ad.simple.ads.AdManager;
import com.selvevik.ad.simple.ads.AdConfig;
import com.selvevik.ad.simple.ads.AdPreferences;
import com.selvevik.ad.simple.activity.AdTimerActivity;

public class PhoneStateActivity extends AdTimerActivity {
	private RelativeLayout adLayoutTop;
	private RelativeLayout adLayoutBottom;

	private Toolbar toolbar;

	private ScrollView scrollView;

	/**
	 * Exceptions from either load are swallowed. If the top load throws, the bottom load is never
	 * attempted.
	 */
	private void loadAds() {

		try {

			AdManager.getInstance().loadAd(PhoneStateActivity.this, adLayoutTop);
			AdDisplayManager.getInstance().loadAd(PhoneStateActivity.this, adLayoutBottom, 0);

		} catch (Exception e) {

		}

	}

	private void findViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		adLayoutTop = (RelativeLayout) findViewById(R.id.relative_ad_1);
		adLayoutBottom = (RelativeLayout) findViewById(R.id.relative_ad_2);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
	}

	/**
	 * The bottom slot is checked against getLastAdTime and the top slot against getLastTopAdTime,
	 * so one can reload without the other. Only the bottom reload is wrapped in try.
	 */
	private void repeatAd() {
		Long lastTime2 = AdPreferences.getLastAdTime(PhoneStateActivity.this);

		if (lastTime2 != 0) {
			long sub = System.currentTimeMillis() - lastTime2;
			int adReset = Integer.valueOf(AdConfig.getAdInterval()).intValue() * 1000;
			if (sub > adReset) {
				try {
					// 加载广告
					AdDisplayManager manager = AdDisplayManager.getInstance();
					manager.loadAd(PhoneStateActivity.this, adLayoutBottom, 0);

				} catch (Exception e) {
				}

			}
		}

		Long lastTime = AdPreferences.getLastTopAdTime(PhoneStateActivity.this);

		if (lastTime != 0) {
			long sub = System.currentTimeMillis() - lastTime;
			int adReset = Integer.valueOf(AdConfig.getAdInterval()).intValue() * 1000;
			if (sub > adReset) {

				AdManager.getInstance().loadAd(PhoneStateActivity.this, adLayoutTop);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back or the home arrow simply closes this screen; nothing further is opened.
		super.onBackPressed();
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_state);
		findViews();
		Log.v("111", "555");
		// Only "clean" and "accelerate" set a title and colours. A missing or other value keeps
		// what the layout defines.
		if ("clean".equals(getIntent().getStringExtra("type"))) {
			toolbar.setTitle(R.string.garbage_cleaning);
			toolbar.setBackgroundColor(Color.parseColor("#6966f5"));
			scrollView.setBackgroundColor(Color.parseColor("#6966f5"));

		} else if ("accelerate".equals(getIntent().getStringExtra("type"))) {
			toolbar.setTitle(R.string.memory_acceleration);
			toolbar.setBackgroundColor(Color.parseColor("#6966f5"));
			scrollView.setBackgroundColor(Color.parseColor("#6966f5"));
		}
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// onResume runs right after onCreate, so if a stored time is already older than the
		// interval, repeatAd loads that slot again when the screen first appears.
		loadAds();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		repeatAd();

	}
}
