/*
 * Feeds canned XML through RssParserTask and checks each source's rules in the News list it
 * returns: which items are dropped, where the link, image, caption and detail come from, and how
 * many items are kept. parse stores the feed in the served pages and starts the task with a
 * callback. It then blocks until the callback fires, so only one fetch runs at a time. A missing
 * page and malformed XML both give a null list.
 */
package com.telrator.nepal.khabar.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telrator.nepal.khabar.AppTestCase;
import com.telrator.nepal.khabar.helper.News;

import org.junit.Test;

import java.util.ArrayList;

/** Each feed format through RssParserTask, which picks the handler by source. */
public class FeedHandlersTest extends AppTestCase {
    /**
     * The list the last callback delivered; null when the fetch or parse failed.
     */
    private ArrayList<News> result;
    /**
     * parse resets this before each run so that waitFor cannot return on an earlier run's result.
     */
    private boolean done;

    private ArrayList<News> parse(String language, String source, String category, String feed) throws Exception {
        pages.put("/feed", feed);
        done = false;
        // The task's arguments are language, source, category and feed URL. A null feed is fetched
        // from /missing, so the fetch fails.
        new RssParserTask(list -> {
            result = list;
            done = true;
        }).execute(language, source, category, url(feed == null ? "/missing" : "/feed"));
        waitFor(() -> done);
        return result;
    }

    private static String rssItem(String inner) {
        return "<item>" + inner + "</item>";
    }

