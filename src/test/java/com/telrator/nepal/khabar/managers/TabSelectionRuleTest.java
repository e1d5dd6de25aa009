/*
 * Checks TabManager.addTab, which adds the given names as action bar tabs and selects the named
 * one, or the first when the name is absent or blank. Robolectric builds a real MainActivity to
 * supply the action bar. The listener records each reported tab name, so the latest selection can
 * be checked.
 */
package com.telrator.nepal.khabar.managers;

import static org.junit.Assert.assertEquals;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.telrator.nepal.khabar.AppTestCase;
import com.telrator.nepal.khabar.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class TabSelectionRuleTest extends AppTestCase {
    /**
     * Tab names in the order the listener reported them; the last entry is the latest selection.
     */
    private final List<String> selected = new ArrayList<>();

    @Test
    public void addTabSelectsTheNamedTabOrElseTheFirst() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, mainIntent("English")).setup().get();
        ActionBar actionBar = activity.getSupportActionBar();
        TabManager tabs = new TabManager(actionBar, new TabManager.OnActionItemSelected() {
            @Override
            public void onTabItemSelected(String tabName) {
                selected.add(tabName);
            }

            @Override
            public void onListItemSelected(String listLanguage) {
            }
        }, 0, new String[] {"English", "Nepali"}, new IcsSpinner(activity, null));

        tabs.addTab("C", "A", "B", "C");
        assertEquals(3, actionBar.getTabCount());
        assertEquals("C", tabs.getCurrentTabText());
        assertEquals(Integer.valueOf(2), tabs.getTabIndex());
        // Missing is not among A and B, so the first tab is chosen.
        tabs.addTab("Missing", "A", "B");
        assertEquals("A", tabs.getCurrentTabText());
        // A blank name also falls back to the first tab.
        tabs.addTab(" ", "X", "Y");
        assertEquals("X", tabs.getCurrentTabText());
        tabs.selectTab("Y");
        // Selecting an absent name leaves the index at 1, which is Y's position, and the last
        // reported name is still Y.
        tabs.selectTab("Missing");
        assertEquals(Integer.valueOf(1), tabs.getTabIndex());
        assertEquals("Y", selected.get(selected.size() - 1));
    }
}
