/*
 * Fragment that lists chip registers in a ListView, one row per ChipRegisterModel, showing the
 * register address and editable red, green and blue hex bytes. Each register value packs an
 * address in its high byte and a data byte in its low byte, and rows show the two parts
 * separately. RegisterAdapter binds rows through a ViewHolder and attaches one TextWatcher per
 * colour field, which writes typed bytes back into the model at that row's position. An
 * adapter-wide updating flag stops the adapter's own setText calls from being taken as edits. The
 * content view is inflated once and reused on later onCreateView calls.
 */
package com.fk189.fkcloud.view.activity.deviceMng.chip;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.ChipRegisterModel;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.user.HexEditText;

import java.util.List;

public class RegisterListFragment extends ChipBaseFragment {

    /**
     * Inflated once and kept, so returning to the fragment reuses the same view instead of
     * inflating it again.
     */
    private View contentView;
    private ListView listView;
    protected RegisterAdapter adapter;

    /**
     * Keeps only the low 8 bits, the data byte of a register value; for example, 0x1A3F & 0xFF
     * gives 0x3F.
     */
    private int toUnsignedByte(int data) {
        return data & 0xFF;
    }

    private void setupAdapter() {
        // A new adapter is built on every onCreateView and wraps the inherited registers list
        // directly.
        adapter = new RegisterAdapter(getContext(), registers);

        listView.setAdapter(adapter);
    }

    protected void findViews(View contentView)
    {
        listView = (ListView)contentView.findViewById(R.id.listview);
    }

