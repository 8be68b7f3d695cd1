/*
 * Holds the state shared by the line-based text effects: the item bitmaps, the output size, the
 * background color and one paint used for every draw. layoutLines splits the items into at most
 * three lines, measuring by width, or by height when fontT is 1 or 3, and stores each item's line
 * number and x in the item. It centers each finished line, and for fontT 2 and 3 it reverses the
 * bitmaps of each line. Subclasses call layoutLines in their constructors, then use
 * firstIndexOfLine and lastIndexOfLine to pick one line's items to draw.
 */
package app.cool.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.fk189.fkcloud.model.CoolItemModel;
import com.fk189.fkcloud.model.CoolModel;

import java.util.ArrayList;
import java.util.List;

public class TableCell {

    protected int backgroundColor;
    protected int width;
    protected int height;
    /**
     * Integer half of height, used by subclasses as the vertical middle of the output.
     */
    protected int centerY;
    // 间隔，水平方向为列的间隔，垂直方向为行的间隔
    private int spacing = -1;
    protected float startOffset = 0.0f;
    private final List<Integer> lineBreaks = new ArrayList<>();
    // 行数
    protected int lineCount = 1;

    protected ArrayList<CoolItemModel> items;
    private final Paint paint;

    CoolModel model;

    protected TableCell(CoolModel model, ArrayList<CoolItemModel> items, int spacing, int width, int height) {
        this.spacing = spacing;
        this.model = model;
        this.width = width;
        this.height = height;
        centerY = height / 2;

        this.items = items;
        paint = new Paint();
        paint.setAntiAlias(false);
        paint.setDither(true);

        loadBackgroundColor();
    }

    private void loadBackgroundColor() {
        // The partition color is used only when there is no text effect content; otherwise
        // backgroundColor keeps Java's default of 0.
        if(model.getTextEffectContent().isEmpty()) {
            backgroundColor = (int)model.getPartitionColorRGB();
        }
    }

    protected void drawImage(Canvas canvas, Bitmap bitmap, float x, float y) {
        canvas.drawBitmap(bitmap, x, y, paint);
    }

