/*
 * Shows every receive item from all connect models of a ConnectSettingModel in one scrolling list,
 * with editable x, y, width and height for each row. The host calls setConnectSettings before the
 * view is built, because onCreateView builds the list once from whatever model is set at that
 * moment. The adapter writes valid edits straight into the shared item objects, so no separate
 * save step exists. The back button dismisses the dialog, and onStop then notifies the optional
 * listener so the host can react to the edited values.
 */
package com.fk189.fkcloud.view.activity.deviceMng;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.ConnectItemModel;
import com.fk189.fkcloud.model.ConnectModel;
import com.fk189.fkcloud.model.ConnectSettingModel;
import com.fk189.fkcloud.view.activity.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class ConnectionDiagramDialog extends BaseDialog implements View.OnClickListener{
    /**
     * Host callback fired from onStop, before the superclass stop. This includes the stop that
     * follows a dismiss from the back button.
     */
    public interface ConnectionDiagramListener {
        void onConnectionClosed();
    }

    /**
     * Kept across onCreateView calls so the same inflated tree is handed back instead of being
     * inflated again.
     */
    private View rootView;

    private TextView titleView;
    private ImageView backButton;
    private ListView listView;

    private ConnectItemAdapter adapter;

    private ConnectionDiagramListener stopListener = null;

    /**
     * Read only when onCreateView builds the adapter. Replacing it afterwards does not refresh a
     * list already on screen.
     */
    ConnectSettingModel connectSettings = new ConnectSettingModel();

    public ConnectionDiagramDialog() {
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
    }

    private void findViews() {
        titleView = (TextView) rootView.findViewById(R.id.title);
        backButton = (ImageView) rootView.findViewById(R.id.iv_back);
        listView = (ListView) rootView.findViewById(R.id.listview);
    }

    // 多个节目的接收框都放到一起
    private List<ConnectItemModel> getReceiveItemList() {
        // Flattens in connect-list order. For example, models with 2 and 3 receive items give 5
        // rows, and row 3 is the first item of the second model. addAll copies references, so rows
        // edit the very objects held by connectSettings.
        List<ConnectItemModel> allReceiveList = new ArrayList<>();
        for (ConnectModel connectModel : connectSettings.getConnectList()) {
            if (connectModel.getReceiveList().size() > 0) {
                // 有些节目可能没有接收框，这里就跳过。
                allReceiveList.addAll(connectModel.getReceiveList());
            }
        }
        return allReceiveList;
    }

    /**
     * Runs on every onCreateView, so a fresh adapter is built each time from the current
     * connectSettings.
     */
    private void initView() {
        // 标题
        titleView.setText(getString(R.string.settings_parameter_connection_diagram));
        // 全部的接收框放到一起
        adapter = new ConnectItemAdapter(getContext(), getReceiveItemList());
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            // 返回按钮
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // A reused root may still be attached to the container from an earlier pass. It is
        // detached first because a view can have only one parent, and adding an attached view
        // throws IllegalStateException.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.common_listview, container, false);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // 初始化操作
        findViews();//查找控件
        bindListeners(); // 绑定监听事件
        initView();
        return rootView;
    }

    /**
     * Binds one row per receive item. Each row's four fields are pushed from the model on bind,
     * and user edits are parsed, clamped and written back to the same item.
     */
    public class ConnectItemAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<ConnectItemModel> items;
        /**
         * True while getView or a clamp is setting field text in code, so the text watchers ignore
         * those changes and do not write them back or clamp again.
         */
        private boolean updating = false;

        class ViewHolder {
            TextView nameView;
            EditText xEdit;
            EditText yEdit;
            EditText widthEdit;
            EditText heightEdit;
        }

        public ConnectItemAdapter(Context context, List<ConnectItemModel> items) {
            this.context = context;
            this.items = items;
            inflate();
        }

        void inflate() {
            inflater = LayoutInflater.from(this.context);
        }

        /**
         * Converts field text to an int. An all-digit string too large for int, such as
         * "99999999999", returns Integer.MAX_VALUE so the caller's clamp still applies. Any other
         * unparsable text rethrows the NumberFormatException.
         */
        private int parseValue(String text) {
            try {
                return Integer.parseInt(text);
            } catch (NumberFormatException e) {
                if (!text.matches("[0-9]+")) {
                    throw e;
                }
                return Integer.MAX_VALUE;
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int index, View view, ViewGroup viewGroup) {
            ConnectionDiagramDialog.ConnectItemAdapter.ViewHolder holder;
            // Only a freshly inflated row gets watchers. A recycled row already carries its own
            // from the first bind, and adding more would stack duplicates.
            boolean isNew = view == null;

            if (view == null) {
                view = inflater.inflate(R.layout.receive_list_item, null);

                holder = new ConnectionDiagramDialog.ConnectItemAdapter.ViewHolder();
                holder.nameView = (TextView) view.findViewById(R.id.name);

                holder.xEdit = (EditText) view.findViewById(R.id.value_x);
                holder.yEdit = (EditText) view.findViewById(R.id.value_y);
                holder.widthEdit = (EditText) view.findViewById(R.id.value_w);
                holder.heightEdit = (EditText) view.findViewById(R.id.value_h);

                view.setTag(holder);
            } else {
                holder = (ConnectionDiagramDialog.ConnectItemAdapter.ViewHolder) view.getTag();
            }

            // The row's current position. The watchers attached at first bind read it when an edit
            // happens, so they update the right item after the row is recycled for another index.
            holder.nameView.setTag(index);

            ConnectItemModel item = items.get(index);

            // Turns off the watchers while the model values are copied into the fields.
            updating = true;

            // Labels are 1-based, so index 0 shows "1".
            holder.nameView.setText("" + (index + 1));

            holder.xEdit.setText("" + item.getX());
            holder.yEdit.setText("" + item.getY());
            holder.widthEdit.setText("" + item.getWidth());
            holder.heightEdit.setText("" + item.getHeight());

            updating = false;

            final ConnectionDiagramDialog.ConnectItemAdapter.ViewHolder boundHolder = holder;
            if (isNew) {
            holder.xEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    if (updating) {
                        return;
                    }
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    if (updating) {
                        return;
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                    if (updating) {
                        return;
                    }

                    // A cleared field leaves the model value unchanged until a number is typed.
                    if (editable.toString().equals("")) {
                        return;
                    }

                    // The upper bound is 0xFFFF (65535). Typing "70000" resets the field to
                    // "65535" with watchers muted and stores 65535. Only the upper bound is
                    // checked.
                    int value = parseValue(editable.toString());
                    if (value > 0xFFFF) {
                        updating = true;
                        boundHolder.xEdit.setText("" + 0xFFFF);
                        updating = false;
                        value = 0xFFFF;
                    }

                    // The position comes from the tag refreshed on each bind, not from the index
                    // captured when the watcher was created.
                    int pos = Integer.parseInt(boundHolder.nameView.getTag().toString());
                    items.get(pos).setX(value);
                }
            });

            // Same flow as x, clamped to 0xFFFF, writing Y.
            holder.yEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    if (updating) {
                        return;
                    }
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    if (updating) {
                        return;
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                    if (updating) {
                        return;
                    }

                    if (editable.toString().equals("")) {
                        return;
                    }

                    int value = parseValue(editable.toString());
                    if (value > 0xFFFF) {
                        updating = true;
                        boundHolder.yEdit.setText("" + 0xFFFF);
                        updating = false;
                        value = 0xFFFF;
                    }

                    int pos = Integer.parseInt(boundHolder.nameView.getTag().toString());
                    items.get(pos).setY(value);
                }
            });

            // Same flow, but width is capped at 10000. For example, "12000" becomes 10000.
            holder.widthEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    if (updating) {
                        return;
                    }
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    if (updating) {
                        return;
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                    if (updating) {
                        return;
                    }

                    if (editable.toString().equals("")) {
                        return;
                    }

                    int value = parseValue(editable.toString());
                    if (value > 10000) {
                        updating = true;
                        boundHolder.widthEdit.setText("" + 10000);
                        updating = false;
                        value = 10000;
                    }

                    int pos = Integer.parseInt(boundHolder.nameView.getTag().toString());

                    items.get(pos).setWidth(value);
                }
            });

            // Same flow as width, capped at 10000, writing height.
            holder.heightEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    if (updating) {
                        return;
                    }
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    if (updating) {
                        return;
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                    if (updating) {
                        return;
                    }

                    if (editable.toString().equals("")) {
                        return;
                    }

                    int value = parseValue(editable.toString());
                    if (value > 10000) {
                        updating = true;
                        boundHolder.heightEdit.setText("" + 10000);
                        updating = false;
                        value = 10000;
                    }

                    int pos = Integer.parseInt(boundHolder.nameView.getTag().toString());
                    items.get(pos).setHeight(value);
                }
            });
            }
            return view;
        }
    }

    @Override
    public void onStop() {
        // Notifies before the superclass stop, so the listener runs while the dialog still exists.
        if (stopListener != null) {
            stopListener.onConnectionClosed();
        }
        super.onStop();
    }

    public void setStopListener(ConnectionDiagramListener stopListener) {
        this.stopListener = stopListener;
    }

    /**
     * Must be called before the view is created. Edits made in the dialog land in this same
     * object's items.
     */
    public void setConnectSettings(ConnectSettingModel set) {
        connectSettings = set;
    }
}
