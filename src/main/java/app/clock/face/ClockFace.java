/*
 * Holds the shared geometry, paints and color model for analog clock faces, and produces the three
 * hand images. The constructor derives side, radius and unit from the smaller of width and height,
 * and every hand length, width, dot size and text size is then a multiple of radius or unit. Each
 * create…Hand call returns a new side×side bitmap with the hand pointing straight up from the
 * center, and createSecondHand also paints the center dot on top. Subclasses draw their dials with
 * the same paint and textPaint, so a color or stroke width set by one draw call carries over to
 * the next unless it is reset.
 */
package app.clock.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.text.TextPaint;

import com.fk189.fkcloud.constant.AppConst;
import com.fk189.fkcloud.model.ClockModel;
import com.fk189.fkcloud.model.ContentModel;

/**
 * 表盘渲染基类。
 *
 * 该类负责：
 * - 表盘尺寸、颜色和效果开关的基本状态保存
 * - 指针图形生成与公共文本绘制
 */
public class ClockFace {

    protected Context context;
    /**
     * Colors are read from this model on every draw; subclass constructors may overwrite them,
     * which changes the caller's object too because the reference is stored as passed.
     */
    protected ClockModel clockModel;
    protected int width;
    protected int height;
    protected float side;      // 边长
    protected float radius;    // 半径
    protected float unit;      // 单位长度

    protected Paint paint;     // 画笔
    protected TextPaint textPaint;

    protected boolean effectEnabled = false; // 使能表盘效果

    protected ClockFace(Context context, ContentModel clock, ClockModel clockModel,
                        int width, int height, boolean effectEnable) {
        this.context = context;

        this.clockModel = clockModel;

        this.width = width;
        this.height = height;

        this.effectEnabled = effectEnable;

        // Both paints are built with the anti-alias flag and then have it switched off, so edges
        // are drawn without smoothing.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(false);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(false);

        // For width 241 and height 300, side is 241.0 but radius is 120, because the halving is
        // done on ints before widening, so unit is 10.
        side = Math.min(width, height);
        radius = Math.min(width, height) / 2; // 整数除法
        unit = radius / 12; // 单位长度

    }

    /**
     * Fills a circle of 0.6 units at (side/2, side/2), the same center the hand bitmaps use; with
     * unit 10 its radius is 6 px.
     */
    protected void drawCenterDot(Canvas canvas) {
        final float unit8 = 0.6f;

        paint.setStyle(Paint.Style.FILL);
        setPaintColor(paint, (int)clockModel.getCenterRGB());
        canvas.drawCircle(side / 2, side / 2, unit * unit8, paint);

    }

    // 创建时针
    public Bitmap createHourHand() {
        final float hourR = 2.5f;
        final float unit3 = 0.3f;

        // The hour hand is radius·2.5/5, i.e. half the radius, and 0.6 unit wide truncated to an
        // int, with floors of 1 and 4 px; radius 120 and unit 10 give 60×6.
        float hourL = radius * hourR / 5;
        if (hourL < 1) hourL = 1;
        float hourW = (int)(unit * unit3 * 2);
        if (hourW < 4) hourW = 4;

        // A square bitmap lets the caller rotate the hand about its center; the rect runs from the
        // center upward by hourL and is centered horizontally.
        Bitmap bitmap = Bitmap.createBitmap((int)side, (int)side, Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        setPaintColor(paint, (int)clockModel.getHourPointRGB());
        canvas.drawRect(side / 2 - hourW / 2, side / 2 - hourL,
                side / 2 + hourW / 2, side / 2, paint);

        return bitmap;

    }

	// 创建分指针
    public Bitmap createMinuteHand() {
        final float minuteR = 2.5f;
        final float unit2 = 0.2f;

        // The minute hand is radius·2.5/4 = 0.625·radius long and 0.4 unit wide, not truncated,
        // with floors of 1 and 3; radius 120 and unit 10 give 75×4.
        float minuteL = radius * minuteR / 4;
        if (minuteL < 1) minuteL = 1;
        float minuteW = unit * unit2 * 2;
        if (minuteW < 3) minuteW = 3;

        Bitmap bitmap = Bitmap.createBitmap((int)side, (int)side, Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        setPaintColor(paint, (int)clockModel.getMinutePointRGB());
        canvas.drawRect(side / 2 - minuteW / 2, side / 2 - minuteL,
                side / 2 + minuteW / 2, side / 2, paint);

        return bitmap;
    }

	// 创建秒指针
    public Bitmap createSecondHand() {
        final float secondR = 2.5f;
        final float unit1 = 0.1f;

        // The second hand is radius·2.5/3 ≈ 0.83·radius long and 0.2 unit wide with a 2 px floor;
        // radius 120 gives 100 px, and unit 10 gives exactly 2 px.
        float secondL = radius * secondR / 3;
        if (secondL < 1) secondL = 1;
        float secondW = unit * unit1 * 2;
        if (secondW < 2) secondW = 2;

        Bitmap bitmap = Bitmap.createBitmap((int)side, (int)side, Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        setPaintColor(paint, (int)clockModel.getSecondPointRGB());
        canvas.drawRect(side / 2 - secondW / 2, side / 2 - secondL,
                side / 2 + secondW / 2, side / 2, paint);

        // Drawn after the hand so the dot covers its base; the hour and minute bitmaps carry no
        // dot.
        drawCenterDot(canvas);

        return bitmap;

    }

    /**
     * 将文本绘制为与其边界大小相同的位图（空文本，如 PlainFace 的刻度数字，得到 1x1 的空位图）。
     */
    protected Bitmap drawTextBitmap(String text, Paint paint) {
        final float fontmental = 0.5f;
        // Alignment is set on textPaint rather than on the paint argument; every caller here
        // passes textPaint, so the text is centered on half the bitmap width.
        textPaint.setTextAlign(Paint.Align.CENTER);

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int bHeight = bounds.height();

        FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centers the font's full top-to-bottom box within the bounds height, then shifts it by
        // half the difference between the space above the ascent and the space below the descent.
        float baseline = bHeight / 2f - (fontMetrics.bottom - fontMetrics.top) / 2f - fontMetrics.top -
                (Math.abs(fontMetrics.top - fontMetrics.ascent) - (fontMetrics.bottom - fontMetrics.descent)) * fontmental;

        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, bounds.width()), Math.max(1, bHeight), AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawText(text, bounds.width() / 2, baseline, paint);

        return bitmap;
    }

    /**
     * Sets the base text size to one unit; subclasses call this once at construction, and those
     * that draw labels raise the size inside drawTicks.
     */
    protected void updateTextSize() {
        final float textSizeR = 1.0f;

        textPaint.setTextSize(unit * textSizeR);
    }

    /**
     * Single point where colors are applied; callers pass the model's long value already cast to
     * an ARGB int.
     */
    protected void setPaintColor(Paint paint, int color) {
        paint.setColor(color);
    }
}
