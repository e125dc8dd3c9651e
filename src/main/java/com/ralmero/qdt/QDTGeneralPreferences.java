/*
 * Persists the on/off switches of the general settings screen as booleans in a private
 * SharedPreferences file, with one getter and one setter per key. Each setter commits at once
 * through the single editor created in the constructor, so a read right after a set already
 * returns the new value.
 */
package com.ralmero.qdt;

import android.content.Context;
import android.content.SharedPreferences;

public class QDTGeneralPreferences {

	/** Key to identify shared preferences */
	public String TAG = getClass().getSimpleName();

	/** Keys for Shared Preferences */
	private final String app_status = "app_status";
	private final String boot_start = "boot_start";
	private final String haptic_feedback = "haptic_feedback";
	private final String floating_view = "floating_view";
	private final String notification_view = "notification_view";

	private SharedPreferences mPrefs;
	private SharedPreferences.Editor mPrefsEditor;

	/**
	 * The file is named after the class's simple name through TAG, so renaming the class opens a
	 * different, empty file and every getter falls back to its default.
	 */
	public QDTGeneralPreferences(Context context) {
		mPrefs = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		mPrefsEditor = mPrefs.edit();
	}
	
	public void setAppStatus(Boolean status) {
		mPrefsEditor.putBoolean(app_status, status);
		mPrefsEditor.commit();
	}

	/**
	 * App status and notification read false until first set, while boot start, haptic and
	 * floating read true.
	 */
	public boolean isAppStatus() {
		return mPrefs.getBoolean(app_status, false);
	}
	
	public void setBootStart(Boolean status) {
		mPrefsEditor.putBoolean(boot_start, status);
		mPrefsEditor.commit();
	}

	public boolean isBootStart() {
		return mPrefs.getBoolean(boot_start, true);
	}
	
	public void setHaptic(Boolean status) {
		mPrefsEditor.putBoolean(haptic_feedback, status);
		mPrefsEditor.commit();
	}

	public boolean isHaptic() {
		return mPrefs.getBoolean(haptic_feedback, true);
	}
	
	public void setFloating(Boolean status) {
		mPrefsEditor.putBoolean(floating_view, status);
		mPrefsEditor.commit();
	}

	public boolean isFloating() {
		return mPrefs.getBoolean(floating_view, true);
	}
	
	public void setNotification(Boolean status) {
		mPrefsEditor.putBoolean(notification_view, status);
		mPrefsEditor.commit();
	}

	public boolean isNotification() {
		return mPrefs.getBoolean(notification_view, false);
	}
}
