/*
 * Holds up to four optional cell borders that are compared and hashed side by side.
 */
package com.fk189.fkcloud.view.user.FkTableView.style;

import com.fk189.fkcloud.view.user.util.ObjectUtils;

/**
 * 单元格四边的边框，未设置的边为 null
 */
public class BorderSet {
    public CellBorder left;
    public CellBorder bottom;
    public CellBorder right;
    public CellBorder top;

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BorderSet)) {
            return false;
        }
        BorderSet o = (BorderSet) obj;
        return ObjectUtils.equalsNullSafe(left, o.left) && ObjectUtils.equalsNullSafe(bottom, o.bottom)
                && ObjectUtils.equalsNullSafe(right, o.right) && ObjectUtils.equalsNullSafe(top, o.top);
    }

    @Override
    public int hashCode() {
        // Hashes the same four sides that equals compares.
        return java.util.Objects.hash(left, bottom, right, top);
    }

    @Override
    public String toString() {
        // Lists a letter for each set side in L, B, R, T order: only left and top set gives
        // "borders:LT;", and none gives "borders:;".
        return "borders:" + (left != null ? "L" : "") + (bottom != null ? "B" : "") + (right != null ? "R" : "") + (top != null ? "T" : "") + ";";
    }
}
