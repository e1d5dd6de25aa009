/*
 * Keeps the app's SQLite data behind one shared enum instance. This covers three kinds of table:
 * per-language source and category ordering tables ("english" and "nepali"), fetched article
 * tables ("news_e" and "news_n"), and the "bookmarked_news" table. Article detail text is kept in
 * files handled by FileManager. init must run before any other call, because every method uses the
 * db handle it opens, and any language string other than "English" selects the nepali-side tables.
 * Articles are grouped by an identifier built as language, SEPARATOR, source, SEPARATOR, category,
 * and each detail file is named by the article's row id followed by the first character of its
 * language. Bookmarks either point at an article row through storedId or carry their own copied
 * title, link and description, and replacing a category's articles first copies bookmarked rows'
 * content into their bookmarks.
 */
package com.telrator.nepal.khabar.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.telrator.nepal.khabar.helper.News;
import com.telrator.nepal.khabar.helper.NewsOrder;
import com.telrator.nepal.khabar.helper.PreferenceHelper;
import com.telrator.nepal.khabar.managers.AsyncTaskManager;
import com.telrator.nepal.khabar.managers.FileManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Single-constant enum, so every caller shares one database handle and one open/closed flag.
 */
public enum DatabaseManager {

    INSTANCE;

    /**
     * Largest number of bookmarked_news rows kept; bookmark inserts made through savedArticles or
     * through saveDetail's bookmark path are each followed by a trim back to this size.
     */
    private static final int COUNT_LIMIT = 30;

    /**
     * Joins language, source and category into an identifier and splits it back apart in
     * getBookmarkedNewsList; it also marks the literal boundary in the GLOB match used when
     * sources are removed.
     */
    public static final String SEPARATOR = "_";

    /**
     * Opened by init and used directly by every query; closeDatabase closes it but leaves the
     * field pointing at the closed handle.
     */
    private SQLiteDatabase db;
    private DatabaseHelper dbHelper;
    /**
     * Starts true so the first init opens the database; closeDatabase sets it back so a later init
     * reopens.
     */
    private boolean isDbClosed = true;

    /**
     * Reuses the helper across calls and opens a new writable handle only when the flag says the
     * last one was closed, so calling init twice in a row keeps the same connection.
     */
    public void init(final Context context) {
        if (dbHelper == null) {
            dbHelper = new DatabaseHelper(context);
        }
        if (isDbClosed) {
            isDbClosed = false;
            db = dbHelper.getWritableDatabase();
        }
    }

    public boolean isDatabaseClosed() {
        return isDbClosed;
    }

    /**
     * Does nothing when the database is already closed or was never opened; after closing, init
     * must run again before any query method.
     */
    public void closeDatabase() {
        if (!isDbClosed && db != null) {
            isDbClosed = true;
            db.close();
        }
    }

    /**
     * Builds source -> (category -> feed URL) in stored order. The outer query keeps only source
     * header rows, because a NULL source_order makes the != comparison NULL and the row drops out.
     * The inner query likewise keeps only the category rows of that source, ordered by news_order.
     */
    public LinkedHashMap<String, LinkedHashMap<String, String>> getStoredNewsSource(String sourceLanguage) {
        LinkedHashMap<String, LinkedHashMap<String, String>> newsList = null;

        String tableName;
        if (sourceLanguage.equals("English"))
            tableName = "english";
        else
            tableName = "nepali";

        Cursor cursor = db.query(tableName, null, "source_order!=''", null, null, null, "source_order ASC");
        newsList = new LinkedHashMap<String, LinkedHashMap<String, String>>();
        while (cursor.moveToNext()) {
            String newsSource = cursor.getString(cursor.getColumnIndex("news_source"));
            //get the news categories of this news source
            Cursor miniCursor = db.query(tableName, new String[]{"news_category"}, "news_order!='' and news_source=?",
                    new String[]{newsSource}, null, null, "news_order ASC");
            LinkedHashMap<String, String> newsCategories = new LinkedHashMap<String, String>();
            while (miniCursor.moveToNext()) {
                String category = miniCursor.getString(miniCursor.getColumnIndex("news_category"));
                String newsUrl = "";
                // A null or blank category keeps an empty URL instead of asking DataHolder for
                // one.
                if (category != null && !TextUtils.isEmpty(category.trim())) {
                    newsUrl = DataHolder.getNewsUrl(sourceLanguage, newsSource, category);
                }
                // A category repeated for one source collapses into one key, which keeps its first
                // position.
                newsCategories.put(category, newsUrl);
            }
            miniCursor.close();
            newsList.put(newsSource, newsCategories);
        }
        cursor.close();

        return newsList;
    }

