/*
 * Builds a spreadsheet grid from a stored table model and draws the table through the inherited
 * grid drawing. The model keeps column widths, row heights and merged cells as semicolon-separated
 * text, and cell styles and texts as JSON. createTableView parses all of these into a TableGrid,
 * registering a font style and a cell style for each stored style and a text cell for each grid
 * position, and keeps the grid as the current table view. Drawing follows the HTML widget's thread
 * pattern: onPrepare starts a TablePrintThread, onDrawStateChanged signals or joins it, and
 * isDrawable and isSizeable report its flags.
 */
package app.display;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.fk189.fkcloud.model.CellModel;
import com.fk189.fkcloud.model.CellStyleModel;
import com.fk189.fkcloud.model.FontModel;
import com.fk189.fkcloud.model.TableFileModel;
import com.fk189.fkcloud.model.TableModel;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.user.FkTableView.style.CellStyle2;
import com.fk189.fkcloud.view.user.FkTableView.style.FontStyle;
import com.fk189.fkcloud.view.user.sheet.TableGrid;
import com.fk189.fkcloud.view.user.sheet.TextCell;
import com.fk189.fkcloud.view.user.model.Region2;
import com.fk189.fkcloud.view.user.model.Sheet2;
import com.fk189.fkcloud.view.user.model.SimpleRichText;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class TableWidget extends BaseGridWidget {
    /**
     * Shared by all instances and replaced with a new Gson on each createTableView call.
     */
    public static Gson gson;

    private TableModel tableModel = null;
    private Sheet2 tableView = null;
    private boolean dirty = false;
    /**
     * Filled by initColumnWidths and initRowHeights and read by createTableView when sizing the
     * grid.
     */
    private final List<Integer> columnWidths = new ArrayList<>();
    private final List<Integer> rowHeights= new ArrayList<>();
    /**
     * Replaced with the downloaded font list by createTableView before findFont is used.
     */
    private List<FontModel> fonts = new ArrayList<>();
    private String cellText = "";
    private TablePrintThread renderThread = null;

    public TableWidget(Context context, TableModel model) {
        super(context, model);

        tableModel = model;
    }

    /**
     * Linear search by font id. When no font matches it returns a new default FontModel rather
     * than null, so callers read its fields without a check.
     */
    private FontModel findFont(String fontId) {
        for (int i = 0; i < fonts.size(); i++) {
            if (fontId.equals(fonts.get(i).getFontID())) {
                return fonts.get(i);
            }
        }
        return new FontModel();
    }

    public Sheet2 getTableView() {
        return tableView;
    }

    public TableModel getTableModel() {
        return tableModel;
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * With fill, or when the model stores no widths, the list gets value entries of 40. Otherwise
     * the stored list is parsed for getColumnCount entries and padded with 40, so stored "60;80"
     * with 3 columns gives [60, 80, 40] and any extra stored values are ignored. A non-numeric
     * entry makes Integer.parseInt throw NumberFormatException.
     */
    public void initColumnWidths(boolean fill, int value) {
        columnWidths.clear();

        if (fill) {
            for (int i = 0; i < value; i++) {
                columnWidths.add(40);
            }
        } else {
            if (StringUtils.isNullOrEmpty(tableModel.getColumnWidths())) {
                for (int i = 0; i < value; i++) {
                    columnWidths.add(40);
                }
            } else {
                String[] moleculeCharacters = tableModel.getColumnWidths().split(";");
                for (int i = 0; i < tableModel.getColumnCount(); i++) {
                    if (i < moleculeCharacters.length) {
                        columnWidths.add(Integer.parseInt(moleculeCharacters[i]));
                    } else {
                        columnWidths.add(40);
                    }
                }
            }
        }
    }

    /**
     * Same rules as initColumnWidths, with a default of 20 and getRowCount entries: stored "30"
     * with 2 rows gives [30, 20].
     */
    public void initRowHeights(boolean fill, int value) {
        rowHeights.clear();

        if (fill) {
            for (int i = 0; i < value; i++) {
                rowHeights.add(20);
            }
        } else {
            if (StringUtils.isNullOrEmpty(tableModel.getRowHeights())) {
                for (int i = 0; i < value; i++) {
                    rowHeights.add(20);
                }
                return;
            }
            String[] moleculeCharacters = tableModel.getRowHeights().split(";");
            for (int i = 0; i < tableModel.getRowCount(); i++) {
                if (i < moleculeCharacters.length) {
                    rowHeights.add(Integer.parseInt(moleculeCharacters[i]));
                } else {
                    rowHeights.add(20);
                }
            }
        }
    }

    public void setTableView(Sheet2 tableView) {
        this.tableView = tableView;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Needs a width for every column, a height for every row and at least rowCount × columnCount
     * cell models; otherwise the lookups below throw IndexOutOfBoundsException, which is what
     * happens when stored JSON holds fewer cells than the grid.
     */
    public Sheet2 createTableView(int id) {
        initColumnWidths(false, tableModel.getColumnCount());
        initRowHeights(false, tableModel.getRowCount());
        gson = new Gson();

        List<CellStyleModel> cellStyls = new ArrayList<>();
        List<CellModel> cellModels = new ArrayList<>();

        if (!StringUtils.isNullOrEmpty(tableModel.getCellContent())) {
            // Styles and cells come from the JSON in the model's cell content; Gson parse errors
            // are not caught here.
            TableFileModel tableFileModel = gson.fromJson(tableModel.getCellContent(), TableFileModel.class);
            cellStyls = tableFileModel.getStyleList();
            cellModels = tableFileModel.getCellList();
        } else {
            // With no stored content it creates one default style and rows × columns empty cells;
            // for example, 3 rows by 4 columns gives 12 cells.
            CellStyleModel styleModel = new CellStyleModel();
            cellStyls.add(styleModel);
            int total = tableModel.getRowCount() * tableModel.getColumnCount();
            for (int i = 0; i < total; i++) {
                CellModel cellModel = new CellModel();
                cellModels.add(cellModel);
            }
        }

        TableGrid newTableView = new TableGrid(context, id);
        newTableView.setRowCount(tableModel.getRowCount());
        newTableView.setColumnCount(tableModel.getColumnCount());
        for (int i = 0; i < newTableView.getColumnCount(); i++) {
            newTableView.setColumnWidth(i, columnWidths.get(i));
        }
        for (int i = 0; i < newTableView.getRowCount(); i++) {
            newTableView.setRowHeight(i, rowHeights.get(i));
        }
        // Merged cells are stored as startRow,startCol,endRow,endCol groups separated by
        // semicolons, so "0,0,1,2;3,1,3,3" gives two regions. Groups with fewer than four values
        // or with non-numeric values are skipped without notice, and each parsed region is passed
        // to removeMergedRegion.
        if (!StringUtils.isNullOrEmpty(tableModel.getMergedCells())) {
            String[] str = tableModel.getMergedCells().split(";");
            for (int i = 0; i < str.length; i++) {
                String[] val = str[i].split(",");
                if (val.length >= 4) {
                    try {
                        int startRow = Integer.parseInt(val[0]);
                        int startCol = Integer.parseInt(val[1]);
                        int endRow = Integer.parseInt(val[2]);
                        int endCol = Integer.parseInt(val[3]);
                        newTableView.removeMergedRegion(new Region2(startRow, startCol, endRow, endCol));
                    } catch (Exception ex) {
                    }
                }
            }
        }

        newTableView.setLineColor(tableModel.getLineColor());
        newTableView.setLineSize(tableModel.getLineSize());

        FontStyle fontStyle = null;
        fonts = ResourceCache.getInstance().getDownloadedFonts();
        // Each stored style yields one font style and one cell style; the font comes from the
        // downloaded list, or is a default FontModel when its id is not found.
        for (int i = 0; i < cellStyls.size(); i++) {
            CellStyleModel styleModel = cellStyls.get(i);
            fontStyle = FontStyle.create(context, styleModel.getFID());
            FontModel fontModel = findFont(styleModel.getFontID());
            fontStyle.setFontId(fontModel.getFontID());
            fontStyle.setFontName(fontModel.getFontName());
            fontStyle.setTypeface(ResourceCache.getInstance().loadTypeface(context, fontModel));
            fontStyle.setTextSize(styleModel.getFontSize());
            fontStyle.setFontSize(styleModel.getColor());
            fontStyle.setTypefaceStyle(styleModel.getStyle());
            fontStyle.setUnderline(styleModel.getUnderline());
            // The id returned here becomes the font style id of the cell style below, linking each cell
            // style to its font style.
            String fontId = newTableView.getFontStyles().register(fontStyle);

            // Registered under the stored style's id; the cells below take their style name from
            // their own style id.
            CellStyle2 cellStyle = new CellStyle2(styleModel.getID());
            cellStyle.setBackgroundColor(styleModel.getBackColor());
            cellStyle.setHorizontalAlignment(styleModel.getAlign());
            cellStyle.setVerticalAlignment(styleModel.getVAlign());
            cellStyle.setFontStyleId(fontId);
            newTableView.getCellStyles().register(cellStyle);
        }

        for (int i = 0; i < newTableView.getRowCount(); i++) {
            for (int j = 0; j < newTableView.getColumnCount(); j++) {
                // Cell models are stored row by row: with 4 columns, row 1 column 2 reads index 4
                // × 1 + 2 = 6.
                CellModel cellModel = cellModels.get(newTableView.getColumnCount() * i + j);
                TextCell textCell = new TextCell(newTableView);
                SimpleRichText simpleRichText = new SimpleRichText();
                // An empty style id falls back to the grid's getDefaultStyleId().
                textCell.setStyleName(cellModel.getStyleID().equals("")?newTableView.getDefaultStyleId():cellModel.getStyleID());
                simpleRichText.setText(cellModel.getText());
                textCell.setRichText(simpleRichText);
                newTableView.putCell(textCell, i, j);
            }
        }

        tableView = newTableView;
        return newTableView;
    }

    /**
     * With no print thread the table is always drawable and sizeable; otherwise both follow the
     * thread's done and running flags.
     */
    @Override
    public boolean isDrawable() {
        if( renderThread != null)
            return renderThread.isDone();

        return true;
    }

    @Override
    public boolean isSizeable() {
        if( renderThread != null)
            return renderThread.isRunning();

        return true;
    }

    @Override
    public void onPositionChanged(Point size, int horzDiff, int vertDiff) {
        super.onPositionChanged(size, horzDiff, vertDiff);
        if( autoSize)
            autoSize = false;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int startPage, int startFrame, boolean sync) {
        // Sync draws paint nothing; otherwise pageCount and the page and frame offsets go to the
        // inherited drawContent.
        if(sync) {
            return;
        }

        super.drawContent(pageCount, canvas, paint, startPage, startFrame, sync);
    }

    @Override
    public void onPrepare() {
        renderThread = new TablePrintThread(this);

        // Running starts false, matching HtmlWidget.onPrepare, until onDrawStateChanged sets it
        // true.
        renderThread.setRunning(false);
        renderThread.start();
    }

    @Override
    public void onDrawStateChanged(boolean sync) {
        if( renderThread == null )
            return;

        try {
            // Signals the print thread through its running flag, and on sync waits for it to
            // finish; exceptions from the wait are ignored.
            renderThread.setRunning(true);

            if( sync ) {
                renderThread.join();
            }
        }
        catch (Exception ex) {

        }
    }
}
