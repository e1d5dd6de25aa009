package com.telrator.nepal.khabar.parsers;

import android.webkit.URLUtil;

import com.telrator.nepal.khabar.data.DataHolder;
import com.telrator.nepal.khabar.exceptions.RepublicaException;
import com.telrator.nepal.khabar.helper.News;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handles parsing of MyRepublica Rss feed
 */
public class MyRepublicaRssXmlHandler extends RssXmlHandler {
    /**
     * Number of items after which parsing stops, for example the sixth valid item ends the parse.
     */
    private static int LIMIT = 6;

    public MyRepublicaRssXmlHandler(String... cateInfo) {
        super(cateInfo);
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        if (localName.equals("title") || localName.equals("link")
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
            saveImage = true;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // Same as the base behaviour; DefaultHandler.characters does nothing, so skipping super
        // changes nothing.
        if (startFillData) {
            stringBuilder.append(new String(ch, start, length));
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {

        // End of item tag so add parsed data to the array list
        if (localName.equals("item")) {
            if (news != null && URLUtil.isValidUrl(news.link)) {
                // Goes through addNewsToList so the limit is checked after every added item.
                addNewsToList(news);
            }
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
            // The feed's description is stored as detail, not as description.
            news.detail = stringBuilder.toString().trim();
            initStringBuilder();
        } else if (saveImage) {
            saveImage = false;
            news.imageUrl = stringBuilder.toString().trim();
            initStringBuilder();
        }
    }


    /**
     * Throws once the list holds exactly LIMIT items; RssParserTask matches the
     * TERMINATE_REPUBLICA message and returns the items collected so far.
     */
    public void addNewsToList(News news) throws RepublicaException {
        super.addNews(news);
        // Terminates parsing once enough news is collected; the caller then
        // returns the filled list
        if (newsList.size() == LIMIT) {
            throw new RepublicaException(DataHolder.TERMINATE_REPUBLICA);
        }
    }

}
