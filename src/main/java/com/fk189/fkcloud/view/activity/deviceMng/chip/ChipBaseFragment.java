/*
 * Base fragment for the chip pages. It holds the register list given by setRegisters, the cached
 * rootView and the host activity, and it offers helpers that build selector lists and find a
 * register by the high byte of its red value.
 */
package com.fk189.fkcloud.view.activity.deviceMng.chip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fk189.fkcloud.model.ChipRegisterModel;
import com.fk189.fkcloud.model.SelectorItemModel;

import java.util.ArrayList;
import java.util.List;

public class ChipBaseFragment  extends Fragment implements View.OnClickListener {
    DeviceParameterChipBaseActivity activity;
    protected View rootView;
    protected boolean updating = false;
    protected List<ChipRegisterModel> registers = new ArrayList<>();

    public ChipBaseFragment() {
        super();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a DeviceParameterChipBaseActivity.
        activity = (DeviceParameterChipBaseActivity)context;
    }

    public void setRegisters(List<ChipRegisterModel> registers) {
        this.registers = registers;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView;
    }

    /**
     * The range is inclusive at both ends. For example, start 0, end 3 and currentValue 2 add four
     * items named "0" to "3", with "2" selected. If currentValue lies outside the range, no item
     * is selected.
     */
    protected void fillSelectorItems(int start, int end, int currentValue, ArrayList<SelectorItemModel> results) {
        for(int i = start; i <= end; i++) {
            SelectorItemModel model = new SelectorItemModel();
            model.setName(i + "");
            model.setValue(i);
            if(i == currentValue) {
                model.setSelected(true);
            }
            results.add(model);
        }
    }

    /**
     * Keeps bits 8 to 15 only, so 0x1234 gives 0x12 and any bits above 16 are dropped.
     */
    protected int getHighByte(int value){
        return (value & 0xFF00) >> 8;
    }

    /**
     * Returns the first register whose red value has a matching high byte, or null if none matches
     * or the list is empty.
     */
    protected ChipRegisterModel findRegisterByRed(int redReg) {
        for(int i = 0; i < registers.size(); i++) {
            if(redReg == getHighByte(registers.get(i).getRedReg())) {
                return registers.get(i);
            }
        }
        return null;
    }

    protected void updateFields() {}

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {}
}
