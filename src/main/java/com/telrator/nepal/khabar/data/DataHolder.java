/*
 * The static block fills the built-in source maps, one per language, and the logo table when the
 * class is first used. Insertion order is kept, so the order of the addSource calls is the order
 * sources and categories are listed. DEFAULT_NEWS_SOURCE and newsListHolder are plain static
 * fields that screens write and read to pass data to one another. getNewsUrl looks up feed URLs in
 * the built-in maps only.
 */
package com.telrator.nepal.khabar.data;

import com.telrator.nepal.khabar.R;
import com.telrator.nepal.khabar.helper.News;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Built-in news sources (source -> category -> feed URL) and the values shared between screens.
 */
public class DataHolder {

    /**
     * final fixes only the reference; the map contents can still be changed by any code holding
     * it.
     */
    public static final LinkedHashMap<String, LinkedHashMap<String, String>> NEWS_SOURCE_ENG = new LinkedHashMap<String, LinkedHashMap<String, String>>();
    public static final LinkedHashMap<String, LinkedHashMap<String, String>> NEWS_SOURCE_NEP = new LinkedHashMap<String, LinkedHashMap<String, String>>();

    /**
     * Sources handed from one screen to the next; null when nothing is being handed over.
     */
    public static LinkedHashMap<String, LinkedHashMap<String, String>> DEFAULT_NEWS_SOURCE;

    /**
     * Items of the category whose story was opened, read by the story screen.
     */
    public static ArrayList<News> newsListHolder = new ArrayList<News>();

    /**
     * Package names of the sharing apps, collected in shareapp in this order.
     */
    public static final String APP_FACEBOOK = "com.facebook.katana";
    public static final String APP_TWITTER = "com.twitter.android";
    public static final String APP_GOOGLE_PLUS = "com.google.android.apps.plus";
    public static final String APP_GMAIL = "com.google.android.gm";
    public static final String[] shareapp = { APP_FACEBOOK, APP_TWITTER, APP_GOOGLE_PLUS, APP_GMAIL };

    /**
     * Message of the exception that ends a MyRepublica feed once enough items are read.
     */
    public static final String TERMINATE_REPUBLICA = "terminate republica parsing";

    /**
     * Mobile site bases, one per language.
     */
    public static final String EKANTIPUR_MOBILE_ENG_URL = "http://m.ekantipur.com/en/news/";
    public static final String EKANTIPUR_MOBILE_NEP_URL = "http://m.ekantipur.com/np/news/";

    /**
     * Keys must match the source keys character for character, including the trailing space in
     * "ImageChannel " and "HimalKhabar ".
     */
    public static final HashMap<String, Integer> logoMap = new HashMap<String, Integer>();

