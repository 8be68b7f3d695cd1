/*
 * Chip parameter screen for SUM2035, pairing ChipPlaceholderB on page 0 with ChipAdvanceSettingsC
 * on page 1. It opens directly on page 1 and hides the page menu. Setup runs through the
 * base-class hooks in a fixed order. The fragments list mirrors both pages for tab refreshes, and
 * result codes below 100 are passed to page 0.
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

public class DeviceParameterChipSUM2035Activity extends DeviceParameterChipBaseActivity {
    LinearLayout pageMenuLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.device_chip);

        bindViews();
        setupPager();
        setListeners();
        setupTitle();
        loadRegisters();

        // Runs after setupPager has attached the pages, so the screen opens on page 1, the
        // ChipAdvanceSettingsC page.
        viewPager.setCurrentItem(1);
    }

    @Override
    protected void bindViews() {
        super.bindViews();

        // Looked up here because setupTitle hides it later.
        pageMenuLayout = (LinearLayout)findViewById(R.id.pagemenu_change);

        // Two slots that createFragment and the restore loop replace by index.
        fragments.add(null);
        fragments.add(null);

        // After recreation, a ChipPlaceholderB held by the manager returns to slot 0, and any
        // other fragment to slot 1.
        FragmentManager manager = getSupportFragmentManager();
        List<Fragment> frags = manager.getFragments();
        if (frags == null)
            return;
        int count = frags.size();
        for (int i = 0; i < count; i++) {
            if (frags.get(i) instanceof ChipPlaceholderB) {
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
                fragment = new ChipPlaceholderB();
                fragments.set(0, fragment);
                ((ChipPlaceholderB)fragments.get(0)).setRegisters(registerModels);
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
                "SUM2035 " + getString(R.string.settings_parameter_chip_setting));
        // setupTitle also hides the page menu, which depends on bindViews having run first;
        // otherwise pageMenuLayout would still be null.
        pageMenuLayout.setVisibility(View.GONE);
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

        // Each tab refreshes the fields of its own page.
        switch (v.getId())
        {
            case R.id.settings_tab_power_fixed:
                ((ChipPlaceholderB)fragments.get(0)).updateFields();
                break;

            case R.id.settings_tab_power_timer:
                ((ChipAdvanceSettingsC)fragments.get(1)).updateFields();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes below 100 are passed to the fragment's own onActivityResult, rather than to a
        // handleActivityResult method as on the other chip screens.
        if (requestCode < 100)
        {
            ((ChipPlaceholderB)fragments.get(0)).onActivityResult(requestCode, resultCode, data);
        }
    }
}
