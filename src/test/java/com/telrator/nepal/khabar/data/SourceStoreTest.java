/*
 * Checks that getStoredNewsSource returns what updateNewsSource stored, with sources and
 * categories in the same order and BBC's category URLs taken from DataHolder.NEWS_SOURCE_ENG.
 */
package com.telrator.nepal.khabar.data;

import static org.junit.Assert.assertEquals;

import com.telrator.nepal.khabar.AppTestCase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

public class SourceStoreTest extends AppTestCase {

    @Test
    public void storedSourcesComeBackInStoredOrderWithTheirFeedUrls() {
        DatabaseManager.INSTANCE.init(app());
        LinkedHashMap<String, LinkedHashMap<String, String>> sources = new LinkedHashMap<>();
        LinkedHashMap<String, String> bbc = new LinkedHashMap<>();
        // The categories are given empty URLs. The assert on World shows that the stored URL comes
        // from NEWS_SOURCE_ENG.
        bbc.put("Technology", "");
        bbc.put("World", "");
        sources.put("BBC", bbc);
        sources.put("Ekantipur", new LinkedHashMap<>(DataHolder.NEWS_SOURCE_ENG.get("Ekantipur")));
        DatabaseManager.INSTANCE.updateNewsSource("English", sources);

        LinkedHashMap<String, LinkedHashMap<String, String>> stored = DatabaseManager.INSTANCE.getStoredNewsSource("English");
        assertEquals(Arrays.asList("BBC", "Ekantipur"), new ArrayList<>(stored.keySet()));
        assertEquals(Arrays.asList("Technology", "World"), new ArrayList<>(stored.get("BBC").keySet()));
        assertEquals(DataHolder.NEWS_SOURCE_ENG.get("BBC").get("World"), stored.get("BBC").get("World"));
        assertEquals(new ArrayList<>(DataHolder.NEWS_SOURCE_ENG.get("Ekantipur").keySet()), new ArrayList<>(stored.get("Ekantipur").keySet()));
        // A language that was never stored gives an empty map, not null.
        assertEquals(0, DatabaseManager.INSTANCE.getStoredNewsSource("Nepali").size());
    }
}
