/*
 * Callback receiving a CustomScrollView together with its new and previous x and y scroll offsets.
 */
package com.telrator.nepal.khabar.interfaces;

import com.telrator.nepal.khabar.widgets.CustomScrollView;

public interface ScrollViewListener {
	void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy);
}
