/*
 * Shows a connection-setting model in a dialog as an editable diagram of boxes and lets the user
 * choose between two networks. ReceiveTable draws the boxes for the current net id, and the
 * toolbar drives it: add, delete, path-edit mode, and starting or leaving smart connection. The
 * fragment and the table share settingModel and netId, and the table's listener keeps them in step
 * whenever an edit finishes or the table switches network. The host sets the model and net id
 * before the dialog is shown. Results go back to the host activity through
 * ConnectionDiagramCallback, either on close or when smart connection starts or stops.
 */
package com.fk189.fkcloud.view.activity.deviceMng;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.ConnectItemModel;
import com.fk189.fkcloud.model.ConnectModel;
import com.fk189.fkcloud.model.ConnectSettingModel;
import com.fk189.fkcloud.model.ItemModel;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.activity.base.BaseDialog;
import com.fk189.fkcloud.view.adapter.NetworkAdapter;
import com.fk189.fkcloud.view.dialog.BaseDialogFragment;
import com.fk189.fkcloud.view.dialog.ConfirmDialog;
import com.fk189.fkcloud.view.dialog.ConnectionEditDialog;
import com.fk189.fkcloud.view.dialog.ConnectionShowDialog;
import com.fk189.fkcloud.view.dialog.ViewConvertListener;
import com.fk189.fkcloud.view.dialog.ViewHolder;
import com.fk189.fkcloud.view.user.ReceiveTable.ReceiveTable;

import java.util.ArrayList;
import java.util.List;

public class DeviceParameterConnectionDiagramFragment extends BaseDialog implements View.OnClickListener {
    /**
     * Contract for the hosting activity, picked up in onAttach. The two smart-connection methods
     * return whether the request took effect, and onClick only updates smartConnectionActive when
     * they return true.
     */
    public interface ConnectionDiagramCallback {
        void onSettingsSaved(ConnectSettingModel model, int netId);

        boolean onExitSmartConnection(ConnectSettingModel setting, boolean needsConfirm, boolean saveOnly);

        boolean onStartSmartConnection(ConnectSettingModel setting, int netId);
    }

    /**
     * Draws and edits the boxes. Its own copy of the model is what checkAndClose reads and
     * reports.
     */
    ReceiveTable receiveTable;
    private View rootView;

    private TextView titleView;

    private ImageView backView;

    private RecyclerView networkList;

    private ImageView connectionPathView;
    private ImageView connectionClearView;
    private ImageView addView;
    private ImageView deleteView;
    private TextView smartConnectionView;
    private TextView exitSmartConnectionView;

    private Button previewButton;

    private LinearLayout longScreenLayout;

    private NetworkAdapter netAdapter;

    /**
     * Set when the host accepts a start request and cleared when it accepts an exit request; it is
     * not reset on close.
     */
    private boolean smartConnectionActive = false;
    /**
     * True while the table is in path-edit mode. In that mode the add and delete buttons are
     * hidden and the clear button is shown.
     */
    private boolean editPathMode = false;

    /**
     * Used directly as an index into settingModel's connect list and as the network value shown in
     * the selector; it starts at 1, the first selectable network.
     */
    private int netId = 1;

    private ConnectionDiagramCallback callback = null;

    /**
     * Replaced by setSettingModel, by onEditFinished with the table's model, and by checkAndClose
     * before it reports the result.
     */
    private ConnectSettingModel settingModel = new ConnectSettingModel();

    /**
     * The connect entry for netId, refreshed through ensureConnectModel each time netId or
     * settingModel changes.
     */
    private ConnectModel currentConnectModel = null;

    /**
     * Must run before setListeners and initData, which dereference these fields.
     */
    private void initViews() {
        titleView = rootView.findViewById(R.id.title);

        backView = rootView.findViewById(R.id.iv_back);

        networkList = rootView.findViewById(R.id.network_List);

        receiveTable=rootView.findViewById(R.id.receive_table);

        connectionPathView = rootView.findViewById(R.id.cell_connection_path);
        connectionClearView = rootView.findViewById(R.id.cell_connection_clear);
        addView = rootView.findViewById(R.id.cell_add);
        deleteView = rootView.findViewById(R.id.cell_delete);
        smartConnectionView = rootView.findViewById(R.id.settings_parameter_smart_connection);
        exitSmartConnectionView = rootView.findViewById(R.id.settings_parameter_exit_smart_connection);

        longScreenLayout = rootView.findViewById(R.id.device_longscreen_layout);

        previewButton = rootView.findViewById(R.id.actual_preview_button);
    }

