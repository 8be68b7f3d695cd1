/*
 * Runs the two-page ICN2053 chip-parameter screen on top of the shared base activity. bindViews
 * reserves slots 0 and 1 in the base fragments list and refills them from fragments the fragment
 * manager still holds. createFragment builds a ChipSettingFragment3 for page 0 or a
 * ChipAdvanceSettingsD for page 1, stores it in its slot and hands it the base registerModels. Tab
 * clicks and activity results reach the pages only through those slots, so each slot must hold its
 * page's fragment before a click or result arrives.
 */
package com.fk189.fkcloud.view.activity.deviceMng.chip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fk189.fkcloud.R;

import java.util.List;

public class DeviceParameterChipICN2053Activity extends DeviceParameterChipBaseActivity {
    @Override
    protected Fragment createFragment(int position) {
        // Positions other than 0 and 1 fall through the switch, store nothing and return null.
        Fragment fragment = null;
        DeviceParameterChipICN2053Activity activity = this;

        switch (position) {
            case 0: {
                 fragment = new ChipSettingFragment3();
                activity.fragments.set(0, fragment);
                ((ChipBaseFragment)activity.fragments.get(0)).setRegisters(activity.registerModels);
                break;
            }
            case 1: {
                fragment = new ChipAdvanceSettingsD();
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

        // List.set only replaces existing positions, so these two null entries must exist before
        // createFragment or the loop below writes to index 0 or 1.
        fragments.add(null);
        fragments.add(null);
        // Reuse fragments already held by the fragment manager
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (list == null) {
            return;
        }

        // A ChipSettingFragment3 goes to slot 0 and any other attached fragment goes to slot 1; if
        // there are several others, the last one in the list is the one kept.
        for (int i = 0; i < list.size(); i++) {
            if ((list.get(i)) instanceof ChipSettingFragment3) {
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
        titleView.setText("ICN2053 " + getString(R.string.settings_parameter_chip_setting));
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

        // The base handles every result first; codes below 100 also reach the page-0 fragment, so
        // 5 is forwarded while 100 is left to the base alone.
        if (requestCode < 100) {
            ((ChipSettingFragment3)fragments.get(0)).handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // After the base has seen the click, the fixed tab makes page 0 refresh its fields and the
        // timer tab does the same for page 1.
        switch (v.getId()) {
            case R.id.settings_tab_power_fixed : ((ChipSettingFragment3)fragments.get(0)).updateFields(); break;
            case R.id.settings_tab_power_timer : ((ChipAdvanceSettingsD)fragments.get(1)).updateFields(); break;
            default : break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_chip);

        // bindViews runs first so that both fragment slots exist before the pager and the handlers
        // use them.
        bindViews();
        setupPager();
        setListeners();
        setupTitle();
        loadRegisters();
    }
}
