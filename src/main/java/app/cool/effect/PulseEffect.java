/*
 * Renders one line of glyph bitmaps per frame, with each glyph growing vertically from a thin
 * strip to full height about centerY and glyphs starting one call apart. Each renderFrame call
 * advances a per-item counter in frameIndices into the scales table and holds it at the last
 * entry. reset must run before the first frame, because it is what fills frameIndices with one -1
 * per item. finished becomes true when the last item of the range reaches full height.
 */
package app.cool.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.fk189.fkcloud.model.CoolItemModel;
import com.fk189.fkcloud.model.CoolModel;

import java.util.ArrayList;
import java.util.List;

public class PulseEffect extends TableCell {
    // 缩放倍数序列
    private final List<Float> scales = new ArrayList<>();

    // 记录运行状态, -1 : 没开始;  0: 开始;
    private final List<Integer> frameIndices = new ArrayList<>();

    // 是否绘制完成
    public boolean finished = false;

    public PulseEffect(CoolModel coolModel, ArrayList<CoolItemModel> coolItemModels,
                       int width, int height, int lineSpacing) {
        super(coolModel, coolItemModels, width, height, lineSpacing);

        layoutLines();

        initScales();
    }

    public Bitmap renderFrame(float frameIndex) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // 清屏
        canvas.drawColor(backgroundColor);

        int currentFrame = (int) frameIndex;

        // 当前帧有效范围[beginIndex, endIndex] --> 代表一行字
        int beginIndex = firstIndexOfLine(currentFrame);
        int endIndex = lastIndexOfLine(currentFrame);

        for (int i = beginIndex; i <= endIndex; ++i) {

            // 当前元素还未开始且前一个元素尚未启动时，跳过
            if (frameIndices.get(i) == -1 && i != 0 && ((i - 1) < 0 || frameIndices.get(i - 1) <= 0)) {
                continue;
            }

            // 更新当前元素帧索引值
            frameIndices.set(i, frameIndices.get(i) + 1);

            if (frameIndices.get(i) >= scales.size()) {
                frameIndices.set(i, scales.size() - 1);
            }

            // 当前元素执行的缩放因子
            int index = frameIndices.get(i);

            // 绘制缩放汉字
            Bitmap bm = items.get(i).getMeta();

            // Only the height is scaled and the width stays at bm.getWidth(); for example, a 30 px
            // tall glyph at index 0 is drawn 2 px tall.
            float newHeight = bm.getHeight() * scales.get(index);

            float x = items.get(i).getX();
            float y = centerY - newHeight / 2;

            // 绘制
            drawImageRect(canvas, bm, new Rect(0, 0, bm.getWidth(), bm.getHeight()),
                    new RectF(x, y, x + bm.getWidth(), y + newHeight));

            if (i == endIndex && frameIndices.get(i) == (scales.size() - 1)) {
                finished = true;
            }
        }

        return bitmap;
    }

    public void reset() {
        finished = false;

        for (int i = 0; i < items.size(); ++i) {
            frameIndices.add(-1);
        }
    }

    /**
     * Nine factors rise about 0.12 per step to 1.0, so a glyph reaches full height on its ninth
     * call after starting.
     */
    public void initScales() {
        scales.add(0.06666667f);
        scales.add(0.18666667f);
        scales.add(0.30000000f);
        scales.add(0.42000002f);
        scales.add(0.53333336f);
        scales.add(0.65333337f);
        scales.add(0.76666665f);
        scales.add(0.88666666f);
        scales.add(1.0f);
    }
}
