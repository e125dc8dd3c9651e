/*
 * Stores app-level flags for first run, premium and a pending update as booleans in a private
 * SharedPreferences file named by TAG, committing each write synchronously through one shared
 * editor.
 */
package com.ralmero.qdt;

import android.content.Context;
import android.content.SharedPreferences;

public class QDTPreferences {

	/** Key to identify shared preferences */
	public String TAG = getClass().getSimpleName();

	/** Keys for Shared Preferences */
	private final String first_time = "first_time";
	private final String premium = "premium";
	private final String update = "update";

	private SharedPreferences mPrefs;
	private SharedPreferences.Editor mPrefsEditor;

	public QDTPreferences(Context context) {
		mPrefs = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		mPrefsEditor = mPrefs.edit();
	}

	public void setFirstTime(Boolean status) {
		mPrefsEditor.putBoolean(first_time, status);
		mPrefsEditor.commit();
	}

	/**
	 * Reads true until something stores false, so a fresh install counts as a first run.
	 */
	public boolean isFirstTime() {
		return mPrefs.getBoolean(first_time, true);
	}
	
	public void setPremium(Boolean status) {
		mPrefsEditor.putBoolean(premium, status);
		mPrefsEditor.commit();
	}

	public boolean isPremium() {
		return mPrefs.getBoolean(premium, false);
	}
	
	public void setUpdate(Boolean status) {
		mPrefsEditor.putBoolean(update, status);
		mPrefsEditor.commit();
	}

	/**
	 * GeneralActivity shows its update dialog while this reads true, and it clears the flag only
	 * when the user picks update now.
	 */
	public boolean isUpdate() {
		return mPrefs.getBoolean(update, false);
	}
}
