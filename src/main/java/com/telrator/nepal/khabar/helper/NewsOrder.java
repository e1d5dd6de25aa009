/*
 * Holds one news source name together with a list of its category names.
 */
package com.telrator.nepal.khabar.helper;

import java.util.ArrayList;

public class NewsOrder {
	public String newsSource = "";
	public ArrayList<String> newsCategories = new ArrayList<String>();
}
