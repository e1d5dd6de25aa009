/*
 * Turns a BBC Nepali Atom feed into News items. Start tags for published, title and summary turn
 * on text collection. The 144-wide thumbnail's url and a link's href are copied straight into the
 * shared builder, and saveAttribute is set. Each matching end tag moves the builder's trimmed text
 * into the current News and clears the builder. A multimedia category marks the current entry. At
 * each entry's end the entry is added only if its link is a valid URL and it is unmarked; then the
 * flag and the News are reset.
 */
package com.telrator.nepal.khabar.parsers;

import android.webkit.URLUtil;

import com.telrator.nepal.khabar.helper.News;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BBCNepaliRssXmlHandler extends RssXmlHandler {

    /**
     * Set by a multimedia category inside an entry and cleared at every entry end, so it excludes
     * only the entry it appeared in.
     */
    boolean ignoreMultiMedia = false;

    public BBCNepaliRssXmlHandler(String... cateInfo) {
        super(cateInfo);
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equals("published") || localName.equals("title")
                || localName.equals("summary")) {
            startFillData = true;
        } else if (localName.equals("thumbnail")
                && "144".equals(attributes.getValue("width"))) {
            // if the link of image is available, sets the range to save the
            // link
            initStringBuilder();
            // These elements carry their data in attributes rather than text, so the value goes
            // into the builder here. endElement reads it back only while saveAttribute is set.
            stringBuilder.append(attributes.getValue("url"));
            saveAttribute = true;
        } else if (localName.equals("link")) {
            // if the link for detail is available, sets the range to save the
            // detail
            initStringBuilder();
            stringBuilder.append(attributes.getValue("href"));
            saveAttribute = true;
        } else if (localName.equals("category")) {
            if (attributes.getValue("term").equals("multimedia")
                    && "Multimedia".equals(attributes.getValue("label"))) {
                ignoreMultiMedia = true;
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {

        // End of entry tag so add parsed data to the array list
        if (localName.equals("entry")) {
            // The entry-end check runs before the field branches, so every field of the next entry
            // lands in the fresh News made below.
            if (news != null && URLUtil.isValidUrl(news.link)
                    && !ignoreMultiMedia)
                addNews(news);
            ignoreMultiMedia = false;
            news = new News();
        }

        if (localName.equals("published")) {
            startFillData = false;
            news.pubDate = stringBuilder.toString().trim();
            initStringBuilder();
        } else if (localName.equals("title")) {
            startFillData = false;
            news.title = stringBuilder.toString().trim();
            initStringBuilder();
        } else if (localName.equals("summary")) {
            startFillData = false;
            news.description = stringBuilder.toString().trim();
            initStringBuilder();
        } else if (localName.equals("link") && saveAttribute) {
            saveAttribute = false;
            news.link = stringBuilder.toString().trim();
            initStringBuilder();
        } else if (localName.equals("thumbnail") && saveAttribute) {
            saveAttribute = false;
            news.imageUrl = stringBuilder.toString().trim();
            initStringBuilder();
        }
    }

}
