package com.fendatro.base.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 带标题的通用ViewPager适配器
 * <p>
 * Pages are the given fragments in order; page i is titled titles[i] (for a tab strip). A page
 * without a title, when there are fewer titles than pages, gets an empty title.
 */
public class CommonTitleViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;
    private final String[] titles;

    public CommonTitleViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager only asks for positions below getCount, so this is reached only when the list
        // is non-null.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives a pager with no pages.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Null titles, or fewer titles than pages, give "" instead of an out-of-range access.
        if (titles == null || position < 0 || position >= titles.length) {
            return "";
        }
        return titles[position];
    }
}
