package com.ralmero.qdt.utils;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralmero.qdt.activity.GeneralActivity;
import com.ralmero.qdt.service.DataService;

public class CommonUtility {

	public static void startDataService(Context context) {
		context.startService(new Intent(context, DataService.class));
	}

	public static void stopDataService(Context context) {
		context.stopService(new Intent(context, DataService.class));
	}

	/**
	 * Whether DataService is running, from the system's list of running services.
	 */
	public static boolean isNetSpeedService(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (DataService.class.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Opens the settings screen from the overlay's service, which needs a new task.
	 */
	public static void startGeneralActivity(Context context) {
		Intent intent = new Intent(context, GeneralActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Opens this app's page in the store app, or the store's web page where no app takes that.
	 */
	public static void openRating(Context context) {
		String packageName = context.getPackageName();
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException e) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
		}
	}
}
