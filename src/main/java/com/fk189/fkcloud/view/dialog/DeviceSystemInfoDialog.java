/*
 * Shows a read-only dialog with a device's name, location, group, ID, storage figures, creation
 * date and two version numbers. The caller hands over the model and group name through setData
 * before the dialog is shown. The view is inflated once and kept in rootView; later onCreateView
 * calls reuse it. bindData fills the fields at creation and again in every onStart. Tapping the QR
 * label passes the device ID to a caller-supplied QrRequestListener, or shows a toast when none is
 * set.
 */
package com.fk189.fkcloud.view.dialog;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.DeviceModel;

public class DeviceSystemInfoDialog extends ViewConvertDialog implements View.OnClickListener{
    protected View rootView;

    /**
     * Callback that receives the device ID when the QR label is tapped.
     */
    public interface QrRequestListener {
        public void onRequest(String deviceID);
    }

    private TextView titleText;
    private ImageView backIcon;
    private TextView okButton;

    private TextView nameText;
    private TextView locationText;
    private TextView groupText;
    private TextView deviceIdText;
    private TextView leftEmmcText;
    private TextView maxUsedEmmcText;
    private TextView createTimeText;
    private TextView softVersionText;
    private TextView playerVersionText;
    private TextView qrCodeView;

    private DeviceModel deviceModel;
    private String groupName;

    private QrRequestListener qrRequestListener;

    /**
     * Must run after rootView is inflated, since every lookup goes through it.
     */
    private void initViews() {
        this.titleText = (TextView) this.rootView.findViewById(R.id.title);
        this.backIcon = (ImageView) this.rootView.findViewById(R.id.iv_back);
        this.okButton = (TextView) this.rootView.findViewById(R.id.btn_ok);

        this.nameText = (TextView) this.rootView.findViewById(R.id.et_name);
        this.locationText = (TextView) this.rootView.findViewById(R.id.et_location);
        this.groupText = (TextView) this.rootView.findViewById(R.id.et_group);
        this.deviceIdText = (TextView) this.rootView.findViewById(R.id.device_id);
        this.leftEmmcText = (TextView) this.rootView.findViewById(R.id.device_left_emmc_text_view);
        this.maxUsedEmmcText = (TextView) this.rootView.findViewById(R.id.device_max_used_emmc_text_view);
        this.createTimeText = (TextView) this.rootView.findViewById(R.id.device_card_create_time);
        this.softVersionText = (TextView) this.rootView.findViewById(R.id.device_card_soft_version);
        this.playerVersionText = (TextView) this.rootView.findViewById(R.id.device_card_player_version);

        this.qrCodeView = (TextView) this.rootView.findViewById(R.id.qrcode);
    }

    /**
     * Splits the number into decimal digits: the ones digit, then the tens digit, then everything
     * above as the leading part. The string is built from the right, so 123 becomes "1.2.3" and
     * 1205 becomes "12.0.5".
     */
    private String formatVersion(int version) {
        String strVersion = "";

        strVersion += version % 10;
        strVersion = version % 100 / 10 + "." + strVersion;
        strVersion = version / 100 + "." + strVersion;

        return strVersion;
    }

    /**
     * Reads the model and group name stored by setData, so setData must come before the view is
     * created.
     */
    private void bindData() {
        this.backIcon.setVisibility(View.GONE);
        this.titleText.setText(getString(R.string.device_info));

        this.nameText.setText(deviceModel.getDeviceName());
        this.locationText.setText(deviceModel.getDeviceAddr());
        this.deviceIdText.setText(deviceModel.getDeviceID());
        this.deviceIdText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // 增加垂直滚动功能

        this.leftEmmcText.setText("" + deviceModel.getLeftEmmc());
        // Concatenating with "" turns the numbers into text, as on the line above. Passing an int
        // directly would call the setText(int) overload, which treats it as a string resource ID.
        this.maxUsedEmmcText.setText("" + deviceModel.getMaxUsedEmmc());
        this.createTimeText.setText(deviceModel.getCreateDate());

        this.groupText.setText(groupName);
        this.softVersionText.setText(formatVersion(deviceModel.getServiceVersion()));
        this.playerVersionText.setText(formatVersion(deviceModel.getPlayerVersion()));
    }

    private void bindListeners() {
        this.backIcon.setOnClickListener(this);
        this.okButton.setOnClickListener(this);
        this.qrCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null != qrRequestListener){
                    qrRequestListener.onRequest(deviceModel.getDeviceID());
                }else{
                    Toast.makeText(getContext(),"无法生成图片",Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Only stores the references; the views change on the next bindData, which runs at view
     * creation or onStart.
     */
    public void setData(String strGroupName, DeviceModel deviceModel) {
        this.groupName = strGroupName;
        this.deviceModel = deviceModel;
    }

    public  void setQrRequestListener(QrRequestListener listener){
        this.qrRequestListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Back and OK both just close the dialog.
        switch (view.getId()){
            case R.id.btn_ok: {
                dismiss();
                break;
            }
            case R.id.iv_back: {
                dismiss();
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The first call inflates the view and binds it. Later calls reuse the cached view, which
        // must first be detached from its old parent because a view can have only one parent.
        if (null == this.rootView) {
            this.rootView = inflater.inflate(R.layout.dialog_device_system_info, container, false);
            this.initViews();
            this.bindListeners();
            this.bindData();
        } else {
            ViewGroup parent = (ViewGroup) this.rootView.getParent();
            if (null != parent) {
                parent.removeView(this.rootView);
            }
        }

        this.setDimAmount(0.3f);
        this.setMargin(30);
        this.setShowPosition(0);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Binding again on each start shows any model that setData replaced while the view was
        // cached.
        this.bindData();
    }
}
