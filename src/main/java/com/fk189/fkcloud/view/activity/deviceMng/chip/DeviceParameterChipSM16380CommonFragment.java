/*
 * Shows and edits the per-colour bit fields of several chip registers as one settings screen,
 * keeping the controls and the inherited register list in step. onCreateView inflates the layout
 * once, binds the views, attaches listeners and then calls updateFields. updateFields pulls each
 * field out of registers 0, 1, 2, 3 and 5 into text views, switches, mode buttons and seek bars,
 * with the shared updating flag raised so listeners don't write back. Seek bars, switches and mode
 * buttons write their bits straight into the registers as they change. Tapping a row opens
 * CommonSelectorActivity with a request code, and handleActivityResult uses that same code to pick
 * the register, mask and shift for the chosen value.
 */
package com.fk189.fkcloud.view.activity.deviceMng.chip;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
 * Uses members inherited from ChipBaseFragment that are not declared here: registers, an indexed
 * list whose entries hold separate red, green and blue words; the updating flag; the cached
 * rootView; and fillSelectorItems. Every edit is a read-mask-or-write on one word, so fields that
 * share a register word keep each other's bits.
 */
public class DeviceParameterChipSM16380CommonFragment extends ChipBaseFragment {

    /**
     * Each setting comes as a row layout that opens the selector when tapped and a text view
     * showing the field value in decimal. onClick parses that text back to an int to mark the
     * current choice, so it has to hold a plain number. Silencing voltage 1 rows map to bits 10 to
     * 12 of register 2, values 0 to 7.
     */
    private LinearLayout silencingVoltage1RedRow;
    private TextView silencingVoltage1RedText;
    private LinearLayout silencingVoltage1GreenRow;
    private TextView silencingVoltage1GreenText;
    private LinearLayout silencingVoltage1BlueRow;
    private TextView silencingVoltage1BlueText;
    /**
     * Silencing voltage 2 rows map to bits 2 to 5 of register 1, values 0 to 15, read with mask
     * 0x3C and shift 2.
     */
    private LinearLayout silencingVoltage2RedRow;
    private TextView silencingVoltage2RedText;
    private LinearLayout silencingVoltage2GreenRow;
    private TextView silencingVoltage2GreenText;
    private LinearLayout silencingVoltage2BlueRow;
    private TextView silencingVoltage2BlueText;
    /**
     * First line level rows map to bits 5 to 7 of register 2, values 0 to 7, read with mask 0xE0
     * and shift 5.
     */
    private LinearLayout firstLineLevelRedRow;
    private TextView firstLineLevelRedText;
    private LinearLayout firstLineLevelGreenRow;
    private TextView firstLineLevelGreenText;
    private LinearLayout firstLineLevelBlueRow;
    private TextView firstLineLevelBlueText;
    /**
     * Low colour compensation rows map to bits 13 and 14 of register 3, values 0 to 3, read with
     * mask 0x6000 and shift 13.
     */
    private LinearLayout lowColorCompRedRow;
    private TextView lowColorCompRedText;
    private LinearLayout lowColorCompGreenRow;
    private TextView lowColorCompGreenText;
    private LinearLayout lowColorCompBlueRow;
    private TextView lowColorCompBlueText;
    /**
     * Cross elimination rows map to bits 4 to 6 of register 3, values 0 to 7, read with mask 0x70
     * and shift 4.
     */
    private LinearLayout crossElimRedRow;
    private TextView crossElimRedText;
    private LinearLayout crossElimGreenRow;
    private TextView crossElimGreenText;
    private LinearLayout crossElimBlueRow;
    private TextView crossElimBlueText;
    /**
     * Low ash rows are read from bits 0 and 1 of register 1; the selector for them offers 0 and 1.
     */
    private LinearLayout lowAshRedRow;
    private TextView lowAshRedText;
    private LinearLayout lowAshGreenRow;
    private TextView lowAshGreenText;
    private LinearLayout lowAshBlueRow;
    private TextView lowAshBlueText;
    /**
     * Coupling optimisation rows map to the low byte, bits 0 to 7, of register 5, values 0 to 255.
     */
    private LinearLayout couplingOptRedRow;
    private TextView couplingOptRedText;
    private LinearLayout couplingOptGreenRow;
    private TextView couplingOptGreenText;
    private LinearLayout couplingOptBlueRow;
    private TextView couplingOptBlueText;
    /**
     * Reflects bit 11 of register 5, read from the red word and written to all three words.
     */
    private SwitchView silencingStrongSwitch;
    /**
     * Reflects bit 1 of register 2, read from the red word and written to all three words.
     */
    private SwitchView energySavingSwitch;
    /**
     * The two mode buttons stand for bit 0 of register 2: clear for mode 1, set for mode 2. The
     * selected button gets the common_btn_bg_gray background and the other gets btn_bg_gray.
     */
    private Button mode1Button;
    private Button mode2Button;
    /**
     * One seek bar per colour for the low 6 bits of register 0; updateFields sets each maximum to
     * 63 so progress covers exactly the field.
     */
    private SeekBar currentRedSeekBar;
    private SeekBar currentGreenSeekBar;
    private SeekBar currentBlueSeekBar;
    private TextView currentRedText;
    private TextView currentGreenText;
    private TextView currentBlueText;

    // Display text for each 6-bit current regulation step
    private Map<Integer, String> percentTable = new HashMap<Integer, String>() {
        {
            // The map is an anonymous HashMap subclass filled in its instance initializer. Keys 0
            // to 63 match the 0x3F mask and the seek bar maximum of 63. The steps grow in four
            // bands: about 0.78 per step from 0 to 16, about 1.56 up to 32, about 3.13 up to 48,
            // then 6.25 up to 63, so key 48 shows 100.00% and key 63 shows 193.75%.
            put(0, "12.50%");
            put(1, "13.28%");
            put(2, "14.06%");
            put(3, "14.84%");
            put(4, "15.63%");
            put(5, "16.41%");
            put(6, "17.19%");
            put(7, "17.97%");
            put(8, "18.75%");
            put(9, "19.53%");
            put(10, "20.31%");
            put(11, "21.09%");
            put(12, "21.88%");
            put(13, "22.66%");
            put(14, "23.44%");
            put(15, "24.22%");
            put(16, "25.00%");
            put(17, "26.56%");
            put(18, "28.13%");
            put(19, "29.69%");
            put(20, "31.25%");
            put(21, "32.81%");
            put(22, "34.38%");
            put(23, "35.94%");
            put(24, "37.50%");
            put(25, "39.06%");
            put(26, "40.63%");
            put(27, "42.19%");
            put(28, "43.75%");
            put(29, "45.31%");
            put(30, "46.88%");
            put(31, "48.44%");
            put(32, "50.00%");
            put(33, "53.13%");
            put(34, "56.25%");
            put(35, "59.38%");
            put(36, "62.50%");
            put(37, "65.63%");
            put(38, "68.75%");
            put(39, "71.88%");
            put(40, "75.00%");
            put(41, "78.13%");
            put(42, "81.25%");
            put(43, "84.38%");
            put(44, "87.50%");
            put(45, "90.63%");
            put(46, "93.75%");
            put(47, "96.88%");
            put(48, "100.00%");
            put(49, "106.25%");
            put(50, "112.50%");
            put(51, "118.75%");
            put(52, "125.00%");
            put(53, "131.25%");
            put(54, "137.50%");
            put(55, "143.75%");
            put(56, "150.00%");
            put(57, "156.25%");
            put(58, "162.50%");
            put(59, "168.75%");
            put(60, "175.00%");
            put(61, "181.25%");
            put(62, "187.50%");
            put(63, "193.75%");
        }
    };

