/*
 * Fills the display with a grid of particles, one centred in each square tile. Each frame passes a
 * rising frame index as both draw arguments. The constructor stores size and colour settings, then
 * calls initEffect, which picks the tile spacing from the height, sizes the grid and gives each
 * particle a position, shape and colour. render draws every particle and advances the index, and
 * isFinished compares twice the largest index drawn with spacing minus a quarter of spacing.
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
 * 碎片拼接进入特效
 *
 * <p>以动态生长的碎片填充画面，模拟网格逐步填满。</p>
 * <p>颜色支持固定色与随机色两种模式。</p>
 */
public class GrowTileEffect extends ParticleScene
{
    private int rows = 4;
    private int cols = 8;
    /**
     * Twice the highest frame index drawn so far; isFinished compares it with spacing - count.
     */
    private int maxOffset = 0;
    private int frameIndex = 0;

    /**
     * Width, height, colour and shape must be set before initEffect, which reads all of them
     * to build the tiles.
     */
    public GrowTileEffect(int width, int height, int gap, ContentModel contentModel)
    {
        this.width = width;
        this.height = height;
        this.size = gap;
        // In random mode color is not read; initEffect gives each particle its own nextColor()
        // instead.
        if(contentModel.getRandomColor())
            randomColors = true;
        else
        {
            randomColors = false;
            color = contentModel.getColor();
        }

        this.shapeSource.setFromContent(contentModel);

        this.initEffect();
    }
    
    /**
     * 渲染一帧碎片生长效果。
     */
    @Override
    public Bitmap render()
    {
        Bitmap bmp = Bitmap.createBitmap(this.width, this.height, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bmp);

        for (int row = 0; row < rows; row++)
        {
            for (int col = 0; col < cols; col++)
            {
                // Items were added row by row in initEffect, so row * cols + col finds the
                // matching tile.
                Particle item = this.items.get(row * cols + col);
                item.draw(canvas, frameIndex, frameIndex);
                
                if (frameIndex * 2 > maxOffset)
                {
                    maxOffset = frameIndex * 2;
                }
            }
        }
        
        frameIndex++;
        
        return bmp;
    }
    
    /**
     * 初始化碎片尺寸、网格以及每个碎片的位置、形状与颜色。
     */
    @Override
    protected void initEffect()
    {
        super.initEffect();

        this.random = new Random();
        // count is a quarter of the spacing (32 gives 8) and sets where isFinished stops.
        this.spacing = this.computeSpacing();
        this.count = this.spacing / 4;

        // Integer division drops partial tiles at the right and bottom edges; for example, a 100 ×
        // 32 display with spacing 32 gives 3 columns and 1 row.
        this.cols = this.width / this.spacing;
        this.rows = this.height / this.spacing;

        if (this.cols < 1) this.cols = 1;
        if (this.rows < 1) this.rows = 1;

        // A random basic shape is drawn for every tile, but it is used only when the shape type is
        // 1; otherwise all particles share shapeSource.
        List<Shape> shapes = this.shapeSource.randomBasicShapes(cols * rows);

        this.items = new ArrayList<Particle>();
        for (int row = 0; row < rows; row++)
        {
            for (int col = 0; col < cols; col++)
            {
                Particle item = new Particle();

                this.items.add(item);

                // spacing >> 1 is half a tile, so spacing 32 puts the first particle at (16, 16).
                item.setX(col * this.spacing + (this.spacing >> 1));
                item.setY(row * this.spacing + (this.spacing >> 1));

                item.setShape(this.shapeSource.getType() == 1 ? shapes.get(row * cols + col) : this.shapeSource);
                item.setColor(this.randomColors ? nextColor() : this.color);
            }
        }
    }
    
    /**
     * 计算碎片尺寸。
     */
    @Override
    protected int computeSpacing()
    {
        // Prefers the largest of 32, 24, 20, 16 and 8 that divides the height, else the largest of
        // 32, 20, 16 and 8 not above it, else the height itself. Height 48 gives 24, 40 gives 20,
        // 36 gives 32 and 6 gives 6.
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

        // Keeps a tile inside the display; for example, width 16 and height 32 cap 32 to 16.
        if (this.width < _spacing || this.height < _spacing)
        {
            _spacing = Math.min(this.width, this.height);
        }

        return _spacing;
    }

    public boolean isFinished()
    {
        // With spacing 32 the threshold is 24, reached at frame index 12, so renderGrow saves 13
        // frames.
        return this.maxOffset >= (this.spacing - this.count);
    }
}
