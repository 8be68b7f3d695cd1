/*
 * Chip settings screen for ICN2038S, with ChipPlaceholderA on page 0 and ChipAdvanceSettingsB on
 * page 1. It follows the base flow and adds two empty fragment slots, recovers fragments the
 * FragmentManager restored, and refreshes a page's fields when its tab is tapped. Activity results
 * with request codes below 100 are routed to the page 0 fragment.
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

public class DeviceParameterChipICN2038SActivity extends DeviceParameterChipBaseActivity {

    LinearLayout pageMenuLayout;

    @Override
    protected void bindViews() {
        super.bindViews();

        pageMenuLayout = (LinearLayout) findViewById(R.id.pagemenu_change);
        // Two null slots make the pager report two pages. After a recreation a restored
        // ChipPlaceholderA returns to slot 0, and any other restored fragment goes to slot 1.
        fragments.add(null);
        fragments.add(null);
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList == null)
            return;

        for (int i = 0; i < fragmentList.size(); i++){
            if (fragmentList.get(i) instanceof ChipPlaceholderA) {
                fragments.set(0, fragmentList.get(i));
            } else{
                fragments.set(1, fragmentList.get(i));
            }
        }
    }

    @Override
    protected void setupTitle() {
        super.setupTitle();

        // The title is the chip name plus the localized setting label, and the page menu is
        // hidden.
        titleView.setText("ICN2038S" + " " + getString(R.string.settings_parameter_chip_setting));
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

        // Request codes below 100 go to the page 0 fragment, which must already exist for the
        // cast.
        if (requestCode < 100) {
            ((ChipPlaceholderA)fragments.get(0)).onActivityResult(requestCode, resultCode, data);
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
                ((ChipPlaceholderA)fragments.get(0)).updateFields();
            }break;
            case R.id.settings_tab_power_timer: {
                ((ChipAdvanceSettingsB) fragments.get(1)).updateFields();
            } break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, and bindViews must add the slots before
        // setupPager attaches the adapter.
        setContentView(R.layout.device_chip);

        bindViews();
        setupPager();
        setListeners();

        setupTitle();
        loadRegisters();

        // Starts on page 1, the second tab.
        viewPager.setCurrentItem(1);
    }

    @Override
    protected Fragment createFragment(int position) {
        Fragment fragment = null;
        // Each created fragment is stored in its slot and given the current register list before
        // the pager shows it.
        switch (position) {
            case 0:
            {
                fragment = new ChipPlaceholderA();
                fragments.set(0, fragment);
                ((ChipPlaceholderA)fragments.get(0)).setRegisters(registerModels);
            } break;
            case 1: {
                fragment = new ChipAdvanceSettingsB();
                fragments.set(1, fragment);
                ((ChipAdvanceSettingsB)fragments.get(1)).setRegisters(registerModels);
            } break;
        }
        return fragment;
    }
}
