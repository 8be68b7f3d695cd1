/*
 * Draws a numbered picture for an effect: drawContent picks the image for a value from the
 * renderer's bitmap folder, optionally masks it with the text-effect image, and paints it offset
 * by the effect's position. Font and typeface are held here for subclasses and callers, and
 * clearCache drops the cached bitmap reference.
 */
package app.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.fk189.fkcloud.model.EffectModel;
import com.fk189.fkcloud.model.FontModel;
import com.fk189.fkcloud.utility.ImageUtils;
import com.fk189.fkcloud.utility.ImageUtils2;

public abstract class BaseGridWidget extends ObjectRenderer {

    /**
     * Kept here as well as in the superclass so drawContent can read the effect's offset and
     * text-effect content.
     */
    private EffectModel effect = null;

    protected FontModel font = null;

    private Typeface typeface = Typeface.DEFAULT;

    public BaseGridWidget(Context context, EffectModel effect)
    {
        super(context, effect);

        this.effect = effect;
    }

    private Bitmap cachedBitmap = null;

    public void clearCache()
    {
        cachedBitmap = null;
    }

    /**
     * The image index is value - 1, so value 3 loads index 2; when that load returns null, index 0
     * is used instead. effect.getTextEffectContent() must be non-null, because isEmpty() is called
     * on it directly.
     */
    protected void drawContent(int value, Canvas canvas, Paint paint, int x, int y, boolean cacheIt)
    {
        // When cacheIt is true the call returns at once and draws nothing.
        if(cacheIt)
        {
            return;
        }

        new Paint();

        Bitmap bitmap = ImageUtils.loadBitmap(
                bitmapDirectory(""), filePrefix("", -1), value - 1, 1);

        if(bitmap == null)
        {
            bitmap = ImageUtils.loadBitmap(
                    bitmapDirectory(""), filePrefix("", -1), 0, 1);
        }

        if(bitmap != null)
        {
            if(!effect.getTextEffectContent().isEmpty())
            {
                Bitmap mask = ImageUtils.loadBitmap(
                        bitmapDirectory("texteffect"), filePrefix("C", 0), 0, 1);

                // A missing mask, or a null result from applyMask, ends the call with nothing
                // drawn rather than drawing the unmasked image.
                if(mask == null)
                    return;

                bitmap = ImageUtils2.applyMask(mask, bitmap);

                if(bitmap == null)
                    return;
            }

            canvas.drawBitmap(bitmap,
                    x + effect.getX(), y + effect.getY(), paint);
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int x, int y, boolean cacheIt) {

    }

    public EffectModel getEffect() {
        return effect;
    }

    public FontModel getFont() {
        return font;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setFont(FontModel font) {
        this.font = font;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
