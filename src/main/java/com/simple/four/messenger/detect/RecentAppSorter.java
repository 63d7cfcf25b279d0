/*
 * Orders app beans by how often each was clicked, with counts kept in the "click_app"
 * SharedPreferences file keyed by package name. sortByClicks stores the given list, copies each
 * bean into sortedApps with its stored count set, and sorts that list most clicked first.
 * ClickStore.recordClick adds one to a count.
 */
package com.simple.four.messenger.detect;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.simple.four.messenger.bean.ChatAppBean;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class RecentAppSorter {
    private LinkedList<ChatAppBean> sortedApps = new LinkedList<>();
    private List<ChatAppBean> apps = new LinkedList<>();


    /**
     * Sets the count on the caller's own bean objects; a package that was never clicked reads as
     * 0.
     */
    private final void loadClickCounts(Context context) {
        sortedApps.clear();
        Log.v("click_log", "size: " + apps.size());
        for (ChatAppBean bean : apps) {
            long clickCount = ClickStore.readClickCount(clickStore, context, bean.getPackageName());
            Log.v("click_log", bean.getLabel() + "  ||  " + clickCount);
            bean.setClickCount(clickCount);
            sortedApps.add(bean);
        }
    }


    public List<ChatAppBean> sortByClicks(Context context, List<ChatAppBean> list) {
        apps = list == null ? new LinkedList<ChatAppBean>() : list;
        loadClickCounts(context);
        // Most clicked first, by ChatAppBean's natural order.
        Collections.sort(sortedApps);

        // This is the sorter's internal list, so a later sortByClicks or refresh clears and
        // refills it under the caller.
        return sortedApps;
    }


    /**
     * Re-reads the counts and rebuilds sortedApps in the order of apps, without sorting.
     */
    public final void refresh(Context context) {
        loadClickCounts(context);
    }


    /**
     * 记录APP点击次数
     */
    public static final class ClickStore {
        private ClickStore() {
        }

        public static final long readClickCount(ClickStore clickStore,Context context, String pkgName) {
            return clickStore.getClickCount(context, pkgName);
        }
        private final long getClickCount(Context context, String pkgName) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("click_app" , Context.MODE_PRIVATE) ;
            return sharedPreferences.getLong(pkgName , 0l);
        }

        public final void recordClick(Context context, String packageName) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("click_app" , Context.MODE_PRIVATE) ;
            // Adds one to the current stored value, so 4 becomes 5. It then stores the click time
            // separately under the package name plus "time".
            sharedPreferences.edit().putLong(packageName , getClickCount(context , packageName) + 1).apply();
            sharedPreferences.edit().putLong(packageName + "time" , System.currentTimeMillis()).apply();
        }
    }

    public static final ClickStore clickStore = new ClickStore() ;


}
