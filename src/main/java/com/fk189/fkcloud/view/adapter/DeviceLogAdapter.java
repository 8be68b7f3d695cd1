/*
 * Shows task schedule log entries in a RecyclerView. Each row shows the result message, a task
 * name found in string resources by task id, the device and user names looked up in the given
 * maps, a status text with an icon chosen by action status, and the modify date. setData replaces
 * the list and both maps together and rebinds.
 */
package com.fk189.fkcloud.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.TaskScheduleModel;
import com.github.johnkil.print.PrintView;

import java.util.List;
import java.util.Map;

public class DeviceLogAdapter extends RecyclerView.Adapter<DeviceLogAdapter.LogViewHolder> {

    /**
     * Any of these may be null: a null list gives zero rows, and a null or empty map gives empty
     * name fields.
     */
    private List<TaskScheduleModel> taskSchedules = null;
    private Map<String, String> deviceNames = null;
    private Map<String, String> userNames = null;

    private final Context context;
    private final LayoutInflater inflater;

    public DeviceLogAdapter(Context ctx, List<TaskScheduleModel> taskSchedules,
                            Map<String, String> deviceNames, Map<String, String> userNames) {
        this.context = ctx;
        this.taskSchedules = taskSchedules;
        this.deviceNames = deviceNames;
        this.userNames = userNames;
        this.inflater = LayoutInflater.from(ctx);
    }

    @Override
    public LogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_log_device, parent, false);
        return new LogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LogViewHolder holder, int position) {
        if (taskSchedules == null || taskSchedules.size() == 0) {
            return;
        }

        TaskScheduleModel model = taskSchedules.get(position);
        holder.content.setText(model.getResultMsg());

        // The resource name is built from the task id, e.g. id 3 looks up "log_device_3";
        // getIdentifier returns 0 when no such string exists, and then the name view is left as it
        // is.
        String taskKey = "log_device_" + model.getTaskID();
        Resources resources = context.getResources();
        int identifier = resources.getIdentifier(taskKey, "string", context.getPackageName());
        if (identifier != 0) {
            holder.logName.setText(context.getString(identifier));
        }

        // A device id missing from the map yields null, which shows empty text just as a null or
        // empty map does.
        if (deviceNames != null && deviceNames.size() > 0) {
            String deviceName = deviceNames.get(model.getDeviceID());
            holder.pubDevice.setText(deviceName);
        } else {
            holder.pubDevice.setText(null);
        }

        if (userNames != null && userNames.size() > 0) {
            String userName = userNames.get(model.getPubSubUserID());
            holder.pubUser.setText(userName);
        } else {
            holder.pubUser.setText(null);
        }

        // Statuses 1, 2, 5 and 6 show a yellow wait icon, 7 a green check and 8 a red failure
        // icon; any other value leaves the status text and icon unchanged.
        switch (model.getActStatus()) {
            case 1:
                holder.result.setText(context.getString(R.string.log_device_type_1));
                holder.icon.setIconText(context.getResources().getString(R.string.ic_wait));
                holder.icon.setIconColor(ContextCompat.getColor(context, R.color.yellow));
                break;
            case 2:
                holder.result.setText(context.getString(R.string.log_device_type_2));
                holder.icon.setIconText(context.getResources().getString(R.string.ic_wait));
                holder.icon.setIconColor(ContextCompat.getColor(context, R.color.yellow));
                break;
            case 7:
                holder.result.setText(context.getString(R.string.log_device_type_7));
                holder.icon.setIconText(context.getResources().getString(R.string.ic_select));
                holder.icon.setIconColor(ContextCompat.getColor(context, R.color.color_green));
                break;
            case 8:
                holder.result.setText(context.getString(R.string.log_device_type_8));
                holder.icon.setIconText(context.getResources().getString(R.string.ic_failed));
                holder.icon.setIconColor(ContextCompat.getColor(context, R.color.red));
                break;
            case 5:
                holder.result.setText(context.getString(R.string.log_device_type_5));
                holder.icon.setIconText(context.getResources().getString(R.string.ic_wait));
                holder.icon.setIconColor(ContextCompat.getColor(context, R.color.yellow));
                break;
            case 6:
                holder.result.setText(context.getString(R.string.log_device_type_6));
                holder.icon.setIconText(context.getResources().getString(R.string.ic_wait));
                holder.icon.setIconColor(ContextCompat.getColor(context, R.color.yellow));
                break;
        }
        holder.time.setText(model.getModifyDate());
    }

    @Override
    public int getItemCount() {
        return taskSchedules != null ? taskSchedules.size() : 0;
    }

    public void setData(List<TaskScheduleModel> taskSchedules,
                        Map<String, String> deviceNames, Map<String, String> userNames) {
        // Assigned by reference; callers may pass null for any of the three.
        this.taskSchedules = taskSchedules;
        this.deviceNames = deviceNames;
        this.userNames = userNames;
        notifyDataSetChanged();
    }

    public class LogViewHolder extends RecyclerView.ViewHolder {
        PrintView icon;
        TextView pubDevice;
        TextView pubUser;
        TextView logName;
        TextView result;
        TextView content;
        TextView time;

        public LogViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.device_log_icon);
            pubDevice = itemView.findViewById(R.id.log_pub_device);
            pubUser = itemView.findViewById(R.id.log_pub_user);
            logName = itemView.findViewById(R.id.log_name);
            result = itemView.findViewById(R.id.log_result);
            content = itemView.findViewById(R.id.device_log_content);
            time = itemView.findViewById(R.id.log_time);
        }
    }
}
