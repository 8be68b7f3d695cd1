/*
 * Makes each item of one line stretch wide and flat, then return to its own size, over 20 frames.
 * render advances each started item one frame after the one before it and looks up a width factor
 * and a height factor for that frame. It draws the whole bitmap into a rectangle of that size,
 * clamping at the last frame. It sets finished when the line's last item gets there. reset must
 * run before render to fill the per-item counters with -1.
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

public class ScaleRenderer extends TableCell {

    private final List frameIndexes;
    private final List<Float> widthScales;
    private final List<Float> heightScales;
    public boolean finished;

    public ScaleRenderer(CoolModel model, ArrayList<CoolItemModel> items, int spacing, int width, int height) {
        super(model, items, spacing, width, height);

        frameIndexes = new ArrayList();
        widthScales = new ArrayList();
        heightScales = new ArrayList();

        finished = false;
        layoutLines();
        initScales();
    }

    public Bitmap render(float time) {
        Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);

        canvas.drawColor(backgroundColor);
        int index = (int) time;
        int startIndex = firstIndexOfLine(index);
        int endIndex = lastIndexOfLine(index);

        for (int i = startIndex; i <= endIndex; i++) {
            if (((Integer) frameIndexes.get(i)).intValue() == -1 && i != 0) {
                if (i - 1 < 0 || ((Integer) frameIndexes.get(i - 1)).intValue() <= 0) {
                    continue;
                }
            }

            frameIndexes.set(i, Integer.valueOf(((Integer) frameIndexes.get(i)).intValue() + 1));
            // Both scale lists hold 20 entries, so clamping against widthScales keeps heightScales
            // in range too.
            if (((Integer) frameIndexes.get(i)).intValue() >= widthScales.size()) {
                frameIndexes.set(i, Integer.valueOf(widthScales.size() - 1));
            }

            int frameIndex = ((Integer) frameIndexes.get(i)).intValue();

            Bitmap bitmap = items.get(i).getMeta();
            // Example: a 20 × 16 bitmap at frame 9 is drawn into 80 × 8, four times as wide and
            // half as tall.
            float targetWidth = bitmap.getWidth() * widthScales.get(frameIndex).floatValue();
            float targetHeight = bitmap.getHeight() * heightScales.get(frameIndex).floatValue();
            // The rectangle's left edge sits at the item's horizontal middle (integer half width,
            // so 7 for width 15) and its top at the unscaled top. The image therefore grows to the
            // right, and the shrinking height pulls only its bottom edge up.
            float offsetX = items.get(i).getX() + bitmap.getWidth() / 2;
            float offsetY = this.centerY - bitmap.getHeight() / 2;

            // The source rectangle is the whole bitmap, so the full image is stretched, not
            // cropped.
            drawImageRect(canvas, bitmap,
                    new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(offsetX, offsetY, offsetX + targetWidth, offsetY + targetHeight));
            if (i != endIndex || ((Integer) frameIndexes.get(i)).intValue() != widthScales.size() - 1) {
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

    public void initScales() {
        // Width factors climb by about a third per frame, from 1 at frame 0 to 4 at frame 9, then
        // fall by about 0.3 per frame back to 1 at frame 19.
        widthScales.add(Float.valueOf(1.0F));
        widthScales.add(Float.valueOf(1.3311689F));
        widthScales.add(Float.valueOf(1.6688312F));
        widthScales.add(Float.valueOf(2.0F));
        widthScales.add(Float.valueOf(2.331169F));
        widthScales.add(Float.valueOf(2.668831F));
        widthScales.add(Float.valueOf(3.0000002F));
        widthScales.add(Float.valueOf(3.331169F));
        widthScales.add(Float.valueOf(3.6688313F));
        widthScales.add(Float.valueOf(4.0F));
        widthScales.add(Float.valueOf(3.7012987F));
        widthScales.add(Float.valueOf(3.4025977F));
        widthScales.add(Float.valueOf(3.0974028F));
        widthScales.add(Float.valueOf(2.7987013F));
        widthScales.add(Float.valueOf(2.5F));
        widthScales.add(Float.valueOf(2.201299F));
        widthScales.add(Float.valueOf(1.9025974F));
        widthScales.add(Float.valueOf(1.5974027F));
        widthScales.add(Float.valueOf(1.2987013F));
        widthScales.add(Float.valueOf(1.0F));

        // Height factors mirror them: they fall by about 0.05 per frame to 0.5 at frame 9 and
        // climb back to 1 at frame 19, so the bitmap is flattest when it is widest.
        heightScales.add(Float.valueOf(1.0F));
        heightScales.add(Float.valueOf(0.94666666F));
        heightScales.add(Float.valueOf(0.88666666F));
        heightScales.add(Float.valueOf(0.8333333F));
        heightScales.add(Float.valueOf(0.78F));
        heightScales.add(Float.valueOf(0.72F));
        heightScales.add(Float.valueOf(0.6666667F));
        heightScales.add(Float.valueOf(0.61333334F));
        heightScales.add(Float.valueOf(0.55333334F));
        heightScales.add(Float.valueOf(0.5F));
        heightScales.add(Float.valueOf(0.55333334F));
        heightScales.add(Float.valueOf(0.6F));
        heightScales.add(Float.valueOf(0.64666665F));
        heightScales.add(Float.valueOf(0.7F));
        heightScales.add(Float.valueOf(0.74666667F));
        heightScales.add(Float.valueOf(0.8F));
        heightScales.add(Float.valueOf(0.84666663F));
        heightScales.add(Float.valueOf(0.9F));
        heightScales.add(Float.valueOf(0.94666666F));
        heightScales.add(Float.valueOf(1.0F));
    }

}
