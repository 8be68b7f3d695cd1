/*
 * Renders frames of a texture image rotated by a given angle about its center and cropped to the
 * output size. The constructor loads the effect image, falling back to an error image. It caps the
 * working size at 512 on the longer side and scales the source into a square at least twice the
 * working diagonal. render rotates a repeating bitmap shader over that square and cuts out the
 * centered working rectangle. If the working size was capped, it scales the result to the output
 * size.
 */
package led.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.fk189.fkcloud.constant.AppConst;
import com.fk189.fkcloud.constant.CloudConst;
import com.fk189.fkcloud.utility.ImageUtils2;

import java.io.File;

public class ImageRotateEffect extends BaseEffect {
    private final Paint paint;
    private final Matrix matrix;
    private Bitmap image = null;

    private BitmapShader shader;
    private int imageWidth;
    private int imageHeight;

    public ImageRotateEffect(int effectType, int width, int height, Context context) {
        this.effectType = effectType;
        this.width = width;
        this.height = height;
        this.paint = new Paint();
        this.matrix = new Matrix();

        Bitmap src = ImageUtils2.loadCachedBitmap(CloudConst.FILES_RES_TEXT_EFFECT_URL + File.separator + "SCS5.png", context);
        if (src == null) {
            src = ImageUtils2.loadCachedBitmap(CloudConst.FILES_RES_ERROR_URL, context);
        }

        // If neither image loads, image and shader stay null, and render needs both.
        if (src == null) return;

        this.imageWidth = this.width;
        this.imageHeight = this.height;
        // Example: 1024 by 256 gives a working size of 512 by 128, and 256 by 1024 gives 128 by
        // 512.
        if (this.width > 512 || this.height > 512) {
            if (this.width >= this.height) {
                this.imageWidth = 512;
                this.imageHeight = 512 * this.height / this.width;
            } else {
                this.imageHeight = 512;
                this.imageWidth = 512 * this.width / this.height;
            }
        }

        while (this.image == null) {
            // Side is twice the working diagonal plus one: 512 by 128 has a diagonal of about
            // 527.8, giving (527.8 + 1) * 2, truncated to 1057.
            int length = (int) (float) ((Math.sqrt(this.imageWidth * this.imageWidth + this.imageHeight * this.imageHeight) + 1) * 2);
            this.image = Bitmap.createScaledBitmap(src, length, length, false);
        }

        this.shader = new BitmapShader(this.image, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        src.recycle();
    }

    public Bitmap render(float angle) {
        Bitmap src = Bitmap.createBitmap(this.image.getWidth(), this.image.getHeight(), AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(src);

        // The rotation pivots on the center of the square, so the centered crop shows the image
        // turning in place.
        this.matrix.setRotate(angle, this.image.getWidth() / 2, this.image.getHeight() / 2);
        this.shader.setLocalMatrix(this.matrix);
        this.paint.setShader(this.shader);
        canvas.drawRect(0, 0, this.image.getWidth(), this.image.getHeight(), this.paint);

        // The crop is centered: for a 1057 square and a 512 by 128 working size, it starts at
        // (272, 464).
        Bitmap result = Bitmap.createBitmap(src, this.image.getWidth() / 2 - this.imageWidth / 2, this.image.getHeight() / 2 - this.imageHeight / 2, this.imageWidth, this.imageHeight, null, false);
        if (this.imageWidth != this.width || this.imageHeight != this.height) {
            result = Bitmap.createScaledBitmap(result, this.width, this.height, false);
        }
        // Only the temporary square bitmap is recycled here; the returned bitmap is left to the
        // caller.
        src.recycle();

        return result;
    }
}
