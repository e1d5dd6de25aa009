/*
 * A TextView whose text size comes from one static value shared by every instance, so all such
 * views show the same size. The static helpers walk a view tree recursively to apply that size or
 * a colour to each SimpleTextView they find. Touch handling catches exceptions thrown by TextView.
 */
package com.telrator.nepal.khabar.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SimpleTextView extends TextView {

	/**
	 * In sp, the unit that TextView.setTextSize(float) uses.
	 */
	private static final float DEFAULT_TEXT_SIZE = 12f;
	private static float textSize = DEFAULT_TEXT_SIZE;

	public SimpleTextView(Context context) {           
		super(context);
		// Each new view takes the current shared size, including a size changed earlier through
		// setSeize.
		this.setTextSize(textSize);
	}

	public SimpleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setTextSize(textSize);
	}

	public SimpleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setTextSize(textSize);
	}
	
	public void setGlobalSize(ViewGroup mContainer,float size) {
		SimpleTextView.textSize = size;
		this.setTextSize(textSize);
		setAppFont(mContainer,size);
	}
	
	/**
	 * Changes the size for views created later; existing views keep their size until it is applied
	 * again.
	 */
	public static void setSeize(float size) {
		SimpleTextView.textSize = size;
	}
	
	public static float getGlobalSize() {
		return SimpleTextView.textSize;
	}

	public static final void setAppFont(ViewGroup mContainer,float size) {
		// A zero size is treated as no change.
		if (mContainer == null || size == 0)
			return;
		final int mCount = mContainer.getChildCount();
		for (int i = 0; i < mCount; ++i) {
			final View mChild = mContainer.getChildAt(i);
			if (mChild instanceof SimpleTextView) {
				((SimpleTextView)mChild).setTextSize(size);
			}else if(mChild instanceof ViewGroup) {
				setAppFont((ViewGroup)mChild,size);
			}
		}
	}
	
	public static final void setAppFontColor(ViewGroup mContainer,String colorCode) {
		if (mContainer == null)
			return;
		final int mCount = mContainer.getChildCount();
		for (int i = 0; i < mCount; ++i) {
			final View mChild = mContainer.getChildAt(i);
			if (mChild instanceof SimpleTextView) {
				((SimpleTextView)mChild).setTextColor(Color.parseColor(colorCode));				
			}else if(mChild instanceof ViewGroup) {
				setAppFontColor((ViewGroup)mChild,colorCode);
			}
		}
	}

	// Always applies the shared global size, ignoring the argument
	@Override
	public void setTextSize(float size) {
		super.setTextSize(textSize);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag = false;
		try{
			// Any exception from TextView is printed, and the event is reported as not handled.
			flag = super.onTouchEvent(event);
		}catch(Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}
}
