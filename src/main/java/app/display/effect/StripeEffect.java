/*
 * Draws bar-wipe frames over a row of cells. The constructor stores the size, colour and
 * direction, then calls initEffect. Directions 0 and 1 lay barLength-wide columns, each as tall as
 * the display. Directions 2 and 3 lay barLength-tall rows, each as wide as the display.
 * drawScrollLeft and drawSplitOut move a bar along x inside each column, while drawScrollRight and
 * drawSplitIn move one along y inside each row. Each draw call renders one frame from the shared
 * offset and then adds speed to it. isFinished turns true once offset reaches barLength.
 */
package app.display.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.fk189.fkcloud.constant.AppConst;
import com.fk189.fkcloud.model.ContentModel;

import java.util.ArrayList;

public class StripeEffect extends ParticleScene {
    /**
     * Cell size along the direction of motion; initVertical replaces it with 12.
     */
    public int barLength = 16;
    /**
     * Thickness of the moving bar.
     */
    public int barWidth = 2;
    public int speed = 1;

    protected int direction = 0;
    /**
     * Shared by every draw method and only ever increased, so isFinished counts frames from any of
     * them.
     */
    private int offset = 0;
    private Paint paint;

    public StripeEffect(int width, int height, int fontSize, ContentModel content, int direction) {
        this.width = width;
        this.height = height;
        this.size = fontSize;
        this.direction = direction;
        if (content.getRandomColor()) {
            randomColors = true;
        } else {
            randomColors = false;
            this.color = content.getColor();
        }
        shapeSource.setFromContent(content);
        initEffect();
    }

    private void initHorizontal() {
        // Columns are barLength wide, plus one extra: width 40 gives 40/16+1 = 3 columns at x 0,
        // 16, 32.
        barLength = Math.min(width, barLength);
        count = width / barLength + 1;
        items = new ArrayList<Particle>();
        for (int index = 0; index < count; index++) {
            Particle item = new Particle();
            item.setX(barLength * index);
            item.setY(0);
            item.setWeight(barWidth);
            // The layer is used as the bottom edge in drawRect, so each column spans the full
            // height.
            item.setLayer(height);
            item.setColor(randomColors ? nextColor() : color);
            items.add(item);
        }
    }

    private void initVertical() {
        barLength = 12;
        barLength = Math.min(height, barLength);
        // Height 32 gives 32/12+1 = 3 rows at y 0, 12, 24.
        count = height / barLength + 1;
        items = new ArrayList<Particle>();
        for (int index = 0; index < count; index++) {
            Particle item = new Particle();
            item.setX(0);
            item.setY(barLength * index);
            item.setWeight(width);
            // Here the weight holds the row width and the layer holds the bar thickness.
            item.setLayer(barWidth);
            item.setColor(randomColors ? nextColor() : color);
            items.add(item);
        }
    }

    @Override
    protected void initEffect() {
        super.initEffect();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // Only a placeholder; initHorizontal or initVertical sets the real count.
        count = 10;

        switch (direction) {
            case 0:
            case 1:
                initHorizontal();
                break;

            case 2:
            case 3:
                initVertical();
                break;
        }
    }

