/*
 * Drives the main screen through Robolectric against feeds served from the base class's local HTTP
 * server. serveEkantipur points three English Ekantipur categories at local paths. The tests build
 * MainActivity with a language extra, and waitFor idles the main looper until the background
 * fetches land in each CategoryView. Assertions then read the list adapters, the database, stored
 * preferences and the action bar, covering fetching, saving, refreshing, pull-to-refresh under the
 * network settings, and switching language.
 */
package com.telrator.nepal.khabar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telrator.nepal.khabar.adapters.CustomCursorAdapter;
import com.telrator.nepal.khabar.data.DataHolder;
import com.telrator.nepal.khabar.data.DatabaseManager;
import com.telrator.nepal.khabar.helper.News;
import com.telrator.nepal.khabar.helper.PreferenceHelper;
import com.telrator.nepal.khabar.widgets.CategoryView;
import com.telrator.nepal.khabar.widgets.HorizontalListView;
import com.telrator.nepal.khabar.widgets.NewsCategoryHolder;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainScreenTest extends AppTestCase {

    /**
     * Category views are the holder's children in order; for the Ekantipur tab used here, index 0
     * is News, 1 is Business and 2 is Sports.
     */
    private static CategoryView category(MainActivity activity, int index) {
        return (CategoryView) ((NewsCategoryHolder) activity.findViewById(R.id.newsCategoryHolder)).getChildAt(index);
    }

    private static HorizontalListView list(CategoryView category) {
        return (HorizontalListView) category.findViewById(R.id.horizontalListView);
    }

    /**
     * A freshly fetched list holds News objects, while a list loaded from the database holds
     * Cursor rows, so the title comes from the field or from the title column accordingly.
     */
    private static String title(HorizontalListView list, int position) {
        Object item = list.getAdapter().getItem(position);
        return item instanceof News ? ((News) item).title : ((Cursor) item).getString(((Cursor) item).getColumnIndex("title"));
    }

    /**
     * The feed has four items, but the first test expects only First and Second to show, so the
     * item titled as a video and the one whose link is not a URL must be dropped. Business points
     * at a path with no page, which the server answers with 404, and Sports reuses the News feed.
     */
    private void serveEkantipur() throws Exception {
        pages.put("/news", rss(new String[] {"First", url("/a")}, new String[] {"VIDEO: clip", url("/v")},
                new String[] {"No link", "no link"}, new String[] {"Second", url("/b")}));
        pointAt("English", "Ekantipur", "News", "/news");
        pointAt("English", "Ekantipur", "Business", "/missing");
        pointAt("English", "Ekantipur", "Sports", "/news");
    }

    @Test
    public void categoriesFetchFeedsSaveThemRefreshAndShowSavedRowsOnNextStart() throws Exception {
        // The base class starts each test offline, so mobile data is switched on before the screen
        // loads its categories.
        setMobileConnected(true);
        serveEkantipur();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, mainIntent("English")).setup().get();
        assertEquals(3, ((NewsCategoryHolder) activity.findViewById(R.id.newsCategoryHolder)).getChildCount());
        final CategoryView news = category(activity, 0);
        final CategoryView business = category(activity, 1);
        // Waiting on both conditions at once covers the successful fetch and the failed one, whose
        // list is then hidden behind the error layout.
        waitFor(() -> news.newsList != null && business.findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE);
        assertEquals(2, list(news).getAdapter().getCount());
        assertEquals("First", title(list(news), 0));
        assertEquals("Second", title(list(news), 1));
        assertEquals(View.GONE, list(business).getVisibility());

        // Saving ends with the update time, which makes a refresh not yet due.
        waitFor(() -> app().getSharedPreferences("last_update_preferences", 0).contains("English_Ekantipur_News"));
        // Two rows are saved, matching the two items shown rather than the four in the feed.
        assertEquals(2, DatabaseManager.INSTANCE.getSavedNewsList(new String[] {"English", "Ekantipur", "News"}, app()).getCount());

        // The feed now has one item, and after the refresh both the list and the database should
        // hold just that one, so saving replaces the category's rows instead of adding to them.
        pages.put("/news", rss(new String[] {"Third", url("/c")}));
        news.findViewById(R.id.refreshImageView).performClick();
        waitFor(() -> list(news).getAdapter().getCount() == 1);
        assertEquals("Third", title(list(news), 0));
        waitFor(() -> DatabaseManager.INSTANCE.getSavedNewsList(new String[] {"English", "Ekantipur", "News"}, app()).getCount() == 1);

        // With no pages served, any fetch on the next start would fail, so a list showing Third
        // must come from the saved rows, which arrive through a CustomCursorAdapter.
        pages.clear();
        MainActivity again = Robolectric.buildActivity(MainActivity.class, mainIntent("English")).setup().get();
        final CategoryView saved = category(again, 0);
        waitFor(() -> list(saved).getAdapter() instanceof CustomCursorAdapter);
        assertEquals(1, list(saved).getAdapter().getCount());
        assertEquals("Third", title(list(saved), 0));
    }

    /** Drags the scroll view down far enough to release into a refresh. */
    private static void pull(MainActivity activity) {
        PullToRefreshScrollView view = (PullToRefreshScrollView) activity.findViewById(R.id.pull_to_refresh_scrollview);
        shadowOf(Looper.getMainLooper()).idle();
        long time = SystemClock.uptimeMillis();
        // The touch goes down at y 10, moves in 30-pixel steps up to 600 with rising event times,
        // then lifts at 600: a drag of 590 pixels.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 700, MotionEvent.ACTION_UP, 50, 600, 0));
    }

    @Test
    public void pullRefetchesEveryCategoryOnlyWhenAPermittedNetworkIsUp() throws Exception {
        serveEkantipur();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, mainIntent("English")).setup().get();
        final TextView banner = (TextView) activity.findViewById(R.id.networkTextView);
        // No network is up yet, so the pull is expected to show the offline banner instead of
        // fetching.
        pull(activity);
        assertEquals(View.VISIBLE, banner.getVisibility());

        banner.performClick();
        Transformation transformation = new Transformation();
        // The first call starts the banner's animation at time 0 and the second moves it to 1000
        // ms; the assertion expects the animation to be over by then and the banner hidden.
        banner.getAnimation().getTransformation(0, transformation);
        banner.getAnimation().getTransformation(1000, transformation);
        assertEquals(View.GONE, banner.getVisibility());

        // With mobile data up but not allowed in the settings, the pull still counts as offline.
        setMobileConnected(true);
        new PreferenceHelper(app()).setMobileSetting(false);
        pull(activity);
        assertEquals(View.VISIBLE, banner.getVisibility());

        new PreferenceHelper(app()).setMobileSetting(true);
        // Once mobile data is allowed, the pull refetches every category; Sports shares the News
        // feed, so it also ends up with the two kept items.
        pull(activity);
        final CategoryView news = category(activity, 0);
        final CategoryView sports = category(activity, 2);
        waitFor(() -> news.newsList != null && sports.newsList != null);
        assertEquals(2, sports.newsList.size());
    }

    @Test
    public void languageSpinnerSwapsSourcesStoresTheChoiceAndRestoresTheLastTab() throws Exception {
        // Tab 1 of the English sources is BBC, selected so the test can check that this tab comes
        // back after a round trip through Nepali.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, mainIntent("English")).setup().get();
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.selectTab(actionBar.getTabAt(1));
        assertEquals("BBC", actionBar.getSelectedTab().getText());

        IcsSpinner spinner = (IcsSpinner) actionBar.getCustomView();
        // Spinner position 1 is Nepali and 0 is English, as the stored-preference checks confirm;
        // the change in tab count shows that the source list has been swapped.
        spinner.setSelection(1);
        waitFor(() -> actionBar.getTabCount() == DataHolder.NEWS_SOURCE_NEP.size());
        assertEquals("Nepali", PreferenceHelper.getStoredLanguagePreference(app()));
        // Switching to Nepali selects Ekantipur, and the first category heading is in Nepali with
        // the loaded Nepali typeface.
        assertEquals("Ekantipur", actionBar.getSelectedTab().getText());
        TextView heading = (TextView) category(activity, 0).findViewById(R.id.headingText);
        assertEquals("समाचार", heading.getText().toString());
        assertNotNull(NepalKhabarApplication.Fonts.NEPALI);
        assertEquals(NepalKhabarApplication.Fonts.NEPALI, heading.getTypeface());

        // Back in English, the selected tab is BBC again, the tab that was left before the switch.
        spinner.setSelection(0);
        waitFor(() -> actionBar.getTabCount() == DataHolder.NEWS_SOURCE_ENG.size());
        assertEquals("BBC", actionBar.getSelectedTab().getText());
        assertEquals("English", PreferenceHelper.getStoredLanguagePreference(app()));
    }
}
