/*
 * Shows a history of user actions in a RecyclerView, with one row per UserActionModel giving the
 * action name, the acting sub-user's name, success or failure with a coloured icon, the result
 * message and the time. The list and the sub-user ID to name map arrive together, either in the
 * constructor or in setLogs, which also redraws. onCreateViewHolder inflates a row and its
 * ViewHolder caches the views; onBindViewHolder fills them from the model at that position.
 */
package com.fk189.fkcloud.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.UserActionModel;
import com.github.johnkil.print.PrintView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LogAdapter extends RecyclerView.Adapter<LogAdapter.ViewHolder> {
    private List<UserActionModel> logs = new ArrayList<>();
    private Map<String,String> userNames = null;

    private final LayoutInflater inflater;
    private final Context context;

    /**
     * Looks up each row view once, when the row is created, so binding only sets text, icons and
     * visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView pubUserView;
        TextView pubDeviceView;
        TextView nameView;
        TextView resultView;
        TextView contentView;
        TextView timeView;
        PrintView iconView;

        public ViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.device_log_icon);
            pubDeviceView = itemView.findViewById(R.id.log_pub_device);
            pubUserView = itemView.findViewById(R.id.log_pub_user);
            nameView = itemView.findViewById(R.id.log_name);
            resultView = itemView.findViewById(R.id.log_result);
            contentView = itemView.findViewById(R.id.device_log_content);
            timeView = itemView.findViewById(R.id.log_time);
        }
    }

    public LogAdapter(Context context, List<UserActionModel> logs, Map<String,String> userNames) {
        this.context = context;
        this.logs = logs;
        this.userNames = userNames;

        inflater = LayoutInflater.from(context);
    }

    /**
     * Leaves the row untouched when the list is null or empty.
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        if(null == logs || logs.size() == 0)
            return;

        UserActionModel model = logs.get(i);
        viewHolder.contentView.setText(model.getResultMsg());

        // The action name comes from a string resource found by name: action type 3 resolves the
        // resource named log_user_action_type3 in this package.
        int resId = context.getResources().getIdentifier("log_user_action_type" + model.getActionType(), "string", context.getPackageName());
        String actionName = context.getString(resId);
        viewHolder.nameView.setText(actionName);
        viewHolder.pubDeviceView.setVisibility(View.GONE);

        // With null or empty userNames, the user view is cleared. A sub-user ID
        // missing from the map yields null.
        if(null != userNames && userNames.size() > 0) {
            String subUser = userNames.get(model.getSubUserID());
            viewHolder.pubUserView.setText(subUser);
        }
        else {
            viewHolder.pubUserView.setText("");
        }

        // A true result shows the success text with the ic_select glyph in green, and false shows
        // the failure text with the ic_failed glyph in red; both branches set all three, so
        // recycled rows never keep the old look.
        if(model.getActionResult()) {
            viewHolder.resultView.setText("成功");
            viewHolder.iconView.setIconText(context.getResources().getString(R.string.ic_select));
            viewHolder.iconView.setIconColor(ContextCompat.getColor(context, R.color.color_green));
        }
        else {
            viewHolder.resultView.setText("失败");
            viewHolder.iconView.setIconText(context.getResources().getString(R.string.ic_failed));
            viewHolder.iconView.setIconColor(ContextCompat.getColor(context, R.color.red));
        }

        viewHolder.timeView.setText(model.getActionDate());
    }

    /**
     * The row is inflated against the parent to get its layout params but is not attached, because
     * the RecyclerView attaches it itself.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.layout_log_device, viewGroup, false);
        return new ViewHolder(view);
    }

    public void setLogs(List<UserActionModel> logs, Map<String,String> users) {
        this.logs = logs;
        this.userNames = users;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if(null == logs)
            return 0;
        else
            return logs.size();
    }
}
