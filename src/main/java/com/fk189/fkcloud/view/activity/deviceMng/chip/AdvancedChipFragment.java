/*
 * Fragment for the advanced chip register page, built from the device_chip_advance layout. The
 * view is inflated only once and reused whenever the fragment is created again. On the first
 * creation it records the register count and then runs the inherited findViews, bindListeners and
 * updateFields steps, while every other override just passes through to ChipRegisterFragment.
 */
package com.fk189.fkcloud.view.activity.deviceMng.chip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fk189.fkcloud.R;

public class AdvancedChipFragment extends ChipRegisterFragment {
    @Override
    protected void findViews(View contentView) {
        super.findViews(contentView);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept when the view is recreated, so inflation and the setup steps run only
        // on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.device_chip_advance, container, false);

            registerCount = registers.size();

            findViews(rootView);
            bindListeners();
            updateFields();
        }
        else {
            // A kept view may still be attached to its old container, and a View that has a parent
            // cannot be added again, so it is detached before it is returned.
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    protected void updateFields() {
        super.updateFields();
    }
}
