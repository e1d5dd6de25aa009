package com.telrator.nepal.khabar;

import android.app.Application;
import android.graphics.Typeface;

/**
 * Loads the Nepali font once for every screen that shows Nepali text.
 */
public class NepalKhabarApplication extends Application {

	public static class Fonts {
		public static Typeface NEPALI;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Fonts.NEPALI = Typeface.createFromAsset(getAssets(), "fonts/Lohit-Nepali.ttf");
	}
}
