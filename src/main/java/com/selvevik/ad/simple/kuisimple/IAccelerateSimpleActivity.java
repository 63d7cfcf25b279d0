/*
 * Shows a memory-acceleration screen that loads one ad, spins a ring image, sends a rocket image
 * upward, and then hands off to SimpleResultActivity with type "accelerate". The two animators are
 * chained: the ring's end listener builds and starts the rocket animator, and the rocket's end
 * listener closes this screen and opens the result screen. onDestroy removes the listeners before
 * cancelling, so tearing the screen down never sets off that hand-off. Leaving early by back or by
 * the home arrow opens the same result screen.
 */
package com.selvevik.ad.simple.kuisimple;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.libs.libs.R;
import com.selvevik.ad.simple.ads.AdManager;
import com.selvevik.ad.simple.activity.AdTimerActivity;

public class IAccelerateSimpleActivity extends AdTimerActivity {

	private ImageView rocketImage;
	private ImageView ringImage;
	private RelativeLayout adLayout;

	/**
	 * Stays null until the ring animation ends, which is why onDestroy null-checks it.
	 */
	private ObjectAnimator animatorRing;
	private ObjectAnimator animatorRocket;

	private Toolbar toolbar;

	private void findViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		ringImage = (ImageView) findViewById(R.id.img_ring);
		rocketImage = (ImageView) findViewById(R.id.img_rocket);
		adLayout = (RelativeLayout) findViewById(R.id.relative_ad_23);

		toolbar.setTitle(R.string.memory_acceleration);
		toolbar.setBackgroundColor(getResources().getColor(R.color.colorAccent));

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

	}

	private void startAnimation() {
		// 1440 degrees over 4000 ms is four full turns, one turn per second.
		animatorRing = ObjectAnimator.ofFloat(ringImage, "rotation", 0, 1440);
		animatorRing.setDuration(4000);
		animatorRing.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// Starts from the current translationY, so the rocket rises from wherever it sits
				// to 800 pixels above its layout position.
				animatorRocket = ObjectAnimator.ofFloat(rocketImage,
						"translationY", rocketImage.getTranslationY(), -800);
				animatorRocket.setDuration(600);
				animatorRocket.start();
				// Adding the listener just after start() still catches the end, because the 600 ms
				// run finishes on later frames.
				animatorRocket.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						// Finishing first keeps this screen off the back stack, so back from the
						// result screen does not replay the animation.
						finish();
						Intent intent = new Intent(IAccelerateSimpleActivity.this,
								SimpleResultActivity.class);
						intent.putExtra("type", "accelerate");
						startActivity(intent);
					}
				});
			}
		});
		animatorRing.start();
	}

	@Override
	public void onBackPressed() {
		// Skipping the animation leads to the same result screen, with the same extra, as letting
		// it finish.
		super.onBackPressed();
		finish();
		Log.v("vf", "ew");
		Intent intent = new Intent(IAccelerateSimpleActivity.this,
				SimpleResultActivity.class);
		intent.putExtra("type", "accelerate");
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accelerate_main);
		findViews();
		Log.v("vf", "ew");
		// adLayout is only set in findViews, so the ad load must come after that call.
		AdManager.getInstance().loadAd(IAccelerateSimpleActivity.this, adLayout);
		startAnimation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Order matters: cancel() reports onAnimationEnd to the listeners, which would otherwise
		// start the rocket or open the result screen from a destroyed activity.
		if (animatorRing != null) {
			animatorRing.removeAllListeners();
			animatorRing.cancel();
		}

		if (animatorRocket != null) {
			animatorRocket.removeAllListeners();
			animatorRocket.cancel();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home arrow goes through onBackPressed, so it also opens the result screen.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}
}
