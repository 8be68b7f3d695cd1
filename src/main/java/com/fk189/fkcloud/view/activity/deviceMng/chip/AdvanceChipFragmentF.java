/*
 * Wraps ChipRegisterFragment's red, green and blue register editor in the device_chip_advance
 * layout and adds no behaviour of its own.
 */
package com.fk189.fkcloud.view.activity.deviceMng.chip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fk189.fkcloud.R;

public class AdvanceChipFragmentF extends ChipRegisterFragment {

    public AdvanceChipFragmentF() {
    }

    protected  void bindListeners() {
        super.bindListeners();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only once and cached in rootView. registerCount must come from
        // registers before the next three calls, because all of them read it. bindListeners needs
        // the views that findViews finds.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.device_chip_advance, container, false);
            this.registerCount = this.registers.size();
            findViews(rootView);
            bindListeners();
            updateFields();
        } else {
            // A cached view may still sit in its old parent and must be detached before it is
            // returned again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if(parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    protected void updateFields() {
        super.updateFields();
    }

    protected void findViews(View v) {
        super.findViews(v);
    }
}
