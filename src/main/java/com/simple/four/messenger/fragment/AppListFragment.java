/*
 * Shows the chat apps supplied by a bound AppService as a four-column icon grid, records each tap
 * and passes the tapped package to the ad display. onCreateView only binds the service. When
 * onServiceConnected fires, it reads getChatApps into apps and builds the adapter in setupList, so
 * the grid stays empty until the binding completes. onDestroyView releases the binding. onResume
 * may request a banner ad in adLayout, depending on how long ago the last ad was shown.
 */
package com.simple.four.messenger.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvevik.ad.simple.ads.AdConfig;
import com.selvevik.ad.simple.ads.AdDisplayManager;
import com.selvevik.ad.simple.ads.AdPreferences;
import com.simple.four.messenger.R;
import com.simple.four.messenger.base.AppListAdapter;
import com.simple.four.messenger.base.BaseFragment;
import com.simple.four.messenger.bean.ChatAppBean;
import com.simple.four.messenger.detect.RecentAppSorter;
import com.simple.four.messenger.ser.AppService;

import java.util.ArrayList;
import java.util.List;

public class AppListFragment extends BaseFragment
{
	private RecyclerView recyclerView;
	private AppListAdapter appAdapter;
	private RelativeLayout adLayout;
	/**
	 * Replaced rather than filled by onServiceConnected; the adapter built afterwards and its bind
	 * and click callbacks all read this field.
	 */
	private List<ChatAppBean> apps = new ArrayList<>();
	private Handler handler = new Handler();
	private ServiceConnection connection;
	private AppService service;

	/**
	 * Requests the banner only when a last ad time has been stored (non-zero) and more than the
	 * configured interval has passed. The interval string is in seconds, so it is multiplied by
	 * 1000 to compare with milliseconds. For example, an interval of "30" and a last ad 40000 ms
	 * ago gives 40000 > 30000, so the ad is requested. Errors from the ad load itself are caught
	 * and ignored.
	 */
	private void loadAd()
	{
		Long lastTime = AdPreferences.getLastAdTime(getActivity());
		if (lastTime!=0 && System.currentTimeMillis()-lastTime> Integer.parseInt(AdConfig.getAdInterval())*1000)
		{
			try
			{
				AdDisplayManager.getInstance().loadAd(getActivity(),adLayout,0);
			}
			catch (Exception e)
			{
			}
		}
	}

	private void setupList()
	{

		// Four icons per row; the position given to the binder and to the click listener indexes
		// apps directly.
		recyclerView.setLayoutManager(new GridLayoutManager(getContext(),4));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		appAdapter = new AppListAdapter(apps,R.layout.item_app_icon)
		{
			@Override
			public void onBindItem(ItemViewHolder holder, int position)
			{
				TextView name = (TextView)holder.findView(R.id.tv_name);
				ImageView icon = (ImageView)holder.findView(R.id.iv_app);

				name.setText(apps.get(position).getLabel());
				icon.setImageDrawable(apps.get(position).getIcon());

			}
		};


		// A tap first stores the click against the package name, then redraws the list, then hands
		// the same package name to showClickAd.
		appAdapter.setOnItemClickListener(new AppListAdapter.ItemClickListener()
		{
			@Override
			public void onItemClick(View view, int pos)
			{
				String pkgName = apps.get(pos).getPackageName();
				//记录
				RecentAppSorter.clickStore.recordClick(getContext(),pkgName);
				appAdapter.notifyChanged();
				AdDisplayManager.getInstance().showClickAd(getActivity(),0,pkgName);
			}
		});
		recyclerView.setAdapter(appAdapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView=inflater.inflate(R.layout.page_app_list, container , false);
		recyclerView = (RecyclerView)rootView.findViewById(R.id.rv_app_list);
		adLayout = (RelativeLayout)rootView.findViewById(R.id.relative_ad_5);
		// ServiceConnection callbacks arrive on the main thread once the bind completes; the list
		// is built here because service is null until then.
		connection = new ServiceConnection()
		{
			@Override
			public void onServiceConnected(ComponentName componentName, IBinder iBinder)
			{
				AppService.LocalBinder binder = (AppService.LocalBinder)iBinder;
				service = binder.getService();
				apps = service.getChatApps();
				setupList();
			}

			// Leaves service and apps as they were, so the grid keeps showing the last list it
			// received.
			@Override
			public void onServiceDisconnected(ComponentName componentName)
			{

			}
		};
		// BIND_AUTO_CREATE starts AppService if it is not running. The binding is released in
		// onDestroyView, as each new view binds again.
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
		// Checked on each resume, so returning to the page can show an ad once the interval has
		// passed.
		loadAd();
	}
}
