/*
 * Shows the user's company groups as an expandable tree and lets the user add a sub-group under a
 * node, or delete a node together with its direct child groups. onCreateView binds the views,
 * builds an empty TreeView with its node listeners, and queues task 0. onTaskResult turns task
 * types 0, 1 and 2 into a group fetch, an add request or a delete request. The network callbacks
 * post messages that onMessageReceived handles, and it then rebuilds or patches both groupResult
 * and the tree. The menu handlers set selectedNode and pendingGroup before a task is queued, and
 * the task and message handlers read them later.
 */
package com.fk189.fkcloud.view.activity.systemMng;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.fk189.fkcloud.model.CompanyUserModel;
import com.fk189.fkcloud.model.GroupModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.response.GroupResult;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.activity.base.CloudFragment;
import com.fk189.fkcloud.view.dialog.BaseDialogFragment;
import com.fk189.fkcloud.view.dialog.ConfirmDialog;
import com.fk189.fkcloud.view.dialog.EditDialog;
import com.fk189.fkcloud.view.dialog.ViewConvertListener;
import com.fk189.fkcloud.view.dialog.ViewHolder;
import com.fk189.fkcloud.view.user.treeView.TreeNode;
import com.fk189.fkcloud.view.user.treeView.TreeNodeBinder;
import com.fk189.fkcloud.view.user.treeView.TreeView;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class GroupFragment extends CloudFragment implements View.OnClickListener {
    private TextView titleView;
    private ImageView backButton;
    private FrameLayout treeContainer;//列表控件


    /**
     * Holds the group and user lists last received. refreshTree builds the tree from the group
     * list and the delete check reads the user list. The add and delete messages edit the group
     * list in place, so it stays in step with the nodes shown.
     */
    private GroupResult groupResult = new GroupResult();
    /**
     * Node that the latest add or delete acts on. It is set by the menu handlers and by
     * collectGroupIds, then read when the result message arrives, to know where to insert a node
     * or which node to remove.
     */
    TreeNode selectedNode;
    /**
     * Group built from the add dialog; requestAddGroup receives it when task 1 runs.
     */
    GroupModel pendingGroup = new GroupModel();

    private TreeView treeView;

    private final TreeNode.OnNodeClickListener nodeClickListener = new TreeNode.OnNodeClickListener() {
        @Override
        public void onNodeClick(TreeNode node, Object value) {
            TreeNodeBinder.NodeContent content = (TreeNodeBinder.NodeContent)value;

        }
    };

    /**
     * A long press only shows a short toast with the node's text; returning true marks the event
     * as consumed.
     */
    private final TreeNode.OnNodeLongClickListener nodeLongClickListener = new TreeNode.OnNodeLongClickListener() {
        @Override
        public boolean onNodeLongClick(TreeNode node, Object value) {
            TreeNodeBinder.NodeContent content = (TreeNodeBinder.NodeContent)value;
            Toast.makeText(GroupFragment.this.getActivity(), "Long click: " + content.text, Toast.LENGTH_SHORT).show();
            return true;
        }
    };

    /**
     * Menu button on a node: this returns early unless checkRole(14) passes, and otherwise offers
     * a popup whose only handled item opens the add-sub-company dialog.
     */
    private final TreeNode.OnNodeMenuClickListener nodeMenuListener = new TreeNode.OnNodeMenuClickListener() {
        @Override
        public void onNodeMenuClick(final View view, final TreeNode node, Object value) {

            if(!checkRole(14))
                return;

            PopupMenu popupMenu = new PopupMenu(getActivity(), view);
            popupMenu.getMenuInflater().inflate(R.menu.group_add_menu, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.add_sub_company) {

                        // The name dialog starts empty; pressing OK validates the input before any
                        // task is queued.
                        EditDialog.newInstance(2,getContext().getString(R.string.system_input_sub_company_name),  getContext().getString(R.string.name),"",false)
                                .setConvertListener(new ViewConvertListener() {
                                    @Override
                                    public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                                        //确定

                                        holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                final String groupName = holder.getText(R.id.edit);

                                                // Empty names, and names longer than 256 characters
                                                // (for example 257), are rejected with a message
                                                // dialog and the edit dialog stays open.
                                                if (groupName.isEmpty()) {
                                                    ActivityUtils.showMessageDialog(getActivity().getSupportFragmentManager(), getContext().getString(R.string.message_subcompany_name_null));
                                                    return;
                                                }

                                                if(groupName.length() > 256) {
                                                    ActivityUtils.showMessageDialog(getActivity().getSupportFragmentManager(), getContext().getString(R.string.message_subcompany_name_max));
                                                    return;
                                                }

                                                selectedNode = node;
                                                // The tapped node's value must be a GroupModel. The
                                                // new group copies the parent's user ID and takes
                                                // the parent's group ID as its parent ID, which
                                                // links it under the tapped node.
                                                GroupModel parentGroup = (GroupModel) node.getValue();
                                                //新建子公司
                                                pendingGroup = new GroupModel();
                                                pendingGroup.setUserID(parentGroup.getUserID());
                                                pendingGroup.setParentGroupID(parentGroup.getGroupID());
                                                pendingGroup.setGroupName(groupName);
                                                // Queues task 1. onTaskResult then sends
                                                // pendingGroup through requestAddGroup, and message
                                                // 27 later inserts the new node under selectedNode.
                                                runTaskOrDefer(1, null);
                                                dialog.dismiss();
                                            }
                                        });

                                    }
                                })
                                .setShowPosition(0)
                                .reshow(getActivity().getSupportFragmentManager());
                    }

                    return true;
                }
            });

            popupMenu.show();


        }
    };

    /**
     * Action button on a node: this returns early unless checkRole(16) passes, and only nodes
     * holding a GroupModel get the delete menu.
     */
    private final TreeNode.OnNodeActionListener nodeActionListener = new TreeNode.OnNodeActionListener() {
        @Override
        public void onNodeAction(final View view, final TreeNode node, Object value) {

            if (!checkRole(16)) {
                return;
            }

            if(node.getValue() instanceof GroupModel) {
                showGroupMenu(view, node);
            }
        }
    };

    /**
     * Linear search of the group list for the entry whose ID equals the logged-in user's group ID.
     * It returns null when nothing matches, and refreshTree then leaves the tree empty.
     */
    private GroupModel findCurrentGroup() {
        int index;
        for(index = 0; index < groupResult.getGroupList().size(); index++) {
            if(CloudHttpClient.getInstance().getUserModel().getGroupID().equals(groupResult.getGroupList().get(index).getGroupID())) {
                return groupResult.getGroupList().get(index);
            }
        }

        return null;
    }


    public static GroupFragment newInstance() {

        Bundle args = new Bundle();

        GroupFragment fragment = new GroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates the TreeView on an empty root with every node expanded, attaches the four node
     * listeners and places the tree's view in treeContainer. It must run after bindViews, because
     * it uses titleView and treeContainer.
     */
    private void initTree() {
        titleView.setText(getString(R.string.system_group));

        TreeNode root = TreeNode.createRoot();
        treeView = new TreeView(getActivity(), root);
        treeView.setExpandAll(true);

        treeView.setStyle(R.style.TreeNodeStyleCustom);
        treeView.setNodeBinder(TreeNodeBinder.class);

        treeView.setNodeClickListener(nodeClickListener);
        treeView.setNodeLongClickListener(nodeLongClickListener);
        treeView.setNodeMenuClickListener(nodeMenuListener);
        treeView.setNodeActionListener(nodeActionListener);

        treeContainer.addView(treeView.getView());
    }

    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    /**
     * Runs each queued task. Type 0 reloads the groups through the base class, type 1 sends the
     * add request for pendingGroup, and type 2 rebuilds the ID string from selectedNode and sends
     * the delete request.
     */
    @Override
    protected void onTaskResult(int taskType, Object taskData) {

        switch (taskType) {
            case 0:
                super.requestGroups();
                break;
            case 1:
                requestAddGroup(pendingGroup);
                break;
            case 2: {
                String id = collectGroupIds(selectedNode);
                requestDeleteGroup(id);
            }
            break;
        }
    }


    @Override
    protected boolean onMessageReceived(Message msg) {
        // The base class handles the message first; its result matters only in the default branch,
        // where it decides whether the generic error title appears.
        boolean ok = super.onMessageReceived(msg);

        switch (msg.what) {
            case 26:
                // Replaces the whole result with the received GroupResult and rebuilds the tree
                // from it.
                groupResult = (GroupResult)msg.obj;
                refreshTree();
                dismissLoading();
                break;

            case 27:
                // Carries the GroupModel that requestAddGroup posted back. It is appended to the
                // list and added as a child of selectedNode, which is then expanded so the new
                // node is visible.
                GroupModel data = (GroupModel)msg.obj;
                groupResult.getGroupList().add(data);
                TreeNode addnode = new TreeNode(new TreeNodeBinder.NodeContent(R.string.ic_drive_site, data.getGroupName()), data.getGroupID(), data);
                treeView.addNode(selectedNode, addnode);
                selectedNode.setExpanded(true);
                setLoadingTitle(getString(R.string.system_group_add_group_success),800);
                treeView.expandNode(selectedNode);
                break;
            case 34: {
                // Carries the semicolon-joined ID string sent with the delete request. Each ID
                // removes the first group in the list with that ID, and then selectedNode leaves
                // the tree. For "G1;G2;" the split gives ["G1","G2"], because Java drops trailing
                // empty strings.
                String id = (String) msg.obj;
                String[] collectItems = id.split(";");
                if (collectItems != null && collectItems.length != 0) {
                    for (String item : collectItems) {
                        for(int index = 0; index < groupResult.getGroupList().size(); index++) {
                            if(groupResult.getGroupList().get(index).getGroupID().equals(item)) {
                                groupResult.getGroupList().remove(index);
                                break;
                            }
                        }
                    }
                }
                treeView.removeNode(selectedNode);
                setLoadingTitle(getString(R.string.system_group_update_success), 800);
            }
            break;
            default:
                if (!ok)
                    setLoadingTitle(getString(R.string.common_handle_error_messages),1500);
                break;
        }

        // Every message is reported as handled, whatever the base class returned.
        return true;
    }

    /**
     * Also sets selectedNode as a side effect. It starts with "parentID;" and then appends the ID
     * plus ";" for each direct child that holds a GroupModel; deeper levels are not visited. Node
     * G1 with children G2 and G3 gives "G1;G2;G3;".
     */
    private String collectGroupIds(TreeNode node) {
        selectedNode = node;

        GroupModel parent = (GroupModel)node.getValue();

        List<TreeNode> list = selectedNode.getChildren();
        String collectItems = parent.getGroupID() + ";";
        for (TreeNode childNode : list) {
            if(childNode.getValue() instanceof GroupModel) {
                collectItems += childNode.getId();
                collectItems += ";";
            }
        }

        return collectItems;
    }

    private void showGroupMenu(final View view, final TreeNode node) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), view);
        popupMenu.getMenuInflater().inflate(R.menu.group_delete_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if(item.getItemId() == R.id.delete_grop) {
                    selectedNode = node;

                    // Before asking for confirmation, any user whose group ID is among the
                    // collected IDs blocks the delete with an alert. The nested loops stop at the
                    // first match.
                    String collectItems = collectGroupIds(selectedNode);
                    String[] groupIds = collectItems.split(";");
                    boolean hasError = false;
                    for(CompanyUserModel user : groupResult.getUserList()) {
                        for(String groupId : groupIds) {
                            if(groupId.equals(user.getGroupID())) {
                                hasError = true;
                                break;
                            }
                        }
                        if(hasError) {
                            break;
                        }
                    }
                    if (hasError) {
                        showAlert(getString(R.string.system_msg_delete_group_error));
                    } else {

                        // The confirm dialog appears only when no user belongs to these groups.
                        // Its OK button queues task 2, which collects the IDs again from
                        // selectedNode.
                        ConfirmDialog.newInstance(1, getContext().getString(R.string.system_msg_delete_group), "")
                                .setListener(new ViewConvertListener() {
                                    @Override
                                    public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                                        //确定
                                        holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                /// 执行删除任务
                                                runTaskOrDefer(2, null);
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                })
                                .setShowPosition(0)
                                .reshow(getActivity().getSupportFragmentManager());
                    }
                }

                return true;
            }
        });

        popupMenu.show();

    }

    /**
     * Depth-first build: each group whose parent ID equals data's ID becomes a child node, and
     * that child is filled in the same way. For groups R, A (parent R) and B (parent A) this gives
     * R→A→B. Each level scans the whole group list again.
     */
    private void addChildNodes(TreeNode node, GroupModel data) {

        String groupId = data.getGroupID();

        for(GroupModel item : groupResult.getGroupList()) {
            if (item.getParentGroupID().equals(groupId)) {
                // 创建子节点
                TreeNode cn = new TreeNode(new TreeNodeBinder.NodeContent(R.string.ic_drive_site, item.getGroupName()), item.getGroupID(), item);
                node.addChild(cn);

                addChildNodes(cn, item);

            }
        }
    }


    /**
     * Clears the tree, then stops if the list is empty or the user's own group is not found.
     * Otherwise that group goes under the root with a home icon, its subtree is filled and the
     * view is refreshed. Groups that cannot be reached from the user's group are not shown.
     */
    private void refreshTree() {

        if(treeView != null)
            treeView.clearTree();

        if(groupResult.getGroupList() == null || groupResult.getGroupList().size() == 0)
            return;
        GroupModel group = findCurrentGroup();
        if(group == null)
            return;

        TreeNode root = treeView.getRoot();

        TreeNode companyNode = new TreeNode(new TreeNodeBinder.NodeContent(R.string.ic_home, group.getGroupName()), group.getGroupID(), group);
        treeView.addNode(root, companyNode);

        addChildNodes(companyNode, group);

        treeView.refresh();

    }


    /**
     * Marks the client online, shows loading, and posts a JSON CloudRequest to /client/addGroup.
     * The request wraps the group and the user info and carries the app's language header. When
     * checkResponse accepts the response, message 27 sends the same data object to the handler.
     * The online flag is cleared on both the failure and the response path.
     */
    private void requestAddGroup(final GroupModel data) {
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));
        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(getContext());

        CloudRequest<GroupModel> request = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/addGroup");
        request.setCloudInfo(cloudInfo);
        request.setData(data);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Gson gson = new Gson();
        String body = gson.toJson(request);
        RequestBody body1 = RequestBody.create(JSON, body);
        okhttp3.Request httpRequest = new Request.Builder().url(CloudHttpClient.getInstance().getBaseUrl() + "/client/addGroup")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(body1)
                .build();
        client.newCall(httpRequest).enqueue(new Callback() {
            Message msg;

            @Override
            public void onFailure(Call call, IOException e) {

                sendNetworkError();

                CloudHttpClient.getInstance().setOnline(false);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (checkResponse(call, response)) {
                    msg = new Message();
                    msg.what = 27;
                    msg.obj = data;

                    handler.sendMessage(msg);
                    response.close();
                }

                CloudHttpClient.getInstance().setOnline(false);
            }
        });

    }

    /**
     * The JSON body carries only the user info; the IDs travel URL-encoded in the deleteGroup
     * header. When the response is accepted, its body is read and message 34 carries the original
     * ID string. The finally block clears the online flag even if reading the body throws.
     */
    protected void requestDeleteGroup(final String ids) {
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));
        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(getContext());

        CloudRequest<GroupModel> request = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/deleteGroup");
        request.setCloudInfo(cloudInfo);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Gson gson = new Gson();
        String body = gson.toJson(request);
        RequestBody body1 = RequestBody.create(JSON, body);
        okhttp3.Request httpRequest = new Request.Builder().url(CloudHttpClient.getInstance().getBaseUrl() + "/client/deleteGroup")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("deleteGroup", StringUtils.encodeForUrl(ids))
                .post(body1)
                .build();
        client.newCall(httpRequest).enqueue(new Callback() {
            Message msg;

            @Override
            public void onFailure(Call call, IOException e) {

                sendNetworkError();

                CloudHttpClient.getInstance().setOnline(false);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (checkResponse(call, response)) {


                        Gson gson = new Gson();
                        String json = response.body().string();
                        msg = new Message();
                        msg.what = 34;
                        msg.obj = ids;

                        handler.sendMessage(msg);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: bindViews fills the fields that initTree and initListeners use, then
        // task 0 is queued to load the groups. When a saved tree state exists, it is restored onto
        // the new tree.
        View rootView = inflater.inflate(R.layout.fragment_system_group, null, false);
        bindViews(rootView);

        initTree();

        initListeners();

        // 添加任务
        runTaskOrDefer(0, null);

        if(savedInstanceState != null) {
            String state = savedInstanceState.getString("tState");
            if (!TextUtils.isEmpty(state)) {
                treeView.restoreState(state);
            }
        }

        return rootView;
    }

    private void bindViews(View rootView) {
        titleView = (TextView)rootView.findViewById(R.id.title);
        backButton = (ImageView)rootView.findViewById(R.id.iv_back);
        treeContainer = (FrameLayout)rootView.findViewById(R.id.tree_view_layout);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the tree's state under "tState", the key that onCreateView reads back.
        String state = treeView.saveState();
        outState.putString("tState", state);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        }
    }
}
