/*
 * Builds one CategoryView row for each entry of a category map and stacks the rows vertically.
 * Item clicks from every row go to the single NewsItemClicked listener set through
 * setOnNewsItemClicked. populateNewsCategory rebuilds the rows, and cancelLoading and refetchAll
 * then act on those children as CategoryView instances. Touch interception decides during each
 * gesture whether the parent may take the touches.
 */
package com.telrator.nepal.khabar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.telrator.nepal.khabar.interfaces.NewsItemClicked;
import com.telrator.nepal.khabar.managers.AsyncTaskManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class NewsCategoryHolder extends LinearLayout {
	private float xDistance, yDistance, lastX, lastY;
	private Context activity;
	private NewsItemClicked newsItemClicked;

	/**
	 * this(context, null) already stores the context, so the assignment below only repeats it.
	 */
	public NewsCategoryHolder(Context context) {
		this(context,null);
		this.activity = context;
	}

	public NewsCategoryHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.activity = context;
	}

	public void populateNewsCategory(String newsSource,String newsLanguage,LinkedHashMap<String, String> newsCategory) {
		if(getChildCount()>0){
			removeAllViews();
		}
		AsyncTaskManager.INSTANCE.unregisterAllCategories();
		// Rows appear in the map's insertion order, and an empty map leaves the holder with no
		// rows.
		for(Map.Entry<String, String> mapEntry: newsCategory.entrySet()) {
			final String categoryName = mapEntry.getKey();
			String categoryUrl = mapEntry.getValue();

			// The row receives its URL plus the language, source and category name, in that array
			// order.
			final CategoryView categoryView = new CategoryView(this.activity,categoryUrl,new String[]{newsLanguage,newsSource,categoryName});
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			categoryView.setLayoutParams(layoutParams);
			categoryView.onHorizontalItemClicked(new CategoryView.ItemClicked() {
				@Override
				public void onItemClick(int position) {
					// newsItemClicked must be set through setOnNewsItemClicked before any row is
					// clicked. The list passed is the clicked row's own newsList.
					newsItemClicked.onNewsItemClicked(position,categoryView.newsList);
				}

				@Override
				public void onItemClick(String language, String source, String category, int categorySize, int position) {
					newsItemClicked.onNewsItemClicked(language, source, category, categorySize, position);
				}
			});
			addView(categoryView);
		}
	}

	public void setOnNewsItemClicked(NewsItemClicked newsItemClicked){
		this.newsItemClicked = newsItemClicked;
	}

	// Keeps horizontal swipes inside this view by stopping the parent from intercepting them
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				xDistance = yDistance = 0f;
				lastX = ev.getX();
				lastY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				final float curX = ev.getX();
				final float curY = ev.getY();
				// Distances add up over the whole gesture. Moves of (10,3) and then (2,12) give x
				// 12 and y 15, so the parent is allowed to intercept again.
				xDistance += Math.abs(curX - lastX);
				yDistance += Math.abs(curY - lastY);
				lastX = curX;
				lastY = curY;

				if (xDistance > yDistance){
					getParent().requestDisallowInterceptTouchEvent(true);
				}else{
					getParent().requestDisallowInterceptTouchEvent(false);
				}
		}
		// The holder only steers the parent here and claims no gesture beyond what LinearLayout
		// itself does.
		return super.onInterceptTouchEvent(ev);
	}


	public boolean cancelLoading(){
		boolean isAnyLoad = false;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			// The cast holds because populateNewsCategory adds only CategoryView children.
			CategoryView categoryView = (CategoryView)getChildAt(i);
			if(categoryView != null && categoryView.isLoading) {
				isAnyLoad = true;
				categoryView.cancelLoad();
			}
		}
		// True if at least one row was loading and was asked to cancel; false when there are no
		// rows.
		return isAnyLoad;
	}

	public void refetchAll(){
		// Pending loads are cancelled first, so each row then starts a single fresh remote load.
		cancelLoading();

		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			CategoryView categoryView = (CategoryView)getChildAt(i);
			if(categoryView != null) {
				categoryView.remoteLoad();
			}
		}
	}
}
