/*
 * newInstance stores the drawable id in the arguments bundle, and onCreateView reads it back to
 * build a bare ImageView. Keeping the id in the arguments rather than in a field means it comes
 * back when the framework recreates the fragment.
 */
package com.telrator.nepal.khabar.about;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One page of the help walkthrough, showing a single image.
 */
public class NewsHelpFragment extends Fragment {
    private static final String DRAWABLE_ID = "drawableId";

    public static NewsHelpFragment newInstance(int drawableId) {
        NewsHelpFragment fragment = new NewsHelpFragment();
        Bundle args = new Bundle();
        args.putInt(DRAWABLE_ID, drawableId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setImageResource(getArguments().getInt(DRAWABLE_ID));
        return imageView;
    }
}
