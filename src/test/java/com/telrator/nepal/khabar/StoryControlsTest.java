/*
 * Exercises the story screen's controls: the font and theme popup, the story strip that follows
 * the pager, swipes near the drawer, refresh, the settings and share menu items, and the strip's
 * row adapter. Most tests open the screen through the base class's openStories on made-up
 * Ekantipur stories whose stored detail is a one-paragraph HTML snippet. They then reach page
 * views through pageView and check text, sizes, scroll positions and started intents.
 */
package com.telrator.nepal.khabar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telrator.nepal.khabar.adapters.NewsAdapter;
import com.telrator.nepal.khabar.data.DataHolder;
import com.telrator.nepal.khabar.helper.News;
import com.telrator.nepal.khabar.helper.PreferenceHelper;
import com.telrator.nepal.khabar.widgets.CenterLockHorizontalScrollview;
import com.telrator.nepal.khabar.widgets.CustomViewPager;
import com.telrator.nepal.khabar.widgets.WrappingSlidingDrawer;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;


public class StoryControlsTest extends AppTestCase {

    /**
     * The stored detail wraps the text in a p tag; pages are expected to show it as plain, trimmed
     * text.
     */
    private static News story(String title, String link) {
        return news("English", "Ekantipur", "News", title, link, "<p>Stored text of " + title + "</p>");
    }

    @Test
    public void fontPopupResizesAndStoresTextAndTheSwitchFlipsTheTheme() throws Exception {
        NewsDetail detail = openStories(story("One", "http://x/1"), story("Two", "http://x/2"));
        TextView text = (TextView) pageView(detail, 0, R.id.descriptionTextView);
        assertEquals("Stored text of One", text.getText().toString().trim());

        detail.getSupportActionBar().getCustomView().findViewById(R.id.btnFontSetting).performClick();
        PopupWindow popup = shadowOf((Application) app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View popupView = popup.getContentView();
        ((SeekBar) popupView.findViewById(R.id.seekbar)).setProgress(6);
        // Progress 6 means six steps above the default font size, which is both stored and shown
        // in the popup. The check compares pixels because TextView reports sizes in pixels while
        // the setting is in sp.
        int size = PreferenceHelper.DEFAULT_FONT_SIZE + 6;
        assertEquals(size, new PreferenceHelper(app()).getAppFontSize());
        assertEquals(String.valueOf(size), ((TextView) popupView.findViewById(R.id.currentFontSize)).getText().toString());
        float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, app().getResources().getDisplayMetrics());
        assertEquals(pixels, text.getTextSize(), 0.01);

        TextView title = (TextView) pageView(detail, 0, R.id.titleTextView);
        // Each tap on the switch flips the theme: the first tap goes to dark with a white title,
        // and the second goes back to light with a #333333 title.
        popupView.findViewById(R.id.switchLayout).performClick();
        assertEquals(PreferenceHelper.THEME_DARK, new PreferenceHelper(app()).getAppTheme());
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        popupView.findViewById(R.id.switchLayout).performClick();
        assertEquals(PreferenceHelper.THEME_LIGHT, new PreferenceHelper(app()).getAppTheme());
        assertEquals(Color.parseColor("#333333"), title.getCurrentTextColor());

        // Going back is expected to close the popup.
        detail.onBackPressed();
        assertFalse(popup.isShowing());
    }

    @Test
    public void turningThePagerCentresTheStoryInTheStrip() {
        NewsDetail detail = openStories(story("One", "http://x/1"), story("Two", "http://x/2"), story("Three", "http://x/3"),
                story("Four", "http://x/4"), story("Five", "http://x/5"));
        CenterLockHorizontalScrollview strip = (CenterLockHorizontalScrollview) detail.findViewById(R.id.horizontalNewsList);
        ((CustomViewPager) detail.findViewById(R.id.viewPager)).setCurrentItem(3);
        // Page 3 is the fourth story. Idling for a second lets the strip's scroll settle, which
        // should put the fourth item's centre at the strip's centre: a child at left 300 with
        // width 100 in a strip 200 wide gives 350 minus 100, a scroll of 250.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View fourth = ((ViewGroup) strip.getChildAt(0)).getChildAt(3);
        assertTrue(strip.getScrollX() > 0);
        assertEquals(fourth.getLeft() + fourth.getWidth() / 2 - strip.getWidth() / 2, strip.getScrollX());
    }

    @Test
    public void theStripOpensCentredOnTheStoryShown() {
        NewsDetail detail = openStoriesAt(2, story("One", "http://x/1"), story("Two", "http://x/2"), story("Three", "http://x/3"));
        ((WrappingSlidingDrawer) detail.findViewById(R.id.drawer)).open();
        shadowOf(Looper.getMainLooper()).idle();
        CenterLockHorizontalScrollview strip = (CenterLockHorizontalScrollview) detail.findViewById(R.id.horizontalNewsList);
        View third = ((ViewGroup) strip.getChildAt(0)).getChildAt(2);
        assertTrue(strip.getScrollX() > 0);
        // The third story is the last item, so the centring scroll is capped where its right edge
        // meets the strip's right edge: with left 200, width 100 and a strip 240 wide, centring
        // gives 130 but the cap gives 60, and 60 is expected.
        assertEquals(Math.min(third.getLeft() + third.getWidth() / 2 - strip.getWidth() / 2, third.getRight() - strip.getWidth()), strip.getScrollX());
    }

