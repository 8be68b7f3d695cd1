/*
 * Reduces a bitmap's colors to a small palette keyed by a coarse 3-3-2 bit color code, then
 * rebuilds bitmaps with the palette shifted by an offset. buildPalette must run before
 * applyPalette, because it sets width, height and the per-pixel index array that applyPalette
 * reads. Palette state is not cleared between calls, so repeated calls extend the same palette.
 */
package app.cloud;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ColorQuantizer {
    private final int palette[] = new int[257];
    private int paletteSize = 0;

    /**
     * Maps each color key (0..255) to its palette position plus one, so 0 means the key has not
     * been seen yet.
     */
    private final int colorIndex[] = new int[257];

    private byte indexedPixels[] = null;
    private int pixels[] = null;

    int width, height;

    private int quantizeColor(int color)
    {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        // Red and green keep 3 bits each and blue keeps 2, so the key fits 0..255; for example
        // (255,128,64) gives 7,4,1, which is 224+16+1=241.
        r = r / 32;
        g = g / 32;
        b = b / 64;

        return (r << 5) + (g << 2) + b;
    }

    public void buildPalette(Bitmap bitmap)
    {
        width = bitmap.getWidth();
        height = bitmap.getHeight();

        indexedPixels = new byte[width * height];

        pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int x = 0; x < width; ++x)
            for (int y = 0; y < height; ++y) {
                int index = y * width + x;
                int c = pixels[index];
                int colorIndex = quantizeColor(c);

                // Key 0 covers very dark pixels (red and green below 32, blue below 64); they keep
                // index 0 and stay zero, which means transparent, in applyPalette.
                if (colorIndex == 0) {
                    indexedPixels[index] = 0;
                } else {
                    int paletteIndex = this.colorIndex[colorIndex];
                    if (paletteIndex == 0) {
                        if (paletteSize < palette.length) {
                            palette[paletteSize++] = c;
                            this.colorIndex[colorIndex] = paletteSize;
                            indexedPixels[index] = (byte) (paletteSize & 0xFF);
                        } else {
                            // When the palette is full, new keys fall back to the first palette
                            // entry.
                            indexedPixels[index] = 1;
                        }
                    } else {
                        // An existing key gets the latest pixel's color, so each palette slot ends
                        // up holding the last color seen for its key.
                        palette[paletteIndex - 1] = c;
                        indexedPixels[index] = (byte) (paletteIndex & 0xFF);
                    }
                }
            }
    }

    public Bitmap applyPalette(Bitmap srcBitmap, int paletteOffset)
    {
        int result[] = new int[width * height];
        for (int x = 0; x < width; ++x)
            for (int y = 0; y < height; ++y) {
                int index = width * y + x;
                if (indexedPixels[index] != 0) {
                    // Shifts colors cyclically; for example index byte 3 (slot 2) with offset 5
                    // and paletteSize 4 gives (2+5)%4=3, so the pixel takes palette[3].
                    int newIndex = ((indexedPixels[index] & 0xFF) - 1 + paletteOffset) % paletteSize;
                    result[index] = palette[newIndex];
                }
            }

        return Bitmap.createBitmap(result, width, height, srcBitmap.getConfig());
    }

    public int getPaletteSize()
    {
        return paletteSize;
    }

    /**
     * Adds c only when its quantized key has no slot yet; another color with the same key is
     * ignored.
     */
    public void addColor(int c)
    {
        int i = quantizeColor(c);
        if (colorIndex[i] == 0) {
            palette[paletteSize++] = c;
            colorIndex[i] = paletteSize;
        }
    }
}
