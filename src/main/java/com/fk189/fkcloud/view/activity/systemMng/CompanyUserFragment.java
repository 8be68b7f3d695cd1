/*
 * Shows the company's groups and sub-users as a tree rooted at the logged-in user's group, and
 * lets the user add, edit and delete sub-users. Loading goes through runTaskOrDefer(0), then
 * onTaskResult calls the inherited requestGroups, and the GroupResult arrives as message 26, from
 * which addGroupNode builds the tree. Adding and editing open EditCompanyUserFragment for a result
 * (request codes 1 and 2), and onFragmentResult patches both groupResult and the tree. Deletion
 * goes from a ConfirmDialog to task 1 or 2, then to deleteUsers' HTTP post, then to message 30,
 * which removes the nodes. The shared currentNode field records which node a pending action
 * targets, so each listener sets it before starting that action.
 */
package com.fk189.fkcloud.view.activity.systemMng;

import android.app.Activity;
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
import com.fk189.fkcloud.response.UserResult;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.activity.base.CloudFragment;
import com.fk189.fkcloud.view.dialog.BaseDialogFragment;
import com.fk189.fkcloud.view.dialog.CompanyUserInfoDialog;
import com.fk189.fkcloud.view.dialog.ConfirmDialog;
import com.fk189.fkcloud.view.dialog.ViewConvertListener;
import com.fk189.fkcloud.view.dialog.ViewHolder;
import com.fk189.fkcloud.view.user.treeView.TreeNode;
import com.fk189.fkcloud.view.user.treeView.TreeNodeBinder;
import com.fk189.fkcloud.view.user.treeView.TreeView;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CompanyUserFragment extends CloudFragment
        implements View.OnClickListener {
    private TextView titleView;
    private ImageView backView;
    private FrameLayout treeContainer;
    private TreeView treeView;

    /**
     * Starts empty so lookups before loading find nothing; it is replaced by the object carried in
     * message 26.
     */
    private GroupResult groupResult = new GroupResult();
    private CompanyUserInfoDialog editDialog;
    /**
     * Target of the pending add, edit or delete. It is read later by onTaskResult and
     * onFragmentResult, after the dialog or fragment that set it has finished.
     */
    TreeNode currentNode;
    /**
     * Group id of the user before an edit, compared in onFragmentResult to detect that the edit
     * moved the user to another group.
     */
    private String currentGroupId;

    private void initViews(View view) {
        titleView = view.findViewById(R.id.title);
        backView = view.findViewById(R.id.iv_back);

        treeContainer = view.findViewById(R.id.tree_view_layout);
    }

    /**
     * Collects only the direct children that hold a CompanyUserModel, joined with a trailing ";".
     * For example, children u1, u2 and a subgroup give "u1;u2;". Returns "" when there are none,
     * and also sets currentNode as a side effect.
     */
    private String collectUserIds(TreeNode startNode) {
        currentNode = startNode;

        String ret = "";
        for (TreeNode node : startNode.getChildren()) {
            if (node.getValue() instanceof CompanyUserModel) {
                ret += node.getId() + ";";
            }
        }
        return ret;
    }

    /**
     * Returns the group whose id equals the logged-in user's group id, or null if groupList has no
     * such group.
     */
    private GroupModel findCurrentGroup() {
        for (int i = 0; i < groupResult.getGroupList().size(); i++) {
            if (CloudHttpClient.getInstance().getUserModel().getGroupID().equals(groupResult.getGroupList().get(i).getGroupID())) {
                return groupResult.getGroupList().get(i);
            }
        }
        return null;
    }

    /**
     * Clears the tree first so that reloading does not duplicate nodes. It returns early, leaving
     * the tree empty, when there are no groups or the user's own group is missing.
     */
    private void addGroupNode() {
        if (treeView != null) {
            treeView.clearTree();
        }

        if (groupResult.getGroupList() == null || groupResult.getGroupList().size() == 0)
            return;
        GroupModel currentGroup = findCurrentGroup();
        if (currentGroup == null)
            return;
        TreeNode root = treeView.getRoot();
        TreeNode groupNode = new TreeNode(new TreeNodeBinder.NodeContent(R.string.ic_home, currentGroup.getGroupName()), currentGroup.getGroupID(), currentGroup);
        treeView.addNode(root, groupNode);
        //添加子分组
        addChildGroups(groupNode, currentGroup);
        //添加用户
        addUsers(root);

        // Nodes were added directly to the model, so the view is refreshed once after all of them
        // are in place.
        treeView.refresh();
    }

    /**
     * Creates the TreeView and its root; this must run before addGroupNode or restoreState, which
     * use treeView.
     */
    private void initTree() {
        titleView.setText(getString(R.string.system_group_tab_user));
        TreeNode root = TreeNode.createRoot();
        treeView = new TreeView(getActivity(), root);
        treeView.setDefaultAnimation(true);
        treeView.setStyle(R.style.TreeNodeStyleCustom);
        treeView.setNodeBinder(TreeNodeBinder.class);

        treeView.setNodeClickListener(nodeClickListener);
        treeView.setNodeLongClickListener(nodeLongClickListener);
        treeView.setNodeMenuClickListener(nodeMenuListener);
        treeView.setNodeEditListener(nodeEditListener);
        treeView.setNodeActionListener(nodeDeleteListener);

        View view = treeView.getView();
        treeContainer.addView(view);
    }

    public static CompanyUserFragment newInstance() {

        Bundle args = new Bundle();

        CompanyUserFragment fragment = new CompanyUserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private final TreeNode.OnNodeClickListener nodeClickListener = new TreeNode.OnNodeClickListener() {
        @Override
        public void onNodeClick(TreeNode node, Object value) {
            TreeNodeBinder.NodeContent item = (TreeNodeBinder.NodeContent) value;
            // Only user nodes open the info dialog; clicks on group nodes do nothing. The dialog
            // is reused, but its data is reset on every click.
            if (node.getValue() instanceof CompanyUserModel) {
                currentNode = node;
                if (editDialog == null)
                    editDialog = new CompanyUserInfoDialog();
                editDialog.setData(groupResult, (CompanyUserModel) node.getValue());
                if (editDialog.isVisible())
                    return;
                editDialog.show(getFragmentManager());
            }
        }
    };

    private final TreeNode.OnNodeLongClickListener nodeLongClickListener = new TreeNode.OnNodeLongClickListener() {
        @Override
        public boolean onNodeLongClick(TreeNode node, Object value) {
            TreeNodeBinder.NodeContent item = (TreeNodeBinder.NodeContent) value;
            Toast.makeText(getActivity(), "Long click: " + item.text, Toast.LENGTH_SHORT).show();
            return true;
        }
    };

    private final TreeNode.OnNodeMenuClickListener nodeMenuListener = new TreeNode.OnNodeMenuClickListener() {
        @Override
        public void onNodeMenuClick(View view, final TreeNode node, Object value) {
            // Returns without showing the menu when checkRole(15) fails.
            if (!checkRole(15))
                return;
            PopupMenu popupMenu = new PopupMenu(getActivity(), view);
            popupMenu.getMenuInflater().inflate(R.menu.group_add_user_menu, popupMenu.getMenu());//加载菜单资源文件
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    int i = menuItem.getItemId();
                    if (i == R.id.add_user) {
                        currentNode = node;
                        // Request code 1 makes onFragmentResult add the new user as a child of
                        // currentNode. The node's id is passed to the editor fragment.
                        startFragmentForResult(EditCompanyUserFragment.newInstance(groupResult, null, true, currentNode.getId()), 1);
                    }
                    return true;
                }
            });
            popupMenu.show();
        }
    };

    private final TreeNode.OnNodeEditListener nodeEditListener = new TreeNode.OnNodeEditListener() {
        @Override
        public void onNodeEdit(View view, final TreeNode node, Object value) {
            if (!checkRole(17))
                return;
            if (node.getValue() instanceof CompanyUserModel) {
                currentNode = node;
                CompanyUserModel userModel = (CompanyUserModel) currentNode.getValue();
                // Saves the user's current group before editing, so a changed group in the result
                // can be detected.
                currentGroupId = userModel.getGroupID();
                startFragmentForResult(EditCompanyUserFragment.newInstance(groupResult, (CompanyUserModel) node.getValue(), false, null), 2);
            }
        }
    };

    private final TreeNode.OnNodeActionListener nodeDeleteListener = new TreeNode.OnNodeActionListener() {
        @Override
        public void onNodeAction(View view, final TreeNode node, Object value) {
            if (!checkRole(0))
                return;
            // A group node gets a menu for deleting all its direct users, while a user node goes
            // straight to a single-user delete confirmation.
            if (node.getValue() instanceof GroupModel) {
                showUserMenu(view, node);
            } else if (node.getValue() instanceof CompanyUserModel) {
                confirmDeleteUser(node);
            }
        }
    };

    private void bindBackButton() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void showUserMenu(View view, final TreeNode node) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), view);
        popupMenu.getMenuInflater().inflate(R.menu.group_delete_user_menu, popupMenu.getMenu());//加载菜单资源文件
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int i = menuItem.getItemId();
                if (i == R.id.delete_user) {
                    currentNode = node;

                    // Refuses deletion with an alert when the group has no direct user children.
                    if (StringUtils.isNullOrEmpty(collectUserIds(currentNode))) {
                        showAlert(getString(R.string.system_msg_delete_user_error));
                        return true;
                    }
                    ConfirmDialog.newInstance(1,
                            getContext().getString(R.string.system_msg_delete_user), "")
                            .setListener(new ViewConvertListener() {
                                @Override
                                public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                                    holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Task 2 recomputes the id list from currentNode when
                                            // it runs, instead of reusing the string checked
                                            // above.
                                            runTaskOrDefer(2, null);
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            }).setShowPosition(0)
                            .reshow(getActivity().getSupportFragmentManager());
                }
                return true;
            }
        });
        popupMenu.show();
    }

    @Override
    protected boolean onMessageReceived(Message msg) {
        // The base handler runs first; its result is consulted only in the default branch.
        boolean processed = super.onMessageReceived(msg);
        switch (msg.what) {
            case 26:
                groupResult = (GroupResult) msg.obj;
                // Loading is dismissed only when at least one group arrived; otherwise the tree
                // stays as it was.
                if (groupResult != null && groupResult.getGroupList() != null && groupResult.getGroupList().size() != 0) {
                    addGroupNode();
                    dismissLoading();
                }
                return true;
            case 30:
                setLoadingTitle(getString(R.string.message_loading_delete_success), 1500);
                // msg.obj is the same id string that deleteUsers sent: either one id or a
                // ";"-joined list. Java's split drops the trailing empty entry, so "u1;u2;" yields
                // u1 and u2. Each id is looked up from the root and removed from both the tree and
                // the user list.
                String[] strArray = ((String) msg.obj).split(";");
                for (String userId : strArray) {
                    TreeNode userNode = treeView.getRoot().findChild(userId);
                    treeView.removeNode(userNode);
                    CompanyUserModel userModel = (CompanyUserModel) userNode.getValue();
                    groupResult.getUserList().remove(userModel);
                }
                return true;
            default:
                // Shows an error title only when neither this switch nor the base class handled
                // the message.
                if (!processed)
                    setLoadingTitle(getString(R.string.common_handle_error_messages), 1500);
                break;
        }
        return true;
    }

    @Override
    protected void onTaskResult(int taskType, Object taskData) {
        switch (taskType) {
            case 0:
                super.requestGroups();
                break;
            case 1:
                deleteUsers(currentNode.getId());
                break;
            case 2:
                deleteUsers(collectUserIds(currentNode));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_system_group, null, false);
        initViews(view);
        initTree();

        bindBackButton();
        // The group load is started before any saved tree state is restored.
        runTaskOrDefer(0, null);

        if (savedInstanceState != null) {
            String tState = savedInstanceState.getString("tState");
            if (!TextUtils.isEmpty(tState))
                treeView.restoreState(tState);
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "tState" and read back in onCreateView.
        outState.putString("tState", treeView.saveState());
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Cancelled or failed edits return without touching the list or the tree.
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            case 1:
                UserResult userResult = (UserResult) data.getSerializable("userResult");
                //新添加用户
                CompanyUserModel userModel = userResult.getCompanyUserModel();
                CompanyUserModel mainUserModel = userResult.getAdminCompanyUserModel();
                // The new user is added to groupResult and placed under currentNode, which is the
                // group node whose menu started the add.
                groupResult.getUserList().add(userModel);

                TreeNode addNode = new TreeNode(new TreeNodeBinder.NodeContent(R.string.ic_account_circle, userModel.getSubUserName()), userModel.getSubUserID(), userModel);

                treeView.addNode(currentNode, addNode);

                // The result can also carry an updated admin model, which is merged into the list
                // and the tree.
                updateUserModel(mainUserModel);
                break;
            case 2:
                UserResult editUserResult = (UserResult) data.getSerializable("userResult");
                //修改更新用户信息
                CompanyUserModel editUserModel = editUserResult.getCompanyUserModel();
                CompanyUserModel editMainUserModel = editUserResult.getAdminCompanyUserModel();

                // Finds the edited user by sub-user id. If the group changed, the existing node is
                // detached and re-attached under the node found for the new group id. The list
                // entry is then replaced, and updateNode relabels the node with the new name.
                for (int i = 0; i < groupResult.getUserList().size(); i++) {
                    if (groupResult.getUserList().get(i).getSubUserID().equals(editUserModel.getSubUserID())) {
                        if (!editUserModel.getGroupID().equals(currentGroupId)) {
                            treeView.removeNode(currentNode);//先移除
                            //加载到新的分组下
                            TreeNode newTreeNode = treeView.getRoot().findChild(editUserModel.getGroupID());
                            treeView.addNode(newTreeNode, currentNode);
                        }
                        groupResult.getUserList().set(i, editUserModel);
                        break;
                    }
                }
                treeView.updateNode(currentNode, editUserModel, editUserModel.getSubUserName());

                updateUserModel(editMainUserModel);
                break;
        }
    }

    /**
     * Replaces every list entry with the admin's sub-user id, and updates the matching tree node's
     * value if one exists. A null model is skipped.
     */
    private void updateUserModel(CompanyUserModel mainUserModel) {
        if (mainUserModel == null)
            return;
        for (int i = 0; i < groupResult.getUserList().size(); i++) {
            if (mainUserModel.getSubUserID().equals(groupResult.getUserList().get(i).getSubUserID())) {
                groupResult.getUserList().set(i, mainUserModel);
            }
        }

        TreeNode mainNode = treeView.getRoot().findChild(mainUserModel.getSubUserID());
        if (mainNode != null)
            mainNode.setValue(mainUserModel);
    }

    /**
     * Depth-first: every group whose parent id equals the parent's id is attached and then
     * expanded in turn. For example, a chain A, then B, then C yields A > B > C.
     */
    private void addChildGroups(TreeNode parentNode, GroupModel parent) {
        String parentId = parent.getGroupID();

        for (GroupModel cModel : groupResult.getGroupList()) {
            if (cModel.getParentGroupID().equals(parentId)) {
                TreeNode groupNode = new TreeNode(new TreeNodeBinder.NodeContent(R.string.ic_drive_site, cModel.getGroupName()), cModel.getGroupID(), cModel);
                parentNode.addChild(groupNode);
                addChildGroups(groupNode, cModel);
            }
        }
    }

    /**
     * The logged-in user is skipped and gets no node, and users whose group is not in the tree are
     * left out.
     */
    private void addUsers(TreeNode parentNode) {
        if (groupResult.getUserList() == null || groupResult.getUserList().size() == 0)
            return;
        for (CompanyUserModel user : groupResult.getUserList()) {
            if (user.getSubUserID().equals(CloudHttpClient.getInstance().getUserModel().getSubUserID()))
                continue;
            TreeNode groupNode = parentNode.findChild(user.getGroupID());
            if (groupNode != null) {
                TreeNode userNode = new TreeNode(new TreeNodeBinder.NodeContent(R.string.ic_account_circle, user.getSubUserName()), user.getSubUserID(), user);
                groupNode.addChild(userNode);
            }
        }
    }

    /**
     * Marks the client online while the request is in flight and offline when it completes,
     * whether it fails or succeeds. The ids travel URL-encoded in the companyUserDeleted header,
     * while the JSON body carries only the cloud user info.
     */
    protected void deleteUsers(final String userId) {
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));

        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(getContext());
        final CloudRequest<Object> request = new CloudRequest<>();

        CloudInfo innerInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(innerInfo);
        innerInfo.setConnectUrl("/client/deleteCompanyUser");
        request.setCloudInfo(innerInfo);

        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(request));

        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/deleteCompanyUser")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("companyUserDeleted", StringUtils.encodeForUrl(userId))
                .post(body)
                .build();

        client.newCall(httpRequest).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg;
                // A message is posted only when checkResponse accepts the response; it carries the
                // original id string so case 30 can remove the same nodes.
                if (checkResponse(call, response)) {
                    msg = new Message();
                    msg.what = 30;
                    msg.obj = userId;
                    handler.sendMessage(msg);
                    response.close();
                }
                CloudHttpClient.getInstance().setOnline(false);
            }
        });
    }

    /**
     * Holds the user node captured when the dialog was built. Pressing OK points currentNode at
     * that node and runs task 1.
     */
    private final class CompanyUserDeleteListener extends ViewConvertListener {
        public CompanyUserDeleteListener(TreeNode node) {
            this.node = node;
        }

        private TreeNode node;

        @Override
        public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
            holder.setOnClickListener(R.id.ok, new CompanyUserDeleteConfirmListener(dialog));
        }

        private final class CompanyUserDeleteConfirmListener implements View.OnClickListener {
            public CompanyUserDeleteConfirmListener(BaseDialogFragment dialog) {
                this.dialog = dialog;
            }

            BaseDialogFragment dialog;

            @Override
            public void onClick(View v) {
                // Sets currentNode only at confirm time, so the deletion targets this dialog's
                // node even if another action changed currentNode while the dialog was open.
                currentNode = node;

                runTaskOrDefer(1, null);
                dialog.dismiss();
            }
        }
    }

    /**
     * Asks for confirmation before deleting a single user node; the delete itself starts only from
     * the OK button.
     */
    private void confirmDeleteUser(TreeNode node) {
        ConfirmDialog.newInstance(1,
                getString(R.string.message_delete_company_user), "")
                .setListener(new CompanyUserDeleteListener(node)).setShowPosition(0)
                .reshow(getFragmentManager());
    }
}
