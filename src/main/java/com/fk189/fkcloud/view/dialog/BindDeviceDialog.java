/*
 * Dialog that collects a device id, either typed into a text field or filled in from a QR scan run
 * in CaptureActivity. The scan result arrives in onActivityResult, is kept in scannedId and is
 * pushed into the field by refreshDeviceId, which also runs at view creation and on every onStart.
 * Pressing ok hands the field's current text to the registered OnDeviceIdListener without closing
 * the dialog; only cancel dismisses it here.
 */
package com.fk189.fkcloud.view.dialog;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.constant.AppConst;
import com.google.zxing.activity.CaptureActivity;

public class BindDeviceDialog extends ViewConvertDialog implements  View.OnClickListener {
    protected View rootView;

    private TextView okButton;
    private TextView cancelButton;
    private EditText deviceIdEdit;
    private LinearLayout scanLayout;

    /**
     * Last scanned id; it overwrites the text field whenever refreshDeviceId runs, including on
     * each onStart.
     */
    private String scannedId;

    private OnDeviceIdListener resultListener;

    public interface OnDeviceIdListener {
        void onDeviceId(String id);
    }

    private void initViews() {
        cancelButton = rootView.findViewById(R.id.cancel);
        okButton = rootView.findViewById(R.id.ok);
        deviceIdEdit = rootView.findViewById(R.id.device_id);
        scanLayout = rootView.findViewById(R.id.device_scan_code_layout);
    }

    private void refreshDeviceId() {
        deviceIdEdit.setText(scannedId);
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        scanLayout.setOnClickListener(this);
    }

    private void startScan() {
        Intent intent = new Intent(getContext(), CaptureActivity.class);
        // The request code AppConst.REQ_QR_CODE is what onActivityResult matches to recognise the
        // scan result.
        startActivityForResult(intent, AppConst.REQ_QR_CODE);
    }

    public void setOnResultListener(OnDeviceIdListener listener) {
        resultListener = listener;
    }

    /**
     * Only resets the stored value; the field is emptied the next time refreshDeviceId runs, such
     * as on the next onStart.
     */
    public void clearDeviceId() {
        scannedId = "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data == null)
            return;

        switch (requestCode) {
            case AppConst.REQ_QR_CODE:
                //扫描结果回调
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // Formatting with an empty prefix turns the extra into a non-null string, so a
                    // missing key gives the text null.
                    scannedId = String.format("%s%s", "", bundle.getString("qr_scan_result"));
                    refreshDeviceId();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                // The text is read at click time, so a typed id is what gets sent unless onStart
                // has refreshed the field from scannedId since.
                String deviceId = deviceIdEdit.getText().toString();
                if(resultListener != null)
                    resultListener.onDeviceId(deviceId);
                break;
            case R.id.cancel:
                dismiss();
                break;
            case R.id.device_scan_code_layout:
                startScan();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case AppConst.REQ_PERM_CAMERA:
                // Scanning starts only when the first result is a grant; an empty result array
                // falls through to the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startScan();
                } else {
                    Toast.makeText(getActivity(), "请至权限中心打开本应用的相机访问权限", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The view is inflated once per dialog instance and then reused; a reused view still
        // attached to an old parent is detached first, because a view that has a parent cannot be
        // added to another.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bind_device_layout, container, false);

            initViews();
            bindListeners();
            refreshDeviceId();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        setDimAmount(0.3f);
        setMargin(30);
        setShowPosition(0);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        refreshDeviceId();
    }
}
