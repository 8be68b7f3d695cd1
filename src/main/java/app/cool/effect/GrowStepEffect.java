/*
 * Animates the items of one line growing upward from a shared baseline, with each item starting
 * one draw after the one before it. Per-item progress lives in frameCounts, which reset must fill
 * with -1 before the first draw. Each draw advances every started item by one step, reads its
 * height factor from scales and stretches the bitmap vertically at unchanged width. The table
 * rises slowly and then swings above and below full height before ending at 1.0. The finished flag
 * is set once the line's last item holds that final entry.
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

public class GrowStepEffect extends TableCell {

    /**
     * Holds the step reached by each item, indexed like items. A value of -1 means the item has
     * not started, and draw clamps each count at the last scales index.
     */
    private final List<Integer> frameCounts;
    private final List<Float> scales;
    public boolean finished = false;

    public GrowStepEffect(CoolModel cool, ArrayList<CoolItemModel> items, int width, int height, int centerY) {
        super(cool, items, width, height, centerY);
        scales = new ArrayList<>();
        frameCounts = new ArrayList<>();

        layoutLines();
        initScales();
    }

    public Bitmap draw(float frame) {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);

        canvas.drawColor(backgroundColor);

        int frameIndex = (int)frame;
        // The item index range comes from firstIndexOfLine and lastIndexOfLine, given the integer
        // part of frame.
        int firstIndex = firstIndexOfLine(frameIndex);
        int lastIndex = lastIndexOfLine(frameIndex);

        for (int i = firstIndex; i <= lastIndex; i++) {
            // An unstarted item other than index 0 waits until its predecessor's count is above 0.
            // The predecessor is updated earlier in the same loop, so item 0 starts on draw 1,
            // item 1 on draw 2 and item 2 on draw 3.
            if (frameCounts.get(i) == -1) {
                if (i != 0) {
                    int preIndex = i - 1;
                    if (preIndex >= 0 && frameCounts.get(preIndex) > 0) {
                        // the previous item has started, so this one starts too
                    }
                    else {
                        continue;
                    }
                }
            }

            frameCounts.set(i, frameCounts.get(i) + 1);
            // Clamping holds items that have finished on the last entry, 1.0, instead of reading
            // past the end of the table.
            if (frameCounts.get(i) >= scales.size()) {
                frameCounts.set(i, scales.size() - 1);
            }

            int scaleIndex = frameCounts.get(i);
            Bitmap metaObject = items.get(i).getMeta();

            float scale = scales.get(scaleIndex);
            float viewHeight = metaObject.getHeight() * scale;
            float x = this.items.get(i).getX();
            // The bottom edge is fixed at centerY plus half the bitmap height, and the top edge
            // moves. With height 20 and scale 0.2533, viewHeight is about 5.07, so the item spans
            // centerY+4.93 to centerY+10.
            float y = this.centerY + metaObject.getHeight() / 2 - viewHeight;

            Rect src = new Rect(0, 0, metaObject.getWidth(), metaObject.getHeight());
            RectF dst = new RectF(x, y, x + metaObject.getWidth(), y + viewHeight);
            drawImageRect(canvas, metaObject, src, dst);

            // Only the range's last item sets finished. It starts last and takes the same 31
            // steps, so it reaches the end after every earlier item has stopped.
            if (i == lastIndex && frameCounts.get(i) == scales.size() - 1) {
                finished = true;
            }
        }

        return image;
    }

    /**
     * Appends -1 once per item. It has to run before draw, which reads frameCounts at every item
     * index of the line.
     */
    public void reset() {
        finished = false;
        for (int i = 0; i < items.size(); i++) {
            frameCounts.add(-1);
        }
    }

    /**
     * Height factors that creep up from about a quarter, then jump to 1.227, 0.767, 1.087, 0.847
     * and 0.333 before settling at 1.0.
     */
    public void initScales() {
        scales.add(0.25333333f);
        scales.add(0.26000002f);
        scales.add(0.26000002f);
        scales.add(0.26666668f);
        scales.add(0.27333334f);
        scales.add(0.27333334f);
        scales.add(0.28f);
        scales.add(0.2866667f);
        scales.add(0.2866667f);
        scales.add(0.29333335f);
        scales.add(0.3f);
        scales.add(0.3f);
        scales.add(0.30666667f);
        scales.add(0.31333333f);
        scales.add(0.31333333f);
        scales.add(0.32000002f);
        scales.add(0.32666668f);
        scales.add(0.32666668f);
        scales.add(0.33333334f);
        scales.add(0.34f);
        scales.add(0.34666666f);
        scales.add(1.2266667f);
        scales.add(1.2266667f);
        scales.add(0.76666665f);
        scales.add(0.76666665f);
        scales.add(1.0866666f);
        scales.add(1.0866666f);
        scales.add(0.84666663f);
        scales.add(0.84666663f);
        scales.add(0.33333334f);
        scales.add(1.0f);
    }
}
