/*
 * Checks whether a newer build is offered by posting the package name through the app's web
 * service and comparing the returned version with the installed versionName. Each start command
 * launches a CheckUpdateAsyncTask. Its background step fetches and parses the response, and
 * onPostExecute stops the service once that finishes.
 */
package com.ralmero.qdt.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import com.ralmero.qdt.QDTApp;
import com.ralmero.qdt.utils.AlertUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker extends Service {

	public String TAG = getClass().getSimpleName();

	public UpdateChecker() {
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		this.stopSelf();
	}
	
	/**
	 * START_STICKY asks the system to recreate the service if it is killed; a fresh check runs for
	 * every start command.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		CheckUpdateAsyncTask checkUpdateTask = new CheckUpdateAsyncTask();
		checkUpdateTask.execute();
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * The network call and parsing run in doInBackground, off the main thread; stopping waits for
	 * onPostExecute, after parsing has finished.
	 */
	private class CheckUpdateAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			String response = QDTApp.getInstanceWebService().postData(getPackageName());
			
			parseResponse(response);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			UpdateChecker.this.stopSelf();
		}
		
		/**
		 * Expects JSON with a "version" string; a missing, empty or literal "null" value counts as
		 * 0.0. Both versions are compared as doubles: store "2.1" against local "2.0" sets the
		 * update flag and shows a toast. Equal values clear the flag, and a lower store version
		 * leaves it unchanged.
		 */
		void parseResponse(String response) {
			if (response != null && response.length() > 0) {
				try {
					JSONObject mainJsonObject = new JSONObject(response);
		
					if (mainJsonObject.has("version")) {
						String versionStoreStr = mainJsonObject .getString("version");
						Double versionStore = 0.0d;
						if (!"null".equals(versionStoreStr) && !TextUtils.isEmpty(versionStoreStr)) {
							versionStore = Double.valueOf(versionStoreStr);
						}
						
						// A non-numeric versionName or an unknown package throws here and is
						// caught below, where it is only printed.
						PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
						Double versionLocal = Double.valueOf(pInfo.versionName);
						
						if (versionStore > versionLocal) {
							QDTApp.getInstanceQDTPreferences().setUpdate(true);
							AlertUtility.showToast(UpdateChecker.this, "Please upldate this application from Play Store.");
						} else if (versionStore.doubleValue() == versionLocal.doubleValue()) {
							QDTApp.getInstanceQDTPreferences().setUpdate(false);
							AlertUtility.printStatement(TAG, "No Update Found for this App");
						}
					} else {
						AlertUtility.printStatement(TAG, "Invalid Response : version missing");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NumberFormatException f) {
					f.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				AlertUtility.printStatement(TAG, "Response = null");
			}
		}
	}
}
