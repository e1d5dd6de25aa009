/*
 * Shows a news source passed in through the intent extras "source", "lang", "list" and "main",
 * which are copied into a NewsSource and handed to AddSourceLayout. The done action finishes the
 * screen and returns RESULT_OK only when the layout reports that a source was added; the up arrow
 * finishes with no result set.
 */
package com.telrator.nepal.khabar;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.telrator.nepal.khabar.helper.NewsSource;
import com.telrator.nepal.khabar.widgets.AddSourceLayout;

public class AddSourceActivity extends SherlockActivity {

	private AddSourceLayout addSourceLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_source);
		Bundle params = getIntent().getExtras();
		NewsSource newsSource = new NewsSource();
		newsSource.newsSource = params.getString("source");
		newsSource.newsLanguage = params.getString("lang");
		newsSource.newsCategories = params.getStringArrayList("list");
		newsSource.isMainNewsSource = params.getBoolean("main");
		addSourceLayout = (AddSourceLayout) findViewById(R.id.addSourceLayout);
		addSourceLayout.populateView(newsSource);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(newsSource.newsSource);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(android.R.string.ok).setIcon(R.drawable.ic_done)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The done item was added without an id, so it is recognised by matching its title against
		// the same string resource.
		if (item.getTitle().toString().equals(getString(android.R.string.ok))) {
			if(addSourceLayout.isDataSourceAdded()){
				// Without this call the caller receives RESULT_CANCELED.
				setResult(RESULT_OK, new Intent());
			}			
			finish();
		} else if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
