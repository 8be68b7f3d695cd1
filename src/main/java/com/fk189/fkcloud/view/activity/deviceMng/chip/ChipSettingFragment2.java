/*
 * Edits the per-colour bit fields of the first entry in the inherited registers list, with one row
 * of controls per setting for each of the red, green and blue words. refreshViews decodes each
 * word into labels and checkbox states. Tapping a row opens CommonSelectorActivity with a request
 * code from 0 to 11, and handleActivityResult writes the chosen value back into the matching bits.
 * The default checkboxes write bit 15 at once through their own listeners, and the inherited
 * updating flag is raised around refreshViews so its setChecked calls are not written back. The
 * bits used are 15 for the default flag, 12 to 14 for the ghost level, 10 for cache mode, 8 for
 * current level and 7 for knee voltage.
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
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.view.activity.deviceMng.CommonSelectorActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 芯片通用属性
 */
public class ChipSettingFragment2 extends ChipBaseFragment {
    // 虚影处理
    private LinearLayout textGhostRedLayout;
    /**
     * Shows bits 12 to 14 of the red word as a decimal number. onClick parses this text back into
     * the preselected value, so it must hold a plain integer.
     */
    private TextView textGhostRedValue;
    private LinearLayout textGhostGreenLayout;
    private TextView textGhostGreenValue;
    private LinearLayout textGhostBlueLayout;
    private TextView textGhostBlueValue;
    /**
     * A checked box means bit 15 of its colour word is 0, and an unchecked box means it is 1.
     */
    private CheckBox textGhostRedCheck;
    private CheckBox textGhostGreenCheck;
    private CheckBox textGhostBlueCheck;


    // 缓存模式
    private LinearLayout cacheModeRedLayout;
    /**
     * Shows the label for bit 10 of the red word. The same text is passed to the selector so the
     * current choice is marked by name.
     */
    private TextView cacheModeRedText;
    private LinearLayout cacheModeGreenLayout;
    private TextView cacheModeGreenText;
    private LinearLayout cacheModeBlueLayout;
    private TextView cacheModeBlueText;

    // 电流等级
    private LinearLayout currentLevelRedLayout;
    /**
     * Shows the label for bit 8 of the red word, taken from the current_level string resources.
     */
    private TextView currentLevelRedText;
    private LinearLayout currentLevelGreenLayout;
    private TextView currentLevelGreenText;
    private LinearLayout currentLevelBlueLayout;
    private TextView currentLevelBlueText;

    // 拐点电压
    private LinearLayout kneeVoltageRedLayout;
    /**
     * Shows the label for bit 7 of the red word, which is one of the two entries built by
     * addKneeVoltageItems.
     */
    private TextView kneeVoltageRedText;
    private LinearLayout kneeVoltageGreenLayout;
    private TextView kneeVoltageGreenText;
    private LinearLayout kneeVoltageBlueLayout;
    private TextView kneeVoltageBlueText;

