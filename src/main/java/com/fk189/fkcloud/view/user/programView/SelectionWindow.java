package com.fk189.fkcloud.view.user.programView;

import android.graphics.RectF;

import com.fk189.fkcloud.view.user.cropImage.CropImageOptions;

/**
 * The selection window over the program preview: its rectangle, its size limits and which handle
 * a touch grabs. The minimum size comes from the crop options; the maximum is the bounds size
 * divided by the scale.
 */
class SelectionWindow {
    private final RectF rect = new RectF();
    private float minWidth = 42;
    private float minHeight = 42;
    private float maxWidth = Float.MAX_VALUE;
    private float maxHeight = Float.MAX_VALUE;

    void applyOptions(CropImageOptions options) {
        minWidth = options.minCropWindowWidth;
        minHeight = options.minCropWindowHeight;
    }

    /**
     * A copy; changes reach the window only through setRect.
     */
    RectF getRect() {
        return new RectF(rect);
    }

    void setRect(RectF rect) {
        this.rect.set(rect);
    }

    float getMinWidth() {
        return minWidth;
    }

    float getMinHeight() {
        return minHeight;
    }

    float getMaxWidth() {
        return maxWidth;
    }

    float getMaxHeight() {
        return maxHeight;
    }

    void setBoundsSize(float width, float height, float scaleX, float scaleY) {
        maxWidth = width / scaleX;
        maxHeight = height / scaleY;
    }

    private static boolean near(float x, float y, float px, float py, float radius) {
        return Math.abs(x - px) <= radius && Math.abs(y - py) <= radius;
    }

    /**
     * The handle under (x, y): a corner or edge within radius, else the inside; null outside the
     * window.
     */
    SelectionWindowMoveHandler hitTest(float x, float y, float radius) {
        SelectionWindowMoveHandler.Type type = null;
        if (near(x, y, rect.left, rect.top, radius)) {
            type = SelectionWindowMoveHandler.Type.TOP_LEFT;
        } else if (near(x, y, rect.right, rect.top, radius)) {
            type = SelectionWindowMoveHandler.Type.TOP_RIGHT;
        } else if (near(x, y, rect.left, rect.bottom, radius)) {
            type = SelectionWindowMoveHandler.Type.BOTTOM_LEFT;
        } else if (near(x, y, rect.right, rect.bottom, radius)) {
            type = SelectionWindowMoveHandler.Type.BOTTOM_RIGHT;
        } else if (rect.contains(x, y)) {
            type = SelectionWindowMoveHandler.Type.CENTER;
        } else if (Math.abs(x - rect.left) <= radius && y > rect.top && y < rect.bottom) {
            type = SelectionWindowMoveHandler.Type.LEFT;
        } else if (Math.abs(x - rect.right) <= radius && y > rect.top && y < rect.bottom) {
            type = SelectionWindowMoveHandler.Type.RIGHT;
        } else if (Math.abs(y - rect.top) <= radius && x > rect.left && x < rect.right) {
            type = SelectionWindowMoveHandler.Type.TOP;
        } else if (Math.abs(y - rect.bottom) <= radius && x > rect.left && x < rect.right) {
            type = SelectionWindowMoveHandler.Type.BOTTOM;
        }
        return type == null ? null : new SelectionWindowMoveHandler(type, this, x, y);
    }
}
