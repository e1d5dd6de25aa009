package com.telrator.nepal.khabar.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that leaves touches on the given child view (such as a drawer over the pages) alone.
 */
public class CustomViewPager extends ViewPager {
	private int childId = View.NO_ID;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChildId(int childId) {
		this.childId = childId;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (isEventOnView(getRootView().findViewById(childId), event)) {
			return false;
		}
		return super.onInterceptTouchEvent(event);
	}

	/**
	 * True when the event's screen position falls on the shown part of view.
	 */
	static boolean isEventOnView(View view, MotionEvent event) {
		Rect rect = new Rect();
		return view != null && view.isShown() && view.getGlobalVisibleRect(rect)
				&& rect.contains((int) event.getRawX(), (int) event.getRawY());
	}
}
