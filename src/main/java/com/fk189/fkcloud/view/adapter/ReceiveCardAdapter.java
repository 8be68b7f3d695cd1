/*
 * Lists receiving cards with card number, network number, software and program versions and a
 * checkbox, so that any number of them can be ticked. Ticks are kept in each RecvCardModel's
 * selected flag, and getSelectedItems gathers the ticked ones from the current list. setItems
 * replaces the list and redraws; rows are recycled through a tag-held ViewHolder.
 */
package com.fk189.fkcloud.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.RecvCardModel;

import java.util.ArrayList;
import java.util.List;

public class ReceiveCardAdapter extends BaseAdapter {
    private Context context;
    private List<RecvCardModel> cards;
    private LayoutInflater inflater;
    private boolean useDefaultBackground = true;

    public ReceiveCardAdapter(Context context, List cards) {
        this.context = context;
        this.cards = cards;

        initInflater();
    }

    /**
     * Builds a new list of the ticked cards in display order; an empty result means none are
     * ticked.
     */
    public List<RecvCardModel> getSelectedItems() {
        List<RecvCardModel> items = new ArrayList<>();
        for(int i = 0; i < cards.size(); i++) {
            if(cards.get(i).getSelected())
                items.add(cards.get(i));
        }

        return items;
    }

    void initInflater() {
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List cards) {
        this.cards = cards;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.device_firmware_fpga_receive_item, null);
            viewHolder = new ViewHolder();

            viewHolder.selectBox = convertView.findViewById(R.id.receive_item_selected);
            viewHolder.nameView = convertView.findViewById(R.id.receive_item_name);
            viewHolder.netIdView = convertView.findViewById(R.id.receive_item_net_id);
            viewHolder.softVerView = convertView.findViewById(R.id.receive_item_softver);
            viewHolder.versionView = convertView.findViewById(R.id.receive_item_version);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // With no cards, the row is returned as inflated or recycled, and no model is read.
        if (cards.size() == 0) {
            return convertView;
        }

        RecvCardModel model = cards.get(position);
        viewHolder.nameView.setText(context.getString(R.string.settings_parameter_receive_name) + ": " + model.getCardNo());
        viewHolder.netIdView.setText(model.getNetNo() + "");
        // Versions are 16-bit values shown as high byte, a dot, then low byte, so 515 (0x0203)
        // shows as 2.3; the masks drop any bits above the low 16.
        viewHolder.softVerView.setText(((model.getSoftVer() >> 8) & 0xff) + "." + (model.getSoftVer() & 0xff));
        viewHolder.versionView.setText(((model.getProgramVer() >> 8) & 0xff) + "." + (model.getProgramVer() & 0xff));
        viewHolder.selectBox.setChecked(model.getSelected());

        final RecvCardModel card = model;
        // Toggles only the model; the CheckBox has already flipped itself, so no refresh is needed
        // and getSelectedItems sees the change at once.
        viewHolder.selectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                card.setSelected(!card.getSelected());
            }
        });

        // The background is set on every bind, so a recycled row matches the current flag: the
        // background_device drawable when it is true, and the plain background_color otherwise.
        if(useDefaultBackground) {
            convertView.setBackground(context.getDrawable(R.drawable.background_device));
        } else {
            convertView.setBackgroundColor(ContextCompat.getColor(context.getApplicationContext(), R.color.background_color));
        }
        return convertView;
    }


    private class ViewHolder {
        CheckBox selectBox;
        TextView nameView;
        TextView netIdView;
        TextView softVerView;
        TextView versionView;
    }
}
