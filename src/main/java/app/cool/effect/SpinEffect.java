/*
 * Shows one line of glyphs per period frames and scales every glyph of that line by the same
 * factor about its own centre, growing and then shrinking once per period. The factor comes from
 * phase, which renderFrame reads before updating it. The state therefore carries from call to
 * call, and the result depends on calls arriving in frame order.
 */
package app.cool.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.fk189.fkcloud.model.CoolItemModel;
import com.fk189.fkcloud.model.CoolModel;

import java.util.ArrayList;

public class SpinEffect extends TableCell {
    // 动画持续帧数
    private final int period;

    // 缩放相位: 每个周期前半段递增，后半段递减
    private float phase = 0.f;

    public SpinEffect(CoolModel coolModel, ArrayList<CoolItemModel> coolItemModels,
                      int width, int height, int lineSpacing, int period) {
        super(coolModel, coolItemModels, width, height, lineSpacing);

        this.period = period;

        layoutLines();
    }

    public Bitmap renderFrame(float frameIndex) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // 清屏
        canvas.drawColor(backgroundColor);

        // The cast binds to frameIndex before the division, and lines are 1-based.
        final int line = (int)frameIndex / period + 1;

        // phase rises while dx is below period / 2 and falls once dx reaches period - period / 2. It changes at most once per
        // call, so each frame must be rendered once, in order.
        float dx = frameIndex % period;

        for (int i=0; i<items.size(); ++i) {

            if (items.get(i).getLine() == line) {
                Bitmap bm = items.get(i).getMeta();

                // 当前汉字中心点坐标
                float x = items.get(i).getX() + bm.getWidth() / 2;
                float y = centerY;

                // 当前汉字缩放的倍数
                float scale = (float)(1.f + phase * 0.1);

                Rect srcRect = new Rect(0, 0, bm.getWidth(), bm.getHeight());

                // 汉字执行缩放操作后的矩形坐标
                RectF dstRect = new RectF(x-bm.getWidth()*scale/2, y-bm.getHeight()*scale/2,
                        x+bm.getWidth()*scale/2, y+bm.getHeight()*scale/2);

                canvas.save();

                // 绘制汉字
                drawImageRect(canvas, bm, srcRect, dstRect);

                canvas.restore();
            }
        }

        // phase 自增
        if (dx < period / 2) {
            ++phase;
        } else if (dx >= period - period / 2) {
            --phase;
        }

        return bitmap;
    }
}
