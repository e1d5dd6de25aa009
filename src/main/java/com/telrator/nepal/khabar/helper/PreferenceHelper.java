/*
 * Reads and writes app settings in four Android SharedPreferences stores. The default store holds
 * display, network, theme, refresh and first-launch values; one store holds the chosen language;
 * one holds Facebook login data; and one holds the time each language, source and category was
 * last updated. Instance methods work on the default store opened in the constructor, while static
 * methods open a store from the given Context on each call. Every write uses commit, so it is
 * saved before the method returns. doRefreshNews combines the refresh setting with the stored
 * update time to decide whether a feed is due.
 */
package com.telrator.nepal.khabar.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.telrator.nepal.khabar.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

public class PreferenceHelper {
	/**
	 * These strings are the stored keys; renaming one leaves saved values under the old key, and
	 * the getters fall back to their defaults.
	 */
	private static String KEY_DOWNLOADIMAGE_PREFERENCE = "download image preference";
	private static String KEY_REFRESH_PREFERENCE = "refresh preference";
	private static String KEY_APP_FONT_SIZE = "app font size";
	private static String KEY_WIFI_SETTING = "wifi  setting";
	private static String KEY_MOBILE_NEWTWORK = "mobile network";
	private static String KEY_APP_THEME_LIGHT = "app theme light";
	/**
	 * Used only while the key is unset; setAppFirstLaunchValue writes 14, so after first launch
	 * the getter returns 14 until it is changed.
	 */
	public static int DEFAULT_FONT_SIZE = 12;
	private static final String APP_FIRST_LAUNCH = "applaunch";

	public static int THEME_LIGHT = 1;
	public static int THEME_DARK = 0;

	/**
	 * Every setter reassigns this from edit(), so no pending edits are shared between calls.
	 */
	private Editor newsPrefEditor;

	private static boolean DEFAULT_IMAGE_DOWNLOAD = true;
	private static boolean DEFAULT_WIFI_NETWORK = true;
	/**
	 * The refresh interval is stored as the id of the selected radio button, not as hours;
	 * doRefreshNews maps it to hours.
	 */
	private static int DEFAULT_REFRESH_INTEVAL = R.id.radio1;
	private static boolean DEFAULT_MOBILE_NETWORK = true;
	private static int DEFAULT_APP_THEME = THEME_LIGHT;

	private SharedPreferences newsPreference;
	private static final String LAST_UPDATED_PREFERENCES = "last_update_preferences";
	private static final String USER_PREFRENCES = "user_preferences";
	private static final String FACEBOOK_PREFERENCES = "facebook_preferences";
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";
	private static final String LOGIN_STATUS = "login";
	/**
	 * Shared by getCurrentTime, which writes update times, and doRefreshNews, which parses them,
	 * so both must use the same pattern; it keeps minutes but not seconds.
	 */
	public static final String TIME_FORMAT_24 = "MMddyyyyHHmm";

	private static final String FACEBOOK_IMAGE_URL = "imageUrl";
	private static final String FACEBOOK_FULL_NAME = "name";
	private static final String FACEBOOK_EMAIL = "email";
	private static final String FACEBOOK_ID = "fb_id";

	private static final String USER_LANGUAGE = "language";

	public static void storeLanguagePreference(Context context, String userChoice) {
		SharedPreferences userPreference = context.getSharedPreferences(USER_PREFRENCES, Context.MODE_PRIVATE);
		Editor userEditor = userPreference.edit();
		userEditor.putString(USER_LANGUAGE, userChoice);
		userEditor.commit();
	}

	public static String getStoredLanguagePreference(Context context) {
		SharedPreferences userPreference = context.getSharedPreferences(USER_PREFRENCES, Context.MODE_PRIVATE);
		// Null until storeLanguagePreference has run.
		return userPreference.getString(USER_LANGUAGE, null);
	}

