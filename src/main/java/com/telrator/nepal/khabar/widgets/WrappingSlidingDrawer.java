package com.telrator.nepal.khabar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SlidingDrawer;

/**
 * A bottom SlidingDrawer only as tall as its handle and content, so the views behind it stay
 * usable. Touches on the given child go to that child instead of moving the drawer.
 */
public class WrappingSlidingDrawer extends SlidingDrawer {
	private int childId = View.NO_ID;

	public WrappingSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChhildId(int childId) {
		this.childId = childId;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View handle = getHandle();
		View content = getContent();
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		measureChild(content, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int width = Math.max(handle.getMeasuredWidth(), content.getMeasuredWidth());
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), handle.getMeasuredHeight() + content.getMeasuredHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (CustomViewPager.isEventOnView(findViewById(childId), event)) {
			return false;
		}
		return super.onInterceptTouchEvent(event);
	}
}
