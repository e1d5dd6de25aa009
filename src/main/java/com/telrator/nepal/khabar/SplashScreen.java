/*
 * Splash screen that starts DatabaseManager and stores "English" as the language when none is
 * saved. It then runs JsoupAsyncTask with dbStoreExcecuteCommand. In the background, the command
 * seeds the database with the built-in source table for that language when nothing is stored, or
 * copies the stored sources into DataHolder.DEFAULT_NEWS_SOURCE. postResult opens the help screen
 * on first launch, or otherwise MainActivity with a "lang" extra. Pressing back cancels the task.
 */
package com.telrator.nepal.khabar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import com.telrator.nepal.khabar.about.HelpUseAppFragmentActivity;
import com.telrator.nepal.khabar.data.DataHolder;
import com.telrator.nepal.khabar.data.DatabaseManager;
import com.telrator.nepal.khabar.helper.JsoupAsyncTask;
import com.telrator.nepal.khabar.helper.PreferenceHelper;
import com.telrator.nepal.khabar.interfaces.AsyncTaskExecuteCommand;

import java.io.IOException;
import java.util.LinkedHashMap;

/**
 * Splash screen of Nepal Khabar
 */
public class SplashScreen extends Activity {
	
	/**
	 * Starts true and is cleared only in onBackPressed, so the task is cancelled at most once.
	 */
	private boolean isLoading = true;
	private AsyncTask dbStoreAsyncTask;
	private String storedLanguagePreference;
	private ProgressBar progressBar;
	


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splashscreen_activity);
		
		progressBar = (ProgressBar) findViewById(R.id.ProgressBar01);
		progressBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate));
		
		init( );
	}

	/**
	 * Initialize the stored language preference and load the news sources.
	 */
	@SuppressLint("NewApi")
	private void init( ) {
		storedLanguagePreference = PreferenceHelper.getStoredLanguagePreference(SplashScreen.this);
		
		// Has to run before getStoredNewsSource here and in the background command.
		DatabaseManager.INSTANCE.init(getApplicationContext());
		
		if(storedLanguagePreference == null) {
			storedLanguagePreference = "English";
			PreferenceHelper.storeLanguagePreference(this, storedLanguagePreference);
		}
		
		// Set on the main thread; the background command may later replace it with a clone of the
		// same stored list.
		DataHolder.DEFAULT_NEWS_SOURCE = DatabaseManager.INSTANCE.getStoredNewsSource(storedLanguagePreference);
		
		// From Honeycomb on, executeOnExecutor runs the task on the shared thread pool; older
		// devices use plain execute.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			dbStoreAsyncTask = new JsoupAsyncTask( dbStoreExcecuteCommand).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, storedLanguagePreference);
		} else {
			dbStoreAsyncTask = new JsoupAsyncTask( dbStoreExcecuteCommand).execute(storedLanguagePreference);
		}

	}
	/**
	 * Navigate to MainActivity
	 */
	private void navigateToMainActivity( ) {   
	     dbStoreExcecuteCommand = null;
			dbStoreAsyncTask = null;
			progressBar = null;
    	
	        // On first launch the help screen opens and the first-launch flag is written after it
	        // starts, so later launches go to MainActivity.
	        if(PreferenceHelper.isAppLauncedForFirstTime(SplashScreen.this)) {
	        	Intent mainActIntent = new Intent(SplashScreen.this, HelpUseAppFragmentActivity.class);
	        	mainActIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	mainActIntent.putExtra(HelpUseAppFragmentActivity.DIRECTED_FROM, HelpUseAppFragmentActivity.FROM_SPLASH_SCREEN);
	        	startActivity(mainActIntent);
	        	finish();
			 	
				PreferenceHelper.setAppFirstLaunchValue(SplashScreen.this);
			 	
		    } else {
		    	Intent mainActIntent = new Intent(SplashScreen.this, MainActivity.class);
	        	
				Bundle bundle = new Bundle();
				bundle.putString("lang", storedLanguagePreference);
				mainActIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				mainActIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mainActIntent.putExtras(bundle);
	     		// In this branch, finish is called before startActivity.
	     		finish();
	            startActivity(mainActIntent);
		    }
	}
	
	private AsyncTaskExecuteCommand dbStoreExcecuteCommand = new AsyncTaskExecuteCommand() {

		@Override
		public Object executeCommand(Object... params) throws NullPointerException, IllegalArgumentException, IOException  {
			// Stays null when sources are already stored; postResult does not read it.
			Boolean result = null;
			
			LinkedHashMap< String, LinkedHashMap< String, String>> storedList = DatabaseManager.INSTANCE.getStoredNewsSource(storedLanguagePreference);
			if(storedList == null || storedList.size() == 0) {
				// params[0] is the same storedLanguagePreference passed to execute in init.
				String lang = (String)params[0];
				LinkedHashMap< String, LinkedHashMap< String, String>> newsSourcesDataValue;
		        
		        // Any language other than "English" uses the Nepali table.
		        if(storedLanguagePreference.equals("English")) {
		        	newsSourcesDataValue = DataHolder.NEWS_SOURCE_ENG;
		        } else {
		        	newsSourcesDataValue = DataHolder.NEWS_SOURCE_NEP;
		        	
		        }
		        
		        result = DatabaseManager.INSTANCE.updateNewsSource(lang, newsSourcesDataValue);
			} else {
				// LinkedHashMap.clone is shallow, so the inner maps are shared with storedList.
				DataHolder.DEFAULT_NEWS_SOURCE = (LinkedHashMap<String, LinkedHashMap<String, String>>)storedList.clone();
			}
			
			return result;
		}
		@Override
		public void postResult(Object result, String responseCode) {
			// Navigates regardless of result or responseCode.
			navigateToMainActivity();
		}
	};
	@Override
	public void onBackPressed() {
		// cancel(true) may interrupt the background command; super then finishes the splash.
		if(isLoading && dbStoreAsyncTask != null) {
			isLoading = false;
			dbStoreAsyncTask.cancel(true);
			dbStoreAsyncTask = null;
		}
		super.onBackPressed();
	}
	
	
}