    /**
     * Same walk as the one-argument version, but it also records each source and its categories in
     * a NewsOrder list in the same order. The caller gets a two-element Object array, with the map
     * at index 0 and the NewsOrder list at index 1, and must cast each element.
     */
    public Object getStoredNewsSource(String sourceLanguage, boolean getOrder) {
        LinkedHashMap<String, LinkedHashMap<String, String>> newsList = null;

        String tableName;
        if (sourceLanguage.equals("English"))
            tableName = "english";
        else
            tableName = "nepali";

        Cursor cursor = db.query(tableName, null, "source_order!=''", null, null, null, "source_order ASC");
        newsList = new LinkedHashMap<String, LinkedHashMap<String, String>>();
        ArrayList<NewsOrder> newsOrderList = new ArrayList<NewsOrder>();
        while (cursor.moveToNext()) {
            String newsSource = cursor.getString(cursor.getColumnIndex("news_source"));
            NewsOrder newsOrder = new NewsOrder();
            newsOrder.newsSource = newsSource;
            //get the news categories of this news source
            Cursor miniCursor = db.query(tableName, new String[]{"news_category"}, "news_order!='' and news_source=?",
                    new String[]{newsSource}, null, null, "news_order ASC");
            LinkedHashMap<String, String> newsCategories = new LinkedHashMap<String, String>();
            while (miniCursor.moveToNext()) {
                String category = miniCursor.getString(miniCursor.getColumnIndex("news_category"));
                String newsUrl = "";
                if (category != null && !TextUtils.isEmpty(category.trim())) {
                    newsUrl = DataHolder.getNewsUrl(sourceLanguage, newsSource, category);
                }
                newsCategories.put(category, newsUrl);
                // Unlike the map, this list keeps a repeated category once per row.
                newsOrder.newsCategories.add(category);
            }
            miniCursor.close();
            newsList.put(newsSource, newsCategories);
            newsOrderList.add(newsOrder);
        }
        cursor.close();
        return new Object[]{newsList, newsOrderList};
    }

    /**
     * Replaces the whole ordering table for one language. It writes one header row per source,
     * with source_order taken from map iteration order, then one row per category, with news_order
     * taken from its list index. For example, {A:[x,y], B:[z]} gives A order 0 with x=0 and y=1,
     * then B order 1 with z=0. Rows are written one by one with no enclosing transaction.
     */
    public void storeNewsSource(String sourceLanguage, LinkedHashMap<String, ArrayList<String>> newsList) {
        String tableName;
        if (sourceLanguage.equals("English")) {
            tableName = "english";
        } else {
            tableName = "nepali";
        }
        db.delete(tableName, null, null);
        Iterator<Map.Entry<String, ArrayList<String>>> sourceIterator = newsList.entrySet().iterator();
        int count = 0;
        while (sourceIterator.hasNext()) {
            Map.Entry<String, ArrayList<String>> sourceIteratorNext = sourceIterator.next();
            String newsSource = sourceIteratorNext.getKey();
            ArrayList<String> categories = sourceIteratorNext.getValue();
            ContentValues cv = new ContentValues();
            cv.put("news_source", newsSource);
            cv.put("source_order", count); //insert order count of news source
            db.insert(tableName, null, cv);
            // Header rows leave news_category and news_order unset, and category rows leave
            // source_order unset; this split is what lets the read queries tell the two kinds
            // apart.
            for (int i = 0; i < categories.size(); i++) {
                ContentValues cv1 = new ContentValues();
                cv1.put("news_source", newsSource);
                cv1.put("news_category", categories.get(i));
                cv1.put("news_order", i); //insert order count of news category
                db.insert(tableName, null, cv1);
            }
            count++;
        }
    }

