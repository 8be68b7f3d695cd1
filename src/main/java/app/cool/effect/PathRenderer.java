/*
 * Animates each item of one line sliding in from the left onto a still copy of itself, with a run
 * of enlarged frames before it lands. render advances each started item by one frame through a
 * fixed table of 13 offsets, starting each item one frame after the one before it. It clamps each
 * item at the last entry and sets finished when the line's last item reaches it. reset must run
 * before render to fill the per-item frame counters with -1.
 */
package app.cool.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

import com.fk189.fkcloud.model.CoolItemModel;
import com.fk189.fkcloud.model.CoolModel;

import java.util.ArrayList;
import java.util.List;

public class PathRenderer extends TableCell {

    private final List frameIndexes;
    public boolean finished = false;
    /**
     * Multiplies only the x part of each offset.
     */
    private final float scale = 2.0F;

    private final List offsets;
    public PathRenderer(CoolModel model, ArrayList<CoolItemModel> items, int spacing, int width, int height) {
        super(model, items, spacing, width, height);

        frameIndexes = new ArrayList();
        finished = false;
        offsets = new ArrayList();
        initOffsets();
        layoutLines();
    }

    public Bitmap render(float time) {
        Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);

        canvas.drawColor(backgroundColor);
        int index = (int) time;
        int i = firstIndexOfLine(index);
        int j = lastIndexOfLine(index);
        // Counts the enlarged copies drawn in this call: in one line the first gets scale 1.1, the
        // second 1.2, and so on.
        int expansionRatio = 1;
        while (i <= j) {
            if (((Integer) frameIndexes.get(i)).intValue() == -1 && i != 0) {
                if (i - 1 < 0 || ((Integer) frameIndexes.get(i - 1)).intValue() <= 0) {
                    i++;
                    continue;
                }
            }

            frameIndexes.set(i, Integer.valueOf(((Integer) frameIndexes.get(i)).intValue() + 1));
            if (((Integer) frameIndexes.get(i)).intValue() >= offsets.size()) {
                frameIndexes.set(i, Integer.valueOf(offsets.size() - 1));
            }
            int frameIndex = ((Integer) frameIndexes.get(i)).intValue();

            Bitmap bitmap = items.get(i).getMeta();
            float offsetX = items.get(i).getX();
            // The still copy is always drawn at the item's own place, and the moving copy is drawn
            // over it.
            drawImage(canvas, bitmap, offsetX, this.centerY - bitmap.getHeight() / 2);

            float drawX = offsetX + ((PointF) offsets.get(frameIndex)).x * scale;
            float drawY = (this.centerY - bitmap.getHeight() / 2) + ((PointF) offsets.get(frameIndex)).y;
            // Frames 8 to 11 are drawn enlarged around the moving copy's horizontal center and
            // centerY, ignoring drawY. Frame 12, the last, has offset (0, 0), so the moving copy
            // lands exactly on the still one.
            if (frameIndex < 8 || frameIndex == offsets.size() - 1) {
                drawImage(canvas, bitmap, drawX, drawY);
            } else {
                float centerX = drawX + bitmap.getWidth() / 2;
                canvas.save();
                canvas.translate(centerX, this.centerY);
                // Shadows the field scale inside this branch.
                float scale = 1.0f + expansionRatio * 0.1f;
                expansionRatio++;
                canvas.scale(scale, scale);
                drawImage(canvas, bitmap, 0-bitmap.getWidth()/2, 0-bitmap.getHeight()/2);
                canvas.restore();
            }

            if (i != j || ((Integer) frameIndexes.get(i)).intValue() != offsets.size() - 1) {
                i++;
            } else {
                // All elements is finished.
                finished = true;
                i++;
            }
        }
        return target;
    }

    public void reset() {
        this.finished = false;
        for (int i = 0; i < this.items.size(); i++) {
            this.frameIndexes.add( -1);
        }
    }

    public void initOffsets() {
        // x climbs from -45.55 (about -91 pixels after scaling) past 0 to 2.45, then settles
        // through -1.55 and 0.95 to 0, while y stays near 0.
        this.offsets.add(new PointF(-45.55F, -0.05F));
        this.offsets.add(new PointF(-40.2F, -0.05F));
        this.offsets.add(new PointF(-35.9F, -0.05F));
        this.offsets.add(new PointF(-29.55F, -0.05F));
        this.offsets.add(new PointF(-24.2F, -0.05F));
        this.offsets.add(new PointF(-18.9F, -0.05F));
        this.offsets.add(new PointF(-13.55F, -0.05F));
        this.offsets.add(new PointF(-8.2F, -0.05F));
        this.offsets.add(new PointF(-2.9F, -0.05F));
        this.offsets.add(new PointF(2.45F, -0.05F));
        this.offsets.add(new PointF(-1.55F, -0.05F));
        this.offsets.add(new PointF(0.95F, -0.05F));
        this.offsets.add(new PointF(0.0F, 0.0F));
    }
}