	public PreferenceHelper(Context context) {
		newsPreference = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static boolean isAppLauncedForFirstTime(Context context) {
		SharedPreferences newsPreference = PreferenceManager.getDefaultSharedPreferences(context);
		// True until setAppFirstLaunchValue stores false.
		return newsPreference.getBoolean(APP_FIRST_LAUNCH, true);

	}

	public static void setAppFirstLaunchValue(Context context) {
		SharedPreferences newsPreference = PreferenceManager.getDefaultSharedPreferences(context);
		Editor newsPrefEditor = newsPreference.edit();
		// Overwrites any existing image, font size, network and theme values with these starting
		// ones in one commit; the refresh interval is not written and keeps its default.
		newsPrefEditor.putBoolean(APP_FIRST_LAUNCH, false);
		newsPrefEditor.putBoolean(KEY_DOWNLOADIMAGE_PREFERENCE, true);
		newsPrefEditor.putInt(KEY_APP_FONT_SIZE, 14);
		newsPrefEditor.putBoolean(KEY_WIFI_SETTING, true);
		newsPrefEditor.putBoolean(KEY_MOBILE_NEWTWORK, true);
		newsPrefEditor.putInt(KEY_APP_THEME_LIGHT, THEME_LIGHT);
		newsPrefEditor.commit();
	}

	/* Download Image Preference */
	public void setDownloadImagePreference(boolean downloadImagePreference) {
		newsPrefEditor = newsPreference.edit();
		newsPrefEditor.putBoolean(KEY_DOWNLOADIMAGE_PREFERENCE, downloadImagePreference);
		newsPrefEditor.commit();
	}

	public boolean getDownloadImagePreference() {
		return newsPreference.getBoolean(KEY_DOWNLOADIMAGE_PREFERENCE, DEFAULT_IMAGE_DOWNLOAD);
	}

	public static boolean doDownloadImage(Context context) {
		SharedPreferences newsPreference = PreferenceManager.getDefaultSharedPreferences(context);
		// Reads the same key and default as getDownloadImagePreference, for callers without a
		// helper instance.
		return newsPreference.getBoolean(KEY_DOWNLOADIMAGE_PREFERENCE, DEFAULT_IMAGE_DOWNLOAD);
	}

	/* App Font size */
	public void setAppFontSize(int size) {
		newsPrefEditor = newsPreference.edit();
		newsPrefEditor.putInt(KEY_APP_FONT_SIZE, size);
		newsPrefEditor.commit();
	}

	public int getAppFontSize() {
		return newsPreference.getInt(KEY_APP_FONT_SIZE, DEFAULT_FONT_SIZE);
	}

	/* Wifi setting */
	public void setWifiSetting(boolean setting) {
		newsPrefEditor = newsPreference.edit();
		newsPrefEditor.putBoolean(KEY_WIFI_SETTING, setting);
		newsPrefEditor.commit();
	}

	/**
	 * Writes the mobile network key, the same one setMobileSetting writes and both
	 * getMobileSetting methods read.
	 */
	public void setAppRunInfo(boolean setting) {
		newsPrefEditor = newsPreference.edit();
		newsPrefEditor.putBoolean(KEY_MOBILE_NEWTWORK, setting);
		newsPrefEditor.commit();
	}

	public boolean getWifiSetting() {
		return newsPreference.getBoolean(KEY_WIFI_SETTING, DEFAULT_WIFI_NETWORK);
	}

	/* Refresh Interval */
	public void setRefreshInterval(int interval) {
		newsPrefEditor = newsPreference.edit();
		newsPrefEditor.putInt(KEY_REFRESH_PREFERENCE, interval);
		newsPrefEditor.commit();
	}

	public int getRefreshInterval() {
		// Returns a radio button id, R.id.radio1 when unset, not a number of hours.
		return newsPreference.getInt(KEY_REFRESH_PREFERENCE, DEFAULT_REFRESH_INTEVAL);
	}

	/* Mobile Setting */
	public void setMobileSetting(boolean setting) {
		newsPrefEditor = newsPreference.edit();
		newsPrefEditor.putBoolean(KEY_MOBILE_NEWTWORK, setting);
		newsPrefEditor.commit();
	}

	public boolean getMobileSetting() {
		return newsPreference.getBoolean(KEY_MOBILE_NEWTWORK, DEFAULT_MOBILE_NETWORK);
	}

	/* App Theme */
	public void setAppTheme(int theme) {
		newsPrefEditor = newsPreference.edit();
		newsPrefEditor.putInt(KEY_APP_THEME_LIGHT, theme);
		newsPrefEditor.commit();
	}

	public int getAppTheme() {
		// Returns THEME_LIGHT (1) when unset; THEME_DARK is 0.
		return newsPreference.getInt(KEY_APP_THEME_LIGHT, DEFAULT_APP_THEME);
	}

	public static void clearFacebookLoginInfo(Context context) {
		SharedPreferences token = context.getSharedPreferences(FACEBOOK_PREFERENCES, Context.MODE_PRIVATE);
		Editor tokenEditor = token.edit();
		// An Android editor applies clear before its puts whatever the call order, so the login
		// flag written next survives the clear.
		tokenEditor.clear();
		tokenEditor.putBoolean(LOGIN_STATUS, false);
		tokenEditor.commit();
	}

	public static boolean isUserLoggedIn(Context context) {
		SharedPreferences token = context.getSharedPreferences(FACEBOOK_PREFERENCES, Context.MODE_PRIVATE);
		// False until a login flag has been stored, and again after clearFacebookLoginInfo.
		return token.getBoolean(LOGIN_STATUS, false);
	}

	public static String[] getUserInfo(Context context) {
		SharedPreferences token = context.getSharedPreferences(FACEBOOK_PREFERENCES, Context.MODE_PRIVATE);

		String fbId = token.getString(FACEBOOK_ID, null);
		String fbEmail = token.getString(FACEBOOK_EMAIL, null);
		String fbFullName = token.getString(FACEBOOK_FULL_NAME, null);

		// Order is id, email, full name; each entry is null when it was never stored.
		return new String[] { fbId, fbEmail, fbFullName };
	}

	public static boolean getMobileSetting(Context context) {
		SharedPreferences newsPreference = PreferenceManager.getDefaultSharedPreferences(context);
		return newsPreference.getBoolean(KEY_MOBILE_NEWTWORK, DEFAULT_MOBILE_NETWORK);
	}

	public static boolean getWifiSetting(Context context) {
		SharedPreferences newsPreference = PreferenceManager.getDefaultSharedPreferences(context);
		return newsPreference.getBoolean(KEY_WIFI_SETTING, DEFAULT_WIFI_NETWORK);
	}

	/* Related to LastUpdateTime */
	public static void storeLastUpdateValue(Context context, String language, String newsSource, String newsCategory) {
		SharedPreferences updatePreference = context.getSharedPreferences(LAST_UPDATED_PREFERENCES, Context.MODE_PRIVATE);
		Editor updateEditor = updatePreference.edit();
		// The key is, for example, "Nepali_BBC_World" for language Nepali, source BBC and category
		// World; the value is the current local time in TIME_FORMAT_24.
		updateEditor.putString(getIdentifier(language, newsSource, newsCategory), getCurrentTime());
		updateEditor.commit();
	}

	public static String getIdentifier(String language, String newsSource, String newsCategory) {
		StringBuilder saveTime = new StringBuilder();
		// A null part is appended as the text "null".
		saveTime.append(language);
		saveTime.append("_");
		saveTime.append(newsSource);
		saveTime.append("_");
		saveTime.append(newsCategory);
		String identifier = saveTime.toString();
		saveTime.delete(0, saveTime.length());
		return identifier;
	}

	public static boolean doRefreshNews(Context context, String language, String newsSource, String newsCategory) {
		boolean doUpdate = true;
		SharedPreferences newsPreference = PreferenceManager.getDefaultSharedPreferences(context);
		// An unset value, or an id that is no radio button of this build, means one hour, as the
		// settings screen shows it.
		int interval = newsPreference.getInt(KEY_REFRESH_PREFERENCE, 1);

		// stored value is the id of the selected radio button; map it to hours
		switch (interval) {
		case R.id.radio1:
			interval = 1;
			break;

		case R.id.radio3:
			interval = 3;
			break;

		case R.id.radio6:
			interval = 6;
			break;

		case R.id.radio8:
			interval = 8;
			break;

		case R.id.radio12:
			interval = 12;
			break;

		default:
			interval = 1;
		}

		Date lastRefresh;
		Date currentDate = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat(TIME_FORMAT_24, Locale.US);
		SharedPreferences updatePreference = context.getSharedPreferences(LAST_UPDATED_PREFERENCES, Context.MODE_PRIVATE);

		String updateTime = updatePreference.getString(getIdentifier(language, newsSource, newsCategory), null);

		// Returns true only when a stored time exists, parses, and is at least interval whole
		// hours old; a missing or unparsable time gives false.
		if (updateTime != null) {
			try {
				lastRefresh = dateFormat.parse(updateTime);
				long diff = currentDate.getTime() - lastRefresh.getTime();
				// Integer division drops partial hours: 2 hours 59 minutes is 10,740,000 ms, which
				// gives 2, below an interval of 3, so there is no refresh. A stored time in the
				// future gives a negative difference and also no refresh.
				long diffHours = diff / (60 * 60 * 1000);
				if (diffHours < interval) {
					doUpdate = false;
				}
			} catch (ParseException e) {
				doUpdate = false;
			}
		} else {
			doUpdate = false;
		}

		return doUpdate;
	}

	public static void removeUpdateTime(Context context, String identifier) {
		// Two parts remove every key of that source, three remove that exact key, and
		// any other count removes nothing.
		String[] splitString = identifier.split("_");

		SharedPreferences updatePreference = context.getSharedPreferences(LAST_UPDATED_PREFERENCES, Context.MODE_PRIVATE);
		Editor updateEditor = updatePreference.edit();

		// language_source: remove the stored times of every category of that source
		if (splitString.length == 2) {
			// Keys are removed only through the editor, so the map being iterated is not changed
			// during the loop.
			HashMap<String, String> allEntries = (HashMap<String, String>) updatePreference.getAll();
			Iterator<Entry<String, String>> iterator = allEntries.entrySet().iterator();

			while (iterator.hasNext()) {
				Map.Entry<String, String> pairs = iterator.next();
				String key = pairs.getKey();
				// Only the source's own keys: "Nepali_BBC" takes "Nepali_BBC_World", not "Nepali_BBCX_World".
				if (key.startsWith(identifier + "_")) {
					updateEditor.remove(key);
				}
			}
			allEntries.clear();
		} else if (splitString.length == 3) {
			updateEditor.remove(identifier);
		}
		// Commits even when nothing was removed.
		updateEditor.commit();
	}

	public static String getCurrentTime() {
		Calendar cal = Calendar.getInstance();
		// Uses the default time zone; Locale.US keeps the digits ASCII so doRefreshNews can parse
		// the text back.
		SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT_24, Locale.US);
		return sdf.format(cal.getTime());
	}
}
