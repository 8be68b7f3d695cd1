/*
 * Shows and edits bit fields of a chip's registers on one settings screen, where each register
 * carries separate red, green and blue values. updateFields decodes every register into labels,
 * checkboxes, switches and seek bars while the inherited updating flag is set. Every change
 * listener that fires during that pass returns without writing anything back. In the other
 * direction, checkboxes, switches and seek bars patch their bits directly into the register model
 * returned by findRegisterByRed. Tapping a row instead opens CommonSelectorActivity with a request
 * code from 0 to 28, and handleActivityResult maps that code back to the same field. Writes clear
 * the field's bits with a mask and OR in the new value, so other fields in the register are kept
 * as long as the value fits the field's width, and setChipControl must be called before the view
 * is created because the first refresh reads the chip's extend item 0.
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
import com.fk189.fkcloud.control.chip.ChipICN2065;
import com.fk189.fkcloud.control.chip.ChipIcnStandard;
import com.fk189.fkcloud.model.ChipRegisterModel;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.activity.deviceMng.CommonSelectorActivity;
import com.fk189.fkcloud.view.user.SwitchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one view per editable field and colour, plus a single control for fields shared by all
 * three colours: low ash, division factor, coupling enhancement, bad point, display-first and
 * energy-first. Register edits go to models reached through the inherited registers list and
 * findRegisterByRed. The labels that onClick passes to Integer.parseInt double as the current
 * value, so each of them must always contain a plain decimal integer.
 */
public class ICN2055FixedFragment extends ChipBaseFragment {

    /**
     * Supplies the division-factor setting table through getSettingTable and stores the chosen
     * setting as extend item 0. refreshAll dereferences it on the first updateFields, so it must
     * be set before onCreateView runs.
     */
    private ChipIcnStandard chipControl;
    /**
     * Channel whose setting table fillChipItems requests; it is read only when the division-factor
     * row is tapped while chipItems is still null.
     */
    private int channelIndex;

    /**
     * Per-colour silencing level. The label shows 31 minus bits 0-4 of register 0x1E, and the row
     * opens a 0-31 selector answered under request codes 0, 1 and 2.
     */
    private LinearLayout redSilencingLevelLayout;
    private TextView redSilencingLevelText;
    private LinearLayout greenSilencingLevelLayout;
    private TextView greenSilencingLevelText;
    private LinearLayout blueSilencingLevelLayout;
    private TextView blueSilencingLevelText;

    /**
     * Silencing time rows and labels, holding bits 0-4 of register 0x0D and answered under request
     * codes 3 to 5.
     */
    private LinearLayout redSilencingTimeLayout;
    private TextView redSilencingTimeText;
    private LinearLayout greenSilencingTimeLayout;
    private TextView greenSilencingTimeText;
    private LinearLayout blueSilencingTimeLayout;
    private TextView blueSilencingTimeText;

    /**
     * One row for all colours. The value sits in bits 6-7 of register 0x10, and request code 6
     * writes the same value into the red, green and blue parts.
     */
    private LinearLayout lowAshLayout;
    private TextView lowAshText;

    /**
     * Shows the scale of the chosen chip setting, taken from the first ';'-separated field of
     * extend item 0, or 0.875 when that item is null or empty.
     */
    private LinearLayout divisionFactorLayout;
    private TextView divisionFactorText;

    /**
     * First-line level per colour. The checkbox picks which of two encodings is read and written,
     * so its state decides how a level is decoded or stored.
     */
    private LinearLayout redFirstLineLevelLayout;
    private TextView redFirstLineLevelText;
    private CheckBox redFirstLineLevelCheck;
    private LinearLayout greenFirstLineLevelLayout;
    private TextView greenFirstLineLevelText;
    private CheckBox greenFirstLineLevelCheck;
    private LinearLayout blueFirstLineLevelLayout;
    private TextView blueFirstLineLevelText;
    private CheckBox blueFirstLineLevelCheck;

    /**
     * First-line time rows, holding bits 0-4 of register 0x0E and answered under request codes 10
     * to 12.
     */
    private LinearLayout redFirstLineTimeLayout;
    private TextView redFirstLineTimeText;
    private LinearLayout greenFirstLineTimeLayout;
    private TextView greenFirstLineTimeText;
    private LinearLayout blueFirstLineTimeLayout;
    private TextView blueFirstLineTimeText;

    /**
     * Low-colour compensation rows, holding bits 0-3 of register 0x23 and answered under request
     * codes 13 to 15.
     */
    private LinearLayout redLowColorCompLayout;
    private TextView redLowColorCompText;
    private LinearLayout greenLowColorCompLayout;
    private TextView greenLowColorCompText;
    private LinearLayout blueLowColorCompLayout;
    private TextView blueLowColorCompText;

    /**
     * The switch mirrors bit 6 of register 0x20 for all colours at once, and optimisation 1 is the
     * whole low byte of register 0x0C. Optimisation 2 pairs a label for bits 0-4 of register 0x20
     * with a checkbox for bit 5 of register 0x1F.
     */
    private SwitchView couplingEnhancementSwitch;
    private LinearLayout redCouplingOpt1Layout;
    private TextView redCouplingOpt1Text;
    private LinearLayout greenCouplingOpt1Layout;
    private TextView greenCouplingOpt1Text;
    private LinearLayout blueCouplingOpt1Layout;
    private TextView blueCouplingOpt1Text;
    private LinearLayout redCouplingOpt2Layout;
    private TextView redCouplingOpt2Text;
    private CheckBox redCouplingOpt2Check;
    private LinearLayout greenCouplingOpt2Layout;
    private TextView greenCouplingOpt2Text;
    private CheckBox greenCouplingOpt2Check;
    private LinearLayout blueCouplingOpt2Layout;
    private TextView blueCouplingOpt2Text;
    private CheckBox blueCouplingOpt2Check;

    /**
     * Slow start is bits 6-7 of register 0x1D, shown as 1-4. Knee voltage is bits 2-3 of the same
     * register, shown as a string resource, so writes to either must leave the other's bits alone.
     */
    private LinearLayout redSlowStartLayout;
    private TextView redSlowStartText;
    private LinearLayout greenSlowStartLayout;
    private TextView greenSlowStartText;
    private LinearLayout blueSlowStartLayout;
    private TextView blueSlowStartText;
    private LinearLayout redKneeVoltageLayout;
    private TextView redKneeVoltageText;
    private LinearLayout greenKneeVoltageLayout;
    private TextView greenKneeVoltageText;
    private LinearLayout blueKneeVoltageLayout;
    private TextView blueKneeVoltageText;

    /**
     * Display-first and energy-first are kept mutually exclusive on screen only and write no
     * register. The bad-point switch mirrors bit 1 of register 0x16 for all three colours.
     */
    private CheckBox displayFirstCheck;
    private CheckBox energyFirstCheck;
    private SwitchView badPointSwitch;

    /**
     * Current-regulation seek bars. updateFields sets their maximum to 18000, so progress 0-18000
     * stands for 20.00%-200.00%.
     */
    private SeekBar redCurrentSeekBar;
    private SeekBar greenCurrentSeekBar;
    private SeekBar blueCurrentSeekBar;

    /**
     * Percentage text beside each seek bar, written both by the seek bar listener and by the 0x1C
     * refresh case.
     */
    private TextView redCurrentText;
    private TextView greenCurrentText;
    private TextView blueCurrentText;

    /**
     * Setting table cached by the first fillChipItems call and reused by request code 28 to turn a
     * chosen scale back into register values. It is null until the division-factor row is first
     * tapped.
     */
    private List<ChipICN2065.ChipSetting>    chipItems = null;

