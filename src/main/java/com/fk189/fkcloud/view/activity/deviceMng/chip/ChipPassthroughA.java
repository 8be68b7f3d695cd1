package com.fk189.fkcloud.view.activity.deviceMng.chip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Every override, onCreateView included, only forwards to RegisterListFragment. Layout, listeners
 * and field refresh therefore come entirely from the base class.
 */
public class ChipPassthroughA extends RegisterListFragment {
    /**
     * 初始化显示控件
     *
     * @param view 布局视图
     */
    @Override
    protected void findViews(View view) {
        super.findViews(view);
    }

    @Override
    protected void onViewsBound() {
        super.onViewsBound();
    }


    /**
     * 给按钮和输入框绑定监听器
     */
    // <editor-fold desc="BIND LISTENERS">

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    // </editor-fold>

    /**
     * 创建视图
     *
     * @param inflater           will inflate
     * @param container          不用管
     * @param savedInstanceState 不用管
     * @return 视图
     */
    // <editor-fold desc="CREATE VIEW">
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class decides inflation and view reuse here.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    // </editor-fold>

    /**
     * 刷新字段值
     */
    // <editor-fold desc="UPDATE FIELDS">
    @Override
    protected void updateFields() {
        super.updateFields();
    }
    // </editor-fold>
}
