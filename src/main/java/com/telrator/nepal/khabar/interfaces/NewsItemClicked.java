package com.telrator.nepal.khabar.interfaces;

import com.telrator.nepal.khabar.helper.News;

import java.util.ArrayList;

/**
 * One overload passes a saved item's category, the number of saved rows and its position; the
 * other passes its position in the fetched list.
 */
public interface NewsItemClicked {
	public void onNewsItemClicked(String newsLanguage, String newsSource, String newsCategory, int cursorCount, int position);
	public void onNewsItemClicked(int position, ArrayList<News> newsList);
}
