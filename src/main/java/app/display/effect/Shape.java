/*
 * Describes one drawable outline by a numeric type and a fill flag, and turns it into an Android
 * Path centred on a point. draw gets the path from createPath, which dispatches on type to one
 * builder per outline, each taking a centre, a size and a rotation in degrees, then strokes or
 * fills it, with extra steps for types 13 and 14. randomShapes and randomBasicShapes make lists of
 * new Shapes that cycle through a shuffled order of types, and setFromContent sets type and fill
 * from a ContentModel's meta index.
 */
package app.display.effect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.fk189.fkcloud.model.ContentModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Shape {
    private int type = 1;  // 1:random; 2:圆点; 3:菱形; 4:矩形; 5:5角星; 6:十字形; 7:7角星; 8:爱心; 9:箭头, 10:向下箭头, 11:向左箭头, 12:向上箭头, 13：斜十字, 14：正方形；
    private boolean filled = false; // 填充或空心

    /**
     * Builds the path with width as the size argument, then fills or strokes it according to
     * filled. A new Paint is made on each call, so the style, xfermode and colour changes below
     * never carry over to the next draw.
     */
    public void draw(Canvas canvas, int color, float x, float y, float width, float height, float rotation) {
        Paint paint = new Paint();
        Path path = createPath(x, y, width, rotation);

        paint.setColor(color);
        paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);

        // Type 14 strokes the circle path of radius width with a 1-pixel, non-antialiased pen,
        // then adds a square whose half-side is width × 0.7 × sin 45°, about 0.495 × width, with
        // the same paint. For width 20 the square spans x − 9.9 to x + 9.9 inside a circle of
        // radius 20.
        if (type == 14) {
            paint.setAntiAlias(false);
            paint.setStrokeWidth(1);
            canvas.drawPath(path, paint);

            float size = (float)(width * 7.0f / 10.0f * Math.sin(Math.PI / 4));

            paint.setAntiAlias(false);
            canvas.drawRect(x - size, y - size, x + size, y + size, paint);

            return;
        }

        // Type 13 draws the diagonal-cross path, then paints a black circle of radius height at
        // the centre in DST_OUT mode, which removes whatever is already on the canvas under that
        // circle, the cross included; only the parts of the arms beyond that radius stay visible.
        if (type == 13) {
            canvas.drawPath(path, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            canvas.drawCircle(x, y, height, paint);

            return;
        }

        // Other types are drawn as the plain path; a type with no case in createPath draws nothing
        // because its path is empty.
        canvas.drawPath(path, paint);
    }

    public Path createArrowUp(float x, float y, float size, float rotate) {
        // arrow pointing along +x inside a mysize square, later centred on (x, y)
        float mysize = (float)((size + 0.0) / 2.0);
        float offset = (float)((0.0 + mysize) / 2.0);

        // Every offset of the outline scales with mysize and is rounded to whole pixels. For size
        // 40: mysize 20, offset 10, dwarf 2, dtip 5, dback 6, dside 9 and dinner 3, so the tip
        // sits at (20, 10) and the barbs at (11, 0) and (11, 20).
        int dwarf = (int)(Math.round((mysize * 0.08)));
        int dtip = (int)(Math.round((mysize* 0.25)));
        int dback = (int)(Math.round((mysize*0.3)));
        int dside = (int)(Math.round((mysize * 0.45)));
        int dinner = (int)(Math.round((mysize* 0.13)));
        Path arrow = new Path();
        // The outline is symmetric about the line y = offset: from the notch at the back it goes
        // to the upper tail corner, in to the neck, out to the upper barb and on to the tip, then
        // returns the same way below that line.
        arrow.moveTo(dwarf, offset);
        arrow.lineTo(0, offset-dtip);
        arrow.lineTo(mysize-dback, offset-dinner);
        arrow.lineTo(mysize-dside, 0);
        arrow.lineTo(mysize, offset);
        arrow.lineTo(mysize-dside, mysize);
        arrow.lineTo(mysize-dback, offset+dinner);
        arrow.lineTo(0, offset+dtip);
        arrow.lineTo(dwarf, offset);
        arrow.close();

        Matrix matrix = new Matrix();
        // The arrow is centred first and then rotated about (x, y); in the other order it would
        // swing around the wrong point. With y growing down the canvas, +270° turns the tip from +x
        // to −y, which is upward, before the caller's rotation is added.
        matrix.setTranslate(x - offset, y - offset);
        matrix.postRotate(rotate + 270.0f, x, y);
        arrow.transform(matrix);

        return arrow;
    }

    /**
     * This is the same outline as createArrow, turned a further 90°, so the tip points toward +y,
     * which is down on the canvas, before the caller's rotation.
     */
    public Path createArrowDown(float x, float y, float size, float rotate) {
        float mysize = (float)((size + 0.0) / 2.0);
        float offset = (float)((0.0 + mysize) / 2.0);

        int dwarf = (int)(Math.round((mysize * 0.08)));
        int dtip = (int)(Math.round((mysize* 0.25)));
        int dback = (int)(Math.round((mysize*0.3)));
        int dside = (int)(Math.round((mysize * 0.45)));
        int dinner = (int)(Math.round((mysize* 0.13)));
        Path arrow = new Path();
        arrow.moveTo(dwarf, offset);
        arrow.lineTo(0, offset-dtip);
        arrow.lineTo(mysize-dback, offset-dinner);
        arrow.lineTo(mysize-dside, 0);
        arrow.lineTo(mysize, offset);
        arrow.lineTo(mysize-dside, mysize);
        arrow.lineTo(mysize-dback, offset+dinner);
        arrow.lineTo(0, offset+dtip);
        arrow.lineTo(dwarf, offset);
        arrow.close();

        Matrix matrix = new Matrix();
        matrix.setTranslate(x - offset, y - offset);
        matrix.postRotate(rotate + 90.0f, x, y);
        arrow.transform(matrix);

        return arrow;
    }

    /**
     * Base arrow, with its tip toward +x and centred on (x, y). Rotation is skipped for 0, which
     * gives the same path as rotating by 0; any other angle turns it about the centre, with
     * positive angles turning clockwise on screen because y grows downward.
     */
    public Path createArrow(float x, float y, float size, float rotate) {
        float mysize = (float)(size + 0.0) / 2.0f;
        float offset = (float)(0.0 + mysize) / 2.0f;

        int dwarf = (int)(Math.round((mysize * 0.08)));
        int dtip = (int)(Math.round((mysize* 0.25)));
        int dback = (int)(Math.round((mysize*0.3)));
        int dside = (int)(Math.round((mysize * 0.45)));
        int dinner = (int)(Math.round((mysize* 0.13)));
        Path arrow = new Path();
        arrow.moveTo(dwarf, offset);
        arrow.lineTo(0, offset-dtip);
        arrow.lineTo(mysize-dback, offset-dinner);
        arrow.lineTo(mysize-dside, 0);
        arrow.lineTo(mysize, offset);
        arrow.lineTo(mysize-dside, mysize);
        arrow.lineTo(mysize-dback, offset+dinner);
        arrow.lineTo(0, offset+dtip);
        arrow.lineTo(dwarf, offset);
        arrow.close();

        Matrix matrix = new Matrix();
        matrix.setTranslate(x - offset, y - offset);
        if(rotate != 0) {
            matrix.postRotate(rotate, x, y);
        }
        arrow.transform(matrix);

        return arrow;
    }

    /**
     * This is the same outline turned a further 180°, so the tip points toward −x before the
     * caller's rotation.
     */
    public Path createArrowLeft(float x, float y, float size, float rotate) {
        float mysize = (float)((size + 0.0) / 2.0);
        float offset = (float)((0.0 + mysize) / 2.0);

        int dwarf = (int)(Math.round((mysize * 0.08)));
        int dtip = (int)(Math.round((mysize* 0.25)));
        int dback = (int)(Math.round((mysize*0.3)));
        int dside = (int)(Math.round((mysize * 0.45)));
        int dinner = (int)(Math.round((mysize* 0.13)));
        Path arrow = new Path();
        arrow.moveTo(dwarf, offset);
        arrow.lineTo(0, offset-dtip);
        arrow.lineTo(mysize-dback, offset-dinner);
        arrow.lineTo(mysize-dside, 0);
        arrow.lineTo(mysize, offset);
        arrow.lineTo(mysize-dside, mysize);
        arrow.lineTo(mysize-dback, offset+dinner);
        arrow.lineTo(0, offset+dtip);
        arrow.lineTo(dwarf, offset);
        arrow.close();

        Matrix matrix = new Matrix();
        matrix.setTranslate(x - offset, y - offset);
        matrix.postRotate(rotate + 180.0f, x, y);
        arrow.transform(matrix);

        return arrow;
    }

    /**
     * rotate is ignored, as a circle looks the same at any angle. The radius is size itself, so a
     * circle spans 2 × size, four times the width of an arrow of the same size, whose box is size
     * / 2.
     */
    public Path createCircle(float x, float y, float size, float rotate) {
        Path path = new Path();
        path.addCircle(x, y, size, Path.Direction.CW);

        return path;
    }

    /**
     * Eight arms leave the centre: the vertical and horizontal ones reach size, the diagonal ones
     * half of size along each axis. For size 10 the upright arms end 10 from the centre and the
     * diagonals at (±5, ±5), about 7.07 away.
     */
    public Path createCross(float x, float y, float size, float rotate) {
        float half = (float)(size + 0.0) / 2.0f;

        Path leftPath = new Path();
        Path rightPath = new Path();
        Path vPath = new Path();
        Path hPath = new Path();

        vPath.moveTo(x, y - size);
        vPath.lineTo(x, y + size);

        hPath.moveTo(x - size, y);
        hPath.lineTo(x + size, y);

        leftPath.moveTo(x + half, y - half);
        leftPath.lineTo(x - half, y + half);
        rightPath.moveTo(x - half, y - half);
        rightPath.lineTo(x + half, y + half);

        Path mp = new Path();
        mp.addPath(vPath);
        mp.addPath(hPath);
        mp.addPath(leftPath);
        mp.addPath(rightPath);

        if(rotate != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotate,x, y);
            mp.transform(matrix);
        }
        return mp;
    }

    /**
     * The corners sit size away from the centre straight up, right, down and left, so the diamond
     * is 2 × size across.
     */
    public Path createDiamond(float x, float y, float size, float rotate) {
        Path path = new Path();
        path.moveTo(x, y - size);
        path.lineTo(x + size, y);
        path.lineTo(x, y + size);
        path.lineTo(x - size, y);
        path.close();

        if(rotate != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotate, x, y);
            path.transform(matrix);
        }

        return path;
    }

    /**
     * Like createCross, but the diagonal arms end at round(size × sin 45°) on each axis, which
     * puts their tips about size from the centre as well. For size 10, sp = round(7.07) = 7 and
     * the diagonal tips lie about 9.9 away, so all eight arms are close to equal.
     */
    public Path createDiagonalCross(float x, float y, float size, float rotate) {
        float p = size;

        Path leftPath = new Path();
        Path rightPath = new Path();
        Path vPath = new Path();
        Path hPath = new Path();

        float sp = (float)Math.round(p * Math.sin(Math.PI / 4));

        vPath.moveTo(x, y - p);
        vPath.lineTo(x, y + p);

        hPath.moveTo(x - p, y);
        hPath.lineTo(x + p, y);

        leftPath.moveTo(x + sp, y - sp);
        leftPath.lineTo(x - sp, y + sp);
        rightPath.moveTo(x - sp, y - sp);
        rightPath.lineTo(x + sp, y + sp);

        Path mp = new Path();
        mp.addPath(vPath);
        mp.addPath(hPath);
        mp.addPath(leftPath);
        mp.addPath(rightPath);

        if(rotate != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotate,x, y);
            mp.transform(matrix);
        }
        return mp;
    }

    /**
     * Traces the well-known parametric heart, x = 16 sin³t and y = 13 cos t − 5 cos 2t − 2 cos 3t
     * − cos 4t, scaled by size / 16, at one-degree steps over a full turn. y is subtracted because
     * the canvas y axis points down. The result spans ±size across and runs from 5/16 of size
     * above the centre (t = 0) to 17/16 of size below it (t = 180°).
     */
    public Path createHeart(float x, float y, float size, float rotate) {
        Path path = new Path();
        for(int i = 0; i < 361; i++) {
            double delta = i * 2 * Math.PI / 360;
            double xx = size * Math.pow(Math.sin(delta), 3);
            double yy =
                    size * (
                            (13 * Math.cos(delta))
                                    - (5 * Math.cos(2* delta))
                                    - (2 * Math.cos(3 * delta))
                                    - (Math.cos(4 * delta))) / 16;

            // The first point opens the contour; the lineTo after it adds a zero-length segment,
            // and i = 360 comes back to the start, closing the curve without close().
            if(i == 0) {
                path.moveTo((float)xx + x, y - (float)yy);
            }

            path.lineTo((float)xx + x, y - (float)yy);
        }

        Matrix matrix = new Matrix();
        if(rotate != 0) {
            matrix.postRotate(rotate, x, y);
        }
        path.transform(matrix);

        return path;
    }

    /**
     * Returns count new Shapes whose types walk through the thirteen types 2 to 14 in one random
     * order, starting at a random position and wrapping. Each gets a random fill, except type 6,
     * which is always unfilled. A count of 0 gives an empty list.
     */
    public List<Shape> randomShapes(int count) {
        Random random = new Random();
        List<Integer> integers = new ArrayList<>();
        List<Integer> sourcs = new ArrayList<>();

        for(int i = 2; i < 15; i++) {
            integers.add(i);
        }

        while (integers.size() > 0) {
            int index = random.nextInt(integers.size() + 1);
            if(integers.size() != 0) {
                index = index % integers.size();
            }

            sourcs.add(integers.get(index));
            integers.remove(index);
        }

        // With 13 types nextInt(14) yields 0 to 13, and the modulo folds 13 back to 0.
        int index = random.nextInt(sourcs.size() + 1);
        if(sourcs.size() != 0) {
            index = index % sourcs.size();
        }

        List<Shape> shapeList = new ArrayList<>();

        for(int i = 0; i < count; i++) {
            Shape shape = new Shape();
            shapeList.add(shape);

            shape.setType(sourcs.get(index++));
            shape.setFilled(random.nextInt(2) != 0);

            // 十字形不填充
            if(shape.getType() == 6) {
                shape.setFilled(false);
            }

            // index has already moved past the entry just used; the modulo wraps it, so with 13
            // types a run starting at position 11 goes 11, 12, 0, 1 and so on.
            if(sourcs.size() != 0) {
                index = index % sourcs.size();
            }
        }

        return shapeList;
    }

    /**
     * Same as randomShapes, but cycles only through types 2 to 8, which createPath maps to circle,
     * diamond, rectangle, five-pointed star, cross, seven-pointed star and heart. Any seven
     * consecutive shapes in the list hold each of these types once.
     */
    public List<Shape> randomBasicShapes(int count) {
        Random random = new Random();
        List<Integer> integers = new ArrayList<>();
        List<Integer> sourcs = new ArrayList<>();

        for(int i = 2; i < 9; i++) {
            integers.add(i);
        }

        while (integers.size() > 0) {
            int index = random.nextInt(integers.size() + 1);
            if(integers.size() != 0) {
                index = index % integers.size();
            }

            sourcs.add(integers.get(index));
            integers.remove(index);
        }

        int index = random.nextInt(sourcs.size() + 1);
        if(sourcs.size() != 0) {
            index = index % sourcs.size();
        }

        List<Shape> shapeList = new ArrayList<>();

        for(int i = 0; i < count; i++) {
            Shape shape = new Shape();
            shapeList.add(shape);

            shape.setType(sourcs.get(index++));
            shape.setFilled(random.nextInt(2) != 0);

            // 十字形不填充
            if(shape.getType() == 6) {
                shape.setFilled(false);
            }

            if(sourcs.size() != 0) {
                index = index % sourcs.size();
            }
        }

        return shapeList;
    }

    /**
     * Dispatches on type to the matching builder. Type 1 and any value outside 2 to 14 fall
     * through and return the empty Path made first; type 14 uses the circle builder here, and draw
     * adds its square.
     */
    public Path createPath(float x, float y, float size, float rotate) {
        Path path = new Path();

        switch (type) {
            case 2:
            case 14:
                path = createCircle(x, y, size, rotate);
                break;

            case 3:
                path = createDiamond(x, y, size, rotate);
                break;

            case 4:
                path = createRect(x, y, size, rotate);
                break;

            case 5:
                path = createStar5(x, y, size, rotate);
                break;

            case 6:
                path = createCross(x, y, size, rotate);
                break;

            case 7:
                path = createStar7(x, y, size, rotate);
                break;

            case 8:
                path = createHeart(x, y, size, rotate);
                break;

            case 9:
                path = createArrow(x, y, size, rotate);
                break;
            case 10:
                path = createArrowDown(x, y, size, rotate);
                break;
            case 11:
                path = createArrowLeft(x, y, size, rotate);
                break;
            case 12:
                path = createArrowUp(x, y, size, rotate);
                break;
            case 13:
                path = createDiagonalCross(x, y, size, rotate);
                break;
        }

        return path;
    }

    /**
     * An axis-aligned square with half-side size, the same extent as the circle and diamond of
     * that size, turned about the centre when rotate is non-zero.
     */
    public Path createRect(float x, float y, float size, float rotate) {
        Path path = new Path();
        path.addRect(x - size, y - size, x + size, y + size, Path.Direction.CW);

        if(rotate != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotate, x, y);
            path.transform(matrix);
        }

        return path;
    }

    /**
     * Seven-pointed star with outer points at distance size and inner points at the smaller radius
     * r, which is truncated to a whole number; all vertices are rounded to whole pixels, so at
     * small sizes neighbouring vertices can land on the same pixel.
     */
    public Path createStar7(float x, float y, float size, float rotate) {
        Path path = new Path();

        int n = 7;
        double radius = size;

        // inner radius
        int r = (int) (radius * Math.cos(1.3463968f) / Math.cos(0.89759785f));

        int[] xa = new int[n];
        int[] ya = new int[n];
        int[] xb = new int[n];
        int[] yb = new int[n];

        for(int i = 0; i < n; i++) {
            // angles in degrees, 0.017453292f converts to radians
            float angle = 360 / (n * 1.0f) * (i) + 90;
            // The first outer point is at 90°, straight above the centre because the sine is
            // subtracted from y, and each next one lies 360/7 ≈ 51.43° further counter-clockwise
            // on screen.
            xa[i] = (int) Math.round(x + radius * Math.cos(angle * 0.017453292f));
            ya[i] = (int) Math.round(y - radius * Math.sin(angle * 0.017453292f));

            angle = 64.28571f + 360 / (n * 1.0f) * (i);
            xb[i] = (int) Math.round(x + r * Math.cos(angle * 0.017453292f));
            yb[i] = (int) Math.round(y - r * Math.sin(angle * 0.017453292f));
        }

        // The outline alternates inner and outer vertices, starting at inner point 0, so close()
        // ends on outer point 0.
        path.moveTo(xb[0], yb[0]);
        path.lineTo(xa[0], ya[0]);
        path.lineTo(xb[1], yb[1]);
        path.lineTo(xa[1], ya[1]);
        path.lineTo(xb[2], yb[2]);
        path.lineTo(xa[2], ya[2]);
        path.lineTo(xb[3], yb[3]);
        path.lineTo(xa[3], ya[3]);
        path.lineTo(xb[4], yb[4]);
        path.lineTo(xa[4], ya[4]);
        path.lineTo(xb[5], yb[5]);
        path.lineTo(xa[5], ya[5]);
        path.lineTo(xb[6], yb[6]);
        path.lineTo(xa[6], ya[6]);

        // to complete the n-polygon
        path.lineTo(xb[0], yb[0]);
        path.lineTo(xa[0], ya[0]);
        path.close();

        if(rotate != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotate, x, y);
            path.transform(matrix);
        }

        return path;
    }

    /**
     * Five-pointed star built the same way as createStar7, except that the vertices are truncated
     * toward zero rather than rounded.
     */
    public Path createStar5(float x, float y, float size, float rotate) {
        Path path = new Path();

        int n = 5;
        double radius = size;

        // inner radius
        int r = (int) (radius * Math.sin(0.31415927f) / Math.cos(0.62831855f));

        int[] xa = new int[n];
        int[] ya = new int[n];
        int[] xb = new int[n];
        int[] yb = new int[n];

        for(int i = 0; i < n; i++) {
            // angles in degrees, 0.017453292f converts to radians
            int angle = 360 * (i) / n + 90;
            // With n = 5 the integer angle arithmetic is exact: outer points at 90°, 162°, 234°,
            // 306° and 378° (the same as 18°), inner points at 54°, 126°, 198°, 270° and 342°,
            // each 36° before an outer point.
            xa[i] = (int) (x + radius * Math.cos(angle * 0.017453292f));
            ya[i] = (int) (y - radius * Math.sin(angle * 0.017453292f));

            angle = 360 * (i) / n + 54;
            xb[i] = (int) (x + r * Math.cos(angle * 0.017453292f));
            yb[i] = (int) (y - r * Math.sin(angle * 0.017453292f));
        }

        path.moveTo(xb[0], yb[0]);
        path.lineTo(xa[0], ya[0]);
        path.lineTo(xb[1], yb[1]);
        path.lineTo(xa[1], ya[1]);
        path.lineTo(xb[2], yb[2]);
        path.lineTo(xa[2], ya[2]);
        path.lineTo(xb[3], yb[3]);
        path.lineTo(xa[3], ya[3]);
        path.lineTo(xb[4], yb[4]);
        path.lineTo(xa[4], ya[4]);
        path.lineTo(xb[0], yb[0]);
        path.lineTo(xa[0], ya[0]);
        path.close();

        if(rotate != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotate, x, y);
            path.transform(matrix);
        }

        return path;
    }

    public int getType() {
        return type;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    /**
     * No range check: a type without a case in createPath gives an empty path, and the shape then
     * draws nothing.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Maps the meta index to a type and fill: 0 selects type 1 and leaves filled as it was; 1 to
     * 13 select outline types 13, 14 and then 2 to 12 in order; 14 to 23 select filled types 2, 3,
     * 4, 5, 7, 8, 9, 10, 11 and 12. Any other index leaves both fields unchanged.
     */
    public void setFromContent(ContentModel contentModel) {
        switch (contentModel.getMetaIndex()) {
            case 0:
                type = 1;
                break;
            case 1:
                type = 13;
                filled = false;
                break;
            case 2:
                type = 14;
                filled = false;
                break;
            case 3:
                type = 2;
                filled = false;
                break;
            case 4:
                type = 3;
                filled = false;
                break;
            case 5:
                type = 4;
                filled = false;
                break;
            case 6:
                type = 5;
                filled = false;
                break;
            case 7:
                type = 6;
                filled = false;
                break;
            case 8:
                type = 7;
                filled = false;
                break;
            case 9:
                type = 8;
                filled = false;
                break;
            case 10:
                type = 9;
                filled = false;
                break;
            case 11:
                type = 10;
                filled = false;
                break;
            case 12:
                type = 11;
                filled = false;
                break;
            case 13:
                type = 12;
                filled = false;
                break;

            case 14:
                type = 2;
                filled = true;
                break;
            case 15:
                type = 3;
                filled = true;
                break;
            case 16:
                type = 4;
                filled = true;
                break;
            case 17:
                type = 5;
                filled = true;
                break;
            case 18:
                type = 7;
                filled = true;
                break;
            case 19:
                type = 8;
                filled = true;
                break;
            case 20:
                type = 9;
                filled = true;
                break;
            case 21:
                type = 10;
                filled = true;
                break;
            case 22:
                type = 11;
                filled = true;
                break;
            case 23:
                type = 12;
                filled = true;
                break;
        }
    }
}
