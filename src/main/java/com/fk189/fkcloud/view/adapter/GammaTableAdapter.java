/*
 * Shows an editable table of gamma entries, each row with an index label and a value box. Edits
 * are written back into value1 of the model at that row. Each row keeps its current TextWatcher in
 * its holder so that a recycled row can drop the watcher of its previous position before a new one
 * is added.
 */
package com.fk189.fkcloud.view.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.SelectorItemModel;

import java.util.ArrayList;

public class GammaTableAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<SelectorItemModel> values;
    /**
     * True while getView sets text in code, so a still-attached watcher from the previous position
     * does not write that text into its old model.
     */
    private boolean suppressWatcher = false;

    private LayoutInflater inflater;

    public GammaTableAdapter(Context ctx, ArrayList<SelectorItemModel> gamma) {
        this.context = ctx;
        this.values = gamma;
        initInflater();
    }

    void initInflater() {
        this.inflater = LayoutInflater.from(context);
    }

    public void setValues(ArrayList<SelectorItemModel> values) {
        // Kept by reference, so edits go into the caller's list.
        this.values = values;
        notifyDataSetChanged();
    }

    public int getCount() {
        return values.size();
    }

    public Object getItem(int position) {
        return values.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        GammaViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gamma_table_item, null);

            holder = new GammaViewHolder();
            holder.index = (TextView) convertView.findViewById(R.id.index);
            holder.value = (EditText) convertView.findViewById(R.id.value);

            convertView.setTag(holder);
        } else {
            holder = (GammaViewHolder) convertView.getTag();
        }

        SelectorItemModel model = values.get(position);
        suppressWatcher = true;
        holder.index.setText(model.getName());
        holder.value.setText(model.getValue1());

        suppressWatcher = false;
        // A recycled row still carries the watcher of its previous position
        if (holder.watcher != null) {
            holder.value.removeTextChangedListener(holder.watcher);
        }
        // The new watcher holds this row's position; only afterTextChanged acts, and empty text is
        // ignored, so clearing the box keeps the last value in the model.
        holder.watcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                if (suppressWatcher) return;
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (suppressWatcher) return;
            }

            public void afterTextChanged(Editable s) {
                if (suppressWatcher) return;
                if (s.toString().equals("")) return;

                values.get(position).setValue1(s.toString());
            }
        };
        holder.value.addTextChangedListener(holder.watcher);

        return convertView;
    }

    class GammaViewHolder {
        TextView index;
        EditText value;
        TextWatcher watcher;
    }
}
