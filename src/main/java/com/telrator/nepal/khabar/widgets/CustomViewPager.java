package com.telrator.nepal.khabar.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SlidingDrawer;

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

	/**
	 * A closed drawer owns only its handle; an open one owns its content too.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		View child = getRootView().findViewById(childId);
		if (child instanceof SlidingDrawer && !((SlidingDrawer) child).isOpened()) {
			child = ((SlidingDrawer) child).getHandle();
		}
		if (isEventOnView(child, event)) {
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
