/*
 * Serves as an ad wall with two ad slots and two click handlers that open the acceleration and
 * junk-cleaning screens. The top slot is filled through AdManager and the bottom slot through
 * AdDisplayManager with an extra 0 argument. Both handlers are public and take a View, which is
 * the signature an android:onClick layout attribute needs.
 */
package com.selvevik.ad.simple.kuisimple;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.libs.libs.R;
import com.selvevik.ad.simple.ads.AdDisplayManager;
import com.selvevik.ad.simple.ads.AdManager;
import com.selvevik.ad.simple.activity.AdTimerActivity;

public class MCleanAccSimpleActivity extends AdTimerActivity {

	private RelativeLayout adLayoutTop;
	private RelativeLayout adLayoutBottom;

	private Toolbar toolbar;

	private void findViews() {
		adLayoutTop = (RelativeLayout) findViewById(R.id.relative_ad_3);
		adLayoutBottom = (RelativeLayout) findViewById(R.id.relative_ad_5);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("Ad Wall");
		toolbar.setBackgroundColor(Color.parseColor("#3D69FF"));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * 加速手机点击事件
	 * 
	 * @param view
	 */
	public void booster(View view) {
		// This screen is not finished here, so back from the acceleration flow can return to it.
		startActivity(new Intent(MCleanAccSimpleActivity.this,
				IAccelerateSimpleActivity.class));
	}

	/**
	 * 清理垃圾点击事件
	 * 
	 * @param view
	 */
	public void clean(View view) {
		startActivity(new Intent(MCleanAccSimpleActivity.this,
				TCleanSimpleActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_custom_app_wall);

		findViews();

		Log.v("111", "333");

		// Both slots are filled only after findViews has set the layouts.
		AdManager.getInstance().loadAd(MCleanAccSimpleActivity.this, adLayoutTop);
		AdDisplayManager.getInstance().loadAd(MCleanAccSimpleActivity.this, adLayoutBottom, 0);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The home arrow closes the screen; every item is then passed on to the superclass.
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
