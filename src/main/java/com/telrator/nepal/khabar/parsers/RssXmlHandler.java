/*
 * Base SAX handler that collects News items. Subclasses turn on startFillData at the start tags
 * they want, and characters appends text into the shared builder while it is on. Subclass end tags
 * copy the builder into the current News and clear it. addNews stamps each item with the feed's
 * language, source and category before storing it. A cancel flag is checked at every start tag.
 */
package com.telrator.nepal.khabar.parsers;

import com.telrator.nepal.khabar.exceptions.SAXTerminateException;
import com.telrator.nepal.khabar.helper.News;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handles parsing and fetching news data from xml elements
 */
public class RssXmlHandler extends DefaultHandler {

    StringBuilder stringBuilder = new StringBuilder();
    public String language = "";
    public String newsSource = "";
    public String newsCategory = "";
    // Checks whether to save certain attributes
    boolean startFillData = false, saveImage = false, saveAttribute = false,
            cancelParsing = false;

    // News object to save News details
    News news;

    // Parsed news list
    ArrayList<News> newsList = new ArrayList<News>();

    /**
     * cateInfo needs at least three entries, in the order language, source, category. Fewer throws
     * an index error.
     */
    public RssXmlHandler(String... cateInfo) {
        news = new News();
        this.language = cateInfo[0];
        this.newsSource = cateInfo[1];
        this.newsCategory = cateInfo[2];
    }

    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Cancellation takes effect only at the next start tag, so text and end-tag handling
        // already under way still runs.
        if (cancelParsing) {
            throw new SAXTerminateException();
        }
    }

    public void endDocument() throws SAXException {
        super.endDocument();
    }

    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        // SAX may deliver one element's text over several calls, so each piece is appended rather
        // than assigned.
        if (startFillData) {
            stringBuilder.append(new String(ch, start, length));
        }
    }

    public void cancelParsing() {
        this.cancelParsing = true;
    }

    /**
     * Releases the builder before returning the live list, so it is called only after parsing has
     * finished, as RssParserTask does.
     */
    public ArrayList<News> getParsedNewsList() {
        releaseResources();
        return newsList;
    }

    public void releaseResources() {
        initStringBuilder();
        stringBuilder = null;
    }

    public void initStringBuilder() {
        if (stringBuilder != null) {
            stringBuilder.delete(0, stringBuilder.length());
        }
    }

    /**
     * Overwrites any language, source and category already on the item with this handler's values.
     */
    public void addNews(News compactNews) {
        compactNews.language = this.language;
        compactNews.newsSource = this.newsSource;
        compactNews.category = this.newsCategory;
        newsList.add(compactNews);
    }

}
