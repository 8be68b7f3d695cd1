/*
 * Lets the user pick one group from a tree rooted at the logged-in user's own group, which is
 * looked up by the group ID in CloudHttpClient's user model. The caller supplies the flat group
 * list, an initially highlighted group ID and a callback before the view is created. onCreateView
 * inflates once, sets up an empty TreeView, then buildTree links each group under its parent ID
 * and highlights a node. Tapping a node records its ID and name. OK reports them, or a fallback,
 * to the callback and closes; back and cancel close without reporting.
 */
package com.fk189.fkcloud.view.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.cloud.CloudHttpClient;
import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.GroupModel;
import com.fk189.fkcloud.response.GroupResult;
import com.fk189.fkcloud.view.user.treeView.TreeNode;
import com.fk189.fkcloud.view.user.treeView.TreeNodeItems;
import com.fk189.fkcloud.view.user.treeView.TreeView;

public class GroupSelectDialog extends ViewConvertDialog implements View.OnClickListener {
    /**
     * Every group in one flat list; the tree shape comes only from each group's parent ID.
     */
    private GroupResult groupResult;
    protected View rootView;
    private TextView titleView;
    private ImageView backButton;
    private FrameLayout treeContainer;

    private TextView okButton;
    private TextView cancelButton;

    private TreeView treeView;

    /**
     * Set only by tapping a node and null until then, which OK treats as no choice made.
     */
    private String groupId;
    private String groupName;
    /**
     * Highlighted when the tree is built and used as OK's fallback when nothing was tapped.
     */
    private String selectedGroupId;
    private OnGroupSelectedListener callback;

    /**
     * For each group whose parent ID equals this node's ID, it adds a child and recurses into it,
     * scanning the whole list at every node. Groups whose parent chain does not reach the root are
     * left out. Example: the user's group is A and the list holds B (parent A), C (parent B) and D
     * (parent X); the tree becomes A→B→C and D is omitted. The recursion keeps no visited set, so
     * it expects the parent links to contain no cycle.
     */
    private void addChildNodes(TreeNode treeNode, GroupModel parentGroup) {
        String parentID = parentGroup.getGroupID();
        for (GroupModel group : groupResult.getGroupList()) {
            if (group.getParentGroupID().equals(parentID)) {
                TreeNode childNode = new TreeNode(new TreeNodeItems.TreeNodeItem(R.string.ic_drive_site, group.getGroupName()), group.getGroupID(), group);
                treeNode.addChild(childNode);
                addChildNodes(childNode, group);
            }
        }
    }

    private void findViews() {
        titleView = rootView.findViewById(R.id.title);
        backButton = rootView.findViewById(R.id.iv_back);
        treeContainer = rootView.findViewById(R.id.tree_view_layout);
        okButton = rootView.findViewById(R.id.btn_ok);
        cancelButton = rootView.findViewById(R.id.btn_cancel);
    }

    /**
     * Linear search for the user's group; returns null when it is not in the list.
     */
    private GroupModel findCurrentGroup() {
        for (int i = 0; i < groupResult.getGroupList().size(); ++i) {
            if (CloudHttpClient.getInstance().getUserModel().getGroupID().equals(groupResult.getGroupList().get(i).getGroupID())) {
                return groupResult.getGroupList().get(i);
            }
        }

        return null;
    }

    /**
     * Requires setupTreeView first, since it uses treeView's hidden root. Clearing first makes a
     * rebuild replace the nodes rather than append duplicates. If the user's own group is missing,
     * the tree stays empty.
     */
    private void buildTree() {
        if (treeView != null) {
            treeView.clearTree();
        }
        GroupModel rootGroup = findCurrentGroup();
        if (rootGroup == null) {
            return;
        }

        if (groupResult.getGroupList() == null || groupResult.getGroupList().size() == 0) {
            return;
        }

        TreeNode node = treeView.getRoot();
        // The visible top node carries 0 as its value instead of a GroupModel, unlike the child
        // nodes.
        TreeNode rootNode = new TreeNode(new TreeNodeItems.TreeNodeItem(R.string.ic_home, rootGroup.getGroupName()),
                rootGroup.getGroupID(), 0);
        treeView.addNode(node, rootNode);

        addChildNodes(rootNode, rootGroup);

        // If selectedGroupId is not in the tree, the first child of the hidden root is
        // highlighted, which is the user's own group node just added.
        TreeNode selectedNode = node.findChild(selectedGroupId);
        if (selectedNode != null) {
            treeView.setSelected(selectedNode, true);
        } else {
            treeView.setSelected(node.getChildren().get(0), true);
        }
        treeView.refresh();
    }

