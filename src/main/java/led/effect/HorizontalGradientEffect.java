/*
 * Renders frames filled with a repeating left-to-right color gradient that moves with the offset
 * passed to render. The constructor builds the gradient once. Its period is the width passed
 * through scaleLength. Effect type 102 selects a five-color red-yellow-green-yellow-red band, and
 * any other type uses a seven-color band. Each render call shifts the shader by the offset and
 * draws it over a new bitmap.
 */
package led.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.fk189.fkcloud.constant.AppConst;

public class HorizontalGradientEffect extends BaseEffect {
    private final Paint paint;
    private final LinearGradient shader;
    private final Matrix matrix;

    public HorizontalGradientEffect(int effectType, int width, int height) {
        this.effectType = effectType;
        this.width = width;
        this.height = height;
        this.paint = new Paint();

        // Period example: a width of 300 gives a 150-pixel band that repeats twice across the
        // frame.
        float bw = scaleLength(this.width);

        if (this.effectType == 102) {
            this.shader = new LinearGradient( 0, 0,bw, 0,
                    new int[] { 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 },
                    null, Shader.TileMode.REPEAT );
        } else {
            this.shader = new LinearGradient( 0, 0, bw, 0,
                    new int[] { 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00,
                            0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000 },
                    null, Shader.TileMode.REPEAT );
        }

        this.matrix = new Matrix();
    }

    public Bitmap render(float offset) {
        Bitmap bitmap = Bitmap.createBitmap(this.width, this.height, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bitmap);

        // setTranslate replaces the previous translation, so the offset is absolute and is not
        // added to the last frame's.
        matrix.setTranslate(offset, 0);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawRect(0, 0, this.width, this.height, paint);

        return bitmap;
    }
}
