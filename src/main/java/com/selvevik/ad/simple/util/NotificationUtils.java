/*
 * Static helpers: one posts an ongoing notification with a custom layout whose button opens
 * TCleanSimpleActivity, and the others save and read a string in a named private SharedPreferences
 * file.
 */
package com.selvevik.ad.simple.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.libs.libs.R;
import com.selvevik.ad.simple.kuisimple.TCleanSimpleActivity;

public class NotificationUtils {
	
	public static void showNotification(Context context) {
		try {
			Log.v("uh", "oo");
			 RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_2);
			 // The figure is random: Math.random()*2+1 lies in [1, 3), so the text runs from "
			 // 100M" to " 299M".
			 mRemoteViews.setTextViewText(R.id.text_m, " " + (int)(100 * (Math.random()*2+1)) + "M");
			 Intent intent = new Intent(context, TCleanSimpleActivity.class);
			 // A fresh timestamp extra, with FLAG_CANCEL_CURRENT on request code 1, replaces any
			 // earlier pending intent instead of reusing its extras.
			 intent.putExtra("time", "" + System.currentTimeMillis());
			 PendingIntent mPendingIntent = PendingIntent.getActivity(context,1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			 mRemoteViews.setOnClickPendingIntent(R.id.btn_clean, mPendingIntent);
			 NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			 builder.setSmallIcon(R.mipmap.ic_launcher);
			 builder.setContent(mRemoteViews);
			 NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			 Notification notification = builder.build();  // 获取构建好的Notification
			 notification.flags = Notification.FLAG_ONGOING_EVENT; // 设置为常驻通知
			 // Reusing ID 233 makes each call replace the previous notification instead of adding
			 // another.
			 manager.notify(233, notification);  //id要保证唯一
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	public static void savePreference(Context context, String name, String key, String value) {
		try {
			SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(key, value);
			// apply() writes to disk in the background, so the call returns before the value is
			// persisted, while reads in this process see it at once.
			editor.apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 读取信息
	public static String loadPreference(Context context, String name, String key, String def) {
		SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return preferences.getString(key, def);
	}
}
