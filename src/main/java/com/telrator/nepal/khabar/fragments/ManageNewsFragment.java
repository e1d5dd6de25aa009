/*
 * Lists the categories, or the sources, of one NewsSource as a drag-sortable list whose rows can
 * be reordered, deleted down to one entry, or added to through AddSourceActivity. Reordering and
 * deleting change newsSource.newsCategories in place, because the adapter wraps that same list,
 * and each change hands the whole NewsSource to the OnCategoryChangeNotify callback. onCreateView
 * builds the views and drag controller, then onActivityCreated attaches the drop listener and the
 * adapter, which needs btnAdd and context already set. The source and language come from the
 * constructor or, after a restore, from the arguments read in onAttach.
 */
package com.telrator.nepal.khabar.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrator.nepal.khabar.AddSourceActivity;
import com.telrator.nepal.khabar.ManageNewsActivity;
import com.telrator.nepal.khabar.NepalKhabarApplication;
import com.telrator.nepal.khabar.R;
import com.telrator.nepal.khabar.data.DataHolder;
import com.telrator.nepal.khabar.helper.NewsSource;
import com.telrator.nepal.khabar.interfaces.OnCategoryChangeNotify;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

public class ManageNewsFragment extends ListFragment {
	private Context context;
	private DragSortController mController;
	private DragSortListView mDslv;
	/**
	 * Created in setListAdapter around newsSource.newsCategories itself, so its edits change that
	 * list directly.
	 */
	CategoryListAdapter adapter;
	private NewsSource newsSource;
	private OnCategoryChangeNotify onCategoryChangeNotify;
	/**
	 * Decides whether rows get the Nepali typeface; true only when the language string equals
	 * exactly "Nepali".
	 */
	private boolean isNewsLanguageNepali = false;
	private Button btnAdd;

	public ManageNewsFragment() {
	}

	public ManageNewsFragment(Context context, AttributeSet attrs) {
	}

	public ManageNewsFragment(NewsSource newsSource,
			OnCategoryChangeNotify onCategoryChangeNotify, String newsLanguage) {
		this.newsSource = newsSource;
		this.onCategoryChangeNotify = onCategoryChangeNotify;
		// newsLanguage must not be null; any other value leaves rows in their default typeface.
		isNewsLanguageNepali = newsLanguage.equals("Nepali");
	}

	protected int getLayout() {
		return R.layout.fragment_manage_news;
	}

	protected int getItemLayout() {
		return R.layout.manage_list_fragment_item;
	}

	public static ManageNewsFragment newInstance(NewsSource newsSource,
			OnCategoryChangeNotify onCategoryChangeNotify, String newsLanguage) {
		ManageNewsFragment manageNewsFragment = new ManageNewsFragment(
				newsSource, onCategoryChangeNotify, newsLanguage);
		// Kept as arguments too, for a fragment the system restores through the empty constructor.
		Bundle arguments = new Bundle();
		arguments.putSerializable("newsSource", newsSource);
		arguments.putString("lang", newsLanguage);
		manageNewsFragment.setArguments(arguments);
		return manageNewsFragment;
	}

	public DragSortController getController() {
		return mController;
	}

	/**
	 * Needs btnAdd and context, so it can run only after onAttach and onCreateView.
	 */
	public void setListAdapter() {
		checkButtonVisibility();
		adapter = new CategoryListAdapter(context, getItemLayout(),
				newsSource.newsCategories);
		setListAdapter(adapter);
	}

	/**
	 * Both are read once in onCreateView, so changing them after the view exists has no effect
	 * until it is rebuilt.
	 */
	public boolean dragEnabled = true;
	public int dragStartMode = DragSortController.ON_DOWN;

	/**
	 * Drags start only from the view with id drag_handle inside a row, in the mode held by
	 * dragStartMode.
	 */
	public DragSortController buildController(DragSortListView dslv) {
		DragSortController controller = new DragSortController(dslv);
		controller.setDragHandleId(R.id.drag_handle);
		controller.setDragInitMode(dragStartMode);
		return controller;
	}

	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// ArrayAdapter remove and insert edit the backing list, so moving item 0 to 2 in [A,
			// B, C] removes A to give [B, C], then inserts it at 2 to give [B, C, A] in
			// newsSource.newsCategories before the listener is told.
			if (from != to) {
				String category = adapter.getItem(from);
				adapter.remove(category);
				adapter.insert(category, to);
				notifyCategoryChanges();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RelativeLayout parentLayout = (RelativeLayout) inflater.inflate(
				getLayout(), container, false);
		mDslv = (DragSortListView) parentLayout.findViewById(android.R.id.list);
		btnAdd = (Button)parentLayout.findViewById(R.id.btnAdd);
		if(newsSource.isMainNewsSource)
			btnAdd.setText("Add source");
		else
			btnAdd.setText("Add category");
		btnAdd.setOnClickListener(btnAddClickListener);
		mController = buildController(mDslv);
		// The same controller draws the floating row and reads touches to start drags.
		mDslv.setFloatViewManager(mController);
		mDslv.setOnTouchListener(mController);
		mDslv.setDragEnabled(dragEnabled);

		return parentLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getListView returns the android.R.id.list view already found in onCreateView; the drop
		// listener is attached only here.
		mDslv = (DragSortListView) getListView();
		mDslv.setDropListener(onDrop);
		setListAdapter();
	}

