/*
 * Shows published items in a RecyclerView, where each row has the item name, the target device's
 * name, a shortened publish time, and delete, send and info controls. setData supplies the items
 * together with user-ID and device-ID name maps and redraws. Delete and send first ask for
 * confirmation in a dialog and then call the registered DeleteListener or SendListener, while the
 * info icon calls ItemClickListener straight away with the item and both maps. Listeners are read
 * when a click happens, so they can be set before or after rows are bound.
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
import com.fk189.fkcloud.model.PubListModel;
import com.fk189.fkcloud.view.dialog.BaseDialogFragment;
import com.fk189.fkcloud.view.dialog.ConfirmDialog;
import com.fk189.fkcloud.view.dialog.ViewConvertListener;
import com.fk189.fkcloud.view.dialog.ViewHolder;
import com.github.johnkil.print.PrintView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PubListAdapter extends RecyclerView.Adapter<PubListAdapter.PubListViewHolder> {
    final Context context;
    private final LayoutInflater inflater;
    protected DeleteListener deleteListener;
    protected SendListener sendListener;
    protected ItemClickListener itemClickListener;
    /**
     * Starts empty so getItemCount works before setData; setData keeps it non-null by putting an
     * empty list in place of null.
     */
    List<PubListModel> models = new ArrayList<>();
    /**
     * Sub-user names are not shown in the row; they are only passed on to ItemClickListener.
     */
    private Map<String, String> userNames = null;
    /**
     * This device ID to name map is read in onBindViewHolder, so setData must have supplied it
     * before rows are bound.
     */
    private Map<String, String> deviceNames = null;

    public PubListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public interface ItemClickListener {
        void onItemClick(View view, PubListModel pubListModel, Map<String, String> userNames, Map<String, String> deviceNames);
    }

    public interface DeleteListener {
        void onDelete(View view, PubListModel pubListModel);
    }

    public interface SendListener {
        void onSend(View view, PubListModel pubListModel);
    }

    @Override
    public PubListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.layout_pub_list_node, viewGroup, false);
        return new PubListViewHolder(view);
    }

    /**
     * Each bind installs new click listeners that capture this row's model, so a recycled row acts
     * on the item it currently shows.
     */
    @Override
    public void onBindViewHolder(final PubListViewHolder viewHolder, final int position) {
        if(null == models || models.size() == 0)
            return;
        final PubListModel pubListModel = models.get(position);
        viewHolder.nameView.setText(":" + pubListModel.getName());
        // Time strings longer than 4 characters lose their last 4, so a 10-character string keeps
        // its first 6, while one of 4 characters or fewer is shown unchanged.
        String strTime = pubListModel.getPubDate();
        if(strTime.length() > 4)
            strTime = strTime.substring(0, strTime.length() - 4); // 去掉末尾4个字符
        viewHolder.timeView.setText(strTime);

        // Devices missing from the map show the color_picker_none string instead, so the row still
        // reads a colon followed by a label.
        if(true ==deviceNames.containsKey(pubListModel.getDeviceID())) {
            String deviceName = deviceNames.get(pubListModel.getDeviceID());
            viewHolder.deviceView.setText(":" + deviceName);
        }
        else {
            viewHolder.deviceView.setText(":" + context.getString(R.string.color_picker_none));
        }

        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The dialog goes through the activity's fragment manager, so context must be a
                // FragmentActivity. Only OK calls the listener, with the model bound to the row
                // when the dialog was opened.
                ConfirmDialog.newInstance(1, context.getString(R.string.pub_list_delete_message), "")
                        .setListener(new ViewConvertListener() {
                            @Override
                            public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                                holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(null != deleteListener) {
                                            deleteListener.onDelete(view, pubListModel);
                                        }

                                        // OK closes the dialog whether or not a delete listener is
                                        // set.
                                        dialog.dismiss();
                                    }
                                });
                            }
                        })
                        .setShowPosition(0)
                        .reshow(((FragmentActivity)context).getSupportFragmentManager());
            }
        });

        viewHolder.sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ConfirmDialog.newInstance(1, context.getString(R.string.pub_list_send_message), "")
                        .setListener(new ViewConvertListener() {
                            @Override
                            public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                                holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(null != sendListener) {
                                            sendListener.onSend(view, pubListModel);
                                        }

                                        dialog.dismiss();
                                    }
                                });
                            }
                        })
                        .setShowPosition(0)
                        .reshow(((FragmentActivity)context).getSupportFragmentManager());
            }
        });

        // The info icon skips confirmation and passes the model with both name maps, so the
        // handler can resolve the IDs itself.
        viewHolder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null != itemClickListener) {
                    itemClickListener.onItemClick(view, pubListModel, userNames, deviceNames);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * Replaces all data at once and redraws every row; the maps are stored as given, and only the
     * list is guarded against null.
     */
    public void setData(List<PubListModel> pubListModels, Map<String, String> userNames, Map<String, String> deviceNames) {
        this.models = (null == pubListModels) ? new ArrayList<PubListModel>() : pubListModels;
        this.userNames = userNames;
        this.deviceNames = deviceNames;
        notifyDataSetChanged();
    }

    /**
     * A null listener turns the delete action into a no-op, though OK still closes the dialog.
     */
    public void setDeleteListener(DeleteListener listener) {
        this.deleteListener = listener;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setSendListener(SendListener listener) {
        this.sendListener = listener;
    }

    /**
     * Finds the row's views once, at creation, so binding then only sets text and listeners.
     */
    public class PubListViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView deviceView;
        TextView timeView;
        TextView deleteView;
        TextView sendView;
        PrintView iconView;

        public PubListViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.task_play_item_name);
            iconView = itemView.findViewById(R.id.task_play_item_info);
            deviceView = itemView.findViewById(R.id.task_play_device_view);
            deleteView = itemView.findViewById(R.id.task_play_item_delete);
            sendView = itemView.findViewById(R.id.task_play_item_send);
            timeView = itemView.findViewById(R.id.pub_time);
        }
    }
}
