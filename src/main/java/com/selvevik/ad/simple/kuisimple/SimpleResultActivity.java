/*
 * Shared result screen for the cleaning and acceleration flows. isClean, read from the "type"
 * extra, picks the title, images and message, and decides where the next step leads. resultToOther
 * opens the opposite tool, and back opens PhoneStateActivity with the matching type. Two ad slots
 * are filled in onCreate and refreshed in onResume, each against its own stored timestamp.
 */
package com.selvevik.ad.simple.kuisimple;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.libs.libs.R;
import com.selvevik.ad.simple.ads.AdDisplayManager;
import com.selvevik.ad.simple.ads.AdConfig;
import com.selvevik.ad.simple.ads.AdManager;
import com.selvevik.ad.simple.ads.AdPreferences;
import com.selvevik.ad.simple.activity.AdTimerActivity;

import java.util.Random;

public class SimpleResultActivity extends AdTimerActivity {
	private Toolbar toolbar;

	private TextView messageText;
	private TextView nameText;
	private ImageView successImage;
	private ImageView iconImage;
	private RelativeLayout adLayoutTop;
	private RelativeLayout adLayoutBottom;

	/**
	 * True for any type other than "accelerate", including when the extra is missing.
	 */
	private boolean isClean;

	private void loadAds() {
		AdManager.getInstance().loadAd(SimpleResultActivity.this, adLayoutTop);

		AdDisplayManager.getInstance().loadAd(SimpleResultActivity.this, adLayoutBottom, 0);
	}

	private void setTypeIcon() {

		// The amount shown is 180 + nextInt(200), so it ranges from 180 (draw 0) to 379 (draw 199)
		// MB.
		Random random = new Random();
		if (isClean) { // 获取是哪一类型
			toolbar.setTitle(R.string.garbage_cleaning);
			successImage.setImageResource(R.drawable.clean_success);
			messageText.setText("Cleaning rubbish " + (180 + random.nextInt(200))
					+ "MB");
			// The icon and name point to the opposite tool, matching the screen that resultToOther
			// opens.
			iconImage.setImageResource(R.drawable.phone_booster);
			nameText.setText(R.string.memory_acceleration);

		} else {
			toolbar.setTitle(R.string.memory_acceleration);
			successImage.setImageResource(R.drawable.acc_success);
			messageText.setText("Memory Released "
					+ (180 + random.nextInt(200)) + "MB");
			iconImage.setImageResource(R.drawable.junk_clean);
			nameText.setText(R.string.garbage_cleaning);
		}

		// setSupportActionBar comes after the title is set; the back arrow it enables is handled
		// in onOptionsItemSelected.
		toolbar.setBackgroundColor(getResources().getColor(R.color.colorAccent));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	private void findViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		successImage = (ImageView) findViewById(R.id.img_success);
		messageText = (TextView) findViewById(R.id.text_msg);
		iconImage = (ImageView) findViewById(R.id.img_icon);
		nameText = (TextView) findViewById(R.id.text_name);
		adLayoutTop = (RelativeLayout) findViewById(R.id.relative_ad_24);
		adLayoutBottom = (RelativeLayout) findViewById(R.id.relative_ad_25);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		Intent intent = new Intent(SimpleResultActivity.this,
				PhoneStateActivity.class);
		// The type passed on mirrors isClean, so a result reached without an extra continues as
		// "clean".
		intent.putExtra("type", isClean ? "clean" : "accelerate");
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accelerate_result);
		findViews();

		// Must run before setTypeIcon, which reads isClean.
		isClean = !"accelerate".equals(getIntent().getStringExtra("type"));

		setTypeIcon();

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
	protected void onResume() {
		super.onResume();

		Long lastTime = AdPreferences.getLastAdTime(SimpleResultActivity.this);

		// The bottom slot reloads only when strictly more than the interval has passed since its
		// stored time; a stored time of 0 skips it.
		if (lastTime != 0) {
			long sub = System.currentTimeMillis() - lastTime;
			int adReset = Integer.valueOf(AdConfig.getAdInterval()).intValue() * 1000;
			if (sub > adReset) {
				try {
					// 加载广告
					AdDisplayManager manager = AdDisplayManager.getInstance();
					manager.loadAd(SimpleResultActivity.this, adLayoutBottom, 0);
				} catch (Exception e) {
				}

			}
		}

		Long lastTime2 = AdPreferences.getLastTopAdTime(SimpleResultActivity.this);

		if (lastTime2 != 0) {
			long sub = System.currentTimeMillis() - lastTime2;
			int adReset = Integer.valueOf(AdConfig.getAdInterval()).intValue() * 1000;
			// The top slot uses >=, so an elapsed time exactly equal to the interval reloads the
			// top slot but not the bottom one.
			if (sub >= adReset) {

				AdManager.getInstance().loadAd(SimpleResultActivity.this, adLayoutTop);
			}
		}
	}

	public void resultToOther(View view) {
		// Closes the result first, then opens the other tool: an acceleration result leads to
		// TCleanSimpleActivity, and a cleaning result leads to IAccelerateSimpleActivity.
		finish();
		Intent intent = !isClean ? new Intent(SimpleResultActivity.this,
				TCleanSimpleActivity.class) : new Intent(
				SimpleResultActivity.this, IAccelerateSimpleActivity.class);
		startActivity(intent);
	}
}
