/*
 * Renders a dial bitmap with twelve minute numbers, 05 through 60, that turn with their positions
 * around the face, plus 48 thin and 12 thick tick lines. With effectEnabled, the constructor
 * writes a preset palette into clockModel, and drawBackground paints a ring around a smaller inner
 * disc, drawing both transparent when the model's text-effect flag is set; otherwise one disc of
 * the background color is drawn. render draws the background, then the ticks. This class never
 * calls drawTextBitmap, so textPaint keeps its default left alignment and the one-unit size set by
 * updateTextSize.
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
 * 带完整数字的外壳。
 */
public class NumberedFace extends ClockFace {

    public NumberedFace(Context context, ContentModel clock, ClockModel clockModel, int width, int height, boolean effectEnable) {
        super(context, clock, clockModel, width, height, effectEnable);

        if(effectEnabled) {
            // The integral and 3/6/9 colors are set here because this face colors its numbers with
            // them rather than with the digital color.
            clockModel.setBackgroundRGB(-13876373L);
            clockModel.setCenterRGB(-1L);
            clockModel.setScaleRGB(-1L);
            clockModel.setIntegralPointRGB(-1L);
            clockModel.setPoint369RGB(-1L);
            clockModel.setHourPointRGB(-1L);
            clockModel.setMinutePointRGB(-1L);
            clockModel.setSecondPointRGB(-1L);
        }

        updateTextSize();
    }

    // 绘制表盘背景
    protected void drawBackground(Canvas canvas) {
        final double ring = 1.4;

        if(effectEnabled) {
            // 外圈背景
            if(clockModel.getTextEffectFlag()) {
                // A fully transparent color with the default blend draws nothing, leaving the
                // cleared bitmap showing.
                paint.setColor(0x00000000); // 透明
            } else {
                paint.setColor(0xFF1E3251); // 填充颜色
            }
            canvas.drawCircle(width / 2, height / 2, radius, paint);

            // 内圈背景
            if(clockModel.getTextEffectFlag()) {
                paint.setColor(0x00000000); // 填充颜色
            } else {
                paint.setColor((int)clockModel.getBackgroundRGB()); // 填充颜色
            }
            // The inner disc's radius is 1.4 units smaller, leaving a ring 1.4 units wide; with
            // radius 120 and unit 10 the inner radius is 106.
            canvas.drawCircle(width / 2, height / 2, (float)(radius - unit * ring), paint);
        } else {
            // 内圈背景
            paint.setColor((int)clockModel.getBackgroundRGB()); // 填充颜色
            canvas.drawCircle(width / 2, height / 2, radius, paint);
        }
    }

    /**
     * 绘制数字时钟的刻度，其中小时刻度（每5格）包含数字。
     */
    protected void drawTicks(Canvas canvas) {
        paint.setStrokeWidth(unit / 8);

        float sx = width / 2f - radius;
        for (int i = 0; i < 60; i++) {
            if (i % 5 != 0) {
                setPaintColor(paint, (int)clockModel.getScaleRGB());
                paint.setStrokeWidth(unit / 8);
                canvas.save();
                canvas.rotate(i * 6, width / 2, height / 2);

                // The thin tick spans 0.25 to 1.2 units inside the rim, so it stays within the
                // 1.4-unit ring.
                canvas.drawLine(sx + unit * 0.25f, height / 2, sx + unit * 1.2f, height / 2, paint);
                canvas.restore();
            } else {
                // 绘制数字
                int num = i == 0 ? 60 : i;

                // Position 0 is labeled 60, so the labels read 60, 05, 10 … 55; each is drawn at
                // the top of the rotated frame, 1.1 units below the rim, starting half a unit left
                // of center.
                float y = height / 2f - radius;
                canvas.save();
                canvas.rotate(i / 5 * 30, width / 2, height / 2);
                // 5 is written here as "05" and skipped by the later draw, so it appears once, in
                // the integral color.
                if(num == 5) {
                    setPaintColor(textPaint, (int)clockModel.getIntegralPointRGB());
                    String str = "0" + num;
                    canvas.drawText(str,(float)(width / 2f  - unit * 0.5), (float)(y + unit * 1.1), textPaint);
                } else if(i == 0 || i == 15 || i == 30 || i == 45) {
                    // Positions 60, 15, 30 and 45 use the 3/6/9 color.
                    setPaintColor(textPaint, (int)clockModel.getPoint369RGB());
                } else {
                    setPaintColor(textPaint, (int)clockModel.getIntegralPointRGB());
                }
                String str = num + "";
                if(num != 5)
                    canvas.drawText(str,(float)(width / 2f  - unit * 0.5), (float)(y + unit * 1.1), textPaint);

                setPaintColor(paint, (int)clockModel.getScaleRGB());
                paint.setStrokeWidth((float) (unit * 0.5));
                // The thick tick runs from 1.6 to 3.6 units inside the rim, along the left radius
                // of the rotated frame, while the number sits at the top; across all twelve
                // rotations both sets still cover every hour position.
                canvas.drawLine(sx + unit * 0.8f * 2, height / 2, sx + (unit * 0.8f * 2 + unit * 2), height / 2, paint);

                canvas.restore();
            }
        }
    }

    // 渲染表盘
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
