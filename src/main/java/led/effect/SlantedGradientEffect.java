/*
 * Renders frames of a repeating color gradient whose bands are tilted by 30 degrees and slide with
 * the offset passed to render. Effect type 103 picks the five-color band and other types the
 * seven-color band. The gradient period is the width passed through scaleLength. render paints the
 * rotated gradient onto a wider scratch bitmap, copies out the left width-by-height region, then
 * recycles the scratch bitmap.
 */
package led.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.fk189.fkcloud.constant.AppConst;

public class SlantedGradientEffect extends BaseEffect {
    private final Paint paint;

    private final LinearGradient shader;

    private final float angle;
    private final int slantedWidth;

    public SlantedGradientEffect(int effectType, int width, int height) {
        this.effectType = effectType;
        this.width = width;
        this.height = height;
        this.paint = new Paint();

        this.angle = (float) (Math.PI / 6);
        // The scratch bitmap is wider by height times tan 30 degrees: a height of 100 and a width
        // of 200 give 57 + 200 = 257.
        this.slantedWidth = (int) (this.height * Math.tan(this.angle)) + this.width;

        float bw = scaleLength(this.width);

        if (this.effectType == 103) {
            this.shader = new LinearGradient( 0, 0, bw, 0,
                    new int[] { 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 },
                    null, Shader.TileMode.REPEAT );
        } else {
            this.shader = new LinearGradient( 0, 0, bw, 0,
                    new int[] { 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00,
                            0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000 },
                    null, Shader.TileMode.REPEAT );
        }
    }

    public Bitmap render(float offset) {
        // 渐变色渲染矩阵大
        Bitmap bitmap = Bitmap.createBitmap(this.slantedWidth, this.height, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bitmap);

        // 渐变色填充
        Matrix matrix = new Matrix();
        // Translating before rotating moves the bands along the tilted axis. A new Matrix each
        // call makes the offset absolute.
        matrix.postTranslate(offset, 0);
        // 30 degrees matches angle, which holds PI / 6 in radians.
        matrix.postRotate(30);

        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawRect(0, 0, slantedWidth, height, paint);

        // 提取指定的宽度和高度
        Bitmap resultBmp = Bitmap.createBitmap(bitmap, 0, 0, this.width, this.height, null, false);
        bitmap.recycle();

        return resultBmp;
    }
}
