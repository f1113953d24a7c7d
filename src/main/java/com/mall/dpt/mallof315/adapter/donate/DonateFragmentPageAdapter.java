package com.mall.dpt.mallof315.adapter.donate;

import android.app.FragmentManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * 公益活动的分页适配器：fragment和标题按下标一一对应
 */
public class DonateFragmentPageAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragmentList;
    private List<String> titles;

    /**
     * Both lists are kept by reference and must match by index. getCount follows fragmentList, so
     * titles needs at least as many entries.
     */
    public DonateFragmentPageAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titles) {
        super(fm);
        this.fragmentList = fragmentList;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    /**
     * After a recreate the pager shows the fragments the system restored: they take their places in
     * the list, so the activity reaches the pages on screen.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // This writes into the caller's list, so that list must be mutable.
        fragmentList.set(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
