/*
 * Works on DataHolder.DEFAULT_NEWS_SOURCE, which onCreate fills from the stored sources of the
 * language or, when none are stored, from the built-in map. The pager's pages report edits through
 * receiveChangedCategory, which rebuilds the map in the new order and records an identifier for
 * each removed entry. A successful ADD_SOURCE result rebuilds the pages from the map. On back, if
 * anything changed, identifiers the final map still holds are dropped from the removed list before
 * the map is saved. The result then reports isUpdated and a source name.
 */
package com.telrator.nepal.khabar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.telrator.nepal.khabar.adapters.CategoryViewPagerAdapter;
import com.telrator.nepal.khabar.data.DataHolder;
import com.telrator.nepal.khabar.data.DatabaseManager;
import com.telrator.nepal.khabar.helper.NewsSource;
import com.telrator.nepal.khabar.interfaces.OnCategoryChangeNotify;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Edits the order and choice of sources and categories of one language. The first page lists the
 * sources, then one page per source lists its categories. The working map is
 * DataHolder.DEFAULT_NEWS_SOURCE, which is stored and handed back to MainActivity on leaving.
 */
public class ManageNewsActivity extends SherlockFragmentActivity implements OnCategoryChangeNotify {
	/**
	 * Request code; onActivityResult reacts only to this code when it comes back with RESULT_OK.
	 */
	public static final int ADD_SOURCE = 9;
	private ViewPager viewPager;
	private String newsLanguage;
	/**
	 * Holds a source name, not a number, even though the result sends it under the key "index".
	 */
	private String currentTabText = "";
	/**
	 * Set by any edit or add, and decides whether onBackPressed saves anything.
	 */
	private boolean isUpdated = false;
	/**
	 * Each entry is language + SEPARATOR + source for a removed source, or has + SEPARATOR +
	 * category added for a removed category. Entries can repeat across edits.
	 */
	private ArrayList<String> removedIdentifiers = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_news);
		viewPager = (ViewPager) findViewById(R.id.manageViewPager);
		Bundle params = getIntent().getExtras();
		newsLanguage = params.getString("lang");
		int index = params.getInt("index");

		DatabaseManager.INSTANCE.init(getApplicationContext());
		LinkedHashMap<String, LinkedHashMap<String, String>> storedSources = DatabaseManager.INSTANCE.getStoredNewsSource(newsLanguage);
		// When nothing is stored, "English" uses the built-in English sources and any other
		// language uses the Nepali ones.
		if (storedSources.size() == 0) {
			storedSources = newsLanguage.equals("English") ? DataHolder.NEWS_SOURCE_ENG : DataHolder.NEWS_SOURCE_NEP;
		}
		// clone() is shallow: the outer map is new, but the per-source category maps are the same
		// objects as in the map it was copied from.
		DataHolder.DEFAULT_NEWS_SOURCE = (LinkedHashMap<String, LinkedHashMap<String, String>>) storedSources.clone();
		currentTabText = new ArrayList<String>(DataHolder.DEFAULT_NEWS_SOURCE.keySet()).get(index);
		// Page 0 lists the sources, so the current tab's source is on the page after its index.
		populatePages(index + 1);
	}

	/**
	 * Rebuilds every page from the current map. Page 0 holds the source names, and pages 1 to n
	 * follow in map order, one per source. A new adapter is set on each call, so the pages always
	 * match the map as it is now.
	 */
	private void populatePages(int page) {
		ArrayList<NewsSource> pages = new ArrayList<NewsSource>();
		NewsSource mainSource = new NewsSource();
		mainSource.newsSource = getString(R.string.news_sources);
		mainSource.newsLanguage = newsLanguage;
		mainSource.isMainNewsSource = true;
		mainSource.newsCategories.addAll(DataHolder.DEFAULT_NEWS_SOURCE.keySet());
		pages.add(mainSource);
		for (Map.Entry<String, LinkedHashMap<String, String>> source : DataHolder.DEFAULT_NEWS_SOURCE.entrySet()) {
			NewsSource newsSource = new NewsSource();
			newsSource.newsSource = source.getKey();
			newsSource.newsLanguage = newsLanguage;
			newsSource.newsCategories.addAll(source.getValue().keySet());
			pages.add(newsSource);
		}
		viewPager.setAdapter(new CategoryViewPagerAdapter(getSupportFragmentManager(), pages, this, newsLanguage));
		viewPager.setCurrentItem(page);
	}

	/**
	 * Rebuilds the edited map in the page's new order and notes what was removed.
	 */
	@Override
	public void receiveChangedCategory(NewsSource source) {
		isUpdated = true;
		LinkedHashMap<String, LinkedHashMap<String, String>> sources = DataHolder.DEFAULT_NEWS_SOURCE;
		// Example: the map holds A, B, C and the page sends back C, A. The new map is C, A, and
		// language + SEPARATOR + "B" is recorded as removed.
		if (source.isMainNewsSource) {
			LinkedHashMap<String, LinkedHashMap<String, String>> reordered = new LinkedHashMap<String, LinkedHashMap<String, String>>();
			for (String name : source.newsCategories) {
				reordered.put(name, sources.get(name));
			}
			for (String name : sources.keySet()) {
				if (!reordered.containsKey(name)) {
					removedIdentifiers.add(newsLanguage + DatabaseManager.SEPARATOR + name);
				}
			}
			DataHolder.DEFAULT_NEWS_SOURCE = reordered;
			// Pages are rebuilt because the number and order of the source pages follow the new
			// map.
			populatePages(0);
		} else {
			// On a source page only that source's category map is replaced. The number of pages
			// does not change, so the pages are not rebuilt.
			LinkedHashMap<String, String> categories = sources.get(source.newsSource);
			LinkedHashMap<String, String> reordered = new LinkedHashMap<String, String>();
			for (String name : source.newsCategories) {
				reordered.put(name, categories.get(name));
			}
			for (String name : categories.keySet()) {
				if (!reordered.containsKey(name)) {
					removedIdentifiers.add(newsLanguage + DatabaseManager.SEPARATOR + source.newsSource + DatabaseManager.SEPARATOR + name);
				}
			}
			// put on an existing key of a LinkedHashMap keeps that source in its place.
			sources.put(source.newsSource, reordered);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ADD_SOURCE && resultCode == RESULT_OK) {
			isUpdated = true;
			// Rebuilds from the map, which the add screen may have changed, and stays on the same
			// page.
			populatePages(viewPager.getCurrentItem());
		}
	}

	@Override
	public void onBackPressed() {
		if (isUpdated) {
			// Only what the final map no longer holds counts as removed.
			ArrayList<String> held = new ArrayList<String>();
			for (Map.Entry<String, LinkedHashMap<String, String>> source : DataHolder.DEFAULT_NEWS_SOURCE.entrySet()) {
				held.add(newsLanguage + DatabaseManager.SEPARATOR + source.getKey());
				for (String category : source.getValue().keySet()) {
					held.add(newsLanguage + DatabaseManager.SEPARATOR + source.getKey() + DatabaseManager.SEPARATOR + category);
				}
			}
			removedIdentifiers.removeAll(held);
			DatabaseManager.INSTANCE.updateNewsSource(newsLanguage, DataHolder.DEFAULT_NEWS_SOURCE, removedIdentifiers, getApplicationContext());
		}
		// A source's page hands back that source; the sources list, the tab it was opened from.
		if (viewPager.getCurrentItem() > 0) {
			currentTabText = viewPager.getAdapter().getPageTitle(viewPager.getCurrentItem()).toString();
		}
		Intent result = new Intent();
		result.putExtra("isUpdated", isUpdated);
		// Read back by the caller as the name of the tab to show.
		result.putExtra("index", currentTabText);
		setResult(RESULT_OK, result);
		super.onBackPressed();
	}
}