    protected void drawImageMatrix(Canvas canvas, Bitmap bitmap, Matrix matrix) {
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    protected void drawImageRect(Canvas canvas, Bitmap bitmap, Rect src, RectF dest) {
        canvas.drawBitmap(bitmap, src, dest, paint);
    }

    /**
     * 水平翻转/垂直翻转
     */
    protected Bitmap mirror(Bitmap bitmap, boolean vertical) {
        // 创建一个和原始图片一样大小的位图
        Bitmap mirrorBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // 创建一个Canvas，准备绘制Bitmap
        Canvas canvas = new Canvas(mirrorBitmap);
        // 创建一个矩阵，用于对图片进行翻转
        Matrix matrix = new Matrix();
        if (vertical) {
            // 绕X轴翻转，垂直翻转
            matrix.setScale(1, -1);
            // 由于垂直翻转会把图片移到画布外面，需要将其沿Y轴移动
            matrix.postTranslate(0, bitmap.getHeight());
        } else {
            // 绕Y轴翻转，水平翻转
            matrix.setScale(-1, 1);
            // 由于水平翻转会把图片移到画布外面，需要将其沿X轴移动
            matrix.postTranslate(bitmap.getWidth(), 0);
        }
        // 绘制翻转后的Bitmap到Canvas上
        canvas.drawBitmap(bitmap, matrix, paint);

        // The source bitmap is only read; a new bitmap of the same size is returned.
        return mirrorBitmap;
     }

    // 行数
    public int getLineCount() {
        return lineCount;
    }

    // 某行最后一个元素的index
    public int lastIndexOfLine(int line) {
        // Scans from the end so the highest index on the line wins. It returns 0 when no item is
        // on the line, which is the same result as when item 0 matches.
        for (int i = (items.size() - 1); i >= 0 ; i--) {
            if (items.get(i).getLine() == line) {
                return i;
            }
        }
        return 0;
    }

    // 某行第一个元素的index
    public int firstIndexOfLine(int line) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getLine() == line) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Walks the items once, with offset as the running length of the open line, and after each
     * item decides whether the line ends. Example: width 64, spacing 2 and widths 20, 20, 20 give
     * x values 0, 22 and 44. The third item makes nextOffset 66 > 64 while 64 still fits, so the
     * line closes and all three shift by (64 - 66) / 2 = -1.
     */
    protected void layoutLines() {
        if (items.size() == 0) {
            return;
        }
        float offset = 0.0f;
        lineBreaks.clear();
        lineCount = 1;

        if(spacing == -1) {
            spacing = 0;
        }

        for (int i = 0; i < items.size(); i++) {
            // Captured before any lineCount++ below, so the centering step shifts the line just
            // closed, not the one being opened.
            int currentLine = lineCount;
            if (lineCount > 3) {
                lineCount = 3;
                break;
            }
            CoolItemModel item = items.get(i);
            item.setLine(lineCount);
            boolean lineBreak = false;
            float nextOffset;
            if (model.getFontT() == 1 ||
                    model.getFontT() == 3)
            {
                nextOffset = offset + items.get(i).getMeta().getHeight();
            } else {
                nextOffset = offset + items.get(i).getMeta().getWidth();
            }
            // Written before the fit checks; an item pushed to the next line gets a new x when it
            // is processed again.
            item.setX(offset);

            // nextOffset now includes the trailing spacing, which the first check below subtracts
            // again.
            nextOffset += spacing;
            if (model.getFontT() == 1 ||
                    model.getFontT() == 3)
            {// 竖版，每行只要判断高度就行
                // The item alone is longer than the line. If it does not start the line, it is
                // moved to the next line and i-- processes it again there. nextOffset drops the
                // trailing spacing so the previous line is centered on its content only.
                if (nextOffset - spacing > this.width) {// 单个都大于行高，则要单独占行，另外该元素不居中显示
                    lineBreak = true;
                    if (offset > 0) {
                        nextOffset = offset - spacing;
                        lineCount++;
                        offset = 0;
                        item.setLine(lineCount);
                        i--;
                    } else {
                        // An item that starts a line and still does not fit is pinned at x 0,
                        // because nextOffset = width makes the centering shift zero.
                        nextOffset = this.width;
                        if (i < items.size() - 1) {
                            lineCount++;
                        }
                    }
                } else if (nextOffset > this.width) {
                    if (i < items.size() - 1) {
                        lineCount++;
                    }
                    lineBreak = true;
                    offset = 0;
                } else if (i == items.size() - 1)  {
                    lineBreak = true;
                }
            } else {
                // The same three cases as above, measured by width.
                if (nextOffset - spacing > this.width) {// 单个都大于行宽，则要单独占行，另外该元素不居中显示
                    lineBreak = true;
                    if (offset > 0) {
                        nextOffset = offset - spacing;
                        lineCount++;
                        offset = 0;
                        item.setLine(lineCount);
                        i--;
                    } else {
                        nextOffset = this.width;
                        if (i < items.size() - 1) {
                            lineCount++;
                        }
                    }
                } else if (nextOffset > this.width) {
                    if (i < items.size() - 1) {
                        lineCount++;
                    }
                    lineBreak = true;
                    offset = 0;
                } else if (i == items.size() - 1)  {
                    lineBreak = true;
                }
            }

            // 如果行结束了，则居中
            if (lineBreak) {
                // Half the unused length; it is negative when nextOffset overshoots by the
                // trailing spacing, as in the example above.
                float _offset = (this.width - nextOffset) / 2;

                ArrayList<CoolItemModel> _items = new ArrayList<>();

                for (int m = 0; m < items.size(); m++) {
                    if (items.get(m).getLine() == currentLine) {
                        items.get(m).setX(items.get(m).getX() + _offset);
                        _items.add(items.get(m));
                    }
                }
                if (model.getFontT() == 3)
                {
                    // 交换左右对称的字符
                    if (_items.size() == 0) {
                        return;
                    }

                    float _start_offset = _items.get(0).getX();

                    // Reverses the line's bitmaps by swapping pairs from both ends (A, B, C
                    // becomes C, B, A, with the middle one kept). It then lays the items out again
                    // from the line's first x, stepping by each new bitmap's height plus spacing.
                    for(int m = 0; m < _items.size(); m++) {
                        if (m < (_items.size()/2) && (m != _items.size() - 1 - m)) {
                            // 互相交换
                            Bitmap bitmap = _items.get(m).getMeta();
                            _items.get(m).setMeta(_items.get(_items.size() - 1 - m).getMeta());
                            _items.get(_items.size() - 1 - m).setMeta(bitmap);
                        }
                        _items.get(m).setX(_start_offset);
                        _start_offset += _items.get(m).getMeta().getHeight() + spacing;
                    }
                }
                else if(model.getFontT() == 2)
                {
                    // 交换左右对称的字符
                    if (_items.size() == 0) {
                        return;
                    }

                    float _start_offset = _items.get(0).getX();

                    // The same reversal for fontT 2, stepping by bitmap width instead of height.
                    for(int m = 0; m < _items.size(); m++) {
                        if (m < (_items.size()/2) && (m != _items.size() - 1 - m)) {
                            // 互相交换
                            Bitmap bitmap = _items.get(m).getMeta();
                            _items.get(m).setMeta(_items.get(_items.size() - 1 - m).getMeta());
                            _items.get(_items.size() - 1 - m).setMeta(bitmap);
                        }
                        _items.get(m).setX(_start_offset);
                        _start_offset += _items.get(m).getMeta().getWidth() + spacing;
                    }
                }
            } else {
                // The line stays open, and the next item starts after this item's trailing
                // spacing.
                offset = nextOffset;
            }
        }
    }
}
