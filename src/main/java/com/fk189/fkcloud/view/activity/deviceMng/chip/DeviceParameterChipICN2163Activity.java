/*
 * Runs the two-page ICN2163 chip-parameter screen, with a ChipPlaceholderD on page 0 and a
 * ChipAdvanceSettingsF on page 1, each given the base registerModels. bindViews reserves two
 * fragment slots, refills them from attached fragments and looks up the page menu. setupTitle
 * hides that menu, which is why the binding must come first. onCreate ends by showing page 1.
 */
package com.fk189.fkcloud.view.activity.deviceMng.chip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.fk189.fkcloud.R;

import java.util.List;

public class DeviceParameterChipICN2163Activity extends DeviceParameterChipBaseActivity {
    /**
     * Set in bindViews and hidden in setupTitle; it stays null if setupTitle runs first.
     */
    LinearLayout pageMenu;

    @Override
    protected Fragment createFragment(int position) {
        Fragment fragment = null;
        DeviceParameterChipICN2163Activity activity = this;

        switch (position) {
            case 0: {
                // Stored in slot 0 so that onClick and onActivityResult can cast and reach it.
                fragment = new ChipPlaceholderD();
                activity.fragments.set(0, fragment);
                ((ChipBaseFragment)activity.fragments.get(0)).setRegisters(activity.registerModels);
                break;
            }
            case 1: {
                fragment = new ChipAdvanceSettingsF();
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

        // Gives set(0) and set(1) existing positions to replace.
        fragments.add(null);
        fragments.add(null);
        // Reuse fragments already held by the fragment manager
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (list == null) {
            return;
        }

        // Slot 0 takes a ChipPlaceholderD; slot 1 takes the last other fragment in the list.
        for (int i = 0; i < list.size(); i++) {
            if ((list.get(i)) instanceof ChipPlaceholderD) {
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
        titleView.setText("ICN2163 " + getString(R.string.settings_parameter_chip_setting));
        // With the page menu gone, the pager is shown without its page switch.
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

        // The page-0 fragment also sees request codes below 100; higher codes stop at the base.
        if (requestCode < 100) {
            ((ChipPlaceholderD)fragments.get(0)).handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // After the base has handled the click, the matching page refreshes through
            // updateFields.
            case R.id.settings_tab_power_fixed : ((ChipPlaceholderD)fragments.get(0)).updateFields(); break;
            case R.id.settings_tab_power_timer : ((ChipAdvanceSettingsF)fragments.get(1)).updateFields(); break;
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


        // Selects page 1 once setup is done, so the screen opens on the ChipAdvanceSettingsF page.
        viewPager.setCurrentItem(1);
    }
}
