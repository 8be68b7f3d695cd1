/*
 * Lets the user edit one driver chip's settings as bit fields packed into the red, green and blue
 * words of the shared registers list, entries 0 to 5. onCreateView builds the view once, in this
 * order: findViews, then bindListeners, then updateFields. A row click in onClick builds a
 * selector list and starts CommonSelectorActivity with a row-specific request code.
 * handleActivityResult then masks the pick into its field and shows its name. Switch listeners
 * rewrite single bits at once, but skip any write while the updating flag is set. No two fields
 * overlap within a word, so one edit never changes another.
 */
package com.fk189.fkcloud.view.activity.deviceMng.chip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
 * Settings page for one driver chip. Each row or switch edits one bit field inside the red, green
 * and blue words of an entry in the registers list, which comes from ChipBaseFragment. Rows open
 * CommonSelectorActivity with a request code, and the pick comes back through handleActivityResult.
 * Switches write their bit straight away through their own listeners. The request codes below must
 * stay distinct, because handleActivityResult tells the rows apart only by that number.
 */
public class ChipSettingFragment extends ChipBaseFragment {

    //Selector request codes
    private static final int CODE_SILENCING_LEVEL1_RED = 0;
    /**
     * Codes run in red, green, blue triples, so each colour of a setting has its own code. Every
     * code starts a selector from onClick and is matched again by a case in handleActivityResult.
     * A new code must not reuse an existing number, or two rows would share one result branch.
     */
    private static final int CODE_SILENCING_LEVEL1_GREEN = 1;
    private static final int CODE_SILENCING_LEVEL1_BLUE = 2;
    /**
     * The silencing time codes lead to bits 2 to 5 of registers entry 1, in each colour's word.
     * That four-bit field is why onClick offers these rows only the range 0 to 15.
     */
    private static final int CODE_SILENCING_TIME1_RED = 3;
    private static final int CODE_SILENCING_TIME1_GREEN = 4;
    private static final int CODE_SILENCING_TIME1_BLUE = 5;
    /**
     * The level 2 codes write bits 8 to 12 of registers entry 3. That five-bit field matches the 0
     * to 31 range in onClick. The enable bit for the same group is bit 6 of entry 0, and it is set
     * by the switches rather than by any code here.
     */
    private static final int CODE_SILENCING_LEVEL2_RED = 6;
    private static final int CODE_SILENCING_LEVEL2_GREEN = 7;
    private static final int CODE_SILENCING_LEVEL2_BLUE = 8;
    /**
     * The level 3 codes write bits 11 to 15 of registers entry 4, which hold values up to 31. The
     * matching enable switches write bit 10 of that same entry, directly below this field, so the
     * two never collide.
     */
    private static final int CODE_SILENCING_LEVEL3_RED = 9;
    private static final int CODE_SILENCING_LEVEL3_GREEN = 10;
    private static final int CODE_SILENCING_LEVEL3_BLUE = 11;
    /**
     * The first line level codes write bits 5 to 9 of registers entry 2. That sits between the
     * energy saving bits 0 to 1 and the silencing level 1 bits 10 to 14 in the same words.
     */
    private static final int CODE_FIRST_LINE_LEVEL_RED = 12;
    private static final int CODE_FIRST_LINE_LEVEL_GREEN = 13;
    private static final int CODE_FIRST_LINE_LEVEL_BLUE = 14;
    /**
     * The first line time codes write bits 0 to 3 of registers entry 3 with no shift. That
     * four-bit field is why the selector range is 0 to 15.
     */
    private static final int CODE_FIRST_LINE_TIME_RED = 15;
    private static final int CODE_FIRST_LINE_TIME_GREEN = 16;
    private static final int CODE_FIRST_LINE_TIME_BLUE = 17;
    /**
     * The compensation 1 codes write bits 12 to 15 of registers entry 1. The bad point switch uses
     * bit 11 of the same words, just below, and the silencing time field uses bits 2 to 5.
     */
    private static final int CODE_LOW_COLOR_COMPENSATION1_RED = 18;
    private static final int CODE_LOW_COLOR_COMPENSATION1_GREEN = 19;
    private static final int CODE_LOW_COLOR_COMPENSATION1_BLUE = 20;
    /**
     * The compensation 2 codes write bits 13 to 15 of registers entry 3. Only three bits are
     * available, so onClick limits these rows to 0 to 7.
     */
    private static final int CODE_LOW_COLOR_COMPENSATION2_RED = 21;
    private static final int CODE_LOW_COLOR_COMPENSATION2_GREEN = 22;
    private static final int CODE_LOW_COLOR_COMPENSATION2_BLUE = 23;
    /**
     * The stripe codes write bits 0 to 1 of registers entry 4, which allows the four values 0 to 3
     * offered by onClick.
     */
    private static final int CODE_STRIPE_IMPROVEMENT_RED = 24;
    private static final int CODE_STRIPE_IMPROVEMENT_GREEN = 25;
    private static final int CODE_STRIPE_IMPROVEMENT_BLUE = 26;
    /**
     * The coupling optimization 1 codes write bits 5 to 9 of registers entry 4. This is the same
     * bit position as the first line level, but in a different entry.
     */
    private static final int CODE_COUPLING_OPTIMIZATION1_RED = 27;
    private static final int CODE_COUPLING_OPTIMIZATION1_GREEN = 28;
    private static final int CODE_COUPLING_OPTIMIZATION1_BLUE = 29;
    /**
     * The coupling optimization 2 codes write bits 0 to 8 of registers entry 5, a nine-bit field.
     * That field width is why the selector offers 0 to 511, which gives 512 entries.
     */
    private static final int CODE_COUPLING_OPTIMIZATION2_RED = 30;
    private static final int CODE_COUPLING_OPTIMIZATION2_GREEN = 31;
    private static final int CODE_COUPLING_OPTIMIZATION2_BLUE = 32;
    /**
     * The energy saving codes use the mode list from addModeItems, not a numeric range. They write
     * bits 0 to 1 of registers entry 2, with the list position inverted by 3 minus position.
     */
    private static final int CODE_ENERGY_SAVING_RED = 33;
    private static final int CODE_ENERGY_SAVING_GREEN = 34;
    private static final int CODE_ENERGY_SAVING_BLUE = 35;
    /**
     * The cross elimination codes write bits 4 to 6 of registers entry 3. These sit between the
     * first line time bits 0 to 3 and the silencing level 2 bits 8 to 12, and their three bits fit
     * the 0 to 7 range.
     */
    private static final int CODE_CROSS_ELIMINATION_RED = 36;
    private static final int CODE_CROSS_ELIMINATION_GREEN = 37;
    private static final int CODE_CROSS_ELIMINATION_BLUE = 38;
    /**
     * A single code with no colour split, because detection current has one row instead of a red,
     * green and blue triple.
     */
    private static final int CODE_DETECTION_CURRENT_LEVEL = 39;

