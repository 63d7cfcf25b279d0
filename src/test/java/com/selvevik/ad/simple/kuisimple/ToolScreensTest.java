/*
 * Drives the tool screens through Robolectric, from battery and wifi to results, weather, the
 * resident notification and ad timing on resume. Helpers build activities, run the main looper's
 * queued work and take the next started activity while checking its class. The class-level shadow
 * changes what TrafficStats reports for this app in every test here, and some tests sleep in real
 * time before idling so background work can post back.
 */
package com.selvevik.ad.simple.kuisimple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.libs.libs.R;
import com.selvevik.ad.simple.ads.AdPreferences;
import com.selvevik.ad.simple.cview.YCustomBatterySimpleView;
import com.selvevik.ad.simple.util.NotificationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowTrafficStats;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ToolScreensTest.UidTrafficStats.class)
public class ToolScreensTest {

    /** A device that counts this app's traffic, so TrafficMonitor reads the total. */
    @Implements(TrafficStats.class)
    public static class UidTrafficStats extends ShadowTrafficStats {
        /**
         * Overrides only the per-app count, returning 0; the totals stay with the shadow, which
         * the wifi test sets.
         */
        @Implementation
        protected static long getUidRxBytes(int uid) {
            return 0;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Under the paused looper, posted work runs only when a test idles it; this runs everything
     * due so far.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Pops the next started activity, so repeated calls step through starts in order and each
     * start is checked once.
     */
    private static Intent nextStarted(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Sent sticky before the screen is built, so a receiver registered at setup gets these values
     * at once; with scale 100 the level is a percent.
     */
    private KChargeSimpleActivity battery(int level, int status) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
        KChargeSimpleActivity activity = Robolectric.setupActivity(KChargeSimpleActivity.class);
        idle();
        return activity;
    }

    @Test
    public void batteryShowsLevelAndStatus() throws Exception {
        KChargeSimpleActivity activity = battery(45, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals("45%", text(activity, R.id.text_electricity));
        assertEquals(View.GONE, activity.findViewById(R.id.text_1).getVisibility());
        // 45 percent shows as level 4500 on the drawable's 0 to 10000 scale.
        YCustomBatterySimpleView view = activity.findViewById(R.id.battery_1);
        assertEquals(4500, view.progressDrawable.getLevel());

        // The ad menu item leads to the ad wall.
        shadowOf(activity).clickMenuItem(R.id.ad_1);
        nextStarted(activity, MCleanAccSimpleActivity.class);

        assertEquals("Already Full", text(battery(100, BatteryManager.BATTERY_STATUS_FULL), R.id.text_1));
        assertEquals("Low battery", text(battery(15, BatteryManager.BATTERY_STATUS_DISCHARGING), R.id.text_1));

        activity = battery(60, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals("Charging", text(activity, R.id.text_1));
        view = activity.findViewById(R.id.battery_1);
        // While charging the level keeps changing, so real time and a looper run must pass before
        // it rises above 0; stop then halts it.
        Thread.sleep(100);
        idle();
        assertTrue(view.progressDrawable.getLevel() > 0);
        view.stop();
    }

    @Test
    public void adWallOpensBoosterAndCleaning() {
        MCleanAccSimpleActivity activity = Robolectric.setupActivity(MCleanAccSimpleActivity.class);
        activity.findViewById(R.id.btn_booster).performClick();
        nextStarted(activity, IAccelerateSimpleActivity.class);
        activity.findViewById(R.id.btn_clean).performClick();
        nextStarted(activity, TCleanSimpleActivity.class);
    }

    /**
     * Checks both exits of a tool: five seconds of looper time, longer than the cleaning spin's
     * three, finishes the screen and opens a typed result; Back on a fresh screen does the same.
     */
    private void toolEndsOnResult(Class<? extends Activity> tool, String type) {
        Activity activity = Robolectric.setupActivity(tool);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(activity.isFinishing());
        assertEquals(type, nextStarted(activity, SimpleResultActivity.class).getStringExtra("type"));

        activity = Robolectric.setupActivity(tool);
        activity.onBackPressed();
        assertEquals(type, nextStarted(activity, SimpleResultActivity.class).getStringExtra("type"));
    }

    @Test
    public void boostAndCleaningEndOnTheResult() {
        toolEndsOnResult(IAccelerateSimpleActivity.class, "accelerate");
        toolEndsOnResult(TCleanSimpleActivity.class, "clean");
    }

    @Test
    public void backDuringBoostOpensOneResult() {
        // A paused choreographer with 16 ms frames makes the animator advance only as looper time
        // is idled.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        ActivityController<IAccelerateSimpleActivity> controller =
                Robolectric.buildActivity(IAccelerateSimpleActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        IAccelerateSimpleActivity activity = controller.get();
        // Back mid-boost opens the result; destroying right after must keep the animation's end
        // from opening another during the next five seconds.
        activity.onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("accelerate", nextStarted(activity, SimpleResultActivity.class).getStringExtra("type"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Builds the result screen through resume with the given type extra.
     */
    private SimpleResultActivity result(String type) {
        return Robolectric.buildActivity(SimpleResultActivity.class,
                new Intent(app, SimpleResultActivity.class).putExtra("type", type)).setup().get();
    }

    private static void assertFreed(String prefix, Activity activity) {
        // The message must be the prefix, a space and a whole number followed by MB, for example
        // "Memory Released 250MB"; any amount from 180 to 379 passes.
        Matcher matcher = Pattern.compile(prefix + " (\\d+)MB").matcher(text(activity, R.id.text_msg));
        assertTrue(matcher.matches());
        int freed = Integer.parseInt(matcher.group(1));
        assertTrue(freed >= 180 && freed <= 379);
    }

    /**
     * Each result offers the other tool on layout_other, and Back leads to the phone state screen
     * carrying the same type.
     */
    @Test
    public void resultShowsFreedMemoryAndLeads() {
        SimpleResultActivity activity = result("accelerate");
        assertFreed("Memory Released", activity);
        activity.findViewById(R.id.layout_other).performClick();
        nextStarted(activity, TCleanSimpleActivity.class);
        activity.onBackPressed();
        assertEquals("accelerate", nextStarted(activity, PhoneStateActivity.class).getStringExtra("type"));

        activity = result("clean");
        assertFreed("Cleaning rubbish", activity);
        activity.findViewById(R.id.layout_other).performClick();
        nextStarted(activity, IAccelerateSimpleActivity.class);
        activity.onBackPressed();
        assertEquals("clean", nextStarted(activity, PhoneStateActivity.class).getStringExtra("type"));
    }

    private String phoneStateTitle(String type) {
        PhoneStateActivity activity = Robolectric.buildActivity(PhoneStateActivity.class,
                new Intent(app, PhoneStateActivity.class).putExtra("type", type)).setup().get();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    @Test
    public void phoneStateTitleFollowsType() {
        assertEquals(app.getString(R.string.garbage_cleaning), phoneStateTitle("clean"));
        assertEquals(app.getString(R.string.memory_acceleration), phoneStateTitle("accelerate"));
    }

    @Test
    public void wifiShowsNameAndSpeed() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // WifiInfo reports a UTF-8 SSID wrapped in quotes, which is why the name is expected
        // quoted.
        shadowOf(wifi).setConnectionInfo(new WifiInfo.Builder().setSsid("HomeNet".getBytes()).build());
        ShadowTrafficStats.setTotalRxBytes(1024 * 1024);
        ActivityController<RWifiSimpleActivity> controller = Robolectric.buildActivity(RWifiSimpleActivity.class).setup();
        RWifiSimpleActivity activity = controller.get();
        assertEquals("\"HomeNet\"", text(activity, R.id.text_name));

        // Raising the total by 1 MB after setup gives the screen a nonzero difference to turn into
        // a speed.
        ShadowTrafficStats.setTotalRxBytes(2 * 1024 * 1024);
        // Waits up to 30 rounds of 100 ms, about three seconds, for the first reading.
        for (int i = 0; i < 30 && text(activity, R.id.text_speed).isEmpty(); i++) {
            Thread.sleep(100);
            idle();
        }
        String speed = text(activity, R.id.text_speed);
        // Decimal kb/s not starting with "0.", so a reading that missed the 1 MB rise fails; the
        // speed text is the failure message.
        assertTrue(speed, speed.matches("\\d+\\.\\d+ kb/s") && !speed.startsWith("0."));

        // Once the screen is gone, its monitor sends no more ticks.
        controller.destroy();
        idle();
        ((TextView) activity.findViewById(R.id.text_speed)).setText("");
        // With the field cleared just before, 1.5 seconds pass and nothing may write it again.
        Thread.sleep(1500);
        idle();
        assertEquals("", text(activity, R.id.text_speed));
    }

    @Test
    public void weatherScreenShowsSavedWeather() {
        MWeatherSimpleActivity activity = Robolectric.setupActivity(MWeatherSimpleActivity.class);
        assertEquals("38", text(activity, R.id.text_temperature));

        // The saved reply nests temp and text under query.results.channel.item.condition; commit
        // writes at once, so the next screen reads it.
        app.getSharedPreferences("weather", Context.MODE_PRIVATE).edit().putString("weather_json",
                "{\"query\":{\"results\":{\"channel\":{\"item\":{\"condition\":{\"temp\":\"61\",\"text\":\"Rain\"}}}}}}").commit();
        activity = Robolectric.setupActivity(MWeatherSimpleActivity.class);
        assertEquals("61", text(activity, R.id.text_temperature));
        assertEquals("Rain", text(activity, R.id.text_weather));
    }

    @Test
    public void notificationCleansAndPreferencesKeepStrings() {
        NotificationUtils.showNotification(app);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(233);
        // Flags must equal FLAG_ONGOING_EVENT exactly, so no other flag may be set.
        assertEquals(Notification.FLAG_ONGOING_EVENT, notification.flags);
        // The remote views are inflated into real views so the label and button can be checked.
        View content = notification.contentView.apply(app, new FrameLayout(app));
        // A space, a three-digit number from 100 to 299, then M, such as " 150M".
        assertTrue(((TextView) content.findViewById(R.id.text_m)).getText().toString().matches(" [12]\\d\\dM"));
        content.findViewById(R.id.btn_clean).performClick();
        Intent clean = shadowOf(app).getNextStartedActivity();
        assertEquals(TCleanSimpleActivity.class.getName(), clean.getComponent().getClassName());

        // Round trip through a named preferences file, with the default returned for a key never
        // saved.
        NotificationUtils.savePreference(app, "saved", "key", "value");
        assertEquals("value", NotificationUtils.loadPreference(app, "saved", "key", "none"));
        assertEquals("none", NotificationUtils.loadPreference(app, "saved", "other", "none"));
    }

    /**
     * Backdates the general ad time by gap ms and resumes; a save during resume leaves now minus
     * the stored time at a few ms, no save leaves it at gap or more, so gap - 500 splits them,
     * e.g. 7500 for gap 8000.
     */
    private boolean adShownOnResume(ActivityController<?> controller, long gap) {
        app.getSharedPreferences("ad_time", Context.MODE_PRIVATE).edit()
                .putLong("ad", System.currentTimeMillis() - gap).commit();
        controller.resume();
        boolean shown = System.currentTimeMillis() - AdPreferences.getLastAdTime(app) < gap - 500;
        controller.pause();
        return shown;
    }

    @Test
    public void adGapGrowsWithEachResume() {
        // One controller for all four resumes, so what a shown ad changes carries into the next.
        ActivityController<PhoneStateActivity> controller =
                Robolectric.buildActivity(PhoneStateActivity.class).create().start();
        // After the first ad the needed gap lies between 11 and 15 s, since 11 fails and 15
        // passes; after the second it exceeds 14 s.
        assertTrue(adShownOnResume(controller, 8000));
        assertFalse(adShownOnResume(controller, 11000));
        assertTrue(adShownOnResume(controller, 15000));
        assertFalse(adShownOnResume(controller, 14000));

        // Boost and cleaning screens save no general ad time on resume even a minute later; the
        // cleaning screen's create-time fill saves only the top-slot time.
        assertFalse(adShownOnResume(Robolectric.buildActivity(IAccelerateSimpleActivity.class).create().start(), 60000));
        assertFalse(adShownOnResume(Robolectric.buildActivity(TCleanSimpleActivity.class).create().start(), 60000));
    }
}
