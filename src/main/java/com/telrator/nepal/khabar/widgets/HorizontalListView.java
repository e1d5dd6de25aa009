/*
 * Each layout pass recycles every child, measures item 0 to fix the width of every item, clamps
 * scrollOffset, and then binds and places only the positions that start inside the view. Scroll
 * gestures change scrollOffset and request a layout. A tap is mapped from the touched child back
 * to its adapter position and reported through performItemClick. A data-set observer on the
 * adapter requests a layout when the data changes.
 */
package com.telrator.nepal.khabar.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.LinkedList;

/**
 * Lays the adapter's items out in one row that scrolls sideways. Items are taken to be as wide as
 * the first one, so only the visible ones are bound.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	/**
	 * Pixels scrolled from the left edge of item 0; onLayout clamps it to the scrollable range.
	 */
	private int scrollOffset = 0;
	/**
	 * Adapter position of child 0, set in onLayout and used to turn a tapped child index into a
	 * position.
	 */
	private int firstPosition = 0;
	/**
	 * Views waiting to be passed back to the adapter as convertView, taken in the order they were
	 * added.
	 */
	private final LinkedList<View> recycled = new LinkedList<View>();
	private final GestureDetector gestureDetector;

	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			// Invalidated data returns the strip to its start.
			scrollOffset = 0;
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, gestureListener);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unregistered so that its changes no longer trigger layouts here.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataSetObserver);
		}
		// A new adapter starts at the left edge, and cached views are dropped because they came
		// from the previous adapter.
		scrollOffset = 0;
		removeAllViewsInLayout();
		recycled.clear();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private View obtainView(int position) {
		// poll() returns null when nothing is cached, and the adapter then creates a fresh view.
		View child = adapter.getView(position, recycled.poll(), this);
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			child.setLayoutParams(params);
		}
		child.measure(specFor(params.width), specFor(params.height));
		return child;
	}

	/**
	 * A positive size is measured exactly. MATCH_PARENT (-1) and WRAP_CONTENT (-2) are not
	 * positive, so the child is measured unbounded and picks its own size.
	 */
	private static int specFor(int size) {
		return size > 0 ? MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// When the height is not fixed, the view takes the height of item 0. The view measured for
		// this goes back into the cache.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
			View child = obtainView(0);
			recycled.add(child);
			setMeasuredDimension(getMeasuredWidth(), child.getMeasuredHeight());
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Every current child is cached first, so this pass can reuse them through obtainView.
		for (int i = 0; i < getChildCount(); i++) {
			recycled.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		int width = right - left;
		View first = obtainView(0);
		int itemWidth = Math.max(1, first.getMeasuredWidth());
		recycled.add(first);
		// Example: 10 items of 200 px in a 480 px view give an upper bound of 1520, so an offset
		// of 1600 becomes 1520 and a negative one becomes 0. When the items are narrower than the
		// view in total, the bound is negative and the offset becomes 0.
		scrollOffset = Math.max(0, Math.min(scrollOffset, adapter.getCount() * itemWidth - width));
		// Continuing the example, 1520 / 200 gives position 7, placed at 7*200 - 1520 = -120,
		// partly off the left edge.
		firstPosition = scrollOffset / itemWidth;
		for (int position = firstPosition; position < adapter.getCount(); position++) {
			int childLeft = position * itemWidth - scrollOffset;
			// Positions whose left edge is at or past the right edge are not bound.
			if (childLeft >= width) {
				break;
			}
			View child = obtainView(position);
			addViewInLayout(child, -1, child.getLayoutParams(), true);
			// Every child is given itemWidth, whatever its own measured width.
			child.layout(childLeft, 0, childLeft + itemWidth, child.getMeasuredHeight());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// All touches go to the detector. onDown returning true lets the detector receive the rest
		// of the gesture.
		return gestureDetector.onTouchEvent(event);
	}

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceX is the previous x minus the current x, so dragging the finger left
			// increases the offset and moves the items left.
			scrollOffset += (int) distanceX;
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Rect rect = new Rect();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.getHitRect(rect);
				if (rect.contains((int) e.getX(), (int) e.getY())) {
					// Children are added in position order from firstPosition, so child i holds
					// adapter position firstPosition + i.
					int position = firstPosition + i;
					performItemClick(child, position, adapter.getItemId(position));
					return true;
				}
			}
			return false;
		}
	};
}
