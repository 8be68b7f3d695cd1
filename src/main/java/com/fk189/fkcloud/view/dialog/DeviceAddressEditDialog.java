/*
 * Shows a dialog for editing a device's name, area, detail address and coordinates. onCreate
 * copies the device values from the fragment arguments into fields, and convertView fills the
 * views from those fields and wires the buttons. Tapping the area opens DeviceAddressPopActivity
 * with request code 101, and onActivityResult writes the returned address and coordinates back
 * into both the fields and the views. The name field keeps a "cardName_" prefix through a
 * TextWatcher. The shared updating flag tells that watcher to ignore text set by code, and the
 * optional ViewConvertListener is kept across recreation through the saved state.
 */
package com.fk189.fkcloud.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.DeviceModel;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.activity.deviceMng.DeviceAddressPopActivity;

public class DeviceAddressEditDialog extends BaseDialogFragment {

    private String cardName;
    private String deviceName;
    private String deviceAddress;
    private String deviceDetailsAddress;
    private String deviceLat;
    private String deviceLon;
    private EditText nameEdit;
    private TextView areaText;
    private TextView latText;
    private TextView lonText;

    private EditText addressEdit;

    private ViewConvertListener listener;
    private boolean updating = false;
    private ViewHolder viewHolder;

    /**
     * The bundle keys written here must match those read back in onCreate. The detail address is
     * not passed, so deviceDetailsAddress stays null until the picker returns one.
     */
    public static DeviceAddressEditDialog newInstance(DeviceModel deviceModel) {
        Bundle args = new Bundle();
        args.putString("cardName", deviceModel.getCardName());
        args.putString("deviceName", deviceModel.getDeviceName());
        args.putString("deviceAddress", deviceModel.getDeviceAddr());
        args.putString("deviceLat", deviceModel.getDeviceLatitude());
        args.putString("deviceLon", deviceModel.getDeviceLongitude());

        DeviceAddressEditDialog fragment = new DeviceAddressEditDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * After the picker returns, this gives the coordinates chosen there rather than the ones the
     * device was opened with.
     */
    public String getDeviceLat() {
        return deviceLat;
    }

    public String getDeviceLon() {
        return deviceLon;
    }

    /**
     * Returns this so it can be chained after newInstance.
     */
    public DeviceAddressEditDialog setConvertListener(ViewConvertListener listener) {
        this.listener = listener;
        return this;
    }
    //接收回传信息
    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only the reply to the area click, request 101 with RESULT_OK, is handled; a cancelled
        // picker leaves all fields and views unchanged. The fields are updated as well as the
        // views, so a later area click sends the new coordinates back to the picker.
        if(requestCode==101 && resultCode==Activity.RESULT_OK){
            deviceAddress=data.getStringExtra("deviceAddress");
            deviceDetailsAddress=data.getStringExtra("deviceDetailsAddress");
            deviceLat=data.getStringExtra("deviceLat");
            deviceLon=data.getStringExtra("deviceLon");
            latText.setText(deviceLat);
            lonText.setText(deviceLon);
            String areaText=deviceAddress;
            String detailAddress=deviceDetailsAddress;
            this.areaText.setText(areaText);
            addressEdit.setText(detailAddress);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated fragment is a new instance that never received setConvertListener, so the
        // listener stored in onSaveInstanceState is restored here.
        if (savedInstanceState != null) {
            listener = savedInstanceState.getParcelable("listener");
        }
        setMargin(10);
        setOutCancel(false);
        Bundle arguments = getArguments();
        // Without arguments every device field stays null, and convertView also returns early,
        // leaving the views empty.
        if (arguments == null) {
            return;
        }

        cardName = arguments.getString("cardName");
        deviceName = arguments.getString("deviceName");
        deviceAddress = arguments.getString("deviceAddress");
        deviceLat = arguments.getString("deviceLat");
        deviceLon = arguments.getString("deviceLon");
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
    public int getLayoutId() {
        return R.layout.device_info_edit_layout;
    }

    @Override
    public void convertView(ViewHolder holder, final BaseDialogFragment dialog) {
        if (getArguments() == null) {
            return;
        }

        // The flag stays true while the fields are filled from code; the name watcher returns at
        // once while it is set.
        updating = true;

        viewHolder = holder;
        nameEdit = (EditText) holder.findView(R.id.device_name);
        areaText =(TextView) holder.findView(R.id.device_area);
        latText = (TextView) holder.findView(R.id.device_address_lat);
        lonText = (TextView) holder.findView(R.id.device_address_lon);
        addressEdit=(EditText) holder.findView(R.id.device_address);


        nameEdit.setText(deviceName);
        String areaNative="";
        String detailAddress="";

        // The stored address holds area and detail joined by a dash, so "City-Road 5" gives area
        // "City" and detail "Road 5". The limit of -1 keeps a trailing empty part, so "City-"
        // gives an empty detail instead of an index error. Without a dash both views stay empty.
        if(!StringUtils.isNullOrEmpty(deviceAddress)&&deviceAddress.contains("-")) {
            areaNative = deviceAddress.split("-", -1)[0];
            detailAddress = deviceAddress.split("-", -1)[1];
        }
        areaText.setText(areaNative);
        addressEdit.setText(detailAddress);
        latText.setText(deviceLat);
        lonText.setText(deviceLon);

        updating = false;

        holder.addTextWatcher(R.id.device_name, new TextWatcher() {
            // Built once when the watcher is created, so it uses the cardName value at that
            // moment.
            final String prefix = cardName + "_";
            private boolean prefixIntact = true;
            private String previousText;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updating) return;
                // An edit that starts before the end of the prefix may break it, so the text from
                // before the edit is kept for afterTextChanged to restore. With prefix "C1_"
                // (length 3), deleting "_" from "C1_Lamp" starts at 2 and stores "C1_Lamp".
                if(start < prefix.length()){ // 是因为前缀开头而触发的？如果是则接下来判断有无前缀
                    // 用户尝试删除前缀，一旦确定则要恢复edittext
                    prefixIntact = false;
                    previousText = s.toString(); // 需要暂时记住之前的状态
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            /**
             * 开始应用前缀
             */
            @Override
            public void afterTextChanged(Editable s) {
                if (updating) return;
                // A fully cleared field is left empty rather than refilled with the prefix.
                if (s==null ||  s.length()<=0) return;
                // Text shorter than the prefix is reset to just the prefix with the cursor after
                // it; "C1" becomes "C1_". Setting updating around setText keeps this watcher from
                // reacting to its own change.
                if(s.length() < prefix.length()){
                    updating = true;
                    // 用户把前缀删了或者将光标定位到前缀之中
                    nameEdit.setText(prefix); // 重新添加前缀
                    nameEdit.setSelection(prefix.length()); // 恢复光标位置
                    updating = false;
                    prefixIntact = true;
                }else{  // 如果改变内容后没有开头加上前缀或直接在前缀处进行更改
                    // An edit inside the prefix is undone only when the result no longer starts
                    // with the prefix: "C1_Lamp" edited to "C1Lamp" goes back to "C1_Lamp". An
                    // edit that leaves the prefix whole is kept.
                    if(!prefixIntact && !s.toString().startsWith(prefix)){
                        updating = true;
                        nameEdit.setText(previousText);
                        nameEdit.setSelection(previousText.length());
                        updating = false;
                    }
                    prefixIntact = true;
                }

            }
        });


        // The picker receives the texts currently on screen plus the stored coordinates. Its reply
        // arrives in onActivityResult under request code 101.
        holder.setOnClickListener(R.id.device_area, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String areaNative="";
                String detailAddress="";

                if(!StringUtils.isNullOrEmpty(deviceAddress)&&deviceAddress.contains("-")) {
                    areaNative = deviceAddress.split("-", -1)[0];
                    detailAddress = deviceAddress.split("-", -1)[1];
                }
                Intent intent=new Intent(getActivity(),DeviceAddressPopActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("deviceLat",deviceLat);
                bundle.putString("deviceLon",deviceLon);
                bundle.putString("deviceAddress",areaText.getText().toString());
                bundle.putString("deviceDetailsAddress",addressEdit.getText().toString());
                intent.putExtras(bundle);
                startActivityForResult(intent,101);
            }
        });

        holder.setOnClickListener(R.id.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A listener receives the holder and dialog so it can attach its own handlers, including
        // the one for OK. Without a listener, OK only closes the dialog and the edits go nowhere.
        if (listener != null) {
            listener.convert(holder, dialog);
        } else {
            holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }
}
