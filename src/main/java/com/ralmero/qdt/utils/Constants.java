package com.ralmero.qdt.utils;

import android.graphics.Typeface;

public class Constants {

	/** In the order of the font_type array, since DataService indexes it with the spinner position. */
	public static final Typeface[] TEXT_TYPE = { Typeface.DEFAULT, Typeface.SANS_SERIF, Typeface.SERIF, Typeface.MONOSPACE };

	/** In the order of the font_stye array. */
	public static final int[] TEXT_STYLE = { Typeface.NORMAL, Typeface.BOLD, Typeface.ITALIC, Typeface.BOLD_ITALIC };
}
