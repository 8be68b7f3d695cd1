/*
 * Edits chip register settings held in the inherited registers list, where indexes 0 to 3 each
 * carry a red, green and blue integer, by mapping their bit fields to switches, checkboxes,
 * pickers and current sliders. onCreateView inflates the layout once and then runs bindViews,
 * bindListeners and updateFields in that order, because listeners need bound views and
 * updateFields needs both. updateFields decodes every register into the widgets while the shared
 * updating flag is set, so listeners fired by those programmatic changes skip their writes. After
 * that, toggle and slider listeners mask their field and OR in the new value directly. List fields
 * go through onClick, which opens CommonSelectorActivity with a request code, and
 * handleActivityResult, which writes the chosen item back under the same code.
 */
package com.fk189.fkcloud.view.activity.deviceMng.chip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.ChipRegisterModel;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.view.activity.deviceMng.CommonSelectorActivity;
import com.fk189.fkcloud.view.user.SwitchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Each setting lives in a fixed bit range of one register and colour. Register 0: bit 3 coupling,
 * bits 6-7 low ash, bit 14 bad point. Register 1: bit 0 text ghost, stored inverted; bits 1-8
 * current value; bit 9 current range; bits 10-14 ghost level. Register 2: bits 4-7 colour
 * compensation, stored as 15 minus the shown value. Register 3: bits 4-5 first-line level minus
 * one, bit 6 first-line flag, bit 7 bad point, bit 14 colour compensation switch. Writes change
 * only their own field, so neighbouring fields in the same integer are kept.
 */
public class ChipSettingFragment3 extends ChipBaseFragment {
    /**
     * Per-colour first-line level rows, which open the picker through onClick, and their texts
     * showing 1..4 decoded from bits 4-5 of register 3; the checkboxes map to bit 6 of the same
     * register and colour.
     */
    private LinearLayout firstLineRedLayout;
    private TextView firstLineRedText;
    private LinearLayout firstLineGreenLayout;
    private TextView firstLineGreenText;
    private LinearLayout firstLineBlueLayout;
    private TextView firstLineBlueText;
    private CheckBox firstLineRedCheck;
    private CheckBox firstLineGreenCheck;
    private CheckBox firstLineBlueCheck;

    /**
     * One low-ash value shared by all colours; handleActivityResult writes it into bits 6-7 of
     * red, green and blue in register 0.
     */
    private LinearLayout lowAshLayout;
    private TextView lowAshText;

    /**
     * Ghost rows and texts show the 5-bit level in bits 10-14 of register 1; the switches drive
     * bit 0 of that register, where a cleared bit is shown as checked.
     */
    private LinearLayout ghostRedLayout;
    private TextView ghostRedText;
    private LinearLayout ghostGreenLayout;
    private TextView ghostGreenText;
    private LinearLayout ghostBlueLayout;
    private TextView ghostBlueText;
    private SwitchView textGhostRedSwitch;
    private SwitchView textGhostGreenSwitch;
    private SwitchView textGhostBlueSwitch;

    /**
     * Colour compensation texts come from bits 4-7 of register 2, but the switches beside them
     * drive bit 14 of register 3, a different register.
     */
    private LinearLayout colorCompRedLayout;
    private TextView colorCompRedText;
    private LinearLayout colorCompGreenLayout;
    private TextView colorCompGreenText;
    private LinearLayout colorCompBlueLayout;
    private TextView colorCompBlueText;
    private SwitchView colorCompRedSwitch;
    private SwitchView colorCompGreenSwitch;
    private SwitchView colorCompBlueSwitch;

    /**
     * The coupling switch drives bit 3 of register 0 for all three colours.
     */
    private SwitchView couplingOptimizationSwitch;
    private TextView gammaCurveText;

    /**
     * The bad point switch writes bit 14 of register 0 and bit 7 of register 3 together;
     * updateFields hides its row each time it runs.
     */
    private SwitchView badPointSwitch;
    private LinearLayout badPointLayout;
    private TextView badPointText;

    /**
     * The enhance switch writes no register; its listener only shows or hides
     * badPointEnhanceLayout, which holds the four mode texts.
     */
    private SwitchView badPointEnhanceSwitch;
    private LinearLayout badPointEnhanceLayout;
    private TextView badPointMode1Text;
    private TextView badPointMode2Text;
    private TextView badPointMode3Text;
    private TextView badPointMode4Text;

    /**
     * Sliders run 0..18750 once updateFields sets their max. Progress plus 1250 is hundredths of a
     * percent, so 0 shows 12.50% and 18750 shows 200.00%. Each slider writes bits 1-9 of register
     * 1 for its colour.
     */
    private SeekBar redCurrentSeekBar;
    private SeekBar greenCurrentSeekBar;
    private SeekBar blueCurrentSeekBar;
    private TextView redCurrentText;
    private TextView greenCurrentText;
    private TextView blueCurrentText;

