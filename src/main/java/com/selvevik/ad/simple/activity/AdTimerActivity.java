/*
 * Base activity that registers itself with AdManager, reports pause and resume to the Umeng agent,
 * and on resume shows an ad once enough time has passed since the time AdPreferences last saved.
 */
package com.selvevik.ad.simple.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.selvevik.ad.simple.ads.AdDisplayManager;
import com.selvevik.ad.simple.ads.AdManager;
import com.selvevik.ad.simple.ads.AdPreferences;
import com.selvevik.ad.simple.kuisimple.IAccelerateSimpleActivity;
import com.selvevik.ad.simple.kuisimple.TCleanSimpleActivity;
import com.umeng.analytics.MobclickAgent;

public class AdTimerActivity extends AppCompatActivity {
	private int resumeCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AdManager.getInstance().addActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// 广告界面不显示广告
		if (this instanceof IAccelerateSimpleActivity || this instanceof TCleanSimpleActivity) {
			return;
		}

		// The gap grows with each resume of this instance: 8000 ms on the first, 12000 ms on the
		// second, then 15000 ms once resumeCount stays at 3.
		int cTime = 15000;
		if (resumeCount == 0) {
			cTime = 8000;
			resumeCount = 1;
		} else if (resumeCount == 1) {
			cTime = 12000;
			resumeCount = 2;
		} else if (resumeCount == 2) {
			cTime = 15000;
			resumeCount = 3;
		}
		// For example, a second resume 10 s after the last ad shows nothing, since 10000 is below
		// 12000.
		if ((System.currentTimeMillis() - AdPreferences.getLastAdTime(this)) >= cTime) { // 时间间隔
			AdDisplayManager.getInstance().showAd(this, 0);
			AdPreferences.saveAdTime(this);
		}
	}

}
