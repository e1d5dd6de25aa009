/*
 * Wraps a body fragment in a minimal page, runs ParserUtils.jsoupParseContent for a source and
 * language, and checks what comes back for each source. The result is an array of kept story HTML
 * and lead image URL, with a caption third for BBC English. TelegraphNepal gives a plain string
 * instead, and an unknown source gives null. A page that lacks its block yields empty text for
 * some sources and throws for others.
 */
package com.telrator.nepal.khabar.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.telrator.nepal.khabar.AppTestCase;

import org.jsoup.Jsoup;
import org.junit.Test;

/** ParserUtils.jsoupParseContent cuts each source's story block and lead image out of its page. */
public class StoryPageRuleTest extends AppTestCase {

    /**
     * The result type varies by source, hence Object.
     */
    private static Object parse(String source, String language, String body) throws Exception {
        return ParserUtils.jsoupParseContent(Jsoup.parse("<html><body>" + body + "</body></html>"), source, language);
    }

    /** Checks {html, image, caption}: the kept text is there, the dropped text is not. */
    private static void assertStory(Object result, String kept, String dropped, String image) {
        // The cast fails if a source returns a plain string. The html is the assertion message, so
        // a failure shows the kept markup.
        Object[] story = (Object[]) result;
        String html = (String) story[0];
        assertTrue(html, html.contains(kept));
        assertFalse(html, html.contains(dropped));
        assertEquals(image, story[1]);
    }

