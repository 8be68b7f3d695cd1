/*
 * Fills a list with seven fixed named colours and 30 fully saturated hues, shuffles all 37 into
 * palette, and lets nextColor hand them out in order, wrapping back to the start. initEffect
 * builds the palette and must run before the first nextColor call. A reshuffle replaces the list's
 * contents but leaves colorIndex where it was, so the sequence carries on from the same position
 * in the new order.
 */
package app.display.effect;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Holds a shuffled colour list that nextColor hands out in turn.
 */
public class ColorPalette extends BaseEffect {
    protected Shape shapeSource = new Shape();
    protected int size = 8;
    protected int color = Color.RED;
    protected boolean randomColors = true;

    private int colorIndex = 0; // 颜色索引
    private final List<Integer> palette = new ArrayList<>();

    /**
     * Returns palette colours round-robin, wrapping at the end. shufflePalette must fill the
     * palette first, or get(0) throws.
     */
    public int nextColor() {
        if(this.colorIndex >= this.palette.size()) {
            this.colorIndex = 0;
        }

        int result = this.palette.get(this.colorIndex);
        this.colorIndex++;

        return result;
    }

    protected void initEffect() {
        shufflePalette();
    }

    public void shufflePalette() {
        List<Integer> integers = new ArrayList<>();
        integers.add(Color.RED);
        integers.add(Color.GREEN);
        integers.add(Color.YELLOW);
        integers.add(Color.BLUE);
        integers.add(Color.MAGENTA);
        integers.add(Color.CYAN);
        integers.add(Color.WHITE);

        float max = 360;
        int count = 30 - 1;
        float value = 0 ;   //起始色相
        // Thirty hues run upward from 0° in steps of 360/29 ≈ 12.41°, so the last one lands on
        // 360°; the clamp below stops float rounding from pushing a hue past 360.
        float step =  max/ count;   //色相步长

        for(int i = 0; i < 30; i++){
            float hue =  value;
            float[] hsv = {hue,1,1};
            integers.add(Color.HSVToColor(hsv));
            value+=step;
            if(value > 360) {
                value = 360;
            }
        }

        palette.clear();

        Random random = new Random();

        // Shuffle list
        while (integers.size() > 0) {
            int index = random.nextInt(integers.size() + 1);
            if(integers.size() != 0) {
                index = index % integers.size();
            }

            palette.add(integers.get(index));
            integers.remove(index);
        }
    }
}
