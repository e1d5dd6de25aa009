package com.telrator.nepal.khabar.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.os.Parcel;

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
    public void detailFilesRoundTripAndCanBeDeleted() {
        assertEquals(true, FileManager.INSTANCE.storeNewsDetail("<p>नेपाल</p>", "7E", app()));
        assertEquals("<p>नेपाल</p>", FileManager.INSTANCE.fetchNewsDetail("7E", app()));
        FileManager.INSTANCE.deleteFile("7E", app());
        assertNull(FileManager.INSTANCE.fetchNewsDetail("7E", app()));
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

    @Test
    public void newsSurvivesAParcelWithItsTextFields() {
        News news = news("Title", "Detail");
        news.description = "About";
        news.imageUrl = "http://x/1.jpg";
        Parcel parcel = Parcel.obtain();
        news.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        News copy = News.CREATOR.createFromParcel(parcel);
        assertEquals("Title", copy.title);
        assertEquals("http://x/Title", copy.link);
        assertEquals("About", copy.description);
        assertEquals("http://x/1.jpg", copy.imageUrl);
        assertEquals("Detail", copy.detail);
        assertEquals("BBC", copy.newsSource);
        assertEquals("World", copy.category);
    }
}
