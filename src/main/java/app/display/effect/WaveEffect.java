/*
 * Animates shapes that appear at random points and step through ten sizes set by the anchors
 * table. The constructor fills anchors through buildPath before initEffect runs. Each render draws
 * every particle at a size scaled from spacing by the y value of its current anchor, and moves it
 * to the next group every increment frames. A particle that runs past the table is restarted.
 * Before frame 36 - frames it moves to a new random point at group 0. Later, it copies the
 * position and a shifted group from the matching mirrorItems entry, which must be at least as long
 * as items.
 */
package app.display.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

import com.fk189.fkcloud.constant.AppConst;
import com.fk189.fkcloud.model.ContentModel;

public class WaveEffect extends ParticleScene {
    private int frameCount = 0;

    public WaveEffect(int width, int height, int fontSize, ContentModel content) {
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
        buildPath();
        initEffect();
    }

    private void buildPath() {
        // Only the y values are read by render; they rise toward 1.0 across the ten groups.
        anchors.add(new PointF(0, 0.111f));
        anchors.add(new PointF(0, 0.222f));
        anchors.add(new PointF(1/4.0f, 0.333f));
        anchors.add(new PointF(3/10.0f, 0.444f));
        anchors.add(new PointF(0.35f, 0.555f));
        anchors.add(new PointF(0.4f, 0.666f));
        anchors.add(new PointF(0.5f, 0.777f));
        anchors.add(new PointF(0.6f, 0.888f));
        anchors.add(new PointF(0.7f, 1.0f));
        anchors.add(new PointF(0.8f, 1.0f));
    }

    @Override
    public Bitmap render() {
        int offset = spacing / 4;
        // Caps the number of closing frames at 12, so with 12 or more particles the mirrorItems
        // restarts begin after frame 24.
        int frames = items.size();

        if (frames > 12)
            frames = 12;

        Bitmap bitmap = Bitmap.createBitmap(width, height, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bitmap);

        for (int t = 0; t < items.size(); t++) {
            Particle p = items.get(t);
            if (p.getGroup() >= anchors.size()) {
                p.setLayer(0);
                p.setWeight(1);
                if (frameCount > 36 - frames) {
                    p.setX(mirrorItems.get(t).getX());
                    p.setY(mirrorItems.get(t).getY());
                    // Shifts the group back by the frames left until 36; a mirror group of 3 at
                    // frameCount 30 gives 3 - 6 = -3.
                    int newGroup = (mirrorItems.get(t).getGroup() - (36 - frameCount)) % 10;

                    // Java % keeps the sign, so -3 becomes 7.
                    if (newGroup < 0)
                        newGroup += 10;

                    p.setGroup(newGroup);
                }
                else {
                    int availWidth = Math.max(1, width - (spacing >> 1) * 2);
                    int x = random.nextInt(availWidth);

                    int availHeight = Math.max(1, height - (spacing >> 1) * 2);
                    int y = random.nextInt(availHeight) + (spacing >> 1);

                    p.setX(x + (spacing >> 1));
                    p.setY(y);
                    p.setGroup(0);
                }
            }

            PointF percent = anchors.get(p.getGroup());
            // With spacing 32 and y 1.0, the length is about 10.67 and the height 6.4.
            float length = (float)spacing / 3 * percent.y;
            float height = length * 3.0f/5.0f;

            // The last group widens the height halfway toward the length: 6.4 becomes about 8.53.
            if (p.getGroup() == 9)
                height += (length - height) / 2;

            p.draw(canvas, length, height);
            p.setDepth(p.getDepth() + 1);
            if (p.getDepth() == increment) {
                p.setGroup(p.getGroup() + 1);
                p.setDepth(0);
            }
        }

        frameCount += 1;


        return bitmap;
    }

    @Override
    protected int computeSpacing() {
        // Every path returns 32, so the spacing is 32 for any display size.
        int minAxisLen = height < width ? height : width;
        int spacing = minAxisLen / 3;

        if (spacing < 32)
            spacing = 32;
        else if (spacing > 32)
            spacing = 32;

        return spacing;
    }
}
