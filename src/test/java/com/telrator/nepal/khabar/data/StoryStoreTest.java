package com.telrator.nepal.khabar.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.telrator.nepal.khabar.AppTestCase;
import com.telrator.nepal.khabar.helper.News;
import com.telrator.nepal.khabar.managers.FileManager;

import org.junit.Test;

import java.util.ArrayList;

public class StoryStoreTest extends AppTestCase {

    private static News news(String title, String detail) {
        return news("English", "BBC", "World", title, "http://x/" + title, detail);
    }

    @Test
    public void savingACategoryReplacesItsRowsAndTheirDetailFiles() {
        DatabaseManager.INSTANCE.init(app());
        ArrayList<News> first = new ArrayList<>();
        first.add(news("a", "Detail a"));
        first.add(news("b", ""));
        DatabaseManager.INSTANCE.saveFetchedNews(first, app());
        News a = news("a", "");
        assertEquals("Detail a", DatabaseManager.INSTANCE.getDetails(a, app())[0]);
        long oldId = a.dbId;
        assertNull(DatabaseManager.INSTANCE.getDetails(news("b", ""), app())[0]);

        ArrayList<News> second = new ArrayList<>();
        second.add(news("c", "Detail c"));
        DatabaseManager.INSTANCE.saveFetchedNews(second, app());
        Cursor rows = DatabaseManager.INSTANCE.getSavedNewsList(new String[] {"English", "BBC", "World"}, app());
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("c", rows.getString(rows.getColumnIndex("title")));
        assertNull(FileManager.INSTANCE.fetchNewsDetail(oldId + "E", app()));
        assertNull(DatabaseManager.INSTANCE.getDetails(news("a", ""), app()));
        assertEquals("Detail c", DatabaseManager.INSTANCE.getDetails(news("c", ""), app())[0]);
    }
}
