/*
 * Runs the two-page ICN2065 chip-parameter screen, with a ChipSettingFragment4 on page 0 and a
 * ChipPassthroughB on page 1, both given the base registerModels. loadRegisters reads the intent
 * map's "ClockFreq" into clockFreq and casts the base chipController to ChipICN2065.
 * createFragment then passes both of these to page 0 through setChipType and setChipControl.
 * bindViews reserves and rebinds the two fragment slots. Clicks and results are routed to the
 * pages through those slots.
 */
package com.fk189.fkcloud.view.activity.deviceMng.chip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.control.chip.ChipICN2065;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceParameterChipICN2065Activity extends DeviceParameterChipBaseActivity {
    /**
     * Holds the "ClockFreq" map entry. It reaches the page-0 fragment through setChipType, not
     * through a clock setter.
     */
    private int clockFreq;
    /**
     * Holds the base controller as ChipICN2065, for the page-0 fragment.
     */
    private ChipICN2065 chip;
    @Override
    protected Fragment createFragment(int position) {
        Fragment fragment = null;
        DeviceParameterChipICN2065Activity activity = this;

        switch (position) {
            case 0: {
                // The fragment is stored in slot 0 before it is configured, so the handlers below
                // find it there.
                fragment = new ChipSettingFragment4();
                activity.fragments.set(0, fragment);
                ((ChipBaseFragment)activity.fragments.get(0)).setRegisters(activity.registerModels);
                ((ChipSettingFragment4)activity.fragments.get(0)).setChipType(clockFreq);
                ((ChipSettingFragment4)activity.fragments.get(0)).setChipControl(chip);
                break;
            }
            case 1: {
                fragment = new ChipPassthroughB();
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

        // Both slots must exist before set can write to index 0 or 1.
        fragments.add(null);
        fragments.add(null);
        // Reuse fragments already held by the fragment manager
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (list == null) {
            return;
        }

        // A ChipSettingFragment4 fills slot 0 and every other attached fragment overwrites slot 1.
        for (int i = 0; i < list.size(); i++) {
            if ((list.get(i)) instanceof ChipSettingFragment4) {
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

        Intent intent =  this.getIntent();
        HashMap<String, Object> map = (HashMap<String, Object>)intent.getSerializableExtra("map");
        // With no "map" extra, the base title is left unchanged.
        if (map == null) {
            return;
        }

        String title = (String)map.get("title");
        // An empty title gives "ICN2065" followed by the chip-setting string; otherwise the
        // supplied title replaces the chip name.
        if (title.isEmpty()) {
            titleView.setText("ICN2065 " + getString(R.string.settings_parameter_chip_setting));
        } else {
            titleView.setText(title + " " + getString(R.string.settings_parameter_chip_setting));
        }
    }

    @Override
    protected void loadRegisters() {
        super.loadRegisters();
        Map<String, Object> map = (Map<String, Object>)this.getIntent().getSerializableExtra("map");
        // Unboxing requires the map to hold an Integer under "ClockFreq".
        clockFreq = (int)map.get("ClockFreq");
        // This requires the base controller to be a ChipICN2065; any other type throws
        // ClassCastException.
        chip = (ChipICN2065) chipController;
    }

    @Override
    protected void setListeners() {
        super.setListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with request codes below 100 go on to page 0 once the base has seen them.
        if (requestCode < 100) {
            ((ChipSettingFragment4)fragments.get(0)).handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // The fixed tab refreshes page 0 and the timer tab refreshes page 1.
            case R.id.settings_tab_power_fixed : ((ChipSettingFragment4)fragments.get(0)).updateFields(); break;
            case R.id.settings_tab_power_timer : ((ChipPassthroughB)fragments.get(1)).updateFields(); break;
            default : break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_chip);

        // Runs bindViews, setupPager, setListeners, setupTitle and loadRegisters, in that order.
        bindViews();
        setupPager();
        setListeners();
        setupTitle();
        loadRegisters();
    }
}
