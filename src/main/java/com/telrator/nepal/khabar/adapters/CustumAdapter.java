/*
 * Lists category names in rows built from a caller-given layout, each row with a remove icon that
 * deletes its entry from the caller's list.
 */
package com.telrator.nepal.khabar.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrator.nepal.khabar.R;
import com.telrator.nepal.khabar.helper.NewsSource;

import java.util.ArrayList;

public class CustumAdapter extends ArrayAdapter<String> {

	private ArrayList<String> newsCategories;
	int layoutId;
	Context context;
	Holder holder;
	private ArrayList<NewsSource> list;

	public CustumAdapter(Context context, int textViewResourceId,
			ArrayList<String> newsCategories) {
		// The base adapter gets no data. getCount and getItem are overridden to read
		// newsCategories instead.
		super(context, android.R.layout.simple_list_item_1);
		this.context = context;
		this.newsCategories = newsCategories;
		// The textViewResourceId argument is used as the whole row layout. Its root must be a
		// RelativeLayout holding views with ids click_remove and text.
		this.layoutId = textViewResourceId;
	}

	@Override
	public int getCount() {
		return this.newsCategories.size();
	}

	@Override
	public String getItem(int position) {
		return this.newsCategories.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RelativeLayout layout;
		if (convertView == null) {
			layout = (RelativeLayout) View
					.inflate(context, layoutId, null);
			holder = new Holder();
			holder.imgDelete = (ImageView) layout
					.findViewById(R.id.click_remove);
			holder.title = (TextView) layout.findViewById(R.id.text);
			layout.setTag(holder);

		} else {
			layout = (RelativeLayout) convertView;
			holder = (Holder) layout.getTag();
		}
		holder.title.setText(getItem(position));
		// The listener is replaced on every bind so that the captured position matches the row now
		// shown.
		holder.imgDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Handler h = new Handler();
				// The removal runs 20 ms later on the handler's thread. For example, tapping the
				// icon of B in [A, B, C] removes index 1, leaving [A, C]. The refresh then rebinds
				// the rows so each listener captures its new index.
				h.postDelayed(new Runnable() {

					@Override
					public void run() {
						newsCategories.remove(position);
						notifyDataSetChanged();
					}
				}, 20);

			}
		});

		return layout;
	}

	private class Holder {
		public TextView title;
		public ImageView imgDelete;

	}

}
