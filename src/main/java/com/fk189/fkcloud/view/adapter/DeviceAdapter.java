/*
 * Binds a list of device records to RecyclerView cards, picking a status icon and name color from
 * the online, rent, lock and public flags. Each card also shows the device ID, address, size, an
 * online or offline duration and a total-count-and-index label. setData replaces both the list and
 * the result object that supplies the total count. Every bind rewires the row's actions. The info
 * button opens a shared system-info dialog whose QR requests go to the name listener, which each
 * bind resets to open a QR code dialog. The edit icon opens an address dialog whose OK handler
 * validates input, updates the model and reports it to the edit listener.
 */
package com.fk189.fkcloud.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.cloud.CloudHttpClient;
import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.DeviceModel;
import com.fk189.fkcloud.response.DeviceResult;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.dialog.BaseDialogFragment;
import com.fk189.fkcloud.view.dialog.DeviceAddressEditDialog;
import com.fk189.fkcloud.view.dialog.DeviceSystemInfoDialog;
import com.fk189.fkcloud.view.dialog.QrCodeDialog;
import com.fk189.fkcloud.view.dialog.ViewConvertListener;
import com.fk189.fkcloud.view.dialog.ViewHolder;
import com.github.johnkil.print.PrintView;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {
    /**
     * Starts empty, and setData replaces a null list with an empty one, so getItemCount returns 0
     * before the first load.
     */
    private List<DeviceModel> devices = new ArrayList<>();
    /**
     * Read only for the total device count in the number label; setData stores whatever result it
     * is given.
     */
    private DeviceResult deviceResult = new DeviceResult();
    private final LayoutInflater inflater;

    /**
     * Told after an edit passes validateInput and the model has been updated; when null, the edit
     * only changes the model.
     */
    protected DeviceEditListener           editListener;

    /**
     * Receives the device ID from a QR request in the info dialog; onBindViewHolder overwrites it
     * on every bind, so a listener set from outside is replaced once any row is bound.
     */
    private DeviceNameListener             nameListener;

    /**
     * Created on the first info click and then shared by all rows, so one system-info dialog
     * instance serves the whole adapter.
     */
    private DeviceSystemInfoDialog         deviceDialog;

    /**
     * Must be a FragmentActivity, because every dialog shown here casts it to get the support
     * fragment manager.
     */
    final Context context;

    public DeviceAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    /**
     * Sets the model's selected flag and redraws every row, since no row position is passed in.
     */
    private void updateSelection(DeviceModel model, boolean select) {
        model.setSelected(select);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }



    /**
     * Checks the dialog fields in order and stops at the first failure, showing its message and
     * returning false: a name over 100 characters, an address without an area, an area without an
     * address, then an address over 300 characters. Area and address must be both empty or both
     * filled; for example, area "North" with an empty address fails the third check. length() is
     * called on deviceName and deviceAddress, so both must be non-null.
     */
    public boolean validateInput(String deviceName, String area, String deviceAddress) {
        if (deviceName.length() > 100) {
            ActivityUtils.showMessageDialog(((FragmentActivity)context).getSupportFragmentManager(), context.getString(R.string.message_device_name_max));
            return false;
        }
        if (!StringUtils.isNullOrEmpty(deviceAddress) && StringUtils.isNullOrEmpty(area)) {
            ActivityUtils.showMessageDialog(((FragmentActivity)context).getSupportFragmentManager(), context.getString(R.string.message_device_area_empty));
            return false;
        }
        if (!StringUtils.isNullOrEmpty(area) && StringUtils.isNullOrEmpty(deviceAddress)) {
            ActivityUtils.showMessageDialog(((FragmentActivity)context).getSupportFragmentManager(), context.getString(R.string.message_device_address_empty));
            return false;
        }
        if (deviceAddress.length() > 300) {
            ActivityUtils.showMessageDialog(((FragmentActivity)context).getSupportFragmentManager(), context.getString(R.string.message_device_addr_max));
            return false;
        }

        return true;
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, final int position) {
        if (devices == null || devices.size() == 0) {
            return;
        }
        final DeviceModel model = devices.get(position);
        String deviceName = model.getDeviceName();

        String onlineDesc = "";
        // Icon priority is the same online and offline: a public, rented device with a renter ID
        // gets the rent-in icon, otherwise a locked device gets the lock icon, otherwise a rented
        // device gets the rent-out icon, else the plain icon. Online rows also get a green name
        // followed by the online label in parentheses.
        if (model.getOnline()) {
            if (model.getPubFlag() && model.getRentFlag() && !StringUtils.isNullOrEmpty(model.getRentUserID())) {
                holder.onlineIcon.setImageResource(R.drawable.card_online_rent_in);
            } else if (model.getLockFlag()) {
                holder.onlineIcon.setImageResource(R.drawable.card_online_lock);
            } else if (model.getRentFlag()) {
                holder.onlineIcon.setImageResource(R.drawable.card_online_rent_out);
            } else {
                holder.onlineIcon.setImageResource(R.drawable.card_online);
            }
            holder.deviceNameView.setTextColor(ContextCompat.getColor(context, R.color.green));
            onlineDesc = deviceName + "(" + context.getString(R.string.device_filter_online_item1) + ")";
        } else {
            // Offline rows follow the same priority with the offline icons, a black name and the
            // offline label.
            if (model.getPubFlag() && model.getRentFlag() && !StringUtils.isNullOrEmpty(model.getRentUserID())) {
                holder.onlineIcon.setImageResource(R.drawable.card_offline_rent_in);
            } else if (model.getLockFlag()) {
                holder.onlineIcon.setImageResource(R.drawable.card_offline_lock);
            } else if (model.getRentFlag()) {
                holder.onlineIcon.setImageResource(R.drawable.card_offline_rent_out);
            } else {
                holder.onlineIcon.setImageResource(R.drawable.card_offline);
            }
            holder.deviceNameView.setTextColor(ContextCompat.getColor(context, R.color.black));
            onlineDesc = deviceName + "(" + context.getString(R.string.device_filter_online_item2) + ")";
        }
        holder.deviceNameView.setText(onlineDesc);

        // 将设备ID设置到设置ID的视图上
        String deviceID = model.getDeviceID();
        // A missing ID sets explicit empty text so a recycled card does not keep the previous
        // row's ID.
        if (!StringUtils.isNullOrEmpty(deviceID)) {
            holder.deviceIdView.setText(deviceID);
        } else {
            holder.deviceIdView.setText("");
        }
        holder.infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared dialog gets fresh data before the visibility check, so a click while
                // it is already shown only updates its data.
                if (deviceDialog == null) {
                    deviceDialog = new DeviceSystemInfoDialog();
                }
                String groupName = devices.get(position).getGroupName();
                // User type 0 sees the none label instead of the device's group name.
                if (CloudHttpClient.getInstance().getUserModel().getUserType() == 0) {
                    groupName = context.getString(R.string.color_picker_none);
                }
                deviceDialog.setData(groupName, devices.get(position));
                if (deviceDialog.isVisible()) {
                    return;
                }
                deviceDialog.show(((FragmentActivity)context).getSupportFragmentManager());
                // QR requests forward the device ID to nameListener, which this bind has set to
                // open a QR code dialog.
                deviceDialog.setQrRequestListener(new DeviceSystemInfoDialog.QrRequestListener() {
                    @Override
                    public void onRequest(String deviceId) {
                        nameListener.onNameChosen(deviceId);
                    }
                });
                // Selects the model captured at bind time, while the dialog data above is read
                // from devices at the bound position.
                updateSelection(model, true);
            }
        });

        holder.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a new address dialog for the model; its OK handler is attached
                // when the dialog builds its view through convert.
                final DeviceAddressEditDialog addressDialog = DeviceAddressEditDialog.newInstance(model);
                addressDialog.setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                        holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String deviceName = holder.getText(R.id.device_name);
                                String deviceAddress = holder.getText(R.id.device_address);
                                TextView areaText = (TextView) holder.findView(R.id.device_area);
                                String area = areaText.getText().toString();
                                // On invalid input the dialog stays open and the model is
                                // unchanged; validateInput has already shown the reason.
                                if (!validateInput(deviceName, area, deviceAddress)) {
                                    return;
                                }
                                model.setDeviceName(deviceName);
                                // Joins area and address with a hyphen only when both are set,
                                // e.g. "North" and "Gate 3" become "North-Gate 3"; otherwise the
                                // stored address is cleared.
                                model.setDeviceAddr(StringUtils.isNullOrEmpty(area) || StringUtils.isNullOrEmpty(deviceAddress) ? "" : area + "-" + deviceAddress);
                                // Coordinates come from the dialog and are written whether or not
                                // an address was entered.
                                model.setDeviceLatitude(addressDialog.getDeviceLat());
                                model.setDeviceLongitude(addressDialog.getDeviceLon());
                                if (editListener != null)
                                    editListener.onDeviceEdited(model);
                                dialog.dismiss();
                            }
                        });
                    }
                }).setShowPosition(0).reshow(((FragmentActivity)context).getSupportFragmentManager());
            }
        });

        // Replaces the adapter-wide name listener on every bind with a handler that opens a QR
        // code dialog for the device ID it receives.
        setNameListener(new DeviceNameListener() {
            @Override
            public void onNameChosen(String deviceName) {
                QrCodeDialog.newInstance(deviceName, context).setShowPosition(0).reshow(((FragmentActivity)context).getSupportFragmentManager());
            }
        });

        // Shows the stored address as is, including the hyphen-joined form written by the edit
        // handler.
        holder.addressView.setText(context.getString(R.string.device_address) + ":" + model.getDeviceAddr());
        if (model.getOnline()) {
            String desc = "";
            if(!StringUtils.isNullOrEmpty(model.getOnlineDuration())) {
                // The duration must have exactly three semicolon-separated parts for days, hours
                // and minutes; for example "2;5;30" becomes 2, the day label, 5, the hour label,
                // 30, the minute label. Any other number of parts leaves only the label and colon.
                String item[] = model.getOnlineDuration().split(";");
                if (item.length == 3) {
                    desc = item[0] + context.getString(R.string.device_filter_day) + item[1] + context.getString(R.string.device_filter_hour) + item[2] + context.getString(R.string.device_filter_minute);
                }
            }
            holder.offlineTimeView.setText(context.getString(R.string.device_filter_online_continue_time) + ":" + desc);
        } else {
            String desc = "";
            if(!StringUtils.isNullOrEmpty(model.getOfflineDuration())) {
                // The offline duration uses the same three-part format under the offline time
                // label.
                String item[] = model.getOfflineDuration().split(";");
                if (item.length == 3) {
                    desc = item[0] + context.getString(R.string.device_filter_day) + item[1] + context.getString(R.string.device_filter_hour) + item[2] + context.getString(R.string.device_filter_minute);
                }
            }
            holder.offlineTimeView.setText(context.getString(R.string.device_offline_time) + ":" + desc);
        }



        // The label is the total count, a hyphen and the 1-based position, e.g. total 25 at
        // position 4 gives "25-5". A missing list or a zero total leaves the view's text
        // unchanged.
        if (deviceResult.getDeviceList() != null && deviceResult.getDeviceList().getTotalCount() != 0) {
            String deviceNumber = String.format("%d-%d", deviceResult.getDeviceList().getTotalCount(), position + 1);
            holder.deviceNumberView.setText(deviceNumber);
        }
        // Shown as width then height, e.g. "128 * 64".
        holder.sizeView.setText(model.getWidth() + " * " + model.getHeight());
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes the parent for layout parameters without attaching, because RecyclerView attaches
        // the view itself.
        View view = inflater.inflate(R.layout.layout_device_node, parent, false);
        return new DeviceViewHolder(view);
    }

    /**
     * A null list becomes an empty list; the result is stored as passed and read during bind for
     * the total count, and every row is redrawn.
     */
    public void setData(List<DeviceModel> list, DeviceResult result) {
        this.devices = list == null ? new ArrayList<DeviceModel>() : list;
        this.deviceResult = result;
        notifyDataSetChanged();
    }

    public void setEditListener(DeviceEditListener listener) {
        this.editListener = listener;
    }

    public void setNameListener(DeviceNameListener listener) {
        this.nameListener = listener;
    }

    public interface DeviceEditListener {
        public void onDeviceEdited(DeviceModel model);
    }

    public interface DeviceNameListener {
        public void onNameChosen(String deviceName);
    }

    /**
     * Holds the card's views, looked up once when the holder is created.
     */
    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        TextView deviceNameView;
        TextView deviceNumberView;
        PrintView infoButton;
        TextView addressView;
        TextView ipView;
        TextView deviceIdView;
        TextView sizeView;
        TextView offlineTimeView;
        ImageView onlineIcon;
        ImageView editIcon;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            deviceNameView = itemView.findViewById(R.id.device_item_device_name);
            deviceNumberView = itemView.findViewById(R.id.device_item_device_number);
            infoButton = itemView.findViewById(R.id.btn_info);
            addressView = itemView.findViewById(R.id.device_item_address);
            ipView = itemView.findViewById(R.id.device_item_device_ip);
            deviceIdView = itemView.findViewById(R.id.device_item_device_id);
            onlineIcon = itemView.findViewById(R.id.device_item_online);
            sizeView = itemView.findViewById(R.id.device_item_device_size);
            editIcon = itemView.findViewById(R.id.displays_iv_edit);
            offlineTimeView = itemView.findViewById(R.id.device_the_offline_time);
        }
    }
}