    //SilencingLevel1
    private LinearLayout silencing1RedLayout;
    /**
     * Each text field does two jobs. It shows the current value of its row, and onClick parses its
     * text back to an int as the current selection, so the text must stay a plain decimal number.
     */
    private TextView silencing1RedText;
    private LinearLayout silencing1GreenLayout;
    private TextView silencing1GreenText;
    private LinearLayout silencing1BlueLayout;
    private TextView silencing1BlueText;
    private LinearLayout silencing1TimeRedLayout;
    private TextView silencing1TimeRedText;
    private LinearLayout silencing1TimeGreenLayout;
    private TextView silencing1TimeGreenText;
    private LinearLayout silencing1TimeBlueLayout;
    private TextView silencing1TimeBlueText;
    //SilencingLevel2
    private SwitchView silencing2RedSwitch;
    /**
     * These switches only flip bit 6 of registers entry 0 through their own listeners. They are
     * not linked to the level rows below them, which go through the selector.
     */
    private SwitchView silencing2GreenSwitch;
    private SwitchView silencing2BlueSwitch;
    private LinearLayout silencing2RedLayout;
    private TextView silencing2RedText;
    private LinearLayout silencing2GreenLayout;
    private TextView silencing2GreenText;
    private LinearLayout silencing2BlueLayout;
    private TextView silencing2BlueText;
    //SilencingLevel3
    private SwitchView silencing3RedSwitch;
    private SwitchView silencing3GreenSwitch;
    private SwitchView silencing3BlueSwitch;
    private LinearLayout silencing3RedLayout;
    private TextView silencing3RedText;
    private LinearLayout silencing3GreenLayout;
    private TextView silencing3GreenText;
    private LinearLayout silencing3BlueLayout;
    private TextView silencing3BlueText;
    //FirstLine
    private LinearLayout firstLineRedLayout;
    private TextView firstLineRedText;
    private LinearLayout firstLineGreenLayout;
    private TextView firstLineGreenText;
    private LinearLayout firstLineBlueLayout;
    private TextView firstLineBlueText;
    private LinearLayout firstLineTimeRedLayout;
    private TextView firstLineTimeRedText;
    private LinearLayout firstLineTimeGreenLayout;
    private TextView firstLineTimeGreenText;
    private LinearLayout firstLineTimeBlueLayout;
    private TextView firstLineTimeBlueText;
    //CouplingEnhancement
    private SwitchView couplingEnhancementRedSwitch;
    /**
     * The coupling enhancement switches have no matching selector row. Each writes bit 15 of its
     * colour's word in registers entry 0.
     */
    private SwitchView couplingEnhancementGreenSwitch;
    private SwitchView couplingEnhancementBlueSwitch;
    //CrossElimination
    private LinearLayout crossEliminationRedLayout;
    private TextView crossEliminationRedText;
    private LinearLayout crossEliminationGreenLayout;
    private TextView crossEliminationGreenText;
    private LinearLayout crossEliminationBlueLayout;
    private TextView crossEliminationBlueText;
    //LowColorCompensation2
    private TextView lowColorComp2Title;
    /**
     * Both compensation titles are built at runtime in updateFields from one shared string plus a
     * digit, not read from the layout.
     */
    private LinearLayout lowColorComp2RedLayout;
    private TextView lowColorComp2RedText;
    private LinearLayout lowColorComp2GreenLayout;
    private TextView lowColorComp2GreenText;
    private LinearLayout lowColorComp2BlueLayout;
    private TextView lowColorComp2BlueText;
    //LowColorCompensation1
    private TextView lowColorComp1Title;
    private LinearLayout lowColorComp1RedLayout;
    private TextView lowColorComp1RedText;
    private LinearLayout lowColorComp1GreenLayout;
    private TextView lowColorComp1GreenText;
    private LinearLayout lowColorComp1BlueLayout;
    private TextView lowColorComp1BlueText;
    //StripeImprovement
    private LinearLayout stripeRedLayout;
    private TextView stripeRedText;
    private LinearLayout stripeGreenLayout;
    private TextView stripeGreenText;
    private LinearLayout stripeBlueLayout;
    private TextView stripeBlueText;
    //CouplingOptimization1
    private LinearLayout couplingOpt1RedLayout;
    private TextView couplingOpt1RedText;
    private LinearLayout couplingOpt1GreenLayout;
    private TextView couplingOpt1GreenText;
    private LinearLayout couplingOpt1BlueLayout;
    private TextView couplingOpt1BlueText;
    //CouplingOptimization2
    private LinearLayout couplingOpt2RedLayout;
    private TextView couplingOpt2RedText;
    private LinearLayout couplingOpt2GreenLayout;
    private TextView couplingOpt2GreenText;
    private LinearLayout couplingOpt2BlueLayout;
    private TextView couplingOpt2BlueText;
    //EnergySaving
    private LinearLayout energySavingRedLayout;
    private TextView energySavingRedText;
    private LinearLayout energySavingGreenLayout;
    private TextView energySavingGreenText;
    private LinearLayout energySavingBlueLayout;
    private TextView energySavingBlueText;
    //Frequency modes
    private TextView mode1Text;
    /**
     * The four mode labels get their text from updateFields. Each is also a click target in
     * bindListeners, but onClick has no case for their ids, so it falls to the default branch.
     */
    private TextView mode2Text;
    private TextView mode3Text;
    private TextView mode4Text;
    private TextView manualText;
    //Bad point
    private SwitchView badPointSwitch;
    //Detection current
    private LinearLayout detectionCurrentLevelLayout;
    /**
     * This row opens a 0 to 3 selector through CODE_DETECTION_CURRENT_LEVEL, and only its text is
     * updated when the pick returns.
     */
    private TextView detectionCurrentLevelText;

    /**
     * Fills the energy saving selector with up to four named modes looked up by resource name, and
     * marks the one whose label equals currValue. It is used instead of fillSelectorItems because
     * these rows show names, not numbers.
     */
    protected void addModeItems(String currValue, ArrayList<SelectorItemModel> selectorItemModels) {
        // The index does two jobs: it forms the resource name suffix 0 to 3, and it becomes the
        // item value.
        int index = 0;
        while (index < 4) {
            // The lookup is by string name, so the resources must use exactly this prefix with a
            // trailing digit. A typo in a resource name is not caught at build time.
            int resID = getResources().getIdentifier("settings_parameter_chip_setting_mode" + index, "string", getContext().getPackageName());
            // getIdentifier returns 0 when no resource has that name. The loop stops at the first
            // gap, so three resources named 0, 1 and 2 give a three-item list, and any later one
            // after a missing index is never reached.
            if (resID == 0)
                break;
            SelectorItemModel itemModel = new SelectorItemModel();
            itemModel.setName(getString(resID));

            // The value is the position in this list, not a number taken from the label.
            // handleActivityResult relies on that to compute the register bits.
            itemModel.setValue(index);
            // The selection is matched by label text, so it works only if the row's text was set
            // from one of these same strings. If it doesn't match, no item is marked selected.
            if (itemModel.getName().equals(currValue))
                itemModel.setSelected(true);

            selectorItemModels.add(itemModel);

            index++;
        }
    }

