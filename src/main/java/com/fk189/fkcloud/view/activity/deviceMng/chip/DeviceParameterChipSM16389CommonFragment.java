/*
 * Inflates a settings screen once, fills it from the inherited registers list, and turns taps into
 * edits of that same list. On first use onCreateView runs bindViews, bindListeners and
 * updateFields in that order; after that it only re-parents the cached rootView. Numeric rows open
 * CommonSelectorActivity from onClick with one request code per field and colour, and
 * handleActivityResult applies the pick. Switches and seek bars apply their edits at once through
 * listener fields. The inherited updating flag is raised while updateFields pushes register values
 * into the views, so those listeners ignore the changes it makes itself.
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
import com.fk189.fkcloud.model.ChipRegisterModel;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.view.activity.deviceMng.CommonSelectorActivity;
import com.fk189.fkcloud.view.user.SwitchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Settings page for the SM16389 chip. Each row edits one bit field in the red, green or blue word
 * of a chip register. updateFields reads the fields into the views. The switch and seek bar
 * listeners and handleActivityResult write them back. Reading matches a word by its high byte through
 * getHighByte. Writing looks the row up with findRegisterByRed and the same key, then clears the
 * field's mask before ORing in the new value.
 */
public class DeviceParameterChipSM16389CommonFragment extends ChipBaseFragment {

    // 消隐1电平
    private LinearLayout silencing1LevelRedLayout;
    /**
     * Each "Text" view in these groups holds the field's current value as a plain decimal string.
     * onClick parses that string with Integer.parseInt to preselect the selector row, and
     * handleActivityResult compares the picked name against it to skip unchanged picks. Anything
     * written here must therefore stay a bare integer such as "17", or the next click on the row
     * throws NumberFormatException.
     */
    private TextView silencing1LevelRedText;
    private LinearLayout silencing1LevelGreenLayout;
    private TextView silencing1LevelGreenText;
    private LinearLayout silencing1LevelBlueLayout;
    private TextView silencing1LevelBlueText;

    // 消隱1時間
    private LinearLayout silencing1TimeRedLayout;
    /**
     * Filled from the low five bits of the colour's word keyed 0x0D by the refresh methods, and
     * edited through request codes 3, 4 and 5. The selector for these rows offers 0 to 15.
     */
    private TextView silencing1TimeRedText;
    private LinearLayout silencing1TimeGreenLayout;
    private TextView silencing1TimeGreenText;
    private LinearLayout silencing1TimeBlueLayout;
    private TextView silencing1TimeBlueText;

    // 消隱2使能
    private SwitchView silencing2EnableRedSwitch;
    /**
     * Each enable switch mirrors bit 7 of its own colour's word keyed 0x1B. There is one listener
     * field per colour, so toggling one switch rewrites only that colour's word and leaves the
     * other two alone.
     */
    private SwitchView silencing2EnableGreenSwitch;
    private SwitchView silencing2EnableBlueSwitch;

    // 消隱2電平
    private LinearLayout silencing2LevelRedLayout;
    /**
     * Shows the low five bits of the same 0x1B word whose bit 7 drives the enable switch above.
     * Level writes therefore clear only mask 0x1F, so the enable bit survives a level change and a
     * level survives a toggle.
     */
    private TextView silencing2LevelRedText;
    private LinearLayout silencing2LevelGreenLayout;
    private TextView silencing2LevelGreenText;
    private LinearLayout silencing2LevelBlueLayout;
    private TextView silencing2LevelBlueText;

    // 消隱3使能
    private SwitchView silencing3EnableRedSwitch;
    /**
     * Same arrangement as the silencing 2 switches, but on bit 7 of the words keyed 0x1C; the
     * listener fields silencing3Enable*Listener write them.
     */
    private SwitchView silencing3EnableGreenSwitch;
    private SwitchView silencing3EnableBlueSwitch;

    // 消隱3電平
    private LinearLayout silencing3LevelRedLayout;
    /**
     * Low five bits of the 0x1C word, next to the enable bit that the switches above own. Edited
     * through request codes 9, 10 and 11 with a range of 0 to 31, which fits mask 0x1F exactly.
     */
    private TextView silencing3LevelRedText;
    private LinearLayout silencing3LevelGreenLayout;
    private TextView silencing3LevelGreenText;
    private LinearLayout silencing3LevelBlueLayout;
    private TextView silencing3LevelBlueText;

    // 首行電平
    private LinearLayout firstLineLevelRedLayout;
    /**
     * Low five bits of the word keyed 0x1A; selector range 0 to 31, request codes 12 to 14.
     */
    private TextView firstLineLevelRedText;
    private LinearLayout firstLineLevelGreenLayout;
    private TextView firstLineLevelGreenText;
    private LinearLayout firstLineLevelBlueLayout;
    private TextView firstLineLevelBlueText;

    // 首行時間
    private LinearLayout firstLineTimeRedLayout;
    /**
     * Low five bits of the word keyed 0x0E on read, and request codes 15 to 17 on write.
     * handleActivityResult clears mask 0x1F before ORing the pick, matching the read mask.
     */
    private TextView firstLineTimeRedText;
    private LinearLayout firstLineTimeGreenLayout;
    private TextView firstLineTimeGreenText;
    private LinearLayout firstLineTimeBlueLayout;
    private TextView firstLineTimeBlueText;

    // 耦合消除增強
    private SwitchView couplingEnhancementRedSwitch;
    /**
     * Bit 7 of the 0x15 word. That word also carries lowColorCompensation1 (bits 4-6), stripe
     * improvement (bits 2-3) and coupling optimization level (bits 0-1), so every writer of 0x15
     * must clear only its own bits.
     */
    private SwitchView couplingEnhancementGreenSwitch;
    private SwitchView couplingEnhancementBlueSwitch;

    // 串擾消除強度
    private LinearLayout crossEliminationLevelRedLayout;
    /**
     * Low three bits (mask 0x07) of the 0x14 word. That word also holds the bad point flag in bit
     * 3 and lowColorCompensation2 in bits 4-6. The selector range 0 to 7 is the full span of three
     * bits.
     */
    private TextView crossEliminationLevelRedText;
    private LinearLayout crossEliminationLevelGreenLayout;
    private TextView crossEliminationLevelGreenText;
    private LinearLayout crossEliminationLevelBlueLayout;
    private TextView crossEliminationLevelBlueText;

    // 低色補償2
    private TextView lowColorCompensation2Title;
    /**
     * Bits 4-6 of the 0x14 word, shifted down by four for display. The title view declared just
     * above gets its text in updateFields by appending "2" to a shared string resource rather than
     * from a separate resource.
     */
    private LinearLayout lowColorCompensation2RedLayout;
    private TextView lowColorCompensation2RedText;
    private LinearLayout lowColorCompensation2GreenLayout;
    private TextView lowColorCompensation2GreenText;
    private LinearLayout lowColorCompensation2BlueLayout;
    private TextView lowColorCompensation2BlueText;

    // 低色補償1
    private TextView lowColorCompensation1Title;
    /**
     * Bits 4-6 of the 0x15 word. For example, a low byte of 0x60 shows (0x60 & 0x70) >> 4 = 6.
     * Writes shift the picked value left by four.
     */
    private LinearLayout lowColorCompensation1RedLayout;
    private TextView lowColorCompensation1RedText;
    private LinearLayout lowColorCompensation1GreenLayout;
    private TextView lowColorCompensation1GreenText;
    private LinearLayout lowColorCompensation1BlueLayout;
    private TextView lowColorCompensation1BlueText;

    // 条纹改善
    private LinearLayout stripeImprovementRedLayout;
    /**
     * Bits 2-3 of the 0x15 word, read with (word & 0x0C) >> 2 and written with value << 2. That
     * gives a range of 0 to 3.
     */
    private TextView stripeImprovementRedText;
    private LinearLayout stripeImprovementGreenLayout;
    private TextView stripeImprovementGreenText;
    private LinearLayout stripeImprovementBlueLayout;
    private TextView stripeImprovementBlueText;

    // 耦合優化強度
    private LinearLayout couplingOptimizationLevelRedLayout;
    /**
     * Bits 0-1 of the 0x15 word with range 0 to 3. Request codes 40 to 42, not the next numbers
     * after 38, route results to these rows.
     */
    private TextView couplingOptimizationLevelRedText;
    private LinearLayout couplingOptimizationLevelGreenLayout;
    private TextView couplingOptimizationLevelGreenText;
    private LinearLayout couplingOptimizationLevelBlueLayout;
    private TextView couplingOptimizationLevelBlueText;

    // 耦合優化1
    private LinearLayout couplingOptimization1RedLayout;
    /**
     * Low five bits of the word keyed 0x1D, selector range 0 to 31, request codes 27 to 29.
     */
    private TextView couplingOptimization1RedText;
    private LinearLayout couplingOptimization1GreenLayout;
    private TextView couplingOptimization1GreenText;
    private LinearLayout couplingOptimization1BlueLayout;
    private TextView couplingOptimization1BlueText;

    // 耦合優化2
    private LinearLayout couplingOptimization2RedLayout;
    /**
     * A ten-bit value split across two words. Bits 8-9 live in bits 0-1 of the 0x0B word and bits
     * 0-7 fill the low byte of the 0x0C word. Reads rebuild it from both words and writes split it
     * back, so the text is the only place the whole number appears.
     */
    private TextView couplingOptimization2RedText;
    private LinearLayout couplingOptimization2GreenLayout;
    private TextView couplingOptimization2GreenText;
    private LinearLayout couplingOptimization2BlueLayout;
    private TextView couplingOptimization2BlueText;

