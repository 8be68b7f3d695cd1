/*
 * Chip parameter screen for SM16369, with ChipSettingFragment on page 0 and ChipAdvanceSettingsC
 * on page 1. Views, pager, listeners, title and registers are set up through the base-class hooks.
 * The fragments list mirrors the pager's two pages so that tab clicks and results can call into
 * them directly. Each page receives registerModels as soon as it is created.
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

public class DeviceParameterChipSM16369Activity extends DeviceParameterChipBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.device_chip);

        bindViews();
        setupPager();
        setListeners();
        setupTitle();
        loadRegisters();
    }

    @Override
    protected void bindViews() {
        super.bindViews();

        // Slots 0 and 1 start empty, so both createFragment and the restore loop below can replace
        // them by index.
        fragments.add(null);
        fragments.add(null);

        FragmentManager manager = getSupportFragmentManager();
        List<Fragment> frags = manager.getFragments();
        if (frags == null)
            return;
        int count = frags.size();
        // Re-links the fragments that the FragmentManager restored after recreation: a
        // ChipSettingFragment takes slot 0 and any other fragment takes slot 1.
        for (int i = 0; i < count; i++) {
            if (frags.get(i) instanceof ChipSettingFragment) {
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
                // Each new page is stored in its slot before it receives the register list, so
                // later casts through fragments find it.
                fragment = new ChipSettingFragment();
                fragments.set(0, fragment);
                ((ChipSettingFragment)fragments.get(0)).setRegisters(registerModels);
                break;

            case 1:
                fragment = new ChipAdvanceSettingsC();
                fragments.set(1, fragment);
                ((ChipAdvanceSettingsC)fragments.get(1)).setRegisters(registerModels);
                break;
        }

        return fragment;
    }

    @Override
    protected void setupTitle() {
        super.setupTitle();

        titleView.setText(
                "SM16369 " + getString(R.string.settings_parameter_chip_setting));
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

        // Unlike the SM16259 screen, a tab click here only redraws the page from the register list
        // it already holds; the list is not passed again.
        switch (v.getId())
        {
            case R.id.settings_tab_power_fixed:
                ((ChipSettingFragment)fragments.get(0)).updateFields();
                break;

            case R.id.settings_tab_power_timer:
                ((ChipAdvanceSettingsC)fragments.get(1)).updateFields();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with request codes under 100 go to the ChipSettingFragment in slot 0.
        if (requestCode < 100)
        {
            ((ChipSettingFragment)fragments.get(0)).handleActivityResult(requestCode, resultCode, data);
        }
    }
}
