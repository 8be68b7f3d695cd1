/*
 * Sweeps every item across the width on a sine wave while its size follows the matching cosine,
 * with each item half a radian behind the previous one. Progress lives in phase, which each draw
 * lowers by 0.1 regardless of the frame argument, so draw calls must come in order. The first
 * item's position decides when the run ends. At that point draw sets done and returns null instead
 * of a bitmap.
 */
package app.cool.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.fk189.fkcloud.model.CoolItemModel;
import com.fk189.fkcloud.model.CoolModel;

import java.util.ArrayList;

public class WaveScaleEffect extends TableCell {
    private final float minScale = 0.5f;
    private float phase = 5.0f;
    private final float step = 0.1f;
    private float angle = 5.0f;
    private float cosValue = 5.0f;
    private final float center;
    public boolean done = false;
    private float lastEdge = -1.0f;
    private boolean rising = false;

    public WaveScaleEffect(CoolModel cool, ArrayList<CoolItemModel> items, int width, int height, int centerY) {
        super(cool, items, width, height, centerY);
        layoutLines();
        center = (this.width - 5) / 2;
    }

    public Bitmap draw(float frame) {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);

        canvas.drawColor(backgroundColor);

        // Advances the shared wave. The frame argument is never read.
        phase -= 0.1f;

        for (int i = 0; i < items.size(); i ++) {
            Bitmap metaObject = items.get(i).getMeta();
            angle = phase + i * 0.5f;

            cosValue = (float)Math.cos(angle);
            // x runs from 0 to twice center, rounded up. center comes from integer division of
            // width minus 5.
            float x = (float) Math.ceil(center + center * Math.sin(angle));

            // lastEdge keeps item 0's first x. Once x exceeds it, rising is set, and the first
            // later draw where x is back at or below it ends the run.
            if (i == 0) {
                if (lastEdge == -1.0f) {
                    lastEdge = x;
                } else {
                    if (x > lastEdge) {
                        rising = true;
                    }

                    if (rising && x <= lastEdge) {
                        done = true;
                        return null;
                    }
                }
            }

            // The scale factor ranges from 0.5 to 1.5. setScale scales about the origin before the
            // translate, so each item grows right and down from its placed top-left corner.
            float scale = 1.0f + 0.5f * cosValue;
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate(x, this.centerY - metaObject.getHeight() / 2);

            drawImageMatrix(canvas, metaObject, matrix);
        }

        return image;
    }
}