    static {
        // Each call takes a source name followed by category and URL pairs. For Ekantipur these
        // give News, Business, Sports in that order.
        addSource(NEWS_SOURCE_ENG, "Ekantipur", "News", "http://www.ekantipur.com/en/rss/news/",
                "Business", "http://www.ekantipur.com/en/rss/business/",
                "Sports", "http://www.ekantipur.com/en/rss/sports/");
        addSource(NEWS_SOURCE_ENG, "BBC", "World", "http://feeds.bbci.co.uk/news/world/rss.xml",
                "Asia", "http://feeds.bbci.co.uk/news/world/asia/rss.xml",
                "Technology", "http://feeds.bbci.co.uk/news/technology/rss.xml");
        addSource(NEWS_SOURCE_ENG, "MyRepublica", "Home", "http://www.myrepublica.com/rss/home.xml",
                "Politics", "http://www.myrepublica.com/rss/politics.xml",
                "Economy", "http://www.myrepublica.com/rss/economy.xml");
        // A single pair gives a source with one category.
        addSource(NEWS_SOURCE_ENG, "NepaliTimes", "News", "http://www.nepalitimes.com/rss/news");
        addSource(NEWS_SOURCE_ENG, "THT", "Kathmandu", "http://www.thehimalayantimes.com/rss/kathmandu.xml",
                "Nepal", "http://www.thehimalayantimes.com/rss/nepal.xml");
        addSource(NEWS_SOURCE_ENG, "TelegraphNepal", "National", "http://www.telegraphnepal.com/rss/national");
        addSource(NEWS_SOURCE_ENG, "Onlinekhabar", "News", "http://english.onlinekhabar.com/feed/");
        addSource(NEWS_SOURCE_ENG, "Karobar", "Economy", "http://en.karobardaily.com/rss/economy");

        // The Nepali map reuses some source names from the English map, but its category keys are
        // Nepali words.
        addSource(NEWS_SOURCE_NEP, "Ekantipur", "समाचार", "http://www.ekantipur.com/np/rss/news/",
                "अर्थ", "http://www.ekantipur.com/np/rss/business/",
                "खेलकुद", "http://www.ekantipur.com/np/rss/sports/");
        addSource(NEWS_SOURCE_NEP, "BBC", "समाचार", "http://www.bbc.co.uk/nepali/index.xml",
                "विश्व", "http://www.bbc.co.uk/nepali/news/world/index.xml");
        addSource(NEWS_SOURCE_NEP, "Onlinekhabar", "समाचार", "http://www.onlinekhabar.com/feed/");
        addSource(NEWS_SOURCE_NEP, "ImageChannel ", "समाचार", "http://www.imagechannel.com.np/feed/");
        addSource(NEWS_SOURCE_NEP, "MySansar", "ब्लग", "http://www.mysansar.com/feed/");
        addSource(NEWS_SOURCE_NEP, "HimalKhabar ", "समाचार", "http://www.himalkhabar.com/feed/");
        addSource(NEWS_SOURCE_NEP, "NagarikNews", "समाचार", "http://www.nagariknews.com/rss/news");
        addSource(NEWS_SOURCE_NEP, "Hamrakura", "समाचार", "http://www.hamrakura.com/feed/");
        addSource(NEWS_SOURCE_NEP, "Karobar", "अर्थ", "http://karobardaily.com/rss/economy");

        // One logo for each source name used in either map.
        logoMap.put("Ekantipur", R.drawable.logo_ekantipur);
        logoMap.put("BBC", R.drawable.logo_bbc);
        logoMap.put("MyRepublica", R.drawable.logo_myrepublica);
        logoMap.put("NepaliTimes", R.drawable.logo_nepalitimes);
        logoMap.put("THT", R.drawable.logo_tht);
        logoMap.put("TelegraphNepal", R.drawable.logo_telegraphnepal);
        logoMap.put("Onlinekhabar", R.drawable.logo_onlinekhabar);
        logoMap.put("Karobar", R.drawable.logo_karobar);
        logoMap.put("ImageChannel ", R.drawable.logo_imagechannel);
        logoMap.put("MySansar", R.drawable.logo_mysansar);
        logoMap.put("HimalKhabar ", R.drawable.logo_himalkhabar);
        logoMap.put("NagarikNews", R.drawable.logo_nagariknews);
        logoMap.put("Hamrakura", R.drawable.logo_hamrakura);
    }

    /**
     * categoryUrls holds category names and feed URLs in turn.
     */
    private static void addSource(LinkedHashMap<String, LinkedHashMap<String, String>> sources, String source, String... categoryUrls) {
        // Example: ("News", u1, "Sports", u2) becomes {News=u1, Sports=u2}. An odd-length list
        // throws ArrayIndexOutOfBoundsException at categoryUrls[i + 1]. A repeated category name
        // keeps its first position and takes the later URL.
        LinkedHashMap<String, String> categories = new LinkedHashMap<String, String>();
        for (int i = 0; i < categoryUrls.length; i += 2) {
            categories.put(categoryUrls[i], categoryUrls[i + 1]);
        }
        // A repeated source name replaces that source's whole category map.
        sources.put(source, categories);
    }

    /**
     * Feed URL of a built-in category; "English" reads the English sources, any other language the
     * Nepali ones.
     */
    public static String getNewsUrl(String language, String newsSource, String category) {
        // Example: ("English", "BBC", "Asia") returns the BBC Asia feed from the English map. An
        // unknown category returns null, and an unknown source throws NullPointerException on the
        // second get.
        return (language.equals("English") ? NEWS_SOURCE_ENG : NEWS_SOURCE_NEP).get(newsSource).get(category);
    }
}