    /**
     * Grows the connect list so that index netId exists, then returns that entry with defaults
     * filled in. Example: with a list of size 1 and netId 2, the loop runs for i = 0 and i = 1 and
     * appends models numbered 1 and 2. Only the second copies entry 0's row and column, and the
     * list ends at size 3. Whatever the list held, the returned entry gets netId as its number.
     */
    private ConnectModel ensureConnectModel(int netId) {
        if (netId > settingModel.getConnectList().size() - 1) {
            for (int i = settingModel.getConnectList().size() - 1; i < netId; i++) {
                ConnectModel connectModel = new ConnectModel();
                if (i > 0) {
                    connectModel.setRow(settingModel.getConnectList().get(0).getRow());
                    connectModel.setColumn(settingModel.getConnectList().get(0).getColumn());
                }
                connectModel.setNetId(i + 1);
                settingModel.getConnectList().add(connectModel);
            }
        }

        ConnectModel connectModel = settingModel.getConnectList().get(netId);
        connectModel.setNetId(netId);

        // Rows and Columns couldn't be empty
        if (connectModel.getColumn() == 0 || connectModel.getRow() == 0) {
            connectModel.setRow(settingModel.getConnectList().get(0).getRow());
            connectModel.setColumn(settingModel.getConnectList().get(0).getColumn());
        }

        return connectModel;
    }

