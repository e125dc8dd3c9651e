package com.ralmero.qdt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ralmero.qdt.QDTApp;
import com.ralmero.qdt.R;
import com.ralmero.qdt.utils.CommonUtility;

public class SplashActivity extends Activity{
	static String TAG = "SplashActivity";	
	private static final int SPLASH_DISPLAY_TIME = 2000; // 2 sec
	private final Handler handler = new Handler();

	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// If the net speed service is running, go straight to the Home Screen, otherwise show the splash
		if(CommonUtility.isNetSpeedService(this)){
			// No layout is set on this path, and the activity finishes at once without showing the
			// splash.
			showHomeScreen();
		}
		else {
			setContentView(R.layout.activity_splash);
			// Start Home screen when time delays
			handler.postDelayed(runnableSplash, SPLASH_DISPLAY_TIME);
		}
	}

	private Runnable runnableSplash = new Runnable() {		
		@Override
		public void run() {
			// Remove callbacks for handler
			handler.removeCallbacks(runnableSplash);
			showHomeScreen();			
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A splash finished early by Back must not open the home screen later.
		handler.removeCallbacks(runnableSplash);
	}
	
	private void showHomeScreen(){
		Intent home = new Intent(SplashActivity.this, GeneralActivity.class);
		startActivity(home);
		// On the first launch the help pages open over the home screen, once.
		if (QDTApp.getInstanceQDTPreferences().isFirstTime()) {
			QDTApp.getInstanceQDTPreferences().setFirstTime(false);
			startActivity(new Intent(SplashActivity.this, HelpActivity.class));
		}
		// Finishing removes the splash from the back stack, so Back from the home screen never
		// returns here.
		finish();
	}

}
