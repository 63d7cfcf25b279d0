/*
 * A settings page that shows the app version, opens the privacy policy screen, and keeps two
 * switches whose states persist in the "switch_settings" preferences file. onCreateView restores
 * each switch from its stored value before attaching its listener, so restoring does not write
 * anything back. Each later toggle saves the new value. onResume requests a banner ad under the
 * same interval rule as the app list page.
 */
package com.simple.four.messenger.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvevik.ad.simple.ads.AdConfig;
import com.selvevik.ad.simple.ads.AdDisplayManager;
import com.selvevik.ad.simple.ads.AdPreferences;
import com.simple.four.messenger.PrivActity;
import com.simple.four.messenger.R;
import com.simple.four.messenger.base.BaseFragment;

public class SettingsFragment extends BaseFragment
{
	private TextView versionText;
	private RelativeLayout privacyLayout;
	private SwitchCompat notificationSwitch, screenSwitch;
	private RelativeLayout adLayout;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	/**
	 * Requires a non-zero stored last ad time older than the interval in seconds times 1000; load
	 * errors are swallowed.
	 */
	private void loadAd()
	{
		Long lastTime = AdPreferences.getLastAdTime(getActivity());
		if (lastTime!=0 && System.currentTimeMillis()-lastTime>Integer.parseInt(AdConfig.getAdInterval())*1000)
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

	/**
	 * Prefixes this package's versionName with "v", so "1.2" becomes "v1.2". Any failure in the
	 * package lookup returns an empty string, leaving the label blank.
	 */
	public String getVersionName()
	{
		try
		{
			String version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(),0).versionName;
			return "v"+version;
		}
		catch (Exception e)
		{
			return "";
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.page_settings, container, false);
		versionText = (TextView)rootView.findViewById(R.id.text_version_name);
		privacyLayout = (RelativeLayout)rootView.findViewById(R.id.relative_priacy_policy);
		notificationSwitch = (SwitchCompat)rootView.findViewById(R.id.switch_notification);
		screenSwitch = (SwitchCompat)rootView.findViewById(R.id.switch_screen);
		adLayout = (RelativeLayout)rootView.findViewById(R.id.relative_ad_13);
		versionText.setText(getVersionName());
		// The whole privacy row is clickable and opens PrivActity on top of the current activity.
		privacyLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(), PrivActity.class);
				startActivity(intent);
			}
		});
		// A private preferences file; the editor is kept in a field so both switch listeners reuse
		// it.
		prefs = getActivity().getSharedPreferences("switch_settings", Context.MODE_PRIVATE);
		editor = prefs.edit();
		// A missing key defaults to true, so both switches start on before the user has ever
		// changed them.
		if(prefs.getBoolean("switch_notification",true))
		{
			notificationSwitch.setChecked(true);
		}
		else
		{
			notificationSwitch.setChecked(false);
		}
		// Attached only after the stored state is restored above, so the initial setChecked does
		// not trigger a save.
		notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				editor.putBoolean("switch_notification",isChecked);
				// apply updates the in-memory preferences at once and writes to disk in the
				// background.
				editor.apply();
				notificationSwitch.setChecked(isChecked);
			}
		});
		if(prefs.getBoolean("switch_screen",true))
		{
			screenSwitch.setChecked(true);
		}
		else
		{
			screenSwitch.setChecked(false);
		}
		screenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				editor.putBoolean("switch_screen",isChecked);
				editor.apply();
				screenSwitch.setChecked(isChecked);
			}
		});
		return rootView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		loadAd();
	}
}
