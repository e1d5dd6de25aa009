/*
 * Runs a three-page, swipeable help tour and then leaves it, either by opening the main screen or
 * by just closing. initViews must run first, because it fills the drawable list and finds the
 * pager and indicator before onCreate builds the adapter around them. The indicator forwards page
 * changes to onPageSelected, which shows or hides the previous, next and Enter buttons for the
 * page now shown. The Enter button, the back key and the exit path all go through gotoapp. The
 * DIRECTED_FROM extra chosen at launch decides where gotoapp goes.
 */
package com.telrator.nepal.khabar.about;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.telrator.nepal.khabar.MainActivity;
import com.telrator.nepal.khabar.R;
import com.telrator.nepal.khabar.helper.PreferenceHelper;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class HelpUseAppFragmentActivity  extends SherlockFragmentActivity{

    public static final int HOME_FRAGMENT = 0;
    public static final int FRAGMENT_1 = 1;
    public static int FROM_SPLASH_SCREEN = 1;
    public static int FROM_HELP_PAGE = 2;
    public static String DIRECTED_FROM = "from";

    private ImageButton helpNextFragment;
    private ImageButton helpPreviousFragment;
    private ImageButton imageButtonEnter;
    CirclePageIndicator mIndicator;
    private ViewPager viewPager;
    private MainFragmentAdapter mainFragmentAdapter;
    private ArrayList<Integer> fragmentList = new ArrayList<Integer>();
    private boolean goToHomePage = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_help_main_fragment_activity);

        initViews();
        mainFragmentAdapter = new MainFragmentAdapter(getSupportFragmentManager(),fragmentList);
        // A limit of 2 keeps every page of this three-page tour alive, so swiping never recreates
        // a help fragment.
        viewPager.setOffscreenPageLimit(2);

        viewPager.setAdapter(mainFragmentAdapter);
        mIndicator.setViewPager(viewPager);
        mIndicator.setOnPageChangeListener(onPageChangeListener);

    }

    public void initViews() {
        // A missing extra defaults to FROM_SPLASH_SCREEN, so only an explicit FROM_HELP_PAGE (2)
        // makes gotoapp just finish instead of opening MainActivity.
        goToHomePage = getIntent().getIntExtra(DIRECTED_FROM, FROM_SPLASH_SCREEN) == FROM_SPLASH_SCREEN;

        helpPreviousFragment = ((ImageButton) findViewById(R.id.helpPrevFragBtn));
        helpNextFragment = ((ImageButton) findViewById(R.id.helpNextFragBtn));
        imageButtonEnter =  ((ImageButton) findViewById(R.id.Enter));
        // Enter stays hidden until onPageSelected reaches the last page.
        imageButtonEnter.setVisibility(View.GONE);

        helpNextFragment.setOnClickListener(onClickListener);
        helpPreviousFragment.setOnClickListener(onClickListener);
        imageButtonEnter.setOnClickListener(onClickListener);


        // The order here is page order. Index 2, the third drawable, is the page that
        // onPageSelected treats as last.
        fragmentList.add(R.drawable.mainpage);
        fragmentList.add(R.drawable.content_page);
        fragmentList.add(R.drawable.source_category);
        viewPager = (ViewPager)findViewById(R.id.helpViewPager);
        mIndicator = (CirclePageIndicator)findViewById(R.id.helpCirclePageIndicator);

    }
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The branches read viewPager.getCurrentItem(), not the position argument.
            Log.v("cuur page", "" + viewPager.getCurrentItem() + "ff");
            // The first page cannot go back, so its previous button is removed from layout.
            if(viewPager.getCurrentItem()==HOME_FRAGMENT){
                helpPreviousFragment.setVisibility(View.GONE);
                }
            else helpPreviousFragment.setVisibility(View.VISIBLE);
            // Moving back to page 1 from the last page hides the Enter button again.
            if(viewPager.getCurrentItem()==FRAGMENT_1){
                imageButtonEnter.setVisibility(View.GONE);
            }
            // The literal 2 matches the index of the last of the three drawables. If pages are
            // added or removed, this must change with them.
            if (viewPager.getCurrentItem() == 2) {
                helpNextFragment.setVisibility(View.GONE);
                imageButtonEnter.setVisibility(View.VISIBLE);

            } else {
                helpNextFragment.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public void changeViews(int position) {
        // ViewPager clamps the index to the valid range. So next on the last page or previous on
        // the first stays put.
        viewPager.setCurrentItem(position, true);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.helpNextFragBtn) {
                // Steps relative to the current item with a smooth scroll. For example, on page 1
                // next goes to 2 and previous goes to 0.
                changeViews(viewPager.getCurrentItem() + 1);
            } else if (v.getId() == R.id.helpPrevFragBtn) {
                changeViews(viewPager.getCurrentItem() - 1);
            }
            else if(v.getId() == R.id.Enter)
            {
                gotoapp();
            }

        }

    };
    @Override
    public void onBackPressed() {
        // Back is routed through gotoapp, so a tour opened from the splash screen still lands in
        // MainActivity rather than exiting.
        gotoapp();
    }

    public void gotoapp(){
        if (goToHomePage) {
            Intent intent = new Intent(this, MainActivity.class);
            Bundle params = new Bundle();
            // Passes the stored language preference under the "lang" key as the main screen's
            // starting language.
            params.putString("lang", PreferenceHelper.getStoredLanguagePreference(this));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // CLEAR_TOP reuses an existing MainActivity in the task and drops the activities above
            // it instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(params);
            this.finish();
            startActivity(intent);
        } else {
            this.finish();
        }
    }



}
