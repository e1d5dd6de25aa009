/*
 * CursorAdapter calls newView to inflate a row and bindView to fill it from the cursor's current
 * position. The font is chosen when the row is inflated, from its identifier column, and the title
 * and image are set when it is bound. The cursor must provide identifier, title and image_url
 * columns, plus the _id column that CursorAdapter itself requires.
 */
package com.telrator.nepal.khabar.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.telrator.nepal.khabar.NepalKhabarApplication;
import com.telrator.nepal.khabar.R;

/**
 * Rows of saved news, drawn like NewsAdapter's rows from the title and image_url columns.
 */
public class CustomCursorAdapter extends CursorAdapter {

	public CustomCursorAdapter(Context context, Cursor cursor) {
		super(context, cursor, 0);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.news_item, parent, false);
		TextView title = (TextView) view.findViewById(R.id.contentTitle);
		// The identifier column starts with the language, as in "Nepali_BBC_World".
		if (cursor.getString(cursor.getColumnIndex("identifier")).startsWith("Nepali") && NepalKhabarApplication.Fonts.NEPALI != null) {
			title.setTypeface(NepalKhabarApplication.Fonts.NEPALI);
		}
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view.findViewById(R.id.contentTitle)).setText(cursor.getString(cursor.getColumnIndex("title")));
		String imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
		// URLUtil.isValidUrl is false for null or malformed values, and then the image is cleared
		// so that a reused row does not show the picture of an earlier one.
		if (URLUtil.isValidUrl(imageUrl)) {
			// AQuery loads the image into the row's imageView.
			new AQuery(view).id(R.id.imageView).image(imageUrl);
		} else {
			((ImageView) view.findViewById(R.id.imageView)).setImageDrawable(null);
		}
	}
}
