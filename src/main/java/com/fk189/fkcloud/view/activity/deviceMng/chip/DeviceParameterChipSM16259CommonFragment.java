/*
 * Shows and edits one chip's settings, which are held as red, green and blue register words in
 * entries 0, 1 and 2 of the inherited registers list. onCreateView inflates the layout once, binds
 * the views, wires the listeners and calls updateFields. updateFields decodes bit fields of each
 * register into seek bars, switches and value labels while the inherited updating flag is set, so
 * the widget callbacks skip their writes during the load. After that, switch and seek bar changes
 * write their bits straight back into the registers. Tapping a value row starts
 * CommonSelectorActivity with a request code from 0 to 15, and handleActivityResult matches that
 * code, shows the picked item's name and merges its value into the matching bit field with a
 * clear-then-or mask.
 */
package com.fk189.fkcloud.view.activity.deviceMng.chip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.view.activity.deviceMng.CommonSelectorActivity;
import com.fk189.fkcloud.view.user.SwitchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Every editable setting sits at a fixed bit position of one colour word. The load method that
 * reads a field and the callback or result case that writes it both hard-code that position and
 * mask. Moving a field therefore means changing the shift and mask in both places, or the screen
 * and the register will drift apart.
 */
public class DeviceParameterChipSM16259CommonFragment extends ChipBaseFragment {
    /**
     * Silencing voltage 1 rows open a 0..7 selector (request codes 0 to 2). Their value labels
     * show bits 12-14 of register 2, one label per colour word.
     */
    private LinearLayout silencingVoltage1RedRow;
    private TextView silencingVoltage1RedValue;
    private LinearLayout silencingVoltage1GreenRow;
    private TextView silencingVoltage1GreenValue;
    private LinearLayout silencingVoltage1BlueRow;
    private TextView silencingVoltage1BlueValue;
    private TextView silencingVoltage1Title;

    /**
     * Silencing voltage 2 rows open a 0..7 selector (request codes 3 to 5). Their labels show bits
     * 4-6 of register 2 for each colour.
     */
    private LinearLayout silencingVoltage2RedRow;
    private TextView silencingVoltage2RedValue;
    private LinearLayout silencingVoltage2GreenRow;
    private TextView silencingVoltage2GreenValue;
    private LinearLayout silencingVoltage2BlueRow;
    private TextView silencingVoltage2BlueValue;
    private TextView silencingVoltage2Title;

    /**
     * Silencing mode rows open a 0..3 selector (request codes 6 to 8). The labels show the two-bit
     * field at bits 2-3 of register 1.
     */
    private LinearLayout silencingModeRedRow;
    private TextView silencingModeRedValue;
    private LinearLayout silencingModeGreenRow;
    private TextView silencingModeGreenValue;
    private LinearLayout silencingModeBlueRow;
    private TextView silencingModeBlueValue;


    /**
     * Low colour compensation 1 rows open a 0..7 selector (request codes 9 to 11). The labels show
     * bits 12-14 of register 1, the same bit positions silencing voltage 1 uses in register 2.
     */
    private LinearLayout lowColorCompensation1RedRow;
    private TextView lowColorCompensation1RedValue;
    private LinearLayout lowColorCompensation1GreenRow;
    private TextView lowColorCompensation1GreenValue;
    private LinearLayout lowColorCompensation1BlueRow;
    private TextView lowColorCompensation1BlueValue;
    private TextView lowColorCompensation1Title;

    /**
     * Low colour compensation 2 rows open a 0..3 selector (request codes 12 to 14). The labels
     * show bits 6-7 of register 0, directly above the six current bits.
     */
    private LinearLayout lowColorCompensation2RedRow;
    private TextView lowColorCompensation2RedValue;
    private LinearLayout lowColorCompensation2GreenRow;
    private TextView lowColorCompensation2GreenValue;
    private LinearLayout lowColorCompensation2BlueRow;
    private TextView lowColorCompensation2BlueValue;
    private TextView lowColorCompensation2Title;


    /**
     * A single switch stands for bit 11 of register 1 in all three colour words at once.
     */
    private SwitchView openCircuitDetectionSwitch;


    /**
     * The detection current level label shows 0..3. Each level is stored as one of four fixed
     * patterns in the low seven bits of register 0 rather than as the number itself (see case 15
     * of handleActivityResult).
     */
    private LinearLayout detectionCurrentLevelRow;
    private TextView detectionCurrentLevelValue;

    /**
     * A single switch for bit 15 of register 2 in all three colour words.
     */
    private SwitchView energySavingSwitch;

    private SwitchView crossEliminationSwitch;

    /**
     * The current seek bars are capped at 63 in updateFields so progress fits bits 0-5 of register
     * 0. Each text beside a bar shows the percentLabels entry for its progress.
     */
    private SeekBar redCurrentSeekBar;
    private TextView redCurrentText;
    private SeekBar greenCurrentSeekBar;
    private TextView greenCurrentText;
    private SeekBar blueCurrentSeekBar;
    private TextView blueCurrentText;

    private TextView mode1Text;
    private TextView mode2Text;
    private TextView mode3Text;
    private TextView mode4Text;
    private TextView manualText;