    private SwitchView.CheckedChangeListener chip1Bit11Listener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean checked) {
            if (updating) {
                return;
            }

            int bit = (checked ? 1 : 0) << 11;

            int temp = (registers.get(1).getRedReg() & 0xFFFFF7FF) | bit;
            registers.get(1).setRedReg(temp);
            temp = (registers.get(1).getGreenReg() & 0xFFFFF7FF) | bit;
            registers.get(1).setGreenReg(temp);
            temp = (registers.get(1).getBlueReg() & 0xFFFFF7FF) | bit;
            registers.get(1).setBlueReg(temp);
        }
    };

    private SwitchView.CheckedChangeListener chip2Bit15Listener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean checked) {
            if (updating) {
                return;
            }

            int bit = (checked ? 1 : 0) << 15;

            int temp = (registers.get(2).getRedReg() & 0xFFFF7FFF) | bit;
            registers.get(2).setRedReg(temp);
            temp = (registers.get(2).getGreenReg() & 0xFFFF7FFF) | bit;
            registers.get(2).setGreenReg(temp);
            temp = (registers.get(2).getBlueReg() & 0xFFFF7FFF) | bit;
            registers.get(2).setBlueReg(temp);
        }
    };

    /**
     * Writes the switch state into bit 11 of the red, green and blue words of register 5. Mask
     * 0xFFFFF7FF clears only that bit, so the coupling optimisation byte in bits 0 to 7 is kept.
     * Example: checking the switch with a word of 0x00FF gives 0x00FF | 0x0800 = 0x08FF;
     * unchecking turns it back into 0x00FF.
     */
    private SwitchView.CheckedChangeListener silencingStrongListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean checked) {
            // Returns while updateFields is loading, so a callback raised by the loader's
            // setChecked cannot write the loaded value back into the registers.
            if (updating) {
                return;
            }

            // A boolean becomes 0 or 0x800, the single bit that is ORed into each word after the
            // mask clears it.
            int bit = (checked ? 1 : 0) << 11;

            int temp = (registers.get(5).getRedReg() & 0xFFFFF7FF) | bit;
            registers.get(5).setRedReg(temp);
            temp = (registers.get(5).getGreenReg() & 0xFFFFF7FF) | bit;
            registers.get(5).setGreenReg(temp);
            temp = (registers.get(5).getBlueReg() & 0xFFFFF7FF) | bit;
            registers.get(5).setBlueReg(temp);
        }
    };

    private SwitchView.CheckedChangeListener chip1Bit11ListenerAlt = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean checked) {
            if (updating) {
                return;
            }

            int bit = (checked ? 1 : 0) << 11;

            int temp = (registers.get(1).getRedReg() & 0xFFFFF7FF) | bit;
            registers.get(1).setRedReg(temp);
            temp = (registers.get(1).getGreenReg() & 0xFFFFF7FF) | bit;
            registers.get(1).setGreenReg(temp);
            temp = (registers.get(1).getBlueReg() & 0xFFFFF7FF) | bit;
            registers.get(1).setBlueReg(temp);
        }
    };

    /**
     * Writes the switch state into bit 1 of all three words of register 2. Mask 0xFFFFFFFD clears
     * only that bit, leaving the mode bit 0 and the level fields above it alone. Example: checking
     * with a word of 0x0001 gives 0x0003; unchecking 0x0003 gives 0x0001. loadChip2Values reads
     * the bit back from the red word only, and the write keeps all three words the same.
     */
    private SwitchView.CheckedChangeListener energySavingListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean checked) {
            if (updating) {
                return;
            }

            int bit = (checked ? 1 : 0) << 1;

            int temp = (registers.get(2).getRedReg() & 0xFFFFFFFD) | bit;
            registers.get(2).setRedReg(temp);
            temp = (registers.get(2).getGreenReg() & 0xFFFFFFFD) | bit;
            registers.get(2).setGreenReg(temp);
            temp = (registers.get(2).getBlueReg() & 0xFFFFFFFD) | bit;
            registers.get(2).setBlueReg(temp);
        }
    };

    /**
     * Selects mode 1. The highlight swap uses the same background pair as loadChip2Values, so the
     * highlighted button always matches bit 0 of the red word.
     */
    private View.OnClickListener mode1ClickListener = new View.OnClickListener() {
        @SuppressLint("ResourceAsColor")
        @Override
        public void onClick(View v) {
            if (updating) {
                return;
            }

            mode2Button.setBackgroundResource(R.drawable.btn_bg_gray);
            mode1Button.setBackgroundResource(R.drawable.common_btn_bg_gray);

            // Mode 1 clears bit 0
            int bit = 0x00;
            // Mask 0xFFFFFFFE clears bit 0, and ORing 0 leaves it clear, in each colour word of
            // register 2. Example: 0x00E3 becomes 0x00E2.
            int temp = (registers.get(2).getRedReg() & 0xFFFFFFFE) | bit;
            registers.get(2).setRedReg(temp);
            temp = (registers.get(2).getGreenReg() & 0xFFFFFFFE) | bit;
            registers.get(2).setGreenReg(temp);
            temp = (registers.get(2).getBlueReg() & 0xFFFFFFFE) | bit;
            registers.get(2).setBlueReg(temp);
        }
    };

    /**
     * Selects mode 2 by swapping the highlight the other way and setting bit 0 in all three words
     * of register 2.
     */
    private View.OnClickListener mode2ClickListener = new View.OnClickListener() {
        @SuppressLint("ResourceAsColor")
        @Override
        public void onClick(View v) {
            if (updating) {
                return;
            }

            mode2Button.setBackgroundResource(R.drawable.common_btn_bg_gray);
            mode1Button.setBackgroundResource(R.drawable.btn_bg_gray);

            // Mode 2 sets bit 0
            int bit = 0x01;
            // Clearing bit 0 and ORing 1 sets it whatever it was before. Example: 0x00E2 becomes
            // 0x00E3, and 0x00E3 stays 0x00E3.
            int temp = (registers.get(2).getRedReg() & 0xFFFFFFFE) | bit;
            registers.get(2).setRedReg(temp);
            temp = (registers.get(2).getGreenReg() & 0xFFFFFFFE) | bit;
            registers.get(2).setGreenReg(temp);
            temp = (registers.get(2).getBlueReg() & 0xFFFFFFFE) | bit;
            registers.get(2).setBlueReg(temp);
        }
    };

    /**
     * Stores the red seek bar position in the low 6 bits of the red word of register 0. Progress
     * is 0 to 63 because updateFields sets the maximum to 63, so it fits the field without a
     * shift. Mask 0xFFFFFFC0 keeps bits 6 and up. Example: a word of 0x0140 with progress 52
     * becomes 0x0140 | 0x34 = 0x0174, and the text shows 125.00%.
     */
    private SeekBar.OnSeekBarChangeListener redCurrentListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // A SeekBar calls this listener for programmatic setProgress too, so the guard stops
            // loadCurrentRegulation's setProgress from rewriting the register. The loader sets the
            // text itself.
            if (updating) {
                return;
            }

            currentRedText.setText(percentTable.get(progress));
            int temp = progress;
            temp = (registers.get(0).getRedReg() & 0xFFFFFFC0) | temp;
            registers.get(0).setRedReg(temp);
        }

        // The touch start and stop callbacks are needed by the interface but do nothing, because
        // every progress step is already written in onProgressChanged.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Same encoding as the red listener, applied to the green word of register 0: bits 0 to 5 are
     * replaced by the progress.
     */
    private SeekBar.OnSeekBarChangeListener greenCurrentListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (updating) {
                return;
            }

            currentGreenText.setText(percentTable.get(progress));
            int temp = progress;
            temp = (registers.get(0).getGreenReg() & 0xFFFFFFC0) | temp;
            registers.get(0).setGreenReg(temp);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Same encoding as the red listener, applied to the blue word of register 0: bits 0 to 5 are
     * replaced by the progress.
     */
    private SeekBar.OnSeekBarChangeListener blueCurrentListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (updating) {
                return;
            }

            currentBlueText.setText(percentTable.get(progress));
            int temp = progress;
            temp = (registers.get(0).getBlueReg() & 0xFFFFFFC0) | temp;
            registers.get(0).setBlueReg(temp);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };


    /**
     * Android re-creates fragments through their public no-argument constructor, so this one has
     * to stay public and take no arguments.
     */
    public DeviceParameterChipSM16380CommonFragment() {

    }

    /**
     * Moves the low 6 bits of each colour word of register 0 into its seek bar and its percentage
     * text. With an empty register list it returns and leaves the controls as they are. Example: a
     * red word of 0x1234 gives 0x34 = 52, so the bar goes to 52 and the text reads 125.00%.
     */
    private void loadCurrentRegulation() {
        if (registers.size() == 0) {
            return;
        }

        int value = registers.get(0).getRedReg() & 0x3F;
        currentRedSeekBar.setProgress(value);
        currentRedText.setText(percentTable.get(value));
        value = registers.get(0).getRedReg();

        value = registers.get(0).getGreenReg() & 0x3F;
        currentGreenSeekBar.setProgress(value);
        currentGreenText.setText(percentTable.get(value));
        value = registers.get(0).getGreenReg();

        value = registers.get(0).getBlueReg() & 0x3F;
        currentBlueSeekBar.setProgress(value);
        currentBlueText.setText(percentTable.get(value));
        value = registers.get(0).getBlueReg();

        value = registers.get(0).getBlueReg();
    }

    /**
     * Fills the register 1 texts: bits 2 to 5 for silencing voltage 2, shifted down to 0 to 15,
     * and bits 0 and 1 for low ash, 0 to 3. Example: a word of 0x0037 gives (0x37 & 0x3C) >> 2 =
     * 0x34 >> 2 = 13 and 0x37 & 0x3 = 3.
     */
    private void loadChip1Values() {
        if (registers.size() == 0) {
            return;
        }

        int value = registers.get(1).getRedReg();
        value = (value & 0x0000003C) >> 2;
        silencingVoltage2RedText.setText(value + "");

        value = registers.get(1).getGreenReg();
        value = (value & 0x0000003C) >> 2;
        silencingVoltage2GreenText.setText(value + "");

        value = registers.get(1).getBlueReg();
        value = (value & 0x0000003C) >> 2;
        silencingVoltage2BlueText.setText(value + "");

        value = registers.get(1).getRedReg();
        value = value & 0x0000003;
        lowAshRedText.setText(value + "");

        value = registers.get(1).getGreenReg();
        value = value & 0x0000003;
        lowAshGreenText.setText(value + "");

        value = registers.get(1).getBlueReg();
        value = value & 0x0000003;
        lowAshBlueText.setText(value + "");
    }

    /**
     * Fills the register 2 controls: bits 10 to 12 for silencing voltage 1, bits 5 to 7 for first
     * line level, bit 1 for the energy switch and bit 0 for the mode buttons. Example: a red word
     * of 0x14E3 gives (0x1400 >> 10) = 5, (0xE0 >> 5) = 7, the energy switch on and mode 2
     * highlighted.
     */
    private void loadChip2Values() {
        if (registers.size() == 0) {
            return;
        }

        int value = registers.get(2).getRedReg();
        value = (value & 0x00001C00) >> 10;
        silencingVoltage1RedText.setText(value + "");

        value = registers.get(2).getGreenReg();
        value = (value & 0x00001C00) >> 10;
        silencingVoltage1GreenText.setText(value + "");

        value = registers.get(2).getBlueReg();
        value = (value & 0x00001C00) >> 10;
        silencingVoltage1BlueText.setText(value + "");

        value = registers.get(2).getRedReg();
        value = (value & 0xE0) >> 5;
        firstLineLevelRedText.setText(value + "");

        value = registers.get(2).getGreenReg();
        value = (value & 0xE0) >> 5;
        firstLineLevelGreenText.setText(value + "");

        value = registers.get(2).getBlueReg();
        value = (value & 0xE0) >> 5;
        firstLineLevelBlueText.setText(value + "");

        // The energy switch and mode highlight are taken from the red word only. Their listeners
        // write the same bit to all three words, so the other words are not read here.
        value = registers.get(2).getRedReg();
        value = (value & 0x00000002) >> 1;
        if (value == 0x01) {
            energySavingSwitch.setChecked(true);
        } else {
            energySavingSwitch.setChecked(false);
        }

        value = registers.get(2).getRedReg();
        value = value & 0x00000001;
        // Bit 0 set highlights mode 2 and clear highlights mode 1, the same background pair the
        // mode click listeners use.
        if (value == 0x01) {
            mode2Button.setBackgroundResource(R.drawable.common_btn_bg_gray);
            mode1Button.setBackgroundResource(R.drawable.btn_bg_gray);
        } else {
            mode2Button.setBackgroundResource(R.drawable.btn_bg_gray);
            mode1Button.setBackgroundResource(R.drawable.common_btn_bg_gray);
        }
    }

    /**
     * Fills the register 3 texts: bits 13 and 14 for low colour compensation, 0 to 3, and bits 4
     * to 6 for cross elimination, 0 to 7. Example: a word of 0x4050 gives 0x4000 >> 13 = 2 and
     * 0x50 >> 4 = 5.
     */
    private void loadChip3Values() {
        if (registers.size() == 0) {
            return;
        }

        int value = registers.get(3).getRedReg();
        value = (value & 0x00006000) >> 13;
        lowColorCompRedText.setText(value + "");

        value = registers.get(3).getGreenReg();
        value = (value & 0x00006000) >> 13;
        lowColorCompGreenText.setText(value + "");

        value = registers.get(3).getBlueReg();
        value = (value & 0x00006000) >> 13;
        lowColorCompBlueText.setText(value + "");

        value = registers.get(3).getRedReg();
        value = (value & 0x00000070) >> 4;
        crossElimRedText.setText(value + "");

        value = registers.get(3).getGreenReg();
        value = (value & 0x00000070) >> 4;
        crossElimGreenText.setText(value + "");

        value = registers.get(3).getBlueReg();
        value = (value & 0x00000070) >> 4;
        crossElimBlueText.setText(value + "");
    }

    /**
     * Fills the register 5 controls: bit 11 of the red word sets the silencing strong switch, and
     * the low byte of each colour word fills its coupling text. Example: a red word of 0x08C8
     * turns the switch on and shows 0xC8 = 200.
     */
    private void loadChip5Values() {
        if (registers.size() == 0) {
            return;
        }

        int value = registers.get(5).getRedReg();
        value = ((value & 0x00000800) >> 11);
        if (value == 1) {
            silencingStrongSwitch.setChecked(true);
        } else {
            silencingStrongSwitch.setChecked(false);
        }

        value = registers.get(5).getRedReg();
        value = (value & 0x000000FF);
        couplingOptRedText.setText(value + "");

        value = registers.get(5).getGreenReg();
        value = (value & 0x000000FF);
        couplingOptGreenText.setText(value + "");

        value = registers.get(5).getBlueReg();
        value = (value & 0x000000FF);
        couplingOptBlueText.setText(value + "");
    }

    /**
     * Has to run before bindListeners and updateFields, which dereference these fields. Each id
     * must exist in device_chip_sm16380_common with the cast type. findViewById returns null for a
     * missing id, and a wrong widget type throws ClassCastException.
     */
    protected void bindViews(View view) {
        silencingVoltage1RedRow = (LinearLayout) view.findViewById(R.id.settings_parameter_chip_setting_silencing_voltage1_red);
        silencingVoltage1RedText = (TextView) view.findViewById(R.id.settings_parameter_chip_setting_silencing_voltage1_red_tv);
        silencingVoltage1GreenRow = (LinearLayout) view.findViewById(R.id.settings_parameter_chip_setting_silencing_voltage1_green);
        silencingVoltage1GreenText = (TextView) view.findViewById(R.id.settings_parameter_chip_setting_silencing_voltage1_green_tv);
        silencingVoltage1BlueRow = (LinearLayout) view.findViewById(R.id.settings_parameter_chip_setting_silencing_voltage1_blue);
        silencingVoltage1BlueText = (TextView) view.findViewById(R.id.settings_parameter_chip_setting_silencing_voltage1_blue_tv);
        silencingVoltage2RedRow = (LinearLayout) view.findViewById(R.id.settings_parameter_chip_setting_silencing_voltage2_red);
        silencingVoltage2RedText = (TextView) view.findViewById(R.id.settings_parameter_chip_setting_silencing_voltage2_red_tv);
        silencingVoltage2GreenRow = (LinearLayout) view.findViewById(R.id.settings_parameter_chip_setting_silencing_voltage2_green);
        silencingVoltage2GreenText = (TextView) view.findViewById(R.id.settings_parameter_chip_setting_silencing_voltage2_green_tv);
        silencingVoltage2BlueRow = (LinearLayout) view.findViewById(R.id.settings_parameter_chip_setting_silencing_voltage2_blue);
        silencingVoltage2BlueText = (TextView) view.findViewById(R.id.settings_parameter_chip_setting_silencing_voltage2_blue_tv);
        silencingStrongSwitch = (SwitchView) view.findViewById(R.id.settings_parameter_chip_setting_silencing_strong_cb);
        firstLineLevelRedRow = (LinearLayout) view.findViewById(R.id.settings_parameter_chip_setting_first_line_level_red);
        firstLineLevelRedText = (TextView) view.findViewById(R.id.settings_parameter_chip_setting_first_line_level_red_tv);
        firstLineLevelGreenRow = (LinearLayout) view.findViewById(R.id.settings_parameter_chip_setting_first_line_level_green);
        firstLineLevelGreenText = (TextView) view.findViewById(R.id.settings_parameter_chip_setting_first_line_level_green_tv);
        firstLineLevelBlueRow = (LinearLayout) view.findViewById(R.id.settings_parameter_chip_setting_first_line_level_blue);
        firstLineLevelBlueText = (TextView) view.findViewById(R.id.settings_parameter_chip_setting_first_line_level_blue_tv);
        lowColorCompRedRow = (LinearLayout) view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_red);
        lowColorCompRedText = (TextView) view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_red_tv);
        lowColorCompGreenRow = (LinearLayout) view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_green);
        lowColorCompGreenText = (TextView) view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_green_tv);
        lowColorCompBlueRow = (LinearLayout) view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_blue);
        lowColorCompBlueText = (TextView) view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_blue_tv);
        crossElimRedRow = (LinearLayout) view.findViewById(R.id.settings_parameter_chip_setting_cross_elimination_level_red);
        crossElimRedText = (TextView) view.findViewById(R.id.settings_parameter_chip_setting_cross_elimination_level_red_tv);
        crossElimGreenRow = (LinearLayout) view.findViewById(R.id.settings_parameter_chip_setting_cross_elimination_level_green);
        crossElimGreenText = (TextView) view.findViewById(R.id.settings_parameter_chip_setting_cross_elimination_level_green_tv);
        crossElimBlueRow = (LinearLayout) view.findViewById(R.id.settings_parameter_chip_setting_cross_elimination_level_blue);
        crossElimBlueText = (TextView) view.findViewById(R.id.settings_parameter_chip_setting_cross_elimination_level_blue_tv);
        lowAshRedRow = (LinearLayout) view.findViewById(R.id.settings_parameter_chip_setting_low_ash_level_red);
        lowAshRedText = (TextView) view.findViewById(R.id.settings_parameter_chip_setting_low_ash_level_red_tv);
        lowAshGreenRow = (LinearLayout) view.findViewById(R.id.settings_parameter_chip_setting_low_ash_level_green);
        lowAshGreenText = (TextView) view.findViewById(R.id.settings_parameter_chip_setting_low_ash_level_green_tv);
        lowAshBlueRow = (LinearLayout) view.findViewById(R.id.settings_parameter_chip_setting_low_ash_level_blue);
        lowAshBlueText = (TextView) view.findViewById(R.id.settings_parameter_chip_setting_low_ash_level_blue_tv);
        couplingOptRedRow = (LinearLayout) view.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization_red);
        couplingOptRedText = (TextView) view.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization_red_tv);
        couplingOptGreenRow = (LinearLayout) view.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization_green);
        couplingOptGreenText = (TextView) view.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization_green_tv);
        couplingOptBlueRow = (LinearLayout) view.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization_blue);
        couplingOptBlueText = (TextView) view.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization_blue_tv);
        energySavingSwitch = (SwitchView) view.findViewById(R.id.settings_parameter_chip_setting_energy_saving_switch_cb);
        mode1Button = (Button) view.findViewById(R.id.settings_parameter_chip_setting_mode1);
        mode2Button = (Button) view.findViewById(R.id.settings_parameter_chip_setting_mode2);
        currentRedSeekBar = (SeekBar) view.findViewById(R.id.settings_parameter_chip_setting_current_regulation_red_sb);
        currentGreenSeekBar = (SeekBar) view.findViewById(R.id.settings_parameter_chip_setting_current_regulation_green_sb);
        currentBlueSeekBar = (SeekBar) view.findViewById(R.id.settings_parameter_chip_setting_current_regulation_blue_sb);
        currentRedText = (TextView) view.findViewById(R.id.settings_parameter_chip_setting_current_regulation_red_tv);
        currentGreenText = (TextView) view.findViewById(R.id.settings_parameter_chip_setting_current_regulation_green_tv);
        currentBlueText = (TextView) view.findViewById(R.id.settings_parameter_chip_setting_current_regulation_blue_tv);
    }

    /**
     * All setting rows share this fragment's onClick, which dispatches on the view id. The
     * switches, mode buttons and seek bars get their own listeners that write register bits
     * directly.
     */
    protected void bindListeners() {
        silencingVoltage1RedRow.setOnClickListener(this);
        silencingVoltage1GreenRow.setOnClickListener(this);
        silencingVoltage1BlueRow.setOnClickListener(this);
        silencingVoltage2RedRow.setOnClickListener(this);
        silencingVoltage2GreenRow.setOnClickListener(this);
        silencingVoltage2BlueRow.setOnClickListener(this);
        firstLineLevelRedRow.setOnClickListener(this);
        firstLineLevelGreenRow.setOnClickListener(this);
        firstLineLevelBlueRow.setOnClickListener(this);
        lowColorCompRedRow.setOnClickListener(this);
        lowColorCompGreenRow.setOnClickListener(this);
        lowColorCompBlueRow.setOnClickListener(this);
        crossElimRedRow.setOnClickListener(this);
        crossElimGreenRow.setOnClickListener(this);
        crossElimBlueRow.setOnClickListener(this);
        lowAshRedRow.setOnClickListener(this);
        lowAshGreenRow.setOnClickListener(this);
        lowAshBlueRow.setOnClickListener(this);
        couplingOptRedRow.setOnClickListener(this);
        couplingOptGreenRow.setOnClickListener(this);
        couplingOptBlueRow.setOnClickListener(this);

        // Attached before updateFields runs, which is why every listener checks the updating flag
        // first.
        silencingStrongSwitch.setOnCheckedChangeListener(silencingStrongListener);
        energySavingSwitch.setOnCheckedChangeListener(energySavingListener);

        mode1Button.setOnClickListener(mode1ClickListener);
        mode2Button.setOnClickListener(mode2ClickListener);

        currentRedSeekBar.setOnSeekBarChangeListener(redCurrentListener);
        currentGreenSeekBar.setOnSeekBarChangeListener(greenCurrentListener);
        currentBlueSeekBar.setOnSeekBarChangeListener(blueCurrentListener);

    }

    /**
     * Each row case builds the map CommonSelectorActivity reads: a Title, a BackTitle and the Data
     * list of choices. It then starts the selector with a request code unique to that row.
     * handleActivityResult switches on the same codes (0 to 8 and 12 to 23), so a code changed
     * here has to change there too. The choice range always equals the field's bit width.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Red silencing voltage 1, request code 0; choices 0 to 7 fill the 3-bit field at bits
            // 10 to 12 of register 2.
            case R.id.settings_parameter_chip_setting_silencing_voltage1_red:
                Map<String, Object> silencingVoltage1RedMap = new HashMap<>();
                silencingVoltage1RedMap.put("Title", getString(R.string.settings_parameter_chip_setting_silencing_level));
                silencingVoltage1RedMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> silencingVoltage1RedItems = new ArrayList<>();
                // The shown text is parsed as the current value passed to fillSelectorItems. Text
                // that is not a decimal integer makes Integer.parseInt throw
                // NumberFormatException.
                fillSelectorItems(0, 7, Integer.parseInt(silencingVoltage1RedText.getText().toString()), silencingVoltage1RedItems);
                silencingVoltage1RedMap.put("Data", silencingVoltage1RedItems);
                // The matching case 0 in handleActivityResult writes the picked value back into
                // the red word.
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, silencingVoltage1RedMap, 0);
                break;
            // Green silencing voltage 1, request code 1; same range and bits as red, on the green
            // word.
            case R.id.settings_parameter_chip_setting_silencing_voltage1_green:
                Map<String, Object> silencingVoltage1GreenMap = new HashMap<>();
                silencingVoltage1GreenMap.put("Title", getString(R.string.settings_parameter_chip_setting_silencing_level));
                silencingVoltage1GreenMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> silencingVoltage1GreenItems = new ArrayList<>();
                fillSelectorItems(0, 7, Integer.parseInt(silencingVoltage1GreenText.getText().toString()), silencingVoltage1GreenItems);
                silencingVoltage1GreenMap.put("Data", silencingVoltage1GreenItems);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, silencingVoltage1GreenMap, 1);
                break;
            // Blue silencing voltage 1, request code 2; same range and bits as red, on the blue
            // word.
            case R.id.settings_parameter_chip_setting_silencing_voltage1_blue:
                Map<String, Object> silencingVoltage1BlueMap = new HashMap<>();
                silencingVoltage1BlueMap.put("Title", getString(R.string.settings_parameter_chip_setting_silencing_level));
                silencingVoltage1BlueMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> silencingVoltage1BlueItems = new ArrayList<>();
                fillSelectorItems(0, 7, Integer.parseInt(silencingVoltage1BlueText.getText().toString()), silencingVoltage1BlueItems);
                silencingVoltage1BlueMap.put("Data", silencingVoltage1BlueItems);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, silencingVoltage1BlueMap, 2);
                break;
            // Red silencing voltage 2, request code 3; choices 0 to 15 fill the 4-bit field at
            // bits 2 to 5 of register 1.
            case R.id.settings_parameter_chip_setting_silencing_voltage2_red:
                Map<String, Object> silencingVoltage2RedMap = new HashMap<>();
                silencingVoltage2RedMap.put("Title", getString(R.string.settings_parameter_chip_setting_silencing_time));
                silencingVoltage2RedMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> silencingVoltage2RedItems = new ArrayList<>();
                fillSelectorItems(0, 15, Integer.parseInt(silencingVoltage2RedText.getText().toString()), silencingVoltage2RedItems);
                silencingVoltage2RedMap.put("Data", silencingVoltage2RedItems);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, silencingVoltage2RedMap, 3);
                break;
            // Green silencing voltage 2, request code 4, on the green word of register 1.
            case R.id.settings_parameter_chip_setting_silencing_voltage2_green:
                Map<String, Object> silencingVoltage2GreenMap = new HashMap<>();
                silencingVoltage2GreenMap.put("Title", getString(R.string.settings_parameter_chip_setting_silencing_time));
                silencingVoltage2GreenMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> silencingVoltage2GreenItems = new ArrayList<>();
                fillSelectorItems(0, 15, Integer.parseInt(silencingVoltage2GreenText.getText().toString()), silencingVoltage2GreenItems);
                silencingVoltage2GreenMap.put("Data", silencingVoltage2GreenItems);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, silencingVoltage2GreenMap, 4);
                break;
            // Blue silencing voltage 2, request code 5, on the blue word of register 1.
            case R.id.settings_parameter_chip_setting_silencing_voltage2_blue:
                Map<String, Object> silencingVoltage2BlueMap = new HashMap<>();
                silencingVoltage2BlueMap.put("Title", getString(R.string.settings_parameter_chip_setting_silencing_time));
                silencingVoltage2BlueMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> silencingVoltage2BlueItems = new ArrayList<>();
                fillSelectorItems(0, 15, Integer.parseInt(silencingVoltage2BlueText.getText().toString()), silencingVoltage2BlueItems);
                silencingVoltage2BlueMap.put("Data", silencingVoltage2BlueItems);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, silencingVoltage2BlueMap, 5);
                break;
            // Red first line level, request code 6; choices 0 to 7 fill bits 5 to 7 of register 2.
            case R.id.settings_parameter_chip_setting_first_line_level_red:
                Map<String, Object> firstLineLevelRedMap = new HashMap<>();
                firstLineLevelRedMap.put("Title", getString(R.string.settings_parameter_chip_setting_first_line_level));
                firstLineLevelRedMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> firstLineLevelRedItems = new ArrayList<>();
                fillSelectorItems(0, 7, Integer.parseInt(firstLineLevelRedText.getText().toString()), firstLineLevelRedItems);
                firstLineLevelRedMap.put("Data", firstLineLevelRedItems);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, firstLineLevelRedMap, 6);
                break;
            // Green first line level, request code 7, on the green word of register 2.
            case R.id.settings_parameter_chip_setting_first_line_level_green:
                Map<String, Object> firstLineLevelGreenMap = new HashMap<>();
                firstLineLevelGreenMap.put("Title", getString(R.string.settings_parameter_chip_setting_first_line_level));
                firstLineLevelGreenMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> firstLineLevelGreenItems = new ArrayList<>();
                fillSelectorItems(0, 7, Integer.parseInt(firstLineLevelGreenText.getText().toString()), firstLineLevelGreenItems);
                firstLineLevelGreenMap.put("Data", firstLineLevelGreenItems);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, firstLineLevelGreenMap, 7);
                break;
            // Blue first line level, request code 8, on the blue word of register 2.
            case R.id.settings_parameter_chip_setting_first_line_level_blue:
                Map<String, Object> firstLineLevelBlueMap = new HashMap<>();
                firstLineLevelBlueMap.put("Title", getString(R.string.settings_parameter_chip_setting_first_line_level));
                firstLineLevelBlueMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> firstLineLevelBlueItems = new ArrayList<>();
                fillSelectorItems(0, 7, Integer.parseInt(firstLineLevelBlueText.getText().toString()), firstLineLevelBlueItems);
                firstLineLevelBlueMap.put("Data", firstLineLevelBlueItems);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, firstLineLevelBlueMap, 8);
                break;
            // Red low colour compensation, request code 12; choices 0 to 3 fill bits 13 and 14 of
            // register 3.
            case R.id.settings_parameter_chip_setting_low_color_compensation_red:
                Map<String, Object> lowColorCompRedMap = new HashMap<>();
                lowColorCompRedMap.put("Title", getString(R.string.settings_parameter_chip_setting_low_color_compensation));
                lowColorCompRedMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> lowColorCompRedItems = new ArrayList<>();
                fillSelectorItems(0, 3, Integer.parseInt(lowColorCompRedText.getText().toString()), lowColorCompRedItems);
                lowColorCompRedMap.put("Data", lowColorCompRedItems);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, lowColorCompRedMap, 12);
                break;
            // Green low colour compensation, request code 13, on the green word of register 3.
            case R.id.settings_parameter_chip_setting_low_color_compensation_green:
                Map<String, Object> lowColorCompGreenMap = new HashMap<>();
                lowColorCompGreenMap.put("Title", getString(R.string.settings_parameter_chip_setting_low_color_compensation));
                lowColorCompGreenMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> lowColorCompGreenItems = new ArrayList<>();
                fillSelectorItems(0, 3, Integer.parseInt(lowColorCompGreenText.getText().toString()), lowColorCompGreenItems);
                lowColorCompGreenMap.put("Data", lowColorCompGreenItems);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, lowColorCompGreenMap, 13);
                break;
            // Blue low colour compensation, request code 14, on the blue word of register 3.
            case R.id.settings_parameter_chip_setting_low_color_compensation_blue:
                Map<String, Object> lowColorCompBlueMap = new HashMap<>();
                lowColorCompBlueMap.put("Title", getString(R.string.settings_parameter_chip_setting_low_color_compensation));
                lowColorCompBlueMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> lowColorCompBlueItems = new ArrayList<>();
                fillSelectorItems(0, 3, Integer.parseInt(lowColorCompBlueText.getText().toString()), lowColorCompBlueItems);
                lowColorCompBlueMap.put("Data", lowColorCompBlueItems);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, lowColorCompBlueMap, 14);
                break;
            // Red cross elimination, request code 15; choices 0 to 7 fill bits 4 to 6 of register
            // 3.
            case R.id.settings_parameter_chip_setting_cross_elimination_level_red:
                Map<String, Object> crossElimRedMap = new HashMap<>();
                crossElimRedMap.put("Title", getString(R.string.settings_parameter_chip_setting_cross_elimination_level));
                crossElimRedMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> crossElimRedItems = new ArrayList<>();
                fillSelectorItems(0, 7, Integer.parseInt(crossElimRedText.getText().toString()), crossElimRedItems);
                crossElimRedMap.put("Data", crossElimRedItems);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, crossElimRedMap, 15);
                break;
            // Green cross elimination, request code 16, on the green word of register 3.
            case R.id.settings_parameter_chip_setting_cross_elimination_level_green:
                Map<String, Object> crossElimGreenMap = new HashMap<>();
                crossElimGreenMap.put("Title", getString(R.string.settings_parameter_chip_setting_cross_elimination_level));
                crossElimGreenMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> crossElimGreenItems = new ArrayList<>();
                fillSelectorItems(0, 7, Integer.parseInt(crossElimGreenText.getText().toString()), crossElimGreenItems);
                crossElimGreenMap.put("Data", crossElimGreenItems);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, crossElimGreenMap, 16);
                break;
            // Blue cross elimination, request code 17, on the blue word of register 3.
            case R.id.settings_parameter_chip_setting_cross_elimination_level_blue:
                Map<String, Object> crossElimBlueMap = new HashMap<>();
                crossElimBlueMap.put("Title", getString(R.string.settings_parameter_chip_setting_cross_elimination_level));
                crossElimBlueMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> crossElimBlueItems = new ArrayList<>();
                fillSelectorItems(0, 7, Integer.parseInt(crossElimBlueText.getText().toString()), crossElimBlueItems);
                crossElimBlueMap.put("Data", crossElimBlueItems);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, crossElimBlueMap, 17);
                break;
            // Red low ash level, request code 18; choices 0 and 1 go into the low bits of register
            // 1.
            case R.id.settings_parameter_chip_setting_low_ash_level_red:
                Map<String, Object> lowAshRedMap = new HashMap<>();
                lowAshRedMap.put("Title", getString(R.string.settings_parameter_chip_setting_gray_level_uniformity));
                lowAshRedMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> lowAshRedItems = new ArrayList<>();
                // The current value parsed here comes from the 2-bit field that loadChip1Values
                // shows, so it can be 0 to 3 while the range passed is 0 to 1.
                fillSelectorItems(0, 1, Integer.parseInt(lowAshRedText.getText().toString()), lowAshRedItems);
                lowAshRedMap.put("Data", lowAshRedItems);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, lowAshRedMap, 18);
                break;
            // Green low ash level, request code 19, on the green word of register 1.
            case R.id.settings_parameter_chip_setting_low_ash_level_green:
                Map<String, Object> lowAshGreenMap = new HashMap<>();
                lowAshGreenMap.put("Title", getString(R.string.settings_parameter_chip_setting_gray_level_uniformity));
                lowAshGreenMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> lowAshGreenItems = new ArrayList<>();
                fillSelectorItems(0, 1, Integer.parseInt(lowAshGreenText.getText().toString()), lowAshGreenItems);
                lowAshGreenMap.put("Data", lowAshGreenItems);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, lowAshGreenMap, 19);
                break;
            // Blue low ash level, request code 20, on the blue word of register 1.
            case R.id.settings_parameter_chip_setting_low_ash_level_blue:
                Map<String, Object> lowAshBlueMap = new HashMap<>();
                lowAshBlueMap.put("Title", getString(R.string.settings_parameter_chip_setting_gray_level_uniformity));
                lowAshBlueMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> lowAshBlueItems = new ArrayList<>();
                fillSelectorItems(0, 1, Integer.parseInt(lowAshBlueText.getText().toString()), lowAshBlueItems);
                lowAshBlueMap.put("Data", lowAshBlueItems);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, lowAshBlueMap, 20);
                break;
            // Red coupling optimisation, request code 21; choices 0 to 255 fill the low byte of
            // register 5.
            case R.id.settings_parameter_chip_setting_coupling_optimization_red:
                Map<String, Object> couplingOptRedMap = new HashMap<>();
                couplingOptRedMap.put("Title", getString(R.string.settings_parameter_chip_setting_coupling_optimization));
                couplingOptRedMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> couplingOptRedItems = new ArrayList<>();
                fillSelectorItems(0, 255, Integer.parseInt(couplingOptRedText.getText().toString()), couplingOptRedItems);
                couplingOptRedMap.put("Data", couplingOptRedItems);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, couplingOptRedMap, 21);
                break;
            // Green coupling optimisation, request code 22, on the green word of register 5.
            case R.id.settings_parameter_chip_setting_coupling_optimization_green:
                Map<String, Object> couplingOptGreenMap = new HashMap<>();
                couplingOptGreenMap.put("Title", getString(R.string.settings_parameter_chip_setting_coupling_optimization));
                couplingOptGreenMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> couplingOptGreenItems = new ArrayList<>();
                fillSelectorItems(0, 255, Integer.parseInt(couplingOptGreenText.getText().toString()), couplingOptGreenItems);
                couplingOptGreenMap.put("Data", couplingOptGreenItems);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, couplingOptGreenMap, 22);
                break;
            // Blue coupling optimisation, request code 23, on the blue word of register 5.
            case R.id.settings_parameter_chip_setting_coupling_optimization_blue:
                Map<String, Object> couplingOptBlueMap = new HashMap<>();
                couplingOptBlueMap.put("Title", getString(R.string.settings_parameter_chip_setting_coupling_optimization));
                couplingOptBlueMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> couplingOptBlueItems = new ArrayList<>();
                fillSelectorItems(0, 255, Integer.parseInt(couplingOptBlueText.getText().toString()), couplingOptBlueItems);
                couplingOptBlueMap.put("Data", couplingOptBlueItems);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, couplingOptBlueMap, 23);
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On first creation the layout is inflated with attachToRoot false, because the fragment
        // framework attaches the returned view itself. Views are bound before listeners, and
        // listeners before updateFields.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.device_chip_sm16380_common, container, false);
            bindViews(rootView);
            bindListeners();
            updateFields();
        } else {
            // The cached rootView is reused when the view is created again. A View can have only
            // one parent, and adding one that is still attached throws IllegalStateException, so
            // it is first removed from its old container. This path does not call updateFields, so
            // the controls keep what they last showed.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Reloads every control from the registers. The updating flag stays true for the whole load so
     * that callbacks raised by setProgress or setChecked return without writing back, and it is
     * cleared at the end so later user changes are stored.
     */
    @Override
    protected void updateFields() {
        updating = true;

        // The maximum of 63 matches the 6-bit current field and the keys of percentTable.
        currentRedSeekBar.setMax(63);
        currentGreenSeekBar.setMax(63);
        currentBlueSeekBar.setMax(63);

        loadCurrentRegulation();
        loadChip1Values();
        loadChip2Values();
        loadChip3Values();
        loadChip5Values();

        updating = false;
    }

    // Writes the value picked in the selector back into the matching register bits
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed selection leaves the text and registers untouched.
        if(resultCode != Activity.RESULT_OK) {
            return;
        }
        int nTemp;

        // Each case reads the picked SelectorItemModel from the SelectedItem extra. If its name
        // equals the shown text it returns; otherwise it sets the text, then clears the field with
        // an inverted mask and ORs in the shifted value. getValue is ORed in without a mask, so it
        // has to stay within the field range offered in onClick or it spills into neighbouring
        // bits.
        switch (requestCode) {
            // Red silencing voltage 1 into bits 10 to 12 of register 2. Example: value 5 gives 5
            // << 10 = 0x1400, and a word of 0x1FFF becomes (0x1FFF & 0xFFFFE3FF) | 0x1400 = 0x03FF
            // | 0x1400 = 0x17FF.
            case 0:
                SelectorItemModel silencingVoltage1RedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                // If the picked item's name equals the text on screen, the method returns before
                // anything is written.
                if(silencingVoltage1RedItem.getName().equals(silencingVoltage1RedText.getText())) {
                    return;
                }
                // The text is set from the item's name, and loadChip2Values later writes the same
                // field as a decimal number, so the two only match while names are the decimal
                // values.
                silencingVoltage1RedText.setText(silencingVoltage1RedItem.getName());
                nTemp = silencingVoltage1RedItem.getValue() << 10;
                nTemp = (registers.get(2).getRedReg() & 0xFFFFE3FF) | nTemp;
                registers.get(2).setRedReg(nTemp);
                break;
            // Green silencing voltage 1, same mask 0xFFFFE3FF and shift 10, on the green word of
            // register 2.
            case 1:
                SelectorItemModel silencingVoltage1GreenItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(silencingVoltage1GreenItem.getName().equals(silencingVoltage1GreenText.getText())) {
                    return;
                }
                silencingVoltage1GreenText.setText(silencingVoltage1GreenItem.getName());
                nTemp = silencingVoltage1GreenItem.getValue() << 10;
                nTemp = (registers.get(2).getGreenReg() & 0xFFFFE3FF) | nTemp;
                registers.get(2).setGreenReg(nTemp);
                break;
            // Blue silencing voltage 1, same mask and shift, on the blue word of register 2.
            case 2:
                SelectorItemModel silencingVoltage1BlueItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(silencingVoltage1BlueItem.getName().equals(silencingVoltage1BlueText.getText())) {
                    return;
                }
                silencingVoltage1BlueText.setText(silencingVoltage1BlueItem.getName());
                nTemp = silencingVoltage1BlueItem.getValue() << 10;
                nTemp = (registers.get(2).getBlueReg() & 0xFFFFE3FF) | nTemp;
                registers.get(2).setBlueReg(nTemp);
                break;
            // Red silencing voltage 2 into bits 2 to 5 of register 1; mask 0xFFFFFFC3 keeps the
            // low ash bits 0 and 1. Example: value 9 gives 0x24, and a word of 0x0037 becomes
            // 0x0003 | 0x24 = 0x0027.
            case 3:
                SelectorItemModel silencingVoltage2RedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(silencingVoltage2RedItem.getName().equals(silencingVoltage2RedText.getText())) {
                    return;
                }
                silencingVoltage2RedText.setText(silencingVoltage2RedItem.getName());
                nTemp = silencingVoltage2RedItem.getValue() << 2;
                nTemp = (registers.get(1).getRedReg() & 0xFFFFFFC3) | nTemp;
                registers.get(1).setRedReg(nTemp);
                break;
            // Green silencing voltage 2, mask 0xFFFFFFC3 and shift 2, on the green word of
            // register 1.
            case 4:
                SelectorItemModel silencingVoltage2GreenItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(silencingVoltage2GreenItem.getName().equals(silencingVoltage2GreenText.getText())) {
                    return;
                }
                silencingVoltage2GreenText.setText(silencingVoltage2GreenItem.getName());
                nTemp = silencingVoltage2GreenItem.getValue() << 2;
                nTemp = (registers.get(1).getGreenReg() & 0xFFFFFFC3) | nTemp;
                registers.get(1).setGreenReg(nTemp);
                break;
            // Blue silencing voltage 2, mask 0xFFFFFFC3 and shift 2, on the blue word of register
            // 1.
            case 5:
                SelectorItemModel silencingVoltage2BlueItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(silencingVoltage2BlueItem.getName().equals(silencingVoltage2BlueText.getText())) {
                    return;
                }
                silencingVoltage2BlueText.setText(silencingVoltage2BlueItem.getName());
                nTemp = silencingVoltage2BlueItem.getValue() << 2;
                nTemp = (registers.get(1).getBlueReg() & 0xFFFFFFC3) | nTemp;
                registers.get(1).setBlueReg(nTemp);
                break;
            // Red first line level into bits 5 to 7 of register 2; mask 0xFFFFFF1F keeps the
            // energy and mode bits. Example: value 3 gives 0x60, and a word of 0x00E3 becomes
            // 0x0003 | 0x60 = 0x0063.
            case 6:
                SelectorItemModel firstLineLevelRedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(firstLineLevelRedItem.getName().equals(firstLineLevelRedText.getText())) {
                    return;
                }
                firstLineLevelRedText.setText(firstLineLevelRedItem.getName());
                nTemp = firstLineLevelRedItem.getValue() << 5;
                nTemp = (registers.get(2).getRedReg() & 0xFFFFFF1F) | nTemp;
                registers.get(2).setRedReg(nTemp);
                break;
            // Green first line level, mask 0xFFFFFF1F and shift 5, on the green word of register
            // 2.
            case 7:
                SelectorItemModel firstLineLevelGreenItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(firstLineLevelGreenItem.getName().equals(firstLineLevelGreenText.getText())) {
                    return;
                }
                firstLineLevelGreenText.setText(firstLineLevelGreenItem.getName());
                nTemp = firstLineLevelGreenItem.getValue() << 5;
                nTemp = (registers.get(2).getGreenReg() & 0xFFFFFF1F) | nTemp;
                registers.get(2).setGreenReg(nTemp);
                break;
            // Blue first line level, mask 0xFFFFFF1F and shift 5, on the blue word of register 2.
            case 8:
                SelectorItemModel firstLineLevelBlueItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(firstLineLevelBlueItem.getName().equals(firstLineLevelBlueText.getText())) {
                    return;
                }
                firstLineLevelBlueText.setText(firstLineLevelBlueItem.getName());
                nTemp = firstLineLevelBlueItem.getValue() << 5;
                nTemp = (registers.get(2).getBlueReg() & 0xFFFFFF1F) | nTemp;
                registers.get(2).setBlueReg(nTemp);
                break;
            // Red low colour compensation into bits 13 and 14 of register 3. Example: value 2
            // gives 2 << 13 = 0x4000, and a word of 0x6050 becomes 0x0050 | 0x4000 = 0x4050, so
            // cross elimination in bits 4 to 6 is kept.
            case 12:
                SelectorItemModel lowColorCompRedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(lowColorCompRedItem.getName().equals(lowColorCompRedText.getText())) {
                    return;
                }
                lowColorCompRedText.setText(lowColorCompRedItem.getName());
                nTemp = lowColorCompRedItem.getValue() << 13;
                nTemp = (registers.get(3).getRedReg() & 0xFFFF9FFF) | nTemp;
                registers.get(3).setRedReg(nTemp);
                break;
            // Green low colour compensation, mask 0xFFFF9FFF and shift 13, on the green word of
            // register 3.
            case 13:
                SelectorItemModel lowColorCompGreenItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(lowColorCompGreenItem.getName().equals(lowColorCompGreenText.getText())) {
                    return;
                }
                lowColorCompGreenText.setText(lowColorCompGreenItem.getName());
                nTemp = lowColorCompGreenItem.getValue() << 13;
                nTemp = (registers.get(3).getGreenReg() & 0xFFFF9FFF) | nTemp;
                registers.get(3).setGreenReg(nTemp);
                break;
            // Blue low colour compensation, mask 0xFFFF9FFF and shift 13, on the blue word of
            // register 3.
            case 14:
                SelectorItemModel lowColorCompBlueItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(lowColorCompBlueItem.getName().equals(lowColorCompBlueText.getText())) {
                    return;
                }
                lowColorCompBlueText.setText(lowColorCompBlueItem.getName());
                nTemp = lowColorCompBlueItem.getValue() << 13;
                nTemp = (registers.get(3).getBlueReg() & 0xFFFF9FFF) | nTemp;
                registers.get(3).setBlueReg(nTemp);
                break;
            // Red cross elimination into bits 4 to 6 of register 3. The value is read before the
            // text is updated, which leaves the result the same. Example: value 5 gives 0x50, and
            // a word of 0x4070 becomes 0x4000 | 0x50 = 0x4050.
            case 15:
                SelectorItemModel crossElimRedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(crossElimRedItem.getName().equals(crossElimRedText.getText())) {
                    return;
                }
                nTemp = crossElimRedItem.getValue();
                crossElimRedText.setText(crossElimRedItem.getName());
                nTemp = nTemp << 4;
                nTemp = (registers.get(3).getRedReg() & 0xFFFFFF8F) | nTemp;
                registers.get(3).setRedReg(nTemp);
                break;
            // Green cross elimination, mask 0xFFFFFF8F and shift 4, on the green word of register
            // 3.
            case 16:
                SelectorItemModel crossElimGreenItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(crossElimGreenItem.getName().equals(crossElimGreenText.getText())) {
                    return;
                }
                nTemp = crossElimGreenItem.getValue();
                crossElimGreenText.setText(crossElimGreenItem.getName());
                nTemp = nTemp << 4;
                nTemp = (registers.get(3).getGreenReg() & 0xFFFFFF8F) | nTemp;
                registers.get(3).setGreenReg(nTemp);
                break;
            // Blue cross elimination, mask 0xFFFFFF8F and shift 4, on the blue word of register 3.
            case 17:
                SelectorItemModel crossElimBlueItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(crossElimBlueItem.getName().equals(crossElimBlueText.getText())) {
                    return;
                }
                nTemp = crossElimBlueItem.getValue();
                crossElimBlueText.setText(crossElimBlueItem.getName());
                nTemp = nTemp << 4;
                nTemp = (registers.get(3).getBlueReg() & 0xFFFFFF8F) | nTemp;
                registers.get(3).setBlueReg(nTemp);
                break;
            // Red low ash level, ORed unshifted into bits 0 and 1 of register 1 after mask
            // 0xFFFFFFFC clears them. Example: value 1 with a word of 0x0037 gives 0x0034 | 1 =
            // 0x0035, and silencing voltage 2 in bits 2 to 5 is unchanged.
            case 18:
                SelectorItemModel lowAshRedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(lowAshRedItem.getName().equals(lowAshRedText.getText())) {
                    return;
                }
                nTemp = lowAshRedItem.getValue();
                lowAshRedText.setText(lowAshRedItem.getName());
                nTemp = (registers.get(1).getRedReg() & 0xFFFFFFFC) | nTemp;
                registers.get(1).setRedReg(nTemp);
                break;
            // Green low ash level, mask 0xFFFFFFFC with no shift, on the green word of register 1.
            case 19:
                SelectorItemModel lowAshGreenItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(lowAshGreenItem.getName().equals(lowAshGreenText.getText())) {
                    return;
                }
                nTemp = lowAshGreenItem.getValue();
                lowAshGreenText.setText(lowAshGreenItem.getName());
                nTemp = (registers.get(1).getGreenReg() & 0xFFFFFFFC) | nTemp;
                registers.get(1).setGreenReg(nTemp);
                break;
            // Blue low ash level, mask 0xFFFFFFFC with no shift, on the blue word of register 1.
            case 20:
                SelectorItemModel lowAshBlueItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(lowAshBlueItem.getName().equals(lowAshBlueText.getText())) {
                    return;
                }
                nTemp = lowAshBlueItem.getValue();
                lowAshBlueText.setText(lowAshBlueItem.getName());
                nTemp = (registers.get(1).getBlueReg() & 0xFFFFFFFC) | nTemp;
                registers.get(1).setBlueReg(nTemp);
                break;
            // Red coupling optimisation, replacing the low byte of register 5 while mask
            // 0xFFFFFF00 keeps the silencing strong bit 11. Example: value 16 with a word of
            // 0x08C8 gives 0x0800 | 0x10 = 0x0810.
            case 21:
                SelectorItemModel couplingOptRedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(couplingOptRedItem.getName().equals(couplingOptRedText.getText())) {
                    return;
                }
                nTemp = couplingOptRedItem.getValue();
                couplingOptRedText.setText(couplingOptRedItem.getName());
                nTemp = (registers.get(5).getRedReg() & 0xFFFFFF00) | nTemp;
                registers.get(5).setRedReg(nTemp);
                break;
            // Green coupling optimisation, mask 0xFFFFFF00 with no shift, on the green word of
            // register 5.
            case 22:
                SelectorItemModel couplingOptGreenItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(couplingOptGreenItem.getName().equals(couplingOptGreenText.getText())) {
                    return;
                }
                nTemp = couplingOptGreenItem.getValue();
                couplingOptGreenText.setText(couplingOptGreenItem.getName());
                nTemp = (registers.get(5).getGreenReg() & 0xFFFFFF00) | nTemp;
                registers.get(5).setGreenReg(nTemp);
                break;
            // Blue coupling optimisation, mask 0xFFFFFF00 with no shift, on the blue word of
            // register 5.
            case 23:
                SelectorItemModel couplingOptBlueItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if(couplingOptBlueItem.getName().equals(couplingOptBlueText.getText())) {
                    return;
                }
                nTemp = couplingOptBlueItem.getValue();
                couplingOptBlueText.setText(couplingOptBlueItem.getName());
                nTemp = (registers.get(5).getBlueReg() & 0xFFFFFF00) | nTemp;
                registers.get(5).setBlueReg(nTemp);
                break;
        }
    }
}
