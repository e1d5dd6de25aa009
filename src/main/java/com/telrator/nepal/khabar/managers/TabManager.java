/*
 * An ActionBarSherlock action bar is given a language spinner as its custom view and a set of
 * navigation tabs. Both kinds of selection are forwarded to a single OnActionItemSelected
 * callback. Selecting a tab also records its title in currentTab, which getCurrentTabText returns
 * and getTabIndex maps back to a position. addTab rebuilds every tab and selects a default, and
 * the title lookups go through getTab.
 */
package com.telrator.nepal.khabar.managers;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.actionbarsherlock.internal.widget.IcsSpinner;

public class TabManager {
	private ActionBar actionBar;
	private OnActionItemSelected onActionItemSelected;
	private String[] languageArray;
	private String currentTab = "";

	private ActionBar.TabListener tabListener = new ActionBar.TabListener() {
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			// The title is recorded before notifying, so the callback can already read the new tab
			// through getCurrentTabText or getTabIndex.
			currentTab = tab.getText().toString();
			onActionItemSelected.onTabItemSelected(tab.getText().toString());
		}
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}
	};

	private IcsAdapterView.OnItemSelectedListener spinnerItemSelected = new IcsAdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(IcsAdapterView<?> parent, View view,
				int pos, long id) {
			// pos indexes languageArray directly, so the spinner's items must be in the same order
			// as the array.
			onActionItemSelected.onListItemSelected(languageArray[pos]);
		}
		@Override
		public void onNothingSelected(IcsAdapterView<?> parent) {}
	};

	public interface OnActionItemSelected {
		public void onTabItemSelected(String tabName);
		public void onListItemSelected(String listLanguage);
	}

	public TabManager(ActionBar actionBar, OnActionItemSelected onActionItemSelected, int selectedLanguageIndex, 
			String[] languageArray, IcsSpinner spinner) {
		this.actionBar = actionBar;
		this.onActionItemSelected = onActionItemSelected;
		this.languageArray = languageArray;
		spinner.setOnItemSelectedListener(spinnerItemSelected);
		actionBar.setCustomView(spinner);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	public void addTab(String defaultSelectedTab, String... titles) {
		ActionBar.Tab tab;
		if (actionBar.getTabCount() > 0) {
			actionBar.removeAllTabs();
		}
		ActionBar.Tab initialTabToSelect = null;
		int tabCount = titles.length;
		if (defaultSelectedTab == null || defaultSelectedTab.trim().length() == 0) {
			defaultSelectedTab = "";
		}
		for (int i = 0; i < tabCount; i++) {
			tab = actionBar.newTab();
			tab.setText(titles[i]);
			tab.setTag(i);
			tab.setTabListener(tabListener);
			actionBar.addTab(tab);
			// A tab whose title equals the default is picked, and tab 0 serves only as the
			// fallback. For titles A, B, C with default B: i=0 picks A, i=1 replaces it with B,
			// and i=2 leaves B. With no match, A stays; with duplicate matching titles, the last
			// one wins.
			if (titles[i].equals(defaultSelectedTab))
				initialTabToSelect = tab;
			else if (i == 0)
				initialTabToSelect = tab;
		}
		if (initialTabToSelect != null) {
			initialTabToSelect.select();
		}
	}

	public void selectTab(String tabName) {
		ActionBar.Tab tab = (ActionBar.Tab) getTab(tabName, false);
		if (tab != null) {
			actionBar.selectTab(tab);
		}
	}

	/**
	 * Null when no tab title matches currentTab, for instance before any tab has been selected.
	 */
	public Integer getTabIndex() {
		return (Integer) getTab(currentTab, true);
	}
	
	public String getCurrentTabText() {
		return currentTab;
	}

	// Returns the tab with the given title, or its index when getIndex is set; null if absent
	private Object getTab(String title, Boolean getIndex) {
		Object returnTab = null;
		ActionBar.Tab tab;
		int tabCount = actionBar.getTabCount();
		for (int i = 0; i < tabCount; i++) {
			tab = actionBar.getTabAt(i);
			returnTab = tab;
			if (tab.getText().toString().equals(title)) {
				if (getIndex)
					returnTab = i;
				break;
			}
			// The reset makes a loop that finds no match return null rather than the last tab it
			// examined.
			returnTab = null;
		}
		return returnTab;
	}
}