    // 节能模式
    private SwitchView energySavingSwitch;

    // 模式1
    private TextView mode1Text;

    // 模式2
    private TextView mode2Text;

    // 模式3
    private TextView mode3Text;

    // 模式4
    private TextView mode4Text;

    // 手动
    private TextView manualText;

    // 坏点检测
    private SwitchView badPointSwitch;

    // 电流调节
    private SeekBar currentRegulationRedSeekBar;
    /**
     * One seek bar per colour over the low six bits of the 0x16 word. Its progress indexes
     * levelPercentages for the label in the matching currentRegulation*Text view bound below.
     */
    private SeekBar currentRegulationGreenSeekBar;
    private SeekBar currentRegulationBlueSeekBar;
    private TextView currentRegulationRedText;
    private TextView currentRegulationGreenText;
    private TextView currentRegulationBlueText;

    // 检测电流选择
    private LinearLayout detectionCurrentLevelLayout;
    /**
     * Parsed by onClick as the preselected value for request code 39 and replaced by
     * handleActivityResult when that code returns.
     */
    private TextView detectionCurrentLevelText;

    // 电流调节百分比
    private Map<Integer, String> levelPercentages = new HashMap<Integer, String>() {{
        // Maps each six-bit current value 0 to 63 to its display label. Every value that word &
        // 0x3F can produce has a key, so the lookups in the refresh methods find a label. For
        // example, a register low byte of 0x30 gives 48, which shows "100.00%". The double-brace
        // form builds an anonymous HashMap subclass, which holds a reference to this fragment.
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
    }};

