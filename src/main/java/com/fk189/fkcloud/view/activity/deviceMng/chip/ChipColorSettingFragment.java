/*
 * Edits colour fields packed into the first chip register entry and shows them as rows of number
 * labels and switches. onCreateView inflates the layout once, then binds views and listeners, and
 * updateFields decodes the red, green and blue register words into the labels and switch states
 * while the updating flag is raised. Tapping a row opens CommonSelectorActivity with choices 0 to
 * 7 under a request code. handleActivityResult maps that code back to a colour and field, updates
 * the label and splices the chosen value into the register. The switches write bit 14 directly
 * from their own listeners.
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
 * Fields read and written below in each colour register: bits 13 to 15 (0xE000) for ghostElim,
 * bits 10 to 12 (0x1C00) for firstLine, bits 7 to 9 (0x0380) for colorComp, bits 4 to 6 (0x0070)
 * for ghost2, and bit 14 (0x4000) for the colorComp switch. Each three-bit field holds 0 to 7.
 */
public class ChipColorSettingFragment extends ChipBaseFragment {


    /*
        0x4000      红色补偿0关闭，1打开
        0xE000      红色消隐级别
        0x1C00      红色第一行亮度级别
        0x0380      红色低灰度补偿
        0x0070      红色下2级消隐级别



        0x4000      绿色补偿0关闭，1打开
        0xE000      绿色消隐级别
        0x1C00      绿色第一行亮度级别
        0x0380      绿色低灰度补偿
        0x0070      绿色下2级消隐级别



        0x4000      蓝色补偿0关闭，1打开
        0xE000      蓝色消隐级别
        0x1C00      蓝色第一行亮度级别
        0x0380      蓝色低灰度补偿
        0x0070      蓝色下2级消隐级别

     */


    private LinearLayout firstLineRedLayout;
    /**
     * Each Layout and Text pair is a tappable row and the label that shows that field's decimal
     * value. onClick reads the label text back as the current selection when it opens the picker.
     */
    private TextView     firstLineRedText;

    private LinearLayout firstLineGreenLayout;
    private TextView     firstLineGreenText;

    private LinearLayout firstLineBlueLayout;
    private TextView     firstLineBlueText;


    private LinearLayout ghostElimRedLayout;
    private TextView     ghostElimRedText;

    private LinearLayout ghostElimGreenLayout;
    private TextView     ghostElimGreenText;

    private LinearLayout ghostElimBlueLayout;
    private TextView     ghostElimBlueText;


    private LinearLayout colorCompRedLayout;
    private TextView     colorCompRedText;

    private LinearLayout colorCompGreenLayout;
    private TextView     colorCompGreenText;

    private LinearLayout colorCompBlueLayout;
    private TextView     colorCompBlueText;

    /**
     * These switches mirror bit 14 of each colour register. They get their own change listeners
     * and do not go through onClick.
     */
    private SwitchView colorCompRedSwitch;
    private SwitchView colorCompGreenSwitch;
    private SwitchView colorCompBlueSwitch;


    private LinearLayout ghost2RedLayout;
    private TextView ghost2RedText;

    private LinearLayout ghost2GreenLayout;
    private TextView ghost2GreenText;

    private LinearLayout ghost2BlueLayout;
    private TextView ghost2BlueText;

