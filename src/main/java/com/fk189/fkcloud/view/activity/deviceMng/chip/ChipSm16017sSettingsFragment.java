/*
 * Edits two three-bit fields in the red, green and blue registers of the first entry in the shared
 * registers list: the ghost elimination level in bits 13–15 and the low color compensation level
 * in bits 7–9. onCreateView inflates once, then binds views, attaches listeners and shows the
 * current levels as decimal labels. Tapping a row opens CommonSelectorActivity with choices 0–7
 * under request codes 4–9. handleActivityResult uses the same codes to write the chosen value back
 * into the matching bits. The switch listeners set or clear bit 14 and are muted by the updating
 * flag while fields refresh.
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

public class ChipSm16017sSettingsFragment extends ChipBaseFragment {
    //region 字段

    // 下鬼影消除等级
    private LinearLayout redGhostLayout;
    /**
     * Each ghost label shows bits 13–15 of its color register in decimal, and onClick parses it
     * back as the current choice, so it must always hold a plain integer.
     */
    private TextView redGhostText;
    private LinearLayout greenGhostLayout;
    private TextView greenGhostText;
    private LinearLayout blueGhostLayout;
    private TextView blueGhostText;

    // 低色补偿
    private LinearLayout redCompLayout;
    /**
     * Compensation labels work the same way for bits 7–9; the three switches below are hidden by
     * updateFields but still bound to listeners that write bit 14.
     */
    private TextView redCompText;
    private LinearLayout greenCompLayout;
    private TextView greenCompText;
    private LinearLayout blueCompLayout;
    private TextView blueCompText;
    private SwitchView redCompSwitch;
    private SwitchView greenCompSwitch;
    private SwitchView blueCompSwitch;
    //endregion

    /**
     * 查找视图控件
     *
     * @param rootView 布局视图
     */
    protected void bindViews(View rootView) {
        // This must run before bindListeners and updateFields, which dereference these fields; an
        // id missing from the inflated layout leaves a null that fails there.
        redGhostLayout = rootView.findViewById(R.id.settings_parameter_chip_lower_ghost_elimination_level_red);
        redGhostText = rootView.findViewById(R.id.settings_parameter_chip_lower_ghost_elimination_level_red_tv);
        greenGhostLayout = rootView.findViewById(R.id.settings_parameter_chip_lower_ghost_elimination_level_green);
        greenGhostText = rootView.findViewById(R.id.settings_parameter_chip_lower_ghost_elimination_level_green_tv);
        blueGhostLayout = rootView.findViewById(R.id.settings_parameter_chip_lower_ghost_elimination_level_blue);
        blueGhostText = rootView.findViewById(R.id.settings_parameter_chip_lower_ghost_elimination_level_blue_tv);

        redCompLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_red);
        redCompText = rootView.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_red_tv);
        greenCompLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_green);
        greenCompText = rootView.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_green_tv);
        blueCompLayout = rootView.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_blue);
        blueCompText = rootView.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_blue_tv);
        redCompSwitch = rootView.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_red_cb);
        greenCompSwitch = rootView.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_green_cb);
        blueCompSwitch = rootView.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_blue_cb);
    }

    /**
     * 更新标签内容
     */
    // <editor-fold desc="UPDATE LABELS">
    private void updateLabels()
    {
        // 下鬼影消除等级
        {
            // Mask then shift: a red register of 0xA5C0 gives 0xA5C0 & 0xE000 = 0xA000, and 0xA000
            // >> 13 = 5.
            int level = (registers.get(0).getRedReg() & 0xE000) >> 13;
            redGhostText.setText("" + level);
            level = (registers.get(0).getGreenReg() & 0xE000) >> 13;
            greenGhostText.setText("" + level);
            level = (registers.get(0).getBlueReg() & 0xE000) >> 13;
            blueGhostText.setText("" + level);
        }

        // 低色补偿
        {
            // Same register 0xA5C0: 0xA5C0 & 0x0380 = 0x0180, and 0x0180 >> 7 = 3.
            int level = (registers.get(0).getRedReg() & 0x0380) >> 7;
            redCompText.setText("" + level);
            level = (registers.get(0).getGreenReg() & 0x0380) >> 7;
            greenCompText.setText("" + level);
            level = (registers.get(0).getBlueReg() & 0x0380) >> 7;
            blueCompText.setText("" + level);
        }
    }
    // </editor-fold>

    /**
     * 给按钮和输入框绑定监听器
     */
    // <editor-fold desc="BIND LISTENERS">
    protected void bindListeners()
    {
        // Rows are routed to this fragment's onClick, which opens the selector; the switches get
        // their own listeners because they write a single bit directly.
        redGhostLayout.setOnClickListener(this);
        greenGhostLayout.setOnClickListener(this);
        blueGhostLayout.setOnClickListener(this);

        // The listener fields are set by their initializers when the fragment is constructed, so
        // they are already non-null when bound here.
        redCompSwitch.setOnCheckedChangeListener(redSwitchListener);
        greenCompSwitch.setOnCheckedChangeListener(greenSwitchListener);
        blueCompSwitch.setOnCheckedChangeListener(blueSwitchListener);

        redCompLayout.setOnClickListener(this);
        greenCompLayout.setOnClickListener(this);
        blueCompLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Map<String, Object> extras;
        // Ids that match no case fall through and do nothing; each case builds a fresh extras map,
        // so no data leaks between rows.
        switch (view.getId()) {
            // 下鬼影消除等级
            case R.id.settings_parameter_chip_lower_ghost_elimination_level_red: // 红色
                extras = new HashMap<>();
                extras.put("Title", getString(R.string.settings_parameter_chip_lower_ghost_elimination_level));
                extras.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> redItems = new ArrayList<>();
                // The range 0–7 covers every value a three-bit field can hold; parseInt throws
                // NumberFormatException if the label was ever set to a non-numeric name.
                fillSelectorItems(0, 7, Integer.parseInt(redGhostText.getText().toString()), redItems);
                extras.put("Data", redItems);
                // Request codes 4, 5 and 6 name the red, green and blue ghost rows in
                // handleActivityResult, so renumbering a code here needs the matching case changed
                // there.
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, extras, 4);
                break;

            case R.id.settings_parameter_chip_lower_ghost_elimination_level_green: // 绿色
                extras = new HashMap<>();
                extras.put("Title", getString(R.string.settings_parameter_chip_lower_ghost_elimination_level));
                extras.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> greenItems = new ArrayList<>();
                fillSelectorItems(0, 7, Integer.parseInt(greenGhostText.getText().toString()), greenItems);
                extras.put("Data", greenItems);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, extras, 5);
                break;

            case R.id.settings_parameter_chip_lower_ghost_elimination_level_blue: // 蓝色
                extras = new HashMap<>();
                extras.put("Title", getString(R.string.settings_parameter_chip_lower_ghost_elimination_level));
                extras.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> blueItems = new ArrayList<>();
                fillSelectorItems(0, 7, Integer.parseInt(blueGhostText.getText().toString()), blueItems);
                extras.put("Data", blueItems);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, extras, 6);
                break;

            // 低色补偿
            case R.id.settings_parameter_chip_setting_low_color_compensation_red: // 红色
                extras = new HashMap<>();
                extras.put("Title", getString(R.string.settings_parameter_chip_setting_low_color_compensation));
                extras.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> redCompItems = new ArrayList<>();
                // Compensation also offers 0–7, matching the three bits 7–9; request codes 7, 8
                // and 9 name red, green and blue.
                fillSelectorItems(0, 7, Integer.parseInt(redCompText.getText().toString()), redCompItems);
                extras.put("Data", redCompItems);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, extras, 7);
                break;

            case R.id.settings_parameter_chip_setting_low_color_compensation_green: // 绿色
                extras = new HashMap<>();
                extras.put("Title", getString(R.string.settings_parameter_chip_setting_low_color_compensation));
                extras.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> greenCompItems = new ArrayList<>();
                fillSelectorItems(0, 7, Integer.parseInt(greenCompText.getText().toString()), greenCompItems);
                extras.put("Data", greenCompItems);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, extras, 8);
                break;

            case R.id.settings_parameter_chip_setting_low_color_compensation_blue: // 蓝色
                extras = new HashMap<>();
                extras.put("Title", getString(R.string.settings_parameter_chip_setting_low_color_compensation));
                extras.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
                ArrayList<SelectorItemModel> blueCompItems = new ArrayList<>();
                fillSelectorItems(0, 7, Integer.parseInt(blueCompText.getText().toString()), blueCompItems);
                extras.put("Data", blueCompItems);
                ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, extras, 9);
                break;
        }
    }

    private SwitchView.CheckedChangeListener redSwitchListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if(updating) return;
            // Clear bit 14 and OR in the switch state: 0x05C0 with the switch checked becomes
            // 0x05C0 | 0x4000 = 0x45C0, and unchecked it stays 0x05C0.
            int filter = registers.get(0).getRedReg() & ~0x4000; // 清除bit14
            int temp = (isChecked ? 1 : 0) << 14;
            registers.get(0).setRedReg(filter | temp);
        }
    };

    private SwitchView.CheckedChangeListener greenSwitchListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            // Skipped while updateFields is running, so refreshing the screen never writes to the
            // register.
            if(updating) return;
            // Same bit-14 write as the red listener, applied to the green register.
            int filter = registers.get(0).getGreenReg() & ~0x4000; // 清除bit14
            int temp = (isChecked ? 1 : 0) << 14;
            registers.get(0).setGreenReg(filter | temp);
        }
    };

    private SwitchView.CheckedChangeListener blueSwitchListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if(updating) return;
            // Same bit-14 write as the red listener, applied to the blue register.
            int filter = registers.get(0).getBlueReg() & ~0x4000; // 清除bit14
            int temp = (isChecked ? 1 : 0) << 14;
            registers.get(0).setBlueReg(filter | temp);
        }
    };
    // </editor-fold>

    /**
     * 创建视图
     *
     * @param inflater           will inflate
     * @param container          不用管
     * @param savedInstanceState 不用管
     * @return 视图
     */
    // <editor-fold desc="CREATE VIEW">
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflation and binding happen only while rootView is null, so listeners are attached once
        // however often the fragment is shown.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.device_chip_sm16017s_common, container, false);
            // The order matters: listeners and labels use the fields that bindViews assigns.
            bindViews(rootView);
            bindListeners();
            updateFields();
        } else {
            // A reused view may still be attached to the old container, and Android rejects adding
            // a child that already has a parent.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }
    // </editor-fold>

    /**
     * 刷新字段值
     */
    // <editor-fold desc="UPDATE FIELDS">
    @Override
    protected void updateFields() {
        updating = true; //标志位,防止刷新时触发监听器

        updateLabels();
        // The switches are hidden on every refresh, leaving only the 0–7 selectors visible for low
        // color compensation.
        redCompSwitch.setVisibility(View.GONE);
        greenCompSwitch.setVisibility(View.GONE);
        blueCompSwitch.setVisibility(View.GONE);

        updating = false;
    }
    // </editor-fold>

    /**
     * 子页面返回时处理
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        返回意图
     */
    // <editor-fold desc="HANDLE ACTIVITY RESULT">
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled selector leaves both the label and the register unchanged.
        if (resultCode != Activity.RESULT_OK)
            return;
        SelectorItemModel selectedItem;
        int level, reg;

        switch (requestCode) {
            //region 下鬼影消除等级
            case 4: // 红色
                // If the chosen name equals the shown label, nothing changes and the register is
                // not rewritten.
                selectedItem = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(redGhostText.getText()))
                    return;
                // The value is shifted without masking, so it depends on the selector offering
                // only 0–7; a larger value would spill into bits above the field.
                level = selectedItem.getValue();
                redGhostText.setText(selectedItem.getName());

                // Example: 6 << 13 = 0xC000, and 0xA5C0 & ~0xE000 = 0x05C0, so the register
                // becomes 0xC5C0.
                level = level << 13;
                reg = registers.get(0).getRedReg() & ~0xE000; // 清除bit13~bit15
                registers.get(0).setRedReg(reg | level); // 写入选定值

                break;

            case 5: // 绿色
                // Green follows the red path exactly, using the green label and register.
                selectedItem = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(greenGhostText.getText()))
                    return;
                level = selectedItem.getValue();
                greenGhostText.setText(selectedItem.getName());

                level = level << 13;
                reg = registers.get(0).getGreenReg() & ~0xE000; // 清除bit13~bit15
                registers.get(0).setGreenReg(reg | level); // 写入选定值
                break;

            case 6: // 蓝色
                // Blue follows the red path exactly, using the blue label and register.
                selectedItem = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(blueGhostText.getText()))
                    return;
                level = selectedItem.getValue();
                blueGhostText.setText(selectedItem.getName());

                level = level << 13;
                reg = registers.get(0).getBlueReg() & ~0xE000; // 清除bit13~bit15
                registers.get(0).setBlueReg(reg | level); // 写入选定值
                break;
            //endregion

            //region 低色补偿
            case 7: // 红色
                selectedItem = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                if (selectedItem.getName().equals(redCompText.getText()))
                    return;
                level = selectedItem.getValue();
                redCompText.setText(selectedItem.getName());

                // Example: 2 << 7 = 0x0100, and 0xA5C0 & ~0x0380 = 0xA440, so the register becomes
                // 0xA540.
                level = level << 7;
                reg = registers.get(0).getRedReg() & ~0x0380; // 清除bit7~bit9
                registers.get(0).setRedReg(reg | level); // 写入选定值
                break;

            case 8: // 绿色
                selectedItem = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                // Green compensation follows the red path, using bits 7–9 of the green register.
                if (selectedItem.getName().equals(greenCompText.getText()))
                    return;
                level = selectedItem.getValue();
                greenCompText.setText(selectedItem.getName());

                level = level << 7;
                reg = registers.get(0).getGreenReg() & ~0x0380; // 清除bit7~bit9
                registers.get(0).setGreenReg(reg | level); // 写入选定值
                break;

            case 9: // 蓝色
                selectedItem = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
                // Blue compensation follows the red path, using bits 7–9 of the blue register.
                if (selectedItem.getName().equals(blueCompText.getText()))
                    return;
                level = selectedItem.getValue();
                blueCompText.setText(selectedItem.getName());

                level = level << 7;
                reg = registers.get(0).getBlueReg() & ~0x0380; // 清除bit7~bit9
                registers.get(0).setBlueReg(reg | level); // 写入选定值
                break;
            //endregion
        }
    }
    // </editor-fold>
}
