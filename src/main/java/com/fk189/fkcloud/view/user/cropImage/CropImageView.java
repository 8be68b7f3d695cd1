/*
 * Custom View that fits and centres a bitmap, keeps a crop rectangle in view coordinates and turns
 * touches into moves or corner resizes. layoutImage recomputes imageRect whenever the bitmap or
 * the size changes, and window is reset to the default crop at those times. onDraw and
 * onTouchEvent both read the two rectangles, and getCroppedImage maps window back to bitmap
 * pixels. applyOptions replaces the options and restyles the paints.
 */
package com.fk189.fkcloud.view.user.cropImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows an image fitted into the view with a crop window over it. Dragging inside the window moves
 * it; dragging near a corner resizes it. Guidelines split the window in thirds: always (ON), while
 * touched (ON_TOUCH) or never (OFF).
 */
public class CropImageView extends View {

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    /**
     * Defaults apply until applyOptions is given other options.
     */
    private CropImageOptions options = new CropImageOptions();
    private Bitmap bitmap;
    /**
     * Screen area the bitmap is drawn into, in view pixels; it stays empty until the view has a
     * size.
     */
    private final RectF imageRect = new RectF();
    /**
     * Crop rectangle in view pixels; moves and resizes keep it within imageRect.
     */
    private final RectF window = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private float lastX, lastY;
    /**
     * Index of the corner being dragged (0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right),
     * or -1 when the whole window moves.
     */
    private int dragCorner = -1;
    /**
     * True between touch-down and touch-up; ON_TOUCH guidelines are drawn only then.
     */
    private boolean touching;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyOptions(options);
    }

    /**
     * Stores the options by reference and restyles the three paints from them.
     */
    public void applyOptions(CropImageOptions options) {
        this.options = options;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(options.borderLineThickness);
        borderPaint.setColor(options.borderLineColor);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(options.guidelinesThickness);
        guidePaint.setColor(options.guidelinesColor);
        shadePaint.setColor(options.backgroundColor);
        invalidate();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Clearing window makes layoutImage place a fresh default window for the new image.
        window.setEmpty();
        layoutImage();
        requestLayout();
        invalidate();
    }

    /**
     * The part of the image under the crop window, at the image's own resolution.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null || imageRect.isEmpty()) {
            return null;
        }
        // Bitmap pixels per view pixel; the width alone is enough because the fit keeps the aspect
        // ratio. For a 2000 px wide bitmap shown 1080 px wide the scale is about 1.85, so a window
        // 200 px right of the image edge starts at bitmap x 370.
        float scale = bitmap.getWidth() / imageRect.width();
        // The clamps keep the region inside the bitmap and at least 1 px on each side, so
        // createBitmap always gets an in-range rectangle.
        int left = clamp((int) ((window.left - imageRect.left) * scale), 0, bitmap.getWidth() - 1);
        int top = clamp((int) ((window.top - imageRect.top) * scale), 0, bitmap.getHeight() - 1);
        int width = clamp((int) (window.width() * scale), 1, bitmap.getWidth() - left);
        int height = clamp((int) (window.height() * scale), 1, bitmap.getHeight() - top);
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    /**
     * Fits the bitmap inside the view, keeping its aspect ratio, and centres it. With no bitmap,
     * or before the view has a size, it leaves imageRect empty and onDraw tries again.
     */
    private void layoutImage() {
        imageRect.setEmpty();
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The smaller ratio decides: a 2000x1000 bitmap in a 1080x1500 view gives min(0.54, 1.5) =
        // 0.54, so it is drawn 1080x540, placed 480 px from the top.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        if (window.isEmpty()) {
            // Starts at the middle 80% of the image.
            window.set(imageRect);
            // The inset is 10% of the width and height on each side, so a 1080x540 image gets an
            // 864x432 window.
            window.inset(w * 0.1f, h * 0.1f);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change resets the crop to the default window, because the old coordinates no
        // longer match the new layout.
        window.setEmpty();
        layoutImage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (imageRect.isEmpty()) {
            layoutImage();
        }
        if (bitmap == null || imageRect.isEmpty()) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, null);
        // With the even-odd rule only the image rectangle minus the window is filled, so only the
        // area outside the crop is shaded.
        Path shade = new Path();
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(imageRect, Path.Direction.CW);
        shade.addRect(window, Path.Direction.CW);
        canvas.drawPath(shade, shadePaint);
        if (options.guidelines == Guidelines.ON || (options.guidelines == Guidelines.ON_TOUCH && touching)) {
            // Two vertical and two horizontal lines, at one third and two thirds of the window.
            for (int i = 1; i < 3; i++) {
                float x = window.left + window.width() * i / 3f;
                float y = window.top + window.height() * i / 3f;
                canvas.drawLine(x, window.top, x, window.bottom, guidePaint);
                canvas.drawLine(window.left, y, window.right, y, guidePaint);
            }
        }
        // The border is drawn last so it sits on top of the shade and the guidelines.
        canvas.drawRect(window, borderPaint);
    }

    /**
     * Returns the first corner within touchRadius of the touch, checked in the order top-left,
     * top-right, bottom-left, bottom-right, or -1 if none is close. When the window is small
     * enough for corner zones to overlap, the earlier index wins.
     */
    private int cornerAt(float x, float y) {
        float[][] corners = {{window.left, window.top}, {window.right, window.top},
                {window.left, window.bottom}, {window.right, window.bottom}};
        for (int i = 0; i < 4; i++) {
            if (Math.hypot(x - corners[i][0], y - corners[i][1]) <= options.touchRadius) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // The corner is chosen at touch-down and kept for the whole gesture.
                dragCorner = cornerAt(x, y);
                lastX = x;
                lastY = y;
                invalidate();
                // Consuming the down event is what lets the view receive the moves that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX;
                float dy = y - lastY;
                // Deltas are measured from the previous move, not from the down point.
                lastX = x;
                lastY = y;
                if (dragCorner < 0) {
                    // The move is clamped so the window stays inside the image: with 10 px left
                    // between window and image edge, a dx of -30 becomes -10.
                    dx = Math.max(imageRect.left - window.left, Math.min(imageRect.right - window.right, dx));
                    dy = Math.max(imageRect.top - window.top, Math.min(imageRect.bottom - window.bottom, dy));
                    window.offset(dx, dy);
                } else {
                    float minW = options.minCropWindowWidth;
                    float minH = options.minCropWindowHeight;
                    // Left-side corners move the left edge and right-side corners the right edge;
                    // each edge stops at the image border and at minCropWindowWidth from the
                    // opposite edge.
                    if (dragCorner == 0 || dragCorner == 2) {
                        window.left = Math.max(imageRect.left, Math.min(window.right - minW, window.left + dx));
                    } else {
                        window.right = Math.min(imageRect.right, Math.max(window.left + minW, window.right + dx));
                    }
                    // The top and bottom edges follow the same rule, using minCropWindowHeight.
                    if (dragCorner == 0 || dragCorner == 1) {
                        window.top = Math.max(imageRect.top, Math.min(window.bottom - minH, window.top + dy));
                    } else {
                        window.bottom = Math.min(imageRect.bottom, Math.max(window.top + minH, window.bottom + dy));
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                dragCorner = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