    /**
     * Writes the red default checkbox straight into bit 15 of the red word and keeps every other
     * bit: checked stores 0, unchecked stores 1.
     */
    private CompoundButton.OnCheckedChangeListener redCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Ignores changes made by refreshViews while it copies the register into the checkbox;
            // without this check, decoding the word would write it back.
            if(updating)return;
            int redReg = registers.get(0).getRedReg();
            // Bit 15 is cleared before the new flag is ORed in, so an old 1 cannot survive. For
            // example, 0x8480 with the box checked becomes 0x0480.
            redReg = redReg & ~(1 << 15);
            int isDefault = isChecked ? 0 : 1;
            redReg = redReg | (isDefault << 15);
            registers.get(0).setRedReg(redReg);
        }
    };

    /**
     * Applies the same bit 15 update as the red listener, but to the green word.
     */
    private CompoundButton.OnCheckedChangeListener greenCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(updating)return;
            int greenReg = registers.get(0).getGreenReg();
            greenReg = greenReg & ~(1 << 15);
            int isDefault = isChecked ? 0 : 1;
            greenReg = greenReg | (isDefault << 15);
            registers.get(0).setGreenReg(greenReg);
        }
    };

    /**
     * Applies the same bit 15 update as the red listener, but to the blue word. Computing the flag
     * before reading the word does not change the result.
     */
    private CompoundButton.OnCheckedChangeListener blueCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(updating)return;
            int isDefault = isChecked ? 0 : 1;
            int blueReg = registers.get(0).getBlueReg();
            blueReg = blueReg & ~(1 << 15);
            blueReg = blueReg | (isDefault << 15);
            registers.get(0).setBlueReg(blueReg);
        }
    };

    /**
     * 添加拐点电压数值
     *
     * @param selected 当前选中的拐点电压字符串
     * @param items    实体模型列表
     */
    private void addKneeVoltageItems(String selected, ArrayList<SelectorItemModel> items) {

        // The list order is the encoding: index 0 is 0.25V and index 1 is 0.45V. refreshViews uses
        // the single bit 7 as an index into this list, and the index is also the value written
        // back.
        ArrayList<String> kneeVoltages = new ArrayList<String>();
        kneeVoltages.add("0.25V");
        kneeVoltages.add("0.45V");
        for (int index = 0; index < kneeVoltages.size(); index++) {
            SelectorItemModel itemModel = new SelectorItemModel();
            itemModel.setName(kneeVoltages.get(index));
            itemModel.setValue(index);
            // The selection is matched by display name, so passing an empty string marks no item
            // as selected.
            if (itemModel.getName().equals(selected)) itemModel.setSelected(true);
            items.add(itemModel);
        }
    }

    /**
     * 添加电流等级
     *
     * @param selected 当前选中的电流等级字符串
     * @param items    实体模型列表
     */
    private void addCurrentLevelItems(String selected, ArrayList<SelectorItemModel> items) {
        // Probes the string resources current_level1, current_level2 and so on, up to 19. It stops
        // at the first name that does not exist, where getIdentifier returns 0, so the number of
        // items follows the resource file.
        for (int index = 1; index < 20; index++) {
            int resId = getResources().getIdentifier("settings_parameter_chip_setting_current_level" + index, "string", getContext().getPackageName());
            if (resId == 0) break;
            SelectorItemModel itemModel = new SelectorItemModel();
            itemModel.setName(getString(resId));
            // Resource names are 1-based but stored values are 0-based. Resource current_level1
            // carries value 0, and refreshViews maps that value back by adding 1.
            itemModel.setValue(index - 1);
            if (itemModel.getName().equals(selected)) itemModel.setSelected(true);
            items.add(itemModel);
        }
    }

    /**
     * 添加缓存模式
     *
     * @param selected 当前选中的缓存模式字符串
     * @param items    实体模型列表
     */
    private void addCacheModeItems(String selected, ArrayList<SelectorItemModel> items) {

        // Uses the same probing scheme as addCurrentLevelItems, over the cache_mode string
        // resources. Each item's value is its resource number minus one.
        for (int index = 1; index < 20; index++) {
            int resId = getResources().getIdentifier("settings_parameter_chip_setting_cache_mode" + index, "string", getContext().getPackageName());
            if (resId == 0) break;
            SelectorItemModel itemModel = new SelectorItemModel();
            itemModel.setName(getString(resId));
            itemModel.setValue(index - 1);
            if (itemModel.getName().equals(selected)) itemModel.setSelected(true);
            items.add(itemModel);
        }
    }

    /**
     * 根据寄存器数据刷新各项显示
     */
    private void refreshViews() {
        // With no register entry there is nothing to decode, so the views keep their layout
        // defaults.
        if (registers.size() == 0) return;

        // 红色
        int wordValue = registers.get(0).getRedReg();

        // Bits 12 to 14 give a ghost level from 0 to 7. For example, a red word of 0xD480 masks to
        // 0x5000, which shifts down to 5.
        int ghostRedValue = (registers.get(0).getRedReg() & 0x7000) >> 12;
        textGhostRedValue.setText(ghostRedValue + "");
        // Bit 15 is shown inverted in the checkbox, so 0 means checked. For 0xD480 the bit is 1,
        // so the box is cleared. updateFields raises updating around this method, so these
        // setChecked calls do not write to the register.
        int defaultRed = (registers.get(0).getRedReg() & 0x8000) >> 15;
        if (defaultRed == 0) {
            textGhostRedCheck.setChecked(true);
        } else {
            textGhostRedCheck.setChecked(false);
        }
        // Bit 10 chooses the cache mode label; the +1 is needed because the resource names start
        // at 1. For 0xD480 the bit is 1, so the text comes from cache_mode2.
        int cacheModeRedValue = (registers.get(0).getRedReg() & 0x400) >> 10;
        int resId = getResources().getIdentifier("settings_parameter_chip_setting_cache_mode" + (cacheModeRedValue + 1), "string", getContext().getPackageName());
        cacheModeRedText.setText(getString(resId));
        // Bit 8 chooses the current level label the same way. For 0xD480 the bit is 0, so the text
        // comes from current_level1.
        int currentLevelRed = (registers.get(0).getRedReg() & 0x100) >> 8;
        resId = getResources().getIdentifier("settings_parameter_chip_setting_current_level" + (currentLevelRed + 1), "string", getContext().getPackageName());
        currentLevelRedText.setText(getString(resId));
        // Bit 7 indexes the two-entry knee voltage list, built with no item selected. For 0xD480
        // the bit is 1, which gives 0.45V.
        int kneeVoltageRedValue = (registers.get(0).getRedReg() & 0x80) >> 7;
        ArrayList<SelectorItemModel> kneeVoltageRedItems = new ArrayList<SelectorItemModel>();
        addKneeVoltageItems("", kneeVoltageRedItems);
        kneeVoltageRedText.setText(kneeVoltageRedItems.get(kneeVoltageRedValue).getName());

        // 绿色
        int ghostGreenValue = (registers.get(0).getGreenReg() & 0x7000) >> 12;
        textGhostGreenValue.setText(ghostGreenValue + "");
        int defaultGreen = (registers.get(0).getGreenReg() & 0x8000) >> 15;
        if (defaultGreen == 0) {
            textGhostGreenCheck.setChecked(true);
        } else {
            textGhostGreenCheck.setChecked(false);
        }
        int cacheModeGreenValue = (registers.get(0).getGreenReg() & 0x400) >> 10;
        resId = getResources().getIdentifier("settings_parameter_chip_setting_cache_mode" + (cacheModeGreenValue + 1), "string", getContext().getPackageName());
        cacheModeGreenText.setText(getString(resId));
        int currentLevelGreen = (registers.get(0).getGreenReg() & 0x100) >> 8;
        resId = getResources().getIdentifier("settings_parameter_chip_setting_current_level" + (currentLevelGreen + 1), "string", getContext().getPackageName());
        currentLevelGreenText.setText(getString(resId));
        int kneeVoltageGreenValue = (registers.get(0).getGreenReg() & 0x80) >> 7;
        ArrayList<SelectorItemModel> kneeVoltageGreenItems = new ArrayList<SelectorItemModel>();
        addKneeVoltageItems("", kneeVoltageGreenItems);
        kneeVoltageGreenText.setText(kneeVoltageGreenItems.get(kneeVoltageGreenValue).getName());

        // 蓝色
        int ghostBlueValue = (registers.get(0).getBlueReg() & 0x7000) >> 12;
        textGhostBlueValue.setText(ghostBlueValue + "");
        int defaultBlue = (registers.get(0).getBlueReg() & 0x8000) >> 15;
        if (defaultBlue == 0) {
            textGhostBlueCheck.setChecked(true);
        } else {
            textGhostBlueCheck.setChecked(false);
        }
        int cacheModeBlueValue = (registers.get(0).getBlueReg() & 0x400) >> 10;
        resId = getResources().getIdentifier("settings_parameter_chip_setting_cache_mode" + (cacheModeBlueValue + 1), "string", getContext().getPackageName());
        cacheModeBlueText.setText(getString(resId));
        int currentLevelBlue = (registers.get(0).getBlueReg() & 0x100) >> 8;
        resId = getResources().getIdentifier("settings_parameter_chip_setting_current_level" + (currentLevelBlue + 1), "string", getContext().getPackageName());
        currentLevelBlueText.setText(getString(resId));
        int kneeVoltageBlueValue = (registers.get(0).getBlueReg() & 0x80) >> 7;
        ArrayList<SelectorItemModel> kneeVoltageBlueItems = new ArrayList<SelectorItemModel>();
        addKneeVoltageItems("", kneeVoltageBlueItems);
        kneeVoltageBlueText.setText(kneeVoltageBlueItems.get(kneeVoltageBlueValue).getName());
    }

    /**
     * Taps on the row layouts go to onClick, while each checkbox gets its own listener that writes
     * bit 15 at once. This must run after findViews, because it uses the fields that findViews
     * fills.
     */
    protected void bindListeners() {
        textGhostRedLayout.setOnClickListener(this);
        textGhostGreenLayout.setOnClickListener(this);
        textGhostBlueLayout.setOnClickListener(this);

        textGhostRedCheck.setOnCheckedChangeListener(redCheckListener);
        textGhostGreenCheck.setOnCheckedChangeListener(greenCheckListener);
        textGhostBlueCheck.setOnCheckedChangeListener(blueCheckListener);

        cacheModeRedLayout.setOnClickListener(this);
        cacheModeGreenLayout.setOnClickListener(this);
        cacheModeBlueLayout.setOnClickListener(this);

        currentLevelRedLayout.setOnClickListener(this);
        currentLevelGreenLayout.setOnClickListener(this);
        currentLevelBlueLayout.setOnClickListener(this);

        kneeVoltageRedLayout.setOnClickListener(this);
        kneeVoltageGreenLayout.setOnClickListener(this);
        kneeVoltageBlueLayout.setOnClickListener(this);
    }

    /**
     * Each row opens CommonSelectorActivity with a title, a back title and a list of
     * SelectorItemModel under the Data key. The request code tells handleActivityResult which
     * setting and colour to update: 0 to 2 for ghost, 3 to 5 for cache mode, 6 to 8 for current
     * level and 9 to 11 for knee voltage, each in red, green, blue order.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 虚影处理
            case R.id.settings_parameter_chip_setting_text_ghost_red: {
                Map<String, Object> model = new HashMap<>();
                // Title and BackTitle are display strings for the selector screen. Every row in
                // this switch sends the same back title.
                model.put("Title", getString(R.string.settings_parameter_chip_setting_text_ghost));
                model.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                ArrayList<SelectorItemModel> items = new ArrayList<SelectorItemModel>();
                // The current level is read back from the displayed text, not from the register.
                // The text must therefore be the integer that refreshViews or handleActivityResult
                // put there.
                int selectedValue = Integer.parseInt(textGhostRedValue.getText().toString());
                // The range 0 to 7 covers every value the three-bit field at bits 12 to 14 can
                // hold.
                fillSelectorItems(0, 7, selectedValue, items);
                model.put("Data", items);

                // Request code 0 is handled as the red ghost level.
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, model, 0);
            }
            break;
            case R.id.settings_parameter_chip_setting_text_ghost_green: {
                Map<String, Object> model = new HashMap<>();
                model.put("Title", getString(R.string.settings_parameter_chip_setting_text_ghost));
                model.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                ArrayList<SelectorItemModel> items = new ArrayList<SelectorItemModel>();
                int selectedValue = Integer.parseInt(textGhostGreenValue.getText().toString());
                fillSelectorItems(0, 7, selectedValue, items);
                model.put("Data", items);

                // Request code 1 is handled as the green ghost level.
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, model, 1);
            }
            break;
            case R.id.settings_parameter_chip_setting_text_ghost_blue: {
                Map<String, Object> model = new HashMap<>();
                model.put("Title", getString(R.string.settings_parameter_chip_setting_text_ghost));
                model.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                ArrayList<SelectorItemModel> items = new ArrayList<SelectorItemModel>();
                int selectedValue = Integer.parseInt(textGhostBlueValue.getText().toString());
                fillSelectorItems(0, 7, selectedValue, items);
                model.put("Data", items);

                // Request code 2 is handled as the blue ghost level.
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, model, 2);
            }
            break;

            // 缓存模式
            case R.id.settings_parameter_chip_setting_cache_mode_red: {
                Map<String, Object> model = new HashMap<>();
                model.put("Title", getString(R.string.settings_parameter_chip_setting_cache_mode));
                model.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                ArrayList<SelectorItemModel> items = new ArrayList<SelectorItemModel>();
                // The shown label is passed as the selection, so the item with the matching name
                // is marked in advance.
                addCacheModeItems(cacheModeRedText.getText().toString(), items);
                model.put("Data", items);

                // Request code 3 maps back to bit 10 of the red word.
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, model, 3);
            }
            break;
            case R.id.settings_parameter_chip_setting_cache_mode_green: {
                Map<String, Object> model = new HashMap<>();
                model.put("Title", getString(R.string.settings_parameter_chip_setting_cache_mode));
                model.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                ArrayList<SelectorItemModel> items = new ArrayList<SelectorItemModel>();
                addCacheModeItems(cacheModeGreenText.getText().toString(), items);
                model.put("Data", items);

                // Request code 4 maps back to bit 10 of the green word.
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, model, 4);
            }
            break;
            case R.id.settings_parameter_chip_setting_cache_mode_blue: {
                Map<String, Object> model = new HashMap<>();
                model.put("Title", getString(R.string.settings_parameter_chip_setting_cache_mode));
                model.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                ArrayList<SelectorItemModel> items = new ArrayList<SelectorItemModel>();
                addCacheModeItems(cacheModeBlueText.getText().toString(), items);
                model.put("Data", items);

                // Request code 5 maps back to bit 10 of the blue word.
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, model, 5);
            }
            break;

            // 电流等级
            case R.id.settings_parameter_chip_setting_current_level_red: {
                Map<String, Object> model = new HashMap<>();
                model.put("Title", getString(R.string.settings_parameter_chip_setting_current_level));
                model.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                ArrayList<SelectorItemModel> items = new ArrayList<SelectorItemModel>();
                // Marks in advance the item whose label equals the displayed current level.
                addCurrentLevelItems(currentLevelRedText.getText().toString(), items);
                model.put("Data", items);
                // Request code 6 maps back to bit 8 of the red word.
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, model, 6);
            }
            break;
            case R.id.settings_parameter_chip_setting_current_level_green: {
                Map<String, Object> model = new HashMap<>();
                model.put("Title", getString(R.string.settings_parameter_chip_setting_current_level));
                model.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> items = new ArrayList<SelectorItemModel>();
                addCurrentLevelItems(currentLevelGreenText.getText().toString(), items);
                model.put("Data", items);
                // Request code 7 maps back to bit 8 of the green word.
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, model, 7);
            }
            break;
            case R.id.settings_parameter_chip_setting_current_level_blue: {
                Map<String, Object> model = new HashMap<>();
                model.put("Title", getString(R.string.settings_parameter_chip_setting_current_level));
                model.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                ArrayList<SelectorItemModel> items = new ArrayList<SelectorItemModel>();
                addCurrentLevelItems(currentLevelBlueText.getText().toString(), items);
                model.put("Data", items);
                // Request code 8 maps back to bit 8 of the blue word.
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, model, 8);
            }
            break;

            // 拐点电压
            case R.id.settings_parameter_chip_setting_knee_voltage_red: {
                Map<String, Object> model = new HashMap<>();
                model.put("Title", getString(R.string.settings_parameter_chip_setting_knee_voltage));
                model.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                ArrayList<SelectorItemModel> items = new ArrayList<SelectorItemModel>();
                // The knee voltage items carry the values 0 and 1, which handleActivityResult
                // shifts into bit 7.
                addKneeVoltageItems(kneeVoltageRedText.getText().toString(), items);
                model.put("Data", items);

                // Request code 9 maps back to bit 7 of the red word.
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, model, 9);
                break;
            }
            case R.id.settings_parameter_chip_setting_knee_voltage_green: {
                Map<String, Object> model = new HashMap<>();
                model.put("Title", getString(R.string.settings_parameter_chip_setting_knee_voltage));
                model.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                ArrayList<SelectorItemModel> items = new ArrayList<SelectorItemModel>();
                addKneeVoltageItems(kneeVoltageGreenText.getText().toString(), items);
                model.put("Data", items);

                // Request code 10 maps back to bit 7 of the green word.
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, model, 10);
                break;
            }
            case R.id.settings_parameter_chip_setting_knee_voltage_blue: {
                Map<String, Object> model = new HashMap<>();
                model.put("Title", getString(R.string.settings_parameter_chip_setting_knee_voltage));
                model.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                ArrayList<SelectorItemModel> items = new ArrayList<SelectorItemModel>();
                addKneeVoltageItems(kneeVoltageBlueText.getText().toString(), items);
                model.put("Data", items);

                // Request code 11 maps back to bit 7 of the blue word.
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, model, 11);
                break;
            }

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in rootView and reused when the view is created again. View
        // lookup, listener binding and the first refresh therefore run only on the first
        // inflation.
        if (rootView == null) {
            // Inflates with attachToRoot set to false, because the returned view is attached to
            // the container by the fragment framework.
            rootView = inflater.inflate(R.layout.device_chip_sun2017td_common, container, false);

            findViews(rootView);
            bindListeners();

            updateFields();
        } else {
            // A reused view may still be attached to its old container. Android allows a view only
            // one parent, so the view is detached before it is returned to be attached again.
            ViewGroup vp = (ViewGroup) rootView.getParent();
            if (vp != null) vp.removeView(rootView);
        }

        return rootView;
    }

    /**
     * Raises updating while refreshViews calls setChecked, so the checkbox listeners return early.
     * Without this, a display refresh would write bit 15 back into the register.
     */
    @Override
    protected void updateFields() {
        updating = true;
        refreshViews();
        updating = false;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed selection leaves both the views and the register word unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 0: // 虚影处理-红色
            {
                // The selector returns the chosen item under the SelectedItem key. Its name
                // becomes the label and its value becomes the field contents.
                SelectorItemModel model = (SelectorItemModel) data.getSerializableExtra("SelectedItem");

                if (model.getName().equals(textGhostRedValue.getText())) return;

                // The label is updated along with the register, so the next onClick marks the new
                // value in advance.
                textGhostRedValue.setText(model.getName());
                // The chosen level is shifted into bits 12 to 14, and those three bits are cleared
                // in the old word before the OR. For example, an old word of 0xD480 with value 3
                // gives 0x8480 | 0x3000 = 0xB480.
                int wordValue = model.getValue() << 12;
                int redReg = registers.get(0).getRedReg();
                redReg = redReg & ~(0x07 << 12);
                registers.get(0).setRedReg(wordValue | redReg);
            }
            break;
            case 1: // 虚影处理-绿色
            {
                SelectorItemModel model = (SelectorItemModel) data.getSerializableExtra("SelectedItem");

                if (model.getName().equals(textGhostGreenValue.getText())) return;

                textGhostGreenValue.setText(model.getName());
                // Replaces the same three bits, 12 to 14, in the green word.
                int wordValue = model.getValue() << 12;
                int greenReg = registers.get(0).getGreenReg();
                greenReg = greenReg & ~(0x07 << 12);
                registers.get(0).setGreenReg(wordValue | greenReg);
            }
            break;
            case 2: // 虚影处理-蓝色
            {
                SelectorItemModel model = (SelectorItemModel) data.getSerializableExtra("SelectedItem");

                if (model.getName().equals(textGhostBlueValue.getText())) return;

                textGhostBlueValue.setText(model.getName());
                // Replaces the same three bits, 12 to 14, in the blue word.
                int wordValue = model.getValue() << 12;
                int blueReg = registers.get(0).getBlueReg();
                blueReg = blueReg & ~(0x07 << 12);
                registers.get(0).setBlueReg(wordValue | blueReg);
            }
            break;

            case 3: // 缓存模式 - 红色
            {
                SelectorItemModel model = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (model.getName().equals(cacheModeRedText.getText())) return;
                cacheModeRedText.setText(model.getName());
                // The value is shifted into bit 10 after that bit is cleared, and every other
                // field, including the ghost level and the default flag, is kept. For example,
                // 0xD480 with value 0 gives 0xD080.
                int wordValue = model.getValue() << 10;
                int redReg = registers.get(0).getRedReg();
                redReg = redReg & ~(0x01 << 10);
                registers.get(0).setRedReg(wordValue | redReg);
            }
            break;

            case 4: // 缓存模式 - 绿色
            {
                SelectorItemModel model = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (model.getName().equals(cacheModeGreenText.getText())) return;
                cacheModeGreenText.setText(model.getName());
                // Replaces the same bit 10 in the green word.
                int wordValue = model.getValue() << 10;
                int greenReg = registers.get(0).getGreenReg();
                greenReg = greenReg & ~(0x01 << 10);
                registers.get(0).setGreenReg(wordValue | greenReg);
            }
            break;

            case 5: // 缓存模式 - 蓝色
            {
                SelectorItemModel model = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (model.getName().equals(cacheModeBlueText.getText())) return;
                cacheModeBlueText.setText(model.getName());
                // Replaces the same bit 10 in the blue word.
                int wordValue = model.getValue() << 10;
                int blueReg = registers.get(0).getBlueReg();
                blueReg = blueReg & ~(0x01 << 10);
                registers.get(0).setBlueReg(wordValue | blueReg);
            }
            break;

            case 6: // 电流等级 - 红色
            {
                SelectorItemModel model = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (model.getName().equals(currentLevelRedText.getText())) return;
                currentLevelRedText.setText(model.getName());
                // The current level goes into bit 8, and only that bit is cleared first. For
                // example, 0xD480 with value 1 gives 0xD580.
                int wordValue = model.getValue() << 8;
                int redReg = registers.get(0).getRedReg();
                redReg = redReg & ~(0x01 << 8);
                registers.get(0).setRedReg(wordValue | redReg);
            }
            break;

            case 7: // 电流等级 - 绿色
            {
                SelectorItemModel model = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (model.getName().equals(currentLevelGreenText.getText())) return;
                currentLevelGreenText.setText(model.getName());
                // Replaces the same bit 8 in the green word.
                int wordValue = model.getValue() << 8;
                int greenReg = registers.get(0).getGreenReg();
                greenReg = greenReg & ~(0x01 << 8);
                registers.get(0).setGreenReg(wordValue | greenReg);
            }
            break;

            case 8: // 电流等级 - 蓝色
            {
                SelectorItemModel model = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (model.getName().equals(currentLevelBlueText.getText())) return;
                currentLevelBlueText.setText(model.getName());
                // Replaces the same bit 8 in the blue word.
                int wordValue = model.getValue() << 8;
                int blueReg = registers.get(0).getBlueReg();
                blueReg = blueReg & ~(0x01 << 8);
                registers.get(0).setBlueReg(wordValue | blueReg);
            }
            break;

            case 9: // 拐点电压 - 红色
            {
                SelectorItemModel model = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (model.getName().equals(kneeVoltageRedText.getText())) return;
                kneeVoltageRedText.setText(model.getName());
                // The knee voltage index goes into bit 7. For example, 0xD480 with value 0 clears
                // that bit and gives 0xD400.
                int wordValue = model.getValue() << 7;
                int redReg = registers.get(0).getRedReg();
                redReg = redReg & ~(0x01 << 7);
                registers.get(0).setRedReg(wordValue | redReg);
            }
            break;

            case 10: // 拐点电压 - 绿色
            {
                SelectorItemModel model = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (model.getName().equals(kneeVoltageGreenText.getText())) return;
                kneeVoltageGreenText.setText(model.getName());
                // Replaces the same bit 7 in the green word.
                int wordValue = model.getValue() << 7;
                int greenReg = registers.get(0).getGreenReg();
                greenReg = greenReg & ~(0x01 << 7);
                registers.get(0).setGreenReg(wordValue | greenReg);
            }
            break;

            case 11: // 拐点电压 - 蓝色
            {
                SelectorItemModel model = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (model.getName().equals(kneeVoltageBlueText.getText())) return;
                kneeVoltageBlueText.setText(model.getName());
                // Replaces the same bit 7 in the blue word.
                int wordValue = model.getValue() << 7;
                int blueReg = registers.get(0).getBlueReg();
                blueReg = blueReg & ~(0x01 << 7);
                registers.get(0).setBlueReg(wordValue | blueReg);
            }
            break;
        }
    }

    /**
     * Looks up every row layout, value label and checkbox in the inflated layout. onCreateView
     * calls it before bindListeners and updateFields, and both of those use these fields.
     */
    protected void findViews(View parent) {

        // 虚影处理
        textGhostRedLayout = parent.findViewById(R.id.settings_parameter_chip_setting_text_ghost_red);
        textGhostRedValue = parent.findViewById(R.id.settings_parameter_chip_setting_text_ghost_red_tv);
        textGhostGreenLayout = parent.findViewById(R.id.settings_parameter_chip_setting_text_ghost_green);
        textGhostGreenValue = parent.findViewById(R.id.settings_parameter_chip_setting_text_ghost_green_tv);
        textGhostBlueLayout = parent.findViewById(R.id.settings_parameter_chip_setting_text_ghost_blue);
        textGhostBlueValue = parent.findViewById(R.id.settings_parameter_chip_setting_text_ghost_blue_tv);

        // 默认值
        textGhostRedCheck = parent.findViewById(R.id.settings_parameter_chip_setting_text_ghost_red_check_cb);
        // The green and blue default checkboxes are paired with the listeners that write bit 15 of
        // their own colour words.
        textGhostGreenCheck = parent.findViewById(R.id.settings_parameter_chip_setting_text_ghost_green_check_cb);
        textGhostBlueCheck = parent.findViewById(R.id.settings_parameter_chip_setting_text_ghost_blue_check_cb);

        // 缓存模式
        cacheModeRedLayout = parent.findViewById(R.id.settings_parameter_chip_setting_cache_mode_red);
        // Each value label sits next to the row layout whose tap opens its selector.
        cacheModeRedText = parent.findViewById(R.id.settings_parameter_chip_setting_cache_mode_red_tv);
        cacheModeGreenLayout = parent.findViewById(R.id.settings_parameter_chip_setting_cache_mode_green);
        cacheModeGreenText = parent.findViewById(R.id.settings_parameter_chip_setting_cache_mode_green_tv);
        cacheModeBlueLayout = parent.findViewById(R.id.settings_parameter_chip_setting_cache_mode_blue);
        cacheModeBlueText = parent.findViewById(R.id.settings_parameter_chip_setting_cache_mode_blue_tv);

        // 电流等级
        currentLevelRedLayout = parent.findViewById(R.id.settings_parameter_chip_setting_current_level_red);
        currentLevelRedText = parent.findViewById(R.id.settings_parameter_chip_setting_current_level_red_tv);
        currentLevelGreenLayout = parent.findViewById(R.id.settings_parameter_chip_setting_current_level_green);
        currentLevelGreenText = parent.findViewById(R.id.settings_parameter_chip_setting_current_level_green_tv);
        currentLevelBlueLayout = parent.findViewById(R.id.settings_parameter_chip_setting_current_level_blue);
        currentLevelBlueText = parent.findViewById(R.id.settings_parameter_chip_setting_current_level_blue_tv);

        // 拐点电压
        kneeVoltageRedLayout = parent.findViewById(R.id.settings_parameter_chip_setting_knee_voltage_red);
        kneeVoltageRedText = parent.findViewById(R.id.settings_parameter_chip_setting_knee_voltage_red_tv);
        kneeVoltageGreenLayout = parent.findViewById(R.id.settings_parameter_chip_setting_knee_voltage_green);
        kneeVoltageGreenText = parent.findViewById(R.id.settings_parameter_chip_setting_knee_voltage_green_tv);
        kneeVoltageBlueLayout = parent.findViewById(R.id.settings_parameter_chip_setting_knee_voltage_blue);
        kneeVoltageBlueText = parent.findViewById(R.id.settings_parameter_chip_setting_knee_voltage_blue_tv);

    }
}
