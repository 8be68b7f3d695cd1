/*
 * A RecyclerView adapter that lists published notice entries, each with a name, a shortened
 * publish time and a device name, plus delete and send buttons. Delete and send each open a
 * confirmation dialog and call their listener only when OK is pressed; tapping the info view calls
 * the item-click listener directly, passing the model and both name maps. Data arrives only
 * through updateData, which replaces the list and the two maps together and refreshes. The list
 * starts empty, so no row is bound before updateData runs, and binding reads the device map stored
 * there.
 */
package com.fk189.fkcloud.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.NoticePubListModel;
import com.fk189.fkcloud.view.dialog.BaseDialogFragment;
import com.fk189.fkcloud.view.dialog.ConfirmDialog;
import com.fk189.fkcloud.view.dialog.ViewConvertListener;
import com.fk189.fkcloud.view.dialog.ViewHolder;
import com.github.johnkil.print.PrintView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NoticePubListAdapter extends RecyclerView.Adapter<NoticePubListAdapter.PubListViewHolder> {
    /**
     * Starts empty, so getItemCount is 0 until updateData supplies data.
     */
    List<NoticePubListModel> models = new ArrayList<>();
    /**
     * Not used for display; it is only passed through to the item-click listener.
     */
    private Map<String, String> itemNames = null;
    /**
     * Maps device ID to display name; each row looks up its model's device ID here.
     */
    private Map<String, String> deviceNames = null;

    final Context context;
    private final LayoutInflater inflater;

    public interface OnDeleteListener {
        void onDelete(View view, NoticePubListModel model);
    }

    public interface OnSendListener {
        void onSend(View view, NoticePubListModel model);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, NoticePubListModel model, Map<String, String> itemNames, Map<String, String> deviceName);
    }

    protected OnItemClickListener itemClickListener;
    protected OnDeleteListener deleteListener;
    protected OnSendListener sendListener;

    /**
     * Holds the child views found once for each inflated row layout.
     */
    public class PubListViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        PrintView infoView;
        TextView deviceView;
        TextView deleteButton;
        TextView sendButton;
        TextView pubTimeView;

        public PubListViewHolder(View convertView) {
            super(convertView);

            nameView = (TextView)convertView.findViewById(R.id.task_play_item_name);
            infoView = (PrintView)convertView.findViewById(R.id.task_play_item_info);
            deviceView = (TextView)convertView.findViewById(R.id.task_play_device_view);
            deleteButton = (TextView) convertView.findViewById(R.id.task_play_item_delete);
            sendButton = (TextView) convertView.findViewById(R.id.task_play_item_send);
            pubTimeView = (TextView) convertView.findViewById(R.id.pub_time);
        }
    }

    public NoticePubListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(final PubListViewHolder holder, final int position) {
        if (models == null || models.size() == 0) {
            return;
        }

        final NoticePubListModel model = models.get(position);
        holder.nameView.setText( ":" + model.getName());

        // Drops the last four characters when the string is longer than four. A 10-character value
        // shows its first 6, and a value of 4 or fewer characters is shown unchanged.
        String pubDate = model.getPubDate();
        if (pubDate.length() > 4) {
            pubDate = pubDate.substring(0, pubDate.length() - 4);
        }
        holder.pubTimeView.setText(pubDate);

        // A device ID that is missing from the map shows the "none" string instead of a name.
        if (true == deviceNames.containsKey(model.getDeviceID())) {
            String deviceName = deviceNames.get(model.getDeviceID());
            holder.deviceView.setText(":" + deviceName);
        } else {
            holder.deviceView.setText(":" + context.getString(R.string.color_picker_none));
        }

        // Only OK is wired; it passes the tapped delete button and the model to the listener and
        // then dismisses. The row is not removed here, so the caller must update the data.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ConfirmDialog.newInstance(1, context.getString(R.string.pub_list_delete_message), "")
                        .setListener(new ViewConvertListener() {
                            @Override
                            public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                                //确定
                                holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (deleteListener != null) {
                                            // The model is the one bound to the row when the
                                            // dialog was opened.
                                            deleteListener.onDelete(view, model);
                                        }
                                        dialog.dismiss();
                                    }
                                });
                            }
                        })
                        .setMargin(0)
                        .show(((FragmentActivity)context).getSupportFragmentManager());
            }
        });

        // Same confirm flow as delete, with the send message, reporting to the send listener.
        holder.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ConfirmDialog.newInstance(1, context.getString(R.string.pub_list_send_message), "")
                        .setListener(new ViewConvertListener() {
                            @Override
                            public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                                //确定
                                holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (sendListener != null) {
                                            sendListener.onSend(view, model);
                                        }
                                        dialog.dismiss();
                                    }
                                });
                            }
                        })
                        .setMargin(0)
                        .show(((FragmentActivity)context).getSupportFragmentManager());
            }
        });

        // No confirmation here; the listener gets the tapped view, the model, and the maps from
        // the last updateData.
        holder.infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, model, itemNames, deviceNames);
                }
            }
        });
    }

    @Override
    public PubListViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Inflating with the parent but without attaching lets the row take the parent's layout
        // params, while the RecyclerView attaches it itself.
        View itemView = inflater.inflate(R.layout.layout_pub_list_node, parent, false);
        return new PubListViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * A null list becomes an empty one; the maps are stored as given. The full refresh rebinds
     * every row with the new maps.
     */
    public void updateData(List<NoticePubListModel> models, Map<String, String> itemNames, Map<String, String> deviceNames) {
        this.models = (models == null) ? new ArrayList<NoticePubListModel>() : models;
        this.itemNames = itemNames;
        this.deviceNames = deviceNames;
        notifyDataSetChanged();
    }

    /**
     * Listeners may be left null or reset at any time; a click then only closes its dialog or does
     * nothing.
     */
    public void setDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setSendListener(OnSendListener listener) {
        this.sendListener = listener;
    }
}
