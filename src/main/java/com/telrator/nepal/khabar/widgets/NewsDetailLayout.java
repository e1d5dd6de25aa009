/*
 * Shows one News item: the title and description at once, then the full story text, author, date
 * and an optional image. The text is looked for first in the local store by a background task. If
 * none is found, it is fetched and parsed from the web, shown, and then written back to the store.
 * The store read or write, the remote parse and the image download each keep a handle in a field,
 * so cancelAysncTask can stop them. setNews starts this cycle and destroyView ends it.
 */
package com.telrator.nepal.khabar.widgets;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.telrator.nepal.khabar.NepalKhabarApplication;
import com.telrator.nepal.khabar.NewsDetail;
import com.telrator.nepal.khabar.NewsWebViewActivity;
import com.telrator.nepal.khabar.R;
import com.telrator.nepal.khabar.data.DataHolder;
import com.telrator.nepal.khabar.data.DatabaseManager;
import com.telrator.nepal.khabar.helper.JsoupAsyncTask;
import com.telrator.nepal.khabar.helper.JsoupParseTask;
import com.telrator.nepal.khabar.helper.News;
import com.telrator.nepal.khabar.helper.PreferenceHelper;
import com.telrator.nepal.khabar.interfaces.AsyncTaskExecuteCommand;
import com.telrator.nepal.khabar.utils.ParserUtils;

import java.io.IOException;

public class NewsDetailLayout extends BaseLayout {
	private Context context;
	private News news;
	private ImageView imageView;
	private TextView imageCaptionText;
	private LinearLayout imageLayout;
	private SimpleTextView titleTextView;
	private SimpleTextView descriptionTextView;
	private TextView goToWebButton;
	private LinearLayout progressLayout;
	/**
	 * Holds whichever store read or write task is running; the postResult of each command clears
	 * it.
	 */
	private JsoupAsyncTask fileFetchStoreAsyncTask;
	private JsoupParseTask remoteFetchAsyncTask;
	private boolean isLanguageNepali = false;

	private AsyncTaskExecuteCommand fileFetchExecuteCommand = new AsyncTaskExecuteCommand() {
		@Override
		public void postResult(Object result,String errorType) {
			fileFetchStoreAsyncTask = null;
			// The store returns [detail, imageUrl, caption]. A blank or missing detail counts as a
			// cache miss and falls through to remoteFetch.
			if(result != null && result instanceof String[]) {
				String[] fetchedInfo = (String[])result;
				if(fetchedInfo[0] != null && fetchedInfo[0].trim().length() != 0) {
					news.detail = fetchedInfo[0];
					news.imageUrl=fetchedInfo[1];
					news.imageCaptionText = fetchedInfo[2];
					loadImage();
					populateNewsDetail();
					return;					
				}
			}
			remoteFetch();
		}

		@Override
		public Object executeCommand(Object... params) throws NullPointerException, IllegalArgumentException, IOException {
			return DatabaseManager.INSTANCE.getDetails((News)params[0],(Context)params[1]);
		}
	};
	
	private AsyncTaskExecuteCommand fileStoreExecuteCommand = new AsyncTaskExecuteCommand() {

		@Override
		public Object executeCommand(Object... params) throws NullPointerException, IllegalArgumentException, IOException {
			// params are the News snapshot, the application context and a Boolean, as passed in by
			// saveDetail.
			return DatabaseManager.INSTANCE.saveDetail((News)params[0],(Context)params[1],(Boolean)params[2]);
		}
		
		@Override
		public void postResult(Object result,String status) {
			fileFetchStoreAsyncTask = null;
		}		
	};
	private TextView txtAurthor;
	private TextView txtDateOfPublish;