    /**
     * Same rewrite as storeNewsSource, but from a map of maps: only category keys are stored,
     * their URL values are dropped, and news_order counts each category's position in the inner
     * map. Always returns true.
     */
    public boolean updateNewsSource(String sourceLanguage, LinkedHashMap<String, LinkedHashMap<String, String>> newsList) {
        String tableName;
        if (sourceLanguage.equals("English")) {
            tableName = "english";
        } else {
            tableName = "nepali";
        }
        db.delete(tableName, null, null);
        Iterator<Map.Entry<String, LinkedHashMap<String, String>>> sourceIterator = newsList.entrySet().iterator();
        int count = 0;
        while (sourceIterator.hasNext()) {
            Map.Entry<String, LinkedHashMap<String, String>> sourceIteratorNext = sourceIterator.next();
            String newsSource = sourceIteratorNext.getKey();
            ContentValues cv = new ContentValues();
            cv.put("news_source", newsSource);
            cv.put("source_order", count); //insert order count of news source
            db.insert(tableName, null, cv);

            Iterator<Map.Entry<String, String>> categoryIterator = sourceIteratorNext.getValue().entrySet().iterator();
            int categoryCount = 0;
            while (categoryIterator.hasNext()) {
                Map.Entry<String, String> categoryNext = categoryIterator.next();
                ContentValues cv1 = new ContentValues();
                cv1.put("news_source", newsSource);
                cv1.put("news_category", categoryNext.getKey());
                cv1.put("news_order", categoryCount); //insert order count of news category
                db.insert(tableName, null, cv1);
                categoryCount++;
            }
            count++;
        }
        return true;
    }

    /**
     * For each listed identifier, removes its stored articles, detail files and update time, then
     * rebuilds the ordering table from newsList by dropping and recreating it. The ids are read
     * before the rows are deleted because the file names come from them. Always returns true.
     */
    public boolean updateNewsSource(String sourceLanguage, LinkedHashMap<String, LinkedHashMap<String, String>> newsList, ArrayList<String> tobeRemovedSourceCategory, Context context) {
        String tableName;
        if (sourceLanguage.equals("English")) {
            tableName = "english";
        } else {
            tableName = "nepali";
        }

        // An empty removal list skips straight to the table rebuild.
        if (tobeRemovedSourceCategory.size() > 0) {
            String newsTableName;

            if (sourceLanguage.equals("English")) {
                newsTableName = "news_e";
            } else {
                newsTableName = "news_n";
            }

            // The identifier itself and every identifier under it ("English_BBC" takes
            // "English_BBC_World", not "English_BBCX_World"); GLOB keeps "_" literal.
            for (String identifier : tobeRemovedSourceCategory) {

                //clear off the stored detail files and rows of the removed source category
                Cursor deleteCursor = db.rawQuery("select _id from " + newsTableName + " where identifier=? or identifier glob ?",
                        new String[]{identifier, identifier + SEPARATOR + "*"});
                while (deleteCursor.moveToNext()) {
                    long id = deleteCursor.getLong(deleteCursor.getColumnIndex("_id"));
                    StringBuilder filePath = new StringBuilder();
                    filePath.append(id);
                    // The file name is the row id plus the language's first character; for
                    // example, id 42 in English gives "42E", the same name saveFetchedNews used
                    // when storing it.
                    filePath.append(sourceLanguage.charAt(0));
                    FileManager.INSTANCE.deleteFile(filePath.toString(), context);
                    filePath.delete(0, filePath.length());
                }
                deleteCursor.close();

                db.delete(newsTableName, "identifier=? or identifier glob ?", new String[]{identifier, identifier + SEPARATOR + "*"});

                PreferenceHelper.removeUpdateTime(context, identifier);
            }
        }
        // Unlike the other overload, this one drops the table and recreates it with the schema
        // below instead of only deleting rows.
        db.execSQL("drop table if exists " + tableName);
        String table;
        if (sourceLanguage.equals("English")) {
            table = "create table if not exists english(_id integer primary key autoincrement, news_source text, news_category text,source_order integer,news_order integer);";
        } else {
            table = "create table if not exists nepali(_id integer primary key autoincrement, news_source text, news_category text, source_order integer,news_order integer);";
        }
        // This schema must stay in step with the columns the read and insert code uses:
        // news_source, news_category, source_order and news_order.
        db.execSQL(table);

        Iterator<Map.Entry<String, LinkedHashMap<String, String>>> sourceIterator = newsList.entrySet().iterator();
        int count = 0;
        while (sourceIterator.hasNext()) {
            Map.Entry<String, LinkedHashMap<String, String>> sourceIteratorNext = sourceIterator.next();
            String newsSource = sourceIteratorNext.getKey();
            ContentValues cv = new ContentValues();
            cv.put("news_source", newsSource);
            cv.put("source_order", count); //insert order count of news source
            db.insert(tableName, null, cv);

            Iterator<Map.Entry<String, String>> categoryIterator = sourceIteratorNext.getValue().entrySet().iterator();
            int categoryCount = 0;
            while (categoryIterator.hasNext()) {
                Map.Entry<String, String> categoryNext = categoryIterator.next();
                ContentValues cv1 = new ContentValues();
                cv1.put("news_source", newsSource);
                cv1.put("news_category", categoryNext.getKey());
                cv1.put("news_order", categoryCount); //insert order count of news category
                db.insert(tableName, null, cv1);
                categoryCount++;
            }
            count++;
        }
        return true;
    }

