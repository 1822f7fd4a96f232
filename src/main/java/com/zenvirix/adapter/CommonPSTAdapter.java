/*
 * A FragmentPagerAdapter whose pages are the fragments of the given list, in list order. Optional
 * tab titles come from an array at the same index.
 */
package com.zenvirix.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 通用的Fragment适配器，标题可选
 */
public class CommonPSTAdapter extends FragmentPagerAdapter {
    private Context context;
    private List<Fragment> fragments;
    private String[] titles;

    public CommonPSTAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
        // Without a titles array, every getPageTitle call returns null.
        this(fm, context, fragments, null);
    }

    public CommonPSTAdapter(FragmentManager fm, Context context, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The titles array needs at least as many entries as the fragment list. Otherwise the
        // later pages throw ArrayIndexOutOfBoundsException.
        return titles == null ? null : titles[position];
    }
}
