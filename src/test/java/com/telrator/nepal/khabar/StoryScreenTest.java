/*
 * Robolectric tests for the story screen. A tap on a row of MainActivity's first category starts
 * NewsDetail, and the tests build NewsDetail from that intent. They check that each page fetches
 * full text from a page served under the test's paths and strips unwanted nodes from it. They also
 * check that pages survive a rebuild and a parcelled saved state, and that a story reopens from
 * stored text once its served page is gone. The imageUrl field must be set before story() runs,
 * because story() writes it into the image tag. Most checks wait on asynchronous loads before
 * asserting.
 */
package com.telrator.nepal.khabar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrator.nepal.khabar.data.DataHolder;
import com.telrator.nepal.khabar.data.DatabaseManager;
import com.telrator.nepal.khabar.helper.News;
import com.telrator.nepal.khabar.widgets.CategoryView;
import com.telrator.nepal.khabar.widgets.CenterLockHorizontalScrollview;
import com.telrator.nepal.khabar.widgets.CustomViewPager;
import com.telrator.nepal.khabar.widgets.HorizontalListView;
import com.telrator.nepal.khabar.widgets.NewsCategoryHolder;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StoryScreenTest extends AppTestCase {

    private String imageUrl;

    private String story(String text) {
        // Puts the story paragraph inside a main_wrapper_left block next to an Advert div and a
        // script, and places the main-img image outside that block. The fetch test expects the
        // stored detail to keep only the paragraph inside the wrapper, so these extra nodes are
        // what the stripping must remove.
        return "<html><body><div class=\"main_wrapper_left\"><p>" + text + "</p><div>Advert</div><script>x()</script></div>"
                + "<img class=\"main-img\" src=\"" + imageUrl + "\"/></body></html>";
    }

    /** Opens the main screen's first category and taps its item at position. */
    private Intent tapStory(int position) throws Exception {
        // setup() takes the activity through create, start and resume, so the category views exist
        // before they are looked up.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent("English")).setup().get();
        final CategoryView news = (CategoryView) ((NewsCategoryHolder) main.findViewById(R.id.newsCategoryHolder)).getChildAt(0);
        final HorizontalListView list = (HorizontalListView) news.findViewById(R.id.horizontalListView);
        // The tap must wait for two adapter rows and for the English_Ekantipur_News update time to
        // be recorded. The second tap in the fetch test relies on that recorded state to open with
        // fromDb true.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2
                && app().getSharedPreferences("last_update_preferences", 0).contains("English_Ekantipur_News"));
        // A null view and an id of 0 are enough to fire the list's item listener for that
        // position.
        list.performItemClick(null, position, 0);
        // The started intent is read from the shadow rather than launched. It is null if the click
        // started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void aTelegraphNepalStoryShowsItsTextAndAMissingPageOffersTheWeb() throws Exception {
        setMobileConnected(true);
        // Page 0 is served with a MainContentInnerLayout block. Page 1 points at /gone, which is
        // never put in pages, so its load must fail.
        pages.put("/telegraph", "<div class=\"MainContentInnerLayout\"><p>Telegraph text</p></div>");
        NewsDetail detail = openStories(news("English", "TelegraphNepal", "News", "One", url("/telegraph"), ""), news("English", "THT", "News", "Two", url("/gone"), ""));
        final TextView text = (TextView) pageView(detail, 0, R.id.descriptionTextView);
        waitFor(() -> text.getText().toString().contains("Telegraph text"));
        final View web = pageView(detail, 1, R.id.goToWebButton);
        // After the failed load, the go-to-web button must show and the progress layout must be
        // hidden.
        waitFor(() -> web.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, pageView(detail, 1, R.id.progressLayout).getVisibility());
    }

    @Test
    public void theStoryPagesOutliveTheScreenBeingRebuiltOrRestored() {
        // With fromDb false and pos 1, the screen takes its stories straight from
        // DataHolder.newsListHolder and opens on the second one.
        DataHolder.newsListHolder = new ArrayList<>(Arrays.asList(news("English", "Ekantipur", "News", "One", "http://x/1", "<p>Text</p>"),
                news("English", "Ekantipur", "News", "Two", "http://x/2", "<p>Text</p>")));
        Intent intent = new Intent(app(), NewsDetail.class).putExtra("fromDb", false).putExtra("pos", 1);
        ActivityController<NewsDetail> controller = Robolectric.buildActivity(NewsDetail.class, intent).setup();
        // recreate() replaces the activity instance. assertSame proves the page view belongs to
        // the new instance and not to the one torn down.
        controller.recreate();
        View title = pageView(controller.get(), 1, R.id.titleTextView);
        assertSame(controller.get(), title.getContext());
        assertTrue(((TextView) title).getText().toString().startsWith("Two"));

        // After the process is gone the pages come back from the saved state alone.
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        // The bundle is written to a Parcel and read back, which forces every saved value through
        // real parcelling. State kept only in memory would be lost here.
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The class loader is passed so that parcelable values of the app's own classes in the
        // bundle can be rebuilt.
        NewsDetail restored = Robolectric.buildActivity(NewsDetail.class, intent).setup(parcel.readBundle(getClass().getClassLoader())).get();
        assertTrue(((TextView) pageView(restored, 1, R.id.titleTextView)).getText().toString().startsWith("Two"));
    }

    @Test
    public void storyPagesFetchTheFullTextStoreItAndReadItBackFromTheFile() throws Exception {
        setMobileConnected(true);
        pages.put("/news", rss(new String[] {"First", url("/story/1")}, new String[] {"Second", url("/story/2")}));
        imageUrl = url("/photo.jpg");
        // The photo is served as the bytes of a drawable resource, so the image load has real
        // image data to show.
        pages.put("/photo.jpg", Files.readAllBytes(Paths.get("src/main/res/drawable/ic_done.png")));
        pages.put("/story/1", story("Full text one"));
        pages.put("/story/2", story("Full text two"));
        pointAt("English", "Ekantipur", "News", "/news");
        // Business and Sports point at a path never put in pages, which leaves News as the only
        // category with stories.
        pointAt("English", "Ekantipur", "Business", "/missing");
        pointAt("English", "Ekantipur", "Sports", "/missing");

        // Position 1 is the second feed item, "Second", so the pager must open on item 1.
        Intent open = tapStory(1);
        assertEquals(NewsDetail.class.getName(), open.getComponent().getClassName());
        assertFalse(open.getBooleanExtra("fromDb", true));
        NewsDetail detail = Robolectric.buildActivity(NewsDetail.class, open).setup().get();
        final CustomViewPager pager = (CustomViewPager) detail.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        final TextView text = (TextView) pageView(detail, 1, R.id.descriptionTextView);
        waitFor(() -> text.getText().toString().contains("Full text two"));
        // The title view starts with the title, a blank line, then "About Second".
        assertTrue(((TextView) pageView(detail, 1, R.id.titleTextView)).getText().toString().startsWith("Second\n\nAbout Second"));
        assertFalse(text.getText().toString().contains("Advert"));
        waitFor(() -> pageView(detail, 1, R.id.imageLayout).getVisibility() == View.VISIBLE);

        // The drawer strip lists every story; a tap on it turns the pager.
        ViewGroup strip = (ViewGroup) ((CenterLockHorizontalScrollview) detail.findViewById(R.id.horizontalNewsList)).getChildAt(0);
        // The strip has one entry per story in list order, so tapping entry 0 must turn the pager
        // to item 0.
        assertEquals(2, strip.getChildCount());
        strip.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());

        // The fetched text is stored in the story's file, so a saved row opens without the page.
        final News second = news("English", "Ekantipur", "News", "Second", url("/story/2"), "");
        // A fresh News with the same source, category and link is enough for getDetails to find
        // the saved row. The stored text is the wrapper alone, with the Advert div and script
        // dropped.
        waitFor(() -> "<div class=\"main_wrapper_left\">\n <p>Full text two</p>\n</div>".equals(DatabaseManager.INSTANCE.getDetails(second, app())[0]));
        // Removing the served page proves that the reopened screen shows stored text rather than
        // fetching it again.
        pages.remove("/story/2");
        Intent reopen = tapStory(1);
        assertTrue(reopen.getBooleanExtra("fromDb", false));
        NewsDetail saved = Robolectric.buildActivity(NewsDetail.class, reopen).setup().get();
        final CustomViewPager savedPager = (CustomViewPager) saved.findViewById(R.id.viewPager);
        // When the screen loads from the database its adapter arrives later, so the page lookup
        // has to wait for it.
        waitFor(() -> savedPager.getAdapter() != null);
        final TextView savedText = (TextView) pageView(saved, 1, R.id.descriptionTextView);
        waitFor(() -> savedText.getText().toString().contains("Full text two"));
    }
}
