/*
 * Callback that hands the receiver the NewsSource whose category has changed.
 */
package com.telrator.nepal.khabar.interfaces;

import com.telrator.nepal.khabar.helper.NewsSource;

public interface OnCategoryChangeNotify {
	public void receiveChangedCategory(NewsSource source);
}
