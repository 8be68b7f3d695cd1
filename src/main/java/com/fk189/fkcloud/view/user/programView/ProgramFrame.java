/*
 * Shows a program on a drawing surface with a selection overlay on top, both inflated from the
 * program_frame layout, and keeps one zoom scale and one offset that the two views share. Pinch
 * gestures, the zoom buttons, one-finger drags and changes to the selection window all update
 * scale or offset. Each update then pushes the scale to the program view, recomputes offsets in
 * updateLayout and rebuilds the selection bounds in updateSelectionBounds. Nothing is laid out
 * until setProgram has been called. The context must be a ProgramActivity, because the zoom label
 * is refreshed through a cast.
 */
package com.fk189.fkcloud.view.user.programView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import app.display.PartitionPainter;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.view.activity.programMng.ProgramActivity;
import com.fk189.fkcloud.view.activity.programMng.PropertyEditorCallback;
import com.fk189.fkcloud.view.user.cropImage.CropImageOptions;

public class ProgramFrame extends FrameLayout {
    private Context context;

    // 用于校准图片偏移的变量
    private int offsetX = 0, offsetY = 0;
    /**
     * Identity matrix: the constructor resets it, and it is only used to map a copy of the pending
     * rectangle in onLayout.
     */
    private final Matrix matrix = new Matrix();

    /**
     * Selection rectangle handed to the selection view on the next layout pass, then cleared so it
     * is applied once.
     */
    private RectF pendingSelectionRect;
    /**
     * Corners of the program area in view pixels as x,y pairs, clockwise from top-left: [0,1]
     * top-left, [2,3] top-right, [4,5] bottom-right, [6,7] bottom-left; the array is reused on
     * every update.
     */
    private final int[] boundsPoints = new int[8];

    private final boolean autoZoomEnabled;
    private final int maxZoom;
    private final ProgramView programView;
    private final SelectionView selectionView;

    public interface ZoomLevelListener {
    }

    private app.display.ProgramView program = null;
    /**
     * Shared by the program view and the selection view; every path that writes it keeps it
     * between 1 and 10.
     */
    private float scale = 2.0f; //缓存的scale值
    private boolean scaling = false; //是否正在缩放

    private boolean tapped = false;  //是否刚发生单击
    private boolean dragging = false, multiTouch;
    private int lastTouchX, lastTouchY;
    /**
     * Fractional part of the last drag step in program units, carried into the next move so that
     * small finger movements at high zoom still add up.
     */
    private float dragRemainderX, dragRemainderY;

    private ZoomLevelListener zoomListener;

    public ProgramFrame(Context context) {
        this(context, null);

        this.context = context;
    }

    /**
     * Takes crop options from the hosting activity's intent extra if present, otherwise builds
     * defaults overridden by any XML attributes. It then validates them, keeps maxZoom, inflates
     * the two child views and routes selection window changes into the shared scale.
     */
    public ProgramFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        autoZoomEnabled = false;

        CropImageOptions options = null;
        // Only an Activity context supplies an intent; any other context falls through to the
        // attribute and default path.
        Intent intent = context instanceof Activity ? ((Activity) context).getIntent() : null;
        if (intent != null) {
            options = intent.getParcelableExtra("CROP_IMAGE_EXTRA_OPTIONS");
        }