    /**
     * Reads every bookmark newest first, since a higher _id was inserted later. A bookmark counts
     * as having detail only when its detail column holds non-blank text; otherwise detail keeps
     * its News default. Returns null rather than an empty list when there are no bookmarks, so
     * callers must null-check.
     */
    public ArrayList<News> getSavedArticles() {
        ArrayList<News> newsList = new ArrayList<News>();
        Cursor cursor = db.query("bookmarked_news", null, null, null, null, null, "_id DESC");
        while (cursor.moveToNext()) {
            News rssItem = new News();
            rssItem.language = cursor.getString(cursor.getColumnIndex("lang"));
            rssItem.newsSource = cursor.getString(cursor.getColumnIndex("news_source"));
            rssItem.category = cursor.getString(cursor.getColumnIndex("news_category"));
            rssItem.title = cursor.getString(cursor.getColumnIndex("title"));
            rssItem.link = cursor.getString(cursor.getColumnIndex("link"));
            rssItem.imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
            rssItem.description = cursor.getString(cursor.getColumnIndex("description"));
            String detail = cursor.getString(cursor.getColumnIndex("detail"));
            rssItem.isDetailLoaded = detail != null && !TextUtils.isEmpty(detail.trim());
            if (rssItem.isDetailLoaded)
                rssItem.detail = detail;
            newsList.add(rssItem);
        }
        cursor.close();
        return newsList.size() == 0 ? null : newsList;
    }

    /**
     * True when at least one bookmark has exactly this link.
     */
    public boolean isArticleSaved(String link) {
        Cursor cursor = db.query("bookmarked_news", null, "link=?", new String[]{link}, null, null, null);
        boolean isSavedArticle = cursor != null && cursor.getCount() != 0;
        cursor.close();
        return isSavedArticle;
    }

    /**
     * Removes every bookmark with this link and returns true when the delete count is above zero.
     * Any article row in news_e or news_n keeps its is_bookmarked flag.
     */
    public boolean deleteSavedArticles(String link) {
        Cursor cursor = db.query("bookmarked_news",
                new String[]{"_id", "lang"},
                "link=?",
                new String[]{link}, null, null, null);
        cursor.close();
        return db.delete("bookmarked_news", "link=?", new String[]{link}) > 0;
    }