    /**
     * Looks up every row, label and switch by id in the inflated root view. It must run before
     * bindListeners and updateFields, because both dereference these fields.
     */
    protected void bindViews(View view) {
        firstLineRedLayout = (LinearLayout)view.findViewById(R.id.settings_parameter_chip_setting_first_line_level_red);
        firstLineRedText = (TextView)view.findViewById(R.id.settings_parameter_chip_setting_first_line_level_red_tv);
        firstLineGreenLayout = (LinearLayout)view.findViewById(R.id.settings_parameter_chip_setting_first_line_level_green);
        firstLineGreenText = (TextView)view.findViewById(R.id.settings_parameter_chip_setting_first_line_level_green_tv);
        firstLineBlueLayout = (LinearLayout)view.findViewById(R.id.settings_parameter_chip_setting_first_line_level_blue);
        firstLineBlueText = (TextView)view.findViewById(R.id.settings_parameter_chip_setting_first_line_level_blue_tv);

        ghostElimRedLayout = (LinearLayout)view.findViewById(R.id.settings_parameter_chip_lower_ghost_elimination_level_red);
        ghostElimRedText = (TextView)view.findViewById(R.id.settings_parameter_chip_lower_ghost_elimination_level_red_tv);
        ghostElimGreenLayout = (LinearLayout)view.findViewById(R.id.settings_parameter_chip_lower_ghost_elimination_level_green);
        ghostElimGreenText = (TextView)view.findViewById(R.id.settings_parameter_chip_lower_ghost_elimination_level_green_tv);
        ghostElimBlueLayout = (LinearLayout)view.findViewById(R.id.settings_parameter_chip_lower_ghost_elimination_level_blue);
        ghostElimBlueText = (TextView)view.findViewById(R.id.settings_parameter_chip_lower_ghost_elimination_level_blue_tv);

        colorCompRedLayout = (LinearLayout)view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_red);
        colorCompRedText = (TextView)view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_red_tv);
        colorCompGreenLayout = (LinearLayout)view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_green);
        colorCompGreenText = (TextView)view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_green_tv);
        colorCompBlueLayout = (LinearLayout)view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_blue);
        colorCompBlueText = (TextView)view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_blue_tv);

        colorCompRedSwitch = (SwitchView)view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_red_cb);
        colorCompGreenSwitch = (SwitchView)view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_green_cb);
        colorCompBlueSwitch = (SwitchView)view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_blue_cb);

        ghost2RedLayout = (LinearLayout)view.findViewById(R.id.settings_parameter_chip_lower_ghost2_elimination_level_red);
        ghost2RedText = (TextView)view.findViewById(R.id.settings_parameter_chip_lower_ghost2_elimination_level_red_tv);

        ghost2GreenLayout = (LinearLayout)view.findViewById(R.id.settings_parameter_chip_lower_ghost2_elimination_level_green);
        ghost2GreenText = (TextView)view.findViewById(R.id.settings_parameter_chip_lower_ghost2_elimination_level_green_tv);

        ghost2BlueLayout = (LinearLayout)view.findViewById(R.id.settings_parameter_chip_lower_ghost2_elimination_level_blue);
        ghost2BlueText = (TextView)view.findViewById(R.id.settings_parameter_chip_lower_ghost2_elimination_level_blue_tv);

    }

    /**
     * Sends every row tap to this fragment's onClick and each switch to its colour's listener. A
     * colorComp row therefore has two controls: the row opens the bits 7 to 9 picker, and its
     * switch toggles bit 14.
     */
    protected void bindListeners() {
        firstLineRedLayout.setOnClickListener(this);
        firstLineGreenLayout.setOnClickListener(this);
        firstLineBlueLayout.setOnClickListener(this);

        ghostElimRedLayout.setOnClickListener(this);
        ghostElimGreenLayout.setOnClickListener(this);
        ghostElimBlueLayout.setOnClickListener(this);

        colorCompRedSwitch.setOnCheckedChangeListener(redSwitchListener);
        colorCompGreenSwitch.setOnCheckedChangeListener(greenSwitchListener);
        colorCompBlueSwitch.setOnCheckedChangeListener(blueSwitchListener);

        colorCompRedLayout.setOnClickListener(this);
        colorCompGreenLayout.setOnClickListener(this);
        colorCompBlueLayout.setOnClickListener(this);

        ghost2RedLayout.setOnClickListener(this);
        ghost2GreenLayout.setOnClickListener(this);
        ghost2BlueLayout.setOnClickListener(this);
    }

    /**
     * Sets or clears bit 14 of the red register to match the switch and keeps all other bits.
     * Example: register 0x1400 switched on gives 0x1400 & ~0x4000 = 0x1400, and OR with 1 << 14
     * gives 0x5400.
     */
    private SwitchView.CheckedChangeListener redSwitchListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            // Skips the write while updateFields is pushing register state into the switches. Any
            // change callback raised by setChecked there then leaves the register alone.
            if (updating)
                return;

            int reg = registers.get(0).getRedReg();
            reg &= ~0x4000; // Clear the specified bit position to 0
            reg |= ((isChecked ? 1 : 0) << 14);  // Write the switch state into bit 14

            registers.get(0).setRedReg(reg);
        }
    };

    /**
     * Performs the same bit-14 update as redSwitchListener, this time on the green register.
     */
    private SwitchView.CheckedChangeListener greenSwitchListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updating)
                return;

            int reg = registers.get(0).getGreenReg();
            reg &= ~0x4000; // Clear the specified bit position to 0
            reg |= ((isChecked ? 1 : 0) << 14);  // Write the switch state into bit 14

            registers.get(0).setGreenReg(reg);
        }
    };

    /**
     * Performs the same bit-14 update as redSwitchListener, this time on the blue register.
     */
    private SwitchView.CheckedChangeListener blueSwitchListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updating)
                return;

            int reg = registers.get(0).getBlueReg();
            reg &= ~0x4000; // Clear the specified bit position to 0
            reg |= ((isChecked ? 1 : 0) << 14);  // Write the switch state into bit 14

            registers.get(0).setBlueReg(reg);
        }
    };

    /**
     * Each case opens CommonSelectorActivity with a title, a back title and a list of choices from
     * 0 to 7 built by fillSelectorItems, passing the label's current value. The request code
     * carries the colour and field: 0 to 2 for firstLine, 4 to 6 for ghostElim, 7 to 9 for
     * colorComp and 10 to 12 for ghost2, each in red, green, blue order. handleActivityResult
     * decodes the same numbers, so the two methods must change together. An id with no case starts
     * nothing.
     */
    @Override
    public void onClick(View view) {
        Map<String, Object> dataList = null;

        switch(view.getId()) {
            case R.id.settings_parameter_chip_setting_first_line_level_red: {
                dataList = new HashMap<>();
                dataList.put("Title", getString(R.string.settings_parameter_chip_setting_first_line_level));
                dataList.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> items = new ArrayList<>();
                // parseInt needs the label to hold a plain decimal integer, as updateColorTexts
                // writes it. Any other text throws NumberFormatException before the picker opens.
                fillSelectorItems(0,7, Integer.parseInt(firstLineRedText.getText().toString()), items);
                dataList.put("Data", items);

                // handleActivityResult uses this same request code to pick the register and field to
                // update.
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataList, 0);
                return;
            }
            case R.id.settings_parameter_chip_setting_first_line_level_green: {
                dataList = new HashMap<>();
                dataList.put("Title", getString(R.string.settings_parameter_chip_setting_first_line_level));
                dataList.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> items = new ArrayList<>();
                fillSelectorItems(0,7, Integer.parseInt(firstLineGreenText.getText().toString()), items);
                dataList.put("Data", items);

                // Request code 1 makes handleActivityResult write bits 10 to 12 of the green
                // register.
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataList, 1);
                return;
            }
            case R.id.settings_parameter_chip_setting_first_line_level_blue: {
                dataList = new HashMap<>();
                dataList.put("Title", getString(R.string.settings_parameter_chip_setting_first_line_level));
                dataList.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> items = new ArrayList<>();
                fillSelectorItems(0,7, Integer.parseInt(firstLineBlueText.getText().toString()), items);
                dataList.put("Data", items);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataList, 2);
                return;
            }

            case R.id.settings_parameter_chip_lower_ghost_elimination_level_red: {
                dataList = new HashMap<>();
                dataList.put("Title", getString(R.string.settings_parameter_chip_lower_ghost_elimination_level));
                dataList.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> items = new ArrayList<>();
                fillSelectorItems(0,7, Integer.parseInt(ghostElimRedText.getText().toString()), items);
                dataList.put("Data", items);

                // The codes jump from 2 to 4 here; handleActivityResult has no case for 3.
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataList, 4);
                return;
            }
            case R.id.settings_parameter_chip_lower_ghost_elimination_level_green: {
                dataList = new HashMap<>();
                dataList.put("Title", getString(R.string.settings_parameter_chip_lower_ghost_elimination_level));
                dataList.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> items = new ArrayList<>();
                fillSelectorItems(0,7, Integer.parseInt(ghostElimGreenText.getText().toString()), items);
                dataList.put("Data", items);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataList, 5);
                return;
            }
            case R.id.settings_parameter_chip_lower_ghost_elimination_level_blue: {
                dataList = new HashMap<>();
                dataList.put("Title", getString(R.string.settings_parameter_chip_lower_ghost_elimination_level));
                dataList.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> items = new ArrayList<>();
                fillSelectorItems(0,7, Integer.parseInt(ghostElimBlueText.getText().toString()), items);
                dataList.put("Data", items);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataList, 6);
                return;
            }


            // This picker sets the three-bit level in bits 7 to 9; the switch in the same row
            // handles bit 14 on its own.
            case R.id.settings_parameter_chip_setting_low_color_compensation_red: {
                dataList = new HashMap<>();
                dataList.put("Title", getString(R.string.settings_parameter_chip_setting_low_color_compensation));
                dataList.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> items = new ArrayList<>();
                fillSelectorItems(0,7, Integer.parseInt(colorCompRedText.getText().toString()), items);
                dataList.put("Data", items);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataList, 7);
                return;
            }

            case R.id.settings_parameter_chip_setting_low_color_compensation_green: {
                dataList = new HashMap<>();
                dataList.put("Title", getString(R.string.settings_parameter_chip_setting_low_color_compensation));
                dataList.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> items = new ArrayList<>();
                fillSelectorItems(0,7, Integer.parseInt(colorCompGreenText.getText().toString()), items);
                dataList.put("Data", items);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataList, 8);
                return;
            }


            case R.id.settings_parameter_chip_setting_low_color_compensation_blue: {
                dataList = new HashMap<>();
                dataList.put("Title", getString(R.string.settings_parameter_chip_setting_low_color_compensation));
                dataList.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> items = new ArrayList<>();
                fillSelectorItems(0,7, Integer.parseInt(colorCompBlueText.getText().toString()), items);
                dataList.put("Data", items);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataList, 9);
                return;
            }

            // The ghost2 rows reuse the ghostElim title string but have their own request codes 10
            // to 12. Their results therefore land in bits 4 to 6, not bits 13 to 15.
            case R.id.settings_parameter_chip_lower_ghost2_elimination_level_red: {
                dataList = new HashMap<>();
                dataList.put("Title", getString(R.string.settings_parameter_chip_lower_ghost_elimination_level));
                dataList.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> items = new ArrayList<>();
                fillSelectorItems(0,7, Integer.parseInt(ghost2RedText.getText().toString()), items);
                dataList.put("Data", items);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataList, 10);
                return;
            }

            case R.id.settings_parameter_chip_lower_ghost2_elimination_level_green: {
                dataList = new HashMap<>();
                dataList.put("Title", getString(R.string.settings_parameter_chip_lower_ghost_elimination_level));
                dataList.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> items = new ArrayList<>();
                fillSelectorItems(0,7, Integer.parseInt(ghost2GreenText.getText().toString()), items);
                dataList.put("Data", items);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataList, 11);
                return;
            }

            case R.id.settings_parameter_chip_lower_ghost2_elimination_level_blue: {
                dataList = new HashMap<>();
                dataList.put("Title", getString(R.string.settings_parameter_chip_lower_ghost_elimination_level));
                dataList.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> items = new ArrayList<>();
                fillSelectorItems(0,7, Integer.parseInt(ghost2BlueText.getText().toString()), items);
                dataList.put("Data", items);

                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, dataList, 12);
                return;
            }

        }
    }

    /**
     * Keeps one rootView for the fragment instance. The first call inflates, binds and fills it.
     * Later calls reuse it and only detach it from its previous parent, because Android rejects
     * adding a view that still has a parent. On reuse nothing is rebound, and updateFields is not
     * called, so the labels keep their last text.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.device_chip_sm16207s_common, container, false);
            bindViews(rootView);
            bindListeners();
            updateFields();

        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    /**
     * Decodes four three-bit fields from each colour register by masking and then shifting right,
     * and writes each as decimal text. Example: a red register of 0x5420 gives (0x5420 & 0xE000)
     * >> 13 = 2, (& 0x1C00) >> 10 = 5, (& 0x0380) >> 7 = 0 and (& 0x0070) >> 4 = 2.
     */
    private void updateColorTexts() {

        // Only entry 0 of registers is read, the same entry the switch listeners and
        // handleActivityResult write.
        int index = 0;
        int red = 0, green = 0, blue = 0;

        red = registers.get(index).getRedReg();
        red &= 0xE000;
        red >>= 13;
        ghostElimRedText.setText(""+red);

        green = registers.get(index).getGreenReg();
        green &= 0xE000;
        green >>= 13;
        ghostElimGreenText.setText(""+green);

        blue = registers.get(index).getBlueReg();
        blue &= 0xE000;
        blue >>= 13;
        ghostElimBlueText.setText(""+blue);

        // Each register is read again for every field, so the earlier masking of red, green and
        // blue does not carry over.
        red = registers.get(index).getRedReg();
        red &= 0x1C00;
        red >>= 10;
        firstLineRedText.setText(""+red);

        green = registers.get(index).getGreenReg();
        green &= 0x1C00;
        green >>= 10;
        firstLineGreenText.setText(""+green);

        blue = registers.get(index).getBlueReg();
        blue &= 0x1C00;
        blue >>= 10;
        firstLineBlueText.setText(""+blue);

        red = registers.get(index).getRedReg();
        red &= 0x0380;
        red >>= 7;
        colorCompRedText.setText(""+red);

        green = registers.get(index).getGreenReg();
        green &= 0x0380;
        green >>= 7;
        colorCompGreenText.setText(""+green);

        blue = registers.get(index).getBlueReg();
        blue &= 0x0380;
        blue >>= 7;
        colorCompBlueText.setText(""+blue);

        red = registers.get(index).getRedReg();
        red &= 0x0070;
        red >>= 4;
        ghost2RedText.setText(""+red);

        green = registers.get(index).getGreenReg();
        green &= 0x0070;
        green >>= 4;
        ghost2GreenText.setText(""+green);

        blue = registers.get(index).getBlueReg();
        blue &= 0x0070;
        blue >>= 4;
        ghost2BlueText.setText(""+blue);
    }

    /**
     * Refreshes the labels and switches from registers. The updating flag brackets the whole
     * refresh so that the switch listeners ignore the setChecked calls made here.
     */
    @Override
    protected void updateFields() {
        updating = true;

        updateColorTexts();
        // A switch is on when bit 14 is set. Example: 0x5400 & 0x4000 = 0x4000, which is non-zero,
        // so the switch is checked.
        colorCompRedSwitch.setChecked((registers.get(0).getRedReg() & 0x4000) != 0);
        colorCompGreenSwitch.setChecked((registers.get(0).getGreenReg() & 0x4000) != 0);
        colorCompBlueSwitch.setChecked((registers.get(0).getBlueReg() & 0x4000) != 0);

        updating = false;

    }

    /**
     * A cancelled or failed pick changes nothing. For an OK result, the request code chosen in
     * onClick selects the colour register and field. The selected item's name becomes the label
     * text, and its value is written into the field by ANDing with a clearing mask and then ORing
     * in the shifted value. A code with no case, such as 3, passes through the switch with no
     * effect. The intent must carry a SelectedItem extra, because getName is called on it
     * directly.
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        SelectorItemModel item;
        int val;
        int reg;

        switch (requestCode) {
            case 0: // 第一行红色等级
                item = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                // A pick whose name equals the text already shown returns early, leaving both the
                // label and the register untouched.
                if (item.getName().equals(firstLineRedText.getText())) {
                    return;
                }
                // The value is ORed in without masking, so it must stay within 0 to 7, the range
                // onClick offers, to keep it inside the three-bit field.
                val = item.getValue();
                firstLineRedText.setText(item.getName());
                // Example: register 0x0000 and value 5. The mask clears only bits 10 to 12, then 5
                // << 10 = 0x1400, which updateColorTexts reads back as (0x1400 & 0x1C00) >> 10 =
                // 5.
                reg = registers.get(0).getRedReg();
                reg &= 0xFFFFE3FF; // Clear the specified bit position to 0 by AND with a mask
                reg |= (val << 10);  // Write the value into the cleared field
                registers.get(0).setRedReg(reg);
                break;

            case 1: // 第一行绿色等级
                item = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(firstLineGreenText.getText())) {
                    return;
                }
                val = item.getValue();
                firstLineGreenText.setText(item.getName());
                // Performs the same firstLine splice into bits 10 to 12 as case 0, on the green
                // register.
                reg = registers.get(0).getGreenReg();
                reg &= 0xFFFFE3FF; // Clear the specified bit position to 0 by AND with a mask
                reg |= (val << 10);  // Write the value into the cleared field
                registers.get(0).setGreenReg(reg);
                break;

            case 2: // 第一行蓝色等级
                item = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(firstLineBlueText.getText())) {
                    return;
                }
                val = item.getValue();
                firstLineBlueText.setText(item.getName());
                // Performs the same firstLine splice into bits 10 to 12 as case 0, on the blue
                // register.
                reg = registers.get(0).getBlueReg();
                reg &= 0xFFFFE3FF; // Clear the specified bit position to 0 by AND with a mask
                reg |= (val << 10);  // Write the value into the cleared field
                registers.get(0).setBlueReg(reg);

                break;

            case 4: // 下灭影红色等级
                item = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(ghostElimRedText.getText())) {
                    return;
                }
                val = item.getValue();
                ghostElimRedText.setText(item.getName());
                // Example: value 3 gives 3 << 13 = 0x6000 in bits 13 to 15, after 0xFFFF1FFF has
                // cleared those bits. Reading it back gives (0x6000 & 0xE000) >> 13 = 3.
                reg = registers.get(0).getRedReg();
                reg &= 0xFFFF1FFF; // Clear the specified bit position to 0 by AND with a mask
                reg |= (val << 13);  // Write the value into the cleared field
                registers.get(0).setRedReg(reg);
                break;
            case 5: // 下灭影绿色等级
                item = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(ghostElimGreenText.getText())) {
                    return;
                }
                val = item.getValue();
                ghostElimGreenText.setText(item.getName());
                // Performs the same ghostElim splice into bits 13 to 15 as case 4, on the green
                // register.
                reg = registers.get(0).getGreenReg();
                reg &= 0xFFFF1FFF; // Clear the specified bit position to 0 by AND with a mask
                reg |= (val << 13);  // Write the value into the cleared field
                registers.get(0).setGreenReg(reg);
                break;
            case 6: // 下灭影蓝色等级
                item = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(ghostElimBlueText.getText())) {
                    return;
                }
                val = item.getValue();
                ghostElimBlueText.setText(item.getName());
                // Performs the same ghostElim splice into bits 13 to 15 as case 4, on the blue
                // register.
                reg = registers.get(0).getBlueReg();
                reg &= 0xFFFF1FFF; // Clear the specified bit position to 0 by AND with a mask
                reg |= (val << 13);  // Write the value into the cleared field
                registers.get(0).setBlueReg(reg);
                break;

            case 7: // Red低灰度补偿
                item = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(colorCompRedText.getText())) {
                    return;
                }
                val = item.getValue();
                colorCompRedText.setText(item.getName());
                // Example: value 6 gives 6 << 7 = 0x0300 in bits 7 to 9, after 0xFFFFFC7F has
                // cleared them. updateColorTexts reads (0x0300 & 0x0380) >> 7 = 6.
                reg = registers.get(0).getRedReg();
                reg &= 0xFFFFFC7F; // Clear the specified bit position to 0 by AND with a mask
                reg |= (val << 7);  // Write the value into the cleared field
                registers.get(0).setRedReg(reg);
                break;

            case 8: // Green低灰度补偿
                item = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(colorCompGreenText.getText())) {
                    return;
                }
                val = item.getValue();
                colorCompGreenText.setText(item.getName());
                // Performs the same colorComp splice into bits 7 to 9 as case 7, on the green
                // register; bit 14 and the switch are not touched.
                reg = registers.get(0).getGreenReg();
                reg &= 0xFFFFFC7F; // Clear the specified bit position to 0 by AND with a mask
                reg |= (val << 7);  // Write the value into the cleared field
                registers.get(0).setGreenReg(reg);
                break;

            case 9: // Blue低灰度补偿
                item = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(colorCompBlueText.getText())) {
                    return;
                }
                val = item.getValue();
                colorCompBlueText.setText(item.getName());
                // Performs the same colorComp splice into bits 7 to 9 as case 7, on the blue
                // register.
                reg = registers.get(0).getBlueReg();
                reg &= 0xFFFFFC7F; // Clear the specified bit position to 0 by AND with a mask
                reg |= (val << 7);  // Write the value into the cleared field
                registers.get(0).setBlueReg(reg);
                break;

            case 10: // 下2级消隐Red等级
                item = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(ghost2RedText.getText())) {
                    return;
                }
                val = item.getValue();
                ghost2RedText.setText(item.getName());
                // Example: value 2 gives 2 << 4 = 0x0020 in bits 4 to 6, after 0xFFFFFF8F has
                // cleared them. Reading it back gives (0x0020 & 0x0070) >> 4 = 2.
                reg = registers.get(0).getRedReg();
                reg &= 0xFFFFFF8F; // Clear the specified bit position to 0 by AND with a mask
                reg |= (val << 4);  // Write the value into the cleared field
                registers.get(0).setRedReg(reg);
                break;

            case 11: // 下2级消隐Green等级
                item = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(ghost2GreenText.getText())) {
                    return;
                }
                val = item.getValue();
                ghost2GreenText.setText(item.getName());
                // Performs the same ghost2 splice into bits 4 to 6 as case 10, on the green
                // register.
                reg = registers.get(0).getGreenReg();
                reg &= 0xFFFFFF8F; // Clear the specified bit position to 0 by AND with a mask
                reg |= (val << 4);  // Write the value into the cleared field
                registers.get(0).setGreenReg(reg);
                break;

            case 12: // 下2级消隐Blue等级
                item = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                if (item.getName().equals(ghost2BlueText.getText())) {
                    return;
                }
                val = item.getValue();
                ghost2BlueText.setText(item.getName());
                // Performs the same ghost2 splice into bits 4 to 6 as case 10, on the blue
                // register. Bits outside 4 to 6 keep their earlier values.
                reg = registers.get(0).getBlueReg();
                reg &= 0xFFFFFF8F; // Clear the specified bit position to 0 by AND with a mask
                reg |= (val << 4);  // Write the value into the cleared field
                registers.get(0).setBlueReg(reg);
                break;

        }
    }
}
