package com.telrator.nepal.khabar.parsers;

import android.text.Html;
import android.webkit.URLUtil;

import com.telrator.nepal.khabar.helper.News;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handles parsing of RSS feeds for all the sources with common xml attributes.
 * Please create a new subclass for parsing any news source that uses
 * attributes different from the common attribute used here.
 */

public class GeneralRssXmlHandler extends RssXmlHandler {

    public GeneralRssXmlHandler(String... cateInfo) {
        super(cateInfo);
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        // In RSS the link is element text, so it is collected like the other text fields.
        if (localName.equals("title")
                || localName.equals("link")
                || localName.equals("pubDate")
                || localName.equals("description")) {
            // Sets the detailRange to true for getting title, date, image
            // link,
            // detail link
            startFillData = true;
        } else if (localName.equals("thumbnail")
                && "144".equals(attributes.getValue("width"))) {
            // if the link of image is available, sets the range to save the
            // link
            initStringBuilder();
            stringBuilder.append(attributes.getValue("url"));
            // Only the 144-wide thumbnail is taken; its URL waits in the builder until an end tag
            // stores it.
            saveImage = true;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {

        // End of item tag so add parsed data to the array list
        if (localName.equals("item")) {
            // Items whose title contains "VIDEO:" or "AUDIO:" are dropped, as are items without a
            // valid link.
            if (news != null && URLUtil.isValidUrl(news.link)
                    && !news.title.contains("VIDEO:")
                    && !news.title.contains("AUDIO:")) {
                addNews(news);
            }
            // A new object is needed because the added one stays in the list.
            news = new News();
        }

        if (localName.equals("title")) {
            startFillData = false;
            news.title = stringBuilder.toString().trim();
            initStringBuilder();
        } else if (localName.equals("link")) {
            startFillData = false;
            news.link = stringBuilder.toString().trim();
            initStringBuilder();
        } else if (localName.equals("pubDate")) {
            startFillData = false;
            news.pubDate = stringBuilder.toString().trim();
            initStringBuilder();
        } else if (localName.equals("description")) {
            startFillData = false;
            // Html.fromHtml strips markup and decodes entities, so the description holds plain
            // text.
            news.description = Html.fromHtml(
                    stringBuilder.toString().trim()).toString();
            initStringBuilder();
        } else if (saveImage) {
            saveImage = false;
            news.imageUrl = stringBuilder.toString().trim();
            initStringBuilder();
        }
    }
}
