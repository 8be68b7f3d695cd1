/*
 * Extends the temperature property panel with sensor type and temperature unit choices for a
 * temperature element from the program editor. refreshFromEditor acts only on object type 11.
 * After the parent's refresh, it stores the element and fills in the sensor type and unit labels,
 * with updatingFromModel set so the listeners ignore these updates. Clicks on the sensor type
 * layout or unit view open lazily created list dialogs. Their listeners write the chosen index
 * back to the temperature model. A unit change also rescales the offset text into the stored error
 * value. As in the other property panels, onCreateView inflates the layout once and reuses it
 * afterwards.
 */
package com.fk189.fkcloud.view.activity.programMng;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.display.TemperatureElement;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.view.dialog.ListSelectorDialog;

import java.util.ArrayList;

/*
    温度类属性
    用来编辑温度控件的属性
 */
public class TemperaturePropertyFragment2 extends TemperaturePropertyFragment {
    // 温度属性
    private TemperatureElement temperatureProperties;

    // 控件引用
    private TextView sensorTypeText;

    // 传感器类型
    private ListSelectorDialog sensorTypeDialog = null;
    /**
     * Both item lists and both dialogs are built on the first click and reused for every later
     * one.
     */
    private ArrayList<SelectorItemModel> sensorTypeItems = null;

    // 温度单位
    private ListSelectorDialog unitDialog = null;
    private ArrayList<SelectorItemModel> unitItems = null;

