/*
 * Gives one ManageNewsFragment page per NewsSource, with the tab title taken from that source's
 * newsSource text. FragmentStatePagerAdapter lets pages far from the current one be destroyed and
 * recreated later through getItem.
 */
package com.telrator.nepal.khabar.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.telrator.nepal.khabar.fragments.ManageNewsFragment;
import com.telrator.nepal.khabar.helper.NewsSource;
import com.telrator.nepal.khabar.interfaces.OnCategoryChangeNotify;

import java.util.ArrayList;

public class CategoryViewPagerAdapter extends FragmentStatePagerAdapter {
	private OnCategoryChangeNotify onCategoryChangeNotify;
	private ArrayList<NewsSource> newsSourceList;
	private String newsLanguage = "";

	public CategoryViewPagerAdapter(FragmentManager fm,
			ArrayList<NewsSource> newsSourceList,
			OnCategoryChangeNotify onCategoryChangeNotify, String newsLanguage) {
		super(fm);
		this.newsSourceList = newsSourceList;
		this.onCategoryChangeNotify = onCategoryChangeNotify;
		this.newsLanguage = newsLanguage;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return newsSourceList.get(position).newsSource;
	}

	@Override
	public Fragment getItem(int index) {
		// Every page gets the same change listener and the language fixed at construction. The
		// index must be within newsSourceList, or get throws.
		return ManageNewsFragment.newInstance(newsSourceList.get(index),
				onCategoryChangeNotify, newsLanguage);
	}

	@Override
	public int getCount() {
		return newsSourceList.size();
	}

}
