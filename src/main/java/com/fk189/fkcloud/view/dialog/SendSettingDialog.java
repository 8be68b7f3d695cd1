/*
 * Shows send settings: a send-all or send-single choice, plus a net number and a receive-card
 * number, each picked from 1 to 255 in CommonSelectorActivity. Picks come back through
 * onActivityResult under request codes 1 and 2. They are kept in fields that callers read through
 * the getters. While send-all is on, the two number rows are disabled with gray titles, and
 * choosing single enables them. A supplied ViewConvertListener takes over the OK button and is
 * kept across re-creation in the saved Bundle under the key listener.
 */
package com.fk189.fkcloud.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.view.activity.deviceMng.CommonSelectorActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class SendSettingDialog extends BaseDialogFragment {
    private ViewConvertListener listener;
    private ViewHolder viewHolder;
    /**
     * Current picks, both starting at 1; they also decide which row is preselected in the selector
     * lists.
     */
    private int netValue = 1;
    private int receiveCardValue = 1;
    /**
     * Starts true, matching the disabled rows that convertView sets up.
     */
    private boolean sendAll = true;
    /**
     * Set for the length of a checkbox handler, so a nested click during the update is ignored.
     */
    private boolean busy = false;

    /**
     * Appends 255 items with values 1 through 255 and matching names, marking only the one equal
     * to netValue.
     */
    private void buildNetItems(ArrayList<SelectorItemModel> items) {
        for (int i = 1; i < 256; i++) {
            SelectorItemModel item = new SelectorItemModel();
            item.setName("" + i);
            item.setValue(i);
            if (i == netValue)
                item.setSelected(true);
            else
                item.setSelected(false);
            items.add(item);
        }
    }

    /**
     * Builds the same list as buildNetItems, but marked by receiveCardValue.
     */
    private void buildReceiveCardItems(ArrayList<SelectorItemModel> items) {
        for (int i = 1; i < 256; i++) {
            SelectorItemModel item = new SelectorItemModel();
            item.setName("" + i);
            item.setValue(i);
            if (i == receiveCardValue)
                item.setSelected(true);
            else
                item.setSelected(false);
            items.add(item);
        }
    }

    /**
     * Attaches an empty argument Bundle.
     */
    public static SendSettingDialog newInstance() {
        Bundle bundle = new Bundle();
        SendSettingDialog dialog = new SendSettingDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public int getNetValue() {
        return netValue;
    }

    public int getReceiveCardValue() {
        return receiveCardValue;
    }

    public boolean isSendAll() {
        return sendAll;
    }

    public SendSettingDialog setListener(ViewConvertListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 1:
                SelectorItemModel item = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                viewHolder.setTextView(R.id.net_text, item.getName());
                netValue = item.getValue();
                break;
            case 2:
                SelectorItemModel receiveCardItem = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                viewHolder.setTextView(R.id.receive_card_text, receiveCardItem.getName());
                receiveCardValue = receiveCardItem.getValue();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the listener saved in onSaveInstanceState, so the OK button keeps its
            // behavior after re-creation.
            listener = savedInstanceState.getParcelable("listener");
        }
        setMargin(30);
        setOutCancel(false);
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
    public void convertView(ViewHolder holder, final BaseDialogFragment dialog) {
        viewHolder = holder;
        holder.findView(R.id.net).setEnabled(false);
        holder.findView(R.id.receive_card).setEnabled(false);
        ((TextView)holder.findView(R.id.net_title)).setTextColor(Color.GRAY);
        ((TextView)holder.findView(R.id.receive_card_title)).setTextColor(Color.GRAY);
        if (listener != null) {
            listener.convert(holder, dialog);
        } else {
            holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }

        // Cancel dismisses with or without a listener.
        holder.setOnClickListener(R.id.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Opens the selector with the 255 net choices and the current one marked; the pick returns
        // under request code 1.
        holder.setOnClickListener(R.id.net, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("Title", getString(R.string.toolbox_select_cards_results_net));
                map.put("BackTitle", getString(R.string.parameter_send_settings));
                ArrayList<SelectorItemModel> items = new ArrayList<>();
                buildNetItems(items);
                map.put("Data", items);
                Intent intent = new Intent(getActivity(), CommonSelectorActivity.class);
                intent.putExtra("map", map);
                startActivityForResult(intent, 1);
            }
        });

        // Opens the selector with the 255 receive-card choices; the pick returns under request
        // code 2.
        holder.setOnClickListener(R.id.receive_card, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("Title", getString(R.string.settings_parameter_receive_name));
                map.put("BackTitle", getString(R.string.parameter_send_settings));
                ArrayList<SelectorItemModel> items = new ArrayList<>();
                buildReceiveCardItems(items);
                map.put("Data", items);
                Intent intent = new Intent(getActivity(), CommonSelectorActivity.class);
                intent.putExtra("map", map);
                startActivityForResult(intent, 2);
            }
        });

        // Checks send_all, unchecks send_single, and disables and grays the number rows. The
        // previous net and card values stay stored.
        holder.setOnClickListener(R.id.send_all, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (busy) return;
                busy = true;
                ((CheckBox)holder.findView(R.id.send_all)).setChecked(true);
                ((CheckBox)holder.findView(R.id.send_single)).setChecked(false);
                holder.findView(R.id.net).setEnabled(false);
                holder.findView(R.id.receive_card).setEnabled(false);
                ((TextView)holder.findView(R.id.net_title)).setTextColor(Color.GRAY);
                ((TextView)holder.findView(R.id.receive_card_title)).setTextColor(Color.GRAY);
                sendAll = true;
                busy = false;
            }
        });

        // Single mode enables both number rows and shows their titles in black.
        holder.setOnClickListener(R.id.send_single, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (busy) return;
                busy = true;
                ((CheckBox)holder.findView(R.id.send_all)).setChecked(false);
                ((CheckBox)holder.findView(R.id.send_single)).setChecked(true);
                holder.findView(R.id.net).setEnabled(true);
                holder.findView(R.id.receive_card).setEnabled(true);
                ((TextView)holder.findView(R.id.net_title)).setTextColor(Color.BLACK);
                ((TextView)holder.findView(R.id.receive_card_title)).setTextColor(Color.BLACK);
                sendAll = false;
                busy = false;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.send_setting_layout;
    }
}