    protected void onViewsBound()
    {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (contentView == null)
        {
            contentView = inflater.inflate(R.layout.common_listview1, container, false);
        }
        else {
            // A kept view may still belong to its previous container, and a View with a parent
            // cannot be added again, so it is detached first.
            ViewGroup parent = (ViewGroup)contentView.getParent();
            if (parent != null)
                parent.removeView(contentView);
        }

        // updateFields runs before setupAdapter, so on the first call adapter is still null and it
        // returns at once; the rows are then filled by the new adapter.
        findViews(contentView);
        onViewsBound();
        updateFields();

        setupAdapter();

        return contentView;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void updateFields()
    {
        // There is nothing to refresh until both the adapter and the register list exist.
        if (adapter == null || registers == null) {
            return;
        }

        // Hands the current registers list to the adapter, which then redraws the visible rows.
        adapter.setItems(registers);
    }

    public class RegisterAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        private List<ChipRegisterModel> items;
        /**
         * Shared by all rows: it is true while getView writes values into the fields, so the
         * watchers ignore those programmatic changes.
         */
        private boolean updating = false;

        public RegisterAdapter(Context context, List<ChipRegisterModel> items)
        {
            this.context = context;
            this.items = items;

            initInflater();
        }

        void initInflater() {
            inflater = LayoutInflater.from(context);
        }

        public void setItems(List<ChipRegisterModel> items)
        {
            // Replaces the backing list and asks the ListView to redraw. getCount and getView read
            // from this list.
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            ChipRegisterModel model;

            // New rows inflate register_list_item and cache their four views in a ViewHolder.
            // Recycled rows reuse the cached holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.register_list_item, null);
                viewHolder = new ViewHolder();

                viewHolder.addressView = (TextView)convertView.findViewById(R.id.address);
                viewHolder.redView = (HexEditText)convertView.findViewById(R.id.value_r);
                viewHolder.greenView = (HexEditText)convertView.findViewById(R.id.value_g);
                viewHolder.blueView = (HexEditText)convertView.findViewById(R.id.value_b);

                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            // The row's current position is stored on the address view, and the watchers read it
            // back to find the model to update, because a recycled row can show a different
            // position each time.
            viewHolder.addressView.setTag(position);

            model = items.get(position);

            // Set before the setText calls below because the watchers from the row's previous
            // binding are still attached at this point and would otherwise treat these values as
            // edits.
            updating = true;

            // The address is the red register shifted right by 8; a red register of 0x1A3F shows
            // address 1A.
            String addr = Integer.toHexString( model.getRedReg() >> 8).toUpperCase();
            viewHolder.addressView.setText(StringUtils.formatHexPairs(addr));
            // Each colour field shows only its low byte, so 0x1A3F shows 3F.
            String r = Integer.toHexString( toUnsignedByte(model.getRedReg())).toUpperCase();
            viewHolder.redView.setText( StringUtils.formatHexPairs(r));
            String g = Integer.toHexString( toUnsignedByte(model.getGreenReg())).toUpperCase();
            viewHolder.greenView.setText(StringUtils.formatHexPairs(g));
            String b = Integer.toHexString( toUnsignedByte(model.getBlueReg())).toUpperCase();
            viewHolder.blueView.setText(StringUtils.formatHexPairs(b));

            updating = false;

            ViewHolder finalViewHolder = viewHolder;

            // A recycled row still carries the watcher from its previous binding. It is removed
            // first; otherwise an edit would fire both the old and the new watcher.
            if (viewHolder.redWatcher != null) {
                viewHolder.redView.removeTextChangedListener(viewHolder.redWatcher);
            }
            viewHolder.redWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    if (updating) {
                        return;
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (updating) {
                        return;
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (updating) {
                        return;
                    }

                    // Spaces are removed before parsing, and an empty field leaves the model
                    // unchanged.
                    String str = s.toString().replaceAll(" ","");
                    if (StringUtils.isNullOrEmpty(str))
                        return;
                    int value = Integer.parseInt(str, 16);
                    // More than two hex digits do not fit in one byte, so the text is cut to its
                    // first two digits and written back. That setText runs this watcher again with
                    // the shorter text, which is then stored; typing A5F becomes A5 and stores
                    // 0xA5.
                    if (str.length() > 2) {
                        String first = str.substring(0, 2);
                        finalViewHolder.redView.setText(StringUtils.formatHexPairs(first));
                        return;
                    }

                    // keep the address in the high byte, replace the low value byte
                    value = (model.getRedReg() & 0xFF00) | value;

                    // Worked through: with a red register of 0x1A3F and input 7C, the merged value
                    // is 0x1A00 | 0x7C = 0x1A7C. It is written to the model at the position read
                    // from the address tag.
                    int pos = Integer.parseInt(finalViewHolder.addressView.getTag().toString());
                    ChipRegisterModel regModel = items.get(pos);
                    regModel.setRedReg(value);
                }
            };
            viewHolder.redView.addTextChangedListener(viewHolder.redWatcher);

            if (viewHolder.greenWatcher != null) {
                viewHolder.greenView.removeTextChangedListener(viewHolder.greenWatcher);
            }
            viewHolder.greenWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    if (updating) {
                        return;
                    }

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (updating) {
                        return;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (updating) {
                        return;
                    }

                    String str = s.toString().replaceAll(" ","");
                    if (StringUtils.isNullOrEmpty(str))
                        return;
                    int value = Integer.parseInt(str, 16);
                    if (str.length() > 2) {
                        String first = str.substring(0, 2);
                        finalViewHolder.greenView.setText(StringUtils.formatHexPairs(first));
                        return;
                    }

                    // The green byte replaces only the low byte; for example, 0x2011 with input FF
                    // becomes 0x20FF.
                    value = (model.getGreenReg() & 0xFF00) | value;

                    int pos = Integer.parseInt(finalViewHolder.addressView.getTag().toString());
                    ChipRegisterModel regModel = items.get(pos);
                    regModel.setGreenReg(value);
                }
            };
            viewHolder.greenView.addTextChangedListener(viewHolder.greenWatcher);

            if (viewHolder.blueWatcher != null) {
                viewHolder.blueView.removeTextChangedListener(viewHolder.blueWatcher);
            }
            viewHolder.blueWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    if (updating) {
                        return;
                    }

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (updating) {
                        return;
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (updating) {
                        return;
                    }

                    String str = s.toString().replaceAll(" ","");
                    if (StringUtils.isNullOrEmpty(str))
                        return;
                    int value = Integer.parseInt(str, 16);
                    if (str.length() > 2) {
                        String first = str.substring(0, 2);
                        finalViewHolder.blueView.setText(StringUtils.formatHexPairs(first));
                        return;
                    }

                    // Same merge for blue: the high address byte is kept and the typed byte fills
                    // the low 8 bits.
                    value = (model.getBlueReg() & 0xFF00) | value;

                    int pos = Integer.parseInt(finalViewHolder.addressView.getTag().toString());
                    ChipRegisterModel regModel = items.get(pos);
                    regModel.setBlueReg(value);
                }
            };
            viewHolder.blueView.addTextChangedListener(viewHolder.blueWatcher);


            return convertView;
        }

        /**
         * Caches a row's views along with the watchers now attached to its colour fields, so
         * getView can detach those watchers when the row is rebound.
         */
        class ViewHolder {
            TextView addressView;
            HexEditText redView;
            HexEditText greenView;
            HexEditText blueView;
            TextWatcher redWatcher;
            TextWatcher greenWatcher;
            TextWatcher blueWatcher;
        }
    }
}
