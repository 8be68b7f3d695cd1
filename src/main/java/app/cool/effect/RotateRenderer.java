/*
 * Makes each item of one line hold still, then rock clockwise about a point below its right side
 * and back, then tip the other way about a point below its left side before settling. render
 * advances each started item one frame after the one before it through a 23-entry angle table. It
 * clamps at the last entry and sets finished when the line's last item reaches it. reset must run
 * before render to fill the per-item counters with -1.
 */
package app.cool.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.fk189.fkcloud.model.CoolItemModel;
import com.fk189.fkcloud.model.CoolModel;

import java.util.ArrayList;
import java.util.List;

public class RotateRenderer extends TableCell {

    private final List<Integer> frameIndexes;
    private final List<Float> angles;
    public boolean finished = false;

    public RotateRenderer(CoolModel model, ArrayList<CoolItemModel> items, int spacing, int width, int height) {
        super(model, items, spacing, width, height);

        frameIndexes = new ArrayList<Integer>();
        angles = new ArrayList<Float>();

        finished = false;
        layoutLines();
        initAngles();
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
            if (frameIndexes.get(i).intValue() >= angles.size()) {
                frameIndexes.set(i, angles.size() - 1);
            }

            int frameIndex = frameIndexes.get(i).intValue();
            Bitmap bitmap = items.get(i).getMeta();
            // Frames 0 to 4 draw the item unrotated.
            if (frameIndex < 5) {
                drawImage(canvas, bitmap, items.get(i).getX(), centerY - bitmap.getHeight() / 2);
            } else if (frameIndex < 19) {
                float offsetX = items.get(i).getX();
                float offsetY = centerY - bitmap.getHeight() / 2;
                canvas.save();
                // On the Android canvas positive angles turn clockwise, so about this pivot the
                // item leans to the right.
                canvas.rotate(angles.get(frameIndex).floatValue(), bitmap.getWidth() + offsetX, centerY + bitmap.getHeight());
                drawImage(canvas, bitmap, offsetX, offsetY);
                canvas.restore();
            } else {
                float offsetX = items.get(i).getX();
                float offsetY = centerY - bitmap.getHeight() / 2;
                if (angles.get(frameIndex).floatValue() == 0) {
                    drawImage(canvas, bitmap, offsetX, offsetY);
                } else {
                    canvas.save();
                    canvas.rotate(angles.get(frameIndex).floatValue(), offsetX, centerY + bitmap.getHeight());
                    drawImage(canvas, bitmap, offsetX, offsetY);
                    canvas.restore();
                }
            }

            // finished is set when the line's last item reaches frame 22, and nothing in render
            // clears it.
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
        this.angles.add(Float.valueOf(0.0F));
        this.angles.add(Float.valueOf(0.0F));
        this.angles.add(Float.valueOf(0.0F));
        this.angles.add(Float.valueOf(0.0F));
        this.angles.add(Float.valueOf(0.0F));
        this.angles.add(Float.valueOf(3.0F));
        this.angles.add(Float.valueOf(6.0F));
        this.angles.add(Float.valueOf(9.0F));
        this.angles.add(Float.valueOf(12.0F));
        this.angles.add(Float.valueOf(15.0F));
        this.angles.add(Float.valueOf(18.0F));
        this.angles.add(Float.valueOf(21.0F));
        this.angles.add(Float.valueOf(18.0F));
        this.angles.add(Float.valueOf(15.0F));
        this.angles.add(Float.valueOf(12.0F));
        this.angles.add(Float.valueOf(9.0F));
        this.angles.add(Float.valueOf(6.0F));
        this.angles.add(Float.valueOf(3.0F));
        this.angles.add(Float.valueOf(0.0F));
        this.angles.add(Float.valueOf(-5.0F));
        this.angles.add(Float.valueOf(-10.0F));
        this.angles.add(Float.valueOf(-5.0F));
        this.angles.add(Float.valueOf(0.0F));
    }

}