    /**
     * Looks up every row, text and switch in the inflated view. It must run before bindListeners,
     * which calls methods on these fields and would hit null if it ran first.
     */
    protected void findViews(View view) {
        //Silencing 1
        silencing1RedLayout = view.findViewById(R.id.settings_parameter_chip_setting_silencing1_level_red);
        // The layout id and its text view id differ only by the _tv suffix. The layout receives
        // the click, and the text view holds the value that onClick and handleActivityResult read
        // and write.
        silencing1RedText = view.findViewById(R.id.settings_parameter_chip_setting_silencing1_level_red_tv);

        silencing1GreenLayout = view.findViewById(R.id.settings_parameter_chip_setting_silencing1_level_green);
        silencing1GreenText = view.findViewById(R.id.settings_parameter_chip_setting_silencing1_level_green_tv);

        silencing1BlueLayout = view.findViewById(R.id.settings_parameter_chip_setting_silencing1_level_blue);
        silencing1BlueText = view.findViewById(R.id.settings_parameter_chip_setting_silencing1_level_blue_tv);

        silencing1TimeRedLayout = view.findViewById(R.id.settings_parameter_chip_setting_silencing1_time_red);
        silencing1TimeRedText = view.findViewById(R.id.settings_parameter_chip_setting_silencing1_time_red_tv);

        silencing1TimeGreenLayout = view.findViewById(R.id.settings_parameter_chip_setting_silencing1_time_green);
        silencing1TimeGreenText = view.findViewById(R.id.settings_parameter_chip_setting_silencing1_time_green_tv);

        silencing1TimeBlueLayout = view.findViewById(R.id.settings_parameter_chip_setting_silencing1_time_blue);
        silencing1TimeBlueText = view.findViewById(R.id.settings_parameter_chip_setting_silencing1_time_blue_tv);

        //Silencing 2
        silencing2RedSwitch = view.findViewById(R.id.settings_parameter_chip_setting_silencing2_enable_red_cb);
        // The three enable switches for group 2 use _cb ids and are SwitchView instances, unlike
        // the level rows that follow.
        silencing2GreenSwitch = view.findViewById(R.id.settings_parameter_chip_setting_silencing2_enable_green_cb);
        silencing2BlueSwitch = view.findViewById(R.id.settings_parameter_chip_setting_silencing2_enable_blue_cb);

        silencing2RedLayout = view.findViewById(R.id.settings_parameter_chip_setting_silencing2_level_red);
        silencing2RedText = view.findViewById(R.id.settings_parameter_chip_setting_silencing2_level_red_tv);

        silencing2GreenLayout = view.findViewById(R.id.settings_parameter_chip_setting_silencing2_level_green);
        silencing2GreenText = view.findViewById(R.id.settings_parameter_chip_setting_silencing2_level_green_tv);

        silencing2BlueLayout = view.findViewById(R.id.settings_parameter_chip_setting_silencing2_level_blue);
        silencing2BlueText = view.findViewById(R.id.settings_parameter_chip_setting_silencing2_level_blue_tv);

        //Silencing 3
        silencing3RedSwitch = view.findViewById(R.id.settings_parameter_chip_setting_silencing3_enable_red_cb);
        silencing3GreenSwitch = view.findViewById(R.id.settings_parameter_chip_setting_silencing3_enable_green_cb);
        silencing3BlueSwitch = view.findViewById(R.id.settings_parameter_chip_setting_silencing3_enable_blue_cb);

        silencing3RedLayout = view.findViewById(R.id.settings_parameter_chip_setting_silencing3_level_red);
        silencing3RedText = view.findViewById(R.id.settings_parameter_chip_setting_silencing3_level_red_tv);

        silencing3GreenLayout = view.findViewById(R.id.settings_parameter_chip_setting_silencing3_level_green);
        silencing3GreenText = view.findViewById(R.id.settings_parameter_chip_setting_silencing3_level_green_tv);

        silencing3BlueLayout = view.findViewById(R.id.settings_parameter_chip_setting_silencing3_level_blue);
        silencing3BlueText = view.findViewById(R.id.settings_parameter_chip_setting_silencing3_level_blue_tv);

        //First Line
        firstLineRedLayout = view.findViewById(R.id.settings_parameter_chip_setting_first_line_level_red);
        firstLineRedText = view.findViewById(R.id.settings_parameter_chip_setting_first_line_level_red_tv);

        firstLineGreenLayout = view.findViewById(R.id.settings_parameter_chip_setting_first_line_level_green);
        firstLineGreenText = view.findViewById(R.id.settings_parameter_chip_setting_first_line_level_green_tv);

        firstLineBlueLayout = view.findViewById(R.id.settings_parameter_chip_setting_first_line_level_blue);
        firstLineBlueText = view.findViewById(R.id.settings_parameter_chip_setting_first_line_level_blue_tv);

        firstLineTimeRedLayout = view.findViewById(R.id.settings_parameter_chip_setting_first_line_time_red);
        firstLineTimeRedText = view.findViewById(R.id.settings_parameter_chip_setting_first_line_time_red_tv);

        firstLineTimeGreenLayout = view.findViewById(R.id.settings_parameter_chip_setting_first_line_time_green);
        firstLineTimeGreenText = view.findViewById(R.id.settings_parameter_chip_setting_first_line_time_green_tv);

        firstLineTimeBlueLayout = view.findViewById(R.id.settings_parameter_chip_setting_first_line_time_blue);
        firstLineTimeBlueText = view.findViewById(R.id.settings_parameter_chip_setting_first_line_time_blue_tv);

        //couplingEnhancement
        couplingEnhancementRedSwitch = view.findViewById(R.id.settings_parameter_chip_setting_coupling_enhancement_red_cb);
        couplingEnhancementGreenSwitch = view.findViewById(R.id.settings_parameter_chip_setting_coupling_enhancement_green_cb);
        couplingEnhancementBlueSwitch = view.findViewById(R.id.settings_parameter_chip_setting_coupling_enhancement_blue_cb);

        crossEliminationRedLayout = view.findViewById(R.id.settings_parameter_chip_setting_cross_elimination_level_red);
        crossEliminationRedText = view.findViewById(R.id.settings_parameter_chip_setting_cross_elimination_level_red_tv);

        crossEliminationGreenLayout = view.findViewById(R.id.settings_parameter_chip_setting_cross_elimination_level_green);
        crossEliminationGreenText = view.findViewById(R.id.settings_parameter_chip_setting_cross_elimination_level_green_tv);

        crossEliminationBlueLayout = view.findViewById(R.id.settings_parameter_chip_setting_cross_elimination_level_blue);
        crossEliminationBlueText = view.findViewById(R.id.settings_parameter_chip_setting_cross_elimination_level_blue_tv);

        //LowColorCompensation2
        lowColorComp2Title = view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation2_title);
        // The compensation title views are looked up here only so updateFields can set their text.
        // They get no listeners.
        lowColorComp2RedLayout = view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation2_red);
        lowColorComp2RedText = view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation2_red_tv);

        lowColorComp2GreenLayout = view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation2_green);
        lowColorComp2GreenText = view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation2_green_tv);

        lowColorComp2BlueLayout = view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation2_blue);
        lowColorComp2BlueText = view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation2_blue_tv);

        //LowColorCompensation1
        lowColorComp1Title = view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation1_title);
        lowColorComp1RedLayout = view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation1_red);
        lowColorComp1RedText = view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation1_red_tv);

        lowColorComp1GreenLayout = view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation1_green);
        lowColorComp1GreenText = view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation1_green_tv);

        lowColorComp1BlueLayout = view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation1_blue);
        lowColorComp1BlueText = view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation1_blue_tv);

        //Stripe Improvement
        stripeRedLayout = view.findViewById(R.id.settings_parameter_chip_setting_stripe_improvement_red);
        stripeRedText = view.findViewById(R.id.settings_parameter_chip_setting_stripe_improvement_red_tv);

        stripeGreenLayout = view.findViewById(R.id.settings_parameter_chip_setting_stripe_improvement_green);
        stripeGreenText = view.findViewById(R.id.settings_parameter_chip_setting_stripe_improvement_green_tv);

        stripeBlueLayout = view.findViewById(R.id.settings_parameter_chip_setting_stripe_improvement_blue);
        stripeBlueText = view.findViewById(R.id.settings_parameter_chip_setting_stripe_improvement_blue_tv);

        //Coupling Optimization 1
        couplingOpt1RedLayout = view.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization1_red);
        couplingOpt1RedText = view.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization1_red_tv);

        couplingOpt1GreenLayout = view.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization1_green);
        couplingOpt1GreenText = view.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization1_green_tv);

        couplingOpt1BlueLayout = view.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization1_blue);
        couplingOpt1BlueText = view.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization1_blue_tv);

        //Coupling Optimization 2
        couplingOpt2RedLayout = view.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization2_red);
        couplingOpt2RedText = view.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization2_red_tv);

        couplingOpt2GreenLayout = view.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization2_green);
        couplingOpt2GreenText = view.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization2_green_tv);

        couplingOpt2BlueLayout = view.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization2_blue);
        couplingOpt2BlueText = view.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization2_blue_tv);

        //Energy Saving
        energySavingRedLayout = view.findViewById(R.id.settings_parameter_chip_setting_energy_saving_red);
        energySavingRedText = view.findViewById(R.id.settings_parameter_chip_setting_energy_saving_red_tv);
        energySavingGreenLayout = view.findViewById(R.id.settings_parameter_chip_setting_energy_saving_green);
        energySavingGreenText = view.findViewById(R.id.settings_parameter_chip_setting_energy_saving_green_tv);

        energySavingBlueLayout = view.findViewById(R.id.settings_parameter_chip_setting_energy_saving_blue);
        energySavingBlueText = view.findViewById(R.id.settings_parameter_chip_setting_energy_saving_blue_tv);

        //frequency
        mode1Text = view.findViewById(R.id.settings_parameter_chip_setting_mode1);
        // Each mode text is both a label and a click target, with no separate layout wrapper.
        mode2Text = view.findViewById(R.id.settings_parameter_chip_setting_mode2);
        mode3Text = view.findViewById(R.id.settings_parameter_chip_setting_mode3);
        mode4Text = view.findViewById(R.id.settings_parameter_chip_setting_mode4);
        manualText = view.findViewById(R.id.settings_parameter_chip_setting_manual);

        //bad point
        badPointSwitch = view.findViewById(R.id.settings_parameter_chip_setting_bad_point_cb);

        //detection current level
        detectionCurrentLevelLayout = view.findViewById(R.id.settings_parameter_chip_setting_detection_current_level);
        // The last lookup must come before bindListeners, because detectionCurrentLevelLayout is
        // the final field it uses.
        detectionCurrentLevelText = view.findViewById(R.id.settings_parameter_chip_setting_detection_current_level_tv);
    }

    /**
     * Wires every row to this fragment's onClick and each switch to its own bit listener. The
     * listener a switch gets decides which register and bit it writes, so moving a switch to a
     * different listener moves its bit.
     */
    protected void bindListeners() {
        //Silencing 1
        silencing1RedLayout.setOnClickListener(this);
        // Each row passes the fragment itself as listener, so onClick must tell rows apart by
        // v.getId().
        silencing1GreenLayout.setOnClickListener(this);
        silencing1BlueLayout.setOnClickListener(this);

        silencing1TimeRedLayout.setOnClickListener(this);
        silencing1TimeGreenLayout.setOnClickListener(this);
        silencing1TimeBlueLayout.setOnClickListener(this);

        //Silencing 2
        silencing2RedSwitch.setOnCheckedChangeListener(redBit6Listener);
        // The colour must match on both sides: the green switch gets the green listener, so it
        // writes only the green word of registers entry 0.
        silencing2GreenSwitch.setOnCheckedChangeListener(greenBit6Listener);
        silencing2BlueSwitch.setOnCheckedChangeListener(blueBit6Listener);

        silencing2RedLayout.setOnClickListener(this);
        silencing2GreenLayout.setOnClickListener(this);
        silencing2BlueLayout.setOnClickListener(this);

        //Silencing 3
        silencing3RedSwitch.setOnCheckedChangeListener(redBit10Listener);
        // Group 3 enables share bit 10 of registers entry 4 with nothing else. The group 3 level
        // field starts right above it at bit 11.
        silencing3GreenSwitch.setOnCheckedChangeListener(greenBit10Listener);
        silencing3BlueSwitch.setOnCheckedChangeListener(blueBit10Listener);

        silencing3RedLayout.setOnClickListener(this);
        silencing3GreenLayout.setOnClickListener(this);
        silencing3BlueLayout.setOnClickListener(this);

        //First Line
        firstLineRedLayout.setOnClickListener(this);
        firstLineGreenLayout.setOnClickListener(this);
        firstLineBlueLayout.setOnClickListener(this);
        firstLineTimeRedLayout.setOnClickListener(this);
        firstLineTimeGreenLayout.setOnClickListener(this);
        firstLineTimeBlueLayout.setOnClickListener(this);

        //LowColorCompensation1
        lowColorComp1RedLayout.setOnClickListener(this);
        lowColorComp1GreenLayout.setOnClickListener(this);
        lowColorComp1BlueLayout.setOnClickListener(this);

        //LowColorCompensation2
        lowColorComp2RedLayout.setOnClickListener(this);
        lowColorComp2GreenLayout.setOnClickListener(this);
        lowColorComp2BlueLayout.setOnClickListener(this);

        //Stripe Improvement
        stripeRedLayout.setOnClickListener(this);
        stripeGreenLayout.setOnClickListener(this);
        stripeBlueLayout.setOnClickListener(this);

        //couplingEnhancement
        couplingEnhancementRedSwitch.setOnCheckedChangeListener(redBit15Listener);
        // Coupling enhancement writes bit 15 of entry 0. That is the same entry as the group 2
        // enables at bit 6, but a different bit, so both sets of switches can change
        // independently.
        couplingEnhancementGreenSwitch.setOnCheckedChangeListener(greenBit15Listener);
        couplingEnhancementBlueSwitch.setOnCheckedChangeListener(blueBit15Listener);

        //Coupling Optimization 1
        couplingOpt1RedLayout.setOnClickListener(this);
        couplingOpt1GreenLayout.setOnClickListener(this);
        couplingOpt1BlueLayout.setOnClickListener(this);

        //Coupling Optimization 2
        couplingOpt2RedLayout.setOnClickListener(this);
        couplingOpt2GreenLayout.setOnClickListener(this);
        couplingOpt2BlueLayout.setOnClickListener(this);

        //CrossElimination
        crossEliminationRedLayout.setOnClickListener(this);
        crossEliminationGreenLayout.setOnClickListener(this);
        crossEliminationBlueLayout.setOnClickListener(this);

        // The mode labels are click targets, but onClick has no case for their ids, so a tap on
        // them reaches the default branch and does nothing.
        mode1Text.setOnClickListener(this);
        mode2Text.setOnClickListener(this);
        mode3Text.setOnClickListener(this);
        mode4Text.setOnClickListener(this);
        manualText.setOnClickListener(this);


        //Energy Saving
        energySavingRedLayout.setOnClickListener(this);
        // The energy saving rows go through addModeItems in onClick, so their text must match one
        // of the mode resource labels for the current choice to be marked.
        energySavingGreenLayout.setOnClickListener(this);
        energySavingBlueLayout.setOnClickListener(this);

        //bad point
        badPointSwitch.setOnCheckedChangeListener(bit11Listener);

        //detection current level
        detectionCurrentLevelLayout.setOnClickListener(this);
    }

    @Override
    protected void updateFields() {
        // The updating flag is set here around the text writes. Any switch listener that fires in
        // between sees it and returns without touching the registers.
        updating = true;
        // Both titles use the same base string, and only the appended digit tells compensation 1
        // and 2 apart.
        lowColorComp1Title.setText(getString(R.string.settings_parameter_chip_setting_low_color_compensation) + "1");
        lowColorComp2Title.setText(getString(R.string.settings_parameter_chip_setting_low_color_compensation) + "2");
        // The frequency value and the count are built into the label here, and only the trailing
        // word comes from resources.
        mode1Text.setText("3840Hz 16 " + getString(R.string.settings_parameter_chip_frequency_doubling));
        mode2Text.setText("3180Hz 16 " + getString(R.string.settings_parameter_chip_frequency_doubling));
        mode3Text.setText("2880Hz 8 " + getString(R.string.settings_parameter_chip_frequency_doubling));
        // updating is cleared only after all four labels are set, so all four writes happen inside
        // the guarded span.
        mode4Text.setText("1920Hz 8" + getString(R.string.settings_parameter_chip_frequency_doubling));
        updating = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView across calls. Setup then runs only once, and the
        // row texts and switch states built up so far are kept when the fragment's view is
        // recreated.
        if (rootView == null) {
            // With attachToRoot false, the view is returned unattached, and the framework adds it
            // to container itself.
            rootView =  inflater.inflate(R.layout.device_chip_sm16369_common, container, false);
            findViews(rootView);
            bindListeners();
            updateFields();
        } else {
            // A reused rootView may still be attached to the container from its last showing.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                // Android allows a view only one parent. It must be detached here, or adding it
                // again throws IllegalStateException.
                parent.removeView(rootView);
            }
        }

        // The same instance is returned on every call after the first, already set up with its
        // findViews fields and listeners.
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // A fresh map and list are built on each click. Each selector launch gets its own data,
        // and nothing carries over between clicks.
        Map<String, Object> dataMap = new HashMap<>();
        ArrayList<SelectorItemModel> selectorItemModels;

        // Each case keys off the layout id bound in bindListeners. An id with no case, such as the
        // mode labels, reaches the default branch and does nothing.
        switch (v.getId()) {
            case R.id.settings_parameter_chip_setting_silencing1_level_red:
                // The selector reads the "Title", "BackTitle" and "Data" keys. Every case fills
                // all three before launching.
                dataMap.put("Title", getString(R.string.settings_parameter_chip_setting_silencing1_level));
                dataMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                selectorItemModels = new ArrayList<>();
                // Integer.parseInt reads the current value from the row's own text, so the text
                // must be a decimal number or a NumberFormatException is thrown. The 0 to 31
                // bounds match the five bits 10 to 14 that the result handler clears.
                fillSelectorItems(0, 31, Integer.parseInt(silencing1RedText.getText().toString()), selectorItemModels);
                dataMap.put("Data", selectorItemModels);

                // The request code is the only link back to this row. handleActivityResult switches on
                // it to choose the text view and the register field to update.
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataMap, CODE_SILENCING_LEVEL1_RED);
                break;
            case R.id.settings_parameter_chip_setting_silencing1_level_green:
                dataMap.put("Title", getString(R.string.settings_parameter_chip_setting_silencing1_level));
                dataMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                selectorItemModels = new ArrayList<>();
                fillSelectorItems(0, 31, Integer.parseInt(silencing1GreenText.getText().toString()), selectorItemModels);
                dataMap.put("Data", selectorItemModels);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataMap, CODE_SILENCING_LEVEL1_GREEN);
                break;
            case R.id.settings_parameter_chip_setting_silencing1_level_blue:
                dataMap.put("Title", getString(R.string.settings_parameter_chip_setting_silencing1_level));
                dataMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                selectorItemModels = new ArrayList<>();
                fillSelectorItems(0, 31, Integer.parseInt(silencing1BlueText.getText().toString()), selectorItemModels);
                dataMap.put("Data", selectorItemModels);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataMap, CODE_SILENCING_LEVEL1_BLUE);
                break;
            case R.id.settings_parameter_chip_setting_silencing1_time_red:
                dataMap.put("Title", getString(R.string.settings_parameter_chip_setting_silencing1_time));
                dataMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                selectorItemModels = new ArrayList<>();
                // The time rows get 0 to 15 because the result handler clears only the four bits 2
                // to 5. A value of 16 or more would spill into bit 6 and above.
                fillSelectorItems(0, 15, Integer.parseInt(silencing1TimeRedText.getText().toString()), selectorItemModels);
                dataMap.put("Data", selectorItemModels);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataMap, CODE_SILENCING_TIME1_RED);
                break;
            case R.id.settings_parameter_chip_setting_silencing1_time_green:
                dataMap.put("Title", getString(R.string.settings_parameter_chip_setting_silencing1_time));
                dataMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                selectorItemModels = new ArrayList<>();
                fillSelectorItems(0, 15, Integer.parseInt(silencing1TimeGreenText.getText().toString()), selectorItemModels);
                dataMap.put("Data", selectorItemModels);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataMap, CODE_SILENCING_TIME1_GREEN);
                break;
            case R.id.settings_parameter_chip_setting_silencing1_time_blue:
                dataMap.put("Title", getString(R.string.settings_parameter_chip_setting_silencing1_time));
                dataMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                selectorItemModels = new ArrayList<>();
                fillSelectorItems(0, 15, Integer.parseInt(silencing1TimeBlueText.getText().toString()), selectorItemModels);
                dataMap.put("Data", selectorItemModels);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataMap, CODE_SILENCING_TIME1_BLUE);
                break;
            case R.id.settings_parameter_chip_setting_silencing2_level_red:
                dataMap.put("Title", getString(R.string.settings_parameter_chip_setting_silencing2_level));
                dataMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                selectorItemModels = new ArrayList<>();
                // The level 2 range 0 to 31 fills bits 8 to 12 of entry 3 exactly, stopping just
                // below the compensation 2 field at bit 13.
                fillSelectorItems(0, 31, Integer.parseInt(silencing2RedText.getText().toString()), selectorItemModels);
                dataMap.put("Data", selectorItemModels);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataMap, CODE_SILENCING_LEVEL2_RED);
                break;
            case R.id.settings_parameter_chip_setting_silencing2_level_green:
                dataMap.put("Title", getString(R.string.settings_parameter_chip_setting_silencing2_level));
                dataMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                selectorItemModels = new ArrayList<>();
                fillSelectorItems(0, 31, Integer.parseInt(silencing2GreenText.getText().toString()), selectorItemModels);
                dataMap.put("Data", selectorItemModels);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataMap, CODE_SILENCING_LEVEL2_GREEN);
                break;
            case R.id.settings_parameter_chip_setting_silencing2_level_blue:
                dataMap.put("Title", getString(R.string.settings_parameter_chip_setting_silencing2_level));
                dataMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                selectorItemModels = new ArrayList<>();
                fillSelectorItems(0, 31, Integer.parseInt(silencing2BlueText.getText().toString()), selectorItemModels);
                dataMap.put("Data", selectorItemModels);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataMap, CODE_SILENCING_LEVEL2_BLUE);
                break;
            case R.id.settings_parameter_chip_setting_silencing3_level_red:
                dataMap.put("Title", getString(R.string.settings_parameter_chip_setting_silencing3_level));
                dataMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                selectorItemModels = new ArrayList<>();
                // The level 3 range 0 to 31 lands in bits 11 to 15 of entry 4. The largest pick,
                // 31, becomes 0xF800 after the shift.
                fillSelectorItems(0, 31, Integer.parseInt(silencing3RedText.getText().toString()), selectorItemModels);
                dataMap.put("Data", selectorItemModels);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataMap, CODE_SILENCING_LEVEL3_RED);
                break;
            case R.id.settings_parameter_chip_setting_silencing3_level_green:
                dataMap.put("Title", getString(R.string.settings_parameter_chip_setting_silencing3_level));
                dataMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                selectorItemModels = new ArrayList<>();
                fillSelectorItems(0, 31, Integer.parseInt(silencing3GreenText.getText().toString()), selectorItemModels);
                dataMap.put("Data", selectorItemModels);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataMap, CODE_SILENCING_LEVEL3_GREEN);
                break;
            case R.id.settings_parameter_chip_setting_silencing3_level_blue:
                dataMap.put("Title", getString(R.string.settings_parameter_chip_setting_silencing3_level));
                dataMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                selectorItemModels = new ArrayList<>();
                fillSelectorItems(0, 31, Integer.parseInt(silencing3BlueText.getText().toString()), selectorItemModels);
                dataMap.put("Data", selectorItemModels);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataMap, CODE_SILENCING_LEVEL3_BLUE);
                break;
            case R.id.settings_parameter_chip_setting_first_line_level_red:
                dataMap.put("Title", getString(R.string.settings_parameter_chip_setting_first_line_level));
                dataMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                selectorItemModels = new ArrayList<>();
                // The first line level uses 0 to 31 for bits 5 to 9 of entry 2. For example, 7
                // shifted by 5 gives 0xE0.
                fillSelectorItems(0, 31, Integer.parseInt(firstLineRedText.getText().toString()), selectorItemModels);
                dataMap.put("Data", selectorItemModels);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataMap, CODE_FIRST_LINE_LEVEL_RED);
                break;
            case R.id.settings_parameter_chip_setting_first_line_level_green:
                dataMap.put("Title", getString(R.string.settings_parameter_chip_setting_first_line_level));
                dataMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                selectorItemModels = new ArrayList<>();
                fillSelectorItems(0, 31, Integer.parseInt(firstLineGreenText.getText().toString()), selectorItemModels);
                dataMap.put("Data", selectorItemModels);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataMap, CODE_FIRST_LINE_LEVEL_GREEN);
                break;
            case R.id.settings_parameter_chip_setting_first_line_level_blue:
                dataMap.put("Title", getString(R.string.settings_parameter_chip_setting_first_line_level));
                dataMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                selectorItemModels = new ArrayList<>();
                fillSelectorItems(0, 31, Integer.parseInt(firstLineBlueText.getText().toString()), selectorItemModels);
                dataMap.put("Data", selectorItemModels);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataMap, CODE_FIRST_LINE_LEVEL_BLUE);
                break;
            case R.id.settings_parameter_chip_setting_first_line_time_red:
                dataMap.put("Title", getString(R.string.settings_parameter_chip_setting_first_line_time));
                dataMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                selectorItemModels = new ArrayList<>();
                // The first line time uses 0 to 15 because its field is bits 0 to 3 of entry 3,
                // written with no shift.
                fillSelectorItems(0, 15, Integer.parseInt(firstLineTimeRedText.getText().toString()), selectorItemModels);
                dataMap.put("Data", selectorItemModels);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataMap, CODE_FIRST_LINE_TIME_RED);
                break;
            case R.id.settings_parameter_chip_setting_first_line_time_green:
                dataMap.put("Title", getString(R.string.settings_parameter_chip_setting_first_line_time));
                dataMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                selectorItemModels = new ArrayList<>();
                fillSelectorItems(0, 15, Integer.parseInt(firstLineTimeGreenText.getText().toString()), selectorItemModels);
                dataMap.put("Data", selectorItemModels);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataMap, CODE_FIRST_LINE_TIME_GREEN);
                break;
            case R.id.settings_parameter_chip_setting_first_line_time_blue:
                dataMap.put("Title", getString(R.string.settings_parameter_chip_setting_first_line_time));
                dataMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                selectorItemModels = new ArrayList<>();
                fillSelectorItems(0, 15, Integer.parseInt(firstLineTimeBlueText.getText().toString()), selectorItemModels);
                dataMap.put("Data", selectorItemModels);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataMap, CODE_FIRST_LINE_TIME_BLUE);
                break;
            case R.id.settings_parameter_chip_setting_low_color_compensation1_red:
                dataMap.put("Title", getString(R.string.settings_parameter_chip_setting_low_color_compensation));
                dataMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                selectorItemModels = new ArrayList<>();
                // Compensation 1 gets 0 to 15 to fill the top four bits, 12 to 15, of the low half
                // of entry 1.
                fillSelectorItems(0, 15, Integer.parseInt(lowColorComp1RedText.getText().toString()), selectorItemModels);
                dataMap.put("Data", selectorItemModels);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataMap, CODE_LOW_COLOR_COMPENSATION1_RED);
                break;
            case R.id.settings_parameter_chip_setting_low_color_compensation1_green:
                dataMap.put("Title", getString(R.string.settings_parameter_chip_setting_low_color_compensation));
                dataMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                selectorItemModels = new ArrayList<>();
                fillSelectorItems(0, 15, Integer.parseInt(lowColorComp1GreenText.getText().toString()), selectorItemModels);
                dataMap.put("Data", selectorItemModels);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataMap, CODE_LOW_COLOR_COMPENSATION1_GREEN);
                break;
            case R.id.settings_parameter_chip_setting_low_color_compensation1_blue:
                dataMap.put("Title", getString(R.string.settings_parameter_chip_setting_low_color_compensation));
                dataMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                selectorItemModels = new ArrayList<>();
                fillSelectorItems(0, 15, Integer.parseInt(lowColorComp1BlueText.getText().toString()), selectorItemModels);
                dataMap.put("Data", selectorItemModels);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataMap, CODE_LOW_COLOR_COMPENSATION1_BLUE);
                break;
            case R.id.settings_parameter_chip_setting_low_color_compensation2_red:
                dataMap.put("Title", getString(R.string.settings_parameter_chip_setting_low_color_compensation));
                dataMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                selectorItemModels = new ArrayList<>();
                // Compensation 2 gets only 0 to 7, because its field, bits 13 to 15 of entry 3, is
                // three bits wide.
                fillSelectorItems(0, 7, Integer.parseInt(lowColorComp2RedText.getText().toString()), selectorItemModels);
                dataMap.put("Data", selectorItemModels);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataMap, CODE_LOW_COLOR_COMPENSATION2_RED);
                break;
            case R.id.settings_parameter_chip_setting_low_color_compensation2_green:
                dataMap.put("Title", getString(R.string.settings_parameter_chip_setting_low_color_compensation));
                dataMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                selectorItemModels = new ArrayList<>();
                fillSelectorItems(0, 7, Integer.parseInt(lowColorComp2GreenText.getText().toString()), selectorItemModels);
                dataMap.put("Data", selectorItemModels);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataMap, CODE_LOW_COLOR_COMPENSATION2_GREEN);
                break;
            case R.id.settings_parameter_chip_setting_low_color_compensation2_blue:
                dataMap.put("Title", getString(R.string.settings_parameter_chip_setting_low_color_compensation));
                dataMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                selectorItemModels = new ArrayList<>();
                fillSelectorItems(0, 7, Integer.parseInt(lowColorComp2BlueText.getText().toString()), selectorItemModels);
                dataMap.put("Data", selectorItemModels);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataMap, CODE_LOW_COLOR_COMPENSATION2_BLUE);
                break;
            case R.id.settings_parameter_chip_setting_stripe_improvement_red:
                dataMap.put("Title", getString(R.string.settings_parameter_chip_setting_stripe_improvement));
                dataMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                selectorItemModels = new ArrayList<>();
                // Stripe improvement gets 0 to 3 for the two bits 0 to 1 of entry 4.
                fillSelectorItems(0, 3, Integer.parseInt(stripeRedText.getText().toString()), selectorItemModels);
                dataMap.put("Data", selectorItemModels);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataMap, CODE_STRIPE_IMPROVEMENT_RED);
                break;
            case R.id.settings_parameter_chip_setting_stripe_improvement_green:
                dataMap.put("Title", getString(R.string.settings_parameter_chip_setting_stripe_improvement));
                dataMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                selectorItemModels = new ArrayList<>();
                fillSelectorItems(0, 3, Integer.parseInt(stripeGreenText.getText().toString()), selectorItemModels);
                dataMap.put("Data", selectorItemModels);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataMap, CODE_STRIPE_IMPROVEMENT_GREEN);
                break;
            case R.id.settings_parameter_chip_setting_stripe_improvement_blue:
                dataMap.put("Title", getString(R.string.settings_parameter_chip_setting_stripe_improvement));
                dataMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                selectorItemModels = new ArrayList<>();
                fillSelectorItems(0, 3, Integer.parseInt(stripeBlueText.getText().toString()), selectorItemModels);
                dataMap.put("Data", selectorItemModels);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataMap, CODE_STRIPE_IMPROVEMENT_BLUE);
                break;
            case R.id.settings_parameter_chip_setting_coupling_optimization1_red:
                dataMap.put("Title", getString(R.string.settings_parameter_chip_setting_coupling_optimization1));
                dataMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                selectorItemModels = new ArrayList<>();
                // Coupling optimization 1 uses 0 to 31 for bits 5 to 9 of entry 4, between the
                // stripe bits and the group 3 enable bit.
                fillSelectorItems(0, 31, Integer.parseInt(couplingOpt1RedText.getText().toString()), selectorItemModels);
                dataMap.put("Data", selectorItemModels);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataMap, CODE_COUPLING_OPTIMIZATION1_RED);
                break;
            case R.id.settings_parameter_chip_setting_coupling_optimization1_green:
                dataMap.put("Title", getString(R.string.settings_parameter_chip_setting_coupling_optimization1));
                dataMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                selectorItemModels = new ArrayList<>();
                fillSelectorItems(0, 31, Integer.parseInt(couplingOpt1GreenText.getText().toString()), selectorItemModels);
                dataMap.put("Data", selectorItemModels);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataMap, CODE_COUPLING_OPTIMIZATION1_GREEN);
                break;
            case R.id.settings_parameter_chip_setting_coupling_optimization1_blue:
                dataMap.put("Title", getString(R.string.settings_parameter_chip_setting_coupling_optimization1));
                dataMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                selectorItemModels = new ArrayList<>();
                fillSelectorItems(0, 31, Integer.parseInt(couplingOpt1BlueText.getText().toString()), selectorItemModels);
                dataMap.put("Data", selectorItemModels);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataMap, CODE_COUPLING_OPTIMIZATION1_BLUE);
                break;
            case R.id.settings_parameter_chip_setting_coupling_optimization2_red:
                dataMap.put("Title", getString(R.string.settings_parameter_chip_setting_coupling_optimization2));
                dataMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                selectorItemModels = new ArrayList<>();
                // This is the widest range on the page, 0 to 511, because coupling optimization 2
                // owns bits 0 to 8 of entry 5.
                fillSelectorItems(0, 511, Integer.parseInt(couplingOpt2RedText.getText().toString()), selectorItemModels);
                dataMap.put("Data", selectorItemModels);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataMap, CODE_COUPLING_OPTIMIZATION2_RED);
                break;
            case R.id.settings_parameter_chip_setting_coupling_optimization2_green:
                dataMap.put("Title", getString(R.string.settings_parameter_chip_setting_coupling_optimization2));
                dataMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                selectorItemModels = new ArrayList<>();
                fillSelectorItems(0, 511, Integer.parseInt(couplingOpt2GreenText.getText().toString()), selectorItemModels);
                dataMap.put("Data", selectorItemModels);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataMap, CODE_COUPLING_OPTIMIZATION2_GREEN);
                break;
            case R.id.settings_parameter_chip_setting_coupling_optimization2_blue:
                dataMap.put("Title", getString(R.string.settings_parameter_chip_setting_coupling_optimization2));
                dataMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                selectorItemModels = new ArrayList<>();
                fillSelectorItems(0, 511, Integer.parseInt(couplingOpt2BlueText.getText().toString()), selectorItemModels);
                dataMap.put("Data", selectorItemModels);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataMap, CODE_COUPLING_OPTIMIZATION2_BLUE);
                break;
            case R.id.settings_parameter_chip_setting_energy_saving_red:
                dataMap.put("Title", getString(R.string.settings_parameter_chip_setting_energy_saving));
                dataMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                selectorItemModels = new ArrayList<>();
                // Here the current value is passed as label text, not parsed as a number, because
                // addModeItems matches items by name.
                addModeItems(energySavingRedText.getText().toString(), selectorItemModels);
                dataMap.put("Data", selectorItemModels);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataMap, CODE_ENERGY_SAVING_RED);
                break;
            case R.id.settings_parameter_chip_setting_energy_saving_green:
                dataMap.put("Title", getString(R.string.settings_parameter_chip_setting_energy_saving));
                dataMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                selectorItemModels = new ArrayList<>();
                addModeItems(energySavingGreenText.getText().toString(), selectorItemModels);
                dataMap.put("Data", selectorItemModels);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataMap, CODE_ENERGY_SAVING_GREEN);
                break;
            case R.id.settings_parameter_chip_setting_energy_saving_blue:
                dataMap.put("Title", getString(R.string.settings_parameter_chip_setting_energy_saving));
                dataMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                selectorItemModels = new ArrayList<>();
                addModeItems(energySavingBlueText.getText().toString(), selectorItemModels);
                dataMap.put("Data", selectorItemModels);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataMap, CODE_ENERGY_SAVING_BLUE);
                break;
            case R.id.settings_parameter_chip_setting_cross_elimination_level_blue:
                dataMap.put("Title", getString(R.string.settings_parameter_chip_setting_cross_elimination_level));
                dataMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                selectorItemModels = new ArrayList<>();
                // Cross elimination offers 0 to 7 for the three bits 4 to 6 of entry 3. The cases
                // for the three colours are independent, so their order here does not matter.
                fillSelectorItems(0, 7, Integer.parseInt(crossEliminationBlueText.getText().toString()), selectorItemModels);
                dataMap.put("Data", selectorItemModels);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataMap, CODE_CROSS_ELIMINATION_BLUE);
                break;
            case R.id.settings_parameter_chip_setting_cross_elimination_level_green:
                dataMap.put("Title", getString(R.string.settings_parameter_chip_setting_cross_elimination_level));
                dataMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                selectorItemModels = new ArrayList<>();
                fillSelectorItems(0, 7, Integer.parseInt(crossEliminationGreenText.getText().toString()), selectorItemModels);
                dataMap.put("Data", selectorItemModels);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataMap, CODE_CROSS_ELIMINATION_GREEN);
                break;
            case R.id.settings_parameter_chip_setting_cross_elimination_level_red:
                dataMap.put("Title", getString(R.string.settings_parameter_chip_setting_cross_elimination_level));
                dataMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                selectorItemModels = new ArrayList<>();
                fillSelectorItems(0, 7, Integer.parseInt(crossEliminationRedText.getText().toString()), selectorItemModels);
                dataMap.put("Data", selectorItemModels);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataMap, CODE_CROSS_ELIMINATION_RED);
                break;
            case R.id.settings_parameter_chip_setting_detection_current_level:
                dataMap.put("Title", getString(R.string.settings_parameter_chip_setting_detection_current_level));
                dataMap.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                selectorItemModels = new ArrayList<>();
                // Detection current offers 0 to 3 and is the only single-row setting that goes
                // through the selector.
                fillSelectorItems(0, 3, Integer.parseInt(detectionCurrentLevelText.getText().toString()), selectorItemModels);
                dataMap.put("Data", selectorItemModels);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataMap, CODE_DETECTION_CURRENT_LEVEL);
                break;
            // Ids with no case, including the four mode labels and the manual label, land here,
            // and no selector is started.
            default:
                break;
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed selector leaves both the row text and the registers untouched.
        if (resultCode != Activity.RESULT_OK)
            return;

        int tmpValue;
        SelectorItemModel selectedItem;

        switch (requestCode) {
            case CODE_SILENCING_LEVEL1_RED:
                // Every case reads the pick from the "SelectedItem" extra, cast to
                // SelectorItemModel, so the selector must return that type under that key.
                selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                // When the picked name compares equal to the row's current text, the case stops
                // before touching the text or the register.
                if (selectedItem.getName().equals(silencing1RedText.getText()))
                    break;
                // The item value is the number to store, while the name is only for display. For
                // numeric rows the two are expected to agree.
                tmpValue = selectedItem.getValue();
                silencing1RedText.setText(selectedItem.getName());
                // Shift binds tighter than OR, so this is (word & mask) | (value << 10). The mask
                // clears bits 10 to 14 and keeps every other bit. For example, 0x7C00 with a pick
                // of 5 becomes 0 | 0x1400, which is 0x1400.
                registers.get(2).setRedReg((registers.get(2).getRedReg() & 0xFFFF83FF) | tmpValue << 10);
                break;
            case CODE_SILENCING_LEVEL1_GREEN:
                selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(silencing1GreenText.getText()))
                    break;

                tmpValue = selectedItem.getValue();
                silencing1GreenText.setText(selectedItem.getName());
                registers.get(2).setGreenReg((registers.get(2).getGreenReg() & 0xFFFF83FF) | tmpValue << 10);
                break;
            case CODE_SILENCING_LEVEL1_BLUE:
                selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(silencing1BlueText.getText()))
                    break;

                tmpValue = selectedItem.getValue();
                silencing1BlueText.setText(selectedItem.getName());
                registers.get(2).setBlueReg((registers.get(2).getBlueReg() & 0xFFFF83FF) | tmpValue << 10);
                break;
            case CODE_SILENCING_TIME1_RED:
                selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(silencing1TimeRedText.getText()))
                    break;

                tmpValue = selectedItem.getValue();
                silencing1TimeRedText.setText(selectedItem.getName());
                // 0xFFFFFFC3 clears bits 2 to 5. A pick of 9 becomes 9 << 2, which is 0x24. Bits 0
                // to 1 and bit 6 upward are kept.
                registers.get(1).setRedReg((registers.get(1).getRedReg() & 0xFFFFFFC3) | tmpValue << 2);
                break;
            case CODE_SILENCING_TIME1_GREEN:
                selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(silencing1TimeGreenText.getText()))
                    break;

                tmpValue = selectedItem.getValue();
                silencing1TimeGreenText.setText(selectedItem.getName());
                registers.get(1).setGreenReg((registers.get(1).getGreenReg() & 0xFFFFFFC3) | tmpValue << 2);
                break;
            case CODE_SILENCING_TIME1_BLUE:
                selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(silencing1TimeBlueText.getText()))
                    break;

                tmpValue = selectedItem.getValue();
                silencing1TimeBlueText.setText(selectedItem.getName());
                registers.get(1).setBlueReg((registers.get(1).getBlueReg() & 0xFFFFFFC3) | tmpValue << 2);
                break;
            case CODE_SILENCING_LEVEL2_RED:
                selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(silencing2RedText.getText()))
                    break;

                tmpValue = selectedItem.getValue();
                silencing2RedText.setText(selectedItem.getName());
                // 0xFFFFE0FF clears bits 8 to 12 of entry 3. A pick of 31 sets 0x1F00, leaving the
                // compensation 2 bits 13 to 15 and the lower fields as they were.
                registers.get(3).setRedReg((registers.get(3).getRedReg() & 0xFFFFE0FF) | tmpValue << 8);
                break;
            case CODE_SILENCING_LEVEL2_GREEN:
                selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(silencing2GreenText.getText()))
                    break;

                tmpValue = selectedItem.getValue();
                silencing2GreenText.setText(selectedItem.getName());
                registers.get(3).setGreenReg((registers.get(3).getGreenReg() & 0xFFFFE0FF) | tmpValue << 8);
                break;
            case CODE_SILENCING_LEVEL2_BLUE:
                selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(silencing2BlueText.getText()))
                    break;

                tmpValue = selectedItem.getValue();
                silencing2BlueText.setText(selectedItem.getName());
                registers.get(3).setBlueReg((registers.get(3).getBlueReg() & 0xFFFFE0FF) | tmpValue << 8);
                break;
            case CODE_SILENCING_LEVEL3_RED:
                selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(silencing3RedText.getText()))
                    break;

                tmpValue = selectedItem.getValue();
                silencing3RedText.setText(selectedItem.getName());
                // 0xFFFF07FF clears bits 11 to 15 of entry 4. A pick of 3 becomes 0x1800, and the
                // enable bit 10, set by the switches, is kept.
                registers.get(4).setRedReg((registers.get(4).getRedReg() & 0xFFFF07FF) | tmpValue << 11);
                break;
            case CODE_SILENCING_LEVEL3_GREEN:
                selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(silencing3GreenText.getText()))
                    break;

                tmpValue = selectedItem.getValue();
                silencing3GreenText.setText(selectedItem.getName());
                registers.get(4).setGreenReg((registers.get(4).getGreenReg() & 0xFFFF07FF) | tmpValue << 11);
                break;
            case CODE_SILENCING_LEVEL3_BLUE:
                selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(silencing3BlueText.getText()))
                    break;

                tmpValue = selectedItem.getValue();
                silencing3BlueText.setText(selectedItem.getName());
                registers.get(4).setBlueReg((registers.get(4).getBlueReg() & 0xFFFF07FF) | tmpValue << 11);
                break;
            case CODE_FIRST_LINE_LEVEL_RED:
                selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(firstLineRedText.getText()))
                    break;

                tmpValue = selectedItem.getValue();
                firstLineRedText.setText(selectedItem.getName());
                // 0xFFFFFC1F clears bits 5 to 9 of entry 2. A pick of 7 becomes 0xE0, and energy
                // saving in bits 0 to 1 and silencing level 1 in bits 10 to 14 survive.
                registers.get(2).setRedReg((registers.get(2).getRedReg() & 0xFFFFFC1F) | tmpValue << 5);
                break;
            case CODE_FIRST_LINE_LEVEL_GREEN:
                selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(firstLineGreenText.getText()))
                    break;

                tmpValue = selectedItem.getValue();
                firstLineGreenText.setText(selectedItem.getName());
                registers.get(2).setGreenReg((registers.get(2).getGreenReg() & 0xFFFFFC1F) | tmpValue << 5);
                break;
            case CODE_FIRST_LINE_LEVEL_BLUE:
                selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(firstLineBlueText.getText()))
                    break;

                tmpValue = selectedItem.getValue();
                firstLineBlueText.setText(selectedItem.getName());
                registers.get(2).setBlueReg((registers.get(2).getBlueReg() & 0xFFFFFC1F) | tmpValue << 5);
                break;
            case CODE_FIRST_LINE_TIME_RED:
                selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(firstLineTimeRedText.getText()))
                    break;

                tmpValue = selectedItem.getValue();
                firstLineTimeRedText.setText(selectedItem.getName());
                // No shift is needed because the field starts at bit 0. 0xFFFFFFF0 clears bits 0
                // to 3, and a pick of 15 gives 0xF.
                registers.get(3).setRedReg((registers.get(3).getRedReg() & 0xFFFFFFF0) | tmpValue);
                break;
            case CODE_FIRST_LINE_TIME_GREEN:
                selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(firstLineTimeGreenText.getText()))
                    break;

                tmpValue = selectedItem.getValue();
                firstLineTimeGreenText.setText(selectedItem.getName());
                registers.get(3).setGreenReg((registers.get(3).getGreenReg() & 0xFFFFFFF0) | tmpValue);
                break;
            case CODE_FIRST_LINE_TIME_BLUE:
                selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(firstLineTimeBlueText.getText()))
                    break;

                tmpValue = selectedItem.getValue();
                firstLineTimeBlueText.setText(selectedItem.getName());
                registers.get(3).setBlueReg((registers.get(3).getBlueReg() & 0xFFFFFFF0) | tmpValue);
                break;
            case CODE_LOW_COLOR_COMPENSATION1_RED:
                selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(lowColorComp1RedText.getText()))
                    break;
                tmpValue = selectedItem.getValue();
                lowColorComp1RedText.setText(selectedItem.getName());
                // 0xFFFF0FFF clears bits 12 to 15 of entry 1. A pick of 2 becomes 0x2000, and the
                // bad point bit 11 below it is kept.
                registers.get(1).setRedReg((registers.get(1).getRedReg() & 0xFFFF0FFF) | tmpValue << 12);
                break;
            case CODE_LOW_COLOR_COMPENSATION1_GREEN:
                selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(lowColorComp1GreenText.getText()))
                    break;
                tmpValue = selectedItem.getValue();
                lowColorComp1GreenText.setText(selectedItem.getName());
                registers.get(1).setGreenReg((registers.get(1).getGreenReg() & 0xFFFF0FFF) | tmpValue << 12);
                break;
            case CODE_LOW_COLOR_COMPENSATION1_BLUE:
                selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(lowColorComp1BlueText.getText()))
                    break;
                tmpValue = selectedItem.getValue();
                lowColorComp1BlueText.setText(selectedItem.getName());
                registers.get(1).setBlueReg((registers.get(1).getBlueReg() & 0xFFFF0FFF) | tmpValue << 12);
                break;
            case CODE_LOW_COLOR_COMPENSATION2_RED:
                selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(lowColorComp2RedText.getText()))
                    break;
                tmpValue = selectedItem.getValue();
                lowColorComp2RedText.setText(selectedItem.getName());
                // 0xFFFF1FFF clears bits 13 to 15 of entry 3. A pick of 6 becomes 6 << 13, which
                // is 0xC000.
                registers.get(3).setRedReg((registers.get(3).getRedReg() & 0xFFFF1FFF) | tmpValue << 13);
                break;
            case CODE_LOW_COLOR_COMPENSATION2_GREEN:
                selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(lowColorComp2GreenText.getText()))
                    break;
                tmpValue = selectedItem.getValue();
                lowColorComp2GreenText.setText(selectedItem.getName());
                registers.get(3).setGreenReg((registers.get(3).getGreenReg() & 0xFFFF1FFF) | tmpValue << 13);
                break;
            case CODE_LOW_COLOR_COMPENSATION2_BLUE:
                selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(lowColorComp2BlueText.getText()))
                    break;
                tmpValue = selectedItem.getValue();
                lowColorComp2BlueText.setText(selectedItem.getName());
                registers.get(3).setBlueReg((registers.get(3).getBlueReg() & 0xFFFF1FFF) | tmpValue << 13);
                break;
            case CODE_STRIPE_IMPROVEMENT_RED:
                selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(stripeRedText.getText()))
                    break;
                tmpValue = selectedItem.getValue();
                stripeRedText.setText(selectedItem.getName());
                // 0xFFFFFFFC clears bits 0 to 1 of entry 4, and a pick of 2 sets 0x2 directly with
                // no shift.
                registers.get(4).setRedReg((registers.get(4).getRedReg() & 0xFFFFFFFC) | tmpValue);
                break;
            case CODE_STRIPE_IMPROVEMENT_GREEN:
                selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(stripeGreenText.getText()))
                    break;
                tmpValue = selectedItem.getValue();
                stripeGreenText.setText(selectedItem.getName());
                registers.get(4).setGreenReg((registers.get(4).getGreenReg() & 0xFFFFFFFC) | tmpValue);
                break;
            case CODE_STRIPE_IMPROVEMENT_BLUE:
                selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(stripeBlueText.getText()))
                    break;
                tmpValue = selectedItem.getValue();
                stripeBlueText.setText(selectedItem.getName());
                registers.get(4).setBlueReg((registers.get(4).getBlueReg() & 0xFFFFFFFC) | tmpValue);
                break;
            case CODE_COUPLING_OPTIMIZATION1_RED:
                selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(couplingOpt1RedText.getText()))
                    break;
                tmpValue = selectedItem.getValue();
                couplingOpt1RedText.setText(selectedItem.getName());
                // This is the same mask and shift as the first line level, but on entry 4. A pick
                // of 1 becomes 0x20 in bits 5 to 9.
                registers.get(4).setRedReg((registers.get(4).getRedReg() & 0xFFFFFC1F) | tmpValue << 5);
                break;
            case CODE_COUPLING_OPTIMIZATION1_GREEN:
                selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(couplingOpt1GreenText.getText()))
                    break;
                tmpValue = selectedItem.getValue();
                couplingOpt1GreenText.setText(selectedItem.getName());
                registers.get(4).setGreenReg((registers.get(4).getGreenReg() & 0xFFFFFC1F) | tmpValue << 5);
                break;
            case CODE_COUPLING_OPTIMIZATION1_BLUE:
                selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(couplingOpt1BlueText.getText()))
                    break;
                tmpValue = selectedItem.getValue();
                couplingOpt1BlueText.setText(selectedItem.getName());
                registers.get(4).setBlueReg((registers.get(4).getBlueReg() & 0xFFFFFC1F) | tmpValue << 5);
                break;
            case CODE_COUPLING_OPTIMIZATION2_RED:
                selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(couplingOpt2RedText.getText()))
                    break;
                tmpValue = selectedItem.getValue();
                couplingOpt2RedText.setText(selectedItem.getName());
                // 0xFFFFFE00 clears bits 0 to 8 of entry 5. A pick of 300 is written as 0x12C, and
                // bit 9 upward is kept.
                registers.get(5).setRedReg((registers.get(5).getRedReg() & 0xFFFFFE00) | tmpValue);
                break;
            case CODE_COUPLING_OPTIMIZATION2_GREEN:
                selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(couplingOpt2GreenText.getText()))
                    break;
                tmpValue = selectedItem.getValue();
                couplingOpt2GreenText.setText(selectedItem.getName());
                registers.get(5).setGreenReg((registers.get(5).getGreenReg() & 0xFFFFFE00) | tmpValue);
                break;
            case CODE_COUPLING_OPTIMIZATION2_BLUE:
                selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(couplingOpt2BlueText.getText()))
                    break;
                tmpValue = selectedItem.getValue();
                couplingOpt2BlueText.setText(selectedItem.getName());
                registers.get(5).setBlueReg((registers.get(5).getBlueReg() & 0xFFFFFE00) | tmpValue);
                break;
            case CODE_ENERGY_SAVING_RED:
                selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(energySavingRedText.getText()))
                    break;

                energySavingRedText.setText(selectedItem.getName());
                // the register holds the mode index in reverse order
                tmpValue = (3 - selectedItem.getValue());
                // The stored value is 3 minus the list position. For example, the first mode,
                // position 0, stores 3, and the fourth, position 3, stores 0. Both fit the two
                // bits 0 to 1 that 0xFFFFFFFC clears.
                registers.get(2).setRedReg((registers.get(2).getRedReg() & 0xFFFFFFFC) | tmpValue);
                break;
            case CODE_ENERGY_SAVING_GREEN:
                selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(energySavingGreenText.getText()))
                    break;

                energySavingGreenText.setText(selectedItem.getName());
                // The label is set before the inverted value is computed. The order does not
                // matter here, because the register write uses only the item value.
                tmpValue = (3 - selectedItem.getValue());
                registers.get(2).setGreenReg((registers.get(2).getGreenReg() & 0xFFFFFFFC) | tmpValue);
                break;
            case CODE_ENERGY_SAVING_BLUE:
                selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(energySavingBlueText.getText()))
                    break;

                energySavingBlueText.setText(selectedItem.getName());
                tmpValue = (3 - selectedItem.getValue());
                registers.get(2).setBlueReg((registers.get(2).getBlueReg() & 0xFFFFFFFC) | tmpValue);
                break;
            case CODE_CROSS_ELIMINATION_RED:
                selectedItem = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(crossEliminationRedText.getText()))
                    break;

                tmpValue = selectedItem.getValue();
                crossEliminationRedText.setText(selectedItem.getName());
                // 0xFFFFFF8F clears bits 4 to 6 of entry 3. A pick of 5 becomes 0x50, and bit 7 is
                // outside every field written on this page.
                registers.get(3).setRedReg((registers.get(3).getRedReg() & 0xFFFFFF8F) | tmpValue << 4);
                break;
            case CODE_CROSS_ELIMINATION_GREEN:
                selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(crossEliminationGreenText.getText()))
                    break;

                tmpValue = selectedItem.getValue();
                crossEliminationGreenText.setText(selectedItem.getName());
                registers.get(3).setGreenReg((registers.get(3).getGreenReg() & 0xFFFFFF8F) | tmpValue << 4);
                break;
            case CODE_CROSS_ELIMINATION_BLUE:
                selectedItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(crossEliminationBlueText.getText()))
                    break;

                tmpValue = selectedItem.getValue();
                crossEliminationBlueText.setText(selectedItem.getName());
                registers.get(3).setBlueReg((registers.get(3).getBlueReg() & 0xFFFFFF8F) | tmpValue << 4);
                break;
            case CODE_DETECTION_CURRENT_LEVEL:
                selectedItem = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(detectionCurrentLevelText.getText()))
                    break;

                tmpValue = selectedItem.getValue();
                // For this code the returned name replaces the row text, and the next onClick
                // parses that text as its current value.
                detectionCurrentLevelText.setText(selectedItem.getName());

                break;
            // An unknown request code does nothing, so results meant for other screens pass
            // through without effect.
            default:
                break;
        }
    }

    /**
     * Each bit listener reads one word, clears a single bit with a mask, ORs the switch state back
     * in at that position, and writes the word back. All other bits of the word are kept.
     */
    private SwitchView.CheckedChangeListener redBit6Listener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            // The early return stops programmatic switch changes made while updating is set from
            // being written into the registers as if the user had made them.
            if (updating)
                return;
            // 0xFFFFFFBF clears only bit 6, whose value is 0x40. For example, 0x41 becomes 0x01
            // before the new state is ORed in.
            int newVal = registers.get(0).getRedReg() & 0xFFFFFFBF;
            // A checked switch gives 1 << 6, which is 0x40, and an unchecked one gives 0, so the
            // bit ends up matching the switch.
            newVal |= (isChecked ? 1 : 0) << 6;
            registers.get(0).setRedReg(newVal);
        }
    };

    private SwitchView.CheckedChangeListener greenBit6Listener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updating)
                return;
            int newVal = registers.get(0).getGreenReg() & 0xFFFFFFBF;
            newVal |= (isChecked ? 1 : 0) << 6;
            registers.get(0).setGreenReg(newVal);
        }
    };

    private SwitchView.CheckedChangeListener blueBit6Listener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updating)
                return;
            int newVal = registers.get(0).getBlueReg() & 0xFFFFFFBF;
            newVal |= (isChecked ? 1 : 0) << 6;
            registers.get(0).setBlueReg(newVal);
        }
    };

    /**
     * Group 3 enables use bit 10 of registers entry 4, just below the group 3 level field at bits
     * 11 to 15 of the same word.
     */
    private SwitchView.CheckedChangeListener redBit10Listener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updating)
                return;
            // 0xFFFFFBFF clears only bit 10, whose value is 0x400, so the level field and the
            // coupling optimization 1 bits survive.
            int newVal = registers.get(4).getRedReg() & 0xFFFFFBFF;
            newVal |= (isChecked ? 1 : 0) << 10;
            registers.get(4).setRedReg(newVal);
        }
    };

    private SwitchView.CheckedChangeListener greenBit10Listener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updating)
                return;
            int newVal = registers.get(4).getGreenReg() & 0xFFFFFBFF;
            newVal |= (isChecked ? 1 : 0) << 10;
            registers.get(4).setGreenReg(newVal);
        }
    };

    private SwitchView.CheckedChangeListener blueBit10Listener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updating)
                return;
            int newVal = registers.get(4).getBlueReg() & 0xFFFFFBFF;
            newVal |= (isChecked ? 1 : 0) << 10;
            registers.get(4).setBlueReg(newVal);
        }
    };

    /**
     * Coupling enhancement uses bit 15 of registers entry 0, the same word that holds the group 2
     * enable at bit 6.
     */
    private SwitchView.CheckedChangeListener redBit15Listener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updating)
                return;
            // 0xFFFF7FFF clears only bit 15, whose value is 0x8000. Bits 16 and up are kept,
            // because the mask has every upper bit set.
            int newVal = registers.get(0).getRedReg() & 0xFFFF7FFF;
            newVal |= (isChecked ? 1 : 0) << 15;
            registers.get(0).setRedReg(newVal);
        }
    };

    private SwitchView.CheckedChangeListener greenBit15Listener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updating)
                return;
            int newVal = registers.get(0).getGreenReg() & 0xFFFF7FFF;
            newVal |= (isChecked ? 1 : 0) << 15;
            registers.get(0).setGreenReg(newVal);
        }
    };

    private SwitchView.CheckedChangeListener blueBit15Listener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updating)
                return;
            int newVal = registers.get(0).getBlueReg() & 0xFFFF7FFF;
            newVal |= (isChecked ? 1 : 0) << 15;
            registers.get(0).setBlueReg(newVal);
        }
    };

    /**
     * One switch drives bit 11 in all three colour words of registers entry 1, unlike the
     * per-colour switches above.
     */
    private SwitchView.CheckedChangeListener bit11Listener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updating)
                return;
            // The new bit is computed once and reused for each colour, so all three words always
            // get the same state.
            int newVal = (isChecked ? 1 : 0) << 11;
            // 0xFFFFF7FF clears only bit 11, whose value is 0x800, keeping the silencing time bits
            // 2 to 5 and the compensation 1 bits 12 to 15.
            int tmpVal = registers.get(1).getRedReg() & 0xFFFFF7FF;
            registers.get(1).setRedReg(tmpVal | newVal);

            tmpVal = registers.get(1).getGreenReg() & 0xFFFFF7FF;
            registers.get(1).setGreenReg(tmpVal | newVal);

            tmpVal = registers.get(1).getBlueReg() & 0xFFFFF7FF;
            registers.get(1).setBlueReg(tmpVal | newVal);
        }
    };
}