    // Percentage labels for the current regulation levels 0..63
    private Map<Integer, String> percentLabels = new HashMap<Integer, String>() {
        {

            // Each label is (level + 1) / 64 written as a percent with one decimal. Level 0 gives
            // 1/64 = 1.5625%, shown as 1.6%. Level 31 gives 32/64 = 50.0%, and level 63 gives
            // 64/64 = 100.0%.
            put(0, "1.6%");

            put(1, "3.1%");

            put(2, "4.7%");

            put(3, "6.3%");

            put(4, "7.8%");

            put(5, "9.4%");

            put(6, "10.9%");

            put(7, "12.5%");

            put(8, "14.1%");

            put(9, "15.6%");

            put(10, "17.2%");

            put(11, "18.8%");

            put(12, "20.3%");

            put(13, "21.9%");

            put(14, "23.4%");

            put(15, "25.0%");

            put(16, "26.6%");

            put(17, "28.1%");

            put(18, "29.7%");

            put(19, "31.3%");

            put(20, "32.8%");

            put(21, "34.4%");

            put(22, "35.9%");

            put(23, "37.5%");

            put(24, "39.1%");

            put(25, "40.6%");

            put(26, "42.2%");

            put(27, "43.8%");

            put(28, "45.3%");

            put(29, "46.9%");

            put(30, "48.4%");

            put(31, "50.0%");

            put(32, "51.6%");

            put(33, "53.1%");

            put(34, "54.7%");

            put(35, "56.3%");

            put(36, "57.8%");

            put(37, "59.4%");

            put(38, "60.9%");

            put(39, "62.5%");

            put(40, "64.1%");

            put(41, "65.6%");

            put(42, "67.2%");

            put(43, "68.8%");

            put(44, "70.3%");

            put(45, "71.9%");

            put(46, "73.4%");

            put(47, "75.0%");

            put(48, "76.6%");

            put(49, "78.1%");

            put(50, "79.7%");

            put(51, "81.3%");

            put(52, "82.8%");

            put(53, "84.4%");

            put(54, "85.9%");

            put(55, "87.5%");

            put(56, "89.1%");

            put(57, "90.6%");

            put(58, "92.2%");

            put(59, "93.8%");

            put(60, "95.3%");

            put(61, "96.9%");

            put(62, "98.4%");

            // Level 63 is the top key. Both sources of a level stay within 0..63: the seek bar max
            // set in updateFields and the 0x3f mask in loadChannel0Settings. So every lookup they
            // make finds an entry.
            put(63, "100.0%");

        }
    };


