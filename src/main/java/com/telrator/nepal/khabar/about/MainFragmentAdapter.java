/*
 * Pages the help tour by turning each drawable id in the list into a NewsHelpFragment, so the
 * list's size sets the page count.
 */
package com.telrator.nepal.khabar.about;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class MainFragmentAdapter extends FragmentPagerAdapter{
    ArrayList<Integer> fragmentList;

    public MainFragmentAdapter(FragmentManager fm, ArrayList<Integer> fragmentList) {
        super(fm);
        // Keeps the caller's list itself, so it must be filled before the pager first asks for
        // pages.
        this.fragmentList=fragmentList;

    }

    @Override
    public Fragment getItem(int position) {
        return NewsHelpFragment.newInstance(fragmentList.get(position));
    }



    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
