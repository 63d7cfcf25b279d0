/*
 * Robolectric tests that drive the app's screens, bound service, scanner and tip screen against a
 * simulated package manager, usage statistics and shared preferences. Each test starts from three
 * installed packages. Only the two named by the constants are expected to count as messengers.
 * Tests seed clicks and usage entries before they host the service, because the service scans as
 * soon as it is hosted. launch() hosts a service only when none is hosted yet, so the activity
 * binds to the one the test prepared. The main looper is idled after each step so that posted work
 * has run before any assertion.
 */
package com.simple.four.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.simple.four.messenger.base.AppListAdapter;
import com.simple.four.messenger.bean.ChatAppBean;
import com.simple.four.messenger.detect.AppScanListener;
import com.simple.four.messenger.detect.AppScanner;
import com.simple.four.messenger.detect.RecentAppSorter;
import com.simple.four.messenger.ser.AppService;
import com.simple.four.messenger.util.TimeFormatter;
import com.simple.four.messenger.wd.PieView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Native graphics mode makes drawing into a Bitmap produce real pixels, which the pie test
 * samples.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessengerTest {
    /**
     * The packages expected to be listed as messengers; "com.example.notes", installed too, is
     * expected to be left out.
     */
    private static final String WHATSAPP = "com.whatsapp";
    private static final String FIREBALL = "com.google.android.apps.fireball";

    /**
     * The shadow of this application records started activities and service bindings that the
     * assertions read back.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until hostAppService runs; later launches reuse this instance.
     */
    private AppService service;

    private static void idle() {
        // The main looper is paused under Robolectric, so tasks posted to it run only when this
        // drains them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // A nonLocalizedLabel lets the label be read without a string resource.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        // Only a query for this exact launcher intent, narrowed to the package, resolves to
        // packageName + ".Main".
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }

    private void click(String packageName, int times) {
        for (int i = 0; i < times; i++) {
            // Goes through the same store the app uses, so each call counts as one real click in
            // the "click_app" preferences.
            RecentAppSorter.clickStore.recordClick(app, packageName);
        }
    }

    /** The host's part: Android creates the bound service, and its scan takes a moment. */
    private void hostAppService() throws Exception {
        service = Robolectric.setupService(AppService.class);
        // Polls for up to 250 × 20 ms, about 5 s, until both messengers are found, and idles each
        // round so results posted back to the main thread are delivered. If the scan never reaches
        // two apps, the loop just ends and the later assertions fail.
        for (int i = 0; i < 250 && service.getChatApps().size() < 2; i++) {
            Thread.sleep(20);
            idle();
        }
        // Without this, bindService from the activity would not connect; with it, the activity
        // gets this same service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AppService.class), service.onBind(null));
    }

    private void addUsage(String packageName, long lastUsed) {
        UsageStatsManager manager = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // One daily entry whose window ends at lastUsed and starts 1000 ms earlier.
        shadowOf(manager).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(lastUsed - 1000).setLastTimeStamp(lastUsed).setLastTimeUsed(lastUsed).build());
    }

    private MainActivity launch() throws Exception {
        // Tests that host the service themselves, or launch twice, keep the first instance and its
        // scan results.
        if (service == null) {
            hostAppService();
        }
        // setupActivity takes the activity through create, start and resume, and makes it visible.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        return activity;
    }

    /**
     * The tests use tab 0 for chat apps, 1 for social sites, 2 for statistics and 3 for settings.
     */
    private MainActivity page(int index) throws Exception {
        MainActivity activity = launch();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(index);
        idle();
        return activity;
    }

    /** The intent among those started so far that opens the given class, or null. */
    private Intent started(String className) {
        // Consumes every intent it passes, matching or not, so a later call sees only activities
        // started afterwards.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && className.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    private static String text(View parent, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric resets the application for each test, so the packages are installed again every
     * time.
     */
    @Before
    public void installApps() {
        install(WHATSAPP, "WhatsApp");
        install(FIREBALL, "Fireball");
        install("com.example.notes", "Notes");
    }

    @Test
    public void chatAppsShowInstalledMessengersMostClickedFirst() throws Exception {
        // One click is enough to put WHATSAPP ahead of FIREBALL, which has none.
        click(WHATSAPP, 1);
        hostAppService();
        MainActivity activity = page(0);
        RecyclerView grid = activity.findViewById(R.id.rv_app_list);
        assertEquals(2, grid.getChildCount());
        assertEquals("WhatsApp", text(grid.getChildAt(0), R.id.tv_name));
        assertEquals("Fireball", text(grid.getChildAt(1), R.id.tv_name));

        // Empties the queue so the next started intent can only come from the row click.
        shadowOf(app).clearNextStartedActivities();
        grid.getChildAt(1).performClick();
        // The count is kept under the package name and the last click time under the package name
        // plus "time".
        assertEquals(1, app.getSharedPreferences("click_app", Context.MODE_PRIVATE).getLong(FIREBALL, 0));
        assertNotEquals(0, app.getSharedPreferences("click_app", Context.MODE_PRIVATE).getLong(FIREBALL + "time", 0));
        assertEquals(FIREBALL, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void statisticsShowCountsPieAndLastClick() throws Exception {
        // 3 + 1 clicks give the total of 4 shown, and rows ordered by count.
        click(WHATSAPP, 3);
        click(FIREBALL, 1);
        hostAppService();
        MainActivity activity = page(2);
        assertEquals("4", text(activity.findViewById(R.id.tv_click_count).getRootView(), R.id.tv_click_count));
        RecyclerView rows = activity.findViewById(R.id.rv_click_apps);
        assertEquals(" x3", text(rows.getChildAt(0), R.id.tv_count));
        assertEquals(" x1", text(rows.getChildAt(1), R.id.tv_count));
        long lastClick = app.getSharedPreferences("click_app", Context.MODE_PRIVATE).getLong(WHATSAPP + "time", 0);
        // The last click time is shown in the same format TimeFormatter gives.
        assertEquals(TimeFormatter.instance.formatTime(lastClick), text(rows.getChildAt(0), R.id.tv_times));
        // A row bound again for an app with no last click shows no time.
        app.getSharedPreferences("click_app", Context.MODE_PRIVATE).edit().remove(FIREBALL + "time").commit();
        // Position 1 is FIREBALL, bound into the first row's holder.
        AppListAdapter.ItemViewHolder row = (AppListAdapter.ItemViewHolder) rows.getChildViewHolder(rows.getChildAt(0));
        ((AppListAdapter) rows.getAdapter()).onBindViewHolder(row, 1);
        assertEquals("", text(row.itemView, R.id.tv_times));

        // 3 of 4 clicks: the first slice, drawn clockwise from the top, covers three quarters.
        PieView pie = activity.findViewById(R.id.pv_content);
        Bitmap bitmap = Bitmap.createBitmap(pie.getWidth(), pie.getHeight(), Bitmap.Config.ARGB_8888);
        pie.draw(new Canvas(bitmap));
        // Samples at a quarter of the height from the centre. Right, bottom and left (3, 6 and 9
        // o'clock) lie within 270° clockwise from 12 o'clock. (cx - r/2, cy - r) lies about 27°
        // left of 12 o'clock, so it is about 333° round and falls in the remaining quarter.
        int cx = pie.getWidth() / 2, cy = pie.getHeight() / 2, r = pie.getHeight() / 4;
        int first = bitmap.getPixel(cx + r, cy);
        // A non-zero pixel means something was drawn there, not left transparent.
        assertNotEquals(0, first);
        assertEquals(first, bitmap.getPixel(cx, cy + r));
        assertEquals(first, bitmap.getPixel(cx - r, cy));
        assertNotEquals(first, bitmap.getPixel(cx - r / 2, cy - r));
        assertNotEquals(0, bitmap.getPixel(cx - r / 2, cy - r));
    }

    @Test
    public void scanHandsOverTheFoundAppsOnce() throws Exception {
        final ArrayList<LinkedList<ChatAppBean>> results = new ArrayList<>();
        new AppScanner().scanInstalled(app, new AppScanListener.ResultCallback() {
            @Override
            public void onResult(LinkedList<ChatAppBean> list) {
                results.add(list);
            }
        });
        // Waits until the last delivered list has two apps, so a second callback in that window
        // would still be caught by the count check.
        for (int i = 0; i < 250 && (results.isEmpty() || results.get(results.size() - 1).size() < 2); i++) {
            Thread.sleep(20);
            idle();
        }
        // Exactly one call, carrying both messengers.
        assertEquals(1, results.size());
        assertEquals(2, results.get(0).size());
    }

    @Test
    public void analysisTakesTheLatestUseOverThePastYear() throws Exception {
        long now = System.currentTimeMillis();
        // Two entries for one app, two hours and one hour ago: 7,200,000 and 3,600,000 ms.
        addUsage(WHATSAPP, now - 7_200_000);
        addUsage(WHATSAPP, now - 3_600_000);
        hostAppService();
        for (ChatAppBean bean : service.getAnalysisList()) {
            // Expects the later of the two; apps with no entry are expected to report 0.
            assertEquals(WHATSAPP.equals(bean.getPackageName()) ? now - 3_600_000 : 0, bean.getLastUsed());
        }
    }

    @Test
    public void socialSitesOpenTheirPage() throws Exception {
        MainActivity activity = page(1);
        GridView grid = activity.findViewById(R.id.gv);
        // 48 sites; position 26 (id 26 too) is expected to open the web screen with its page.
        assertEquals(48, grid.getAdapter().getCount());
        shadowOf(app).clearNextStartedActivities();
        grid.performItemClick(null, 26, 26);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SerWeVewAticity.class.getName(), intent.getComponent().getClassName());

        // Building the web screen from the captured intent carries over whatever extras choose the
        // page.
        SerWeVewAticity web = Robolectric.buildActivity(SerWeVewAticity.class, intent).setup().get();
        ShadowWebView webView = shadowOf((WebView) web.findViewById(R.id.web_view));
        assertEquals("https://www.reddit.com/", webView.getLastLoadedUrl());
    }

    @Test
    public void settingsKeepSwitchesAndOpenPrivacy() throws Exception {
        MainActivity activity = page(3);
        assertEquals("v1.0", text(activity.getWindow().getDecorView(), R.id.text_version_name));
        SwitchCompat notification = activity.findViewById(R.id.switch_notification);
        // Both switches are expected to default to on.
        assertTrue(notification.isChecked());
        assertTrue(((SwitchCompat) activity.findViewById(R.id.switch_screen)).isChecked());
        notification.setChecked(false);
        // Unchecking writes false under "switch_notification" in "switch_settings" straight away.
        assertFalse(app.getSharedPreferences("switch_settings", Context.MODE_PRIVATE).getBoolean("switch_notification", true));
        // page(3) starts a new activity, which has to read the stored false back.
        assertFalse(((SwitchCompat) page(3).findViewById(R.id.switch_notification)).isChecked());

        shadowOf(app).clearNextStartedActivities();
        activity.findViewById(R.id.relative_priacy_policy).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivActity.class.getName(), intent.getComponent().getClassName());
        PrivActity privacy = Robolectric.buildActivity(PrivActity.class, intent).setup().get();
        ArrayList<View> shown = new ArrayList<>();
        // The privacy text should appear in exactly one view.
        privacy.getWindow().getDecorView().findViewsWithText(shown, app.getString(R.string.privacy_text), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
    }

    private TiActivity tip(String source, int button) {
        // The "source" extra selects which settings screen the enable button opens.
        TiActivity activity = Robolectric.buildActivity(TiActivity.class,
                new Intent(app, TiActivity.class).putExtra("source", source)).setup().get();
        activity.findViewById(button).performClick();
        // Either button is expected to close the tip.
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void tipOpensTheAccessSettings() {
        // Source "usage" leads to the usage access settings and "notificaion" to the notification
        // listener settings; the disable button starts nothing.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS,
                shadowOf(tip("usage", R.id.btn_enable)).getNextStartedActivity().getAction());
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS,
                shadowOf(tip("notificaion", R.id.btn_enable)).getNextStartedActivity().getAction());
        assertNull(shadowOf(tip("usage", R.id.btn_disable)).getNextStartedActivity());
    }

    @Test
    public void launcherAsksForUsageAccessAndPostsTheNotification() throws Exception {
        // First launch with no usage entries, no location permission and the notification switch
        // left on: expects the usage tip, a location request and notification 233.
        MainActivity activity = launch();
        assertEquals("usage", started(TiActivity.class.getName()).getStringExtra("source"));
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(233));

        // Clears notification 233 so the final null check reflects only the second launch.
        manager.cancelAll();
        addUsage(WHATSAPP, System.currentTimeMillis());
        app.getSharedPreferences("switch_settings", Context.MODE_PRIVATE).edit().putBoolean("switch_notification", false).commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Second launch with a usage entry, the switch off and permission granted: expects no tip,
        // no request and no notification. The hosted service is reused.
        activity = launch();
        assertNull(started(TiActivity.class.getName()));
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(shadowOf(manager).getNotification(233));
    }
}
