/*
 * Runs the two-page SM16017S chip-parameter screen, with a ChipSm16017sSettingsFragment on page 0
 * and a ChipAdvanceSettingsG on page 1, both fed the base registerModels. bindViews reserves slots
 * 0 and 1 and refills them with fragments the fragment manager already holds. createFragment fills
 * any slot it builds. Tab clicks refresh the matching page, and results with request codes below
 * 100 go to page 0.
 */
package com.fk189.fkcloud.view.activity.deviceMng.chip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fk189.fkcloud.R;

import java.util.List;

public class DeviceParameterChipSM16017SActivity extends DeviceParameterChipBaseActivity {

    @Override
    protected Fragment createFragment(int position) {
        // Returns null for any position other than 0 or 1.
        Fragment fragment = null;
        DeviceParameterChipSM16017SActivity activity = this;

        switch (position) {
            case 0: {
                fragment = new ChipSm16017sSettingsFragment();
                activity.fragments.set(0, fragment);
                ((ChipBaseFragment)activity.fragments.get(0)).setRegisters(activity.registerModels);
                break;
            }
            case 1: {
                fragment = new ChipAdvanceSettingsG();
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

        // Without these entries, set(0) and set(1) would have no position to replace.
        fragments.add(null);
        fragments.add(null);
        // Reuse fragments already held by the fragment manager
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (list == null) {
            return;
        }

        // A ChipSm16017sSettingsFragment is kept in slot 0; every other attached fragment is
        // written to slot 1.
        for (int i = 0; i < list.size(); i++) {
            if ((list.get(i)) instanceof ChipSm16017sSettingsFragment) {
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
        // The title is the fixed chip name followed by the localized chip-setting string.
        titleView.setText("SM16017S " + getString(R.string.settings_parameter_chip_setting));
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

        // Request codes 0 to 99, and negative ones, also go to the page-0 fragment; 100 and above
        // stay with the base.
        if (requestCode < 100) {
            ((ChipSm16017sSettingsFragment)fragments.get(0)).handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // Each tab id makes its page refresh through updateFields; other ids are ignored here.
            case R.id.settings_tab_power_fixed : ((ChipSm16017sSettingsFragment)fragments.get(0)).updateFields(); break;
            case R.id.settings_tab_power_timer : ((ChipAdvanceSettingsG)fragments.get(1)).updateFields(); break;
            default : break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_chip);

        // bindViews comes first, so the slots exist before the pager and the listeners are set up.
        bindViews();
        setupPager();
        setListeners();
        setupTitle();
        loadRegisters();
    }
}
