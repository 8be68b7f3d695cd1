/*
 * Runs the two-page ICN2055 chip-parameter screen, with an ICN2055FixedFragment on page 0 and a
 * ChipPassthroughA on page 1, both sharing the base registerModels. The page-0 fragment also gets
 * two values from this activity: clockFreq, taken from the intent's "map" extra, and the base
 * chipController viewed as ChipIcnStandard. loadRegisters fills both values, and createFragment
 * passes them on. bindViews reserves slots 0 and 1 and rebinds fragments already attached. Click
 * and result handlers reach the pages through those slots.
 */
package com.fk189.fkcloud.view.activity.deviceMng.chip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.control.chip.ChipIcnStandard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceParameterChipICN2055Activity extends DeviceParameterChipBaseActivity {
    /**
     * Holds the "ClockFreq" entry of the intent map. The page-0 fragment receives it through
     * setChannelIndex.
     */
    private int clockFreq;
    /**
     * Holds the base chipController cast in loadRegisters; the page-0 fragment receives it through
     * setChipControl.
     */
    private ChipIcnStandard chip;
    @Override
    protected Fragment createFragment(int position) {
        Fragment fragment = null;
        DeviceParameterChipICN2055Activity activity = this;

        switch (position) {
            case 0: {
                // Only page 0 gets clockFreq and chip, as they stand when this runs; page 1 gets
                // only the registers.
                fragment = new ICN2055FixedFragment();
                activity.fragments.set(0, fragment);
                ((ChipBaseFragment)activity.fragments.get(0)).setRegisters(activity.registerModels);
                ((ICN2055FixedFragment)activity.fragments.get(0)).setChannelIndex(clockFreq);
                ((ICN2055FixedFragment)activity.fragments.get(0)).setChipControl(chip);
                break;
            }
            case 1: {
                fragment = new ChipPassthroughA();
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

        // These null entries give set(0) and set(1) existing positions to replace.
        fragments.add(null);
        fragments.add(null);
        // Reuse fragments already held by the fragment manager
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (list == null) {
            return;
        }

        // Any attached fragment that is not an ICN2055FixedFragment lands in slot 1, and the last
        // one seen wins.
        for (int i = 0; i < list.size(); i++) {
            if ((list.get(i)) instanceof ICN2055FixedFragment) {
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
        // Without a "map" extra, the title keeps whatever the base setupTitle wrote.
        if (map == null) {
            return;
        }

        String title = (String)map.get("title");
        // An empty title falls back to the chip name; a title such as "Panel A" shows as "Panel
        // A", a space, then the chip-setting string.
        if (title.isEmpty()) {
            titleView.setText("ICN2055 " + getString(R.string.settings_parameter_chip_setting));
        } else {
            titleView.setText(title + " " + getString(R.string.settings_parameter_chip_setting));
        }
    }

    @Override
    protected void loadRegisters() {
        super.loadRegisters();
        Map<String, Object> map = (Map<String, Object>)this.getIntent().getSerializableExtra("map");
        // The value must be an Integer for this cast and unboxing to succeed.
        clockFreq = (int)map.get("ClockFreq");
        // The cast succeeds only if the base built a ChipIcnStandard controller; any other type
        // throws ClassCastException.
        chip = (ChipIcnStandard)chipController;
    }

    @Override
    protected void setListeners() {
        super.setListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request codes below 100 are also passed to the page-0 fragment, after the base has
        // handled them.
        if (requestCode < 100) {
            ((ICN2055FixedFragment)fragments.get(0)).handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // Each tab id makes its page refresh through updateFields, after the base has handled
            // the click.
            case R.id.settings_tab_power_fixed : ((ICN2055FixedFragment)fragments.get(0)).updateFields(); break;
            case R.id.settings_tab_power_timer : ((ChipPassthroughA)fragments.get(1)).updateFields(); break;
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
    }
}
