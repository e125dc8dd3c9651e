package com.ralmero.qdt.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralmero.qdt.QDTApp;
import com.ralmero.qdt.utils.CommonUtility;

/**
 * Starts DataService after boot when both the boot start setting and the service status are on.
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (QDTApp.getInstanceQDTGeneral().isBootStart() && QDTApp.getInstanceQDTGeneral().isAppStatus()) {
			CommonUtility.startDataService(context);
		}
	}
}
