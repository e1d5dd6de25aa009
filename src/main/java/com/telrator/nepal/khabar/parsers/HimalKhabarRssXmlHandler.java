/*
 * Turns the HimalKhabar RSS feed into News items. Start tags for title, link, pubDate, category,
 * description and the content encoded element turn on text collection. Each end tag moves the
 * trimmed text into the current News and clears the builder. formatDetail splits the encoded HTML
 * body into a caption, an image URL and a cleaned detail. At item end the News is added only if
 * its link is a valid URL and its category text lacks the escaped Unicode string; then a new News
 * begins.
 */
package com.telrator.nepal.khabar.parsers;

import android.webkit.URLUtil;

import com.telrator.nepal.khabar.helper.News;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handles parsing of HimalKhabar Rss feed
 */
public class HimalKhabarRssXmlHandler extends RssXmlHandler {


    public HimalKhabarRssXmlHandler(String... cateInfo) {
        super(cateInfo);
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equals("title") || localName.equals("link")
                || localName.equals("pubDate") || localName.equals("category")
                || localName.equals("description")
                || localName.equals("encoded")) {
            // Sets the detailRange to true for getting title, date, image link,
            // detail link
            startFillData = true;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {

        // End of item tag so add parsed data to the array list
        if (localName.equals("item")) {
            // Avoid news with videos
            if (news != null && URLUtil.isValidUrl(news.link)
                    && !news.newsCategory.contains("\u092d\u093f\u0921\u093f\u092f\u094b")) {
                // The category serves only as a filter, so it is blanked before the item is
                // stamped and stored.
                news.newsCategory = "";
                addNews(news);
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
        } else if (localName.equals("category")) {
            startFillData = false;
            // Each category element overwrites the previous one. When an item has several, only
            // the last one's text is checked at item end.
            news.newsCategory = stringBuilder.toString().trim();
            initStringBuilder();
        } else if (localName.equals("description")) {
            startFillData = false;
            news.description = stringBuilder.toString().trim();
            initStringBuilder();
        } else if (localName.equals("encoded")) {
            startFillData = false;
            formatDetail(stringBuilder.toString().trim(), news);
            initStringBuilder();
        }
    }

    /**
     * Parses the HTML with Jsoup and edits the document in place. For a body with a captioned .jpg
     * image, the caption text and that image's src end up in their own fields, and neither remains
     * in detail.
     */
    private static void formatDetail(String detail, News news) {
        Document doc = Jsoup.parse(detail);
        // Separates image caption
        Elements caption = doc.select("p.wp-caption-text");
        news.imageCaptionText = caption.text();
        caption.remove();
        // separates image url and removes image
        news.imageUrl = doc.select("img[src$=.jpg]").attr("src");
        doc.getElementsByTag("img").remove();
        // removes image and attachment links and embedded frames
        doc.select("a[href$=.jpg]").remove();
        doc.select("a[rel^=attachment]").remove();
        doc.select("iframe").remove();
        // toString yields the whole document's HTML, including the html and body wrapper that
        // Jsoup.parse adds.
        news.detail = doc.toString();
    }
}
