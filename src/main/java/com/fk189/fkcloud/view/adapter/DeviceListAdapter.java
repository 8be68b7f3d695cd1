/*
 * Lists devices in a RecyclerView. Each card shows the name, the group path (unless the user type
 * is 0), an optional remaining-eMMC line, a laptop icon colored by online state, and a selection
 * mark. Tapping the mark or the card toggles selection, or in single-select mode moves the
 * selection to that device. setData swaps the device list and the group data together and marks
 * the first device selected. getSelectedDevices and getUnselectedDevices read the selection back.
 */
package com.fk189.fkcloud.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.cloud.CloudHttpClient;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.DeviceModel;
import com.fk189.fkcloud.model.GroupModel;
import com.fk189.fkcloud.response.DeviceResult;
import com.fk189.fkcloud.utility.StringUtils;
import com.github.johnkil.print.PrintView;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {

    private final Context context;
    private List<DeviceModel> devices;
    /**
     * Supplies the group list that getGroupPath walks to build each device's path.
     */
    private DeviceResult result;

    private LayoutInflater inflater;

    private boolean showEmmc = false;
    private boolean singleSelect = false;

    public DeviceListAdapter(Context context) {
        this.devices = new ArrayList<>();
        this.result = new DeviceResult();
        this.context = context;
        initInflater();
    }

    /**
     * Builds the path from the root group down, joined with "|", by prepending each group's name
     * and recursing to its parent. For example, device group B with parent A, where A has no
     * parent: ("B","") gives "B", then ("A","B") gives "A|B". An unknown id returns the path built
     * so far, and an empty group list gives "".
     */
    private String getGroupPath(String groupID, String path) {
        if (result.getGroupList() == null || result.getGroupList().size() == 0) {
            return "";
        }

        for (GroupModel model : result.getGroupList()) {
            if (model.getGroupID().equals(groupID)) {
                String curPath;
                if (path.equals("")) {
                    curPath = model.getGroupName();
                } else {
                    curPath = model.getGroupName() + "|" + path;
                }
                if (StringUtils.isNullOrEmpty(model.getParentGroupID())) {
                    return curPath;
                } else {
                    return getGroupPath(model.getParentGroupID(), curPath);
                }
            }
        }
        return path;
    }

    /**
     * Only flips the flags and does not refresh; callers notify afterwards.
     */
    private void setAllSelected(boolean selected) {
        for (DeviceModel model : devices) {
            model.setSelected(selected);
        }
    }

    public List<DeviceModel> getSelectedDevices() {
        // Returns a new list each call, holding the same model objects that the adapter shows.
        List<DeviceModel> selected = new ArrayList<>();
        for (DeviceModel model : this.devices) {
            if (model.getSelected()) {
                selected.add(model);
            }
        }
        return selected;
    }

    public List<DeviceModel> getUnselectedDevices() {
        List<DeviceModel> noSelected = new ArrayList<>();
        for (DeviceModel model : devices) {
            if (!model.getSelected()) {
                noSelected.add(model);
            }
        }
        return noSelected;
    }

    void initInflater() {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_device_firmware, parent, false);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        // Guards against binding while the list is empty.
        if (devices == null || devices.size() == 0) {
            return;
        }

        DeviceModel model = devices.get(position);
        holder.name.setText(model.getDeviceName());

        // For user type 0 the group line is hidden; otherwise it shows the group path.
        if (CloudHttpClient.getInstance().getUserModel().getUserType() == 0) {
            holder.bindInfo.setVisibility(View.GONE);
        } else {
            // 设置显示绑定组
            holder.bindInfo.setText(getGroupPath(model.getGroupID(), ""));
        }

        if (showEmmc) {
            holder.leftEmmcText.setText(context.getString(R.string.device_left_emmc) + ":" + model.getLeftEmmc());
            holder.leftEmmcText.setVisibility(View.VISIBLE);
        } else {
            holder.leftEmmcText.setVisibility(View.GONE);
        }

        String laptopPrint = context.getString(R.string.ic_laptop);
        holder.icon.setIconText(laptopPrint);
        if (model.getOnline()) {
            holder.icon.setIconColor(ContextCompat.getColor(context, R.color.green));
        } else {
            holder.icon.setIconColor(Color.RED);
        }

        // The mark is always visible; green means selected and light gray means not selected.
        holder.selectIcon.setVisibility(View.VISIBLE);
        if (model.getSelected()) {
            holder.selectIcon.setIconColor(Color.parseColor("#99cc00"));
        } else {
            holder.selectIcon.setIconColor(Color.parseColor("#d3d3d3"));
        }

        // Made on each bind so it holds this row's model and holder. In single-select mode it
        // clears every flag, selects this model and rebinds all rows so the old mark turns gray.
        // Otherwise it toggles only this model and repaints only this icon, without a refresh.
        holder.selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (singleSelect) {
                    setAllSelected(false);
                    model.setSelected(true);
                    notifyDataSetChanged();
                } else if (model.getSelected()) {
                    holder.selectIcon.setIconColor(Color.parseColor("#d3d3d3"));
                    model.setSelected(false);
                } else {
                    holder.selectIcon.setIconColor(Color.parseColor("#99cc00"));
                    model.setSelected(true);
                }
            }
        });

        // The card does the same as the selection mark, so the whole row is tappable.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (singleSelect) {
                    setAllSelected(false);
                    model.setSelected(true);
                    notifyDataSetChanged();
                } else if (model.getSelected()) {
                    holder.selectIcon.setIconColor(Color.parseColor("#d3d3d3"));
                    model.setSelected(false);
                } else {
                    holder.selectIcon.setIconColor(Color.parseColor("#99cc00"));
                    model.setSelected(true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public void selectAll(boolean selected) {
        // Ignored in single-select mode, which keeps at most one device selected.
        if (this.singleSelect) {
            return;
        }

        setAllSelected(selected);
        notifyDataSetChanged();
    }

    public void setData(List<DeviceModel> devices, DeviceResult result) {
        // Keeps both objects by reference; a null list becomes empty, and the first device is
        // selected while the others keep their flags.
        this.devices = devices;
        this.result = result;
        if (this.devices == null) {
            this.devices = new ArrayList<>();
        }
        if (this.devices.size() > 0) {
            this.devices.get(0).setSelected(true);
        }
        notifyDataSetChanged();
    }

    public void setShowEmmc(boolean show) {
        // Neither setter refreshes; the new value applies from the next bind on.
        this.showEmmc = show;
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView bindInfo;
        TextView leftEmmcText;
        PrintView selectIcon;
        PrintView icon;
        LinearLayout card;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            bindInfo = itemView.findViewById(R.id.bind_info);
            leftEmmcText = itemView.findViewById(R.id.left_emmc_text);
            selectIcon = itemView.findViewById(R.id.select);
            icon = itemView.findViewById(R.id.icon);
            card = itemView.findViewById(R.id.card_item);
        }
    }
}
