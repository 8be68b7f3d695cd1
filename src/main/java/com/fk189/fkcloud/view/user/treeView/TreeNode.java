package com.fk189.fkcloud.view.user.treeView;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of a TreeView. The content is what the row shows (a TreeNodeBinder.NodeContent), the
 * id finds the node again and the value is the model it stands for (a group, device or user).
 * Listeners are handed the content.
 */
public class TreeNode {

    public interface OnNodeClickListener {
        void onNodeClick(TreeNode node, Object value);
    }

    public interface OnNodeLongClickListener {
        boolean onNodeLongClick(TreeNode node, Object value);
    }

    public interface OnTreeNodeItemClickListener {
        void onTreeNodeItemClick(View view, TreeNode node, Object value);
    }

    public interface OnNodeMenuClickListener {
        void onNodeMenuClick(View view, TreeNode node, Object value);
    }

    public interface OnNodeEditListener {
        void onNodeEdit(View view, TreeNode node, Object value);
    }

    public interface OnNodeActionListener {
        void onNodeAction(View view, TreeNode node, Object value);
    }

    private final Object content;
    private final String id;
    private Object value;
    private TreeNode parent;
    private final List<TreeNode> children = new ArrayList<>();
    private boolean expanded;
    private boolean selected;

    public TreeNode(Object content, String id, Object value) {
        this.content = content;
        this.id = id;
        this.value = value;
    }

    /**
     * The invisible root; its children are the top rows.
     */
    public static TreeNode createRoot() {
        TreeNode root = new TreeNode(null, null, null);
        root.expanded = true;
        return root;
    }

    public TreeNode addChild(TreeNode child) {
        child.parent = this;
        children.add(child);
        return this;
    }

    boolean removeChild(TreeNode child) {
        if (children.remove(child)) {
            child.parent = null;
            return true;
        }
        return false;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public TreeNode getParent() {
        return parent;
    }

    public String getId() {
        return id;
    }

    public Object getContent() {
        return content;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isSelected() {
        return selected;
    }

    void setSelectedState(boolean selected) {
        this.selected = selected;
    }

    /**
     * Depth below the top rows: 0 for a child of the root.
     */
    public int getLevel() {
        int level = -1;
        for (TreeNode n = parent; n != null; n = n.parent) {
            level++;
        }
        return level;
    }

    /**
     * Depth-first search of all descendants for the id; null when none has it.
     */
    public TreeNode findChild(String id) {
        if (id == null) {
            return null;
        }
        for (TreeNode child : children) {
            if (id.equals(child.id)) {
                return child;
            }
            TreeNode found = child.findChild(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
