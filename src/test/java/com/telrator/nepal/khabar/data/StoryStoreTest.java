/*
 * Tests for the story store. They check that saveFetchedNews replaces a category's rows and
 * deletes their detail files, that bookmarks survive a refresh, and that a parcelled News keeps
 * its id, content and link. The local news() fixes English, BBC and World, so every story shares
 * one category and each save replaces the one before.
 */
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
    public void savingACategoryReplacesItsRowsAndTheirDetailFiles() {
        DatabaseManager.INSTANCE.init(app());
        ArrayList<News> first = new ArrayList<>();
        first.add(news("a", "Detail a"));
        first.add(news("b", ""));
        DatabaseManager.INSTANCE.saveFetchedNews(first, app());
        News a = news("a", "");
        // Element 0 of the result is the detail text. The call also sets a.dbId, which is read
        // next.
        assertEquals("Detail a", DatabaseManager.INSTANCE.getDetails(a, app())[0]);
        long oldId = a.dbId;
        // A story saved with empty detail gives null text, not an empty string.
        assertNull(DatabaseManager.INSTANCE.getDetails(news("b", ""), app())[0]);

        ArrayList<News> second = new ArrayList<>();
        second.add(news("c", "Detail c"));
        DatabaseManager.INSTANCE.saveFetchedNews(second, app());
        Cursor rows = DatabaseManager.INSTANCE.getSavedNewsList(new String[] {"English", "BBC", "World"}, app());
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("c", rows.getString(rows.getColumnIndex("title")));
        // The replaced row's detail file, named by its old id plus "E", is gone.
        assertNull(FileManager.INSTANCE.fetchNewsDetail(oldId + "E", app()));
        // With no matching row, getDetails returns null itself rather than an array.
        assertNull(DatabaseManager.INSTANCE.getDetails(news("a", ""), app()));
        assertEquals("Detail c", DatabaseManager.INSTANCE.getDetails(news("c", ""), app())[0]);
    }

    @Test
    public void bookmarkedStoriesAreListedAndKeptThroughARefresh() {
        DatabaseManager.INSTANCE.init(app());
        ArrayList<News> first = new ArrayList<>();
        first.add(news("a", "Detail a"));
        first.add(news("b", ""));
        DatabaseManager.INSTANCE.saveFetchedNews(first, app());
        // Passing true saves the detail and also bookmarks story a.
        DatabaseManager.INSTANCE.saveDetail(news("a", "Detail a"), app(), true);
        assertEquals("a", DatabaseManager.INSTANCE.getBookmarkedNewsList(app()).get(0).title);
        DatabaseManager.INSTANCE.saveBookmark(news("b", ""));
        ArrayList<News> refreshed = new ArrayList<>();
        refreshed.add(news("c", ""));
        DatabaseManager.INSTANCE.saveFetchedNews(refreshed, app());

        ArrayList<News> bookmarks = DatabaseManager.INSTANCE.getBookmarkedNewsList(app());
        assertEquals(2, bookmarks.size());
        // b was bookmarked after a and is listed first. It keeps its link even though its row was
        // replaced by the refresh.
        assertEquals("b", bookmarks.get(0).title);
        assertEquals("http://x/b", bookmarks.get(0).link);
        assertEquals("a", bookmarks.get(1).title);
        // a keeps its category through the refresh as well.
        assertEquals("World", bookmarks.get(1).category);
    }

    @Test
    public void aParcelledStoryComesBackWithItsIdAndContentOnly() {
        News story = new News("42", "Content", "http://x/1.jpg");
        story.link = "http://x/story?id=7";
        News other = news("b", "");
        other.link = story.link;
        assertEquals("42", parcelled(story).id);
        assertEquals("Content", parcelled(story).newscontent);
        assertEquals(story.link, parcelled(story).link);
        // other has no id, so its id comes back null; parcelling does not derive an id from the
        // link.
        assertNull(parcelled(other).id);
    }

    private static News parcelled(News news) {
        Parcel parcel = Parcel.obtain();
        news.writeToParcel(parcel, 0);
        // The data position is reset to 0 so that reading starts where writing began.
        parcel.setDataPosition(0);
        return News.CREATOR.createFromParcel(parcel);
    }
}
