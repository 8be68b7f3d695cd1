/*
 * Base for frame effects: it holds the mode and size, and by default renders no frame.
 */
package app.display.effect;

import android.graphics.Bitmap;

public class BaseEffect {
    protected int mode = 0;
    protected int width;
    protected int height;

    public Bitmap render() {
        return null;
    }
}
