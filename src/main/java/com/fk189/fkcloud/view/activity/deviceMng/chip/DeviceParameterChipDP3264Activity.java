/*
 * Chip settings screen for DP3264, with BasicChipFragmentB on page 0 and AdvanceChipFragmentB on
 * page 1. It follows the base flow and adds three things: two empty fragment slots, recovery of
 * fragments the FragmentManager restored, and a refresh of a page's fields when its tab is tapped.
 * Activity results with request codes below 100 go to the page 0 fragment.
 */
package com.fk189.fkcloud.view.activity.deviceMng.chip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fk189.fkcloud.R;

import java.util.List;

public class DeviceParameterChipDP3264Activity extends DeviceParameterChipBaseActivity {

    LinearLayout pageMenuLayout;

    @Override
    protected void bindViews() {
        super.bindViews();

        pageMenuLayout = (LinearLayout) findViewById(R.id.pagemenu_change);
        // Two null slots make the pager report two pages. After a recreation the restored
        // fragments are put back: a BasicChipFragmentB goes to slot 0 and any other fragment goes
        // to slot 1.
        fragments.add(null);
        fragments.add(null);
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList == null)
            return;

        for (int i = 0; i < fragmentList.size(); i++){
            if (fragmentList.get(i) instanceof BasicChipFragmentB) {
                fragments.set(0, fragmentList.get(i));
            } else{
                fragments.set(1, fragmentList.get(i));
            }
        }
    }

    @Override
    protected void setupTitle() {
        super.setupTitle();

        // The title joins the chip name with the localized setting label, and the page menu is
        // hidden.
        titleView.setText("DP3264" + " " + getString(R.string.settings_parameter_chip_setting));
        pageMenuLayout.setVisibility(View.GONE);
    }

    @Override
    protected void loadRegisters() {
        super.loadRegisters();
    }

    @Override
    protected void setupPager() {
        super.setupPager();
    }

    @Override
    protected void setListeners() {
        super.setListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes below 100 are handed to the page 0 fragment, which must already exist for
        // the cast.
        if (requestCode < 100) {
            ((BasicChipFragmentB)fragments.get(0)).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // The base switches the page first, and then the tapped tab's fragment refreshes its
        // fields.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.settings_tab_power_fixed:
            {
                ((BasicChipFragmentB)fragments.get(0)).updateFields();
            }break;
            case R.id.settings_tab_power_timer: {
               ((AdvanceChipFragmentB) fragments.get(1)).updateFields();
            } break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews looks up views, and bindViews must add the slots
        // before setupPager attaches the adapter.
        setContentView(R.layout.device_chip);

        bindViews();
        setupPager();
        setListeners();

        setupTitle();
        loadRegisters();

        // default to second tab
        viewPager.setCurrentItem(1);
    }

    @Override
    protected Fragment createFragment(int position) {
        Fragment fragment = null;
        // Each new fragment is stored in its slot and given the current register list before the
        // pager uses it.
        switch (position) {
            case 0:
            {
                fragment = new BasicChipFragmentB();
                fragments.set(0, fragment);
                ((BasicChipFragmentB)fragments.get(0)).setRegisters(registerModels);
            } break;
            case 1: {
                fragment = new AdvanceChipFragmentB();
                fragments.set(1, fragment);
                ((AdvanceChipFragmentB)fragments.get(1)).setRegisters(registerModels);
            } break;
        }
        return fragment;
    }
}
