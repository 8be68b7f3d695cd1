package com.fk189.fkcloud.view.user.programView;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Moves one handle of the selection window with the finger: the centre moves the whole window,
 * an edge or corner resizes it. The window stays inside the bounds and within the size limits,
 * and an edge within the snap margin of a bounds edge snaps to it.
 */
class SelectionWindowMoveHandler {

    enum Type {
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, LEFT, TOP, RIGHT, BOTTOM, CENTER
    }

    private final Type type;
    private final SelectionWindow window;
    private final float offsetX;
    private final float offsetY;

    SelectionWindowMoveHandler(Type type, SelectionWindow window, float touchX, float touchY) {
        this.type = type;
        this.window = window;
        RectF rect = window.getRect();
        // Keeps the distance between the finger and the grabbed point while dragging.
        float hx = rect.centerX(), hy = rect.centerY();
        if (type == Type.TOP_LEFT || type == Type.BOTTOM_LEFT || type == Type.LEFT) {
            hx = rect.left;
        } else if (type == Type.TOP_RIGHT || type == Type.BOTTOM_RIGHT || type == Type.RIGHT) {
            hx = rect.right;
        }
        if (type == Type.TOP_LEFT || type == Type.TOP_RIGHT || type == Type.TOP) {
            hy = rect.top;
        } else if (type == Type.BOTTOM_LEFT || type == Type.BOTTOM_RIGHT || type == Type.BOTTOM) {
            hy = rect.bottom;
        }
        offsetX = hx - touchX;
        offsetY = hy - touchY;
    }

    Type getType() {
        return type;
    }

    private static float snap(float v, float edge, float margin) {
        return Math.abs(v - edge) <= margin ? edge : v;
    }

    /**
     * Changes rect in place for a finger at (x, y). An empty bounds rect stands for the view.
     */
    void move(RectF rect, float x, float y, Rect bounds, int viewWidth, int viewHeight, float snapMargin) {
        float left = bounds.isEmpty() ? 0 : Math.max(0, bounds.left);
        float top = bounds.isEmpty() ? 0 : Math.max(0, bounds.top);
        float right = bounds.isEmpty() ? viewWidth : Math.min(viewWidth, bounds.right);
        float bottom = bounds.isEmpty() ? viewHeight : Math.min(viewHeight, bounds.bottom);
        x += offsetX;
        y += offsetY;

        if (type == Type.CENTER) {
            float dx = x - rect.centerX();
            float dy = y - rect.centerY();
            rect.offset(dx, dy);
            if (rect.left < left || Math.abs(rect.left - left) <= snapMargin) {
                rect.offset(left - rect.left, 0);
            } else if (rect.right > right || Math.abs(rect.right - right) <= snapMargin) {
                rect.offset(right - rect.right, 0);
            }
            if (rect.top < top || Math.abs(rect.top - top) <= snapMargin) {
                rect.offset(0, top - rect.top);
            } else if (rect.bottom > bottom || Math.abs(rect.bottom - bottom) <= snapMargin) {
                rect.offset(0, bottom - rect.bottom);
            }
            return;
        }
        float minW = window.getMinWidth(), minH = window.getMinHeight();
        float maxW = window.getMaxWidth(), maxH = window.getMaxHeight();
        if (type == Type.LEFT || type == Type.TOP_LEFT || type == Type.BOTTOM_LEFT) {
            float v = snap(Math.max(left, x), left, snapMargin);
            rect.left = Math.max(rect.right - maxW, Math.min(rect.right - minW, v));
        }
        if (type == Type.RIGHT || type == Type.TOP_RIGHT || type == Type.BOTTOM_RIGHT) {
            float v = snap(Math.min(right, x), right, snapMargin);
            rect.right = Math.min(rect.left + maxW, Math.max(rect.left + minW, v));
        }
        if (type == Type.TOP || type == Type.TOP_LEFT || type == Type.TOP_RIGHT) {
            float v = snap(Math.max(top, y), top, snapMargin);
            rect.top = Math.max(rect.bottom - maxH, Math.min(rect.bottom - minH, v));
        }
        if (type == Type.BOTTOM || type == Type.BOTTOM_LEFT || type == Type.BOTTOM_RIGHT) {
            float v = snap(Math.min(bottom, y), bottom, snapMargin);
            rect.bottom = Math.min(rect.top + maxH, Math.max(rect.top + minH, v));
        }
    }
}
