/*
 * ICN2018 version of the decode-chip screen, with the same layout logic as the DP32020 screen. The
 * first register entry's red register, minus an offset of 8, holds an on/off switch in bit 3 and a
 * level from 0 to 7 in bits 0 to 2. The switch writes bit 3 straight away. The level opens a
 * selector list with request code 1, and the chosen value replaces bits 0 to 2. All changes stay
 * in registerList until the base class commits them when the user goes back.
 */
package com.fk189.fkcloud.view.activity.deviceMng.decodeChip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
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
 * 消隐IC设置
 */
public class DeviceParameterDecodeChipICN2018Activity extends DeviceParameterDecodeChipBaseActivity {

    private TextView silencingPotentialText;
    private LinearLayout silencingPotentialLayout;
    private SwitchView extinctionSwitch;

    /**
     * 灭零开关响应事件
     */
    private SwitchView.CheckedChangeListener extinctionListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean ischecked) {
            // Example: a stored value of 11 gives 3 (binary 011). Switching on sets bit 3 to give
            // 11, and 19 is stored.
            int register190 = (registerList.get(0).getRedReg() - 8);// bit3是灭零开关
            register190 = register190 & (~0x8);      // 清除bit3
            register190 |= (ischecked ? 1 : 0) << 3; // 设置bit3
            registerList.get(0).setRedReg(8 + register190);
        }
    };

    private void showRegister(ChipRegisterModel model){
        // Example: a stored value of 12 gives 4, so bit 3 is clear and the switch shows off, and
        // level 4 shows as 3.0.
        int register190 = model.getRedReg() - 8;                      // bit3是灭零开关
        int extinctionSwitchOn = (register190 & 0x8) >> 3;
        if (extinctionSwitchOn == 1) {
            extinctionSwitch.setChecked(true);
        } else {
            extinctionSwitch.setChecked(false);
        }

        int silencingPotential = register190 & 0x7;         // bit0~bit2是消隐电势等级
        double silencingPotentialValue = 2 + silencingPotential * 0.25;
        // The text is a double's string form such as "3.0", which matches the selector item names
        // built by buildPotentialItems.
        silencingPotentialText.setText(silencingPotentialValue + "");
    }

    @Override
    public void reloadRegisters()
    {
        // After the base swaps in the default list, setupTitleBar redraws the switch and level
        // from it.
        super.reloadRegisters();
        setupTitleBar();
    }


    /**
     * 绑定页面控件
     */
    @Override
    protected void bindViews(){
        super.bindViews();
        silencingPotentialText = (TextView) findViewById(R.id.settings_parameter_chip_setting_silencing_potential);
        silencingPotentialLayout = (LinearLayout) findViewById(R.id.settings_parameter_chip_setting_silencing_potential_layout);
        extinctionSwitch = (SwitchView) findViewById(R.id.settings_parameter_chip_setting_silencing_extinction);
    }


    /**
     * 设置标题栏
     */
    @Override
    protected void setupTitleBar(){
        super.setupTitleBar();
        titleText.setText("ICN2018 " + getString(R.string.settings_parameter_decode_chip_setting));

        // An empty list leaves the controls unset; every edit path reads index 0.
        if (registerList.size() != 0) {
            showRegister(registerList.get(0));
        }
    }

    /**
     * 绑定页面控件事件
     */
    @Override
    protected void bindListeners(){
        super.bindListeners();

        silencingPotentialLayout.setOnClickListener(this);
        extinctionSwitch.setOnCheckedChangeListener(extinctionListener);
    }

    /**
     * Level i becomes item name 2 + i × 0.25 with value i, so the value returned by the selector
     * is the raw bit field.
     */
    protected void buildPotentialItems(int begin, int end, String selected, ArrayList<SelectorItemModel> items){
        for (int i = begin; i <= end; ++i){
            SelectorItemModel model = new SelectorItemModel();
             model.setName(2 + i * 0.25 + "");
            model.setValue(i);

            if (model.getName().equals(selected)){
                model.setSelected(true);
            }

            items.add(model);
        }
    }


    // 事件点击
    @Override
    public void onClick(View v) {
        // Back and default-value clicks go to the base class; only the level row is handled here.
        super.onClick(v);

        switch (v.getId()) {

            case R.id.settings_parameter_chip_setting_silencing_potential_layout: {

                Map<String, Object> m = new HashMap<>();
                m.put("Title", getString(R.string.settings_parameter_chip_setting_eliminating_potential_grade));
                m.put("BackTitle", getString(R.string.settings_parameter_chip_setting));

                ArrayList<SelectorItemModel> items = new ArrayList<>();
                buildPotentialItems(0, 7, silencingPotentialText.getText().toString(), items);

                m.put("Data", items);

                // The result arrives in onActivityResult under request code 1.
                ActivityUtils.startActivityForResultWithData(this, CommonSelectorActivity.class, m, 1);
            }
            break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);


        // If the selector is closed without a result, nothing is written.
        if (resultCode != RESULT_OK) return;

        if (requestCode == 1) {
            SelectorItemModel selectorItemModel = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
            if (selectorItemModel.getName().equals(silencingPotentialText.getText()))
                return;
            silencingPotentialText.setText(selectorItemModel.getName());

            int silencingPotentialValue = selectorItemModel.getValue();
            int register190 = registerList.get(0).getRedReg() - 8;               // bit0~bit2是消隐电势等级
            // Example: with 14 after the offset and value 2 chosen, 14 & ~7 gives 8, OR 2 gives
            // 10, and 18 is stored; bit 3 is preserved.
            register190 = register190 & (~0x7);              // 清除bit0~bit2
            register190 |= silencingPotentialValue;          // 设置bit0~bit2
            registerList.get(0).setRedReg(8 + register190);
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before bindViews can find the controls. setupTitleBar runs
        // last because it reads the register list loaded by initRegisters.
        setContentView(R.layout.device_decodechip_icn2018_common);

        bindViews();
        bindListeners();
        initRegisters();
        setupTitleBar();
    }
}
