/*
 * Hosts the notice section as three tabs (notice, notice list, release) over a ViewPager.
 * onCreateView inflates the layout, binds the tab bar and pager, and builds the tab entries;
 * onInitView then creates the pager adapter and makes a tab tap move the pager. Whenever the
 * section is shown or resumed while the parent MainFragment is at position 4, the tabs and pager
 * go back to the first page. Results for request codes 6 and 7 are passed on to the
 * NoticeListFragment child.
 */
package com.fk189.fkcloud.view.activity.noticeMng;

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
import com.fk189.fkcloud.view.adapter.NoticePagerAdapter;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class NoticeFragment extends BaseFragment {
    public int currentTab = 0;
    private CommonTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Tab entries in display order; built once in onCreateView and handed to the tab bar again on
     * each reset.
     */
    private final ArrayList<CustomTabEntity> tabItems = new ArrayList<>();
    private NoticePagerAdapter adapter;

    public static NoticeFragment newInstance() {
        Bundle args = new Bundle();

        NoticeFragment fragment = new NoticeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    protected void bindViews(View view) {
        tabLayout = view.findViewById(R.id.tab);
        viewPager = view.findViewById(R.id.viewPager);
    }

    /**
     * Clears first so a repeated call cannot stack duplicates; the indexed adds make entry i tab
     * i. Every tab has a title only, with both icon ids 0.
     */
    protected void initTabItems() {
        tabItems.clear();
        tabItems.add(0, new CustomTabEntity() {
            @Override
            public String getTabTitle() {
                return getString(R.string.notice_title);
            }

            @Override
            public int getTabSelectedIcon() {
                return 0;
            }

            @Override
            public int getTabUnselectedIcon() {
                return 0;
            }
        });
        tabItems.add(1, new CustomTabEntity() {
            @Override
            public String getTabTitle() {
                return getString(R.string.notice_list_title);
            }

            @Override
            public int getTabSelectedIcon() {
                return 0;
            }

            @Override
            public int getTabUnselectedIcon() {
                return 0;
            }
        });
        tabItems.add(2, new CustomTabEntity() {
            @Override
            public String getTabTitle() {
                return getString(R.string.program_tab_release);
            }

            @Override
            public int getTabSelectedIcon() {
                return 0;
            }

            @Override
            public int getTabUnselectedIcon() {
                return 0;
            }
        });
    }

    public void setCurrentTab(int tabIndex) {
        currentTab = tabIndex;
    }

    /**
     * 按两次返回键退出程序
     */
    @Override
    public boolean onBackPressed() {
        // For example, presses at t=0 and t=1500 ms finish the activity, while t=0 and t=2500 ms
        // only restart the window and show the hint; both branches return true, so the press is
        // always consumed.
        if (System.currentTimeMillis() - lastClickTime < 2000) {// 2秒内按下返回键，则退出程序
            activity.finish();
            return true;
        } else {
            lastClickTime = System.currentTimeMillis();
            Toast.makeText(activity, getString(R.string.press_again_exit), Toast.LENGTH_SHORT).show();
            return true;
        }
    }

    /* ------------------------------------ LifeCycle ---------------------------------------------- */

    @Override
    public void onInitView(Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);
        // The titles go in the same order as the tab entries, which lets onTabSelect use a tab
        // position directly as the page index.
        adapter = new NoticePagerAdapter(getChildFragmentManager(), getString(R.string.notice_title), getString(R.string.notice_list_title), getString(R.string.program_tab_release));
        viewPager.setAdapter(adapter);

        tabLayout.setTabData(tabItems);
        // Only tab-to-pager is wired here; reselecting a tab does nothing.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notic, container, false);

        // UI
        bindViews(view);
        initTabItems();

        return view;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Runs only when the section becomes visible and the parent is not yet at 4; the parent is
        // moved to 4 and the first tab is selected with the indicator animation off.
        if (!hidden && ((MainFragment) getParentFragment()).getPosition() != 4) {
            ((MainFragment) getParentFragment()).setPosition(4);
            tabLayout.setTabData(tabItems);
            tabLayout.setIndicatorAnimEnable(false);
            tabLayout.setCurrentTab(0);
            // Setting the adapter again, even the same one, makes ViewPager recreate its pages
            // before page 0 is selected.
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same reset as onHiddenChanged, but only when the parent already reports position 4.
        if (((MainFragment) getParentFragment()).getPosition() == 4) {
            tabLayout.setTabData(tabItems);
            tabLayout.setIndicatorAnimEnable(false);
            tabLayout.setCurrentTab(0);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);
        }
    }

    /* ------------------------------------ Callback used Methods ---------------------------------------------- */

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK is dropped before the request code is checked.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            case 6:
            case 7:
                // Other request codes are ignored here.
                findChildFragment(NoticeListFragment.class).onFragmentResult(requestCode, resultCode, data);
                break;
        }
    }
}
