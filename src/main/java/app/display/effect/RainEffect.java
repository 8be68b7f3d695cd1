/*
 * Animates drops that grow and then shrink at random points. The particle list, spacing, stepSize,
 * increment and random are inherited. Each render draws every particle. Every increment frames it
 * changes the weight by one: up while size is 1, down once size is set to 0. A drop switches to
 * shrinking when its layer passes three quarters of spacing. When the weight falls below 1, the
 * drop restarts at a new random point with layer 0.
 */
package app.display.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.fk189.fkcloud.constant.AppConst;
import com.fk189.fkcloud.model.ContentModel;

public class RainEffect extends ParticleScene {

    public RainEffect(int width, int height, int fontSize, ContentModel content) {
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
        // With spacing 32, the threshold is 32 - 8 = 24.
        int offset = spacing / 4;
        Bitmap bitmap = Bitmap.createBitmap(width, height, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bitmap);
        int emptyCount = 0;

        for(int i = 0; i < items.size(); i++) {
            Particle p = items.get(i);

            // 滴水没有运行区域时,重置它
            if (p.getLayer() > spacing - offset) {
                p.setSize(0);
                p.setWeight(p.getWeight() - 1);

                if (p.getWeight() < 1) {
                    p.setLayer(0);
                    p.setWeight(1);
                    p.setSize(1);
                    // Keeps a spacing/2 margin on each side; width 64 and spacing 32 give x in
                    // 16..47. Math.max keeps the nextInt bound positive on narrow displays.
                    int availWidth = Math.max(1, width - (spacing >> 1) * 2);
                    int x = random.nextInt(availWidth);
                    int availHeight = Math.max(1, height - (spacing >> 1) * 2);
                    int y = random.nextInt(availHeight) + (spacing >> 1);
                    p.setX(x + (spacing >> 1));
                    p.setY(y);
                }
            } else if (p.getLayer() == 0) {
                // Layer 0 marks a drop still waiting to start. Once more than stepSize waiting
                // drops have been seen, every later particle in the list is skipped this frame.
                emptyCount++;
            }

            // 同时运行的滴水数量足够了,则暂不启动新的运行
            if (emptyCount > stepSize)
                continue;

            // 让滴水不断变大
            p.draw(canvas, p.getWeight(),p.getLayer());
            // Layer holds the largest diameter reached (weight*2), and that value triggers the
            // shrink branch.
            if (p.getWeight() * 2 > p.getLayer())
                p.setLayer(p.getWeight() * 2);

            p.setDepth(p.getDepth() + 1);

            // 达到了大小速度,增减一次尺寸
            if (p.getDepth() == increment) {
                // Size 1 means growing and 0 means shrinking.
                p.setWeight(p.getSize() == 1 ? p.getWeight() + 1 : p.getWeight() - 1);
                p.setDepth(0);
            }
        }

        return bitmap;
    }

}
