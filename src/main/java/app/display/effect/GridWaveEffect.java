/*
 * Animates a grid of shapes, one centred in each spacing-sized cell, by drawing every cell with a
 * phase. render raises that phase by one each frame and renderBackward lowers it. isComplete
 * reports when twice the largest phase drawn reaches spacing minus count. isRewound reports when
 * the phase drops below zero. initEffect must run first, since it builds the row-major items list
 * that both render methods index.
 */
package app.display.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.fk189.fkcloud.constant.AppConst;
import com.fk189.fkcloud.model.ContentModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GridWaveEffect extends ParticleScene {
    private int rows = 4;
    private int columns = 8;
    private int phase = 0;
    private int maxPhase = 0;

    public GridWaveEffect(int width, int height, int color, ContentModel contentModel) {
        this.width = width;
        this.height = height;
        // The constructor's color argument is stored in size; the drawn colour comes from the
        // content model or from nextColor.
        this.size = color;
        if (contentModel.getRandomColor()) {
            this.randomColors = true;
        } else {
            this.randomColors = false;
            this.color = contentModel.getColor();
        }
        this.shapeSource.setFromContent(contentModel);
        initEffect();
    }

    @Override
    public Bitmap render() {
        Bitmap bmp = Bitmap.createBitmap(this.width, this.height, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bmp);
        for (int row = 0; row < this.rows; row++) {
            for (int col = 0; col < this.columns; col++) {
                // The row-major index matches the order in which initEffect added the items.
                ParticleScene.Particle p = this.items.get((this.columns * row) + col);
                p.draw(canvas, this.phase, this.phase);
                // maxPhase tracks twice the largest phase drawn, and isComplete compares against
                // it.
                if (this.phase * 2 > this.maxPhase) {
                    this.maxPhase = this.phase * 2;
                }
            }
        }
        this.phase++;
        return bmp;
    }

    @Override
    protected void initEffect() {
        super.initEffect();
        this.random = new Random();
        this.spacing = computeSpacing();
        // For spacing 32, count is 8, so isComplete holds once maxPhase reaches 24, which happens
        // after phase 12 is drawn.
        this.count = this.spacing / 4;
        this.columns = this.width / this.spacing;
        this.rows = this.height / this.spacing;
        if (this.columns < 1) {
            this.columns = 1;
        }
        if (this.rows < 1) {
            this.rows = 1;
        }
        // One shape is asked for per cell; the list is used only when the source shape has type 1.
        List<Shape> shapes = this.shapeSource.randomBasicShapes(this.columns * this.rows);
        this.items = new ArrayList();
        for (int row = 0; row < this.rows; row++) {
            for (int col = 0; col < this.columns; col++) {
                ParticleScene.Particle p = new ParticleScene.Particle();
                this.items.add(p);
                // Centre of the cell; spacing 32 puts column 0 at x 16 and column 1 at x 48.
                p.setX((this.spacing * col) + (this.spacing >> 1));
                p.setY((this.spacing * row) + (this.spacing >> 1));
                p.setShape(this.shapeSource.getType() == 1 ? shapes.get((this.columns * row) + col) : this.shapeSource);
                p.setColor(this.randomColors ? nextColor() : this.color);
            }
        }
    }

    @Override
    protected int computeSpacing() {
        // Takes the first of 32, 24, 20, 16 or 8 that divides the height; for example, 48 gives 24
        // and 40 gives 20. If none divides it, the largest of them that fits is used, so 30 gives
        // 20. If either side is still smaller, the smaller side wins: 30 high and 10 wide gives
        // 10.
        int spacing = 32;
        if (this.height % 32 != 0) {
            if (this.height % 24 == 0) {
                spacing = 24;
            } else if (this.height % 20 != 0) {
                if (this.height % 16 != 0) {
                    if (this.height % 8 != 0) {
                        spacing = this.height >= 32 ? 32 : this.height >= 20 ? 20 : this.height >= 16 ? 16 : this.height >= 8 ? 8 : this.height;
                    } else {
                        spacing = 8;
                    }
                } else {
                    spacing = 16;
                }
            } else {
                spacing = 20;
            }
        }
        return (this.width < spacing || this.height < spacing) ? Math.min(this.width, this.height) : spacing;
    }

    public Bitmap renderBackward() {
        Bitmap bmp = Bitmap.createBitmap(this.width, this.height, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bmp);
        for (int row = 0; row < this.rows; row++) {
            for (int col = 0; col < this.columns; col++) {
                ParticleScene.Particle p = this.items.get((this.columns * row) + col);
                p.draw(canvas, this.phase, this.phase);
                if (this.phase * 2 > this.maxPhase) {
                    this.maxPhase = this.phase * 2;
                }
            }
        }
        this.phase--;
        return bmp;
    }

    public boolean isComplete() {
        return this.maxPhase >= this.spacing - this.count;
    }

    public boolean isRewound() {
        return this.phase < 0;
    }
}
