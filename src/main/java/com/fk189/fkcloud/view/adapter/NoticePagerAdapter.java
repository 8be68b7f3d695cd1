/*
 * Supplies fixed notice pages to a ViewPager, creating a new fragment for each of positions 0 to
 * 2, with page titles given to the constructor. The page count follows the number of titles.
 */
package com.fk189.fkcloud.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fk189.fkcloud.view.activity.noticeMng.NoticeListFragment;
import com.fk189.fkcloud.view.activity.noticeMng.NoticeNewFragment;
import com.fk189.fkcloud.view.activity.noticeMng.NoticePubListFragment;

/**
 * 节目广播分页
 */
public class NoticePagerAdapter extends FragmentPagerAdapter
{
    private final String[] titles;

    public NoticePagerAdapter(FragmentManager fm, String... titles)
    {
        super(fm);
        this.titles = titles;
    }

    @Override
    public int getItemPosition(Object object)
    {
        // Returning POSITION_NONE makes ViewPager treat every page as changed on
        // notifyDataSetChanged, so all pages are rebuilt.
        return POSITION_NONE;
    }

    @Override
    public int getCount()
    {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position)
    {
        switch (position) {
            case 0:
                return NoticeNewFragment.newInstance();
            case 1:
                return NoticeListFragment.newInstance();
            case 2:
                return NoticePubListFragment.newInstance();
        }

        return null;
    }

    @Override
    public long getItemId(int position)
    {
        // FragmentPagerAdapter tags the fragments it keeps by this ID. Using the title's hash ties
        // each fragment to its title, so a changed title gets a new fragment instead of reusing
        // the old one.
        return titles[position].hashCode();
    }

}
