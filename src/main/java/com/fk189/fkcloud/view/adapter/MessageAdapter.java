/*
 * Renders task-schedule results as message rows. Each row shows the result message, its title and
 * the modify date, plus an icon: ic_select in green when the result is true and ic_failed in red
 * otherwise. The list comes from the constructor and is read directly, so the caller owns it and
 * any refresh after changing it.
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
import com.fk189.fkcloud.model.TaskScheduleModel;
import com.github.johnkil.print.PrintView;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {
    private final LayoutInflater inflater;
    private final Context context;
    private List<TaskScheduleModel> items = new ArrayList<>();

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        PrintView icon;
        TextView resultText;
        TextView contentText;
        TextView timeText;

        public MessageViewHolder(View view) {
            super(view);
            icon=view.findViewById(R.id.message_icon);
            resultText=view.findViewById(R.id.message_result);
            contentText=view.findViewById(R.id.message_content);
            timeText=view.findViewById(R.id.message_time);
        }
    }

    public MessageAdapter(Context context, List<TaskScheduleModel> messages) {
        this.context = context;
        this.items = messages;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        // Binding stops early when the list is null or empty.
        if(items == null || items.size() == 0)
            return;
        TaskScheduleModel msg = items.get(position);
        holder.contentText.setText(msg.getResultMsg());
        // The title is set the same way in both branches; only the icon glyph and colour depend on
        // the result.
        if(msg.getResult()) {
            holder.resultText.setText(msg.getResultMsgTitle());
            holder.icon.setIconText(context.getResources().getString(R.string.ic_select));
            holder.icon.setIconColor(ContextCompat.getColor(context,R.color.color_green));
        }
        else {
            holder.resultText.setText(msg.getResultMsgTitle());
            holder.icon.setIconText(context.getResources().getString(R.string.ic_failed));
            holder.icon.setIconColor(ContextCompat.getColor(context,R.color.red));
        }
        holder.timeText.setText(msg.getModifyDate());
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the parent but not attached, as RecyclerView requires.
        View view = inflater.inflate(R.layout.layout_message_node, parent, false);
        return new MessageViewHolder(view);
    }
    @Override
    public int getItemCount() {
        return items.size();
    }
}
