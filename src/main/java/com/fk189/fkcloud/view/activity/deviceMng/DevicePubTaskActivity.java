/*
 * Base activity that lets the user choose target devices in a DeviceSelectDialog2 and keeps the
 * chosen id string and filter in protected fields that subclasses put into their requests. The
 * selection callback stores both fields, then notifies the listener passed to showDeviceSelector,
 * then dismisses the dialog.
 */
package com.fk189.fkcloud.view.activity.deviceMng;

import android.os.Message;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.request.DeviceFilterRequest;
import com.fk189.fkcloud.view.activity.base.UriBaseActivity;
import com.fk189.fkcloud.view.dialog.DeviceSelectDialog2;

// 任务处理基类：负责设备选择
public class DevicePubTaskActivity extends UriBaseActivity {

    /**
     * Created on first use and reused for every later selection.
     */
    private DeviceSelectDialog2 deviceDialog = null;

    protected DeviceFilterRequest deviceFilter;

    protected String deviceIds = "";

    private DeviceSelectListener selectListener;

    @Override
    protected boolean handleDataMessage(Message msg) {
        return super.handleDataMessage(msg);
    }

    @Override
    protected void onWaitFinished(int requestCode, Object data) {
        super.onWaitFinished(requestCode, data);
    }

    // 设备选择结果回调给上层
    private final DeviceSelectDialog2.FilterSelectionListener deviceSelectCallback = new DeviceSelectDialog2.FilterSelectionListener() {
        @Override
        public void onSelected(String ids, DeviceFilterRequest requestData) {
            deviceIds = ids;
            deviceFilter = requestData;

            if (selectListener != null) {
                selectListener.onDeviceSelected(deviceIds, deviceFilter);
            }

            deviceDialog.dismiss();
        }
    };

    /**
     * Each call replaces the listener and reapplies the title, callback and select-all option; the
     * dialog is shown only if it is not already visible.
     */
    public void showDeviceSelector(boolean showAll, DeviceSelectListener listener) {
        this.selectListener = listener;

        if (deviceDialog == null) {
            deviceDialog = new DeviceSelectDialog2();
        }
        deviceDialog.setTitle(getString(R.string.displays_select_device));
        deviceDialog.setSelectionListener(deviceSelectCallback);
        deviceDialog.setShowSelectAll(showAll);
        if (!deviceDialog.isVisible()) {
            deviceDialog.showDialog(getSupportFragmentManager());
        }
    }

    public interface DeviceSelectListener {
        void onDeviceSelected(String deviceIds, DeviceFilterRequest requestData);
    }
}