        if (options == null) {
            options = new CropImageOptions();

            if (attrs != null) {
                // Attributes are read by position within the CropImageView styleable; the finally
                // block recycles the array even if a read throws.
                TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CropImageView, 0, 0);
                try {
                    options.maxZoom = ta.getInteger(22, options.maxZoom);

                    options.minCropWindowWidth = ta.getDimension(31, options.minCropWindowWidth);
                    options.minCropWindowHeight = ta.getDimension(33, options.minCropWindowHeight);

                    options.borderLineThickness = ta.getDimension(10, options.borderLineThickness);
                    options.borderLineColor = ta.getInteger(9, options.borderLineColor);
                    options.borderCornerThickness = ta.getDimension(8, options.borderCornerThickness);
                    options.borderCornerOffset = ta.getDimension(7, options.borderCornerOffset);
                    options.borderCornerLength = ta.getDimension(6, options.borderCornerLength);
                    options.borderCornerColor = ta.getInteger(5, options.borderCornerColor);

                    options.guidelinesThickness = ta.getDimension(17, options.guidelinesThickness);
                    options.guidelinesColor = ta.getInteger(3, options.guidelinesColor);

                    options.borderCornerThickness = ta.getDimension(8, options.borderCornerThickness);
                    options.snapRadius = (int) ta.getDimension(26, options.snapRadius);
                    options.touchRadius = (int) ta.getDimension(25, options.touchRadius);

                    options.aspectRatioX = (int) ta.getFloat(24, options.aspectRatioX);
                    options.aspectRatioY = (int) ta.getFloat(23, options.aspectRatioY);
                    options.minCropResultWidth = (int) ta.getFloat(21, options.minCropResultWidth);
                    options.minCropResultHeight = (int) ta.getFloat(20, options.minCropResultHeight);

                } finally {
                    ta.recycle();
                }
            }
        }
        // Validation runs on both the intent path and the attribute path, before maxZoom is
        // copied.
        options.validate();
        maxZoom = options.maxZoom;

        LayoutInflater.from(context).inflate(R.layout.program_frame, this, true);
        programView = (ProgramView) findViewById(R.id.programView);
        selectionView = (SelectionView) findViewById(R.id.selectionView);
        // Scale changes from the selection window go through applySelectionScale, the same refresh
        // sequence that pinch zoom uses.
        selectionView.setSelectionWindowChangeListener(new SelectionView.SelectionWindowListener() {
            @Override
            public void onSelectionWindowChanged(float scale, boolean scaling) {
                applySelectionScale(scale, scaling);
            }
        });

        selectionView.setInitialAttributeValues(options);
        selectionView.resetSelection();

        matrix.reset();
    }

    public float getScale() {
        return scale;
    }


    /**
     * Clamps the requested scale to 1..10 (for example 12.5 becomes 10) and lays out again without
     * recentring. It then recomputes the selection bounds and has the host activity refresh its
     * zoom label.
     */
    private void applySelectionScale(float scale, boolean scaling) {
        this.scaling = scaling;
        this.scale = Math.max(1f, Math.min(scale, 10f));
        programView.setScale(this.scale);
        updateLayout(getWidth(), getHeight(), false);
        updateSelectionBounds();
        ((ProgramActivity)context).updateZoomLabel();
    }

    // 更新布局，在布局变化或器件设置中做相关操作
    private void updateLayout(float width, float height, boolean center) {
        // 如果宽度和高度不正确，直接跳过，等待重新触发
        if(width <= 0 || height <= 0)
            return;

        // 如果节目还没有设置的话，则跳过
        if(program == null)
            return;

        // Program size in program units; the centring below works in view pixels and converts back
        // by dividing by scale. Example: a 300x200 program on first layout in a 1080x1500 view.
        // 600 is not over 720 and 400 is not over 1000, so scale stays 2. offsetX is
        // (1080-600)/2=240 and offsetY is (1500-400)/2=550, stored as 120 and 275.
        int w = program.getProgramModel().getWidth();
        int h = program.getProgramModel().getHeight();

        // 如果是初次布局，则缩放的比例为2
        if(center) {
            scale = 2f;
            // 如果节目显示范围超出当前布局的范围，则缩放尺寸为1
            // 这里多留一些间距，预留范围为上下各1/6的高度，左右各1/6的宽度
            if(w * 2 > width * 2 / 3 || h * 2 > height * 2 / 3)
                scale = 1f;
        }

        // Pushes the scale even when not recentring, which is how zoomIn and zoomOut reach the
        // program view.
        programView.setScale(scale);

        // 校准中心位置
        int offsetY;
        // If the scaled program plus a 20-pixel margin on each side does not fit, it is pinned 20
        // pixels from the edge instead of centred.
        if(h * scale + 40 > height)
            offsetY = 20;
        else
            offsetY = (int) ((height - h * scale) / 2);

        int offsetX;
        if(w * scale + 40 > width)
            offsetX = 20;
        else
            offsetX = (int) ((width - w * scale) / 2);

        // 校准因素， 节目窗口的中间距离为偏移值
        offsetX = (int)(offsetX / scale);
        // Offsets are held in program units because the program view draws through a matrix scaled
        // by scale; the integer cast drops any fraction.
        offsetY = (int)(offsetY / scale);

        // 程序窗口缩放后，offset需要重新调整
        programView.setScreenRect(new RectF(0, 0, width, height));
        programView.setOffset(offsetX, offsetY);

        // These cached offsets feed updateSelectionBounds and the drag handling in onTouchEvent.
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }


    /**
     * Converts the program origin and its inner size at the current scale into four corner points
     * in view pixels. It passes them, together with offset and scale, to the selection view. It
     * does nothing until setProgram has been called. The offsets are turned back into pixels for
     * getOriginPoint.
     */
    private void updateSelectionBounds() {
        PartitionPainter element = program;
        if (element == null) {
            return;
        }
        Point pt = element.getOriginPoint(
                (int) (offsetX * scale), (int) (offsetY * scale), scale);
        int width = program.getInnerWidth(scale);
        int height = program.getInnerHeight(scale);

        boundsPoints[0] = pt.x;
        boundsPoints[1] = pt.y;

        boundsPoints[2] = boundsPoints[0] + width;
        boundsPoints[3] = boundsPoints[1];

        boundsPoints[4] = boundsPoints[0] + width;
        boundsPoints[5] = boundsPoints[1] + height;

        boundsPoints[6] = boundsPoints[0];
        boundsPoints[7] = boundsPoints[1] + height;

        selectionView.setOffset(offsetX, offsetY);
        selectionView.setScale(scale);
        selectionView.setBounds(boundsPoints, getWidth(), getHeight());
    }

    public void onCropReset() {
    }

    public void refreshSelection() {
        updateSelectionBounds();
    }

    /**
     * Sets scale to 1 without recentring; unlike pinch zoom, it does not refresh the activity's
     * zoom label.
     */
    public void resetZoom() {
        scale = 1.0f;
        programView.setScale(scale);
        updateLayout(getWidth(), getHeight(), false);
        updateSelectionBounds();
    }

    /**
     * Built as a field initializer, which runs after the FrameLayout super constructor, so
     * getContext() already returns the context.
     */
    ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Marks a pinch in progress so that ACTION_MOVE stops dragging until onScaleEnd. The
            // factor multiplies the current scale, for example 2 x 1.1 = 2.2, and the result is
            // clamped to 1..10.
            scaling = true;
            float scaleFactor = detector.getScaleFactor();
            // 外部视图放大
            scale = Math.max(1f, Math.min(scale * scaleFactor, 10f));

            programView.setScale(scale);
            updateLayout(getWidth(), getHeight(), false);
            updateSelectionBounds();

            ((ProgramActivity)context).updateZoomLabel();

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            scaling = false;
        }
    });

    GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Makes the next layout pass and drag handling treat this as a tap; onTouchEvent
            // clears the flag at the end of the next touch event it handles.
            tapped = true;

            float y = e.getY();
            float x = e.getX();

            selectionView.selectAt(x, y);

            return super.onSingleTapConfirmed(e);
        }
    });

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A layout pass recentres at the default scale (2, or 1 if the program is too large)
        // unless a tap was just confirmed, so selecting an element keeps the current zoom and
        // position.
        if (!tapped) {
            updateLayout(right - left, bottom - top, true);
            ((ProgramActivity)context).updateZoomLabel();
            updateSelectionBounds();
        }

        // A queued selection rectangle is set on the selection view, clamped to the allowed
        // window, then cleared.
        if (pendingSelectionRect != null) {
            RectF windowRect = new RectF(pendingSelectionRect);
            matrix.mapRect(windowRect);
            selectionView.setSelectionWindowRect(pendingSelectionRect);
            selectionView.clampWindowRect();
            pendingSelectionRect = null;
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Unwraps the Bundle built by onSaveInstanceState so the FrameLayout receives its own
        // saved state.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Nests the super state under instanceState and stores the zoom settings beside it.
        Bundle bundle = new Bundle();
        Parcelable superState = super.onSaveInstanceState();
        bundle.putParcelable("instanceState", superState);
        bundle.putBoolean("CROP_AUTO_ZOOM_ENABLED", autoZoomEnabled);
        bundle.putInt("CROP_MAX_ZOOM", maxZoom);
        return bundle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getY();
        int x = (int) event.getX();

        // Both detectors see each event before the switch below, so a pinch has already set
        // scaling and a confirmed tap has already set tapped when ACTION_MOVE checks them.
        super.onTouchEvent(event);

        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);

        // Once a second finger appears, multiTouch stays true until the next ACTION_DOWN, so the
        // rest of that gesture never drags.
        if(event.getPointerCount() > 1)
            multiTouch = true;

        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                multiTouch = false;
                dragRemainderX = 0;
                dragRemainderY = 0;

                lastTouchX = x;
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // 只有同时满足以下条件时才拖动节目：
                // 1.不在缩放比例变化
                // 2.没有单击操作
                // 3.多点触碰标志为FALSE
                if (scaling || tapped || multiTouch) {
                    break;
                }

                int deltaX = x - lastTouchX;
                int deltaY = y - lastTouchY;
                // Pixel movement is divided by scale to get program units, and the fraction is
                // carried over. Example at scale 2 with two moves of 7 pixels: the first gives
                // 3.5, which adds 3 and keeps 0.5; the second gives 3.5+0.5=4.0, which adds 4.
                float moveX = deltaX / scale + dragRemainderX;
                float moveY = deltaY / scale + dragRemainderY;
                dragRemainderX = moveX - (int) moveX;
                dragRemainderY = moveY - (int) moveY;
                offsetX = offsetX + (int) moveX;
                offsetY = offsetY + (int) moveY;

                {

                    // 左测对齐边界防范
                    if (((offsetX + program.getProgramModel().getWidth()) * scale) < 250)
                        offsetX = (int) (250 / scale) - program.getProgramModel().getWidth();

                    // 右侧对齐边界防范
                    if ((offsetX * scale + 250) > getWidth()) {
                        // Caps the left edge at 250 pixels before the right side; for example, a
                        // 1080-pixel-wide frame at scale 2 limits offsetX to (1080-250)/2=415.
                        offsetX = (int) ((getWidth() - 250) / scale);
                    }

                    // 顶部对齐边界防范
                    if (((offsetY + program.getProgramModel().getHeight()) * scale) < 50)
                        offsetY = (int) (50 / scale - program.getProgramModel().getHeight());

                    // 底部对齐边界防范
                    if ((offsetY * scale + 50) > getHeight()) {
                        // Same rule vertically with a 50-pixel margin; for example, a height of
                        // 1500 at scale 2 limits offsetY to 725.
                        offsetY = (int) ((getHeight() - 50) / scale);
                    }
                }

                // Only the program view moves while dragging; the selection bounds catch up on
                // ACTION_UP.
                programView.setOffset(offsetX, offsetY);

                dragging = true;
                break;

            case MotionEvent.ACTION_UP:
                if (dragging)
                    updateSelectionBounds();

                dragging = false;
                break;

        }

        // Updated for every event, including skipped moves, so each delta is measured from the
        // previous event and a drag that resumes after a pinch does not jump.
        lastTouchX = x;
        lastTouchY = y;

        tapped = false;

        return true;
    }

    public void zoomIn() {
        // Rounds up and then adds one, capped at 10: 2.3 becomes 3 and then 4, and 3 becomes 4.
        // updateLayout applies the new scale to the program view.
        scale = (int) Math.ceil(scale);

        scale = ((int) (scale) + 1 > 10 ? 10 : (int) (scale) + 1);

        updateLayout(getWidth(), getHeight(), false);
        updateSelectionBounds();

    }

    public void zoomOut() {
        // Rounds down and then subtracts one, floored at 1: 2.7 becomes 1, and 3 becomes 2.
        scale = (int) Math.floor(scale);

        scale = ((int) (scale) - 1 >= 1 ? (int) scale - 1 : 1);

        updateLayout(getWidth(), getHeight(), false);
        updateSelectionBounds();
    }

    // 隐藏显示节目
    public void hideProgram() {
        programView.setVisibility(View.INVISIBLE);
    }
    /**
     * Ends the program view's render loop by setting its stop flag.
     */
    public void stopRendering() {
        programView.stop();
    }

    public void setCallback(PropertyEditorCallback cb) {
        selectionView.setCallback(cb);
    }

    // 设置节目显示界面
    public void setProgram(app.display.ProgramView program) {
        // The program view renders this program and the selection view works on it; updateLayout
        // and updateSelectionBounds do nothing until it is set.
        this.program = program;

        programView.setProgram(program);
        selectionView.setProgram(program);
    }

    public void setShowSelectionView(boolean show) {
        if (selectionView != null)
            selectionView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void setZoomLevelChangeListener(ZoomLevelListener listener) {
        zoomListener = listener;
    }

    public void setSelectedElement(PartitionPainter partition) {
        selectionView.selectItem(partition);
    }

}
