/*
 * Edits the display parameters of an LED receive card and returns them to the calling screen. On
 * creation it asks a cloud service for the module, chip and decode-chip records (request code 43)
 * and then fills every field from parameterModel, module, sysChip and extraSysChip, the state it
 * shares with its base class. Each settings row opens a selector screen or popup. onActivityResult
 * writes the chosen value back into parameterModel, rebuilds any dependent option lists and
 * recomputes the derived readings: brightness efficiency, minimum OE time and maximum display
 * size. Network work always runs as requestWhenReady, then onWaitFinished, then an OkHttp call
 * whose reply is posted to dataHandler and handled in handleDataMessage. The suppressTextListener
 * flag stops listeners from writing back while code updates views.
 */
package com.fk189.fkcloud.view.activity.deviceMng;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.cloud.CloudHttpClient;
import app.display.DisplayConfig;
import app.display.ModuleParamsManager;
import app.display.ResourceCache;
import app.led.encode.Address;
import app.led.encode.LookupTables;
import app.led.config.ChipConfig;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.control.chip.ChipBase;
import com.fk189.fkcloud.model.BitModel;
import com.fk189.fkcloud.model.ConnectSettingModel;
import com.fk189.fkcloud.model.ModuleModel;
import com.fk189.fkcloud.model.ParameterModel;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.model.SysChipModel;
import com.fk189.fkcloud.model.TaskSmartScanModel;
import com.fk189.fkcloud.model.UISmartStepModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.request.DeviceFilterRequest;
import com.fk189.fkcloud.response.ChipResult;
import com.fk189.fkcloud.response.ModuleResult;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.activity.deviceMng.chip.DeviceParameterChipDP3264Activity;
import com.fk189.fkcloud.view.activity.deviceMng.chip.DeviceParameterChipFM6047Activity;
import com.fk189.fkcloud.view.activity.deviceMng.chip.DeviceParameterChipFM6126Activity;
import com.fk189.fkcloud.view.activity.deviceMng.chip.DeviceParameterChipFM6127Activity;
import com.fk189.fkcloud.view.activity.deviceMng.chip.DeviceParameterChipICN2038SActivity;
import com.fk189.fkcloud.view.activity.deviceMng.chip.DeviceParameterChipICN2053Activity;
import com.fk189.fkcloud.view.activity.deviceMng.chip.DeviceParameterChipICN2055Activity;
import com.fk189.fkcloud.view.activity.deviceMng.chip.DeviceParameterChipICN2065Activity;
import com.fk189.fkcloud.view.activity.deviceMng.chip.DeviceParameterChipICN2153Activity;
import com.fk189.fkcloud.view.activity.deviceMng.chip.DeviceParameterChipICN2163Activity;
import com.fk189.fkcloud.view.activity.deviceMng.chip.DeviceParameterChipSM16017SActivity;
import com.fk189.fkcloud.view.activity.deviceMng.chip.DeviceParameterChipSM16169SActivity;
import com.fk189.fkcloud.view.activity.deviceMng.chip.DeviceParameterChipSM16207SActivity;
import com.fk189.fkcloud.view.activity.deviceMng.chip.DeviceParameterChipSM16237DSActivity;
import com.fk189.fkcloud.view.activity.deviceMng.chip.DeviceParameterChipSM16259Activity;
import com.fk189.fkcloud.view.activity.deviceMng.chip.DeviceParameterChipSM16369Activity;
import com.fk189.fkcloud.view.activity.deviceMng.chip.DeviceParameterChipSM16380Activity;
import com.fk189.fkcloud.view.activity.deviceMng.chip.DeviceParameterChipSM16389Activity;
import com.fk189.fkcloud.view.activity.deviceMng.chip.DeviceParameterChipSUM2017TDActivity;
import com.fk189.fkcloud.view.activity.deviceMng.chip.DeviceParameterChipSUM2035Activity;
import com.fk189.fkcloud.view.activity.deviceMng.decodeChip.DeviceParameterDecodeChipDP32020Activity;
import com.fk189.fkcloud.view.activity.deviceMng.decodeChip.DeviceParameterDecodeChipICN2018Activity;
import com.fk189.fkcloud.view.dialog.ModuleInfoDialog;
import com.fk189.fkcloud.view.dialog.SmartScanInfoDialog;
import com.fk189.fkcloud.view.dialog.option.DropdownPopup;
import com.fk189.fkcloud.view.dialog.option.PopupItem;
import com.fk189.fkcloud.view.user.SwitchView;
import com.fk189.fkcloud.view.user.numberPicker.ActionEnum;
import com.fk189.fkcloud.view.user.numberPicker.NumberPicker;
import com.fk189.fkcloud.view.user.numberPicker.PickerChangedListener;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DeviceParameterReceiveCardActivity extends DevicePubParameterBaseActivity implements View.OnClickListener, DeviceParameterDataOutputExchangeFragment.DismissCallback {
    private TextView titleText;//!< 页头标题
    private ImageView backIcon;//!< 返回按钮

    /**
     * Container of all parameter rows; initAdvancedView makes it visible once parameters have been
     * applied.
     */
    private LinearLayout paramLayout;

    /**
     * Inclusive bounds of the blanking popup. initBlankingPicker adds one entry per value, so 5 to
     * 300 gives 296 entries, and each entry's text is the value itself.
     */
    private static int minBlankingTime = 5;
    private static int maxBlankingTime = 300;

    private EditText widthEdit;//!< 宽度
    private TextView widthDotText;

    private EditText heightEdit;//!< 高度
    private TextView heightDotText;

    private LinearLayout hubLayout;
    private TextView hubText;

    private TextView boxDirectionText;
    private LinearLayout boxDirectionLayout;

    private TextView outputModeText;
    private LinearLayout outputModeLayout;

    private TextView outputGroupText;
    private LinearLayout outputGroupLayout;

    private TextView dataExchangeText;

    private LinearLayout advancedLayout;
    private SwitchView advancedSwitch;

    private LinearLayout refreshRateLayout;
    private TextView refreshRateText;

    private LinearLayout refreshMultipleLayout;
    private TextView refreshMultipleText;

    private LinearLayout clockFreqLayout;
    private TextView rowPortText;

    private LinearLayout brightnessLayout;
    private TextView brightnessText;

    private LinearLayout blankingLayout;
    private TextView blankingText;
    private TextView blankingTimeText;

    private LinearLayout gclkLayout;
    private TextView gclkText;

    private LinearLayout lineChangeLayout;
    private TextView lineChangeText;

    private LinearLayout oeLayout;
    private TextView oeText;

    private LinearLayout dataLayout;
    private TextView dataText;

    private LinearLayout displayModeLayout;
    private TextView displayModeText;

    private LinearLayout grayLevelLayout;
    private TextView grayLevelText;

    private LinearLayout commonLayout;
    private TextView commonText;

    private ImageView infoIcon;

    private TextView maxSizeText;

    private TextView brightnessEfficiencyText;

    private TextView minOeText;

    private SeekBar gammaSeekBar;
    private NumberPicker gammaPicker;
    private LinearLayout gammaLayout;
    private LinearLayout gammaTableLayout;

    private SeekBar redSeekBar;
    private NumberPicker redPicker;
    private LinearLayout redLayout;

    private SeekBar greenSeekBar;
    private NumberPicker greenPicker;
    private LinearLayout greenLayout;

    private SeekBar blueSeekBar;
    private NumberPicker bluePicker;
    private LinearLayout blueLayout;

    private LinearLayout sendLayout;

    private TextView wifiSsidText;

    private TextView loadText;

    private TextView chipSettingText;

    private TextView decodeChipSettingText;

    private TextView smartScanAddText;

    /**
     * The seven original values are written to the instance-state bundle in onSaveInstanceState
     * and read back in onCreate under the same keys, so the key strings in both places must match.
     */
    private int originalWidth = 0; //!< 原始的宽度
    private int originalHeight = 0; //!< 原始的高度
    private int originalGrayLevel = 0; //!< 原始的灰度等级
    private int originalGammaCorrection = 100; //!< 原始的Gamma校正
    private int originalRedCorrection = 100; //!< 原始的红色校正
    private int originalBlueCorrection = 100; //!< 原始的蓝色校正
    private int originalGreenCorrection = 100; //!< 原始的绿色校正

    /**
     * Comma-joined gamma table, rebuilt from the gray level and gamma value when the gray level
     * changes (result 11) or replaced by the gamma table screen's reply (result 12).
     */
    private String gammaTableText = "";

    /**
     * Recreated on every onParametersApplied call, so the popup list is built again each time the
     * fields are refreshed.
     */
    private DropdownPopup blankingDialog = null;

    /**
     * Guard flag. Code sets it around its own writes to the width and height boxes, seek bars and
     * pickers, so their listeners return at once instead of writing the shown values back into
     * parameterModel or recomputing the readings.
     */
    private boolean suppressTextListener = false;

    /**
     * Smart-scan result kept between onActivityResult (code 21, returnType 3) and
     * moduleAddListener, which builds a new module from it once the user confirms a name.
     */
    private UISmartStepModel smartStepModel = null;

    //!< 灰度等级集合
    private ArrayList<SelectorItemModel> grayLevelItems = new ArrayList<>();

    //!< 刷新倍率集合
    private ArrayList<SelectorItemModel> refreshMultipleItems = new ArrayList<>();

    //!< 刷新率集合
    private ArrayList<SelectorItemModel> refreshRateItems = new ArrayList<>();

    private int selectIndex = 1;

    /**
     * Only one add-module dialog is kept; showModuleAddDialog dismisses any earlier one before
     * creating a new one.
     */
    private SmartScanInfoDialog moduleAddDialog = null;

    /**
     * Written on the OkHttp callback thread by requestModuleInfo before message 43 is sent.
     * handleDataMessage case 43 reads this field rather than msg.obj.
     */
    protected ModuleResult moduleResult = new ModuleResult();

    /**
     * Fills the blanking popup with every value from minBlankingTime to maxBlankingTime. The
     * select listener reads the entry text, not the position, to get the value.
     */
    private void initBlankingPicker() {
        blankingDialog = new DropdownPopup(this);
        blankingDialog.setOnSelectListener(blankingPickListener);

        // Inclusive loop, so both bounds appear as entries; position 0 holds 5.
        for (int i = minBlankingTime; i <= maxBlankingTime; i++) {
            PopupItem item = new PopupItem(this, "" + i);
            blankingDialog.addItem(item);
        }
    }

    /**
     * 设置页面标题
     */
    private void setPageTitle() {
        titleText.setText(getString(R.string.settings_parameter_title));
    }

    /**
     * 查找页面控件
     */
    private void bindViews() {
        // 页头标题
        titleText = (TextView) findViewById(R.id.title);

        // 返回图标
        backIcon = (ImageView) findViewById(R.id.iv_back);
        // Each settings row is looked up as a LinearLayout row plus a TextView that shows its
        // current value; bindListeners attaches click handling to the rows, not to the value
        // texts.
        paramLayout = (LinearLayout) findViewById(R.id.settings_param_layout);

        // 宽度
        widthEdit = (EditText) findViewById(R.id.settings_param_et_display_width);
        widthDotText = (TextView) findViewById(R.id.settings_param_et_display_width_dot);

        // 高度
        heightEdit = (EditText) findViewById(R.id.settings_param_et_display_height);
        heightDotText = (TextView) findViewById(R.id.settings_param_et_display_height_dot);

        // 最大显示尺寸
        maxSizeText = (TextView) findViewById(R.id.settings_param_display_max_size);

        commonLayout = (LinearLayout) findViewById(R.id.settings_param_module_common);
        commonText = (TextView) findViewById(R.id.settings_param_tv_module_common);
        infoIcon = (ImageView) findViewById(R.id.info);

        // Hub
        hubLayout = (LinearLayout) findViewById(R.id.settings_param_hub);
        hubText = (TextView) findViewById(R.id.settings_param_tv_hub);

        // 箱子方向
        boxDirectionLayout = (LinearLayout) findViewById(R.id.settings_param_box_direction);
        boxDirectionText = (TextView) findViewById(R.id.settings_param_tv_box_direction);

        // 输出方式
        outputModeLayout = (LinearLayout) findViewById(R.id.settings_param_output_mode);
        outputModeText = (TextView) findViewById(R.id.settings_param_tv_output_mode);

        // 输出回路
        outputGroupLayout = (LinearLayout) findViewById(R.id.settings_param_output_group);
        outputGroupText = (TextView) findViewById(R.id.settings_param_tv_output_group);

        dataExchangeText = (TextView) findViewById(R.id.settings_param_data_exchange);

        // 灰度等级
        grayLevelLayout = (LinearLayout) findViewById(R.id.settings_param_gray_level);
        grayLevelText = (TextView) findViewById(R.id.settings_param_tv_gray_level);

        // OE
        oeLayout = (LinearLayout) findViewById(R.id.settings_param_oe);
        oeText = (TextView) findViewById(R.id.settings_param_tv_oe);

        // 数据
        dataLayout = (LinearLayout) findViewById(R.id.settings_param_data);
        dataText = (TextView) findViewById(R.id.settings_param_tv_data);

        advancedLayout = (LinearLayout) findViewById(R.id.settings_parameter_layout_advance);
        advancedSwitch = (SwitchView) findViewById(R.id.settings_parameter_cb_advanced_settings);

        // 刷新率
        refreshRateLayout = (LinearLayout) findViewById(R.id.settings_param_refresh_rate);
        refreshRateText = (TextView) findViewById(R.id.settings_param_tv_refresh_rate);

        // 刷新倍率
        refreshMultipleLayout = (LinearLayout) findViewById(R.id.settings_param_refresh_multiple);
        refreshMultipleText = (TextView) findViewById(R.id.settings_param_tv_refresh_multiple);

        // 时钟频率
        clockFreqLayout = (LinearLayout) findViewById(R.id.settings_param_clock_freq);
        rowPortText = (TextView) findViewById(R.id.settings_param_tv_row_port);

        // 亮度等级
        brightnessLayout = (LinearLayout) findViewById(R.id.settings_param_brightness_level);
        brightnessText = (TextView) findViewById(R.id.settings_param_tv_brightness_level);

        // 消隐时间
        blankingLayout = (LinearLayout) findViewById(R.id.settings_param_blanking_time);
        blankingText = (TextView) findViewById(R.id.settings_param_tv_blanking_time);
        blankingTimeText = (TextView) findViewById(R.id.settings_param_tv_blanking_time_remove);

        gclkLayout = (LinearLayout) findViewById(R.id.settings_param_gclk);
        gclkText = (TextView) findViewById(R.id.settings_param_tv_gclk);

        lineChangeLayout = (LinearLayout) findViewById(R.id.settings_param_line_change_time);
        lineChangeText = (TextView) findViewById(R.id.settings_param_tv_line_change_time);

        // 亮度效率
        brightnessEfficiencyText = (TextView) findViewById(R.id.settings_param_tv_brightness_efficiency);

        // OE最小刷时间
        minOeText = (TextView) findViewById(R.id.settings_param_tv_min_oe);

        // 显示模式
        displayModeLayout = (LinearLayout) findViewById(R.id.settings_param_display_mode);
        displayModeText = (TextView) findViewById(R.id.settings_param_tv_display_mode);

        gammaSeekBar = (SeekBar) findViewById(R.id.settings_parameter_gamma_correct);
        gammaPicker = (NumberPicker) findViewById(R.id.settings_parameter_gamma_correct_value);
        gammaLayout = (LinearLayout) findViewById(R.id.settings_parameter_gamma_correct_layout);
        gammaTableLayout = (LinearLayout) findViewById(R.id.settings_parameter_gamma_table);

        redSeekBar = (SeekBar) findViewById(R.id.settings_parameter_red_correct);
        redPicker = (NumberPicker) findViewById(R.id.settings_parameter_red_correct_value);
        redLayout = (LinearLayout) findViewById(R.id.settings_parameter_red_correct_layout);

        greenSeekBar = (SeekBar) findViewById(R.id.settings_parameter_green_correct);
        greenPicker = (NumberPicker) findViewById(R.id.settings_parameter_green_correct_value);
        greenLayout = (LinearLayout) findViewById(R.id.settings_parameter_green_correct_layout);

        blueSeekBar = (SeekBar) findViewById(R.id.settings_parameter_blue_correct);
        bluePicker = (NumberPicker) findViewById(R.id.settings_parameter_blue_correct_value);
        blueLayout = (LinearLayout) findViewById(R.id.settings_parameter_blue_correct_layout);

        sendLayout = (LinearLayout) findViewById(R.id.send);

        wifiSsidText = (TextView) findViewById(R.id.wifi_ssid);

        loadText = (TextView) findViewById(R.id.settings_parameter_load);

        smartScanAddText = (TextView) findViewById(R.id.settings_parameter_smart_scan_add);

        chipSettingText = (TextView) findViewById(R.id.settings_parameter_chip_setting);

        decodeChipSettingText = (TextView) findViewById(R.id.settings_parameter_decode_chip_setting);
    }

    /**
     * 监听事件得添加
     */
    private void bindListeners() {
        // All clickable rows share onClick, which dispatches on the view id; the seek bars,
        // pickers, switch and text boxes get their own listener objects below.
        backIcon.setOnClickListener(this);
        infoIcon.setOnClickListener(this);
        grayLevelLayout.setOnClickListener(this);
        commonLayout.setOnClickListener(this);
        oeLayout.setOnClickListener(this);
        dataLayout.setOnClickListener(this);
        hubLayout.setOnClickListener(this);
        boxDirectionLayout.setOnClickListener(this);
        outputModeLayout.setOnClickListener(this);
        outputGroupLayout.setOnClickListener(this);
        dataExchangeText.setOnClickListener(this);
        // The switch only toggles the advanced section and stores the flag in parameterModel; it
        // changes no computed value.
        advancedSwitch.setOnCheckedChangeListener(advancedSwitchListener);

        refreshRateLayout.setOnClickListener(this);
        refreshMultipleLayout.setOnClickListener(this);
        clockFreqLayout.setOnClickListener(this);
        brightnessLayout.setOnClickListener(this);
        blankingLayout.setOnClickListener(this);
        gclkLayout.setOnClickListener(this);
        lineChangeLayout.setOnClickListener(this);
        displayModeLayout.setOnClickListener(this);

        // Gamma数字
        gammaSeekBar.setOnSeekBarChangeListener(gammaSeekListener);
        gammaPicker.setValueChangedListener(gammaPickerListener);

        // 红色校正
        redSeekBar.setOnSeekBarChangeListener(redSeekListener);
        redPicker.setValueChangedListener(redPickerListener);

        // 绿色校正
        greenSeekBar.setOnSeekBarChangeListener(greenSeekListener);
        greenPicker.setValueChangedListener(greenPickerListener);

        // 蓝色校正
        blueSeekBar.setOnSeekBarChangeListener(blueSeekListener);
        bluePicker.setValueChangedListener(bluePickerListener);

        gammaTableLayout.setOnClickListener(this);

        sendLayout.setOnClickListener(this);

        loadText.setOnClickListener(this);

        smartScanAddText.setOnClickListener(this);

        chipSettingText.setOnClickListener(this);

        decodeChipSettingText.setOnClickListener(this);

        // Recomputes the dot width whenever the module count in the width box changes: count times
        // module unit width is shown next to the box and stored in parameterModel.
        widthEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips writes made by code, such as refreshAllFields filling the box or the clamp
                // below.
                if (suppressTextListener) return;

                String temp = s.toString();
                // An empty or blank box shows 0 dots; parameterModel keeps its previous width, and
                // the size text is refreshed from the dot text so refreshDisplaySizeText can still
                // parse a number.
                if (temp.equals("") || temp.trim().isEmpty()) {
                    suppressTextListener = true;
                    widthDotText.setText("0");
                    suppressTextListener = false;

                    refreshDisplaySizeText();
                } else {

                    // Counts of 99999 or more are clamped: typing 123456 rewrites the box to 99999
                    // under suppression, so this watcher does not run again for that write, and
                    // the method returns before the dot width is computed.
                    int maxDisplayWidth = 99999;
                    int widthValue = Integer.valueOf(temp);
                    if (widthValue >= maxDisplayWidth) {
                        suppressTextListener = true;
                        widthEdit.setText("" + maxDisplayWidth);
                        widthEdit.setSelection(widthEdit.getText().length());
                        suppressTextListener = false;

                        return;
                    }

                    widthValue = Integer.parseInt(temp);

                    // Example: unit width 64 and 4 modules give 256 dots, which becomes
                    // parameterModel's width and feeds the maximum-size and response-time
                    // readings.
                    int dot = module.getUnitWidth()*widthValue ;
                    widthDotText.setText("" + dot);
                    parameterModel.setWidth(dot);

                    refreshDisplaySizeText();
                    // 计算亮度效率
                    refreshDisplayInfo();
                }
            }
        });

        heightEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same guard as the width watcher; programmatic writes to the height box are
                // ignored.
                if (suppressTextListener) return;

                String temp = s.toString();
                if (temp.equals("") || temp.trim().isEmpty()) {

                    // Empty height shows 0 dots and leaves parameterModel's height unchanged;
                    // refreshDisplaySizeText parses the dot text just written.
                    suppressTextListener = true;
                    heightDotText.setText("0");

                    refreshDisplaySizeText();

                    suppressTextListener = false;
                } else {

                    // Height counts use the same 99999 clamp as widths, with the same early return
                    // after rewriting the box.
                    int maxDisplayHeight = 99999;

                    int heightValue = Integer.valueOf(temp);
                    if (heightValue >= maxDisplayHeight) {
                        suppressTextListener = true;
                        heightEdit.setText("" + maxDisplayHeight);
                        heightEdit.setSelection(heightEdit.getText().length());
                        suppressTextListener = false;

                        return;
                    }

                    heightValue = Integer.parseInt(temp);
                    // Example: unit height 32 and 3 modules give 96 dots stored as
                    // parameterModel's height; refreshDisplayInfo then recomputes all three
                    // readings.
                    int dot = module.getUnitHeight()*heightValue ;
                    heightDotText.setText("" + dot);
                    parameterModel.setHeight(dot);

                    refreshDisplaySizeText();

                    // 计算亮度效率
                    refreshDisplayInfo();
                }
            }
        });
    }

    /**
     * 根据当前的模组获取芯片的通道数
     * @param chipTypeId 芯片型号ID
     */
    public int getChipGroupCount(int chipTypeId) {
        // The count is the width reported by a chip built from the shared sysChip, or 0 when
        // ChipBase.create returns null. Callers compare it with 1 to pick the display-mode-2
        // branches that treat the refresh multiple as a literal value.
        int count = 0;

        ChipBase chip = ChipBase.create(getApplicationContext(), sysChip);
        if (chip != null) {
            count = chip.getWidth();
        }

        return count;
    }

    /**
     * 芯片寄存器数量
     */
    private int getChipRegisterCount() {
        // Number of extended registers of the chip built from sysChip, or 0 without a chip;
        // calcResponseTime passes it to calcDisplayTiming as the row overhead.
        ChipBase chip = ChipBase.create(getApplicationContext(), sysChip);
        return chip != null ? chip.getExtendedRegisters().size() : 0;
    }

    /**
     * 计算行位数量
     */
    private int calcRowBitCount() {
        // Row-bit count for the current gray level, display mode and brightness mode. Mode 1 gives
        // 128 above gray level 12 and 96 otherwise, mode 2 gives 80 or 48, and any other mode
        // keeps 128. Mode 0 counts one per gray index up to a midpoint and doubling weights above
        // it.
        int rowBitCount = 128;

        int grayLevel = parameterModel.getGrayLevel();
        int displayMode = parameterModel.getDisplayMode();
        int brightnessType = parameterModel.getBrightnessMode();
        switch (displayMode) {
            case 0:
            {
                // Midpoint is half the gray level, moved up by one for brightness mode 0 and down
                // by one for mode 2; modes 1 and others leave it.
                int mid = grayLevel >> 1;
                switch (brightnessType) {
                    case 0: mid += 1; break;
                    case 1: break;
                    case 2: mid -= 1; break;
                }

                // Example: gray level 8 with brightness mode 1 gives mid 4; indexes 0 to 4 add 1
                // each (5), then 5, 6 and 7 add 2, 4 and 8, for a total of 19.
                rowBitCount = 0;
                for (int i=0; i<grayLevel; i++) {
                    if (i <= mid) {
                        rowBitCount += 1;
                    } else {
                        int diff = i - mid;
                        int multi = 1;
                        for (int j=1; j<=diff; j++) {
                            multi *= 2;
                        }

                        rowBitCount += multi;
                    }
                }
            } break;
            // Modes 1 and 2 use fixed counts chosen only by whether the gray level is above 12.
            case 1: {
                if (grayLevel > 12) {
                    rowBitCount = 128;
                } else {
                    rowBitCount = 96;
                }
            } break;
            case 2: {
                if (grayLevel > 12) {
                    rowBitCount = 80;
                } else {
                    rowBitCount = 48;
                }
            } break;
        }

        return rowBitCount;
    }

    /**
     * 计算亮度效率
     */
    private int calcBrightnessEfficiency() {
        // Brightness efficiency as a whole percent, computed as multi*100/beishu, where multi sums
        // the weight each gray bit actually gets and beishu sums the weight it would get at full
        // on-time. The display mode picks how both sums are built; the result is truncated toward
        // zero.
        int brightness = 100;

        int grayLevel = parameterModel.getGrayLevel();
        int displayMode = parameterModel.getDisplayMode();
        int brightnessType = parameterModel.getBrightnessMode();
        // Chip width from getChipGroupCount; only the value 1 matters, selecting the table-driven
        // branch of mode 2.
        int chipType = getChipGroupCount(module.getICTypeID());

        int multi = 0;
        int beishu = 0;
        int shift = 0;
        List<Integer> bit = new ArrayList<>();
        List<Integer> n = new ArrayList<>();

        switch (displayMode) {
            case 0: {
                // Same midpoint rule as calcRowBitCount. Bits up to the midpoint add 2^i to multi
                // but 2^mid to beishu; bits above add the same 2^mid * 2^diff to both.
                int mid = grayLevel >> 1;
                switch (brightnessType) {
                    case 0: mid += 1; break;
                    case 1: break;
                    case 2: mid -= 1; break;
                }

                for (int i=0; i<grayLevel; i++) {
                    if (i <= mid) {
                        multi += 1 << i;
                        beishu += 1 << mid;
                    } else {
                        int diff = i - mid;
                        multi += (1 << mid) * (1 << diff);
                        beishu += (1 << mid) * (1 << diff);
                    }
                }

                // Example: gray level 8, brightness mode 1, mid 4: multi = 31 + 32 + 64 + 128 =
                // 255 and beishu = 5*16 + 224 = 304, so 25500/304 gives 83.
                brightness = multi * 100 / beishu;

            } break;
            // Mode 1 uses fixed per-gray-level tables: bit[i] is a weight count, n[i] its exponent
            // and shift the full-time exponent. The bit and n lists of one case must have equal
            // length and match the gray level.
            case 1: {
                switch (grayLevel) {
                    case 8: {
                        bit = Arrays.asList(4, 4, 8, 16, 16, 16, 16, 16);
                        n = Arrays.asList(0, 1, 1, 1, 2, 3, 4, 5);
                        shift = 5;

                    } break;
                    case 9: {
                        bit = Arrays.asList(2, 2, 4, 8, 16, 16, 16, 16, 16);
                        n = Arrays.asList(0, 1, 1, 1, 1, 2, 3, 4, 5);
                        shift = 5;

                    } break;
                    case 10: {
                        bit = Arrays.asList(1, 1, 2, 4, 8, 16, 16, 16, 16, 16);
                        n = Arrays.asList(0, 1, 1, 1, 1, 1, 2, 3, 4, 5);
                        shift = 5;

                    } break;
                    case 11: {
                        bit = Arrays.asList(1, 1, 1, 1, 4, 8, 16, 16, 16, 16, 16);
                        n = Arrays.asList(0, 1, 2, 3, 2, 2, 2, 3, 4, 5, 6);
                        shift = 6;

                    } break;
                    case 12: {
                        bit = Arrays.asList(1, 1, 1, 1, 2, 2, 8, 16, 16, 16, 16, 16);
                        n = Arrays.asList(0, 1, 2, 3, 3, 4, 3, 3, 4, 5, 6, 7);
                        shift = 7;

                    } break;
                    case 13: {
                        bit = Arrays.asList(2, 2, 4, 8, 8, 8, 8, 8, 16, 16, 16, 16, 16);
                        n = Arrays.asList(0, 1, 1, 1, 2, 3, 4, 5, 5, 6, 7, 8, 9);
                        shift = 9;

                    } break;
                    case 14: {
                        bit = Arrays.asList(1, 1, 2, 4, 8, 8, 8, 8, 8, 16, 16, 16, 16, 16);
                        n = Arrays.asList(0, 1, 1, 1, 1, 2, 3, 4, 5, 5, 6, 7, 8, 9);
                        shift = 9;

                    } break;
                    case 15: {
                        bit = Arrays.asList(1, 1, 1, 1, 4, 8, 8, 8, 8, 8, 16, 16, 16, 16, 16);
                        n = Arrays.asList(0, 1, 2, 3, 2, 2, 3, 4, 5, 6, 6, 7, 8, 9, 10);
                        shift = 10;

                    } break;
                    case 16: {
                        bit = Arrays.asList(1, 1, 1, 1, 2, 2, 8, 8, 8, 8, 8, 16, 16, 16, 16, 16);
                        n = Arrays.asList(0, 1, 2, 3, 3, 4, 3, 4, 5, 6, 7, 7, 8, 9, 10, 11);
                        shift = 11;

                    } break;
                    default:
                        shift = 0;
                        break;
                }

                // multi adds bit[i]*2^n[i] and beishu adds bit[i]*2^shift, so efficiency is the
                // weighted share of time against every bit running at 2^shift.
                for (int i=0; i<bit.size(); i++) {
                    multi += bit.get(i) * (1 << n.get(i));
                    beishu += bit.get(i) * (1 << shift);
                }

                // Any gray level outside the listed cases leaves both lists empty, so the sums
                // stay at zero before this division.
                brightness = multi * 100 / beishu;

            } break;
            // Mode 2 has two paths: for a chip of width 1 the bit sequence comes from
            // loadBitValues and the exponents are derived from it; other chips use the fixed
            // tables below.
            case 2: {
                if (chipType == 1) {
                    List<Integer> num = new ArrayList<>();

                    // The sequence must have an even length and hold only gray indexes below
                    // grayLevel, since num is indexed by each value and the sums below read
                    // entries in pairs.
                    int[] bitValue = loadBitValues(calcRefreshMultiple(), grayLevel);
                    for (int i=0; i<grayLevel; i++) {
                        num.add(0);
                    }

                    // num[k] ends as the number of times gray index k occurs in the sequence.
                    for (int i=0; i<bitValue.length; i++) {
                        int index = bitValue[i];
                        int temp = num.get(index);
                        num.set(index, temp+1);
                    }

                    // Exponents come from how each count relates to the previous one: equal adds
                    // 1, double adds 0, four times subtracts 1, eight times subtracts 2, half adds
                    // 2, and any other ratio leaves the exponent as it was. Example: counts 1, 1,
                    // 2, 4 give n = 0, 1, 1, 1.
                    int pre = num.get(0);
                    n.add(0);
                    int index = 0;
                    for (int i=1; i<grayLevel; i++) {
                        int temp = num.get(i);
                        if (temp == pre) {
                            index += 1;
                        } else if (temp == pre*2) {
                            index += 0;
                        } else if (temp == pre*4) {
                            index -= 1;
                        } else if (temp == pre*8) {
                            index -= 2;
                        } else if (temp == (pre / 2)) {
                            index += 2;
                        }

                        n.add(index);
                        pre = temp;
                    }

                    // Each consecutive pair of sequence entries contributes 2^n of both its
                    // indexes; multi sums all pairs and multiMax keeps the largest pair.
                    int multiMax = 0;
                    for (int i=0; i<bitValue.length; i+=2) {
                        int temp = (1 << n.get(bitValue[i])) + (1 << n.get(bitValue[i+1]));
                        multi += temp;
                        if (temp > multiMax) {
                            multiMax = temp;
                        }
                    }
                    // Full-time weight is the largest pair repeated for every pair. Example: pair
                    // weights 3, 4 and 4 give multi 11, beishu 12 and efficiency 91.
                    beishu =  multiMax * bitValue.length / 2;
                    brightness = multi * 100 / beishu;

                } else {
                    // Tables for other chips in mode 2. The shift values here must match the
                    // mode-2 shifts in calcResponseTime, which uses them for the same gray levels.
                    switch (grayLevel) {
                        case 8: {
                            bit = Arrays.asList(1, 1, 2, 4, 8, 8, 8, 16);
                            n = Arrays.asList(0, 1, 1, 1, 1, 2, 3, 3);
                            shift = 3;

                        } break;
                        case 9: {
                            bit = Arrays.asList(1, 1, 1, 1, 4, 8, 8, 8, 16);
                            n = Arrays.asList(0, 1, 2, 3, 2, 2, 3, 4, 4);
                            shift = 4;

                        } break;
                        case 10: {
                            bit = Arrays.asList(1, 1, 1, 1, 2, 2, 8, 8, 8, 16);
                            n = Arrays.asList(0, 1, 2, 3, 3, 4, 3, 4, 5, 5);
                            shift = 5;

                        } break;
                        case 11: {
                            bit = Arrays.asList(1, 1, 1, 1, 1, 1, 2, 8, 8, 8, 16);
                            n = Arrays.asList(0, 1, 2, 3, 4, 5, 5, 4, 5, 6, 6);
                            shift = 6;

                        } break;
                        case 12: {
                            bit = Arrays.asList(1, 1, 1, 1, 1, 1, 2, 4, 4, 8, 8, 16);
                            n = Arrays.asList(0, 1, 2, 3, 4, 5, 5, 5, 6, 6, 7, 7);
                            shift = 7;

                        } break;
                        case 13: {
                            bit = Arrays.asList(1, 1, 1, 1, 1, 1, 2, 4, 4, 8, 8, 16, 32);
                            n = Arrays.asList(0, 1, 2, 3, 4, 5, 5, 5, 6, 6, 7, 7, 7);
                            shift = 7;

                        } break;
                        case 14: {
                            bit = Arrays.asList(1, 1, 1, 1, 1, 1, 2, 2, 2, 4, 8, 8, 16, 32);
                            n = Arrays.asList(0, 1, 2, 3, 4, 5, 5, 6, 7, 7, 7, 8, 8, 8);
                            shift = 8;

                        } break;
                        case 15: {
                            bit = Arrays.asList(1, 1, 1, 1, 1, 1, 2, 2, 2, 4, 4, 4, 8, 16, 32);
                            n = Arrays.asList(0, 1, 2, 3, 4, 5, 5, 6, 7, 7, 8, 9, 9, 9, 9);
                            shift = 9;

                        } break;
                        case 16: {
                            bit = Arrays.asList(1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 4, 4, 8, 16, 32);
                            n = Arrays.asList(0, 1, 2, 3, 4, 5, 5, 6, 7, 8, 9, 9, 10, 10, 10, 10);
                            shift = 10;

                        } break;
                        default:
                            shift = 0;
                            break;
                    }

                    // Same weighted sums as mode 1, taken over the mode-2 table.
                    for (int i=0; i<bit.size(); i++) {
                        multi += bit.get(i) * (1 << n.get(i));
                        beishu += bit.get(i) * (1 << shift);
                    }

                    brightness = multi * 100 / beishu;
                }


            } break;
        }

        return brightness;
    }

    /**
     * Returns the bit sequence for a refresh multiple and gray level from the first cached
     * BitModel whose multiple and gray level strings equal the decimal forms of the arguments. The
     * stored value is a comma-separated list of ints.
     */
    private int[] loadBitValues(int repeat, int grayLevel) {

        List<BitModel> models = ResourceCache.getInstance().getBitModels();

        String valueText = "";
        for (int i=0; i<models.size(); i++) {
            BitModel model = models.get(i);
            // Comparison is by string, so a model stored as "032" would not match repeat 32.
            if (model.getRefreshMultiple().equals("" + repeat) && model.getGrayLevel().equals("" + grayLevel)) {
                valueText = model.getValue();
                break;
            }
        }


        // When parsing yields null, a fallback of repeat*2 entries cycling through the gray
        // indexes is built; repeat 4 and gray level 3 give 0,1,2,0,1,2,0,1.
        int[] values = StringUtils.parseInts(valueText, ",");
        if (values == null) {
            values = new int[repeat*2];

            for (int i = 0; i < values.length; i++) {
                values[i] = i%grayLevel;
            }
        }

        return values;
    }

    /**
     * 可选的刷新倍率
     */
    private int[] getRefreshMultipleValues() {
        // Refresh multiples offered in the literal-multiple mode: every distinct multiple found in
        // the cached bit models, parsed and sorted ascending.
        List<BitModel> models = ResourceCache.getInstance().getBitModels();
        // Without any cached model a fixed list of twelve multiples is used, so the selector is
        // never empty.
        if (models.size() == 0) {
            return new int[]{16, 20, 24, 28, 32, 36, 40, 44, 48, 64, 80, 128};
        }

        // Duplicates are removed by string, before parsing; each string must parse as an int or
        // parseInt throws.
        List<String> multiples = new ArrayList<>();
        for (BitModel model : models) {
            if (!multiples.contains(model.getRefreshMultiple())) {
                multiples.add(model.getRefreshMultiple());
            }
        }

        int[] values = new int[multiples.size()];
        for (int i = 0; i < multiples.size(); i++) {
            values[i] = Integer.parseInt(multiples.get(i));
        }
        Arrays.sort(values);

        return values;
    }


    /**
     * 计算最大灰度等级
     */
    private int calcMaxGrayLevel() {
        // Highest selectable gray level: display mode 0 allows 13, 12 or 10 for brightness modes 0
        // (and any other), 1 and 2; all other display modes allow 16. refreshGrayLevelItems uses
        // it as the upper bound.
        int maxGrayLevel = 16;

        int displayMode = parameterModel.getDisplayMode();
        int brightnessType = parameterModel.getBrightnessMode();

        switch (displayMode) {
            case 0: {
                switch (brightnessType) {
                    case 1: maxGrayLevel = 12; break;
                    case 2: maxGrayLevel = 10; break;
                    default: maxGrayLevel = 13; break;
                }
            } break;
        }

        return maxGrayLevel;
    }

    /**
     * 计算刷新倍率的最大序号
     */
    private int calcRefreshMultipleIndex() {
        // Highest index of the power-of-two multiple list, where index k means 2^k. Mode 0 lowers
        // it from 4 until the row-bit count divided by 2^index is at least 2; mode 2 allows 5;
        // every other mode stays at 4.
        int displayMode = parameterModel.getDisplayMode();
        int index = 4;

        if (displayMode == 0) {
            int rowBitCount = calcRowBitCount();
            // Example: a row-bit count of 19 gives 19/16 = 1 at index 4, then 19/8 = 2 at index 3,
            // so multiples 1, 2, 4 and 8 are offered.
            while (index > 0 && rowBitCount / (1 << index) < 2) {
                index--;
            }
        } else if (displayMode == 2) {
            index = 5;
        }

        return index;
    }

    /**
     * 当前的刷新倍率
     */
    private int calcRefreshMultiple() {
        // Converts the stored refresh multiple to the real one. Only display mode 2 with a chip
        // width of 1 stores the literal multiple; everywhere else the stored value is an exponent.
        int chipType = getChipGroupCount(module.getICTypeID());
        if (parameterModel.getDisplayMode() == 2 && chipType == 1) {
            return parameterModel.getRefreshMultiple();
        }
        // Example: stored 3 gives 1 << 3 = 8.
        return 1 << parameterModel.getRefreshMultiple();
    }

    /**
     * 计算响应时间
     */
    private int calcResponseTime() {
        // Minimum OE time in nanoseconds, shown next to the OE field. A data clock count per scan
        // row is raised to a floor, reduced by the gray-level shift and divided by how many
        // display frames fit in one refresh period.
        int scanType = 4;
        int scanHeight = 0;
        int secondaryType = 0;
        int unitWidth = 0;
        int chipType = 0;
        int registerCount = 0;
        int repeat = 1;

        // Module and chip lookups run inside one try; a failure keeps the values read so far and
        // the defaults for the rest, such as scan type 4 and repeat 1.
        try {
            scanType = module.getScanType();
            scanHeight = module.getScanHeight();
            secondaryType = new ModuleParamsManager(getApplicationContext(), module, sysChip, extraSysChip).getSecondaryType();
            unitWidth = module.getUnitWidth();
            chipType = getChipGroupCount(module.getICTypeID());
            registerCount = getChipRegisterCount();
            repeat = calcRefreshMultiple();
        } catch (Exception e) {

        }

        int grayLevel = parameterModel.getGrayLevel();
        int displayMode = parameterModel.getDisplayMode();
        int brightnessType = parameterModel.getBrightnessMode();

        // Dots per scan group of one module, plus secondaryType, times the module count typed in
        // widthEdit. An empty box counts as 0 modules. Example, unit width 64, scan height 32,
        // scan type 16, secondaryType 0 and 4 modules give (64*32/16)*4 = 512.
        String widthCountText = widthEdit.getText().toString().trim();
        int dataCount = (unitWidth * scanHeight / scanType + secondaryType) * (widthCountText.isEmpty() ? 0 : Integer.parseInt(widthCountText));

        // The clock index must be a valid position in LookupTables.rateTableA; the same index is
        // used in calcMaxDisplayWidth.
        int clockFreqIndex = parameterModel.getClockFreq();

        // The count is scaled by the integer part of 1000 divided by the table entry, so entries
        // above 1000 make the factor 0.
        dataCount = dataCount * (int) (1000.0f / LookupTables.rateTableA[clockFreqIndex]);

        // Example: scan type 16 and a row-bit count of 19 give 1000000000 / 17632 = 56714, used
        // when the scaled data count is smaller.
        int minRefreshTime = 1000000000 / (scanType * 58 * calcRowBitCount());   //!< 单个状态机最小刷新时间(ns)
        if (dataCount < minRefreshTime) {
            dataCount = minRefreshTime;
        }

        // Example: refresh rate 3840 and real multiple 8 give 3840 / 480 = 8 ticks; a result of 0
        // is raised to 1 so the final division is defined.
        int refreshTicks = parameterModel.getRefreshRate() / (calcRefreshMultiple() * 60);
        if (refreshTicks == 0) {
            refreshTicks = 1;
        }

        // Display mode 2 with a chip width of 1 uses calcDisplayTiming instead, with the scan type
        // as rows, the extended-register count as overhead and the blanking value times 80 as
        // blank time.
        if (displayMode == 2 && chipType == 1) {
            return calcDisplayTiming(grayLevel, repeat, scanType, registerCount, parameterModel.getBlankingTime() * 80);
        }

        // Shift per mode: mode 0 uses the same midpoint as calcRowBitCount; modes 1 and 2 use
        // per-gray-level values identical to the shift values in calcBrightnessEfficiency, so both
        // must change together.
        int shift = 4;
        switch (displayMode) {
            case 0: {
                shift = grayLevel >> 1;
                switch (brightnessType) {
                    case 0: shift += 1; break;
                    case 2: shift -= 1; break;
                }
            }
            break;
            case 1: {
                switch (grayLevel) {
                    case 8:
                    case 9:
                    case 10:
                        shift = 5;
                        break;
                    case 11:
                        shift = 6;
                        break;
                    case 12:
                        shift = 7;
                        break;
                    case 13:
                    case 14:
                        shift = 9;
                        break;
                    case 15:
                        shift = 10;
                        break;
                    case 16:
                        shift = 11;
                        break;
                    default:
                        shift = 0;
                        break;
                }
            }
            break;
            case 2: {
                switch (grayLevel) {
                    case 8:
                        shift = 3;
                        break;
                    case 9:
                        shift = 4;
                        break;
                    case 10:
                        shift = 5;
                        break;
                    case 11:
                        shift = 6;
                        break;
                    case 12:
                    case 13:
                        shift = 7;
                        break;
                    case 14:
                        shift = 8;
                        break;
                    case 15:
                        shift = 9;
                        break;
                    case 16:
                        shift = 10;
                        break;
                    default:
                        shift = 0;
                        break;
                }
            }
            break;
            default:
                shift = 0;
                break;
        }

        // Example: data count 56714, shift 4 and 8 ticks give 3544 / 8 = 443 ns.
        return (dataCount >> shift) / refreshTicks;
    }

    /**
     * Timing for the literal-multiple mode: a per-row time from the row count, multiple and
     * overhead, doubled, minus blank time and 16, divided by the largest pair weight of the bit
     * sequence.
     */
    private int calcDisplayTiming(int grayLevel, int repeat, int dblRow, int rowCount, int blankTime) {
        // Example: 16 rows, multiple 32 and overhead 10 give 17041379 / 1034 = 16481.
        int aTime = 17041379 / (dblRow * repeat * 2 + rowCount);

        List<Integer> num = new ArrayList<>();
        List<Integer> n = new ArrayList<>();

        // Exponents and pair weights are derived exactly as in the mode-2 branch of
        // calcBrightnessEfficiency, with the same precondition that sequence entries are gray
        // indexes and come in pairs.
        int[] bitValue = loadBitValues(repeat, grayLevel);
        for (int i=0; i<grayLevel; i++) {
            num.add(0);
        }

        for (int i=0; i<bitValue.length; i++) {
            int index = bitValue[i];
            int temp = num.get(index);
            num.set(index, temp+1);
        }

        int pre = num.get(0);
        n.add(0);
        int index = 0;
        for (int i=1; i<grayLevel; i++) {
            int temp = num.get(i);
            if (temp == pre) {
                index += 1;
            } else if (temp == pre*2) {
                index += 0;
            } else if (temp == pre*4) {
                index -= 1;
            } else if (temp == pre*8) {
                index -= 2;
            } else if (temp == (pre / 2)) {
                index += 2;
            }

            n.add(index);
            pre = temp;
        }

        // Only the largest pair weight is needed here, not the sum.
        int multiMax = 0;
        for (int i=0; i<bitValue.length; i+=2) {
            int temp = (1 << n.get(bitValue[i])) + (1 << n.get(bitValue[i+1]));
            if (temp > multiMax) {
                multiMax = temp;
            }
        }


        // Continuing the example with blanking 5 (blank time 400) and multiMax 4: (32962 - 400 -
        // 16) / 4 = 8136.
        return (aTime * 2 - blankTime - 8*2) / multiMax;
    }

    /**
     * 计算最大显示宽度
     */
    private int calcMaxDisplayWidth() {
        // Largest display width in dots, shown in the maximum-size text. A general formula is
        // scaled by the outputs, then replaced for display mode 2 with a chip width of 1 and again
        // when the chip width has bit 0x10 set.
        int width = 256;

        try {

            ModuleModel mod = module;
            // Without a module the default 256 is returned; any exception later leaves width at
            // the last value assigned before it.
            if (mod == null) {
                return 256;
            }

            ModuleParamsManager manager = new ModuleParamsManager(this, mod, sysChip, extraSysChip);
            // Display frames per refresh period, at least 1, computed like refreshTicks in
            // calcResponseTime: 3840 / (8 * 60) gives 8.
            int repeat = parameterModel.getRefreshRate() / (calcRefreshMultiple() * 60);
            int refreshRate = repeat != 0 ? repeat : 1;   //最终刷新一次的次数

            int maxScanHeight = module.getScanHeight();
            int clockFreqIndex = parameterModel.getClockFreq();
            //时钟周期
            int rate = (int) (1000.0f / LookupTables.rateTableA[clockFreqIndex]);

            int rowCount = calcRowBitCount();  //状态机行数

            int refreshMultiple = calcRefreshMultiple();
            int blankTime = parameterModel.getBlankingTime() * 80;
            // Blank-time term: scan type times real multiple times blank time times frames; it is
            // subtracted from the constant in the formula below.
            int phi = manager.getModule().getScanType() * refreshMultiple * blankTime * refreshRate;
            int outputs = parameterModel.getOutputMode() + 1;

            // The constant minus the blank term, the row term and 200000, divided by scan height
            // times rate times row bits times frames; every factor in the divisor must be nonzero.
            width = (17241379 - phi - rowCount * 8 * rate * refreshRate - 200000) / (maxScanHeight * rate * rowCount * refreshRate);
            // outputs is the output mode plus 1; example: 400 with output mode 1 gives 400 * 2 *
            // 75 / 100 = 600.
            width = width * outputs * 75 / 100;

            int chipTypeID = ChipBase.getWidthOf(this, sysChip);
            int displayMode = parameterModel.getDisplayMode();

            // chipTypeID here is the chip width value (ChipBase.getWidthOf), whose bit 0x10 flags the
            // chip type. In display mode 2 this width replaces the general one and is divided by
            // scanHeight/scanType groups. refreshMultiple is the stored value, which in this mode
            // is the literal multiple.
            if (chipTypeID == 1 && displayMode == 2) {
                int rowOverHead = ChipConfig.countRegisters(this, manager);
                int moduleType = manager.getModule().getScanType();

                width = 17041379 / (refreshMultiple * moduleType * 2 + rowOverHead) / rate;

                width = width * outputs / (maxScanHeight / moduleType);

            }

            // The 0x10 case ignores the earlier results and uses rateTableC at the same clock
            // index, so that index must also be valid there.
            if ((chipTypeID & 0x10) != 0) {
                width = (int) (LookupTables.rateTableC[clockFreqIndex] * 50000.0f / (((module.getScanType() << 4) + 10) * 3)) * outputs;
            }
        }catch (Exception e) {

        }

        return width;
    }

    /**
     * 刷新显示信息
     */
    private void refreshDisplayInfo() {

        // 亮度效率
        int brightnessEff = calcBrightnessEfficiency();
        // Recomputes all three readings from parameterModel; each caller runs this after changing
        // a value that any of them reads, such as gray level, modes, rate, clock or size.
        brightnessEfficiencyText.setText("" + brightnessEff + "%");

        // OE最小刷新时间
        int responseTime = calcResponseTime();
        // The reply of calcResponseTime is shown in nanoseconds.
        minOeText.setText("" + responseTime + "ns");

        // 最大宽度
        refreshDisplaySizeText();

    }

    /**
     * 刷新最大显示尺寸
     */
    private void refreshDisplaySizeText() {
        // The height limit is 196608 divided by the width limit, or 0 when the width limit is 0.
        // Example, width 512 gives height 384. Only the width is checked: the
        // text turns orange when the dot width exceeds maxWidth.
        int maxWidth = calcMaxDisplayWidth();
        int maxHeight = maxWidth != 0 ? 196608 / maxWidth : 0;
        maxSizeText.setText(maxWidth + " * " + maxHeight);

        // Both dot texts must hold plain integers; the watchers and refreshAllFields only ever
        // write digits there, including "0" for an empty box.
        int width = Integer.parseInt(widthDotText.getText().toString());
        Integer.parseInt(heightDotText.getText().toString());

        if (width > maxWidth) {
            maxSizeText.setTextColor(ContextCompat.getColor(this, R.color.orange));
        } else {
            maxSizeText.setTextColor(Color.BLACK);
        }
    }

    /**
     * 刷新Gamma及颜色校正界面
     */
    private void refreshGammaViews() {
        // Seek bars are offset from the stored values: gamma progress is value minus 1, colour
        // progress is value minus 50. The listeners add the same offsets back, so red 100 shows
        // progress 50.
        gammaSeekBar.setProgress(parameterModel.getGammaCorrection() - 1);
        gammaPicker.setValue(parameterModel.getGammaCorrection());
        redSeekBar.setProgress(parameterModel.getRedCorrection() - 50);
        redPicker.setValue(parameterModel.getRedCorrection());
        greenSeekBar.setProgress(parameterModel.getGreenCorrection() - 50);
        greenPicker.setValue(parameterModel.getGreenCorrection());
        blueSeekBar.setProgress(parameterModel.getBlueCorrection() - 50);
        bluePicker.setValue(parameterModel.getBlueCorrection());

        displayModeLayout.setVisibility(View.VISIBLE);

        // Colour type 1 shows gamma and red, 2 adds green and 4 adds blue. This method only makes
        // sections visible; none is hidden here, and other colour types leave them as they were.
        switch (parameterModel.getColorType()) {
            case 1:
                gammaLayout.setVisibility(View.VISIBLE);
                redLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                gammaLayout.setVisibility(View.VISIBLE);
                redLayout.setVisibility(View.VISIBLE);
                greenLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                gammaLayout.setVisibility(View.VISIBLE);
                redLayout.setVisibility(View.VISIBLE);
                greenLayout.setVisibility(View.VISIBLE);
                blueLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 刷新界面文本
     */
    private void refreshAllFields() {

        // Runs once per full refresh, before any field is written.
        Address.resetAddress();

        // 显示型号
        commonText.setText(module.getModuleName());

        // The chip and decode-chip buttons depend only on the module's IC type ids.
        updateIcButtonVisibility(module);

        updateDecodeButtonVisibility(module);

        int width = module.getUnitWidth();
        int height = module.getUnitHeight();

        // The stored dot width is rounded down to whole modules. Example: 200 dots with unit width
        // 64 give 192 dots, 3 modules. Less than one module falls back to one module, and that
        // width is written back to parameterModel.
        int uiWidth = parameterModel.getWidth() / width * width;
        if (uiWidth > 0) {
            widthEdit.setText("" + (uiWidth / width));
            widthDotText.setText("" + uiWidth);
            parameterModel.setWidth(uiWidth);
        } else {
            // Fallback writes one module and its unit width so both the box and the dot text hold
            // valid numbers.
            widthEdit.setText("" + 1);
            widthDotText.setText("" + width);
            parameterModel.setWidth(width);
        }

        // Height follows the same whole-module rounding and one-module fallback as width.
        int uiHeight = parameterModel.getHeight() / height * height;
        if (uiHeight > 0) {
            heightEdit.setText("" + uiHeight / height);
            heightDotText.setText("" + uiHeight);
            parameterModel.setHeight(uiHeight);
        } else {
            heightEdit.setText("" + 1);
            heightDotText.setText("" + height);
            parameterModel.setHeight(height);
        }

        // Option texts come from string resources named by prefix plus stored value. A value with
        // no matching resource makes getIdentifier return 0 and getString throw, so stored values
        // must stay inside the resource range.
        int hubResId = getResources().getIdentifier("settings_parameter_hub_item"+parameterModel.getHubType(), "string", getPackageName());
        hubText.setText(getString(hubResId));

        // The gray list is built here only the first time; later changes rebuild it in
        // onActivityResult, onClick and applyChipSettings.
        if (grayLevelItems.size() == 0) {
            refreshGrayLevelItems(calcMaxGrayLevel());
        }
        grayLevelText.setText(currentGrayLevelName());

        // Data polarity true shows polarity item 0; fillPolarityItems and result 5 use the same
        // mapping.
        if (parameterModel.getDataPolarity()) {
            dataText.setText(getString(R.string.settings_parameter_polarity_item0));
        } else {
            dataText.setText(getString(R.string.settings_parameter_polarity_item1));
        }

        // OE polarity true shows efficiency item 1; fillOeItems and result 4 use the same mapping.
        if (parameterModel.getOePolarity()) {
            oeText.setText(getString(R.string.settings_parameter_efficiency_item1));
        } else {
            oeText.setText(getString(R.string.settings_parameter_efficiency_item0));
        }

        int displayModeId = getResources().getIdentifier("settings_parameter_display_mode_item"+parameterModel.getDisplayMode(), "string", getPackageName());
        displayModeText.setText(getString(displayModeId));

        refreshRateText.setText("" + parameterModel.getRefreshRate());

        // Shows the real multiple from calcRefreshMultiple, not the stored index.
        refreshMultipleText.setText("" + calcRefreshMultiple());

        int clockFreqId = getResources().getIdentifier("settings_parameter_clock_freq_item"+parameterModel.getClockFreq(), "string", getPackageName());
        rowPortText.setText(getString(clockFreqId));

        int brightnessId = getResources().getIdentifier("settings_parameter_brightness_level_item"+parameterModel.getBrightnessMode(), "string", getPackageName());
        brightnessText.setText(getString(brightnessId));

        blankingText.setText("" + parameterModel.getBlankingTime());

        final String numPattern = "%.2f";
        // Blanking steps are shown as value times 0.08 with two decimals: 25 gives 2.00. The
        // format uses the default locale, so the decimal mark can differ.
        String blankingTimeText = String.format(numPattern, parameterModel.getBlankingTime()*0.08);
        this.blankingTimeText.setText(blankingTimeText);

        int gclkId = getResources().getIdentifier("settings_parameter_clock_freq_item"+parameterModel.getGclkFreq(), "string", getPackageName());
        gclkText.setText(getString(gclkId));

        lineChangeText.setText("" + parameterModel.getLineChangeTime());

        int boxDirectionId = getResources().getIdentifier("settings_parameter_box_direction_item"+parameterModel.getOutputDirection(), "string", getPackageName());
        boxDirectionText.setText(getString(boxDirectionId));

        int outputModeId = getResources().getIdentifier("settings_parameter_output_mode_item"+parameterModel.getOutputMode(), "string", getPackageName());
        outputModeText.setText(getString(outputModeId));

        int outputGroupId = getResources().getIdentifier("settings_parameter_output_group_item"+parameterModel.getOutputCount(), "string", getPackageName());
        outputGroupText.setText(getString(outputGroupId));

        // Needs fpgaBuilder, which handleDataMessage case 43 creates before the first full
        // refresh.
        refreshDataExchangeStyle();

        // Readings are computed after all option texts are set, since the display mode and gray
        // level may have been changed while the lists were built.
        refreshDisplayInfo();
        // 灰度校正信息
        refreshGammaViews();
    }

    private void refreshDataExchangeStyle() {
        // Shows a blue border when an exchange is stored and fpgaBuilder.isExchangeValid() is
        // false, and a black one otherwise. fpgaBuilder must exist; handleDataMessage case 43 creates
        // it before the first fill.
        boolean flag = !StringUtils.isNullOrEmpty(parameterModel.getOutputExchange()) && !fpgaBuilder.isExchangeValid();
        if (flag) {
            dataExchangeText.setTextColor(ContextCompat.getColor(this, R.color.blue));
            dataExchangeText.setBackground(getDrawable(R.drawable.common_textview_border));
        } else {
            dataExchangeText.setTextColor(ContextCompat.getColor(this, R.color.black));
            dataExchangeText.setBackground(getDrawable(R.drawable.common_textview_border_black));
        }
    }

    /**
     * 初始其高级选项界面
     */
    private void initAdvancedView() {

        // The parameter area is shown only once parameters are applied; until then the page holds
        // the header alone.
        paramLayout.setVisibility(View.VISIBLE);

        // 默认是非高级设置显示状态
        advancedSwitch.setChecked(false);
        gammaPicker.setDisplayPercent(true);    //gamma校正显示百分比值
        // The switch and the advanced section follow the stored flag, which advancedSwitchListener
        // keeps up to date.
        if (parameterModel.getAdvancedSetView()) {
            advancedSwitch.setChecked(true);
            advancedLayout.setVisibility(View.VISIBLE);
        } else {
            advancedSwitch.setChecked(false);
            advancedLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 刷新界面文本(General)
     */
    @Override
    protected void onParametersApplied() {
        // 初始化高级选项界面
        initAdvancedView();

        // Called after each module or chip reply, after adding a scanned module and after a gray
        // level change, so it must work repeatedly: the blanking popup is rebuilt and every field
        // is written again.
        initBlankingPicker();

        // Suppression covers the whole refresh so that filling the width and height boxes and
        // moving the seek bars does not write back into parameterModel.
        suppressTextListener = true;

        // 刷新界面文本
        refreshAllFields();

        suppressTextListener = false;
    }

    /**
     * 获取设置值
     */
    public ParameterModel copyParameterModel(ParameterModel model) {
        // Deep copy through a Gson round trip; any failure returns null. Only fields Gson
        // serializes are carried over.
        ParameterModel newModel = null;

        try {
            // Used by moduleAddListener so chip defaults are applied to a copy while the current
            // model stays unchanged until it is replaced.
            Gson gson = new Gson();
            String text = gson.toJson(model, ParameterModel.class);

            newModel = gson.fromJson(text, ParameterModel.class);
        } catch (Exception e) {
        }

        return newModel;
    }

    /**
     * 将页面中的数据保存回Model
     */
    protected void saveParamsToSettings() {

        // Writes the display values into the module's chip parameters first, so the module carries
        // the same values as parameterModel.
        if (parameterModel != null) {
            pushParamsToChip(new ModuleParamsManager(getApplicationContext(), module, sysChip, extraSysChip), parameterModel);
        }

        // Only current type 0 copies the dot size into the display and UI size fields and stores
        // fpgaBuilder's connection settings as JSON.
        if (parameterModel.getCurrentType() == 0) {
            parameterModel.setDisplayWidth(parameterModel.getWidth());
            parameterModel.setDisplayHeight(parameterModel.getHeight());
            parameterModel.setUiDisplayWidth(parameterModel.getWidth());
            parameterModel.setUiDisplayHeight(parameterModel.getHeight());

            // Requires fpgaBuilder, which exists once module info has been received.
            ConnectSettingModel connectSettingModel = fpgaBuilder.buildConnectSettings();
            String json = new Gson().toJson(connectSettingModel, ConnectSettingModel.class);
            parameterModel.setConnectSetting(json);
        }
    }

    /**
     * 显示总结对话框
     */
    private void showSummaryDialog() {

        // Summary of the current module: colour type, module size, scan type, polarities,
        // secondary type and the line decoding text.
        ModuleParamsManager manager = new ModuleParamsManager(getApplicationContext(), module, sysChip, extraSysChip);

        // Colour type 1 reads as single, 2 as double and every other value as three colours.
        String colorTypeText = "";
        if (module.getColorType() == 1) {
            colorTypeText = getString(R.string.settings_parameter_color_single);
        } else if (module.getColorType() == 2) {
            colorTypeText = getString(R.string.settings_parameter_color_double);
        } else {
            colorTypeText = getString(R.string.settings_parameter_color_three);
        }

        String polarityText = "";
        if (parameterModel.getDataPolarity()) {
            polarityText = getString(R.string.settings_parameter_polarity_item0);
        } else {
            polarityText = getString(R.string.settings_parameter_polarity_item1);
        }

        String oePolarityText = "";
        if (parameterModel.getOePolarity()) {
            oePolarityText = getString(R.string.settings_parameter_efficiency_item1);
        } else {
            oePolarityText = getString(R.string.settings_parameter_efficiency_item0);
        }

        String sizeText = "" + module.getUnitWidth() + "*" + module.getUnitHeight();

        String decodeSettingText = "";
        SysChipModel dm = sysChip;
        if (dm != null) {
            dm.getName();
        }
        // The decode text resource index is the manager's decode chip value plus 1, so value 0
        // maps to item1.
        int decodeChipId = getResources().getIdentifier("settings_parameter_smart_scan_line_decoding_item"+(manager.getDecodeChipValue()+1), "string", getPackageName());
        decodeSettingText = getString(decodeChipId);

        ModuleInfoDialog
                .newInstance(
                        colorTypeText,
                        sizeText,
                        ""+module.getScanType(),
                        polarityText,
                        oePolarityText,
                        "",
                        ""+manager.getSecondaryType(),
                        decodeSettingText
                )
                .setShowPosition(0)
                .reshow(getSupportFragmentManager());
    }

    /**
     * Posts a new module to the cloud service as JSON; a successful reply is parsed as a
     * ModuleModel and handed to handleDataMessage as message 44, which makes it the current
     * module.
     */
    private void uploadModule(ModuleModel moduleModel) {
        // The online flag is set for the duration of the call and cleared in onFailure or in the
        // finally block of onResponse.
        CloudHttpClient.getInstance().setOnline(true);

        showLoadingMessage(getString(R.string.message_loading_loading));

        OkHttpClient httpClient = CloudHttpClient.getInstance().getHttpClient(this);
        {
            CloudRequest request = new CloudRequest<ModuleModel>();

            CloudInfo cloudInfo = new CloudInfo();
            CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
            cloudInfo.setConnectUrl("/client/addModule");

            request.setCloudInfo(cloudInfo);
            request.setData(moduleModel);

            Gson gson = new Gson();
            String jsonString = gson.toJson(request);
            // The body is the CloudRequest serialized by Gson with the module as data and the user
            // info applied to cloudInfo.
            RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
            Request httpRequest = new Request.Builder()
                    .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/addModule")
                    .addHeader("lang", LanguageManager.getInstance().getLanguage())
                    .post(reqBody)
                    .build();

            // enqueue runs the call on OkHttp's own threads, so its callbacks only post a message
            // and leave all view work to the handler.
            httpClient.newCall(httpRequest).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    onRequestFailed();

                    CloudHttpClient.getInstance().setOnline(false);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // Nothing is sent to the handler when checkResponse rejects the reply; the
                        // loading message is then left to whatever checkResponse does.
                        if (checkResponse(call, response)) {

                            final Gson gson = new Gson();
                            String jsonStr = response.body().string();
                            ModuleModel module = gson.fromJson(jsonStr, ModuleModel.class);

                            Message msg = new Message();
                            msg.obj = module;
                            // Code 44 is handled in handleDataMessage, which replaces module with
                            // this reply.
                            msg.what = 44;       // 上传模组成功

                            dataHandler.sendMessage(msg);
                        }
                    } finally {
                        // Clearing in finally covers replies that are rejected or fail to parse.
                        CloudHttpClient.getInstance().setOnline(false);
                    }
                }
            });

        }
    }

    /**
     * 获取芯片信息
     */
    private void requestChipInfo() {
        // Fetches the chip and decode-chip records for the module's IC type ids; the reply becomes
        // message 47.
        CloudHttpClient.getInstance().setOnline(true);

        showLoadingMessage(getString(R.string.message_loading_loading));

        OkHttpClient httpClient = CloudHttpClient.getInstance().getHttpClient(this);

        CloudRequest request = new CloudRequest<>();

        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/getChip");

        request.setCloudInfo(cloudInfo);

        RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(request));
        // Both ids travel as URL-encoded headers, while the body carries only the user info.
        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/getChip")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("chipID", StringUtils.encodeForUrl("" + module.getICTypeID()))
                .addHeader("decodeChipID", StringUtils.encodeForUrl("" + module.getDecodeIcType()))
                .post(reqBody)
                .build();

        httpClient.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onRequestFailed();

                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (checkResponse(call, response)) {
                        // The reply list holds the system chip first and the decode chip second,
                        // as case 47 reads it.
                        ChipResult result = new Gson().fromJson(response.body().string(), ChipResult.class);

                        Message msg = new Message();
                        msg.obj = result;
                        msg.what = 47;

                        dataHandler.sendMessage(msg);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    /**
     * 获取模组信息
     */
    private void requestModuleInfo() {
        // Fetches the module record with its chips by module and factory id; reply parsing fills
        // moduleResult before message 43 is sent.
        CloudHttpClient.getInstance().setOnline(true);

        showLoadingMessage(getString(R.string.message_loading_loading));

        OkHttpClient httpClient = CloudHttpClient.getInstance().getHttpClient(this);

        CloudRequest request = new CloudRequest<>();

        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/getModule");

        request.setCloudInfo(cloudInfo);

        RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(request));
        // The ids come from parameterModel, so parameterModel must be set before code 43 is
        // requested in onCreate.
        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/getModule")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("moduleID", StringUtils.encodeForUrl(parameterModel.getModuleID()))
                .addHeader("factoryID", StringUtils.encodeForUrl(parameterModel.getFactoryID()))
                .post(reqBody)
                .build();

        httpClient.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onRequestFailed();

                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (checkResponse(call, response)) {
                        Gson gson = new Gson();
                        String jsonStr = response.body().string();
                        // Stored in the field instead of msg.obj because case 43 reads
                        // this.moduleResult.
                        moduleResult = gson.fromJson(jsonStr, ModuleResult.class);

                        Message msg = new Message();
                        msg.what = 43;

                        dataHandler.sendMessage(msg);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    /**
     * 取消智能扫描
     */
    protected void cancelSmartScan() {
        // Sends a smart-scan cancel command with the current FPGA file to the selected devices; a
        // successful reply becomes message 124, which only dismisses the loading message.
        CloudHttpClient.getInstance().setOnline(true);

        showLoadingMessage(getString(R.string.message_loading_loading));

        TaskSmartScanModel scanModel = new TaskSmartScanModel();
        scanModel.setScanCmd(1021);
        if (parameterModel != null) {
            scanModel.setFpgaFile(parameterModel.getFpgaFile());
        }

        OkHttpClient httpClient = CloudHttpClient.getInstance().getHttpClient(this);

        CloudRequest request = new CloudRequest<>();

        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/pubSmartScanCancel");

        request.setCloudInfo(cloudInfo);
        request.setData(scanModel);

        // The device filter is sent as JSON, or as an empty string when there is no filter.
        String filterText = deviceFilter != null ? new Gson().toJson(deviceFilter) : "";

        RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(request));
        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/pubSmartScanCancel")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("devices", StringUtils.encodeForUrl(deviceIds))
                .addHeader("devicesFilter", StringUtils.encodeForUrl(filterText))
                .post(reqBody)
                .build();

        httpClient.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onRequestFailed();

                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // On success the handler is told first and the response closed afterwards.
                if (checkResponse(call, response)) {
                    Message msg = new Message();
                    msg.what = 124;

                    dataHandler.sendMessage(msg);
                    response.close();
                }

                CloudHttpClient.getInstance().setOnline(false);
            }
        });
    }


    /**
     * Shows the naming dialog for a module found by smart scan, with the latest module list
     * result; its confirm callback is moduleAddListener.
     */
    public void showModuleAddDialog() {

        // Dismisses any earlier dialog so only one is open at a time.
        if (moduleAddDialog != null) {
            moduleAddDialog.dismiss();
        }

        moduleAddDialog = new SmartScanInfoDialog();

        moduleAddDialog.setListener(moduleAddListener);
        moduleAddDialog.setModuleResult(moduleResult);

        if (moduleAddDialog.isVisible())
            return;

        moduleAddDialog.show(getSupportFragmentManager());
    }

    /**
     * 根据智能扫描结果生成模组
     */
    public ModuleModel buildModuleFromSmartStep(UISmartStepModel step, String name) {
        // Turns a smart-scan step into a new ModuleModel: size, colour, scan height, IC types and
        // polarities are copied, and the cell list becomes a 1024-value scan table.
        ModuleModel moduleModel = new ModuleModel();
        ModuleParamsManager manager = new ModuleParamsManager(getApplicationContext(), moduleModel, sysChip, extraSysChip);

        moduleModel.setModuleName(name);
        // Scan type is control rows divided by break rows; 32 and 2 give 16. BreakRow must not be
        // 0.
        moduleModel.setColorType((byte) step.DisplayType);
        moduleModel.setUnitWidth(step.ModuleWidth);
        moduleModel.setUnitHeight(step.ModuleHeight);
        moduleModel.setScanHeight(step.ControlRow);
        moduleModel.setScanType(step.ControlRow / step.BreakRow);
        moduleModel.setiCTypeID(step.ICType);
        moduleModel.setDecodeIcType(step.RowDecodeChipType);

        manager.setDataPolarity(step.DataPolarity == 1);
        manager.setOePolarity(step.OEPolarity == 1);
        manager.setColorOrder(step.ChangeRG);
        manager.setSecondaryType(step.NullDoc);
        manager.setRowDecode(step.RowDecode == 1);

        List<Integer> scanList = new ArrayList<>();
        // Without cells the module is returned with no scan data.
        ArrayList cells = step.CellArrayList;
        if (cells != null && cells.size() > 0) {
            ArrayList dots = new ArrayList<>();
            dots.addAll(step.CellArrayList);

            // 插入空点
            ArrayList emptyDots = step.EmptyDotArrayList;
            // Each empty-dot entry is an index into the cell list, and a "0,k" dot is inserted
            // there in list order, with k counting down from size minus 1 to 0.
            if (emptyDots != null && emptyDots.size() > 0) {
                for (int i = 0; i < step.EmptyDotArrayList.size(); i++) {
                    dots.add(Integer.parseInt(step.EmptyDotArrayList.get(i).toString()),
                            "0," + (step.EmptyDotArrayList.size() - 1 - i));
                }
            }

            // Dots are read from last to first as "row,column" strings, and row and column are
            // appended as a pair while tracking the smallest row.
            int minRow = Integer.MAX_VALUE;
            int count = 0;
            // Every dot must be a "row,column" string; a missing part or a non-number throws.
            for (int i = dots.size() - 1; i >= 0; i--) {
                String[] parts = ((String) dots.get(i)).split(",");
                int row = Integer.parseInt(parts[0]);
                int column = Integer.parseInt(parts[1]);
                if (minRow > row) {
                    minRow = row;
                }
                scanList.add(count, row);
                scanList.add(count + 1, column);
                count += 2;
                // At 1024 values (512 dots) reading stops, so extra dots are ignored.
                if (count >= 1024) {
                    break;
                }
            }

            // 重复填充至1024个值
            if (count > 0 && count < 1024) {
                // Short tables are filled by repeating earlier pairs with the column moved one
                // module width right. Example: 2 dots give 4 values; values 4 to 7 copy 0 to 3
                // plus the width, and values 8 to 11 copy those, so each repeat moves further
                // right.
                for (int i = count; i < 1024; i += 2) {
                    int source = i - count;
                    scanList.add(i, scanList.get(source));
                    scanList.add(i + 1, scanList.get(source + 1) + moduleModel.getUnitWidth());
                }
            }

            // When the smallest row is above 0 and below the scan type, all rows are shifted so
            // the smallest becomes 0; rows 2 and 3 with scan type 16 become 0 and 1.
            if (minRow > 0 && minRow < moduleModel.getScanType()) {
                for (int i = 0; i < 1024; i += 2) {
                    scanList.set(i, scanList.get(i) - minRow);
                }
            }

            // Each value is masked to one byte before joining, so column 300 is stored as 44.
            String scanData = "";
            for (int i = 0; i < scanList.size(); i++) {
                if (i != scanList.size() - 1) {
                    scanData = scanData + (scanList.get(i) & 0xff) + ",";
                } else {
                    scanData = scanData + (scanList.get(i) & 0xff) + "";
                }
            }
            moduleModel.setScanData(scanData);
            return moduleModel;
        }

        return moduleModel;
    }

    /**
     * Creates, configures and uploads a module once the user names a smart-scan result, then makes
     * it the current module.
     */
    SmartScanInfoDialog.SmartScanConfirmListener moduleAddListener = new SmartScanInfoDialog.SmartScanConfirmListener() {
        @Override
        public void onConfirm(String name, String uuid) {

            // The name gets a U+25B3 triangle prefix.
            name = "\u25b3" + name;

            ModuleModel moduleModel = buildModuleFromSmartStep(smartStepModel, name);
            // The new module id is a random UUID with its dashes removed, 32 hex characters; the
            // factory id comes from the dialog.
            moduleModel.setModuleID(UUID.randomUUID().toString().replace("-", ""));
            moduleModel.setFactoryID(uuid);
            moduleModel.setOrderNo(9999);
            moduleModel.setCanDeleteFlag(true);

            ModuleParamsManager manager = new ModuleParamsManager(getApplicationContext(), moduleModel, sysChip, extraSysChip);
            manager.applyChipDefaults();

            ChipBase chip;
            //芯片参数
            ParameterModel tmpParameterModel = copyParameterModel(parameterModel);
            // Without a chip from sysChip no IC parameters are stored on the module, but the clock
            // is still configured.
            chip = ChipBase.create(getApplicationContext(), sysChip);
            if (chip != null) {
                chip.applyDefaults(tmpParameterModel);
                chip.applyModule(tmpParameterModel, manager.getModule());

                moduleModel.setICParams(chip.toEncodedString());
            }
            // The clock is configured after the chip parameters are encoded, using the copy's
            // clock value.
            manager.configureChip(tmpParameterModel.getClockFreq());

            DisplayConfig displayConfig = new DisplayConfig(getApplicationContext(), tmpParameterModel, module, sysChip, extraSysChip);
            displayConfig.applyParameters(manager);

            tmpParameterModel.setOePolarity(manager.isOePolarity());
            tmpParameterModel.setDataPolarity(manager.isDataPolarity());

            tmpParameterModel.setModuleID(moduleModel.getModuleID());
            tmpParameterModel.setFactoryID(moduleModel.getFactoryID());

            tmpParameterModel.setFpgaFile(manager.getBinFileName());

            // Both fields are replaced before the lists are rebuilt, since every rebuild reads
            // parameterModel and module.
            parameterModel = tmpParameterModel;
            module = moduleModel;

            // Order matters: the gray list bounds the row-bit count, which bounds the multiple
            // index, and the real multiple selects the refresh rates.
            refreshGrayLevelItems(calcMaxGrayLevel());
            rebuildRefreshMultipleItems(calcRefreshMultipleIndex());
            rebuildRefreshRateItems(calcRefreshMultiple());

            onParametersApplied();

            // Uploading runs last, with the module passed as data for code 44.
            requestWhenReady(44, moduleModel);

        }
    };

    /**
     * Shows or hides the advanced section and stores the choice so initAdvancedView restores it.
     */
    private SwitchView.CheckedChangeListener advancedSwitchListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (isChecked) {
                advancedLayout.setVisibility(View.VISIBLE);
            } else {
                advancedLayout.setVisibility(View.GONE);
            }

            // Stored in parameterModel so the choice is returned with the rest of the values.
            parameterModel.setAdvancedSetView(isChecked);
        }
    };

    /** Gamma校正拖动接口 */
    private SeekBar.OnSeekBarChangeListener gammaSeekListener = new SeekBar.OnSeekBarChangeListener() {
        // Keeps the gamma picker in step with the seek bar: the value is progress plus 1, written
        // to parameterModel only when it differs.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (suppressTextListener) return;

            gammaPicker.setValue(progress + 1);
            // The equality check avoids redundant writes when the picker and seek bar update each
            // other.
            if ((progress + 1) != parameterModel.getGammaCorrection()) {
                parameterModel.setGammaCorrection((progress + 1));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /** Gamma校正选择接口 */
    private PickerChangedListener gammaPickerListener = new PickerChangedListener() {
        // Reverse direction of gammaSeekListener: the picker value minus 1 becomes the seek bar
        // progress.
        @Override
        public void onValueChanged(int value, ActionEnum action) {
            if (suppressTextListener) return;

            // Moving the seek bar here can call gammaSeekListener, whose equality check stops a
            // loop because the value is already stored.
            gammaSeekBar.setProgress(value - 1);
            if (value != parameterModel.getGammaCorrection()) {
                parameterModel.setGammaCorrection((value));
            }

        }
    };

    /** 红色校正拖动接口 */
    private SeekBar.OnSeekBarChangeListener redSeekListener = new SeekBar.OnSeekBarChangeListener() {
        // Red correction pairs seek progress with picker value using an offset of 50: progress 50
        // gives 100.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (suppressTextListener) return;

            // The value is stored as a byte, so the correction range must fit in a byte.
            redPicker.setValue(progress + 50);
            if ((progress + 50) != parameterModel.getRedCorrection()) {
                parameterModel.setRedCorrection((byte) (progress + 50));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /** 红色校正选择接口 */
    private PickerChangedListener redPickerListener = new PickerChangedListener() {
        // Picker value minus 50 becomes the red seek progress; the stored value is updated only on
        // change.
        @Override
        public void onValueChanged(int value, ActionEnum action) {
            if (suppressTextListener) return;

            redSeekBar.setProgress(value - 50);
            if (value != parameterModel.getRedCorrection()) {
                parameterModel.setRedCorrection((byte) (value));
            }
        }
    };

    /** 绿色校正拖动接口 */
    private SeekBar.OnSeekBarChangeListener greenSeekListener = new SeekBar.OnSeekBarChangeListener() {
        // Green correction uses the same offset of 50 and byte storage as red.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (suppressTextListener) return;

            greenPicker.setValue(progress + 50);
            if ((progress + 50) != parameterModel.getGreenCorrection()) {
                parameterModel.setGreenCorrection((byte) (progress + 50));
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /** 绿色校正选择接口 */
    private PickerChangedListener greenPickerListener = new PickerChangedListener() {
        // Picker-to-seek direction for green, same offset and change check as red.
        @Override
        public void onValueChanged(int value, ActionEnum action) {
            if (suppressTextListener) return;

            greenSeekBar.setProgress(value - 50);
            if (value != parameterModel.getGreenCorrection()) {
                parameterModel.setGreenCorrection((byte) (value));
            }
        }
    };

    /** 蓝色校正拖动接口 */
    private SeekBar.OnSeekBarChangeListener blueSeekListener = new SeekBar.OnSeekBarChangeListener() {
        // Blue correction uses the same offset of 50 and byte storage as red and green.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (suppressTextListener) return;

            bluePicker.setValue(progress + 50);
            if ((progress + 50) != parameterModel.getBlueCorrection()) {
                parameterModel.setBlueCorrection((byte) (progress + 50));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /** 蓝色校正选择接口 */
    private PickerChangedListener bluePickerListener = new PickerChangedListener() {
        // Picker-to-seek direction for blue, same offset and change check.
        @Override
        public void onValueChanged(int value, ActionEnum action) {
            if (suppressTextListener) return;

            blueSeekBar.setProgress(value - 50);
            if (value != parameterModel.getBlueCorrection()) {
                parameterModel.setBlueCorrection((byte) (value));
            }
        }
    };

    /**
     * 主线程的消息处理;
     *
     * UI页面消息处理;
     */
    private Handler messageHandler = new Handler() {
        // Shows an upload result dialog: code 1 is success, 101 is ignored, and every other code
        // counts as a failure.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only 101 is silent; any unknown code shows the failure text.
            if (msg.what != 101) {
                if (msg.what == 1) {
                    // 上传数据成功
                    showMessageDialog(getString(R.string.message_dialog_upload_success));
                } else {
                    // 上传数据失败
                    showMessageDialog(getString(R.string.message_dialog_upload_failure));
                }
            }
        }
    };

    /**
     * Applies a blanking choice from the popup: the value is shown, converted to time at 0.08 per
     * step (300 gives 24.00) and stored.
     */
    private DropdownPopup.DropdownSelectListener blankingPickListener = new DropdownPopup.DropdownSelectListener() {
        @Override
        public void onItemSelected(PopupItem item, int position) {

            blankingText.setText(item.text);
            // Entry text is always a decimal number, because initBlankingPicker builds it from the
            // loop value.
            int temp = Integer.parseInt(item.text.toString());

            final String numPattern = "%.2f";
            String timeText = String.format(numPattern, temp*0.08);
            blankingTimeText.setText(timeText);

            // Only the stored value changes here; the readings are recomputed by the next
            // refreshDisplayInfo call.
            parameterModel.setBlankingTime(temp);
        }
    };

    private void showMessageDialog(String msg) {
        ActivityUtils.showMessageDialog(getSupportFragmentManager(), msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Restores the original values saved by onSaveInstanceState; each key must be present or
        // the unboxing fails.
        if (savedInstanceState != null) {
            originalWidth = (Integer) savedInstanceState.getSerializable("OriginalWidth");
            originalHeight = (Integer) savedInstanceState.getSerializable("OriginalHeight");
            originalGrayLevel = (Integer) savedInstanceState.getSerializable("OriginalGrayLevel");
            originalGammaCorrection = (Integer) savedInstanceState.getSerializable("OriginalGammaCorrection");
            originalRedCorrection = (Integer) savedInstanceState.getSerializable("OriginalRedCorrection");
            originalBlueCorrection = (Integer) savedInstanceState.getSerializable("OriginalBlueCorrection");
            originalGreenCorrection = (Integer) savedInstanceState.getSerializable("OriginalGreenCorrection");
        }

        // The layout must be set before bindViews looks up the views, and views must exist before
        // listeners are bound.
        setContentView(R.layout.device_parameter_receive_card);

        // 界面控件
        bindViews();

        // 事件绑定
        bindListeners();

        // 标题文字设置处理
        setPageTitle();

        // The fields are first filled once the reply reaches handleDataMessage case 43.
        requestWhenReady(43, null);
    }

    /**
     * 执行任务完成
     *
     * @param requestCode 请求命令码
     */
    @Override
    protected void onWaitFinished(int requestCode, Object data) {
        // The base class handles the wait first; this switch only starts the request that matches
        // each code.
        super.onWaitFinished(requestCode, data);

        // Each code pairs with its reply case in handleDataMessage: 43 module info, 44 module upload
        // with the module as data, 47 chip info, 124 smart scan cancel.
        switch (requestCode) {
            case 43:
                requestModuleInfo();

                break;
            case 44:
                uploadModule((ModuleModel)data);

                break;
            case 47:
                requestChipInfo();

                break;
            case 124:
                cancelSmartScan();

                break;

            default:

                break;
        }
    }

    /**
     * 执行任务处理
     *
     * @param msg
     */
    @Override
    protected boolean handleDataMessage(Message msg) {

        // The base class sees every message first; this method always returns true, and its
        // default branch shows an error only when the base did not handle the message.
        boolean handle = super.handleDataMessage(msg);

        switch (msg.what) {
            // Codes 38 and 124 need no data; they only end the loading state.
            case 38:
            case 124:
                dismissLoading();
                break;

            case 47: {
                dismissLoading();

                // Chip reply: the first entry becomes sysChip and the second extraSysChip; a
                // missing entry is replaced by an empty model whose value is copied into the
                // module's IC type id.
                ChipResult chipResult = (ChipResult) msg.obj;
                if (chipResult.getSysChipModelList().size() > 0) {
                    sysChip = chipResult.getSysChipModelList().get(0);
                } else {
                    sysChip = new SysChipModel();
                    module.setiCTypeID(sysChip.getValue());
                }

                // The decode chip is taken only when at least two records came back.
                if (chipResult.getSysChipModelList() != null && chipResult.getSysChipModelList().size() > 1) {
                    extraSysChip = chipResult.getSysChipModelList().get(1);
                } else {
                    extraSysChip = new SysChipModel();
                    module.setDecodeIcType(extraSysChip.getValue());
                }

                // Polarities and the FPGA file name now come from the manager built with the new
                // chips.
                ModuleParamsManager manager = new ModuleParamsManager(this, module, sysChip, extraSysChip);
                parameterModel.setOePolarity(manager.isOePolarity());
                parameterModel.setDataPolarity(manager.isDataPolarity());
                parameterModel.setFpgaFile(manager.getBinFileName());

                // Chip parameters stored on the module are copied into parameterModel before the
                // clock is configured and the parameters applied, so both use the loaded values.
                pullParamsFromChip(manager, parameterModel);

                manager.configureChip(parameterModel.getClockFreq());
                manager.applyParameters(parameterModel);

                // Fills every field from the updated parameterModel, under suppression.
                onParametersApplied();

                // Overlays the chip's own values on the option texts after the full refresh, so
                // they are not overwritten.
                applyChipSettings(manager);
            }
                break;

            case 43: {
                dismissLoading();

                // Module reply stored by requestModuleInfo; each list may be empty, and the decode
                // list may also be null.
                ModuleResult tmpResult = this.moduleResult;

                // An empty list gives a blank ModuleModel, so later code always has a module
                // object.
                module = tmpResult.getModuleList().size() > 0 ? tmpResult.getModuleList().get(0) : new ModuleModel();

                // 多语言兼容处理
                int moduleId = getResources().getIdentifier("settings_parameter_module_item"+module.getOrderNo(), "string", getPackageName());
                // A resource named after the module's order number replaces the name with a
                // localized one; without such a resource the stored name stays.
                if (moduleId != 0) {
                    module.setModuleName(getString(moduleId));
                }

                // 系统芯片
                sysChip = tmpResult.getSysChipList().size() > 0 ? tmpResult.getSysChipList().get(0) : new SysChipModel();

                // 解码芯片
                extraSysChip = tmpResult.getSysDecodeChipList() != null && tmpResult.getSysDecodeChipList().size() > 0 ? tmpResult.getSysDecodeChipList().get(0) : new SysChipModel();

                // The FPGA file name is taken from the manager built with the loaded module and
                // chips.
                ModuleParamsManager manager = new ModuleParamsManager(this, module, sysChip, extraSysChip);

                //参数配置
                if (parameterModel != null) parameterModel.setFpgaFile(manager.getBinFileName());
                //配置类
                fpgaBuilder = new DisplayConfig(this, parameterModel, module, sysChip, extraSysChip);

                // fpgaBuilder must exist before this call, because refreshAllFields uses it to
                // style the data exchange row.
                onParametersApplied();
            }

                break;
            case 44:
                // Upload reply: the returned module replaces the current one and the loading
                // message closes after 1500 ms.
                module = (ModuleModel) msg.obj;
                updateLoading(getString(R.string.settings_parameter_add_module), 1500);

                break;

            default:
                // Unknown codes show a generic error only when the base class did not handle them.
                if (!handle) {
                    updateLoading(getString(R.string.common_handle_error_messages), 1500);
                }

                break;
        }

        // Always true, so every message counts as handled here.
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outstate) {
        // Keys must match the ones read in onCreate.
        outstate.putSerializable("OriginalWidth", originalWidth);
        outstate.putSerializable("OriginalHeight", originalHeight);
        outstate.putSerializable("OriginalGrayLevel", originalGrayLevel);
        outstate.putSerializable("OriginalGammaCorrection", originalGammaCorrection);
        outstate.putSerializable("OriginalRedCorrection", originalRedCorrection);
        outstate.putSerializable("OriginalBlueCorrection", originalBlueCorrection);
        outstate.putSerializable("OriginalGreenCorrection", originalGreenCorrection);

        super.onSaveInstanceState(outstate);
    }

    /**
     * 校验参数
     * @return true-校验成功; false-校验失败
     */
    private boolean checkInputs() {
        // Checks width and height counts are present and nonzero, focusing the bad box and showing
        // a message, then asks fpgaBuilder whether the size fits the output mode.
        String value = widthEdit.getText().toString();
        if (value.isEmpty()) {
            // 获取光标，获取焦点
            widthEdit.setFocusable(true);
            widthEdit.setFocusableInTouchMode(true);
            widthEdit.requestFocus();
            widthEdit.requestFocusFromTouch();

            ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.message_device_width_null));
            return false;
        }
        // The text is trimmed before parsing, so spaces around a number are accepted.
        if (Integer.parseInt(value.trim()) == 0) {
            // 获取光标，获取焦点
            widthEdit.setFocusable(true);
            widthEdit.setFocusableInTouchMode(true);
            widthEdit.requestFocus();
            widthEdit.requestFocusFromTouch();

            ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.message_device_width_integral));
            return false;
        }

        // Height gets the same empty and zero checks as width.
        value = heightEdit.getText().toString();
        if (value.isEmpty()) {
            // 获取光标，获取焦点
            heightEdit.setFocusable(true);
            heightEdit.setFocusableInTouchMode(true);
            heightEdit.requestFocus();
            heightEdit.requestFocusFromTouch();

            ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.message_device_height_null));
            return false;
        }
        if (Integer.parseInt(value) == 0) {
            // 获取光标，获取焦点
            heightEdit.setFocusable(true);
            heightEdit.setFocusableInTouchMode(true);
            heightEdit.requestFocus();
            heightEdit.requestFocusFromTouch();

            ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.message_device_height_integral));
            return false;
        }

        // Line type 2 rejects the width and 3 the height for the current output mode; any other
        // value passes.
        int appType = fpgaBuilder.computeLineType(parameterModel.getWidth(), parameterModel.getHeight(), parameterModel.getOutputMode(), module);
        switch (appType) {
            case 2: {
                ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.device_parameter_outputmode_message1));

                return false;
            }
            case 3: {
                ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.device_parameter_outputmode_message2));

                return false;
            }
            default: break;
        }

        return true;
    }

    /**
     * Copies parameterModel into the module's chip parameter block and stores it back.
     * pullParamsFromChip reads the same fields, so the two mappings must stay in step.
     */
    private void pushParamsToChip(ModuleParamsManager manager, ParameterModel param) {
        if (manager == null || param == null) {
            return;
        }

        // A module without a parameter block is left unchanged.
        ModuleParamsManager.ChipParams config = manager.getPerforData();
        if (config == null) {
            return;
        }

        // Setter names do not follow the parameter names; this pairing (gap for gray level, delay
        // for clock, phase for GCLK, and so on) defines the stored layout.
        config.setGap(param.getGrayLevel());
        config.setMode(param.getDisplayMode());
        config.setSpeed(param.getRefreshRate());
        config.setRepeat(param.getRefreshMultiple());
        config.setDelay(param.getClockFreq());
        config.setDirection(param.getBrightnessMode());
        config.setPhase(param.getGclkFreq());
        config.setBrightness(param.getBlankingTime());
        config.setOffset(param.getLineChangeTime());
        config.setLevel(param.getOutputDirection());
        config.setCount(param.getOutputMode());
        config.setScale(param.getOutputCount());
        // Pad holds the dot width and power the dot height.
        config.setPad(param.getWidth());
        config.setPower(param.getHeight());
        config.setText(param.getOutputExchange());


        // The changed block is written back explicitly.
        manager.setPerforData(config);
    }

    /**
     * Reverse of pushParamsToChip: reads the module's stored chip block into parameterModel.
     */
    private void pullParamsFromChip(ModuleParamsManager manager, ParameterModel param) {
        if (manager == null || param == null) {
            return;
        }

        ModuleParamsManager.ChipParams data = manager.getPerforData();
        if (data == null) {
            return;
        }

        // Fields are read with the same pairing pushParamsToChip writes.
        param.setGrayLevel(data.getGap());
        param.setDisplayMode(data.getMode());
        param.setRefreshRate(data.getSpeed());
        param.setRefreshMultiple(data.getRepeat());
        param.setClockFreq(data.getDelay());
        param.setBrightnessMode(data.getDirection());
        param.setGclkFreq(data.getPhase());
        param.setBlankingTime(data.getBrightness());
        param.setLineChangeTime(data.getOffset());
        param.setOutputDirection(data.getLevel());
        param.setOutputMode(data.getCount());
        param.setOutputCount(data.getScale());

        // Size is taken only when both stored dimensions are positive, so a block without a size
        // keeps the current one.
        if (data.getPad() > 0 && data.getPower() > 0) {

            param.setWidth(data.getPad());
            param.setHeight(data.getPower());
        }

        // A null or empty exchange is stored as "", so later checks only need to test for empty.
        param.setOutputExchange(StringUtils.isNullOrEmpty(data.getText()) ? "":data.getText());
    }

    /**
     * 将芯片中的参数显示到界面
     */
    void applyChipSettings(ModuleParamsManager manager) {
        // Writes the chip block's values into the option texts, rebuilds the dependent lists and
        // recomputes the readings. It only reads parameterModel, apart from the output exchange,
        // because pullParamsFromChip has already copied the values.
        ModuleParamsManager.ChipParams params = manager.getPerforData();
        if (params == null) {
            return;
        }

        // Suppression holds for the whole update; any exception, such as a missing string
        // resource, ends the update at that point and the flag is cleared afterwards.
        suppressTextListener = true;

        try {
            int displayModeId = getResources().getIdentifier("settings_parameter_display_mode_item" + params.getMode(), "string", getPackageName());
            displayModeText.setText(getString(displayModeId));

            int brightnessId = getResources().getIdentifier("settings_parameter_brightness_level_item" + params.getDirection(), "string", getPackageName());
            brightnessText.setText(getString(brightnessId));

            // Gray list before multiple list before rate list, since each bound depends on the one
            // before.
            refreshGrayLevelItems(calcMaxGrayLevel());
            grayLevelText.setText(currentGrayLevelName());

            // The shown multiple comes from parameterModel, which rebuildRefreshMultipleItems may
            // have reset.
            rebuildRefreshMultipleItems(calcRefreshMultipleIndex());
            refreshMultipleText.setText("" + calcRefreshMultiple());

            // Stored multiples below 16 are exponents and larger ones literal: 3 gives 8 and 32
            // stays 32.
            int repeat = params.getRepeat();
            rebuildRefreshRateItems(repeat < 16 ? 1 << repeat : repeat);
            refreshRateText.setText("" + params.getSpeed());

            int clockFreqId = getResources().getIdentifier("settings_parameter_clock_freq_item" + params.getDelay(), "string", getPackageName());
            rowPortText.setText(getString(clockFreqId));

            int gclkId = getResources().getIdentifier("settings_parameter_clock_freq_item" + params.getPhase(), "string", getPackageName());
            gclkText.setText(getString(gclkId));

            blankingText.setText(String.valueOf(params.getBrightness()));

            lineChangeText.setText("" + params.getOffset());

            int boxDirectionId = getResources().getIdentifier("settings_parameter_box_direction_item" + params.getLevel(), "string", getPackageName());
            boxDirectionText.setText(getString(boxDirectionId));

            int outputModeId = getResources().getIdentifier("settings_parameter_output_mode_item" + params.getCount(), "string", getPackageName());
            outputModeText.setText(getString(outputModeId));

            int outputGroupId = getResources().getIdentifier("settings_parameter_output_group_item" + params.getScale(), "string", getPackageName());
            outputGroupText.setText(getString(outputGroupId));

            // Keeps parameterModel's exchange equal to the chip block's, with "" for none, before
            // the exchange row is styled.
            if (!StringUtils.isNullOrEmpty(params.getText())) {
                parameterModel.setOutputExchange(params.getText());
            } else {
                parameterModel.setOutputExchange("");
            }

            refreshDataExchangeStyle();
            refreshDisplayInfo();
        } catch (Exception e) {
        }

        // Cleared after the try so a failure inside does not leave listeners muted.
        suppressTextListener = false;
    }

    /**
     * 保存并返回上一级页面
     */
    private void saveAndExit() {
        // Leaves only when the inputs pass checkInputs; otherwise the page stays open with the
        // message shown.
        if (!checkInputs()) {
            return;
        }

        // Values are saved into the module's chip block and display fields before they go into the
        // result.
        saveParamsToSettings();

        // The caller gets both models under the keys ParameterModel and ModuleModel.
        Intent intent = new Intent();
        intent.putExtra("ParameterModel", parameterModel);
        intent.putExtra("ModuleModel", module);

        // RESULT_OK is set before finishing so the caller sees the returned values.
        setResult(Activity.RESULT_OK, intent);

        ActivityUtils.finishActivityRightOut(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back leaves only when checkInputs passes. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAndExit();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取Intent传递的参数
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled selections change nothing; every handled code expects data to be present.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        SelectorItemModel item = null;

        // Request codes match the activityId values set in onClick, plus 15 and 24 from the chip
        // screens and 21 from smart scan.
        switch (requestCode) {
            case 2:

                // Module choice: ids and polarities come from the new module, the size is raised
                // to at least one module, and the chips are cleared and requested again with code
                // 47.
                module = (ModuleModel)data.getSerializableExtra("SelectedItem");

                // The manager is built without chips, because the new module's chips are not
                // loaded yet.
                ModuleParamsManager moduleManager = new ModuleParamsManager(getApplicationContext(), module, null, null);

                parameterModel.setModuleID(module.getModuleID());
                parameterModel.setFactoryID(module.getFactoryID());

                // 显示型号
                commonText.setText(module.getModuleName());

                parameterModel.setOePolarity(moduleManager.isOePolarity());
                parameterModel.setDataPolarity(moduleManager.isDataPolarity());

                // The module's stored size is used only when both dimensions are positive, and
                // each is raised to at least the unit size.
                ModuleParamsManager.ChipParams config = moduleManager.getPerforData();
                if (config != null && config.getPad() > 0 && config.getPower() > 0) {
                    // Example: a stored width of 32 with unit width 64 becomes 64.
                    if (config.getPad() < module.getUnitWidth()) {
                        config.setPad(module.getUnitWidth());
                    }
                    if (config.getPower() < module.getUnitHeight()) {
                        config.setPower(module.getUnitHeight());
                    }

                    parameterModel.setWidth(config.getPad());
                    parameterModel.setHeight(config.getPower());
                }

                //芯片参数
                sysChip = null;
                // Both chips are cleared so no later code uses the previous module's chips before
                // the reply arrives.
                extraSysChip = null;

                requestWhenReady(47, null);

                break;
            case 3:
                // Hub choice stores the item value as a byte.
                item = (SelectorItemModel)data.getSerializableExtra("SelectedItem");

                hubText.setText(item.getName());
                parameterModel.setHubType((byte)item.getValue());

                break;
            case 4:

                item = (SelectorItemModel)data.getSerializableExtra("SelectedItem");

                oeText.setText(item.getName());
                // OE item 0 means polarity false and item 1 true, matching fillOeItems.
                if (item.getValue() == 0) {
                    parameterModel.setOePolarity(false);
                } else {
                    parameterModel.setOePolarity(true);
                }

                break;
            case 5:

                item = (SelectorItemModel)data.getSerializableExtra("SelectedItem");

                dataText.setText(item.getName());
                // Data item 0 means polarity true and item 1 false, matching fillPolarityItems.
                if (item.getValue() == 0) {
                    parameterModel.setDataPolarity(true);
                } else {
                    parameterModel.setDataPolarity(false);
                }

                break;
            case 6:
                item = (SelectorItemModel)data.getSerializableExtra("SelectedItem");

                // Refresh rate items carry the rate itself, such as 480.
                parameterModel.setRefreshRate(item.getValue());
                refreshRateText.setText(item.getName());

                refreshDisplayInfo();

                break;
            case 7:
                item = (SelectorItemModel)data.getSerializableExtra("SelectedItem");

                // The item value is whatever rebuildRefreshMultipleItems set: an index in most
                // modes, the literal multiple in the literal-multiple mode.
                parameterModel.setRefreshMultiple(item.getValue());
                refreshMultipleText.setText(item.getName());

                // A new multiple changes the rate list, which may reset the stored rate to its
                // first option, so the rate text is refreshed too.
                rebuildRefreshRateItems(calcRefreshMultiple());
                refreshRateText.setText("" + parameterModel.getRefreshRate());

                // The new multiple is also applied to the module's parameters.
                ModuleParamsManager multipleManager = new ModuleParamsManager(getApplicationContext(), module, sysChip, extraSysChip);
                multipleManager.applyParameters(parameterModel);

                refreshDisplayInfo();

                break;
            case 8:
                item = (SelectorItemModel)data.getSerializableExtra("SelectedItem");

                // Clock choice updates the readings, then configures the module for the new clock
                // and notifies the chip built from sysChip.
                parameterModel.setClockFreq(item.getValue());
                rowPortText.setText(item.getName());

                refreshDisplayInfo();

                ModuleParamsManager clockManager = new ModuleParamsManager(getApplicationContext(), module, sysChip, extraSysChip);
                clockManager.configureChip(parameterModel.getClockFreq());

                //芯片参数
                ChipBase base = ChipBase.create(getApplicationContext(), sysChip);
                // Without a chip only the module is configured.
                if (base != null) {
                    base.notifyChange(parameterModel.getClockFreq(), clockManager);
                }

                break;
            case 9:

                item = (SelectorItemModel)data.getSerializableExtra("SelectedItem");

                // Brightness mode changes the highest gray level, so the gray list is rebuilt and
                // may reset the stored level.
                parameterModel.setBrightnessMode(item.getValue());
                brightnessText.setText(item.getName());

                refreshGrayLevelItems(calcMaxGrayLevel());
                grayLevelText.setText(currentGrayLevelName());

                refreshDisplayInfo();

                break;
            case 10:

                item = (SelectorItemModel)data.getSerializableExtra("SelectedItem");

                // Display mode change rebuilds gray levels, multiples and rates in that order,
                // since each list depends on the one before.
                parameterModel.setDisplayMode(item.getValue());
                displayModeText.setText(item.getName());

                refreshGrayLevelItems(calcMaxGrayLevel());
                grayLevelText.setText(currentGrayLevelName());

                rebuildRefreshMultipleItems(calcRefreshMultipleIndex());
                refreshMultipleText.setText("" + calcRefreshMultiple());

                rebuildRefreshRateItems(calcRefreshMultiple());
                refreshRateText.setText("" + parameterModel.getRefreshRate());

                refreshDisplayInfo();

                break;
            case 11:

                item = (SelectorItemModel)data.getSerializableExtra("SelectedItem");

                parameterModel.setGrayLevel(item.getValue());

                // A new gray level changes the row-bit count and so the allowed multiples, which
                // then change the rates.
                rebuildRefreshMultipleItems(calcRefreshMultipleIndex());
                refreshMultipleText.setText("" + calcRefreshMultiple());

                rebuildRefreshRateItems(calcRefreshMultiple());
                refreshRateText.setText("" + parameterModel.getRefreshRate());

                grayLevelText.setText(item.getName());

                // The gamma table text is rebuilt from the new gray level and current gamma value.
                gammaTableText = buildGammaTableText(parameterModel.getGrayLevel(), parameterModel.getGammaCorrection());

                // A full refresh follows, so every field shows the new gray level's effects.
                onParametersApplied();

                break;

            case 12:

                // Gamma table reply: the text is stored and the table marked as in use.
                gammaTableText = data.getSerializableExtra("GammaTab").toString();
                parameterModel.setGammaTable(gammaTableText);
                parameterModel.setUseGammaTab(true);

                break;

            case 15:
                // Chip screen reply replaces the parameter model, the module and the system chip.
                parameterModel = (ParameterModel) data.getSerializableExtra("ParameterModel");
                module = (ModuleModel) data.getSerializableExtra("ModuleModel");

                sysChip = (SysChipModel) data.getSerializableExtra("ChipModel");

                break;

            case 16:
                item = (SelectorItemModel)data.getSerializableExtra("SelectedItem");

                parameterModel.setGclkFreq(item.getValue());

                ModuleParamsManager gclkManager = new ModuleParamsManager(getApplicationContext(), module, sysChip, extraSysChip);
                gclkManager.applyParameters(parameterModel);

                gclkText.setText(item.getName());

                break;
            case 17:
                item = (SelectorItemModel)data.getSerializableExtra("SelectedItem");

                parameterModel.setLineChangeTime(item.getValue());

                lineChangeText.setText(item.getName());

                break;
            case 18:
                // 箱子方向
                item = (SelectorItemModel)data.getSerializableExtra("SelectedItem");

                boxDirectionText.setText(item.getName());
                parameterModel.setOutputDirection(item.getValue());

                break;
            case 19: {
                // 设置输出方式
                item = (SelectorItemModel)data.getSerializableExtra("SelectedItem");

                // Output mode choice is tested against the current dot size before it is accepted.
                int screenWidth = parameterModel.getWidth();
                int screenHeight = parameterModel.getHeight();

                int outputMode = item.getValue();
                // Line type 2 or 3 means the size does not fit: a message is shown, the mode
                // resets to 0 and the exchange is reset.
                int schemeType = fpgaBuilder.computeLineType(screenWidth, screenHeight, outputMode, module);
                switch (schemeType) {
                    case 2: {
                        ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.settings_parameter_output_exchange_msg_box_width));
                        suppressTextListener = true;

                        outputMode = 0;
                        parameterModel.setOutputMode(outputMode);
                        outputModeText.setText(getString(R.string.settings_parameter_output_mode_item0));

                        // 重置输出接法
                        fpgaBuilder.resetOutputExchange(false);

                    } break;
                    case 3: {
                        ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.settings_parameter_output_exchange_msg_box_height));
                        suppressTextListener = true;

                        outputMode = 0;
                        parameterModel.setOutputMode(outputMode);
                        outputModeText.setText(getString(R.string.settings_parameter_output_mode_item0));

                        // 重置输出接法
                        fpgaBuilder.resetOutputExchange(false);

                    } break;
                    default: {
                        // A fitting mode is stored and the data exchange reset for it.
                        parameterModel.setOutputMode(outputMode);
                        outputModeText.setText(item.getName());

                        // 重置输出接法
                        fpgaBuilder.resetOutputExchange(false);

                        suppressTextListener = true;

                    } break;
                }

                // Every branch has suppression on here, so refreshing the readings does not
                // trigger listeners.
                refreshDisplayInfo();

                suppressTextListener = false;
            } break;
            case 20: {
                item = (SelectorItemModel)data.getSerializableExtra("SelectedItem");

                int screenWidth = parameterModel.getWidth();
                int screenHeight = parameterModel.getHeight();

                // The count is stored first and then reverted if the check fails.
                parameterModel.setOutputCount(item.getValue());

                int outputCount = item.getValue();
                // The check uses the current output mode; on failure both mode and count reset, to
                // 0 and 1.
                int schemeType = fpgaBuilder.computeLineType(screenWidth, screenHeight, parameterModel.getOutputMode(), module);
                switch (schemeType) {
                    case 2:
                    case 3: {
                        if (schemeType == 2) {
                            ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.settings_parameter_output_exchange_msg_box_width));
                        } else {
                            ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.settings_parameter_output_exchange_msg_box_height));
                        }

                        suppressTextListener = true;

                        parameterModel.setOutputMode(0);
                        parameterModel.setOutputCount(1);

                        outputModeText.setText(getString(R.string.settings_parameter_output_mode_item0));
                        outputGroupText.setText(getString(R.string.settings_parameter_output_group_item1));

                        // 重置输出接法
                        fpgaBuilder.resetOutputExchange(false);

                        refreshDisplayInfo();

                        suppressTextListener = false;
                    } break;
                    default: {
                        parameterModel.setOutputCount(outputCount);
                        outputGroupText.setText(item.getName());

                        // 重置输出接法
                        fpgaBuilder.resetOutputExchange(false);

                    } break;
                }
            } break;

            case 21: {
                // Smart scan reply: returnType 3 carries a scan result to turn into a module;
                // other types may ask to cancel the scan on the devices.
                int returnType = (Integer) data.getSerializableExtra("returnType");

                switch (returnType) {
                    case 3: {
                        // Both chips from the scan replace the current ones before the naming
                        // dialog opens, since moduleAddListener builds the new module with them.
                        smartStepModel = (UISmartStepModel)data.getSerializableExtra("SmartModel");

                        sysChip = (SysChipModel) data.getSerializableExtra("ChipModel");
                        extraSysChip = (SysChipModel) data.getSerializableExtra("DecodeChipModel");

                        showModuleAddDialog();
                    } break;

                    default:{
                        // Recover is false when the extra is missing.
                        boolean isReCover = false;
                        if (data.hasExtra("Recover"))
                            isReCover = data.getBooleanExtra("Recover", false);

                        if (isReCover) {
                            requestWhenReady(124, null);
                        }
                    }
                }
            } break;

            case 24:

                // Decode chip screen reply replaces the parameter model, the module and the decode
                // chip.
                parameterModel = (ParameterModel) data.getSerializableExtra("ParameterModel");
                module = (ModuleModel) data.getSerializableExtra("ModuleModel");
                extraSysChip = (SysChipModel) data.getSerializableExtra("DecodeChipModel");

                break;

            default:
                break;
        }

        // The base class gets the result after this class has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Joins the gamma table values with commas and no trailing comma.
     */
    private String buildGammaTableText(int grayLevel, float correct) {
        int[] table = buildGammaTable(grayLevel, correct);

        String text = "";

        // Every entry but the last is followed by a comma, and the last is appended alone.
        for (int i=0; i<table.length -1; i++) {
            text = text + table[i];
            text = text + ",";
        }

        text = text + table[table.length -1];

        return text;
    }

    /**
     * Builds a 256-entry gamma table for num bits: entry i-1 is round(((i*2^num/256 - 1)/(2^num -
     * 1))^correct * (2^num - 1)), capped at 2^num - 1, with entry 0 fixed at 0.
     */
    private int[] buildGammaTable(int num, float correct) {
        int[] table = new int[256];

        // high is the level count, 2^num; for 8 bits it is 256.
        int high = 1 << num;
        table[0] = 0;

        // The loop starts at 2, so entry 1 is the first computed entry.
        for (int i=2; i<=256; i++) {
            double normalized = (i*high/256.0f - 1)/(high -1);
            double level = Math.pow(normalized, correct) * (high -1);

            // Adding 0.5 before truncation rounds to nearest. Example with num 8 and correct 1: i
            // = 2 gives 1, and i = 256 gives 255.5, capped at 255.
            level = Math.min(level + 0.5, high -1);

            table[i-1] = (int)level;
        }

        return table;
    }

    /**
     * 当前灰度等级的名称
     */
    private String currentGrayLevelName() {
        // Name of the gray item matching the stored level, or the first item's name when none
        // matches, or "" for an empty list.
        if (grayLevelItems.size() == 0) {
            return "";
        }

        // Starts from the first item so a stored level outside the list still shows a name.
        String name = grayLevelItems.get(0).getName();
        for (int i = 0; i < grayLevelItems.size(); i++) {
            if (grayLevelItems.get(i).getValue() == parameterModel.getGrayLevel()) {
                name = grayLevelItems.get(i).getName();
                break;
            }
        }

        return name;
    }

    /**
     * 重新生成灰度等级集合
     */
    private void refreshGrayLevelItems(int maxGrayLevel) {
        // Rebuilds gray choices from resource pairs named item N and value N, keeping values
        // between a minimum and maxGrayLevel; a stored level that is not kept is reset to the
        // first choice.
        int displayMode = parameterModel.getDisplayMode();
        int chipType = getChipGroupCount(module.getICTypeID());
        // The literal-multiple mode starts at 12, every other case at 8.
        int minGrayLevel = displayMode == 2 && chipType == 1 ? 12 : 8;

        grayLevelItems.clear();

        boolean found = false;
        // Resources are scanned until the first missing name, for at most 50 entries.
        for (int i = 0; i < 50; i++) {
            int nameId = getResources().getIdentifier("settings_parameter_gray_level_item" + i, "string", getPackageName());
            int valueId = getResources().getIdentifier("settings_parameter_gray_level_value" + i, "string", getPackageName());
            if (nameId == 0) {
                break;
            }

            // Each value resource must hold an integer.
            int value = Integer.parseInt(getString(valueId));
            if (value <= maxGrayLevel && value >= minGrayLevel) {
                SelectorItemModel model = new SelectorItemModel();
                model.setName(getString(nameId));
                model.setValue(value);
                if (parameterModel.getGrayLevel() == model.getValue()) {
                    model.setSelected(true);
                    found = true;
                } else {
                    model.setSelected(false);
                }
                grayLevelItems.add(model);
            }
        }

        // At least one value must fall inside the bounds, or reading the first item fails.
        if (!found) {
            parameterModel.setGrayLevel(grayLevelItems.get(0).getValue());
        }
    }

    /**
     * 重新生成刷新率集合
     */
    private void rebuildRefreshRateItems(int multiple) {
        // Rebuilds rate choices for a real multiple and keeps the stored rate when it is offered,
        // otherwise resets it to the first choice.
        boolean found = true;
        // A multiple of 0 is treated as 1, so every step up to 128 is offered.
        if (multiple == 0) {
            multiple = 1;
        }

        int displayMode = parameterModel.getDisplayMode();
        int chipType = getChipGroupCount(module.getICTypeID());

        refreshRateItems.clear();

        // The literal-multiple mode offers a single rate: multiple times 60 when the multiple is
        // among the available ones, otherwise the stored multiple times 60; 32 gives 1920.
        if (displayMode == 2 && chipType == 1) {
            // found starts true in this branch and turns false only when the single rate differs
            // from the stored one.
            int rate = parameterModel.getRefreshMultiple() * 60;
            for (int value : getRefreshMultipleValues()) {
                if (multiple == value) {
                    rate = value * 60;
                    break;
                }
            }

            SelectorItemModel model = new SelectorItemModel();
            model.setName("" + rate);
            model.setValue(rate);
            if (rate == parameterModel.getRefreshRate()) {
                model.setSelected(true);
            } else {
                found = false;
            }
            refreshRateItems.add(model);
        } else {
            found = false;
            // Other modes offer each step from 1 to 128 divisible by the multiple, times 60;
            // multiple 8 gives 16 choices, 480 to 7680.
            for (int i = 1; i <= 128; i++) {
                if (i % multiple == 0) {
                    int rate = i * 60;
                    SelectorItemModel model = new SelectorItemModel();
                    model.setName("" + rate);
                    model.setValue(rate);
                    if (rate == parameterModel.getRefreshRate()) {
                        model.setSelected(true);
                        found = true;
                    }
                    refreshRateItems.add(model);
                }
            }
        }

        // A stored rate that is not offered becomes the first choice.
        if (!found) {
            parameterModel.setRefreshRate(refreshRateItems.get(0).getValue());
        }
    }

    /**
     * 重新生成刷新倍率集合
     */
    private void rebuildRefreshMultipleItems(int maxIndex) {
        // Rebuilds multiple choices. The literal-multiple mode lists the available multiples with
        // their own values; other modes list 1, 2, 4, 8, 16, 32 up to maxIndex, with the index as
        // the value.
        int displayMode = parameterModel.getDisplayMode();
        int chipType = getChipGroupCount(module.getICTypeID());

        refreshMultipleItems.clear();

        // Literal mode resets to the first choice when the stored multiple is not offered.
        if (displayMode == 2 && chipType == 1) {
            int[] values = getRefreshMultipleValues();
            boolean found = false;
            for (int i = 0; i < values.length; i++) {
                SelectorItemModel model = new SelectorItemModel();
                model.setName("" + values[i]);
                model.setValue(values[i]);
                refreshMultipleItems.add(model);
                if (model.getValue() == parameterModel.getRefreshMultiple()) {
                    model.setSelected(true);
                    found = true;
                }
            }

            if (!found) {
                refreshMultipleItems.get(0).setSelected(true);
                parameterModel.setRefreshMultiple(refreshMultipleItems.get(0).getValue());
            }
        } else {
            // Index k shows as 2^k; maxIndex 3 offers 1, 2, 4 and 8.
            int[] values = {1, 2, 4, 8, 16, 32};
            boolean found = false;
            for (int i = 0; i < 6 && i <= maxIndex; i++) {
                SelectorItemModel model = new SelectorItemModel();
                model.setName("" + values[i]);
                // The stored value is the index, which calcRefreshMultiple turns into 2^index.
                model.setValue(i);
                if (model.getValue() == parameterModel.getRefreshMultiple()) {
                    model.setSelected(true);
                    found = true;
                }
                refreshMultipleItems.add(model);
            }

            // An unmatched index resets to 1, shown as a multiple of 2.
            if (!found) {
                parameterModel.setRefreshMultiple(1);
            }
        }
    }

    /**
     * Box direction choices from resources; the selected one is found by comparing names with the
     * shown text, not the stored value.
     */
    private void fillBoxDirectionItems(ArrayList<SelectorItemModel> list) {
        for (int i = 0; i < 50; i++) {
            int resId = getResources().getIdentifier("settings_parameter_box_direction_item" + i, "string", getPackageName());
            if (resId == 0) {
                break;
            }

            SelectorItemModel model = new SelectorItemModel();
            model.setName(getString(resId));
            model.setValue(i);
            // Selection depends on the text written by refreshAllFields or applyChipSettings.
            if (model.getName().equals(boxDirectionText.getText().toString())) {
                model.setSelected(true);
            }
            list.add(model);
        }
    }

    /**
     * Brightness choices; the selected one matches parameterModel's brightness mode.
     */
    private void fillBrightnessItems(ArrayList<SelectorItemModel> list) {
        for (int i = 0; i < 50; i++) {
            int resId = getResources().getIdentifier("settings_parameter_brightness_level_item" + i, "string", getPackageName());
            if (resId == 0) {
                break;
            }

            SelectorItemModel model = new SelectorItemModel();
            model.setName(getString(resId));
            model.setValue(i);
            if (parameterModel.getBrightnessMode() == model.getValue()) {
                model.setSelected(true);
            }
            list.add(model);
        }
    }

    /**
     * Clock choices for both the clock row and the GCLK row; current picks the selected index.
     */
    private void fillClockFreqItems(ArrayList<SelectorItemModel> list, int current) {
        for (int i = 0; i < 50; i++) {
            int resId = getResources().getIdentifier("settings_parameter_clock_freq_item" + i, "string", getPackageName());
            if (resId == 0) {
                break;
            }

            SelectorItemModel model = new SelectorItemModel();
            model.setName(getString(resId));
            model.setValue(i);
            if (current == model.getValue()) {
                model.setSelected(true);
            }
            list.add(model);
        }
    }

    /**
     * Polarity choices; item 0 is selected for data polarity true and item 1 for false.
     */
    private void fillPolarityItems(ArrayList<SelectorItemModel> list) {
        for (int i = 0; i < 50; i++) {
            int resId = getResources().getIdentifier("settings_parameter_polarity_item" + i, "string", getPackageName());
            if (resId == 0) {
                break;
            }

            SelectorItemModel model = new SelectorItemModel();
            model.setName(getString(resId));
            model.setValue(i);
            // This mapping must match result 5 and refreshAllFields.
            if (i == 0 && parameterModel.getDataPolarity() || i == 1 && !parameterModel.getDataPolarity()) {
                model.setSelected(true);
            }
            list.add(model);
        }
    }

    /**
     * Display mode choices; each is marked selected or not by the stored display mode.
     */
    private void fillDisplayModeItems(ArrayList<SelectorItemModel> list) {
        for (int i = 0; i < 50; i++) {
            int resId = getResources().getIdentifier("settings_parameter_display_mode_item" + i, "string", getPackageName());
            if (resId == 0) {
                break;
            }

            SelectorItemModel model = new SelectorItemModel();
            model.setName(getString(resId));
            model.setValue(i);
            if (parameterModel.getDisplayMode() == model.getValue()) {
                model.setSelected(true);
            } else {
                model.setSelected(false);
            }
            list.add(model);
        }
    }

    /**
     * Hub choices; the selected one matches the stored hub type.
     */
    private void fillHubItems(ArrayList<SelectorItemModel> list) {
        for (int i = 0; i < 50; i++) {
            int resId = getResources().getIdentifier("settings_parameter_hub_item" + i, "string", getPackageName());
            if (resId == 0) {
                break;
            }

            SelectorItemModel model = new SelectorItemModel();
            model.setName(getString(resId));
            model.setValue(i);
            if (i == parameterModel.getHubType()) {
                model.setSelected(true);
            }
            list.add(model);
        }
    }

    /**
     * Line change times are plain numbers from 0 to 30, with no resources.
     */
    private void fillLineChangeItems(ArrayList<SelectorItemModel> list) {
        for (int i = 0; i < 31; i++) {
            SelectorItemModel model = new SelectorItemModel();
            model.setName("" + i);
            model.setValue(i);
            if (parameterModel.getLineChangeTime() == model.getValue()) {
                model.setSelected(true);
            }
            list.add(model);
        }
    }

    /**
     * OE choices; item 0 is selected for polarity false and item 1 for true.
     */
    private void fillOeItems(ArrayList<SelectorItemModel> list) {
        for (int i = 0; i < 50; i++) {
            int resId = getResources().getIdentifier("settings_parameter_efficiency_item" + i, "string", getPackageName());
            if (resId == 0) {
                break;
            }

            SelectorItemModel model = new SelectorItemModel();
            model.setName(getString(resId));
            model.setValue(i);
            // This mapping must match result 4 and refreshAllFields.
            if (i == 0 && !parameterModel.getOePolarity() || i == 1 && parameterModel.getOePolarity()) {
                model.setSelected(true);
            }
            list.add(model);
        }
    }

    /**
     * Output group choices, selected by comparing names with the shown text.
     */
    private void fillOutputGroupItems(ArrayList<SelectorItemModel> list) {
        // At most five entries, indexes 0 to 4, are read.
        for (int i = 0; i < 5; i++) {
            int resId = getResources().getIdentifier("settings_parameter_output_group_item" + i, "string", getPackageName());
            if (resId == 0) {
                break;
            }

            SelectorItemModel model = new SelectorItemModel();
            model.setName(getString(resId));
            model.setValue(i);
            if (model.getName().equals(outputGroupText.getText().toString())) {
                model.setSelected(true);
            }
            list.add(model);
        }
    }

    /**
     * Output mode choices, selected by comparing names with the shown text.
     */
    private void fillOutputModeItems(ArrayList<SelectorItemModel> list) {
        for (int i = 0; i < 50; i++) {
            int resId = getResources().getIdentifier("settings_parameter_output_mode_item" + i, "string", getPackageName());
            if (resId == 0) {
                break;
            }

            SelectorItemModel model = new SelectorItemModel();
            model.setName(getString(resId));
            model.setValue(i);
            if (model.getName().equals(outputModeText.getText().toString())) {
                model.setSelected(true);
            }
            list.add(model);
        }
    }

    /**
     * Dispatches row clicks. Direct actions run and return at once; selector rows fill config, a
     * request code and a target class, and the launch at the end uses the code that
     * onActivityResult matches.
     */
    @Override
    public void onClick(View view) {
        Map<String, Object> config = null;
        int activityId = -1;
        Class<?> activityClass = null;

        // View ids from R are compile-time constants in this module, which this switch relies on.
        switch (view.getId()) {
            case R.id.info:
                showSummaryDialog();

                break;
            case R.id.iv_back:

                saveAndExit();

                break;

            case R.id.settings_parameter_load:

                // Load asks for a device and then waits on code 121; onWaitFinished here has no
                // case for it, so only the base class call acts on it.
                showDeviceSelector(true, new DevicePubTaskActivity.DeviceSelectListener() {
                    @Override
                    public void onDeviceSelected(String deviceId, DeviceFilterRequest filter) {

                        requestWhenReady(121, 0);
                    }
                });

                break;

            case R.id.send:

                // Send validates and saves first, so the selected devices get the current values;
                // it then waits on code 109, which is also left to the base class.
                if (!checkInputs()) return;

                saveParamsToSettings();

                // Device selection for send passes false where load and smart scan pass true.
                showDeviceSelector(false, new DevicePubTaskActivity.DeviceSelectListener() {
                    @Override
                    public void onDeviceSelected(String deviceId, DeviceFilterRequest filter) {

                        requestWhenReady(109, 0);
                    }
                });

                break;
            // Module picker gets the current module and both chips; its reply is result 2.
            case R.id.settings_param_module_common:
                config = new HashMap<>();
                config.put("ModuleModel", module);
                config.put("ChipModel", sysChip);
                config.put("DecodeChipModel", extraSysChip);

                activityId = 2;
                activityClass = DeviceParameterModuleActivity.class;

                break;
            case R.id.settings_param_hub:

                config = new HashMap<>();
                config.put("Title", getString(R.string.settings_parameter_hub));
                config.put("BackTitle", getString(R.string.device_parameter));

                ArrayList<SelectorItemModel> hubItems = new ArrayList<>();
                fillHubItems(hubItems);
                config.put("Data", hubItems);

                activityId = 3;
                activityClass = CommonSelectorActivity.class;

                break;
            case R.id.settings_param_display_mode:

                config = new HashMap<>();
                config.put("Title", getString(R.string.settings_parameter_display_mode));
                config.put("BackTitle", getString(R.string.device_parameter));

                ArrayList<SelectorItemModel> list = new ArrayList<>();
                fillDisplayModeItems(list);
                config.put("Data", list);

                activityId = 10;
                activityClass = CommonSelectorActivity.class;

                break;
            case R.id.settings_param_gray_level:

                config = new HashMap<>();
                config.put("Title", getString(R.string.settings_parameter_gray_level));
                config.put("BackTitle", getString(R.string.settings_parameter_title));

                // The gray list is rebuilt before it is passed, so it reflects the current modes.
                refreshGrayLevelItems(calcMaxGrayLevel());
                config.put("Data", grayLevelItems);

                activityId = 11;
                activityClass = CommonSelectorActivity.class;

                break;
            case R.id.settings_param_oe:

                config = new HashMap<>();
                config.put("Title", getString(R.string.settings_parameter_oe));
                config.put("BackTitle", getString(R.string.device_parameter));

                ArrayList<SelectorItemModel> oeItems = new ArrayList<>();
                fillOeItems(oeItems);
                config.put("Data", oeItems);

                activityId = 4;
                activityClass = CommonSelectorActivity.class;
                break;
            case R.id.settings_param_data:

                config = new HashMap<>();
                config.put("Title", getString(R.string.settings_parameter_data));
                config.put("BackTitle", getString(R.string.device_parameter));

                ArrayList<SelectorItemModel> polarityItems = new ArrayList<>();
                fillPolarityItems(polarityItems);
                config.put("Data", polarityItems);

                activityId = 5;
                activityClass = CommonSelectorActivity.class;

                break;
            case R.id.settings_param_box_direction:
                config = new HashMap<>();
                config.put("Title", getString(R.string.settings_parameter_box_direction));
                config.put("BackTitle", getString(R.string.device_parameter));

                ArrayList<SelectorItemModel> boxDirectionItems = new ArrayList<>();
                fillBoxDirectionItems(boxDirectionItems);
                config.put("Data", boxDirectionItems);

                activityId = 18;
                activityClass = CommonSelectorActivity.class;
                break;
            case R.id.settings_param_output_mode: {
                config = new HashMap<>();
                config.put("Title", getString(R.string.settings_parameter_output_mode));
                config.put("BackTitle", getString(R.string.device_parameter));

                ArrayList<SelectorItemModel> outputModeItems = new ArrayList<>();
                fillOutputModeItems(outputModeItems);
                config.put("Data", outputModeItems);

                activityId = 19;
                activityClass = CommonSelectorActivity.class;
            } break;
            case R.id.settings_param_output_group: {
                config = new HashMap<>();
                config.put("Title", getString(R.string.settings_parameter_output_count));
                config.put("BackTitle", getString(R.string.device_parameter));

                ArrayList<SelectorItemModel> outputGroupItems = new ArrayList<>();
                fillOutputGroupItems(outputGroupItems);
                config.put("Data", outputGroupItems);

                activityId = 20;
                activityClass = CommonSelectorActivity.class;
            } break;
            // The data exchange dialog edits fpgaBuilder directly; onOutputExchangeClosed restyles
            // the row afterwards.
            case R.id.settings_param_data_exchange: {

                // A new fragment is created on each click.
                DeviceParameterDataOutputExchangeFragment fragment = new DeviceParameterDataOutputExchangeFragment();
                fragment.setDataModel(fpgaBuilder);
                if (fragment.isVisible())
                    return;
                fragment.showDialog(getSupportFragmentManager());
            } break;
            case R.id.settings_param_refresh_rate: {

                config = new HashMap<>();
                config.put("Title", getString(R.string.settings_parameter_refresh_rate));
                config.put("BackTitle", getString(R.string.device_parameter));

                // Rate choices are rebuilt for the current real multiple before being passed.
                rebuildRefreshRateItems(calcRefreshMultiple());
                config.put("Data", refreshRateItems);

                activityId = 6;
                activityClass = CommonSelectorActivity.class;
            } break;
            case R.id.settings_param_refresh_multiple: {

                config = new HashMap<>();
                config.put("Title", getString(R.string.settings_parameter_refresh_multiple));
                config.put("BackTitle", getString(R.string.device_parameter));

                // Multiple choices are rebuilt for the current index limit before being passed.
                rebuildRefreshMultipleItems(calcRefreshMultipleIndex());
                config.put("Data", refreshMultipleItems);

                activityId = 7;
                activityClass = CommonSelectorActivity.class;
            } break;
            case R.id.settings_param_clock_freq: {

                config = new HashMap<>();
                config.put("Title", getString(R.string.settings_parameter_clock_freq));
                config.put("BackTitle", getString(R.string.device_parameter));

                ArrayList<SelectorItemModel> clockFreqItems = new ArrayList<>();
                // Clock and GCLK reuse one item builder with different current values.
                fillClockFreqItems(clockFreqItems, parameterModel.getClockFreq());
                config.put("Data", clockFreqItems);

                activityId = 8;
                activityClass = CommonSelectorActivity.class;
            } break;
            case R.id.settings_param_gclk: {
                config = new HashMap<>();
                config.put("Title", "GCLK");
                config.put("BackTitle", getString(R.string.device_parameter));

                ArrayList<SelectorItemModel> gclkFreqItems = new ArrayList<>();
                // GCLK replies come back as result 16 and are applied to the module at once.
                fillClockFreqItems(gclkFreqItems, parameterModel.getGclkFreq());
                config.put("Data", gclkFreqItems);

                activityId = 16;
                activityClass = CommonSelectorActivity.class;
            } break;
            case R.id.settings_param_brightness_level: {

                config = new HashMap<>();
                config.put("Title", getString(R.string.settings_parameter_brightness_level));
                config.put("BackTitle", getString(R.string.device_parameter));

                ArrayList<SelectorItemModel> brightnessItems = new ArrayList<>();
                fillBrightnessItems(brightnessItems);
                config.put("Data", brightnessItems);

                activityId = 9;
                activityClass = CommonSelectorActivity.class;
            } break;
            case R.id.settings_param_line_change_time:

                config = new HashMap<>();
                config.put("Title", getString(R.string.settings_parameter_line_change_time));
                config.put("BackTitle", getString(R.string.device_parameter));

                ArrayList<SelectorItemModel> lineChangeItems = new ArrayList<>();
                fillLineChangeItems(lineChangeItems);
                config.put("Data", lineChangeItems);

                activityId = 17;
                activityClass = CommonSelectorActivity.class;

                break;

            case R.id.settings_parameter_gamma_table:

                config = new HashMap<>();
                config.put("GrayLevel", parameterModel.getGrayLevel());
                config.put("GammaTab", parameterModel.getGammaTable());
                // The gamma screen gets the picker value divided by 100 as a float.
                config.put("GammaCorrect", gammaPicker.getValue()/100.0f); // gamma校正值

                activityId = 12;
                activityClass = GammaTableActivity.class;

                break;
            // Chip settings open a screen chosen by IC type and return without the common launch.
            case R.id.settings_parameter_chip_setting: {
                openChipSetting();
            } return;

            case R.id.settings_param_blanking_time:

                // Blanking uses a popup anchored to its value text instead of a selector screen.
                blankingDialog.showAt(blankingText);
                return;

            case R.id.settings_parameter_decode_chip_setting: {

                openDecodeChipSetting();

            } return;

            case R.id.settings_parameter_smart_scan_add: {

                // Smart scan first asks for devices, then starts the scan screen with the current
                // models and device ids; its reply is result 21.
                showDeviceSelector(true, new DevicePubTaskActivity.DeviceSelectListener() {
                    @Override
                    public void onDeviceSelected(String deviceId, DeviceFilterRequest filter) {

                        Map<String, Object> scanConfig = new HashMap<>();
                        scanConfig.put("ParameterModel", parameterModel);
                        scanConfig.put("ChipModel", sysChip);
                        scanConfig.put("DecodeChipModel", extraSysChip);
                        scanConfig.put("ModuleModel", module);
                        // deviceIds is the shared device list set by the base class's selector.
                        scanConfig.put("Devices", deviceIds);

                        ActivityUtils.startActivityForResultWithData(DeviceParameterReceiveCardActivity.this, DeviceParameterSmartScanStep1Activity.class, scanConfig, 21);
                    }
                });

            } return;

            default:
                break;
        }

        // Only selector rows set activityClass, so direct actions never reach this launch.
        if (activityClass != null) {
            ActivityUtils.startActivityForResultWithData(this, activityClass, config, activityId);
        }
    }

    /**
     * The chip button shows only when the module has a nonzero IC type id.
     */
    void updateIcButtonVisibility(ModuleModel module) {
        chipSettingText.setVisibility(View.GONE);

        if (module.getICTypeID() != 0) {
            chipSettingText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called when the data exchange dialog closes, so the row style follows any exchange change.
     */
    @Override
    public void onOutputExchangeClosed() {
        refreshDataExchangeStyle();
    }

    /**
     * The decode button shows only for decode type values 0x10003 and 0x30001, the same values
     * openDecodeChipSetting accepts.
     */
    void updateDecodeButtonVisibility(ModuleModel module) {
        decodeChipSettingText.setVisibility(View.GONE);

        int chipType = module.getDecodeIcType();
        switch (chipType) {
            case 0x10003:
            case 0x30001: {
                decodeChipSettingText.setVisibility(View.VISIBLE);
            } break;
            default: break;
        }
    }

    /**
     * Opens the settings screen for the module's chip, passing the module, parameters and chip;
     * its reply is result 15.
     */
    void openChipSetting() {
        Class<?> activityClass = null;
        Map<String, Object> config = null;

        ModuleParamsManager manager = new ModuleParamsManager(this, module, sysChip, extraSysChip);

        config = new HashMap<>();
        config.put("ModuleModel", module);
        config.put("ParameterModel", parameterModel);
        config.put("ChipModel", sysChip);

        // Each type id holds a family in the upper 16 bits and a model in the lower 16; any id
        // without a case opens nothing.
        switch (manager.getModule().getICTypeID()) {
            case (0x1 << 16) + 0x0002: { //icn2038s
                activityClass = DeviceParameterChipICN2038SActivity.class;
            }        break;
            case (0x1 << 16) + 0x0003: { //icn2053
                activityClass = DeviceParameterChipICN2053Activity.class;
            }        break;
            case (0x1 << 16) + 0x0004: { //icn2065
                // Some chip screens also get the clock index and a title; two type ids share one
                // screen class and differ only by the title extra.
                config.put("ClockFreq", parameterModel.getClockFreq());
                config.put("title", "ICN2065");
                activityClass = DeviceParameterChipICN2065Activity.class;
            }        break;
            case (0x1 << 16) + 0x0005: { //icn2163
                activityClass = DeviceParameterChipICN2163Activity.class;
            }        break;
            case (0x1 << 16) + 0x0006: { //icn2055
                config.put("ClockFreq", parameterModel.getClockFreq());
                config.put("title", "ICN2055");
                activityClass = DeviceParameterChipICN2055Activity.class;
            }        break;
            case (0x1 << 16) + 0x0007: { //icn2153
                activityClass = DeviceParameterChipICN2153Activity.class;
            }        break;

            case (0x2 << 16) + 0x0001: { //sm16207
                activityClass = DeviceParameterChipSM16207SActivity.class;
            }        break;
            case (0x2 << 16) + 0x0002: { //sm16237d
                activityClass = DeviceParameterChipSM16237DSActivity.class;
            }        break;
            case (0x2 << 16) + 0x0003: { //sm16017
                activityClass = DeviceParameterChipSM16017SActivity.class;
            }        break;
            case (0x2 << 16) + 0x0004: { //sm16159
                config.put("title", "SM16159");
                activityClass = DeviceParameterChipSM16169SActivity.class;
            }        break;
            case (0x2 << 16) + 0x0005: { //sm16259
                activityClass = DeviceParameterChipSM16259Activity.class;
            }        break;
            case (0x2 << 16) + 0x0006: { //sm16389
                activityClass = DeviceParameterChipSM16389Activity.class;
            }        break;
            case (0x2 << 16) + 0x0007: { //sm16380
                activityClass = DeviceParameterChipSM16380Activity.class;
            }        break;
            case (0x2 << 16) + 0x0008: { //sm16369
                activityClass = DeviceParameterChipSM16369Activity.class;
            }        break;
            case (0x2 << 16) + 0x0009: { //sm16169
                activityClass = DeviceParameterChipSM16169SActivity.class;
            }        break;

            case (0x3 << 16) + 0x0001: { //fm6126
                activityClass = DeviceParameterChipFM6126Activity.class;
            }        break;
            case (0x3 << 16) + 0x0002: { //fm6047
                activityClass = DeviceParameterChipFM6047Activity.class;
            }        break;
            case (0x3 << 16) + 0x0003: { //fm6127
                activityClass = DeviceParameterChipFM6127Activity.class;
            }        break;

            case (0x4 << 16) + 0x0001: { //sum2017td
                activityClass = DeviceParameterChipSUM2017TDActivity.class;
            }        break;
            case (0x4 << 16) + 0x0002: { //sum2035
                activityClass = DeviceParameterChipSUM2035Activity.class;
            }        break;

            case (0x5 << 16) + 0x0002: { //dp3264
                activityClass = DeviceParameterChipDP3264Activity.class;
            }        break;

            // An unknown type returns before any screen is started.
            default: {
                return;
            }

        }

        // Request code 15 makes onActivityResult replace the parameter model, module and system
        // chip.
        ActivityUtils.startActivityForResultWithData(this, activityClass, config, 15);
    }

    /**
     * Opens the settings screen for the module's decode chip with the module, parameters and
     * decode chip; its reply is result 24.
     */
    void openDecodeChipSetting() {
        ModuleParamsManager manager = new ModuleParamsManager(this, module, sysChip, extraSysChip);
        if (manager.getModule() == null) return;

        // buildIcChip runs before the type is read.
        manager.buildIcChip();

        Class<?> activityClass = null;
        Map<String, Object> config = null;

        config = new HashMap<>();
        config.put("ModuleModel", module);
        config.put("ParameterModel", parameterModel);
        config.put("DecodeChipModel", extraSysChip);

        // Only the two decode type ids that make the decode button visible open a screen; all
        // others return.
        switch (manager.getModule().getDecodeIcType()) {
            case (0x3 << 16) + 0x0001: { //DP32020
                activityClass = DeviceParameterDecodeChipDP32020Activity.class;
            }        break;

            case (0x1 << 16) + 0x0003: { //ICN2018
                activityClass = DeviceParameterDecodeChipICN2018Activity.class;
            }        break;

            default:
                return;
        }

        // Request code 24 makes onActivityResult replace the parameter model, module and decode
        // chip.
        ActivityUtils.startActivityForResultWithData(this, activityClass, config, 24);
    }

}