    /**
     * Writes the same bit to the red, green and blue words of register 1 so the one switch keeps
     * them in step. The mask 0xfffff7ff clears only bit 11 before the OR. For example, checking on
     * word 0x1234 gives 0x1234 | 0x800 = 0x1A34, and checking off turns 0x1A34 back into 0x1234.
     */
    private SwitchView.CheckedChangeListener openCircuitListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            // updateFields and loadChannel1Settings raise updating before calling setChecked. This
            // return keeps a programmatic state change from being written back into the registers
            // while they are being decoded.
            if (updating) {
                return;
            }
            int bit11val = isChecked ? 1 << 11 : 0;
            int val = (registers.get(1).getRedReg() & 0xfffff7ff);
            registers.get(1).setRedReg(val | bit11val);
            val = (registers.get(1).getGreenReg() & 0xfffff7ff);
            registers.get(1).setGreenReg(val | bit11val);
            val = (registers.get(1).getBlueReg() & 0xfffff7ff);
            registers.get(1).setBlueReg(val | bit11val);
        }
    };


    /**
     * Puts bit 15 of register 2 into all three colour words. The mask 0xffff7fff clears that bit
     * alone. For example, switching off turns 0xA050 into 0x2050, and switching on turns it back
     * into 0xA050.
     */
    private SwitchView.CheckedChangeListener energySavingListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updating) {
                return;
            }
            int bit15val = isChecked ? 1 << 15 : 0;
            int val = (registers.get(2).getRedReg() & 0xffff7fff);
            registers.get(2).setRedReg(val | bit15val);
            val = (registers.get(2).getGreenReg() & 0xffff7fff);
            registers.get(2).setGreenReg(val | bit15val);
            val = (registers.get(2).getBlueReg() & 0xffff7fff);
            registers.get(2).setBlueReg(val | bit15val);
        }
    };


    private SwitchView.CheckedChangeListener crossEliminationListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updating) {
                return;
            }
            int bit11val = isChecked ? 1 << 11 : 0;
            int val = (registers.get(1).getRedReg() & 0xfffff7ff);
            registers.get(1).setRedReg(val | bit11val);
            val = (registers.get(1).getGreenReg() & 0xfffff7ff);
            registers.get(1).setGreenReg(val | bit11val);
            val = (registers.get(1).getBlueReg() & 0xfffff7ff);
            registers.get(1).setBlueReg(val | bit11val);
        }
    };
    /**
     * Stores the red bar's progress in bits 0-5 of register 0's red word. The mask 0xffffffc0
     * keeps bits 6 and above, including compensation 2. For example, word 0x1C5 with progress 40
     * (0x28) becomes 0x1C0 | 0x28 = 0x1E8.
     */
    private SeekBar.OnSeekBarChangeListener redCurrentListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (updating) {
                return;
            }
            // Progress 40 shows 41/64 = 64.0625%, which is the label "64.1%".
            redCurrentText.setText(percentLabels.get(progress));
            int val = (registers.get(0).getRedReg() & 0xffffffc0);
            registers.get(0).setRedReg(val | progress);
        }

        // Registers are written on every progress step in onProgressChanged, so the touch start
        // and stop hooks have nothing to do.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
    /**
     * Same as the red listener but on register 0's green word. Bits 6 and up of that word are kept
     * by the 0xffffffc0 mask.
     */
    private SeekBar.OnSeekBarChangeListener greenCurrentListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (updating) {
                return;
            }
            greenCurrentText.setText(percentLabels.get(progress));
            int val = (registers.get(0).getGreenReg() & 0xffffffc0);
            registers.get(0).setGreenReg(val | progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
    /**
     * Same as the red listener but on register 0's blue word. That word's low bits are also read
     * back by loadChannel0Settings for the detection current level.
     */
    private SeekBar.OnSeekBarChangeListener blueCurrentListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (updating) {
                return;
            }
            blueCurrentText.setText(percentLabels.get(progress));
            int val = (registers.get(0).getBlueReg() & 0xffffffc0);
            registers.get(0).setBlueReg(val | progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Decodes register 0. Bits 0-5 of each colour word go to that colour's seek bar and percent
     * label, and bits 6-7 go to its compensation 2 label. With an empty register list it returns
     * at once and leaves every view as the layout built it.
     */
    private void loadChannel0Settings() {
        if (registers.size() == 0) {
            return;
        }
        // For example, red word 0xE5 gives 0xE5 & 0x3f = 37, so the bar goes to 37 with label
        // "59.4%". The next step gives (0xE5 & 0xC0) >> 6 = 3 for compensation 2.
        int red = registers.get(0).getRedReg() & 0x3f;
        // setProgress fires redCurrentListener. That listener returns early because updateFields
        // raised updating before calling this method.
        redCurrentSeekBar.setProgress(red);
        redCurrentText.setText(percentLabels.get(red));
        red = (registers.get(0).getRedReg() & 0xC0) >> 6;
        lowColorCompensation2RedValue.setText("" + red);

        int green = registers.get(0).getGreenReg() & 0x3f;
        greenCurrentSeekBar.setProgress(green);
        greenCurrentText.setText(percentLabels.get(green));
        green = (registers.get(0).getGreenReg() & 0xC0) >> 6;
        lowColorCompensation2GreenValue.setText("" + green);

        int blue = registers.get(0).getBlueReg() & 0x3f;
        blueCurrentSeekBar.setProgress(blue);
        blueCurrentText.setText(percentLabels.get(blue));
        blue = (registers.get(0).getBlueReg() & 0xC0) >> 6;
        lowColorCompensation2BlueValue.setText("" + blue);

        // Only the blue word is read for the detection level, and only the four patterns written
        // by case 15 of handleActivityResult are recognised: 0x30 is level 0, 0x1f is level 1,
        // 0x0f is level 2 and 0 is level 3. Any other low seven bits leave the label's text
        // unchanged.
        int bit0_6val = registers.get(0).getBlueReg() & 0x7f;
        switch (bit0_6val) {
            case 0:
                detectionCurrentLevelValue.setText("3");
                break;
            case 0x0f:
                detectionCurrentLevelValue.setText("2");
                break;
            case 0x1f:
                detectionCurrentLevelValue.setText("1");
                break;
            case 0x30:
                detectionCurrentLevelValue.setText("0");
                break;
            default:
                break;
        }
    }

    /**
     * Decodes register 1 for each colour. Bits 2-3 hold silencing mode, bit 11 the open circuit
     * switch and bits 12-14 compensation 1. For example, word 0x380C gives mode (0x0C >> 2) = 3,
     * bit 11 set, and compensation (0x3000 >> 12) = 3.
     */
    private void loadChannel1Settings() {
        if (registers.size() == 0) {
            return;
        }
        // Raised so the setChecked calls below do not reach openCircuitListener's write.
        // updateFields lowers the flag again after all three loads.
        updating = true;

        int red = (registers.get(1).getRedReg() & 0x0C) >> 2;
        silencingModeRedValue.setText("" + red);

        // The switch is set once per colour word in turn. The last call, made from the blue word,
        // decides what the switch finally shows.
        red = (registers.get(1).getRedReg() & 0x0800) >> 11;
        if (red == 1){
            openCircuitDetectionSwitch.setChecked(true);
        }else{
            openCircuitDetectionSwitch.setChecked(false);
        }

        red = (registers.get(1).getRedReg() & 0x7000)>>12;
        lowColorCompensation1RedValue.setText("" + red);


        int green= (registers.get(1).getGreenReg() & 0x0C) >> 2;
        silencingModeGreenValue.setText("" + green);

        green = (registers.get(1).getGreenReg() & 0x0800) >> 11;
        if (green == 1){
            openCircuitDetectionSwitch.setChecked(true);
        }else{
            openCircuitDetectionSwitch.setChecked(false);
        }

        green = (registers.get(1).getGreenReg() & 0x7000)>>12;
        lowColorCompensation1GreenValue.setText("" + green);

        int blue = (registers.get(1).getBlueReg() & 0x0C) >> 2;
        silencingModeBlueValue.setText("" + blue);

        blue = (registers.get(1).getBlueReg() & 0x0800) >> 11;
        if (blue == 1){
            openCircuitDetectionSwitch.setChecked(true);
        }else{
            openCircuitDetectionSwitch.setChecked(false);
        }

        blue = (registers.get(1).getBlueReg() & 0x7000)>>12;
        lowColorCompensation1BlueValue.setText("" + blue);


    }
    /**
     * Decodes register 2 for each colour. Bits 4-6 go to silencing voltage 2, bits 12-14 to
     * silencing voltage 1 and bit 15 to the energy saving switch. For example, word 0xA050 gives
     * 5, 2 and a checked switch.
     */
    private void loadChannel2Settings() {
        if (registers.size() == 0) {
            return;
        }
        int red = (registers.get(2).getRedReg() & 0x70)>>4;
        silencingVoltage2RedValue.setText("" + red);

        red = (registers.get(2).getRedReg() & 0x7000)>>12;
        silencingVoltage1RedValue.setText("" + red);

        // As in loadChannel1Settings, each colour sets the same switch in turn, so the blue word's
        // bit 15 is the state left on screen.
        red = (registers.get(2).getRedReg() & 0x8000)>>15;
        if (red == 1){
            energySavingSwitch.setChecked(true);
        }else{
            energySavingSwitch.setChecked(false);
        }

        int green = (registers.get(2).getGreenReg() & 0x70)>>4;
        silencingVoltage2GreenValue.setText("" + green);
        green = (registers.get(2).getGreenReg() & 0x7000)>>12;
        silencingVoltage1GreenValue.setText("" + green);
        green = (registers.get(2).getGreenReg() & 0x8000)>>15;
        if (green == 1){
            energySavingSwitch.setChecked(true);
        }else{
            energySavingSwitch.setChecked(false);
        }

        int blue = (registers.get(2).getBlueReg() & 0x70)>>4;
        silencingVoltage2BlueValue.setText("" + blue);
        blue = (registers.get(2).getBlueReg() & 0x7000)>>12;
        silencingVoltage1BlueValue.setText("" + blue);
        blue = (registers.get(2).getBlueReg() & 0x8000)>>15;
        if (blue == 1){
            energySavingSwitch.setChecked(true);
        }else{
            energySavingSwitch.setChecked(false);
        }


    }

    private void checkRegisterCount() {
        registers.size();
    }


    /**
     * Looks up every row, value label, switch, seek bar and mode text in the inflated layout. It
     * must run before setListeners and updateFields, which use these fields without null checks.
     * The row ids found here are the keys that onClick switches on.
     */
    protected void bindViews(View rootView) {
        silencingVoltage1Title = (TextView) rootView.findViewById(R.id.settings_parameter_chip_setting_silencing_voltage1_title);
        silencingVoltage1RedRow = (LinearLayout) rootView.findViewById(R.id.settings_parameter_chip_setting_silencing_voltage1_red);
        silencingVoltage1RedValue = (TextView) rootView.findViewById(R.id.settings_parameter_chip_setting_silencing_voltage1_red_tv);
        silencingVoltage1GreenRow = (LinearLayout) rootView.findViewById(R.id.settings_parameter_chip_setting_silencing_voltage1_green);
        silencingVoltage1GreenValue = (TextView) rootView.findViewById(R.id.settings_parameter_chip_setting_silencing_voltage1_green_tv);
        silencingVoltage1BlueRow = (LinearLayout) rootView.findViewById(R.id.settings_parameter_chip_setting_silencing_voltage1_blue);
        silencingVoltage1BlueValue = (TextView) rootView.findViewById(R.id.settings_parameter_chip_setting_silencing_voltage1_blue_tv);

        silencingVoltage2Title = (TextView) rootView.findViewById(R.id.settings_parameter_chip_setting_silencing_voltage2_title);
        silencingVoltage2RedRow = (LinearLayout) rootView.findViewById(R.id.settings_parameter_chip_setting_silencing_voltage2_red);
        silencingVoltage2RedValue = (TextView) rootView.findViewById(R.id.settings_parameter_chip_setting_silencing_voltage2_red_tv);
        silencingVoltage2GreenRow = (LinearLayout) rootView.findViewById(R.id.settings_parameter_chip_setting_silencing_voltage2_green);
        silencingVoltage2GreenValue = (TextView) rootView.findViewById(R.id.settings_parameter_chip_setting_silencing_voltage2_green_tv);
        silencingVoltage2BlueRow = (LinearLayout) rootView.findViewById(R.id.settings_parameter_chip_setting_silencing_voltage2_blue);
        silencingVoltage2BlueValue = (TextView) rootView.findViewById(R.id.settings_parameter_chip_setting_silencing_voltage2_blue_tv);

        silencingModeRedRow = (LinearLayout) rootView.findViewById(R.id.settings_parameter_chip_setting_silencing_mode_red);
        silencingModeRedValue = (TextView) rootView.findViewById(R.id.settings_parameter_chip_setting_silencing_mode_red_tv);
        silencingModeGreenRow = (LinearLayout) rootView.findViewById(R.id.settings_parameter_chip_setting_silencing_mode_green);
        silencingModeGreenValue = (TextView) rootView.findViewById(R.id.settings_parameter_chip_setting_silencing_mode_green_tv);
        silencingModeBlueRow = (LinearLayout) rootView.findViewById(R.id.settings_parameter_chip_setting_silencing_mode_blue);
        silencingModeBlueValue = (TextView) rootView.findViewById(R.id.settings_parameter_chip_setting_silencing_mode_blue_tv);


        lowColorCompensation1Title = (TextView) rootView.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation1_title);
        lowColorCompensation1RedRow = (LinearLayout) rootView.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation1_red);
        lowColorCompensation1RedValue = (TextView) rootView.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation1_red_tv);
        lowColorCompensation1GreenRow = (LinearLayout) rootView.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation1_green);
        lowColorCompensation1GreenValue = (TextView) rootView.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation1_green_tv);
        lowColorCompensation1BlueRow = (LinearLayout) rootView.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation1_blue);
        lowColorCompensation1BlueValue = (TextView) rootView.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation1_blue_tv);

        lowColorCompensation2Title = (TextView) rootView.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation2_title);
        lowColorCompensation2RedRow = (LinearLayout) rootView.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation2_red);
        lowColorCompensation2RedValue = (TextView) rootView.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation2_red_tv);
        lowColorCompensation2GreenRow = (LinearLayout) rootView.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation2_green);
        lowColorCompensation2GreenValue = (TextView) rootView.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation2_green_tv);
        lowColorCompensation2BlueRow = (LinearLayout) rootView.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation2_blue);
        lowColorCompensation2BlueValue = (TextView) rootView.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation2_blue_tv);


        openCircuitDetectionSwitch = (SwitchView) rootView.findViewById(R.id.settings_parameter_chip_setting_open_circuit_detection_cb);

        detectionCurrentLevelRow = (LinearLayout) rootView.findViewById(R.id.settings_parameter_chip_setting_detection_current_level);
        detectionCurrentLevelValue  = (TextView) rootView.findViewById(R.id.settings_parameter_chip_setting_detection_current_level_tv);

        energySavingSwitch = (SwitchView) rootView.findViewById(R.id.settings_parameter_chip_setting_energy_saving_cb);

        crossEliminationSwitch = (SwitchView) rootView.findViewById(R.id.settings_parameter_chip_setting_cross_elimination_cb);

        mode1Text = rootView.findViewById(R.id.settings_parameter_chip_setting_mode1);
        mode2Text = rootView.findViewById(R.id.settings_parameter_chip_setting_mode2);
        mode3Text = rootView.findViewById(R.id.settings_parameter_chip_setting_mode3);
        mode4Text = rootView.findViewById(R.id.settings_parameter_chip_setting_mode4);
        manualText = rootView.findViewById(R.id.settings_parameter_chip_setting_manual);

        redCurrentSeekBar = rootView.findViewById(R.id.settings_parameter_chip_setting_current_regulation_red_sb);
        greenCurrentSeekBar = rootView.findViewById(R.id.settings_parameter_chip_setting_current_regulation_green_sb);
        blueCurrentSeekBar = rootView.findViewById(R.id.settings_parameter_chip_setting_current_regulation_blue_sb);
        redCurrentText = rootView.findViewById(R.id.settings_parameter_chip_setting_current_regulation_red_tv);
        greenCurrentText = rootView.findViewById(R.id.settings_parameter_chip_setting_current_regulation_green_tv);
        blueCurrentText = rootView.findViewById(R.id.settings_parameter_chip_setting_current_regulation_blue_tv);
    }

    /**
     * Sends all rows and the mode texts to this fragment's onClick. Switches and seek bars get
     * their own listeners, which write into registers directly instead of opening a selector.
     */
    protected void setListeners() {
        silencingVoltage1RedRow.setOnClickListener(this);
        silencingVoltage1GreenRow.setOnClickListener(this);
        silencingVoltage1BlueRow.setOnClickListener(this);
        silencingVoltage2RedRow.setOnClickListener(this);
        silencingVoltage2GreenRow.setOnClickListener(this);
        silencingVoltage2BlueRow.setOnClickListener(this);
        silencingModeRedRow.setOnClickListener(this);
        silencingModeGreenRow.setOnClickListener(this);
        silencingModeBlueRow.setOnClickListener(this);
        lowColorCompensation1RedRow.setOnClickListener(this);
        lowColorCompensation1GreenRow.setOnClickListener(this);
        lowColorCompensation1BlueRow.setOnClickListener(this);
        lowColorCompensation2RedRow.setOnClickListener(this);
        lowColorCompensation2GreenRow.setOnClickListener(this);
        lowColorCompensation2BlueRow.setOnClickListener(this);
        openCircuitDetectionSwitch.setOnCheckedChangeListener(openCircuitListener);
        detectionCurrentLevelRow.setOnClickListener(this);
        energySavingSwitch.setOnCheckedChangeListener(energySavingListener);
        crossEliminationSwitch.setOnCheckedChangeListener(crossEliminationListener);
        mode1Text.setOnClickListener(this);
        mode2Text.setOnClickListener(this);
        mode3Text.setOnClickListener(this);
        mode4Text.setOnClickListener(this);
        manualText.setOnClickListener(this);
        redCurrentSeekBar.setOnSeekBarChangeListener(redCurrentListener);
        greenCurrentSeekBar.setOnSeekBarChangeListener(greenCurrentListener);
        blueCurrentSeekBar.setOnSeekBarChangeListener(blueCurrentListener);
    }

    /**
     * Each handled row builds a map with Title, BackTitle and Data, then starts
     * CommonSelectorActivity. The request code names the field: 0-5 are the silencing voltages,
     * 6-8 silencing mode, 9-11 compensation 1, 12-14 compensation 2 and 15 detection level. Clicks
     * from ids without a case, such as the mode texts, fall to default and do nothing.
     */
    @Override
    public void onClick(View v) {
        Map<String, Object> data;
        ArrayList<SelectorItemModel> items;
        switch (v.getId()) {
            case R.id.settings_parameter_chip_setting_silencing_voltage1_red:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_silencing_voltage) + "1");
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                items = new ArrayList<>();
                // The label on screen is parsed as the current value passed to fillSelectorItems
                // along with the range 0..7. The label must hold a decimal integer, or parseInt
                // throws NumberFormatException.
                fillSelectorItems(0, 7, Integer.parseInt(silencingVoltage1RedValue.getText().toString()), items);
                data.put("Data", items);
                // Request code 0 comes back as case 0 in handleActivityResult. Any change to these
                // codes has to be made in both switches.
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 0);
                break;
            case R.id.settings_parameter_chip_setting_silencing_voltage1_green:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_silencing_voltage) + "1");
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                items = new ArrayList<>();
                fillSelectorItems(0, 7, Integer.parseInt(silencingVoltage1GreenValue.getText().toString()), items);
                data.put("Data", items);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 1);
                break;
            case R.id.settings_parameter_chip_setting_silencing_voltage1_blue:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_silencing_voltage) + "1");
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                items = new ArrayList<>();
                fillSelectorItems(0, 7, Integer.parseInt(silencingVoltage1BlueValue.getText().toString()), items);
                data.put("Data", items);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 2);
                break;
            case R.id.settings_parameter_chip_setting_silencing_voltage2_red:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_silencing_voltage) + "2");
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                items = new ArrayList<>();
                fillSelectorItems(0, 7, Integer.parseInt(silencingVoltage2RedValue.getText().toString()), items);
                data.put("Data", items);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 3);
                break;
            case R.id.settings_parameter_chip_setting_silencing_voltage2_green:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_silencing_voltage) + "2");
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                items = new ArrayList<>();
                fillSelectorItems(0, 7, Integer.parseInt(silencingVoltage2GreenValue.getText().toString()), items);
                data.put("Data", items);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 4);
                break;
            case R.id.settings_parameter_chip_setting_silencing_voltage2_blue:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_silencing_voltage) + "2");
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                items = new ArrayList<>();
                fillSelectorItems(0, 7, Integer.parseInt(silencingVoltage2BlueValue.getText().toString()), items);
                data.put("Data", items);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 5);
                break;
            case R.id.settings_parameter_chip_setting_silencing_mode_red:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_silencing_mode));
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                items = new ArrayList<>();
                // The selector offers 0..3 here because silencing mode is a two-bit field at bits
                // 2-3 of register 1.
                fillSelectorItems(0, 3, Integer.parseInt(silencingModeRedValue.getText().toString()), items);
                data.put("Data", items);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 6);
                break;
            case R.id.settings_parameter_chip_setting_silencing_mode_green:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_silencing_mode));
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                items = new ArrayList<>();
                fillSelectorItems(0, 3, Integer.parseInt(silencingModeGreenValue.getText().toString()), items);
                data.put("Data", items);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 7);
                break;
            case R.id.settings_parameter_chip_setting_silencing_mode_blue:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_silencing_mode));
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                items = new ArrayList<>();
                fillSelectorItems(0, 3, Integer.parseInt(silencingModeBlueValue.getText().toString()), items);
                data.put("Data", items);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 8);
                break;
            case R.id.settings_parameter_chip_setting_low_color_compensation1_red:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_low_color_compensation) +"1");
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                items = new ArrayList<>();
                fillSelectorItems(0, 7, Integer.parseInt(lowColorCompensation1RedValue.getText().toString()), items);
                data.put("Data", items);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 9);
                break;
            case R.id.settings_parameter_chip_setting_low_color_compensation1_green:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_low_color_compensation) +"1");
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                items = new ArrayList<>();
                fillSelectorItems(0, 7, Integer.parseInt(lowColorCompensation1GreenValue.getText().toString()), items);
                data.put("Data", items);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 10);
                break;
            case R.id.settings_parameter_chip_setting_low_color_compensation1_blue:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_low_color_compensation) +"1");
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                items = new ArrayList<>();
                fillSelectorItems(0, 7, Integer.parseInt(lowColorCompensation1BlueValue.getText().toString()), items);
                data.put("Data", items);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 11);
                break;
            case R.id.settings_parameter_chip_setting_low_color_compensation2_red:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_low_color_compensation) +"2");
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                items = new ArrayList<>();
                // Compensation 2 uses 0..3 because it has only bits 6-7 of register 0, unlike
                // compensation 1, which has the three bits 12-14.
                fillSelectorItems(0, 3, Integer.parseInt(lowColorCompensation2RedValue.getText().toString()), items);
                data.put("Data", items);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 12);
                break;
            case R.id.settings_parameter_chip_setting_low_color_compensation2_green:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_low_color_compensation) +"2");
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                items = new ArrayList<>();
                fillSelectorItems(0, 3, Integer.parseInt(lowColorCompensation2GreenValue.getText().toString()), items);
                data.put("Data", items);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 13);
                break;
            case R.id.settings_parameter_chip_setting_low_color_compensation2_blue:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_low_color_compensation) +"2");
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                items = new ArrayList<>();
                fillSelectorItems(0, 3, Integer.parseInt(lowColorCompensation2BlueValue.getText().toString()), items);
                data.put("Data", items);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 14);
                break;
            case R.id.settings_parameter_chip_setting_detection_current_level:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_detection_current_level));
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                items = new ArrayList<>();
                // The chosen level 0..3 is not stored directly. handleActivityResult turns it into
                // one of four bit patterns.
                fillSelectorItems(0, 3, Integer.parseInt(detectionCurrentLevelValue.getText().toString()), items);
                data.put("Data", items);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 15);
                break;
            default:
                break;
        }
    }

    /**
     * The inflated view is kept in rootView and reused when the fragment's view is created again.
     * Only the first creation binds, wires and loads, so on later creations the labels keep
     * whatever the user last set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.device_chip_sm16259_common, container, false);
            bindViews(rootView);
            setListeners();
            updateFields();
        } else {
            // A view can have only one parent. Detaching the cached view from its old container
            // lets the new container add it without an IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Fills titles, caps the seek bars and decodes the three registers. The updating flag is
     * raised for the whole run, so none of the widget callbacks fired by the loads write back.
     */
    @Override
    protected void updateFields() {
        updating = true;
        silencingVoltage1Title.setText(getString(R.string.settings_parameter_chip_setting_silencing_voltage)+"1");
        silencingVoltage2Title.setText(getString(R.string.settings_parameter_chip_setting_silencing_voltage)+"2");
        lowColorCompensation1Title.setText(getString(R.string.settings_parameter_chip_setting_low_color_compensation)+"1");
        lowColorCompensation2Title.setText(getString(R.string.settings_parameter_chip_setting_low_color_compensation)+"2");



        // The cap is set before loadChannel0Settings calls setProgress. It makes the bar's range
        // 0..63, exactly the six bits the current listeners write.
        redCurrentSeekBar.setMax(63);
        greenCurrentSeekBar.setMax(63);
        blueCurrentSeekBar.setMax(63);


        loadChannel0Settings();
        loadChannel1Settings();
        loadChannel2Settings();

        checkRegisterCount();
        // Lowered only after all three loads, so from here on user changes to switches and bars go
        // into the registers.
        updating = false;
    }


    /**
     * Applies a selector result to the field named by requestCode. Any result other than
     * RESULT_OK, such as a cancel, returns with registers untouched. A handled code needs register
     * entries up to index 2 (index 0 for codes 12-15), or get throws IndexOutOfBoundsException.
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        SelectorItemModel item;
        int val;
        switch (requestCode) {
            case 0:

                // CommonSelectorActivity returns the chosen SelectorItemModel under the extra
                // SelectedItem. Its name becomes the label text and its value becomes the register
                // bits.
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(silencingVoltage1RedValue.getText())) {
                    return;
                }
                silencingVoltage1RedValue.setText(item.getName());

                // The mask 0xffff8fff clears bits 12-14 of register 2's red word before the value
                // is shifted in. For example, 0xA050 with value 5 gives 0x8050 | 0x5000 = 0xD050.
                val = (registers.get(2).getRedReg() & 0xffff8fff);
                registers.get(2).setRedReg(val | (item.getValue() << 12));
                break;
            case 1:

                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(silencingVoltage1GreenValue.getText())) {
                    return;
                }
                silencingVoltage1GreenValue.setText(item.getName());

                val = (registers.get(2).getGreenReg() & 0xffff8fff);
                registers.get(2).setGreenReg(val | (item.getValue() << 12));
                break;
            case 2:

                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(silencingVoltage1BlueValue.getText())) {
                    return;
                }
                silencingVoltage1BlueValue.setText(item.getName());

                val = (registers.get(2).getBlueReg() & 0xffff8fff);
                registers.get(2).setBlueReg(val | (item.getValue() << 12));
                break;
            case 3:

                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(silencingVoltage2RedValue.getText())) {
                    return;
                }
                silencingVoltage2RedValue.setText(item.getName());

                // The mask 0xffffff8f clears bits 4-6. For example, 0xA050 with value 3 gives
                // 0xA000 | 0x30 = 0xA030. A value above 7 would carry into bit 7, so the 0..7
                // range offered in onClick matters.
                val = (registers.get(2).getRedReg() & 0xffffff8f);
                registers.get(2).setRedReg(val | (item.getValue() << 4));
                break;
            case 4:

                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(silencingVoltage2GreenValue.getText())) {
                    return;
                }
                silencingVoltage2GreenValue.setText(item.getName());

                val = (registers.get(2).getGreenReg() & 0xffffff8f);
                registers.get(2).setGreenReg(val | (item.getValue() << 4));
                break;
            case 5:

                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(silencingVoltage2BlueValue.getText())) {
                    return;
                }
                silencingVoltage2BlueValue.setText(item.getName());

                val = (registers.get(2).getBlueReg() & 0xffffff8f);
                registers.get(2).setBlueReg(val | (item.getValue() << 4));
                break;
            case 6:

                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(silencingModeRedValue.getText())) {
                    return;
                }
                silencingModeRedValue.setText(item.getName());

                // The mask 0xfffffff3 clears bits 2-3 of register 1. For example, value 2 becomes
                // 2 << 2 = 0x8, and word 0x380C becomes 0x3808.
                val = (registers.get(1).getRedReg() & 0xfffffff3);
                registers.get(1).setRedReg(val | (item.getValue() << 2));
                break;
            case 7:

                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(silencingModeGreenValue.getText())) {
                    return;
                }
                silencingModeGreenValue.setText(item.getName());

                val = (registers.get(1).getGreenReg() & 0xfffffff3);
                registers.get(1).setGreenReg(val | (item.getValue() << 2));
                break;
            case 8:

                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(silencingModeBlueValue.getText())) {
                    return;
                }
                silencingModeBlueValue.setText(item.getName());

                val = (registers.get(1).getBlueReg() & 0xfffffff3);
                registers.get(1).setBlueReg(val | (item.getValue() << 2));
                break;
            case 9:

                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(lowColorCompensation1RedValue.getText())) {
                    return;
                }
                lowColorCompensation1RedValue.setText(item.getName());

                // Compensation 1 goes to bits 12-14 of register 1 through mask 0xffff8fff. These
                // are the same positions as silencing voltage 1 but in register 1, not register 2.
                val = (registers.get(1).getRedReg() & 0xffff8fff);
                registers.get(1).setRedReg(val | (item.getValue() << 12));
                break;
            case 10:

                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(lowColorCompensation1GreenValue.getText())) {
                    return;
                }
                lowColorCompensation1GreenValue.setText(item.getName());

                val = (registers.get(1).getGreenReg() & 0xffff8fff);
                registers.get(1).setGreenReg(val | (item.getValue() << 12));
                break;
            case 11:

                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(lowColorCompensation1BlueValue.getText())) {
                    return;
                }
                lowColorCompensation1BlueValue.setText(item.getName());

                val = (registers.get(1).getBlueReg() & 0xffff8fff);
                registers.get(1).setBlueReg(val | (item.getValue() << 12));
                break;
            case 12:

                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(lowColorCompensation2RedValue.getText())) {
                    return;
                }
                lowColorCompensation2RedValue.setText(item.getName());

                // The mask 0xffffff3f clears bits 6-7 of register 0 and leaves the six current
                // bits below alone. For example, word 0x25 with value 3 becomes 0x25 | 0xC0 =
                // 0xE5.
                val = (registers.get(0).getRedReg() & 0xffffff3f);
                registers.get(0).setRedReg(val | (item.getValue() << 6));
                break;
            case 13:

                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(lowColorCompensation2GreenValue.getText())) {
                    return;
                }
                lowColorCompensation2GreenValue.setText(item.getName());

                val = (registers.get(0).getGreenReg() & 0xffffff3f);
                registers.get(0).setGreenReg(val | (item.getValue() << 6));
                break;
            case 14:

                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(lowColorCompensation2BlueValue.getText())) {
                    return;
                }
                lowColorCompensation2BlueValue.setText(item.getName());

                val = (registers.get(0).getBlueReg() & 0xffffff3f);
                registers.get(0).setBlueReg(val | (item.getValue() << 6));
                break;
            case 15:

                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(detectionCurrentLevelValue.getText())) {
                    return;
                }
                detectionCurrentLevelValue.setText(item.getName());

                // Maps the chosen level to the low seven bits of all three colour words in
                // register 0: level 0 is 0x30, 1 is 0x1f, 2 is 0x0f and 3 is 0. These are the
                // patterns loadChannel0Settings turns back into a level. A value outside 0..3
                // matches no case, so the label changes but no register is written.
                switch(item.getValue()){
                    case 0:
                        // 0xffffff80 clears bits 0-6, and the OR then sets the pattern. The same
                        // pattern goes to red, green and blue, so reading only the blue word on
                        // load gives the level for all three.
                        val = (registers.get(0).getRedReg() & 0xffffff80);
                        registers.get(0).setRedReg(val | 0x30);
                        val = (registers.get(0).getGreenReg() & 0xffffff80);
                        registers.get(0).setGreenReg(val | 0x30);
                        val = (registers.get(0).getBlueReg() & 0xffffff80);
                        registers.get(0).setBlueReg(val | 0x30);
                        break;
                    case 1:
                        val = (registers.get(0).getRedReg() & 0xffffff80);
                        registers.get(0).setRedReg(val | 0x1f);
                        val = (registers.get(0).getGreenReg() & 0xffffff80);
                        registers.get(0).setGreenReg(val | 0x1f);
                        val = (registers.get(0).getBlueReg() & 0xffffff80);
                        registers.get(0).setBlueReg(val | 0x1f);
                        break;
                    case 2:
                        val = (registers.get(0).getRedReg() & 0xffffff80);
                        registers.get(0).setRedReg(val | 0x0f);
                        val = (registers.get(0).getGreenReg() & 0xffffff80);
                        registers.get(0).setGreenReg(val | 0x0f);
                        val = (registers.get(0).getBlueReg() & 0xffffff80);
                        registers.get(0).setBlueReg(val | 0x0f);
                        break;
                    case 3:
                        val = (registers.get(0).getRedReg() & 0xffffff80);
                        registers.get(0).setRedReg(val | 0x00);
                        val = (registers.get(0).getGreenReg() & 0xffffff80);
                        registers.get(0).setGreenReg(val | 0x00);
                        val = (registers.get(0).getBlueReg() & 0xffffff80);
                        registers.get(0).setBlueReg(val | 0x00);
                        break;
                }
                break;
            default:
                break;
        }
    }



}