    private void initData() {
        titleView.setText(getString(R.string.settings_parameter_connection_diagram));

        currentConnectModel = ensureConnectModel(netId);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        networkList.setLayoutManager(layoutManager);

        // The table gets the whole model plus the net id and works on it from here. Edits reach
        // settingModel only through onEditFinished or checkAndClose.
        receiveTable.load(settingModel,netId);

        // A non-zero long-screen flag shows the long-screen panel. The same flag also blocks the
        // box dialog in showBoxDialog.
        if(settingModel.getLongScreen()!=0)
        {
            longScreenLayout.setVisibility(View.VISIBLE);

        }
        else
        {
            longScreenLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Closing depends on whether the first connect entry in the table's model still has receivers.
     * If it has any, only a confirm dialog is shown, and its OK dismisses both dialogs without
     * calling onSettingsSaved. If it has none, the table's model is adopted and reported before
     * dismissing. This also runs when the dialog is cancelled (the back key).
     */
    private void checkAndClose() {

        // Reads the table's model, not settingModel, so boxes added since the last onEditFinished
        // count too. Only entry 0 is checked, whatever netId is.
        int count = receiveTable.getConnectModel().getConnectList().get(0).getReceiveList().size();

        if (count!= 0) {
            ConfirmDialog confirmDialog = ConfirmDialog.newInstance(1, getString(R.string.settings_parameter_connection_diagram_message), "");
            confirmDialog.setListener(new ViewConvertListener() {
                @Override
                public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                    holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            DeviceParameterConnectionDiagramFragment.this.dismiss();
                        }
                    });
                }
            }).setShowPosition(0).reshow(getActivity().getSupportFragmentManager());
        } else {

            settingModel=receiveTable.getConnectModel();

            if (callback != null) {
                callback.onSettingsSaved(settingModel,netId);
            }

            dismiss();
        }
    }

    private void showPreview() {
        // The preview is built from settingModel as the fragment holds it, which reflects the
        // table's edits only after onEditFinished.
        ConnectionShowDialog connectionShowDialog = ConnectionShowDialog.newInstance(settingModel,netId);
        connectionShowDialog.setListener(new ViewConvertListener() {
            @Override
            public void convert(ViewHolder holder, BaseDialogFragment dialog) {

            }
        }).setShowPosition(0).
                reshow(getActivity().getSupportFragmentManager());
    }

    /**
     * Mode 1 adds connectItem to the table as a new box, and any other mode updates an existing
     * box's bounds. Nothing happens on a long screen, so boxes can't be added or edited by tap
     * there.
     */
    private void showBoxDialog(ConnectItemModel connectItem, int mode) {
        if (settingModel.getLongScreen() != 0) {
            return;
        }

        // The edit fields start from the item's current position and size. For a new box from the
        // add button that is the model's width and height at x = y = 0.
        ConnectionEditDialog dialog = ConnectionEditDialog.newInstance(getString(R.string.settings_parameter_box),
                connectItem.getX(), connectItem.getY(), connectItem.getWidth(), connectItem.getHeight());
        dialog.setListener(new ViewConvertListener() {
            @Override
            public void convert(ViewHolder holder, BaseDialogFragment dialog) {
                holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String strX = holder.getText(R.id.x_edit).trim();
                        String strY = holder.getText(R.id.y_edit).trim();
                        String strWidth = holder.getText(R.id.width_edit).trim();
                        String strHeight = holder.getText(R.id.height_edit).trim();

                        // Width and height are required, and the dialog stays open with a message
                        // if either is blank. X and Y may be left blank.
                        if (StringUtils.isNullOrEmpty(strWidth)) {
                            ActivityUtils.showMessageDialog(getActivity().getSupportFragmentManager(),
                                    getString(R.string.message_display_width_null));
                            return;
                        }

                        if (StringUtils.isNullOrEmpty(strHeight)) {
                            ActivityUtils.showMessageDialog(getActivity().getSupportFragmentManager(),
                                    getString(R.string.message_display_height_null));
                            return;
                        }

                        if (StringUtils.isNullOrEmpty(strX)) {
                            strX = connectItem.getX() + "";
                        }
                        // A blank X keeps the item's current value. Each of the four numbers is
                        // clamped at zero, so "-5" becomes 0.
                        int x = Math.max(0, Integer.parseInt(strX));
                        // connectItem is changed in place before the table is told, so
                        // setItemBounds gets an item that already holds the new values as well as
                        // the separate numbers.
                        connectItem.setX(x);

                        if (StringUtils.isNullOrEmpty(strY)) {
                            strY = connectItem.getY() + "";
                        }
                        int y = Math.max(0, Integer.parseInt(strY));
                        connectItem.setY(y);

                        if (StringUtils.isNullOrEmpty(strWidth)) {
                            strWidth = connectItem.getWidth() + "";
                        }
                        int width = Math.max(0, Integer.parseInt(strWidth));
                        connectItem.setWidth(width);

                        if (StringUtils.isNullOrEmpty(strHeight)) {
                            strHeight = connectItem.getHeight() + "";
                        }
                        int height = Math.max(0, Integer.parseInt(strHeight));
                        connectItem.setHeight(height);

                        if (mode == 1) {
                            receiveTable.addItem(connectItem);
                        } else {
                            receiveTable.setItemBounds(connectItem, x, y, width, height);
                        }

                        // Only a valid submission closes the editor. After an early return the
                        // user can correct the fields and press OK again.
                        dialog.dismiss();
                    }
                });
            }
        }).setShowPosition(0).reshow(getActivity().getSupportFragmentManager());
    }

    /**
     * Flips editPathMode and swaps the toolbar to match. To force one direction, callers set
     * editPathMode to the opposite value first. It doesn't inform the table, which callers do
     * themselves through setEditPathMode.
     */
    private void toggleEditMode() {
        if (editPathMode) {
            connectionPathView.setImageDrawable(getResources().getDrawable(R.drawable.connection_icon));
            addView.setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.VISIBLE);
            connectionClearView.setVisibility(View.GONE);
            editPathMode = false;
        } else {
            connectionPathView.setImageDrawable(getResources().getDrawable(R.drawable.connection_icon_disable));
            addView.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
            connectionClearView.setVisibility(View.VISIBLE);
            editPathMode = true;
        }
    }

    private void initNetAdapter() {
        // Only two networks are offered, with values 1 and 2. The entry whose value equals netId
        // starts selected, and any other netId leaves both unselected.
        List<ItemModel> data = new ArrayList<>();
        ItemModel item = new ItemModel();
        item.setName("1");
        item.setValue(1);
        item.setColor(Color.parseColor("#ff8000"));
        if (netId == 1) {
            item.setSelected(true);
        }
        data.add(item);

        item = new ItemModel();
        item.setName("2");
        item.setValue(2);
        item.setColor(Color.parseColor("#c00000"));
        if (netId == 2) {
            item.setSelected(true);
        }
        data.add(item);

        netAdapter = new NetworkAdapter(getContext(), data);
        netAdapter.setSelectListener(new NetworkAdapter.NetworkSelectListener() {
            @Override
            public void onSelect(int index) {
                // The adapter's index is taken as the net id without translation, and the table is
                // switched to it. The list needs no refresh because the adapter made the selection
                // itself.
                netId = index;
                currentConnectModel = ensureConnectModel(netId);
                receiveTable.setNetId(netId);
            }
        });
        networkList.setAdapter(netAdapter);
    }

    private void setListeners() {
        backView.setOnClickListener(this);

        connectionPathView.setOnClickListener(this);
        connectionClearView.setOnClickListener(this);
        addView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        smartConnectionView.setOnClickListener(this);
        exitSmartConnectionView.setOnClickListener(this);

        previewButton.setOnClickListener(this);

        // The table reports three things: a tap on a box (opened for bounds editing), a finished
        // path edit (its model is adopted), and a network switch it made itself.
        receiveTable.setListener(new ReceiveTable.OnReceiveTableListener() {
            @Override
            public void onItemClicked(ConnectItemModel connectItemModel) {
                showBoxDialog(connectItemModel, 0);
            }

            @Override
            public void onEditFinished(ConnectSettingModel connectSettingModel) {
                // Taking the table's model means a later save reports the edited connections, and
                // the current entry is re-derived from it.
                settingModel=connectSettingModel;
                currentConnectModel = ensureConnectModel(netId);
                //UI
                connectionPathView.setImageDrawable(getResources().getDrawable(R.drawable.connection_icon));
                addView.setVisibility(View.VISIBLE);
                deleteView.setVisibility(View.VISIBLE);
                connectionClearView.setVisibility(View.GONE);
                editPathMode = false;

            }

            @Override
            public void onNetIdChanged(int netIndex) {
                netId=netIndex;
                currentConnectModel = ensureConnectModel(netId);
                // Keeps the selector showing the network the table switched to, matched by item
                // value, not by position.
                for (ItemModel item : netAdapter.getData()) {
                    item.setSelected(item.getValue() == netId);
                }
                netAdapter.notifyDataSetChanged();

            }
        });

    }

    /**
     * Call before setNetId: setNetId fills in entries in whichever model is current at that
     * moment.
     */
    public void setSettingModel(ConnectSettingModel connectSettingModel) {
        settingModel = connectSettingModel;
    }

    public void setNetId(int netId) {
        this.netId = netId;
        currentConnectModel = ensureConnectModel(netId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // If the activity doesn't implement ConnectionDiagramCallback, the cast exception is
        // swallowed and callback stays null. Every use checks for null, so saves and
        // smart-connection requests are then skipped without effect.
        try {
            callback = (ConnectionDiagramCallback) getActivity();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                checkAndClose();
                break;
            case R.id.cell_connection_path:
                toggleEditMode();
                receiveTable.setEditPathMode(editPathMode);
                break;
            // Sends path mode to the table again while the fragment's flag and toolbar stay as
            // they are.
            case R.id.cell_connection_clear:
                receiveTable.setEditPathMode(true);
                break;
            case R.id.cell_add:

                // A new box takes the model's default width and height and starts selected. It is
                // added only if the user confirms the box dialog.
                ConnectItemModel connectItem = new ConnectItemModel();
                connectItem.setWidth(settingModel.getWidth());
                connectItem.setHeight(settingModel.getHeight());
                connectItem.setSelected(true);
                showBoxDialog(connectItem, 1);
                break;
            case R.id.cell_delete:
                receiveTable.deleteSelected();
                break;
            case R.id.settings_parameter_smart_connection:
                // Clearing the flag first makes toggleEditMode turn path mode on, whatever state
                // it was in. The table is then told to match before the host is asked to start.
                editPathMode = false;
                toggleEditMode();
                receiveTable.setEditPathMode(editPathMode);
                if (callback != null) {
                    if (callback.onStartSmartConnection(settingModel, netId)) {
                        smartConnectionActive = true;
                    }
                }
                break;
            case R.id.settings_parameter_exit_smart_connection:
                // Tells the table to leave path mode only if it is in it, then forces the
                // fragment's toolbar to the non-path state by setting the flag before toggling.
                if (editPathMode) {
                    receiveTable.setEditPathMode(false);
                }
                editPathMode = true;
                toggleEditMode();
                if (callback != null) {
                    // Asks the host to exit without confirmation and to only save, passing the
                    // fragment's settingModel as it is now.
                    if (callback.onExitSmartConnection(settingModel, false, true)) {
                        smartConnectionActive = false;
                    }
                }
                break;
            case R.id.actual_preview_button:
                showPreview();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The diagram keeps no state of its own, so one made again with a recreated screen closes
        // instead of showing an empty layout that its close would report.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The inflated view is kept across view recreations. When it is reused it is detached from
        // its old parent first, because Android throws if a view that already has a parent is
        // added to another.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.device_parameter_connection_diagram, container, false);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        // Order matters: views first, then the table listener before the table is loaded in
        // initData, then the network list, which reads netId.
        initViews();
        setListeners();
        initData();
        initNetAdapter();

        return rootView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Reaches the same check as the back button, so cancelling can also report or confirm
        // before the dialog goes away.
        checkAndClose();
    }
}