    /**
     * Behaves the same as the one-argument overload.
     */
    public boolean deleteSavedArticles(String link, Context context) {
        Cursor cursor = db.query("bookmarked_news",
                new String[]{"_id", "lang"},
                "link=?",
                new String[]{link}, null, null, null);
        cursor.close();
        return db.delete("bookmarked_news", "link=?", new String[]{link}) > 0;
    }

    /**
     * Inserts a self-contained bookmark with no storedId, carrying language, source, category,
     * title, link and description, plus detail only when it was loaded. It then trims the table
     * back to COUNT_LIMIT.
     */
    public void savedArticles(News news) {
        ContentValues cv = new ContentValues();
        cv.put("lang", news.language);
        cv.put("news_source", news.newsSource);
        cv.put("news_category", news.category);
        cv.put("title", news.title);
        cv.put("link", news.link);
        cv.put("description", news.description);
        if (news.isDetailLoaded) {
            cv.put("detail", news.detail.toString());
        }
        db.insert("bookmarked_news", null, cv);
        maintainFixedRowCount();
    }

    /**
     * Adds each item in list order through savedArticles, so each insert gets its own trim. For
     * example, 35 items into an empty table leave the last 30 of them.
     */
    public void savedNewsList(ArrayList<News> newsArrayList) {
        for (News rssItem : newsArrayList) {
            savedArticles(rssItem);
        }
    }

    /**
     * Counts rows and, when there are more than COUNT_LIMIT, deletes the single row with the
     * lowest _id. Removing one row is enough because each call follows one insert: 31 rows become
     * 30.
     */
    private void maintainFixedRowCount() {
        String countQuery = "select count(*) from bookmarked_news";
        SQLiteStatement statement = db.compileStatement(countQuery);
        long count = statement.simpleQueryForLong();
        statement.close();
        if (count > COUNT_LIMIT) {
            //drop the oldest bookmark
            countQuery = "DELETE FROM bookmarked_news WHERE _id = (SELECT MIN(_id) FROM bookmarked_news);";
            db.execSQL(countQuery);
        }
    }

