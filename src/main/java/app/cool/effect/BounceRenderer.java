/*
 * Animates the items of one line so each drops into the vertical middle with a damped bounce, each
 * item starting one frame after the one before it. The constructor lays out the lines and samples
 * the bounce curve once per frame. render treats time, cast to int, as the line number, advances
 * every started item of that line by one frame, and draws it at that frame's height. reset must
 * run before the first render, because it fills the per-item frame counters with -1.
 */
package app.cool.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.fk189.fkcloud.model.CoolItemModel;
import com.fk189.fkcloud.model.CoolModel;

import java.util.ArrayList;
import java.util.List;

public class BounceRenderer extends TableCell {

    private final List bouncePositions;
    private final List frameIndexes;
    public boolean finished = false;

    public BounceRenderer(CoolModel model, ArrayList<CoolItemModel> items, int spacing, int width, int height, int fps) {
        super(model, items, spacing, width, height);

        frameIndexes = new ArrayList();
        bouncePositions = new ArrayList();

        finished = false;
        layoutLines();

        for (int i = 0; i < fps; i++) {
            // x runs from 0.1 at i = 0 to just under 1.0; with fps 10 the samples are 0.1, 0.19, …
            // 0.91.
            float val = 0.9F * i / fps + 0.1F;
            float y = bounceY(val);
            bouncePositions.add(Float.valueOf(y));
        }
    }

    /**
     * <p>
     * Bounce function:
     * <pre>
     *      y = f(x) = 1 - ((e ^ (-5x)) * cos(30x))
     * </pre>
     * The value is scaled by half the height and measured up from the bottom,
     * giving the vertical center of the image.
     * </p>
     */
    private float bounceY(float y) {
        // Example with height 32, so centerY 16, and x 0.1: e^-0.5 × cos 3 ≈ -0.60, so y ≈ 1.60 ×
        // 16 ≈ 25.6 and the center is 32 - 25.6 ≈ 6.4; as x nears 1 the product nears 0 and the
        // center settles at 16.
        y = (1.0F - (float) (Math.pow(2.718281828459045D, (y * -5.0D)) * Math.cos(y * 30.0F))) * centerY;
        return this.height - y;
    }

    public Bitmap render(float time) {
        Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);

        canvas.drawColor(backgroundColor);
        int index = (int) time;
        int startIndex = firstIndexOfLine(index);
        int endIndex = lastIndexOfLine(index);

        for (int i = startIndex; i <= endIndex; i++) {
            // An unstarted item (-1) waits until the item before it has reached frame 1; item 0
            // never waits. On the first call item 0 goes to frame 0, and item 1 starts on the next
            // call.
            if (((Integer) frameIndexes.get(i)).intValue() == -1 && i != 0) {
                if (i - 1 < 0 || ((Integer) frameIndexes.get(i - 1)).intValue() <= 0) {
                    continue;
                }
            }

            frameIndexes.set(i, Integer.valueOf(((Integer) frameIndexes.get(i)).intValue() + 1));
            if (((Integer) frameIndexes.get(i)).intValue() >= bouncePositions.size()) {
                frameIndexes.set(i, Integer.valueOf(bouncePositions.size() - 1));
            }

            int frameIndex = ((Integer) frameIndexes.get(i)).intValue();
            Bitmap bitmap = items.get(i).getMeta();

            drawImage(canvas, bitmap, items.get(i).getX(), (Float) bouncePositions.get(frameIndex) - bitmap.getHeight() / 2);
            // finished is set only when the line's last item reaches the final sample, and nothing
            // here clears it.
            if (i != endIndex || ((Integer) frameIndexes.get(i)).intValue() != bouncePositions.size() - 1) {
                continue;
            }

            // All elements is finished.
            finished = true;
        }
        return target;
    }

    public void reset() {
        this.finished = false;
        for (int i = 0; i < this.items.size(); i++) {
            this.frameIndexes.add( -1);
        }
    }

}
