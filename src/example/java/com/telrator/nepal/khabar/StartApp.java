/*
 * Starts SplashScreen under Robolectric and follows each screen it opens: next() drains the main
 * looper until an activity has been started, then builds and sets up that activity. On a first
 * launch the help walkthrough comes first and is left with back, which leads on to MainActivity.
 * The test then waits for every CategoryView in the holder to settle and prints the language
 * extra, the tab titles, the selected tab, and each category's heading with either its item titles
 * or its error text. None of the waits has a time limit, so a screen or category that never
 * settles keeps the test running.
 */
package com.telrator.nepal.khabar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.telrator.nepal.khabar.about.HelpUseAppFragmentActivity;
import com.telrator.nepal.khabar.widgets.CategoryView;
import com.telrator.nepal.khabar.widgets.HorizontalListView;
import com.telrator.nepal.khabar.widgets.NewsCategoryHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app from its launcher activity with Robolectric as the host: follows the screens it
 * opens until the main screen, lets the loads finish and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Drains queued main-looper work and sleeps 20 ms between checks until the current activity
     * has started another one.
     */
    private static Activity next(Activity current) throws InterruptedException {
        Intent intent;
        while ((intent = shadowOf(current).getNextStartedActivity()) == null) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Only the target class name is compared: any target other than MainActivity is built as
        // the help walkthrough.
        Class<? extends Activity> screen = intent.getComponent().getClassName().equals(MainActivity.class.getName())
                ? MainActivity.class : HelpUseAppFragmentActivity.class;
        // The started intent is passed on, so the new screen sees the same extras, such as "lang",
        // which start() reads later.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * A category is done when isLoading is false and at least one result is present: a news list,
     * an adapter bound to its strip, or a visible error panel. Testing isLoading first keeps a
     * load that has already filled part of its state from counting as done.
     */
    private static boolean loaded(CategoryView category) {
        return !category.isLoading && (category.newsList != null
                || ((HorizontalListView) category.findViewById(R.id.horizontalListView)).getAdapter() != null
                || category.findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void start() throws Exception {
        Activity screen = next(Robolectric.buildActivity(SplashScreen.class).setup().get());
        if (screen instanceof HelpUseAppFragmentActivity) {
            System.out.println("First launch: the help walkthrough opens; leaving it opens the main screen.");
            // Leaving the walkthrough is expected to start MainActivity, which the second next()
            // call waits for.
            screen.onBackPressed();
            screen = next(screen);
        }
        MainActivity main = (MainActivity) screen;
        NewsCategoryHolder holder = (NewsCategoryHolder) main.findViewById(R.id.newsCategoryHolder);
        // Categories are waited on one at a time in holder order. Idling the looper for one
        // category also runs the work queued for the others.
        for (int i = 0; i < holder.getChildCount(); i++) {
            while (!loaded((CategoryView) holder.getChildAt(i))) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }

        ActionBar actionBar = main.getSupportActionBar();
        StringBuilder out = new StringBuilder("\n==== Nepal Khabar main screen ====\nLanguage: ")
                .append(main.getIntent().getStringExtra("lang")).append("\nTabs:");
        for (int i = 0; i < actionBar.getTabCount(); i++) {
            out.append(" [").append(actionBar.getTabAt(i).getText()).append("]");
        }
        out.append("\nSelected tab: ").append(actionBar.getSelectedTab().getText()).append('\n');
        for (int i = 0; i < holder.getChildCount(); i++) {
            CategoryView category = (CategoryView) holder.getChildAt(i);
            out.append("\n").append(((TextView) category.findViewById(R.id.headingText)).getText()).append('\n');
            // The first child of the error panel is read as its message TextView.
            if (category.findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE) {
                ViewGroup error = (ViewGroup) category.findViewById(R.id.errorLayout);
                out.append("  (error panel) ").append(((TextView) error.getChildAt(0)).getText()).append('\n');
            } else {
                ListAdapter items = ((HorizontalListView) category.findViewById(R.id.horizontalListView)).getAdapter();
                // The number of rows comes from the adapter, but the titles come from newsList, so
                // newsList must hold at least as many items as the adapter reports.
                for (int item = 0; item < items.getCount(); item++) {
                    out.append("  - ").append(category.newsList.get(item).title).append('\n');
                }
            }
        }
        System.out.println(out);
    }
}
