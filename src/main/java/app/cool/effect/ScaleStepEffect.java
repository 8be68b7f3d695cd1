/*
 * Animates the items of one line pulsing in height around centerY, with each item starting one
 * draw after the one before it. reset must fill frameCounts with -1 before the first draw. Each
 * draw advances every started item by one step, reads its height factor from scales and stretches
 * the bitmap vertically at unchanged width. The finished flag is set once the line's last item
 * holds the final table entry.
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

public class ScaleStepEffect extends TableCell {

    /**
     * Holds the step reached by each item, indexed like items. A value of -1 means the item has
     * not started yet.
     */
    private final List<Integer> frameCounts;
    private final List<Float> scales;
    public boolean finished = false;

    public ScaleStepEffect(CoolModel cool, ArrayList<CoolItemModel> items, int width, int height, int centerY) {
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
        int startIndex = firstIndexOfLine(frameIndex);
        int lastIndex = lastIndexOfLine(frameIndex);
        for (int i = startIndex; i <= lastIndex; i++) {
            // An unstarted item other than index 0 waits until its predecessor's count passes 0.
            // The predecessor is updated earlier in the same loop, which gives one draw of delay
            // per item.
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
            // past the table.
            if (frameCounts.get(i) >= scales.size()) {
                frameCounts.set(i, scales.size() - 1);
            }

            int scaleIndex = frameCounts.get(i);
            Bitmap metaObject = items.get(i).getMeta();

            float scale = scales.get(scaleIndex);

            float viewHeight = metaObject.getHeight() * scale;
            float x = items.get(i).getX();
            // The item is centered vertically. Height 20 at scale 4.1 gives 82, drawn from
            // centerY-41 to centerY+41.
            float y = this.centerY - viewHeight / 2.0f;

            Rect src = new Rect(0, 0, metaObject.getWidth(), metaObject.getHeight());
            RectF dst = new RectF(x, y, x + metaObject.getWidth(), y + viewHeight);
            drawImageRect(canvas, metaObject, src, dst);

            // Only the range's last item sets finished. It starts last, so it is also the last to
            // reach the final step.
            if (i == lastIndex && frameCounts.get(i) == scales.size() - 1) {
                finished = true;
            }
        }

        return image;
    }

    /**
     * Appends -1 once per item. It must run before draw, which reads frameCounts at each item
     * index.
     */
    public void reset() {
        finished = false;
        for (int i = 0; i < items.size(); i++) {
            frameCounts.add(-1);
        }
    }

    /**
     * Height factors in three pulses, each starting and ending at 1.0. The first rises to 1.92,
     * the second reaches 4.1 twice with a dip between, and the third rises to 2.38. The counter
     * clamps at the final 1.0.
     */
    public void initScales() {
        scales.add(1.0f);
        scales.add(1.2266667f);
        scales.add(1.4599999f);
        scales.add(1.6866666f);
        scales.add(1.92f);
        scales.add(1.7333333f);
        scales.add(1.5533333f);
        scales.add(1.3666667f);
        scales.add(1.1866666f);
        scales.add(1.0f);
        scales.add(1.7733333f);
        scales.add(2.5533333f);
        scales.add(3.3266668f);
        scales.add(4.1f);
        scales.add(3.3266668f);
        scales.add(4.1f);
        scales.add(3.3266668f);
        scales.add(2.5533333f);
        scales.add(1.7733333f);
        scales.add(1.0f);
        scales.add(1.2733333f);
        scales.add(1.5533333f);
        scales.add(1.8266666f);
        scales.add(2.1f);
        scales.add(2.38f);
        scales.add(2.1f);
        scales.add(1.8266666f);
        scales.add(1.8266666f);
        scales.add(1.5533333f);
        scales.add(1.2733333f);
        scales.add(1.0f);
    }
}
