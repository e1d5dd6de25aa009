/*
 * Feeds NewsDetailFragment pages from one of two sources, an in-memory list or a database cursor,
 * chosen by constructor. The page count is fixed when the adapter is built, so later changes to
 * the list or cursor do not change it. In cursor mode getCurrentNews builds a fresh News for each
 * request, filling it from the cursor row and the shared source info.
 */
package com.telrator.nepal.khabar.adapters;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.telrator.nepal.khabar.fragments.NewsDetailFragment;
import com.telrator.nepal.khabar.helper.News;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
	private Cursor cursor;
    private ArrayList<News> list;
    private String[] sourceInfo;
	private int totalCount;
	
	public ViewPagerAdapter(FragmentManager fm, ArrayList<News> list) {
		super(fm);
		this.list = list;
		this.totalCount = list.size();
	}

    public ViewPagerAdapter(FragmentManager fm, Cursor cursor, String[] sourceInfo) {
        super(fm);
        this.cursor = cursor;
        // The count is read once, so the cursor must stay open and unchanged while the pager uses
        // this adapter.
        this.totalCount = cursor.getCount();
        // The expected order is language, news source, then category, at indices 0, 1 and 2.
        this.sourceInfo = sourceInfo;
    }

	@Override
	public Fragment getItem(int index) {
		// The index is passed along with the story so the detail page knows its position.
		return NewsDetailFragment.newInstance(getCurrentNews(index), index);
	}

    public News getCurrentNews(int position){
        News news;
        // A null cursor means the list constructor was used.
        if(cursor == null){
            news = list.get(position);
        }else{
            // The shared cursor is moved before reading, so each call reads the row for the
            // requested position. Rows come from the columns title, link, description, image_url
            // and _id.
            cursor.moveToPosition(position);
            news = new News();
            news.language = sourceInfo[0];
            news.newsSource = sourceInfo[1];
            news.category = sourceInfo[2];
            news.title = cursor.getString(cursor.getColumnIndex("title"));
            news.link = cursor.getString(cursor.getColumnIndex("link"));
            news.description = cursor.getString(cursor.getColumnIndex("description"));
            news.imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
            news.dbId = cursor.getLong(cursor.getColumnIndex("_id"));
        }
        return news;
    }

	@Override
	public int getCount() {
		return totalCount;
	}
}
