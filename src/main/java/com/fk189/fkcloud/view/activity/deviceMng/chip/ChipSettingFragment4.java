/*
 * Shows and edits per-channel (red, green, blue) bit fields of a list of chip register models,
 * using rows, check boxes, switches and seek bars backed by a ChipICN2065 control. When the view
 * is first created, updateFields walks each model in registers, and the three updateXViews methods
 * decode the data bits for each known address into the views. Edits go the other way. They come
 * either straight from a listener or from a CommonSelectorActivity pick that returns through
 * handleActivityResult, and each clears one bit field in a register value and ORs in the new bits.
 * The shared updating flag is raised while views are filled, so listeners do not write those
 * programmatic changes back. setChipControl must be called before the view is created, because
 * refreshAllViews reads chipControl.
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
 * The bit layout of each option lives in two places that must agree: the writer (a listener, an
 * apply method or a handleActivityResult case) and the matching case of the updateXViews switch
 * that reads it back.
 */
public class ChipSettingFragment4 extends ChipBaseFragment {
    /**
     * Low ash has one row for all three channels: picks go to bits 7..6 of address 0x10 in every
     * channel, and reading back leaves the last decoded channel's bits on screen.
     */
    private LinearLayout lowAshRow;
    private TextView lowAshText;
    /**
     * The division factor shows the scale of a setting-table entry; its choice is kept in
     * chipControl's extend item 0 rather than read from a register field.
     */
    private LinearLayout divisionFactorRow;
    private TextView divisionFactorText;
    /**
     * First line level has two encodings chosen by this check box: unchecked splits the 5-bit
     * value across addresses 0x18 and 0x19, checked stores it whole in bits 4..0 of 0x19.
     */
    private LinearLayout firstLineLevelRedRow;
    private TextView firstLineLevelRedText;
    private CheckBox firstLineLevelRedCheck;

    private LinearLayout firstLineLevelGreenRow;
    private TextView firstLineLevelGreenText;
    private CheckBox firstLineLevelGreenCheck;

    private LinearLayout firstLineLevelBlueRow;
    private TextView firstLineLevelBlueText;
    private CheckBox firstLineLevelBlueCheck;

    private LinearLayout silencingLevelRedRow;
    private TextView silencingLevelRedText;

    private LinearLayout silencingLevelGreenRow;
    private TextView silencingLevelGreenText;

    private LinearLayout silencingLevelBlueRow;
    private TextView silencingLevelBlueText;

    private LinearLayout silencingTimeRedRow;
    private TextView silencingTimeRedText;

    private LinearLayout silencingTimeGreenRow;
    private TextView silencingTimeGreenText;

    private LinearLayout silencingTimeBlueRow;
    private TextView silencingTimeBlueText;

    private LinearLayout firstLineTimeRedRow;
    private TextView firstLineTimeRedText;

    private LinearLayout firstLineTimeGreenRow;
    private TextView firstLineTimeGreenText;

    private LinearLayout firstLineTimeBlueRow;
    private TextView firstLineTimeBlueText;

    private LinearLayout lowColorCompensationRedRow;
    private TextView lowColorCompensationRedText;

    private LinearLayout lowColorCompensationGreenRow;
    private TextView lowColorCompensationGreenText;

    private LinearLayout lowColorCompensationBlueRow;
    private TextView lowColorCompensationBlueText;

    /**
     * A single switch for all channels, mapped to bit 6 of address 0x20, the same register whose
     * bits 4..0 hold coupling optimization 2.
     */
    private SwitchView couplingEnhancementSwitch;

    private LinearLayout couplingOptimization1RedRow;
    private TextView couplingOptimization1RedText;

    private LinearLayout couplingOptimization1GreenRow;
    private TextView couplingOptimization1GreenText;

    private LinearLayout couplingOptimization1BlueRow;
    private TextView couplingOptimization1BlueText;

    /**
     * The check box maps to bit 5 of address 0x1F, while the row's number maps to bits 4..0 of
     * address 0x20, so this option spans two registers.
     */
    private LinearLayout couplingOptimization2RedRow;
    private TextView couplingOptimization2RedText;
    private CheckBox couplingOptimization2RedCheck;

    private LinearLayout couplingOptimization2GreenRow;
    private TextView couplingOptimization2GreenText;
    private CheckBox couplingOptimization2GreenCheck;

    private LinearLayout couplingOptimization2BlueRow;
    private TextView couplingOptimization2BlueText;
    private CheckBox couplingOptimization2BlueCheck;

    private LinearLayout slowStartRedRow;
    private TextView slowStartRedText;

    private LinearLayout slowStartGreenRow;
    private TextView slowStartGreenText;

    private LinearLayout slowStartBlueRow;
    private TextView slowStartBlueText;

    private LinearLayout kneeVoltageRedRow;
    private TextView kneeVoltageRedText;

    private LinearLayout kneeVoltageGreenRow;
    private TextView kneeVoltageGreenText;

    private LinearLayout kneeVoltageBlueRow;
    private TextView kneeVoltageBlueText;

    /**
     * A mutually exclusive pair kept in step only by their listeners; nothing in this class reads
     * or writes a register for them.
     */
    private CheckBox displayFirstCheck;
    private CheckBox energyFirstCheck;

    /**
     * Mapped to bit 1 of address 0x16, written to all three channels at once.
     */
    private SwitchView badPointSwitch;

    /**
     * Once updateFields sets the max, progress 0..18000 stands for 20.00%..200.00%, which the
     * paired text view shows.
     */
    private SeekBar currentRegulationRedSeek;
    private TextView currentRegulationRedText;

    private SeekBar currentRegulationGreenSeek;
    private TextView currentRegulationGreenText;

    private SeekBar currentRegulationBlueSeek;
    private TextView currentRegulationBlueText;

    /**
     * Provides the division factor setting table and stores the chosen setting string through its
     * extend item.
     */
    private ChipICN2065 chipControl;
    /**
     * Passed to getSettingTable when the division factor table is first loaded.
     */
    private int chipType;

    /**
     * Filled on the first division factor click and reused afterwards; handleActivityResult
     * request 28 takes its first entry, so it must hold at least one entry by then.
     */
    private List<ChipICN2065.ChipSetting> cachedChipItems = null;

