/*
 * Renders frames filled with a repeating top-to-bottom color gradient that scrolls with the offset
 * passed to render. The period is the height passed through scaleLength. Effect type 104 selects
 * the five-color band and other types the seven-color band. The shader is built once, and only its
 * local matrix changes from frame to frame.
 */
package led.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.fk189.fkcloud.constant.AppConst;

public class VerticalGradientEffect extends BaseEffect {
    private final Paint paint;
    private final LinearGradient shader;
    private final Matrix matrix;

    public VerticalGradientEffect(int effectType, int width, int height) {
        this.effectType = effectType;
        this.width = width;
        this.height = height;
        this.paint = new Paint();

        // Example: a height of 64 stays 64, while a height of 200 gives a 100-pixel period, so two
        // bands show.
        float bh = scaleLength(this.height);

        if (this.effectType == 104) {
            this.shader = new LinearGradient( 0, 0,0, bh,
                    new int[] { 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 },
                    null, Shader.TileMode.REPEAT );
        } else {
            this.shader = new LinearGradient( 0, 0, 0, bh,
                    new int[] { 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00,
                            0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000 },
                    null, Shader.TileMode.REPEAT );
        }

        this.matrix = new Matrix();
    }

    public Bitmap render(float offset) {
        Bitmap bitmap = Bitmap.createBitmap(this.width, this.height, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bitmap);

        // The negative translation moves the bands upward as the offset grows. setTranslate
        // replaces the last value, so the offset is absolute.
        matrix.setTranslate(0, 0 - offset);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawRect(0, 0, this.width, this.height, paint);

        return bitmap;
    }
}
