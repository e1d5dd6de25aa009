/*
 * Opens AddSourceActivity with the extras lang, source, main and list, where list names the
 * entries already present. Each check selects the OK menu item through AppTestCase's
 * selectMenuItem, then checks the result code and DataHolder.DEFAULT_NEWS_SOURCE. Each test sets
 * the shared static map itself, because the activity writes into it. The first test runs sources
 * mode, categories mode and an OK with nothing ticked in turn on the same map. The second runs
 * under the "ne" qualifier to check that OK is found by its localized title.
 */
package com.telrator.nepal.khabar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrator.nepal.khabar.data.DataHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

public class AddSourceTest extends AppTestCase {

    /**
     * main true lists sources, and false lists the categories of the given source. The names in
     * listed are left out of the list.
     */
    private static AddSourceActivity open(String source, boolean main, String... listed) {
        Intent intent = new Intent(app(), AddSourceActivity.class).putExtra("lang", "Nepali").putExtra("source", source)
                .putExtra("main", main).putStringArrayListExtra("list", new ArrayList<>(Arrays.asList(listed)));
        return Robolectric.buildActivity(AddSourceActivity.class, intent).setup().get();
    }

    @Test
    public void tickedSourcesAndCategoriesAreAddedAndNothingTickedAddsNothing() {
        DataHolder.DEFAULT_NEWS_SOURCE = new LinkedHashMap<>();
        DataHolder.DEFAULT_NEWS_SOURCE.put("BBC", new LinkedHashMap<>());

        AddSourceActivity sources = open("Sources", true, "BBC", "Ekantipur");
        ListView list = (ListView) sources.findViewById(R.id.listView);
        // Ekantipur and BBC are both built-in Nepali sources, so leaving them out gives two fewer
        // rows.
        assertEquals(DataHolder.NEWS_SOURCE_NEP.size() - 2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // With Ekantipur and BBC left out, Onlinekhabar is the first remaining Nepali source in
        // insertion order.
        assertEquals("Onlinekhabar", ((TextView) row.findViewById(R.id.txtNewsSource)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.sourceLogo)).getDrawable());
        // The tick is checked on a fresh getView with no convertView, so the ticked state must be
        // held outside the row view.
        row.performClick();
        View ticked = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, ticked.findViewById(R.id.btnRemoveSource).getVisibility());
        assertEquals(View.INVISIBLE, ticked.findViewById(R.id.btnAddSource).getVisibility());
        selectMenuItem(sources, "OK");
        assertEquals(Activity.RESULT_OK, shadowOf(sources).getResultCode());
        // The ticked source is appended after the existing BBC entry.
        assertEquals(Arrays.asList("BBC", "Onlinekhabar"), new ArrayList<>(DataHolder.DEFAULT_NEWS_SOURCE.keySet()));

        // BBC's Nepali categories are समाचार and विश्व; listing समाचार leaves only विश्व.
        AddSourceActivity categories = open("BBC", false, "समाचार");
        list = (ListView) categories.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        TextView category = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtNewsSource);
        assertEquals("विश्व", category.getText().toString());
        assertEquals(NepalKhabarApplication.Fonts.NEPALI, category.getTypeface());
        list.getAdapter().getView(0, null, list).performClick();
        selectMenuItem(categories, "OK");
        assertEquals(Activity.RESULT_OK, shadowOf(categories).getResultCode());
        // The added category carries its built-in feed URL.
        assertEquals(DataHolder.NEWS_SOURCE_NEP.get("BBC").get("विश्व"), DataHolder.DEFAULT_NEWS_SOURCE.get("BBC").get("विश्व"));

        // OK with nothing ticked gives RESULT_CANCELED and leaves both sources in place.
        AddSourceActivity untouched = open("Sources", true, "BBC");
        selectMenuItem(untouched, "OK");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(untouched).getResultCode());
        assertEquals(2, DataHolder.DEFAULT_NEWS_SOURCE.size());
    }

    @Test
    @Config(qualifiers = "ne")
    public void okAddsInTheDevicesLanguageToo() {
        DataHolder.DEFAULT_NEWS_SOURCE = new LinkedHashMap<>();
        AddSourceActivity sources = open("Sources", true, "BBC");
        ListView list = (ListView) sources.findViewById(R.id.listView);
        list.getAdapter().getView(0, null, list).performClick();
        selectMenuItem(sources, sources.getString(android.R.string.ok));
        assertEquals(Activity.RESULT_OK, shadowOf(sources).getResultCode());
    }
}
