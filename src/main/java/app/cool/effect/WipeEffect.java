/*
 * Reveals the items of one line from their left edge, showing a growing slice taken from the right
 * side of each bitmap. The frame number selects the line, with divisor frames per line. The offset
 * within the line indexes the 15-entry scales table, where 1.0 shows nothing and 0.0 shows the
 * whole bitmap.
 */
package app.cool.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.fk189.fkcloud.model.CoolItemModel;
import com.fk189.fkcloud.model.CoolModel;

import java.util.ArrayList;
import java.util.List;

public class WipeEffect extends TableCell {

    private final List<Float> scales;
    private final int divisor;

    public WipeEffect(CoolModel cool, ArrayList<CoolItemModel> items, int width, int height, int centerY, int divisor) {
        super(cool, items, width, height, centerY);
        scales = new ArrayList<>();

        this.divisor = divisor;

        layoutLines();
        initScales();
    }

    public Bitmap draw(float frame) {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);

        canvas.drawColor(backgroundColor);

        int currentLine = (int)frame / divisor + 1;

        int frameIndex = (int)frame % divisor;

        for (int i = 0; i < items.size(); i ++) {
            if (items.get(i).getLine() == currentLine) {
                Bitmap metaObject = items.get(i).getMeta();
                // This local width shadows the bitmap-width field inside the loop. For a 40-pixel
                // bitmap at offset 7, scale 0.5032 gives a visible width of about 19.87.
                float width = (1.0f - scales.get(frameIndex)) * metaObject.getWidth();

                float x = items.get(i).getX();
                float y = this.centerY - metaObject.getHeight() / 2;

                // The source starts at (int)20.13 = 20 and runs to the right edge, and it is drawn
                // at x with the visible width. As the slice widens, the bitmap appears to slide
                // out of x toward the right.
                Rect src = new Rect((int)(metaObject.getWidth() - width), 0, metaObject.getWidth(), metaObject.getHeight());
                RectF dst = new RectF(x, y, x + width, y + metaObject.getHeight());
                drawImageRect(canvas, metaObject, src, dst);
            }
        }

        return image;
    }


    public void initScales() {
        scales.add(1.0f);
        scales.add(0.9350649f);
        scales.add(0.8636364f);
        scales.add(0.7922078f);
        scales.add(0.71428573f);
        scales.add(0.6461039f);
        scales.add(0.5746754f);
        scales.add(0.5032468f);
        scales.add(0.4318182f);
        scales.add(0.36038962f);
        scales.add(0.28896102f);
        scales.add(0.21428572f);
        scales.add(0.14285715f);
        scales.add(0.071428575f);
        scales.add(0.0f);
    }
}
