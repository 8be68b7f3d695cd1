/*
 * Renders one line of glyph bitmaps per frame, with each glyph sliding in from the right along a
 * shallow wave path and glyphs starting one call apart. Each renderFrame call advances a per-item
 * counter in frameIndices that indexes the offsets table, scaled by scale, and holds it at the
 * table's last entry; frameIndex only picks which items are drawn. reset must run before the first
 * frame, because renderFrame reads frameIndices by item index and reset is what fills it with -1
 * per item. finished becomes true once the last item of the current range reaches the last offset.
 */
package app.cool.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

import com.fk189.fkcloud.model.CoolItemModel;
import com.fk189.fkcloud.model.CoolModel;

import java.util.ArrayList;
import java.util.List;

public class BounceEffect extends TableCell {

    /**
     * Multiplier for every offset: the first entry (-25, 0) places a glyph 75 px right of its
     * laid-out x.
     */
    private final float scale = 3.0f;

    // 记录弹跳的帧序号
    private final List<Integer> frameIndices = new ArrayList<>();

    /**
     * Path table of 29 (dx, dy) pairs ending at (0, 0), so a finished glyph rests exactly at its
     * laid-out x.
     */
    private final List<PointF> offsets = new ArrayList<>();

    public boolean finished = false;

    public BounceEffect(CoolModel coolModel, ArrayList<CoolItemModel> coolItemModels,
                        int width, int height, int lineSpacing) {
        super(coolModel, coolItemModels, width, height, lineSpacing);

        initOffsets();

        layoutLines();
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

            // The clamp holds a glyph on the last entry, so later calls redraw it at rest instead
            // of reading past the table.
            if (frameIndices.get(i) >= offsets.size()) {
                frameIndices.set(i, offsets.size() - 1);
            }

            // 当前元素的变换偏移量
            int index = frameIndices.get(i);

            // 绘制弹跳汉字
            Bitmap bm = items.get(i).getMeta();
            // x moves against dx and y moves with dy, both times scale; for example, dy -2.5
            // subtracts 7.5 from y.
            drawImage(canvas, bm, items.get(i).getX() - offsets.get(index).x * scale,
                    centerY + offsets.get(index).y * scale - bm.getHeight() / 2);

            // For a range of n items beginning at item 0, item k starts on call k + 1, so this
            // fires on call n + 28.
            if (i == endIndex && frameIndices.get(i) == (offsets.size() - 1)) {
                // 一行绘制结束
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

    public void initOffsets() {
        offsets.add(new PointF(-25.f, 0.f));
        offsets.add(new PointF(-24.1f, -0.5f));
        offsets.add(new PointF(-23.2f, -1.f));
        offsets.add(new PointF(-22.35f, -1.5f));
        offsets.add(new PointF(-21.45f, -2.f));
        offsets.add(new PointF(-20.55f, -2.5f));
        offsets.add(new PointF(-19.65f, -2.f));
        offsets.add(new PointF(-18.75f, -1.5f));
        offsets.add(new PointF(-17.9f, -1.f));
        offsets.add(new PointF(-17.f, -0.5f));
        offsets.add(new PointF(-16.1f, 0.f));
        offsets.add(new PointF(-15.2f, 0.5f));
        offsets.add(new PointF(-14.3f, 1.f));
        offsets.add(new PointF(-13.45f, 1.5f));
        offsets.add(new PointF(-12.55f, 2.f));
        offsets.add(new PointF(-11.65f, 2.5f));
        offsets.add(new PointF(-10.75f, 2.f));
        offsets.add(new PointF(-9.85f, 1.5f));
        offsets.add(new PointF(-8.95f, 1.f));
        offsets.add(new PointF(-8.05f, 0.5f));
        offsets.add(new PointF(-7.15f, 0.f));
        offsets.add(new PointF(-6.25f, -0.4f));
        offsets.add(new PointF(-5.35f, -0.8f));
        offsets.add(new PointF(-4.5f, -1.2f));
        offsets.add(new PointF(-3.6f, -1.6f));
        offsets.add(new PointF(-2.7f, -2.f));
        offsets.add(new PointF(-1.8f, -1.35f));
        offsets.add(new PointF(-0.9f, -0.65f));
        offsets.add(new PointF(0.f, 0.f));
    }
}
