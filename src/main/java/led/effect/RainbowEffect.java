/*
 * Renders frames of one solid color, stepping through a fixed cycle of 20 hues, one per render
 * call. The constructor fills the cycle starting from hue 360, or from 120 for effect type 101.
 * render ignores its offset argument and returns to the first color after the last.
 */
package led.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fk189.fkcloud.constant.AppConst;

public class RainbowEffect extends BaseEffect {
    private final Paint paint;
    private float hue;
    private final int[] colors;
    private int colorIndex;

    public RainbowEffect(int effectType, int width, int height) {
        this.hue = 360;
        this.colorIndex = 0;
        this.effectType = effectType;
        this.width = width;
        this.height = height;

        this.paint = new Paint();

        if (this.effectType == 101) {
            hue = 120;
        }

        this.colors = new int[20];

        for (int i = 0; i < this.colors.length; i++) {
            this.colors[i] = Color.HSVToColor(new float[] { hue, 1, 1 });
            // Each step removes one twentieth of the current hue, so the decrease is geometric:
            // from 120, the next hues are 114, then 108.3.
            hue -= hue / this.colors.length;
        }
    }

    public Bitmap render(float offset) {
        Bitmap bitmap = Bitmap.createBitmap(this.width, this.height, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bitmap);

        if (this.colorIndex >= this.colors.length) {
            this.colorIndex = 0;
        }
        this.paint.setColor(this.colors[this.colorIndex]);
        this.colorIndex++;

        canvas.drawRect(0, 0, this.width, this.height, this.paint);

        return bitmap;
    }
}
