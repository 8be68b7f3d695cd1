/*
 * Draws one frame of a per-line flip around the horizontal axis. Items keep their width while
 * their height is squeezed toward zero and restored, staying centered on centerY. The frame number
 * selects the line, with divisor frames per line. The offset within the line runs through a
 * 64-frame cycle of four 16-frame phases that read the 16-entry scales table forward or backward.
 * During the middle two phases, the bitmap returned by mirror with true is drawn instead of the
 * original.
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

public class HalfFlipEffect extends TableCell {
    private final List<Float> scales;
    private int divisor = 1;

    public HalfFlipEffect(CoolModel cool, ArrayList<CoolItemModel> items, int width, int height, int centerY, int divisor) {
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

        // Frame 104 with divisor 64 gives offset 40.0. That is the third phase: the bitmap is
        // mirrored and the height factor is scales[8] = 0.6697.
        float frameIndex = frame % divisor;

        boolean isFlip = false;
        float scale = 0.0f;
        // Forward reads shrink the height and backward reads restore it. The smallest entry,
        // 0.0363, is therefore used at both switches into and out of the mirrored phases.
        if (frameIndex < 16.0f) {
            isFlip = false;
            scale = scales.get((int)frameIndex);
        } else if (frameIndex < 32.0f) {
            isFlip = true;
            scale = scales.get(31 - (int)frameIndex);
        } else if (frameIndex < 48.0f) {
            isFlip = true;
            scale = scales.get((int)frameIndex - 32);
        } else {
            isFlip = false;
            scale = scales.get(63 - (int)frameIndex);
        }

        for (int i = 0; i < items.size(); i ++) {
            if (items.get(i).getLine() == currentLine) {
                Bitmap metaObject = items.get(i).getMeta();
                if (isFlip) {
                    metaObject = mirror(metaObject, true);
                }

                // The height scales while the top edge moves, so the strip stays centered on
                // centerY. For example, height 30 at scale 0.5009 gives about 15.03, drawn from
                // centerY-7.51.
                float nowHeight = metaObject.getHeight() * scale;
                float x = this.items.get(i).getX();
                float y = this.centerY - nowHeight / 2;

                Rect src = new Rect(0, 0, metaObject.getWidth(), metaObject.getHeight());
                RectF dst = new RectF(x, y, x + metaObject.getWidth(), y + nowHeight);
                drawImageRect(canvas, metaObject, src, dst);
            }
        }

        return image;
    }


    /**
     * Height factors from full size down to a thin strip. All 16 entries are used, one per frame
     * of each phase.
     */
    public void initScales() {
        scales.add(1.0f);
        scales.add(0.99455535f);
        scales.add(0.9782215f);
        scales.add(0.95099825f);
        scales.add(0.91288567f);
        scales.add(0.8675136f);
        scales.add(0.8094374f);
        scales.add(0.7422868f);
        scales.add(0.6696915f);
        scales.add(0.5880218f);
        scales.add(0.5009075f);
        scales.add(0.40653357f);
        scales.add(0.31034485f);
        scales.add(0.20871145f);
        scales.add(0.105263166f);
        scales.add(0.03629764f);
    }
}
