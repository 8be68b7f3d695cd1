/*
 * Reuses the temperature property form for the selected humidity element (object type 12). It
 * relabels the content title and the unit, hides the sensor type choice, and offers a unit
 * selector with a single entry. refreshFromEditor raises updatingFromModel around the base refresh
 * and the unit text, so the listeners ignore those writes. Picking a different unit writes its
 * value into the model as a byte, enables the element and sets base width 33.
 */
package com.fk189.fkcloud.view.activity.programMng;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.view.dialog.ListSelectorDialog;

import app.display.HumidityDisplay;

import java.util.ArrayList;

public class HumidityPropertyFragment extends TemperaturePropertyFragment{

    /**
     * The selected humidity element, reassigned in each refreshFromEditor; the unit listener and
     * onClick read its model.
     */
    private HumidityDisplay unitItem;

    private ListSelectorDialog unitDialog = null;
    private ArrayList<SelectorItemModel> unitOptions = null;

    @Override
    protected void initViews() {
        super.initViews();
        ((TextView)rootView.findViewById(R.id.program_property_content_text)).setText(getString(R.string.program_property_humidity));
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Runs after the base step, then relabels the unit and hides the sensor type choice.
        temperatureUnitLabel.setText(getString(R.string.program_property_temperature_unit_humidity));
        setSensorTypeVisible(false);
    }

    @Override
    protected void unbindListeners() {
        super.unbindListeners();
    }

    @Override
    protected void bindAllListeners() {
        super.bindAllListeners();
    }

    @Override
    public void refreshFromEditor()
    {
        if (!isReady)
            return;

        // 12 is the humidity object type
        if (programEditor.getSelected().getSelectedElement().getObject().getObjectType() != 12)
            return;

        updatingFromModel = true;

        super.refreshFromEditor();

        // Set after the base refresh; the unit text is then forced to the humidity unit whatever
        // the stored unit type is.
        unitItem = (HumidityDisplay) programEditor.getSelected().getSelectedElement();

        temperatureUnitText.setText(getString(R.string.program_property_temperature_unit_humidity));

        updatingFromModel = false;
    }

    /**
     * Only one unit is offered, with value 0 and marked selected.
     */
    private ArrayList<SelectorItemModel> createUnitOptions()
    {
        ArrayList<SelectorItemModel> retValues = new ArrayList<>();
        SelectorItemModel model = new SelectorItemModel();

        model.setName(getString(R.string.program_property_temperature_unit_humidity));
        model.setValue(0);
        model.setSelected(true);
        retValues.add(model);

        return retValues;
    }

    private final ListSelectorDialog.OnSelectItemClickListener unitListener = new ListSelectorDialog.OnSelectItemClickListener()
    {
        @Override
        public void onItemClick(SelectorItemModel item, int position)
        {
            if (updatingFromModel)
                return;

            // Reselecting the stored unit changes nothing.
            if (unitItem.getModel().getUnitType() == item.getValue())
                return;

            temperatureUnitText.setText(item.getName());

            // The item value is narrowed to a byte for the model.
            unitItem.getModel().setUnitType((byte) item.getValue());

            unitItem.setEnabled(true);
            unitItem.setBaseWidth(33);
        }
    };

    @Override
    public void onClick(View v)
    {
        super.onClick(v);

        switch (v.getId())
        {
            case R.id.property_temperature_unit_view:
            {
                // The options and the dialog are created on the first click and reused afterwards.
                if (unitOptions == null)
                    unitOptions = createUnitOptions();

                if (unitDialog == null)
                {
                    unitDialog = new ListSelectorDialog();
                    unitDialog.setTitleAndSubtitle(getContext().getString(R.string.program_property_temperature_unit_type), "");
                    unitDialog.setItems(unitOptions);
                    unitDialog.setItemClickListener(unitListener);
                }

                // The stored unit type is used directly as the list position; the single entry
                // sits at position 0 with value 0, so the two agree for unit type 0.
                unitDialog.setSelectedPosition(unitItem.getModel().getUnitType());
                if (unitDialog.isVisible())
                    return;

                unitDialog.show(getFragmentManager());

                break;
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated once from the temperature layout; on later calls the kept view is detached from
        // its old parent before reuse.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.property_temperature, container, false);

            initViews();
            releaseResources();
            bindAllListeners();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        // Allows refreshFromEditor to run; onStart then fills the form.
        isReady = true;

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        refreshFromEditor();
    }

}
