/*
 * Runs the two-page SM16207S chip-parameter screen, with a ChipColorSettingFragment on page 0 and
 * an AdvancedChipFragment on page 1, both given the base registerModels. bindViews reserves slots
 * 0 and 1 and rebinds fragments the fragment manager still holds. createFragment fills the slot
 * for any page it builds. Tab clicks refresh the matching page, and activity results with request
 * codes below 100 are passed to page 0.
 */
package com.fk189.fkcloud.view.activity.deviceMng.chip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fk189.fkcloud.R;

import java.util.List;

public class DeviceParameterChipSM16207SActivity extends DeviceParameterChipBaseActivity {
    @Override
    protected Fragment createFragment(int position) {
        // Stays null for positions other than 0 and 1.
        Fragment fragment = null;
        DeviceParameterChipSM16207SActivity activity = this;

        switch (position) {
            case 0: {
                fragment = new ChipColorSettingFragment();
                activity.fragments.set(0, fragment);
                ((ChipBaseFragment)activity.fragments.get(0)).setRegisters(activity.registerModels);
                break;
            }
            case 1: {
                fragment = new AdvancedChipFragment();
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

        // List.set needs these entries before slots 0 and 1 can be written.
        fragments.add(null);
        fragments.add(null);
        // Reuse fragments already held by the fragment manager
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (list == null) {
            return;
        }

        // Slot 0 takes the ChipColorSettingFragment; slot 1 ends up with the last other fragment
        // in the list.
        for (int i = 0; i < list.size(); i++) {
            if ((list.get(i)) instanceof ChipColorSettingFragment) {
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
        titleView.setText("SM16207S " + getString(R.string.settings_parameter_chip_setting));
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

        // The colour-settings fragment sees request codes below 100 after the base has handled
        // them.
        if (requestCode < 100) {
            ((ChipColorSettingFragment)fragments.get(0)).handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // The page-0 cast needs slot 0 to hold a ChipColorSettingFragment; a null slot makes
            // the call throw.
            case R.id.settings_tab_power_fixed : ((ChipColorSettingFragment)fragments.get(0)).updateFields(); break;
            case R.id.settings_tab_power_timer : ((AdvancedChipFragment)fragments.get(1)).updateFields(); break;
            default : break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_chip);

        // bindViews comes first so the fragment slots are ready for the pager and the handlers.
        bindViews();
        setupPager();
        setListeners();
        setupTitle();
        loadRegisters();
    }
}
