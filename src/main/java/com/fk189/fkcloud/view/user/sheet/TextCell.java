/*
 * Renders one spreadsheet-style cell on an Android Canvas: draw picks background, text, borders
 * and child elements from bit flags and paints them in a fixed order. Text enters through
 * setRichText, which turns a RichText into a styled CharSequence using the sheet's font styles and
 * zoom. drawText then lays that text out with a StaticLayout that stays cached in the layout field
 * until reset clears it. The cell style is looked up by name from the owning sheet, and its
 * alignment, indent and wrap settings shape both the layout width and the text offsets. A non-null
 * region marks the cell as merged.
 */
package com.fk189.fkcloud.view.user.sheet;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.fk189.fkcloud.view.user.FkTableView.style.CellStyle2;
import com.fk189.fkcloud.view.user.action.CellAction;
import com.fk189.fkcloud.view.user.drawing.DrawableElement;
import com.fk189.fkcloud.view.user.model.Cell2;
import com.fk189.fkcloud.view.user.model.EmptyMarker;
import com.fk189.fkcloud.view.user.model.RichText;
import com.fk189.fkcloud.view.user.model.Region2;
import com.fk189.fkcloud.view.user.model.Sheet2;
import com.fk189.fkcloud.view.user.model.TextSegment;
import com.fk189.fkcloud.view.user.util.AlignmentHelper;
import com.fk189.fkcloud.view.user.util.SpanUtils;
import com.fk189.fkcloud.view.user.util.ZoomController;

import java.util.ArrayList;
import java.util.List;

public class TextCell implements Cell2 {
    /**
     * 单元格的文字画笔
     */
    protected TextPaint textPaint;
    /**
     * 单元格布局
     */
    protected Layout layout;

    /**
     * Stores temporary draw values
     */
    protected Path drawPath;

    /**
     * 单元格值及版式
     */
    private RichText content;
    private CellAction action;

    /**
     * 单元格样式及属性, 样式名称
     */
    protected CellStyle2 cellStyle;
    protected String styleName;
    protected Region2 container;
    protected Paint fillPaint;

    protected EmptyMarker overlay;

    /**
     * 单元格merge，采用缺省着色模式
     */
    protected boolean useDefaultFill = true;

    /**
     * 单元格字符版式
     */
    protected CharSequence text;

    private final int offsetX = 0;
    private final int offsetY = 0;

    private final Matrix scaleMatrix = new Matrix();

    /**
     * 单元格内的绘制元素
     */
    private final List<DrawableElement> elements;

    /**
     * 所属表格
     */
    private final Sheet2 table;

    public TextCell(Sheet2 table) {
        this.table = table;
        text = "";
        textPaint = new TextPaint();
        textPaint.setColor(Color.BLACK);
        textPaint.linkColor = Color.BLUE;
        textPaint.setAntiAlias(false);
        textPaint.setDither(true);
        textPaint.setSubpixelText(true);
        drawPath = new Path();

        fillPaint = new Paint();
        fillPaint.setColor(0x88CCCCCC);
        fillPaint.setStyle(Paint.Style.FILL);

        // table is assigned before this call because setStyleName resolves the name through the
        // table's cell style list.
        setStyleName(table.getDefaultStyleId());
        elements = new ArrayList<>();
        scaleMatrix.setScale(5,5);
    }

    /**
     * 格式化字符版式
     */
    private CharSequence buildText(RichText richText, int zoom) {
        // Null RichText or null text yields an empty string, so text is never null after
        // setRichText.
        if (richText == null || richText.getText() == null) {
            return "";
        }

        SpannableStringBuilder sb = new SpannableStringBuilder(richText.getText());
        int length = sb.length();
        // The cell style's font covers the whole text first; the segment spans added below cover
        // narrower ranges and layer on top of it.
        if (length > 0 && getCellStyle() != null) {
            SpanUtils.applyFontSpans(getTable().getFontStyles().findByName(getCellStyle().getFontStyleId()), 0, length, sb, zoom);
        }

        int size = richText.getSegmentCount();
        for (int index = 0; index < size; index++) {
            TextSegment segment = richText.getSegment(index);

            int start = segment.getStart();
            // A segment covers start up to start plus length, end exclusive; e.g. start 3 and
            // length 4 covers characters 3 to 6, which also get the segment's background and a
            // link span for its action.
            int end = start + segment.getLength();

            SpanUtils.applyFontSpans(getTable().getFontStyles().findByName(segment.getFontStyleId())
                    , start, end, sb, getTable().getZoom());

            SpanUtils.applyBackgroundSpan(segment.getBackgroundColor(), start, end, sb);
            SpanUtils.applyLinkSpan(this, segment.getAction(), start, end, sb);
        }

        return sb;
    }