	public class CategoryListAdapter extends ArrayAdapter<String> {
		private ArrayList<String> newsCategories;
		Context context;
		int layoutId;

		private class Holder {
			public TextView title;
			public ImageView imgDelete;
		}

		Holder holder;

		public CategoryListAdapter(Context context, int textViewResourceId,
				ArrayList<String> newsCategories) {
			// The base class holds the same list, which remove and insert in the drop listener
			// rely on; getView inflates rows from layoutId, not from the simple layout given here.
			super(context, android.R.layout.simple_list_item_1, newsCategories);
			this.context = context;
			this.newsCategories = newsCategories;
			layoutId = textViewResourceId;
		}

		@Override
		public int getCount() {
			return newsCategories.size();
		}

		@Override
		public String getItem(int position) {
			return newsCategories.get(position);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			RelativeLayout layout;
			// A recycled row reuses the Holder stored in its tag instead of searching its views
			// again.
			if (convertView == null) {
				layout = (RelativeLayout) View.inflate(context, layoutId, null);
				holder = new Holder();
				holder.imgDelete = (ImageView) layout
						.findViewById(R.id.click_remove);
				holder.title = (TextView) layout.findViewById(R.id.text);
				layout.setTag(holder);
			} else {
				layout = (RelativeLayout) convertView;
				holder = (Holder) layout.getTag();
			}

			setNepaliFontToTextView(holder.title);
			holder.title.setText(getItem(position));
			// Each bind sets a new listener that captures this row's position; the removal runs 20
			// ms later on this thread's looper and deletes by that index.
			holder.imgDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Handler h = new Handler();
					// at least one entry must remain in the list
					if (newsCategories.size() > 1) {
						h.postDelayed(new Runnable() {

							@Override
							public void run() {
								newsCategories.remove(position);
								notifyDataSetChanged();
								checkButtonVisibility();
								notifyCategoryChanges();
							}
						}, 20);

					}
				}
			});
			return layout;
		}

		private void setNepaliFontToTextView(TextView textView) {
			// Skips the call when the font is not loaded or is already set; rows in any other
			// language keep whatever typeface the view had.
			if (isNewsLanguageNepali && NepalKhabarApplication.Fonts.NEPALI != null
					&& (textView.getTypeface() == null || !textView
							.getTypeface()
							.equals(NepalKhabarApplication.Fonts.NEPALI)))
				textView.setTypeface(NepalKhabarApplication.Fonts.NEPALI);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The context is the host activity, which the adapter needs and which must start
		// AddSourceActivity. A restored fragment reports its changes to that activity too.
		context = this.getActivity();
		if (newsSource == null) {
			newsSource = (NewsSource) getArguments().getSerializable("newsSource");
			isNewsLanguageNepali = getArguments().getString("lang").equals("Nepali");
			onCategoryChangeNotify = (OnCategoryChangeNotify) activity;
		}
	}

	// shows the add button only while more entries are available than listed
	private void checkButtonVisibility() {
		int size;
		// A main source lists sources, so the limit is the number of sources for its language;
		// otherwise it is that source's category count in DataHolder. Any language other than
		// "English" uses the Nepali tables.
		if (newsSource.isMainNewsSource) {
			if(newsSource.newsLanguage.equals("English"))
				size = DataHolder.NEWS_SOURCE_ENG.size();
			else
				size = DataHolder.NEWS_SOURCE_NEP.size();
		} else {
			if(newsSource.newsLanguage.equals("English"))
				size = DataHolder.NEWS_SOURCE_ENG.get(newsSource.newsSource).size();
			else
				size = DataHolder.NEWS_SOURCE_NEP.get(newsSource.newsSource).size();
		}
		// With 6 available and 6 listed the button hides; deleting one leaves 5, so it shows
		// again.
		btnAdd.setVisibility(size > newsSource.newsCategories.size() ? View.VISIBLE
				: View.GONE);
	}

	private View.OnClickListener btnAddClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The request goes out through the host activity with code ADD_SOURCE, so its result
			// arrives in that activity's onActivityResult, not this fragment's; the extras carry
			// the current list, language, source name and main flag.
			Intent intent = new Intent(getActivity(), AddSourceActivity.class);
			Bundle params = new Bundle();
			params.putStringArrayList("list", newsSource.newsCategories);
			params.putString("lang", newsSource.newsLanguage);
			params.putString("source", newsSource.newsSource);
			params.putBoolean("main", newsSource.isMainNewsSource);
			intent.putExtras(params);
			((Activity) context).startActivityForResult(intent, ManageNewsActivity.ADD_SOURCE);
		}
	};

	private void notifyCategoryChanges() {
		// Sends the whole NewsSource, whose category list has already been changed in place.
		onCategoryChangeNotify.receiveChangedCategory(newsSource);
	}
}
