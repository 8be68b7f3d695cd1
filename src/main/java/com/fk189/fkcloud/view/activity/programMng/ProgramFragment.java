/*
 * Shows the program-management screen as three tabs (program, list and release) in a
 * CommonTabLayout whose selections page a ViewPager backed by ProgramPagerAdapter. onCreateView
 * inflates the layout, finds both views and builds the tab entries; onInitView then attaches the
 * adapter, the tab data and the select listener. Whenever the parent MainFragment's position is or
 * becomes 2, the screen is reset to its first tab. Successful results with request codes 0 and 1
 * are passed down to the ProgramProgramListFragment child.
 */
package com.fk189.fkcloud.view.activity.programMng;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.view.activity.MainFragment;
import com.fk189.fkcloud.view.activity.base.BaseFragment;
import com.fk189.fkcloud.view.adapter.ProgramPagerAdapter;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * 节目管理界面的Fragment
 */
public class ProgramFragment extends BaseFragment
{
    private CommonTabLayout tabLayout;                                //选项卡对象
    private ViewPager viewPager;                                      //ViewPager

    /**
     * Reused every time tabLayout is reset. Its order must match the page titles handed to
     * ProgramPagerAdapter, because tab index and page index are used interchangeably.
     */
    private final ArrayList<CustomTabEntity> tabItems = new ArrayList<>(); //选项卡的显示文字等
    private ProgramPagerAdapter pagerAdapter;
    public int position = 0;

    public static ProgramFragment newInstance() {
        Bundle args = new Bundle();
        ProgramFragment fragment = new ProgramFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 初始化界面
     * @param view
     */
    protected void initViews(View view) {
        tabLayout = view.findViewById(R.id.tab);
        viewPager = view.findViewById(R.id.viewPager);
    }

    protected void initTabs() {
        // Clearing first keeps exactly three entries when onCreateView runs again for a recreated
        // view; indexed adds on a non-empty list would insert extra tabs.
        tabItems.clear();
        tabItems.add(0, new CustomTabEntity() {
            @Override
            public int getTabSelectedIcon() {
                return 0;
            }

            @Override
            public String getTabTitle() {
                return getString(R.string.program_tab_program);
            }

            @Override
            public int getTabUnselectedIcon() {
                return 0;
            }
        });
        tabItems.add(1, new CustomTabEntity() {
            @Override
            public int getTabSelectedIcon() {
                return 0;
            }

            @Override
            public String getTabTitle() {
                return getString(R.string.program_tab_list);
            }

            @Override
            public int getTabUnselectedIcon() {
                return 0;
            }
        });
        tabItems.add(2, new CustomTabEntity() {
            @Override
            public int getTabSelectedIcon() {
                return 0;
            }

            @Override
            public String getTabTitle() {
                return getString(R.string.program_tab_release);
            }

            @Override
            public int getTabUnselectedIcon() {
                return 0;
            }
        });
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public boolean onBackPressed() {
        // Two presses within 2000 ms close the activity. A press at 10000 stores that time, and a
        // second press at 11500 differs by 1500, so the activity finishes. A second press at 12500
        // instead differs by 2500, so it stores the new time and shows the toast again.
        if ((System.currentTimeMillis() - lastClickTime) < 2000) {
            activity.finish();
        } else {
            lastClickTime = System.currentTimeMillis();
            Toast.makeText(activity, getString(R.string.press_again_exit), Toast.LENGTH_SHORT).show();
        }
        // Both branches return true, so the back press is always consumed here.
        return true;
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);

        // This uses viewPager, tabLayout and tabItems, so it depends on onCreateView having
        // already run initViews and initTabs.
        pagerAdapter = new ProgramPagerAdapter(getChildFragmentManager(),
                getString(R.string.program_tab_program),
                getString(R.string.program_tab_list),
                getString(R.string.program_tab_release));
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setTabData(tabItems);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // A tab click pages the ViewPager to the same index, which relies on tabs and
                // pages sharing one order.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_program, container, false);
        initViews(view);

        initTabs();

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The parent must be a MainFragment or the cast throws. Position 2 is recorded before
        // resetting, so a later onResume sees 2 and resets to the first tab again.
        if (!hidden && ((MainFragment)getParentFragment()).getPosition() != 2) {
            ((MainFragment)getParentFragment()).setPosition(2);
            tabLayout.setTabData(tabItems);
            tabLayout.setIndicatorAnimEnable(false);
            tabLayout.setCurrentTab(0);
            // The adapter is set again before page 0 is selected, so the pager rebuilds its pages
            // and the screen opens on its first tab without indicator animation.
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen is reset to its first tab on resume only while the parent reports position 2.
        if (((MainFragment)getParentFragment()).getPosition() == 2) {
            tabLayout.setTabData(tabItems);
            tabLayout.setIndicatorAnimEnable(false);
            tabLayout.setCurrentTab(0);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored.
        if (resultCode != Activity.RESULT_OK) return;

        if (requestCode == 0 || requestCode == 1) {
            // findChildFragment returning null here would make the next line throw, so this path
            // needs that child to be attached.
            ProgramProgramListFragment programProgramListFragment = findChildFragment(ProgramProgramListFragment.class);
            programProgramListFragment.onFragmentResult(requestCode, resultCode, data);
        }
    }
}
