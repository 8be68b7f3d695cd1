/*
 * Builds the same tile grid as GrowTileEffect, with the same spacing rule, particle positions,
 * shapes and colours, but runs the animation downward. offset starts at spacing minus a quarter of
 * spacing and falls by 2 per frame, and every particle is drawn with offset >> 1 as both draw
 * arguments. isFinished is true once offset is 0 or below.
 */
package app.display.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.fk189.fkcloud.constant.AppConst;
import com.fk189.fkcloud.model.ContentModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 碎片拼接退出特效
 */
public class ShrinkTileEffect extends ParticleScene
{
    private int rows = 4;
    private int cols = 8;
    /**
     * Set to spacing - count in initEffect and lowered by 2 in each render.
     */
    private int offset = 0;

    public ShrinkTileEffect(int width, int height, int gap, ContentModel contentModel)
    {
        this.width = width;
        this.height = height;
        this.size = gap;
        if(contentModel.getRandomColor())
            randomColors = true;
        else
        {
            randomColors = false;
            color = contentModel.getColor();
        }

        this.shapeSource.setFromContent(contentModel);

        // Width, height, colour and shape must be set first, because initEffect reads them.
        this.initEffect();
    }

    @Override
    public Bitmap render()
    {
        // A new bitmap each frame, so frames returned earlier are not drawn over.
        Bitmap bmp = Bitmap.createBitmap(this.width, this.height, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bmp);

        for (int row = 0; row < rows; row++)
        {
            for (int col = 0; col < cols; col++)
            {
                Particle item = this.items.get(row * cols + col);
                // For spacing 32, offset starts at 24, so frames draw with 12, 11, ..., 1 and
                // offset reaches 0 after 12 frames. For spacing 20 the start is 15: the last frame
                // draws with 0 and offset ends at -1, which the <= 0 test still catches.
                item.draw(canvas, offset >> 1, offset >> 1);
            }
        }

        this.offset -= 2;

        return bmp;
    }

    @Override
    protected void initEffect()
    {
        super.initEffect();

        this.random = new Random();
        this.spacing = this.computeSpacing();
        this.count = this.spacing / 4;
        // Set after count because it derives from it; this is the same value at which
        // GrowTileEffect's isFinished ends.
        this.offset = this.spacing - this.count;

        this.cols = this.width / this.spacing;
        this.rows = this.height / this.spacing;

        if (this.cols < 1) this.cols = 1;
        if (this.rows < 1) this.rows = 1;

        List<Shape> shapes = this.shapeSource.randomBasicShapes(cols * rows);

        this.items = new ArrayList<Particle>();
        for (int row = 0; row < rows; row++)
        {
            for (int col = 0; col < cols; col++)
            {
                Particle item = new Particle();

                this.items.add(item);

                item.setX(col * this.spacing + (this.spacing >> 1));
                item.setY(row * this.spacing + (this.spacing >> 1));

                item.setShape(this.shapeSource.getType() == 1 ? shapes.get(row * cols + col) : this.shapeSource);
                item.setColor(this.randomColors ? nextColor() : this.color);
            }
        }
    }

    /**
     * Same rule as GrowTileEffect.computeSpacing, so both effects lay out the same tiles for a
     * given display size.
     */
    @Override
    protected int computeSpacing()
    {
        int _spacing = 8;

        if (this.height % 32 == 0)
        {
            _spacing = 32;
        }
        else if (this.height % 24 == 0)
        {
            _spacing = 24;
        }
        else if (this.height % 20 == 0)
        {
            _spacing = 20;
        }
        else if (this.height % 16 == 0)
        {
            _spacing = 16;
        }
        else if (this.height % 8 == 0)
        {
            _spacing = 8;
        }
        else if (this.height >= 32)
        {
            _spacing = 32;
        }
        else if (this.height >= 20)
        {
            _spacing = 20;
        }
        else if (this.height >= 16)
        {
            _spacing = 16;
        }
        else if (this.height >= 8)
        {
            _spacing = 8;
        }
        else
        {
            _spacing = this.height;
        }

        if (this.width < _spacing || this.height < _spacing)
        {
            _spacing = Math.min(this.width, this.height);
        }

        return _spacing;
    }
    
    public boolean isFinished()
    {
        return this.offset <= 0;
    }
}
