/*
 * Builds a set of particles, each placed at a random point inside the effect area and paired with
 * a mirror particle that shares its position, group, Shape and colour. initEffect first fills the
 * inherited palette, then works out the spacing, particle count and step size, draws a list of
 * random shapes and creates the pairs one at a time. Particle keeps the per-item state and draws
 * itself by handing its colour, position and rotation to its Shape.
 */
package app.display.effect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ParticleScene extends ColorPalette {
    protected List<Particle> items = null;
    protected List<Particle> mirrorItems = null;

    protected int spacing = 0;
    protected Random random = null;
    protected int count = 32;
    protected int variants = 32;
    protected int stepSize = 0;
    protected int fixedCount = 0;
    protected int increment = 1;
    protected List<PointF> anchors = new ArrayList<>();

    @Override
    protected void initEffect() {
        // The palette has to exist before nextColor is called below.
        super.initEffect();

        spacing = computeSpacing();
        random = new Random();
        // With no fixedCount there is one particle per 2048 pixels of area, plus one: 128 × 64 =
        // 8192 gives 5. stepSize is a sixth of the count, kept at least 1, so 5 gives 1.
        count = fixedCount == 0 ? (width * height / 2048 + 1) : fixedCount;
        stepSize = count / 6;
        stepSize = Math.max(1, stepSize);

        List<Shape> shapes = shapeSource.randomBasicShapes(count * variants);

        items = new ArrayList<>();
        mirrorItems = new ArrayList<>();

        int index = 0;
        for(int i = 0; i < count; i++) {
            Particle particle = new Particle();
            items.add(particle);

            Particle mirrorParticle = new Particle();
            mirrorItems.add(mirrorParticle);

            //中心位置
            int x = random.nextInt(Math.max(1, width - (spacing >> 1) * 2)) + (spacing >> 1);
            // x and y fall in [h, side − h) with h = spacing >> 1, keeping centres about half a
            // spacing from the edges; for width 128 and spacing 21, x runs from 10 to 117.
            // Math.max(1, …) keeps the nextInt bound positive when the area is smaller than the
            // spacing, since nextInt throws otherwise.
            int y = random.nextInt(Math.max(1, height - (spacing >> 1) * 2)) + (spacing >> 1);

            particle.setX(x);
            particle.setY(y);

            mirrorParticle.setX(x);
            mirrorParticle.setY(y);

            Random r = new Random();
            // Without anchors the group stays at its default of 0.
            if(anchors.size() > 0) {
                particle.setGroup(r.nextInt(anchors.size()));
                mirrorParticle.setGroup(particle.getGroup());
            }

            // 形状
            if(shapeSource.getType() == 1) {
                // With a type-1 source each particle takes the next entry of the random list in
                // order; otherwise all particles share the shapeSource object itself, and each
                // mirror shares its partner's instance, so a change to that Shape shows in both.
                particle.setShape(shapes.get(index++));
            } else {
                particle.setShape(shapeSource);
            }

            mirrorParticle.setShape(particle.getShape());

            // 颜色
            particle.setColor(randomColors ? nextColor() : color);

            mirrorParticle.setColor(particle.getColor());
        }
    }

    /**
     * Takes a third of the shorter side, caps it at 32 and raises it to at least 16: a 128 × 64
     * area gives min(21, 32) = 21, and a 48 × 30 area gives 10, raised to 16.
     */
    protected int computeSpacing() {
        int minSize = Math.min((height >= width ? width : height) / 3, 32);
        return Math.max(16, minSize);
    }

    public class Particle {
        private int color = Color.RED;
        private float rotation = 0.0f;
        private int x = 0;
        private int y = 0;
        private int weight = 1;
        private int layer = 0;
        private int depth = 0;
        private int size = 1;
        private int group = 0;

        private Shape shape;

        /**
         * width becomes the shape's size and height is used only as the erase radius for type 13;
         * the rotation comes from the particle.
         */
        public void draw(Canvas canvas, float width, float height) {
            shape.draw(canvas, this.color, this.x, this.y, width, height, this.rotation);
        }

        public float getRotation() { return rotation; }
        public int getColor() { return color; }
        public int getLayer() { return layer; }
        public int getGroup() { return group; }
        public Shape getShape() { return shape; }
        public int getSize() { return size; }
        public int getWeight() { return weight; }
        public int getDepth() { return depth; }
        public int getX() { return x; }
        public int getY() { return y; }

        public void setRotation(float rotation) { this.rotation = rotation; }
        public void setColor(int color) { this.color = color; }
        public void setLayer(int layer) { this.layer = layer; }
        public void setGroup(int group) { this.group = group; }
        public void setShape(Shape shape) { this.shape = shape; }
        public void setSize(int size) { this.size = size; }
        public void setWeight(int weight) { this.weight = weight; }
        public void setDepth(int depth) { this.depth = depth; }
        public void setX(int x) { this.x = x; }
        public void setY(int y) { this.y = y; }
    }
}
