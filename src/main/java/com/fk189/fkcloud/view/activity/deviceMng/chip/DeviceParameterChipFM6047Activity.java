/*
 * Chip settings screen for FM6047, with BasicChipFragmentC on page 0 and AdvanceChipFragmentD on
 * page 1. It follows the base flow and adds two empty fragment slots, recovers fragments the
 * FragmentManager restored, and refreshes a page's fields when its tab is tapped. Activity results
 * with request codes below 100 are forwarded to the page 0 fragment.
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

public class DeviceParameterChipFM6047Activity extends DeviceParameterChipBaseActivity {

    LinearLayout pageMenuLayout;

    @Override
    protected void bindViews() {
        super.bindViews();

        pageMenuLayout = (LinearLayout) findViewById(R.id.pagemenu_change);
        // Two null slots give the pager two pages. On recreation a restored BasicChipFragmentC
        // goes back into slot 0, and any other restored fragment goes into slot 1.
        fragments.add(null);
        fragments.add(null);
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList == null)
            return;

        for (int i = 0; i < fragmentList.size(); i++){
            if (fragmentList.get(i) instanceof BasicChipFragmentC) {
                fragments.set(0, fragmentList.get(i));
            } else{
                fragments.set(1, fragmentList.get(i));
            }
        }
    }

    @Override
    protected void setupTitle() {
        super.setupTitle();

        // The title is the chip name followed by the localized setting label; the page menu stays
        // hidden.
        titleView.setText("FM6047" + " " + getString(R.string.settings_parameter_chip_setting));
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

        // Only request codes below 100 reach the page 0 fragment, which must already exist for the
        // cast.
        if (requestCode < 100) {
            ((BasicChipFragmentC)fragments.get(0)).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // The base changes the page first; the fragment behind the tapped tab then refreshes its
        // fields.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.settings_tab_power_fixed:
            {
                ((BasicChipFragmentC)fragments.get(0)).updateFields();
            }break;
            case R.id.settings_tab_power_timer: {
                ((AdvanceChipFragmentD) fragments.get(1)).updateFields();
            } break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, and the slots must exist before setupPager
        // attaches the adapter.
        setContentView(R.layout.device_chip);

        bindViews();
        setupPager();
        setListeners();

        setupTitle();
        loadRegisters();

        // Opens on page 1, the second tab.
        viewPager.setCurrentItem(1);
    }

    @Override
    protected Fragment createFragment(int position) {
        Fragment fragment = null;
        // A new fragment is stored in its slot and handed the current register list before the
        // pager shows it.
        switch (position) {
            case 0:
            {
                fragment = new BasicChipFragmentC();
                fragments.set(0, fragment);
                ((BasicChipFragmentC)fragments.get(0)).setRegisters(registerModels);
            } break;
            case 1: {
                fragment = new AdvanceChipFragmentD();

                fragments.set(1, fragment);
                ((AdvanceChipFragmentD)fragments.get(1)).setRegisters(registerModels);
            } break;
        }
        return fragment;
    }
}
