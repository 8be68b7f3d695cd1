/*
 * Moves the items of one line along a ten-step curved path into their laid-out positions, rotating
 * each item as it goes. Each item starts one draw after the one before it. frameCounts holds each
 * item's step and is filled with -1 by reset before the first draw. Every draw advances the
 * started items, clamps them at the last offset and draws each one at its laid-out point plus its
 * offset times radius. The finished flag is set when the line's last item reaches the final
 * offset.
 */
package app.cool.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

import com.fk189.fkcloud.model.CoolItemModel;
import com.fk189.fkcloud.model.CoolModel;

import java.util.ArrayList;
import java.util.List;

public class OrbitEffect extends TableCell {
    /**
     * Multiplier applied to both components of every offset.
     */
    private final float radius = 3.0f;
    private final List<PointF> offsets;
    /**
     * A raw list of Integer step counts, so every read is cast to int.
     */
    private final List frameCounts;
    public boolean finished = false;

    public OrbitEffect(CoolModel cool, ArrayList<CoolItemModel> items, int width, int height, int centerY) {
        super(cool, items, width, height, centerY);
        offsets = new ArrayList<>();
        frameCounts = new ArrayList<>();

        initOffsets();
        layoutLines();
    }

    public Bitmap draw(float frame) {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);

        canvas.drawColor(backgroundColor);

        int frameIndex = (int)frame;
        int startIndex = firstIndexOfLine(frameIndex);
        int lastIndex = lastIndexOfLine(frameIndex);
        for (int i = startIndex; i <= lastIndex; i++) {
            // Applies the same stagger rule as the other step effects: an unstarted item waits
            // until its predecessor has advanced past 0, giving a one-draw delay per item.
            if ((int)this.frameCounts.get(i) == -1) {
                if (i != 0) {
                    int preIndex = i - 1;
                    if (preIndex >= 0 && (int)this.frameCounts.get(preIndex) > 0) {
                        // the previous item has started, so this one starts too
                    }
                    else {
                        continue;
                    }
                }
            }

            // Advances the step and clamps it at the last offset index, so items that have arrived
            // stay put.
            this.frameCounts.set(i, (int)this.frameCounts.get(i) + 1);
            if ((int)this.frameCounts.get(i) >= this.offsets.size()) {
                this.frameCounts.set(i, this.offsets.size() - 1);
            }

            int offsetIndex = (int)this.frameCounts.get(i);
            Bitmap metaObject = items.get(i).getMeta();

            // At step 0 the item sits 53.4 to the right of its resting point and 2.4 below it. The
            // last offset, (0,0), leaves it at its laid-out X and vertically centered.
            float x = items.get(i).getX() + this.offsets.get(offsetIndex).x * radius;
            float y = this.centerY + this.offsets.get(offsetIndex).y * radius - metaObject.getHeight() / 2;

            canvas.save();
            // Rotation grows by 10 degrees per step about the drawing point, from 270 at step 0 to
            // 360 at step 9, so items that have settled are drawn upright. The save and restore
            // calls keep each rotation from affecting later items.
            canvas.rotate(270 + offsetIndex * 10, x, y);
            drawImage(canvas, metaObject, x, y);
            canvas.restore();

            if (i == lastIndex && (int)(frameCounts.get(i)) == offsets.size() - 1) {
                finished = true;
            }
        }

        return image;
    }

    /**
     * Appends -1 once per item. It must run before draw reads frameCounts.
     */
    public void reset() {
        finished = false;
        for (int i = 0; i < items.size(); i++) {
            frameCounts.add(-1);
        }
    }


    public void initOffsets() {
        offsets.add(new PointF(17.8f, 0.8f));
        offsets.add(new PointF(16.45f, -3.5f));
        offsets.add(new PointF(14.9f, -1.4f));
        offsets.add(new PointF(13.15f, -5.3f));
        offsets.add(new PointF(11.0f, -6.7f));
        offsets.add(new PointF(8.35f, -7.1f));
        offsets.add(new PointF(5.8f, -6.0f));
        offsets.add(new PointF(3.7f, -4.15f));
        offsets.add(new PointF(2.1f, -1.95f));
        offsets.add(new PointF(0.0f, 0.0f));
    }
}
