/*
 * Fills each frame with a single colour: either the content model's colour or a new palette colour
 * every frame.
 */
package app.display.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.fk189.fkcloud.constant.AppConst;
import com.fk189.fkcloud.model.ContentModel;

public class SolidColorEffect extends ColorPalette {
    protected boolean randomColor;
    private final Shape solidCanvasColor = new Shape();

    public SolidColorEffect(int width, int height, int colorSlot, ContentModel contentModel) {
        this.width = width;
        this.height = height;
        // The colorSlot argument is stored in size; the fill colour comes from the content model
        // or from nextColor.
        this.size = colorSlot;
        if (contentModel.getRandomColor()) {
            this.randomColor = true;
        } else {
            this.randomColor = false;
            this.color = contentModel.getColor();
        }
        this.solidCanvasColor.setFromContent(contentModel);
        initEffect();
    }

    @Override
    public Bitmap render() {
        Bitmap bmp = Bitmap.createBitmap(this.width, this.height, AppConst.BITMAP_CONFIG);
        // In random mode, each frame gets the next palette colour, so the fill changes on every
        // render call.
        new Canvas(bmp).drawColor(this.randomColor ? nextColor() : this.color);
        return bmp;
    }
}
