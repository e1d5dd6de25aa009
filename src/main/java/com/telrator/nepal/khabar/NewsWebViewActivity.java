/*
 * Shows one news article in a WebView that is built in code and added to parentLayout. The link,
 * title and source come from intent extras under the NEWS_* keys. Page load progress drives the
 * action bar progress indicator. Each of the four direct share items stays visible only if
 * NewsDetail.shareList holds that app's package, and choosing one sends ACTION_SEND to the
 * activity class stored for it; the "more" item sends an untargeted ACTION_SEND. onDestroy
 * detaches the WebView and destroys it.
 */
package com.telrator.nepal.khabar;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.telrator.nepal.khabar.data.DataHolder;

public class NewsWebViewActivity extends SherlockActivity {

	public static final String NEWS_LINK = "news_link";
	public static final String NEWS_TITLE = "news_title";
	
	public static final String NEWS_SOURCE = "news_source";
	/**
	 * The empty default is replaced in onCreate by the NEWS_SOURCE extra, which is null if the
	 * intent lacks it; the value becomes the action bar title.
	 */
	private String source = "";

	private FrameLayout parentLayout;
	private WebView webView;
	private String newsLink;
	private String newsTitle;

	private MyWebViewClient myWebViewClient;
	private WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int progress) {

			// WebChromeClient reports progress as 0–100, while the window progress scale runs to
			// 10000, so each step is multiplied by 100; for example, 45 becomes 4500.
			NewsWebViewActivity.this.setSupportProgress(progress * 100);
			super.onProgressChanged(view, progress * 100);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Long overload routes the request through ActionBarSherlock
		requestWindowFeature((long) Window.FEATURE_PROGRESS);
		// The window feature request and the theme both have to come before setContentView.
		setTheme(R.style.News_Theme_Light);

		setContentView(R.layout.news_webview);

		newsLink = getIntent().getStringExtra(NEWS_LINK);
		newsTitle = getIntent().getStringExtra(NEWS_TITLE);
		 source = getIntent().getStringExtra(NEWS_SOURCE);
		
		parentLayout = (FrameLayout) findViewById(R.id.parentLayout);

		// The view is created with the application context and owned by this activity alone;
		// onDestroy removes and destroys it.
		webView = new WebView(getApplicationContext());
		parentLayout.addView(webView);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setWebChromeClient(webChromeClient);

		myWebViewClient = new MyWebViewClient();
		webView.setWebViewClient(myWebViewClient);

		webView.loadUrl(newsLink);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setTitle(source);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getSupportMenuInflater().inflate(R.menu.menu_news_detail, menu);

		MenuItem menuItemFb = menu.findItem(R.id.menuShareFb);

		MenuItem menuItemGPlus = menu.findItem(R.id.menuShareGoogleplus);

		MenuItem menuItemTwitter = menu.findItem(R.id.menuShareTwitter);

		
		MenuItem menuItemGmail = menu.findItem(R.id.menuShareGmail);
		
		// Each check uses the app's package name as the key; hidden items cannot reach launchApp.
		if (!NewsDetail.shareList.containsKey(DataHolder.APP_FACEBOOK)) {
			menuItemFb.setVisible(false);
		}

		if (!NewsDetail.shareList.containsKey(DataHolder.APP_TWITTER)) {
			menuItemTwitter.setVisible(false);
		}

		if (!NewsDetail.shareList.containsKey(DataHolder.APP_GOOGLE_PLUS)) {
			menuItemGPlus.setVisible(false);
		}

		if (!NewsDetail.shareList.containsKey(DataHolder.APP_GMAIL)) {
			menuItemGmail.setVisible(false);
		}
		// All four icon lookups share one try, so the first package that is not installed stops
		// the rest; if Facebook is missing, none of the four icons is set.
		try {
			menuItemFb.setIcon(this.getPackageManager().getApplicationIcon(DataHolder.APP_FACEBOOK));
			menuItemGmail.setIcon(this.getPackageManager().getApplicationIcon(DataHolder.APP_GMAIL));
			menuItemGPlus.setIcon(this.getPackageManager().getApplicationIcon(DataHolder.APP_GOOGLE_PLUS));
			menuItemTwitter.setIcon(this.getPackageManager().getApplicationIcon(DataHolder.APP_TWITTER));
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
			
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		// Every branch still falls through to super.onMenuItemSelected.
		if (item.getItemId() == R.id.refresh) {
			webView.reload();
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

			startActivity(createShareIntent());
		}

		return super.onMenuItemSelected(featureId, item);
	}
	
	/**
	 * To launch share intent to particular social network directly. 
	 * @param appPak App package name
	 */
	protected void launchApp(String appPak) {
		// Does nothing when shareList is null or empty. Otherwise it targets the activity class
		// that shareList maps to appPak, sending the title as subject and "title link" as text.
		if (NewsDetail.shareList != null && NewsDetail.shareList.size() > 0) {
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setClassName(appPak, NewsDetail.shareList.get(appPak));
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, newsTitle);
			intent.putExtra(Intent.EXTRA_TEXT, newsTitle + " " + newsLink);
			startActivity(intent);
		}
	}

	private Intent createShareIntent() {

		// Has no explicit target or chooser, so the system resolves which app receives it.
		final Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, newsTitle + " " + newsLink);
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, newsTitle);
		return shareIntent;
	}

	@Override
	protected void onDestroy() {

		// The null check makes a repeated call harmless. The view is removed from its parent
		// before destroy so that it is no longer attached when destroyed.
		if (webView != null) {
			parentLayout.removeAllViews();
			webChromeClient = null;
			myWebViewClient = null;
			webView.destroy();
			webView = null;
		}

		super.onDestroy();
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {

			boolean isLoadedHere = false;
			// Any URL containing "fail" returns false, which leaves the WebView to handle it
			// itself. Every other URL is loaded into this same view and reported as handled.
			if (!url.contains("fail")) {
				webView.loadUrl(url);
				isLoadedHere = true;
			}

			return isLoadedHere;
		}

	}
}