    /**
     * 属性处理： 画刷填充
     */
    private void applyFill(Paint paint, int color) {
        // The paint is shared with the caller, so reset clears any earlier state such as stroke
        // style or shader before the fill colour is set.
        paint.reset();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    /**
     * 绘制背景
     */
    private void drawBackground(Canvas canvas, Paint paint, Rect rect) {
        CellStyle2 style = cellStyle;
        if (style == null) {
            return;
        }

        int color = style.getBackgroundColor();
        // When default fill is on, a fully transparent background on a merged cell becomes opaque
        // white, so the merged area is painted solid instead of showing what lies beneath.
        if (useDefaultFill && color == 0x00000000 && isMerged()) {
            color = 0xffffffff;
        }

        rect.set(rect.left, rect.top, rect.right, rect.bottom);

        applyFill(paint,color);
        canvas.drawRect(rect, paint);
    }

    /**
     * 边框处理
     */
    private void drawBorders(Canvas canvas, Paint paint, Rect rect, ZoomController zoom) {
        CellStyle2 style = cellStyle;
        if (style == null) {
            return;
        }

        // The clip is grown by 10 pixels on each side; REPLACE is only used below Android P, where
        // clip operations that enlarge the clip are still accepted.
        Rect viewport = canvas.getClipBounds();
        viewport.inset(-10, -10);

        int count = canvas.save();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            canvas.clipRect(viewport, Region.Op.REPLACE);
        }

        if (zoom != null) {
            zoom.applyScale(2);
        }

        new Path();
        // 上、右、下、左边框（1、2、4、8）
        if (style.getBorder(1) != null) {
            throw new NullPointerException();
        }
        if (style.getBorder(2) != null) {
            throw new NullPointerException();
        }
        if (style.getBorder(4) != null) {
            throw new NullPointerException();
        }
        if (style.getBorder(8) != null) {
            throw new NullPointerException();
        }

        // Restoring to the saved count undoes the clip change above, together with anything saved
        // in between.
        canvas.restoreToCount(count);

    }

    /**
     * The canvas origin moves to the cell's top-left, and each element's offset comes from
     * computePosition with the cell's width and height.
     */
    private void drawChildren(Canvas canvas, Rect rect) {
        int count = canvas.save();
        canvas.translate(rect.left, rect.top);

        for (DrawableElement element : elements) {
            // Each element gets its own save and restore, so one element's translation does not
            // carry over to the next.
            canvas.save();
            Point position = DrawableElement.computePosition(element, rect.width(), rect.height());
            canvas.translate(position.x, position.y);

            element.draw(canvas);

            canvas.restore();
        }

        canvas.restoreToCount(count);
    }

    private void drawText(Canvas canvas, Rect rect) {
        canvas.save();
        canvas.translate(rect.left, rect.top);

        // obtainLayout builds the layout only when none is cached, so a changed rect width has no
        // effect until reset clears it.
        Layout fg = obtainLayout(rect.width());
        int textHeight = fg.getHeight();

        float offsetX = 0;
        float offsetY = 0;

        // 垂直对齐：1 居中，2 底部，其他为顶部
        int vAlign = cellStyle == null ? 1 : cellStyle.getVerticalAlignment();
        // With no cell style the text is centred. E.g. rect height 40 and text height 20 give
        // offsetY 10 when centred and 20 at the bottom; text taller than the cell gives a negative
        // offset, which the translate below clamps to 0.
        switch (vAlign) {
            case 1:
                offsetY = (rect.height() - textHeight) / 2f;
                break;

            case 2:
                offsetY = rect.height() - textHeight;
                break;

            default:
                break;
        }

        boolean wrap = isWrapped();
        Layout.Alignment align = fg.getAlignment();
        int width = fg.getWidth();
        int padding = 0;

        // 不换行且文字超出单元格宽度时按对齐方式偏移
        if (!wrap && width > rect.width()) {
            if (align == Layout.Alignment.ALIGN_NORMAL) {
                offsetX = 0;
            } else if (align == Layout.Alignment.ALIGN_OPPOSITE) {
                // The text is shifted left so its end lines up with the cell's right edge; e.g. a
                // cell 100 wide and a layout 150 wide give -50 here, and -25 for centre.
                offsetX = rect.width() - width - padding;
            } else if (align == Layout.Alignment.ALIGN_CENTER) {
                offsetX = (rect.width() - width) / 2;
            }
        }
        int indent = cellStyle == null ? 0 : cellStyle.getIndent();
        // A positive indent replaces the horizontal offset entirely, and overflowing text keeps
        // its first line at the cell top.
        canvas.translate(indent > 0 ? indent : offsetX, offsetY < 0 ? 0 : offsetY);
        // drawPath is reset on every draw, so the highlight path passed to layout.draw starts
        // empty.
        drawPath.reset();
        if (overlay != null) {
            throw new NullPointerException();
        }

        layout.draw(canvas, drawPath, fillPaint, 0);
        canvas.restore();
    }

