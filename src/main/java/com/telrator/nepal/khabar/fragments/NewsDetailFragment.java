/*
 * Shows one News item in a NewsDetailLayout inside a NewsDetail activity and listens to that
 * activity for theme changes and refetch requests. The fragment is retained, so its news and
 * position survive configuration changes, while its view is released in onDestroyView and inflated
 * again in onCreateView. The position tells which fragment a sendMessageToFragment call is meant
 * for. Layout teardown happens in onDestroyView or onDestroy, whichever reaches it first.
 */
package com.telrator.nepal.khabar.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrator.nepal.khabar.NewsDetail;
import com.telrator.nepal.khabar.R;
import com.telrator.nepal.khabar.helper.News;
import com.telrator.nepal.khabar.interfaces.FragmentCommunicator;
import com.telrator.nepal.khabar.widgets.NewsDetailLayout;

public class NewsDetailFragment extends Fragment implements NewsDetail.onAppThemeChangeListner,FragmentCommunicator{
    private News news;
    private Context context;
    private View view;
    private NewsDetailLayout newsDetailLayout;
    private int fragPosition = 0;
    public  NewsDetailFragment(){}
    /**
     * Used by newInstance; the position is the key matched in sendMessageToFragment.
     */
    public NewsDetailFragment(int position){
        this.fragPosition = position;
    }

    public static NewsDetailFragment newInstance(News news,int position) {
        NewsDetailFragment newsDetailFragment = new NewsDetailFragment(position);
        newsDetailFragment.news = news;
        // Kept as arguments too, for a fragment the system restores through the empty constructor.
        Bundle arguments = new Bundle();
        arguments.putParcelable("news", news);
        arguments.putInt("position", position);
        newsDetailFragment.setArguments(arguments);
        return newsDetailFragment;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        // A null news means the system rebuilt the fragment, so both values come from the
        // arguments; a retained instance keeps its fields and skips this.
        if (news == null) {
            news = getArguments().getParcelable("news");
            fragPosition = getArguments().getInt("position");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is inflated once per host activity: onDestroyView releases it, so a retained
        // fragment does not keep the destroyed activity's layout.
        if(view == null){
            view = inflater.inflate(
                    R.layout.news_detail_fragment, container, false);
            newsDetailLayout = (NewsDetailLayout)view.findViewById(R.id.newsDetailLayout);
        }
        // Retaining keeps this instance, with news and fragPosition, across activity recreation;
        // onAttach then only updates context.
        setRetainInstance(true);
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a NewsDetail, or the casts below fail; the fragment registers itself
        // each time an activity is created.
        newsDetailLayout.setNews(news);
        ((NewsDetail)context).registerThemeListener(this);
        ((NewsDetail)context).registerCommunicator(this);
    }
    @Override
    public void onAppThemeChanged(boolean nightModeOn) {
        // This is null after onDestroyView, so late theme or refetch calls do nothing.
        if(newsDetailLayout != null)
            newsDetailLayout.onThemeChanged(nightModeOn);
    }
    public void refetchData(){
        if(newsDetailLayout != null)
            newsDetailLayout.refetchData();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(newsDetailLayout != null){
            newsDetailLayout.destroyView();
            newsDetailLayout = null;
        }
        view = null;
    }
    @Override
    public void onDestroy() {
        // Destroys the layout only if onDestroyView has not already done so and cleared the field.
        if(newsDetailLayout != null){
            newsDetailLayout.destroyView();
            newsDetailLayout = null;
        }
        super.onDestroy();
    }
	@Override
	public void sendMessageToFragment(int position) {
		// Only the fragment created with the matching position refetches; a message for position 3
		// refetches only in the fragment built with 3.
		if (position == fragPosition)
			refetchData();
	}
}
