/*
 * Animates an orbit: particles start at random points and each circles inward around its start
 * point while shrinking. The constructor stores the size and colour settings, configures the
 * inherited shape source, then calls initEffect. initEffect sizes the particle set from the
 * display area and staggers the start angles evenly. Each render call draws every particle from
 * its own rotation plus the shared angle, then advances that angle by step. isFinished turns true
 * once the shared angle reaches 360.
 */
package app.display.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.fk189.fkcloud.constant.AppConst;
import com.fk189.fkcloud.model.ContentModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class OrbitEffect extends ParticleScene {
    /**
     * Degrees added to the shared angle per render; at 10, isFinished turns true after 36 frames.
     */
    protected int step = 10;
    protected int minRadius = 8;
    protected int maxRadius = 16;
    protected int spinSpeed = 5;

    /**
     * Shared phase for all particles; each particle adds its own rotation to it.
     */
    private int angle = 0;
    /**
     * Applied to integer degrees because Math.sin and Math.cos take radians.
     */
    private final float degToRad = 0.017453292f;

    public OrbitEffect(int width, int height, int fontSize, ContentModel content) {
        this.width = width;
        this.height = height;
        this.size = fontSize;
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
        Bitmap bitmap = Bitmap.createBitmap(width, height, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bitmap);
        int wanderDiameter = maxRadius * 2;

        // Bounded by count rather than items.size(); initEffect sets both together.
        for (int i = 0; i < count; i++) {
            // Wraps into 0..359; rotation 300 plus angle 80 gives 20.
            int currentAngle = ((int) this.items.get(i).getRotation() + angle) % 360;
            int currentX = this.items.get(i).getX();
            int remainAngle = 360 - currentAngle;
            // The offset scales with remainAngle/360, so the path closes toward the start point:
            // with maxRadius 16 at angle 90, y moves 32*270*1/360 = 24 and x barely moves.
            int currentY = this.items.get(i).getY() + (int) (wanderDiameter * remainAngle * Math.sin(degToRad * currentAngle) / 360);
            currentX += (int) (wanderDiameter * remainAngle * Math.cos(degToRad * currentAngle) / 360);

            // Weight 12 at angle 180 draws radius 6; the radius reaches 0 as the angle nears 360.
            int currentRadius = this.items.get(i).getWeight() * remainAngle / 360;

            Shape currentShape = this.items.get(i).getShape();
            int currentColor = this.items.get(i).getColor();

            currentShape.draw(canvas, currentColor, currentX, currentY, currentRadius, currentRadius, currentAngle);
        }

        // Advanced after drawing, so the first frame uses angle 0.
        angle += step;

        return bitmap;
    }

    @Override
    protected void initEffect() {
        super.initEffect();

        random = new Random();
        count = 10;

        // Small displays cap maxRadius so the density division and the random ranges below stay
        // within the display.
        if (width < maxRadius || height < maxRadius)
            maxRadius = Math.min(width, height);

        // Keeps maxRadius - minRadius at 1 or more, because Random.nextInt below needs a positive
        // bound.
        minRadius = Math.min(minRadius, maxRadius - 1);
        // One particle per 8*maxRadius² pixels; 128x32 with maxRadius 16 gives 4096/2048 = 2.
        count = width * height / (maxRadius * maxRadius * 8);

        if (count == 0)
            count = 1;

        List<Shape> shapeList = new ArrayList<Shape>();

        // Type 1 gives each particle its own shape from randomShapes; other types share the shape
        // source itself.
        if (shapeSource.getType() == 1) {
            shapeList = shapeSource.randomShapes(count);
        }

        // With count 2, the rotations are 0 and 180.
        int stepAngle = 360 / count;

        items = new ArrayList<Particle>();
        for (int index = 0; index < count; index++) {
            Particle item = new Particle();
            item.setX(random.nextInt(width));
            item.setY(random.nextInt(height));
            // Weight lies in minRadius..maxRadius-1.
            item.setWeight(random.nextInt(maxRadius - minRadius) + minRadius);
            item.setRotation(index * stepAngle);
            item.setColor(randomColors ? nextColor() : color);
            item.setShape(shapeSource.getType() == 1 ? shapeList.get(index) : shapeSource);
            items.add(item);
        }
    }

    public boolean isFinished() {
        return angle >= 360;
    }
}
