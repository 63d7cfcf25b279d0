/*
 * Base screen that registers each created activity with the ad manager and reports pause and
 * resume to the analytics agent. It also offers a typed view lookup and a one-shot click binder.
 * Subclasses must call super in these lifecycle methods for the hooks to run.
 */
package com.simple.four.messenger.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.selvevik.ad.simple.ads.AdDisplayManager;
import com.selvevik.ad.simple.ads.AdManager;
import com.selvevik.ad.simple.ads.AdPreferences;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends AppCompatActivity {



        /**
         * One static binder is shared by all activities. bindClick stores a view in it, and
         * setClickListener attaches the listener and then clears the view, so each bindClick needs
         * exactly one setClickListener before the next.
         */
        private static final ClickBinder clickHelper = new ClickBinder();

        public static final class ClickBinder {
            private View view;

            private void setView(View view) {
                this.view = view;
            }

            public void setClickListener(View.OnClickListener listener) {
                view.setOnClickListener(listener);
                view = null;
            }
        }

        public <T extends View> T findTypedView(int id) {
            return getDelegate().findViewById(id);
        }


        protected ClickBinder bindClick(View view) {
            clickHelper.setView(view);
            return clickHelper;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            AdManager.getInstance().addActivity(this);
        }

        @Override
        public void onPause() {
            super.onPause();
            MobclickAgent.onPause(this);
        }

        @Override
        protected void onResume() {
            super.onResume();
            MobclickAgent.onResume(this);
            // An ad is shown only if at least 10,000 ms have passed since the stored last ad time;
            // for example, resuming 4 s after the last ad shows nothing.
            if ((System.currentTimeMillis() - AdPreferences.getLastAdTime(this)) >= 10 * 1000) {
                AdDisplayManager.getInstance().showAd(this, 0);
            }
        }
    }
