/*
 * Runs the cleaning screen: onCreate finds the views, fills the ad slot, then starts a
 * three-second spin whose end, like Back or the up arrow, opens the result screen tagged "clean".
 * onDestroy stops the spin so that a screen already gone opens nothing.
 */
package com.selvevik.ad.simple.kuisimple;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.libs.libs.R;
import com.selvevik.ad.simple.ads.AdManager;
import com.selvevik.ad.simple.activity.AdTimerActivity;

/**
 * Shows a spinning cleaning animation and then opens SimpleResultActivity with type "clean".
 */
public class TCleanSimpleActivity extends AdTimerActivity {

	private ImageView cleanImage;
	private RelativeLayout adLayout;

	private ObjectAnimator animatorClean;

	private Toolbar toolbar;

	/**
	 * Must run after setContentView, as every lookup reads clean_main; the toolbar must be the
	 * action bar before its up arrow is enabled.
	 */
	private void findViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		cleanImage = (ImageView) findViewById(R.id.img_clean);
		adLayout = (RelativeLayout) findViewById(R.id.relative_ad_26);

		toolbar.setTitle(R.string.garbage_cleaning);
		toolbar.setBackgroundColor(getResources().getColor(R.color.colorAccent));

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	private void startAnimation() {
		// 1080 degrees is three full turns, one per second over the 3000 ms duration.
		animatorClean = ObjectAnimator.ofFloat(cleanImage, "rotation", 0, 1080);
		animatorClean.setDuration(3000);
		animatorClean.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				toResult();
			}
		});
		animatorClean.start();
	}

	/**
	 * Finishing drops this screen from the back stack, so Back on the result does not return here.
	 */
	private void toResult() {
		finish();
		Intent intent = new Intent(TCleanSimpleActivity.this,
				SimpleResultActivity.class);
		intent.putExtra("type", "clean");
		startActivity(intent);
	}

	/**
	 * Back leads to the same result screen as finishing the animation.
	 */
	@Override
	public void onBackPressed() {
		// Opens the result although the spin never ended; onDestroy then strips the end listener
		// so the cancelled spin cannot open it again.
		super.onBackPressed();
		toResult();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clean_main);
		findViews();
		// Saves the top-slot time at create, not the general ad time.
		AdManager.getInstance().loadAd(TCleanSimpleActivity.this, adLayout);
		startAnimation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (animatorClean != null) {
			// Without its listener, cancelling does not open the result a second time.
			animatorClean.removeAllListeners();
			animatorClean.cancel();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow goes through onBackPressed, so it also opens the result.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}
}
