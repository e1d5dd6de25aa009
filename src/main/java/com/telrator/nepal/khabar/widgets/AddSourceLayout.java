/*
 * Lists the news sources or categories the user has not added yet for one NewsSource and lets the
 * user tick them, then writes the ticked ones into DataHolder.DEFAULT_NEWS_SOURCE. The view must
 * be inflated before populateView runs, since populateView looks up R.id.listView. populateView
 * must also run before isDataSourceAdded, which reads the adapter it creates. For a main source
 * each row is a whole source from the language's source map; otherwise each row is one category of
 * that source. Tapping a row flips Category.isAdded and redraws the list, which swaps the add and
 * remove icons.
 */
package com.telrator.nepal.khabar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrator.nepal.khabar.NepalKhabarApplication;
import com.telrator.nepal.khabar.R;
import com.telrator.nepal.khabar.data.DataHolder;
import com.telrator.nepal.khabar.helper.NewsSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class AddSourceLayout extends LinearLayout {
    private NewsSource newsSource;
    private ListView listView;
    private AddSourceAdapter addSourceAdapter;
    private Context context;
    /**
     * Read by the adapter when it sets fonts. Only the non-main branch of populateView assigns it.
     */
    private boolean isNewsLanguageNepali = false;

    public AddSourceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void populateView(NewsSource newsSource) {
        listView = (ListView) findViewById(R.id.listView);

        this.newsSource = newsSource;
        ArrayList<Category> tobeAddedCategoryList = new ArrayList<>();

        if (newsSource.isMainNewsSource) {

            // Any language other than "English" uses the Nepali map. Cloning lets the removals
            // below leave DataHolder's map intact. Example: if the English map holds A, B and C
            // and newsCategories holds B, the rows are A then C, in the map's insertion order.
            LinkedHashMap<String, LinkedHashMap<String, String>> sourceList = newsSource.newsLanguage.equals("English") ? ((LinkedHashMap<String, LinkedHashMap<String, String>>) DataHolder.NEWS_SOURCE_ENG.clone()) : ((LinkedHashMap<String, LinkedHashMap<String, String>>) DataHolder.NEWS_SOURCE_NEP.clone());
            for (String addedCategory : newsSource.newsCategories) {
                sourceList.remove(addedCategory);
            }

            for (Map.Entry<String, LinkedHashMap<String, String>> sourceEntry : sourceList.entrySet()) {
                Category category = new Category();
                category.title = sourceEntry.getKey();
                tobeAddedCategoryList.add(category);
            }
        } else {
            // Source rows never pass through here, so they keep whatever value the flag already
            // had.
            isNewsLanguageNepali = newsSource.newsLanguage.equals("Nepali") ? true : false;
            // The source must be a key of the chosen language map, or get returns null and the
            // clone call throws.
            LinkedHashMap<String, String> categoryList = newsSource.newsLanguage.equals("English") ? (LinkedHashMap<String, String>) DataHolder.NEWS_SOURCE_ENG.get(newsSource.newsSource).clone() : (LinkedHashMap<String, String>) DataHolder.NEWS_SOURCE_NEP.get(newsSource.newsSource).clone();

            for (String addedCategory : newsSource.newsCategories) {
                categoryList.remove(addedCategory);
            }

            for (Map.Entry<String, String> categoryEntry : categoryList.entrySet()) {
                Category category = new Category();
                category.title = categoryEntry.getKey();
                tobeAddedCategoryList.add(category);
            }
        }


        // Built with this.new because the adapter reads newsSource and isNewsLanguageNepali from
        // this layout.
        addSourceAdapter = this.new AddSourceAdapter(context, R.layout.add_news_source_list_item, tobeAddedCategoryList);

        listView.setAdapter(addSourceAdapter);

    }

    public ArrayList<NewsSource> getUpdatedNewsSourceList() {

        return null;
    }

    /**
     * Returns false and changes nothing when no row is ticked. A main source puts each ticked
     * source's category map from the language map into DEFAULT_NEWS_SOURCE. Otherwise each ticked
     * category and its value from the language map is added to this source's existing entry there.
     * That entry must already exist, or the put throws on null.
     */
    public boolean isDataSourceAdded() {

        ArrayList<String> addedList = addSourceAdapter.getAddedNewsSource();
        if (addedList.size() == 0) {
            return false;
        }

        LinkedHashMap<String, LinkedHashMap<String, String>> sourceList = newsSource.newsLanguage.equals("English") ? DataHolder.NEWS_SOURCE_ENG : DataHolder.NEWS_SOURCE_NEP;

        if (newsSource.isMainNewsSource) {
            for (String newSource : addedList) {
                DataHolder.DEFAULT_NEWS_SOURCE.put(newSource, sourceList.get(newSource));
            }
        } else {
            LinkedHashMap<String, String> addedSource = DataHolder.DEFAULT_NEWS_SOURCE.get(newsSource.newsSource);

            LinkedHashMap<String, String> originalCategories = sourceList.get(newsSource.newsSource);
            for (String newCategory : addedList) {
                addedSource.put(newCategory, originalCategories.get(newCategory));
            }
        }

        return true;
    }

    /**
     * One row: title is the map key it came from, and isAdded is flipped by taps.
     */
    public class Category {
        public String title = "";
        public boolean isAdded = false;
    }

    private class AddSourceAdapter extends ArrayAdapter<Category> {
        Context context;
        int layoutId;
        Holder holder;

        public ArrayList<Category> list;

        /**
         * The base adapter gets no items, so getCount and getItem are overridden to read list.
         * Rows are inflated from layoutId in getView, not from simple_list_item_1.
         */
        public AddSourceAdapter(Context context, int textViewResourceId, ArrayList<Category> list) {
            super(context, android.R.layout.simple_list_item_1);

            this.context = context;
            this.list = list;
            this.layoutId = textViewResourceId;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Category getItem(int position) {
            return list.get(position);
        }

        private void setNepaliTypeFace(TextView textView) {
            // Skips the call when the font is not loaded or a recycled row already has it.
            if (isNewsLanguageNepali && NepalKhabarApplication.Fonts.NEPALI != null && (textView.getTypeface() == null || !textView.getTypeface().equals(NepalKhabarApplication.Fonts.NEPALI))) {
                textView.setTypeface(NepalKhabarApplication.Fonts.NEPALI);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            RelativeLayout view;

            // Recycled rows reuse the child views cached in the Holder stored as the row's tag.
            if (convertView == null) {
                view = (RelativeLayout) View.inflate(context, layoutId, null);
                holder = new Holder();
                holder.btnAddSource = (ImageView) view.findViewById(R.id.btnAddSource);
                holder.btnRemoveSource = (ImageView) view.findViewById(R.id.btnRemoveSource);
                holder.imgSource = (ImageView) view.findViewById(R.id.sourceLogo);
                holder.title = (TextView) view.findViewById(R.id.txtNewsSource);

                view.setTag(holder);

            } else {
                view = (RelativeLayout) convertView;
                holder = (Holder) view.getTag();
            }
            final Category category = getItem(position);


            setNepaliTypeFace(holder.title);
            holder.title.setText(category.title);

            // Logos only appear for source rows. The title must be a key of DataHolder.logoMap, or
            // unboxing its id throws on null.
            if (newsSource.isMainNewsSource) {
                holder.imgSource.setImageDrawable(AddSourceLayout.this.getResources().getDrawable(DataHolder.logoMap.get(category.title)));
            }

            if (category.isAdded) {
                holder.btnAddSource.setVisibility(View.INVISIBLE);
                holder.btnRemoveSource.setVisibility(View.VISIBLE);
            } else {
                holder.btnAddSource.setVisibility(View.VISIBLE);
                holder.btnRemoveSource.setVisibility(View.INVISIBLE);
            }

            // The listener is replaced on every bind and captures this position's Category, so a
            // recycled row toggles the item it now shows.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    category.isAdded = !category.isAdded;
                    // Redrawing runs getView again, which swaps the add and remove icons for the
                    // new state.
                    notifyDataSetChanged();
                }
            });
            return view;
        }

        /**
         * Titles of ticked rows, in list order; empty when none are ticked.
         */
        public ArrayList<String> getAddedNewsSource() {
            ArrayList<String> addedList = new ArrayList<String>();
            for (Category category : list) {
                if (category.isAdded) {
                    addedList.add(category.title);
                }
            }

            return addedList;

        }

        private class Holder {
            public TextView title;
            public ImageView imgSource;
            public ImageView btnAddSource;
            public ImageView btnRemoveSource;
        }

    }

}
