/*
 * Animates shapes that appear at full size at random points and shrink away. The particle list,
 * spacing, stepSize, increment and random are inherited. Each render draws every particle at half
 * its layer and lowers the layer by 2 every increment frames. When the layer goes negative, the
 * particle restarts at three quarters of spacing at a new random point.
 */
package app.display.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.fk189.fkcloud.constant.AppConst;
import com.fk189.fkcloud.model.ContentModel;

public class RiseEffect extends ParticleScene {
    public RiseEffect(int width, int height, int fontSize, ContentModel content) {
        this.width = width;
        this.height = height;
        this.size = fontSize;
        this.fixedCount = content.getNumber();
        if (content.getRandomColor()) {
            randomColors = true;
        } else {
            randomColors = false;
            this.color = content.getColor();
        }
        shapeSource.setFromContent(content);
        initEffect();
    }

    @Override
    public Bitmap render() {
        int offset = spacing / 4;
        Bitmap bitmap = Bitmap.createBitmap(width, height, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bitmap);
        int emptyCount = 0;

        for (int i = 0; i < items.size(); i++) {
            Particle p = items.get(i);

            // Rising没有运行区域时,重置它
            if (p.getLayer() < 0) {
                // With spacing 32, the layer restarts at 24 and is drawn at 12. It then takes 13
                // steps (24 down to 0) before it goes negative again.
                p.setLayer(spacing - offset);
                // Margin of spacing/2 on each side; Math.max keeps the nextInt bound positive.
                int availWidth = Math.max(1, width - (spacing >> 1) * 2);
                int x = random.nextInt(availWidth);

                int availHeight = Math.max(1, height - (spacing >> 1) * 2);
                int y = random.nextInt(availHeight) + (spacing >> 1);

                p.setX(x + (spacing >> 1));
                p.setY(y);
            }
            if (p.getLayer() == spacing - offset) {
                // Particles still at full size count as waiting, also one reset in this same
                // frame. Beyond stepSize waiting ones, the rest skip drawing this frame.
                emptyCount++;
            }

            // 同时运行的数量足够了,则暂不启动新的运行
            if (emptyCount > stepSize)
                continue;

            // 让图形不断缩小
            p.draw(canvas, p.getLayer() >> 1, p.getLayer());

            p.setDepth(p.getDepth() + 1);

            // 达到了大小速度,缩小一次尺寸
            if (p.getDepth() == increment) {
                // Shrinks by 2 so that the drawn size, layer >> 1, drops by 1 per step.
                p.setLayer(p.getLayer() - 2);
                p.setDepth(0);
            }
        }

        return bitmap;
    }
}
