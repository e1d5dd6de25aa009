/*
 * Shows one news row, a heading over a horizontal list, filled first from the local database and
 * then, when needed, from a remote feed. Construction runs init, which calls prepareDataFetch to
 * read the database on a background JsoupAsyncTask. A Cursor result fills the list through
 * CustomCursorAdapter and starts remoteLoad when PreferenceHelper reports a refresh is due; any
 * other result starts remoteLoad. RssParserTask reports back through parsedList, which swaps in a
 * NewsAdapter and saves the list, and PreferenceHelper records the update once the save finishes.
 * cancelLoad stops running tasks and nullifyReferences drops listeners, adapters and the context;
 * most methods here use the context, so the view cannot load again afterwards.
 */
package com.telrator.nepal.khabar.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.util.XmlDom;
import com.telrator.nepal.khabar.NepalKhabarApplication;
import com.telrator.nepal.khabar.R;
import com.telrator.nepal.khabar.adapters.CustomCursorAdapter;
import com.telrator.nepal.khabar.adapters.NewsAdapter;
import com.telrator.nepal.khabar.data.DatabaseManager;
import com.telrator.nepal.khabar.helper.JsoupAsyncTask;
import com.telrator.nepal.khabar.helper.News;
import com.telrator.nepal.khabar.helper.PreferenceHelper;
import com.telrator.nepal.khabar.interfaces.AsyncTaskExecuteCommand;
import com.telrator.nepal.khabar.interfaces.OnCompleteParsing;
import com.telrator.nepal.khabar.managers.AsyncTaskManager;
import com.telrator.nepal.khabar.parsers.RssParserTask;
import com.telrator.nepal.khabar.utils.ParserUtils;

import java.io.IOException;
import java.util.ArrayList;

/*
This CategoryView represents a small view that contains a heading and horizontal listview which contains news listing.
@use reloadData() = We can call this method to reload data from remote, or from the database when no network is available.
 */
public class CategoryView extends FrameLayout implements OnCompleteParsing {

    /**
     * Set by showLoading and cleared by cancelLoad.
     */
    public boolean isLoading = false;
    private String newsLanguage = "";
    private String newsCategory = "";
    private String remoteUrl = "";
    private String newsSource = "";
    /**
     * Row count of the last database cursor, passed to the listener for cursor rows.
     */
    private int cursorCount = 0;
    private TextView headingText;
    private HorizontalListView horizontalListView;
    private NewsAdapter newsAdapter;
    public ArrayList<News> newsList;
    private ProgressBar progressBar;
    private ImageView refreshImageView;
    private String id = "";
    private RelativeLayout errorLayout;
    private CustomCursorAdapter cursorAdapter;
    private AjaxCallback<XmlDom> ajaxCallback;
    private Context context;
    private AsyncTask remoteFetchAsyncTask;
    private ItemClicked itemClicked;
    private ViewGroup viewGroup;
    private AsyncTask dbFetchTask, dbStoreTask;

    public CategoryView(Context context, String remoteUrl, String[] sourceInformation) {
        super(context);

        this.remoteUrl = remoteUrl;

        this.newsLanguage = sourceInformation[0];
        this.newsSource = sourceInformation[1];
        this.newsCategory = sourceInformation[2];

        // Example: "English", "S" and "Sports" give "English_S_Sports", the key passed to
        // AsyncTaskManager.unregisterCursor.
        id = newsLanguage + "_" + newsSource + "_" + newsCategory;
        this.context = context;

        init(context);

    }