    /**
     * Declares the media and content namespaces so that items may use media:thumbnail and
     * content:encoded.
     */
    private static String rssFeed(String... items) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\""
                + " xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"><channel><title>Feed</title><link>http://x/</link>"
                + String.join("", items) + "</channel></rss>";
    }

    @Test
    public void generalFeedKeepsStoriesWithValidLinksAndDropsVideoAndAudio() throws Exception {
        ArrayList<News> news = parse("English", "BBC", "World", rssFeed(
                rssItem("<title>Story</title><link>http://x/1</link><pubDate>Mon</pubDate>"
                        + "<description>&lt;b&gt;Bold&lt;/b&gt; text</description><media:thumbnail url=\"http://x/n.jpg\"/><media:thumbnail width=\"66\" url=\"http://x/s.jpg\"/>"
                        + "<media:thumbnail width=\"144\" url=\"http://x/1.jpg\"/>"),
                rssItem("<title>VIDEO: clip</title><link>http://x/2</link>"),
                rssItem("<title>AUDIO: talk</title><link>http://x/3</link>"),
                rssItem("<title>No link</title><link>not a link</link>")));
        // Only the first item survives: titles starting VIDEO: or AUDIO: are dropped, and so is an
        // item whose link is not a URL.
        assertEquals(1, news.size());
        News story = news.get(0);
        assertEquals("Story", story.title);
        assertEquals("http://x/1", story.link);
        // The escaped markup is unescaped and its tags stripped, leaving Bold text.
        assertEquals("Bold text", story.description);
        // Of the three thumbnails, the 144-wide one is taken, not the unsized one or the 66-wide
        // one.
        assertEquals("http://x/1.jpg", story.imageUrl);
        assertEquals("Mon", story.pubDate);
        assertEquals("English", story.language);
        assertEquals("BBC", story.newsSource);
        assertEquals("World", story.category);
    }

    @Test
    public void failedFetchGivesNoList() throws Exception {
        // Both a missing page and a truncated document give null rather than an empty list.
        assertNull(parse("English", "BBC", "World", null));
        assertNull(parse("English", "BBC", "World", "<rss><channel><item>"));
    }

    @Test
    public void bbcNepaliAtomFeedTakesLinksFromAttributesAndDropsMultimedia() throws Exception {
        ArrayList<News> news = parse("Nepali", "BBC", "समाचार", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:media=\"http://search.yahoo.com/mrss/\"><title>BBC</title>"
                + "<entry><title>खबर</title><link href=\"http://x/1\"/><summary>सार</summary><published>2024</published>"
                + "<media:thumbnail width=\"144\" url=\"http://x/1.jpg\"/><category term=\"news\" label=\"News\"/></entry>"
                + "<entry><title>भिडियो</title><link href=\"http://x/2\"/><category term=\"multimedia\" label=\"Multimedia\"/></entry>"
                + "<entry><title>अर्को</title><link href=\"http://x/3\"/><media:thumbnail url=\"http://x/3.jpg\"/><category term=\"multimedia\"/></entry></feed>");
        // The second entry, labelled Multimedia, is dropped. The third carries the multimedia term
        // but no label and is kept.
        assertEquals(2, news.size());
        assertEquals("खबर", news.get(0).title);
        // In this Atom feed links come from the href attribute, not from element text.
        assertEquals("http://x/1", news.get(0).link);
        assertEquals("सार", news.get(0).description);
        assertEquals("http://x/1.jpg", news.get(0).imageUrl);
        assertEquals("http://x/3", news.get(1).link);
    }

    @Test
    public void hamrakuraSplitsEncodedContentIntoDetailCaptionAndImage() throws Exception {
        ArrayList<News> news = parse("Nepali", "Hamrakura", "समाचार", rssFeed(
                rssItem("<title>A</title><link>http://x/a</link>"
                        + "<description><![CDATA[Short text <span class=\"more\">Read more</span>]]></description>"
                        + "<content:encoded><![CDATA[<p class=\"wp-caption-text\">Caption</p><img alt=\"a\" src=\"http://x/a.jpg\"/>"
                        + "<a href=\"http://x/big.jpg\">big</a><p>Body</p>]]></content:encoded>"),
                rssItem("<title>B</title><link>bad</link>")));
        // Item B is dropped for its invalid link.
        assertEquals(1, news.size());
        News story = news.get(0);
        // The Read more span is cut from the description; trim allows for the whitespace left
        // behind.
        assertEquals("Short text", story.description.trim());
        assertEquals("Caption", story.imageCaptionText);
        // The image is the img src, not the linked big.jpg. The caption, the img and that link are
        // all removed from detail.
        assertEquals("http://x/a.jpg", story.imageUrl);
        assertTrue(story.detail.contains("Body"));
        assertFalse(story.detail.contains("Caption"));
        assertFalse(story.detail.contains("<img"));
        assertFalse(story.detail.contains("big.jpg"));
    }

    @Test
    public void imageChannelTakesTheLinkFromGuidAndTheImageFromTheDescription() throws Exception {
        ArrayList<News> news = parse("Nepali", "ImageChannel ", "समाचार", rssFeed(
                rssItem("<title>A</title><link>http://x/ignored</link><guid>http://x/a</guid><media:thumbnail url=\"http://x/t.jpg\"/>"
                        + "<description><![CDATA[<img class=\"left\" src=\"http://x/a.jpg\"/><strong>Bold</strong><p>Body</p>]]></description>"),
                rssItem("<title>B</title><link>http://x/b</link><guid>b-1</guid>")));
        // B is dropped because its guid, b-1, is not a URL, even though its link is.
        assertEquals(1, news.size());
        assertEquals("http://x/a", news.get(0).link);
        // The image is the img in the description, not the media thumbnail, and the strong text is
        // left out of detail.
        assertEquals("http://x/a.jpg", news.get(0).imageUrl);
        assertTrue(news.get(0).detail.contains("Body"));
        assertFalse(news.get(0).detail.contains("Bold"));
    }

    @Test
    public void myRepublicaStopsAfterSixStoriesButItsHomeFeedIsReadWhole() throws Exception {
        String[] items = new String[8];
        for (int i = 0; i < items.length; i++) {
            items[i] = rssItem("<title>S" + i + "</title><link>http://x/" + i + "</link><description>Detail " + i + "</description>");
        }
        // Eight items are served. The Politics feed keeps the first six, while the Home feed keeps
        // all eight.
        ArrayList<News> politics = parse("English", "MyRepublica", "Politics", rssFeed(items));
        assertEquals(6, politics.size());
        // For this source the description text becomes detail, leaving description empty.
        assertEquals("Detail 5", politics.get(5).detail);
        assertEquals("", politics.get(5).description);
        assertEquals(8, parse("English", "MyRepublica", "Home", rssFeed(items)).size());
    }

    @Test
    public void myRepublicaKeepsTheTitleOfAStoryWithAPicture() throws Exception {
        News story = parse("English", "MyRepublica", "Politics", rssFeed(rssItem("<media:thumbnail url=\"http://x/t.png\"/><media:thumbnail width=\"144\" url=\"http://x/world1.png\"/>"
                + "<title>Election commission sets by-poll date</title><link>http://x/1</link>"))).get(0);
        // The thumbnails come before the title here, yet the title is still read whole and the
        // 144-wide thumbnail is still chosen.
        assertEquals("Election commission sets by-poll date", story.title);
        assertEquals("http://x/world1.png", story.imageUrl);
    }

    @Test
    public void himalKhabarDropsVideoStoriesAndCutsTheImageOutOfTheDetail() throws Exception {
        ArrayList<News> news = parse("Nepali", "HimalKhabar ", "समाचार", rssFeed(
                rssItem("<title>A</title><link>http://x/a</link><category>समाचार</category>"
                        + "<content:encoded><![CDATA[<p class=\"wp-caption-text\">Photo</p><img src=\"http://x/a.jpg\"/>"
                        + "<iframe src=\"http://x/v\"></iframe><p>Body</p>]]></content:encoded>"),
                rssItem("<title>B</title><link>http://x/b</link><category>भिडियो</category>")));
        // Item B is dropped for its video category.
        assertEquals(1, news.size());
        News story = news.get(0);
        // newsCategory is empty even for the kept item that has a category.
        assertEquals("", story.newsCategory);
        assertEquals("Photo", story.imageCaptionText);
        assertEquals("http://x/a.jpg", story.imageUrl);
        assertTrue(story.detail.contains("Body"));
        // The caption and image are moved into their own fields, and the iframe is removed from
        // detail.
        assertFalse(story.detail.contains("iframe"));
    }
}
