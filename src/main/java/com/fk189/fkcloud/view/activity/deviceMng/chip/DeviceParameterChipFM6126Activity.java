/*
 * Chip settings screen for FM6126, with BasicChipFragmentD on page 0 and AdvanceChipFragmentF on
 * page 1. It follows the base flow and adds two empty fragment slots, recovers fragments the
 * FragmentManager restored, and refreshes a page's fields when its tab is tapped. Activity results
 * with request codes below 100 are passed to the page 0 fragment.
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

public class DeviceParameterChipFM6126Activity extends DeviceParameterChipBaseActivity {

    LinearLayout pageMenuLayout;

    @Override
    protected void bindViews() {
        super.bindViews();

        pageMenuLayout = (LinearLayout) findViewById(R.id.pagemenu_change);
        // The two null slots make the pager count two pages. After recreation a restored
        // BasicChipFragmentD returns to slot 0, and every other restored fragment lands in slot 1.
        fragments.add(null);
        fragments.add(null);
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList == null)
            return;

        for (int i = 0; i < fragmentList.size(); i++){
            if (fragmentList.get(i) instanceof BasicChipFragmentD) {
                fragments.set(0, fragmentList.get(i));
            } else{
                fragments.set(1, fragmentList.get(i));
            }
        }
    }

    @Override
    protected void setupTitle() {
        super.setupTitle();

        // The title is built from the chip name and the localized setting label, and the page menu
        // is hidden.
        titleView.setText("FM6126" + " " + getString(R.string.settings_parameter_chip_setting));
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

        // Request codes under 100 go to the page 0 fragment, which must already exist for the cast
        // to work.
        if (requestCode < 100) {
            ((BasicChipFragmentD)fragments.get(0)).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // The base switches pages, and then the tapped tab's fragment refreshes its fields.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.settings_tab_power_fixed:
            {
                ((BasicChipFragmentD)fragments.get(0)).updateFields();
            }break;
            case R.id.settings_tab_power_timer: {
                ((AdvanceChipFragmentF) fragments.get(1)).updateFields();
            } break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must precede bindViews, and bindViews must add the slots before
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
        // The new fragment is put into its slot and given the current register list before the
        // pager displays it.
        switch (position) {
            case 0:
            {
                fragment = new BasicChipFragmentD();
                fragments.set(0, fragment);
                ((BasicChipFragmentD)fragments.get(0)).setRegisters(registerModels);
            } break;
            case 1: {
                fragment = new AdvanceChipFragmentF();
                fragments.set(1, fragment);
                ((AdvanceChipFragmentF)fragments.get(1)).setRegisters(registerModels);
            } break;
        }
        return fragment;
    }
}
