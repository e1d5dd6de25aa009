package com.telrator.nepal.khabar.helper;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the source manager: the list of sources (main) or the categories of one source.
 */
public class NewsSource implements Serializable {
	public String newsSource = "";
	public String newsLanguage = "";
	public ArrayList<String> newsCategories = new ArrayList<String>();
	public boolean isMainNewsSource = false;
}
