/*
 * Checks PreferenceHelper.doRefreshNews, which compares the stored last-update time for a
 * language, source and category with the chosen refresh interval. dueAfter sets the interval and
 * writes a backdated time into the last_update_preferences store, then asks for the decision. Each
 * assertion overwrites the state the previous one left.
 */
package com.telrator.nepal.khabar.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telrator.nepal.khabar.AppTestCase;
import com.telrator.nepal.khabar.R;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RefreshRuleTest extends AppTestCase {

    private static boolean dueAfter(long minutes, int intervalRadioId) {
        new PreferenceHelper(app()).setRefreshInterval(intervalRadioId);
        // Backdates by minutes*60000 ms (61 minutes is 3,660,000 ms) and uses the helper's own
        // 24-hour pattern so the helper can parse the text back.
        String time = new SimpleDateFormat(PreferenceHelper.TIME_FORMAT_24, Locale.US).format(new Date(System.currentTimeMillis() - minutes * 60000));
        // The key joins language, source and category with underscores; commit writes
        // synchronously, so the next read sees the value.
        app().getSharedPreferences("last_update_preferences", 0).edit().putString("English_BBC_World", time).commit();
        return PreferenceHelper.doRefreshNews(app(), "English", "BBC", "World");
    }

    @Test
    public void refreshIsDueOnlyOnceTheChosenIntervalHasPassedSinceTheLastUpdate() {
        assertFalse("never updated", PreferenceHelper.doRefreshNews(app(), "English", "BBC", "World"));
        PreferenceHelper.storeLastUpdateValue(app(), "English", "BBC", "World");
        assertFalse(PreferenceHelper.doRefreshNews(app(), "English", "BBC", "World"));
        // Each pair brackets one interval: 59 and 61 minutes around one hour, 179 and 181 around
        // three hours, 11h30 and 12h01 around twelve.
        assertTrue(dueAfter(61, R.id.radio1));
        assertFalse(dueAfter(59, R.id.radio1));
        assertFalse(dueAfter(179, R.id.radio3));
        assertTrue(dueAfter(181, R.id.radio3));
        assertFalse(dueAfter(11 * 60 + 30, R.id.radio12));
        assertTrue(dueAfter(12 * 60 + 1, R.id.radio12));
        assertTrue("an id of an older build means one hour", dueAfter(61, 12345));
        // A time the pattern cannot parse gives false rather than an exception.
        app().getSharedPreferences("last_update_preferences", 0).edit().putString("English_BBC_World", "yesterday").commit();
        assertFalse("unreadable time", PreferenceHelper.doRefreshNews(app(), "English", "BBC", "World"));
    }
}
