/*
 * Draws each item of one line in place and, for five frames, a glow of four wedges centered on it.
 * The glow's rotation drops by 72 degrees each frame, from 288 to 0. The glow bitmap is built once
 * in the constructor from the first item's height. render advances each started item one frame
 * after the one before it and stops drawing its glow once the counter runs past the angle table.
 * reset must be called before render to fill the per-item counters with -1.
 */
package app.cool.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import com.fk189.fkcloud.model.CoolItemModel;
import com.fk189.fkcloud.model.CoolModel;

import java.util.ArrayList;
import java.util.List;

public class RadialRenderer extends TableCell {

    private final List<Integer> frameIndexes;
    private final List<Float> angles ;
    public boolean finished = false;
    /**
     * A square twice the first item's height on each side; items must not be empty when the
     * constructor runs.
     */
    private Bitmap glowBitmap;

    public RadialRenderer(CoolModel model, ArrayList<CoolItemModel> items, int spacing, int width, int height) {
        super(model, items, spacing, width, height);

        frameIndexes = new ArrayList<Integer>();
        angles = new ArrayList<Float>();

        finished = false;
        layoutLines();
        initAngles();
        createGlow();
    }

    private void createGlow() {
        Paint paint = new Paint();
        paint.setAntiAlias(false);
        paint.setDither(true);
        paint.setColor(-65536);
        int h = items.get(0).getMeta().getHeight();
        glowBitmap = Bitmap.createBitmap(2*h, 2*h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(glowBitmap);
        RectF oval = new RectF(0, 0, 2*h, 2*h);

        // White at the center fades to transparent at radius h, which reaches the square's edges,
        // so each wedge fades out toward its rim.
        Shader shader = new RadialGradient(oval.centerX(), oval.centerY(), h,
                new int[]{Color.WHITE, Color.TRANSPARENT}, null,
                Shader.TileMode.MIRROR);
        paint.setShader(shader);

        // Four 50-degree wedges start at 0, 90, 180 and 270 degrees, leaving 40-degree gaps
        // between them.
        c.drawArc(oval, 0, 50f, true, paint);// 右
        c.drawArc(oval, 90f, 50f, true, paint);
        c.drawArc(oval, 180f, 50f, true, paint);
        c.drawArc(oval, 270f, 50f, true, paint);
    }

    public Bitmap render(float time) {
        Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);

        canvas.drawColor(backgroundColor);
        int index = (int) time;
        int startIndex = firstIndexOfLine(index);
        int endIndex = lastIndexOfLine(index);

        for (int i = startIndex; i <= endIndex; i++) {
            if (frameIndexes.get(i).intValue() == -1 && i != 0) {
                if (i - 1 < 0 || frameIndexes.get(i - 1).intValue() <= 0) {
                    continue;
                }
            }

            frameIndexes.set(i, frameIndexes.get(i).intValue() + 1);
            boolean draw_dashing_av;
            // The glow shows for frames 0 to 4. The next call pushes the counter to 5, which is
            // clamped back to 4 with the glow switched off, so after that only the item is drawn.
            if (frameIndexes.get(i).intValue() >= angles.size()) {
                frameIndexes.set(i, angles.size() - 1);
                draw_dashing_av = false;
            } else {
                draw_dashing_av = true;
            }
            int frameIndex = frameIndexes.get(i).intValue();
            Bitmap bitmap = items.get(i).getMeta();
            float offsetX = items.get(i).getX();
            drawImage(canvas, bitmap, offsetX, centerY - bitmap.getHeight() / 2);
            if (draw_dashing_av) {
                float angle = angles.get(frameIndex).floatValue();
                canvas.save();
                // Rotates about the item's center, which is also where the glow is centered.
                canvas.rotate(angle, offsetX + bitmap.getWidth() / 2, centerY);
                drawImage(canvas, glowBitmap, (offsetX + bitmap.getWidth() / 2) - glowBitmap.getWidth() / 2, centerY - glowBitmap.getHeight() / 2);
                canvas.restore();
            }

            // finished is set on the call where the line's last item reaches frame 4, and that
            // call still draws its last glow.
            if (i != endIndex || frameIndexes.get(i).intValue() != angles.size() - 1) {
                continue;
            }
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

    public void initAngles() {
        this.angles.add(Float.valueOf(288.0F));
        this.angles.add(Float.valueOf(216.0F));
        this.angles.add(Float.valueOf(144.0F));
        this.angles.add(Float.valueOf(72.0F));
        this.angles.add(Float.valueOf(0.0F));
    }

}
