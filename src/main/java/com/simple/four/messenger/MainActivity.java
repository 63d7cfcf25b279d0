/*
 * Sets up the main screen: a view pager builds one fragment per tab title, in the order of
 * PAGE_TITLES. onCreate then opens TiActivity when the past year's usage query comes back empty,
 * posts the resident notification unless its switch is off, and either starts the weather lookup
 * at once or first asks for coarse location; onRequestPermissionsResult starts it once access is
 * granted.
 */
package com.simple.four.messenger;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.selvevik.ad.simple.util.NotificationUtils;
import com.selvevik.ad.simple.util.WeatherLocator;
import com.simple.four.messenger.base.BaseActivity;
import com.simple.four.messenger.fragment.AppListFragment;
import com.simple.four.messenger.fragment.SettingsFragment;
import com.simple.four.messenger.fragment.SocialSitesFragment;
import com.simple.four.messenger.fragment.StatisticsFragment;
import com.simple.four.messenger.ser.AppService;

/**
 * The launcher: four pages with their titles on a tab strip. It also asks for usage access when
 * the system gives no usage data, posts the resident notification when its switch is on, and
 * starts the weather lookup.
 */
public class MainActivity extends BaseActivity {
    /**
     * Its length sets the page count, and each index must match the fragment getItem builds for
     * it.
     */
    private static final int[] PAGE_TITLES = {R.string.page_apps, R.string.page_sites, R.string.page_statistics, R.string.page_settings};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager viewPager = findTypedView(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // A new fragment per call; getCount keeps positions at 0 to 3, and anything past 2
                // lands on settings.
                switch (position) {
                    case 0:
                        return new AppListFragment();
                    case 1:
                        return new SocialSitesFragment();
                    case 2:
                        return new StatisticsFragment();
                    default:
                        return new SettingsFragment();
                }
            }

            @Override
            public int getCount() {
                return PAGE_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(PAGE_TITLES[position]);
            }
        });

        // Empty also on a device that grants access but has recorded no use, which still opens the
        // request screen.
        if (AppService.queryUsage(this).isEmpty()) {
            Intent intent = new Intent(this, TiActivity.class);
            intent.putExtra("source", "usage");
            startActivity(intent);
        }
        // A missing key counts as on, as the settings page reads it.
        if (getSharedPreferences("switch_settings", MODE_PRIVATE).getBoolean("switch_notification", true)) {
            NotificationUtils.showNotification(this);
        }
        // With the permission already held the lookup starts now; otherwise it waits for the
        // answer handled below.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            WeatherLocator.getInstance().fetchLocation(this);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the request is interrupted, which starts nothing; only the
        // one permission asked for is checked, and the request code is not.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            WeatherLocator.getInstance().fetchLocation(this);
        }
    }
}
