/*
 * Robolectric tests for the walkthrough and About screens. HelpUseAppFragmentActivity is built
 * with a DIRECTED_FROM extra. When it comes from the splash screen, both its Enter button and the
 * back key start MainActivity. When it comes from the About page, back only finishes it. click()
 * idles the main looper after each tap, so page changes and button visibility updates run before
 * the asserts.
 */
package com.telrator.nepal.khabar.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telrator.nepal.khabar.AppTestCase;
import com.telrator.nepal.khabar.MainActivity;
import com.telrator.nepal.khabar.R;
import com.telrator.nepal.khabar.helper.PreferenceHelper;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HelpAndAboutTest extends AppTestCase {

    /**
     * The from value decides where Enter and back lead.
     */
    private static HelpUseAppFragmentActivity help(int from) {
        Intent intent = new Intent(app(), HelpUseAppFragmentActivity.class).putExtra(HelpUseAppFragmentActivity.DIRECTED_FROM, from);
        return Robolectric.buildActivity(HelpUseAppFragmentActivity.class, intent).setup().get();
    }

    private static void click(HelpUseAppFragmentActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs work posted by the click before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each argument is the expected View visibility constant for the previous, next and Enter
     * buttons.
     */
    private static void assertButtons(HelpUseAppFragmentActivity activity, int previous, int next, int enter) {
        assertEquals(previous, activity.findViewById(R.id.helpPrevFragBtn).getVisibility());
        assertEquals(next, activity.findViewById(R.id.helpNextFragBtn).getVisibility());
        assertEquals(enter, activity.findViewById(R.id.Enter).getVisibility());
    }

    @Test
    public void walkthroughPagesThroughThreeImagesThenOpensTheAppFromTheSplashScreen() {
        // The language is stored first so the lang extra on the Enter intent can be checked.
        PreferenceHelper.storeLanguagePreference(app(), "Nepali");
        HelpUseAppFragmentActivity activity = help(HelpUseAppFragmentActivity.FROM_SPLASH_SCREEN);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.helpViewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(activity.findViewById(R.id.helpCirclePageIndicator) instanceof CirclePageIndicator);
        // instantiateItem gives the page 0 fragment. The first child of its view is the image
        // whose resource is checked next.
        ImageView first = (ImageView) ((ViewGroup) ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView()).getChildAt(0);
        assertEquals(R.drawable.mainpage, shadowOf(first.getDrawable()).getCreatedFromResId());
        // The first page hides previous and Enter. The last page hides next and shows Enter; every
        // middle page shows both arrows.
        assertButtons(activity, View.GONE, View.VISIBLE, View.GONE);

        click(activity, R.id.helpNextFragBtn);
        assertEquals(1, pager.getCurrentItem());
        assertButtons(activity, View.VISIBLE, View.VISIBLE, View.GONE);
        click(activity, R.id.helpNextFragBtn);
        assertEquals(2, pager.getCurrentItem());
        assertButtons(activity, View.VISIBLE, View.GONE, View.VISIBLE);
        click(activity, R.id.helpPrevFragBtn);
        assertButtons(activity, View.VISIBLE, View.VISIBLE, View.GONE);
        click(activity, R.id.helpPrevFragBtn);
        assertButtons(activity, View.GONE, View.VISIBLE, View.GONE);
        // Two next taps return to the last page, so Enter is visible before it is clicked.
        click(activity, R.id.helpNextFragBtn);
        click(activity, R.id.helpNextFragBtn);

        click(activity, R.id.Enter);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("Nepali", main.getStringExtra("lang"));
        // Besides starting the main screen, Enter finishes the walkthrough.
        assertTrue(activity.isFinishing());

        HelpUseAppFragmentActivity again = help(HelpUseAppFragmentActivity.FROM_SPLASH_SCREEN);
        // From the splash screen, back leads to the main screen just as Enter does.
        again.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutPageOpensTheWalkthroughWhichOnlyClosesAndSendsFeedback() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent("English")).setup().get();
        // The menu item titled "About & Feedback" starts AboutPage.
        selectMenuItem(main, "About & Feedback");
        Intent aboutIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutPage.class.getName(), aboutIntent.getComponent().getClassName());
        AboutPage about = Robolectric.buildActivity(AboutPage.class, aboutIntent).setup().get();

        about.findViewById(R.id.btnHowToUse).performClick();
        Intent helpIntent = shadowOf(about).getNextStartedActivity();
        // 0 is only the value returned when the extra is absent.
        assertEquals(HelpUseAppFragmentActivity.FROM_HELP_PAGE, helpIntent.getIntExtra(HelpUseAppFragmentActivity.DIRECTED_FROM, 0));
        HelpUseAppFragmentActivity walkthrough = Robolectric.buildActivity(HelpUseAppFragmentActivity.class, helpIntent).setup().get();
        walkthrough.onBackPressed();
        assertTrue(walkthrough.isFinishing());
        // Opened from the About page, back finishes the walkthrough and starts nothing.
        assertNull(shadowOf(walkthrough).getNextStartedActivity());

        about.findViewById(R.id.btnFeedback).performClick();
        // The started intent carries the email intent under EXTRA_INTENT, the way
        // Intent.createChooser wraps its target.
        Intent email = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("Nepal Khabar feedback", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
