/*
 * Runs the home screen: action bar tabs, one per key of the news source map, plus a language
 * spinner, where choosing a tab fills NewsCategoryHolder with that key's categories. The map
 * starts from a one-shot copy in DataHolder.DEFAULT_NEWS_SOURCE or the built-in English or Nepali
 * list. It is rebuilt from DatabaseManager on a language change, or from DataHolder again after
 * ManageNewsActivity reports an update. Item taps open NewsDetail with either a copied in-memory
 * list or database query keys. Pending loads are cancelled on tab and language switches, on pause
 * and on back press, and AsyncTaskManager cursors are released when content is replaced or the
 * screen ends.
 */
package com.telrator.nepal.khabar;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.telrator.nepal.khabar.about.AboutPage;
import com.telrator.nepal.khabar.data.DataHolder;
import com.telrator.nepal.khabar.data.DatabaseManager;
import com.telrator.nepal.khabar.helper.News;
import com.telrator.nepal.khabar.helper.PreferenceHelper;
import com.telrator.nepal.khabar.interfaces.NewsItemClicked;
import com.telrator.nepal.khabar.managers.AsyncTaskManager;
import com.telrator.nepal.khabar.managers.TabManager;
import com.telrator.nepal.khabar.utils.ParserUtils;
import com.telrator.nepal.khabar.widgets.NewsCategoryHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MainActivity extends SherlockActivity implements
		TabManager.OnActionItemSelected {

	private TabManager tabManager;
	/**
	 * Request code for ManageNewsActivity, checked in onActivityResult.
	 */
	private static final int RETURN_FROM_NEWS_EDIT = 1;
	private static String EDIT = "edit";
	private static String ABOUT = "About & Feedback";
	private NewsCategoryHolder newsCategoryHolder;
	int appThemeId;
	int size;

	PreferenceHelper preferenceHelper;
	/**
	 * Source map keyed by tab title; insertion order decides tab order, and each value is passed
	 * whole to NewsCategoryHolder for that tab.
	 */
	private LinkedHashMap<String, LinkedHashMap<String, String>> newsSourceList;
	private String newsLanguage = null;
	/**
	 * -1 when the intent carried no language; otherwise 0 for English and 1 for any other value.
	 */
	private int selectedLangIndex = -1;
	/**
	 * Last tab chosen in each language, used to reselect it when the user switches back.
	 */
	private String currentTabTextEng = "";
	private String currentTabTextNep = "";
	private final String LANGUAGE = "lang";
	private final String TAB_TEXT_N = "tabN";
	private final String TAB_TEXT_E = "tabE";

	private PullToRefreshScrollView pullToRefreshScrollView;
	private Animation downAnimation;
	private Animation upAnimation;
	private TextView networkAvailabilityView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferenceHelper = new PreferenceHelper(this);
		appThemeId = preferenceHelper.getAppTheme();
		setContentView(R.layout.main_activity);
		initParams();
	}

	private void initParams() {
		networkAvailabilityView = (TextView) findViewById(R.id.networkTextView);
		size = networkAvailabilityView.getLayoutParams().height;
		initAnimation();
		DatabaseManager.INSTANCE.init(getApplicationContext());
		Bundle params = getIntent().getExtras();
		if (params != null) {
			newsLanguage = params.getString(LANGUAGE);
			// A missing "lang" extra falls back to English and leaves selectedLangIndex at -1, so
			// the spinner shows entry 0; "Nepali" would give index 1.
			if (newsLanguage == null) {
				newsLanguage = "English";
			} else {
				selectedLangIndex = newsLanguage.equals("English") ? 0
						: 1;
			}
		}

		newsCategoryHolder = (NewsCategoryHolder) findViewById(R.id.newsCategoryHolder);
		Context subContext = getSupportActionBar().getThemedContext();

		ArrayAdapter<CharSequence> list = ArrayAdapter.createFromResource(
				subContext, R.array.language_selection,
				R.layout.sherlock_spinner_item);
		list.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
		getSupportActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_TABS);
		getSupportActionBar().setTitle("");
		IcsSpinner spinner = new IcsSpinner(subContext, null);
		spinner.setAdapter(list);

		spinner.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, ParserUtils.integerToDpi(this, 72)));
		spinner.setSelection(selectedLangIndex == -1 ? 0 : selectedLangIndex);
		// tabManager must exist before repopulateListFromDatabase below, which adds the tabs
		// through it.
		tabManager = new TabManager(getSupportActionBar(), this,
				selectedLangIndex, getResources().getStringArray(
						R.array.language_selection), spinner);
		if (DataHolder.DEFAULT_NEWS_SOURCE != null
				&& DataHolder.DEFAULT_NEWS_SOURCE.size() != 0) {
			// A waiting map in DataHolder takes precedence. LinkedHashMap.clone is shallow, so the
			// inner maps are shared. The static is then cleared so the map is consumed only once.
			newsSourceList = (LinkedHashMap<String, LinkedHashMap<String, String>>) DataHolder.DEFAULT_NEWS_SOURCE
					.clone();
			DataHolder.DEFAULT_NEWS_SOURCE = null;
		} else {
			newsSourceList = (LinkedHashMap<String, LinkedHashMap<String, String>>) (newsLanguage
					.equals("English") ? DataHolder.NEWS_SOURCE_ENG
					.clone()
					: DataHolder.NEWS_SOURCE_NEP.clone());
		}

		// false keeps the map just chosen instead of reading the database; the null tab text is
		// passed on to TabManager.addTab.
		repopulateListFromDatabase(null, false);
		initPullToRefreshView();

		newsCategoryHolder.setOnNewsItemClicked(new NewsItemClicked() {

			@Override
			public void onNewsItemClicked(int position,
					ArrayList<News> newsList) {
				// Pending loads are cancelled before leaving for the detail screen.
				clearAllLoadingTask();
				Intent intent = new Intent(MainActivity.this, NewsDetail.class);

				Bundle params = new Bundle();
				params.putBoolean("fromDb", false);
				
				// The list goes through a static holder rather than the Bundle; the clone is a new
				// list over the same News objects.
				DataHolder.newsListHolder = (ArrayList<News>) newsList.clone();
				params.putInt("pos", position);
				intent.putExtras(params);
				startActivity(intent);
			}

			@Override
			public void onNewsItemClicked(String newsLanguage,
					String newsSource, String newsCategory, int cursorCount,
					int position) {

				Intent intent = new Intent(MainActivity.this, NewsDetail.class);
				Bundle params = new Bundle();
				// On the database path the detail screen gets the query keys, the cursor size and
				// the position instead of a list.
				params.putBoolean("fromDb", true);
				params.putInt("pos", position);
				params.putString("lang", newsLanguage);
				params.putString("source", newsSource);
				params.putString("category", newsCategory);
				params.putInt("count", cursorCount);
				intent.putExtras(params);
				startActivity(intent);
			}
		});

		networkAvailabilityView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the offline banner slides it away; upAnimationListener hides it when the
				// animation ends.
				networkAvailabilityView.startAnimation(upAnimation);
			}
		});

	}

	private void initPullToRefreshView() {
		pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_to_refresh_scrollview);

		pullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// The pull indicator is closed at once, and refetchNews then runs without
						// it.
						pullToRefreshScrollView.onRefreshComplete();
						refetchNews();
					}

				});

	}

	private void refetchNews() {
		// Online, everything is refetched and the banner is hidden if shown. Offline, the banner
		// slides down only when it is hidden, so repeated pulls do not restart the animation.
		if (ParserUtils.checkNetworkAvailability(getApplicationContext())) {
			newsCategoryHolder.refetchAll();
			if (networkAvailabilityView.getVisibility() == View.VISIBLE) {
				networkAvailabilityView.startAnimation(upAnimation);
			}
		} else {
			if (networkAvailabilityView.getVisibility() == View.GONE) {
				networkAvailabilityView.setVisibility(View.VISIBLE);
				networkAvailabilityView.startAnimation(downAnimation);
			}
		}
	}

	private void repopulateListFromDatabase(String selectTabText,
			boolean repopulate) {

		// true reloads the stored sources for the current language, falling back to a copy of the
		// built-in list when the database returns null or an empty map.
		if (repopulate) {
			newsSourceList = DatabaseManager.INSTANCE
					.getStoredNewsSource(newsLanguage);
			if (newsSourceList == null || newsSourceList.size() == 0) {
				newsSourceList = (LinkedHashMap<String, LinkedHashMap<String, String>>) (newsLanguage
						.equals("English") ? DataHolder.NEWS_SOURCE_ENG
						.clone()
						: DataHolder.NEWS_SOURCE_NEP.clone());
			}

		}
		// Tab titles are the map keys in insertion order; for example, keys A, B, C give {A, B,
		// C}, and selectTabText goes to addTab with them.
		String[] tabTitles = new String[newsSourceList.size()];
		Iterator<Map.Entry<String, LinkedHashMap<String, String>>> iterator = newsSourceList
				.entrySet().iterator();

		int count = 0;
		while (iterator.hasNext()) {
			Map.Entry<String, LinkedHashMap<String, String>> pairs = iterator
					.next();
			tabTitles[count] = pairs.getKey();
			count++;
		}
		tabManager.addTab(selectTabText, tabTitles);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getSupportMenuInflater().inflate(R.menu.menu_main_activity, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		String title = item.getTitle().toString();
		// Edit is matched by title ignoring case, settings by id and About by exact title.
		if (title.equalsIgnoreCase(EDIT)) {
			clearAllLoadingTask();
			Intent newsEditIntent = new Intent(this, ManageNewsActivity.class);
			Bundle params = new Bundle();
			params.putString("lang", newsLanguage);
			// The current tab index is passed along, and the result comes back under
			// RETURN_FROM_NEWS_EDIT.
			params.putInt("index", tabManager.getTabIndex());
			newsEditIntent.putExtras(params);
			startActivityForResult(newsEditIntent, RETURN_FROM_NEWS_EDIT);
		} else if (item.getItemId() == R.id.menuSetting) {
				Intent i = new Intent(this, NewsSettingActivity.class);
				startActivity(i);

		} else if (title.equals(ABOUT)) {
			Intent aboutIntent = new Intent(this, AboutPage.class);
			startActivity(aboutIntent);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onListItemSelected(String itemText) {

		// Selecting the language already shown does nothing.
		if (!itemText.equals(newsLanguage)) {

			clearAllLoadingTask();
			AsyncTaskManager.INSTANCE.clearAllCursors();

			newsLanguage = itemText;
			// Rebuilds the tabs from the database and reselects the tab last seen in the new
			// language, or passes an empty string if none was chosen yet.
			repopulateListFromDatabase(
					newsLanguage.equals("English") ? currentTabTextEng
							: currentTabTextNep, true);
			PreferenceHelper.storeLanguagePreference(this, newsLanguage);
		}

	}

	@Override
	public void onTabItemSelected(String tabText) {
		clearAllLoadingTask();
		AsyncTaskManager.INSTANCE.clearAllCursors();
		// The choice is remembered per language so onListItemSelected can restore it.
		if (newsLanguage.equals("English")) {
			currentTabTextEng = tabText;
		} else {
			currentTabTextNep = tabText;
		}
		newsCategoryHolder.populateNewsCategory(tabText, newsLanguage,
				newsSourceList.get(tabText));
		if (pullToRefreshScrollView != null) {
			// Each newly selected tab starts scrolled to the top.
			pullToRefreshScrollView.getRefreshableView().scrollTo(0, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == RETURN_FROM_NEWS_EDIT) {
				Bundle params = data.getExtras();
				boolean isNewsSourceChanged = params.getBoolean("isUpdated");
				// The extra named "index" is read as a tab title and compared with TabManager's
				// current tab text.
				String currentTitle = params.getString("index");
				if (isNewsSourceChanged) {
					// When sources changed, the updated map is taken from
					// DataHolder.DEFAULT_NEWS_SOURCE and the tabs are rebuilt with that title
					// selected; otherwise only the tab selection is synced.
					newsSourceList = (LinkedHashMap<String, LinkedHashMap<String, String>>) DataHolder.DEFAULT_NEWS_SOURCE
							.clone();
					repopulateListFromDatabase(currentTitle, false);
				} else {
					if (!currentTitle.equals(tabManager.getCurrentTabText())) {
						tabManager.selectTab(currentTitle);
					}
				}
				// Cleared in both branches so initParams, which checks this static first, does not
				// reuse it on a later create.
				DataHolder.DEFAULT_NEWS_SOURCE = null;
			}
		}
	}

	private boolean clearAllLoadingTask() {
		return newsCategoryHolder.cancelLoading();

	}

	@Override
	public void onBackPressed() {
		// When cancelLoading returns true, the press only stops loading and the screen stays. A
		// press where it returns false releases cursors and registrations, then leaves.
		if (!clearAllLoadingTask()) {
			clearAllData();
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		// Loads are cancelled whenever the screen goes to the background.
		newsCategoryHolder.cancelLoading();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		clearAllData();
		super.onDestroy();
	}

	/**
	 * Shared by back press and onDestroy.
	 */
	private void clearAllData() {
		AsyncTaskManager.INSTANCE.clearAllCursors();
		AsyncTaskManager.INSTANCE.unregisterAllCategories();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the language and the last tab of each language.
		outState.putString(LANGUAGE, newsLanguage);
		outState.putString(TAB_TEXT_E, currentTabTextEng);
		outState.putString(TAB_TEXT_N, currentTabTextNep);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Android calls this after onCreate, so restored values affect later tab and language
		// switches, not the tabs built in initParams. A blank language becomes English, and
		// missing tab texts become empty strings.
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			newsLanguage = savedInstanceState.getString(LANGUAGE);
			newsLanguage = TextUtils.isEmpty(newsLanguage.trim()) ? "English"
					: newsLanguage;
			currentTabTextEng = savedInstanceState.getString(TAB_TEXT_E);
			currentTabTextNep = savedInstanceState.getString(TAB_TEXT_N);
			currentTabTextEng = currentTabTextEng == null ? "" : currentTabTextEng;
			currentTabTextNep = currentTabTextNep == null ? "" : currentTabTextNep;
		}
	}

	private void initAnimation() {
		downAnimation = AnimationUtils.loadAnimation(this, R.anim.down);
		upAnimation = AnimationUtils.loadAnimation(this, R.anim.up);
		// Only the slide-up animation hides the banner at its end; the slide-down leaves it
		// visible.
		upAnimation.setAnimationListener(upAnimationListener);
	}

	private Animation.AnimationListener upAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// GONE lets the visibility checks in refetchNews see the banner as hidden.
			networkAvailabilityView.setVisibility(View.GONE);

		}
	};
}
