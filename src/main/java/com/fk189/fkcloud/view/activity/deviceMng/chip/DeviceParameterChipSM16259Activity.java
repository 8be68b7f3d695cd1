/*
 * Chip parameter screen for the SM16259 chip with two pages: a common settings fragment on page 0
 * and ChipAdvanceSettingsA on page 1. onCreate runs the base-class hooks in a fixed order. The
 * fragments list keeps one slot per page, so tab clicks and activity results can reach the right
 * fragment. Both pages get the same registerModels list when they are created, and again each time
 * their tab is clicked, just before their fields are refreshed.
 */
package com.fk189.fkcloud.view.activity.deviceMng.chip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fk189.fkcloud.R;

import java.util.List;

public class DeviceParameterChipSM16259Activity extends DeviceParameterChipBaseActivity{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.device_chip);

        // bindViews runs first because it creates the two fragment slots that createFragment later
        // fills by index.
        bindViews();
        setupPager();
        setListeners();
        setupTitle();
        loadRegisters();
    }

    @Override
    protected void bindViews() {
        super.bindViews();

        // Two null placeholders give set(0) and set(1) an existing index to replace.
        fragments.add(null);
        fragments.add(null);

        // After the activity is recreated, the FragmentManager already holds the earlier page
        // fragments. They are put back into their slots so that the casts in onClick and
        // onActivityResult reach live instances. Any fragment that is not the common page goes to
        // slot 1, and the last one found wins.
        FragmentManager manager = getSupportFragmentManager();
        List<Fragment> frags = manager.getFragments();
        if (frags == null)
            return;
        int count = frags.size();
        for (int i = 0; i < count; i++) {
            if (frags.get(i) instanceof DeviceParameterChipSM16259CommonFragment) {
                fragments.set(0, frags.get(i));
            }
            else {
                fragments.set(1, frags.get(i));
            }
        }
    }

    @Override
    protected Fragment createFragment(int index){
        Fragment fragment = null;

        switch (index)
        {
            case 0:
                fragment = new DeviceParameterChipSM16259CommonFragment();
                fragments.set(0, fragment);
                ((DeviceParameterChipSM16259CommonFragment)fragments.get(0)).setRegisters(registerModels);
                break;

            case 1:
                fragment = new ChipAdvanceSettingsA();
                fragments.set(1, fragment);
                ((ChipAdvanceSettingsA)fragments.get(1)).setRegisters(registerModels);
                break;
        }

        return fragment;
    }

    @Override
    protected void setupTitle() {
        super.setupTitle();

        titleView.setText(
                "SM16259 " + getString(R.string.settings_parameter_chip_setting));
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
    public void onClick(View v) {
        super.onClick(v);

        // Clicking a tab passes registerModels to that page again and redraws it, so it shows the
        // values currently in the list.
        switch (v.getId())
        {
            case R.id.settings_tab_power_fixed:
                ((DeviceParameterChipSM16259CommonFragment)fragments.get(0)).setRegisters(registerModels);
                ((DeviceParameterChipSM16259CommonFragment)fragments.get(0)).updateFields();
                break;

            case R.id.settings_tab_power_timer:
                ((ChipAdvanceSettingsA)fragments.get(1)).setRegisters(registerModels);
                ((ChipAdvanceSettingsA)fragments.get(1)).updateFields();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request codes below 100 are forwarded, and always to the common page in slot 0.
        if (requestCode < 100)
        {
            ((DeviceParameterChipSM16259CommonFragment)fragments.get(0)).handleActivityResult(requestCode, resultCode, data);
        }
    }
}