    /**
     * Creates a fresh hidden root and TreeView with its style, binder and listeners, then puts its
     * view in the container; it must run before buildTree.
     */
    private void setupTreeView() {
        backButton.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.system_group_tab_group_belong_choose));
        TreeNode node = TreeNode.createRoot();
        treeView = new TreeView(getActivity(), node);
        treeView.setSelectable(true);
        treeView.setExpandable(true);
        treeView.setStyle(R.style.TreeNodeStyleCustom);
        treeView.setNodeBinder(TreeNodeItems.class);
        treeView.setNodeClickListener(nodeClickListener);
        treeView.setNodeLongClickListener(nodeLongClickListener);
        treeView.setNodeItemClickListener(nodeItemClickListener);
        treeContainer.addView(treeView.getView());
    }

    /**
     * Casts the value and does nothing with it; selection is handled by the item click listener.
     */
    private final TreeNode.OnNodeClickListener nodeClickListener = new TreeNode.OnNodeClickListener() {
        @Override
        public void onNodeClick(TreeNode node, Object value) {
            TreeNodeItems.TreeNodeItem nodeValue = (TreeNodeItems.TreeNodeItem) value;
        }
    };

    /**
     * Shows the node's text in a toast and returns true to consume the long press.
     */
    private final TreeNode.OnNodeLongClickListener nodeLongClickListener = new TreeNode.OnNodeLongClickListener() {
        @Override
        public boolean onNodeLongClick(TreeNode node, Object value) {
            TreeNodeItems.TreeNodeItem nodeValue = (TreeNodeItems.TreeNodeItem) value;
            Toast.makeText(getActivity(), "Long click: " + nodeValue.text, Toast.LENGTH_SHORT).show();
            return true;
        }
    };

    /**
     * Records the tapped node as the choice OK will report and makes it the only highlighted node.
     */
    private final TreeNode.OnTreeNodeItemClickListener nodeItemClickListener = new TreeNode.OnTreeNodeItemClickListener() {
        @Override
        public void onTreeNodeItemClick(View clicked, TreeNode node, Object value) {
            TreeNodeItems.TreeNodeItem nodeValue = (TreeNodeItems.TreeNodeItem) value;
            groupId = node.getId();
            groupName = nodeValue.text;
            treeView.clearSelection();
            treeView.setSelected(node, true);
        }
    };

    private void setListeners() {
        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setGroupResult(GroupResult result, String curGroupId) {
        groupResult = result;
        selectedGroupId = curGroupId;
    }

    public void setCallback(OnGroupSelectedListener callback) {
        this.callback = callback;
    }

    /**
     * Needs the tree built by onCreateView. It changes only the highlight, not groupId or
     * groupName, so OK still reports the last tapped node or the fallback.
     */
    public void selectNode(String groupId) {
        TreeNode rootNode = treeView.getRoot();
        TreeNode selectedNode = rootNode.findChild(groupId);
        treeView.clearSelection();
        treeView.setSelected(selectedNode, true);
    }

    public interface OnGroupSelectedListener {
        void onGroupSelected(String groupId, String groupName);
    }

    @Override
    public void onClick(View v ) {
        switch (v .getId()) {
            case R.id.iv_back:
            case R.id.btn_cancel:
            {
                dismiss();
                break;
            }
            case R.id.btn_ok: {
                // If no item was tapped, OK reports the initially highlighted selectedGroupId when
                // it is in the tree, otherwise the user's own group.
                if (groupId == null || groupName == null) {
                    GroupModel currentGroup = findCurrentGroup();
                    if (currentGroup != null) {
                        groupId = currentGroup.getGroupID();
                        groupName = currentGroup.getGroupName();
                        if (selectedGroupId != null && treeView.getRoot().findChild(selectedGroupId) != null) {
                            for (GroupModel group : groupResult.getGroupList()) {
                                if (selectedGroupId.equals(group.getGroupID())) {
                                    groupId = group.getGroupID();
                                    groupName = group.getGroupName();
                                }
                            }
                        }
                    }
                }
                // The callback runs only with a non-null ID, and the dialog closes in either case.
                // Example: nothing tapped and selectedGroupId "g2" is in the tree, so OK reports
                // g2 with its name.
                if (callback != null && groupId != null) {
                    callback.onGroupSelected(groupId, groupName);
                }
                dismiss();

            }
            default:
                break ;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null ) {
            rootView = inflater.inflate(R.layout.dialog_select_group, container, false );
            findViews();
            setListeners();
            setupTreeView();
            buildTree( );
            // Saved tree state is applied after buildTree, because it refers to nodes that must
            // already exist.
            if (savedInstanceState != null) {
                String states = savedInstanceState.getString("tState");
                if (!TextUtils.isEmpty(states)) {
                    treeView.restoreState(states);
                }
            }
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null ) {
                parent.removeView(rootView);
            }
        }
        // These display settings are applied on every creation, including when the cached view is
        // reused.
        setHeight(500);
        setDimAmount( 0.3f);
        setMargin(30);
        setShowPosition(0);
        return rootView;
    }

}
