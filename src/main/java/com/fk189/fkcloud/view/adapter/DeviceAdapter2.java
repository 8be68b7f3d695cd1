/*
 * Lists devices, with each row showing name, address, width by height size and a checkbox, so that
 * any number of devices can be picked. Checking a box flips the selected flag on the DeviceModel
 * itself, so callers collect the choice by reading getDevices, which returns the list held here.
 * setDevices swaps in a new list and redraws; rows are recycled through a tag-held ViewHolder.
 */
package com.fk189.fkcloud.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.DeviceModel;

import java.util.List;

public class DeviceAdapter2 extends BaseAdapter {
    private Context context;
    private List<DeviceModel> devices;
    private LayoutInflater inflater;

    /**
     * Elements must be DeviceModel instances: the raw list is stored as it is and cast only when a
     * row reads an element.
     */
    public DeviceAdapter2(Context context, List devices){
        this.context = context;
        this.devices = devices;

        initInflater();
    }

    public List<DeviceModel> getDevices() {
        return devices;
    }

    void initInflater() {
        inflater = LayoutInflater.from(context);
    }

    public void setDevices(List devices) {
        this.devices = devices;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.device_firmware_fpga_send_item, null);
            viewHolder = new ViewHolder();

            viewHolder.cardLayout = convertView.findViewById(R.id.card_item);
            viewHolder.nameView = convertView.findViewById(R.id.device_item_device_name);
            viewHolder.addressView = convertView.findViewById(R.id.device_item_address);
            viewHolder.sizeView = convertView.findViewById(R.id.device_item_device_size);
            viewHolder.selectBox = convertView.findViewById(R.id.device_item_selected);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        DeviceModel model = devices.get(position);
        final DeviceModel device = model;

        viewHolder.nameView.setText(model.getDeviceName());
        // For example, with the device_address label and address 5, the row reads that label, a
        // colon, then 5.
        viewHolder.addressView.setText(context.getString(R.string.device_address) + ":" + model.getDeviceAddr() + "");
        viewHolder.sizeView.setText(model.getWidth() + " x " + model.getHeight());
        viewHolder.selectBox.setChecked(model.getSelected());

        // The listener toggles only the model and does not refresh the list, because the CheckBox
        // already shows its own new state; the next bind reads the flag back.
        viewHolder.selectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                device.setSelected(!device.getSelected());
            }
        });

        return convertView;
    }

    private class ViewHolder {
        LinearLayout cardLayout;
        TextView nameView;
        TextView addressView;
        TextView sizeView;
        CheckBox selectBox;
    }
}
