package com.fk189.fkcloud.view.user.treeView;

import android.animation.LayoutTransition;
import android.content.Context;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Scrolling list of the nodes under a root, each indented by its level; the children of a node
 * show while it is expanded. A tap on a row expands or collapses it and tells the click
 * listeners; the row's buttons go to the menu, edit and action listeners. Rows are rebuilt by
 * refresh and by every change made through this class.
 */
public class TreeView {
    private final Context context;
    private final TreeNode root;
    private Context styledContext;
    private Class<? extends TreeNodeBinder> binderClass = TreeNodeBinder.class;
    private ScrollView scrollView;
    private LinearLayout container;
    private boolean selectable;
    private boolean expandable = true;
    private boolean expandAll;
    private final Set<TreeNode> shownNodes = new HashSet<>();
    private boolean animation;

    private TreeNode.OnNodeClickListener nodeClickListener;
    private TreeNode.OnNodeLongClickListener nodeLongClickListener;
    private TreeNode.OnTreeNodeItemClickListener nodeItemClickListener;
    TreeNode.OnNodeMenuClickListener nodeMenuClickListener;
    TreeNode.OnNodeEditListener nodeEditListener;
    TreeNode.OnNodeActionListener nodeActionListener;

    public TreeView(Context context, TreeNode root) {
        this.context = context;
        this.styledContext = context;
        this.root = root;
    }

    public TreeNode getRoot() {
        return root;
    }

    public void setStyle(int style) {
        styledContext = new ContextThemeWrapper(context, style);
    }

    public void setNodeBinder(Class<? extends TreeNodeBinder> binderClass) {
        this.binderClass = binderClass;
    }

    /**
     * Selected rows get a check mark.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    /**
     * Every node added shows expanded.
     */
    public void setExpandAll(boolean expandAll) {
        this.expandAll = expandAll;
    }

    public void setDefaultAnimation(boolean animation) {
        this.animation = animation;
        if (container != null) {
            container.setLayoutTransition(animation ? new LayoutTransition() : null);
        }
    }

    public void setNodeClickListener(TreeNode.OnNodeClickListener listener) {
        this.nodeClickListener = listener;
    }

    public void setNodeLongClickListener(TreeNode.OnNodeLongClickListener listener) {
        this.nodeLongClickListener = listener;
    }

    public void setNodeItemClickListener(TreeNode.OnTreeNodeItemClickListener listener) {
        this.nodeItemClickListener = listener;
    }

    public void setNodeMenuClickListener(TreeNode.OnNodeMenuClickListener listener) {
        this.nodeMenuClickListener = listener;
    }

    public void setNodeEditListener(TreeNode.OnNodeEditListener listener) {
        this.nodeEditListener = listener;
    }

    public void setNodeActionListener(TreeNode.OnNodeActionListener listener) {
        this.nodeActionListener = listener;
    }

    public View getView() {
        if (scrollView == null) {
            scrollView = new ScrollView(context);
            container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            if (animation) {
                container.setLayoutTransition(new LayoutTransition());
            }
            scrollView.addView(container, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            refresh();
        }
        return scrollView;
    }

    public void clearTree() {
        for (TreeNode child : new ArrayList<>(root.getChildren())) {
            root.removeChild(child);
        }
        refresh();
    }

    public void addNode(TreeNode parent, TreeNode node) {
        parent.addChild(node);
        refresh();
    }

    public void removeNode(TreeNode node) {
        if (node != null && node.getParent() != null) {
            node.getParent().removeChild(node);
            refresh();
        }
    }

    /**
     * Expands the node and every node above it.
     */
    public void expandNode(TreeNode node) {
        for (TreeNode n = node; n != null; n = n.getParent()) {
            n.setExpanded(true);
        }
        refresh();
    }

    /**
     * Replaces the node's model and the text that its row shows.
     */
    public void updateNode(TreeNode node, Object value, String text) {
        node.setValue(value);
        if (node.getContent() instanceof TreeNodeBinder.NodeContent) {
            ((TreeNodeBinder.NodeContent) node.getContent()).text = text;
        }
        refresh();
    }

    public void setSelected(TreeNode node, boolean selected) {
        if (node == null) {
            return;
        }
        node.setSelectedState(selected);
        refresh();
    }

    public void clearSelection() {
        clearSelection(root);
        refresh();
    }

    private void clearSelection(TreeNode node) {
        node.setSelectedState(false);
        for (TreeNode child : node.getChildren()) {
            clearSelection(child);
        }
    }

    /**
     * The ids of the expanded nodes, joined by ';'.
     */
    public String saveState() {
        List<String> ids = new ArrayList<>();
        collectExpanded(root, ids);
        return TextUtils.join(";", ids);
    }

    private void collectExpanded(TreeNode node, List<String> ids) {
        for (TreeNode child : node.getChildren()) {
            if (child.isExpanded() && child.getId() != null) {
                ids.add(child.getId());
            }
            collectExpanded(child, ids);
        }
    }

    public void restoreState(String state) {
        Set<String> ids = new HashSet<>(Arrays.asList(state.split(";")));
        restoreExpanded(root, ids);
        refresh();
    }

    private void restoreExpanded(TreeNode node, Set<String> ids) {
        for (TreeNode child : node.getChildren()) {
            child.setExpanded(ids.contains(child.getId()));
            restoreExpanded(child, ids);
        }
    }

    /**
     * Rebuilds the rows of all visible nodes.
     */
    public void refresh() {
        if (container == null) {
            return;
        }
        container.removeAllViews();
        TreeNodeBinder binder;
        try {
            binder = binderClass.getConstructor(Context.class).newInstance(styledContext);
        } catch (Exception e) {
            throw new IllegalStateException("binder needs a (Context) constructor: " + binderClass, e);
        }
        addRows(binder, root);
    }

    private void addRows(TreeNodeBinder binder, TreeNode parent) {
        for (final TreeNode node : parent.getChildren()) {
            if (shownNodes.add(node) && expandAll) {
                node.setExpanded(true);
            }
            View row = binder.createNodeView(this, node);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRowClick(v, node);
                }
            });
            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return nodeLongClickListener != null
                            && nodeLongClickListener.onNodeLongClick(node, node.getContent());
                }
            });
            container.addView(row, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (node.isExpanded()) {
                addRows(binder, node);
            }
        }
    }

    private void onRowClick(View row, TreeNode node) {
        if (expandable && !node.getChildren().isEmpty()) {
            node.setExpanded(!node.isExpanded());
        }
        if (nodeClickListener != null) {
            nodeClickListener.onNodeClick(node, node.getContent());
        }
        if (nodeItemClickListener != null) {
            nodeItemClickListener.onTreeNodeItemClick(row, node, node.getContent());
        }
        refresh();
    }
}
