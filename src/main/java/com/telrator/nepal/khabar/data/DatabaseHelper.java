/*
 * Defines the SQLite schema for the app's local database and opens it through SQLiteOpenHelper.
 * Column names are string constants that the create statements concatenate, so renaming one
 * changes every table that uses it. onCreate builds five tables: two news-source tables, one
 * bookmark table and two news tables. onUpgrade drops all five and calls onCreate, so any version
 * change discards every stored row, bookmarks included.
 */
package com.telrator.nepal.khabar.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper{
    //db variable
    public static final String DB_NAME="db_nepalkhabar";
    /**
     * SQLiteOpenHelper compares this with the version stored in the database file, so raising it
     * makes the next open run onUpgrade and wipe all data.
     */
    public static final int DB_VERSION=6;
    //attribute
    public static final String ID="_id";
    public static final String NEWS_SOURCE="news_source";
    public static final String NEWS_CATEGORY="news_category";
    public static final String SOURCE_ORDER="source_order";
    public static final String NEP_TABLE_NAME="nepali";
    public static final String ENG_TABLE_NAME="english";
    public static final String CATEGORY_ORDER="news_order";
    //news items
    public static final String IDENTIFIER="identifier";
    public static final String TITLE="title";
    public static final String DESCRIPTION="description";
    public static final String IMAGE_URL="image_url";
    public static final String LINK="link";
    public static final String LANGUAGE="lang";
    public static final String IMAGE_CAPTION="caption";
    public static final String IS_BOOKMARKED="is_bookmarked";
    public static final String DETAIL="detail";
    public static final String BOOKMARKED_NEWS="bookmarked_news";
    public static final String STORED_ID="storedId";
    public static final String NEWS_TABLE_ENG="news_e";
    public static final String NEWS_TABLE_NEP="news_n";



    //create table
    public static final String CREATE_ENGLISH_NEWS_SOURCE_TABLE="create table if not exists "+
            ENG_TABLE_NAME+"("+ID+" integer primary key autoincrement, "+ NEWS_SOURCE+" text, "+NEWS_CATEGORY+" text,"+
            SOURCE_ORDER+" integer,"+CATEGORY_ORDER+" integer);";

    /**
     * Same columns as the English source table; only the table name differs, so the two must be
     * kept in step by hand.
     */
    public static final String CREATE_NEPALI_NEWS_SOURCE_TABLE="create table if not exists "+
            NEP_TABLE_NAME+"("+ID+" integer primary key autoincrement, "+ NEWS_SOURCE+" text, "+NEWS_CATEGORY+" text, "+
            SOURCE_ORDER+" integer,"+CATEGORY_ORDER+" integer);";

    /**
     * Unlike the two news tables, this table has no caption or is_bookmarked column, and it keeps
     * storedId as an integer column.
     */
    public static final String CREATE_BOOKMARKED_NEWS_TABLE="create table if not exists "+
            BOOKMARKED_NEWS+"("+ID+" integer primary key autoincrement, "+STORED_ID+" integer, "+ IDENTIFIER +" text, "+
            TITLE+" text,"+IMAGE_URL+" text, "+
            DESCRIPTION+" text,"+LINK+" text);";

    /**
     * SQLite has no real boolean type, so this column gets numeric affinity.
     */
    public static final String CREATE_NEWS_TABLE_ENGLISH="create table if not exists "+
            NEWS_TABLE_ENG+"("+ID+" integer primary key autoincrement, "+ IDENTIFIER +" text, "+
            TITLE+" text, "+LINK+" text, "+DESCRIPTION+" text, "+IMAGE_URL+" text, "+
            IMAGE_CAPTION+" text, "+ IS_BOOKMARKED+" boolean default false"+");";

    public static final String CREATE_NEWS_TABLE_NEPALI="create table if not exists "+
            NEWS_TABLE_NEP+"("+ID+" integer primary key autoincrement, "+ IDENTIFIER +" text, "+
            TITLE+" text, "+LINK+" text, "+DESCRIPTION+" text, "+IMAGE_URL+" text, "+
            IMAGE_CAPTION+" text, "+IS_BOOKMARKED+" boolean default false"+");";

    //constructor
    public DatabaseHelper(Context context){
        // Passing null as the factory gives the default cursor factory, and DB_NAME is the
        // database file name.
        super(context,DB_NAME,null,DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Each statement uses "if not exists", so running onCreate again from onUpgrade after the
        // drops cannot fail on a table that is already there.
        sqLiteDatabase.execSQL(CREATE_ENGLISH_NEWS_SOURCE_TABLE);
        sqLiteDatabase.execSQL(CREATE_NEPALI_NEWS_SOURCE_TABLE);
        sqLiteDatabase.execSQL(CREATE_BOOKMARKED_NEWS_TABLE);
        sqLiteDatabase.execSQL(CREATE_NEWS_TABLE_ENGLISH);
        sqLiteDatabase.execSQL(CREATE_NEWS_TABLE_NEPALI);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // oldVersion and newVersion are not read, so an upgrade from 5 to 6 and one from 1 to 6
        // both end with five empty tables.
        sqLiteDatabase.execSQL("drop table if exists "+ENG_TABLE_NAME);
        sqLiteDatabase.execSQL("drop table if exists "+NEP_TABLE_NAME);
        sqLiteDatabase.execSQL("drop table if exists "+BOOKMARKED_NEWS);
        sqLiteDatabase.execSQL("drop table if exists "+NEWS_TABLE_ENG);
        sqLiteDatabase.execSQL("drop table if exists "+NEWS_TABLE_NEP);
        // The tables are rebuilt from the same create strings, so a schema change only needs
        // editing in those constants plus a version bump.
        onCreate(sqLiteDatabase);
    }
}
