/*
 * Builds a chip register editor from the device_chip_advance layout. The view is inflated on the
 * first onCreateView call and reused on later calls. Finding views, binding listeners, handling
 * clicks and refreshing all run in ChipRegisterFragment.
 */
package com.fk189.fkcloud.view.activity.deviceMng.chip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fk189.fkcloud.R;

public class ChipAdvanceSettingsC extends ChipRegisterFragment {
    @Override
    protected void findViews(View rootView) {
        super.findViews(rootView);
    }

    /**
     * 给按钮和输入框绑定监听器
     */
    @Override
    protected void bindListeners() {
        super.bindListeners();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    /**
     * 创建视图
     *
     * @param inflater           will inflate
     * @param container          不用管
     * @param savedInstanceState 不用管
     * @return 视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.device_chip_advance, container, false);
            // registerCount is read from the shared registers list before the base setup steps
            // run, so they see the size at inflation time.
            registerCount = registers.size();
            findViews(rootView);
            bindListeners();
            updateFields();
        } else {
            // A reused view can still belong to the old container, and Android rejects a child
            // that already has a parent, so it is detached here.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    /**
     * 刷新字段值
     */
    @Override
    protected void updateFields() {
        super.updateFields();
    }
}
