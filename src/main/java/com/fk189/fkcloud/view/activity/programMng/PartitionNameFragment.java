/*
 * Fills a partition-name text box from the partition currently selected on the canvas.
 * onCreateView inflates and wires the layout only once and reuses that root view afterwards.
 * onStart calls refreshProperties, which waits for both the view and a selection before copying
 * the name in.
 */
package com.fk189.fkcloud.view.activity.programMng;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fk189.fkcloud.R;

/** 名称属性 */
public class PartitionNameFragment extends PropertyPartitionFragmentBase {
    /**
     * Set by onCreateView. Until then refreshProperties returns early, so partitionNameEdit is
     * never used before findAllViews assigns it.
     */
    private boolean viewCreated = false;

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void bindAllListeners() {
        super.bindAllListeners();
    }

    @Override
    protected void findAllViews() {
        super.findAllViews();
        partitionNameEdit = (EditText) rootView.findViewById(R.id.property_common_name);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A root view kept from an earlier call is first detached from its old parent, because a
        // view can have only one parent and the container attaches it again.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.property_partition, container,false);
            findAllViews();
            initViews();
            bindAllListeners();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        viewCreated = true;
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshProperties();
    }

    public byte colorPickerStyle() {
        return 1;
    }

    /**更新显示内容*/
    @Override
    public void refreshProperties() {
        if(!viewCreated) {
            return ;
        }
        if(canvas.getSelected() == null) {
            return;
        }
        suppressEvents = true;
        super.refreshProperties();
        partitionNameEdit.setText(canvas.getSelected().getPartitionModel().getPartitionName());
        suppressEvents = false;
    }
}
