/*
 * Each line of glyphs is shown for count frames while every glyph bobs on a sine curve. The phase
 * advances one step per frame and is shifted one step per item index, which forms a moving wave.
 * positions holds count precomputed absolute y centres.
 */
package app.cool.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.fk189.fkcloud.model.CoolItemModel;
import com.fk189.fkcloud.model.CoolModel;

import java.util.ArrayList;
import java.util.List;

public class CircularWaveEffect extends TableCell {
    // 记录正弦函数偏移值
    private final List<Float> positions = new ArrayList<>();

    private final int radius;

    private final int count;

    public CircularWaveEffect(CoolModel coolModel, ArrayList<CoolItemModel> coolItemModels,
                              int width, int height, int lineSpacing, int count) {
        super(coolModel, coolItemModels, width, height, lineSpacing);

        // The amplitude uses integer division, so lineSpacing 20 gives 5 px.
        radius = lineSpacing / 4;

        layoutLines();

        this.count = count;

        // 每步 10 度（弧度值）
        for (int i=0; i < count; ++i) {
            // The step of 0.1745 rad is 10 degrees, so count 36 covers exactly one full turn and
            // the wrap below joins up.
            positions.add(sinOffset((float) (i * 0.17453292519943295)));
        }
    }

    private float sinOffset(float x) {
        return (float)(radius * Math.sin(x) + centerY);
    }

    public Bitmap renderFrame(float frameIndex) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // 清屏
        canvas.drawColor(backgroundColor);

        int currentFrame = (int) frameIndex;

        int line = currentFrame / count + 1;

        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).getLine() == line) {
                Bitmap bm = items.get(i).getMeta();
                float x = items.get(i).getX();

                int index = currentFrame + i;

                if (index >= positions.size()) {
                    index %= positions.size();
                }
                float y = positions.get(index) - bm.getHeight() / 2;
                drawImage(canvas, bm, x, y);
            }
        }
        return bitmap;
    }
}
