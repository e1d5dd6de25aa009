package com.telrator.nepal.khabar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A strip of all the adapter's items that can centre one of them and reports taps by position.
 */
public class CenterLockHorizontalScrollview extends HorizontalScrollView {
	private LinearLayout itemHolder;
	private OnCenterLockHorizontalListClicked onCenterLockHorizontalListClicked;
	private int pendingCenter = -1;

	public interface OnCenterLockHorizontalListClicked {
		public void onCenterLockListLicked(int position);
	}

	public CenterLockHorizontalScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
	}

	public void setOnclickListner(OnCenterLockHorizontalListClicked listener) {
		this.onCenterLockHorizontalListClicked = listener;
	}

	public void setAdapter(Context context, ListAdapter adapter) {
		removeAllViews();
		itemHolder = new LinearLayout(context);
		addView(itemHolder);
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View item = adapter.getView(i, null, itemHolder);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onCenterLockHorizontalListClicked.onCenterLockListLicked(position);
				}
			});
			itemHolder.addView(item);
		}
	}

	/**
	 * Scrolls so that the item at position sits in the middle of the strip. Before the items are
	 * laid out, the position is kept and applied by onLayout.
	 */
	public void setCenter(int position) {
		View item = itemHolder.getChildAt(position);
		if (item.getWidth() == 0) {
			pendingCenter = position;
			return;
		}
		pendingCenter = -1;
		smoothScrollTo(centredScrollX(item), 0);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (pendingCenter != -1) {
			View item = itemHolder.getChildAt(pendingCenter);
			if (item.getWidth() > 0) {
				pendingCenter = -1;
				scrollTo(centredScrollX(item), 0);
			}
		}
	}

	private int centredScrollX(View item) {
		return item.getLeft() + item.getWidth() / 2 - getWidth() / 2;
	}
}