    /**
     * Re-encodes the red first line level shown on screen into the layout that matches the new
     * check box state; the text view, not the register, supplies the number.
     */
    private CompoundButton.OnCheckedChangeListener firstLineLevelRedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {
            // updating is raised while updateFields fills the views, so setChecked calls made
            // there return here before any register is written.
            if (updating) {
                return;
            }

            // Integer.parseInt throws NumberFormatException on non-numeric text, so this relies on
            // refreshAllViews or a selector pick having put a number in the view.
            int redValue = Integer.parseInt(firstLineLevelRedText.getText().toString());
            applyFirstLineLevelRed(redValue, selected);
        }
    };

    private CompoundButton.OnCheckedChangeListener firstLineLevelGreenListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {
            if (updating) {
                return;
            }

            int greenValue = Integer.parseInt(firstLineLevelGreenText.getText().toString());
            applyFirstLineLevelGreen(greenValue, selected);
        }
    };

    private CompoundButton.OnCheckedChangeListener firstLineLevelBlueListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {
            if (updating) {
                return;
            }

            int blueValue = Integer.parseInt(firstLineLevelBlueText.getText().toString());
            applyFirstLineLevelBlue(blueValue, selected);
        }
    };

    /**
     * Sets or clears bit 5 of address 31 (0x1F) in the red channel, the same bit updateRedViews
     * reads in its 0x1F case.
     */
    private CompoundButton.OnCheckedChangeListener couplingOptimization2RedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (updating) {
                return;
            }

            ChipRegisterModel register = findRegisterByRed(31);
            int value = b ? 1 : 0;

            // 0xFFFFFFDF clears only bit 5 and keeps all other bits of the value: a low byte of
            // 0x0A becomes 0x2A when checked, and 0x2A returns to 0x0A when unchecked.
            register.setRedReg(register.getRedReg() & 0XFFFFFFDF | (value << 5));
        }
    };

    /**
     * Green-channel copy of the red listener, on the same address 0x1F and bit 5.
     */
    private CompoundButton.OnCheckedChangeListener couplingOptimization2GreenListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (updating) {
                return;
            }

            ChipRegisterModel register = findRegisterByRed(31);
            int value = b ? 1 : 0;

            register.setGreenReg(register.getGreenReg() & 0XFFFFFFDF | (value << 5));
        }
    };

    private CompoundButton.OnCheckedChangeListener couplingOptimization2BlueListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (updating) {
                return;
            }

            ChipRegisterModel register = findRegisterByRed(31);
            int value = b ? 1 : 0;

            register.setBlueReg(register.getBlueReg() & 0XFFFFFFDF | (value << 5));
        }
    };

    /**
     * Writes the same bit to all three channels because the page has only one coupling enhancement
     * switch.
     */
    private SwitchView.CheckedChangeListener couplingEnhancementListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean b) {
            if (updating) {
                return;
            }

            int value = b ? 1 : 0;
            // The bit is moved to bit 6, and 0xFFFFFFBF clears only that bit, so coupling
            // optimization 2 in bits 4..0 of the same address 32 (0x20) is kept.
            value <<= 6;

            ChipRegisterModel register = findRegisterByRed(32);
            register.setRedReg(register.getRedReg() & 0XFFFFFFBF | value);
            register.setGreenReg(register.getGreenReg() & 0XFFFFFFBF | value);
            register.setBlueReg(register.getBlueReg() & 0XFFFFFFBF | value);
        }
    };

    private SwitchView.CheckedChangeListener badPointListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean b) {
            if (updating) {
                return;
            }

            // Gives 2 for on and 0 for off at bit 1 of address 22 (0x16); 0xFFFFFFFD clears just
            // that bit before the OR.
            int value = b ? 1 : 0;
            value <<= 1;

            ChipRegisterModel register = findRegisterByRed(22);
            register.setRedReg(register.getRedReg() & 0XFFFFFFFD | value);
            register.setGreenReg(register.getGreenReg() & 0XFFFFFFFD | value);
            register.setBlueReg(register.getBlueReg() & 0XFFFFFFFD | value);
        }
    };

    /**
     * Any change to display-first clears energy-first, and the mirror listener does the reverse,
     * so at most one of the two stays checked.
     */
    private CompoundButton.OnCheckedChangeListener displayFirstListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (updating) {
                return;
            }

            // With updating raised, the energy-first listener returns at once when this setChecked
            // fires it, which keeps the two listeners from calling each other back.
            updating = true;

            energyFirstCheck.setChecked(false);

            updating = false;
        }
    };

    /**
     * Mirror of displayFirstListener, clearing display-first instead.
     */
    private CompoundButton.OnCheckedChangeListener energyFirstListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (updating) {
                return;
            }

            updating = true;

            displayFirstCheck.setChecked(false);

            updating = false;
        }
    };

    /**
     * Converts red slider progress into the 8-bit code in the low byte of address 28 (0x1C) and
     * updates the percentage text.
     */
    private SeekBar.OnSeekBarChangeListener currentRegulationRedListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            if (updating) {
                return;
            }

            // Progress 0..18000 becomes 2000..20000, which is 20.00%..200.00% counted in
            // hundredths of a percent.
            int rawValue = i + 2000;

            int regValue;

            // Above 6700 (67%), the 63.5-per-100% scale is used with bit 7 set as a range flag; at
            // or below it, the 190.5-per-100% scale is used with bit 7 clear. Both stay within 7
            // bits: 20000 gives 127 and 6700 gives 127.635, truncated to 127.
            if (rawValue > 6700) {
                // Example: progress 8000 gives 10000, and 10000 * 63.5 / 10000 = 63.5 truncates to
                // 63; adding 128 gives 191 (0xBF).
                regValue = (int) (rawValue * 63.5 / 10000);
                regValue += 128;
            }
            else {
                // Example: progress 0 gives 2000, and 2000 * 190.5 / 10000 = 38.1 truncates to 38,
                // with bit 7 clear.
                regValue = (int) (rawValue * 190.5 / 10000);
            }

            // Shows the requested value, e.g. 10000 as 100.00%; the 0x1C case in updateRedViews
            // computes its text from the stored code instead.
            currentRegulationRedText.setText(String.format("%.2f", rawValue * 1.0f / 100) + "%");

            ChipRegisterModel register = findRegisterByRed(28);
            // 0xFFFFFF00 replaces the whole low byte, range flag included.
            register.setRedReg(register.getRedReg() & 0XFFFFFF00 | regValue);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Same conversion as the red listener, written to the green channel of 0x1C.
     */
    private SeekBar.OnSeekBarChangeListener currentRegulationGreenListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            if (updating) {
                return;
            }

            int rawValue = i + 2000;

            int regValue;

            if (rawValue > 6700) {
                regValue = (int) (rawValue * 63.5 / 10000);
                regValue += 128;
            }
            else {
                regValue = (int) (rawValue * 190.5 / 10000);
            }

            currentRegulationGreenText.setText(String.format("%.2f", rawValue * 1.0f / 100) + "%");

            ChipRegisterModel register = findRegisterByRed(28);
            register.setGreenReg(register.getGreenReg() & 0XFFFFFF00 | regValue);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Same conversion as the red listener, written to the blue channel of 0x1C.
     */
    private SeekBar.OnSeekBarChangeListener currentRegulationBlueListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            if (updating) {
                return;
            }

            int rawValue = i + 2000;

            int regValue;

            if (rawValue > 6700) {
                regValue = (int) (rawValue * 63.5 / 10000);
                regValue += 128;
            }
            else {
                regValue = (int) (rawValue * 190.5 / 10000);
            }

            currentRegulationBlueText.setText(String.format("%.2f", rawValue * 1.0f / 100) + "%");

            ChipRegisterModel register = findRegisterByRed(28);
            register.setBlueReg(register.getBlueReg() & 0XFFFFFF00 | regValue);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Must be called before onCreateView, because updateFields reaches chipControl.getExtendItem
     * through refreshAllViews.
     */
    public void setChipControl(ChipICN2065 control) {
        this.chipControl = control;
    }

    /**
     * Read once, when cachedChipItems is first loaded for the division factor list.
     */
    public void setChipType(int chipType) {
        this.chipType = chipType;
    }

    /**
     * Writes a 0..31 first line level to the blue channel in one of two layouts. Unchecked: bits
     * 4..3 of the value go to bits 5..4 of address 24 (0x18), and bits 2..0 go to bits 7..5 of
     * address 25 (0x19). Checked: the whole value goes to bits 4..0 of 0x19. updateBlueViews
     * decodes the same two layouts.
     */
    private void applyFirstLineLevelBlue(int value, boolean selected) {
        int tmpHigh = 0;
        int tmpLow = 0;

        if (!selected) {
            // Example, value 21 (0b10101): 21 & 0x18 = 16, then >> 3 gives 2, then << 4 gives
            // 0x20.
            tmpHigh = (value & 0x18) >> 3;
            tmpHigh <<= 4;

            // For 21: 21 & 7 = 5, and << 5 gives 0xA0, so 0x18 receives 0x20 in bits 5..4 and 0x19
            // receives 0xA0 in bits 7..5.
            tmpLow = value & 7;
            tmpLow = tmpLow << 5;

            ChipRegisterModel register = findRegisterByRed(24);
            // 0xFFFFFFCF clears only bits 5..4 of 0x18, and 0xFFFFFF1F on the next write clears
            // only bits 7..5 of 0x19, so neighbouring fields survive.
            register.setBlueReg(register.getBlueReg() & 0XFFFFFFCF | tmpHigh);
            register = findRegisterByRed(25);
            register.setBlueReg(register.getBlueReg() & 0XFFFFFF1F | tmpLow);
        }
        else {
            // The checked layout stores the value unchanged; 0xFFFFFFE0 clears bits 4..0 only, so
            // bits 7..5 left by the unchecked layout stay in 0x19.
            tmpLow = value;

            ChipRegisterModel register = findRegisterByRed(25);
            register.setBlueReg(register.getBlueReg() & 0XFFFFFFE0 | tmpLow);
        }
    }

    /**
     * Green-channel copy of applyFirstLineLevelBlue with the same two layouts and addresses.
     */
    private void applyFirstLineLevelGreen(int value, boolean selected) {
        int tmpHigh = 0;
        int tmpLow = 0;

        if (!selected) {
            tmpHigh = (value & 0x18) >> 3;
            tmpHigh <<= 4;

            tmpLow = value & 7;
            tmpLow = tmpLow << 5;

            ChipRegisterModel register = findRegisterByRed(24);
            register.setGreenReg(register.getGreenReg() & 0XFFFFFFCF | tmpHigh);
            register = findRegisterByRed(25);
            register.setGreenReg(register.getGreenReg() & 0XFFFFFF1F | tmpLow);
        }
        else {
            tmpLow = value;

            ChipRegisterModel register = findRegisterByRed(25);
            register.setGreenReg(register.getGreenReg() & 0XFFFFFFE0 | tmpLow);
        }
    }

    /**
     * Red-channel copy of applyFirstLineLevelBlue with the same two layouts and addresses.
     */
    private void applyFirstLineLevelRed(int value, boolean selected) {
        int tmpHigh = 0;
        int tmpLow = 0;

        if (!selected) {
            tmpHigh = (value & 0x18) >> 3;
            tmpHigh <<= 4;

            tmpLow = value & 7;
            tmpLow = tmpLow << 5;

            ChipRegisterModel register = findRegisterByRed(24);
            register.setRedReg(register.getRedReg() & 0XFFFFFFCF | tmpHigh);
            register = findRegisterByRed(25);
            register.setRedReg(register.getRedReg() & 0XFFFFFF1F | tmpLow);
        }
        else {
            tmpLow = value;

            ChipRegisterModel register = findRegisterByRed(25);
            register.setRedReg(register.getRedReg() & 0XFFFFFFE0 | tmpLow);
        }
    }

    /**
     * Adds one item per setting-table entry, named by the entry's scale, and marks the one whose
     * name matches the shown text. The items get no value, so handleActivityResult finds the
     * chosen entry by name.
     */
    private void buildDivisionFactorItems(String selectedName, ArrayList<SelectorItemModel> list) {
        // The table is fetched once per fragment and kept for handleActivityResult request 28,
        // which reads it without loading it itself.
        if (cachedChipItems == null) {
            cachedChipItems = chipControl.getSettingTable(chipType);
        }

        for (int i=0; i<cachedChipItems.size(); ++i) {
            SelectorItemModel item = new SelectorItemModel();

            // The name is the string form of scale, the same form handleActivityResult rebuilds to
            // find the chosen entry again.
            item.setName("" + cachedChipItems.get(i).scale);

            if (item.getName().equals(selectedName)) {
                item.setSelected(true);
            }

            list.add(item);
        }
    }

    /**
     * Builds the knee voltage choices from string resources named ..._item1, ..._item2 and so on,
     * trying at most 19 and stopping at the first missing one. Item i gets value i - 1, the
     * 0-based code that handleActivityResult puts in bits 3..2 of 0x1D.
     */
    private void buildKneeVoltageItems(String selectedName, ArrayList<SelectorItemModel> list) {
        for (int i=1; i<20; ++i) {
            int stringId = getResources().getIdentifier("settings_parameter_chip_setting_knee_voltage_item" + i, "string", getContext().getPackageName());

            // getIdentifier returns 0 when no resource has that name, which ends the list.
            if (stringId == 0) {
                break;
            }

            SelectorItemModel item = new SelectorItemModel();

            item.setName(getString(stringId));
            item.setValue(i-1);

            // Matching is by the displayed text, so an item is preselected only if the shown knee
            // voltage is exactly that resource string.
            if (item.getName().equals(selectedName)) {
                item.setSelected(true);
            }

            list.add(item);
        }
    }

    /**
     * Decodes the blue channel of one register model into the views for its address. The switch
     * takes the address from getHighByte of the register value and reads the data from the low
     * bits; an address with no case changes nothing. The 0x18 and 0x19 cases depend on the first
     * line level check box, so its state decides which layout is read.
     */
    private void updateBlueViews(ChipRegisterModel register) {
        int address = getHighByte(register.getBlueReg());

        int current;
        int tmpHigh;
        int tmpLow;

        switch (address) {
            // Low ash is bits 7..6, giving 0..3: a low byte of 0x80 gives 2.
            case 0x10:
                current = (register.getBlueReg() & 0XC0) >> 6;
                lowAshText.setText(current + "");
                break;

            case 0x16:
                current = (register.getBlueReg() & 0X02) >> 1;

                if (current == 1) {
                    badPointSwitch.setChecked(true);
                }
                else {
                    badPointSwitch.setChecked(false);
                }
                break;

            // The whole low byte, 0..255, matching the selector range onClick offers.
            case 0x0C:
                current = register.getBlueReg() & 0XFF;
                couplingOptimization1BlueText.setText(current + "");
                break;

            // Bits 4..0, 0..31; handleActivityResult writes the same field with mask 0xFFFFFFE0.
            case 0x0D:
                current = register.getBlueReg() & 0X1F;
                silencingTimeBlueText.setText(current + "");
                break;

            case 0x0E:
                current = register.getBlueReg() & 0X1F;
                firstLineTimeBlueText.setText(current + "");
                break;
                
            // In the unchecked layout the level is split across 0x18 and 0x19, so only this case
            // rebuilds it; the 0x19 case returns early in that mode so bits 4..0 do not overwrite
            // the result.
            case 0x18:
                if (firstLineLevelBlueCheck.isChecked()) {
                    break;
                }

                // Bits 5..4 of 0x18 hold the value's bits 4..3, so each step counts as eight.
                tmpHigh = register.getBlueReg() & 0X30;
                tmpHigh = tmpHigh >> 4;
                tmpHigh = tmpHigh * 8;

                // Bits 7..5 of 0x19 hold the value's low three bits: 0x20 in 0x18 and 0xA0 in 0x19
                // give 2 * 8 + 5 = 21.
                tmpLow = findRegisterByRed(0x19).getBlueReg() & 0XE0;
                tmpLow = tmpLow >> 5;

                current = tmpHigh + tmpLow;
                firstLineLevelBlueText.setText(current + "");
                break;

            // In the checked layout the whole level is bits 4..0 of 0x19.
            case 0x19:
                if (!firstLineLevelBlueCheck.isChecked()) {
                    break;
                }

                current = register.getBlueReg() & 0X1F;
                firstLineLevelBlueText.setText(current + "");
                break;
                
            // Bits 3..0, giving 0..15.
            case 0x23:
                current = register.getBlueReg() & 0X0F;
                lowColorCompensationBlueText.setText(current + "");
                break;

            // Silencing level is stored inverted: a stored 21 shows as 31 - 21 = 10, and
            // handleActivityResult applies the same 31 - x on the way in.
            case 0x1E:
                current = register.getBlueReg() & 0X1F;
                current = 31 - current;

                silencingLevelBlueText.setText(current + "");
                break;

            // Address 0x20 carries two options: bit 6 for the shared coupling enhancement switch
            // and bits 4..0 for this channel's coupling optimization 2 number.
            case 0X20:
                current = (register.getBlueReg() & 0x40) >> 6;

                if (current == 1) {
                    couplingEnhancementSwitch.setChecked(true);
                }
                else {
                    couplingEnhancementSwitch.setChecked(false);
                }

                current = register.getBlueReg() & 0x1F;
                couplingOptimization2BlueText.setText(current + "");
                break;

            // Only the check box half of coupling optimization 2; its number comes from the 0x20
            // case.
            case 0x1F:
                current = (register.getBlueReg() & 0x20) >> 5;

                if (current == 1) {
                    couplingOptimization2BlueCheck.setChecked(true);
                }
                else {
                    couplingOptimization2BlueCheck.setChecked(false);
                }
                break;

            // Address 0x1D holds both slow start and knee voltage, so one case fills both views.
            case 0x1D:
                // (value & 0xF0) >> 6 keeps bits 7..6, giving 0..3, and adding 1 shows 1..4: a low
                // byte of 0x84 gives 0x80 >> 6 = 2, shown as 3.
                current = (register.getBlueReg() & 0xF0) >> 6;
                current = current + 1;

                slowStartBlueText.setText(current + "");

                // Bits 3..2 are the 0-based knee voltage code: for 0x84, 0x04 >> 2 = 1, shown as
                // the ..._item2 string.
                current = (register.getBlueReg() & 0xC) >> 2;
                int id = getResources().getIdentifier("settings_parameter_chip_setting_knee_voltage_item" + (current+1), "string", getContext().getPackageName());

                // With no matching string resource, the knee voltage text keeps its previous
                // content.
                if (id == 0) {
                    // 错误
                    break;
                }

                kneeVoltageBlueText.setText(getString(id));
                break;

            // Bit 7 tells which scale wrote the code: set means the 63.5-per-100% range above 67%,
            // clear means the 190.5-per-100% range.
            case 0x1C:
                current = (register.getBlueReg() & 0X80) >> 7;

                if (current == 1) {
                    current = register.getBlueReg() & 0X7F;

                    float rawValue = current * 1.0f;
                    // Code 63 with bit 7 set gives 63 / 63.5 * 10000 = 9921.26, so progress is
                    // 7921 and the text is 99.21%.
                    rawValue = (rawValue / 63.5f) * 10000;

                    current = (int)rawValue - 2000;

                    // Small codes decode below 2000, which would be a negative progress: 38 with
                    // bit 7 clear gives 1994.75 and progress -5, clamped to 0 while the text still
                    // shows 19.95%.
                    if (current < 0) {
                        current = 0;
                    }

                    currentRegulationBlueSeek.setProgress(current);
                    currentRegulationBlueText.setText(String.format("%.2f",rawValue / 100) + "%");
                    break;
                }
                else {
                    current = register.getBlueReg() & 0X7F;

                    float rawValue = current * 1.0f;
                    // Code 127 with bit 7 clear gives 127 / 190.5 * 10000 = 6666.67, so progress
                    // is 4666 and the text is 66.67%.
                    rawValue = (rawValue / 190.5f) * 10000;

                    current = (int)rawValue - 2000;

                    if (current < 0) {
                        current = 0;
                    }

                    currentRegulationBlueSeek.setProgress(current);
                    currentRegulationBlueText.setText(String.format("%.2f",rawValue / 100) + "%");
                    break;
                }
        }
    }

    /**
     * Green-channel twin of updateBlueViews with the same address cases and bit layouts; a layout
     * change has to be made in all three decoders and in the matching writer.
     */
    private void updateGreenViews(ChipRegisterModel register) {
        int address = getHighByte(register.getGreenReg());

        int current;
        int tmpHigh;
        int tmpLow;

        switch (address) {
            // lowAshText is shared by all channels, so this value is replaced when the blue
            // decoder runs for the same register.
            case 0x10:
                current = (register.getGreenReg() & 0XC0) >> 6;
                lowAshText.setText(current + "");
                break;

            case 0x16:
                current = (register.getGreenReg() & 0X02) >> 1;

                if (current == 1) {
                    badPointSwitch.setChecked(true);
                }
                else {
                    badPointSwitch.setChecked(false);
                }
                break;

            case 0x0C:
                current = register.getGreenReg() & 0XFF;
                couplingOptimization1GreenText.setText(current + "");
                break;

            case 0x0D:
                current = register.getGreenReg() & 0X1F;
                silencingTimeGreenText.setText(current + "");
                break;

            case 0x0E:
                current = register.getGreenReg() & 0X1F;
                firstLineTimeGreenText.setText(current + "");
                break;

            case 0x18:
                if (firstLineLevelGreenCheck.isChecked()) {
                    break;
                }

                tmpHigh = register.getGreenReg() & 0X30;
                tmpHigh = tmpHigh >> 4;
                tmpHigh = tmpHigh * 8;

                tmpLow = findRegisterByRed(0x19).getGreenReg() & 0XE0;
                tmpLow = tmpLow >> 5;

                current = tmpHigh + tmpLow;
                firstLineLevelGreenText.setText(current + "");
                break;

            case 0x19:
                if (!firstLineLevelGreenCheck.isChecked()) {
                    break;
                }

                current = register.getGreenReg() & 0X1F;
                firstLineLevelGreenText.setText(current + "");
                break;

            case 0x23:
                current = register.getGreenReg() & 0X0F;
                lowColorCompensationGreenText.setText(current + "");
                break;

            case 0x1E:
                current = register.getGreenReg() & 0X1F;
                current = 31 - current;

                silencingLevelGreenText.setText(current + "");
                break;

            case 0X20:
                current = (register.getGreenReg() & 0x40) >> 6;

                if (current == 1) {
                    couplingEnhancementSwitch.setChecked(true);
                }
                else {
                    couplingEnhancementSwitch.setChecked(false);
                }

                current = register.getGreenReg() & 0x1F;
                couplingOptimization2GreenText.setText(current + "");
                break;

            case 0x1F:
                current = (register.getGreenReg() & 0x20) >> 5;

                if (current == 1) {
                    couplingOptimization2GreenCheck.setChecked(true);
                }
                else {
                    couplingOptimization2GreenCheck.setChecked(false);
                }
                break;

            case 0x1D:
                current = (register.getGreenReg() & 0xF0) >> 6;
                current = current + 1;

                slowStartGreenText.setText(current + "");

                current = (register.getGreenReg() & 0xC) >> 2;
                int id = getResources().getIdentifier("settings_parameter_chip_setting_knee_voltage_item" + (current+1), "string", getContext().getPackageName());

                if (id == 0) {
                    // 错误
                    break;
                }

                kneeVoltageGreenText.setText(getString(id));
                break;

            case 0x1C:
                current = (register.getGreenReg() & 0X80) >> 7;

                if (current == 1) {
                    current = register.getGreenReg() & 0X7F;

                    float rawValue = current * 1.0f;
                    rawValue = (rawValue / 63.5f) * 10000;

                    current = (int)rawValue - 2000;

                    if (current < 0) {
                        current = 0;
                    }

                    currentRegulationGreenSeek.setProgress(current);
                    currentRegulationGreenText.setText(String.format("%.2f",rawValue / 100) + "%");
                    break;
                }
                else {
                    current = register.getGreenReg() & 0X7F;

                    float rawValue = current * 1.0f;
                    rawValue = (rawValue / 190.5f) * 10000;

                    current = (int)rawValue - 2000;

                    if (current < 0) {
                        current = 0;
                    }

                    currentRegulationGreenSeek.setProgress(current);
                    currentRegulationGreenText.setText(String.format("%.2f",rawValue / 100) + "%");
                    break;
                }
        }
    }

    /**
     * Red-channel twin of updateBlueViews with the same address cases and bit layouts.
     */
    private void updateRedViews(ChipRegisterModel register) {
        int address = getHighByte(register.getRedReg());

        int current;
        int tmpHigh;
        int tmpLow;

        switch (address) {
            case 0x10:
                current = (register.getRedReg() & 0XC0) >> 6;
                lowAshText.setText(current + "");
                break;

            // During updateFields updating is raised, so badPointListener returns before this
            // setChecked can rewrite 0x16.
            case 0x16:
                current = (register.getRedReg() & 0X02) >> 1;

                if (current == 1) {
                    badPointSwitch.setChecked(true);
                }
                else {
                    badPointSwitch.setChecked(false);
                }
                break;

            case 0x0C:
                current = register.getRedReg() & 0XFF;
                couplingOptimization1RedText.setText(current + "");
                break;

            case 0x0D:
                current = register.getRedReg() & 0X1F;
                silencingTimeRedText.setText(current + "");
                break;

            case 0x0E:
                current = register.getRedReg() & 0X1F;
                firstLineTimeRedText.setText(current + "");
                break;

            case 0x18:
                if (firstLineLevelRedCheck.isChecked()) {
                    break;
                }

                tmpHigh = register.getRedReg() & 0X30;
                tmpHigh = tmpHigh >> 4;
                tmpHigh = tmpHigh * 8;

                tmpLow = findRegisterByRed(0x19).getRedReg() & 0XE0;
                tmpLow = tmpLow >> 5;

                current = tmpHigh + tmpLow;
                firstLineLevelRedText.setText(current + "");
                break;

            case 0x19:
                if (!firstLineLevelRedCheck.isChecked()) {
                    break;
                }

                current = register.getRedReg() & 0X1F;
                firstLineLevelRedText.setText(current + "");
                break;

            case 0x23:
                current = register.getRedReg() & 0X0F;
                lowColorCompensationRedText.setText(current + "");
                break;

            case 0x1E:
                current = register.getRedReg() & 0X1F;
                current = 31 - current;

                silencingLevelRedText.setText(current + "");
                break;

            case 0X20:
                current = (register.getRedReg() & 0x40) >> 6;

                if (current == 1) {
                    couplingEnhancementSwitch.setChecked(true);
                }
                else {
                    couplingEnhancementSwitch.setChecked(false);
                }

                current = register.getRedReg() & 0x1F;
                couplingOptimization2RedText.setText(current + "");
                break;

            case 0x1F:
                current = (register.getRedReg() & 0x20) >> 5;

                if (current == 1) {
                    couplingOptimization2RedCheck.setChecked(true);
                }
                else {
                    couplingOptimization2RedCheck.setChecked(false);
                }
                break;

            case 0x1D:
                current = (register.getRedReg() & 0xF0) >> 6;
                current = current + 1;

                slowStartRedText.setText(current + "");

                current = (register.getRedReg() & 0xC) >> 2;
                int id = getResources().getIdentifier("settings_parameter_chip_setting_knee_voltage_item" + (current+1), "string", getContext().getPackageName());

                if (id == 0) {
                    // 错误
                    break;
                }

                kneeVoltageRedText.setText(getString(id));
                break;

            case 0x1C:
                current = (register.getRedReg() & 0X80) >> 7;

                if (current == 1) {
                    current = register.getRedReg() & 0X7F;

                    float rawValue = current * 1.0f;
                    rawValue = (rawValue / 63.5f) * 10000;

                    current = (int)rawValue - 2000;

                    if (current < 0) {
                        current = 0;
                    }

                    currentRegulationRedSeek.setProgress(current);
                    currentRegulationRedText.setText(String.format("%.2f",rawValue / 100) + "%");
                    break;
                }
                else {
                    current = register.getRedReg() & 0X7F;

                    float rawValue = current * 1.0f;
                    rawValue = (rawValue / 190.5f) * 10000;

                    current = (int)rawValue - 2000;

                    if (current < 0) {
                        current = 0;
                    }

                    currentRegulationRedSeek.setProgress(current);
                    currentRegulationRedText.setText(String.format("%.2f",rawValue / 100) + "%");
                    break;
                }
        }
    }

    /**
     * Decodes every register model into the views, then shows the division factor. For each
     * register the red, green and blue decoders run in that order, so the views shared by all
     * channels (low ash, bad point, coupling enhancement) end up with the blue channel's bits.
     */
    private void refreshAllViews() {
        for (ChipRegisterModel register : registers) {
            updateRedViews(register);
            updateGreenViews(register);
            updateBlueViews(register);
        }

        // The division factor is stored as "scale;clockFreq;refreshRate;grayLevel" in extend item
        // 0, as handleActivityResult request 28 writes it.
        String extendItem = chipControl.getExtendItem(0);

        // With no stored string, the text falls back to 0.875.
        if (StringUtils.isNullOrEmpty(extendItem)) {
            divisionFactorText.setText("0.875");
        }
        else {
            // Only the part before the first semicolon, the scale, is shown; it is also the name
            // buildDivisionFactorItems matches against.
            String[] tmpArray = extendItem.split(";");
            divisionFactorText.setText(tmpArray[0]);
        }
    }

    /**
     * Looks up every view in the inflated layout; this must run before bindListeners and
     * updateFields, which use these fields directly.
     */
    protected void bindViews(View root) {

        silencingLevelRedRow = root.findViewById(R.id.settings_parameter_chip_setting_silencing_level_red);
        silencingLevelRedText = root.findViewById(R.id.settings_parameter_chip_setting_silencing_level_red_tv);

        silencingLevelGreenRow = root.findViewById(R.id.settings_parameter_chip_setting_silencing_level_green);
        silencingLevelGreenText = root.findViewById(R.id.settings_parameter_chip_setting_silencing_level_green_tv);

        silencingLevelBlueRow = root.findViewById(R.id.settings_parameter_chip_setting_silencing_level_blue);
        silencingLevelBlueText = root.findViewById(R.id.settings_parameter_chip_setting_silencing_level_blue_tv);

        silencingTimeRedRow = root.findViewById(R.id.settings_parameter_chip_setting_silencing_time_red);
        silencingTimeRedText = root.findViewById(R.id.settings_parameter_chip_setting_silencing_time_red_tv);

        silencingTimeGreenRow = root.findViewById(R.id.settings_parameter_chip_setting_silencing_time_green);
        silencingTimeGreenText = root.findViewById(R.id.settings_parameter_chip_setting_silencing_time_green_tv);

        silencingTimeBlueRow = root.findViewById(R.id.settings_parameter_chip_setting_silencing_time_blue);
        silencingTimeBlueText = root.findViewById(R.id.settings_parameter_chip_setting_silencing_time_blue_tv);

        lowAshRow = root.findViewById(R.id.settings_parameter_chip_setting_low_ash);
        lowAshText = root.findViewById(R.id.settings_parameter_chip_setting_low_ash_tv);

        divisionFactorRow = root.findViewById(R.id.settings_parameter_chip_division_factor);
        divisionFactorText = root.findViewById(R.id.settings_parameter_chip_division_factor_tv);

        firstLineLevelRedRow = root.findViewById(R.id.settings_parameter_chip_setting_first_line_level_red);
        firstLineLevelRedText = root.findViewById(R.id.settings_parameter_chip_setting_first_line_level_red_tv);
        firstLineLevelRedCheck = root.findViewById(R.id.settings_parameter_chip_setting_first_line_level_red_check_cb);

        firstLineLevelGreenRow = root.findViewById(R.id.settings_parameter_chip_setting_first_line_level_green);
        firstLineLevelGreenText = root.findViewById(R.id.settings_parameter_chip_setting_first_line_level_green_tv);
        firstLineLevelGreenCheck = root.findViewById(R.id.settings_parameter_chip_setting_first_line_level_green_check_cb);

        firstLineLevelBlueRow = root.findViewById(R.id.settings_parameter_chip_setting_first_line_level_blue);
        firstLineLevelBlueText = root.findViewById(R.id.settings_parameter_chip_setting_first_line_level_blue_tv);
        firstLineLevelBlueCheck = root.findViewById(R.id.settings_parameter_chip_setting_first_line_level_blue_check_cb);

        firstLineTimeRedRow = root.findViewById(R.id.settings_parameter_chip_setting_first_line_time_red);
        firstLineTimeRedText = root.findViewById(R.id.settings_parameter_chip_setting_first_line_time_red_tv);

        firstLineTimeGreenRow = root.findViewById(R.id.settings_parameter_chip_setting_first_line_time_green);
        firstLineTimeGreenText = root.findViewById(R.id.settings_parameter_chip_setting_first_line_time_green_tv);

        firstLineTimeBlueRow = root.findViewById(R.id.settings_parameter_chip_setting_first_line_time_blue);
        firstLineTimeBlueText = root.findViewById(R.id.settings_parameter_chip_setting_first_line_time_blue_tv);

        lowColorCompensationRedRow = root.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_red);
        lowColorCompensationRedText = root.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_red_tv);

        lowColorCompensationGreenRow = root.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_green);
        lowColorCompensationGreenText = root.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_green_tv);

        lowColorCompensationBlueRow = root.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_blue);
        lowColorCompensationBlueText = root.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_blue_tv);

        couplingEnhancementSwitch = root.findViewById(R.id.settings_parameter_chip_setting_coupling_enhancement_cb);

        couplingOptimization1RedRow = root.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization1_red);
        couplingOptimization1RedText = root.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization1_red_tv);

        couplingOptimization1GreenRow = root.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization1_green);
        couplingOptimization1GreenText = root.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization1_green_tv);

        couplingOptimization1BlueRow = root.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization1_blue);
        couplingOptimization1BlueText = root.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization1_blue_tv);

        couplingOptimization2RedRow = root.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization2_red);
        couplingOptimization2RedText = root.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization2_red_tv);
        couplingOptimization2RedCheck = root.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization2_red_check_cb);

        couplingOptimization2GreenRow = root.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization2_green);
        couplingOptimization2GreenText = root.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization2_green_tv);
        couplingOptimization2GreenCheck = root.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization2_green_check_cb);

        couplingOptimization2BlueRow = root.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization2_blue);
        couplingOptimization2BlueText = root.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization2_blue_tv);
        couplingOptimization2BlueCheck = root.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization2_blue_check_cb);

        slowStartRedRow = root.findViewById(R.id.settings_parameter_chip_setting_slow_start_red);
        slowStartRedText = root.findViewById(R.id.settings_parameter_chip_setting_slow_start_red_tv);

        slowStartGreenRow = root.findViewById(R.id.settings_parameter_chip_setting_slow_start_green);
        slowStartGreenText = root.findViewById(R.id.settings_parameter_chip_setting_slow_start_green_tv);

        slowStartBlueRow = root.findViewById(R.id.settings_parameter_chip_setting_slow_start_blue);
        slowStartBlueText = root.findViewById(R.id.settings_parameter_chip_setting_slow_start_blue_tv);

        kneeVoltageRedRow = root.findViewById(R.id.settings_parameter_chip_setting_knee_voltage_red);
        kneeVoltageRedText = root.findViewById(R.id.settings_parameter_chip_setting_knee_voltage_red_tv);

        kneeVoltageGreenRow = root.findViewById(R.id.settings_parameter_chip_setting_knee_voltage_green);
        kneeVoltageGreenText = root.findViewById(R.id.settings_parameter_chip_setting_knee_voltage_green_tv);

        kneeVoltageBlueRow = root.findViewById(R.id.settings_parameter_chip_setting_knee_voltage_blue);
        kneeVoltageBlueText = root.findViewById(R.id.settings_parameter_chip_setting_knee_voltage_blue_tv);

        displayFirstCheck = root.findViewById(R.id.settings_parameter_chip_setting_display_first_cb);
        energyFirstCheck = root.findViewById(R.id.settings_parameter_chip_setting_energy_first_cb);

        badPointSwitch = root.findViewById(R.id.settings_parameter_chip_setting_bad_point_cb);

        currentRegulationRedSeek = root.findViewById(R.id.settings_parameter_chip_setting_current_regulation_red_sb);
        currentRegulationGreenSeek = root.findViewById(R.id.settings_parameter_chip_setting_current_regulation_green_sb);
        currentRegulationBlueSeek = root.findViewById(R.id.settings_parameter_chip_setting_current_regulation_blue_sb);

        currentRegulationRedText = root.findViewById(R.id.settings_parameter_chip_setting_current_regulation_red_tv);
        currentRegulationGreenText = root.findViewById(R.id.settings_parameter_chip_setting_current_regulation_green_tv);
        currentRegulationBlueText = root.findViewById(R.id.settings_parameter_chip_setting_current_regulation_blue_tv);
    }

    /**
     * Rows that open a selector report to onClick; check boxes, switches and seek bars get the
     * listeners above, which write registers directly.
     */
    protected void bindListeners() {
        silencingLevelRedRow.setOnClickListener(this);
        silencingLevelGreenRow.setOnClickListener(this);
        silencingLevelBlueRow.setOnClickListener(this);
        silencingTimeRedRow.setOnClickListener(this);
        silencingTimeGreenRow.setOnClickListener(this);
        silencingTimeBlueRow.setOnClickListener(this);
        lowAshRow.setOnClickListener(this);
        divisionFactorRow.setOnClickListener(this);
        firstLineLevelRedRow.setOnClickListener(this);
        firstLineLevelGreenRow.setOnClickListener(this);
        firstLineLevelBlueRow.setOnClickListener(this);
        // These check boxes change how the first line level is encoded, so toggling one rewrites
        // the register through the apply methods.
        firstLineLevelRedCheck.setOnCheckedChangeListener(firstLineLevelRedListener);
        firstLineLevelGreenCheck.setOnCheckedChangeListener(firstLineLevelGreenListener);
        firstLineLevelBlueCheck.setOnCheckedChangeListener(firstLineLevelBlueListener);
        firstLineTimeRedRow.setOnClickListener(this);
        firstLineTimeGreenRow.setOnClickListener(this);
        firstLineTimeBlueRow.setOnClickListener(this);
        lowColorCompensationRedRow.setOnClickListener(this);
        lowColorCompensationGreenRow.setOnClickListener(this);
        lowColorCompensationBlueRow.setOnClickListener(this);
        // One switch serves all channels, so its listener writes the red, green and blue values
        // together.
        couplingEnhancementSwitch.setOnCheckedChangeListener(couplingEnhancementListener);
        couplingOptimization1RedRow.setOnClickListener(this);
        couplingOptimization1GreenRow.setOnClickListener(this);
        couplingOptimization1BlueRow.setOnClickListener(this);
        couplingOptimization2RedRow.setOnClickListener(this);
        couplingOptimization2GreenRow.setOnClickListener(this);
        couplingOptimization2BlueRow.setOnClickListener(this);
        couplingOptimization2RedCheck.setOnCheckedChangeListener(couplingOptimization2RedListener);
        couplingOptimization2GreenCheck.setOnCheckedChangeListener(couplingOptimization2GreenListener);
        couplingOptimization2BlueCheck.setOnCheckedChangeListener(couplingOptimization2BlueListener);
        slowStartRedRow.setOnClickListener(this);
        slowStartGreenRow.setOnClickListener(this);
        slowStartBlueRow.setOnClickListener(this);
        kneeVoltageRedRow.setOnClickListener(this);
        kneeVoltageGreenRow.setOnClickListener(this);
        kneeVoltageBlueRow.setOnClickListener(this);
        displayFirstCheck.setOnCheckedChangeListener(displayFirstListener);
        energyFirstCheck.setOnCheckedChangeListener(energyFirstListener);
        badPointSwitch.setOnCheckedChangeListener(badPointListener);
        currentRegulationRedSeek.setOnSeekBarChangeListener(currentRegulationRedListener);
        currentRegulationGreenSeek.setOnSeekBarChangeListener(currentRegulationGreenListener);
        currentRegulationBlueSeek.setOnSeekBarChangeListener(currentRegulationBlueListener);
    }

    /**
     * Each row opens CommonSelectorActivity with a title, a back title and the item list. Each
     * uses its own request code, which handleActivityResult maps back to a register field.
     */
    @Override
    public void onClick(View view) {
        Map<String, Object> params;
        ArrayList<SelectorItemModel> dataList;

        switch (view.getId()) {
            case R.id.settings_parameter_chip_setting_silencing_level_red:
                params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_silencing_level));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                dataList = new ArrayList<>();

                // fillSelectorItems gets the range 0..31, which matches the 5-bit field, and the
                // shown value; parsing fails if the text is not a number.
                fillSelectorItems(0, 31, Integer.parseInt(silencingLevelRedText.getText().toString()), dataList);

                params.put("Data", dataList);

                // Request codes: 0..2 silencing level, 3..5 silencing time, 6 low ash, 7..9 first
                // line level, 10..12 first line time, 13..15 low color compensation, 16..18
                // coupling optimization 1, 19..21 coupling optimization 2, 22..24 slow start,
                // 25..27 knee voltage, 28 division factor, with red, green, blue in that order
                // inside each group. The request is started on the host activity.
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 0);
                break;

            case R.id.settings_parameter_chip_setting_silencing_level_green:
                params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_silencing_level));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                dataList = new ArrayList<>();

                fillSelectorItems(0, 31, Integer.parseInt(silencingLevelGreenText.getText().toString()), dataList);

                params.put("Data", dataList);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 1);
                break;

            case R.id.settings_parameter_chip_setting_silencing_level_blue:
                params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_silencing_level));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                dataList = new ArrayList<>();

                fillSelectorItems(0, 31, Integer.parseInt(silencingLevelBlueText.getText().toString()), dataList);

                params.put("Data", dataList);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 2);
                break;

            case R.id.settings_parameter_chip_setting_silencing_time_red:
                params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_silencing_time));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                dataList = new ArrayList<>();

                fillSelectorItems(0, 31, Integer.parseInt(silencingTimeRedText.getText().toString()), dataList);

                params.put("Data", dataList);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 3);
                break;

            case R.id.settings_parameter_chip_setting_silencing_time_green:
                params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_silencing_time));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                dataList = new ArrayList<>();

                fillSelectorItems(0, 31, Integer.parseInt(silencingTimeGreenText.getText().toString()), dataList);

                params.put("Data", dataList);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 4);
                break;

            case R.id.settings_parameter_chip_setting_silencing_time_blue:
                params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_silencing_time));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                dataList = new ArrayList<>();

                fillSelectorItems(0, 31, Integer.parseInt(silencingTimeBlueText.getText().toString()), dataList);

                params.put("Data", dataList);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 5);
                break;

            case R.id.settings_parameter_chip_setting_low_ash:
                params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_low_ash));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                dataList = new ArrayList<>();

                // Low ash has a single row and a 2-bit range, 0..3.
                fillSelectorItems(0, 3, Integer.parseInt(lowAshText.getText().toString()), dataList);

                params.put("Data", dataList);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 6);
                break;

            case R.id.settings_parameter_chip_setting_slow_start_red:
                params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_slow_start));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                dataList = new ArrayList<>();

                // Slow start is offered as 1..4; handleActivityResult subtracts 1 before storing it in
                // bits 7..6.
                fillSelectorItems(1, 4, Integer.parseInt(slowStartRedText.getText().toString()), dataList);

                params.put("Data", dataList);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 22);
                break;

            case R.id.settings_parameter_chip_setting_slow_start_green:
                params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_slow_start));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                dataList = new ArrayList<>();

                fillSelectorItems(1, 4, Integer.parseInt(slowStartGreenText.getText().toString()), dataList);

                params.put("Data", dataList);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 23);
                break;

            case R.id.settings_parameter_chip_setting_slow_start_blue:
                params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_slow_start));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                dataList = new ArrayList<>();

                fillSelectorItems(1, 4, Integer.parseInt(slowStartBlueText.getText().toString()), dataList);

                params.put("Data", dataList);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 24);
                break;

            case R.id.settings_parameter_chip_setting_knee_voltage_red:
                params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_knee_voltage));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                dataList = new ArrayList<>();

                // Knee voltage choices are string resources, so the current one is passed as text,
                // not as a number.
                buildKneeVoltageItems(kneeVoltageRedText.getText().toString(), dataList);

                params.put("Data", dataList);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 25);
                break;

            case R.id.settings_parameter_chip_setting_knee_voltage_green:
                params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_knee_voltage));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                dataList = new ArrayList<>();

                buildKneeVoltageItems(kneeVoltageGreenText.getText().toString(), dataList);

                params.put("Data", dataList);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 26);
                break;

            case R.id.settings_parameter_chip_setting_knee_voltage_blue:
                params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_knee_voltage));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                dataList = new ArrayList<>();

                buildKneeVoltageItems(kneeVoltageBlueText.getText().toString(), dataList);

                params.put("Data", dataList);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 27);
                break;

            case R.id.settings_parameter_chip_setting_first_line_level_red:
                params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_first_line_level));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                dataList = new ArrayList<>();

                // The range 0..31 fits both first line level layouts, since each stores five bits
                // in total.
                fillSelectorItems(0, 31, Integer.parseInt(firstLineLevelRedText.getText().toString()), dataList);

                params.put("Data", dataList);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 7);
                break;

            case R.id.settings_parameter_chip_setting_first_line_level_green:
                params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_first_line_level));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                dataList = new ArrayList<>();

                fillSelectorItems(0, 31, Integer.parseInt(firstLineLevelGreenText.getText().toString()), dataList);

                params.put("Data", dataList);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 8);
                break;

            case R.id.settings_parameter_chip_setting_first_line_level_blue:
                params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_first_line_level));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                dataList = new ArrayList<>();

                fillSelectorItems(0, 31, Integer.parseInt(firstLineLevelBlueText.getText().toString()), dataList);

                params.put("Data", dataList);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 9);
                break;

            case R.id.settings_parameter_chip_setting_first_line_time_red:
                params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_first_line_time));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                dataList = new ArrayList<>();

                fillSelectorItems(0, 31, Integer.parseInt(firstLineTimeRedText.getText().toString()), dataList);

                params.put("Data", dataList);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 10);
                break;

            case R.id.settings_parameter_chip_setting_first_line_time_green:
                params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_first_line_time));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                dataList = new ArrayList<>();

                fillSelectorItems(0, 31, Integer.parseInt(firstLineTimeGreenText.getText().toString()), dataList);

                params.put("Data", dataList);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 11);
                break;

            case R.id.settings_parameter_chip_setting_first_line_time_blue:
                params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_first_line_time));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                dataList = new ArrayList<>();

                fillSelectorItems(0, 31, Integer.parseInt(firstLineTimeBlueText.getText().toString()), dataList);

                params.put("Data", dataList);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 12);
                break;

            case R.id.settings_parameter_chip_setting_low_color_compensation_red:
                params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_low_color_compensation));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                dataList = new ArrayList<>();

                // A 4-bit field, hence 0..15.
                fillSelectorItems(0, 15, Integer.parseInt(lowColorCompensationRedText.getText().toString()), dataList);

                params.put("Data", dataList);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 13);
                break;

            case R.id.settings_parameter_chip_setting_low_color_compensation_green:
                params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_low_color_compensation));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                dataList = new ArrayList<>();

                fillSelectorItems(0, 15, Integer.parseInt(lowColorCompensationGreenText.getText().toString()), dataList);

                params.put("Data", dataList);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 14);
                break;

            case R.id.settings_parameter_chip_setting_low_color_compensation_blue:
                params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_low_color_compensation));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                dataList = new ArrayList<>();

                fillSelectorItems(0, 15, Integer.parseInt(lowColorCompensationBlueText.getText().toString()), dataList);

                params.put("Data", dataList);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 15);
                break;

            case R.id.settings_parameter_chip_setting_coupling_optimization1_red:
                params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_coupling_optimization1));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                dataList = new ArrayList<>();

                // The full low byte, hence 0..255.
                fillSelectorItems(0, 255, Integer.parseInt(couplingOptimization1RedText.getText().toString()), dataList);

                params.put("Data", dataList);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 16);
                break;

            case R.id.settings_parameter_chip_setting_coupling_optimization1_green:
                params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_coupling_optimization1));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                dataList = new ArrayList<>();

                fillSelectorItems(0, 255, Integer.parseInt(couplingOptimization1GreenText.getText().toString()), dataList);

                params.put("Data", dataList);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 17);
                break;

            case R.id.settings_parameter_chip_setting_coupling_optimization1_blue:
                params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_coupling_optimization1));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                dataList = new ArrayList<>();

                fillSelectorItems(0, 255, Integer.parseInt(couplingOptimization1BlueText.getText().toString()), dataList);

                params.put("Data", dataList);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 18);
                break;

            case R.id.settings_parameter_chip_setting_coupling_optimization2_red:
                params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_coupling_optimization2));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                dataList = new ArrayList<>();

                fillSelectorItems(0, 31, Integer.parseInt(couplingOptimization2RedText.getText().toString()), dataList);

                params.put("Data", dataList);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 19);
                break;

            case R.id.settings_parameter_chip_setting_coupling_optimization2_green:
                params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_coupling_optimization2));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                dataList = new ArrayList<>();

                fillSelectorItems(0, 31, Integer.parseInt(couplingOptimization2GreenText.getText().toString()), dataList);

                params.put("Data", dataList);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 20);
                break;

            case R.id.settings_parameter_chip_setting_coupling_optimization2_blue:
                params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_coupling_optimization2));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                dataList = new ArrayList<>();

                fillSelectorItems(0, 31, Integer.parseInt(couplingOptimization2BlueText.getText().toString()), dataList);

                params.put("Data", dataList);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 21);
                break;

            case R.id.settings_parameter_chip_division_factor:
                params = new HashMap<>();
                params.put("Title", getString(R.string.settings_parameter_chip_setting_division_factor));
                params.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                dataList = new ArrayList<>();

                // The choices come from the chip setting table, which is loaded and cached on
                // first use.
                buildDivisionFactorItems(divisionFactorText.getText().toString(), dataList);

                params.put("Data", dataList);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, params, 28);
                break;
        }
    }

    /**
     * Inflates and binds the layout only on the first call and keeps it in rootView; later calls
     * return the same view tree without rerunning updateFields, so the shown values are kept
     * across view re-creation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            View root = inflater.inflate(R.layout.device_chip_fm6565_common, container, false);

            rootView = root;

            bindViews(rootView);
            bindListeners();

            updateFields();
        }
        else {
            // A View can have only one parent; detaching it from its old container first keeps the
            // framework from throwing when the returned view is added again.
            ViewGroup parent = (ViewGroup) rootView.getParent();

            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    /**
     * Fills every view from the register models with updating raised, so the setChecked and
     * setProgress calls inside refreshAllViews do not run listener code that writes back into the
     * registers.
     */
    @Override
    protected void updateFields() {
        updating = true;

        // The max must be set before refreshAllViews calls setProgress, or SeekBar's default max
        // of 100 would clamp the progress; 18000 matches the 2000..20000 range the listeners use.
        currentRegulationRedSeek.setMax(18000);
        currentRegulationGreenSeek.setMax(18000);
        currentRegulationBlueSeek.setMax(18000);

        refreshAllViews();

        updating = false;
    }

    /**
     * Applies a value picked in CommonSelectorActivity, with requestCode naming the field it
     * belongs to; a result other than RESULT_OK changes nothing.
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        SelectorItemModel item;
        ChipRegisterModel register;
        int tmpValue;

        switch (requestCode) {
            case 0:
                // The selector is expected to return a SelectorItemModel under "SelectedItem"; the
                // cast throws if it returns anything else.
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");

                // Returns without touching the register when String.equals finds the chosen name
                // equal to the text view's content.
                if (item.getName().equals(silencingLevelRedText.getText())) {
                    return;
                }

                silencingLevelRedText.setText(item.getName());

                tmpValue = item.getValue();
                // Stored inverted: choosing 10 writes 31 - 10 = 21 into bits 4..0 of 0x1E, which
                // updateRedViews turns back into 10.
                tmpValue = 31 - tmpValue;

                register = findRegisterByRed(0x1E);
                register.setRedReg(register.getRedReg() & 0XFFFFFFE0 | tmpValue);
                break;

            case 1:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");

                if (item.getName().equals(silencingLevelGreenText.getText())) {
                    return;
                }

                silencingLevelGreenText.setText(item.getName());

                tmpValue = item.getValue();
                tmpValue = 31 - tmpValue;

                register = findRegisterByRed(0x1E);
                register.setGreenReg(register.getGreenReg() & 0XFFFFFFE0 | tmpValue);
                break;

            case 2:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");

                if (item.getName().equals(silencingLevelBlueText.getText())) {
                    return;
                }

                silencingLevelBlueText.setText(item.getName());

                tmpValue = item.getValue();
                tmpValue = 31 - tmpValue;

                register = findRegisterByRed(0x1E);
                register.setBlueReg(register.getBlueReg() & 0XFFFFFFE0 | tmpValue);
                break;

            case 3:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");

                if (item.getName().equals(silencingTimeRedText.getText())) {
                    return;
                }

                silencingTimeRedText.setText(item.getName());

                tmpValue = item.getValue();

                // Silencing time is bits 4..0 of 0x0D with no inversion; 0xFFFFFFE0 clears those
                // bits before the OR.
                register = findRegisterByRed(0x0D);
                register.setRedReg(register.getRedReg() & 0XFFFFFFE0 | tmpValue);
                break;

            case 4:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");

                if (item.getName().equals(silencingTimeGreenText.getText())) {
                    return;
                }

                silencingTimeGreenText.setText(item.getName());

                tmpValue = item.getValue();

                register = findRegisterByRed(0x0D);
                register.setGreenReg(register.getGreenReg() & 0XFFFFFFE0 | tmpValue);
                break;

            case 5:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");

                if (item.getName().equals(silencingTimeBlueText.getText())) {
                    return;
                }

                silencingTimeBlueText.setText(item.getName());

                tmpValue = item.getValue();

                register = findRegisterByRed(0x0D);
                register.setBlueReg(register.getBlueReg() & 0XFFFFFFE0 | tmpValue);
                break;

            case 6:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");

                if (item.getName().equals(lowAshText.getText())) {
                    return;
                }

                lowAshText.setText(item.getName());

                tmpValue = item.getValue();
                // Low ash goes to bits 7..6 of 0x10 in all three channels: 2 << 6 = 0x80, and
                // 0xFFFFFF3F clears bits 7..6 first.
                tmpValue = tmpValue << 6;

                register = findRegisterByRed(0x10);
                register.setRedReg(register.getRedReg() & 0XFFFFFF3F | tmpValue);
                register.setGreenReg(register.getGreenReg() & 0XFFFFFF3F | tmpValue);
                register.setBlueReg(register.getBlueReg() & 0XFFFFFF3F | tmpValue);
                break;

            case 7:
                // The first line level cases have no same-value check and always re-encode the
                // pick, using the layout of the current check box state through the apply methods.
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                tmpValue = item.getValue();

                firstLineLevelRedText.setText(item.getName());

                applyFirstLineLevelRed(tmpValue, firstLineLevelRedCheck.isChecked());
                break;

            case 8:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                tmpValue = item.getValue();

                firstLineLevelGreenText.setText(item.getName());

                applyFirstLineLevelGreen(tmpValue, firstLineLevelGreenCheck.isChecked());
                break;

            case 9:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                tmpValue = item.getValue();

                firstLineLevelBlueText.setText(item.getName());

                applyFirstLineLevelBlue(tmpValue, firstLineLevelBlueCheck.isChecked());
                break;

            case 10:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");

                if (item.getName().equals(firstLineTimeRedText.getText())) {
                    return;
                }

                firstLineTimeRedText.setText(item.getName());

                tmpValue = item.getValue();

                // First line time is bits 4..0 of 0x0E, read back by the 0x0E case of the
                // decoders.
                register = findRegisterByRed(0x0E);
                register.setRedReg(register.getRedReg() & 0XFFFFFFE0 | tmpValue);
                break;

            case 11:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");

                if (item.getName().equals(firstLineTimeGreenText.getText())) {
                    return;
                }

                firstLineTimeGreenText.setText(item.getName());

                tmpValue = item.getValue();

                register = findRegisterByRed(0x0E);
                register.setGreenReg(register.getGreenReg() & 0XFFFFFFE0 | tmpValue);
                break;

            case 12:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");

                if (item.getName().equals(firstLineTimeBlueText.getText())) {
                    return;
                }

                tmpValue = item.getValue();

                register = findRegisterByRed(0x0E);
                register.setBlueReg(register.getBlueReg() & 0XFFFFFFE0 | tmpValue);

                firstLineTimeBlueText.setText(item.getName());
                break;

            case 13:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");

                if (item.getName().equals(lowColorCompensationRedText.getText())) {
                    return;
                }

                lowColorCompensationRedText.setText(item.getName());

                tmpValue = item.getValue();

                register = findRegisterByRed(0x23);
                // Bits 3..0 of 0x23; 0xFFFFFFF0 clears them before the 0..15 pick is ORed in.
                register.setRedReg(register.getRedReg() & 0XFFFFFFF0 | tmpValue);
                break;

            case 14:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");

                if (item.getName().equals(lowColorCompensationGreenText.getText())) {
                    return;
                }

                lowColorCompensationGreenText.setText(item.getName());

                tmpValue = item.getValue();

                register = findRegisterByRed(0x23);
                register.setGreenReg(register.getGreenReg() & 0XFFFFFFF0 | tmpValue);
                break;

            case 15:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");

                if (item.getName().equals(lowColorCompensationBlueText.getText())) {
                    return;
                }

                lowColorCompensationBlueText.setText(item.getName());

                tmpValue = item.getValue();

                register = findRegisterByRed(0x23);
                register.setBlueReg(register.getBlueReg() & 0XFFFFFFF0 | tmpValue);
                break;

            case 16:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");

                if (item.getName().equals(couplingOptimization1RedText.getText())) {
                    return;
                }

                couplingOptimization1RedText.setText(item.getName());

                tmpValue = item.getValue();

                register = findRegisterByRed(0x0C);
                // The whole low byte is replaced by the 0..255 pick.
                register.setRedReg(register.getRedReg() & 0XFFFFFF00 | tmpValue);
                break;

            case 17:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");

                if (item.getName().equals(couplingOptimization1GreenText.getText())) {
                    return;
                }

                couplingOptimization1GreenText.setText(item.getName());

                tmpValue = item.getValue();

                register = findRegisterByRed(0x0C);
                register.setGreenReg(register.getGreenReg() & 0XFFFFFF00 | tmpValue);
                break;

            case 18:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");

                if (item.getName().equals(couplingOptimization1BlueText.getText())) {
                    return;
                }

                couplingOptimization1BlueText.setText(item.getName());

                tmpValue = item.getValue();

                register = findRegisterByRed(0x0C);
                register.setBlueReg(register.getBlueReg() & 0XFFFFFF00 | tmpValue);
                break;

            case 19:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");

                if (item.getName().equals(couplingOptimization2RedText.getText())) {
                    return;
                }

                couplingOptimization2RedText.setText(item.getName());

                tmpValue = item.getValue();

                // Bits 4..0 of 0x20; the mask keeps bit 6, which holds coupling enhancement.
                register = findRegisterByRed(0x20);
                register.setRedReg(register.getRedReg() & 0XFFFFFFE0 | tmpValue);
                break;

            case 20:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");

                if (item.getName().equals(couplingOptimization2GreenText.getText())) {
                    return;
                }

                couplingOptimization2GreenText.setText(item.getName());

                tmpValue = item.getValue();

                register = findRegisterByRed(0x20);
                register.setGreenReg(register.getGreenReg() & 0XFFFFFFE0 | tmpValue);
                break;

            case 21:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");

                if (item.getName().equals(couplingOptimization2BlueText.getText())) {
                    return;
                }

                couplingOptimization2BlueText.setText(item.getName());

                tmpValue = item.getValue();

                register = findRegisterByRed(0x20);
                register.setBlueReg(register.getBlueReg() & 0XFFFFFFE0 | tmpValue);
                break;

            case 22:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");

                if (item.getName().equals(slowStartRedText.getText())) {
                    return;
                }

                slowStartRedText.setText(item.getName());

                tmpValue = item.getValue();
                // Choosing 3 gives 3 - 1 = 2 and 2 << 6 = 0x80, which updateRedViews reads as
                // (0x80 & 0xF0) >> 6 = 2, plus 1, so 3.
                tmpValue = tmpValue - 1;
                tmpValue = tmpValue << 6;

                register = findRegisterByRed(0x1D);
                register.setRedReg(register.getRedReg() & 0XFFFFFF0F | tmpValue);
                break;

            case 23:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");

                if (item.getName().equals(slowStartGreenText.getText())) {
                    return;
                }

                slowStartGreenText.setText(item.getName());

                tmpValue = item.getValue();
                tmpValue = tmpValue - 1;
                tmpValue = tmpValue << 6;

                register = findRegisterByRed(0x1D);
                register.setGreenReg(register.getGreenReg() & 0XFFFFFF0F | tmpValue);
                break;

            case 24:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");

                if (item.getName().equals(slowStartBlueText.getText())) {
                    return;
                }

                slowStartBlueText.setText(item.getName());

                tmpValue = item.getValue();
                tmpValue = tmpValue - 1;
                tmpValue = tmpValue << 6;

                register = findRegisterByRed(0x1D);
                register.setBlueReg(register.getBlueReg() & 0XFFFFFF0F | tmpValue);
                break;

            case 25:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");

                if (item.getName().equals(kneeVoltageRedText.getText())) {
                    return;
                }

                kneeVoltageRedText.setText(item.getName());

                tmpValue = item.getValue();
                // The value is the 0-based index buildKneeVoltageItems gave the item: index 1 << 2
                // = 0x04 in bits 3..2 of 0x1D, which updateRedViews shows as the ..._item2 string.
                tmpValue = tmpValue << 2;

                register = findRegisterByRed(0x1D);
                register.setRedReg(register.getRedReg() & 0XFFFFFFF3 | tmpValue);
                break;

            case 26:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");

                if (item.getName().equals(kneeVoltageGreenText.getText())) {
                    return;
                }

                kneeVoltageGreenText.setText(item.getName());

                tmpValue = item.getValue();
                tmpValue = tmpValue << 2;

                register = findRegisterByRed(0x1D);
                register.setGreenReg(register.getGreenReg() & 0XFFFFFFF3 | tmpValue);
                break;

            case 27:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");

                if (item.getName().equals(kneeVoltageBlueText.getText())) {
                    return;
                }

                kneeVoltageBlueText.setText(item.getName());

                tmpValue = item.getValue();
                tmpValue = tmpValue << 2;

                register = findRegisterByRed(0x1D);
                register.setBlueReg(register.getBlueReg() & 0XFFFFFFF3 | tmpValue);
                break;

            case 28:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");

                if (item.getName().equals(divisionFactorText.getText())) {
                    return;
                }

                divisionFactorText.setText(item.getName());

                ChipICN2065.ChipSetting chipSetting;
                // Starting from the first table entry means a name with no match still yields a
                // setting; cachedChipItems was loaded when the row was tapped.
                ChipICN2065.ChipSetting tmpChipSetting = cachedChipItems.get(0);

                // Entries are matched by the same scale string buildDivisionFactorItems used for
                // the item names.
                for (ChipICN2065.ChipSetting setting: cachedChipItems) {
                    String name = "" + setting.scale;

                    if (item.getName().equals(name)) {
                        tmpChipSetting = setting;
                        break;
                    }
                }

                chipSetting = tmpChipSetting;

                // One division factor choice writes three registers in every channel: clockFreq to
                // bits 4..0 of 0x04, refreshRate to bits 4..0 of 0x03 and grayLevel to bits 1..0
                // of 0x05.
                register = findRegisterByRed(0x04);
                register.setRedReg(register.getRedReg() & 0XFFFFFFE0 | chipSetting.clockFreq);
                register.setGreenReg(register.getGreenReg() & 0XFFFFFFE0 | chipSetting.clockFreq);
                register.setBlueReg(register.getBlueReg() & 0XFFFFFFE0 | chipSetting.clockFreq);

                register = findRegisterByRed(0x03);
                register.setRedReg(register.getRedReg() & 0XFFFFFFE0 | chipSetting.refreshRate);
                register.setGreenReg(register.getGreenReg() & 0XFFFFFFE0 | chipSetting.refreshRate);
                register.setBlueReg(register.getBlueReg() & 0XFFFFFFE0 | chipSetting.refreshRate);

                register = findRegisterByRed(0x05);
                register.setRedReg(register.getRedReg() & 0XFFFFFFFC | chipSetting.grayLevel);
                register.setGreenReg(register.getGreenReg() & 0XFFFFFFFC | chipSetting.grayLevel);
                register.setBlueReg(register.getBlueReg() & 0XFFFFFFFC | chipSetting.grayLevel);

                // Scale comes first because refreshAllViews shows only the part before the first
                // semicolon.
                String strValue = chipSetting.scale + ";" + chipSetting.clockFreq + ";" +
                        chipSetting.refreshRate + ";" + chipSetting.grayLevel;

                // Extend item 0 is where refreshAllViews reads the division factor back, so the
                // chosen scale is shown again after a refresh even though no register holds it.
                chipControl.setExtendItem(0, strValue);

                break;
        }
    }
}
