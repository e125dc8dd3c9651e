/*
 * Holds the premium display options: one boolean for the adjust_postion switch and ints for text
 * type, style, colors, size, transparency and background. Every setter writes through the single
 * editor from the constructor and commits synchronously. Every getter supplies a default when the
 * key was never written.
 */
package com.ralmero.qdt;

import android.content.Context;
import android.content.SharedPreferences;

public class QDTPremiumPreferences {

	/** Key to identify shared preferences */
	public String TAG = getClass().getSimpleName();

	/** Keys for Shared Preferences */
	private final String adjust_postion = "adjust_postion";
	private final String text_type = "text_type";
	private final String text_style = "text_style";
	/**
	 * up_text_color and dn_text_color are separate keys, each with its own getter and setter pair.
	 */
	private final String up_text_color = "up_text_color",
			dn_text_color = "dn_text_color";
	private final String text_size = "text_size";
	private final String text_trans = "text_trans";
	private final String background_color = "background_color";
	private final String background_trans = "background_trans";

	private SharedPreferences mPrefs;
	private SharedPreferences.Editor mPrefsEditor;

	/**
	 * As in the other preference classes, the file name comes from TAG, the simple class name.
	 */
	public QDTPremiumPreferences(Context context) {
		mPrefs = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		mPrefsEditor = mPrefs.edit();
	}
	
	public void setAdjustPostion(Boolean status) {
		mPrefsEditor.putBoolean(adjust_postion, status);
		mPrefsEditor.commit();
	}

	public boolean isAdjustPostion() {
		return mPrefs.getBoolean(adjust_postion, false);
	}
	
	public void setTextType(int type) {
		mPrefsEditor.putInt(text_type, type);
		mPrefsEditor.commit();
	}

	/**
	 * Text type and style read 0 when unset; their setters store any int with no range check.
	 */
	public int getTextType() {
		return mPrefs.getInt(text_type, 0);
	}
	
	public void setTextStyle(int type) {
		mPrefsEditor.putInt(text_style, type);
		mPrefsEditor.commit();
	}

	public int getTextStyle() {
		return mPrefs.getInt(text_style, 0);
	}
	
	public void setUpTextColor(int type) {
		mPrefsEditor.putInt(up_text_color, type);
		mPrefsEditor.commit();
	}

	public int getUpTextColor() {
		// Colors are stored as packed ARGB ints; the default Color.WHITE is opaque white, and size
		// falls back to 15.
		return mPrefs.getInt(up_text_color, android.graphics.Color.WHITE);
	}
	
	public void setDnTextColor(int type) {
		mPrefsEditor.putInt(dn_text_color, type);
		mPrefsEditor.commit();
	}

	public int getDnTextColor() {
		return mPrefs.getInt(dn_text_color, android.graphics.Color.WHITE);
	}
	
	public void setTextSize(int size) {
		mPrefsEditor.putInt(text_size, size);
		mPrefsEditor.commit();
	}

	public int getTextSize() {
		return mPrefs.getInt(text_size, 15);
	}
	
	public void setTextTrans(int trans) {
		mPrefsEditor.putInt(text_trans, trans);
		mPrefsEditor.commit();
	}

	public int getTextTrans() {
		// Text and background transparency both read 100 when unset; the stored value is whatever
		// int the caller passed.
		return mPrefs.getInt(text_trans, 100);
	}
	
	public void setBackgroundColor(int type) {
		mPrefsEditor.putInt(background_color, type);
		mPrefsEditor.commit();
	}

	public int getBackgroundColor() {
		// Background color falls back to opaque Color.BLACK.
		return mPrefs.getInt(background_color, android.graphics.Color.BLACK);
	}
	
	public void setBackgroundTrans(int trans) {
		mPrefsEditor.putInt(background_trans, trans);
		mPrefsEditor.commit();
	}

	public int getBackgroundTrans() {
		return mPrefs.getInt(background_trans, 100);
	}
	
}
