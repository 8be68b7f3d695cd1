/*
 * Shows a tree of groups and devices and lets the user view, add, edit and move devices.
 * onCreateView queues task 0, and when MSG_GET_GROUP_RESULT arrives the whole tree is rebuilt from
 * the returned GroupResult. User type 0 gets a flat list under one home node; other users get a
 * tree rooted at their own group, with its subgroups and devices. Tree listeners open an info
 * dialog, a device picker, EditDeviceFragment or a remove confirmation. A confirmed add or remove
 * fills the shared selectedDevices list and queues task 1 or 2, and the reply is merged back
 * through refreshDevices. A remove does not delete anything: it reassigns the devices to the
 * user's own group ID.
 */
package com.fk189.fkcloud.view.activity.systemMng;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import app.cloud.CloudHttpClient;
import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.DeviceModel;
import com.fk189.fkcloud.model.GroupModel;
import com.fk189.fkcloud.response.GroupResult;
import com.fk189.fkcloud.view.activity.base.CloudFragment;
import com.fk189.fkcloud.view.dialog.BaseDialogFragment;
import com.fk189.fkcloud.view.dialog.ConfirmDialog;
import com.fk189.fkcloud.view.dialog.DeviceSelectDialog;
import com.fk189.fkcloud.view.dialog.DeviceSystemInfoDialog;
import com.fk189.fkcloud.view.dialog.ViewConvertListener;
import com.fk189.fkcloud.view.dialog.ViewHolder;
import com.fk189.fkcloud.view.user.treeView.TreeNode;
import com.fk189.fkcloud.view.user.treeView.TreeNodeBinder;
import com.fk189.fkcloud.view.user.treeView.TreeView;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoFragment extends CloudFragment implements View.OnClickListener {
    private FrameLayout treeContainer;
    private TreeView treeView;
    private TextView titleView;
    private ImageView backButton;

    /**
     * Starts empty and is replaced wholesale on MSG_GET_GROUP_RESULT. Tree building, group-name
     * lookup, refreshDevices and onFragmentResult all read this object, and the last two also
     * write edited devices back into its device list.
     */
    private GroupResult groupResult = new GroupResult();
    /**
     * The node the most recent click, menu or edit acted on. Dialog and result callbacks read this
     * field when they fire, not when they were opened, so a later action that reassigns it changes
     * which node they use.
     */
    private TreeNode selectedNode;
    /**
     * The device's group when an edit started. onFragmentResult compares the returned group with
     * it to decide whether the node must move.
     */
    private String selectedGroupId;
    private DeviceSystemInfoDialog deviceInfoDialog;
    private DeviceSelectDialog deviceSelectDialog = null;
    /**
     * Buffer of devices for the next update task. Each confirm handler clears it before filling
     * it, and tasks 1 and 2 both send this same list.
     */
    private final List<DeviceModel> selectedDevices = new ArrayList<>();

    /**
     * Codes matched against msg.what in onMessageReceived. The two update codes are also passed to
     * updateDevices.
     */
    private final static int MSG_GET_GROUP_RESULT               = 26;
    private final static int MSG_UPDATE_DEVICE                  = 33;
    private final static int MSG_REMOVE_DEVICE                  = 37;

    /**
     * Hangs each device under the node that parent.findChild returns for the device's group ID. A
     * device whose group has no node is skipped without notice. Returns at once when the device
     * list, its data or its contents are absent or empty.
     */
    private void addDeviceNodes(TreeNode parent) {
        if (groupResult.getDeviceList() == null || groupResult.getDeviceList().getData() == null || groupResult.getDeviceList().getData().size() == 0)
            return;
        List<DeviceModel> devices = groupResult.getDeviceList().getData();
        for (DeviceModel device: devices) {
            TreeNode parentNode = parent.findChild(device.getGroupID());
            if (parentNode != null) {
                TreeNode deviceNode = new TreeNode(new TreeNodeBinder.NodeContent(R.string.ic_laptop, device.getDeviceName()), device.getDeviceID(), device);
                parentNode.addChild(deviceNode);
            }
        }
    }

    /**
     * Builds subgroups depth first by scanning the whole group list for entries whose parent ID
     * equals this group's ID, then recursing into each match. Example: with A(parent X) and
     * B(parent A), a call for X adds A, and the recursive call for A adds B beneath it. A parent
     * cycle in the data would recurse without end.
     */
    private void addChildGroupNodes(TreeNode parent, GroupModel parentGroup) {
        String parentGroupID = parentGroup.getGroupID();
        for (GroupModel group: groupResult.getGroupList()) {
            if (group.getParentGroupID().equals(parentGroupID)) {
                TreeNode node = new TreeNode(new TreeNodeBinder.NodeContent(R.string.ic_drive_site, group.getGroupName()), group.getGroupID(), group);
                parent.addChild(node);
                addChildGroupNodes(node, group);
            }
        }
    }

    /**
     * Adds every device directly under one node and ignores their group IDs. It is used for the
     * flat view given to user type 0.
     */
    private void addAllDeviceNodes(TreeNode parentNode) {
        if (groupResult.getDeviceList() == null || groupResult.getDeviceList().getData() == null || groupResult.getDeviceList().getData().size() == 0)
            return;
        List<DeviceModel> devices = groupResult.getDeviceList().getData();
        for (DeviceModel device: devices) {
            TreeNode deviceNode = new TreeNode(new TreeNodeBinder.NodeContent(R.string.ic_laptop, device.getDeviceName()), device.getDeviceID(), device);
            parentNode.addChild(deviceNode);
        }
    }

    /**
     * Stores the node in the field because the OK handler reads the field, not this parameter. On
     * OK the device is moved to the user's group, sent alone in selectedDevices, and task 2 is
     * queued.
     */
    private void confirmRemoveDevice(TreeNode selectedNode) {
        this.selectedNode = selectedNode;
        ConfirmDialog dialog = ConfirmDialog.newInstance(1, getContext().getString(R.string.system_group_msg_remove_device), "");
        dialog.setListener(new ViewConvertListener() {
            @Override
            public void convert(ViewHolder holder, BaseDialogFragment dialog) {
                holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This reads whatever selectedNode holds at the moment OK is pressed.
                        DeviceModel device = (DeviceModel) DeviceInfoFragment.this.selectedNode.getValue();
                        selectedDevices.clear();
                        // Moving the device to the user's own group removes it from its current group
                        device.setGroupID(findUserGroup().getGroupID());
                        selectedDevices.add(device);
                        runTaskOrDefer(2, null);

                        dialog.dismiss();
                    }
                });
            }
        }).setShowPosition(0).reshow(getFragmentManager());
    }

    private void bindViews(View rootView) {
        titleView = rootView.findViewById(R.id.title);
        backButton = rootView.findViewById(R.id.iv_back);
        treeContainer = rootView.findViewById(R.id.tree_view_layout);
    }

    /**
     * Also sets selectedNode as a side effect. Only direct children are inspected, so devices
     * inside subgroups are not included. The result is never null but may be empty.
     */
    private List<DeviceModel> collectDevicesInNode(TreeNode parent) {
        selectedNode = parent;
        List<TreeNode> children = parent.getChildren();
        List<DeviceModel> devices = new ArrayList<>();
        // Find all direct children which contain devices
        for (TreeNode child: children) {
            if (child.getValue() instanceof DeviceModel) {
                DeviceModel device = (DeviceModel) child.getValue();
                devices.add(device);
            }
        }
        return devices;
    }

    /**
     * User type 0 always gets the all-devices label. Other users get a linear search by ID, and an
     * unmatched ID also falls back to the all-devices label.
     */
    private String resolveGroupName(String groupId) {
        if (CloudHttpClient.getInstance().getUserModel().getUserType() == 0)
            return getString(R.string.system_group_all_device);

        for (GroupModel group: groupResult.getGroupList()) {
            if (groupId.equals(group.getGroupID()))
                return group.getGroupName();
        }
        return getString(R.string.system_group_all_device);
    }

    /**
     * Finds the group whose ID equals the logged-in user's group ID, or returns null if the loaded
     * list has no such group.
     */
    private GroupModel findUserGroup() {
        for (int i = 0; i < groupResult.getGroupList().size(); i ++) {
            if (CloudHttpClient.getInstance().getUserModel().getGroupID().equals(groupResult.getGroupList().get(i).getGroupID()))
                return groupResult.getGroupList().get(i);
        }
        return null;
    }

    /**
     * Clears the tree and leaves it empty if there are no groups or the user's group is absent.
     * Otherwise it adds the user's group under the root, then its subgroups, then the devices, and
     * finally redraws with refresh.
     */
    private void buildUserTree() {
        if (treeView != null)
            treeView.clearTree();
        if (groupResult.getGroupList() == null || groupResult.getGroupList().size() == 0)
            return;
        GroupModel group = findUserGroup();
        if (group == null)
            return;
        TreeNode root = treeView.getRoot();
        TreeNode node = new TreeNode(new TreeNodeBinder.NodeContent(R.string.ic_home, group.getGroupName()), group.getGroupID(), group);
        treeView.addNode(root, node);
        addChildGroupNodes(node, group);

        // Devices are added only after every group node exists, because addDeviceNodes locates
        // each device's parent by group ID.
        addDeviceNodes(root);
        treeView.refresh();
    }

    /**
     * Builds a single home node with ID "" and value "". Because that value is neither a
     * GroupModel nor a DeviceModel, nodeActionListener ignores it. Adding devices to it gives them
     * the group ID "".
     */
    private void buildAllDevicesTree() {
        if (treeView != null)
            treeView.clearTree();

        TreeNode root = treeView.getRoot();
        TreeNode node = new TreeNode(new TreeNodeBinder.NodeContent(R.string.ic_home, getString(R.string.system_group_all_device)), "", "");
        treeView.addNode(root, node);
        addAllDeviceNodes(node);
        treeView.refresh();
    }

    /**
     * Needs bindViews to have run first, since it uses titleView and treeContainer. It creates the
     * one TreeView and wires all node listeners, and onCreateView's restoreState depends on it.
     */
    private void initTree() {
        titleView.setText(getString(R.string.system_group_tab_device));
        TreeNode root = TreeNode.createRoot();
        treeView = new TreeView(getActivity(), root);
        treeView.setSelectable(true);
        treeView.setStyle(R.style.TreeNodeStyleCustom);
        treeView.setNodeBinder(TreeNodeBinder.class);
        treeView.setNodeClickListener(nodeClickListener);
        treeView.setNodeLongClickListener(nodeLongClickListener);
        treeView.setNodeMenuClickListener(nodeMenuClickListener);
        treeView.setNodeEditListener(nodeEditListener);
        treeView.setNodeActionListener(nodeActionListener);
        treeContainer.addView(treeView.getView());
    }

    public static DeviceInfoFragment newInstance() {
        Bundle args = new Bundle();

        DeviceInfoFragment deviceInfoFragment = new DeviceInfoFragment();
        deviceInfoFragment.setArguments(args);
        return deviceInfoFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_system_group, null, false);
        bindViews(view);
        initTree();
        bindBackButton();
        runTaskOrDefer(0, null);

        // Reads the string stored under "tState" by onSaveInstanceState.
        if (savedInstanceState != null) {
            final String state = savedInstanceState.getString("tState");
            if (!TextUtils.isEmpty(state))
                treeView.restoreState(state);
        }
        return view;
    }

    private void bindBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    /**
     * Popup for a group node with a remove option. If the group has no direct device children, an
     * alert is shown instead. On confirm, every such device gets the user's group ID and task 2 is
     * queued.
     */
    private void showGroupMenu(View v, final TreeNode node) {
        PopupMenu popup = new PopupMenu(getActivity(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.group_delete_device_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.remove_device) {
                    selectedNode = node;
                    final List<DeviceModel> devices = collectDevicesInNode(selectedNode);
                    if (devices == null || devices.size() == 0) {
                        showAlert(getString(R.string.system_msg_remove_device_error));
                        return true;
                    }
                    ConfirmDialog dialog = ConfirmDialog.newInstance(1, getContext().getString(R.string.system_msg_remove_device), "");
                    dialog.setListener(new ViewConvertListener() {
                        @Override
                        public void convert(ViewHolder holder, BaseDialogFragment dialog) {
                            holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    selectedDevices.clear();
                                    // Moving the devices to the user's own group removes them from this group
                                    for (int i = 0; i < devices.size(); i ++) {
                                        // findUserGroup runs once per device, but every device
                                        // receives the same ID.
                                        devices.get(i).setGroupID(findUserGroup().getGroupID());
                                    }
                                    selectedDevices.addAll(devices);

                                    runTaskOrDefer(2, null);
                                    dialog.dismiss();
                                }
                            });
                        }
                    }).setShowPosition(0).reshow(getActivity().getSupportFragmentManager());
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * For each returned device, the first groupResult entry with the same device ID is replaced.
     * The device's old node is then removed and a new node is added under the node whose ID equals
     * the device's group ID. Example: device D moved from G1 to the user group U leaves G1 and
     * appears under U with its current name.
     */
    private void refreshDevices(List<DeviceModel> devices) {
        if (devices == null || devices.size() == 0)
            return;
        for (DeviceModel device: devices) {
            for (int i = 0; i < groupResult.getDeviceList().getData().size(); i ++) {
                if (groupResult.getDeviceList().getData().get(i).getDeviceID().equals(device.getDeviceID())) {
                    groupResult.getDeviceList().getData().set(i, device);
                    break;
                }
            }

            TreeNode node = treeView.getRoot().findChild(device.getDeviceID());
            if (node != null)
                treeView.removeNode(node);
            node = new TreeNode(new TreeNodeBinder.NodeContent(R.string.ic_laptop, device.getDeviceName()), device.getDeviceID(), device);
            TreeNode parent = treeView.getRoot().findChild(device.getGroupID());
            treeView.addNode(parent, node);
        }
    }

    @Override
    protected void onTaskResult(int taskType, Object param) {
        switch (taskType) {
            case 0:
                super.requestGroups();
                break;
            case 1:
                updateDevices(selectedDevices, MSG_UPDATE_DEVICE);
                break;
            case 2:
                updateDevices(selectedDevices, MSG_REMOVE_DEVICE);
                break;
        }
    }

    @Override
    protected boolean onMessageReceived(Message msg) {
        boolean handled = super.onMessageReceived(msg);
        switch (msg.what) {
            case MSG_GET_GROUP_RESULT:
                // The tree is rebuilt from scratch, and the user type decides between the flat and
                // the grouped layout.
                groupResult = (GroupResult) msg.obj;
                if (CloudHttpClient.getInstance().getUserModel().getUserType() == 0) {
                    buildAllDevicesTree();
                }
                else {
                    buildUserTree();
                }
                dismissLoading();
                break;
            case MSG_UPDATE_DEVICE:
                // msg.obj is cast to the device list that updateDevices was given, and it is
                // merged into the tree by refreshDevices.
                List<DeviceModel> devices = (List<DeviceModel>) msg.obj;
                refreshDevices(devices);
                setLoadingTitle(getString(R.string.message_loading_update_success), 800);
                break;
            case MSG_REMOVE_DEVICE:
                devices = (List<DeviceModel>) msg.obj;
                refreshDevices(devices);
                setLoadingTitle(getString(R.string.message_loading_remove_success), 1500);
                break;
            default:
                // Unknown codes show the generic error only when the superclass did not handle
                // them.
                if (!handled)
                    setLoadingTitle(getString(R.string.common_handle_error_messages), 1500);
                return true;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Only device nodes react. The info dialog is created once and reused.
     */
    private final TreeNode.OnNodeClickListener nodeClickListener = new TreeNode.OnNodeClickListener() {
        @Override
        public void onNodeClick(TreeNode node, Object value) {
            TreeNodeBinder.NodeContent content = (TreeNodeBinder.NodeContent) value;
            if (node.getValue() instanceof DeviceModel) {
                selectedNode = node;
                if (deviceInfoDialog == null)
                    deviceInfoDialog = new DeviceSystemInfoDialog();

                DeviceModel device = (DeviceModel) node.getValue();
                String groupName = resolveGroupName(device.getGroupID());
                // setData runs before the visibility check, so a dialog that is already showing
                // gets the new device's data without being shown again.
                deviceInfoDialog.setData(groupName, device);

                if (deviceInfoDialog.isVisible())
                    return;
                deviceInfoDialog.show(getFragmentManager());
            }
        }
    };

    /**
     * Shows the node text in a toast and returns true to consume the long click.
     */
    private final TreeNode.OnNodeLongClickListener nodeLongClickListener = new TreeNode.OnNodeLongClickListener() {
        @Override
        public boolean onNodeLongClick(TreeNode node, Object value) {
            TreeNodeBinder.NodeContent content = (TreeNodeBinder.NodeContent) value;
            Toast.makeText(getActivity(), "Long click: " + content.text, Toast.LENGTH_SHORT).show();
            return true;
        }
    };

    /**
     * Needs role 7. The add option records the node as the target group, reuses one
     * DeviceSelectDialog and reattaches the listener each time.
     */
    private final TreeNode.OnNodeMenuClickListener nodeMenuClickListener = new TreeNode.OnNodeMenuClickListener() {
        @Override
        public void onNodeMenuClick(View v, final TreeNode node, Object value) {
            if (!checkRole(7)) {
                return;
            }
            PopupMenu popup = new PopupMenu(getActivity(), v);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.group_add_device_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.add_device) {
                        selectedNode = node;
                        if (deviceSelectDialog == null)
                            deviceSelectDialog = new DeviceSelectDialog();
                        deviceSelectDialog.setSelectListener(devicesSelectedListener);

                        if (deviceSelectDialog.isVisible())
                            return true;
                        deviceSelectDialog.showDialog(getFragmentManager());
                    }
                    return true;
                }
            });
            popup.show();
        }
    };

    /**
     * An empty selection only shows an alert. The confirm text differs for user type 0. On OK,
     * each device gets selectedNode's ID as its group, its delete flag is cleared, and task 1 is
     * queued.
     */
    private final DeviceSelectDialog.DeviceSelectListener devicesSelectedListener = new DeviceSelectDialog.DeviceSelectListener() {
        @Override
        public void onSelected(final List<DeviceModel> devices) {
            if (devices == null || devices.size() == 0) {
                showAlert(getString(R.string.system_group_tab_device_error));
                return;
            }
            final String title = getString(R.string.system_msg_bind_device);
            final ConfirmDialog confirmDialog = ConfirmDialog.newInstance(1,
                    CloudHttpClient.getInstance().getUserModel().getUserType() == 0 ? getString(R.string.system_msg_add_device) : title,
                    "");
            confirmDialog.setListener(new ViewConvertListener() {
                @Override
                public void convert(ViewHolder holder, BaseDialogFragment dialog) {
                    holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectedDevices.clear();
                            for (DeviceModel device: devices) {
                                // In the flat view the target is the home node, so this ID is "".
                                device.setGroupID(selectedNode.getId());
                                device.setDeleteFlag(false);
                                selectedDevices.add(device);
                            }
                            runTaskOrDefer(1, null);
                            dialog.dismiss();
                        }
                    });
                }
            }).setShowPosition(0).reshow(getFragmentManager());

        }
    };

    /**
     * Needs role 7 and acts on device nodes only. It records the node and its current group, then
     * opens EditDeviceFragment with request code 2, which onFragmentResult checks for.
     */
    private final TreeNode.OnNodeEditListener nodeEditListener = new TreeNode.OnNodeEditListener() {
        @Override
        public void onNodeEdit(View v, TreeNode node, Object value) {
            if (!checkRole(7)) {
                return;
            }
            if (node.getValue() instanceof DeviceModel) {
                selectedNode = node;
                DeviceModel device = (DeviceModel) selectedNode.getValue();
                selectedGroupId = device.getGroupID();
                startFragmentForResult(EditDeviceFragment.newInstance(groupResult, (DeviceModel) node.getValue(), selectedGroupId), 2);
            }
        }
    };

    /**
     * Needs role 7. Group nodes get the remove menu, device nodes get a single-device remove
     * confirmation, and any other node value does nothing.
     */
    private final TreeNode.OnNodeActionListener nodeActionListener = new TreeNode.OnNodeActionListener() {
        @Override
        public void onNodeAction(View v, TreeNode node, Object value) {
            if (!checkRole(7)) {
                return;
            }
            if (node.getValue() instanceof GroupModel) {
                showGroupMenu(v, node);
            }
            else if (node.getValue() instanceof DeviceModel) {
                confirmRemoveDevice(node);
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        String state = treeView.saveState();
        outState.putString("tState", state);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK)
            return;
        if (requestCode == 2) {
            DeviceModel deviceModel = (DeviceModel) data.getSerializable("deviceInfoModel");
            for (int i = 0; i < groupResult.getDeviceList().getData().size(); i++) {
                if (groupResult.getDeviceList().getData().get(i).getDeviceID().equals(deviceModel.getDeviceID())) {
                    if (!deviceModel.getGroupID().equals(selectedGroupId)) {
                        treeView.removeNode(selectedNode);
                        TreeNode parent = treeView.getRoot().findChild(deviceModel.getGroupID());
                        treeView.addNode(parent, selectedNode);
                    }
                    groupResult.getDeviceList().getData().set(i, deviceModel);
                }
            }
            // Runs even when no device in the list matched the returned ID, relabelling
            // selectedNode with the returned name.
            treeView.updateNode(selectedNode, deviceModel, deviceModel.getDeviceName());
        }
    }
}
