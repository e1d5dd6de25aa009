/*
 * Shows news stories in a swipeable pager, with a horizontal strip of headlines kept centred on
 * the current page. The "fromDb" extra picks the source: either a cursor loaded in the background
 * through JsoupAsyncTask and fetchDbExcecuteCommand, or the in-memory list held in
 * DataHolder.newsListHolder. Both paths end in populateAdapterWithCursor, which gives the pager
 * and the strip adapters over the same data and then jumps to the starting position. A popup holds
 * a day/night switch and a font-size bar; a theme change is saved to preferences and passed to
 * registered listeners, and a refresh sends the current page index to registered
 * FragmentCommunicators. The share menu offers only the apps that setUpShareApp matched into the
 * static shareList.
 */
package com.telrator.nepal.khabar;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.telrator.nepal.khabar.adapters.CustomCursorAdapter;
import com.telrator.nepal.khabar.adapters.NewsAdapter;
import com.telrator.nepal.khabar.adapters.ViewPagerAdapter;
import com.telrator.nepal.khabar.data.DataHolder;
import com.telrator.nepal.khabar.data.DatabaseManager;
import com.telrator.nepal.khabar.helper.JsoupAsyncTask;
import com.telrator.nepal.khabar.helper.News;
import com.telrator.nepal.khabar.helper.PreferenceHelper;
import com.telrator.nepal.khabar.interfaces.AsyncTaskExecuteCommand;
import com.telrator.nepal.khabar.interfaces.FragmentCommunicator;
import com.telrator.nepal.khabar.managers.AsyncTaskManager;
import com.telrator.nepal.khabar.utils.ParserUtils;
import com.telrator.nepal.khabar.widgets.CenterLockHorizontalScrollview;
import com.telrator.nepal.khabar.widgets.CustomViewPager;
import com.telrator.nepal.khabar.widgets.SimpleTextView;
import com.telrator.nepal.khabar.widgets.WrappingSlidingDrawer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsDetail extends SherlockFragmentActivity implements CenterLockHorizontalScrollview.OnCenterLockHorizontalListClicked, AsyncTaskExecuteCommand {
	private View popUpView;
	CenterLockHorizontalScrollview.OnCenterLockHorizontalListClicked onCenterLockHorizontalListClicked;
	Button buttonLeft;
	Button buttonRight;
	private CenterLockHorizontalScrollview horizontialNewsList;
	private PopupWindow errorPopUp;
	private ViewPagerAdapter viewPagerAdapter;
	ImageButton btnSave;
	ImageButton btnFontSettings;
	WrappingSlidingDrawer slidingDrawer;
	private CustomViewPager viewPager;
	private Animation upAnimation;
	private Animation downAnimation;
	private FrameLayout frameLayout;
	TextView txtCurrentTextsize, titleTextView;
	private LinearLayout switchButton;
	/**
	 * Index of the page to show first, taken from the "pos" extra on both load paths.
	 */
	private int position = 0;
	String selectedButton = "LEFT";
	private boolean fromDatabase = false;
	String language = "", newsSource = "", newsCategory = "";
	int totalCount = 0;
	private Cursor cursor;
	private AsyncTask dbFetchTask;
	private AsyncTask remoteFetchTask;
	ViewGroup mContainer;
	/*
	 * Shared preference containing user settings
	 */
	PreferenceHelper preferenceHelper;
	/*
	 * Actual list of news data reference to be loaded on view pager;
	 * 
	 * @Note this is in case when its population is desired from memory rather
	 * that from database this temporary news-list is set to DataHolder's
	 * newslist hold reference
	 */
	public ArrayList<News> newsList;
	private NewsAdapter newsListAdapter;
	/*
	 * View for displaying the offline network availability
	 */
	TextView networkAvailabilityView;

	/*
	 * Helper status holder constants
	 */
	public static final String HAS_CURSOR = "hascursor";

	/**
	 * Maps each matched share app's package name to the name of its activity that accepts
	 * ACTION_SEND; it is filled by setUpShareApp, read by onCreateOptionsMenu and launchApp, and
	 * shared by every instance because it is static.
	 */
	public static HashMap<String, String> shareList = new HashMap<String, String>();

	/*
	 * News Detail's current theme holder reference
	 */
	int appThemeId;
	/*
	 * Interface reference containing method declaration for the
	 * Fragments/Detail activity listening to the app theme changed
	 */
	public interface onAppThemeChangeListner {
		public void onAppThemeChanged(boolean nightModeOn);
	}

	/*
	 * Fragment communicator list holding all {@Link FragmentCommunicator}
	 * implementations registered from within the Fragments
	 */

	/*
	 * Listener to obtain the theme change callback
	 */
	public onAppThemeChangeListner appThemeListener;
	/*
	 * Internal holder of all registered {@Link onAppThemeChangeListner}
	 */
	ArrayList<onAppThemeChangeListner> appThemeChangeList;
	int size;
	/**
	 * Fragments add themselves through registerCommunicator; a refresh sends each of them the
	 * pager's current index.
	 */
	private ArrayList<FragmentCommunicator> fragmentCommunicatorList = new ArrayList<FragmentCommunicator>();
	/**
	 * True only when the story language equals "Nepali"; it controls whether setTypeFaceToNepali
	 * changes the title font.
	 */
	private boolean isNewsLanguageNepali = false;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		preferenceHelper = new PreferenceHelper(this);
		appThemeId = preferenceHelper.getAppTheme();
		setContentView(R.layout.activity_news_detail);
		getSupportActionBar().setCustomView(getCustomView());
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		// The font button is part of the action bar's custom view, so it is found here, before
		// init attaches its click listener.
		btnFontSettings = (ImageButton) getSupportActionBar().getCustomView().findViewById(R.id.btnFontSetting);
		// The database manager is initialised before initParams, because the database path starts
		// its query from there.
		DatabaseManager.INSTANCE.init(getApplicationContext());
		// init must run before initParams, since initParams writes to titleTextView and
		// populateAdapterWithCursor uses horizontialNewsList and viewPager.
		init();
		setUpShareApp();
		// appThemeChangeList is created inside this call, so theme listeners can register only
		// after it has run.
		initParams();

	}

	private void initParams() {
		appThemeChangeList = new ArrayList<onAppThemeChangeListner>();
		Bundle params = getIntent().getExtras();
		// used to check whether to populate the view pager from db or from data holder
		fromDatabase = params.getBoolean("fromDb");
		// Database path: the pager has no adapter until the cursor arrives in
		// fetchDbExcecuteCommand.postResult.
		if (fromDatabase) {
			position = params.getInt("pos");
			language = params.getString("lang");
			newsSource = params.getString("source");
			newsCategory = params.getString("category");
			isNewsLanguageNepali = language.equals("Nepali");
			setTypeFaceToNepali(titleTextView);
			titleTextView.setText(newsCategory);
			totalCount = params.getInt("count");
			// The order language, source, category is fixed, and the task hands this array to
			// fetchDbExcecuteCommand.executeCommand as params[0], with this activity as the
			// Context in params[1].
			String[] category = { language, newsSource, newsCategory };
			dbFetchTask = new JsoupAsyncTask(fetchDbExcecuteCommand).execute(category, this);
		} else if (params != null) {
			// Memory path: the pager reads the list that DataHolder already holds, and onDestroy
			// empties that list once the screen finishes.
			newsList = DataHolder.newsListHolder;// resetting newsList to data
													// holders current
			position = params.getInt("pos");
			if (newsList != null && newsList.size() > 0) {
				// The first story's language, source and category set the title and font for the
				// whole screen; an empty or null list leaves them as empty strings.
				News news = newsList.get(0);
				language = news.language;
				newsSource = news.newsSource;
				newsCategory = news.category;
				isNewsLanguageNepali = language.equals("Nepali");
				setTypeFaceToNepali(titleTextView);
				titleTextView.setText(newsCategory);
			}
			// false picks the list-backed adapters, so this path fills the pager at once, in the
			// same call.
			populateAdapterWithCursor(false);
		}
		// On the database path newsSource comes from the "source" extra; on the memory path it
		// comes from the first story.
		getSupportActionBar().setTitle(newsSource);
	}

	/**
	 * Changes the typeface only when the stories are Nepali and the application loaded the Nepali
	 * font; otherwise the view keeps its current typeface.
	 */
	private void setTypeFaceToNepali(TextView textview) {
		if (isNewsLanguageNepali && NepalKhabarApplication.Fonts.NEPALI != null) {
			textview.setTypeface(NepalKhabarApplication.Fonts.NEPALI);
		}
	}

	/**
	 * The pager adapter and the strip adapter are built from the same cursor or list, so a page
	 * index and a strip index point to the same story, and the two listeners that move one from
	 * the other depend on that.
	 */
	private void populateAdapterWithCursor(boolean hasCursor) {
		if (hasCursor) {
			viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), cursor, new String[] { language, newsSource, newsCategory });
			CustomCursorAdapter cursorAdapter = new CustomCursorAdapter(this, cursor);
			horizontialNewsList.setAdapter(this, cursorAdapter);

		} else {
			viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), newsList);
			newsListAdapter = new NewsAdapter(this, 0, newsList);
			horizontialNewsList.setAdapter(this, newsListAdapter);
		}
		viewPager.setAdapter(viewPagerAdapter);
		// The starting page is set after the adapter, so the requested position is applied against
		// the loaded data.
		viewPager.setCurrentItem(position);
	}

	/**
	 * Inflated with no parent, so the layout params are set by hand; RIGHT gravity puts the view
	 * at the right end of the action bar.
	 */
	public View getCustomView() {
		LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflator.inflate(R.layout.action_bar_custom_view, null);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.RIGHT;
		view.setLayoutParams(params);
		return view;
	}

	private void init() {
		networkAvailabilityView = (TextView) findViewById(R.id.networkTextViewRefresh);
		initAnimation();
		frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
		handleLayout = (RelativeLayout) findViewById(R.id.handle);
		handleLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// The handle toggles the drawer on each touch event it receives and returns true,
				// so the event goes no further.
				if (slidingDrawer.isOpened()) {
					slidingDrawer.close();
				} else {
					slidingDrawer.open();
				}
				return true;
			}
		});
		mContainer = (ViewGroup) findViewById(android.R.id.content).getRootView();
		// The stored font size is first made the shared size and then applied to every text view
		// under the root.
		SimpleTextView.setSeize(preferenceHelper.getAppFontSize());
		SimpleTextView.setAppFont(mContainer, SimpleTextView.getGlobalSize());
		viewPager = (CustomViewPager) findViewById(R.id.viewPager);
		viewPager.setChildId(R.id.drawer);
		// Keeps up to three pages on each side of the current one alive while swiping.
		viewPager.setOffscreenPageLimit(3);
		popUpView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop__window_layout, null);
		errorPopUp = new PopupWindow(popUpView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Giving the popup a background is what lets setOutsideTouchable take effect, so a touch
		// outside reaches the popup and can close it.
		errorPopUp.setBackgroundDrawable(new BitmapDrawable());
		errorPopUp.setOutsideTouchable(true);
		switchButton = (LinearLayout) popUpView.findViewById(R.id.switchLayout);
		buttonLeft = (Button) popUpView.findViewById(R.id.btnSwitchLeft);
		buttonRight = (Button) popUpView.findViewById(R.id.btnSwitchRight);
		txtCurrentTextsize = (TextView) popUpView.findViewById(R.id.currentFontSize);
		switchButton.setOnClickListener(onClickListener);
		slidingDrawer = (WrappingSlidingDrawer) findViewById(R.id.drawer);
		slidingDrawer.setChhildId(R.id.btnSave);
		btnFontSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopUp(btnFontSettings);
			}
		});
		SeekBar seekbar = (SeekBar) popUpView.findViewById(R.id.seekbar);
		seekbar.setOnSeekBarChangeListener(onSeekBarChangeListener);
		// The bar holds the offset above DEFAULT_FONT_SIZE, the inverse of onProgressChanged: a
		// stored size three above the default puts the bar at 3. The listener is attached first,
		// so any change in progress here also runs it and saves the same size again.
		seekbar.setProgress(preferenceHelper.getAppFontSize() - PreferenceHelper.DEFAULT_FONT_SIZE);
		txtCurrentTextsize.setText(String.valueOf(preferenceHelper.getAppFontSize()));

		horizontialNewsList = (CenterLockHorizontalScrollview) findViewById(R.id.horizontalNewsList);
		horizontialNewsList.setOnclickListner(this);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		// Swiping recentres the strip; onCenterLockListLicked covers the other direction, from the
		// strip to the pager.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int postion) {
				horizontialNewsList.setCenter(postion);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// Only the two known theme ids set the switch images and the background; any other value
		// leaves the layout defaults.
		if (appThemeId == PreferenceHelper.THEME_DARK) {
			buttonLeft.setBackgroundResource(R.drawable.niteswitch_active);
			buttonRight.setBackgroundResource(R.drawable.dayswitch_deactive);
			frameLayout.setBackgroundResource(R.color.app_bg_dark);
		} else if (appThemeId == PreferenceHelper.THEME_LIGHT) {
			frameLayout.setBackgroundResource(R.color.app_bg_light);
			buttonLeft.setBackgroundResource(R.drawable.niteswitch_deactive);
			buttonRight.setBackgroundResource(R.drawable.dayswitch_active);
		}

		networkAvailabilityView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the offline banner plays the up animation, whose end listener hides the
				// banner.
				networkAvailabilityView.startAnimation(upAnimation);
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_news_detail, menu);
		MenuItem fbshare = menu.findItem(R.id.menuShareFb);
		MenuItem googlePlus = menu.findItem(R.id.menuShareGoogleplus);
		MenuItem twitter = menu.findItem(R.id.menuShareTwitter);
		MenuItem gmail = menu.findItem(R.id.menuShareGmail);
		// Any share item whose package setUpShareApp did not find is hidden.
		if (!shareList.containsKey(DataHolder.APP_FACEBOOK)) {
			fbshare.setVisible(false);
		}
		if (!shareList.containsKey(DataHolder.APP_TWITTER)) {
			twitter.setVisible(false);
		}
		if (!shareList.containsKey(DataHolder.APP_GOOGLE_PLUS)) {
			googlePlus.setVisible(false);
		}
		if (!shareList.containsKey(DataHolder.APP_GMAIL)) {
			gmail.setVisible(false);
		}

		// The icons are set in a fixed order, and the first package that is not installed throws
		// here; items before it get their app icon and the rest keep the menu's icons.
		try {
			fbshare.setIcon(getPackageManager().getApplicationIcon(DataHolder.APP_FACEBOOK));
			gmail.setIcon(getPackageManager().getApplicationIcon(DataHolder.APP_GMAIL));
			googlePlus.setIcon(getPackageManager().getApplicationIcon(DataHolder.APP_GOOGLE_PLUS));
			twitter.setIcon(getPackageManager().getApplicationIcon(DataHolder.APP_TWITTER));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (item.getItemId() == R.id.appSetting) {
			Intent i = new Intent(this, NewsSettingActivity.class);
			startActivityForResult(i, 101);
		} else if (item.getItemId() == R.id.refresh) {
			// When offline, only the banner is shown and no fragment is asked to refresh.
			if (!ParserUtils.checkNetworkAvailability(this)) {
				showNetworkOff();
			} else {
				// Each registered fragment receives the index of the page on screen.
				for (FragmentCommunicator fragmentCommunicator : fragmentCommunicatorList) {
					fragmentCommunicator.sendMessageToFragment(viewPager.getCurrentItem());
				}
			}
		} else if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (item.getItemId() == R.id.menuShareGmail) {
			launchApp(DataHolder.APP_GMAIL);
		} else if (item.getItemId() == R.id.menuShareFb) {
			launchApp(DataHolder.APP_FACEBOOK);
		} else if (item.getItemId() == R.id.menuShareGoogleplus) {
			launchApp(DataHolder.APP_GOOGLE_PLUS);
		} else if (item.getItemId() == R.id.menuShareTwitter) {
			launchApp(DataHolder.APP_TWITTER);
		} else if (item.getItemId() == R.id.menuShareMore) {
			startActivity(Intent.createChooser(createShareIntent(), getString(R.string.share_news)));
		}

		// super is called for every item, including the ones handled above.
		return super.onMenuItemSelected(featureId, item);
	}

	public void showNetworkOff() {
		// The banner appears only while it is GONE, so repeated offline refreshes do not restart
		// the slide-down; the up animation's end sets it back to GONE.
		if (networkAvailabilityView.getVisibility() == View.GONE) {
			networkAvailabilityView.setVisibility(View.VISIBLE);
			networkAvailabilityView.startAnimation(downAnimation);
		}
	}

	/*
	 * Override for handling "back pressed" function when popup window is
	 * displayed
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// One back press closes a single thing, the drawer before the popup, and leaves the screen
		// only when neither is open.
		if ((errorPopUp.isShowing()) || (slidingDrawer.isOpened())) {
			if (slidingDrawer.isOpened()) {
				slidingDrawer.close();
			} else if (errorPopUp.isShowing()) {
				errorPopUp.dismiss();
			}
		} else {
			super.onBackPressed();
		}
	}

	private Intent createShareIntent() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		// While the database load is still running there is no adapter, so the intent goes out
		// with no type or text.
		if (viewPagerAdapter != null) {
			News news = viewPagerAdapter.getCurrentNews(viewPager.getCurrentItem());
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_TEXT, news.title + " " + news.link);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, news.title);
		}

		return shareIntent;
	}

	/**
	 * Places the popup's top-left at the anchor's bottom-right corner on screen: an anchor at
	 * (600, 40) measuring 48 by 48 puts it at (648, 88).
	 */
	private void showPopUp(View anchor) {
		int[] xy = new int[2];
		anchor.getLocationOnScreen(xy);
		Rect anchorrect = new Rect();
		anchorrect.left = xy[0];
		anchorrect.top = xy[1] - anchor.getWidth() / 2;
		anchorrect.right = xy[0] + anchor.getWidth();
		anchorrect.bottom = xy[1] + anchor.getHeight();
		errorPopUp.showAtLocation(anchor, Gravity.NO_GRAVITY, anchorrect.right, anchorrect.bottom);
		errorPopUp.setOutsideTouchable(true);
		errorPopUp.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// A touch outside closes the popup and is consumed; any other touch returns false
				// and goes on to the popup's own views.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					errorPopUp.dismiss();
					return true;
				}
				return false;
			}
		});

	}

	/**
	 * Flips the theme that appThemeId names: it saves the opposite theme, updates the switch
	 * images and background, and tells the listeners, passing true when switching to dark.
	 */
	private void toggleSwitch() {
		if (appThemeId == PreferenceHelper.THEME_DARK) {
			frameLayout.setBackgroundResource(R.color.app_bg_light);
			preferenceHelper.setAppTheme(PreferenceHelper.THEME_LIGHT);
			buttonLeft.setBackgroundResource(R.drawable.niteswitch_deactive);
			buttonRight.setBackgroundResource(R.drawable.dayswitch_active);
			changeTheme(false);
		} else if (appThemeId == PreferenceHelper.THEME_LIGHT) {
			buttonLeft.setBackgroundResource(R.drawable.niteswitch_active);
			buttonRight.setBackgroundResource(R.drawable.dayswitch_deactive);
			frameLayout.setBackgroundResource(R.color.app_bg_dark);
			preferenceHelper.setAppTheme(PreferenceHelper.THEME_DARK);
			changeTheme(true);
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The theme is read back from preferences before each toggle, because toggleSwitch
			// saves the new theme but does not update appThemeId.
			appThemeId = preferenceHelper.getAppTheme();
			toggleSwitch();

		}
	};

	private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// The size is always DEFAULT_FONT_SIZE plus the bar offset, so the bar's zero is the
			// smallest size it can set. The same value goes to SimpleTextView, the layout, the
			// preferences and the label; SimpleTextView applies only its shared size, so that is
			// set first.
			SimpleTextView.setSeize(PreferenceHelper.DEFAULT_FONT_SIZE + progress);
			SimpleTextView.setAppFont(mContainer, PreferenceHelper.DEFAULT_FONT_SIZE + progress);
			preferenceHelper.setAppFontSize(PreferenceHelper.DEFAULT_FONT_SIZE + progress);
			txtCurrentTextsize.setText(String.valueOf(PreferenceHelper.DEFAULT_FONT_SIZE + progress));
		}
	};

	/**
	 * A tap on the strip moves the pager, and onPageSelected then recentres the strip on the same
	 * index.
	 */
	@Override
	public void onCenterLockListLicked(int pos) {
		viewPager.setCurrentItem(pos);
	}

	@Override
	public Object executeCommand(Object... params) throws NullPointerException, IllegalArgumentException, IOException {
		// Sends the given parameters with ParserUtils.postDataToServer and returns its response,
		// which is passed to postResult.
		return ParserUtils.postDataToServer(params);
	}

	@Override
	public void postResult(Object result, String status) {
		// A reply of the form "link:::rest" with status "Ok" removes that link's pending request:
		// "abc:::done" removes "abc". Other replies change nothing.
		if (status.equals("Ok")) {
			if (result instanceof String) {
				String response = (String) result;
				if (response.contains(":::")) {
					String link = response.split(":::")[0];
					AsyncTaskManager.INSTANCE.removeRemoteRequest(link);
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// This empties the shared in-memory list that the memory path reads from, once the screen
		// is left; a screen rebuilt after turning the device reads it again.
		if (isFinishing())
			DataHolder.newsListHolder.clear();
		// Closes the cursor and stops the background load before the activity goes away.
		cancelAllRunningTasks();
		if (errorPopUp != null) {
			// Drops the drawable that init set as the popup's background.
			errorPopUp.setBackgroundDrawable(null);
		}
		super.onDestroy();
	}

	private void cancelAllRunningTasks() {
		// The cursor belongs to this activity once fetchDbExcecuteCommand stores it, so it is
		// closed here.
		if (cursor != null) {
			cursor.close();
		}
		if (dbFetchTask != null) {
			// cancel(true) also interrupts the database query if it is still running.
			dbFetchTask.cancel(true);
			dbFetchTask = null;
		}
		if (viewPager != null) {
			viewPager = null;
		}
		if (viewPagerAdapter != null) {
			viewPagerAdapter = null;
		}
		// Clears every pending remote save request in AsyncTaskManager, not only those started
		// from this screen.
		AsyncTaskManager.INSTANCE.clearAllRemoteSaveRequest();
	}

	/**
	 * Runs the database query for the database path and takes its result; executeCommand expects
	 * the category array in params[0] and a Context in params[1].
	 */
	private AsyncTaskExecuteCommand fetchDbExcecuteCommand = new AsyncTaskExecuteCommand() {

		@Override
		public void postResult(Object result, String status) {
			// Only a Cursor is accepted; any other result leaves the pager and the strip without
			// adapters.
			if (result instanceof Cursor) {
				cursor = (Cursor) result;
				// The finished task is forgotten so that onDestroy does not try to cancel it.
				dbFetchTask = null;
				populateAdapterWithCursor(true);
			}
		}

		@Override
		public Object executeCommand(Object... params) throws NullPointerException, IllegalArgumentException, IOException {
			return DatabaseManager.INSTANCE.getSavedNewsList((String[]) params[0], (Context) params[1]);
		}
	};
	RelativeLayout handleLayout;

	public void registerThemeListener(onAppThemeChangeListner listener) {
		// Duplicates are kept, so a listener registered twice is told twice about each change.
		appThemeChangeList.add(listener);
	}

	public void changeTheme(boolean nightModeOn) {
		// Listeners are called in the order they registered.
		for (onAppThemeChangeListner listener : appThemeChangeList) {
			listener.onAppThemeChanged(nightModeOn);
		}
	}

	public void registerCommunicator(FragmentCommunicator mFragmentCommunicator) {
		// Duplicates are kept, so a fragment registered twice gets each refresh twice.
		fragmentCommunicatorList.add(mFragmentCommunicator);
	}

	private void initAnimation() {
		downAnimation = AnimationUtils.loadAnimation(this, R.anim.down);
		upAnimation = AnimationUtils.loadAnimation(this, R.anim.up);
		// Only the up animation has a listener; the down animation just slides the banner in.
		upAnimation.setAnimationListener(upAnimationListener);
	}

	private Animation.AnimationListener upAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation arg0) {

		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

		}

		@Override
		public void onAnimationEnd(Animation arg0) {
			networkAvailabilityView.setVisibility(View.GONE);
		}
	};

	protected void launchApp(String mAppName) {
		// Before the database load has given the pager its adapter there is no story to share.
		if (viewPagerAdapter == null)
			return;
		News news = viewPagerAdapter.getCurrentNews(viewPager.getCurrentItem());
		Intent intent = new Intent(Intent.ACTION_SEND);
		// Sends the share straight to the activity recorded in shareList for that package,
		// bypassing the system chooser.
		intent.setClassName(mAppName, shareList.get(mAppName));
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, news.title);
		intent.putExtra(Intent.EXTRA_TEXT, news.title + " " + news.link);
		startActivity(intent);
	}

	public void setUpShareApp() {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		PackageManager packManager = getPackageManager();
		// Lists every activity on the device that accepts a plain-text ACTION_SEND.
		List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(sendIntent, PackageManager.GET_ACTIVITIES);

		for (ResolveInfo resolveInfo : resolvedInfoList) {
			String packageName = resolveInfo.activityInfo.packageName;
			for (String app_package : DataHolder.shareapp) {
				if (app_package.equals(packageName)) {
					// If one allowed package has several matching activities, the last one listed
					// replaces the earlier ones in the map.
					shareList.put(app_package, resolveInfo.activityInfo.name);
				}
			}
		}
	}
}
