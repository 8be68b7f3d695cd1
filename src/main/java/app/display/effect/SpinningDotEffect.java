/*
 * Animates groups of sparks that leave shared origins along random angles, with each spark's
 * distance cycling from 0 up to maxAngle minus 1. A nonzero mode builds radial groups of
 * sparkPerGroup sparks that grow as they travel. Mode 0 builds clusters of 5 to 32 sparks with
 * similar offsets that shrink as they travel. Origins are spread across vertical strips of the
 * width. Each render call advances tick by 10, which also turns the drawn shapes.
 */
package app.display.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.fk189.fkcloud.constant.AppConst;
import com.fk189.fkcloud.model.ContentModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SpinningDotEffect extends ColorPalette {
    private final int groupSize;
    private final int trailLength;
    private final int arcLength;
    /**
     * Length of the distance cycle in pixels; initEffect sets it to 64, and the render methods
     * take the modulus by it, so they need initEffect to have run.
     */
    private int maxAngle;
    /**
     * Converts the 0 to 359 degree spark angles to radians for cos and sin.
     */
    private float radianFactor;
    protected boolean randomColor;
    private final Shape centerRandom;
    protected int fixedCount;
    private List<Shape> sparkList;
    private List<Spark> sparks;
    private int sparkCount;
    private int sparkPerGroup;
    private int tick;

    private class Spark {
        public int angle;
        public int color;
        public int length;
        public int offset;
        public Shape shape;
        public int x;
        public int y;

        private Spark() {
        }
    }

    public SpinningDotEffect(int width, int height, int color, int mode, ContentModel contentModel) {
        this.groupSize = 10;
        this.trailLength = 8;
        this.arcLength = 16;
        this.maxAngle = 0;
        this.radianFactor = 0.0f;
        this.centerRandom = new Shape();
        this.randomColor = true;
        this.fixedCount = 0;
        this.sparkList = null;
        this.sparks = null;
        this.sparkCount = 32;
        this.sparkPerGroup = 32;
        this.tick = 0;
        this.width = width;
        this.height = height;
        this.mode = mode;
        this.fixedCount = contentModel.getNumber();
        if (contentModel.getRandomColor()) {
            this.randomColor = true;
        } else {
            this.randomColor = false;
            this.color = contentModel.getColor();
        }
        this.centerRandom.setFromContent(contentModel);
        initEffect();
    }

    private void initRadialSparks() {
        Random random = new Random();
        // A fixedCount of 0 means one group per 16384 pixels of area plus one, so 128 by 128 gives
        // 2 groups.
        this.sparkCount = this.fixedCount == 0 ? (this.width * this.height) / 16384 + 1 : this.fixedCount;
        if (this.centerRandom.getType() == 1) {
            // Enough shapes for every spark in every group; theta takes them in order.
            this.sparkList = this.centerRandom.randomShapes(this.sparkCount * this.sparkPerGroup);
        }
        int i = 0;
        int theta = 0;
        while (i < this.sparkCount) {
            int offset = (this.width * i) / this.sparkCount;
            // Each group's origin lies in its own vertical strip of width/sparkCount pixels. The
            // strip counts as at least one pixel wide, since nextInt needs a positive bound.
            int originX = offset + random.nextInt(Math.max(1, this.width / this.sparkCount));
            int originY = random.nextInt(this.height);
            random.nextInt(360);
            int j = 0;
            while (j < this.sparkPerGroup) {
                Spark spark = new Spark();
                spark.x = originX;
                spark.y = originY;
                spark.angle = random.nextInt(360);
                spark.offset = random.nextInt(64);
                // Radial sparks reach a full size of 8 to 15 pixels at the end of their cycle.
                spark.length = random.nextInt(8) + 8;
                spark.color = this.randomColor ? nextColor() : this.color;
                if (this.centerRandom.getType() == 1) {
                    spark.shape = this.sparkList.get(theta);
                    theta++;
                } else {
                    spark.shape = this.centerRandom;
                }
                this.sparks.add(spark);
                j++;
            }
            i++;
        }
        if (this.centerRandom.getType() == 1) {
            this.sparkList = this.centerRandom.randomShapes(this.sparks.size());
        }
        this.maxAngle = 64;
        this.radianFactor = 0.017453292f;
    }

    private void initClusterSparks() {
        Random random = new Random();
        // Clusters are twice as dense: one per 8192 pixels plus one, so 128 by 128 gives 3.
        this.sparkCount = this.fixedCount == 0 ? (this.width * this.height) / 8192 + 1 : this.fixedCount;
        this.sparkPerGroup = Math.max(5, this.sparkPerGroup);
        if (this.centerRandom.getType() == 1) {
            this.sparkList = this.centerRandom.randomShapes(this.sparkCount * this.sparkPerGroup);
        }
        int i = 0;
        int theta = 0;
        while (i < this.sparkCount) {
            int offset = (this.width * i) / this.sparkCount;
            int originX = offset + random.nextInt(Math.max(1, this.width / this.sparkCount));
            int originY = random.nextInt(this.height);
            int trailOffset = random.nextInt(64);
            // With sparkPerGroup 32, nextInt(28) + 5 gives 5 to 32 sparks, never more than the
            // shape list allows per group.
            int count = random.nextInt(this.sparkPerGroup - 4) + 5;
            for (int j = 0; j < count; j++) {
                Spark spark = new Spark();
                spark.x = originX;
                spark.y = originY;
                // Each spark gets the group's shared offset plus up to 15, so a cluster travels
                // close together.
                spark.offset = random.nextInt(16) + trailOffset;
                spark.angle = random.nextInt(360);
                spark.length = 8;
                spark.color = this.randomColor ? nextColor() : this.color;
                if (this.centerRandom.getType() == 1) {
                    spark.shape = this.sparkList.get(theta);
                    theta++;
                } else {
                    spark.shape = this.centerRandom;
                }
                this.sparks.add(spark);
            }
            i++;
        }
        if (this.centerRandom.getType() == 1) {
            this.sparkList = this.centerRandom.randomShapes(this.sparks.size());
        }
        this.maxAngle = 64;
        this.radianFactor = 0.017453292f;
    }

    private Bitmap renderRadial() {
        Bitmap bmp = Bitmap.createBitmap(this.width, this.height, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bmp);
        for (int i = 0; i < this.sparks.size(); i++) {
            // tick rises 10 per frame, so distance grows by about 64/36 pixels a frame. Offset 10
            // at tick 90 gives 10 + 16 = 26.
            int dist = (this.sparks.get(i).offset + ((this.tick * this.maxAngle) / 360)) % this.maxAngle;
            int x = this.sparks.get(i).x + ((int) (Math.cos((double) (this.sparks.get(i).angle * this.radianFactor)) * ((double) dist)));
            int y = this.sparks.get(i).y + ((int) (((double) dist) * Math.sin((double) (this.sparks.get(i).angle * this.radianFactor))));
            // The size grows with distance: length 12 at distance 26 gives 12*26/64 = 4.
            int size = (this.sparks.get(i).length * dist) / this.maxAngle;
            this.sparks.get(i).shape.draw(canvas, this.sparks.get(i).color, x, y, (float) size, (float) size, this.tick);
        }
        this.tick += 10;
        return bmp;
    }

    private Bitmap renderLinear() {
        Bitmap bmp = Bitmap.createBitmap(this.width, this.height, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bmp);
        for (int i = 0; i < this.sparks.size(); i++) {
            int dist = (this.sparks.get(i).offset + ((this.tick * this.maxAngle) / 360)) % this.maxAngle;
            int x = this.sparks.get(i).x + ((int) (Math.cos((double) (this.sparks.get(i).angle * this.radianFactor)) * ((double) dist)));
            int y = this.sparks.get(i).y + ((int) (((double) dist) * Math.sin((double) (this.sparks.get(i).angle * this.radianFactor))));
            // Here the size shrinks with distance instead: length 8 at distance 26 gives 8*38/64 =
            // 4.
            int size = (this.sparks.get(i).length * (this.maxAngle - dist)) / this.maxAngle;
            this.sparks.get(i).shape.draw(canvas, this.sparks.get(i).color, x, y, (float) size, (float) size, this.tick);
        }
        this.tick += 10;
        return bmp;
    }

    @Override
    public Bitmap render() {
        return this.mode != 0 ? renderRadial() : renderLinear();
    }

    @Override
    protected void initEffect() {
        super.initEffect();
        this.sparks = new ArrayList();
        this.sparkList = new ArrayList();
        if (this.mode != 0) {
            initRadialSparks();
        } else {
            initClusterSparks();
        }
    }
}
