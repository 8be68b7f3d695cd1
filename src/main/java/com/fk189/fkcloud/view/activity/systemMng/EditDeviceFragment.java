/*
 * Edits the group of a single device. newInstance packs the group list, the device and its current
 * group ID into arguments, and onCreateView unpacks them. The group row opens GroupSelectDialog,
 * whose callback only changes the pending groupId and its label. OK asks for confirmation, writes
 * groupId into the device and queues task 0, which sends the update with code 33. The reply's
 * first device is returned to the caller as "deviceInfoModel" with RESULT_OK before the screen
 * closes. Both the back icon and the system back button ask before leaving without a result.
 */
package com.fk189.fkcloud.view.activity.systemMng;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cloud.CloudHttpClient;
import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.DeviceModel;
import com.fk189.fkcloud.model.GroupModel;
import com.fk189.fkcloud.response.GroupResult;
import com.fk189.fkcloud.view.activity.base.CloudFragment;
import com.fk189.fkcloud.view.dialog.BaseDialogFragment;
import com.fk189.fkcloud.view.dialog.ConfirmDialog;
import com.fk189.fkcloud.view.dialog.GroupSelectDialog;
import com.fk189.fkcloud.view.dialog.ViewConvertListener;
import com.fk189.fkcloud.view.dialog.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class EditDeviceFragment extends CloudFragment implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private TextView okButton;
    private TextView groupNameView;
    private LinearLayout groupEditView;

    /**
     * These defaults are replaced in onCreateView from the arguments.
     */
    private GroupResult groupResult = new GroupResult();
    private DeviceModel device = new DeviceModel();
    /**
     * Pending group choice. It is copied into the device only when OK is confirmed, so a cancelled
     * edit leaves the device's group as it was.
     */
    private String groupId = "";

    private GroupSelectDialog groupSelectDialog = null;
    private final List<DeviceModel> selectedDevices = new ArrayList<>();

    private void bindViews(View rootView) {
        backButton = rootView.findViewById(R.id.iv_back);
        titleView = rootView.findViewById(R.id.title);
        okButton = rootView.findViewById(R.id.ok);

        groupEditView = rootView.findViewById(R.id.group_edit_view);
        groupNameView = rootView.findViewById(R.id.et_group);
    }

    /**
     * The keys written here must match the ones onCreateView reads.
     */
    public static EditDeviceFragment newInstance(GroupResult groupResult, DeviceModel device, String groupId) {
        Bundle args = new Bundle();
        args.putSerializable("groupResult", groupResult);
        args.putSerializable("deviceModel", device);
        args.putString("groupId", groupId);

        EditDeviceFragment editDeviceFragment = new EditDeviceFragment();
        editDeviceFragment.setArguments(args);
        return editDeviceFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_edit_device, container, false);
        bindViews(view);
        bindListeners();
        // Arguments are read after the views are bound but before populateView, which needs both.
        Bundle args = getArguments();
        groupResult = (GroupResult) args.getSerializable("groupResult");
        device = (DeviceModel) args.getSerializable("deviceModel");
        groupId = args.getString("groupId");
        populateView();
        return view;
    }

    /**
     * For user type 0 the row shows the all-devices label and is disabled. Otherwise the label is
     * looked up by groupId, and an unmatched ID leaves the layout's default text.
     */
    private void populateView() {
        titleView.setText(getString(R.string.device_info_edit));

        if (CloudHttpClient.getInstance().getUserModel().getUserType() == 0) {
            groupNameView.setText(getString(R.string.system_group_all_device));
            groupEditView.setEnabled(false);
        }
        else {
            for (GroupModel group: groupResult.getGroupList()) {
                if (groupId.equals(group.getGroupID())) {
                    groupNameView.setText(group.getGroupName());
                    break;
                }
            }
        }
        okButton.setText(getString(R.string.displays_title_Ok));
    }

    /**
     * On OK it dismisses the dialog and goes back without setting a fragment result.
     */
    private void confirmCancel() {
        ConfirmDialog dialog = ConfirmDialog.newInstance(1, getString(R.string.message_cancel), "");
        dialog.setListener(new ViewConvertListener() {
            @Override
            public void convert(ViewHolder holder, BaseDialogFragment dialog) {
                holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        goBack();
                    }
                });
            }
        }).setShowPosition(0).reshow(getFragmentManager());

    }
    private void bindListeners() {
        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        groupEditView.setOnClickListener(this);
    }

    @Override
    protected void onTaskResult(int taskType, Object param) {
        switch (taskType) {
            case 0:
                updateDevices(selectedDevices, 33);
                break;
        }
    }

    @Override
    protected boolean onMessageReceived(Message msg) {
        boolean handled = super.onMessageReceived(msg);
        switch (msg.what) {
            // The first device in the reply is handed back under the key DeviceInfoFragment reads
            // in onFragmentResult.
            case 33:
                setLoadingTitle(getString(R.string.message_loading_update_success), 1500);
                List<DeviceModel> devices = (List<DeviceModel>) msg.obj;
                Bundle bundle = new Bundle();
                bundle.putSerializable("deviceInfoModel", devices.get(0));
                setFragmentResult(Activity.RESULT_OK, bundle);
                goBack();
                break;
            default:
                if (!handled)
                    setLoadingTitle(getString(R.string.common_handle_error_messages), 1500);
                return true;
        }
        return true;
    }

    @Override
    public boolean onBackPressed() {
        confirmCancel();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                confirmCancel();
                break;
            case R.id.group_edit_view:
                if (groupSelectDialog == null)
                    groupSelectDialog = new GroupSelectDialog();
                // One dialog is reused, and it is preselected with the device's stored group
                // rather than the pending groupId.
                groupSelectDialog.setGroupResult(groupResult, device.getGroupID());
                groupSelectDialog.setCallback(groupSelectedListener);

                if (groupSelectDialog.isVisible())
                    return;
                groupSelectDialog.show(getFragmentManager());
                break;
            case R.id.ok:
                ConfirmDialog dialog = ConfirmDialog.newInstance(1, getString(R.string.message_ok), "");
                dialog.setListener(new ViewConvertListener() {
                    @Override
                    public void convert(ViewHolder holder, BaseDialogFragment dialog) {
                        holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Apply the selected group to the device
                                device.setGroupID(groupId);
                                selectedDevices.clear();
                                selectedDevices.add(device);
                                runTaskOrDefer(0, null);
                            }
                        });
                    }
                }).setShowPosition(0).reshow(getFragmentManager());
                break;
        }
    }

    /**
     * Only records the choice and its label; nothing is sent until OK is confirmed.
     */
    private final GroupSelectDialog.OnGroupSelectedListener groupSelectedListener = new GroupSelectDialog.OnGroupSelectedListener() {
        @Override
        public void onGroupSelected(String groupId, String groupName) {
            EditDeviceFragment.this.groupId = groupId;
            groupNameView.setText(groupName);
        }
    };
}
