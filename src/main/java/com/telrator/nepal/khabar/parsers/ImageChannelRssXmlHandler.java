/*
 * Turns the ImageChannel RSS feed into News items, reading each item's link from guid and its body
 * from description. The base characters method gathers title, guid, description and pubDate text
 * while startFillData is on. That text moves into the current News at the matching end tag.
 * formatDetail splits the description HTML into an image URL and a cleaned detail. At item end the
 * News is kept only when its link is a valid URL.
 */
package com.telrator.nepal.khabar.parsers;

import android.webkit.URLUtil;

import com.telrator.nepal.khabar.helper.News;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ImageChannelRssXmlHandler extends RssXmlHandler {
    public ImageChannelRssXmlHandler(String... cateInfo) {
        super(cateInfo);
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equals("title") || localName.equals("guid")
                || localName.equals("description")
                || localName.equals("pubDate")) {
            // Sets the detailRange to true for getting title, date, image link,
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
    public void endElement(String uri, String localName, String qName)
            throws SAXException {

        // End of item tag so add parsed data to the array list
        if (localName.equals("item")) {
            if (news != null && URLUtil.isValidUrl(news.link)) {
                addNews(news);
            }
            news = new News();
        }

        if (localName.equals("title")) {
            startFillData = false;
            news.title = stringBuilder.toString().trim();
            initStringBuilder();
        } else if (localName.equals("guid")) {
            startFillData = false;
            // guid, not link, supplies the URL that is stored on the News and checked at item end.
            news.link = stringBuilder.toString().trim();
            initStringBuilder();
        } else if (localName.equals("description")) {
            startFillData = false;
            // The description carries the full HTML body, so it fills imageUrl and detail instead
            // of the description field.
            formatDetail(stringBuilder.toString().trim(), news);
            initStringBuilder();
        } else if (localName.equals("pubDate")) {
            startFillData = false;
            news.pubDate = stringBuilder.toString().trim();
            initStringBuilder();
        }
    }

    /**
     * Only images with class left count as the lead image. attr returns the first such element's
     * src, or an empty string when none exist. All other images and every strong element are
     * dropped before the HTML is stored.
     */
    private static void formatDetail(String detail, News news) {
        Document doc = Jsoup.parse(detail);
        // Separates image url
        Elements image = doc.select("img.left");
        news.imageUrl = image.attr("src");
        image.remove();
        // removes remaining images
        doc.select("img").remove();
        // removes bold text from the detail
        doc.getElementsByTag("strong").remove();
        news.detail = doc.toString();
    }

}
