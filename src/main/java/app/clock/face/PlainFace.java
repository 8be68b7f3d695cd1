/*
 * Renders a single-color dial bitmap: a filled background circle, 48 thin minute lines and 12
 * thick hour lines. The label branches still run, but with empty strings they place only 1×1
 * transparent bitmaps, so no text appears. With effectEnabled, the constructor overwrites
 * clockModel with one preset background and a single shared color for every mark and hand; render
 * then draws the background and the ticks in that order.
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
 * 纯色外壳，刻度与数字使用单一颜色。
 */
public class PlainFace extends ClockFace {


    public PlainFace(Context context, ContentModel clock, ClockModel clockModel, int width, int height, boolean effectEnable) {
        super(context, clock, clockModel, width, height, effectEnable);


        if(effectEnabled) {
            // One background value plus one common value for the center, scale, digits, bold marks
            // and all three hands.
            clockModel.setBackgroundRGB(-13388315L);
            clockModel.setCenterRGB(-1L);
            clockModel.setScaleRGB(-1L);
            clockModel.setDigitalRGB(-1L);
            clockModel.setBoldScaleRGB(-1L);
            clockModel.setHourPointRGB(-1L);
            clockModel.setMinutePointRGB(-1L);
            clockModel.setSecondPointRGB(-1L);
        }

        updateTextSize();
    }

    /**
     * Non-empty values would be drawn at the four quarter positions at 2.5 units of text size.
     */
    private final String label12 = "";
    private final String label3 = "";
    private final String label6 = "";
    private final String label9 = "";

    protected void drawBackground(Canvas canvas) {
        paint.setColor((int)clockModel.getBackgroundRGB());
        canvas.drawCircle(width / 2, height / 2, radius, paint);

    }

    protected void drawTicks(Canvas canvas) {
        paint.setStrokeWidth(unit / 8);

        // sx is the circle's left rim; each tick is laid along the left radius and rotated into
        // place.
        float sx = width / 2f - radius;
        for (int i = 0; i < 60; i++) {
            if (i % 5 != 0) {
                setPaintColor(paint, (int)clockModel.getScaleRGB());
                paint.setStrokeWidth(unit / 8);
                canvas.save();
                canvas.rotate(i * 6, width / 2, height / 2);
                // The thin tick spans 0.25 to 1.2 units inside the rim at one-eighth unit thick;
                // with unit 10 that is 2.5 to 12 px.
                canvas.drawLine(sx + unit * 0.25f, height / 2, sx + unit * 1.2f, height / 2, paint);
            } else {
                // Text size is 2.5 units here, smaller than the 3 units used by the labeled faces.
                textPaint.setTextSize(unit * 2.5f);
                setPaintColor(textPaint, (int)clockModel.getDigitalRGB());

                if (i == 0) {
                    Bitmap bitmap = drawTextBitmap(label12, textPaint);
                    // Each label offset is measured 2.2 units in from the rim on its side, past
                    // the bold tick's 2-unit end.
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
                    float ty = (height / 2f + radius) - unit * 2.2f - bitmap.getHeight();
                    canvas.drawBitmap(bitmap, tx, ty, textPaint);
                } else if (i == 45) {
                    Bitmap bitmap = drawTextBitmap(label9, textPaint);
                    float tx = (width / 2f - radius) + unit * 2.2f;
                    float ty = height / 2f - bitmap.getHeight() / 2f;
                    canvas.drawBitmap(bitmap, tx, ty, textPaint);
                }
                canvas.save();
                // i is a multiple of 5, so i/5*30 equals i*6 exactly.
                canvas.rotate(i / 5 * 30, width / 2, height / 2);
                paint.setStrokeWidth((float) (unit * 0.5));
                setPaintColor( paint, (int)clockModel.getBoldScaleRGB());

                // The thick tick spans 0.25 to 2 units inside the rim at half a unit wide.
                canvas.drawLine(sx + unit * 0.25f, height / 2, sx + unit * 2, height / 2, paint);
            }

            // Restores the save from either branch, so each iteration rotates from the unrotated
            // canvas.
            canvas.restore();
        }
    }

    public Bitmap render() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        drawBackground(canvas);
        drawTicks(canvas);

        return bitmap;
    }
}
