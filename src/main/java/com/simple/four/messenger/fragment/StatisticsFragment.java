/*
 * Shows each analysed app's click count as a list and as a pie chart, along with the total number
 * of clicks and each app's last-used time. Data comes from AppService. onCreateView binds it, and
 * onServiceConnected stores getAnalysisList in appList and calls setupViews. Later resumes fetch
 * the list again and rebuild everything. setupViews totals the counts, gives the pie one slice per
 * app in list order, and binds rows that show either a last-used time from the app list or a time
 * stored in the "click_app" preferences.
 */
package com.simple.four.messenger.fragment;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvevik.ad.simple.ads.AdConfig;
import com.selvevik.ad.simple.ads.AdDisplayManager;
import com.selvevik.ad.simple.ads.AdManager;
import com.selvevik.ad.simple.ads.AdPreferences;
import com.simple.four.messenger.R;
import com.simple.four.messenger.base.AppListAdapter;
import com.simple.four.messenger.base.BaseFragment;
import com.simple.four.messenger.bean.ChatAppBean;
import com.simple.four.messenger.detect.RecentAppSorter;
import com.simple.four.messenger.ser.AppService;
import com.simple.four.messenger.util.TimeFormatter;
import com.simple.four.messenger.wd.PieView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StatisticsFragment extends BaseFragment
{
	private List<ChatAppBean> appList = new ArrayList<>();
	private RecyclerView recyclerView;
	private TextView clickCountText;
	private AppListAdapter clickAdapter;
	/**
	 * Sum of every app's click count, rebuilt by computeTotalClicks on each setupViews.
	 */
	private long totalClicks;
	private PieView pieView;
	private RelativeLayout adLayout;
	private Handler handler = new Handler();
	private SharedPreferences clickPrefs;
	private ServiceConnection connection;
	private AppService service;
	private UsageStatsManager usageStatsManager;

	/**
	 * Resets to zero before summing, so repeated setupViews calls do not accumulate. Counts of 3,
	 * 5 and 0 give 8, and an empty list gives 0.
	 */
	private void computeTotalClicks()
	{
		totalClicks = 0L;
		for (ChatAppBean app : appList)
		{
			totalClicks += app.getClickCount();
		}
	}

	private void setupViews()
	{
		computeTotalClicks();
		// The slices come from getPieParts in appList order, the same order as the list rows.
		pieView.setParts(getPieParts());
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		Log.v("stats_log","size1: "+appList.size());
		clickAdapter = new AppListAdapter(appList, R.layout.item_app_click)
		{
			@Override
			public void onBindItem(ItemViewHolder holder, int position)
			{
				Log.v("stats_log","size2: "+appList.size());
				ImageView icon = (ImageView)holder.findView(R.id.iv_app);
				TextView name = (TextView)holder.findView(R.id.tv_name);
				TextView count = (TextView)holder.findView(R.id.tv_count);
				TextView times = (TextView)holder.findView(R.id.tv_times);

				ChatAppBean app= appList.get(position);
				icon.setImageDrawable(app.getIcon());
				name.setText(app.getLabel());
				count.setText(" x"+app.getClickCount());
				// Cleared first, as a recycled row may still show another app's time.
				times.setText("");
				//显示上次使用时间
				clickPrefs = getActivity().getSharedPreferences("click_app", Context.MODE_PRIVATE);
				// An empty usage result makes the row fall back to the time this app stored
				// itself; otherwise the time comes from the bean.
				List<UsageStats> usageList = queryUsage();
				if(usageList.isEmpty()) //没有使用统计时采用自己记录的来算
				{
					// The key is the package name plus "time", so "pkg" is stored as "pkgtime". A
					// value of 0 leaves the label empty.
					if(clickPrefs.getLong(app.getPackageName()+"time",0)!=0)
					{
						times.setText(TimeFormatter.instance.formatTime(clickPrefs.getLong(app.getPackageName()+"time",0)));
					}
				}
				else
				{//未使用过的app没有信息
					// With usage stats present, getLastUsed supplies the time, and a value of 0
					// leaves the label empty.
					if(app.getLastUsed() != 0)
					{
						times.setText(TimeFormatter.instance.formatTime(app.getLastUsed()));
					}

				}

			}
		};


		// Same tap handling as the app grid: record the click, redraw, then pass the package name
		// to showClickAd.
		clickAdapter.setOnItemClickListener(new AppListAdapter.ItemClickListener()
		{
			@Override
			public void onItemClick(View view, int pos)
			{
				String pkgName = appList.get(pos).getPackageName();
				RecentAppSorter.clickStore.recordClick(getContext(),pkgName);
				clickAdapter.notifyChanged();
				AdDisplayManager.getInstance().showClickAd(getContext(),0,pkgName);
			}
		});
		recyclerView.setAdapter(clickAdapter);
		// Must run after computeTotalClicks, which setupViews calls first.
		clickCountText.setText(String.valueOf(totalClicks));
	}

	/**
	 * One entry per app at the same index as appList; an empty list gives an empty array.
	 */
	private long[] getPieParts()
	{
		long[] parts = new long[appList.size()];
		for(int i=0;i<parts.length;i++)
		{
			parts[i] = appList.get(i).getClickCount();
		}
		return parts;
	}

	private UsageStatsManager getUsageStatsManager()
	{
		return (UsageStatsManager)getActivity().getSystemService(Context.USAGE_STATS_SERVICE);
	}


	/**
	 * Queries daily buckets from one calendar year back up to now. Each call also refreshes the
	 * usageStatsManager field.
	 */
	private List<UsageStats> queryUsage()
	{
		usageStatsManager= getUsageStatsManager();
		Calendar calendar = Calendar.getInstance();
		long end = calendar.getTimeInMillis();
		calendar.add(Calendar.YEAR,-1);
		long start = calendar.getTimeInMillis();
		return usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,start,end);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView= inflater.inflate(R.layout.page_statistic, container , false);
		pieView = (PieView)rootView.findViewById(R.id.pv_content);
		recyclerView = (RecyclerView)rootView.findViewById(R.id.rv_click_apps);
		clickCountText = (TextView)rootView.findViewById(R.id.tv_click_count);
		adLayout = (RelativeLayout)rootView.findViewById(R.id.relative_ad_6);
		//获取数据
		connection = new ServiceConnection()
		{
			@Override
			public void onServiceConnected(ComponentName componentName, IBinder iBinder)
			{
				AppService.LocalBinder binder = (AppService.LocalBinder)iBinder;
				service = binder.getService();
				appList = service.getAnalysisList();
				setupViews();
			}

			@Override
			public void onServiceDisconnected(ComponentName componentName)
			{

			}
		};
		getActivity().bindService(new Intent(getActivity(),AppService.class),connection, Context.BIND_AUTO_CREATE);
		return rootView;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// connection is assigned in every onCreateView, so it is set whenever a view was created
		// and bound.
		if(connection!=null)
		{
			getActivity().unbindService(connection);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// service stays null until the first connection, so the first resume skips this and
		// onServiceConnected builds the views instead. Later resumes reload the list and rebuild
		// the adapter and the pie chart.
		if(service!=null)
		{
			appList = service.getAnalysisList();
			setupViews();
		}
		// load ad
		Long lastTime = AdPreferences.getLastTopAdTime(getActivity());
		// Same rule as the other pages: a non-zero top-ad time older than the interval in seconds
		// times 1000. Load errors are ignored.
		if (lastTime!=0 && System.currentTimeMillis()-lastTime> Integer.parseInt(AdConfig.getAdInterval())*1000)
		{
			try
			{
				AdManager.getInstance().loadAd(getContext(),adLayout);
			}
			catch (Exception e)
			{
			}
		}
	}
}