    private boolean isWrapped() {
        // Goes through getCellStyle, so a style that is still unresolved is looked up by name
        // first.
        return getCellStyle() != null && getCellStyle().isWrapText();
    }

    @Override
    public void setStyleName(String name) {
        // The given string is stored as the style name, and getStyleName returns it.
        styleName = name;
        cellStyle = table.getCellStyles().findByName(name);
    }

    @Override
    public void draw(Canvas canvas, Paint paint
            , Rect position, int type, ZoomController zoom) {
        // type is a bit mask: 1 background, 2 borders, 4 text, 8 child elements. Parts run in the
        // order background, text, borders, children, so type 15 paints borders over the text and
        // children on top of everything.
        if ((type & 1) == 1) {
            drawBackground(canvas, paint, position);
        }
        if ((type & 4) == 4) {
            drawText(canvas, position);
        }
        if ((type & 2) == 2) {
            drawBorders(canvas, paint, position, zoom);
        }
        if ((type & 8) == 8) {
            drawChildren(canvas, position);
        }
    }

    @Override
    public DrawableElement getElementAt(int index) {
        // index must lie between 0 and getSpanCount minus 1; otherwise ArrayList throws
        // IndexOutOfBoundsException.
        return elements.get(index);
    }

    protected Layout createLayout(int width) {

        int textWidth = Math.round(Layout.getDesiredWidth(text, textPaint));

        // Unwrapped text gets a layout at least as wide as its one-line width, so StaticLayout
        // does not break it. E.g. text 150, cell 100 and indent 10 give width 140 unwrapped and 90
        // wrapped.
        int realWidth = isWrapped() ? width : Math.max(textWidth, width);
        Layout.Alignment align = getAlignment();
        int indent = cellStyle == null ? 0 : cellStyle.getIndent();

        // A spacing multiplier of 1, no extra spacing and no font padding make the layout height
        // the sum of its line heights.
        return new StaticLayout(
                text, textPaint,
                realWidth - indent,
                align, 1f, 0, false);
    }

    protected Layout.Alignment getAlignment() {
        Layout.Alignment align = cellStyle == null ? Layout.Alignment.ALIGN_NORMAL
                : AlignmentHelper.toAlignment(cellStyle.getHorizontalAlignment());
        int indent = cellStyle == null ? 0 : cellStyle.getIndent();
        // Any positive indent forces ALIGN_NORMAL, matching drawText, which then moves the text by
        // the indent instead of aligning it.
        return indent > 0 ? Layout.Alignment.ALIGN_NORMAL : align;
    }

    protected Layout obtainLayout(int width) {
        if (layout == null) {
            layout = createLayout(width);
        }
        return layout;
    }

    public Sheet2 getTable() {
        return table;
    }

    @Override
    public void setRegion(Region2 region) {
        container = region;
    }

    @Override
    public String getStyleName() {
        return styleName;
    }

    @Override
    public void setRichText(RichText richText) {
        content = richText;
        // The text is rebuilt at the sheet's current zoom; a cached layout keeps drawing the old
        // text until reset is called.
        text = buildText(richText, getTable().getZoom());
    }

    @Override
    public RichText getRichText() {
        return content;
    }

    @Override
    public CellAction getAction() {
        return action;
    }

    @Override
    public CellStyle2 getCellStyle() {
        if (cellStyle == null) {
            // While the name stays unresolved, every call searches the sheet's styles again.
            cellStyle = table.getCellStyles().findByName(styleName);
        }

        return cellStyle;
    }

    @Override
    public Layout getLayout() {
        return layout;
    }

    @Override
    public CharSequence getTextValue() {
        return text;
    }

    @Override
    public Region2 getRegion() {
        return container;
    }

    @Override
    public boolean isMerged() {
        // setRegion(null) makes the cell unmerged again.
        return container != null;
    }

    @Override
    public int getSpanCount() {
        return elements.size();
    }

    @Override
    public void reset() {
        // Only the cached layout is dropped; the text and style stay, and the next drawText
        // rebuilds the layout at its rect width.
        layout = null;
    }

    @Override
    public void setAction(CellAction action) {
        this.action = action;
    }
}
