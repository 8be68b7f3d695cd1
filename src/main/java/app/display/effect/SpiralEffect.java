/*
 * Animates particles sweeping rightward along a wave while shrinking. initEffect sizes the set
 * from the display area widened by half of spread. It gives each particle a random start, a radius
 * in weight, a wave amplitude in layer and an evenly staggered rotation. Each render moves every
 * particle right by spread*phase/360 and vertically by half its layer times the sine, with the
 * radius shrinking toward 0 near 360. The shared angle then advances by speed, and isFinished
 * turns true once it reaches 360.
 */
package app.display.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.fk189.fkcloud.constant.AppConst;
import com.fk189.fkcloud.model.ContentModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SpiralEffect extends ParticleScene {

    protected int speed = 10;
    protected int minRadius = 8;
    protected int maxRadius = 16;

    private int spread = 0;
    private int angle = 0;
    /**
     * Applied to integer degrees because Math.sin takes radians.
     */
    private final float degToRad = 0.017453292f;

    public SpiralEffect(int width, int height, int fontSize, ContentModel content) {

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

        for (int i = 0; i < count; i++) {
            int currentAngle = ((int) items.get(i).getRotation() + angle) % 360;
            // With spread 180 at phase 90, the particle sits 45 px right of its start.
            int currentX = items.get(i).getX() + spread * currentAngle / 360;
            // The vertical swing is half the layer; layer 30 gives ±15.
            int currentY = items.get(i).getY() + (int) (items.get(i).getLayer() * Math.sin(degToRad * currentAngle) / 2);

            int currentRadius = items.get(i).getWeight() * (360 - currentAngle) / 360;

            Shape currentShape = items.get(i).getShape();
            int currentColor = items.get(i).getColor();

            currentShape.draw(canvas, currentColor, currentX, currentY, currentRadius, currentRadius, currentAngle);
        }

        angle += speed;

        return bitmap;
    }

    @Override
    protected void initEffect() {
        super.initEffect();

        random = new Random();
        count = 10;
        // Horizontal travel is the width, capped at 180.
        spread = Math.min(180, width);

        if (width < maxRadius || height < maxRadius)
            maxRadius = Math.min(width, height);

        minRadius = Math.min(minRadius, maxRadius);

        // A 128x32 display gives spread 128, so (128+64)*32/2048 = 3 particles.
        count = (width + spread / 2) * height / (maxRadius * maxRadius * 8);

        if (count == 0)
            count = 1;

        List<Shape> shapeList = new ArrayList<Shape>();

        if (shapeSource.getType() == 1) {
            shapeList = shapeSource.randomShapes(count);
        }

        // Staggers the rotations evenly; count 3 gives 0, 120, 240.
        int stepAngle = 360 / count;

        items = new ArrayList<Particle>();

        for (int index = 0; index < count; index++) {
            Particle item = new Particle();
            // Start x lies in -spread/2..width-minRadius-1, so some particles begin off the left
            // edge and sweep in.
            item.setX(random.nextInt(width - minRadius + spread / 2) - spread / 2);
            item.setY(random.nextInt(height));
            // Weight lies in minRadius..maxRadius inclusive.
            item.setWeight(random.nextInt(maxRadius + 1 - minRadius) + minRadius);

            // Height 64 with maxRadius 16 gives a layer in 16..31. Short displays fall back to
            // maxRadius, because the nextInt bound must be positive.
            if (height / 2 > maxRadius)
                item.setLayer(random.nextInt(height / 2 - maxRadius) + maxRadius);
            else
                item.setLayer(maxRadius);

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
