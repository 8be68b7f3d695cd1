/*
 * Drives the first step of a smart-scan setup wizard, where the user edits module width and
 * height, row decoding chip, empty dots, driver chip, cascade direction, scan type and data group
 * count. onCreate reads the parameter, chip, decode chip and module models from the launching
 * intent (or from saved state) and calls refreshParameterViews, which builds a UISmartStepModel
 * from them on first use and writes it to the labels. Each row click in onClick opens a selector
 * or chip screen with a request code, and onActivityResult uses the same code to write the chosen
 * value into both its label and smartModel. "Next step" passes everything to step 2, whose
 * returnType decides whether this screen re-renders or finishes with it.
 */
package com.fk189.fkcloud.view.activity.deviceMng;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.control.chip.ChipBase;
import com.fk189.fkcloud.model.ModuleModel;
import com.fk189.fkcloud.model.ParameterModel;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.model.SysChipModel;
import com.fk189.fkcloud.model.UISmartStepModel;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.view.activity.base.UriBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DeviceParameterSmartScanStep1Activity extends UriBaseActivity implements View.OnClickListener {
    private ImageView leftTitleImageView;

    private TextView leftTitleTextView;

    private TextView titleTextView;

    private TextView displayTypeView;

    private LinearLayout widthView;

    private TextView widthText;

    private LinearLayout heightView;

    private TextView heightText;

    private LinearLayout lineDecodingView;

    private TextView lineDecodingText;

    private LinearLayout emptyDotView;

    private TextView emptyDotText;

    private LinearLayout nextStepView;

    private LinearLayout cancelView;

    private LinearLayout chipModelView;

    private TextView chipModelText;

    private LinearLayout directionView;

    private TextView directionText;

    private LinearLayout scanTypeView;

    private TextView scanTypeText;

    private LinearLayout dataGroupView;

    private TextView dataGroupText;

    /**
     * Stays null until refreshParameterViews first builds it; after that it holds every edit made
     * on this screen and on step 2, and it is not rebuilt again.
     */
    private UISmartStepModel smartModel = null;

    /**
     * Copied from parameterModel in onCreate; the value 4 picks DisplayType 4, and any value other
     * than 1 or 2 shows the three-colour label.
     */
    private byte colorType = 4;// 单彩，双彩，三彩
    private ParameterModel parameterModel = null;
    private SysChipModel chipModel = null;
    private SysChipModel decodeChipModel = null;
    private ModuleModel moduleModel = null;
    /**
     * Not used on this screen; passed through unchanged to step 2 under "Devices" and saved across
     * recreation.
     */
    private String devices = "";

    /**
     * Writes smartModel to the labels, first deriving it from parameterModel, moduleModel and
     * decodeChipModel when it is null; parameterModel, moduleModel and chipModel must all be set
     * before this runs.
     */
    private void refreshParameterViews() {
        if(smartModel == null) {
            this.smartModel = new UISmartStepModel();
            // Only colorType 4 maps to DisplayType 4; every other colour type becomes DisplayType
            // 2.
            if (this.colorType == 4) {
                this.smartModel.DisplayType = 4;
            } else {
                this.smartModel.DisplayType = 2;
            }
            this.smartModel.HubType = parameterModel.getHubType(); // HUB芯片类型

            this.smartModel.ModuleWidth = moduleModel.getUnitWidth(); // 模组宽度
            this.smartModel.ModuleHeight = moduleModel.getUnitHeight(); // 模组高度
            // Converts the boolean polarities into the 1/0 bytes that smartModel stores.
            if (parameterModel.getDataPolarity()) {
                this.smartModel.DataPolarity = 1;
            } else {
                this.smartModel.DataPolarity = 0;
            }

            if(parameterModel.getOePolarity()) {
                this.smartModel.OEPolarity = 1;
            } else {
                this.smartModel.OEPolarity = 0;
            }

            this.smartModel.ScanType = moduleModel.getScanType(); // 扫描类型
            this.smartModel.ControlRow = moduleModel.getScanHeight();
            // Integer division truncates: a module 32 rows high with a scan height of 16 and scan
            // type 8 gives BreakRow 16 / 8 = 2 and DataGroupCount 32 / 16 = 2.
            this.smartModel.BreakRow = this.smartModel.ControlRow / this.smartModel.ScanType;
            this.smartModel.DataGroupCount = this.smartModel.ModuleHeight / this.smartModel.ControlRow;
            this.smartModel.RowDecode = resolveRowDecode(this.decodeChipModel);
        }

        if (this.colorType == 1) {
            this.displayTypeView.setText(getString(R.string.settings_parameter_color_single));
        } else if (this.colorType == 2) {
            this.displayTypeView.setText(getString(R.string.settings_parameter_color_double));
        } else {
            this.displayTypeView.setText(getString(R.string.settings_parameter_color_three));
        }

        this.widthText.setText(smartModel.ModuleWidth + "");
        this.heightText.setText(smartModel.ModuleHeight + "");
        // A decode chip with value 1 shows a fixed resource string instead of its own name, the
        // same rule used when a new decode chip comes back in onActivityResult.
        if(this.decodeChipModel != null) {
            if(this.decodeChipModel.getValue() == 1){
                this.lineDecodingText.setText(getString(R.string.settings_parameter_smart_scan_line_decoding_item2));
            }else {
                this.lineDecodingText.setText(this.decodeChipModel.getName());
            }
        }
        this.emptyDotText.setText(smartModel.NullDoc + "");
        this.dataGroupText.setText(this.smartModel.DataGroupCount + "");
        // The "1/" + ScanType format must match the labels built in buildScanTypeItems, because
        // the selector marks its current item by comparing text.
        this.scanTypeText.setText("1/" + smartModel.ScanType);
        this.chipModelText.setText(this.chipModel.getName());
        // Cascade directions 0 to 3 map to string resources whose names end in item1 to item4, the
        // same lookup used by buildCascadeDirectionItems.
        int directionResource = getResources().getIdentifier("settings_parameter_smart_scan_cascade_direction_item" + (this.smartModel.ModuleCascadeDirection + 1), "string", getPackageName());
        this.directionText.setText(getString(directionResource));
    }

    /**
     * Must run before setClickListeners, initTitleBar and refreshParameterViews, because all of
     * them use the views it finds.
     */
    private void bindViews() {
        this.titleTextView = (TextView)findViewById(R.id.title_tv_title);
        this.leftTitleTextView = (TextView)findViewById(R.id.title_tv_left);
        this.leftTitleImageView = (ImageView)findViewById(R.id.title_iv_left);

        this.displayTypeView = (TextView)findViewById(R.id.settings_parameter_smart_scan_display_type);

        this.widthView = (LinearLayout)findViewById(R.id.settings_param_smart_scan_width_view);
        this.widthText = (TextView)findViewById(R.id.settings_param_smart_scan_width);

        this.heightView = (LinearLayout)findViewById(R.id.settings_param_smart_scan_height_view);
        this.heightText = (TextView)findViewById(R.id.settings_param_smart_scan_height);

        this.lineDecodingView = (LinearLayout)findViewById(R.id.settings_param_smart_scan_line_decoding_view);
        this.lineDecodingText = (TextView)findViewById(R.id.settings_param_smart_scan_line_decoding);

        this.emptyDotView = (LinearLayout)findViewById(R.id.settings_param_smart_scan_empty_dot_view);
        this.emptyDotText = (TextView)findViewById(R.id.settings_param_smart_scan_empty_dot);

        this.chipModelView = (LinearLayout)findViewById(R.id.settings_param_smart_scan_chip_model_view);
        this.chipModelText = (TextView)findViewById(R.id.settings_param_smart_scan_chip_model);

        this.scanTypeView = (LinearLayout)findViewById(R.id.settings_param_smart_scan_scan_type_view);
        this.scanTypeText = (TextView)findViewById(R.id.settings_param_smart_scan_scan_type);

        this.dataGroupView = (LinearLayout)findViewById(R.id.settings_param_smart_scan_data_group_view);
        this.dataGroupText = (TextView)findViewById(R.id.settings_param_smart_scan_data_group);

        this.directionView = (LinearLayout)findViewById(R.id.settings_param_smart_scan_direction_view);
        this.directionText = (TextView)findViewById(R.id.settings_param_smart_scan_direction);

        this.nextStepView = (LinearLayout)findViewById(R.id.next_step);
        this.cancelView = (LinearLayout)findViewById(R.id.cancel);
    }

    /**
     * Offers 1 to 4 data groups and marks as selected the item whose name equals the label
     * currently shown.
     */
    private void buildDataGroupItems(ArrayList<SelectorItemModel> items) {
        for(int value = 1; value <= 4; value++){
            SelectorItemModel item = new SelectorItemModel();
            item.setName(value + "");
            item.setValue(value);
            // Marking by text keeps the selector in step with whatever the label shows, including
            // values restored by refreshParameterViews.
            if(this.dataGroupText.getText().equals(item.getName())){
                item.setSelected(true);
            }else{
                item.setSelected(false);
            }

            items.add(item);
        }
    }

    /**
     * Returns 0 when ChipBase.create gives no chip for the model.
     */
    private int resolveRowDecode(SysChipModel chipModel) {
       ChipBase chip = ChipBase.create(this, chipModel);
       return chip != null ? chip.getRowDecode() : 0;
    }

    /**
     * Offers all 256 empty-dot values, 0 through 255, and pre-selects the one whose text matches
     * the current label.
     */
    private void buildEmptyDotItems(ArrayList<SelectorItemModel> items) {
        for(int value = 0; value <= 255; value++){
            SelectorItemModel item = new SelectorItemModel();
            item.setName(value + "");
            item.setValue(value);
            if(this.emptyDotText.getText().equals(value + "")){
                item.setSelected(true);
            }else{
                item.setSelected(false);
            }

            items.add(item);
        }
    }

    /**
     * Shared by the width and height rows: builds values 1 to 256 and marks the one equal to
     * nowText, so a label outside that range leaves nothing selected.
     */
    private void buildModuleSizeItems(ArrayList<SelectorItemModel> items, String nowText) {
        for(int value = 1; value <= 256; value++){
            SelectorItemModel item = new SelectorItemModel();
            item.setName(value + "");
            item.setValue(value);
            if(nowText.equals(value + "")){
                item.setSelected(true);
            }else{
                item.setSelected(false);
            }

            items.add(item);
        }
    }

    /**
     * The item value is the zero-based direction index that is stored in ModuleCascadeDirection,
     * while its name is the localized text from the item1 to item4 resources.
     */
    private void buildCascadeDirectionItems(ArrayList<SelectorItemModel> items) {
        for(int i = 0; i < 4; i++){
            // getIdentifier finds the string resource by name at run time, so the resources
            // settings_parameter_smart_scan_cascade_direction_item1 to item4 must exist.
            int resId = getResources().getIdentifier("settings_parameter_smart_scan_cascade_direction_item" + (i + 1), "string", getPackageName());

            SelectorItemModel item = new SelectorItemModel();
            item.setName(getString(resId));
            item.setValue(i);
            if(this.directionText.getText().equals(item.getName())){
                item.setSelected(true);
            }else{
                item.setSelected(false);
            }

            items.add(item);
        }
    }

    private void buildScanTypeItems(ArrayList<SelectorItemModel> items) {
        SelectorItemModel item2 = new SelectorItemModel();
        item2.setValue(1);
        item2.setName(getString(R.string.strings_settings_scan_type_static));

        // Scan types 2 to 64 are listed as "1/n"; a shown value outside that range leaves nothing
        // selected.
        for(int type=2;type<= 64;type++) {
            SelectorItemModel item = new SelectorItemModel();
            item.setName("1/" + type);
            item.setValue(type);
            if(this.scanTypeText.getText().equals(item.getName())){
                item.setSelected(true);
            }else{
                item.setSelected(false);
            }
            items.add(item);
        }
    }

    private void initTitleBar() {
        this.titleTextView.setText(getString(R.string.settings_parameter_smart_scan_step1));
        this.leftTitleTextView.setVisibility(View.VISIBLE);
        this.leftTitleTextView.setText(getString(R.string.settings_parameter_title));
        this.leftTitleImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Shared by cancel, both title-bar back controls and the hardware back key: it always reports
     * returnType 2 with RESULT_OK before closing with the right-out animation.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("returnType", 2);
        setResult(RESULT_OK, intent);
        ActivityUtils.finishActivityRightOut(this);
    }

    /**
     * Every clickable row and button sends its clicks to onClick, which tells them apart by view
     * id.
     */
    private void setClickListeners() {
        this.leftTitleTextView.setOnClickListener(this);
        this.leftTitleImageView.setOnClickListener(this);
        this.widthView.setOnClickListener(this);
        this.heightView.setOnClickListener(this);
        this.lineDecodingView.setOnClickListener(this);
        this.emptyDotView.setOnClickListener(this);
        this.chipModelView.setOnClickListener(this);
        this.scanTypeView.setOnClickListener(this);
        this.dataGroupView.setOnClickListener(this);
        this.directionView.setOnClickListener(this);

        this.nextStepView.setOnClickListener(this);
        this.cancelView.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled child screens change nothing; only RESULT_OK results are applied, keyed by the
        // request code chosen in onClick.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        SelectorItemModel item;
        switch (requestCode) {
            // 宽度
            case 1:
                // CommonSelectorActivity returns the chosen SelectorItemModel under
                // "SelectedItem"; its name goes to the label and its value to smartModel.
                item = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                this.widthText.setText(item.getName());
                this.smartModel.ModuleWidth = item.getValue();
                break;

            // 高度
            case 2:
                item = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                this.heightText.setText(item.getName());
                this.smartModel.ModuleHeight = item.getValue();
                break;

            // 行译码
            case 3:
                // The decode-chip screen returns a whole SysChipModel, so the chip type, the label
                // and the derived RowDecode are all updated from it here.
                this.decodeChipModel = (SysChipModel)data.getSerializableExtra("DecodeChipModel");
                this.smartModel.RowDecodeChipType = this.decodeChipModel.getValue();
                if(this.decodeChipModel.getValue() == 1){
                    this.lineDecodingText.setText(getString(R.string.settings_parameter_smart_scan_line_decoding_item2));
                }else {
                    this.lineDecodingText.setText(this.decodeChipModel.getName());
                }
                // Recomputed at this point so that RowDecode always matches the chosen decode
                // chip; it becomes 0 if ChipBase does not recognise the chip.
                this.smartModel.RowDecode = resolveRowDecode(this.decodeChipModel);
                break;

            // 无效点
            case 4:
                item = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                this.emptyDotText.setText(item.getName());
                this.smartModel.NullDoc = item.getValue();
                break;

            // 芯片型号
            case 5:
                // ICType takes the chip model's value, and the label is updated only after any OE
                // polarity change below.
                this.chipModel = (SysChipModel)data.getSerializableExtra("ChipModel");
                this.smartModel.ICType = this.chipModel.getValue();
                // Changing the chip also overwrites OEPolarity with the chip's own polarity. This
                // happens only when ChipBase.create recognises the chip.
                ChipBase chip = ChipBase.create(this,this.chipModel);
                if(chip != null)
                    this.smartModel.OEPolarity = (byte)(chip.isOePolarity() ? 0x01 : 0x00);
                this.chipModelText.setText(this.chipModel.getName());
                break;

            // 级联方向
            case 6:
                item = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                this.directionText.setText(item.getName());
                this.smartModel.ModuleCascadeDirection = item.getValue();
                break;

            // 智能走线下一步
            case 9:
                // Step 2 reports through "returnType": 1 means it came back with an edited model
                // to show here, while 2 and 3 mean this screen should close as well.
                int returnType = (Integer)data.getSerializableExtra("returnType");
                switch (returnType) {
                    case 1:
                        // Step 2 returns the full edited model, which replaces this one so that
                        // refreshParameterViews shows it without rebuilding it.
                        this.smartModel = (UISmartStepModel)data.getSerializableExtra("SmartModel");
                        refreshParameterViews();
                    break;
                case 3:
                case 2:
                    // The step-2 result intent is sent on to this activity's caller with both chip
                    // models added, so the caller gets step 2's extras plus the current chip
                    // choices.
                    data.putExtra("ChipModel", this.chipModel);
                    data.putExtra("DecodeChipModel", this.decodeChipModel);
                    setResult(RESULT_OK, data);
                    ActivityUtils.finishActivityRightOut(this);
                break;
                }
            break;

            // 扫描类型
            case 10:
                item = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                this.scanTypeText.setText(item.getName());
                this.smartModel.ScanType = item.getValue();
                // Changing the scan type keeps the data group count and recomputes rows from it:
                // height 32 with 2 groups gives ControlRow 16, and scan type 32 then gives
                // BreakRow 16 / 32 = 0, which the next check raises to 1.
                this.smartModel.ControlRow = this.smartModel.ModuleHeight / this.smartModel.DataGroupCount;
                this.smartModel.BreakRow = this.smartModel.ControlRow / this.smartModel.ScanType;
                // 折行数至少为 1
                if (this.smartModel.BreakRow == 0) {
                    this.smartModel.BreakRow = 1;
                }
                break;

            // 数据组
            case 11:
                item = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                this.dataGroupText.setText(item.getName());
                this.smartModel.DataGroupCount = item.getValue();
                // The same derivation as for scan type but driven by the new group count: height
                // 64 with 4 groups and scan type 8 gives ControlRow 16 and BreakRow 2.
                this.smartModel.ControlRow = this.smartModel.ModuleHeight / this.smartModel.DataGroupCount;
                this.smartModel.BreakRow = this.smartModel.ControlRow / this.smartModel.ScanType;
                if (this.smartModel.BreakRow == 0) {
                    this.smartModel.BreakRow = 1;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each case fills map with the extras for the screen to open, plus its class and request
        // code; the shared launch at the end of the method then starts it.
        Map<String, Object> map = new HashMap<String, Object>();
        Class<?> clazz = null;
        int requestCode = 0;
        switch (v.getId()) {
            // 列表点击 - 宽度
            case R.id.settings_param_smart_scan_width_view:
                map.put("Title", getString(R.string.settings_parameter_smart_scan_module_width));
                map.put("BackTitle", getString(R.string.settings_parameter_smart_scan));
                ArrayList<SelectorItemModel> widthItems = new ArrayList<SelectorItemModel>();
                // The width and height pickers share one builder and differ only in the label they
                // read for the current selection and in request codes 1 and 2.
                buildModuleSizeItems(widthItems, this.widthText.getText().toString());
                map.put("Data", widthItems);
                clazz = CommonSelectorActivity.class;
                requestCode = 1;
                break;
            // 列表点击 - 高度
            case R.id.settings_param_smart_scan_height_view:
                map.put("Title", getString(R.string.settings_parameter_smart_scan_module_height));
                map.put("BackTitle", getString(R.string.settings_parameter_smart_scan));
                ArrayList<SelectorItemModel> heightItems = new ArrayList<SelectorItemModel>();
                buildModuleSizeItems(heightItems, this.heightText.getText().toString());
                map.put("Data", heightItems);
                clazz = CommonSelectorActivity.class;
                requestCode = 2;
                break;
            // 列表点击 - 行译码
            case R.id.settings_param_smart_scan_line_decoding_view:
                // The decode-chip screen gets the current chip type and the model so that it can
                // mark the current choice; its result comes back under request code 3.
                map.put("DecodeIcTypeID", this.smartModel.RowDecodeChipType);
                map.put("DecodeChipModel", this.decodeChipModel);
                clazz = DeviceParameterDecodeChipActivity.class;
                requestCode = 3;
                break;
            // 列表点击 - 无效点
            case R.id.settings_param_smart_scan_empty_dot_view:
                map.put("Title", getString(R.string.settings_parameter_smart_scan_none_dot));
                map.put("BackTitle", getString(R.string.settings_parameter_smart_scan));
                ArrayList<SelectorItemModel> emptyItems = new ArrayList<SelectorItemModel>();
                buildEmptyDotItems(emptyItems);
                map.put("Data", emptyItems);
                clazz = CommonSelectorActivity.class;
                requestCode = 4;
                break;
            // 列表点击 - 芯片型号
            case R.id.settings_param_smart_scan_chip_model_view:
                map.put("ChipModel", this.chipModel);
                clazz = DeviceParameterChipModuleActivity.class;
                requestCode = 5;
                break;
            // 列表点击 - 级联方向
            case R.id.settings_param_smart_scan_direction_view:
                map.put("Title", getString(R.string.settings_parameter_smart_scan_cascade_direction));
                map.put("BackTitle", getString(R.string.settings_parameter_smart_scan_cascade_direction));
                ArrayList<SelectorItemModel> dirItems = new ArrayList<SelectorItemModel>();
                buildCascadeDirectionItems(dirItems);
                map.put("Data", dirItems);
                clazz = CommonSelectorActivity.class;
                requestCode = 6;
                break;
            // 列表点击 - 扫描类型
            case R.id.settings_param_smart_scan_scan_type_view:
                map.put("Title", getString(R.string.settings_parameter_module_scan_type));
                map.put("BackTitle", getString(R.string.settings_parameter_smart_scan));
                ArrayList<SelectorItemModel> scanTypeItems = new ArrayList<SelectorItemModel>();
                buildScanTypeItems(scanTypeItems);
                map.put("Data", scanTypeItems);
                clazz = CommonSelectorActivity.class;
                requestCode = 10;
                break;
            // 列表点击 - 数据组
            case R.id.settings_param_smart_scan_data_group_view:
                map.put("Title", getString(R.string.settings_parameter_smart_scan_data_group));
                map.put("BackTitle", getString(R.string.settings_parameter_smart_scan));
                ArrayList<SelectorItemModel> dataGroupItems = new ArrayList<SelectorItemModel>();
                buildDataGroupItems(dataGroupItems);
                map.put("Data", dataGroupItems);
                clazz = CommonSelectorActivity.class;
                requestCode = 11;
                break;
            // 列表点击 - 下一步
            case R.id.next_step:
                // Step 2 gets everything it needs to continue, including the edited smartModel and
                // the pass-through devices string; its reply is handled under request code 9.
                map.put("SmartModel", this.smartModel);
                map.put("ParameterModel", this.parameterModel);
                map.put("ChipModel", this.chipModel);
                map.put("DecodeChipModel", this.decodeChipModel);
                map.put("Devices", this.devices);
                clazz = DeviceParameterSmartScanStep2Activity.class;
                requestCode = 9;
                break;
            case R.id.title_iv_left:
            case R.id.title_tv_left:
            // Back controls and cancel end the method here, so no child screen is launched for
            // them.
            case R.id.cancel:
                finishWithResult();
                return;
            // Unknown view ids return before the launch, so a null class is never started.
            default:
                return;
        }
        ActivityUtils.startActivityForResultWithData(this, clazz, map, requestCode);
    }


    //初始化参数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_parameter_smart_scan_step1);

        bindViews();
        setClickListeners();
        initTitleBar();

        // The launching intent must carry a "map" extra with ParameterModel and ModuleModel; a
        // null map or a null ParameterModel would fail on the next lines.
        Map<String, Object> map = (Map<String, Object>)getIntent().getSerializableExtra("map");
        this.parameterModel = (ParameterModel)map.get("ParameterModel");
        this.chipModel = (SysChipModel)map.get("ChipModel");
        this.decodeChipModel = (SysChipModel)map.get("DecodeChipModel");
        this.moduleModel = (ModuleModel)map.get("ModuleModel");
        this.devices = (String) map.get("Devices");
        // colorType is taken from the intent's parameter model before any saved state is read, so
        // a restore does not change it.
        this.colorType = this.parameterModel.getColorType();

        // After recreation the saved models replace the intent's ones, and a non-null saved
        // smartModel keeps refreshParameterViews from rebuilding it.
        if (savedInstanceState != null) {
            this.parameterModel = (ParameterModel)savedInstanceState.getSerializable("ParameterModel");
            this.chipModel = (SysChipModel)savedInstanceState.getSerializable("ChipModel");
            this.decodeChipModel = (SysChipModel)savedInstanceState.getSerializable("DecodeChipModel");
            this.moduleModel = (ModuleModel)savedInstanceState.get("ModuleModel");
            this.devices = (String)savedInstanceState.getSerializable("Devices");
            this.smartModel = (UISmartStepModel)savedInstanceState.getSerializable("SmartModel");
        }

        // A missing chip model is replaced with a default SysChipModel, and its value is written
        // into moduleModel so that the module and chip agree.
        if (this.chipModel == null) {
            this.chipModel = new SysChipModel();
            this.moduleModel.setiCTypeID(this.chipModel.getValue());
        }

        if (this.decodeChipModel == null) {
            this.decodeChipModel = new SysChipModel();
            this.moduleModel.setDecodeIcType(this.decodeChipModel.getValue());
        }

        // Runs last, because it needs the views bound and every model field set.
        refreshParameterViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves through the same path as cancel. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // smartModel is stored too, so refreshParameterViews shows the edited model after
        // recreation instead of rebuilding it.
        outState.putSerializable("SmartModel", this.smartModel);
        outState.putSerializable("ParameterModel", this.parameterModel);
        outState.putSerializable("ChipModel", this.chipModel);
        outState.putSerializable("DecodeChipModel", this.decodeChipModel);
        outState.putSerializable("Devices",this.devices);
        outState.putSerializable("ModuleModel",this.moduleModel);
        super.onSaveInstanceState(outState);
    }
}