    /**
     * Here the language, source and category stay empty, so init shows an empty heading and reads
     * the database with three empty strings.
     */
    public CategoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // Inflating with this as root attaches the layout and returns this view, so viewGroup is
        // this view.
        if (viewGroup == null) {
            viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.news_category, this);
        }
        headingText = (TextView) viewGroup.findViewById(R.id.headingText);

        // Only Nepali headings get the custom font, and only when it has loaded.
        if (newsLanguage.equals("Nepali") && NepalKhabarApplication.Fonts.NEPALI != null) {
            headingText.setTypeface(NepalKhabarApplication.Fonts.NEPALI);
        }

        horizontalListView = (HorizontalListView) viewGroup.findViewById(R.id.horizontalListView);
        horizontalListView.setOnItemClickListener(horizontalListViewClickListener);

        headingText.setText(newsCategory);

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relative_layout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        refreshImageView = (ImageView) findViewById(R.id.refreshImageView);

        // Posted so the action runs after the current layout pass, with 10 passed for each side.
        relativeLayout.post(ParserUtils.getTouchDelegateAction(relativeLayout, refreshImageView, 10, 10, 10, 10));

        errorLayout = (RelativeLayout) findViewById(R.id.errorLayout);

        refreshImageView.setOnClickListener(refreshImageViewClickListener);

        prepareDataFetch();
    }

    private View.OnClickListener refreshImageViewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            reloadData();
        }
    };

    private AsyncTaskExecuteCommand dbFetchExecuteCommand = new AsyncTaskExecuteCommand() {

        // Always clears the task and hides the spinner. A null or non-Cursor result falls back to
        // the network.
        @Override
        public void postResult(Object result, String status) {
            dbFetchTask = null;
            showLoading(false);
            if (result instanceof Cursor) {
                Cursor cursor = (Cursor) result;
                fillListWithCursor(cursor);
            } else {
                remoteLoad();
            }
        }

        @Override
        public Object executeCommand(Object... params) throws NullPointerException, IllegalArgumentException, IOException {

            // Parameter order matches prepareDataFetch: the {language, source, category} array,
            // then the application context.
            String newsInformation[] = (String[]) params[0];

            return DatabaseManager.INSTANCE.getSavedNewsList(newsInformation, (Context) params[1]);
        }
    };

    private AsyncTaskExecuteCommand dbStoreExecuteCommand = new AsyncTaskExecuteCommand() {

        @Override
        public void postResult(Object result, String status) {
            dbStoreTask = null;
            // The task's result is ignored; the update is recorded for this language, source and
            // category once the save task finishes.
            PreferenceHelper.storeLastUpdateValue(context.getApplicationContext(), CategoryView.this.newsLanguage, CategoryView.this.newsSource, CategoryView.this.newsCategory);
        }

        @Override
        public Object executeCommand(Object... params) throws NullPointerException, IllegalArgumentException, IOException {

            ArrayList<News> newsList = (ArrayList<News>) params[0];

            return DatabaseManager.INSTANCE.saveFetchedNews(newsList, (Context) params[1]);
        }
    };

    @SuppressLint("NewApi")
    private void prepareDataFetch() {
        showLoading(true);
        // From Honeycomb on, execute runs tasks one at a time, so the thread pool lets several
        // rows load at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dbFetchTask = new JsoupAsyncTask(dbFetchExecuteCommand).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{newsLanguage, newsSource, newsCategory}, context.getApplicationContext());
        } else {
            dbFetchTask = new JsoupAsyncTask(dbFetchExecuteCommand).execute(new String[]{newsLanguage, newsSource, newsCategory}, context.getApplicationContext());
        }

    }

    /**
     * Without a network it reloads from the database instead.
     */
    public void reloadData() {
        if (ParserUtils.checkNetworkAvailability(context.getApplicationContext())) {
            remoteLoad();
        } else {
            prepareDataFetch();
        }
    }

    private void showLoading(boolean showLoad) {
        // Showing or hiding the spinner also clears a previous error state and brings the list
        // back.
        if (errorLayout.getVisibility() == View.VISIBLE) {
            errorLayout.setVisibility(View.GONE);
            horizontalListView.setVisibility(View.VISIBLE);
        }
        if (showLoad) {
            progressBar.setVisibility(View.VISIBLE);
            refreshImageView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            refreshImageView.setVisibility(View.VISIBLE);
        }
        isLoading = showLoad;
    }

    @SuppressLint("NewApi")
    public void remoteLoad() {
        // Without a network nothing happens and the spinner stays as it was.
        if (ParserUtils.checkNetworkAvailability(context.getApplicationContext())) {
            showLoading(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                remoteFetchAsyncTask = new RssParserTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{newsLanguage, newsSource, newsCategory, remoteUrl});
            } else {
                remoteFetchAsyncTask = new RssParserTask(this).execute(new String[]{newsLanguage, newsSource, newsCategory, remoteUrl});
            }

        }
    }

    /**
     * Cancels with interruption and drops each task reference, then shows the refresh icon again.
     */
    public void cancelLoad() {
        isLoading = false;
        if (dbFetchTask != null) {
            dbFetchTask.cancel(true);
            dbFetchTask = null;
        }

        if (dbStoreTask != null) {
            dbStoreTask.cancel(true);
            dbStoreTask = null;
        }

        if (remoteFetchAsyncTask != null) {
            remoteFetchAsyncTask.cancel(true);
            remoteFetchAsyncTask = null;
        }

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        if (refreshImageView != null) {
            refreshImageView.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("NewApi")
    public void nullifyReferences() {

        dbFetchExecuteCommand = null;
        dbStoreExecuteCommand = null;

        if (horizontalListView != null) {
            horizontalListView.setOnItemClickListener(null);
            horizontalListView = null;
        }
        // Clears the item-click listener.
        onHorizontalItemClicked(null);

        if (refreshImageView != null) {
            refreshImageView.setOnClickListener(null);
            refreshImageView = null;
        }

        if (headingText != null) {
            headingText.setTypeface(null);
            headingText = null;
        }

        if (cursorAdapter != null) {
            cursorAdapter.swapCursor(null);
            cursorAdapter = null;
        }

        if (newsAdapter != null) {
            newsAdapter = null;
        }

        if (newsList != null) {
            newsList.clear();
            newsList = null;
        }

        context = null;
    }

    /**
     * Shows saved news first, then fetches remotely when the stored update time calls for a
     * refresh.
     */
    private void fillListWithCursor(Cursor cursor) {
        cursorAdapter = new CustomCursorAdapter(context, cursor);
        horizontalListView.setAdapter(cursorAdapter);
        cursorCount = cursor.getCount();

        if (PreferenceHelper.doRefreshNews(context.getApplicationContext(), newsLanguage, newsSource, newsCategory)) {
            remoteLoad();
        }
    }

    private void fillDataWithList() {
        newsAdapter = new NewsAdapter(context, 0, newsList);
        horizontalListView.setAdapter(newsAdapter);
    }

    /**
     * Hides the list and shows the error layout; the next showLoading call reverses this.
     */
    private void setLoadError() {
        horizontalListView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    public void onHorizontalItemClicked(ItemClicked itemClicked) {
        this.itemClicked = itemClicked;
    }

    //Custom OnClickListener for HorizontalListView.
    private AdapterView.OnItemClickListener horizontalListViewClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Cursor rows pass the row's language, source, category and cursor count; list rows
            // pass only the position. itemClicked must be set first, or the click throws.
            if (parent.getAdapter() instanceof CustomCursorAdapter) {
                itemClicked.onItemClick(newsLanguage, newsSource, newsCategory, cursorCount, position);
            } else {
                itemClicked.onItemClick(position);
            }

        }
    };

    @Override
    public void parsedList(ArrayList<News> newsList) {
        remoteFetchAsyncTask = null;
        if (newsList != null) {
            this.newsList = (ArrayList<News>) newsList.clone();
            fillDataWithList();

            showLoading(false);
            AsyncTaskManager.INSTANCE.unregisterCursor(id);
            savedDataToLocalStorage();
        } else {
            showLoading(false);
            setLoadError();
        }
    }

    @SuppressLint("NewApi")
    private void savedDataToLocalStorage() {
        // Same executor choice as in prepareDataFetch(). The save gets its own copy, since
        // tearing the view down clears newsList while the save may still read it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dbStoreTask = new JsoupAsyncTask(dbStoreExecuteCommand).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ArrayList<News>(newsList), context.getApplicationContext());
        } else {
            dbStoreTask = new JsoupAsyncTask(dbStoreExecuteCommand).execute(new ArrayList<News>(newsList), context.getApplicationContext());
        }
    }

    /**
     * Receiver for taps on news items; CategoryView calls one method or the other depending on
     * which adapter is showing.
     */
    public interface ItemClicked {
        public void onItemClick(int position);

        public void onItemClick(String newsLanguage, String newsSource, String newsCategory, int cursorCount, int position);
    }

}
