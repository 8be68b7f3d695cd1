/*
 * Draws one frame of a per-line flip animation into a new bitmap. The frame number picks which
 * line of items is shown and where that line stands in a 40-frame cycle of four 10-frame phases.
 * Each phase reads the shared scales table either forward or backward, and it also chooses whether
 * the bitmap returned by mirror is drawn. As a result, items narrow to a sliver, come back
 * mirrored, narrow again and return unmirrored. The constructor fills scales before any draw,
 * because draw indexes the table directly.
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

public class FlipWaveEffect extends TableCell {
    /**
     * Width factors for one 10-frame phase, from full width down to a thin sliver.
     */
    private final List<Float> scales;
    private int divisor = 1;

    public FlipWaveEffect(CoolModel cool, ArrayList<CoolItemModel> items, int width, int height, int centerY, int divisor) {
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

        // The offset within the line is kept as a float. Frame 57 with divisor 40 gives 17.0,
        // which falls in the second phase and reads scales[19 - 17] = scales[2] = 0.9405 on the
        // mirrored bitmap.
        float frameIndex = frame % divisor;

        boolean isFlip = false;
        float scale = 0.0f;
        // Phases 1 and 3 read the table forward, so the item shrinks. Phases 2 and 4 read it
        // backward, so it grows. The width therefore reaches its narrowest entry right at each
        // mirror switch.
        if (frameIndex < 10.0f) {
            isFlip = false;
            scale = scales.get((int)frameIndex);
        } else if (frameIndex < 20.0f) {
            isFlip = true;
            scale = scales.get(19 - (int)frameIndex);
        } else if (frameIndex < 30.0f) {
            isFlip = true;
            scale = scales.get((int)frameIndex - 20);
        } else {
            isFlip = false;
            scale = scales.get(39 - (int)frameIndex);
        }

        for (int i = 0; i < items.size(); i ++) {
            if (items.get(i).getLine() == currentLine) {
                Bitmap metaObject = items.get(i).getMeta();
                if (isFlip) {
                    metaObject = mirror(metaObject, false);
                }

                // This is the horizontal center of the item. The destination spans scale times the
                // bitmap width around it, so narrowing stays centered while the height stays full.
                float x = this.items.get(i).getX() + metaObject.getWidth() / 2;
                float y = this.centerY - metaObject.getHeight() / 2;

                Rect src = new Rect(0, 0, metaObject.getWidth(), metaObject.getHeight());
                RectF dst = new RectF(x - scale * metaObject.getWidth() / 2.0f,
                    y,
                    x + scale * metaObject.getWidth() / 2.0f,
                    y + metaObject.getHeight());
                drawImageRect(canvas, metaObject, src, dst);
            }
        }

        return image;
    }


    public void initScales() {
        scales.add(1.0f);
        scales.add(0.98626995f);
        scales.add(0.94050336f);
        scales.add(0.8672769f);
        scales.add(0.76659036f);
        scales.add(0.6407322f);
        scales.add(0.5011442f);
        scales.add(0.34096107f);
        scales.add(0.17391303f);
        scales.add(0.04576659f);
    }
}
