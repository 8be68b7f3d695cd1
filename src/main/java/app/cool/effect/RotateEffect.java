/*
 * Spins the items of one line around their own centers, rotating the canvas by the frame value in
 * degrees before each item is drawn. Each line is shown for 10 times divisor frames before the
 * next line takes over.
 */
package app.cool.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.fk189.fkcloud.model.CoolItemModel;
import com.fk189.fkcloud.model.CoolModel;

import java.util.ArrayList;

public class RotateEffect extends TableCell {

    private final int divisor;

    public RotateEffect(CoolModel cool, ArrayList<CoolItemModel> items, int width, int height, int centerY, int divisor) {
        super(cool, items, width, height, centerY);

        this.divisor = divisor;

        layoutLines();
    }

    public Bitmap draw(float frame) {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);

        canvas.drawColor(backgroundColor);

        int currentLine = (int)(frame / 10.0f) / divisor + 1;

        for (int i = 0; i < items.size(); i ++) {
            if (items.get(i).getLine() == currentLine) {
                Bitmap metaObject = items.get(i).getMeta();

                // The pivot is the item's horizontal center at centerY. The draw position
                // subtracts the half width again, so an unrotated item lands at its laid-out X.
                float c = this.items.get(i).getX() + metaObject.getWidth() / 2;
                canvas.save();
                canvas.rotate(frame, c, centerY);
                drawImage(canvas, metaObject, c - metaObject.getWidth() / 2, centerY - metaObject.getHeight() / 2);
                canvas.restore();
            }
        }

        return image;
    }
}