	public NewsDetailLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
		ViewGroup parentView = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.news_detail_layout,this);
		titleTextView = (SimpleTextView)parentView.findViewById(R.id.titleTextView);
		descriptionTextView = (SimpleTextView)parentView.findViewById(R.id.descriptionTextView);
		progressLayout = (LinearLayout)parentView.findViewById(R.id.progressLayout);
		goToWebButton = (TextView)parentView.findViewById(R.id.goToWebButton);
		imageView = (ImageView) parentView.findViewById(R.id.imageView);
		imageCaptionText = (TextView) parentView.findViewById(R.id.imageCaptionText);
		// Inflating with this as the attached root returns this layout, so these lookups search
		// the same tree as the ones above.
		txtAurthor = (TextView) findViewById(R.id.txtAuthor);
		txtDateOfPublish = (TextView) findViewById(R.id.txtDateOfPublish);
		imageLayout = (LinearLayout) findViewById(R.id.imageLayout);

		PreferenceHelper pref = new PreferenceHelper(context);		
		int theme = pref.getAppTheme();	
		// Theme values other than these two keep the colours from the layout XML.
		if(theme == PreferenceHelper.THEME_DARK)	{
			titleTextView.setTextColor(Color.parseColor("#FFFFFF"));
			descriptionTextView.setTextColor(Color.parseColor("#cee8f2"));
		}else if(theme == PreferenceHelper.THEME_LIGHT){
			titleTextView.setTextColor(Color.parseColor("#333333"));
			descriptionTextView.setTextColor(Color.parseColor("#444444"));
		}
		
		goToWebButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// context is read at click time, after the constructor has assigned it.
				if(ParserUtils.checkNetworkAvailability(NewsDetailLayout.this.context.getApplicationContext())){
					goToWeb();
				}else{
					((NewsDetail)NewsDetailLayout.this.context).showNetworkOff();
				}
			}
		});
		
		// Applies the shared SimpleTextView size to every SimpleTextView in the inflated tree.
		SimpleTextView.setAppFont(parentView,SimpleTextView.getGlobalSize());

		this.context = context;
	}
	
	public NewsDetailLayout(Context context,AttributeSet attrs) {
		this(context,attrs,0);
		this.context = context;
	}

	public NewsDetailLayout(Context context) {
		this(context,null);
		this.context = context;
	}

	private void goToWeb() {
		Intent gotoWeb = new Intent(context, NewsWebViewActivity.class);
		String newsUrl = news.link;
		// Ekantipur links are rewritten to the mobile site and keep only their last path segment.
		// A link ending in a/b/story-1 becomes the mobile base URL plus story-1.
		if(news.newsSource.equals("Ekantipur")){
			String[] splitLinks = news.link.split("/");
			if(news.language.equals("English")) {
				newsUrl = DataHolder.EKANTIPUR_MOBILE_ENG_URL + splitLinks[splitLinks.length - 1];
			}else{
				newsUrl = DataHolder.EKANTIPUR_MOBILE_NEP_URL + splitLinks[splitLinks.length - 1];
			}
		}
		gotoWeb.putExtra("news_source", news.newsSource);
		gotoWeb.putExtra("news_link", newsUrl);
		gotoWeb.putExtra("news_title", news.title);
		context.startActivity(gotoWeb);
		// Fetches for this story are stopped once the web view activity takes over.
		cancelAysncTask();
	}

	public void setNews(News news){
		this.news = news;
		populateViewWithNews();
	}

	public void populateViewWithNews() {
		// Set before any setNepaliFont call, because setNepaliFont depends on it.
		isLanguageNepali = news.language.equals("Nepali");
		StringBuilder builder = new StringBuilder();
		// The title is followed by a blank line and the description by a newline. A null part adds
		// nothing, so if both are null the title view is left empty.
		if(news.title == null) {
			builder.append("");
		}else {
			builder.append(news.title).append("\n\n");
		}
		
		if(news.description == null) {
			builder.append("");
		}else {
			builder.append(news.description).append("\n");
		}

		setNepaliFont(titleTextView);
		titleTextView.setText(builder.toString());

		// A blank detail starts the store lookup, while an already loaded detail is shown without
		// any fetch.
		if(news.detail == null || news.detail.trim().length() <= 0) {
			localFetch();
		}else{
			loadImage();
			populateNewsDetail();
		}
	}

	@SuppressLint("NewApi")
	private void remoteFetch() {
		if(ParserUtils.checkNetworkAvailability(context.getApplicationContext())) {
			progressLayout.setVisibility(View.VISIBLE);
			// From Honeycomb on, execute runs tasks one after another. Naming the thread pool lets
			// this fetch run alongside other tasks.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				remoteFetchAsyncTask = (JsoupParseTask)new JsoupParseTask(NewsDetailLayout.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,news.link,news.newsSource,news.language);
			}else {
				remoteFetchAsyncTask = (JsoupParseTask)new JsoupParseTask(NewsDetailLayout.this).execute(news.link,news.newsSource,news.language);
			}
		}else{
			// Without a network the spinner is hidden and the view keeps whatever it already
			// shows.
			progressLayout.setVisibility(View.GONE);
		}
	}
	
	@SuppressLint("NewApi")
	private void localFetch() {
		progressLayout.setVisibility(View.VISIBLE);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			fileFetchStoreAsyncTask = (JsoupAsyncTask)new JsoupAsyncTask(fileFetchExecuteCommand).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,news,context.getApplicationContext());
		} else {
			fileFetchStoreAsyncTask = (JsoupAsyncTask)new JsoupAsyncTask(fileFetchExecuteCommand).execute(news,context.getApplicationContext());
		}		
	}
	
	public void refetchData() {
		// Running tasks are cancelled first. Network availability then decides between a remote
		// fetch and a store read.
		cancelAysncTask();
		if(ParserUtils.checkNetworkAvailability(context.getApplicationContext())){
			remoteFetch();
		}else{
			localFetch();
		}
	}

	public void cancelAysncTask() {
		// Hides the spinner even when nothing was running.
		progressLayout.setVisibility(View.GONE);
		if(fileFetchStoreAsyncTask != null) {
			fileFetchStoreAsyncTask.cancel(true);
			fileFetchStoreAsyncTask = null;
		}
		if(remoteFetchAsyncTask != null) {
			remoteFetchAsyncTask.cancelAll();
			remoteFetchAsyncTask = null;
		}
		// Also drops any pending image download.
		cancelAquery();
	}

	public void cancelAquery() {
		if(aquery != null) {
			aquery.clear();
		}
	}

	public void destroyView() {
		cancelAysncTask();
		// After this the commands are gone and, for Nepali stories, the text views are nulled, so
		// the layout is not meant to be used again.
		fileFetchExecuteCommand = null;
		fileStoreExecuteCommand = null;
		
		// Only setNepaliFont sets these typefaces, and only for Nepali stories, so only then are
		// they cleared.
		if(isLanguageNepali){
			if(titleTextView != null) {
				titleTextView.setTypeface(null);
				titleTextView = null;
			}
			if(descriptionTextView != null) {
				descriptionTextView.setTypeface(null);
				descriptionTextView = null;
			}
			if(txtAurthor != null) {
				txtAurthor.setTypeface(null);
				txtAurthor = null;
			}
		}
	}

	private void populateNewsDetail() {
		progressLayout.setVisibility(View.GONE);
		// Empty text marks the story as not loaded and offers the web button instead.
		if(news.detail == null || TextUtils.isEmpty(news.detail.trim())) {
			news.isDetailLoaded = false;
			goToWebButton.setVisibility(View.VISIBLE);
		} else {
			news.isDetailLoaded = true;
			setNepaliFont(descriptionTextView);
			// The detail is HTML, and LinkMovementMethod makes the links in it tappable.
			descriptionTextView.setText(Html.fromHtml(news.detail));
			try {
				descriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
			}catch(ActivityNotFoundException afne) {
				afne.printStackTrace();
			}
			txtDateOfPublish.setText(news.pubDate);
			setNepaliFont(txtAurthor);
			txtAurthor.setText(news.articleWriter);
		}
	}
	
	@Override
	public void postResult(Object result,String errorType) {
		super.postResult(result,errorType);
		// Cleared on every result, so cancelAysncTask does not act on a finished task.
		remoteFetchAsyncTask = null;

		// Any status other than Ok only hides the spinner and leaves the shown detail unchanged.
		if(errorType.equals("Ok")) {		
			// A plain String is the story's text without an image.
			if(result instanceof String) {
				result = new Object[] {result, null};
			}
			if(result instanceof Object[]) {
				Object[] finalResult = (Object[])result;
				// Element 0 is the text and element 1 the image URL. A plain String wrapped above
				// gives a null URL, so loadImage hides the image area.
				news.detail = (String)finalResult[0];
				news.imageUrl = (String)finalResult[1];
				saveDetail();
			} else {
				// No page or no parser: shown as a page without text, with the web button.
				populateNewsDetail();
			}
		} else {
			progressLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public Object executeCommand(Object... params) throws IOException {
		return ParserUtils.jsoupParseContent(params);
	}
	
	@SuppressLint("NewApi")
	private void saveDetail() {
		// A separate News carries only the fields the store needs, so the background save works on
		// its own object rather than on the displayed one.
		News storeNews = new News();		
		storeNews.language = news.language;
		storeNews.category = news.category;
		storeNews.newsSource = news.newsSource;
		storeNews.link = news.link;
		storeNews.detail = news.detail;
		storeNews.imageUrl = news.imageUrl;
		storeNews.imageCaptionText = news.imageCaptionText;
		// The text is shown before the save starts, so the display does not wait for storage.
		populateNewsDetail();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			fileFetchStoreAsyncTask = (JsoupAsyncTask)new JsoupAsyncTask(fileStoreExecuteCommand).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,storeNews,context.getApplicationContext(),false);
		}else {
			fileFetchStoreAsyncTask = (JsoupAsyncTask)new JsoupAsyncTask(fileStoreExecuteCommand).execute(storeNews,context.getApplicationContext(),false);
		}
		loadImage();
	}
	
	private AQuery aquery;

	public void loadImage() {
		// Skipped when image download is off or the URL is missing or invalid, and the image area
		// is then hidden.
		if(PreferenceHelper.doDownloadImage(context) && news.imageUrl != null && URLUtil.isValidUrl(news.imageUrl)) {
			aquery = new AQuery(imageView);
			// Memory and file caching are both on, with no target width and no fallback image.
			aquery.id(R.id.imageView).image(news.imageUrl,true, true, 0, 0, new BitmapAjaxCallback() {
				@Override
				protected void callback(String url, ImageView iv, Bitmap bitmap,AjaxStatus status) {
					// Cleared on completion, so cancelAquery only clears a request that is still
					// in flight.
					aquery = null;
					if (bitmap != null) {
						if(imageLayout.getVisibility() == View.GONE) {
							imageLayout.setVisibility(View.VISIBLE);
						}
						iv.setImageBitmap(bitmap);
						// The caption is shown only when it is non-empty.
						if(!news.imageCaptionText.equals("")) {
							imageCaptionText.setVisibility(View.VISIBLE);
							imageCaptionText.setText(news.imageCaptionText);
						}else {
							imageCaptionText.setVisibility(View.GONE);
						}
					} else {
						hideImageView();
					}
				}
			});
		}else {
			hideImageView();
		}
	}
	
	private void hideImageView() { 
		imageLayout.setVisibility(View.GONE);
	}

	/**
	 * Unlike cancelAysncTask, this leaves the spinner and the image download alone and uses a
	 * plain cancel on the remote task.
	 */
	public void nullifyAsyncTask() {
		if(fileFetchStoreAsyncTask != null) {
			fileFetchStoreAsyncTask.cancel(true);
			fileFetchStoreAsyncTask = null;
		}
		if(remoteFetchAsyncTask != null) {
			remoteFetchAsyncTask.cancel(true);
			remoteFetchAsyncTask = null;
		}
	}

	/**
	 * Uses the same colours as the theme check in the constructor, and also sets the author and
	 * date to plain white or black.
	 */
	public void onThemeChanged(boolean nightModeOn){	
		if(nightModeOn){
			titleTextView.setTextColor(Color.parseColor("#FFFFFF"));
			descriptionTextView.setTextColor(Color.parseColor("#cee8f2"));
			txtAurthor.setTextColor(Color.WHITE);
			txtDateOfPublish.setTextColor(Color.WHITE);
		}else {
			titleTextView.setTextColor(Color.parseColor("#333333"));
			descriptionTextView.setTextColor(Color.parseColor("#444444"));
			txtAurthor.setTextColor(Color.BLACK);
			txtDateOfPublish.setTextColor(Color.BLACK);
		}
	}	
	
	private void setNepaliFont(TextView textView) {
		if(isLanguageNepali && NepalKhabarApplication.Fonts.NEPALI != null){
			// The font is not set again when the Nepali font is already on the view.
			if((textView.getTypeface() == null) || (!(textView.getTypeface().equals(NepalKhabarApplication.Fonts.NEPALI)))){
				textView.setTypeface(NepalKhabarApplication.Fonts.NEPALI);
			}
		}
	}
}