    /**
     * The bar starts at the top of each row and moves up by speed, wrapping to the bottom of the
     * row.
     */
    public Bitmap drawScrollRight() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bitmap);

        // With barLength 12 and barWidth 2, offset 5 fills y+7..y+9.
        if (offset >= barWidth) {
            for (int index = 0; index < items.size(); index++) {
                paint.setColor(items.get(index).getColor());
                canvas.drawRect(
                        items.get(index).getX(),
                        items.get(index).getY() + barLength - offset,
                        items.get(index).getX() + items.get(index).getWeight(),
                        items.get(index).getY() + barLength - offset + barWidth,
                        paint);
            }
        }
        else if (offset == 0) {
            for (int index = 0; index < this.items.size(); index++) {
                paint.setColor(items.get(index).getColor());
                canvas.drawRect(
                        items.get(index).getX(),
                        items.get(index).getY(),
                        items.get(index).getX() + items.get(index).getWeight(),
                        items.get(index).getY() + barWidth,
                        paint);
            }
        }
        else {
            // While 0 < offset < barWidth the bar straddles the row top, so it is split in two:
            // with offset 1, y..y+1 and y+11..y+12.
            for (int index = 0; index < items.size(); index++) {
                paint.setColor(items.get(index).getColor());
                canvas.drawRect(
                        items.get(index).getX(),
                        items.get(index).getY(),
                        items.get(index).getX() + items.get(index).getWeight(),
                        items.get(index).getY() + barWidth - offset,
                        paint);
                canvas.drawRect(
                        items.get(index).getX(),
                        items.get(index).getY() + barLength - offset,
                        items.get(index).getX() + items.get(index).getWeight(),
                        items.get(index).getY() + barLength,
                        paint);
            }
        }

        offset += speed;
        return bitmap;
    }

    /**
     * The bar starts at the left of each column and moves right by speed.
     */
    public Bitmap drawScrollLeft() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bitmap);
        // At barLength 16 and barWidth 2, the bar fits whole up to offset 14.
        if (offset <= barLength - barWidth) {
            for (int index = 0; index < this.items.size(); index++) {
                paint.setColor(this.items.get(index).getColor());
                canvas.drawRect(
                        this.items.get(index).getX() + offset,
                        this.items.get(index).getY(),
                        this.items.get(index).getX() + offset + barWidth,
                        this.items.get(index).getLayer(),
                        paint);
            }
        }
        else {
            // Past that point the bar is split into a strip at the column's left edge and one from
            // x + offset. At offset 15 both strips are 1 px wide.
            for (int index = 0; index < this.items.size(); index++) {
                paint.setColor(this.items.get(index).getColor());
                canvas.drawRect(
                        this.items.get(index).getX(),
                        this.items.get(index).getY(),
                        this.items.get(index).getX() + barLength - offset,
                        this.items.get(index).getLayer(),
                        paint);
                canvas.drawRect(
                        this.items.get(index).getX() + offset,
                        this.items.get(index).getY(),
                        this.items.get(index).getX() + offset + offset + barWidth - barLength,
                        this.items.get(index).getLayer(),
                        paint);
            }
        }

        offset += speed;
        return bitmap;
    }

    /**
     * Mirrors drawScrollRight along x: the bar starts at the column's left edge, wraps to its
     * right edge and moves left.
     */
    public Bitmap drawSplitOut() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bitmap);

        // With barLength 16 and barWidth 2, offset 5 fills x+11..x+13.
        if (offset >= barWidth) {
            for (int index = 0; index < items.size(); index++) {
                paint.setColor(items.get(index).getColor());
                canvas.drawRect(
                        items.get(index).getX() + barLength - offset,
                        items.get(index).getY(),
                        items.get(index).getX() + barLength - offset + barWidth,
                        items.get(index).getLayer(),
                        paint);
            }
        }
        else if (offset == 0) {
            for (int index = 0; index < items.size(); index++) {
                paint.setColor(items.get(index).getColor());
                canvas.drawRect(
                        items.get(index).getX(),
                        items.get(index).getY(),
                        items.get(index).getX() + barWidth,
                        items.get(index).getLayer(),
                        paint);
            }
        }
        else {
            // At offset 1 the strips are x..x+1 and x+15..x+16.
            for (int index = 0; index < items.size(); index++) {
                paint.setColor(items.get(index).getColor());
                canvas.drawRect(
                        items.get(index).getX(),
                        items.get(index).getY(),
                        items.get(index).getX() + barWidth - offset,
                        items.get(index).getLayer(),
                        paint);
                canvas.drawRect(
                        items.get(index).getX() + barLength - offset,
                        items.get(index).getY(),
                        items.get(index).getX() + barLength,
                        items.get(index).getLayer(),
                        paint);
            }
        }

        offset += speed;
        return bitmap;
    }

    /**
     * Mirrors drawScrollLeft along y: the bar moves down each row and splits once it would pass
     * the row bottom.
     */
    public Bitmap drawSplitIn() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bitmap);

        if (offset <= barLength - barWidth) {
            for (int index = 0; index < items.size(); index++) {
                paint.setColor(items.get(index).getColor());
                canvas.drawRect(
                        items.get(index).getX(),
                        items.get(index).getY() + offset,
                        items.get(index).getX() + items.get(index).getWeight(),
                        items.get(index).getY() + offset + barWidth,
                        paint);
            }
        }
        else {
            // With barLength 12 and barWidth 2, offset 11 gives strips y..y+1 and y+11..y+12.
            for (int index = 0; index < items.size(); index++) {
                paint.setColor(items.get(index).getColor());
                canvas.drawRect(
                        items.get(index).getX(),
                        items.get(index).getY(),
                        items.get(index).getX() + items.get(index).getWeight(),
                        items.get(index).getY() + barLength - offset,
                        paint);
                canvas.drawRect(
                        items.get(index).getX(),
                        items.get(index).getY() + offset,
                        items.get(index).getX() + items.get(index).getWeight(),
                        items.get(index).getY() + offset * 2 + barWidth - barLength,
                        paint);
            }
        }

        offset += speed;
        return bitmap;
    }

    /**
     * At speed 1 and barLength 16, this turns true after 16 draw calls.
     */
    public boolean isFinished() {
        if (offset >= barLength)
            return true;
        return false;
    }


}
