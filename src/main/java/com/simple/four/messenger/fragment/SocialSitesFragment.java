/*
 * Shows a fixed grid of social and mail sites, each with an icon and a name, and opens the chosen
 * site's address in SerWeVewAticity. onCreateView finds the views and calls setupGrid, which fills
 * items through loadItems and then binds them with a SimpleAdapter. Three parallel arrays are
 * joined only by index: imageIds[i] pairs with siteNames[i] in loadItems, and a tap at position p
 * sends siteUrls[p]. onResume requests a top ad when the stored top-ad time is older than the
 * configured interval.
 */
package com.simple.four.messenger.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.selvevik.ad.simple.ads.AdConfig;
import com.selvevik.ad.simple.ads.AdManager;
import com.selvevik.ad.simple.ads.AdPreferences;
import com.simple.four.messenger.R;
import com.simple.four.messenger.SerWeVewAticity;
import com.simple.four.messenger.base.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocialSitesFragment extends BaseFragment
{
	GridView gridView;
	RelativeLayout freeView;
	private RelativeLayout adLayout;
	private SimpleAdapter adapter;

	// items shown in the grid
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	/**
	 * Labels in grid order. Index i must match siteUrls[i] and imageIds[i] in loadItems, so any
	 * entry is added, removed or moved in all three arrays together.
	 */
	String[] siteNames =
	{ "Facebook", "Twitter", "Instagram", "Snapchat", "Dailymotion", "VK", "Pinterest", "Outlook", "Gmail", "Quora", "Yahoo Messenger", "Aol", "Yandex mail",
			"Vine", "Badoo", "Flickr", "9gag", "Google+", "Zoosk", "Vimeo", "Linkedin", "Flipboard", "Topface", "My space", "Mocospace", "Tumblr", "Reddit",
			"Mail.ru", "Plenty of fish", "Buzzfeed", "Weheartit", "Yelp", "Soundcloud", "Fandango", "Cyworld", "Digg", "Classmates", "Matchandtalk", "Meetme",
			"Last.fm", "Twoo", "Box", "Ok", "Wayn", "Slack", "Netflix", "Medium", "Meetup" };

	/**
	 * The address for the label at the same index, sent on tap as the "name" extra.
	 */
	String[] siteUrls =
	{ "https://www.facebook.com/", "https://twitter.com/login", "https://www.instagram.com/?hl=en", "https://accounts.snapchat.com/accounts/login",
			"http://www.dailymotion.com", "https://vk.com/", "https://in.pinterest.com/", "https://outlook.live.com/owa/", "https://mail.google.com/mail/u/0/",
			"https://www.quora.com/", "https://messenger.yahoo.com/", "http://www.aol.in/", "https://mail.yandex.com/", "https://vine.co/", "https://badoo.com/",
			"https://www.flickr.com/", "http://9gag.com/", "https://plus.google.com/", "https://www.zoosk.com/", "https://vimeo.com/", "https://in.linkedin.com/",
			"https://flipboard.com/", "https://topface.com/", "https://myspace.com/signin", "http://www.mocospace.com/", "https://www.tumblr.com/",
			"https://www.reddit.com/", "https://mail.ru/", "http://www.pof.com/", "https://www.buzzfeed.com/?country=in", "http://weheartit.com/",
			"https://www.yelp.com/sf", "https://soundcloud.com/", "http://www.fandango.com/", "http://www.cyworld.com/cymain/?f=cymain", "http://digg.com/",
			"http://www.classmates.com/", "https://www.matchandtalk.com/en/", "https://www.meetme.com/", "https://www.last.fm/", "https://www.twoo.com/",
			"https://www.box.com/home", "https://ok.ru/", "http://www2.wayn.com/", "https://slack.com/", "https://www.netflix.com/in/", "https://medium.com/",
			"https://www.meetup.com/" };

	/**
	 * Unlike the app list and settings pages, this reads the top-ad timestamp and loads through
	 * AdManager with the fragment's context. It uses the same rule: a non-zero timestamp older
	 * than the interval in seconds times 1000. Load errors are ignored.
	 */
	private void loadAd()
	{
		Long lastTime = AdPreferences.getLastTopAdTime(getActivity());
		if (lastTime != 0 && System.currentTimeMillis() - lastTime > Integer.parseInt(AdConfig.getAdInterval()) * 1000)
		{
			try
			{
				AdManager.getInstance().loadAd(getContext(), adLayout);
			}
			catch (Exception e)
			{
			}
		}
	}

	private void setupGrid()
	{
		loadItems();
		// from and to are paired by position: each map's "image" value is shown in R.id.iv and its
		// "text" value in R.id.tv.
		String[] from =
		{ "image", "text" };
		int[] to =
		{ R.id.iv, R.id.tv };
		// Built after loadItems has replaced items, so the adapter holds the filled list.
		adapter = new SimpleAdapter(getContext(), items, R.layout.grid_view, from, to);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The grid position equals the index into items, which loadItems built in
				// siteNames order, so siteUrls at that position is the tapped site's address.
				Intent intent = new Intent(getContext(), SerWeVewAticity.class);
				intent.putExtra("name", siteUrls[position]);
				getContext().startActivity(intent);
			}
		});
	}

	/**
	 * Builds one map per icon, holding the drawable id under "image" and the label under "text".
	 * The keys must match the from array in setupGrid.
	 */
	public void loadItems()
	{
		int[] imageIds =
		{ R.drawable.t, R.drawable.aj, R.drawable.z, R.drawable.ae, R.drawable.r, R.drawable.am, R.drawable.a9, R.drawable.a7, R.drawable.x, R.drawable.ab,
				R.drawable.ao, R.drawable.l, R.drawable.ap, R.drawable.al, R.drawable.m, R.drawable.v, R.drawable.j, R.drawable.y, R.drawable.ar, R.drawable.ak,
				R.drawable.a1, R.drawable.w, R.drawable.ah, R.drawable.a5, R.drawable.ai, R.drawable.ac, R.drawable.a2, R.drawable.k, R.drawable.o,
				R.drawable.an, R.drawable.aq, R.drawable.af, R.drawable.u, R.drawable.q, R.drawable.ag, R.drawable.s, R.drawable.p, R.drawable.h, R.drawable.a8,
				R.drawable.a0, R.drawable.a_, R.drawable.n, R.drawable.aa, R.drawable.i, R.drawable.ad1, R.drawable.a6, R.drawable.a3, R.drawable.a4 };

		// A copy of siteNames with the same length and order; the labels are read from here.
		String[] texts = Arrays.copyOf(siteNames, siteNames.length);

		// A fresh list on each call, so calling this again does not duplicate entries; an adapter
		// built earlier keeps the old list.
		items = new ArrayList<Map<String, Object>>();
		HashMap<String, Object> item;
		// Bounded by imageIds, so texts must have at least as many entries, or texts[i] throws an
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < imageIds.length; i++)
		{
			item = new HashMap<String, Object>();
			item.put("image", imageIds[i]);
			item.put("text", texts[i]);
			items.add(item);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// All three views must be found before setupGrid, which sets the adapter on gridView.
		View rootView = inflater.inflate(R.layout.free_main, container, false);
		adLayout = (RelativeLayout)rootView.findViewById(R.id.relative_ad_8);
		freeView = (RelativeLayout)rootView.findViewById(R.id.freeview);
		gridView = (GridView)rootView.findViewById(R.id.gv);
		setupGrid();
		return rootView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The ad check runs on every resume, not only when the view is created.
		loadAd();
	}
}
