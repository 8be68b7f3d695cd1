/*
 * Renders one line of glyph bitmaps per frame, with each glyph stretched vertically about centerY
 * through a jump and a damped bounce before settling at normal height; glyphs start one call
 * apart. Each renderFrame call advances a per-item counter in frameIndices into the scales table
 * and holds it at the final entry. reset must run first, because it fills frameIndices with one -1
 * per item. finished becomes true when the last item of the range reaches the final scale.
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

public class WobbleEffect extends TableCell {

    // 缩放倍数序列
    private final List<Float> scales = new ArrayList<>();

    // 记录运行状态, -1 : 没开始;  0: 开始;
    private final List<Integer> frameIndices = new ArrayList<>();

    // 是否绘制完成
    public boolean finished = false;

    public WobbleEffect(CoolModel coolModel, ArrayList<CoolItemModel> coolItemModels,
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

        int currentFrame = (int)frameIndex;

        // 当前帧有效范围[beginIndex, endIndex] --> 代表一行字
        int beginIndex = firstIndexOfLine(currentFrame);
        int endIndex = lastIndexOfLine(currentFrame);

        for (int i=beginIndex; i <=endIndex; ++i) {

            // 当前元素还未开始且前一个元素尚未启动时，跳过
            if (frameIndices.get(i) == -1 && i != 0 && ((i-1) <0 || frameIndices.get(i-1) <= 0) ) {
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

            // The width is not scaled; at index 3 (factor 6.0), a 20 px glyph spans 120 px, 60
            // above and 60 below centerY.
            float newHeight = (float) bm.getHeight() * scales.get(index);

            float x = items.get(i).getX();
            float y = centerY - newHeight / 2;

            // 绘制
            drawImageRect(canvas, bm, new Rect(0, 0, bm.getWidth(), bm.getHeight()),
                    new RectF(x, y, x+bm.getWidth(), y+newHeight));

            // A glyph needs 18 calls from its start, so for a range of n items beginning at item
            // 0, this fires on call n + 17.
            if (i == endIndex && frameIndices.get(i) == (scales.size() - 1)) {
                finished = true;
            }
        }

        return bitmap;
    }

    public void reset() {
        finished = false;

        for (int i=0; i<items.size(); ++i) {
            frameIndices.add(-1);
        }
    }

    /**
     * Eighteen factors rise to 6.0 by index 3, drop to about 0.77, then swing by shrinking amounts
     * and end at exactly 1.0.
     */
    public void initScales() {
        scales.add(1.0f);
        scales.add(2.66666667f);
        scales.add(4.3333335f);
        scales.add(6.0f);
        scales.add(3.3866665f);
        scales.add(0.77333340f);
        scales.add(1.01333333f);
        scales.add(1.25333337f);
        scales.add(1.08666663f);
        scales.add(0.9133333f);
        scales.add(1.01333333f);
        scales.add(1.12f);
        scales.add(1.03333333f);
        scales.add(0.94666666f);
        scales.add(1.00666667f);
        scales.add(1.06666667f);
        scales.add(1.03333333f);
        scales.add(1.0f);
    }

}
