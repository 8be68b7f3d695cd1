/*
 * Firmware page with two dialogs. The send button opens DeviceFirmwareFpgaFragment at once, while
 * the receive button first asks for target devices and then opens a receive-card upgrade dialog
 * primed with the chosen IDs and filter. Both title-bar back controls close the page with the
 * right-out transition, and this class itself makes no network request.
 */
package com.fk189.fkcloud.view.activity.deviceMng;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.request.DeviceFilterRequest;
import com.fk189.fkcloud.utility.ActivityUtils;

public class DeviceFirmwareFpgaActivity extends DevicePubTaskActivity
        implements View.OnClickListener {
    private TextView titleView;
    private TextView leftLabel;
    private ImageView leftIcon;
    private LinearLayout receiveButton;
    private LinearLayout sendButton;

    private void initViews() {
        titleView = findViewById(R.id.title_tv_title);
        leftLabel = findViewById(R.id.title_tv_left);
        leftIcon = findViewById(R.id.title_iv_left);

        receiveButton = findViewById(R.id.device_firmware_upgrade_receive);
        sendButton = findViewById(R.id.device_firmware_upgrade_send);
    }

    private void initTitle() {
        titleView.setText(getString(R.string.device_firmware));

        // The left label is made visible but keeps whatever text the layout gives it.
        leftLabel.setVisibility(View.VISIBLE);

        leftIcon.setVisibility(View.VISIBLE);
    }

    private void bindListeners() {
        leftLabel.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
        receiveButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.title_tv_left:
            case R.id.title_iv_left:
                ActivityUtils.finishActivityRightOut(this);
                break;
            case R.id.device_firmware_upgrade_send:
                DeviceFirmwareFpgaFragment deviceFirmwareFpgaFragment = new DeviceFirmwareFpgaFragment();
                deviceFirmwareFpgaFragment.showDialog(getSupportFragmentManager());
                break;
            case R.id.device_firmware_upgrade_receive:
                // The selector is called with true, where the brightness and firmware pages pass
                // false. The dialog gets the IDs and filter handed to this listener, not the
                // inherited fields.
                showDeviceSelector(true, new DeviceSelectListener() {
                    @Override
                    public void onDeviceSelected(String deviceIds, DeviceFilterRequest filterRequest) {
                        DeviceFirmwareFpgaReceiveCardUpgradeFragment dialogFragment = new DeviceFirmwareFpgaReceiveCardUpgradeFragment();
                        dialogFragment.setDeviceIds(deviceIds);
                        dialogFragment.setFilterRequest(filterRequest);
                        dialogFragment.showDialog(getSupportFragmentManager());
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_firmware_fpga);
        initViews();
        bindListeners();
        initTitle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
