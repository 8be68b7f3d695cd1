/*
 * Subclass of RegisterListFragment whose every override only calls the superclass, so it behaves
 * exactly like RegisterListFragment.
 */
package com.fk189.fkcloud.view.activity.deviceMng.chip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ChipSettingsFragmentA extends RegisterListFragment {

    public ChipSettingsFragmentA() {
    }

    protected void findViews(View v) {
        super.findViews(v);
    }

    protected void onViewsBound() {
        super.onViewsBound();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Layout inflation and view reuse come wholly from RegisterListFragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected void updateFields() {
        super.updateFields();
    }
}
