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
     * The position lets sendMessageToFragment pick which page should refetch.
     */
    public NewsDetailFragment(int position){
        this.fragPosition = position;
    }

    public static NewsDetailFragment newInstance(News news,int position) {
        NewsDetailFragment newsDetailFragment = new NewsDetailFragment(position);
        newsDetailFragment.news = news;
        return newsDetailFragment;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is inflated only once and then returned again. Because of
        // setRetainInstance(true), the same layout survives activity recreation.
        if(view == null){
            view = inflater.inflate(
                    R.layout.news_detail_fragment, container, false);
            newsDetailLayout = (NewsDetailLayout)view.findViewById(R.id.newsDetailLayout);
        }
        setRetainInstance(true);
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a NewsDetail, or the cast throws. Listeners are registered again each
        // time the activity is created.
        newsDetailLayout.setNews(news);
        ((NewsDetail)context).registerThemeListener(this);
        ((NewsDetail)context).registerCommunicator(this);
    }
    @Override
    public void onAppThemeChanged(boolean isLight) {
        // This is null after onDestroy, so late theme or refetch calls do nothing.
        if(newsDetailLayout != null)
            newsDetailLayout.onThemeChanged(isLight);
    }
    public void refetchData(){
        if(newsDetailLayout != null)
            newsDetailLayout.refetchData();
    }
    @Override
    public void onDestroy() {
        // The layout is released and cleared before super.onDestroy, which turns later callbacks
        // into no-ops.
        if(newsDetailLayout != null){
            newsDetailLayout.destroyView();
            newsDetailLayout = null;
        }
        super.onDestroy();
    }
	@Override
	public void sendMessageToFragment(int position) {
		// Every page receives the message, and only the page at the matching position refetches.
		if (position == fragPosition)
			refetchData();
	}
}
