package com.telrator.nepal.khabar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.telrator.nepal.khabar.interfaces.AsyncTaskExecuteCommand;

/**
 * Base of the views that run their own loading tasks and receive the results.
 */
public abstract class BaseLayout extends LinearLayout implements AsyncTaskExecuteCommand {

	public BaseLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Subclasses handle the result after calling this.
	 */
	@Override
	public void postResult(Object result, String status) {
	}
}