    /**
     * Must run before bindListeners and updateFields, which dereference every field set here.
     * findViewById returns null for an id missing from the inflated layout, and that would surface
     * later as a NullPointerException.
     */
    protected void bindViews(View view) {
        firstLineRedLayout = view.findViewById(R.id.settings_parameter_chip_setting_first_line_level_red);
        firstLineRedText = view.findViewById(R.id.settings_parameter_chip_setting_first_line_level_red_tv);
        firstLineGreenLayout = view.findViewById(R.id.settings_parameter_chip_setting_first_line_level_green);
        firstLineGreenText = view.findViewById(R.id.settings_parameter_chip_setting_first_line_level_green_tv);
        firstLineBlueLayout = view.findViewById(R.id.settings_parameter_chip_setting_first_line_level_blue);
        firstLineBlueText = view.findViewById(R.id.settings_parameter_chip_setting_first_line_level_blue_tv);

        lowAshLayout = view.findViewById(R.id.settings_parameter_chip_setting_low_ash);
        lowAshText = view.findViewById(R.id.settings_parameter_chip_setting_low_ash_tv);

        firstLineRedCheck = view.findViewById(R.id.settings_parameter_chip_setting_first_line_level_red_cb);
        firstLineGreenCheck = view.findViewById(R.id.settings_parameter_chip_setting_first_line_level_green_cb);
        firstLineBlueCheck = view.findViewById(R.id.settings_parameter_chip_setting_first_line_level_blue_cb);

        ghostRedLayout = view.findViewById(R.id.settings_parameter_chip_lower_ghost_elimination_level_red);
        ghostRedText = view.findViewById(R.id.settings_parameter_chip_lower_ghost_elimination_level_red_tv);
        ghostGreenLayout = view.findViewById(R.id.settings_parameter_chip_lower_ghost_elimination_level_green);
        ghostGreenText = view.findViewById(R.id.settings_parameter_chip_lower_ghost_elimination_level_green_tv);
        ghostBlueLayout = view.findViewById(R.id.settings_parameter_chip_lower_ghost_elimination_level_blue);
        ghostBlueText = view.findViewById(R.id.settings_parameter_chip_lower_ghost_elimination_level_blue_tv);
        textGhostRedSwitch = view.findViewById(R.id.settings_parameter_chip_setting_text_ghost_red_cb);
        textGhostGreenSwitch = view.findViewById(R.id.settings_parameter_chip_setting_text_ghost_green_cb);
        textGhostBlueSwitch = view.findViewById(R.id.settings_parameter_chip_setting_text_ghost_blue_cb);

        colorCompRedLayout = view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_red);
        colorCompRedText = view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_red_tv);
        colorCompGreenLayout = view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_green);
        colorCompGreenText = view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_green_tv);
        colorCompBlueLayout = view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_blue);
        colorCompBlueText = view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_blue_tv);
        colorCompRedSwitch = view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_red_cb);
        colorCompGreenSwitch = view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_green_cb);
        colorCompBlueSwitch = view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_blue_cb);

        couplingOptimizationSwitch = view.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization_cb);
        gammaCurveText = view.findViewById(R.id.settings_parameter_chip_setting_gamma_curve_correction);

        badPointSwitch = view.findViewById(R.id.settings_parameter_chip_setting_bad_point_cb);
        badPointLayout = view.findViewById(R.id.settings_parameter_chip_setting_bad_point);
        badPointText = view.findViewById(R.id.settings_parameter_chip_setting_bad_point_tv);

        badPointEnhanceSwitch = view.findViewById(R.id.settings_parameter_chip_setting_bad_point_enhance_cb);
        badPointEnhanceLayout = view.findViewById(R.id.settings_parameter_chip_setting_bad_point_enhance);
        badPointMode1Text = view.findViewById(R.id.settings_parameter_chip_setting_bad_point_enhance_mode1);
        badPointMode2Text = view.findViewById(R.id.settings_parameter_chip_setting_bad_point_enhance_mode2);
        badPointMode3Text = view.findViewById(R.id.settings_parameter_chip_setting_bad_point_enhance_mode3);
        badPointMode4Text = view.findViewById(R.id.settings_parameter_chip_setting_bad_point_enhance_mode4);

        redCurrentSeekBar = view.findViewById(R.id.settings_parameter_chip_setting_current_regulation_red_sb);
        greenCurrentSeekBar = view.findViewById(R.id.settings_parameter_chip_setting_current_regulation_green_sb);
        blueCurrentSeekBar = view.findViewById(R.id.settings_parameter_chip_setting_current_regulation_blue_sb);
        redCurrentText = view.findViewById(R.id.settings_parameter_chip_setting_current_regulation_red_tv);
        greenCurrentText = view.findViewById(R.id.settings_parameter_chip_setting_current_regulation_green_tv);
        blueCurrentText = view.findViewById(R.id.settings_parameter_chip_setting_current_regulation_blue_tv);
    }

    /**
     * Rows and texts share this fragment as their OnClickListener, so onClick dispatches by view
     * id. Switches, checkboxes and sliders each get their own listener object, because each one
     * writes a different register bit. Those listener fields are initialised when the fragment is
     * constructed, so they are already non-null here.
     */
    protected void bindListeners() {
        firstLineRedLayout.setOnClickListener(this);
        firstLineGreenLayout.setOnClickListener(this);
        firstLineBlueLayout.setOnClickListener(this);

        lowAshLayout.setOnClickListener(this);

        ghostRedLayout.setOnClickListener(this);
        ghostGreenLayout.setOnClickListener(this);
        ghostBlueLayout.setOnClickListener(this);

        textGhostRedSwitch.setOnCheckedChangeListener(textGhostRedListener);
        textGhostGreenSwitch.setOnCheckedChangeListener(textGhostGreenListener);
        textGhostBlueSwitch.setOnCheckedChangeListener(textGhostBlueListener);

        colorCompRedSwitch.setOnCheckedChangeListener(colorCompRedListener);
        colorCompGreenSwitch.setOnCheckedChangeListener(colorCompGreenListener);
        colorCompBlueSwitch.setOnCheckedChangeListener(colorCompBlueListener);
        colorCompRedLayout.setOnClickListener(this);
        colorCompGreenLayout.setOnClickListener(this);
        colorCompBlueLayout.setOnClickListener(this);

        couplingOptimizationSwitch.setOnCheckedChangeListener(couplingListener);
        gammaCurveText.setOnClickListener(this);

        badPointSwitch.setOnCheckedChangeListener(badPointListener);
        badPointText.setOnClickListener(this);

        badPointEnhanceSwitch.setOnCheckedChangeListener(badPointEnhanceListener);
        badPointMode1Text.setOnClickListener(this);
        badPointMode2Text.setOnClickListener(this);
        badPointMode3Text.setOnClickListener(this);
        badPointMode4Text.setOnClickListener(this);

        redCurrentSeekBar.setOnSeekBarChangeListener(redCurrentListener);
        greenCurrentSeekBar.setOnSeekBarChangeListener(greenCurrentListener);
        blueCurrentSeekBar.setOnSeekBarChangeListener(blueCurrentListener);

        firstLineRedCheck.setOnCheckedChangeListener(firstLineRedListener);
        firstLineGreenCheck.setOnCheckedChangeListener(firstLineGreenListener);
        firstLineBlueCheck.setOnCheckedChangeListener(firstLineBlueListener);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick leaves texts and registers untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        int value;
        // Request codes 0..9 are the ones onClick passes when it opens the selector. Every case
        // expects data to carry a SelectorItemModel under "SelectedItem", and a null data would
        // throw here. Each case first compares the chosen name with the text on screen and returns
        // when they match, so picking the current value again writes nothing.
        switch (requestCode) {
            case 0: { // Set first line level red
                SelectorItemModel selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(firstLineRedText.getText())) {
                    return;
                }

                // Picker values run 1..4 but the two-bit field holds 0..3, so 1 is subtracted.
                // Example: pick 3, value 2. The mask 0xFFFFFFCF clears bits 4-5, so a red value of
                // 0x35 becomes 0x05 | 0x20 = 0x25. updateChannelThreeViews then reads (0x25 &
                // 0x30) >> 4 = 2 and shows 3.
                value = selectedItem.getValue() - 1;
                firstLineRedText.setText(selectedItem.getName());
                value = (registers.get(3).getRedReg() & 0xFFFFFFCF) | (value << 4);
                registers.get(3).setRedReg(value);
            }
            break;

            case 1: { // Set first line level green
                SelectorItemModel selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(firstLineGreenText.getText())) {
                    return;
                }

                // Same minus-one encoding as the red case, applied to green in register 3.
                value = selectedItem.getValue() - 1;
                firstLineGreenText.setText(selectedItem.getName());
                value = (registers.get(3).getGreenReg() & 0xFFFFFFCF) | (value << 4);
                registers.get(3).setGreenReg(value);
            }
            break;

            case 2: { // Set first line level blue
                SelectorItemModel selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(firstLineBlueText.getText())) {
                    return;
                }

                // Same minus-one encoding as the red case, applied to blue in register 3.
                value = selectedItem.getValue() - 1;
                firstLineBlueText.setText(selectedItem.getName());
                value = (registers.get(3).getBlueReg() & 0xFFFFFFCF) | (value << 4);
                registers.get(3).setBlueReg(value);
            }
            break;

            case 3: { // Set low ash
                SelectorItemModel selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(lowAshText.getText())) {
                    return;
                }

                // No offset here: the picked 0..3 goes straight into bits 6-7. Picking 2 gives 2
                // << 6 = 0x80.
                value = selectedItem.getValue();
                lowAshText.setText(selectedItem.getName());
                value = value << 6;
                // 0xFFFFFF3F clears bits 6-7 in each colour of register 0 before the same shifted
                // value is ORed into all three, so every colour holds the same low-ash value
                // afterwards.
                int regValue0 = registers.get(0).getRedReg() & 0xFFFFFF3F;
                registers.get(0).setRedReg(regValue0 | value);
                regValue0 = registers.get(0).getGreenReg() & 0xFFFFFF3F;
                registers.get(0).setGreenReg(regValue0 | value);
                regValue0 = registers.get(0).getBlueReg() & 0xFFFFFF3F;
                registers.get(0).setBlueReg(regValue0 | value);
            }
            break;

            case 4: { // Set lower ghost elimination level red
                SelectorItemModel selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(ghostRedText.getText())) {
                    return;
                }

                // 0xFFFF83FF clears bits 10-14 (mask 0x7C00), which is the field
                // updateChannelOneViews reads. Example: pick 17, so 17 << 10 = 0x4400 is ORed in,
                // and reading gives (0x4400 & 0x7C00) >> 10 = 17. onClick offers only 0..31, which
                // keeps the shifted value inside the cleared bits.
                value = selectedItem.getValue();
                ghostRedText.setText(selectedItem.getName());
                value = (registers.get(1).getRedReg() & 0xFFFF83FF) | (value << 10);
                registers.get(1).setRedReg(value);
            }
            break;

            case 5: { // Set lower ghost elimination level green
                SelectorItemModel selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(ghostGreenText.getText())) {
                    return;
                }

                // Same 5-bit ghost field as the red case, in the green integer of register 1.
                value = selectedItem.getValue();
                ghostGreenText.setText(selectedItem.getName());
                value = (registers.get(1).getGreenReg() & 0xFFFF83FF) | (value << 10);
                registers.get(1).setGreenReg(value);
            }
            break;

            case 6: { // Set lower ghost elimination level blue
                SelectorItemModel selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(ghostBlueText.getText())) {
                    return;
                }

                // Same 5-bit ghost field as the red case, in the blue integer of register 1.
                value = selectedItem.getValue();
                ghostBlueText.setText(selectedItem.getName());
                value = (registers.get(1).getBlueReg() & 0xFFFF83FF) | (value << 10);
                registers.get(1).setBlueReg(value);
            }
            break;

            case 7: { // Set low color compensation red
                SelectorItemModel selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(colorCompRedText.getText())) {
                    return;
                }

                // Stored inverted: bits 4-7 hold 15 minus the shown value. Picking 3 writes 12 <<
                // 4 = 0xC0 after 0xFFFFFF0F clears the field. updateChannelTwoViews reads 12 back
                // and shows 15 - 12 = 3. The offered range 0..15 keeps 15 - value inside four
                // bits.
                value = selectedItem.getValue();
                colorCompRedText.setText(selectedItem.getName());
                value = (registers.get(2).getRedReg() & 0xFFFFFF0F) | ((15 - value) << 4);
                registers.get(2).setRedReg(value);
            }
            break;

            case 8: { // Set low color compensation green
                SelectorItemModel selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(colorCompGreenText.getText())) {
                    return;
                }

                // Same inverted encoding as the red case, on green in register 2.
                value = selectedItem.getValue();
                colorCompGreenText.setText(selectedItem.getName());
                value = (registers.get(2).getGreenReg() & 0xFFFFFF0F) | ((15 - value) << 4);
                registers.get(2).setGreenReg(value);
            }
            break;

            case 9: { // Set low color compensation blue
                SelectorItemModel selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(colorCompBlueText.getText())) {
                    return;
                }

                // Same inverted encoding as the red case, on blue in register 2.
                value = selectedItem.getValue();
                colorCompBlueText.setText(selectedItem.getName());
                value = (registers.get(2).getBlueReg() & 0xFFFFFF0F) | ((15 - value) << 4);
                registers.get(2).setBlueReg(value);
            }
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across calls, so widgets and their listeners survive. updateFields runs
        // only on the first inflation; a later call returns the old view without decoding the
        // registers again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.device_chip_icn2053_common, container, false);
            bindViews(rootView);
            bindListeners();
            updateFields();
        } else {
            // A reused view may still be attached to its previous container. Android allows a View
            // only one parent, so it is detached before the framework adds it again.
            ViewGroup p = rootView.getParent() != null ? (ViewGroup)rootView.getParent() : null;
            if (p != null) {
                p.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    protected void updateFields() {
        // CheckBox and SeekBar listeners fire on code-driven setChecked and setProgress too.
        // Setting this flag makes every listener below return without writing, so decoding cannot
        // feed back into the registers.
        updating = true;
        // The max must be set before updateChannelOneViews calls setProgress; SeekBar clamps
        // progress to its current max, which would otherwise be the default of 100.
        redCurrentSeekBar.setMax(18750);
        greenCurrentSeekBar.setMax(18750);
        blueCurrentSeekBar.setMax(18750);
        // Each helper decodes one register index into the widgets for that index.
        updateChannelZeroViews();
        updateChannelOneViews();
        updateChannelTwoViews();
        updateChannelThreeViews();
        // The flag is cleared before the visibility changes, which trigger no listener. Both bad
        // point rows start hidden whatever the registers hold, and only badPointEnhanceListener
        // shows the enhance row again.
        updating = false;
        badPointLayout.setVisibility(View.GONE);
        badPointEnhanceLayout.setVisibility(View.GONE);
    }

    /**
     * Mirrors the checkbox into bit 6 of red in register 3. ~(1 << 6) clears the bit and the 0/1
     * value shifted by 6 sets it, leaving other bits alone. Example: 0x25 checked becomes 0x65,
     * and unchecking turns it back into 0x25.
     */
    private CompoundButton.OnCheckedChangeListener firstLineRedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (updating) {
                return;
            }

            int changed = isChecked ? 1 : 0;
            int regValue;

            regValue = registers.get(3).getRedReg() & ~(1 << 6);
            regValue |= (changed << 6);
            registers.get(3).setRedReg(regValue);
        }
    };

    /**
     * Same bit 6 write as the red checkbox, on green in register 3.
     */
    private CompoundButton.OnCheckedChangeListener firstLineGreenListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (updating) {
                return;
            }

            int changed = isChecked ? 1 : 0;
            int regValue;

            regValue = registers.get(3).getGreenReg() & ~(1 << 6);
            regValue |= (changed << 6);
            registers.get(3).setGreenReg(regValue);
        }
    };

    /**
     * Same bit 6 write as the red checkbox, on blue in register 3.
     */
    private CompoundButton.OnCheckedChangeListener firstLineBlueListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (updating) {
                return;
            }

            int changed = isChecked ? 1 : 0;
            int regValue;

            regValue = registers.get(3).getBlueReg() & ~(1 << 6);
            regValue |= (changed << 6);
            registers.get(3).setBlueReg(regValue);
        }
    };

    /**
     * Coupling (bit 3) and bad point (bit 14) are read from red only, because their listeners
     * write the same value to all colours. Example: red 0x4088 shows coupling on (0x08), low ash
     * (0x80 >> 6) = 2, and bad point on (0x4000).
     */
    private void updateChannelZeroViews() {
        int flag;

        flag = (registers.get(0).getRedReg() & 0x08) >> 3;
        if (flag == 1) {
            couplingOptimizationSwitch.setChecked(true);
        } else {
            couplingOptimizationSwitch.setChecked(false);
        }

        flag = (registers.get(0).getRedReg() & 0xC0) >> 6;
        lowAshText.setText("" + flag);

        flag = (registers.get(0).getRedReg() & 0x4000) >> 14;
        if (flag == 1) {
            badPointSwitch.setChecked(true);
        } else {
            badPointSwitch.setChecked(false);
        }

        registers.get(0).getGreenReg();

        // This replaces the text taken from red, so the low-ash value shown, and the one onClick
        // preselects, comes from blue's bits 6-7. handleActivityResult writes all colours
        // together, which keeps the two equal after a pick.
        flag = (registers.get(0).getBlueReg() & 0xC0) >> 6;
        lowAshText.setText("" + flag);

        registers.get(0).getBlueReg();
    }

    /**
     * Reads register 1 for each colour: bit 0 inverted into the text ghost switch, bits 10-14 into
     * the ghost text, and bits 1-9 into the current slider and percent text.
     */
    private void updateChannelOneViews() {
        int flag;
        int value;

        // A cleared bit 0 shows as checked; the text ghost listeners write the inverse.
        flag = registers.get(1).getRedReg() & 0x01;
        if (flag == 0) {
            textGhostRedSwitch.setChecked(true);
        } else {
            textGhostRedSwitch.setChecked(false);
        }

        value = (registers.get(1).getRedReg() & 0x7C00) >> 10;
        ghostRedText.setText("" + value);

        flag = registers.get(1).getGreenReg() & 0x01;
        if (flag == 0) {
            textGhostGreenSwitch.setChecked(true);
        } else {
            textGhostGreenSwitch.setChecked(false);
        }

        value = (registers.get(1).getGreenReg() & 0x7C00) >> 10;
        ghostGreenText.setText("" + value);

        flag = registers.get(1).getBlueReg() & 0x01;
        if (flag == 0) {
            textGhostBlueSwitch.setChecked(true);
        } else {
            textGhostBlueSwitch.setChecked(false);
        }

        value = (registers.get(1).getBlueReg() & 0x7C00) >> 10;
        ghostBlueText.setText("" + value);

        // Bit 9 chooses the divisor for the 8-bit value in bits 1-8: 2368 when set, 9472 when
        // clear. Example with value 200: bit 9 set gives 18.5 * 200 / 2368 * 10000 = 15625, so
        // progress is 14375 and the text reads 156.25%. Bit 9 clear gives 3906.25, so progress is
        // 2656 and the text reads 39.06%.
        flag = (registers.get(1).getRedReg() & 0x200) >> 9;
        if (flag == 1) {
            value = (registers.get(1).getRedReg() & 0x1FE) >> 1;
            float current = (18.5f * value / 2368.0f) * 10000;
            value = (int)current - 1250;
            // Small values give negative progress. Value 0 yields current 0 and progress -1250,
            // which is clamped to 0 while the text still reads 0.00%. At the top end, value 255
            // with bit 9 set gives 19921.875 and progress 18671, inside the 18750 max.
            if (value < 0) {
                value = 0;
            }
            redCurrentSeekBar.setProgress(value);
            redCurrentText.setText(String.format("%.2f", (current / 100)) + "%");
        } else {
            value = (registers.get(1).getRedReg() & 0x1FE) >> 1;
            float current = (18.5f * value / 9472.0f) * 10000;
            value = (int)current - 1250;
            if (value < 0) {
                value = 0;
            }
            redCurrentSeekBar.setProgress(value);
            redCurrentText.setText(String.format("%.2f", (current / 100)) + "%");
        }

        // Same decoding as red, applied to the green integer of register 1.
        flag = (registers.get(1).getGreenReg() & 0x200) >> 9;
        if (flag == 1) {
            value = (registers.get(1).getGreenReg() & 0x1FE) >> 1;
            float current = (18.5f * value / 2368.0f) * 10000;
            value = (int)current - 1250;
            if (value < 0) {
                value = 0;
            }
            greenCurrentSeekBar.setProgress(value);
            greenCurrentText.setText(String.format("%.2f", (current / 100)) + "%");
        } else {
            value = (registers.get(1).getGreenReg() & 0x1FE) >> 1;
            float current = (18.5f * value / 9472.0f) * 10000;
            value = (int)current - 1250;
            if (value < 0) {
                value = 0;
            }
            greenCurrentSeekBar.setProgress(value);
            greenCurrentText.setText(String.format("%.2f", (current / 100)) + "%");
        }

        // Same decoding as red, applied to the blue integer of register 1.
        flag = (registers.get(1).getBlueReg() & 0x200) >> 9;
        if (flag == 1) {
            value = (registers.get(1).getBlueReg() & 0x1FE) >> 1;
            float current = (18.5f * value / 2368.0f) * 10000;
            value = (int)current - 1250;
            if (value < 0) {
                value = 0;
            }
            blueCurrentSeekBar.setProgress(value);
            blueCurrentText.setText(String.format("%.2f", (current / 100)) + "%");
        } else {
            value = (registers.get(1).getBlueReg() & 0x1FE) >> 1;
            float current = (18.5f * value / 9472.0f) * 10000;
            value = (int)current - 1250;
            if (value < 0) {
                value = 0;
            }
            blueCurrentSeekBar.setProgress(value);
            blueCurrentText.setText(String.format("%.2f", (current / 100)) + "%");
        }
    }

    /**
     * Inverse of the 15-minus storage in handleActivityResult. A red value of 0x30 has bits 4-7 =
     * 3, so the text shows 12.
     */
    private void updateChannelTwoViews() {
        int value;

        value = (registers.get(2).getRedReg() & 0xF0) >> 4;
        colorCompRedText.setText("" + (15 - value));

        value = (registers.get(2).getGreenReg() & 0xF0) >> 4;
        colorCompGreenText.setText("" + (15 - value));

        value = (registers.get(2).getBlueReg() & 0xF0) >> 4;
        colorCompBlueText.setText("" + (15 - value));
    }

    /**
     * Reads register 3 for each colour: bits 4-5 plus one into the first-line text (1..4), bit 6
     * into the checkbox, and bit 14 into the colour compensation switch.
     */
    private void updateChannelThreeViews() {
        int flag;
        int value;

        flag = (registers.get(3).getRedReg() & 0x30) >> 4;
        value = (flag) + 1;
        firstLineRedText.setText("" + value);

        flag = (registers.get(3).getRedReg() & 0x40) >> 6;
        if (flag == 0) {
            firstLineRedCheck.setChecked(false);
        } else {
            firstLineRedCheck.setChecked(true);
        }

        flag = (registers.get(3).getRedReg() & 0x4000) >> 14;
        if (flag == 1) {
            colorCompRedSwitch.setChecked(true);
        } else {
            colorCompRedSwitch.setChecked(false);
        }

        flag = (registers.get(3).getGreenReg() & 0x30) >> 4;
        value = (flag) + 1;
        firstLineGreenText.setText("" + value);

        flag = (registers.get(3).getGreenReg() & 0x40) >> 6;
        if (flag == 0) {
            firstLineGreenCheck.setChecked(false);
        } else {
            firstLineGreenCheck.setChecked(true);
        }

        flag = (registers.get(3).getGreenReg() & 0x4000) >> 14;
        if (flag == 1) {
            colorCompGreenSwitch.setChecked(true);
        } else {
            colorCompGreenSwitch.setChecked(false);
        }

        flag = (registers.get(3).getBlueReg() & 0x30) >> 4;
        value = (flag) + 1;
        firstLineBlueText.setText("" + value);

        flag = (registers.get(3).getBlueReg() & 0x40) >> 6;
        if (flag == 0) {
            firstLineBlueCheck.setChecked(false);
        } else {
            firstLineBlueCheck.setChecked(true);
        }

        flag = (registers.get(3).getBlueReg() & 0x4000) >> 14;
        if (flag == 1) {
            colorCompBlueSwitch.setChecked(true);
        } else {
            colorCompBlueSwitch.setChecked(false);
        }
    }

    /**
     * Inverted mapping: checked writes 0 into bit 0 of red in register 1 and unchecked writes 1,
     * matching the decode in updateChannelOneViews. ~1 clears only bit 0, so the current bits 1-9
     * and ghost bits 10-14 are kept.
     */
    private SwitchView.CheckedChangeListener textGhostRedListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updating) {
                return;
            }

            int changed = isChecked ? 0 : 1;
            int regValue;

            regValue = registers.get(1).getRedReg() & ~1;
            regValue |= changed;
            registers.get(1).setRedReg(regValue);
        }
    };

    /**
     * Same inverted bit 0 write as the red case, on green in register 1.
     */
    private SwitchView.CheckedChangeListener textGhostGreenListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updating) {
                return;
            }

            int changed = isChecked ? 0 : 1;
            int regValue;

            regValue = registers.get(1).getGreenReg() & ~1;
            regValue |= changed;
            registers.get(1).setGreenReg(regValue);
        }
    };

    /**
     * Same inverted bit 0 write as the red case, on blue in register 1.
     */
    private SwitchView.CheckedChangeListener textGhostBlueListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updating) {
                return;
            }

            int changed = isChecked ? 0 : 1;
            int regValue;

            regValue = registers.get(1).getBlueReg() & ~1;
            regValue |= changed;
            registers.get(1).setBlueReg(regValue);
        }
    };

    /**
     * Writes bit 14 of red in register 3, the bit updateChannelThreeViews reads for this switch;
     * the compensation level itself stays in register 2.
     */
    private SwitchView.CheckedChangeListener colorCompRedListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updating) {
                return;
            }

            int changed = isChecked ? 1 : 0;
            int regValue;

            regValue = registers.get(3).getRedReg() & ~(1 << 14);
            regValue |= (changed << 14);
            registers.get(3).setRedReg(regValue);
        }
    };

    /**
     * Same bit 14 write as the red case, on green in register 3.
     */
    private SwitchView.CheckedChangeListener colorCompGreenListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updating) {
                return;
            }

            int changed = isChecked ? 1 : 0;
            int regValue;

            regValue = registers.get(3).getGreenReg() & ~(1 << 14);
            regValue |= (changed << 14);
            registers.get(3).setGreenReg(regValue);
        }
    };

    /**
     * Same bit 14 write as the red case, on blue in register 3.
     */
    private SwitchView.CheckedChangeListener colorCompBlueListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updating) {
                return;
            }

            int changed = isChecked ? 1 : 0;
            int regValue;

            regValue = registers.get(3).getBlueReg() & ~(1 << 14);
            regValue |= (changed << 14);
            registers.get(3).setBlueReg(regValue);
        }
    };

    /**
     * 0xFFFFFFF7 clears bit 3 in every colour of register 0 before the shifted state is ORed in.
     * All three therefore stay equal, which is why updateChannelZeroViews reads only red.
     */
    private SwitchView.CheckedChangeListener couplingListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updating) {
                return;
            }

            int regValue0;
            int changed = isChecked ? 1 : 0;
            changed = changed << 3;
            regValue0 = registers.get(0).getRedReg() & 0xFFFFFFF7;
            registers.get(0).setRedReg(regValue0 | changed);
            regValue0 = registers.get(0).getGreenReg() & 0xFFFFFFF7;
            registers.get(0).setGreenReg(regValue0 | changed);
            regValue0 = registers.get(0).getBlueReg() & 0xFFFFFFF7;
            registers.get(0).setBlueReg(regValue0 | changed);
        }
    };

    /**
     * Writes one state to two places in every colour: bit 14 of register 0 and bit 7 of register
     * 3. updateChannelZeroViews restores the switch from red's bit 14 in register 0 alone.
     */
    private SwitchView.CheckedChangeListener badPointListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updating) {
                return;
            }

            int regValue0;
            int regValue3;
            int changed;

            changed = isChecked ? 1 : 0;
            changed = changed << 14;
            regValue0 = registers.get(0).getRedReg() & ~(1 << 14);
            registers.get(0).setRedReg(regValue0 | changed);
            regValue0 = registers.get(0).getGreenReg() & ~(1 << 14);
            registers.get(0).setGreenReg(regValue0 | changed);
            regValue0 = registers.get(0).getBlueReg() & ~(1 << 14);
            registers.get(0).setBlueReg(regValue0 | changed);

            changed = isChecked ? 1 : 0;
            changed = changed << 7;
            regValue3 = registers.get(3).getRedReg() & ~(1 << 7);
            registers.get(3).setRedReg(regValue3 | changed);
            regValue3 = registers.get(3).getGreenReg() & ~(1 << 7);
            registers.get(3).setGreenReg(regValue3 | changed);
            regValue3 = registers.get(3).getBlueReg() & ~(1 << 7);
            registers.get(3).setBlueReg(regValue3 | changed);
        }
    };

    /**
     * Changes visibility only. While updating is set the row keeps its state, and updateFields
     * then hides it.
     */
    private SwitchView.CheckedChangeListener badPointEnhanceListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updating) {
                return;
            }

            if (isChecked) {
                badPointEnhanceLayout.setVisibility(View.VISIBLE);
            } else {
                badPointEnhanceLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Encodes the slider into bits 1-9 of red in register 1, the reverse of the decoding in
     * updateChannelOneViews. It writes on every progress change, whether or not it came from the
     * user, as long as updating is clear.
     */
    private SeekBar.OnSeekBarChangeListener redCurrentListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (updating) {
                return;
            }

            // The shifted progress runs 1250..20000, in hundredths of a percent.
            progress = progress + 1250;
            float current = progress * 1.0f / 100;
            double scaled = progress / 18.5;
            // 255 stays as the result whenever the computed value exceeds 255, capping the field
            // at 8 bits. At a total of 20000 the coarse formula reaches 256, so 255 is used.
            int regCurrent = 255;
            if (progress > 5000) {
                // Example: total 6000 gives 6000 / 18.5 * 2368 / 10000 ≈ 76.8, truncated to 76.
                // Adding 256 gives 332, and 664 (0x298) after the shift. Decoding 76 with bit 9
                // set yields 5937.5, so progress comes back as 4687 rather than the 4750 the
                // slider held.
                int coarseValue = (int)((scaled * 2368.0) / 10000.0);
                if (coarseValue <= 255) { // 0-255
                    regCurrent = coarseValue;
                }
                // bit 9 (after the shift) selects the high current range
                regCurrent += 256;
            } else {
                // Example: total 3000 gives ≈ 153.6, truncated to 153, and 306 (0x132) after the
                // shift with bit 9 clear. Decoding later shows 29.88%, while this listener
                // displays 30.00%.
                int fineValue = (int)((scaled * 9472.0) / 10000.0);
                if (fineValue <= 255) { // 0-255
                    regCurrent = fineValue;
                }
            }
            // The shift moves the value into bits 1-8 and the range flag into bit 9, keeping clear
            // of the text ghost flag in bit 0.
            regCurrent = regCurrent << 1;

            // The text shows the slider's own value, not the value recomputed from the register.
            redCurrentText.setText(String.format("%.2f", current) + "%");
            ChipRegisterModel registerModel = registers.get(1);
            int regValue = registerModel.getRedReg();
            // 0xFFFFFC01 clears only bits 1-9, so bit 0 and the ghost level in bits 10-14 are
            // preserved.
            regValue = regValue & 0xFFFFFC01;
            regValue |= regCurrent;
            registerModel.setRedReg(regValue);
        }

        // Nothing happens at drag start or end, because the register is written on each progress
        // step instead.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Same encoding as redCurrentListener, writing bits 1-9 of the green integer in register 1.
     */
    private SeekBar.OnSeekBarChangeListener greenCurrentListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (updating) {
                return;
            }

            progress = progress + 1250;
            float current = progress * 1.0f / 100;
            double scaled = progress / 18.5;
            int regCurrent = 255;
            if (progress > 5000) {
                int coarseValue = (int)((scaled * 2368.0) / 10000.0);
                if (coarseValue <= 255) { // 0-255
                    regCurrent = coarseValue;
                }
                // bit 9 (after the shift) selects the high current range
                regCurrent += 256;
            } else {
                int fineValue = (int)((scaled * 9472.0) / 10000.0);
                if (fineValue <= 255) { // 0-255
                    regCurrent = fineValue;
                }
            }
            regCurrent = regCurrent << 1;

            greenCurrentText.setText(String.format("%.2f", current) + "%");
            ChipRegisterModel registerModel = registers.get(1);
            int regValue = registerModel.getGreenReg();
            regValue = regValue & 0xFFFFFC01;
            regValue |= regCurrent;
            registerModel.setGreenReg(regValue);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Same encoding as redCurrentListener, writing bits 1-9 of the blue integer in register 1.
     */
    private SeekBar.OnSeekBarChangeListener blueCurrentListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (updating) {
                return;
            }

            progress = progress + 1250;
            float current = progress * 1.0f / 100;
            double scaled = progress / 18.5;
            int regCurrent = 255;
            if (progress > 5000) {
                int coarseValue = (int)((scaled * 2368.0) / 10000.0);
                if (coarseValue <= 255) { // 0-255
                    regCurrent = coarseValue;
                }
                // bit 9 (after the shift) selects the high current range
                regCurrent += 256;
            } else {
                int fineValue = (int)((scaled * 9472.0) / 10000.0);
                if (fineValue <= 255) { // 0-255
                    regCurrent = fineValue;
                }
            }
            regCurrent = regCurrent << 1;

            blueCurrentText.setText(String.format("%.2f", current) + "%");
            ChipRegisterModel registerModel = registers.get(1);
            int regValue = registerModel.getBlueReg();
            regValue = regValue & 0xFFFFFC01;
            regValue |= regCurrent;
            registerModel.setBlueReg(regValue);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Opens CommonSelectorActivity for one field. The request codes 0..9 used here must match the
     * cases in handleActivityResult. The ranges offered match each field's bit width: first-line level
     * 1..4, low ash 0..3, ghost level 0..31, colour compensation 0..15.
     */
    @Override
    public void onClick(View v) {
        // Each case parses the on-screen text to get the current value, so the texts must hold
        // plain integers, as the update helpers write them; non-numeric text would throw
        // NumberFormatException. The map carries Title, BackTitle and Data for the selector
        // screen.
        Map<String, Object> params;
        switch (v.getId()) {
            case R.id.settings_parameter_chip_setting_first_line_level_red: { // Set first line level red
                params = new HashMap<String, Object>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_first_line_level));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> selectorItemModels = new ArrayList<SelectorItemModel>();
                // The texts show 1..4, so the range starts at 1. handleActivityResult subtracts 1
                // from the chosen item value to fit the two-bit field.
                fillSelectorItems(1, 4, Integer.parseInt(firstLineRedText.getText().toString()), selectorItemModels);
                params.put("Data", selectorItemModels);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 0);
            }
            break;

            case R.id.settings_parameter_chip_setting_first_line_level_green: { // Set first line level green
                params = new HashMap<String, Object>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_first_line_level));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> selectorItemModels = new ArrayList<SelectorItemModel>();
                fillSelectorItems(1, 4, Integer.parseInt(firstLineGreenText.getText().toString()), selectorItemModels);
                params.put("Data", selectorItemModels);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 1);
            }
            break;

            case R.id.settings_parameter_chip_setting_first_line_level_blue: { // Set first line level blue
                params = new HashMap<String, Object>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_first_line_level));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> selectorItemModels = new ArrayList<SelectorItemModel>();
                fillSelectorItems(1, 4, Integer.parseInt(firstLineBlueText.getText().toString()), selectorItemModels);
                params.put("Data", selectorItemModels);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 2);
            }
            break;

            case R.id.settings_parameter_chip_setting_low_ash: { // Set low ash
                params = new HashMap<String, Object>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_low_ash));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> selectorItemModels = new ArrayList<SelectorItemModel>();
                // Range 0..3 fills bits 6-7 of register 0 without an offset.
                fillSelectorItems(0, 3, Integer.parseInt(lowAshText.getText().toString()), selectorItemModels);
                params.put("Data", selectorItemModels);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 3);
            }
            break;

            case R.id.settings_parameter_chip_lower_ghost_elimination_level_red: { // Set lower ghost elimination level red
                params = new HashMap<String, Object>();
                params.put("Title", getString(R.string.settings_parameter_chip_lower_ghost_elimination_level));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> selectorItemModels = new ArrayList<SelectorItemModel>();
                // Range 0..31 matches the five bits cleared by 0xFFFF83FF in handleActivityResult.
                fillSelectorItems(0, 31, Integer.parseInt(ghostRedText.getText().toString()), selectorItemModels);
                params.put("Data", selectorItemModels);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 4);
            }
            break;

            case R.id.settings_parameter_chip_lower_ghost_elimination_level_green: { // Set lower ghost elimination level green
                params = new HashMap<String, Object>();
                params.put("Title", getString(R.string.settings_parameter_chip_lower_ghost_elimination_level));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> selectorItemModels = new ArrayList<SelectorItemModel>();
                fillSelectorItems(0, 31, Integer.parseInt(ghostGreenText.getText().toString()), selectorItemModels);
                params.put("Data", selectorItemModels);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 5);
            }
            break;

            case R.id.settings_parameter_chip_lower_ghost_elimination_level_blue: { // Set lower ghost elimination level blue
                params = new HashMap<String, Object>();
                params.put("Title", getString(R.string.settings_parameter_chip_lower_ghost_elimination_level));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> selectorItemModels = new ArrayList<SelectorItemModel>();
                fillSelectorItems(0, 31, Integer.parseInt(ghostBlueText.getText().toString()), selectorItemModels);
                params.put("Data", selectorItemModels);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 6);
            }
            break;

            case R.id.settings_parameter_chip_setting_low_color_compensation_red: { // Set low color compensation red
                params = new HashMap<String, Object>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_low_color_compensation));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> selectorItemModels = new ArrayList<SelectorItemModel>();
                // Range 0..15 matches the four bits that handleActivityResult fills with 15 minus
                // the chosen value.
                fillSelectorItems(0, 15, Integer.parseInt(colorCompRedText.getText().toString()), selectorItemModels);
                params.put("Data", selectorItemModels);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 7);
            }
            break;

            case R.id.settings_parameter_chip_setting_low_color_compensation_green: { // Set low color compensation green
                params = new HashMap<String, Object>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_low_color_compensation));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> selectorItemModels = new ArrayList<SelectorItemModel>();
                fillSelectorItems(0, 15, Integer.parseInt(colorCompGreenText.getText().toString()), selectorItemModels);
                params.put("Data", selectorItemModels);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 8);
            }
            break;

            case R.id.settings_parameter_chip_setting_low_color_compensation_blue: { // Set low color compensation blue
                params = new HashMap<String, Object>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_low_color_compensation));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> selectorItemModels = new ArrayList<SelectorItemModel>();
                fillSelectorItems(0, 15, Integer.parseInt(colorCompBlueText.getText().toString()), selectorItemModels);
                params.put("Data", selectorItemModels);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 9);
            }
            break;
        }
    }
}
