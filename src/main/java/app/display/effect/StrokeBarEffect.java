/*
 * Draws a row of outlined vertical bars centred on the middle row. Each bar's half-height moves up
 * and down between 0 and maxOffset, one step per frame, starting from a random phase. initEffect
 * places the bars and chooses their colours once; render reads that list and advances tick.
 */
package app.display.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.fk189.fkcloud.constant.AppConst;
import com.fk189.fkcloud.model.ContentModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class StrokeBarEffect extends ColorPalette {
    private List<Bar> bars = null;
    protected int barCount = 10;
    protected int step = 1;
    protected int maxOffset = 16;
    protected int barStrokeWidth = 3;
    protected boolean randomColor = true;
    private int tick = 0;
    Paint paint = new Paint();

    /**
     * Twice the smaller of 16 and half the width: width 20 gives 20, and width 100 gives 32.
     */
    public static int computeBarWidth(int width) {
        return (Math.min(16, width / 2) * 2) / 1;
    }

    public StrokeBarEffect(int width, int height, int color, ContentModel contentModel) {
        this.width = width;
        this.height = height;
        this.size = color;
        if (contentModel.getRandomColor()) {
            this.randomColor = true;
        } else {
            this.randomColor = false;
            this.color = contentModel.getColor();
        }
        initEffect();
    }

    @Override
    public Bitmap render() {
        Bitmap bmp = Bitmap.createBitmap(this.width, this.height, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bmp);
        for (int i = 0; i < this.barCount; i++) {
            int offset = (this.tick * this.step) + this.bars.get(i).offset;
            // Offsets above maxOffset fold back down, so maxOffset 16 and offset 20 give 12.
            // Offsets above twice maxOffset wrap around modulo 2*maxOffset.
            offset %= this.maxOffset * 2;
            if (offset > this.maxOffset && offset <= this.maxOffset * 2) {
                offset = (this.maxOffset * 2) - offset;
            } else if (offset > this.maxOffset * 2) {
                offset -= this.maxOffset * 2;
            }
            int y = this.bars.get(i).y - offset;
            this.paint.setColor(this.bars.get(i).color);
            this.paint.setStyle(Paint.Style.STROKE);
            // The outline runs from x to x plus the stroke width minus 1, and from offset above
            // the middle to offset below it.
            canvas.drawRect((float) this.bars.get(i).x, (float) y, (float) ((this.bars.get(i).x + this.barStrokeWidth) - 1), (float) (y + (offset * 2)), this.paint);
        }
        this.tick++;
        return bmp;
    }

    @Override
    protected void initEffect() {
        super.initEffect();
        this.bars = new ArrayList();
        // One bar per six pixels at stroke width 3, so width 60 gives 10 bars, with at least 1.
        this.barCount = this.width / (this.barStrokeWidth * 2);
        if (this.barCount == 0) {
            this.barCount = 1;
        }
        // Capping maxOffset at half the height keeps each bar inside the bitmap. nextInt below
        // needs maxOffset above 0, so the height must be at least 2.
        this.maxOffset = Math.min(this.maxOffset, this.height / 2);
        Random random = new Random();
        for (int i = 0; i < this.barCount; i++) {
            Bar bar = new Bar();
            bar.x = this.barStrokeWidth * i * 2;
            bar.y = this.height / 2;
            bar.offset = random.nextInt(this.maxOffset);
            bar.color = this.randomColor ? nextColor() : this.color;
            this.bars.add(bar);
        }
    }

    private class Bar {
        public int color;
        public int offset;
        public int x;
        public int y;

        private Bar() {
        }
    }
}