    @Test
    public void eachSourceKeepsItsStoryBlockAndTakesOutItsLeadImage() throws Exception {
        // The ad and the script inside the block are removed, and the main-img outside the block
        // still supplies the image.
        assertStory(parse("Ekantipur", "English", "<div class=\"main_wrapper_left\"><p>Story</p><div>Ad</div><script>x</script></div>"
                + "<img class=\"main-img\" src=\"http://e/1.jpg\"/>"), "Story", "Ad", "http://e/1.jpg");
        assertStory(parse("Ekantipur", "Nepali", "<div class=\"newsContentWrapper\"><p>खबर</p><div>Ad</div></div>"
                + "<img class=\"main-img\" src=\"http://e/2.jpg\"/>"), "खबर", "Ad", "http://e/2.jpg");
        // The date span is dropped, and the caption span's text becomes the third element.
        Object[] bbc = (Object[]) parse("BBC", "English", "<div class=\"story-body\"><span class=\"story-date\">Date</span>"
                + "<div class=\"caption body-narrow-width\"><img src=\"http://b/1.jpg\"/><span style=\"x\">A caption</span></div>"
                + "<p>Story <a href=\"/relative\">Relative</a> <a href=\"http://b/ok\">Absolute</a></p></div>");
        // The link with a relative href is removed and the absolute one stays.
        assertStory(bbc, "Absolute", "Relative", "http://b/1.jpg");
        assertEquals("A caption", bbc[2]);
        // Of the table rows, the first, Headline, is kept and the second, Skipped, is not.
        assertStory(parse("MyRepublica", "English", "<table height=\"240\" width=\"100%\" align=\"center\" cellspacing=\"1\" cellpadding=\"1\">"
                + "<tr><td>Headline</td></tr><tr><td>Skipped</td></tr><tr><td><img src=\"http://www.myrepublica.com/news_images/1.jpg\"/>"
                + "Story<script>x</script></td></tr></table>"), "Headline", "Skipped", "http://www.myrepublica.com/news_images/1.jpg");
        assertStory(parse("NepaliTimes", "English", "<div class=\"blog_title\"><h2 class=\"red_title\">Title</h2><span class=\"date1\">Day</span>"
                + "<div class=\"longmeta\">Meta</div><div class=\"entry\"><img src=\"http://www.nepalitimes.com/blogs/1.jpg\"/>Story"
                + "<a class=\"more\">More</a></div></div>"), "Story", "More", "http://www.nepalitimes.com/blogs/1.jpg");
        assertStory(parse("THT", "English", "<div class=\"caseVerstory\"><h1 class=\"fullStoryhead\">Title</h1>"
                + "<div class=\"latestImgHolder\"><img src=\"resize.php?img=../images/1.jpg&w=100\"/>Caption</div>"
                + "<div class=\"fullnews\">Story<script>Script</script></div></div>"), "Story", "Script", "http://www.thehimalayantimes.com/images/1.jpg");
        // In this variant, with a .png and no title or caption text, the src comes back unchanged,
        // and the img is still removed from the text.
        assertStory(parse("THT", "English", "<div class=\"caseVerstory\"><div class=\"latestImgHolder\"><img src=\"resize.php?img=../images/1.png\"/></div>"
                + "<div class=\"fullnews\">Story</div></div>"), "Story", "<img", "resize.php?img=../images/1.png");
        // TelegraphNepal returns only the HTML. The comment block and the image box are both
        // removed, and no image URL is returned.
        String telegraph = (String) parse("TelegraphNepal", "English", "<div class=\"MainContentInnerLayout\">Story"
                + "<div class=\"ImageBox\"><img src=\"http://t/1.jpg\"/></div><div id=\"WriteYourComment\">Comment</div></div>");
        assertTrue(telegraph.contains("Story"));
        assertFalse(telegraph.contains("Comment") || telegraph.contains("1.jpg"));
        // English Onlinekhabar gives just two elements, with an empty image.
        Object[] onlineEnglish = (Object[]) parse("Onlinekhabar", "English", "<div id=\"sing_cont\">Story<script>Script</script></div>");
        assertEquals(2, onlineEnglish.length);
        assertStory(onlineEnglish, "Story", "Script", "");
        // The small img src is the image, and the anchor to the full-size 1.jpg is gone from the
        // text.
        assertStory(parse("Onlinekhabar", "Nepali", "<div id=\"sing_cont\">खबर<a href=\"http://www.onlinekhabar.com/wp-content/uploads/1.jpg\">"
                + "<img src=\"http://www.onlinekhabar.com/wp-content/uploads/1-small.jpg\"/></a></div>"),
                "खबर", "1.jpg", "http://www.onlinekhabar.com/wp-content/uploads/1-small.jpg");
        assertStory(parse("ImageChannel ", "Nepali", "<div id=\"inner\" class=\"shadow\"><div class=\"newsheading\">Heading</div>"
                + "<div class=\"single\"><img class=\"left\" src=\"http://i/1.jpg\"/>Story</div></div>"), "Story", "<img", "http://i/1.jpg");
        assertStory(parse("MySansar", "Nepali", "<table id=\"layout\"><tr><td id=\"middle\"><div class=\"post-headline\">Heading</div>"
                + "<div class=\"post-bodycopy clearfix\"><a href=\"http://www.mysansar.com/wp-content/uploads/1.jpg\">Photo</a>Story"
                + "<ins>Ad</ins></div></td></tr></table>"), "Story", "Ad", "http://www.mysansar.com/wp-content/uploads/1.jpg");
        assertStory(parse("HimalKhabar ", "Nepali", "<div class=\"post\"><a href=\"http://h/1\"><img src=\"http://www.himalkhabar.com/wp-content/uploads/1.jpg\"/></a>"
                + "Story<div>Share</div></div>"), "Story", "Share", "http://www.himalkhabar.com/wp-content/uploads/1.jpg");
        // A site-relative src is prefixed with the nagariknews.com host.
        assertStory(parse("NagarikNews", "Nepali", "<div id=\"ja-current-content\"><div class=\"article-content\"><img src=\"/images/1.jpg\"/>"
                + "Story<div>Related</div></div></div>"), "Story", "Related", "http://www.nagariknews.com/images/1.jpg");
        Object[] bbcNepali = (Object[]) parse("BBC", "Nepali", "<div class=\"bodytext\">खबर<img src=\"http://b/2.jpg\"/></div>");
        assertStory(bbcNepali, "खबर", "<img", "http://b/2.jpg");
        assertStory(parse("Hamrakura", "Nepali", "<div class=\"article\">खबर<a href=\"http://www.hamrakura.com/wp-content/uploads/1.jpg\">Photo</a>"
                + "<p class=\"wp-caption-text\">Caption</p><p class=\"share-this\">Share</p></div>"), "खबर", "Share", "http://www.hamrakura.com/wp-content/uploads/1.jpg");
        // Karobar's relative src gets a host that depends on language: en.karobardaily.com/blog
        // for English and karobardaily.com for Nepali.
        assertStory(parse("Karobar", "English", "<div class=\"post_body\"><img class=\"pyro-image\" src=\"/files/1.jpg\"/>Story</div>"),
                "Story", "<img", "http://en.karobardaily.com/blog/files/1.jpg");
        assertStory(parse("Karobar", "Nepali", "<div class=\"post_body\"><img class=\"pyro-image\" src=\"/files/2.jpg\"/>खबर</div>"),
                "खबर", "<img", "http://karobardaily.com/files/2.jpg");
        // A source that has no rule gives null.
        assertNull(parse("Unknown", "English", "<p>Story</p>"));
    }

    @Test
    public void aPageWithoutItsStoryBlockGivesNoTextOrFails() throws Exception {
        // BBC Nepali and Karobar English return empty text and an empty image when their block is
        // missing.
        assertStory(parse("BBC", "Nepali", "<p>Other</p>"), "", "Other", "");
        assertStory(parse("Karobar", "English", "<p>Other</p>"), "", "Other", "");
        // Ekantipur English instead throws NullPointerException.
        try {
            parse("Ekantipur", "English", "<p>Other</p>");
            fail("a missing block is an error the task reports");
        } catch (NullPointerException expected) {
            // JsoupParseTask turns this into a failed status.
        }
    }
}
