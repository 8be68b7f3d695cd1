/*
 * Runs the two-page SM16169S chip-parameter screen, with a
 * DeviceParameterChipSM16169SCommonFragment on page 0 and a ChipAdvanceSettingsH on page 1, both
 * sharing the base registerModels. bindViews reserves and rebinds the two fragment slots.
 * setupTitle takes the title from the "title" entry of the intent's "map" extra and falls back to
 * the chip name when that entry is empty. Clicks and results are routed to the pages through the
 * slots.
 */
package com.fk189.fkcloud.view.activity.deviceMng.chip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fk189.fkcloud.R;

import java.util.HashMap;
import java.util.List;

public class DeviceParameterChipSM16169SActivity extends DeviceParameterChipBaseActivity {
    @Override
    protected Fragment createFragment(int position) {
        Fragment fragment = null;
        DeviceParameterChipSM16169SActivity activity = this;

        switch (position) {
            case 0: {
                // Stored in slot 0 first, so the cast to ChipBaseFragment acts on this new
                // fragment.
                fragment = new DeviceParameterChipSM16169SCommonFragment();
                activity.fragments.set(0, fragment);
                ((ChipBaseFragment)activity.fragments.get(0)).setRegisters(activity.registerModels);
                break;
            }
            case 1: {
                fragment = new ChipAdvanceSettingsH();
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

        // Placeholders for slots 0 and 1, needed before any set call.
        fragments.add(null);
        fragments.add(null);
        // Reuse fragments already held by the fragment manager
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (list == null) {
            return;
        }

        // The common fragment goes to slot 0; any other attached fragment goes to slot 1.
        for (int i = 0; i < list.size(); i++) {
            if ((list.get(i)) instanceof DeviceParameterChipSM16169SCommonFragment) {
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
        // When the intent has no "map" extra, the base title is kept.
        if (map == null) {
            return;
        }

        String title = (String)map.get("title");
        // An empty title shows "SM16169S" and the chip-setting string; a title such as "Panel A"
        // replaces the chip name.
        if (title.isEmpty()) {
            titleView.setText("SM16169S " + getString(R.string.settings_parameter_chip_setting));
        } else {
            titleView.setText(title + " " + getString(R.string.settings_parameter_chip_setting));
        }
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

        // Only request codes below 100 are also passed to the common fragment.
        if (requestCode < 100) {
            ((DeviceParameterChipSM16169SCommonFragment) fragments.get(0)).handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // The fixed tab refreshes page 0 and the timer tab refreshes page 1, after the base
            // has seen the click.
            case R.id.settings_tab_power_fixed : ((DeviceParameterChipSM16169SCommonFragment) fragments.get(0)).updateFields(); break;
            case R.id.settings_tab_power_timer : ((ChipAdvanceSettingsH)fragments.get(1)).updateFields(); break;
            default : break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_chip);

        // Setup runs in order: bind, pager, listeners, title, then registers.
        bindViews();
        setupPager();
        setListeners();
        setupTitle();
        loadRegisters();
    }
}
