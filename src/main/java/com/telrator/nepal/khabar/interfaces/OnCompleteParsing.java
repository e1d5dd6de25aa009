/*
 * Callback that receives the list of News items a parse produced.
 */
package com.telrator.nepal.khabar.interfaces;

import com.telrator.nepal.khabar.helper.News;

import java.util.ArrayList;

public interface OnCompleteParsing {
	public void parsedList(ArrayList<News> list);
}
