package com.telrator.nepal.khabar.interfaces;

import com.telrator.nepal.khabar.helper.News;

import java.util.ArrayList;

/**
 * One overload passes the item's fields, and the other passes an index into the list.
 */
public interface NewsItemClicked {
	public void onNewsItemClicked(String title, String link, String date, int category, int click);
	public void onNewsItemClicked(int index, ArrayList<News> list);
}
