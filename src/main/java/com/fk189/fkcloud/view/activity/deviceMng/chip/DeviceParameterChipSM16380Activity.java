/*
 * Chip parameter screen for SM16380, with DeviceParameterChipSM16380CommonFragment on page 0 and
 * AdvanceChipFragmentC on page 1. Setup runs through the base-class hooks in onCreate, and the
 * fragments list mirrors the two pages. Clicking a tab refreshes the matching page from the
 * registers it holds. Activity results with codes under 100 are passed to the common page.
 */
package com.fk189.fkcloud.view.activity.deviceMng.chip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fk189.fkcloud.R;

import java.util.List;
import java.util.Map;

public class DeviceParameterChipSM16380Activity extends DeviceParameterChipBaseActivity {
    /**
     * Page menu row from device_chip, looked up in bindViews.
     */
    LinearLayout pageMenuLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.device_chip);

        // The fragment slots are created in bindViews before setupPager, so they already exist
        // when pages are created.
        bindViews();
        setupPager();
        setListeners();
        setupTitle();
        loadRegisters();
    }

    @Override
    protected void bindViews() {
        super.bindViews();

        // Looked up only after setContentView has installed device_chip, because findViewById
        // searches the current content view.
        pageMenuLayout = (LinearLayout)findViewById(R.id.pagemenu_change);

        // Placeholders so that set(0) and set(1) have an index to replace.
        fragments.add(null);
        fragments.add(null);

        // After recreation the manager returns the existing page fragments. The common page is put
        // back into slot 0 and any other fragment into slot 1, the last one found winning.
        FragmentManager manager = getSupportFragmentManager();
        List<Fragment> frags = manager.getFragments();
        if (frags == null)
            return;
        int count = frags.size();
        for (int i = 0; i < count; i++) {
            if (frags.get(i) instanceof DeviceParameterChipSM16380CommonFragment) {
                fragments.set(0, frags.get(i));
            }
            else {
                fragments.set(1, frags.get(i));
            }
        }
    }

    @Override
    protected Fragment createFragment(int index) {
        Fragment fragment = null;

        switch (index)
        {
            case 0:
                fragment = new DeviceParameterChipSM16380CommonFragment();
                fragments.set(0, fragment);
                ((DeviceParameterChipSM16380CommonFragment)fragments.get(0)).setRegisters(registerModels);
                break;

            case 1:
                fragment = new AdvanceChipFragmentC();
                fragments.set(1, fragment);
                ((AdvanceChipFragmentC)fragments.get(1)).setRegisters(registerModels);
                break;
        }

        return fragment;
    }

    @Override
    protected void setupTitle() {
        super.setupTitle();

        titleView.setText(
                "SM16380 " + getString(R.string.settings_parameter_chip_setting));
    }

    @Override
    protected void loadRegisters() {
        super.loadRegisters();

        Intent intent = getIntent();
        Map map = (Map)intent.getSerializableExtra("map");
    }

    @Override
    protected void setListeners() {
        super.setListeners();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Each tab redraws only its own page, using the registers that page already has.
        switch(v.getId())
        {
            case R.id.settings_tab_power_fixed:
                ((DeviceParameterChipSM16380CommonFragment)fragments.get(0)).updateFields();
                break;

            case R.id.settings_tab_power_timer:
                ((AdvanceChipFragmentC)fragments.get(1)).updateFields();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes below 100 are handled by the common page in slot 0.
        if (requestCode < 100)
        {
            ((DeviceParameterChipSM16380CommonFragment)fragments.get(0)).handleActivityResult(requestCode, resultCode, data);
        }
    }
}
