/*
 * Animates shapes that rise through the area and reappear below it. initEffect sizes and places
 * the particles once; each render call then draws every particle and moves it up by speed. The
 * particle count comes from the area unless the content model fixes it. Each particle takes a
 * random colour or the model's colour. When the source shape has type 1, each particle gets its
 * own shape from a random list; otherwise all of them share the source shape.
 */
package app.display.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.fk189.fkcloud.constant.AppConst;
import com.fk189.fkcloud.model.ContentModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FallingParticleEffect extends ColorPalette {
    protected int particleCount = 10;
    protected float speed = 1.0f;
    protected int minSize = 8;
    protected int maxSize = 16;
    protected boolean randomColor;
    private final Shape centerParticle = new Shape();
    private Random random;
    protected int fixedCount = 0;
    private List<Shape> particleList = null;
    private List<Particle> particles = null;
    private int offsetX = 0;
    private int cellCount = 0;

    public FallingParticleEffect(int width, int height, int color, ContentModel contentModel) {
        this.randomColor = true;
        this.width = width;
        this.height = height;
        this.fixedCount = contentModel.getNumber();
        if (contentModel.getRandomColor()) {
            this.randomColor = true;
        } else {
            this.randomColor = false;
            this.color = contentModel.getColor();
        }
        this.centerParticle.setFromContent(contentModel);
        initEffect();
    }

    /**
     * Splits the height plus two spacings into steps of about 32 pixels. For 64 by 64, spacing 16
     * gives 96, area 3 and a result of 32. The divisor is at least 1, so very small areas still
     * work.
     */
    public static int computeStepCount(int width, int height) {
        int spacing = width >= 16 && height >= 16 ? 16 : Math.min(width, height);
        int area = Math.round((height + (spacing * 2)) / 32);
        return Math.round((height + (spacing * 2)) / (area <= 0 ? 1 : area));
    }

    @Override
    public Bitmap render() {
        Bitmap bmp = Bitmap.createBitmap(this.width, this.height, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bmp);
        for (int i = 0; i < this.particleCount; i++) {
            Particle p = this.particles.get(i);
            p.shape.draw(canvas, p.color, p.x + p.offset, p.y, p.size, p.size, p.rotation);
            p.y -= this.speed;
            // Once a particle is maxSize above the top, it restarts maxSize below the bottom, so
            // it enters and leaves fully out of view.
            if (p.y < 0 - this.maxSize) {
                p.y = this.height + this.maxSize;
            }
        }
        this.offsetX = (int) (this.offsetX + this.speed);
        return bmp;
    }

    @Override
    protected void initEffect() {
        super.initEffect();
        this.particles = new ArrayList();
        this.particleList = new ArrayList();
        this.random = new Random();
        // maxSize shrinks to the smaller side for tiny areas, and minSize follows it.
        if (this.width < this.maxSize || this.height < this.maxSize) {
            this.maxSize = Math.min(this.width, this.height);
        }
        this.minSize = Math.min(this.minSize, this.maxSize);
        if (this.fixedCount == 0) {
            // A fixedCount of 0 means the count is derived from the area. For example, 128 by 64
            // with maxSize 16 gives 8192/2048 = 4, with at least 1 particle.
            this.particleCount = (this.width * this.height) / ((this.maxSize * this.maxSize) * 8);
            if (this.particleCount == 0) {
                this.particleCount = 1;
            }
        } else {
            this.particleCount = this.fixedCount;
        }
        this.cellCount = computeStepCount(this.width, this.height);
        // Pixels per frame, so a particle covers the whole wrap distance in about cellCount
        // frames; 64 high with maxSize 16 gives 96/32 = 3.
        this.speed = (float) (((double) (this.height + (this.maxSize * 2))) / ((double) this.cellCount));
        if (this.speed <= 0.0f) {
            this.speed = 1.0f;
        }
        if (this.centerParticle.getType() == 1) {
            this.particleList = this.centerParticle.randomShapes(this.particleCount);
        }
        int maxParticleSize = computeParticleSize();
        for (int i = 0; i < this.particleCount; i++) {
            Particle p = new Particle();
            p.x = this.random.nextInt(this.width);
            p.y = this.random.nextInt(this.height);
            Math.max(1, this.maxSize - this.minSize);
            // Every particle gets the same size: a quarter of computeParticleSize, so 4 to 8.
            p.size = maxParticleSize / 4;
            p.offset = 0;
            p.rotation = this.random.nextInt(360);
            p.color = this.randomColor ? nextColor() : this.color;
            p.shape = this.centerParticle.getType() == 1 ? this.particleList.get(i) : this.centerParticle;
            this.particles.add(p);
        }
    }

    /**
     * A quarter of the smaller side, clamped to 16..32. A 64 by 200 area gives 16, and a 160 by
     * 200 area gives 32.
     */
    protected int computeParticleSize() {
        return Math.max(16, Math.min(this.height >= this.width ? this.width / 4 : this.height / 4, 32));
    }

    private class Particle {
        public int color;
        public int offset;
        public int rotation;
        public Shape shape;
        public int size;
        public int x;
        public float y;

        private Particle() {
        }
    }
}
