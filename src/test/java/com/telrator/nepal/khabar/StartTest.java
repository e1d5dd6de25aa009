/*
 * Checks where the splash screen leads: a first launch goes to the help screens and stores English
 * as the language, and a later launch opens the English main screen with Ekantipur selected.
 */
package com.telrator.nepal.khabar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telrator.nepal.khabar.about.HelpUseAppFragmentActivity;
import com.telrator.nepal.khabar.data.DataHolder;
import com.telrator.nepal.khabar.helper.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class StartTest extends AppTestCase {

    /**
     * The splash screen starts its next activity later, so this waits until Robolectric has
     * recorded a started intent and then takes it.
     */
    private Intent launchSplash() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        final ShadowActivity shadow = shadowOf(splash);
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    @Test
    public void firstLaunchOpensHelpThenLaterLaunchesOpenEnglishMainScreen() throws Exception {
        Intent help = launchSplash();
        assertEquals(HelpUseAppFragmentActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("English", PreferenceHelper.getStoredLanguagePreference(RuntimeEnvironment.getApplication()));

        // The second launch depends on the state left by the first, so the two launches must run
        // in this order.
        Intent main = launchSplash();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("English", main.getStringExtra("lang"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals(DataHolder.NEWS_SOURCE_ENG.size(), activity.getSupportActionBar().getTabCount());
        assertEquals("Ekantipur", activity.getSupportActionBar().getSelectedTab().getText());
    }
}
