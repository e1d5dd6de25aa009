/*
 * Robolectric tests for the go-to-web hand-off and the settings screen. The first test builds a
 * detail screen with a BBC story whose page has no story block and an Ekantipur story. It checks
 * the link each go-to-web button sends, that an offline tap starts nothing and shows the network
 * notice, and then drives NewsWebViewActivity's load, refresh and share. The second test clicks
 * through NewsSettingActivity, reads each value back through PreferenceHelper and ParserUtils, and
 * checks that a newly built settings screen shows the same values.
 */
package com.telrator.nepal.khabar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telrator.nepal.khabar.data.DataHolder;
import com.telrator.nepal.khabar.helper.News;
import com.telrator.nepal.khabar.helper.PreferenceHelper;
import com.telrator.nepal.khabar.utils.ParserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;


public class WebAndSettingsTest extends AppTestCase {

    /**
     * Every story goes in the News category and is titled "Title of " plus its source, which the
     * expected share text depends on.
     */
    private static News story(String language, String source, String link, String detail) {
        return news(language, source, "News", "Title of " + source, link, detail);
    }

    @Test
    public void goToWebOpensTheStoryInTheWebViewWithItsShareMenu() throws Exception {
        setMobileConnected(true);
        // This page has no story block, so the load must end with the go-to-web button shown.
        pages.put("/bbc/1", "<html><body><p>No story block here</p></body></html>");
        NewsDetail detail = openStories(story("Nepali", "BBC", url("/bbc/1"), ""),
                story("English", "Ekantipur", "http://www.ekantipur.com/en/2024/01/02/top-story-42", "<p>Text</p>"));
        final View bbcButton = pageView(detail, 0, R.id.goToWebButton);
        waitFor(() -> bbcButton.getVisibility() == View.VISIBLE);
        bbcButton.performClick();
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewsWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(url("/bbc/1"), web.getStringExtra(NewsWebViewActivity.NEWS_LINK));

        // This page already has detail text, so its button is clicked without waiting for a load.
        pageView(detail, 1, R.id.goToWebButton).performClick();
        Intent ekantipur = shadowOf(detail).getNextStartedActivity();
        assertEquals(DataHolder.EKANTIPUR_MOBILE_ENG_URL + "top-story-42", ekantipur.getStringExtra(NewsWebViewActivity.NEWS_LINK));

        setMobileConnected(false);
        bbcButton.performClick();
        // The two earlier intents were already taken by getNextStartedActivity, so null here means
        // the offline tap started nothing.
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.networkTextViewRefresh).getVisibility());

        NewsWebViewActivity browser = Robolectric.buildActivity(NewsWebViewActivity.class, ekantipur).setup().get();
        // The WebView is expected to be the first child of parentLayout.
        WebView webView = (WebView) ((FrameLayout) browser.findViewById(R.id.parentLayout)).getChildAt(0);
        assertEquals(DataHolder.EKANTIPUR_MOBILE_ENG_URL + "top-story-42", shadowOf(webView).getLastLoadedUrl());
        // The action bar title is the story's source.
        assertEquals("Ekantipur", browser.getSupportActionBar().getTitle());
        shadowOf(browser).clickMenuItem(R.id.refresh);
        // The refresh menu item must reload the page exactly once.
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        shadowOf(browser).clickMenuItem(R.id.menuShareMore);
        Intent share = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is the title, a space, then the rewritten mobile link.
        assertEquals("Title of Ekantipur " + DataHolder.EKANTIPUR_MOBILE_ENG_URL + "top-story-42", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * The seek bar holds the offset from DEFAULT_FONT_SIZE, while the label shows the absolute
     * size. A size of DEFAULT_FONT_SIZE + 4 therefore means progress 4.
     */
    private static void assertScreenShows(NewsSettingActivity settings, boolean image, boolean wifi, boolean mobile, int radioId, int fontSize) {
        assertEquals(image, ((CheckBox) settings.findViewById(R.id.checkboxDownloadImage)).isChecked());
        assertEquals(wifi, ((CheckBox) settings.findViewById(R.id.checkboxWifiSetting)).isChecked());
        assertEquals(mobile, ((CheckBox) settings.findViewById(R.id.checkboxMobileSetting)).isChecked());
        assertTrue(((RadioButton) settings.findViewById(radioId)).isChecked());
        assertEquals(String.valueOf(fontSize), ((TextView) settings.findViewById(R.id.txtAppFontSize)).getText().toString());
        assertEquals(fontSize - PreferenceHelper.DEFAULT_FONT_SIZE, ((SeekBar) settings.findViewById(R.id.seekbar)).getProgress());
    }

    @Test
    public void settingsAreStoredAndReadBackByTheAppAndTheScreen() {
        // 12345 matches none of the radio ids, and the next assert expects the screen to show
        // radio1 for it.
        new PreferenceHelper(app()).setRefreshInterval(12345); // an id of an older build
        NewsSettingActivity settings = Robolectric.buildActivity(NewsSettingActivity.class).setup().get();
        // The defaults are all three boxes checked, radio1 selected and the default font size.
        assertScreenShows(settings, true, true, true, R.id.radio1, PreferenceHelper.DEFAULT_FONT_SIZE);

        settings.findViewById(R.id.downloadImageLayout).performClick();
        // Each layout click toggles its box. Mobile is clicked once and ends unchecked; wifi is
        // clicked twice and ends checked again.
        settings.findViewById(R.id.layoutMobileSetting).performClick();
        settings.findViewById(R.id.layoutWifiSetting).performClick();
        settings.findViewById(R.id.layoutWifiSetting).performClick();
        settings.findViewById(R.id.radio8).performClick();
        ((SeekBar) settings.findViewById(R.id.seekbar)).setProgress(4);
        // One switch click changes the theme to dark.
        settings.findViewById(R.id.switchLayout).performClick();

        assertFalse(PreferenceHelper.doDownloadImage(app()));
        assertFalse(PreferenceHelper.getMobileSetting(app()));
        assertTrue(PreferenceHelper.getWifiSetting(app()));
        setMobileConnected(true);
        // With the mobile setting off, a connected mobile network still counts as no network.
        assertFalse(ParserUtils.checkNetworkAvailability(app()));
        PreferenceHelper preferences = new PreferenceHelper(app());
        assertEquals(R.id.radio8, preferences.getRefreshInterval());
        assertEquals(PreferenceHelper.DEFAULT_FONT_SIZE + 4, preferences.getAppFontSize());
        assertEquals(PreferenceHelper.THEME_DARK, preferences.getAppTheme());

        NewsSettingActivity again = Robolectric.buildActivity(NewsSettingActivity.class).setup().get();
        assertScreenShows(again, false, true, false, R.id.radio8, PreferenceHelper.DEFAULT_FONT_SIZE + 4);
        // A second switch click sets the theme back to light.
        again.findViewById(R.id.switchLayout).performClick();
        assertEquals(PreferenceHelper.THEME_LIGHT, preferences.getAppTheme());
    }
}
