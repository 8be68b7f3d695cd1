/*
 * Runs the two-page ICN2153 chip-parameter screen, with a ChipPlaceholderC on page 0 and a
 * ChipAdvanceSettingsE on page 1, both given the base registerModels. bindViews also finds the
 * page menu, which setupTitle then hides. After every setup step, onCreate moves the pager to page
 * 1. Clicks and results still reach page 0 through slot 0.
 */
package com.fk189.fkcloud.view.activity.deviceMng.chip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.fk189.fkcloud.R;

import java.util.List;

public class DeviceParameterChipICN2153Activity extends DeviceParameterChipBaseActivity {
    /**
     * Found in bindViews by R.id.pagemenu_change and hidden in setupTitle, so bindViews must run
     * before setupTitle or this is still null.
     */
    LinearLayout pageMenu;

    @Override
    protected Fragment createFragment(int position) {
        Fragment fragment = null;
        DeviceParameterChipICN2153Activity activity = this;

        switch (position) {
            case 0: {
                // Each new fragment replaces its slot and shares the same registerModels as the
                // other page.
                fragment = new ChipPlaceholderC();
                activity.fragments.set(0, fragment);
                ((ChipBaseFragment)activity.fragments.get(0)).setRegisters(activity.registerModels);
                break;
            }
            case 1: {
                fragment = new ChipAdvanceSettingsE();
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

        // These placeholders let set(0) and set(1) succeed before any fragment exists.
        fragments.add(null);
        fragments.add(null);
        // Reuse fragments already held by the fragment manager
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (list == null) {
            return;
        }

        // A ChipPlaceholderC goes to slot 0; any other attached fragment goes to slot 1.
        for (int i = 0; i < list.size(); i++) {
            if ((list.get(i)) instanceof ChipPlaceholderC) {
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
        titleView.setText("ICN2153 " + getString(R.string.settings_parameter_chip_setting));
        // Hiding the page menu leaves the pager without its page switch.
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

        // Codes below 100 are forwarded to the slot-0 fragment after the base handles them.
        if (requestCode < 100) {
            ((ChipPlaceholderC)fragments.get(0)).handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // The tab ids still reach both pages, although the page menu is hidden.
            case R.id.settings_tab_power_fixed : ((ChipPlaceholderC)fragments.get(0)).updateFields(); break;
            case R.id.settings_tab_power_timer : ((ChipAdvanceSettingsE)fragments.get(1)).updateFields(); break;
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


        // Runs after setupPager has set up the pager, so the screen opens on page 1, the
        // ChipAdvanceSettingsE page.
        viewPager.setCurrentItem(1);
    }
}
