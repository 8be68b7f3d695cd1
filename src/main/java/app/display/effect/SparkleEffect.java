/*
 * Animates sprites that fall down the display and wrap back above the top. The constructor stores
 * the size, colour and piece count and configures the default shape, then calls initEffect.
 * initEffect picks the sprite count and derives speed from computeStep, so that a sprite covers
 * height plus two maxSize in about computeStep frames. It then places each sprite at a random
 * point and angle. Each render draws every sprite, moves it down by speed and wraps it once it
 * passes the bottom.
 */
package app.display.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.fk189.fkcloud.constant.AppConst;
import com.fk189.fkcloud.model.ContentModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SparkleEffect extends ColorPalette {
    /**
     * y is a float so that fractional speeds accumulate across frames; progress is added to x when
     * drawing.
     */
    private class Sprite {
        public int x;
        public float y;
        public int size;
        public int color;
        public int progress;
        public int angle;
        public Shape piece;
    }

    private final Shape defaultPiece = new Shape();
    private List<Shape> pieceList = null;

    private List<Sprite> sprites = null;
    private Random random;

    protected int spriteCount = 10;
    protected float speed = 1;
    protected int minSize = 8;
    protected int maxSize = 16;
    protected int pieceCount = 0;
    protected boolean randomColor = true;

    private int tick = 0;
    private int stepValue = 0;

    public SparkleEffect(int width, int height, int fontSize, ContentModel content) {
        this.width = width;
        this.height = height;
        this.size = fontSize;
        this.pieceCount = content.getNumber();
        if (content.getRandomColor()) {
            randomColor = true;
        } else {
            randomColor = false;
            this.color = content.getColor();
        }
        defaultPiece.setFromContent(content);
        initEffect();
    }

    /**
     * Returns the frame count for one full fall. Below adjust 32 it is adjust itself; otherwise it
     * lies in 32..63.
     */
    public static int computeStep(int width, int height) {
        int size;

        if (width < 16 || height < 16)
            size = width < height ? width : height;
        else
            size = 16;

        int adjust = height + size * 2;

        // Both operands are int, so this is floor division before rounding; height 48 gives adjust
        // 80 and denominator 2.
        int denominator = Math.round(adjust / 32);

        if (denominator <= 0)
            denominator = 1;

        // 80/2 returns 40; height 32 gives 64/2 = 32.
        return Math.round(adjust / denominator);
    }

    @Override
    public Bitmap render() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bitmap);

        for (int index = 0; index < spriteCount; index++) {
            Sprite sprite = sprites.get(index);

            sprite.piece.draw(
                    canvas,
                    sprite.color,
                    sprite.x + sprite.progress,
                    sprite.y,
                    sprite.size,
                    sprite.size,
                    sprite.angle);

            sprite.y += speed;

            // Wrapping from height + maxSize to -maxSize spans height + 2*maxSize, the same
            // distance speed was derived from.
            if (sprite.y > height + maxSize) {
                sprite.y = 0 - maxSize;
            }
        }

        tick += speed;

        return bitmap;
    }

    @Override
    protected void initEffect() {
        super.initEffect();

        sprites = new ArrayList<Sprite>();
        pieceList = new ArrayList<Shape>();
        random = new Random();

        if (width < maxSize || height < maxSize)
            maxSize = width < height ? width : height;

        // Keeps minSize no larger than a shrunk maxSize.
        minSize = Math.min(minSize, maxSize);

        // A piece count of 0 means density-based: one sprite per 8*maxSize² pixels. Any other
        // value is taken as the count.
        if (pieceCount == 0)
            spriteCount = width * height / (maxSize * maxSize * 8);
        else
            spriteCount = pieceCount;

        if (spriteCount == 0)
            spriteCount = 1;

        int sparkleStep = computeStep(width, height);
        stepValue = sparkleStep;
        // Height 32 with maxSize 16 gives 64/32 = 2 pixels per frame.
        speed = (0f + height + 1.0f * maxSize * 2) / sparkleStep;

        if (speed <= 0)
            speed = 1;

        // Type 1 gives each sprite its own shape; other types share defaultPiece.
        if (defaultPiece.getType() == 1) {
            pieceList = defaultPiece.randomShapes(spriteCount);
        }

        int pieceSize = computeSize();

        for (int index = 0; index < spriteCount; index++) {
            Sprite sprite = new Sprite();

            sprite.x = random.nextInt(width);
            sprite.y = random.nextInt(height);
            int sizeRange = Math.max(1, maxSize - minSize);
            // computeSize returns 16..32, so sprites are drawn at 4..8.
            sprite.size = pieceSize / 4;
            sprite.progress = 0;
            sprite.angle = random.nextInt(360);
            sprite.color = randomColor ? nextColor() : color;
            sprite.piece = defaultPiece.getType() == 1 ? pieceList.get(index) : defaultPiece;
            sprites.add(sprite);
        }
    }

    protected int computeSize() {
        // One quarter of the shorter side, clamped to 16..32; 64x32 gives 8, which is raised to
        // 16.
        int minAxisLen = height < width ? height : width;
        int size = minAxisLen / 4;

        if (size < 16)
            size = 16;
        else if (size > 32)
            size = 32;

        return size;
    }
}
