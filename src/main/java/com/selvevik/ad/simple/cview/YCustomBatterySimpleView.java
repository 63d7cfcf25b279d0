/*
 * Compound view that inflates a battery layout and animates the ClipDrawable of its progress
 * image. start() launches a background thread that raises a shared level in steps of 50 and sends
 * a message at each step. The handler applies that level to the drawable on the thread that built
 * the view. stop() clears the running flag and the thread reference, which the loop checks, so the
 * old thread ends on its next pass.
 */
package com.selvevik.ad.simple.cview;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.libs.libs.R;

public class YCustomBatterySimpleView extends FrameLayout {
    private ImageView progressImage;
    public ClipDrawable progressDrawable;
    private volatile int level = 0;
    private volatile Thread animThread;
    private volatile boolean running = false;

    /**
     * Bound to the looper of the thread that constructs the view, so setLevel runs there and not
     * on the animation thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x123) {
                progressDrawable.setLevel(level);
            }
        }
    };

    Runnable animator = new Runnable() {
        @Override
        public void run() {
            // A thread that stop() or a later start() has replaced ends here.
            while (running && animThread == Thread.currentThread()) {
                handler.sendEmptyMessage(0x123);
                // At 10 ms per step of 50, a sweep from 50 up to 10050 takes about 200 steps,
                // roughly two seconds, before the level returns to 50.
                if (level > 10000) {
                    level = 0;
                }
                level += 50;
                 try {
                 Thread.sleep(10);
                 } catch (InterruptedException e) {
                 e.printStackTrace();
                 }
            }
        }
    };

    public YCustomBatterySimpleView(Context context) {
        this(context, null);
    }

    public YCustomBatterySimpleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YCustomBatterySimpleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.custom_battery_view, this);
        progressImage = (ImageView) findViewById(R.id.iv_progress);
        progressDrawable = (ClipDrawable) progressImage.getDrawable();
    }

    public void start() {
        // Both checks keep a second call from starting another thread while one is running.
        if (animThread == null && !running) {
            running = true;
            animThread = new Thread(animator);
            animThread.start();
        }
    }

    public void stop() {
        if (animThread != null) {
            running = false;
            level = 0;
            animThread = null;
        }
    }
}