    /**
     * Stores the list position as the sensor type; buildSensorTypeItems places values 0 and 1 at
     * positions 0 and 1, so the position equals the chosen value.
     */
    private final ListSelectorDialog.OnSelectItemClickListener sensorTypeListener =   new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel itemModel, int position) {
            if (updatingFromModel)
                return;

            // Picking the type that is already stored skips both the model update and the resize.
            if (temperatureProperties.getTemperatureModel().getTemperatureType() == itemModel.getValue())
                return;

            sensorTypeText.setText(itemModel.getName());
            temperatureProperties.getTemperatureModel().setTemperatureType((byte)position);

            temperatureProperties.setEnabled(true);
            // After a change the element is re-enabled and its base width is set to 1.
            temperatureProperties.setBaseWidth(1);
        }
    };

    /**
     * Stores the chosen unit by its position (0 or 1, matching its value), then recomputes the
     * error value from the offset text for that unit.
     */
    private final ListSelectorDialog.OnSelectItemClickListener unitListener =   new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel itemModel, int position) {
            if (updatingFromModel)
                return;

            if (temperatureProperties.getTemperatureModel().getUnitType() == itemModel.getValue())
                return;

            // temperatureUnitText, offsetEdit and temperatureUnitLabel are inherited from
            // TemperaturePropertyFragment.
            temperatureUnitText.setText(itemModel.getName());
            temperatureProperties.getTemperatureModel().setUnitType((byte)position);

            // 转换偏差值
            byte unitType = temperatureProperties.getTemperatureModel().getUnitType();

            // Converts the offset text into the stored error value, which is the text times 10.
            // With unit 1, "5.0" gives 50 / 2 = 25. With the other unit, "12.5" gives 125, which
            // is clamped to 100 and the text reset to "10.0". An empty field or a lone dot reads as
            // 0, as in the field's own watcher.
            int errorValue = 100;
            if (unitType == 1) {
                // The regex turns only an empty text or a lone dot into "0"; any other text that
                // is not a number makes Float.parseFloat throw NumberFormatException.
                errorValue = (int)((Float.parseFloat(offsetEdit.getText().toString().replaceAll("^\\.?$", "0")) * 10)
                        / 2.0f);
            }
            // 偏差值上限为 10.0
            else {
                errorValue = (int)(Float.parseFloat(offsetEdit.getText().toString().replaceAll("^\\.?$", "0")) * 10);

                if (errorValue > 100) {
                    offsetEdit.setText("10.0");

                    errorValue = 100;
                }
            }

            // Both branches pass through here, so the error value is rewritten on every unit
            // change, even when the offset text has not changed.
            temperatureProperties.getTemperatureModel().setErrorValue(errorValue);

            temperatureProperties.setEnabled(true);
            // After a unit change the element is re-enabled and its base width is set to 33.
            temperatureProperties.setBaseWidth(33);
        }
    };

    /**
     * Builds two items with values 0 and 1 and marks the one that matches the element's current
     * temperature type as selected.
     */
    private ArrayList<SelectorItemModel> buildSensorTypeItems() {
        ArrayList<SelectorItemModel> list = new ArrayList<>();

        SelectorItemModel item = new SelectorItemModel();

        item.setName(getString(R.string.program_property_temperature_sensor_type_item1));
        item.setValue(0);
        list.add(item);
        if (temperatureProperties.getTemperatureModel().getTemperatureType() == 0) {
            item.setSelected(true);
        }

        item = new SelectorItemModel();
        item.setName(getString(R.string.program_property_temperature_sensor_type_item2));
        item.setValue(1);
        list.add(item);
        if (temperatureProperties.getTemperatureModel().getTemperatureType() == 1) {
            item.setSelected(true);
        }

        return list;
    }

    /**
     * Builds two unit items with values 0 and 1, marking the element's current unit as selected;
     * position and value coincide.
     */
    private ArrayList<SelectorItemModel> buildUnitItems() {
        ArrayList<SelectorItemModel> list = new ArrayList<>();

        SelectorItemModel item = new SelectorItemModel();

        item.setName(getString(R.string.program_property_temperature_unit_item1));
        item.setValue(0);
        list.add(item);
        if (temperatureProperties.getTemperatureModel().getUnitType() == 0) {
            item.setSelected(true);
        }

        item = new SelectorItemModel();
        item.setName(getString(R.string.program_property_temperature_unit_item2));
        item.setValue(1);
        list.add(item);
        if (temperatureProperties.getTemperatureModel().getUnitType() == 1) {
            item.setSelected(true);
        }

        return list;
    }


    /************************************************************************/
    // 重载父类的方法
    @Override
    protected void initViews() {
        super.initViews();

        // The sensor type label; its dialog opens from the property_sensor_type_layout click
        // handled in onClick.
        sensorTypeText = (TextView)rootView.findViewById(R.id.property_temperature_sensor_type);
    }

    @Override
    protected void releaseResources() {
        // After the parent's setup, this panel sets its own unit label text and makes the sensor
        // type row visible.
        super.releaseResources();

        temperatureUnitLabel.setText(getString(R.string.program_property_temperature_unit_text));
        setSensorTypeVisible(true);
    }

    @Override
    protected void unbindListeners() {
        super.unbindListeners();

    }

    @Override
    protected void bindAllListeners() {
        // This class binds no listeners beyond those of the parent.
        super.bindAllListeners();

    }

    @Override
    public void refreshFromEditor() {
        if (!isReady) {
            return;
        }

        // 获取属性对象
        if (programEditor.getSelected().getSelectedElement().getObject().getObjectType() != 11) {
            // Elements of any other type leave the panel as it is.
            return;
        }

        // 标记正在更新控件的值
        updatingFromModel = true;

        // 父类更新公共显示属性
        super.refreshFromEditor();

        // 更新基类对象
        temperatureProperties = (TemperatureElement) programEditor.getSelected().getSelectedElement();
        // 传感器类型
        if (temperatureProperties.getTemperatureModel().getTemperatureType() == 0) {
            // Any type other than 0 shows the item2 text.
            sensorTypeText.setText(getString(R.string.program_property_temperature_sensor_type_item1));
        }
        else {
            sensorTypeText.setText(getString(R.string.program_property_temperature_sensor_type_item2));
        }

        // 单位
        if (temperatureProperties.getTemperatureModel().getUnitType() == 0) {
            // Any unit other than 0 shows the item2 text.
            temperatureUnitText.setText(getString(R.string.program_property_temperature_unit_item1));
        }
        else {
            temperatureUnitText.setText(getString(R.string.program_property_temperature_unit_item2));
        }

        // 标记已更新完成
        updatingFromModel = false;
    }

    /*************************************************************/
    // 控件响应事件
    @Override
    public void onClick(View v) {
        // The parent handles clicks on its own views first; ids that match neither case below fall
        // through with no effect.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.property_sensor_type_layout:
                if (sensorTypeItems == null) {
                    sensorTypeItems = buildSensorTypeItems();
                }

                if (sensorTypeDialog == null) {
                    sensorTypeDialog = new ListSelectorDialog();
                    sensorTypeDialog.setTitleAndSubtitle(getContext().getString(R.string.program_property_temperature_sensor_title), "");
                    sensorTypeDialog.setItems(sensorTypeItems);
                    sensorTypeDialog.setItemClickListener(sensorTypeListener);
                }
                // The stored type is passed directly as the position, since value and position
                // coincide in this list.
                sensorTypeDialog.setSelectedPosition(temperatureProperties.getTemperatureModel().getTemperatureType());

                if (sensorTypeDialog.isVisible()) {
                    break;
                }
                sensorTypeDialog.show(getFragmentManager());
                break;

            case R.id.property_temperature_unit_view:
                if (unitItems == null) {
                    unitItems = buildUnitItems();
                }

                if (unitDialog == null) {
                    unitDialog = new ListSelectorDialog();
                    unitDialog.setTitleAndSubtitle(getContext().getString(R.string.program_property_temperature_unit_type), "");
                    unitDialog.setItems(unitItems);
                    unitDialog.setItemClickListener(unitListener);
                }
                // The stored unit is passed directly as the position, for the same reason as the
                // sensor type.
                unitDialog.setSelectedPosition(temperatureProperties.getTemperatureModel().getUnitType());

                if (unitDialog.isVisible()) {
                    break;
                }
                unitDialog.show(getFragmentManager());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The view is inflated, set up and wired only once; a reused rootView is first removed
        // from its old parent before being returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.property_temperature, container, false);
            initViews();
            releaseResources();
            bindAllListeners();
        }
        else {
            ViewGroup group = (ViewGroup)rootView.getParent();
            if (group != null) {
                group.removeView(rootView);
            }
        }

        isReady = true;
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each start reloads the labels from the element that is selected at that moment.
        refreshFromEditor();
    }
}
