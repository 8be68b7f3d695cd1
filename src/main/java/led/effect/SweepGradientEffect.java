/*
 * Renders frames of an angular color sweep centered on the top-right corner of the frame and
 * turned by the angle passed to render. Effect type 105 picks the five-color sweep and other types
 * the seven-color one. The shader and matrix are created once and reused. setRotate replaces the
 * previous rotation on each call, so the angle is absolute.
 */
package led.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SweepGradient;

import com.fk189.fkcloud.constant.AppConst;

public class SweepGradientEffect extends BaseEffect {
    private final Paint paint;
    private final SweepGradient shader;
    private final Matrix matrix;

    public SweepGradientEffect(int effectType, int width, int height){
        this.effectType = effectType;
        this.width = width;
        this.height = height;
        this.paint = new Paint();
        int x = this.width;
        float y = 0;

        if (this.effectType == 105) {
            this.shader = new SweepGradient(x, y, new int[] { 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 }, null);
        } else {
            this.shader = new SweepGradient(x, y, new int[] { 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000 }, null);
        }

        this.matrix = new Matrix();
    }

    public Bitmap render(float angle) {
        Bitmap bitmap = Bitmap.createBitmap(this.width, this.height, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bitmap);

        // The pivot is the sweep center (width, 0), so the colors turn around that corner without
        // moving it.
        this.matrix.setRotate(angle, this.width, 0);
        this.shader.setLocalMatrix(this.matrix);
        this.paint.setShader(this.shader);
        canvas.drawRect(0, 0, this.width, this.height, this.paint);

        return bitmap;
    }
}
