/*
 * Supplies a ViewPager with one page per title passed in and uses each title as the page label and
 * as the basis of its item ID. Positions 0, 1 and 2 create their own fragments.
 */
package com.fk189.fkcloud.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.fk189.fkcloud.view.activity.programMng.ProgramNewFragment;
import com.fk189.fkcloud.view.activity.programMng.ProgramProgramListFragment;
import com.fk189.fkcloud.view.activity.programMng.PubListFragment;

public class ProgramPagerAdapter extends FragmentPagerAdapter {
    private final String[] titles;

    public ProgramPagerAdapter(FragmentManager fm, String... titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells ViewPager that every page may have changed, so a
        // notifyDataSetChanged call removes and recreates the pages.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return ProgramNewFragment.newInstance();
            case 1:
                return ProgramProgramListFragment.newInstance();
            case 2:
                return PubListFragment.newInstance();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter uses this ID to tag and find fragments it already added, so titles
        // with equal hash codes map to the same fragment tag.
        return titles[position].hashCode();
    }
}