    /**
     * Replaces all stored articles of one language, source and category with newsList. The
     * identifier comes from the first item, so every item is expected to share its language,
     * source and category. Before deletion, a bookmarked old row has its title, link, description
     * and image copied into the bookmarks pointing at it, while an unbookmarked old row has its
     * detail file deleted. An empty list changes nothing, and the method returns true in every
     * case.
     */
    public boolean saveFetchedNews(ArrayList<News> newsList, Context context) {
        if (newsList.size() > 0) {
            News news = newsList.get(0);
            String identifier = news.language + SEPARATOR + news.newsSource + SEPARATOR + news.category;
            String tableName;
            if (news.language.equals("English")) {
                tableName = "news_e";
            } else {
                tableName = "news_n";
            }

            //clear off all the file detail as no longer needed, but remember to keep the bookmarked as with bookmarked we still want to load that data
            Cursor deleteCursor = db.query(tableName, null, "identifier =?", new String[]{identifier}, null, null, null);
            while (deleteCursor.moveToNext()) {
                boolean isNewsBookMarked = deleteCursor.getInt(deleteCursor.getColumnIndex("is_bookmarked")) == 1;
                long id = deleteCursor.getLong(deleteCursor.getColumnIndex("_id"));
                if (isNewsBookMarked) {
                    String title = deleteCursor.getString(deleteCursor.getColumnIndex("title"));
                    String link = deleteCursor.getString(deleteCursor.getColumnIndex("link"));
                    String description = deleteCursor.getString(deleteCursor.getColumnIndex("description"));
                    String imageUrl = deleteCursor.getString(deleteCursor.getColumnIndex("image_url"));
                    ContentValues cv = new ContentValues();
                    cv.put("identifier", identifier);
                    cv.put("title", title);
                    cv.put("link", link);
                    cv.put("description", description);
                    cv.put("image_url", imageUrl);
                    // Bookmarks are matched through storedId, the news row id saved when the
                    // bookmark was made; the non-empty title written here is what later tells
                    // getBookmarkedNewsList to use the bookmark row instead of the news table.
                    db.update("bookmarked_news", cv, "storedId=" + id, null);
                } else {
                    StringBuilder filePath = new StringBuilder();
                    filePath.append(id);
                    filePath.append(news.language.charAt(0));
                    FileManager.INSTANCE.deleteFile(filePath.toString(), context);
                    filePath.delete(0, filePath.length());
                }
            }
            deleteCursor.close();

            // The delete must come after the scan, because the scan needs the old ids both for
            // file names and for the bookmark update.
            db.delete(tableName, "identifier=?", new String[]{identifier});
            for (News rssItem : newsList) {
                ContentValues cv = new ContentValues();
                cv.put("identifier", identifier);
                cv.put("title", rssItem.title);
                cv.put("link", rssItem.link);
                cv.put("image_url", rssItem.imageUrl);
                cv.put("caption", rssItem.imageCaptionText);
                cv.put("description", rssItem.description);
                // insert returns -1 on failure, and then no detail file is written. Otherwise the
                // new row id plus the language initial names the file; for example, 57 in English
                // gives "57E".
                long storedId = db.insert(tableName, null, cv);
                if ((rssItem.detail != null && rssItem.detail.trim().length() > 0) && storedId != -1) {
                    FileManager.INSTANCE.storeNewsDetail(rssItem.detail, storedId + "" + news.language.charAt(0), context);
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Stores an article's detail text in a file named after its news row and refreshes the row's
     * image URL and caption. When bookMarkNews is set, it also flags the row, adds a bookmark
     * pointing at it, and trims bookmarks through the context overload of maintainFixedRowCount.
     * If no row has this link under this identifier, nothing is stored and false is returned;
     * otherwise the result is what storeNewsDetail returns.
     */
    public boolean saveDetail(News news, Context context, boolean bookMarkNews) {
        ContentValues cv = new ContentValues();
        String tableName;
        if (news.language.equals("English")) {
            tableName = "news_e";
        } else {
            tableName = "news_n";
        }
        StringBuffer identifier = new StringBuffer();
        identifier.append(news.language);
        identifier.append(SEPARATOR);
        identifier.append(news.newsSource);
        identifier.append(SEPARATOR);
        identifier.append(news.category);
        if (bookMarkNews)
            cv.put("is_bookmarked", true);
        cv.put("image_url", news.imageUrl);
        cv.put("caption", news.imageCaptionText);
        // The update doubles as the existence check: an affected-row count above zero means the
        // article is stored.
        boolean doesNewsExists = db.update(tableName, cv, "link=? and identifier=?",
                new String[]{String.valueOf(news.link), identifier.toString()}) > 0;
        boolean returnValue = false;
        if (doesNewsExists) {
            Cursor cursor = db.query(tableName, new String[]{"_id"}, "link=? and identifier=?",
                    new String[]{news.link, identifier.toString()}, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                long id = -1;
                // If several rows share the link and identifier, the last one read supplies the
                // id.
                while (cursor.moveToNext()) {
                    id = cursor.getLong(cursor.getColumnIndex("_id"));
                }
                if (bookMarkNews) {
                    ContentValues cv1 = new ContentValues();
                    cv1.put("storedId", id);
                    cv1.put("link", news.link);
                    cv1.put("identifier", identifier.toString());
                    db.insert("bookmarked_news", null, cv1);
                    maintainFixedRowCount(context);
                }
                StringBuffer fileName = new StringBuffer();
                fileName.append(id);
                fileName.append(news.language.charAt(0));
                returnValue = FileManager.INSTANCE.storeNewsDetail(news.detail, fileName.toString(), context);
            }
            cursor.close();
        }
        return returnValue;
    }

    /**
     * Context variant of the trim: it finds the lowest _id row with a query, then deletes it by
     * that id. With more than COUNT_LIMIT rows the query always finds a row, so id is no longer -1
     * when the delete runs.
     */
    private void maintainFixedRowCount(Context context) {
        String countQuery = "select count(*) from bookmarked_news";
        SQLiteStatement statement = db.compileStatement(countQuery);
        long count = statement.simpleQueryForLong();
        statement.close();
        if (count > COUNT_LIMIT) {
            //look up the oldest bookmark
            Cursor cursor = db.query("bookmarked_news",
                    new String[]{"_id", "storedId", "identifier"}, "_id=(SELECT MIN(_id) FROM bookmarked_news)",
                    null, null, null, null);
            long id = -1;
            String identifier = "";
            while (cursor.moveToNext()) {
                id = cursor.getLong(cursor.getColumnIndex("_id"));
                identifier = cursor.getString(cursor.getColumnIndex("identifier"));
            }
            cursor.close();

            countQuery = "DELETE FROM bookmarked_news WHERE _id = " + id + ";";
            db.execSQL(countQuery);
        }
    }

    /**
     * Opens a cursor over one category's stored articles in insertion order; newsInfo holds
     * language, source and category at indexes 0 to 2. A non-empty cursor is registered with
     * AsyncTaskManager under the identifier and returned still open, so this method does not close
     * it. An empty cursor is closed and null is returned.
     */
    public Cursor getSavedNewsList(String[] newsInfo, Context context) {
        String identifier = newsInfo[0] + SEPARATOR + newsInfo[1] + SEPARATOR + newsInfo[2];
        String tableName;
        if (newsInfo[0].equals("English"))
            tableName = "news_e";
        else
            tableName = "news_n";
        Cursor cursor = db.query(tableName, new String[]{"_id",
                        "title", "identifier",
                        "description", "link",
                        "image_url", "caption"},
                "identifier=?", new String[]{identifier},
                null, null, "_id ASC");
        if (cursor != null && cursor.getCount() > 0) {
            AsyncTaskManager.INSTANCE.registerCursor(identifier, cursor);
            return cursor;
        }
        cursor.close();
        return null;
    }

    /**
     * Builds the bookmark list newest first, splitting each identifier on SEPARATOR into language,
     * source and category; for example, "English_SourceA_Politics" gives three parts. A bookmark
     * with a blank title points at a stored article, so its content is read from the news table by
     * storedId. If that row is gone, the item is still added with only the fields News starts
     * with. Returns null when there are no bookmarks.
     */
    public ArrayList<News> getBookmarkedNewsList(Context context) {
        ArrayList<News> newsList = new ArrayList<News>();
        Cursor cursor = db.query("bookmarked_news", null, null, null, null, null, "_id DESC");
        while (cursor.moveToNext()) {
            News rssItem = new News();
            long storedId = cursor.getLong(cursor.getColumnIndex("storedId"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String[] newsInfo = cursor.getString(cursor.getColumnIndex("identifier"))
                    .split(SEPARATOR);

            if (title == null || title.trim().length() == 0) {
                String tableName;
                if (newsInfo[0].equals("English"))
                    tableName = "news_e";
                else
                    tableName = "news_n";
                Cursor savedListCursor = db.query(tableName, null, "_id=?",
                        new String[]{String.valueOf(storedId)}, null, null, null);
                while (savedListCursor.moveToNext()) {
                    rssItem.language = newsInfo[0];
                    rssItem.newsSource = newsInfo[1];
                    rssItem.category = newsInfo[2];
                    newsInfo = null;
                    rssItem.title = savedListCursor.getString(savedListCursor.getColumnIndex("title"));
                    rssItem.link = savedListCursor.getString(savedListCursor.getColumnIndex("link"));
                    rssItem.imageUrl = savedListCursor.getString(savedListCursor.getColumnIndex("image_url"));
                    rssItem.description = savedListCursor.getString(savedListCursor.getColumnIndex("description"));
                }
                savedListCursor.close();
            } else {
                rssItem.language = newsInfo[0];
                rssItem.newsSource = newsInfo[1];
                rssItem.category = newsInfo[2];
                rssItem.title = cursor.getString(cursor.getColumnIndex("title"));
                rssItem.link = cursor.getString(cursor.getColumnIndex("link"));
                rssItem.imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
                rssItem.description = cursor.getString(cursor.getColumnIndex("description"));
            }
            newsList.add(rssItem);
        }
        cursor.close();
        return newsList.size() == 0 ? null : newsList;
    }

    /**
     * Bookmarks each item in list order through saveBookmark; these inserts are not followed by a
     * trim to COUNT_LIMIT.
     */
    public void saveBookmarkedList(ArrayList<News> newsList) {
        for (News news : newsList) {
            saveBookmark(news);
        }
    }

    /**
     * Bookmarks an article in one of two shapes. If a news row with the same link and identifier
     * exists, the bookmark stores only storedId, link and identifier, and the row gets
     * is_bookmarked set so that saveFetchedNews copies its content over before replacing it.
     * Otherwise the bookmark keeps its own title and description, which marks it as self-contained
     * for getBookmarkedNewsList.
     */
    public void saveBookmark(News news) {
        String tableName;
        if (news.language.equals("English"))
            tableName = "news_e";
        else
            tableName = "news_n";
        StringBuffer identifier = new StringBuffer();
        identifier.append(news.language);
        identifier.append(SEPARATOR);
        identifier.append(news.newsSource);
        identifier.append(SEPARATOR);
        identifier.append(news.category);
        long savedId = -1;
        Cursor cursor = db.query(tableName, new String[]{"_id"},
                "link=? and identifier=?",
                new String[]{news.link, identifier.toString()}, null, null, null);
        // Several matching rows leave the last id read.
        while (cursor.moveToNext()) {
            savedId = cursor.getLong(cursor.getColumnIndex("_id"));
        }
        cursor.close();
        ContentValues cv = new ContentValues();
        if (savedId != -1) {
            cv.put("storedId", savedId);
            cv.put("link", news.link);
            cv.put("identifier", identifier.toString());
            db.insert("bookmarked_news", null, cv);
            ContentValues flag = new ContentValues();
            flag.put("is_bookmarked", true);
            db.update(tableName, flag, "_id=?", new String[]{String.valueOf(savedId)});
        } else {
            //news is not stored locally, so keep its content in the bookmark itself
            cv.put("identifier", identifier.toString());
            cv.put("link", news.link);
            cv.put("title", news.title);
            cv.put("description", news.description);
            db.insert("bookmarked_news", null, cv);
        }
    }

    /**
     * Returns {detail text, image URL, caption} for an article, or null when its row cannot be
     * found. A dbId of -1 triggers a lookup by identifier and link, which also fills dbId,
     * imageUrl and caption on the passed News so a later call skips the query. The detail is read
     * from the file named by dbId and the language initial.
     */
    public String[] getDetails(News news, Context context) {
        String tableName;
        if (news.language.equals("English"))
            tableName = "news_e";
        else
            tableName = "news_n";
        if (news.dbId == -1) {
            //get id from database
            StringBuffer identifier = new StringBuffer();
            identifier.append(news.language);
            identifier.append(SEPARATOR);
            identifier.append(news.newsSource);
            identifier.append(SEPARATOR);
            identifier.append(news.category);
            long savedId = -1;
            Cursor cursor = db.query(tableName, new String[]{"_id",
                    "image_url", "caption"},
                    "identifier=? and link=?",
                    new String[]{identifier.toString(), news.link}, null, null, null);
            while (cursor.moveToNext()) {
                savedId = cursor.getLong(0);
                news.dbId = savedId;
                news.imageUrl = cursor.getString(1);
                news.imageCaptionText = cursor.getString(2);
            }
            cursor.close();
            // Finding no matching row leaves savedId at -1, and any id of 0 or below is also
            // treated as not found.
            if (savedId <= 0)
                return null;
        }
        StringBuffer fileName = new StringBuffer();
        fileName.append(news.dbId);
        fileName.append(news.language.charAt(0));
        return new String[]{FileManager.INSTANCE.fetchNewsDetail(fileName.toString(), context), news.imageUrl, news.imageCaptionText};
    }
}
