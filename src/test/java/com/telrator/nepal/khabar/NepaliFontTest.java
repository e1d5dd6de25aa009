/*
 * Opens the story screen on one Nepali and one English story and checks which text views use the
 * Nepali typeface that the application loads.
 */
package com.telrator.nepal.khabar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;


import org.junit.Test;


public class NepaliFontTest extends AppTestCase {

    @Test
    public void nepaliStoriesUseTheLoadedNepaliFontAndEnglishOnesDoNot() {
        assertNotNull(NepalKhabarApplication.Fonts.NEPALI);
        NewsDetail detail = openStories(news("Nepali", "BBC", "विश्व", "नेपाल", "http://x/1", "<p>नेपाल</p>"),
                news("English", "BBC", "World", "Nepal", "http://x/2", "<p>Nepal</p>"));
        // The title outside the pager follows the first, Nepali story, while inside the pager each
        // page's title and description follow that page's own language.
        assertEquals(NepalKhabarApplication.Fonts.NEPALI, ((TextView) detail.findViewById(R.id.titleTextView)).getTypeface());
        for (int id : new int[] {R.id.titleTextView, R.id.descriptionTextView}) {
            TextView nepali = (TextView) pageView(detail, 0, id);
            TextView english = (TextView) pageView(detail, 1, id);
            assertEquals(NepalKhabarApplication.Fonts.NEPALI, nepali.getTypeface());
            assertNotEquals(NepalKhabarApplication.Fonts.NEPALI, english.getTypeface());
        }
    }
}