    /**
     * Switches the red level between the two encodings, re-storing the level currently shown in
     * the label under the new checkbox state.
     */
    private CompoundButton.OnCheckedChangeListener redFirstLineLevelListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // updating is true while updateFields copies registers into the views. Returning here
            // keeps that pass from writing the values it is displaying back into the registers.
            if(updating){
                return;
            }
            // The label is the only on-screen copy of the level; Integer.parseInt throws
            // NumberFormatException if it does not hold a decimal integer.
            int level = Integer.parseInt(redFirstLineLevelText.getText().toString());
            // Only the encoding chosen by isChecked is written; the bits used by the other
            // encoding keep whatever they held before.
            applyRedFirstLineLevel(level, isChecked);
        }
    };

    // Unchecked: the level is split over register 0x18 (bits 4-5) and 0x19 (bits 5-7); checked: 0x19 bits 0-4.
    private void applyRedFirstLineLevel(int level, boolean check) {
        // Worked example, level 13 (binary 01101) with the box unchecked. The high part is (13 &
        // 0x18) >> 3 = 1, moved to 0x10, and the low part is 13 & 0x07 = 5, moved to 0xA0.
        // refreshRedView's 0x18 case reverses this as 1 * 8 + 5 = 13.
        if(!check){
            int levelHigh = (level & 0x18) >> 3;
            levelHigh = levelHigh << 4;
            int levelLow = level & 0x07;
            levelLow = levelLow << 5;

            // Register 24 is 0x18. Clearing only 0x30 keeps every other bit of the red value,
            // including the high byte that refreshRedView passes to getHighByte to identify the
            // register.
            ChipRegisterModel register = findRegisterByRed(24);
            register.setRedReg((levelHigh | (register.getRedReg() & ~0x30)));

            // Register 25 is 0x19. Only bits 5-7 are replaced here, so bits 0-4, used by the
            // checked encoding, stay unchanged.
            register = findRegisterByRed(25);
            register.setRedReg(levelLow | (register.getRedReg() & ~0xE0));
        }
        else {
            // Checked encoding: the level goes whole into bits 0-4 of register 0x19, so 13 stores
            // 0x0D there, and bits 5-7 and register 0x18 are left as they were. The level is ORed
            // in without a mask, so it depends on the selector's 0-31 range.
            ChipRegisterModel register = findRegisterByRed(25);
            register.setRedReg(level | (register.getRedReg() & ~0x1F));
        }
    }

    /**
     * Green counterpart of redFirstLineLevelListener, with the same guard and label parsing,
     * writing through applyGreenFirstLineLevel.
     */
    private CompoundButton.OnCheckedChangeListener greenFirstLineLevelListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Same guard as the red listener: no write-back while updateFields is refreshing the
            // views.
            if(updating){
                return;
            }
            int level = Integer.parseInt(greenFirstLineLevelText.getText().toString());
            applyGreenFirstLineLevel(level, isChecked);
        }
    };

    /**
     * Applies the two encodings of applyRedFirstLineLevel to the green values of registers 0x18
     * and 0x19. For level 31, unchecked stores 0x30 in 0x18 and 0xE0 in bits 5-7 of 0x19, while
     * checked stores 0x1F in bits 0-4 of 0x19.
     */
    private void applyGreenFirstLineLevel(int level, boolean check) {
        if(!check){
            int levelHigh = (level & 0x18) >> 3;
            levelHigh = levelHigh << 4;
            int levelLow = level & 0x07;
            levelLow = levelLow << 5;

            ChipRegisterModel register = findRegisterByRed(24);
            register.setGreenReg((levelHigh | (register.getGreenReg() & ~0x30)));

            register = findRegisterByRed(25);
            register.setGreenReg(levelLow | (register.getGreenReg() & ~0xE0));
        }
        else {
            // Checked mode for green touches only bits 0-4 of register 0x19.
            ChipRegisterModel register = findRegisterByRed(25);
            register.setGreenReg(level | (register.getGreenReg() & ~0x1F));
        }
    }

    /**
     * Blue counterpart of the level listeners, feeding applyBlueFirstLineLevel.
     */
    private CompoundButton.OnCheckedChangeListener blueFirstLineLevelListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if(updating){
                return;
            }
            int level = Integer.parseInt(blueFirstLineLevelText.getText().toString());
            applyBlueFirstLineLevel(level, isChecked);
        }
    };

    /**
     * Blue values of registers 0x18 and 0x19, encoded exactly as for red and green. Level 8
     * unchecked stores 0x10 in 0x18 and 0 in bits 5-7 of 0x19.
     */
    private void applyBlueFirstLineLevel(int level, boolean check) {
        if(!check){
            int levelHigh = (level & 0x18) >> 3;
            levelHigh = levelHigh << 4;
            int levelLow = level & 0x07;
            levelLow = levelLow << 5;

            ChipRegisterModel register = findRegisterByRed(24);
            register.setBlueReg((levelHigh | (register.getBlueReg() & ~0x30)));

            register = findRegisterByRed(25);
            register.setBlueReg(levelLow | (register.getBlueReg() & ~0xE0));
        }
        else {
            ChipRegisterModel register = findRegisterByRed(25);
            register.setBlueReg(level | (register.getBlueReg() & ~0x1F));
        }
    }

    /**
     * Mirrors the red checkbox into bit 5 of register 31 (0x1F), the bit refreshRedView reads back
     * in its 0x1F case; the rest of the red value is kept.
     */
    private CompoundButton.OnCheckedChangeListener redCouplingOpt2Listener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if(updating){
                return;
            }
            // Checked gives 1 << 5 = 0x20; unchecked clears the bit.
            int value = isChecked ? 1 : 0;
            ChipRegisterModel register = findRegisterByRed(31);
            register.setRedReg((value << 5) | (register.getRedReg() & ~0x20));
        }
    };

    /**
     * Same bit 5 of register 0x1F, applied to the green value.
     */
    private CompoundButton.OnCheckedChangeListener greenCouplingOpt2Listener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if(updating){
                return;
            }
            int value = isChecked ? 1 : 0;
            ChipRegisterModel register = findRegisterByRed(31);
            register.setGreenReg((value << 5) | (register.getGreenReg() & ~0x20));
        }
    };

    /**
     * Same bit 5 of register 0x1F, applied to the blue value.
     */
    private CompoundButton.OnCheckedChangeListener blueCouplingOpt2Listener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if(updating){
                return;
            }
            int value = isChecked ? 1 : 0;
            ChipRegisterModel register = findRegisterByRed(31);
            register.setBlueReg((value << 5) | (register.getBlueReg() & ~0x20));
        }
    };

    /**
     * One switch controls bit 6 of register 32 (0x20) for all three colours, so the three values
     * are written together. Bits 0-4 of that register, the optimisation 2 levels, stay as they
     * were.
     */
    private SwitchView.CheckedChangeListener    couplingEnhancementListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if(updating){
                return;
            }

            // On gives 0x40 and off gives 0; each colour's old bit 6 is cleared before the OR.
            int value = isChecked ? 1 : 0;
            value = value << 6;
            ChipRegisterModel register = findRegisterByRed(32);
            register.setRedReg((register.getRedReg() & ~0x40) | value);
            register.setGreenReg((register.getGreenReg() & ~0x40) | value);
            register.setBlueReg((register.getBlueReg() & ~0x40) | value);
        }
    };

    /**
     * Bad-point switch: bit 1 of register 22 (0x16), written identically into the red, green and
     * blue values.
     */
    private SwitchView.CheckedChangeListener    badPointListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if(updating){
                return;
            }

            // On gives 1 << 1 = 0x02; off clears the bit in each colour.
            int value = isChecked ? 1 : 0;
            value = value << 1;
            ChipRegisterModel register = findRegisterByRed(22);
            register.setRedReg((register.getRedReg() & ~0x02) | value);
            register.setGreenReg((register.getGreenReg() & ~0x02) | value);
            register.setBlueReg((register.getBlueReg() & ~0x02) | value);
        }
    };

    /**
     * Any change to display-first, checked or unchecked, clears energy-first; no register is
     * written.
     */
    private CompoundButton.OnCheckedChangeListener displayFirstListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if(updating){
                return;
            }

            // Raising updating around setChecked stops energyFirstListener from running and
            // clearing this box in turn.
            updating = true;
            energyFirstCheck.setChecked(false);
            updating = false;
        }
    };

    /**
     * Mirror of displayFirstListener: any change here clears display-first.
     */
    private CompoundButton.OnCheckedChangeListener energyFirstListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if(updating){
                return;
            }

            // Same guard as in displayFirstListener, so that listener does not undo this change.
            updating = true;
            displayFirstCheck.setChecked(false);
            updating = false;
        }
    };

    // Progress is offset by 2000 (20.00%); above 67.00% bit 7 selects the coarse range.
    private SeekBar.OnSeekBarChangeListener redCurrentListener = new SeekBar.OnSeekBarChangeListener() {
        // Turns the red seek bar position into the red byte of register 28 (0x1C) and updates the
        // percentage text. It fires on every position change, so the register follows the thumb
        // continuously.
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            if(updating){
                return;
            }

            // Progress 0-18000 becomes 2000-20000, so that 100 units equal 1%.
            int adjusted = i + 2000;
            int regValue = 0;
            if(adjusted > 6700){
                // High range: scaled by 63.5 per 100% plus 128 for bit 7. 20000 gives 127 + 128 =
                // 255 and 6701 gives (int)42.55 + 128 = 170, so the byte does not exceed 0xFF.
                regValue = (int)((adjusted * 63.5) / 10000.0) + 128;
            }
            else{
                // Low range with bit 7 clear: 6700 gives (int)127.635 = 127 and 2000 gives
                // (int)38.1 = 38, so the result fits in 7 bits.
                regValue = (int)((adjusted * 190.5) / 10000.0);
            }
            // Shows the adjusted value with two decimals; progress 4700 shows 67.00%.
            redCurrentText.setText(String.format("%.2f", (adjusted * 1.0f) / 100) + "%");
            // Only the low byte is replaced through the mask ~0xFF, keeping the high byte that
            // identifies register 0x1C on refresh.
            ChipRegisterModel register = findRegisterByRed(28);
            register.setRedReg((register.getRedReg() & ~0xFF) | regValue);
        }

        // Nothing to do at touch start or end, since every progress change already writes the
        // register.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Green counterpart of redCurrentListener, with the same ranges and formula, writing the green
     * byte of register 0x1C.
     */
    private SeekBar.OnSeekBarChangeListener greenCurrentListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // No write-back while refreshAll is setting the green progress.
            if(updating){
                return;
            }

            int adjusted = i + 2000;
            int regValue = 0;
            if(adjusted > 6700){
                regValue = (int)((adjusted * 63.5) / 10000.0) + 128;
            }
            else{
                regValue = (int)((adjusted * 190.5) / 10000.0);
            }
            greenCurrentText.setText(String.format("%.2f", (adjusted * 1.0f) / 100) + "%");
            ChipRegisterModel register = findRegisterByRed(28);
            register.setGreenReg((register.getGreenReg() & ~0xFF) | regValue);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

         @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Blue counterpart. 2000 + i is the same offset used by the other two listeners, and the
     * result goes into the blue byte of register 0x1C.
     */
    private SeekBar.OnSeekBarChangeListener blueCurrentListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            if(updating){
                return;
            }

            int adjusted = 2000 + i;
            int regValue = 0;
            if(adjusted > 6700){
                regValue = (int)((adjusted * 63.5) / 10000.0) + 128;
            }
            else{
                regValue = (int)((adjusted * 190.5) / 10000.0);
            }
            blueCurrentText.setText(String.format("%.2f", (adjusted * 1.0f) / 100) + "%");
            ChipRegisterModel register = findRegisterByRed(28);
            register.setBlueReg((register.getBlueReg() & ~0xFF) | regValue);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Builds the knee-voltage choices from string resources named ...knee_voltage_item1, item2 and
     * so on. It stops at the first name with no resource (getIdentifier returns 0) or after
     * item19. The item whose text equals val is marked selected, so nothing is preselected when
     * the label matches no resource text.
     */
    private void fillKneeVoltageItems(String val, ArrayList<SelectorItemModel> to){
        for(int i = 1; i < 20; i++){
            int id = getResources().getIdentifier("settings_parameter_chip_setting_knee_voltage_item" + i, "string", getContext().getPackageName());
            if(id == 0){
                break;
            }

            SelectorItemModel itemModel = new SelectorItemModel();
            itemModel.setName(getString(id));
            // Item n gets value n - 1, the two-bit code that request codes 25-27 shift into bits
            // 2-3 of register 0x1D and that the 0x1D refresh case shows as item (code + 1).
            itemModel.setValue(i - 1);
            if(itemModel.getName().equals(val)){
                itemModel.setSelected(true);
            }
            to.add(itemModel);
        }
    }

    /**
     * Builds the division-factor choices from the chip's setting table, one item per entry, named
     * by its scale. Items get no explicit value, so request code 28 finds the chosen entry by
     * comparing the name with each scale again.
     */
    private void fillChipItems(String val, ArrayList<SelectorItemModel> to){
        // Loaded once and cached, so chipControl and channelIndex must already be set when the row
        // is first tapped.
        if(chipItems == null){
            chipItems = chipControl.getSettingTable(channelIndex);
        }

        for(int i = 0; i < chipItems.size(); i++){
            SelectorItemModel itemModel = new SelectorItemModel();
            itemModel.setName("" + (chipItems.get(i).scale));
            // Preselects the entry whose scale text equals the label, such as the default 0.875
            // when extend item 0 is empty and an entry prints as 0.875.
            if(itemModel.getName().equals(val)){
                itemModel.setSelected(true);
            }
            to.add(itemModel);
        }
    }

    /**
     * Decodes the blue value of one register into the matching view. The high byte of that value,
     * from getHighByte, picks the case, and the case labels are the register numbers the writers
     * pass to findRegisterByRed. Cases that drive checkboxes, switches or seek bars return early;
     * the rest choose a value and label for the setText at the end. Unknown registers are ignored.
     * Called only through refreshAll, so updating is true and the setChecked and setProgress calls
     * here do not write back.
     */
    private void refreshBlueView(ChipRegisterModel register){
        int type = getHighByte(register.getBlueReg());
        int    val;
        TextView    to;
        switch (type){
            // Coupling optimisation 1 uses the whole low byte, 0-255.
            case 0x0C:
                val = (register.getBlueReg()) & 0x00FF;
                to = blueCouplingOpt1Text;
                break;
            // Silencing time, bits 0-4 of register 0x0D.
            case 0x0D:
                val = (register.getBlueReg()) & 0x001F;
                to = blueSilencingTimeText;
                break;
            // First-line time, bits 0-4 of register 0x0E.
            case 0x0E:
                val = (register.getBlueReg()) & 0x001F;
                to = blueFirstLineTimeText;
                break;
            // The low-ash label is shared, and refreshAll decodes blue last for each register, so
            // blue's bits 6-7 are what stays on screen.
            case 0x10:
                val = ((register.getBlueReg()) & 0x00C0) >> 6;
                to = lowAshText;
                break;
            // The bad-point switch is shared by all colours; as the last of the three passes, blue
            // decides its final state.
            case 0x16: {
                int value = ((register.getBlueReg()) & 0x0002) >> 1;
                if (value == 1) {
                    badPointSwitch.setChecked(true);
                } else {
                    badPointSwitch.setChecked(false);
                }
                return;
            }
            // With the checkbox unchecked the level is split: bits 4-5 of 0x18 form the high part
            // and bits 5-7 of 0x19 the low part. A 0x18 low byte of 0x20 and a 0x19 low byte of
            // 0x60 give 2 * 8 + 3 = 19. With the box checked, this case leaves the label to the
            // 0x19 case.
            case 0x18:
                if(blueFirstLineLevelCheck.isChecked()){
                    return;
                }
                else{
                    int tmp = (register.getBlueReg() & 0x0030) >> 4;
                    tmp = tmp * 8;
                    // Reads 0x19 directly, so the result does not depend on which register the
                    // loop visits first.
                    ChipRegisterModel reg19 = findRegisterByRed(0x19);
                    tmp += (reg19.getBlueReg() & 0x00E0) >> 5;
                    val = tmp;
                    to = blueFirstLineLevelText;
                }
                break;
            // Checked encoding: bits 0-4 of 0x19 hold the whole level. When unchecked, the 0x18
            // case already produced the level, so nothing is shown here.
            case 0x19:
                if(blueFirstLineLevelCheck.isChecked()){
                    val = register.getBlueReg() & 0x001F;
                    to = blueFirstLineLevelText;
                }
                else{
                    return;
                }
                break;
            // Current regulation: bit 7 picks the range and bits 0-6 the step, inverting the seek
            // bar listener's formula. With bit 7 set, 127 gives 127 / 63.5 * 10000 = 20000,
            // progress 18000, text 200.00%. With bit 7 clear, 127 gives about 6666.67, progress
            // 4666, text 66.67%.
            case 0x1C:
                int isPositive = (register.getBlueReg() & 0x0080) >> 7;
                float current = (register.getBlueReg() & 0x007F) * 1.0f;
                if(isPositive == 1){
                    current = (current / 63.5f) * 10000.0f;
                    int progress = (int)current - 2000;
                    // Low values can fall below the 20.00% offset. 38 with bit 7 clear gives
                    // 1994.75, so progress is -6, clamped to 0 here.
                    progress = Math.max(progress, 0);
                    blueCurrentSeekBar.setProgress(progress);
                    // The text is set here because, with updating true, the listener triggered by
                    // setProgress returns before it updates its own text.
                    blueCurrentText.setText(String.format("%.2f", (current / 100)) + "%");
                }
                else{
                    current = (current / 190.5f) * 10000.0f;
                    int progress = (int)current - 2000;
                    progress = Math.max(progress, 0);
                    blueCurrentSeekBar.setProgress(progress);
                    blueCurrentText.setText(String.format("%.2f", (current / 100)) + "%");
                }
                return;
            // Slow start: masking with 0xF0 and shifting by 6 keeps only bits 6-7, shown as 1-4.
            // 0x80 gives 2 + 1 = 3.
            case 0x1D:
                int tmp = (register.getBlueReg() & 0x00F0) >> 6;
                tmp++;
                blueSlowStartText.setText("" + tmp);
                // The knee-voltage code is bits 2-3, shown as string resource item (code + 1).
                // 0x08 gives code 2 and resource item3.
                tmp = (register.getBlueReg() & 0x000C) >> 2;
                int id = getResources().getIdentifier("settings_parameter_chip_setting_knee_voltage_item" + (tmp + 1), "string", getContext().getPackageName());
                // Without a resource for that code the knee label stays unchanged, though the
                // slow-start text has already been set.
                if(id == 0){
                    return ;
                }
                blueKneeVoltageText.setText(getString(id));
                return;
            // The silencing level is stored inverted: stored 31 shows 0, stored 0 shows 31, and
            // stored 6 shows 25.
            case 0x1E:
                val = 31 - (register.getBlueReg() & 0x001F);
                to = blueSilencingLevelText;
                break;
            // Bit 5 drives only the blue optimisation 2 checkbox; no label is written.
            case 0x1F:
                val = ((register.getBlueReg()) & 0x0020) >> 5;
                if(val == 1){
                    blueCouplingOpt2Check.setChecked(true);
                }
                else{
                    blueCouplingOpt2Check.setChecked(false);
                }
                return;
            // One register feeds two controls: bit 6 sets the shared coupling-enhancement switch
            // and bits 0-4 the blue optimisation 2 label.
            case 0x20:
                int isCouplingEn = (register.getBlueReg() & 0x0040) >> 6;
                if(isCouplingEn == 1){
                    couplingEnhancementSwitch.setChecked(true);
                }
                else{
                    couplingEnhancementSwitch.setChecked(false);
                }
                val = (register.getBlueReg()) & 0x001F;
                to = blueCouplingOpt2Text;
                break;
            // Low-colour compensation, bits 0-3, so 0-15.
            case 0x23:
                val = (register.getBlueReg()) & 0x000F;
                to = blueLowColorCompText;
                break;
            default:
                return;
        }
        // Reached only by cases that assigned both val and to.
        to.setText(val + "");
    }

    /**
     * Green counterpart of refreshBlueView with the same masks. refreshAll calls it before
     * refreshBlueView, so what it sets on the shared low-ash label and the bad-point and
     * coupling-enhancement switches is overwritten by the blue pass of the same register.
     */
    private void refreshGreenView(ChipRegisterModel register){
        int type = getHighByte(register.getGreenReg());
        int val;
        TextView to;
        switch (type){
            case 0x0C:
                val = (register.getGreenReg()) & 0x00FF;
                to = greenCouplingOpt1Text;
                break;
            case 0x0D:
                val = (register.getGreenReg()) & 0x001F;
                to = greenSilencingTimeText;
                break;
            case 0x0E:
                val = (register.getGreenReg()) & 0x001F;
                to = greenFirstLineTimeText;
                break;
            // The green pass writes the shared low-ash label too, but the blue pass of the same
            // register follows and overwrites it.
            case 0x10:
                val = ((register.getGreenReg()) & 0x00C0) >> 6;
                to = lowAshText;
                break;
            case 0x16:
                val = ((register.getGreenReg()) & 0x0002) >> 1;
                if(val == 1){
                    badPointSwitch.setChecked(true);
                }
                else{
                    badPointSwitch.setChecked(false);
                }
                return ;
            case 0x18:
                if(greenFirstLineLevelCheck.isChecked()){
                    return;
                }
                else{
                    // Unchecked split encoding: 0x18 bits 4-5 of 3 and 0x19 bits 5-7 of 7 give 3 *
                    // 8 + 7 = 31.
                    int tmp = (register.getGreenReg() & 0x0030) >> 4;
                    ChipRegisterModel reg19 = findRegisterByRed(0x19);
                    tmp = tmp * 8;
                    tmp += (reg19.getGreenReg() & 0x00E0) >> 5;
                    val = tmp;
                    to = greenFirstLineLevelText;
                }
                break;
            case 0x19:
                // Checked: the green level is bits 0-4 of 0x19, so 0x15 shows 21.
                if(greenFirstLineLevelCheck.isChecked()){
                    val = (register.getGreenReg()) & 0x001F;
                    to = greenFirstLineLevelText;
                }
                else{
                    return;
                }
                break;
            case 0x1C:
                int isPositive = (register.getGreenReg() & 0x0080) >> 7;
                // The int is widened to float, so current holds 0-127 before scaling.
                float current = register.getGreenReg() & 0x007F;
                if(isPositive == 1){
                    current = (current / 63.5f) * 10000.0f;
                    int progress = (int)current - 2000;
                    progress = Math.max(progress, 0);
                    greenCurrentSeekBar.setProgress(progress);
                    greenCurrentText.setText(String.format("%.2f", (current / 100)) + "%");
                }
                else{
                    // Bit 7 clear: 63 gives about 3307.1, progress 1307, text 33.07%.
                    current = (current / 190.5f) * 10000.0f;
                    int progress = (int)current - 2000;
                    progress = Math.max(progress, 0);
                    greenCurrentSeekBar.setProgress(progress);
                    greenCurrentText.setText(String.format("%.2f", (current / 100)) + "%");
                }
                return;
            case 0x1D:
                // Bits 6-7 plus one: 0xC0 gives 3 + 1 = 4.
                int tmp = ((register.getGreenReg() & 0x00F0) >> 6) + 1;
                greenSlowStartText.setText("" + tmp);
                tmp = (register.getGreenReg() & 0x000C) >> 2;
                int id = getResources().getIdentifier("settings_parameter_chip_setting_knee_voltage_item" + (tmp + 1), "string", getContext().getPackageName());
                if(id == 0){
                    return ;
                }
                greenKneeVoltageText.setText(getString(id));
                return ;
            case 0x1E:
                // Inverted level: stored 0 shows 31.
                val = 31 - (register.getGreenReg() & 0x001F);
                to = greenSilencingLevelText;
                break;
            case 0x1F:
                val = (register.getGreenReg() & 0x0020) >> 5;
                if(val == 1){
                    greenCouplingOpt2Check.setChecked(true);
                }
                else{
                    greenCouplingOpt2Check.setChecked(false);
                }
                return ;
            case 0x20:
                // Shared switch from bit 6; the blue pass for register 0x20 overwrites this state.
                int isCouplingEn = (register.getGreenReg() & 0x0040) >> 6;
                if(isCouplingEn == 1){
                    couplingEnhancementSwitch.setChecked(true);
                }
                else{
                    couplingEnhancementSwitch.setChecked(false);
                }
                val = (register.getGreenReg()) & 0x001F;
                to = greenCouplingOpt2Text;
                break;
            case 0x23:
                val = (register.getGreenReg()) & 0x000F;
                to = greenLowColorCompText;
                break;
            default:
                return;
        }
        to.setText(val + "");
    }

    /**
     * Red counterpart of refreshBlueView. It runs first for each register in refreshAll, so what
     * it sets on shared controls is overwritten by the green and blue passes.
     */
    private void refreshRedView(ChipRegisterModel register){
        int type = getHighByte(register.getRedReg());
        int val;
        TextView to;
        switch (type){
            case 0x0C:
                val = (register.getRedReg()) & 0x00FF;
                to = redCouplingOpt1Text;
                break;
            case 0x0D:
                val = (register.getRedReg()) & 0x001F;
                to = redSilencingTimeText;
                break;
            case 0x0E:
                val = (register.getRedReg()) & 0x001F;
                to = redFirstLineTimeText;
                break;
            case 0x10:
                val = ((register.getRedReg()) & 0x00C0) >> 6;
                to = lowAshText;
                break;
            case 0x16:
                // Red sets the shared bad-point switch too, but the blue pass of register 0x16 has
                // the final say.
                val = ((register.getRedReg()) & 0x0002) >> 1;
                if(val == 1){
                    badPointSwitch.setChecked(true);
                }
                else{
                    badPointSwitch.setChecked(false);
                }
                return ;
            case 0x18:
                if(redFirstLineLevelCheck.isChecked()){
                    return;
                }
                else{
                    // Unchecked split encoding: 0x18 bits 4-5 of 0 and 0x19 bits 5-7 of 4 give 4.
                    int tmp = (register.getRedReg() & 0x0030) >> 4;
                    ChipRegisterModel reg19 = findRegisterByRed(0x19);
                    tmp = tmp * 8;
                    tmp += (reg19.getRedReg() & 0x00E0) >> 5;
                    val = tmp;
                    to = redFirstLineLevelText;
                }
                break;
            case 0x19:
                if(redFirstLineLevelCheck.isChecked()){
                    val = (register.getRedReg()) & 0x001F;
                    to = redFirstLineLevelText;
                }
                else{
                    return;
                }
                break;
            case 0x1C:
                int isPositive = (register.getRedReg() & 0x0080) >> 7;
                float current = register.getRedReg() & 0x007F;
                if(isPositive == 1){
                    // Bit 7 set: 64 gives 64 / 63.5 * 10000, about 10078.7, so progress is 8078
                    // and the text 100.79%.
                    current = (current / 63.5f) * 10000.0f;
                    int progress = (int)current - 2000;
                    progress = Math.max(progress, 0);
                    redCurrentSeekBar.setProgress(progress);
                    redCurrentText.setText(String.format("%.2f", (current / 100)) + "%");
                }
                else{
                    // Bit 7 clear: 95 gives 95 / 190.5 * 10000, about 4986.9, so progress is 2986
                    // and the text 49.87%.
                    current = (current / 190.5f) * 10000.0f;
                    int progress = (int)current - 2000;
                    progress = Math.max(progress, 0);
                    redCurrentSeekBar.setProgress(progress);
                    redCurrentText.setText(String.format("%.2f", (current / 100)) + "%");
                }
                return;
            case 0x1D:
                int tmp = ((register.getRedReg() & 0x00F0) >> 6) + 1;
                redSlowStartText.setText("" + tmp);
                tmp = (register.getRedReg() & 0x000C) >> 2;
                int id = getResources().getIdentifier("settings_parameter_chip_setting_knee_voltage_item" + (tmp + 1), "string", getContext().getPackageName());
                if(id == 0){
                    return ;
                }
                redKneeVoltageText.setText(getString(id));
                return ;
            case 0x1E:
                // Inverted level: stored 10 shows 21.
                val = 31 - (register.getRedReg() & 0x001F);
                to = redSilencingLevelText;
                break;
            case 0x1F:
                val = (register.getRedReg() & 0x0020) >> 5;
                if(val == 1){
                    redCouplingOpt2Check.setChecked(true);
                }
                else{
                    redCouplingOpt2Check.setChecked(false);
                }
                return ;
            // The braces scope isCouplingEn to this case. The switch state set here is later
            // overwritten by the green and blue passes for the same register.
            case 0x20: {
                int isCouplingEn = (register.getRedReg() & 0x0040) >> 6;
                if (isCouplingEn == 1) {
                    couplingEnhancementSwitch.setChecked(true);
                } else {
                    couplingEnhancementSwitch.setChecked(false);
                }
                val = (register.getRedReg()) & 0x001F;
                to = redCouplingOpt2Text;
                break;
            }
            case 0x23:
                val = (register.getRedReg()) & 0x000F;
                to = redLowColorCompText;
                break;
            default:
                return;
        }
        to.setText(val + "");
    }

    /**
     * Copies every register into the views and then fills the division-factor label. It is called
     * only from updateFields, which wraps it in updating = true.
     */
    private void refreshAll(){
        // For each register, red, green and blue are decoded in that order, so controls shared by
        // all colours end up showing the blue value.
        for(ChipRegisterModel register: registers){
            refreshRedView(register);
            refreshGreenView(register);
            refreshBlueView(register);
        }

        // Request code 28 stores extend item 0 as scale;clockFreq;refreshRate;grayLevel, so the
        // first field is the scale shown in the label.
        String extString = chipControl.getExtendItem(0);
        if(StringUtils.isNullOrEmpty(extString)){
            // A null or empty extend item falls back to showing 0.875.
            divisionFactorText.setText("0.875");
        }
        else{
            // With no ';' in the string, split returns the whole string as the first field.
            String[]    values = extString.split(";");
            divisionFactorText.setText(values[0]);
        }
    }

    /**
     * Looks up every control in the inflated layout. An id missing from the layout leaves its
     * field null, and the first call on it, usually in bindListeners, throws NullPointerException.
     */
    protected void bindViews(View view) {
        redSilencingLevelLayout = (LinearLayout)view.findViewById(R.id.settings_parameter_chip_setting_silencing_level_red);
        redSilencingLevelText = (TextView)view.findViewById(R.id.settings_parameter_chip_setting_silencing_level_red_tv);
        greenSilencingLevelLayout = (LinearLayout)view.findViewById(R.id.settings_parameter_chip_setting_silencing_level_green);
        greenSilencingLevelText = (TextView)view.findViewById(R.id.settings_parameter_chip_setting_silencing_level_green_tv);
        blueSilencingLevelLayout = (LinearLayout)view.findViewById(R.id.settings_parameter_chip_setting_silencing_level_blue);
        blueSilencingLevelText = (TextView)view.findViewById(R.id.settings_parameter_chip_setting_silencing_level_blue_tv);

        redSilencingTimeLayout = (LinearLayout)view.findViewById(R.id.settings_parameter_chip_setting_silencing_time_red);
        redSilencingTimeText = (TextView)view.findViewById(R.id.settings_parameter_chip_setting_silencing_time_red_tv);
        greenSilencingTimeLayout = (LinearLayout)view.findViewById(R.id.settings_parameter_chip_setting_silencing_time_green);
        greenSilencingTimeText = (TextView)view.findViewById(R.id.settings_parameter_chip_setting_silencing_time_green_tv);
        blueSilencingTimeLayout = (LinearLayout)view.findViewById(R.id.settings_parameter_chip_setting_silencing_time_blue);
        blueSilencingTimeText = (TextView)view.findViewById(R.id.settings_parameter_chip_setting_silencing_time_blue_tv);

        lowAshLayout = (LinearLayout)view.findViewById(R.id.settings_parameter_chip_setting_low_ash);
        lowAshText = (TextView)view.findViewById(R.id.settings_parameter_chip_setting_low_ash_tv);

        divisionFactorLayout = (LinearLayout)view.findViewById(R.id.settings_parameter_chip_division_factor);
        divisionFactorText = (TextView)view.findViewById(R.id.settings_parameter_chip_division_factor_tv);

        redFirstLineLevelLayout = (LinearLayout)view.findViewById(R.id.settings_parameter_chip_setting_first_line_level_red);
        redFirstLineLevelText = (TextView)view.findViewById(R.id.settings_parameter_chip_setting_first_line_level_red_tv);
        // The CheckBox and SwitchView fields use the generic findViewById, which takes its type
        // from the assignment instead of a cast.
        redFirstLineLevelCheck = view.findViewById(R.id.settings_parameter_chip_setting_first_line_level_red_check_cb);
        greenFirstLineLevelLayout = (LinearLayout)view.findViewById(R.id.settings_parameter_chip_setting_first_line_level_green);
        greenFirstLineLevelText = (TextView)view.findViewById(R.id.settings_parameter_chip_setting_first_line_level_green_tv);
        greenFirstLineLevelCheck = view.findViewById(R.id.settings_parameter_chip_setting_first_line_level_green_check_cb);
        blueFirstLineLevelLayout = (LinearLayout)view.findViewById(R.id.settings_parameter_chip_setting_first_line_level_blue);
        blueFirstLineLevelText = (TextView)view.findViewById(R.id.settings_parameter_chip_setting_first_line_level_blue_tv);
        blueFirstLineLevelCheck = view.findViewById(R.id.settings_parameter_chip_setting_first_line_level_blue_check_cb);

        redFirstLineTimeLayout = (LinearLayout)view.findViewById(R.id.settings_parameter_chip_setting_first_line_time_red);
        redFirstLineTimeText = (TextView)view.findViewById(R.id.settings_parameter_chip_setting_first_line_time_red_tv);
        greenFirstLineTimeLayout = (LinearLayout)view.findViewById(R.id.settings_parameter_chip_setting_first_line_time_green);
        greenFirstLineTimeText = (TextView)view.findViewById(R.id.settings_parameter_chip_setting_first_line_time_green_tv);
        blueFirstLineTimeLayout = (LinearLayout)view.findViewById(R.id.settings_parameter_chip_setting_first_line_time_blue);
        blueFirstLineTimeText = (TextView)view.findViewById(R.id.settings_parameter_chip_setting_first_line_time_blue_tv);

        redLowColorCompLayout = (LinearLayout)view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_red);
        redLowColorCompText = (TextView)view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_red_tv);
        greenLowColorCompLayout = (LinearLayout)view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_green);
        greenLowColorCompText = (TextView)view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_green_tv);
        blueLowColorCompLayout = (LinearLayout)view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_blue);
        blueLowColorCompText = (TextView)view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_blue_tv);

        couplingEnhancementSwitch = view.findViewById(R.id.settings_parameter_chip_setting_coupling_enhancement_cb);
        redCouplingOpt1Layout = (LinearLayout)view.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization1_red);
        redCouplingOpt1Text = (TextView)view.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization1_red_tv);
        greenCouplingOpt1Layout = (LinearLayout)view.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization1_green);
        greenCouplingOpt1Text = (TextView)view.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization1_green_tv);
        blueCouplingOpt1Layout = (LinearLayout)view.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization1_blue);
        blueCouplingOpt1Text = (TextView)view.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization1_blue_tv);

        redCouplingOpt2Layout = (LinearLayout)view.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization2_red);
        redCouplingOpt2Text = (TextView)view.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization2_red_tv);
        redCouplingOpt2Check = (CheckBox)view.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization2_red_check_cb);
        greenCouplingOpt2Layout = (LinearLayout)view.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization2_green);
        greenCouplingOpt2Text = (TextView)view.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization2_green_tv);
        greenCouplingOpt2Check = (CheckBox)view.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization2_green_check_cb);
        blueCouplingOpt2Layout = (LinearLayout)view.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization2_blue);
        blueCouplingOpt2Text = (TextView)view.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization2_blue_tv);
        blueCouplingOpt2Check = (CheckBox)view.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization2_blue_check_cb);

        redSlowStartLayout = (LinearLayout)view.findViewById(R.id.settings_parameter_chip_setting_slow_start_red);
        redSlowStartText = (TextView)view.findViewById(R.id.settings_parameter_chip_setting_slow_start_red_tv);
        greenSlowStartLayout = (LinearLayout)view.findViewById(R.id.settings_parameter_chip_setting_slow_start_green);
        greenSlowStartText = (TextView)view.findViewById(R.id.settings_parameter_chip_setting_slow_start_green_tv);
        blueSlowStartLayout = (LinearLayout)view.findViewById(R.id.settings_parameter_chip_setting_slow_start_blue);
        blueSlowStartText = (TextView)view.findViewById(R.id.settings_parameter_chip_setting_slow_start_blue_tv);
        redKneeVoltageLayout = (LinearLayout)view.findViewById(R.id.settings_parameter_chip_setting_knee_voltage_red);
        redKneeVoltageText = (TextView)view.findViewById(R.id.settings_parameter_chip_setting_knee_voltage_red_tv);
        greenKneeVoltageLayout = (LinearLayout)view.findViewById(R.id.settings_parameter_chip_setting_knee_voltage_green);
        greenKneeVoltageText = (TextView)view.findViewById(R.id.settings_parameter_chip_setting_knee_voltage_green_tv);
        blueKneeVoltageLayout = (LinearLayout)view.findViewById(R.id.settings_parameter_chip_setting_knee_voltage_blue);
        blueKneeVoltageText = (TextView)view.findViewById(R.id.settings_parameter_chip_setting_knee_voltage_blue_tv);

        displayFirstCheck = (CheckBox)view.findViewById(R.id.settings_parameter_chip_setting_display_first_cb);
        energyFirstCheck = (CheckBox)view.findViewById(R.id.settings_parameter_chip_setting_energy_first_cb);
        badPointSwitch = view.findViewById(R.id.settings_parameter_chip_setting_bad_point_cb);

        redCurrentSeekBar = (SeekBar)view.findViewById(R.id.settings_parameter_chip_setting_current_regulation_red_sb);
        greenCurrentSeekBar = (SeekBar)view.findViewById(R.id.settings_parameter_chip_setting_current_regulation_green_sb);
        blueCurrentSeekBar = (SeekBar)view.findViewById(R.id.settings_parameter_chip_setting_current_regulation_blue_sb);

        redCurrentText = (TextView)view.findViewById(R.id.settings_parameter_chip_setting_current_regulation_red_tv);
        greenCurrentText = (TextView)view.findViewById(R.id.settings_parameter_chip_setting_current_regulation_green_tv);
        blueCurrentText = (TextView)view.findViewById(R.id.settings_parameter_chip_setting_current_regulation_blue_tv);
    }

    /**
     * Must be called before onCreateView: the first updateFields reads extend item 0 from it, and
     * fillChipItems later loads the setting table through it.
     */
    public void    setChipControl(ChipIcnStandard chipControl){
        this.chipControl = chipControl;
    }

    /**
     * Channel passed to getSettingTable. Because chipItems is cached, only the value present when
     * the table first loads has any effect.
     */
    public void    setChannelIndex(int channelIndex)
    {
        this.channelIndex = channelIndex;
    }

    /**
     * Rows go to onClick, which opens a selector, while checkboxes, switches and seek bars get
     * listeners that write registers directly. It runs before updateFields, so these listeners are
     * already attached during the first refresh and depend on the updating guard.
     */
    protected void bindListeners() {
        redSilencingLevelLayout.setOnClickListener(this);
        greenSilencingLevelLayout.setOnClickListener(this);
        blueSilencingLevelLayout.setOnClickListener(this);

        redSilencingTimeLayout.setOnClickListener(this);
        greenSilencingTimeLayout.setOnClickListener(this);
        blueSilencingTimeLayout.setOnClickListener(this);

        lowAshLayout.setOnClickListener(this);

        divisionFactorLayout.setOnClickListener(this);

        redFirstLineLevelLayout.setOnClickListener(this);
        greenFirstLineLevelLayout.setOnClickListener(this);
        blueFirstLineLevelLayout.setOnClickListener(this);

        // Changing a first-line level checkbox re-encodes the level shown in the label.
        redFirstLineLevelCheck.setOnCheckedChangeListener(redFirstLineLevelListener);
        greenFirstLineLevelCheck.setOnCheckedChangeListener(greenFirstLineLevelListener);
        blueFirstLineLevelCheck.setOnCheckedChangeListener(blueFirstLineLevelListener);


        redFirstLineTimeLayout.setOnClickListener(this);
        greenFirstLineTimeLayout.setOnClickListener(this);
        blueFirstLineTimeLayout.setOnClickListener(this);

        redLowColorCompLayout.setOnClickListener(this);
        greenLowColorCompLayout.setOnClickListener(this);
        blueLowColorCompLayout.setOnClickListener(this);

        couplingEnhancementSwitch.setOnCheckedChangeListener(couplingEnhancementListener);

        redCouplingOpt1Layout.setOnClickListener(this);
        greenCouplingOpt1Layout.setOnClickListener(this);
        blueCouplingOpt1Layout.setOnClickListener(this);

        redCouplingOpt2Layout.setOnClickListener(this);
        greenCouplingOpt2Layout.setOnClickListener(this);
        blueCouplingOpt2Layout.setOnClickListener(this);

        redCouplingOpt2Check.setOnCheckedChangeListener(redCouplingOpt2Listener);
        greenCouplingOpt2Check.setOnCheckedChangeListener(greenCouplingOpt2Listener);
        blueCouplingOpt2Check.setOnCheckedChangeListener(blueCouplingOpt2Listener);

        redSlowStartLayout.setOnClickListener(this);
        greenSlowStartLayout.setOnClickListener(this);
        blueSlowStartLayout.setOnClickListener(this);
        redKneeVoltageLayout.setOnClickListener(this);
        greenKneeVoltageLayout.setOnClickListener(this);
        blueKneeVoltageLayout.setOnClickListener(this);

        displayFirstCheck.setOnCheckedChangeListener(displayFirstListener);
        energyFirstCheck.setOnCheckedChangeListener(energyFirstListener);
        // SwitchView takes its own CheckedChangeListener, which receives only the new state.
        badPointSwitch.setOnCheckedChangeListener(badPointListener);

        redCurrentSeekBar.setOnSeekBarChangeListener(redCurrentListener);
        greenCurrentSeekBar.setOnSeekBarChangeListener(greenCurrentListener);
        blueCurrentSeekBar.setOnSeekBarChangeListener(blueCurrentListener);
    }

    /**
     * Opens CommonSelectorActivity for the tapped row, passing a title, a back title and the list
     * of choices. Request codes, red then green then blue in each group: 0-2 silencing level, 3-5
     * silencing time, 6 low ash, 7-9 first-line level, 10-12 first-line time, 13-15 low-colour
     * compensation, 16-18 optimisation 1, 19-21 optimisation 2, 22-24 slow start, 25-27 knee
     * voltage, 28 division factor. handleActivityResult switches on the same codes.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.settings_parameter_chip_setting_silencing_level_red:{
                Map<String, Object>  params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_silencing_level));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                ArrayList<SelectorItemModel> data = new ArrayList<>();
                String val = redSilencingLevelText.getText().toString();
                // The range 0-31 matches the five bits this field occupies. The current value is
                // parsed from the label, which throws NumberFormatException if the label is not an
                // integer.
                fillSelectorItems(0, 31, Integer.parseInt(val), data);

                params.put("Data", data);
                // Request code 0 routes the answer to the red silencing-level case in
                // handleActivityResult.
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 0);
                break;
            }
            case R.id.settings_parameter_chip_setting_silencing_level_green:{
                Map<String, Object>  params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_silencing_level));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                ArrayList<SelectorItemModel> data = new ArrayList<>();
                String val = greenSilencingLevelText.getText().toString();
                fillSelectorItems(0, 31, Integer.parseInt(val), data);

                params.put("Data", data);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 1);
                break;
            }
            case R.id.settings_parameter_chip_setting_silencing_level_blue:{
                Map<String, Object>  params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_silencing_level));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                ArrayList<SelectorItemModel> data = new ArrayList<>();
                String val = blueSilencingLevelText.getText().toString();
                fillSelectorItems(0, 31, Integer.parseInt(val), data);

                params.put("Data", data);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 2);
                break;
            }
            case R.id.settings_parameter_chip_setting_silencing_time_red:{
                Map<String, Object>  params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_silencing_time));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                ArrayList<SelectorItemModel> data = new ArrayList<>();
                String val = redSilencingTimeText.getText().toString();
                // The range 0-31 matches bits 0-4 of register 0x0D.
                fillSelectorItems(0, 31, Integer.parseInt(val), data);

                params.put("Data", data);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 3);
                break;
            }
            case R.id.settings_parameter_chip_setting_silencing_time_green:{
                Map<String, Object>  params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_silencing_time));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                ArrayList<SelectorItemModel> data = new ArrayList<>();
                String val = greenSilencingTimeText.getText().toString();
                fillSelectorItems(0, 31, Integer.parseInt(val), data);

                params.put("Data", data);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 4);
                break;
            }
            case R.id.settings_parameter_chip_setting_silencing_time_blue:{
                Map<String, Object>  params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_silencing_time));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                ArrayList<SelectorItemModel> data = new ArrayList<>();
                String val = blueSilencingTimeText.getText().toString();
                fillSelectorItems(0, 31, Integer.parseInt(val), data);

                params.put("Data", data);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 5);
                break;
            }
            case R.id.settings_parameter_chip_setting_low_ash:{
                Map<String, Object>  params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_low_ash));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                ArrayList<SelectorItemModel> data = new ArrayList<>();
                String val = lowAshText.getText().toString();
                // Four choices for the two bits 6-7 of register 0x10.
                fillSelectorItems(0, 3, Integer.parseInt(val), data);

                params.put("Data", data);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 6);
                break;
            }
            case R.id.settings_parameter_chip_setting_first_line_level_red:{
                Map<String, Object>  params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_first_line_level));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                ArrayList<SelectorItemModel> data = new ArrayList<>();
                String val = redFirstLineLevelText.getText().toString();
                // 0-31 covers both first-line encodings: five bits either split over 0x18 and 0x19
                // or held whole in 0x19.
                fillSelectorItems(0, 31, Integer.parseInt(val), data);

                params.put("Data", data);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 7);
                break;
            }
            case R.id.settings_parameter_chip_setting_first_line_level_green:{
                Map<String, Object>  params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_first_line_level));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                ArrayList<SelectorItemModel> data = new ArrayList<>();
                String val = greenFirstLineLevelText.getText().toString();
                fillSelectorItems(0, 31, Integer.parseInt(val), data);

                params.put("Data", data);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 8);
                break;
            }
            case R.id.settings_parameter_chip_setting_first_line_level_blue:{
                Map<String, Object>  params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_first_line_level));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                ArrayList<SelectorItemModel> data = new ArrayList<>();
                String val = blueFirstLineLevelText.getText().toString();
                fillSelectorItems(0, 31, Integer.parseInt(val), data);

                params.put("Data", data);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 9);
                break;
            }
            case R.id.settings_parameter_chip_setting_first_line_time_red:{
                Map<String, Object>  params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_first_line_time));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                ArrayList<SelectorItemModel> data = new ArrayList<>();
                String val = redFirstLineTimeText.getText().toString();
                // First-line time, 0-31, for bits 0-4 of register 0x0E.
                fillSelectorItems(0, 31, Integer.parseInt(val), data);

                params.put("Data", data);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 10);
                break;
            }
            case R.id.settings_parameter_chip_setting_first_line_time_green:{
                Map<String, Object>  params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_first_line_time));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                ArrayList<SelectorItemModel> data = new ArrayList<>();
                String val = greenFirstLineTimeText.getText().toString();
                fillSelectorItems(0, 31, Integer.parseInt(val), data);

                params.put("Data", data);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 11);
                break;
            }
            case R.id.settings_parameter_chip_setting_first_line_time_blue:{
                Map<String, Object>  params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_first_line_time));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                ArrayList<SelectorItemModel> data = new ArrayList<>();
                String val = blueFirstLineTimeText.getText().toString();
                fillSelectorItems(0, 31, Integer.parseInt(val), data);

                params.put("Data", data);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 12);
                break;
            }
            case R.id.settings_parameter_chip_setting_low_color_compensation_red:{
                Map<String, Object>  params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_low_color_compensation));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                ArrayList<SelectorItemModel> data = new ArrayList<>();
                String val = redLowColorCompText.getText().toString();
                // 0-15, the four bits of register 0x23.
                fillSelectorItems(0, 15, Integer.parseInt(val), data);

                params.put("Data", data);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 13);
                break;
            }
            case R.id.settings_parameter_chip_setting_low_color_compensation_green:{
                Map<String, Object>  params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_low_color_compensation));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                ArrayList<SelectorItemModel> data = new ArrayList<>();
                String val = greenLowColorCompText.getText().toString();
                fillSelectorItems(0, 15, Integer.parseInt(val), data);

                params.put("Data", data);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 14);
                break;
            }
            case R.id.settings_parameter_chip_setting_low_color_compensation_blue:{
                Map<String, Object>  params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_low_color_compensation));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                ArrayList<SelectorItemModel> data = new ArrayList<>();
                String val = blueLowColorCompText.getText().toString();
                fillSelectorItems(0, 15, Integer.parseInt(val), data);

                params.put("Data", data);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 15);
                break;
            }
            case R.id.settings_parameter_chip_setting_coupling_optimization1_red:{
                Map<String, Object>  params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_coupling_optimization1));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                ArrayList<SelectorItemModel> data = new ArrayList<>();
                String val = redCouplingOpt1Text.getText().toString();
                // 0-255, the full low byte of register 0x0C.
                fillSelectorItems(0, 255, Integer.parseInt(val), data);

                params.put("Data", data);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 16);
                break;
            }
            case R.id.settings_parameter_chip_setting_coupling_optimization1_green:{
                Map<String, Object>  params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_coupling_optimization1));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                ArrayList<SelectorItemModel> data = new ArrayList<>();
                String val = greenCouplingOpt1Text.getText().toString();
                fillSelectorItems(0, 255, Integer.parseInt(val), data);

                params.put("Data", data);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 17);
                break;
            }
            case R.id.settings_parameter_chip_setting_coupling_optimization1_blue:{
                Map<String, Object>  params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_coupling_optimization1));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                ArrayList<SelectorItemModel> data = new ArrayList<>();
                String val = blueCouplingOpt1Text.getText().toString();
                fillSelectorItems(0, 255, Integer.parseInt(val), data);

                params.put("Data", data);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 18);
                break;
            }
            case R.id.settings_parameter_chip_setting_coupling_optimization2_red:{
                Map<String, Object>  params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_coupling_optimization2));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                ArrayList<SelectorItemModel> data = new ArrayList<>();
                String val = redCouplingOpt2Text.getText().toString();
                // 0-31, bits 0-4 of register 0x20.
                fillSelectorItems(0, 31, Integer.parseInt(val), data);

                params.put("Data", data);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 19);
                break;
            }
            case R.id.settings_parameter_chip_setting_coupling_optimization2_green:{
                Map<String, Object>  params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_coupling_optimization2));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                ArrayList<SelectorItemModel> data = new ArrayList<>();
                String val = greenCouplingOpt2Text.getText().toString();
                fillSelectorItems(0, 31, Integer.parseInt(val), data);

                params.put("Data", data);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 20);
                break;
            }
            case R.id.settings_parameter_chip_setting_coupling_optimization2_blue:{
                Map<String, Object>  params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_coupling_optimization2));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                ArrayList<SelectorItemModel> data = new ArrayList<>();
                String val = blueCouplingOpt2Text.getText().toString();
                fillSelectorItems(0, 31, Integer.parseInt(val), data);

                params.put("Data", data);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 21);
                break;
            }
            case R.id.settings_parameter_chip_setting_slow_start_red:{
                Map<String, Object>  params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_slow_start));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                ArrayList<SelectorItemModel> data = new ArrayList<>();
                String val = redSlowStartText.getText().toString();
                // 1-4, matching how the 0x1D refresh case shows bits 6-7 plus one.
                fillSelectorItems(1, 4, Integer.parseInt(val), data);

                params.put("Data", data);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 22);
                break;
            }
            case R.id.settings_parameter_chip_setting_slow_start_green:{
                Map<String, Object>  params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_slow_start));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                ArrayList<SelectorItemModel> data = new ArrayList<>();
                String val = greenSlowStartText.getText().toString();
                fillSelectorItems(1, 4, Integer.parseInt(val), data);

                params.put("Data", data);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 23);
                break;
            }
            case R.id.settings_parameter_chip_setting_slow_start_blue:{
                Map<String, Object>  params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_slow_start));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                ArrayList<SelectorItemModel> data = new ArrayList<>();
                String val = blueSlowStartText.getText().toString();
                fillSelectorItems(1, 4, Integer.parseInt(val), data);

                params.put("Data", data);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 24);
                break;
            }
            case R.id.settings_parameter_chip_setting_knee_voltage_red:{
                Map<String, Object>  params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_knee_voltage));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                ArrayList<SelectorItemModel> data = new ArrayList<>();
                String val = redKneeVoltageText.getText().toString();
                // Choices come from string resources rather than a numeric range, and the label
                // text picks the preselected one.
                fillKneeVoltageItems(val, data);

                params.put("Data", data);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 25);
                break;
            }
            case R.id.settings_parameter_chip_setting_knee_voltage_green:{
                Map<String, Object>  params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_knee_voltage));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                ArrayList<SelectorItemModel> data = new ArrayList<>();
                String val = greenKneeVoltageText.getText().toString();
                fillKneeVoltageItems(val, data);

                params.put("Data", data);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 26);
                break;
            }
            case R.id.settings_parameter_chip_setting_knee_voltage_blue:{
                Map<String, Object>  params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_knee_voltage));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                ArrayList<SelectorItemModel> data = new ArrayList<>();
                String val = blueKneeVoltageText.getText().toString();
                fillKneeVoltageItems(val, data);

                params.put("Data", data);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 27);
                break;
            }
            case R.id.settings_parameter_chip_division_factor:{
                Map<String, Object>  params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_division_factor));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                ArrayList<SelectorItemModel> data = new ArrayList<>();
                String val = divisionFactorText.getText().toString();
                // Loads or reuses chipItems, the table that request code 28 depends on.
                fillChipItems(val, data);

                params.put("Data", data);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 28);
                break;
            }
        }
    }

    /**
     * Inflates and wires the layout once and keeps it in rootView; later calls return the same
     * view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must run before bindListeners and updateFields, because both use the fields it
        // fills.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.device_chip_fm6565_common, container, false);
            bindViews(rootView);
            bindListeners();
            updateFields();
        }
        else{
            // A reused root may still be attached to its previous container. Android refuses to
            // add a view that already has a parent, so it is detached first.
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if(parent != null){
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Refreshes every control from the registers with updating held true, so listeners fired by
     * setChecked and setProgress return without writing back.
     */
    @Override
    protected void updateFields() {
        updating = true;
        // The maximum must be set before refreshAll calls setProgress, otherwise progress above
        // the SeekBar default maximum of 100 would be clamped.
        redCurrentSeekBar.setMax(18000);
        greenCurrentSeekBar.setMax(18000);
        blueCurrentSeekBar.setMax(18000);

        refreshAll();
        // From here on, user edits reach the registers again.
        updating = false;
    }

    /**
     * Applies a value chosen in CommonSelectorActivity to the label and register field picked by
     * requestCode. Results other than RESULT_OK are ignored. Most cases return early when the
     * chosen name already equals the label text, leaving the register untouched.
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode != Activity.RESULT_OK){
            return;
        }

        switch (requestCode){
            case 0:{
                // SelectedItem is the chosen SelectorItemModel: getName is its display text and
                // getValue the number written to the register.
                SelectorItemModel selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(selectedItem.getName().equals(redSilencingLevelText.getText())){
                    return;
                }

                redSilencingLevelText.setText(selectedItem.getName());
                // Stored inverted: choosing 25 writes 31 - 25 = 6 into bits 0-4 of register 0x1E.
                int value = 31 - (selectedItem.getValue());
                ChipRegisterModel register = findRegisterByRed(0x1E);
                // Only bits 0-4 are replaced; the rest of the red value, including the high byte,
                // is kept.
                register.setRedReg(value | (register.getRedReg() & ~0x1F));
                break;
            }
            case 1:{
                SelectorItemModel selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(selectedItem.getName().equals(greenSilencingLevelText.getText())){
                    return;
                }

                greenSilencingLevelText.setText(selectedItem.getName());
                // Green value, same inversion: choosing 0 writes 31.
                int value = 31 - (selectedItem.getValue());
                ChipRegisterModel register = findRegisterByRed(0x1E);
                register.setGreenReg(value | (register.getGreenReg() & ~0x1F));
                break;
            }
            case 2:{
                SelectorItemModel selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(selectedItem.getName().equals(blueSilencingLevelText.getText())){
                    return;
                }

                blueSilencingLevelText.setText(selectedItem.getName());
                // Blue value, same inversion: choosing 31 writes 0.
                int value = 31 - (selectedItem.getValue());
                ChipRegisterModel register = findRegisterByRed(0x1E);
                register.setBlueReg(value | (register.getBlueReg() & ~0x1F));
                break;
            }
            case 3:{
                SelectorItemModel selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(selectedItem.getName().equals(redSilencingTimeText.getText())){
                    return;
                }

                redSilencingTimeText.setText(selectedItem.getName());
                int value = selectedItem.getValue();
                // Silencing time is stored unchanged in bits 0-4 of register 0x0D.
                ChipRegisterModel register = findRegisterByRed(0x0D);
                register.setRedReg(value | (register.getRedReg() & ~0x1F));
                break;
            }
            case 4:{
                SelectorItemModel selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(selectedItem.getName().equals(greenSilencingTimeText.getText())){
                    return;
                }

                greenSilencingTimeText.setText(selectedItem.getName());
                int value = selectedItem.getValue();
                ChipRegisterModel register = findRegisterByRed(0x0D);
                register.setGreenReg(value | (register.getGreenReg() & ~0x1F));
                break;
            }
            case 5:{
                SelectorItemModel selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(selectedItem.getName().equals(blueSilencingTimeText.getText())){
                    return;
                }

                blueSilencingTimeText.setText(selectedItem.getName());
                int value = selectedItem.getValue();
                ChipRegisterModel register = findRegisterByRed(0x0D);
                register.setBlueReg(value | (register.getBlueReg() & ~0x1F));
                break;
            }
            case 6:{
                SelectorItemModel selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(selectedItem.getName().equals(lowAshText.getText())){
                    return;
                }

                lowAshText.setText(selectedItem.getName());
                int value = selectedItem.getValue();
                // Shared low-ash field: value 2 becomes 0x80 and replaces bits 6-7 in all three
                // colour values of register 0x10.
                value = value << 6;
                ChipRegisterModel register = findRegisterByRed(0x10);
                register.setRedReg((register.getRedReg() & ~0xC0) | value);
                register.setGreenReg((register.getGreenReg() & ~0xC0) | value);
                register.setBlueReg((register.getBlueReg() & ~0xC0) | value);
                break;
            }
            // No unchanged-value check here: the level is always re-stored with the encoding
            // chosen by the current checkbox state.
            case 7: {
                SelectorItemModel selectedItem = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                int val = selectedItem.getValue();
                redFirstLineLevelText.setText(selectedItem.getName());
                applyRedFirstLineLevel(val, redFirstLineLevelCheck.isChecked());
                break;
            }
            case 8: {
                SelectorItemModel selectedItem = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                int val = selectedItem.getValue();
                greenFirstLineLevelText.setText(selectedItem.getName());
                applyGreenFirstLineLevel(val, greenFirstLineLevelCheck.isChecked());
                break;
            }
            case 9: {
                SelectorItemModel selectedItem = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                int val = selectedItem.getValue();
                blueFirstLineLevelText.setText(selectedItem.getName());
                applyBlueFirstLineLevel(val, blueFirstLineLevelCheck.isChecked());
                break;
            }
            case 10:{
                SelectorItemModel selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(selectedItem.getName().equals(redFirstLineTimeText.getText())){
                    return;
                }

                redFirstLineTimeText.setText(selectedItem.getName());
                int value = selectedItem.getValue();
                // First-line time replaces bits 0-4 of register 0x0E.
                ChipRegisterModel register = findRegisterByRed(0x0E);
                register.setRedReg(value | (register.getRedReg() & ~0x1F));
                break;
            }
            case 11:{
                SelectorItemModel selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(selectedItem.getName().equals(greenFirstLineTimeText.getText())){
                    return;
                }

                greenFirstLineTimeText.setText(selectedItem.getName());
                int value = selectedItem.getValue();
                ChipRegisterModel register = findRegisterByRed(0x0E);
                register.setGreenReg(value | (register.getGreenReg() & ~0x1F));
                break;
            }
            case 12:{
                SelectorItemModel selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(selectedItem.getName().equals(blueFirstLineTimeText.getText())){
                    return;
                }

                int value = selectedItem.getValue();
                ChipRegisterModel register = findRegisterByRed(0x0E);
                register.setBlueReg(value | (register.getBlueReg() & ~0x1F));
                blueFirstLineTimeText.setText(selectedItem.getName());
                break;
            }
            case 13:{
                SelectorItemModel selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(selectedItem.getName().equals(redLowColorCompText.getText())){
                    return;
                }

                redLowColorCompText.setText(selectedItem.getName());
                int value = selectedItem.getValue();
                // Low-colour compensation replaces bits 0-3 of register 0x23.
                ChipRegisterModel register = findRegisterByRed(0x23);
                register.setRedReg(value | (register.getRedReg() & ~0x0F));
                break;
            }
            case 14:{
                SelectorItemModel selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(selectedItem.getName().equals(greenLowColorCompText.getText())){
                    return;
                }

                greenLowColorCompText.setText(selectedItem.getName());
                int value = selectedItem.getValue();
                ChipRegisterModel register = findRegisterByRed(0x23);
                register.setGreenReg(value | (register.getGreenReg() & ~0x0F));
                break;
            }
            case 15:{
                SelectorItemModel selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(selectedItem.getName().equals(blueLowColorCompText.getText())){
                    return;
                }

                blueLowColorCompText.setText(selectedItem.getName());
                int value = selectedItem.getValue();
                ChipRegisterModel register = findRegisterByRed(0x23);
                register.setBlueReg(value | (register.getBlueReg() & ~0x0F));
                break;
            }
            case 16:{
                SelectorItemModel selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(selectedItem.getName().equals(redCouplingOpt1Text.getText())){
                    return;
                }

                redCouplingOpt1Text.setText(selectedItem.getName());
                int value = selectedItem.getValue();
                ChipRegisterModel register = findRegisterByRed(0x0C);
                // The mask ~0xFF replaces the whole low byte and keeps the high byte.
                register.setRedReg(value | (register.getRedReg() & ~0xFF));
                break;
            }
            case 17:{
                SelectorItemModel selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(selectedItem.getName().equals(greenCouplingOpt1Text.getText())){
                    return;
                }

                greenCouplingOpt1Text.setText(selectedItem.getName());
                int value = selectedItem.getValue();
                ChipRegisterModel register = findRegisterByRed(0x0C);
                register.setGreenReg(value | (register.getGreenReg() & ~0xFF));
                break;
            }
            case 18:{
                SelectorItemModel selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(selectedItem.getName().equals(blueCouplingOpt1Text.getText())){
                    return;
                }

                blueCouplingOpt1Text.setText(selectedItem.getName());
                int value = selectedItem.getValue();
                ChipRegisterModel register = findRegisterByRed(0x0C);
                register.setBlueReg(value | (register.getBlueReg() & ~0xFF));
                break;
            }
            case 19:{
                SelectorItemModel selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(selectedItem.getName().equals(redCouplingOpt2Text.getText())){
                    return;
                }

                redCouplingOpt2Text.setText(selectedItem.getName());
                int value = selectedItem.getValue();
                ChipRegisterModel register = findRegisterByRed(0x20);
                // Bits 0-4 of register 0x20; bit 6, the coupling-enhancement flag, is kept.
                register.setRedReg(value | (register.getRedReg() & ~0x1F));
                break;
            }
            case 20:{
                SelectorItemModel selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(selectedItem.getName().equals(greenCouplingOpt2Text.getText())){
                    return;
                }

                greenCouplingOpt2Text.setText(selectedItem.getName());
                int value = selectedItem.getValue();
                ChipRegisterModel register = findRegisterByRed(0x20);
                register.setGreenReg(value | (register.getGreenReg() & ~0x1F));
                break;
            }
            case 21:{
                SelectorItemModel selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(selectedItem.getName().equals(blueCouplingOpt2Text.getText())){
                    return;
                }

                blueCouplingOpt2Text.setText(selectedItem.getName());
                int value = selectedItem.getValue();
                ChipRegisterModel register = findRegisterByRed(0x20);
                register.setBlueReg(value | (register.getBlueReg() & ~0x1F));
                break;
            }
            case 22:{
                SelectorItemModel selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(selectedItem.getName().equals(redSlowStartText.getText())){
                    return;
                }

                redSlowStartText.setText(selectedItem.getName());
                // The shown value 1-4 is stored minus one in bits 6-7, so 3 gives 2 << 6 = 0x80.
                // The mask clears bits 4-7, so bits 4-5 end up zero.
                int value = (selectedItem.getValue() - 1) << 6;
                ChipRegisterModel register = findRegisterByRed(0x1D);
                register.setRedReg(value | (register.getRedReg() & ~0xF0));
                break;
            }
            case 23:{
                SelectorItemModel selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(selectedItem.getName().equals(greenSlowStartText.getText())){
                    return;
                }

                greenSlowStartText.setText(selectedItem.getName());
                int value = (selectedItem.getValue() - 1) << 6;
                ChipRegisterModel register = findRegisterByRed(0x1D);
                register.setGreenReg(value | (register.getGreenReg() & ~0xF0));
                break;
            }
            case 24:{
                SelectorItemModel selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(selectedItem.getName().equals(blueSlowStartText.getText())){
                    return;
                }

                blueSlowStartText.setText(selectedItem.getName());
                int value = (selectedItem.getValue() - 1) << 6;
                ChipRegisterModel register = findRegisterByRed(0x1D);
                register.setBlueReg(value | (register.getBlueReg() & ~0xF0));
                break;
            }
            case 25:{
                SelectorItemModel selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(selectedItem.getName().equals(redKneeVoltageText.getText())){
                    return;
                }

                redKneeVoltageText.setText(selectedItem.getName());
                // The item value is the zero-based code from fillKneeVoltageItems, stored in bits
                // 2-3. The third item has value 2 and writes 0x08.
                int value = selectedItem.getValue() << 2;
                ChipRegisterModel register = findRegisterByRed(0x1D);
                register.setRedReg(value | (register.getRedReg() & ~0x0C));
                break;
            }
            case 26:{
                SelectorItemModel selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(selectedItem.getName().equals(greenKneeVoltageText.getText())){
                    return;
                }

                greenKneeVoltageText.setText(selectedItem.getName());
                int value = selectedItem.getValue() << 2;
                ChipRegisterModel register = findRegisterByRed(0x1D);
                register.setGreenReg(value | (register.getGreenReg() & ~0x0C));
                break;
            }
            case 27:{
                SelectorItemModel selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(selectedItem.getName().equals(blueKneeVoltageText.getText())){
                    return;
                }

                blueKneeVoltageText.setText(selectedItem.getName());
                int value = selectedItem.getValue() << 2;
                ChipRegisterModel register = findRegisterByRed(0x1D);
                register.setBlueReg(value | (register.getBlueReg() & ~0x0C));
                break;
            }
            // Applies a division-factor choice. It looks up the table entry whose scale prints the
            // same as the chosen name and writes its three fields into registers 0x05, 0x04 and
            // 0x06 for all colours. It then stores the entry as extend item 0 for refreshAll.
            case 28:{
                SelectorItemModel selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(selectedItem.getName().equals(divisionFactorText.getText())){
                    return;
                }

                divisionFactorText.setText(selectedItem.getName());
                // Falls back to the first entry when no scale matches. chipItems was filled by
                // fillChipItems when the row was tapped, and an empty table makes get(0) throw
                // IndexOutOfBoundsException.
                ChipICN2065.ChipSetting setting = chipItems.get(0);
                for(ChipICN2065.ChipSetting item: chipItems)
                {
                    String scale = "" + item.scale;
                    if(selectedItem.getName().equals(scale)){
                        setting = item;
                        break;
                    }
                }

                // clockFreq is ORed into bits 0-4 of register 0x05 for red, green and blue.
                ChipRegisterModel    register = findRegisterByRed(0x05);
                register.setRedReg((register.getRedReg() & ~0x1F) | setting.clockFreq);
                register.setGreenReg((register.getGreenReg() & ~0x1F) | setting.clockFreq);
                register.setBlueReg((register.getBlueReg() & ~0x1F) | setting.clockFreq);

                // refreshRate goes into bits 0-4 of register 0x04.
                register = findRegisterByRed(0x04);
                register.setRedReg((register.getRedReg() & ~0x1F) | setting.refreshRate);
                register.setGreenReg((register.getGreenReg() & ~0x1F) | setting.refreshRate);
                register.setBlueReg((register.getBlueReg() & ~0x1F) | setting.refreshRate);

                // grayLevel goes into bits 0-1 of register 0x06.
                register = findRegisterByRed(0x06);
                register.setRedReg((register.getRedReg() & ~0x03) | setting.grayLevel);
                register.setGreenReg((register.getGreenReg() & ~0x03) | setting.grayLevel);
                register.setBlueReg((register.getBlueReg() & ~0x03) | setting.grayLevel);

                // Saved as scale;clockFreq;refreshRate;grayLevel; refreshAll reads back only the
                // first field, the scale.
                String ext_config = setting.scale + ";" + setting.clockFreq + ";" + setting.refreshRate + ";" + setting.grayLevel;
                chipControl.setExtendItem(0, ext_config);
                break;
            }
        }
    }
}
