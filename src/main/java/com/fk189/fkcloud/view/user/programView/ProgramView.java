/*
 * Draws a program onto a SurfaceView from its own thread. surfaceCreated starts a loop that
 * renders a frame about every 50 ms until the stopped flag is set, and surfaceDestroyed sets the
 * flag, interrupts that thread and joins it. Each frame locks the canvas, applies a uniform scale
 * matrix, fills it light gray and draws the program at the current offset in program units.
 * Nothing is drawn until setOffset has built the draw rectangle, and setOffset needs setProgram to
 * have been called first.
 */
package com.fk189.fkcloud.view.user.programView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.display.ObjectRenderer;
import app.display.PartitionPainter;

public class ProgramView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private SurfaceHolder holder;
    private Thread renderThread = null;
    private Canvas canvas = null;
    private Paint paint = null;
    private app.display.ProgramView program = null;
    /**
     * Volatile so that a stop from the UI thread reaches the render loop, which checks it before
     * each frame and between partitions.
     */
    private volatile boolean stopped = false;

    private RectF screenRect = null, drawRect = null;
    private float scale = 2.0f;
    private int offsetX = 0, offsetY = 0;

    private Rect clipRect = new Rect();
    private final Matrix scaleMatrix = new Matrix();

    private final Context context;

    public ProgramView(Context context) {
        super(context);

        this.context = context;

        initView();
    }

    public ProgramView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        initView();
    }

    private void initView() {
        setWillNotDraw(false);

        this.holder = getHolder();
        this.holder.addCallback(this);

        this.holder.setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(false);

        this.paint = new Paint();
        this.paint.setAntiAlias(false);
        this.paint.setDither(true);
    }

    /**
     * Draws one partition clipped to its own rectangle shifted by the offset. It draws the
     * content, then the selected child or, if none, the first child, then the border and
     * foreground. restore removes the clip before the next partition.
     */
    private void drawElement(PartitionPainter element) {
        canvas.save();

        canvas.clipRect(
                element.getPartitionModel().getX() + offsetX,
                element.getPartitionModel().getY() + offsetY,
                element.getPartitionModel().getX() + offsetX + element.getPartitionModel().getWidth(),
                element.getPartitionModel().getY() + offsetY + element.getPartitionModel().getHeight());
        element.drawContent(canvas, paint, offsetX, offsetY, stopped);

        ObjectRenderer selectedElement = element.getSelectedElement();
        if (selectedElement == null && element.getElements().size() > 0)
            selectedElement = element.getElements().get(0);

        ObjectRenderer auxElement = selectedElement;
        if (auxElement != null)
            auxElement.draw(canvas, paint, offsetX, offsetY, stopped);

        element.drawBorder(canvas, paint, offsetX, offsetY, stopped);
        element.drawForeground(canvas, paint, offsetX, offsetY, 1, stopped);
        canvas.restore();

    }

    /**
     * Draws a black program rectangle and the program background, then every partition except the
     * selected one. The selected one is drawn last so it sits on top, followed by the program
     * border and foreground.
     */
    private void drawFrame() {
        if (stopped) {
            return;
        }

        if (drawRect == null) {
            return;
        }

        canvas.save();

        // 绘制节目框架
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        canvas.drawRect(this.drawRect, paint);

        // 绘制节目背景图
        program.drawContent(canvas, paint, offsetX, offsetY, stopped);

        for (PartitionPainter element : program.getPartitions()) {
            // Checked per partition, so a stop ends drawing partway; renderFrame still posts the
            // canvas.
            if (stopped) {
                return;
            }

            if (program.getSelected() == element)
                continue;

            drawElement(element);
        }

        if (program.getSelected() != null)
            drawElement(program.getSelected());

        program.drawBorder(canvas, paint, offsetX, offsetY, stopped);
        program.drawForeground(canvas, paint, offsetX, offsetY, 1, stopped);

        canvas.restore();
    }

    /**
     * Program rectangle in program units at the current offset; the scale matrix turns it into
     * pixels.
     */
    private void getDrawRect() {
        this.drawRect = new RectF(offsetX, offsetY,
                offsetX + program.getProgramModel().getWidth(),
                offsetY + program.getProgramModel().getHeight());
    }

    private void renderFrame() {
        try {
            if (stopped)
                return;

            // lockCanvas can return null, for example while the surface is not ready, and the
            // frame is then skipped.
            canvas = holder.lockCanvas();
            if (canvas != null) {
                canvas.setMatrix(scaleMatrix);

                canvas.drawColor(Color.LTGRAY);

                drawFrame();
            }
        } catch (Exception e) {
            Log.e("ProgramView", "renderFrame failed", e);
        } finally {
            // The canvas is posted whenever it was locked, even after an exception, so the surface
            // is not left locked.
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
                canvas = null;
            }
        }
    }

    public void stop() {
        this.stopped = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


    }

    @Override
    public void run() {
        while (!stopped) {
            renderFrame();

            try {
                // At most about 20 frames per second; an interrupt from surfaceDestroyed cuts the
                // sleep short, and the loop then sees stopped.
                Thread.sleep(50);
            } catch (Exception e) {
            }

        }
    }

    public void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        getDrawRect();

        this.clipRect = new Rect(0 - offsetX, 0 - offsetY, (int)drawRect.width() - offsetX, (int)drawRect.height() - offsetY);
    }

    public void setProgram(app.display.ProgramView program) {
        this.program = program;
    }

    public void setScale(float scale) {
        this.scale = scale;
        // The canvas is drawn through this matrix, so offsets and sizes stay in program units and
        // become pixels when multiplied by scale.
        scaleMatrix.setScale(scale, scale);
    }

    public void setScreenRect(RectF rect) {
        this.screenRect = new RectF(rect);
    }

    public void setStop(boolean stop) {
        this.stopped = stop;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Clears any earlier stop, so a stop made before the surface is recreated does not keep
        // the new loop from running.
        this.stopped = false;
        this.renderThread = new Thread(this);
        this.renderThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The render loop is waited for, so it finishes its current frame before the surface goes.
        this.stopped = true;
        if (this.renderThread != null) {
            this.renderThread.interrupt();
            try {
                this.renderThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupted status of the calling thread after it gives up waiting.
                Thread.currentThread().interrupt();
            }
            this.renderThread = null;
        }
    }
}
