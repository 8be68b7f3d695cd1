package com.fk189.fkcloud.view.user.programView;

/**
 * Edges of the box around four corner points stored as x0, y0, x1, y1, x2, y2, x3, y3.
 */
final class RectBounds {
    private RectBounds() {
    }

    static int getLeft(int[] points) {
        return Math.min(Math.min(points[0], points[2]), Math.min(points[4], points[6]));
    }

    static int getTop(int[] points) {
        return Math.min(Math.min(points[1], points[3]), Math.min(points[5], points[7]));
    }

    static int getRight(int[] points) {
        return Math.max(Math.max(points[0], points[2]), Math.max(points[4], points[6]));
    }

    static int getBottom(int[] points) {
        return Math.max(Math.max(points[1], points[3]), Math.max(points[5], points[7]));
    }
}
