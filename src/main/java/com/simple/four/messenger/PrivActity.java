/*
 * Shows the privacy policy layout and nothing more; it reads no extras and keeps no state.
 */
package com.simple.four.messenger;

import android.os.Bundle;

import com.simple.four.messenger.base.BaseActivity;

/**
 * Privacy policy screen opened from the settings page.
 */
public class PrivActity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_priv);
    }
}
