/*
 * Shows a tips screen with two buttons. One just closes the screen. The other opens a system
 * settings page, chosen by the launching intent's "source" extra, and then closes. bindViews must
 * run after setContentView so that the button ids resolve.
 */
package com.simple.four.messenger;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.simple.four.messenger.base.BaseActivity;

public class TiActivity extends BaseActivity {

    private TextView disableButton;
    private TextView enableButton;

    private void bindViews() {
        disableButton = findTypedView(R.id.btn_disable);
        enableButton = findTypedView(R.id.btn_enable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);


        bindViews();

        // Each bindClick call is followed at once by setClickListener, because the shared binder
        // holds only one view at a time.
        bindClick(disableButton).setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bindClick(enableButton).setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing extra or any other value opens nothing, and the screen still finishes.
                String source = getIntent().getStringExtra("source");
                if ("usage".equals(source)) {
                    Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    startActivity(intent);
                } else if ("notificaion".equals(source)) {
                    Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                    startActivity(intent);
                }
                finish();
            }
        });
    }


}
