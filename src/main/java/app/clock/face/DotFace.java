/*
 * Renders a width×height dial bitmap: a filled background circle, 48 dots at the minute positions
 * between hours, 12 bold hour strokes and the labels 12, 3, 6 and 9. render paints the background
 * first and the ticks second, so the marks lie on top. When effectEnabled is set, the constructor
 * writes a preset palette into clockModel before any drawing, and every later color read uses
 * those values. The hands are not part of this bitmap; they come from the base class's create
 * methods.
 */
package app.clock.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;

import com.fk189.fkcloud.model.ClockModel;
import com.fk189.fkcloud.model.ContentModel;

/**
 * 点阵风格外壳：小点刻度与数字混合样式。
 */
public class DotFace extends ClockFace {

    public DotFace(Context context, ContentModel clock, ClockModel clockModel, int width, int height, boolean effectEnable) {
        super(context, clock, clockModel, width, height, effectEnable);

        if(effectEnabled) {
            // Preset palette: scale dots and the second hand share one value, while the center,
            // bold marks, digits and hour hand share another.
            clockModel.setBackgroundRGB(-16777216L);
            clockModel.setCenterRGB(-65536L);
            clockModel.setScaleRGB(-256L);
            clockModel.setBoldScaleRGB(-65536L);
            clockModel.setDigitalRGB(-65536L);
            clockModel.setHourPointRGB(-65536L);
            clockModel.setMinutePointRGB(-16711936L);
            clockModel.setSecondPointRGB(-256L);
        }

        // Runs after the super call, which has already computed unit.
        updateTextSize();
    }

    private final String label12 = "12";
    private final String label3 = "3";
    private final String label6 = "6";
    private final String label9 = "9";

    /** 背景为半径范围内的纯色圆。 */
    protected void drawBackground(Canvas canvas) {
        paint.setColor((int)clockModel.getBackgroundRGB());
        // Centered at (width/2, height/2) with integer halving, whereas the hand bitmaps are
        // centered at side/2.
        canvas.drawCircle(width / 2, height / 2, radius, paint);

    }

    /** 小点代替刻度线，数字作为大刻度；中心点由 drawCenterDot 单独绘制。 */
    protected void drawTicks(Canvas canvas) {
        paint.setStrokeWidth(unit / 8);

        // sx is the left rim of the circle; each mark is drawn along the horizontal radius from
        // there and then rotated into place about the center.
        float sx = width / 2f - radius;
        for (int i = 0; i < 60; i++) {
            if (i % 5 != 0) {
                setPaintColor(paint, (int)clockModel.getScaleRGB());
                paint.setStrokeWidth(unit / 8);
                canvas.save();
                canvas.rotate(i * 6, width / 2, height / 2);
                float r = unit / 4;
                if (r < 2) r = 2;
                // Each dot has radius unit/4, at least 2 px, and its outer edge sits 0.75 unit
                // inside the rim; with unit 10, r is 2.5 and the center is at sx + 10.
                canvas.drawCircle(sx + unit * 0.75f + r, height / 2f, r, paint);
            } else {
                // Labels are drawn before save, on the unrotated canvas, at 3 units of text size.
                textPaint.setTextSize(unit * 3.0f);
                setPaintColor(textPaint, (int)clockModel.getDigitalRGB());

                if (i == 0) {
                    Bitmap bitmap = drawTextBitmap(label12, textPaint);
                    // Labels sit 2.2 units in from the rim, just past the bold tick's inner end at
                    // 2 units; with unit 10, the 12 starts 22 px below the rim.
                    float ty = (height / 2f - radius) + unit * 2.2f;
                    float tx = (width / 2f) - bitmap.getWidth() / 2f;
                    canvas.drawBitmap(bitmap, tx, ty, textPaint);
                } else if (i == 15) {
                    Bitmap bitmap = drawTextBitmap(label3, textPaint);
                    float tx = (width / 2f + radius) - unit * 2.2f - bitmap.getWidth();
                    float ty = height / 2f - bitmap.getHeight() / 2f;
                    canvas.drawBitmap(bitmap, tx, ty, textPaint);
                } else if (i == 30) {
                    Bitmap bitmap = drawTextBitmap(label6, textPaint);
                    float tx = width / 2f - bitmap.getWidth() / 2f;
                    float ty = height / 2f + radius - unit * 2.2f - bitmap.getHeight();
                    canvas.drawBitmap(bitmap, tx, ty, textPaint);
                } else if (i == 45) {
                    Bitmap bitmap = drawTextBitmap(label9, textPaint);
                    float tx = (width / 2f - radius) + unit * 2.2f;
                    float ty = height / 2f - bitmap.getHeight() / 2f;
                    canvas.drawBitmap(bitmap, tx, ty, textPaint);
                }
                canvas.save();
                // i is a multiple of 5 here, so i/5*30 equals i*6 and integer division loses
                // nothing.
                canvas.rotate(i / 5 * 30, width / 2, height / 2);
                paint.setStrokeWidth((float) (unit * 0.5));
                setPaintColor(paint, (int)clockModel.getBoldScaleRGB());

                // The bold tick runs from 0.25 to 2 units inside the rim and is half a unit thick.
                canvas.drawLine(sx + unit * 0.25f, height / 2, sx + unit * 2, height / 2, paint);
            }

            // Balances the save made in whichever branch ran, so rotations never accumulate across
            // iterations.
            canvas.restore();
        }
    }

    public Bitmap render() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        // 绘制背景
        drawBackground(canvas);

        // 绘制刻度
        drawTicks(canvas);

        return bitmap;
    }
}