    @Test
    public void aSwipeJustAboveTheClosedDrawerTurnsThePage() {
        NewsDetail detail = openStories(story("One", "http://x/1"), story("Two", "http://x/2"));
        int[] handle = new int[2];
        detail.findViewById(R.id.handle).getLocationOnScreen(handle);
        // The touch lies 70 pixels above the top of the drawer handle and slides left from x 300
        // to 40 in 20-pixel steps with rising event times, which should move the pager to the
        // second story.
        int y = handle[1] - 70;
        View window = detail.getWindow().getDecorView();
        long time = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 300, y, 0));
        for (int x = 280; x >= 40; x -= 20) {
            window.dispatchTouchEvent(MotionEvent.obtain(time, time + 300 - x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 280, MotionEvent.ACTION_UP, 40, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, ((CustomViewPager) detail.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void theStoredFontSizeAppliesEvenWhenItIsTheSmallest() {
        // A story shown at size 20 comes first, so the second screen must apply the default size,
        // the smallest, rather than leave the text as it was.
        new PreferenceHelper(app()).setAppFontSize(20);
        openStories(story("One", "http://x/1"));
        new PreferenceHelper(app()).setAppFontSize(PreferenceHelper.DEFAULT_FONT_SIZE);
        TextView text = (TextView) pageView(openStories(story("Two", "http://x/2")), 0, R.id.descriptionTextView);
        float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, PreferenceHelper.DEFAULT_FONT_SIZE, app().getResources().getDisplayMetrics());
        assertEquals(pixels, text.getTextSize(), 0.01);
    }

    @Test
    public void refreshRefetchesTheShownPageOrShowsTheOfflineBanner() throws Exception {
        // Only /2 is served, with its text inside the main_wrapper_left div, while /1 has no page,
        // so the test also shows that refresh fetches only the page on screen.
        pages.put("/2", "<div class=\"main_wrapper_left\"><p>Fresh text</p></div>");
        NewsDetail detail = openStories(story("One", url("/1")), story("Two", url("/2")));
        ((CustomViewPager) detail.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Still offline, refresh shows the banner instead of fetching.
        shadowOf(detail).clickMenuItem(R.id.refresh);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.networkTextViewRefresh).getVisibility());

        setMobileConnected(true);
        shadowOf(detail).clickMenuItem(R.id.refresh);
        final TextView two = (TextView) pageView(detail, 1, R.id.descriptionTextView);
        waitFor(() -> two.getText().toString().contains("Fresh text"));
        // The first page keeps its stored text, since only the shown page was refetched.
        assertEquals("Stored text of One", ((TextView) pageView(detail, 0, R.id.descriptionTextView)).getText().toString().trim());
    }

    @Test
    public void settingsAndShareItemsStartTheirScreens() throws Exception {
        // A fake share target with the app's Twitter package name answers plain-text sends, so the
        // Twitter item shows while the Facebook one stays hidden.
        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.packageName = DataHolder.APP_TWITTER;
        twitter.activityInfo.name = "com.twitter.ShareActivity";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), twitter);
        NewsDetail detail = openStories(story("One", "http://x/1"), story("Two", "http://x/2"));

        shadowOf(detail).clickMenuItem(R.id.appSetting);
        assertEquals(NewsSettingActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        shadowOf(detail).clickMenuItem(R.id.menuShareMore);
        // Share more starts a chooser whose wrapped send intent carries the title and the link as
        // text and the title as subject.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("One http://x/1", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("One", share.getStringExtra(Intent.EXTRA_SUBJECT));

        RoboMenu menu = new RoboMenu(detail);
        detail.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertTrue(menu.findItem(R.id.menuShareTwitter).isVisible());
        assertFalse(menu.findItem(R.id.menuShareFb).isVisible());
        ((CustomViewPager) detail.findViewById(R.id.viewPager)).setCurrentItem(1);
        // After the pager moves to page 1, Twitter sharing targets the registered activity
        // directly and sends the second story.
        shadowOf(detail).clickMenuItem(R.id.menuShareTwitter);
        Intent direct = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.twitter.ShareActivity", direct.getComponent().getClassName());
        assertEquals("Two http://x/2", direct.getStringExtra(Intent.EXTRA_TEXT));

        // A saved category that gives no rows leaves nothing to share.
        Intent saved = new Intent(app(), NewsDetail.class).putExtra("fromDb", true).putExtra("lang", "English")
                .putExtra("source", "BBC").putExtra("category", "World");
        // Opened from the test's fresh database, the BBC World category has no rows, so the
        // Twitter item starts nothing.
        NewsDetail empty = Robolectric.buildActivity(NewsDetail.class, saved).setup().get();
        shadowOf(empty).clickMenuItem(R.id.menuShareTwitter);
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    @Test
    public void aReusedStripRowWithoutAPictureDropsThePreviousOne() {
        NewsAdapter adapter = new NewsAdapter(app(), 0, new ArrayList<>(Arrays.asList(story("One", "http://x/1"), story("Two", "http://x/2"))));
        LinearLayout parent = new LinearLayout(app());
        // Row 0's view is given a red picture by hand; reusing that view for story 2, which has no
        // picture, must clear it rather than keep the stale one.
        View row = adapter.getView(0, null, parent);
        ImageView image = (ImageView) row.findViewById(R.id.imageView);
        image.setImageDrawable(new ColorDrawable(Color.RED));
        adapter.getView(1, row, parent);
        assertNull(image.getDrawable());
    }
}
