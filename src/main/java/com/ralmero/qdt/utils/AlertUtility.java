package com.ralmero.qdt.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.ralmero.qdt.BuildConfig;

public class AlertUtility {

	/**
	 * Posted to the main thread, since UpdateChecker calls this from a background thread.
	 */
	public static void showToast(final Context context, final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showToast(Context context, int message) {
		showToast(context, context.getString(message));
	}

	public static void printStatement(String tag, String message) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, message);
		}
	}
}
