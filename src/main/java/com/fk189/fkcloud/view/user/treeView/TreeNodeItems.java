package com.fk189.fkcloud.view.user.treeView;

import android.content.Context;
import android.view.View;

/**
 * Binder for picking from a tree: rows carry only arrow, icon, text and the check mark, no buttons.
 */
public class TreeNodeItems extends TreeNodeBinder {

    public static class TreeNodeItem extends NodeContent {
        public TreeNodeItem(int icon, String text) {
            super(icon, text);
        }
    }

    public TreeNodeItems(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeView tree, TreeNode node) {
        return createBaseRow(tree, node);
    }
}
