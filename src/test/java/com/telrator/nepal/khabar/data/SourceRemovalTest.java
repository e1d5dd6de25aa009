/*
 * Checks that updateNewsSource, given a list of removed keys, deletes the saved rows, detail files
 * and update times of removed sources and categories and keeps the rest. save() stores one story
 * per source and category and records its update time. saved() reports whether rows exist. A key
 * such as English_BBC removes a whole source, while English_THT_Nepal removes one category.
 */
package com.telrator.nepal.khabar.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.telrator.nepal.khabar.AppTestCase;
import com.telrator.nepal.khabar.helper.News;
import com.telrator.nepal.khabar.helper.PreferenceHelper;
import com.telrator.nepal.khabar.managers.FileManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

public class SourceRemovalTest extends AppTestCase {

    private static void save(String source, String category) {
        ArrayList<News> list = new ArrayList<>();
        list.add(news("English", source, category, source + category, "http://x/" + source + category, "Detail"));
        DatabaseManager.INSTANCE.saveFetchedNews(list, app());
        PreferenceHelper.storeLastUpdateValue(app(), "English", source, category);
    }

    private static boolean saved(String source, String category) {
        // A null cursor is taken to mean the category has no saved rows.
        return DatabaseManager.INSTANCE.getSavedNewsList(new String[] {"English", source, category}, app()) != null;
    }

    @Test
    public void removedSourcesAndCategoriesLoseTheirStoriesFilesAndUpdateTimes() {
        DatabaseManager.INSTANCE.init(app());
        save("BBC", "World");
        save("BBC", "Asia");
        save("THT", "Nepal");
        save("THT", "Kathmandu");
        News thtNepal = news("English", "THT", "Nepal", "", "http://x/THTNepal", "");
        // getDetails fills in dbId for the matching THT Nepal row, and the name of its detail file
        // is that id followed by "E".
        DatabaseManager.INSTANCE.getDetails(thtNepal, app());
        String thtNepalFile = thtNepal.dbId + "E";

        LinkedHashMap<String, LinkedHashMap<String, String>> kept = new LinkedHashMap<>();
        LinkedHashMap<String, String> tht = new LinkedHashMap<>();
        tht.put("Kathmandu", "");
        kept.put("THT", tht);
        // Only THT with Kathmandu is kept, while the removed list names all of BBC and just THT's
        // Nepal category.
        DatabaseManager.INSTANCE.updateNewsSource("English", kept, new ArrayList<>(Arrays.asList("English_BBC", "English_THT_Nepal")), app());

        assertFalse(saved("BBC", "World"));
        assertFalse(saved("BBC", "Asia"));
        assertFalse(saved("THT", "Nepal"));
        assertTrue(saved("THT", "Kathmandu"));
        assertNull(FileManager.INSTANCE.fetchNewsDetail(thtNepalFile, app()));
        SharedPreferences times = app().getSharedPreferences("last_update_preferences", 0);
        // Of the four update times, only Kathmandu's is left.
        assertEquals(1, times.getAll().size());
        assertTrue(times.contains("English_THT_Kathmandu"));
        PreferenceHelper.removeUpdateTime(app(), "English");
        // The key survives removeUpdateTime(app(), "English"), so that call does not clear every
        // key of the language.
        assertTrue(times.contains("English_THT_Kathmandu"));
        assertEquals(Arrays.asList("THT"), new ArrayList<>(DatabaseManager.INSTANCE.getStoredNewsSource("English").keySet()));
        // The category was put with an empty URL, yet the stored value is not null.
        assertNotNull(DatabaseManager.INSTANCE.getStoredNewsSource("English").get("THT").get("Kathmandu"));
    }
}
