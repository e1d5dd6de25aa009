package com.telrator.nepal.khabar.parsers;

import android.text.Html;
import android.webkit.URLUtil;

import com.telrator.nepal.khabar.helper.News;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handles parsing of Hamra Kura Rss feed
 */
public class HamraKuraRssXmlHandler extends RssXmlHandler {

    public HamraKuraRssXmlHandler(String... cateInfo) {
        super(cateInfo);
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        // The description gets cleaned to plain text, while "encoded" holds the full article HTML.
        if (localName.equals("title") || localName.equals("link")
                || localName.equals("pubDate")
                || localName.equals("description")) {
            // Sets the detailRange to true for getting title, date, image
            // link,
            // detail link
            startFillData = true;
        } else if (localName.equals("encoded")) {
            // Sets the detailRange to true for getting detail data
            startFillData = true;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {

        // End of item tag so add parsed data to the array list
        if (localName.equals("item")) {
            // Items are kept whenever the link is a valid URL; no title or category filter applies
            // here.
            if (news != null && URLUtil.isValidUrl(news.link)) {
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
            news.description = removeSpan(stringBuilder.toString().trim());
            initStringBuilder();
        } else if (localName.equals("encoded")) {
            startFillData = false;
            // formatDetail sets the caption, image URL and detail from this HTML in one pass.
            formatDetail(stringBuilder.toString().trim(), news);
            initStringBuilder();
        }
    }

    /**
     * Drops the "more" link and the related posts block, then turns what is left into plain text.
     */
    private static String removeSpan(String description) {
        // Removes the "more" span linking to detail and the related posts block
        Document doc = Jsoup.parse(description);
        doc.select("span.more").remove();
        doc.select("div.crp_related").remove();
        // Html.fromHtml strips the remaining markup and decodes entities.
        return Html.fromHtml(doc.toString()).toString();
    }

    /**
     * Splits the article HTML into caption text, one image URL and the remaining detail HTML.
     */
    private static void formatDetail(String detail, News news) {
        Document doc = Jsoup.parse(detail);
        // Separates image caption
        Elements caption = doc.select("p.wp-caption-text");
        // text() joins the text of all matched captions into one string.
        news.imageCaptionText = caption.text();
        // Removed so the caption is not repeated inside the detail.
        caption.remove();
        // separates image url and removes image
        news.imageUrl = doc.select("img[alt]").attr("src");
        // Elements.attr gave the src of the first alt-bearing image that has one, or an empty
        // string; all images are then dropped from the detail.
        doc.getElementsByTag("img").remove();
        // removes links to images
        doc.select("a[href$=.jpg]").remove();

        // Jsoup.parse wraps the fragment, so the detail is a full html/head/body document.
        news.detail = doc.toString();
    }

}
