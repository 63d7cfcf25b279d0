/*
 * Holds the installed chat apps for clients bound in this process: onCreate starts a scan whose
 * callback replaces the list, and getChatApps sorts it by click counts on each call.
 * getAnalysisList adds each app's last use from queryUsage, the same past-year query MainActivity
 * uses to decide whether to ask for usage access. Until the scan reports, callers get an empty
 * list.
 */
package com.simple.four.messenger.ser;

import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.simple.four.messenger.bean.ChatAppBean;
import com.simple.four.messenger.detect.AppScanListener;
import com.simple.four.messenger.detect.AppScanner;
import com.simple.four.messenger.detect.RecentAppSorter;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * Bound service that scans for the installed chat apps once, on create, and hands them to the
 * pages with their click counts.
 */
public class AppService extends Service {

    public class LocalBinder extends Binder {
        public AppService getService() {
            return AppService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    /**
     * Starts empty and is replaced whole by the scan's result.
     */
    private LinkedList<ChatAppBean> installedApps = new LinkedList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        new AppScanner().scanInstalled(this, new AppScanListener.ResultCallback() {
            @Override
            public void onResult(LinkedList<ChatAppBean> list) {
                // A client that asked before this ran got the empty list and must ask again.
                installedApps = list;
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The installed chat apps with their click counts, most clicked first.
     */
    public List<ChatAppBean> getChatApps() {
        return new RecentAppSorter().sortByClicks(this, installedApps);
    }

    /**
     * getChatApps with each app's last use over the past year from the system, 0 when none.
     */
    public List<ChatAppBean> getAnalysisList() {
        List<ChatAppBean> apps = getChatApps();
        List<UsageStats> usage = queryUsage(this);
        // Daily entries repeat a package, so the latest time among them wins; entries at 100 and
        // 250 give 250.
        for (ChatAppBean app : apps) {
            long lastUsed = 0;
            for (UsageStats stats : usage) {
                if (stats.getPackageName().equals(app.getPackageName())) {
                    lastUsed = Math.max(lastUsed, stats.getLastTimeUsed());
                }
            }
            app.setLastUsed(lastUsed);
        }
        return apps;
    }

    /**
     * The system's daily usage over the past year; empty without usage access.
     */
    public static List<UsageStats> queryUsage(Context context) {
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        Calendar calendar = Calendar.getInstance();
        long end = calendar.getTimeInMillis();
        // The start is one calendar year back, so Calendar handles leap years.
        calendar.add(Calendar.YEAR, -1);
        return usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, calendar.getTimeInMillis(), end);
    }
}