    /**
     * Looks up every view once from the inflated layout and caches it in the fields. It must run
     * before bindListeners and updateFields, which use these fields directly. findViewById returns
     * null for an id missing from the layout, so a layout change shows up as a
     * NullPointerException in those later calls.
     */
    protected void bindViews(View rootView) {

        // 消隐1电平
        silencing1LevelRedLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_silencing1_level_red);
        silencing1LevelRedText = rootView.findViewById(R.id.settings_parameter_chip_setting_silencing1_level_red_tv);
        silencing1LevelGreenLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_silencing1_level_green);
        silencing1LevelGreenText = rootView.findViewById(R.id.settings_parameter_chip_setting_silencing1_level_green_tv);
        silencing1LevelBlueLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_silencing1_level_blue);
        silencing1LevelBlueText = rootView.findViewById(R.id.settings_parameter_chip_setting_silencing1_level_blue_tv);

        // 消隱1時間
        silencing1TimeRedLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_silencing1_time_red);
        silencing1TimeRedText = rootView.findViewById(R.id.settings_parameter_chip_setting_silencing1_time_red_tv);
        silencing1TimeGreenLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_silencing1_time_green);
        silencing1TimeGreenText = rootView.findViewById(R.id.settings_parameter_chip_setting_silencing1_time_green_tv);
        silencing1TimeBlueLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_silencing1_time_blue);
        silencing1TimeBlueText = rootView.findViewById(R.id.settings_parameter_chip_setting_silencing1_time_blue_tv);

        // 消隱2使能
        silencing2EnableRedSwitch = rootView.findViewById(R.id.settings_parameter_chip_setting_silencing2_enable_red_cb);
        silencing2EnableGreenSwitch = rootView.findViewById(R.id.settings_parameter_chip_setting_silencing2_enable_green_cb);
        silencing2EnableBlueSwitch = rootView.findViewById(R.id.settings_parameter_chip_setting_silencing2_enable_blue_cb);

        // 消隱2電平
        silencing2LevelRedLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_silencing2_level_red);
        silencing2LevelRedText = rootView.findViewById(R.id.settings_parameter_chip_setting_silencing2_level_red_tv);
        silencing2LevelGreenLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_silencing2_level_green);
        silencing2LevelGreenText = rootView.findViewById(R.id.settings_parameter_chip_setting_silencing2_level_green_tv);
        silencing2LevelBlueLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_silencing2_level_blue);
        silencing2LevelBlueText = rootView.findViewById(R.id.settings_parameter_chip_setting_silencing2_level_blue_tv);

        // 消隱3使能
        silencing3EnableRedSwitch = rootView.findViewById(R.id.settings_parameter_chip_setting_silencing3_enable_red_cb);
        silencing3EnableGreenSwitch = rootView.findViewById(R.id.settings_parameter_chip_setting_silencing3_enable_green_cb);
        silencing3EnableBlueSwitch = rootView.findViewById(R.id.settings_parameter_chip_setting_silencing3_enable_blue_cb);

        // 消隱3電平
        silencing3LevelRedLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_silencing3_level_red);
        silencing3LevelRedText = rootView.findViewById(R.id.settings_parameter_chip_setting_silencing3_level_red_tv);
        silencing3LevelGreenLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_silencing3_level_green);
        silencing3LevelGreenText = rootView.findViewById(R.id.settings_parameter_chip_setting_silencing3_level_green_tv);
        silencing3LevelBlueLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_silencing3_level_blue);
        silencing3LevelBlueText = rootView.findViewById(R.id.settings_parameter_chip_setting_silencing3_level_blue_tv);

        // 首行電平
        firstLineLevelRedLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_first_line_level_red);
        firstLineLevelRedText = rootView.findViewById(R.id.settings_parameter_chip_setting_first_line_level_red_tv);
        firstLineLevelGreenLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_first_line_level_green);
        firstLineLevelGreenText = rootView.findViewById(R.id.settings_parameter_chip_setting_first_line_level_green_tv);
        firstLineLevelBlueLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_first_line_level_blue);
        firstLineLevelBlueText = rootView.findViewById(R.id.settings_parameter_chip_setting_first_line_level_blue_tv);

        // 首行時間
        firstLineTimeRedLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_first_line_time_red);
        firstLineTimeRedText = rootView.findViewById(R.id.settings_parameter_chip_setting_first_line_time_red_tv);
        firstLineTimeGreenLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_first_line_time_green);
        firstLineTimeGreenText = rootView.findViewById(R.id.settings_parameter_chip_setting_first_line_time_green_tv);
        firstLineTimeBlueLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_first_line_time_blue);
        firstLineTimeBlueText = rootView.findViewById(R.id.settings_parameter_chip_setting_first_line_time_blue_tv);

        // 耦合消除增強
        couplingEnhancementRedSwitch = rootView.findViewById(R.id.settings_parameter_chip_setting_coupling_enhancement_red_cb);
        couplingEnhancementGreenSwitch = rootView.findViewById(R.id.settings_parameter_chip_setting_coupling_enhancement_green_cb);
        couplingEnhancementBlueSwitch = rootView.findViewById(R.id.settings_parameter_chip_setting_coupling_enhancement_blue_cb);

        // 串扰消除强弱
        crossEliminationLevelRedLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_cross_elimination_level_red);
        crossEliminationLevelRedText = rootView.findViewById(R.id.settings_parameter_chip_setting_cross_elimination_level_red_tv);
        crossEliminationLevelGreenLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_cross_elimination_level_green);
        crossEliminationLevelGreenText = rootView.findViewById(R.id.settings_parameter_chip_setting_cross_elimination_level_green_tv);
        crossEliminationLevelBlueLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_cross_elimination_level_blue);
        crossEliminationLevelBlueText = rootView.findViewById(R.id.settings_parameter_chip_setting_cross_elimination_level_blue_tv);

        // 低色补偿2
        lowColorCompensation2Title = rootView.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation2_title);
        // Both compensation titles are bound here so updateFields can put their numbered text in
        // code. The layout's own text for them is replaced on first fill.
        lowColorCompensation2RedLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation2_red);
        lowColorCompensation2RedText = rootView.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation2_red_tv);
        lowColorCompensation2GreenLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation2_green);
        lowColorCompensation2GreenText = rootView.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation2_green_tv);
        lowColorCompensation2BlueLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation2_blue);
        lowColorCompensation2BlueText = rootView.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation2_blue_tv);

        // 低色补偿1
        lowColorCompensation1Title = rootView.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation1_title);
        lowColorCompensation1RedLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation1_red);
        lowColorCompensation1RedText = rootView.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation1_red_tv);
        lowColorCompensation1GreenLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation1_green);
        lowColorCompensation1GreenText = rootView.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation1_green_tv);
        lowColorCompensation1BlueLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation1_blue);
        lowColorCompensation1BlueText = rootView.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation1_blue_tv);

        // 条纹改善
        stripeImprovementRedLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_stripe_improvement_red);
        stripeImprovementRedText = rootView.findViewById(R.id.settings_parameter_chip_setting_stripe_improvement_red_tv);
        stripeImprovementGreenLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_stripe_improvement_green);
        stripeImprovementGreenText = rootView.findViewById(R.id.settings_parameter_chip_setting_stripe_improvement_green_tv);
        stripeImprovementBlueLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_stripe_improvement_blue);
        stripeImprovementBlueText = rootView.findViewById(R.id.settings_parameter_chip_setting_stripe_improvement_blue_tv);

        // 耦合優化強度
        couplingOptimizationLevelRedLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization_level_red);
        couplingOptimizationLevelRedText = rootView.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization_level_red_tv);
        couplingOptimizationLevelGreenLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization_level_green);
        couplingOptimizationLevelGreenText = rootView.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization_level_green_tv);
        couplingOptimizationLevelBlueLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization_level_blue);
        couplingOptimizationLevelBlueText = rootView.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization_level_blue_tv);

        // 耦合優化1
        couplingOptimization1RedLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization1_red);
        couplingOptimization1RedText = rootView.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization1_red_tv);
        couplingOptimization1GreenLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization1_green);
        couplingOptimization1GreenText = rootView.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization1_green_tv);
        couplingOptimization1BlueLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization1_blue);
        couplingOptimization1BlueText = rootView.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization1_blue_tv);

        // 耦合優化2
        couplingOptimization2RedLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization2_red);
        couplingOptimization2RedText = rootView.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization2_red_tv);
        couplingOptimization2GreenLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization2_green);
        couplingOptimization2GreenText = rootView.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization2_green_tv);
        couplingOptimization2BlueLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization2_blue);
        couplingOptimization2BlueText = rootView.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization2_blue_tv);

        // 节能模式
        energySavingSwitch = rootView.findViewById(R.id.settings_parameter_chip_setting_energy_saving_cb);

        // 模式1
        mode1Text = rootView.findViewById(R.id.settings_parameter_chip_setting_mode1);

        // 模式2
        mode2Text = rootView.findViewById(R.id.settings_parameter_chip_setting_mode2);

        // 模式3
        mode3Text = rootView.findViewById(R.id.settings_parameter_chip_setting_mode3);

        // 模式4
        mode4Text = rootView.findViewById(R.id.settings_parameter_chip_setting_mode4);

        // 手动
        manualText = rootView.findViewById(R.id.settings_parameter_chip_setting_manual);

        // 坏点检测
        badPointSwitch = rootView.findViewById(R.id.settings_parameter_chip_setting_bad_point_cb);

        // 检测电流选择
        detectionCurrentLevelLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_detection_current_level);
        detectionCurrentLevelText = rootView.findViewById(R.id.settings_parameter_chip_setting_detection_current_level_tv);

        // 电流调节
        currentRegulationRedSeekBar = rootView.findViewById(R.id.settings_parameter_chip_setting_current_regulation_red_sb);
        currentRegulationGreenSeekBar = rootView.findViewById(R.id.settings_parameter_chip_setting_current_regulation_green_sb);
        currentRegulationBlueSeekBar = rootView.findViewById(R.id.settings_parameter_chip_setting_current_regulation_blue_sb);

        // 电流调节
        currentRegulationRedText = rootView.findViewById(R.id.settings_parameter_chip_setting_current_regulation_red_tv);
        currentRegulationGreenText = rootView.findViewById(R.id.settings_parameter_chip_setting_current_regulation_green_tv);
        currentRegulationBlueText = rootView.findViewById(R.id.settings_parameter_chip_setting_current_regulation_blue_tv);
    }

    /**
     * Wires taps to handlers. Layout rows and mode texts send clicks to this fragment's onClick,
     * while switches and seek bars get their own listener fields. Those listener fields are
     * instance initializers, so they already exist when this runs. Listeners attached here also
     * fire during updateFields, which is why each one checks updating first.
     */
    protected void bindListeners() {
        silencing1LevelRedLayout.setOnClickListener(this);
        silencing1LevelGreenLayout.setOnClickListener(this);
        silencing1LevelBlueLayout.setOnClickListener(this);

        silencing1TimeRedLayout.setOnClickListener(this);
        silencing1TimeGreenLayout.setOnClickListener(this);
        silencing1TimeBlueLayout.setOnClickListener(this);

        // A separate listener per colour lets the same bit 7 of the 0x1B key be written into only
        // the red, green or blue word that the switch represents.
        silencing2EnableRedSwitch.setOnCheckedChangeListener(silencing2EnableRedListener);
        silencing2EnableGreenSwitch.setOnCheckedChangeListener(silencing2EnableGreenListener);
        silencing2EnableBlueSwitch.setOnCheckedChangeListener(silencing2EnableBlueListener);

        silencing2LevelRedLayout.setOnClickListener(this);
        silencing2LevelGreenLayout.setOnClickListener(this);
        silencing2LevelBlueLayout.setOnClickListener(this);

        silencing3EnableRedSwitch.setOnCheckedChangeListener(silencing3EnableRedListener);
        silencing3EnableGreenSwitch.setOnCheckedChangeListener(silencing3EnableGreenListener);
        silencing3EnableBlueSwitch.setOnCheckedChangeListener(silencing3EnableBlueListener);

        silencing3LevelRedLayout.setOnClickListener(this);
        silencing3LevelGreenLayout.setOnClickListener(this);
        silencing3LevelBlueLayout.setOnClickListener(this);

        firstLineLevelRedLayout.setOnClickListener(this);
        firstLineLevelGreenLayout.setOnClickListener(this);
        firstLineLevelBlueLayout.setOnClickListener(this);

        firstLineTimeRedLayout.setOnClickListener(this);
        firstLineTimeGreenLayout.setOnClickListener(this);
        firstLineTimeBlueLayout.setOnClickListener(this);

        lowColorCompensation1RedLayout.setOnClickListener(this);
        lowColorCompensation1GreenLayout.setOnClickListener(this);
        lowColorCompensation1BlueLayout.setOnClickListener(this);

        lowColorCompensation2RedLayout.setOnClickListener(this);
        lowColorCompensation2GreenLayout.setOnClickListener(this);
        lowColorCompensation2BlueLayout.setOnClickListener(this);

        stripeImprovementRedLayout.setOnClickListener(this);
        stripeImprovementGreenLayout.setOnClickListener(this);
        stripeImprovementBlueLayout.setOnClickListener(this);

        couplingEnhancementRedSwitch.setOnCheckedChangeListener(couplingEnhancementRedListener);
        couplingEnhancementGreenSwitch.setOnCheckedChangeListener(couplingEnhancementGreenListener);
        couplingEnhancementBlueSwitch.setOnCheckedChangeListener(couplingEnhancementBlueListener);

        couplingOptimizationLevelRedLayout.setOnClickListener(this);
        couplingOptimizationLevelGreenLayout.setOnClickListener(this);
        couplingOptimizationLevelBlueLayout.setOnClickListener(this);

        couplingOptimization1RedLayout.setOnClickListener(this);
        couplingOptimization1GreenLayout.setOnClickListener(this);
        couplingOptimization1BlueLayout.setOnClickListener(this);

        couplingOptimization2RedLayout.setOnClickListener(this);
        couplingOptimization2GreenLayout.setOnClickListener(this);
        couplingOptimization2BlueLayout.setOnClickListener(this);

        crossEliminationLevelRedLayout.setOnClickListener(this);
        crossEliminationLevelGreenLayout.setOnClickListener(this);
        crossEliminationLevelBlueLayout.setOnClickListener(this);

        mode1Text.setOnClickListener(this);
        mode2Text.setOnClickListener(this);
        mode3Text.setOnClickListener(this);
        mode4Text.setOnClickListener(this);
        manualText.setOnClickListener(this);

        // A single switch serves all three colours. Its listener sets bit 3 in the red, green and
        // blue 0x14 words together.
        badPointSwitch.setOnCheckedChangeListener(badPointListener);

        detectionCurrentLevelLayout.setOnClickListener(this);

        // Seek bar listeners write on every progress step rather than on release, so the register
        // word tracks the bar while the user drags.
        currentRegulationRedSeekBar.setOnSeekBarChangeListener(redCurrentRegulationListener);
        currentRegulationGreenSeekBar.setOnSeekBarChangeListener(greenCurrentRegulationListener);
        currentRegulationBlueSeekBar.setOnSeekBarChangeListener(blueCurrentRegulationListener);
        energySavingSwitch.setOnCheckedChangeListener(energySavingListener);
    }

    @Override
    public void onClick(View v) {
        Map<String, Object> data;
        switch (v.getId()) {
            case R.id.settings_parameter_chip_setting_silencing1_level_red:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_silencing1_level));
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> infos = new ArrayList<>();
                // The range 0 to 31 is the full span of the five-bit mask 0x1F used on read and
                // write. parseInt needs the row text to be a plain integer, which updateFields
                // provides from the register.
                fillSelectorItems(0, 31, Integer.parseInt(silencing1LevelRedText.getText().toString()), infos);
                data.put("Data", infos);
                // The request code names the field and colour. handleActivityResult dispatches on the
                // same number, so both switch statements have to change together.
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 0);
                break;
            case R.id.settings_parameter_chip_setting_silencing1_level_green:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_silencing1_level));
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                infos = new ArrayList<>();
                fillSelectorItems(0, 31, Integer.parseInt(silencing1LevelGreenText.getText().toString()), infos);
                data.put("Data", infos);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 1);
                break;
            case R.id.settings_parameter_chip_setting_silencing1_level_blue:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_silencing1_level));
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                infos = new ArrayList<>();
                fillSelectorItems(0, 31, Integer.parseInt(silencing1LevelBlueText.getText().toString()), infos);
                data.put("Data", infos);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 2);
                break;

            case R.id.settings_parameter_chip_setting_silencing1_time_red:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_silencing1_time));
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                infos = new ArrayList<>();
                // Time rows offer 0 to 15, half the range of the level rows above.
                fillSelectorItems(0, 15, Integer.parseInt(silencing1TimeRedText.getText().toString()), infos);
                data.put("Data", infos);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 3);
                break;
            case R.id.settings_parameter_chip_setting_silencing1_time_green:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_silencing1_time));
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                infos = new ArrayList<>();
                fillSelectorItems(0, 15, Integer.parseInt(silencing1TimeGreenText.getText().toString()), infos);
                data.put("Data", infos);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 4);
                break;
            case R.id.settings_parameter_chip_setting_silencing1_time_blue:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_silencing1_time));
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                infos = new ArrayList<>();
                fillSelectorItems(0, 15, Integer.parseInt(silencing1TimeBlueText.getText().toString()), infos);
                data.put("Data", infos);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 5);
                break;

            case R.id.settings_parameter_chip_setting_silencing2_level_red:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_silencing2_level));
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                infos = new ArrayList<>();
                // Same range as the silencing 1 level rows. The value lands in the low five bits
                // of the 0x1B word, under the enable bit that the switch owns.
                fillSelectorItems(0, 31, Integer.parseInt(silencing2LevelRedText.getText().toString()), infos);
                data.put("Data", infos);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 6);
                break;
            case R.id.settings_parameter_chip_setting_silencing2_level_green:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_silencing2_level));
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                infos = new ArrayList<>();
                fillSelectorItems(0, 31, Integer.parseInt(silencing2LevelGreenText.getText().toString()), infos);
                data.put("Data", infos);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 7);
                break;
            case R.id.settings_parameter_chip_setting_silencing2_level_blue:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_silencing2_level));
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                infos = new ArrayList<>();
                fillSelectorItems(0, 31, Integer.parseInt(silencing2LevelBlueText.getText().toString()), infos);
                data.put("Data", infos);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 8);
                break;

            case R.id.settings_parameter_chip_setting_silencing3_level_red:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_silencing3_level));
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                infos = new ArrayList<>();
                fillSelectorItems(0, 31, Integer.parseInt(silencing3LevelRedText.getText().toString()), infos);
                data.put("Data", infos);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 9);
                break;
            case R.id.settings_parameter_chip_setting_silencing3_level_green:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_silencing3_level));
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                infos = new ArrayList<>();
                fillSelectorItems(0, 31, Integer.parseInt(silencing3LevelGreenText.getText().toString()), infos);
                data.put("Data", infos);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 10);
                break;
            case R.id.settings_parameter_chip_setting_silencing3_level_blue:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_silencing3_level));
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                infos = new ArrayList<>();
                fillSelectorItems(0, 31, Integer.parseInt(silencing3LevelBlueText.getText().toString()), infos);
                data.put("Data", infos);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 11);
                break;

            case R.id.settings_parameter_chip_setting_first_line_level_red:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_first_line_level));
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                infos = new ArrayList<>();
                // Request codes 12 to 14 for first line level continue straight after the
                // silencing 3 codes 9 to 11.
                fillSelectorItems(0, 31, Integer.parseInt(firstLineLevelRedText.getText().toString()), infos);
                data.put("Data", infos);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 12);
                break;
            case R.id.settings_parameter_chip_setting_first_line_level_green:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_first_line_level));
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                infos = new ArrayList<>();
                fillSelectorItems(0, 31, Integer.parseInt(firstLineLevelGreenText.getText().toString()), infos);
                data.put("Data", infos);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 13);
                break;
            case R.id.settings_parameter_chip_setting_first_line_level_blue:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_first_line_level));
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                infos = new ArrayList<>();
                fillSelectorItems(0, 31, Integer.parseInt(firstLineLevelBlueText.getText().toString()), infos);
                data.put("Data", infos);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 14);
                break;

            case R.id.settings_parameter_chip_setting_first_line_time_red:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_first_line_time));
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                infos = new ArrayList<>();
                fillSelectorItems(0, 15, Integer.parseInt(firstLineTimeRedText.getText().toString()), infos);
                data.put("Data", infos);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 15);
                break;
            case R.id.settings_parameter_chip_setting_first_line_time_green:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_first_line_time));
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                infos = new ArrayList<>();
                fillSelectorItems(0, 15, Integer.parseInt(firstLineTimeGreenText.getText().toString()), infos);
                data.put("Data", infos);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 16);
                break;
            case R.id.settings_parameter_chip_setting_first_line_time_blue:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_first_line_time));
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                infos = new ArrayList<>();
                fillSelectorItems(0, 15, Integer.parseInt(firstLineTimeBlueText.getText().toString()), infos);
                data.put("Data", infos);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 17);
                break;

            case R.id.settings_parameter_chip_setting_low_color_compensation1_red:
                data = new HashMap<>();
                // The title is a shared resource string with "1" or "2" appended, the same text
                // updateFields puts on the row titles.
                data.put("Title", getString(R.string.settings_parameter_chip_setting_low_color_compensation) + "1");
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                infos = new ArrayList<>();
                // Range 0 to 7 matches the three bits that (word & 0x70) >> 4 extracts on read.
                fillSelectorItems(0, 7, Integer.parseInt(lowColorCompensation1RedText.getText().toString()), infos);
                data.put("Data", infos);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 18);
                break;
            case R.id.settings_parameter_chip_setting_low_color_compensation1_green:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_low_color_compensation) + "1");
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                infos = new ArrayList<>();
                fillSelectorItems(0, 7, Integer.parseInt(lowColorCompensation1GreenText.getText().toString()), infos);
                data.put("Data", infos);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 19);
                break;
            case R.id.settings_parameter_chip_setting_low_color_compensation1_blue:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_low_color_compensation) + "1");
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                infos = new ArrayList<>();
                fillSelectorItems(0, 7, Integer.parseInt(lowColorCompensation1BlueText.getText().toString()), infos);
                data.put("Data", infos);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 20);
                break;

            case R.id.settings_parameter_chip_setting_low_color_compensation2_red:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_low_color_compensation) + "2");
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                infos = new ArrayList<>();
                fillSelectorItems(0, 7, Integer.parseInt(lowColorCompensation2RedText.getText().toString()), infos);
                data.put("Data", infos);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 21);
                break;
            case R.id.settings_parameter_chip_setting_low_color_compensation2_green:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_low_color_compensation) + "2");
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                infos = new ArrayList<>();
                fillSelectorItems(0, 7, Integer.parseInt(lowColorCompensation2GreenText.getText().toString()), infos);
                data.put("Data", infos);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 22);
                break;
            case R.id.settings_parameter_chip_setting_low_color_compensation2_blue:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_low_color_compensation) + "2");
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                infos = new ArrayList<>();
                fillSelectorItems(0, 7, Integer.parseInt(lowColorCompensation2BlueText.getText().toString()), infos);
                data.put("Data", infos);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 23);
                break;

            case R.id.settings_parameter_chip_setting_stripe_improvement_red:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_stripe_improvement));
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                infos = new ArrayList<>();
                // Range 0 to 3 fits the two stripe bits at mask 0x0C.
                fillSelectorItems(0, 3, Integer.parseInt(stripeImprovementRedText.getText().toString()), infos);
                data.put("Data", infos);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 24);
                break;
            case R.id.settings_parameter_chip_setting_stripe_improvement_green:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_stripe_improvement));
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                infos = new ArrayList<>();
                fillSelectorItems(0, 3, Integer.parseInt(stripeImprovementGreenText.getText().toString()), infos);
                data.put("Data", infos);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 25);
                break;
            case R.id.settings_parameter_chip_setting_stripe_improvement_blue:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_stripe_improvement));
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                infos = new ArrayList<>();
                fillSelectorItems(0, 3, Integer.parseInt(stripeImprovementBlueText.getText().toString()), infos);
                data.put("Data", infos);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 26);
                break;

            case R.id.settings_parameter_chip_setting_coupling_optimization1_red:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_coupling_optimization1));
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                infos = new ArrayList<>();
                fillSelectorItems(0, 31, Integer.parseInt(couplingOptimization1RedText.getText().toString()), infos);
                data.put("Data", infos);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 27);
                break;
            case R.id.settings_parameter_chip_setting_coupling_optimization1_green:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_coupling_optimization1));
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                infos = new ArrayList<>();
                fillSelectorItems(0, 31, Integer.parseInt(couplingOptimization1GreenText.getText().toString()), infos);
                data.put("Data", infos);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 28);
                break;
            case R.id.settings_parameter_chip_setting_coupling_optimization1_blue:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_coupling_optimization1));
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                infos = new ArrayList<>();
                fillSelectorItems(0, 31, Integer.parseInt(couplingOptimization1BlueText.getText().toString()), infos);
                data.put("Data", infos);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 29);
                break;

            case R.id.settings_parameter_chip_setting_coupling_optimization2_red:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_coupling_optimization2));
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                infos = new ArrayList<>();
                // 0x3ff is 1023, so the selector lists 1024 items covering every ten-bit value
                // that the 0x0B/0x0C pair can hold.
                fillSelectorItems(0, 0x3ff, Integer.parseInt(couplingOptimization2RedText.getText().toString()), infos);
                data.put("Data", infos);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 30);
                break;
            case R.id.settings_parameter_chip_setting_coupling_optimization2_green:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_coupling_optimization2));
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                infos = new ArrayList<>();
                fillSelectorItems(0, 0x3ff, Integer.parseInt(couplingOptimization2GreenText.getText().toString()), infos);
                data.put("Data", infos);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 31);
                break;
            case R.id.settings_parameter_chip_setting_coupling_optimization2_blue:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_coupling_optimization2));
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                infos = new ArrayList<>();
                fillSelectorItems(0, 0x3ff, Integer.parseInt(couplingOptimization2BlueText.getText().toString()), infos);
                data.put("Data", infos);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 32);
                break;

            case R.id.settings_parameter_chip_setting_cross_elimination_level_red:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_cross_elimination_level));
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                infos = new ArrayList<>();
                // Cross elimination uses codes 36 to 38. Nothing in this switch sends 33, 34 or
                // 35, and handleActivityResult has no cases for them.
                fillSelectorItems(0, 7, Integer.parseInt(crossEliminationLevelRedText.getText().toString()), infos);
                data.put("Data", infos);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 36);
                break;
            case R.id.settings_parameter_chip_setting_cross_elimination_level_green:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_cross_elimination_level));
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                infos = new ArrayList<>();
                fillSelectorItems(0, 7, Integer.parseInt(crossEliminationLevelGreenText.getText().toString()), infos);
                data.put("Data", infos);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 37);
                break;
            case R.id.settings_parameter_chip_setting_cross_elimination_level_blue:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_cross_elimination_level));
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                infos = new ArrayList<>();
                fillSelectorItems(0, 7, Integer.parseInt(crossEliminationLevelBlueText.getText().toString()), infos);
                data.put("Data", infos);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 38);
                break;

            case R.id.settings_parameter_chip_setting_detection_current_level:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_detection_current_level));
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                infos = new ArrayList<>();
                // Range 0 to 3 with request code 39, the only single-row selector on this screen.
                fillSelectorItems(0, 3, Integer.parseInt(detectionCurrentLevelText.getText().toString()), infos);
                data.put("Data", infos);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data,39);
                break;

            case R.id.settings_parameter_chip_setting_coupling_optimization_level_red:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_coupling_level));
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                infos = new ArrayList<>();
                // Range 0 to 3 for the two low bits of the 0x15 word; the result codes 40 to 42
                // come back to handleActivityResult.
                fillSelectorItems(0, 3, Integer.parseInt(couplingOptimizationLevelRedText.getText().toString()), infos);
                data.put("Data", infos);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 40);
                break;
            case R.id.settings_parameter_chip_setting_coupling_optimization_level_green:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_coupling_level));
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                infos = new ArrayList<>();
                fillSelectorItems(0, 3, Integer.parseInt(couplingOptimizationLevelGreenText.getText().toString()), infos);
                data.put("Data", infos);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 41);
                break;
            case R.id.settings_parameter_chip_setting_coupling_optimization_level_blue:
                data = new HashMap<>();
                data.put("Title", getString(R.string.settings_parameter_chip_setting_coupling_level));
                data.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                infos = new ArrayList<>();
                fillSelectorItems(0, 3, Integer.parseInt(couplingOptimizationLevelBlueText.getText().toString()), infos);
                data.put("Data", infos);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, data, 42);
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = rootView;
        if (view == null) {
            // Inflating with attachToRoot false leaves attaching to the fragment machinery, which
            // adds the returned view to container itself.
            rootView = inflater.inflate(R.layout.device_chip_sm16389_common, container, false);
            bindViews(rootView);
            bindListeners();
            // Runs after bindListeners so the updating guard is exercised: the setters called here
            // fire the listeners just attached, and the guard keeps those calls from writing back.
            updateFields();
        } else {
            // 复用已创建的视图，先从原父布局中移除
            ViewGroup parent = (ViewGroup) view.getParent();
            // A View can have only one parent, and adding one that still has a parent throws
            // IllegalStateException. The cached tree is therefore detached from its old container
            // before being returned again.
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    protected void updateFields() {
        updating = true;

        // These labels come from resources and suffixes, not from registers, so they are set here
        // on every refresh.
        lowColorCompensation1Title.setText(getString(R.string.settings_parameter_chip_setting_low_color_compensation) + "1");
        lowColorCompensation2Title.setText(getString(R.string.settings_parameter_chip_setting_low_color_compensation) + "2");

        // The four mode labels are fixed frequency text plus a resource suffix and do not depend
        // on any register.
        mode1Text.setText("3840Hz 16 " + getString(R.string.settings_parameter_chip_frequency_doubling));
        mode2Text.setText("3180Hz 16 " + getString(R.string.settings_parameter_chip_frequency_doubling));
        mode3Text.setText("2880Hz 8 " + getString(R.string.settings_parameter_chip_frequency_doubling));
        mode4Text.setText("1920Hz 8" + getString(R.string.settings_parameter_chip_frequency_doubling));

        // Every register goes through all three colour methods, and a word whose high byte matches
        // no case is ignored. For views shared across colours, such as badPointSwitch and
        // energySavingSwitch, refreshBlueViews runs last for each register, so the blue word's bit
        // decides the final state.
        for (ChipRegisterModel register : registers) {
            refreshRedViews(register);
            refreshGreenViews(register);
            refreshBlueViews(register);
        }

        updating = false;
    }

    /**
     * Picks the field from the red word's high byte as returned by getHighByte, then reads the
     * field from the low bits. For example, a word whose high byte is 0x1B and low byte is 0x85
     * sets the silencing 2 red switch on (bit 7 set) and shows 0x85 & 0x1F = 5 as the level.
     */
    private void refreshRedViews(ChipRegisterModel register) {
        switch (getHighByte(register.getRedReg())) {
            case 0x0B:
            case 0x0C:
                // Both the 0x0B and 0x0C cases rebuild the ten-bit value from both words, so the
                // same number is shown whichever one arrives. For example, 0x0B low bits 0x02 and
                // 0x0C low byte 0x34 give (2 << 8) | 0x34 = 564.
                int level = ((findRegisterByRed(0x0B).getRedReg() & 0x03) << 8) | (findRegisterByRed(0x0C).getRedReg() & 0xFF);
                couplingOptimization2RedText.setText(level + "");
                break;
            case 0x0D:
                silencing1TimeRedText.setText((register.getRedReg() & 0x1F) + "");
                break;
            case 0x0E:
                firstLineTimeRedText.setText((register.getRedReg() & 0x1F) + "");
                break;
            case 0x14:
                // The 0x14 word carries three fields. For example, a low byte of 0x5B shows (0x5B
                // & 0x70) >> 4 = 5 for compensation 2 and 0x5B & 0x07 = 3 for cross elimination,
                // and bit 3 is set, so the bad point switch is checked.
                lowColorCompensation2RedText.setText(((register.getRedReg() & 0x70) >> 4) + "");
                crossEliminationLevelRedText.setText((register.getRedReg() & 0x07) + "");
                if (((register.getRedReg() & 0x08) >> 3) == 1) {
                    badPointSwitch.setChecked(true);
                } else {
                    badPointSwitch.setChecked(false);
                }
                break;
            case 0x15:
                // The 0x15 word carries four fields. For example, a low byte of 0xA6 gives bit 7 =
                // 1 (switch on), (0xA6 & 0x70) >> 4 = 2, (0xA6 & 0x0C) >> 2 = 1 for stripe and
                // 0xA6 & 0x03 = 2 for coupling level.
                lowColorCompensation1RedText.setText(((register.getRedReg() & 0x70) >> 4) + "");
                if (((register.getRedReg() & 0x80) >> 7) == 1) {
                    couplingEnhancementRedSwitch.setChecked(true);
                } else {
                    couplingEnhancementRedSwitch.setChecked(false);
                }
                couplingOptimizationLevelRedText.setText((register.getRedReg() & 0x03) + "");
                stripeImprovementRedText.setText(((register.getRedReg() & 0x0C) >> 2) + "");
                break;
            case 0x16:
                // Six bits give 0 to 63, every key in levelPercentages. SeekBar.setProgress calls
                // onProgressChanged, which returns early here because updating is set, so the
                // label is written explicitly on the next line.
                int progress = register.getRedReg() & 0x3F;
                currentRegulationRedSeekBar.setProgress(progress);
                currentRegulationRedText.setText(levelPercentages.get(progress));
                break;
            case 0x19:
                // The 0x19 and 0x1A words each hold one five-bit field. These cases simply mask
                // with 0x1F.
                silencing1LevelRedText.setText((register.getRedReg() & 0x1F) + "");
                break;
            case 0x1A:
                firstLineLevelRedText.setText((register.getRedReg() & 0x1F) + "");
                break;
            case 0x1B:
                // The enable flag is bit 7 and the level is the low five bits of the same 0x1B
                // word; bits 5 and 6 are not shown anywhere on this screen.
                if (((register.getRedReg() & 0x80) >> 7) == 1) {
                    silencing2EnableRedSwitch.setChecked(true);
                } else {
                    silencing2EnableRedSwitch.setChecked(false);
                }
                silencing2LevelRedText.setText((register.getRedReg() & 0x1F) + "");
                break;
            case 0x1C:
                if (((register.getRedReg() & 0x80) >> 7) == 1) {
                    silencing3EnableRedSwitch.setChecked(true);
                } else {
                    silencing3EnableRedSwitch.setChecked(false);
                }
                silencing3LevelRedText.setText((register.getRedReg() & 0x1F) + "");
                break;
            case 0x1D:
                couplingOptimization1RedText.setText((register.getRedReg() & 0x1F) + "");
                break;
        }
    }

    /**
     * Mirrors refreshRedViews for the green word. It also reads the energy saving flag from the
     * 0x0B word and sets couplingOptimization2 from green words in its own 0x0B and 0x0C cases.
     */
    private void refreshGreenViews(ChipRegisterModel register) {
        switch (getHighByte(register.getGreenReg())) {
            case 0x0B:
                couplingOptimization2GreenText.setText((((findRegisterByRed(0x0B).getGreenReg() & 0x03) << 8) | (findRegisterByRed(0x0C).getGreenReg() & 0xFF)) + "");
                // Any set bit under mask 0x30 counts as on. For example, a low byte of 0x10 or
                // 0x20 checks the switch and 0x03 leaves it off.
                if ((register.getGreenReg() & 0x30) == 0) {
                    energySavingSwitch.setChecked(false);
                } else {
                    energySavingSwitch.setChecked(true);
                }
                break;
            case 0x0C:
                couplingOptimization2GreenText.setText((((findRegisterByRed(0x0B).getGreenReg() & 0x03) << 8) | (findRegisterByRed(0x0C).getGreenReg() & 0xFF)) + "");
                break;
            case 0x0D:
                silencing1TimeGreenText.setText((register.getGreenReg() & 0x1F) + "");
                break;
            case 0x0E:
                firstLineTimeGreenText.setText((register.getGreenReg() & 0x1F) + "");
                break;
            case 0x14:
                lowColorCompensation2GreenText.setText(((register.getGreenReg() & 0x70) >> 4) + "");
                crossEliminationLevelGreenText.setText((register.getGreenReg() & 0x07) + "");
                // badPointSwitch is shared, so the green value set here is overwritten by
                // refreshBlueViews for the same register.
                if (((register.getGreenReg() & 0x08) >> 3) == 1) {
                    badPointSwitch.setChecked(true);
                } else {
                    badPointSwitch.setChecked(false);
                }
                break;
            case 0x15:
                lowColorCompensation1GreenText.setText(((register.getGreenReg() & 0x70) >> 4) + "");
                if (((register.getGreenReg() & 0x80) >> 7) == 1) {
                    couplingEnhancementGreenSwitch.setChecked(true);
                } else {
                    couplingEnhancementGreenSwitch.setChecked(false);
                }
                couplingOptimizationLevelGreenText.setText((register.getGreenReg() & 0x03) + "");
                stripeImprovementGreenText.setText(((register.getGreenReg() & 0x0C) >> 2) + "");
                break;
            case 0x16:
                int progress = register.getGreenReg() & 0x3F;
                currentRegulationGreenSeekBar.setProgress(progress);
                // Same six-bit read as red; progress 32 shows "50.00%".
                currentRegulationGreenText.setText(levelPercentages.get(progress));
                break;
            case 0x19:
                silencing1LevelGreenText.setText((register.getGreenReg() & 0x1F) + "");
                break;
            case 0x1A:
                firstLineLevelGreenText.setText((register.getGreenReg() & 0x1F) + "");
                break;
            case 0x1B:
                if (((register.getGreenReg() & 0x80) >> 7) == 1) {
                    silencing2EnableGreenSwitch.setChecked(true);
                } else {
                    silencing2EnableGreenSwitch.setChecked(false);
                }
                silencing2LevelGreenText.setText((register.getGreenReg() & 0x1F) + "");
                break;
            case 0x1C:
                if (((register.getGreenReg() & 0x80) >> 7) == 1) {
                    silencing3EnableGreenSwitch.setChecked(true);
                } else {
                    silencing3EnableGreenSwitch.setChecked(false);
                }
                silencing3LevelGreenText.setText((register.getGreenReg() & 0x1F) + "");
                break;
            case 0x1D:
                couplingOptimization1GreenText.setText((register.getGreenReg() & 0x1F) + "");
                break;
        }
    }

    /**
     * Mirrors refreshGreenViews for the blue word. It runs last for each register, so its reads of
     * the energy saving bits and bit 3 of 0x14 decide the shared switches.
     */
    private void refreshBlueViews(ChipRegisterModel register) {
        switch (getHighByte(register.getBlueReg())) {
            case 0x0B:
                couplingOptimization2BlueText.setText((((findRegisterByRed(0x0B).getBlueReg() & 0x03) << 8) | (findRegisterByRed(0x0C).getBlueReg() & 0xFF)) + "");
                // Same 0x30 test as the green word; because this call comes after green, a blue
                // word with both bits clear turns the switch off even if green had them set.
                if ((register.getBlueReg() & 0x30) == 0) {
                    energySavingSwitch.setChecked(false);
                } else {
                    energySavingSwitch.setChecked(true);
                }
                break;
            case 0x0C:
                couplingOptimization2BlueText.setText((((findRegisterByRed(0x0B).getBlueReg() & 0x03) << 8) | (findRegisterByRed(0x0C).getBlueReg() & 0xFF)) + "");
                break;
            case 0x0D:
                silencing1TimeBlueText.setText((register.getBlueReg() & 0x1F) + "");
                break;
            case 0x0E:
                firstLineTimeBlueText.setText((register.getBlueReg() & 0x1F) + "");
                break;
            case 0x14:
                lowColorCompensation2BlueText.setText(((register.getBlueReg() & 0x70) >> 4) + "");
                crossEliminationLevelBlueText.setText((register.getBlueReg() & 0x07) + "");
                if (((register.getBlueReg() & 0x08) >> 3) == 1) {
                    badPointSwitch.setChecked(true);
                } else {
                    badPointSwitch.setChecked(false);
                }
                break;
            case 0x15:
                lowColorCompensation1BlueText.setText(((register.getBlueReg() & 0x70) >> 4) + "");
                if (((register.getBlueReg() & 0x80) >> 7) == 1) {
                    couplingEnhancementBlueSwitch.setChecked(true);
                } else {
                    couplingEnhancementBlueSwitch.setChecked(false);
                }
                couplingOptimizationLevelBlueText.setText((register.getBlueReg() & 0x03) + "");
                stripeImprovementBlueText.setText(((register.getBlueReg() & 0x0C) >> 2) + "");
                break;
            case 0x16:
                int progress = register.getBlueReg() & 0x3F;
                currentRegulationBlueSeekBar.setProgress(progress);
                currentRegulationBlueText.setText(levelPercentages.get(progress));
                break;
            case 0x19:
                silencing1LevelBlueText.setText((register.getBlueReg() & 0x1F) + "");
                break;
            case 0x1A:
                firstLineLevelBlueText.setText((register.getBlueReg() & 0x1F) + "");
                break;
            case 0x1B:
                if (((register.getBlueReg() & 0x80) >> 7) == 1) {
                    silencing2EnableBlueSwitch.setChecked(true);
                } else {
                    silencing2EnableBlueSwitch.setChecked(false);
                }
                silencing2LevelBlueText.setText((register.getBlueReg() & 0x1F) + "");
                break;
            case 0x1C:
                if (((register.getBlueReg() & 0x80) >> 7) == 1) {
                    silencing3EnableBlueSwitch.setChecked(true);
                } else {
                    silencing3EnableBlueSwitch.setChecked(false);
                }
                silencing3LevelBlueText.setText((register.getBlueReg() & 0x1F) + "");
                break;
            case 0x1D:
                couplingOptimization1BlueText.setText((register.getBlueReg() & 0x1F) + "");
                break;
        }
    }

    /**
     * Sets or clears bit 7 of the red 0x1B word and keeps every other bit. For example, a word
     * with low byte 0x05 becomes low byte 0x85 when checked. Since ~0x80 keeps all bits above bit
     * 7, the high byte that getHighByte matches on is preserved.
     */
    private SwitchView.CheckedChangeListener silencing2EnableRedListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            // Without this guard, updateFields would write each switch's current state straight
            // back into the word it was just read from while the words are being walked.
            if (updating)
                return;
            ChipRegisterModel register = findRegisterByRed(0x1B);
            register.setRedReg((register.getRedReg() & (~0x80)) | ((isChecked ? 1 : 0) << 7));
        }
    };

    /**
     * Green counterpart: same bit 7 of the 0x1B key, green word only.
     */
    private SwitchView.CheckedChangeListener silencing2EnableGreenListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updating)
                return;
            ChipRegisterModel register = findRegisterByRed(0x1B);
            register.setGreenReg((register.getGreenReg() & (~0x80)) | ((isChecked ? 1 : 0) << 7));
        }
    };

    /**
     * Blue counterpart: same bit 7 of the 0x1B key, blue word only.
     */
    private SwitchView.CheckedChangeListener silencing2EnableBlueListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updating)
                return;
            ChipRegisterModel register = findRegisterByRed(0x1B);
            register.setBlueReg((register.getBlueReg() & (~0x80)) | ((isChecked ? 1 : 0) << 7));
        }
    };

    /**
     * Same bit 7 edit as silencing 2, but on the 0x1C words. The level in the low five bits is
     * kept.
     */
    private SwitchView.CheckedChangeListener silencing3EnableRedListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updating)
                return;
            ChipRegisterModel register = findRegisterByRed(0x1C);
            register.setRedReg((register.getRedReg() & (~0x80)) | ((isChecked ? 1 : 0) << 7));
        }
    };

    private SwitchView.CheckedChangeListener silencing3EnableGreenListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updating)
                return;
            ChipRegisterModel register = findRegisterByRed(0x1C);
            register.setGreenReg((register.getGreenReg() & (~0x80)) | ((isChecked ? 1 : 0) << 7));
        }
    };

    private SwitchView.CheckedChangeListener silencing3EnableBlueListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updating)
                return;
            ChipRegisterModel register = findRegisterByRed(0x1C);
            register.setBlueReg((register.getBlueReg() & (~0x80)) | ((isChecked ? 1 : 0) << 7));
        }
    };

    /**
     * Bit 7 of the 0x15 word. Clearing only that bit keeps compensation 1, stripe and coupling
     * level intact; for example, a low byte of 0x26 becomes 0xA6 when checked.
     */
    private SwitchView.CheckedChangeListener couplingEnhancementRedListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updating)
                return;
            ChipRegisterModel register = findRegisterByRed(0x15);
            register.setRedReg((register.getRedReg() & (~0x80)) | ((isChecked ? 1 : 0) << 7));
        }
    };

    private SwitchView.CheckedChangeListener couplingEnhancementGreenListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updating)
                return;
            ChipRegisterModel register = findRegisterByRed(0x15);
            register.setGreenReg((register.getGreenReg() & (~0x80)) | ((isChecked ? 1 : 0) << 7));
        }
    };

    private SwitchView.CheckedChangeListener couplingEnhancementBlueListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updating)
                return;
            ChipRegisterModel register = findRegisterByRed(0x15);
            register.setBlueReg((register.getBlueReg() & (~0x80)) | ((isChecked ? 1 : 0) << 7));
        }
    };

    /**
     * Clears both bits 4 and 5 of the 0x0B words it updates, then sets only bit 4 when checked.
     * Since a read treats either bit as on, a word holding 0x20 still reads as on until this
     * listener rewrites it. For example, a low byte of 0x23 checked becomes (0x23 & ~0x30) | 0x10
     * = 0x13.
     */
    private SwitchView.CheckedChangeListener energySavingListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updating)
                return;
            // Checked gives 0x10 and unchecked gives 0; the same value is ORed into each word
            // after its mask is cleared.
            int value = ((isChecked ? 1 : 0) << 4);

            ChipRegisterModel register = findRegisterByRed(0x0B);
            register.setBlueReg((register.getBlueReg() & (~0x30)) | value);

            register = findRegisterByRed(0x0B);
            register.setGreenReg((register.getGreenReg() & (~0x30)) | value);

            register = findRegisterByRed(0x0B);
            register.setBlueReg((register.getBlueReg() & (~0x30)) | value);
        }
    };

    /**
     * One toggle updates bit 3 in the red, green and blue 0x14 words, so all three carry the same
     * flag. The rest of each word, including cross elimination and compensation 2, is kept. For
     * example, a low byte of 0x53 checked becomes 0x5B.
     */
    private SwitchView.CheckedChangeListener badPointListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updating)
                return;
            // Checked gives 0x08 and unchecked gives 0.
            int value = ((isChecked ? 1 : 0) << 3);

            ChipRegisterModel register = findRegisterByRed(0x14);
            register.setRedReg((register.getRedReg() & (~0x08)) | value);

            register = findRegisterByRed(0x14);
            register.setGreenReg((register.getGreenReg() & (~0x08)) | value);

            register = findRegisterByRed(0x14);
            register.setBlueReg((register.getBlueReg() & (~0x08)) | value);
        }
    };

    /**
     * Writes the six-bit current value of the red 0x16 word on every progress step; fromUser is
     * not checked, so only the updating guard keeps programmatic setProgress calls from writing.
     * For example, progress 32 on a word with low byte 0xC5 gives (0xC5 & ~0x3F) | 32 = 0xE0,
     * keeping bits 6 and 7.
     */
    private SeekBar.OnSeekBarChangeListener redCurrentRegulationListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (updating)
                return;

            // The label is refreshed before the register so the text and the word change together
            // for each step.
            currentRegulationRedText.setText(levelPercentages.get(progress));

            ChipRegisterModel register = findRegisterByRed(0x16);
            register.setRedReg((register.getRedReg() & (~0x3F)) | progress);
        }

        // Required by SeekBar.OnSeekBarChangeListener; writes happen per step in
        // onProgressChanged, so there is nothing to do when a drag starts or stops.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Green counterpart of the red listener: the label and the low six bits of the green 0x16
     * word.
     */
    private SeekBar.OnSeekBarChangeListener greenCurrentRegulationListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (updating)
                return;

            currentRegulationGreenText.setText(levelPercentages.get(progress));

            ChipRegisterModel register = findRegisterByRed(0x16);
            register.setGreenReg((register.getGreenReg() & (~0x3F)) | progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Blue counterpart: the label and the low six bits of the blue 0x16 word.
     */
    private SeekBar.OnSeekBarChangeListener blueCurrentRegulationListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (updating)
                return;

            currentRegulationBlueText.setText(levelPercentages.get(progress));

            ChipRegisterModel register = findRegisterByRed(0x16);
            register.setBlueReg((register.getBlueReg() & (~0x3F)) | progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed selections may carry no data, so any result other than RESULT_OK
        // returns before data is read.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        ChipRegisterModel register;
        SelectorItemModel item;
        switch (requestCode) {
            case 0:
                // The item carries both the display name, written to the row text, and the integer
                // value, merged into the register word.
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(silencing1LevelRedText.getText())) {
                    return;
                }
                silencing1LevelRedText.setText(item.getName());

                register = findRegisterByRed(0x19);
                // Clears only the low five bits, so bits 5 and above of the 0x19 word, including
                // the high byte, are kept.
                register.setRedReg((register.getRedReg() & (~0x1F)) | item.getValue());
                break;
            case 1:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(silencing1LevelGreenText.getText())) {
                    return;
                }
                silencing1LevelGreenText.setText(item.getName());

                register = findRegisterByRed(0x19);
                register.setGreenReg((register.getGreenReg() & (~0x1F)) | item.getValue());
                break;
            case 2:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(silencing1LevelBlueText.getText())) {
                    return;
                }
                silencing1LevelBlueText.setText(item.getName());

                register = findRegisterByRed(0x19);
                register.setBlueReg((register.getBlueReg() & (~0x1F)) | item.getValue());
                break;
            case 3:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(silencing1TimeRedText.getText())) {
                    return;
                }
                silencing1TimeRedText.setText(item.getName());

                // Same five-bit clear on the 0x0D word, matching the 0x1F mask refreshRedViews
                // uses to read it.
                register = findRegisterByRed(0x0D);
                register.setRedReg((register.getRedReg() & (~0x1F)) | item.getValue());
                break;
            case 4:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(silencing1TimeGreenText.getText())) {
                    return;
                }
                silencing1TimeGreenText.setText(item.getName());

                register = findRegisterByRed(0x0D);
                register.setGreenReg((register.getGreenReg() & (~0x1F)) | item.getValue());
                break;
            case 5:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(silencing1TimeBlueText.getText())) {
                    return;
                }
                silencing1TimeBlueText.setText(item.getName());

                register = findRegisterByRed(0x0D);
                register.setBlueReg((register.getBlueReg() & (~0x1F)) | item.getValue());
                break;
            case 6:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(silencing2LevelRedText.getText())) {
                    return;
                }
                silencing2LevelRedText.setText(item.getName());

                register = findRegisterByRed(0x1B);
                // Keeps the enable bit that the silencing 2 switch owns. For example, a low byte
                // of 0x85 with pick 12 becomes (0x85 & ~0x1F) | 12 = 0x8C, so the switch still
                // reads as on.
                register.setRedReg((register.getRedReg() & (~0x1F)) | item.getValue());
                break;
            case 7:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(silencing2LevelGreenText.getText())) {
                    return;
                }
                silencing2LevelGreenText.setText(item.getName());

                register = findRegisterByRed(0x1B);
                register.setGreenReg((register.getGreenReg() & (~0x1F)) | item.getValue());
                break;
            case 8:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(silencing2LevelBlueText.getText())) {
                    return;
                }
                silencing2LevelBlueText.setText(item.getName());

                register = findRegisterByRed(0x1B);
                register.setBlueReg((register.getBlueReg() & (~0x1F)) | item.getValue());
                break;
            case 9:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(silencing3LevelRedText.getText())) {
                    return;
                }
                silencing3LevelRedText.setText(item.getName());

                register = findRegisterByRed(0x1C);
                register.setRedReg((register.getRedReg() & (~0x1F)) | item.getValue());
                break;
            case 10:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(silencing3LevelGreenText.getText())) {
                    return;
                }
                silencing3LevelGreenText.setText(item.getName());

                register = findRegisterByRed(0x1C);
                register.setGreenReg((register.getGreenReg() & (~0x1F)) | item.getValue());
                break;
            case 11:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(silencing3LevelBlueText.getText())) {
                    return;
                }
                silencing3LevelBlueText.setText(item.getName());

                register = findRegisterByRed(0x1C);
                register.setBlueReg((register.getBlueReg() & (~0x1F)) | item.getValue());
                break;
            case 12:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(firstLineLevelRedText.getText())) {
                    return;
                }
                int index = item.getValue();
                firstLineLevelRedText.setText(item.getName());

                register = findRegisterByRed(0x1A);
                // Writes the five-bit level into the red 0x1A word; the green and blue cases below
                // do the same for their words.
                register.setRedReg((register.getRedReg() & (~0x1F)) | item.getValue());
                break;
            case 13:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(firstLineLevelGreenText.getText())) {
                    return;
                }
                index = item.getValue();
                firstLineLevelGreenText.setText(item.getName());

                register = findRegisterByRed(0x1A);
                register.setGreenReg((register.getGreenReg() & (~0x1F)) | item.getValue());
                break;
            case 14:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(firstLineLevelBlueText.getText())) {
                    return;
                }
                index = item.getValue();
                firstLineLevelBlueText.setText(item.getName());

                register = findRegisterByRed(0x1A);
                register.setBlueReg((register.getBlueReg() & (~0x1F)) | item.getValue());
                break;
            case 15:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(firstLineTimeRedText.getText())) {
                    return;
                }
                firstLineTimeRedText.setText(item.getName());

                register = findRegisterByRed(0x0E);
                register.setRedReg((register.getRedReg() & (~0x1F)) | item.getValue());
                break;
            case 16:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(firstLineTimeGreenText.getText())) {
                    return;
                }
                firstLineTimeGreenText.setText(item.getName());

                register = findRegisterByRed(0x0E);
                register.setGreenReg((register.getGreenReg() & (~0x1F)) | item.getValue());
                break;
            case 17:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(firstLineTimeBlueText.getText())) {
                    return;
                }
                firstLineTimeBlueText.setText(item.getName());

                register = findRegisterByRed(0x0E);
                register.setBlueReg((register.getBlueReg() & (~0x1F)) | item.getValue());
                break;
            case 18:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(lowColorCompensation1RedText.getText())) {
                    return;
                }
                int value = item.getValue();
                lowColorCompensation1RedText.setText(item.getName());

                register = findRegisterByRed(0x15);
                // Shifts the value into bits 4-6 after clearing them. For example, pick 6 on a low
                // byte of 0x53 gives (0x53 & ~0x70) | 0x60 = 0x63, keeping bit 7 and the low four
                // bits.
                register.setRedReg((register.getRedReg() & (~0x70)) | (value << 4));
                break;
            case 19:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(lowColorCompensation1GreenText.getText())) {
                    return;
                }
                value = item.getValue();
                lowColorCompensation1GreenText.setText(item.getName());

                register = findRegisterByRed(0x15);
                register.setGreenReg((register.getGreenReg() & (~0x70)) | (value << 4));
                break;
            case 20:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(lowColorCompensation1BlueText.getText())) {
                    return;
                }
                value = item.getValue();
                lowColorCompensation1BlueText.setText(item.getName());

                register = findRegisterByRed(0x15);
                register.setBlueReg((register.getBlueReg() & (~0x70)) | (value << 4));
                break;
            case 21:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(lowColorCompensation2RedText.getText())) {
                    return;
                }
                value = item.getValue();
                lowColorCompensation2RedText.setText(item.getName());

                // Compensation 2 sits in the 0x14 word, so clearing only 0x70 keeps cross
                // elimination and the bad point bit.
                register = findRegisterByRed(0x14);
                register.setRedReg((register.getRedReg() & (~0x70)) | (value << 4));
                break;
            case 22:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(lowColorCompensation2GreenText.getText())) {
                    return;
                }
                value = item.getValue();
                lowColorCompensation2GreenText.setText(item.getName());

                register = findRegisterByRed(0x14);
                register.setGreenReg((register.getGreenReg() & (~0x70)) | (value << 4));
                break;
            case 23:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(lowColorCompensation2BlueText.getText())) {
                    return;
                }
                value = item.getValue();
                lowColorCompensation2BlueText.setText(item.getName());

                register = findRegisterByRed(0x14);
                register.setBlueReg((register.getBlueReg() & (~0x70)) | (value << 4));
                break;
            case 24:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(stripeImprovementRedText.getText())) {
                    return;
                }
                value = item.getValue();
                stripeImprovementRedText.setText(item.getName());

                register = findRegisterByRed(0x15);
                // Shifts the value into bits 2-3. For example, pick 3 on a low byte of 0xA6 gives
                // (0xA6 & ~0x0C) | 0x0C = 0xAE, keeping coupling level and the higher bits.
                register.setRedReg((register.getRedReg() & (~0x0C)) | (value << 2));
                break;
            case 25:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(stripeImprovementGreenText.getText())) {
                    return;
                }
                value = item.getValue();
                stripeImprovementGreenText.setText(item.getName());

                register = findRegisterByRed(0x15);
                register.setGreenReg((register.getGreenReg() & (~0x0C)) | (value << 2));
                break;
            case 26:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(stripeImprovementBlueText.getText())) {
                    return;
                }
                value = item.getValue();
                stripeImprovementBlueText.setText(item.getName());

                register = findRegisterByRed(0x15);
                register.setBlueReg((register.getBlueReg() & (~0x0C)) | (value << 2));
                break;
            case 27:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(couplingOptimization1RedText.getText())) {
                    return;
                }
                couplingOptimization1RedText.setText(item.getName());

                register = findRegisterByRed(0x1D);
                register.setRedReg((register.getRedReg() & (~0x1F)) | item.getValue());
                break;
            case 28:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(couplingOptimization1GreenText.getText())) {
                    return;
                }
                couplingOptimization1GreenText.setText(item.getName());

                register = findRegisterByRed(0x1D);
                register.setGreenReg((register.getGreenReg() & (~0x1F)) | item.getValue());
                break;
            case 29:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(couplingOptimization1BlueText.getText())) {
                    return;
                }
                couplingOptimization1BlueText.setText(item.getName());

                register = findRegisterByRed(0x1D);
                register.setBlueReg((register.getBlueReg() & (~0x1F)) | item.getValue());
                break;
            case 30:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(couplingOptimization2RedText.getText())) {
                    return;
                }
                couplingOptimization2RedText.setText(item.getName());

                // Splits the ten-bit pick across two words. For example, 564 puts (564 >> 8) &
                // 0x03 = 2 into bits 0-1 of the 0x0B word and 564 & 0xFF = 0x34 into the low byte
                // of the 0x0C word. Clearing only 0x03 in 0x0B keeps its energy saving bits 4-5.
                value = item.getValue();
                register = findRegisterByRed(0x0B);
                register.setRedReg((register.getRedReg() & (~0x03)) | ((value >> 8) & 0x03));
                register = findRegisterByRed(0x0C);
                // ~0xFF clears the entire low byte but keeps the high byte that identifies the
                // 0x0C word.
                register.setRedReg((register.getRedReg() & (~0xFF)) | (value & 0xFF));
                break;
            case 31:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(couplingOptimization2GreenText.getText())) {
                    return;
                }
                couplingOptimization2GreenText.setText(item.getName());

                value = item.getValue();
                register = findRegisterByRed(0x0B);
                // Green split of the ten-bit value, in the same two steps as red.
                register.setGreenReg((register.getGreenReg() & (~0x03)) | ((value >> 8) & 0x03));
                register = findRegisterByRed(0x0C);
                register.setGreenReg((register.getGreenReg() & (~0xFF)) | (value & 0xFF));
                break;
            case 32:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(couplingOptimization2BlueText.getText())) {
                    return;
                }
                couplingOptimization2BlueText.setText(item.getName());

                value = item.getValue();
                register = findRegisterByRed(0x0B);
                // Blue split of the ten-bit value, in the same two steps as red.
                register.setBlueReg((register.getBlueReg() & (~0x03)) | ((value >> 8) & 0x03));
                register = findRegisterByRed(0x0C);
                register.setBlueReg((register.getBlueReg() & (~0xFF)) | (value & 0xFF));
                break;
            case 36:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(crossEliminationLevelRedText.getText())) {
                    return;
                }
                crossEliminationLevelRedText.setText(item.getName());

                register = findRegisterByRed(0x14);
                // Mask 0x07 touches only the three cross elimination bits, leaving bit 3 and bits
                // 4-6 of the 0x14 word as they were.
                register.setRedReg((register.getRedReg() & (~0x07)) | item.getValue());
                break;
            case 37:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(crossEliminationLevelGreenText.getText())) {
                    return;
                }
                crossEliminationLevelGreenText.setText(item.getName());

                register = findRegisterByRed(0x14);
                register.setGreenReg((register.getGreenReg() & (~0x07)) | item.getValue());
                break;
            case 38:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(crossEliminationLevelBlueText.getText())) {
                    return;
                }
                crossEliminationLevelBlueText.setText(item.getName());

                register = findRegisterByRed(0x14);
                register.setBlueReg((register.getBlueReg() & (~0x07)) | item.getValue());
                break;
            case 39:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(detectionCurrentLevelText.getText())) {
                    return;
                }
                // For this code only the row text changes; the pick is not merged into any
                // register word in this method.
                detectionCurrentLevelText.setText(item.getName());

                break;
            case 40:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(couplingOptimizationLevelRedText.getText())) {
                    return;
                }
                couplingOptimizationLevelRedText.setText(item.getName());

                register = findRegisterByRed(0x15);
                // Mask 0x03 changes only the two coupling level bits, so stripe, compensation 1
                // and the enhancement bit of the 0x15 word are kept.
                register.setRedReg((register.getRedReg() & (~0x03)) | item.getValue());
                break;
            case 41:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(couplingOptimizationLevelGreenText.getText())) {
                    return;
                }
                couplingOptimizationLevelGreenText.setText(item.getName());

                register = findRegisterByRed(0x15);
                register.setGreenReg((register.getGreenReg() & (~0x03)) | item.getValue());
                break;
            case 42:
                item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(couplingOptimizationLevelBlueText.getText())) {
                    return;
                }
                couplingOptimizationLevelBlueText.setText(item.getName());

                register = findRegisterByRed(0x15);
                register.setBlueReg((register.getBlueReg() & (~0x03)) | item.getValue());
                break;
        }

    }
}
