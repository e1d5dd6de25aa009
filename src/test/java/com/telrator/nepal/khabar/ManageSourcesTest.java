/*
 * Tests the source and category editor, opened either from the main screen's Edit menu item or
 * directly with a language and an index. Page 0 of its pager lists the sources, and each later
 * page lists one source's categories, so the source at tab index i is on page i + 1. The helpers
 * reorder rows by calling the drag list's drop listener and remove rows through their remove
 * buttons. Results are checked through the editor's result intent, the main screen's tabs after
 * receiving it, the database, and a restart from the splash screen.
 */
package com.telrator.nepal.khabar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.mobeta.android.dslv.DragSortListView;
import com.telrator.nepal.khabar.data.DataHolder;
import com.telrator.nepal.khabar.data.DatabaseManager;
import com.telrator.nepal.khabar.fragments.ManageNewsFragment;
import com.telrator.nepal.khabar.helper.News;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ManageSourcesTest extends AppTestCase {

    /**
     * Setting the page and idling makes the pager attach that page's fragment, which
     * instantiateItem then hands back for the position.
     */
    private static ManageNewsFragment page(ManageNewsActivity manage, int position) {
        ViewPager pager = (ViewPager) manage.findViewById(R.id.manageViewPager);
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        return (ManageNewsFragment) pager.getAdapter().instantiateItem(pager, position);
    }

    /**
     * Rows of every editor page are plain strings: source names on page 0 and category names on
     * the later pages.
     */
    private static List<String> rows(ManageNewsFragment page) {
        ListAdapter adapter = page.getListAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add((String) adapter.getItem(i));
        }
        return rows;
    }

    /**
     * Calls the list's private drop listener through reflection, doing what a finished drag from
     * row from to row to would do, without simulating the touch drag.
     */
    private static void drop(ManageNewsFragment page, int from, int to) throws Exception {
        Field listener = DragSortListView.class.getDeclaredField("mDropListener");
        listener.setAccessible(true);
        ((DragSortListView.DropListener) listener.get(page.getListView())).drop(from, to);
    }

    /**
     * Builds the row's view and clicks its remove control, then runs main-looper work due within
     * 50 ms so the removal has landed before the rows are read.
     */
    private static void remove(ManageNewsFragment page, int position) {
        ListView list = page.getListView();
        list.getAdapter().getView(position, null, list).findViewById(R.id.click_remove).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void editedSourcesAndCategoriesAreStoredAndShownAsNewTabs() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent("English")).setup().get();
        ActionBar actionBar = main.getSupportActionBar();
        actionBar.selectTab(actionBar.getTabAt(1));
        selectMenuItem(main, "Edit");
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ManageNewsActivity.class.getName(), edit.getComponent().getClassName());
        ManageNewsActivity manage = Robolectric.buildActivity(ManageNewsActivity.class, edit).setup().get();
        ViewPager pager = (ViewPager) manage.findViewById(R.id.manageViewPager);
        // With BBC selected as tab 1, the editor opens on page 2, one past the source list.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("BBC", pager.getAdapter().getPageTitle(2));

        ManageNewsFragment bbc = page(manage, 2);
        assertEquals(Arrays.asList("World", "Asia", "Technology"), rows(bbc));
        // Moving row 0 to row 2 turns World, Asia, Technology into Asia, Technology, World;
        // removing row 0 then leaves Technology, World. Once a category has been removed, the add
        // button shows.
        drop(bbc, 0, 2);
        remove(bbc, 0);
        assertEquals(Arrays.asList("Technology", "World"), rows(bbc));
        assertEquals(View.VISIBLE, bbc.getView().findViewById(R.id.btnAdd).getVisibility());

        ManageNewsFragment nepaliTimes = page(manage, 4);
        remove(nepaliTimes, 0);
        assertEquals(Arrays.asList("News"), rows(nepaliTimes));

        // Each change of the source list rebuilds the pages.
        drop(page(manage, 0), 1, 0);
        // The drop moves BBC ahead of Ekantipur. Removing row 7 before row 6 keeps the second
        // index pointing at the intended row, and the two removals leave six sources, so the pager
        // has seven pages.
        remove(page(manage, 0), 7);
        remove(page(manage, 0), 6);
        List<String> expected = Arrays.asList("BBC", "Ekantipur", "MyRepublica", "NepaliTimes", "THT", "TelegraphNepal");
        ManageNewsFragment sources = page(manage, 0);
        assertEquals(expected, rows(sources));
        assertEquals(expected.size() + 1, pager.getAdapter().getCount());

        // Karobar comes back through the add screen.
        sources.getView().findViewById(R.id.btnAdd).performClick();
        Intent add = shadowOf(manage).getNextStartedActivityForResult().intent;
        AddSourceActivity adding = Robolectric.buildActivity(AddSourceActivity.class, add).setup().get();
        ListView choices = (ListView) adding.findViewById(R.id.listView);
        // The add screen offers only the two removed sources; choice 1 is expected to be Karobar,
        // which returns as the last page.
        assertEquals(2, choices.getAdapter().getCount());
        choices.getAdapter().getView(1, null, choices).performClick();
        selectMenuItem(adding, "OK");
        assertEquals(Activity.RESULT_OK, shadowOf(adding).getResultCode());
        // Robolectric leaves delivering one activity's result to another up to the test, so the
        // add screen's OK is handed to the editor with receiveResult.
        shadowOf(manage).receiveResult(add, Activity.RESULT_OK, new Intent());
        assertEquals(expected.size() + 2, pager.getAdapter().getCount());
        assertEquals("Karobar", pager.getAdapter().getPageTitle(expected.size() + 1));

        manage.onBackPressed();
        Intent result = shadowOf(manage).getResultIntent();
        // Leaving the editor returns isUpdated true and the source to show under index. Given that
        // result, the main screen rebuilds its tabs in the edited order and reselects BBC.
        assertTrue(result.getBooleanExtra("isUpdated", false));
        assertEquals("BBC", result.getStringExtra("index"));
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, result);
        List<String> tabs = Arrays.asList("BBC", "Ekantipur", "MyRepublica", "NepaliTimes", "THT", "TelegraphNepal", "Karobar");
        assertEquals(tabs.size(), actionBar.getTabCount());
        for (int i = 0; i < tabs.size(); i++) {
            assertEquals(tabs.get(i), actionBar.getTabAt(i).getText());
        }
        assertEquals("BBC", actionBar.getSelectedTab().getText());
        // The built-in English map still lists BBC's categories in their first order; the edited
        // order is read back from storage instead, as the restart below and a later test show.
        assertEquals(Arrays.asList("World", "Asia", "Technology"), new ArrayList<>(DataHolder.NEWS_SOURCE_ENG.get("BBC").keySet()));

        // A restart shows the stored order.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        assertEquals(tabs.size(), restarted.getSupportActionBar().getTabCount());
        assertEquals("BBC", restarted.getSupportActionBar().getTabAt(0).getText());
        // The restarted screen shows two category views, matching BBC's two remaining categories.
        assertEquals(2, ((android.view.ViewGroup) restarted.findViewById(R.id.newsCategoryHolder)).getChildCount());
    }

    @Test
    public void aSourceRemovedAndAddedBackKeepsItsSavedStories() throws Exception {
        // The database is opened up front so that a MySansar story in its Nepali category can be
        // saved before the editor runs.
        DatabaseManager.INSTANCE.init(app());
        ArrayList<News> stories = new ArrayList<>();
        stories.add(news("Nepali", "MySansar", "ब्लग", "Story", "http://x/1", ""));
        DatabaseManager.INSTANCE.saveFetchedNews(stories, app());
        Intent edit = new Intent(app(), ManageNewsActivity.class).putExtra("lang", "Nepali").putExtra("index", 0);
        ManageNewsActivity manage = Robolectric.buildActivity(ManageNewsActivity.class, edit).setup().get();
        // Row 4 of the Nepali source list is removed and the add screen's choice 0 brings a source
        // back; afterwards the query for the saved category is expected to still return a cursor.
        remove(page(manage, 0), 4);
        page(manage, 0).getView().findViewById(R.id.btnAdd).performClick();
        Intent add = shadowOf(manage).getNextStartedActivityForResult().intent;
        AddSourceActivity adding = Robolectric.buildActivity(AddSourceActivity.class, add).setup().get();
        ListView choices = (ListView) adding.findViewById(R.id.listView);
        choices.getAdapter().getView(0, null, choices).performClick();
        selectMenuItem(adding, "OK");
        shadowOf(manage).receiveResult(add, Activity.RESULT_OK, new Intent());
        manage.onBackPressed();
        assertNotNull(DatabaseManager.INSTANCE.getSavedNewsList(new String[] {"Nepali", "MySansar", "ब्लग"}, app()));
    }

    @Test
    public void aRebuiltScreenStillListsAndStoresTheChanges() throws Exception {
        Intent edit = new Intent(app(), ManageNewsActivity.class).putExtra("lang", "English").putExtra("index", 1);
        ActivityController<ManageNewsActivity> controller = Robolectric.buildActivity(ManageNewsActivity.class, edit).setup();
        // Recreating the editor before any change checks that a rebuilt screen still lists BBC's
        // categories on page 2 and records the reorder.
        controller.recreate();
        ManageNewsFragment bbc = page(controller.get(), 2);
        assertEquals(Arrays.asList("World", "Asia", "Technology"), rows(bbc));
        drop(bbc, 0, 2);
        controller.get().onBackPressed();
        assertTrue(shadowOf(controller.get()).getResultIntent().getBooleanExtra("isUpdated", false));
        // Reopening the database reads the stored sources afresh, where BBC's order is now Asia,
        // Technology, World.
        DatabaseManager.INSTANCE.init(app());
        assertEquals(Arrays.asList("Asia", "Technology", "World"), new ArrayList<>(DatabaseManager.INSTANCE.getStoredNewsSource("English").get("BBC").keySet()));
    }

    @Test
    public void theMainScreenShowsTheSourceWhosePageWasLeft() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent("English")).setup().get();
        ActionBar actionBar = main.getSupportActionBar();
        actionBar.selectTab(actionBar.getTabAt(4));
        selectMenuItem(main, "Edit");
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        ManageNewsActivity manage = Robolectric.buildActivity(ManageNewsActivity.class, edit).setup().get();
        // Page 6 holds the sixth source, TelegraphNepal, while tab 4 was selected on the main
        // screen; leaving the editor from that page makes the main screen select that source
        // instead.
        page(manage, 6);
        manage.onBackPressed();
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, shadowOf(manage).getResultIntent());
        assertEquals("TelegraphNepal", actionBar.getSelectedTab().getText());
    }
}
