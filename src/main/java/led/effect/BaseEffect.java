/*
 * Base for effect renderers, holding the size and type fields. scaleLength halves lengths above
 * 128 and quarters lengths above 512, so 300 and 600 both give 150.
 */
package led.effect;

public class BaseEffect {
    protected int width;
    protected int height;
    protected int effectType = 201;

    public float scaleLength(int value) {
        float result = (float) (value + 0.0);
        if (value > 128) {
            float scale = (value > 512) ? 4 : 2;
            result = result / scale;
        }
        return result;
    }
}
