/*
 * Shows news stories as rows with a title and an image, reusing row views through a tag-stored
 * holder. Title text is set on every bind. The Nepali typeface is applied only when a row is first
 * inflated, judged by the item shown at that moment. Images are loaded by URL through AQuery, or
 * cleared when the story has none.
 */
package com.telrator.nepal.khabar.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.telrator.nepal.khabar.NepalKhabarApplication;
import com.telrator.nepal.khabar.R;
import com.telrator.nepal.khabar.helper.News;

import java.util.ArrayList;

public class NewsAdapter extends ArrayAdapter<News>{
    private ArrayList<News> newsList;
    private LayoutInflater layoutInflater;
    private AQuery aquery;
    int position;
    Context context;

    public NewsAdapter(Context context, int textViewResourceId,
                       ArrayList<News> newsList) {
        super(context, textViewResourceId);
        this.newsList = newsList;
        this.layoutInflater = LayoutInflater.from(context);
        this.aquery = new AQuery(context);
        this.context = context;
    }

    @Override
    public News getItem(int position) {
        // Reads the list passed to the constructor, so changes the caller makes to it show after a
        // data-set refresh.
        return this.newsList.get(position);
    }
    @Override
    public int getCount() {
        return newsList.size();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        this.position = position;
        final News newsItem = getItem(position);
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = layoutInflater
                    .inflate(R.layout.news_item, parent, false);
            holder.content = (TextView) convertView
                    .findViewById(R.id.contentTitle);

            // Three checks must all pass. The item's language must be exactly "Nepali", the shared
            // font must be loaded, and the view must not already use that font. Rows reused later
            // keep whatever typeface they had.
            if ((newsItem.language.equals("Nepali"))
                    && (NepalKhabarApplication.Fonts.NEPALI != null)
                    && (holder.content.getTypeface() == null || !holder.content
                    .getTypeface().equals(NepalKhabarApplication.Fonts.NEPALI))) {
                holder.content.setTypeface(NepalKhabarApplication.Fonts.NEPALI);
            }

            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        if(holder != null) {

            // Rows with no valid URL get no image request and are cleared, so a reused view does
            // not keep another story's image.
            if (URLUtil.isValidUrl(newsItem.imageUrl)) {
                // A new AQuery rooted at this row's image view binds the load to this view, not to
                // the context-wide instance made in the constructor.
                aquery = new AQuery(holder.imageView);
                aquery.id(R.id.imageView).image(newsItem.imageUrl);
            } else {
                holder.imageView.setImageDrawable(null);
            }
            holder.content.setText(newsItem.title);
        }

        return convertView;
    }

    static class Holder  {
        public TextView content;
        public ImageView imageView;
    }
}
