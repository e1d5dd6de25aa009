package com.telrator.nepal.khabar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.telrator.nepal.khabar.data.DataHolder;
import com.telrator.nepal.khabar.helper.News;
import com.telrator.nepal.khabar.widgets.CustomViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class NepaliFontTest extends AppTestCase {

    private static News story(String language, String title) {
        News news = new News();
        news.language = language;
        news.newsSource = "BBC";
        news.category = title;
        news.title = title;
        news.link = "http://x/" + language;
        news.detail = "<p>" + title + "</p>";
        return news;
    }

    @Test
    public void nepaliStoriesUseTheLoadedNepaliFontAndEnglishOnesDoNot() {
        assertNotNull(NepalKhabarApplication.Fonts.NEPALI);
        DataHolder.newsListHolder = new ArrayList<>();
        DataHolder.newsListHolder.add(story("Nepali", "नेपाल"));
        DataHolder.newsListHolder.add(story("English", "Nepal"));
        NewsDetail detail = Robolectric.buildActivity(NewsDetail.class,
                new Intent(app(), NewsDetail.class).putExtra("fromDb", false).putExtra("pos", 0)).setup().get();
        assertEquals(NepalKhabarApplication.Fonts.NEPALI, ((TextView) detail.findViewById(R.id.titleTextView)).getTypeface());
        CustomViewPager pager = (CustomViewPager) detail.findViewById(R.id.viewPager);
        for (int id : new int[] {R.id.titleTextView, R.id.descriptionTextView}) {
            TextView nepali = (TextView) ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(id);
            TextView english = (TextView) ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView().findViewById(id);
            assertEquals(NepalKhabarApplication.Fonts.NEPALI, nepali.getTypeface());
            assertNotEquals(NepalKhabarApplication.Fonts.NEPALI, english.getTypeface());
        }
    }
}
