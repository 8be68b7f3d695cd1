/*
 * Shows a receive table for one entry of a connection setting inside a dialog whose OK button only
 * dismisses it. newInstance stores the setting model and index directly in fields. convertView
 * finds the table in the layout and loads it from them, then sets its long-screen value to 0 and
 * its scale to 1.0.
 */
package com.fk189.fkcloud.view.dialog;

import android.os.Bundle;
import android.view.View;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.ConnectModel;
import com.fk189.fkcloud.model.ConnectSettingModel;
import com.fk189.fkcloud.view.user.ReceiveTable.ReceiveTable;

public class ConnectionShowDialog extends BaseDialogFragment {
    private ViewConvertListener listener;

    /**
     * This defaults to 1 when it is not set through newInstance.
     */
    public int index = 1;
    private ReceiveTable receiveTable;

    public ConnectModel connectModel = null;
    private ConnectSettingModel settingModel;

    public static ConnectionShowDialog newInstance(ConnectSettingModel settingModel, int index) {
        ConnectionShowDialog dialog = new ConnectionShowDialog();
        dialog.settingModel = settingModel;
        dialog.index = index;
        return dialog;
    }

    public ConnectionShowDialog setListener(ViewConvertListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            //dialogFragment被回收后，重新生成实例，重新设置监听器
            listener = savedInstanceState.getParcelable("listener");
        }

        setMargin(30);
        setOutCancel(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_parameter_connection_show_dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("listener", listener);
    }

    @Override
    public void convertView(ViewHolder holder, final BaseDialogFragment dialog) {
        receiveTable = (ReceiveTable) holder.findView(R.id.receive_table);
        // The table is loaded from the model and index passed to newInstance. If they were never
        // set, settingModel is null and index is 1.
        receiveTable.load(settingModel, index);
        receiveTable.setLongScreen(0);
        receiveTable.setScale(1.0F);

        holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
