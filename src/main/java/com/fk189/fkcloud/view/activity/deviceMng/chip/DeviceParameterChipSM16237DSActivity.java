/*
 * Runs the two-page SM16237DS chip-parameter screen, with a BasicChipFragmentA on page 0 and an
 * AdvanceChipFragmentA on page 1, both sharing the base registerModels. bindViews looks up the
 * page menu and reserves and rebinds the two fragment slots. setupTitle sets the chip title and
 * hides that menu. After setup, onCreate moves the pager to page 1. Clicks and results still reach
 * both pages through the slots.
 */
package com.fk189.fkcloud.view.activity.deviceMng.chip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.fk189.fkcloud.R;

import java.util.List;

public class DeviceParameterChipSM16237DSActivity extends DeviceParameterChipBaseActivity {
    /**
     * Assigned in bindViews and hidden in setupTitle, so that order must hold.
     */
    LinearLayout pageMenu;

    @Override
    protected Fragment createFragment(int position) {
        Fragment fragment = null;
        DeviceParameterChipSM16237DSActivity activity = this;

        switch (position) {
            case 0: {
                // The fragment is placed in slot 0 and then given the shared registers.
                fragment = new BasicChipFragmentA();
                activity.fragments.set(0, fragment);
                ((ChipBaseFragment)activity.fragments.get(0)).setRegisters(activity.registerModels);
                break;
            }
            case 1: {
                fragment = new AdvanceChipFragmentA();
                activity.fragments.set(1, fragment);
                ((ChipBaseFragment)activity.fragments.get(1)).setRegisters(activity.registerModels);
                break;
            }
        }

        return fragment;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        pageMenu = findViewById(R.id.pagemenu_change);

        // Gives set(0) and set(1) existing positions to replace.
        fragments.add(null);
        fragments.add(null);
        // Reuse fragments already held by the fragment manager
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (list == null) {
            return;
        }

        // A BasicChipFragmentA fills slot 0; every other attached fragment overwrites slot 1.
        for (int i = 0; i < list.size(); i++) {
            if ((list.get(i)) instanceof BasicChipFragmentA) {
                fragments.set(0, list.get(i));
            }
            else {
                fragments.set(1, list.get(i));
            }
        }
    }

    @Override
    protected void setupTitle() {
        super.setupTitle();
        titleView.setText("SM16237DS " + getString(R.string.settings_parameter_chip_setting));
        // The page menu is hidden, so the pager shows no page switch.
        pageMenu.setVisibility(View.GONE);
    }

    @Override
    protected void loadRegisters() {
        super.loadRegisters();
    }

    @Override
    protected void setListeners() {
        super.setListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes below 100 also reach the page-0 fragment.
        if (requestCode < 100) {
            ((BasicChipFragmentA)fragments.get(0)).handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // Each tab id refreshes its own page, after the base has handled the click.
            case R.id.settings_tab_power_fixed : ((BasicChipFragmentA)fragments.get(0)).updateFields(); break;
            case R.id.settings_tab_power_timer : ((AdvanceChipFragmentA)fragments.get(1)).updateFields(); break;
            default : break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_chip);

        bindViews();
        setupPager();
        setListeners();
        setupTitle();
        loadRegisters();


        // Runs once setup is complete, so the screen opens on page 1, the AdvanceChipFragmentA
        // page.
        viewPager.setCurrentItem(1);
    }
}
