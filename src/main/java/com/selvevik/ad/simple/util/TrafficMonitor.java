/*
 * Reports download speed once a second. start() records a baseline of received kilobytes and the
 * time, then a Timer runs the task. The task divides the change in kilobytes by the elapsed
 * milliseconds, formats the result as a string and sends it to the caller's handler with what set
 * to 100. stop() cancels the timer.
 */
package com.selvevik.ad.simple.util;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class TrafficMonitor {

	public TrafficMonitor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    private long getRxKb() {
        return readTotalRxKb();
    }

    private long readTotalRxKb() {
        // When per-app counters are unsupported, 0 is returned; otherwise the device-wide received
        // total in kilobytes.
        if (TrafficStats.getUidRxBytes(this.context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED) {
            return 0;
        } else {
            return TrafficStats.getTotalRxBytes() / 1024;
        }
    }

    TimerTask task = new TimerTask() {

        @Override
        public void run() {
            long rxKb = getRxKb();
            long nowTime = System.currentTimeMillis();
            // Equal timestamps would divide by zero, so that tick is skipped and the baseline
            // kept.
            if (nowTime - lastTime != 0) {
                long speed = 1000 * (rxKb - lastBytes) / (nowTime - lastTime);
                // The remainder as two decimal digits. For example, 100 KB over 300 ms gives
                // speed 333 and mod 33, shown as "333.33 kb/s".
                long speedMod = 1000 * (rxKb - lastBytes) % (nowTime - lastTime) * 100 / (nowTime - lastTime);
                lastTime = nowTime;
                lastBytes = rxKb;
                Message msg = handler.obtainMessage();
                msg.what = 100;
                StringBuilder sb = new StringBuilder();
                // Pads single-digit remainders, so 7 becomes ".07" rather than ".7".
                sb.append(speed).append(speedMod < 10 ? ".0" : ".").append(speedMod);
                sb.append(" kb/s");
                msg.obj = sb.toString();
                handler.sendMessage(msg);
            }
        }
    };

    private Context context;
    private Handler handler;
    private long lastTime;
    private long lastBytes;
    private Timer timer;

    public void start() {
        lastBytes = getRxKb();
        lastTime = System.currentTimeMillis();
        timer = new Timer();
        // First tick after one second, then every second.
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Cancels the timer, so its thread ends and no more ticks are sent.
     */
    public void stop() {
        timer.cancel();
    }
}
