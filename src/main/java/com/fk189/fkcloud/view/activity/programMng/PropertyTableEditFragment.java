/*
 * Hosts a wide dialog that edits the table of a TableWidget supplied through setEditorHost. A
 * toolbar of fonts, sizes, colors, bold, italic and underline, alignment, row and column edits,
 * merging and clearing acts on the TableView selection, or on the whole table when an action
 * allows that and nothing is selected. Style edits never change a stored style in place: a cell's
 * CellStyle2 and FontStyle are copied, the copies changed and interned into the table's
 * registries, and the cell is pointed at the returned name before its rich text is rebuilt and it
 * is reset. New, open, save and share run through AsyncTasks whose onPostExecute swaps or reports
 * on the shared table field on the UI thread, while readSheet, convertCell, createWorkbook and
 * writeCellStyle convert between that table and an Apache POI workbook. setEditorHost must run
 * before the view is created, because onCreateView walks the table's cells.
 */
package com.fk189.fkcloud.view.activity.programMng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.display.ResourceCache;
import app.display.TableWidget;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.CellModel;
import com.fk189.fkcloud.model.CellStyleModel;
import com.fk189.fkcloud.model.FontModel;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.AppFileUtils;
import com.fk189.fkcloud.utility.ExcelUtils;
import com.fk189.fkcloud.utility.share.ShareBuilder;
import com.fk189.fkcloud.view.dialog.BaseDialogFragment;
import com.fk189.fkcloud.view.dialog.CommonProgressDialog;
import com.fk189.fkcloud.view.dialog.ConfirmDialog;
import com.fk189.fkcloud.view.dialog.MessageDialog;
import com.fk189.fkcloud.view.dialog.TableSizeDialog;
import com.fk189.fkcloud.view.dialog.ViewConvertDialog;
import com.fk189.fkcloud.view.dialog.ViewConvertListener;
import com.fk189.fkcloud.view.dialog.ViewHolder;
import com.fk189.fkcloud.view.dialog.option.DropdownPopup;
import com.fk189.fkcloud.view.dialog.option.PopupItem;
import com.fk189.fkcloud.view.user.FkTableView.style.CellStyle2;
import com.fk189.fkcloud.view.user.FkTableView.style.FontStyle;
import com.fk189.fkcloud.view.user.FkTableView.view.TableView;
import com.fk189.fkcloud.view.user.colorPicker.ColorPickerDialog;
import com.fk189.fkcloud.view.user.colorPicker.ColorPickerListener;
import com.fk189.fkcloud.view.user.sheet.TableGrid;
import com.fk189.fkcloud.view.user.sheet.TextCell;
import com.fk189.fkcloud.view.user.action.CellAction;
import com.fk189.fkcloud.view.user.util.CellFlags;
import com.fk189.fkcloud.view.user.model.Cell2;
import com.fk189.fkcloud.view.user.model.Region2;
import com.fk189.fkcloud.view.user.model.Sheet2;
import com.fk189.fkcloud.view.user.model.SimpleRichText;

import java.io.File;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellRangeAddressBase;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 表格单元格编辑
 */
public class PropertyTableEditFragment extends ViewConvertDialog implements View.OnClickListener, ColorPickerListener {
    /**
     * Request codes that onActivityResult compares against to tell an open-document result from a
     * save-document result; shareRequestCode is only handed to ShareBuilder when a share chooser
     * is started and is not handled on return.
     */
    private final int openRequestCode = 10000;
    private final int saveRequestCode = 10001;
    private final int shareRequestCode = 10002;
    /**
     * Toolbar toggle state for bold, italic and underline. With nothing selected the toggle
     * methods only flip these flags and tint their icons; refreshToolbar loads the bold and italic
     * flags from a tapped cell's font style and clears all three when no cell is given.
     */
    private boolean boldEnabled = false;
    private boolean italicEnabled = false;
    private boolean underlineEnabled = false;
    /**
     * Dropdowns built once in setupTable and reused on every click; each has a select listener
     * below that applies the chosen item.
     */
    private DropdownPopup fontDialog = null;
    private DropdownPopup sizeDialog = null;
    private DropdownPopup borderDialog = null;
    /**
     * A new instance is made by showNewTableDialog on each request, and addTableListener sets the
     * field back to null after it has read the counts and dismissed the dialog.
     */
    private TableSizeDialog addTableDialog = null;
    /**
     * Checked first by each dropdown listener and by selectAllListener, which return without doing
     * anything while it is true.
     */
    protected boolean ignoreEvents = false;
    /**
     * Downloaded fonts from ResourceCache, filled in initFontDialog and reloaded in readSheet. The
     * font dropdown's item index is used directly as an index into this list, and refreshToolbar
     * reads entry 0 as the default name, so the list must hold at least one font when no cell is
     * selected.
     */
    private List<FontModel> fontModels;
    /**
     * Inflated once and cached; later onCreateView calls reuse it, so the toolbar state and the
     * bound table view survive the dialog being shown again.
     */
    protected View rootView;
    private Context context;
    private ImageView newIcon;
    private ImageView openIcon;
    private ImageView saveIcon;
    private ImageView shareIcon;
    private TextView fontNameView;
    private TextView fontSizeView;
    private TextView fontColorView;
    private TextView backColorView;
    private ImageView boldIcon;
    private ImageView italicIcon;
    private ImageView underlineIcon;
    private ImageView alignLeftIcon;
    private ImageView alignCenterIcon;
    private ImageView alignRightIcon;
    private ImageView alignTopIcon;
    private ImageView alignMiddleIcon;
    private ImageView alignBottomIcon;
    private ImageView rowInsertIcon;
    private ImageView columnInsertIcon;
    private ImageView rowDeleteIcon;
    private ImageView columnDeleteIcon;
    private ImageView rowExtendIcon;
    private ImageView columnExtendIcon;
    private ImageView rowReduceIcon;
    private ImageView columnReduceIcon;
    private ImageView cellMergeIcon;
    private ImageView cellUnmergeIcon;
    private ImageView clearIcon;
    private TextView lineColorView;
    private TextView lineSizeView;
    private CheckBox selectAllCheckBox;
    private TableView tableView;
    private TextView okButton;
    private LinearLayout fontLayout;
    private LinearLayout fontSizeLayout;
    private LinearLayout fontColorLayout;
    private LinearLayout backColorLayout;
    private LinearLayout lineColorLayout;
    private LinearLayout lineSizeLayout;
    /**
     * Host widget that owns the table. setEditorHost takes the table from it, NewTableTask and
     * ImportTask rebind it to a replacement table, and closeEditor hands editing back to it.
     */
    private TableWidget editorHost;
    /**
     * The table being edited, shared by every toolbar action. NewTableTask and ImportTask destroy
     * it and put a new one in its place, then rebind editorHost and tableView to the new object.
     */
    private Sheet2 table;
    /**
     * Applies the picked font to every cell of the selection. The popup index selects the
     * FontModel because initFontDialog added exactly one item per entry of fontModels, in list
     * order.
     */
    private final DropdownPopup.DropdownSelectListener fontListener = new DropdownPopup.DropdownSelectListener() {
        @Override
        public void onItemSelected(PopupItem item, int index) {
            if (ignoreEvents)
                return;

            // The label is updated before the selection check, so the chosen font shows in the
            // toolbar even when no cell is selected and nothing else changes.
            fontNameView.setText(item.text);

            Region2 selection = tableView.getSelection();
            if (selection == null) return;

            FontModel fontModel = fontModels.get(index);

            int rowMin = selection.getTop();
            int rowMax = selection.getBottom();
            int colMin = selection.getLeft();
            int colMax = selection.getRight();

            for (int row = rowMin; row <= rowMax; row++) {
                for (int col = colMin; col <= colMax; col++) {
                    Cell2 cell = table.getCell(row, col);
                    if (cell == null) continue;

                    // Many cells can carry the same style name, for example every blank cell
                    // readSheet creates on the grid's default style, so the looked-up styles are
                    // copied and only the copies changed; editing the stored objects would restyle
                    // every cell using that name.
                    CellStyle2 cellStyle = table.getCellStyles().findByName(cell.getStyleName());
                    CellStyle2 newCellStyle = cellStyle.copy();

                    FontStyle fontStyle = table.getFontStyles().findByName(cellStyle.getFontStyleId());
                    FontStyle newFontStyle = fontStyle.copy();
                    newFontStyle.setFontId(fontModel.getFontID());
                    newFontStyle.setFontName(fontModel.getFontName());
                    newFontStyle.setTypeface(ResourceCache.getInstance().loadTypeface(context, fontModel));
                    // The font style is interned first so that its returned name can be stored in
                    // the new cell style before that cell style is interned in turn and its name
                    // given to the cell.
                    newCellStyle.setFontStyleId(table.getFontStyles().intern(newFontStyle));
                    cell.setStyleName(table.getCellStyles().intern(newCellStyle));
                    // Each style edit in this class ends with the same three steps: build fresh
                    // rich text from the cell's plain text, set it on the cell and reset the cell.
                    SimpleRichText simpleRichText = new SimpleRichText();
                    simpleRichText.setText(cell.getTextValue());
                    cell.setRichText(simpleRichText);
                    cell.reset();
                }
            }

            // Only the selected region is redrawn, not the whole table.
            tableView.refreshRegion(tableView.getSelection());
        }
    };
    /**
     * Applies the picked size to the font style of every selected cell, with the same copy, intern
     * and reset steps as fontListener.
     */
    private final DropdownPopup.DropdownSelectListener sizeListener = new DropdownPopup.DropdownSelectListener() {
        @Override
        public void onItemSelected(PopupItem item, int index) {
            if (ignoreEvents)
                return;

            fontSizeView.setText(item.text);

            Region2 selection = tableView.getSelection();
            if (selection == null) return;

            int rowMin = selection.getTop();
            int rowMax = selection.getBottom();
            int colMin = selection.getLeft();
            int colMax = selection.getRight();
            // The item text is the size itself, because initSizeDialog labels its items 5 to 199;
            // picking the first item parses "5" into 5.
            int fontSize = Integer.parseInt(item.text.toString());
            for (int row = rowMin; row <= rowMax; row++) {
                for (int col = colMin; col <= colMax; col++) {
                    Cell2 cell = table.getCell(row, col);
                    if (cell == null) continue;

                    CellStyle2 cellStyle = table.getCellStyles().findByName(cell.getStyleName());
                    CellStyle2 newCellStyle = cellStyle.copy();

                    FontStyle fontStyle = table.getFontStyles().findByName(cellStyle.getFontStyleId());
                    FontStyle newFontStyle = fontStyle.copy();

                    newFontStyle.setFontSize(fontSize);
                    newCellStyle.setFontStyleId(table.getFontStyles().intern(newFontStyle));
                    cell.setStyleName(table.getCellStyles().intern(newCellStyle));
                    SimpleRichText simpleRichText = new SimpleRichText();
                    simpleRichText.setText(cell.getTextValue());
                    cell.setRichText(simpleRichText);
                    cell.reset();
                }
            }
            tableView.refreshRegion(tableView.getSelection());
        }
    };
    /**
     * Sets the table-wide line width from the picked border item; it ignores the selection, since
     * the width belongs to the table rather than to cells.
     */
    private final DropdownPopup.DropdownSelectListener borderListener = new DropdownPopup.DropdownSelectListener() {
        @Override
        public void onItemSelected(PopupItem item, int index) {
            if (ignoreEvents)
                return;

            lineSizeView.setText(item.text);
            // Item index 0 gives width 1, index 1 gives 2 and index 2 gives 4; any later item
            // leaves the width unchanged. refreshToolbar maps these widths back to item labels and
            // writeCellStyle turns them into thin, medium and thick Excel borders.
            switch (index + 1) {
                case 1:
                    table.setLineSize(1);
                    break;
                case 2:
                    table.setLineSize(2);
                    break;
                case 3:
                    table.setLineSize(4);
                    break;
                default:
                    break;
            }
            // The whole table is redrawn because the line width affects every border.
            tableView.refreshTable();
        }
    };
    /**
     * Confirms the new-table dialog: the counts are read from the dialog and copied into a
     * NewTableTask before the dialog is dismissed and dropped.
     */
    TableSizeDialog.OnConfirmListener addTableListener = new TableSizeDialog.OnConfirmListener() {
        @Override
        public void onConfirm() {
            int rowCount = addTableDialog.getRowCount();
            int columnCount = addTableDialog.getColumnCount();
            NewTableTask newTableTask = new NewTableTask();
            newTableTask.rowCount = rowCount;
            newTableTask.columnCount = columnCount;
            // The argument to execute is unused. The table is rebuilt and the view is rebound in
            // onPostExecute.
            newTableTask.execute(0);
            addTableDialog.dismiss();
            addTableDialog = null;
        }
    };
    /**
     * Turns the checkbox state into a selection of the whole table when ticked, or clears the
     * selection when unticked, then redraws.
     */
    private final View.OnClickListener selectAllListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ignoreEvents)
                return;

            // A table with no rows or columns has no last index to select, so the click is ignored
            // and the checkbox keeps whatever state the tap gave it.
            if (table.getRowCount() == 0 || table.getColumnCount() == 0)
                return;
            if (!selectAllCheckBox.isChecked()) {
                // With the selection cleared, actions such as alignment and merge do nothing,
                // while the width, height and clear actions fall back to the whole table.
                tableView.setSelection(null);
            } else {
                // Region2 takes first column, first row, last column, last row, in that order.
                // getColumnCount and getRowCount act as counts here, so subtracting one
                // gives the last index.
                Region2 region = new Region2(0, 0, table.getColumnCount() - 1, table.getRowCount() - 1);
                tableView.setSelection(region);
            }
            tableView.refreshTable();
        }
    };

    /**
     * Shows a progress dialog while a new table is created; the table itself is rebuilt in
     * onPostExecute through resetTable. rowCount and columnCount default to 3 and are overwritten
     * by addTableListener before execute.
     */
    private class NewTableTask extends AsyncTask<Integer, String, Integer> {
        private CommonProgressDialog progressDialog = null;
        private int rowCount = 3;
        private int columnCount = 3;

        @Override
        protected void onPreExecute() {
            showProgress();
        }

        /**
         * AsyncTask does not call onPostExecute after a cancel, so the progress dialog is
         * dismissed here as well.
         */
        @Override
        protected void onCancelled() {
            dismissProgress();
            super.onCancelled();
        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            // Runs on the background thread. The table is rebuilt in onPostExecute, because the
            // view and editorHost are still bound to the old table.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            dismissProgress();

            // The border labels are set to fixed values here, size "1" and a red swatch, rather
            // than read from the new table.
            lineSizeView.setText("1");
            lineColorView.setBackgroundColor(Color.RED);

            // The selection is cleared before the table is replaced, because its row and column
            // indexes refer to the old table.
            tableView.setSelection(null);
            tableView.reset();
            // resetTable destroys the old table and binds editorHost to the new one; tableView is
            // pointed at the new object only afterwards and then redrawn.
            resetTable(rowCount, columnCount);
            tableView.setTable(table);
            tableView.refreshTable();
        }

        /**
         * Exceptions thrown while dismissing are swallowed and the field is cleared either way, so
         * a second call finds null and does nothing.
         */
        private void dismissProgress() {
            if (progressDialog != null) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ex) {
                }
                progressDialog = null;
            }
        }

        /**
         * Builds the non-cancelable dialog on first use, with this task's message, and reuses that
         * instance on later calls.
         */
        private void showProgress() {
            if (progressDialog == null) {
                progressDialog = new CommonProgressDialog(context);
                progressDialog.setCancelable(false);
                String message = getString(R.string.program_property_new_table_message);
                progressDialog.setMessage(message);
            }
            progressDialog.show();
        }
    }

    /**
     * Writes the table to an Excel workbook in the background. mode 0 writes temp.xlsx on external
     * storage and then opens a share chooser for it; mode 1 writes to targetUri, the document
     * picked through startSaveDocument, and shows a success or failure toast. Any other mode
     * writes nothing and only dismisses the progress dialog.
     */
    private class ExportTask extends AsyncTask<Integer, String, Integer> {
        public int mode = 0;
        public Uri targetUri = null;
        public File tempFile;
        private CommonProgressDialog progressDialog = null;
        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask runs these in that order, so
         * the result flag needs no extra locking.
         */
        private boolean succeeded = false;

        @Override
        protected void onPreExecute() {
            showProgress();
        }

        @Override
        protected void onCancelled() {
            dismissProgress();
            super.onCancelled();
        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            if (mode == 0) { // only share
                // The path is the same on every share, so each share export overwrites the file
                // from the previous one.
                String tempFilePath = Environment.getExternalStorageDirectory() + File.separator + "temp.xlsx";
                tempFile = new File(tempFilePath);
                // createWorkbook returns null when building the workbook throws, which is reported
                // as a failure.
                Workbook workbook = createWorkbook();
                if (workbook == null) {
                    succeeded = false;
                    return null;
                }
                // saveWorkbookToFile reports its outcome as a boolean, which decides between
                // sharing and the error toast in onPostExecute.
                succeeded = ExcelUtils.saveWorkbookToFile(workbook, tempFile);

            } else if (mode == 1) {
                Workbook workbook = createWorkbook();
                if (workbook == null) {
                    succeeded = false;
                    return null;
                }
                // The save outcome becomes the choice between the success and failure toasts.
                succeeded = ExcelUtils.saveWorkbookToUri(context, workbook, targetUri);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            dismissProgress();

            if (mode == 0) {
                if (succeeded) {
                    // The file is turned into a content Uri through AppFileUtils and shared with a
                    // wildcard MIME type, so the chooser lists any app that accepts a stream.
                    Uri contentUri = AppFileUtils.getFileUri(context, tempFile);
                    new ShareBuilder(getActivity())
                            .setMimeType("*/*")
                            .setStream(contentUri)
                            .setChooserTitle("Share File")
                            .setRequestCode(shareRequestCode)
                            .build()
                            .start();
                } else {
                    // A failed share export shows the same message that onActivityResult shows for
                    // an empty or unreadable pick.
                    ActivityUtils.showLongToast(context, getString(R.string.program_property_table_excel_import_null));
                }
            } else if (mode == 1) {
                if (succeeded)
                    ActivityUtils.showLongToast(context, getString(R.string.program_property_excel_save_success));
                else
                    ActivityUtils.showLongToast(context, getString(R.string.program_property_excel_save_failed));
            }
        }

        private void dismissProgress() {
            if (progressDialog != null) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ex) {
                }
                progressDialog = null;
            }
        }

        private void showProgress() {
            if (progressDialog == null) {
                progressDialog = new CommonProgressDialog(context);
                progressDialog.setCancelable(false);
                String message = getString(R.string.program_property_excel_exporting);
                progressDialog.setMessage(message);
            }
            progressDialog.show();
        }
    }

    /**
     * Reads one sheet of the workbook at sourceUri in the background and, on success, swaps it in
     * as the edited table on the UI thread. The sheet index is the first execute argument;
     * onActivityResult passes 0, the first sheet.
     */
    private class ImportTask extends AsyncTask<Integer, String, Integer> {
        public Uri sourceUri;
        private Sheet2 importedTable = null;
        private CommonProgressDialog progressDialog = null;
        private boolean succeeded = false;

        @Override
        protected void onPreExecute() {
            showProgress();
        }

        @Override
        protected void onCancelled() {
            dismissProgress();
            super.onCancelled();
        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            // A workbook that cannot be opened ends the task as a failure, and the current table
            // stays as it was.
            Workbook workbook = ExcelUtils.openWorkbook(context, sourceUri);
            if (workbook == null) {
                succeeded = false;
                return null;
            }
            int sheetIndex = integers[0];
            // The 5 is handed to readSheet as rowIndex and from there to the TableGrid
            // constructor, the same value resetTable gives that constructor.
            Sheet2 tempTable = readSheet(workbook, sheetIndex, 5);
            if (tempTable == null) {
                succeeded = false;
                return null;
            }
            // The new table is swapped in on the UI thread in onPostExecute. A failed read
            // therefore leaves the current table untouched.
            importedTable = tempTable;

            succeeded = true;

            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            dismissProgress();

            if (succeeded) {
                // The old table is destroyed only after the new one has been built.
                table.destroy();
                table = importedTable;
                // editorHost is rebound before tableView, so both hold the imported table once
                // this branch ends.
                editorHost.setTableView(table);
                // The border labels are set to fixed values; refreshToolbar later shows the
                // table's own line color and size when a cell is tapped.
                lineSizeView.setText("1");
                lineColorView.setBackgroundColor(Color.RED);

                tableView.reset();
                tableView.setTable(table);
                tableView.refreshTable();
            } else {
                // The failure toast is the only effect; no partial import ever reaches the table
                // field.
                ActivityUtils.showLongToast(context, getString(R.string.program_property_table_excel_import_failed));
            }
        }

        private void dismissProgress() {
            if (progressDialog != null) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ex) {
                }
                progressDialog = null;
            }
        }

        private void showProgress() {
            if (progressDialog == null) {
                progressDialog = new CommonProgressDialog(context);
                progressDialog.setCancelable(false);
                String message = getString(R.string.program_property_excel_importing);
                progressDialog.setMessage(message);
            }
            progressDialog.show();
        }

    }

    /**
     * Layout id for the ViewConvertDialog base; onCreateView inflates the same layout itself.
     */
    @Override
    public int getLayoutId() {
        return R.layout.property_table_edit;
    }

    /**
     * Style 0 is DialogFragment's STYLE_NORMAL, combined with the FKWideDialog theme; it is set in
     * onCreate so it is in place before the dialog is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.FKWideDialog);
    }

    /**
     * Builds the view once and caches it in rootView. Later calls only detach the cached view from
     * its previous parent, because an Android view can have only one parent, and return it again;
     * context is refreshed on every call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        context = getContext();

        if (rootView == null) {
            // bindCellListeners needs only the table set by setEditorHost, not the views, so it
            // can run before inflation; without a prior setEditorHost call table is null here.
            bindCellListeners();

            rootView = inflater.inflate(R.layout.property_table_edit, container, false);

            findViews();
            bindClickListeners();

            // setupTable fills fontModels before refreshToolbar reads its first entry and uses the
            // views found above, so it must come after findViews.
            setupTable();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }

        setShowPosition(5);

        return rootView;
    }

    /**
     * Merges the selected rectangle. A merge already covering the selection's top-left cell is
     * first passed to addMergedRegion, the same call unmergeCells uses to split a merge, and the
     * selection rectangle is then passed to removeMergedRegion, the same call readSheet uses to
     * record each merged range of an imported sheet.
     */
    private void mergeCells() {
        Region2 subRegion = tableView.getSelection();
        if (subRegion == null) return;
        int rowMin = subRegion.getTop();
        int rowMax = subRegion.getBottom();
        int colMin = subRegion.getLeft();
        int colMax = subRegion.getRight();
        // Merging is refused with a toast when the table's default row height is above 200; the
        // size of the selection plays no part in this check.
        if (table.getDefaultRowHeight() > 200) {
            ActivityUtils.showLongToast(context, getString(R.string.program_property_cell_merge_max));
            return;
        }

        Region2 region2 = table.findMergedRegion(rowMin, colMin, true);
        if (region2 != null) {
            table.addMergedRegion(region2);
        }
        // Same column-first argument order as in selectAllListener.
        region2 = new Region2(colMin, rowMin, colMax, rowMax);
        table.removeMergedRegion(region2);
        // reset style
        for (int row = region2.getTop(); row <= region2.getBottom(); row++) {
            for (int col = region2.getLeft(); col <= region2.getRight(); col++) {
                // Positions without a cell are skipped; every other cell in the rectangle is reset
                // after the merge.
                Cell2 cell = table.getCell(row, col);
                if (cell != null)
                    cell.reset();
            }
        }
        tableView.refreshTable();
    }

    /**
     * Splits only the merge that covers the selection's top-left cell, as found by
     * findMergedRegion, and resets each cell it covered. Other merges inside a larger selection
     * are left alone, and when no merge covers that cell only a redraw happens.
     */
    private void unmergeCells() {
        Region2 subRegion = tableView.getSelection();
        if (subRegion == null) return;
        int rowMin = subRegion.getTop();
        int colMin = subRegion.getLeft();
        // first split merge cell
        Region2 region2 = table.findMergedRegion(rowMin, colMin, true);
        if (region2 != null) {
            table.addMergedRegion(region2);
            // reset style
            for (int row = region2.getTop(); row <= region2.getBottom(); row++) {
                for (int col = region2.getLeft(); col <= region2.getRight(); col++) {
                    Cell2 cell = table.getCell(row, col);
                    if (cell != null)
                        cell.reset();
                }
            }
        }
        tableView.refreshTable();
    }

    /**
     * Long-press handler shared by every cell: opens the text editor for the pressed cell and
     * unticks select-all.
     */
    private void onCellEdit(Cell2 cell) {
        showCellEditDialog(cell);

        selectAllCheckBox.setChecked(false);
    }

    /**
     * Tap handler shared by every cell: loads that cell's style into the toolbar and unticks
     * select-all, so the box no longer shows the whole table as chosen.
     */
    private void onCellSelected(Cell2 cell) {
        refreshToolbar(cell);

        selectAllCheckBox.setChecked(false);
    }

    /**
     * Builds a new TableGrid of rowCount by columnCount, attaches cell actions to every cell, and
     * passes the counts and the table to editorHost. Runs from NewTableTask's onPostExecute.
     */
    private void resetTable(int rowCount, int columnCount) {

        // The old table is destroyed before the new one is built, so nothing may use it after this
        // call; NewTableTask clears and resets the view before calling here.
        table.destroy();
        // TableGrid is stored in the Sheet2 field, so every other method works on it through the
        // Sheet2 interface.
        table = new TableGrid(context, 5, rowCount, columnCount);

        for (int row = 0; row < table.getRowCount(); row++) {
            for (int col = 0; col < table.getColumnCount(); col++) {
                Cell2 cell = table.getCell(row, col);
                // Each cell gets its own CellAction: a long press opens the editor and returns
                // true, a tap updates the toolbar and returns false. The same action is attached
                // in bindCellListeners, insertRow, insertColumn and readSheet, so cells from every
                // source behave alike.
                cell.setAction(new CellAction() {
                    @Override
                    public boolean onLongPress(Cell2 cell) {
                        onCellEdit(cell);
                        return true;
                    }

                    @Override
                    public boolean onClick(Cell2 cell) {
                        onCellSelected(cell);
                        return false;
                    }
                });

            }
        }
        // The host's row heights and column widths are initialised for the new counts before the
        // host is rebound to the new table.
        editorHost.initRowHeights(true, rowCount);
        editorHost.initColumnWidths(true, columnCount);

        editorHost.setTableView(table);

    }

    /**
     * Inserts one column after the selection's right edge, or appends it after the last column
     * when nothing is selected. Example: with columns 0 to 3 and a selection ending at column 1,
     * the new column is inserted at index 2.
     */
    private void insertColumn() {

        int index = table.getColumnCount();
        if (tableView.getSelection() != null) {
            index = tableView.getSelection().getRight() + 1;
        }
        table.insertColumn(index);

        // Only cells at the new index receive an action here; positions without a cell are
        // skipped.
        for (int r = 0; r < table.getRowCount(); r++) {
            Cell2 cell = table.getCell(r, index);
            if (cell != null) {
                cell.setAction(new CellAction() {
                    @Override
                    public boolean onLongPress(Cell2 cell) {
                        onCellEdit(cell);
                        return true;
                    }

                    @Override
                    public boolean onClick(Cell2 cell) {
                        onCellSelected(cell);
                        return false;
                    }
                });
            }
        }
        // The scroll range is updated before the redraw so the view can scroll over the wider
        // table.
        tableView.updateScrollRange();
        tableView.refreshTable();
    }

    /**
     * Inserts one row below the selection's bottom edge, or appends it after the last row when
     * nothing is selected; a selection ending at row 4 puts the new row at index 5. The new row's
     * cells then get the shared long-press and tap action.
     */
    private void insertRow() {
        int index = table.getRowCount();

        if (tableView.getSelection() != null) {
            index = tableView.getSelection().getBottom() + 1;
        }

        table.insertRow(index);

        for (int c = 0; c < table.getColumnCount(); c++) {
            Cell2 cell = table.getCell(index, c);
            if (cell != null) {
                cell.setAction(new CellAction() {
                    @Override
                    public boolean onLongPress(Cell2 cell) {
                        onCellEdit(cell);
                        return true;
                    }

                    @Override
                    public boolean onClick(Cell2 cell) {
                        onCellSelected(cell);
                        return false;
                    }
                });
            }
        }
        tableView.updateScrollRange();
        tableView.refreshTable();
    }

    /**
     * Removes the selected columns; without a selection, or when only one column remains, nothing
     * happens.
     */
    private void deleteColumn() {
        if (tableView.getSelection() == null) return;
        if (table.getColumnCount() == 1) return;
        Region2 selection = tableView.getSelection();
        int startColumn = selection.getLeft();
        int endColumn = selection.getRight();
        // keep at least the first column when everything is selected
        if (startColumn == 0 && endColumn == (table.getColumnCount() - 1))
            startColumn += 1;
        table.removeColumns(startColumn, endColumn);
        // When the view was scrolled sideways, the offset is reset and the same offset scrolled to
        // again, so the scroll position is applied against the reduced column set.
        int scrollX = tableView.getTableScrollX();
        if (scrollX > 0) {
            tableView.resetScrollX();
            tableView.scrollTableX(scrollX);
        }
        tableView.updateScrollRange();
        tableView.refreshTable();
    }

    /**
     * Removes the selected rows under the same rules as deleteColumn: a selection is required and
     * a single remaining row is never removed.
     */
    private void deleteRow() {
        if (tableView.getSelection() == null) return;

        if (table.getRowCount() == 1) return;
        Region2 selection = tableView.getSelection();
        int startRow = selection.getTop();
        int endRow = selection.getBottom();
        // keep at least the first row when everything is selected
        if (startRow == 0 && endRow == (table.getRowCount() - 1)) {
            startRow += 1;
        }
        table.removeRows(startRow, endRow);
        // The vertical offset is reset and scrolled to again, as in deleteColumn.
        int scrollY = tableView.getTableScrollY();
        if (scrollY > 0) {
            tableView.resetScrollY();
            tableView.scrollTableY(scrollY);
        }
        tableView.updateScrollRange();
        tableView.refreshTable();
    }

    /**
     * Narrows each selected column, or every column when nothing is selected, by one unit with a
     * floor of 8. Example: a width of 20 becomes 19, while a width of 8 stays 8.
     */
    private void reduceColumnWidth() {
        int startColumn = 0;
        int endColumn = table.getColumnCount() - 1;
        if (tableView.getSelection() != null) {
            Region2 selection = tableView.getSelection();
            startColumn = selection.getLeft();
            endColumn = selection.getRight();
        }
        for (int col = startColumn; col <= endColumn; col++) {
            int width = table.getColumnWidth(col) - 1;
            if (width < 8) width = 8;

            table.setColumnWidth(col, width);
        }
        // As in deleteColumn, a non-zero horizontal offset is reset and reapplied after the
        // columns shrink.
        int scrollX = tableView.getTableScrollX();
        if (scrollX > 0) {
            tableView.resetScrollX();
            tableView.scrollTableX(scrollX);
        }
        tableView.refreshTable();
    }

    /**
     * Widens each selected column, or every column, by one unit with no upper limit; unlike the
     * narrowing action it leaves the scroll offset alone.
     */
    private void widenColumns() {
        int startColumn = 0;
        int endColumn = table.getColumnCount() - 1;
        if (tableView.getSelection() != null) {
            Region2 selection = tableView.getSelection();
            startColumn = selection.getLeft();
            endColumn = selection.getRight();
        }
        for (int col = startColumn; col <= endColumn; col++) {

            int width = table.getColumnWidth(col) + 1;

            table.setColumnWidth(col, width);
        }
        tableView.refreshTable();
    }

    /**
     * Lowers each row's height by one, never below 8. Applies to the selection, or to the whole
     * table when nothing is selected. Heights are read with getRowHeight and written with
     * setRowHeight.
     */
    private void reduceRowHeight() {
        int startRow = 0;
        int endRow = table.getRowCount() - 1;
        if (tableView.getSelection() != null) {
            startRow = tableView.getSelection().getTop();
            endRow = tableView.getSelection().getBottom();
        }
        for (int row = startRow; row <= endRow; row++) {
            int height = table.getRowHeight(row) - 1;
            if (height < 8) height = 8;

            table.setRowHeight(row, height);
        }
        // As in deleteRow, a non-zero vertical offset is reset and reapplied after the rows
        // shrink.
        int scrollY = tableView.getTableScrollY();
        if (scrollY > 0) {
            tableView.resetScrollY();
            tableView.scrollTableY(scrollY);
        }
        tableView.refreshTable();
    }

    /**
     * Raises each row's height by one with no upper limit. Applies to the selection, or to every
     * row. Uses the same getRowHeight and setRowHeight pair.
     */
    private void heightenRows() {
        int startRow = 0;
        int endRow = table.getRowCount() - 1;
        if (tableView.getSelection() != null) {
            startRow = tableView.getSelection().getTop();
            endRow = tableView.getSelection().getBottom();
        }
        for (int row = startRow; row <= endRow; row++) {

            int height = table.getRowHeight(row) + 1;

            table.setRowHeight(row, height);
        }
        tableView.refreshTable();
    }

    /**
     * Looks up every toolbar control in rootView; the same ids are the cases that onClick
     * dispatches on.
     */
    private void findViews() {
        okButton = rootView.findViewById(R.id.btn_ok);

        newIcon = rootView.findViewById(R.id.property_editor_action_new);
        openIcon = rootView.findViewById(R.id.property_editor_action_open);
        saveIcon = rootView.findViewById(R.id.property_editor_action_save);
        shareIcon = rootView.findViewById(R.id.property_editor_action_share);
        fontNameView = rootView.findViewById(R.id.property_editor_action_font);
        fontLayout = rootView.findViewById(R.id.property_editor_action_font_layout);
        fontSizeView = rootView.findViewById(R.id.property_editor_action_size);
        fontSizeLayout = rootView.findViewById(R.id.property_editor_action_size_layout);
        fontColorView = rootView.findViewById(R.id.property_editor_action_color);
        fontColorLayout = rootView.findViewById(R.id.property_editor_action_color_layout);
        backColorView = rootView.findViewById(R.id.property_editor_action_back_color);
        backColorLayout = rootView.findViewById(R.id.property_editor_action_back_color_layout);
        boldIcon = rootView.findViewById(R.id.property_editor_action_bold);
        italicIcon = rootView.findViewById(R.id.property_editor_action_italic);
        underlineIcon = rootView.findViewById(R.id.property_editor_action_underline);
        alignLeftIcon = rootView.findViewById(R.id.property_editor_action_left);
        alignCenterIcon = rootView.findViewById(R.id.property_editor_action_horizontal_center);
        alignRightIcon = rootView.findViewById(R.id.property_editor_action_right);
        alignTopIcon = rootView.findViewById(R.id.property_editor_action_top);
        alignMiddleIcon = rootView.findViewById(R.id.property_editor_action_vertical_center);
        alignBottomIcon = rootView.findViewById(R.id.property_editor_action_bottom);
        rowInsertIcon = rootView.findViewById(R.id.property_editor_action_row_insert);
        columnInsertIcon = rootView.findViewById(R.id.property_editor_action_column_insert);
        rowDeleteIcon = rootView.findViewById(R.id.property_editor_action_row_delete);
        columnDeleteIcon = rootView.findViewById(R.id.property_editor_action_column_delete);
        rowExtendIcon = rootView.findViewById(R.id.property_editor_action_row_extent);
        columnExtendIcon = rootView.findViewById(R.id.property_editor_action_column_extent);
        rowReduceIcon = rootView.findViewById(R.id.property_editor_action_row_reduce);
        columnReduceIcon = rootView.findViewById(R.id.property_editor_action_column_reduce);
        cellMergeIcon = rootView.findViewById(R.id.property_editor_action_cell_merge);
        cellUnmergeIcon = rootView.findViewById(R.id.property_editor_action_cell_unmerge);
        clearIcon = rootView.findViewById(R.id.property_editor_action_clear);
        lineColorView = rootView.findViewById(R.id.property_editor_action_line_color);
        lineColorLayout = rootView.findViewById(R.id.property_editor_action_line_color_layout);
        lineSizeView = rootView.findViewById(R.id.property_editor_action_line_size);
        lineSizeLayout = rootView.findViewById(R.id.property_editor_action_line_size_layout);
        selectAllCheckBox = rootView.findViewById(R.id.table_select_all);
        tableView = rootView.findViewById(R.id.table_view);
    }

    /**
     * Routes every toolbar control to onClick except the select-all box, which gets
     * selectAllListener. For font, size, both colors and line size the tap target is the
     * surrounding layout, not the label inside it.
     */
    private void bindClickListeners() {
        newIcon.setOnClickListener(this);
        openIcon.setOnClickListener(this);
        saveIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);

        fontLayout.setOnClickListener(this);
        fontSizeLayout.setOnClickListener(this);
        fontColorLayout.setOnClickListener(this);
        backColorLayout.setOnClickListener(this);
        boldIcon.setOnClickListener(this);
        italicIcon.setOnClickListener(this);
        underlineIcon.setOnClickListener(this);
        alignLeftIcon.setOnClickListener(this);
        alignCenterIcon.setOnClickListener(this);
        alignRightIcon.setOnClickListener(this);
        alignTopIcon.setOnClickListener(this);
        alignMiddleIcon.setOnClickListener(this);
        alignBottomIcon.setOnClickListener(this);
        rowInsertIcon.setOnClickListener(this);
        columnInsertIcon.setOnClickListener(this);
        rowDeleteIcon.setOnClickListener(this);
        columnDeleteIcon.setOnClickListener(this);
        rowExtendIcon.setOnClickListener(this);
        columnExtendIcon.setOnClickListener(this);
        rowReduceIcon.setOnClickListener(this);
        columnReduceIcon.setOnClickListener(this);
        cellMergeIcon.setOnClickListener(this);
        cellUnmergeIcon.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        lineColorLayout.setOnClickListener(this);
        lineSizeLayout.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(selectAllListener);
        okButton.setOnClickListener(this);
    }

    /**
     * Gives each cell of the current table the shared long-press and tap action. No null check is
     * made, so every position of the table must hold a cell.
     */
    private void bindCellListeners() {
        for (int r = 0; r < table.getRowCount(); r++) {
            for (int c = 0; c < table.getColumnCount(); c++) {
                Cell2 cell = table.getCell(r, c);
                cell.setAction(new CellAction() {
                    @Override
                    public boolean onLongPress(Cell2 cell) {
                        onCellEdit(cell);
                        return true;
                    }

                    @Override
                    public boolean onClick(Cell2 cell) {
                        onCellSelected(cell);
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Builds the three dropdowns, shows the toolbar defaults, binds tableView to the table and
     * applies its display flags and partition bounds. initFontDialog must run before
     * refreshToolbar(null), which reads the first downloaded font's name.
     */
    private void setupTable() {
        initFontDialog();
        initSizeDialog();
        initBorderDialog();
        Cell2 cell = null;

        refreshToolbar(cell);

        tableView.setTable(table);

        // 设置显示框的配置
        CellFlags config = new CellFlags();
        config.setSelected(true);      // row header visible
        config.setItalic(true);        // column header visible
        config.setBold(true);          // row header fixed
        config.setEnabled(true);       // column header fixed
        tableView.setConfigure(config);
        // The partition bounds span one scaled unit in each direction, as returned by editorHost's
        // scaleWidth and scaleHeight.
        Rect bounds = new Rect(0, 0, editorHost.scaleWidth(1), editorHost.scaleHeight(1));
        tableView.setPartitionBounds(bounds);
    }

    /**
     * Adds one popup item per downloaded font, in list order, so fontListener can map the picked
     * index straight back into fontModels.
     */
    private void initFontDialog() {
        fontDialog = new DropdownPopup(context);
        fontDialog.setOnSelectListener(fontListener);
        fontModels = ResourceCache.getInstance().getDownloadedFonts();
        for (FontModel item : fontModels
        ) {
            PopupItem popupItem = new PopupItem(context, item.getFontName());
            fontDialog.addItem(popupItem);
        }
    }

    /**
     * Adds 195 items, sizes 5 to 199; the item at index i reads i plus 5.
     */
    private void initSizeDialog() {
        sizeDialog = new DropdownPopup(context);
        sizeDialog.setOnSelectListener(sizeListener);

        for (int size = 5; size < 200; size++) {
            PopupItem item = new PopupItem(context, "" + size);
            sizeDialog.addItem(item);
        }
    }

    /**
     * Looks up the border labels by resource name at run time, for suffixes 1 to 9, and stops at
     * the first missing one, for which getIdentifier returns 0. borderListener maps only the first
     * three indexes to widths.
     */
    private void initBorderDialog() {
        borderDialog = new DropdownPopup(context);
        borderDialog.setOnSelectListener(borderListener);

        for (int i = 1; i < 10; i++) {
            Integer size = getResources().getIdentifier("program_property_excel_border_style_item" + i, "string", context.getPackageName());
            if (size == 0) break;
            String borderName = getString(size);
            PopupItem item = new PopupItem(context, borderName);
            borderDialog.addItem(item);
        }
    }

    /**
     * Single dispatch for the toolbar; unlisted ids do nothing. The picker ids 37, 38 and 39 tag
     * the font color, cell background and line color pickers, and the same ids choose the branch
     * in getColorForTarget and onColorChanged.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.property_editor_action_new:
                showNewTableDialog();
                break;

            case R.id.property_editor_action_open:
                startOpenDocument(); // open file
                break;

            case R.id.property_editor_action_save:
                startSaveDocument(); // save file
                break;

            case R.id.property_editor_action_share:
                shareTable();
                break;

            case R.id.property_editor_action_font_layout:
                fontDialog.showAt(fontNameView);
                break;

            case R.id.property_editor_action_size_layout:
                sizeDialog.showAt(fontSizeView);
                break;

            case R.id.property_editor_action_color_layout:
                showColorPicker(37, false, false, true, true, false);
                break;

            case R.id.property_editor_action_back_color_layout:
                showColorPicker(38, false, false, true, true, true);
                break;

            case R.id.property_editor_action_line_color_layout:
                showColorPicker(39, false, false, true, true, true);
                break;

            case R.id.property_editor_action_line_size_layout:
                borderDialog.showAt(lineSizeView);
                break;

            case R.id.property_editor_action_bold:
                toggleBold();
                break;

            case R.id.property_editor_action_italic:
                toggleItalic();
                break;

            case R.id.property_editor_action_underline:
                toggleUnderline();
                break;

            case R.id.property_editor_action_left:
                // Horizontal alignment codes are 1 left, 2 center and 3 right, while the vertical
                // codes below start at 0 for top; refreshToolbar reads the same codes back.
                setHorizontalAlign(1);
                break;

            case R.id.property_editor_action_horizontal_center:
                setHorizontalAlign(2);
                break;

            case R.id.property_editor_action_right:
                setHorizontalAlign(3);
                break;

            case R.id.property_editor_action_top:
                setVerticalAlign(0);
                break;

            case R.id.property_editor_action_vertical_center:
                setVerticalAlign(1);
                break;

            case R.id.property_editor_action_bottom:
                setVerticalAlign(2);
                break;

            case R.id.property_editor_action_row_insert:
                insertRow();
                break;

            case R.id.property_editor_action_column_insert:
                insertColumn();
                break;

            case R.id.property_editor_action_row_delete:
                deleteRow();
                break;

            case R.id.property_editor_action_column_delete:
                deleteColumn();
                break;

            case R.id.property_editor_action_row_extent:
                heightenRows();
                break;

            case R.id.property_editor_action_column_extent:
                widenColumns();
                break;

            case R.id.property_editor_action_row_reduce:
                reduceRowHeight();
                break;

            case R.id.property_editor_action_column_reduce:
                reduceColumnWidth();
                break;

            case R.id.property_editor_action_cell_merge:
                mergeCells();
                break;

            case R.id.property_editor_action_cell_unmerge:
                unmergeCells();
                break;

            case R.id.property_editor_action_clear:
                confirmClear();
                break;

            case R.id.btn_ok:
                closeEditor();
                break;
        }
    }

    /**
     * Builds a fresh TableSizeDialog on each request, with addTableListener attached, and shows it
     * through the fragment manager; confirming runs NewTableTask.
     */
    public void showNewTableDialog() {
        if (addTableDialog != null)
            addTableDialog = null;
        addTableDialog = new TableSizeDialog();
        addTableDialog.setContext(context);
        addTableDialog.setMessage(getString(R.string.program_property_add_table));
        addTableDialog.setListener(addTableListener);

        if (addTableDialog.isVisible()) return;
        addTableDialog.show(getFragmentManager());
    }

    /**
     * The message depends on whether a selection exists; the region, possibly null, is passed on
     * so the confirm handler clears either the selection or the whole table.
     */
    private void confirmClear() {
        String message = "";
        Region2 region2 = tableView.getSelection();
        if (region2 == null) {
            message = getString(R.string.program_property_table_clear_all_message);
        } else {
            message = getString(R.string.program_property_table_clear_selected_message);
        }
        showConfirmDialog(region2, message);
    }

    /**
     * Hands the table back to the host: the host's table view becomes non-editable, the host is
     * enabled and marked ready, and the dialog closes. The host already holds the same table
     * object the edits went into, so nothing is copied back.
     */
    private void closeEditor() {
        editorHost.getTableView().setEditable(false);
        editorHost.setEnabled(true);
        editorHost.setBaseWidth(2);
        editorHost.setReady(true);
        dismiss();
    }

    /**
     * Shows a confirm dialog whose OK button blanks the text of every cell in region2, or of the
     * whole table when region2 is null; cell styles are kept, only the rich text is replaced.
     */
    public void showConfirmDialog(final Region2 region2, String message) {
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(1, message, "");
        confirmDialog.setListener(new ViewConvertListener() {
            @Override
            public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int rowMin = 0;
                        // The defaults cover the whole table, 0 to count minus one on both axes; a
                        // non-null region narrows them.
                        int rowMax = table.getRowCount() - 1;
                        int colMin = 0;
                        int colMax = table.getColumnCount() - 1;

                        // 把所调的单元格值清空
                        if (region2 != null) {
                            rowMin = region2.getTop();
                            rowMax = region2.getBottom();
                            colMin = region2.getLeft();
                            colMax = region2.getRight();
                        }
                        for (int row = rowMin; row <= rowMax; row++) {
                            for (int col = colMin; col <= colMax; col++) {
                                Cell2 cell = table.getCell(row, col);
                                if (cell == null) continue;
                                if (cell != null) {
                                    SimpleRichText simpleRichText = new SimpleRichText();
                                    simpleRichText.setText("");
                                    cell.setRichText(simpleRichText);
                                    cell.reset();
                                }
                            }
                        }
                        tableView.refreshTable();
                        dialog.dismiss();
                    }
                });
            }
        }).setShowPosition(0).reshow(getActivity().getSupportFragmentManager());
    }

    /**
     * Opens a text dialog prefilled with the cell's text; OK stores the typed text as new rich
     * text, resets the cell and redraws only that cell. context is cast to FragmentActivity to
     * reach its fragment manager, so this needs an activity context.
     */
    public void showCellEditDialog(final Cell2 cell) {

        MessageDialog messageDialog = MessageDialog.newInstance(context.getString(R.string.program_property_edit_table_cell), cell.getTextValue().toString());
        messageDialog.setConvertListener(new ViewConvertListener() {
            @Override
            public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                holder.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The typed text is read only when OK is pressed, so closing the dialog
                        // any other way leaves the cell unchanged.
                        String content = holder.getText(R.id.et_edit);

                        SimpleRichText simpleRichText = new SimpleRichText();
                        simpleRichText.setText(content);
                        // When the host's table model is checked, saving an edit unchecks it; an
                        // unchecked model is left alone.
                        if (!editorHost.getTableModel().getIsChecked()) {
                        } else {
                            editorHost.getTableModel().setIsChecked(false);
                        }
                        cell.setRichText(simpleRichText);
                        cell.reset();
                        tableView.refreshEditedCell();
                        dialog.dismiss();
                    }
                });
            }
        }).setShowPosition(0).reshow(((FragmentActivity) context).getSupportFragmentManager());
    }

    /**
     * Mirrors one cell's style in the toolbar, or shows defaults when cell is null. All six
     * alignment icons are first tinted white so only the matching ones turn red. The bold and
     * italic flags come from the typeface style code, the same codes toggleBold and toggleItalic
     * write, and the line color and size are read from the table in both cases.
     */
    private void refreshToolbar(Cell2 cell) {
        alignLeftIcon.setColorFilter(Color.WHITE);
        alignCenterIcon.setColorFilter(Color.WHITE);
        alignRightIcon.setColorFilter(Color.WHITE);
        alignTopIcon.setColorFilter(Color.WHITE);
        alignMiddleIcon.setColorFilter(Color.WHITE);
        alignBottomIcon.setColorFilter(Color.WHITE);
        if (cell == null) { // 单元格为空的时候， 恢复原样
            // The defaults are the first downloaded font, size 16, a red text swatch, a black fill
            // swatch and all three style toggles off.
            fontNameView.setText(fontModels.get(0).getFontName());
            fontSizeView.setText("16");
            fontColorView.setBackgroundColor(Color.RED);
            backColorView.setBackgroundColor(Color.BLACK);
            boldEnabled = false;
            italicEnabled = false;
            underlineEnabled = false;
            boldIcon.setColorFilter(Color.WHITE);
            italicIcon.setColorFilter(Color.WHITE);
            underlineIcon.setColorFilter(Color.WHITE);
        } else {
            CellStyle2 cellStyle = table.getCellStyles().findByName(cell.getStyleName());
            FontStyle fontStyle = table.getFontStyles().findByName(cellStyle.getFontStyleId());
            fontNameView.setText(fontStyle.getFontName());
            fontSizeView.setText("" + fontStyle.getFontSize());
            fontColorView.setBackgroundColor(fontStyle.getFontSize());
            backColorView.setBackgroundColor(cellStyle.getBackgroundColor());
            // Example: a style code of 3 sets both flags and tints both icons red; any code
            // outside 0 to 3 is shown like 0.
            switch (fontStyle.getTypefaceStyle()) {
                case 1:
                    boldEnabled = true;
                    boldIcon.setColorFilter(Color.RED);
                    italicEnabled = false;
                    italicIcon.setColorFilter(Color.WHITE);
                    break;
                case 2:
                    boldEnabled = false;
                    boldIcon.setColorFilter(Color.WHITE);
                    italicEnabled = true;
                    italicIcon.setColorFilter(Color.RED);
                    break;

                case 3:
                    boldEnabled = true;
                    boldIcon.setColorFilter(Color.RED);
                    italicEnabled = true;
                    italicIcon.setColorFilter(Color.RED);
                    break;

                case 0:
                default:
                    boldEnabled = false;
                    boldIcon.setColorFilter(Color.WHITE);
                    italicEnabled = false;
                    italicIcon.setColorFilter(Color.WHITE);
                    break;
            }
            if (fontStyle.isUnderline()) {
                underlineIcon.setColorFilter(Color.RED);
            } else {
                underlineIcon.setColorFilter(Color.WHITE);
            }

            // Horizontal code 0 lights no icon, while vertical code 0 lights the top icon and
            // vertical code 3 lights none.
            switch (cellStyle.getHorizontalAlignment()) {
                case 1:
                    // 红色
                    alignLeftIcon.setColorFilter(Color.RED);
                    break;

                case 2:
                    // 红色
                    alignCenterIcon.setColorFilter(Color.RED);
                    break;

                case 3:
                    // 红色
                    alignRightIcon.setColorFilter(Color.RED);
                    break;

                case 0:
                default:
                    break;
            }
            switch (cellStyle.getVerticalAlignment()) {
                case 0:
                    // 红色
                    alignTopIcon.setColorFilter(Color.RED);
                    break;

                case 1:
                    // 红色
                    alignMiddleIcon.setColorFilter(Color.RED);
                    break;

                case 2:
                    // 红色
                    alignBottomIcon.setColorFilter(Color.RED);
                    break;

                case 3:
                default:
                    break;
            }
        }

        lineColorView.setBackgroundColor(table.getLineColor());
        // Widths 1, 2 and 4 map to border items 1, 2 and 3, the reverse of borderListener; any
        // other width shows item 1.
        switch (table.getLineSize()) {
            case 1:
                lineSizeView.setText(getString(R.string.program_property_excel_border_style_item1));
                break;

            case 2:
                lineSizeView.setText(getString(R.string.program_property_excel_border_style_item2));
                break;

            case 4:
                lineSizeView.setText(getString(R.string.program_property_excel_border_style_item3));
                break;

            default:
                lineSizeView.setText(getString(R.string.program_property_excel_border_style_item1));
                break;
        }
    }

    /**
     * Registers a style built from a new CellStyleModel's defaults into the grid. The font style
     * is created with the model's FID and the cell style with its ID, and both go in through
     * register rather than intern. readSheet calls this on each fresh grid before any cell is
     * converted.
     */
    private void addDefaultStyle(TableGrid table) {
        CellStyleModel styleModel = new CellStyleModel();

        FontStyle fontStyle = FontStyle.create(context, styleModel.getFID());
        // findFontById returns a new, empty FontModel when the id is not among the downloaded
        // fonts, so the font fields below are always set from some model.
        FontModel fontModel = findFontById(styleModel.getFontID());

        fontStyle.setFontId(fontModel.getFontID());
        fontStyle.setFontName(fontModel.getFontName());
        fontStyle.setTypeface(ResourceCache.getInstance().loadTypeface(context, fontModel));

        fontStyle.setFontSize(styleModel.getFontSize());
        fontStyle.setFontSize(styleModel.getColor());
        fontStyle.setTypefaceStyle(styleModel.getStyle());
        fontStyle.setUnderline(styleModel.getUnderline());
        // register returns the font style's name, which the cell style must carry before it is
        // registered itself.
        String fid = table.getFontStyles().register(fontStyle);
        CellStyle2 style = new CellStyle2(styleModel.getID());
        style.setBackgroundColor(styleModel.getBackColor());
        style.setHorizontalAlignment(styleModel.getAlign());
        style.setVerticalAlignment(styleModel.getVAlign());
        style.setFontStyleId(fid);
        table.getCellStyles().register(style);
    }

    /**
     * Matches a POI font to a downloaded font by exact name; with no match it returns a new
     * FontModel, so callers always receive a non-null model.
     */
    private FontModel findFontByName(org.apache.poi.ss.usermodel.Font font) {
        for (FontModel fontModel : fontModels
        ) {
            if (font.getFontName().equals(fontModel.getFontName())) {
                return fontModel;
            }
        }
        return new FontModel();
    }

    /**
     * Same lookup by font id; fontId must not be null, since equals is called on it.
     */
    private FontModel findFontById(String fontId) {
        for (int i = 0; i < fontModels.size(); i++) {
            if (fontId.equals(fontModels.get(i).getFontID())) {
                return fontModels.get(i);
            }
        }
        return new FontModel();
    }

    /**
     * Turns one POI cell into a TextCell on grid. Text, fill color, font, size, color, underline,
     * bold and italic and both alignments are read into a CellStyleModel, then built into a
     * FontStyle and CellStyle2, interned into the grid's registries and set on the new cell. A
     * null cell still yields a TextCell, styled from a default CellStyleModel and with a default
     * CellModel's text.
     */
    private TextCell convertCell(TableGrid grid, Cell cell, Workbook workbook) {
        TextCell newCell = new TextCell(grid);
        CellModel cellModel = new CellModel();
        CellStyleModel styleModel = new CellStyleModel();
        if (cell != null) {
            cellModel.setText(ExcelUtils.getCellValue(cell).toString());
            CellStyle cellStyle = cell.getCellStyle();
            // Black is passed as the fallback fill color, and red as the fallback text color
            // below.
            int backColor = ExcelUtils.colorToRgb(cellStyle.getFillForegroundColorColor(), Color.BLACK);
            styleModel.setBackColor(backColor);
            // The font is found through the workbook by the style's font index; its name decides
            // which downloaded font is used.
            org.apache.poi.ss.usermodel.Font font = workbook.getFontAt(cellStyle.getFontIndex());
            styleModel.setFontID(findFontByName(font).getFontID());
            styleModel.setFontSize(font.getFontHeightInPoints());
            int fontColor;
            // XSSF fonts carry their own color object, while other formats store an index into the
            // workbook palette, which getPaletteColorRgb resolves.
            if (font instanceof XSSFFont) {
                fontColor = ExcelUtils.xssfColorToRgb(((XSSFFont) font).getXSSFColor(), Color.RED);
            } else {
                fontColor = ExcelUtils.getPaletteColorRgb(workbook, font.getColor(), Color.RED);
            }
            // black text on a black background falls back to red
            if (backColor == fontColor && backColor == Color.BLACK) {
                fontColor = Color.RED;
            }
            styleModel.setColor(fontColor);

            // Any underline kind other than none becomes a plain on flag; double and accounting
            // underlines are not kept apart.
            if (font.getUnderline() != Font.U_NONE) {
                styleModel.setUnderline(true);
            }

            // Bold and italic together give code 3, bold alone 1 and italic alone 2; neither
            // leaves the model's default code.
            if (font.getBold() && font.getItalic()) {
                styleModel.setStyle(3);
            } else if (font.getBold()) {
                styleModel.setStyle(1);
            } else if (font.getItalic()) {
                styleModel.setStyle(2);
            }
            // POI's alignment values are stored as returned and later read as this editor's
            // alignment codes.
            styleModel.setAlign(cellStyle.getAlignment());
            styleModel.setVAlign(cellStyle.getVerticalAlignment());
        }

        // The style objects start with empty names; intern supplies the names the grid and the
        // cell use.
        FontStyle fontStyle = FontStyle.create(context, "");
        FontModel fontModel = findFontById(styleModel.getFontID());

        fontStyle.setFontId(fontModel.getFontID());
        fontStyle.setFontName(fontModel.getFontName());
        fontStyle.setTypeface(ResourceCache.getInstance().loadTypeface(context, fontModel));

        fontStyle.setFontSize(styleModel.getFontSize());
        fontStyle.setFontSize(styleModel.getColor());
        fontStyle.setTypefaceStyle(styleModel.getStyle());
        fontStyle.setUnderline(styleModel.getUnderline());

        String fid = grid.getFontStyles().intern(fontStyle);

        CellStyle2 style = new CellStyle2("");
        style.setBackgroundColor(styleModel.getBackColor());
        style.setHorizontalAlignment(styleModel.getAlign());
        style.setVerticalAlignment(styleModel.getVAlign());
        style.setFontStyleId(fid);

        String sid = grid.getCellStyles().intern(style);

        SimpleRichText simpleRichText = new SimpleRichText();
        newCell.setStyleName(sid);
        simpleRichText.setText(cellModel.getText());
        newCell.setRichText(simpleRichText);
        return newCell;
    }

    /**
     * Builds a TableGrid from one sheet. Rows run to the last row index present and columns to the
     * widest row, both stretched to cover every merged range; row heights and column widths come
     * from the sheet. Each position of a present row gets a converted cell and each position of a
     * missing row a blank cell on the default style. The line size and color come from the top
     * border of the last position converted, and any exception during the read returns null.
     */
    private Sheet2 readSheet(Workbook workbook, int sheetIndex, int rowIndex) {
        Sheet2 result = null;
        if (workbook == null) return null;

        Sheet sheet = workbook.getSheetAt(sheetIndex);

        TableGrid grid = new TableGrid(context, rowIndex);
        addDefaultStyle(grid);

        // convertCell looks fonts up in this list, so it is reloaded before any cell is converted.
        fontModels = ResourceCache.getInstance().getDownloadedFonts();
        try {
            int rows = 0;
            int columns = 0;
            // rows starts from one past the last row index present in the sheet.
            rows = sheet.getPhysicalNumberOfRows() > 0 ? sheet.getLastRowNum() + 1 : 0;
            // Example: a sheet whose last row index is 9 gives 10 rows even if only rows 0 and 9
            // exist.
            for (int i = 0; i < rows; i++) {
                Row row = sheet.getRow(i);
                if (row == null) continue;
                // getLastCellNum is one past the last cell, so a row with cells up to column 4
                // gives 5; an empty row gives -1, which the max ignores.
                columns = Math.max((int) row.getLastCellNum(), columns);
            }
            // Each merged range is recorded with removeMergedRegion, the call mergeCells uses for
            // a new merge, and widens the size so a merge past the last filled cell still fits.
            // Example: a merge ending at row 12, column 6 raises rows to at least 13 and columns
            // to at least 7.
            for (int i = 0; i < sheet.getNumMergedRegions(); i++) {
                CellRangeAddressBase addressBase = sheet.getMergedRegion(i);
                // Region2 takes columns before rows, while POI's CellRangeAddress takes rows
                // first.
                Region2 region2 = new Region2(addressBase.getFirstColumn(), addressBase.getFirstRow(), addressBase.getLastColumn(), addressBase.getLastRow());
                grid.removeMergedRegion(region2);
                columns = Math.max(addressBase.getLastColumn() + 1, columns);
                rows = Math.max(addressBase.getLastRow() + 1, rows);
            }
            Cell lastCell = null;
            for (int i = 0; i < rows; i++) {
                Row row = sheet.getRow(i);
                // Rows inside the range but absent from the sheet still get a height and blank
                // cells, so the grid has no gaps.
                if (row == null) {
                    grid.setRowHeight(i, 20);
                } else {
                    grid.setRowHeight(i, (int) row.getHeightInPoints());
                }
                for (int ii = 0; ii < columns; ii++) {
                    // Column widths are written again on every row pass, with the same values each
                    // time.
                    grid.setColumnWidth(ii, (int) sheet.getColumnWidthInPixels(ii));
                    if (row != null) {
                        Cell cell = row.getCell(ii);
                        TextCell newCell = convertCell(grid, cell, workbook);
                        // lastCell ends as the POI cell at the last position converted, which may
                        // be null if that cell was absent.
                        lastCell = cell;
                        grid.putCell(newCell, i, ii);
                        newCell.setAction(new CellAction(){
                            @Override
                            public boolean onLongPress(Cell2 cell) {
                                onCellEdit(cell);
                                return true;
                            }

                            @Override
                            public boolean onClick(Cell2 cell) {
                                onCellSelected(cell);
                                return false;
                            }
                        });
                    } else {
                        TextCell newCell = new TextCell(grid);
                        newCell.setStyleName(grid.getDefaultStyleId());
                        grid.putCell(newCell, i, ii);
                        newCell.setAction(new CellAction(){
                            @Override
                            public boolean onLongPress(Cell2 cell) {
                                onCellEdit(cell);
                                return true;
                            }

                            @Override
                            public boolean onClick(Cell2 cell) {
                                onCellSelected(cell);
                                return false;
                            }
                        });
                    }
                }
            }
            // The counts are set after filling, once merges have stretched rows and columns to
            // their final size.
            grid.setRowCount(rows);
            grid.setColumnCount(columns);
            if (lastCell != null) { // 只操作一个边框
                // The top-border code picks the width: 2 gives 2, 5 gives 4, and every other code,
                // 1 included, gives 1. These are the codes of the thin, medium and thick borders
                // writeCellStyle writes.
                switch (lastCell.getCellStyle().getBorderTop()) {
                    case 1:
                    default:
                        grid.setLineSize(1);
                        break;

                    case 2:
                        grid.setLineSize(2);
                        break;

                    case 5:
                        grid.setLineSize(4);
                        break;
                }

                // The line color stays red unless the top border is present, a code other than 0;
                // then it is read from the XSSF color or from the palette, the same split
                // convertCell uses for font colors.
                int color = Color.RED;
                if (lastCell.getCellStyle().getBorderTop() != 0) {
                    if (lastCell.getCellStyle() instanceof XSSFCellStyle) {
                        color = ExcelUtils.xssfColorToRgb(((XSSFCellStyle) lastCell.getCellStyle()).getTopBorderXSSFColor(), Color.RED);
                    } else {
                        color = ExcelUtils.getPaletteColorRgb(workbook, lastCell.getCellStyle().getTopBorderColor(), Color.RED);
                    }
                }
                grid.setLineColor(color);
            }
            result = grid;
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Must be called before the dialog's view is created: it stores the host and takes the host's
     * current table as the one to edit, and onCreateView walks that table.
     */
    public void setEditorHost(TableWidget editorHost) {
        this.editorHost = editorHost;
        this.table = editorHost.getTableView();
    }

    /**
     * Tints the chosen horizontal icon and writes the code into a copied cell style for each
     * selected cell. Without a selection nothing changes, not even the icons. Only the cell style
     * is copied here, because alignment does not touch the font style.
     */
    private void setHorizontalAlign(int align) {
        Region2 selection = tableView.getSelection();
        if (selection == null) return;
        alignLeftIcon.setColorFilter(Color.WHITE);
        alignCenterIcon.setColorFilter(Color.WHITE);
        alignRightIcon.setColorFilter(Color.WHITE);
        switch (align) {
            case 1:
                // 红色
                alignLeftIcon.setColorFilter(Color.RED);
                break;

            case 2:
                // 红色
                alignCenterIcon.setColorFilter(Color.RED);
                break;

            case 3:
                // 红色
                alignRightIcon.setColorFilter(Color.RED);
                break;

            default:
                break;
        }
        int rowMin = selection.getTop();
        int rowMax = selection.getBottom();
        int colMin = selection.getLeft();
        int colMax = selection.getRight();
        for (int row = rowMin; row <= rowMax; row++) {
            for (int col = colMin; col <= colMax; col++) {
                Cell2 cell = table.getCell(row, col);
                if (cell == null) continue;

                CellStyle2 cellStyle = table.getCellStyles().findByName(cell.getStyleName());
                CellStyle2 newCellStyle = cellStyle.copy();
                newCellStyle.setHorizontalAlignment(align);
                cell.setStyleName(table.getCellStyles().intern(newCellStyle));
                SimpleRichText simpleRichText = new SimpleRichText();
                simpleRichText.setText(cell.getTextValue());
                cell.setRichText(simpleRichText);
                cell.reset();
            }
        }

        tableView.refreshRegion(tableView.getSelection());
    }

    /**
     * With no selection only the flag and icon flip. With a selection each cell's bold state flips
     * while italic is kept: 0 becomes 1, 1 becomes 0, 2 becomes 3 and 3 becomes 2. The flag and
     * icon end up matching the last cell visited, since every cell sets them.
     */
    private void toggleBold() {
        if (tableView.getSelection() == null) {
            if (boldEnabled) {
                boldEnabled = false;
                boldIcon.setColorFilter(Color.WHITE);
            } else {
                boldEnabled = true;
                boldIcon.setColorFilter(Color.RED);
            }
            return;
        }
        Region2 selection = tableView.getSelection();
        int rowMin = selection.getTop();
        int rowMax = selection.getBottom();
        int colMin = selection.getLeft();
        int colMax = selection.getRight();
        for (int row = rowMin; row <= rowMax; row++) {
            for (int col = colMin; col <= colMax; col++) {
                Cell2 cell = table.getCell(row, col);
                if (cell == null) continue;

                CellStyle2 cellStyle = table.getCellStyles().findByName(cell.getStyleName());
                CellStyle2 newCellStyle = cellStyle.copy();

                FontStyle fontStyle = table.getFontStyles().findByName(cellStyle.getFontStyleId());
                FontStyle newFontStyle = fontStyle.copy();
                int fStyle = fontStyle.getTypefaceStyle();
                // styles: 0 normal, 1 bold, 2 italic, 3 bold italic
                switch (fStyle) {
                    case 1:
                        newFontStyle.setTypefaceStyle(0);
                        boldEnabled = false;
                        boldIcon.setColorFilter(Color.WHITE);
                        break;

                    case 2: {
                        newFontStyle.setTypefaceStyle(3);
                        boldEnabled = true;
                        boldIcon.setColorFilter(Color.RED);
                        break;
                    }
                    case 3: {
                        newFontStyle.setTypefaceStyle(2);
                        boldEnabled = false;
                        boldIcon.setColorFilter(Color.WHITE);
                        break;
                    }
                    case 0:
                    default: {
                        newFontStyle.setTypefaceStyle(1);
                        boldEnabled = true;
                        boldIcon.setColorFilter(Color.RED);
                        break;
                    }
                }
                newCellStyle.setFontStyleId(table.getFontStyles().intern(newFontStyle));
                cell.setStyleName(table.getCellStyles().intern(newCellStyle));
                SimpleRichText simpleRichText = new SimpleRichText();
                simpleRichText.setText(cell.getTextValue());
                cell.setRichText(simpleRichText);
                cell.reset();
            }
        }

        tableView.refreshRegion(tableView.getSelection());
    }

    /**
     * Same pattern for italic: 0 becomes 2, 2 becomes 0, 1 becomes 3 and 3 becomes 1. A code
     * outside 0 to 3 becomes 3 here, whereas toggleBold treats such a code like 0 and makes it 1.
     */
    private void toggleItalic() {
        if (tableView.getSelection() == null) {
            if (italicEnabled) {
                italicEnabled = false;
                italicIcon.setColorFilter(Color.WHITE);
            } else {
                italicEnabled = true;
                italicIcon.setColorFilter(Color.RED);
            }
            return;
        }
        Region2 selection = tableView.getSelection();
        int rowMin = selection.getTop();
        int rowMax = selection.getBottom();
        int colMin = selection.getLeft();
        int colMax = selection.getRight();
        for (int row = rowMin; row <= rowMax; row++) {
            for (int col = colMin; col <= colMax; col++) {
                Cell2 cell = table.getCell(row, col);
                if (cell == null) continue;

                CellStyle2 cellStyle = table.getCellStyles().findByName(cell.getStyleName());
                CellStyle2 newCellStyle = cellStyle.copy();

                FontStyle fontStyle = table.getFontStyles().findByName(cellStyle.getFontStyleId());
                FontStyle newFontStyle = fontStyle.copy();
                int fStyle = fontStyle.getTypefaceStyle();
                switch (fStyle) {
                    case 1:
                        newFontStyle.setTypefaceStyle(3);
                        italicEnabled = true;
                        italicIcon.setColorFilter(Color.RED);
                        break;

                    case 3:
                        newFontStyle.setTypefaceStyle(1);
                        italicEnabled = false;
                        italicIcon.setColorFilter(Color.WHITE);
                        break;

                    case 2:
                        newFontStyle.setTypefaceStyle(0);
                        italicEnabled = false;
                        italicIcon.setColorFilter(Color.WHITE);
                        break;

                    case 0:
                        newFontStyle.setTypefaceStyle(2);
                        italicEnabled = true;
                        italicIcon.setColorFilter(Color.RED);
                        break;

                    default:
                        newFontStyle.setTypefaceStyle(3);
                        italicEnabled = true;
                        italicIcon.setColorFilter(Color.RED);
                        break;
                }
                newCellStyle.setFontStyleId(table.getFontStyles().intern(newFontStyle));
                cell.setStyleName(table.getCellStyles().intern(newCellStyle));
                SimpleRichText simpleRichText = new SimpleRichText();
                simpleRichText.setText(cell.getTextValue());
                cell.setRichText(simpleRichText);
                cell.reset();
            }
        }

        tableView.refreshRegion(tableView.getSelection());
    }

    /**
     * Flips each selected cell's underline on its own, so a selection with mixed underlines stays
     * mixed; the icon shows the last cell's new state. With a selection, underlineEnabled itself
     * is not changed.
     */
    private void toggleUnderline() {
        if (tableView.getSelection() == null) {
            if (underlineEnabled) {
                underlineEnabled = false;
                underlineIcon.setColorFilter(Color.WHITE);
            } else {
                underlineEnabled = true;
                underlineIcon.setColorFilter(Color.RED);
            }
            return;
        }
        Region2 selection = tableView.getSelection();
        int rowMin = selection.getTop();
        int rowMax = selection.getBottom();
        int colMin = selection.getLeft();
        int colMax = selection.getRight();
        for (int row = rowMin; row <= rowMax; row++) {
            for (int col = colMin; col <= colMax; col++) {
                Cell2 cell = table.getCell(row, col);
                if (cell == null) continue;

                CellStyle2 cellStyle = table.getCellStyles().findByName(cell.getStyleName());
                CellStyle2 newCellStyle = cellStyle.copy();

                FontStyle fontStyle = table.getFontStyles().findByName(cellStyle.getFontStyleId());
                FontStyle newFontStyle = fontStyle.copy();

                if (fontStyle.isUnderline()) {
                    newFontStyle.setUnderline(false);
                    underlineIcon.setColorFilter(Color.WHITE);
                } else {
                    newFontStyle.setUnderline(true);
                    underlineIcon.setColorFilter(Color.RED);
                }
                newCellStyle.setFontStyleId(table.getFontStyles().intern(newFontStyle));
                cell.setStyleName(table.getCellStyles().intern(newCellStyle));
                SimpleRichText simpleRichText = new SimpleRichText();
                simpleRichText.setText(cell.getTextValue());
                cell.setRichText(simpleRichText);
                cell.reset();
            }
        }

        tableView.refreshRegion(tableView.getSelection());
    }

    /**
     * Same steps as setHorizontalAlign for the vertical codes 0 top, 1 middle and 2 bottom.
     */
    private void setVerticalAlign(int align) {
        Region2 selection = tableView.getSelection();
        if (selection == null) return;
        alignTopIcon.setColorFilter(Color.WHITE);
        alignMiddleIcon.setColorFilter(Color.WHITE);
        alignBottomIcon.setColorFilter(Color.WHITE);
        switch (align) {
            case 0:
                // 红色
                alignTopIcon.setColorFilter(Color.RED);
                break;

            case 1:
                // 红色
                alignMiddleIcon.setColorFilter(Color.RED);
                break;

            case 2:
                // 红色
                alignBottomIcon.setColorFilter(Color.RED);
                break;

            default:
                break;
        }
        int rowMin = selection.getTop();
        int rowMax = selection.getBottom();
        int colMin = selection.getLeft();
        int colMax = selection.getRight();
        for (int row = rowMin; row <= rowMax; row++) {
            for (int col = colMin; col <= colMax; col++) {
                Cell2 cell = table.getCell(row, col);
                if (cell == null) continue;

                CellStyle2 cellStyle = table.getCellStyles().findByName(cell.getStyleName());
                CellStyle2 newCellStyle = cellStyle.copy();
                newCellStyle.setVerticalAlignment(align);
                cell.setStyleName(table.getCellStyles().intern(newCellStyle));
                SimpleRichText simpleRichText = new SimpleRichText();
                simpleRichText.setText(cell.getTextValue());
                cell.setRichText(simpleRichText);
                cell.reset();
            }
        }

        tableView.refreshRegion(tableView.getSelection());
    }

    private void startOpenDocument() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("application/*");
        startActivityForResult(intent, openRequestCode);
    }

    /**
     * Lets the user create a document, suggesting the current time in milliseconds plus ".xlsx" as
     * its name; onActivityResult then starts an ExportTask in mode 1 with the chosen Uri.
     */
    private void startSaveDocument() {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.setType("application/*");
        intent.putExtra(Intent.EXTRA_TITLE, System.currentTimeMillis() + ".xlsx");
        startActivityForResult(intent, saveRequestCode);
    }

    /**
     * Copies the table into a new XLSX workbook with one sheet: one row and cell per table
     * position, each styled by writeCellStyle, with converted column widths and row heights and
     * every merged region added. Runs on ExportTask's background thread and returns null if any
     * step throws.
     */
    private Workbook createWorkbook() {
        try {
            XSSFWorkbook workbook = new XSSFWorkbook();
            // createSafeSheetName replaces characters Excel does not allow in sheet names.
            Sheet sheet = workbook.createSheet(WorkbookUtil.createSafeSheetName("Sheet1"));
            for (int row = 0; row < table.getRowCount(); row++) {
                Row sheetRow = sheet.createRow(row);
                for (int col = 0; col < table.getColumnCount(); col++) {
                    Cell2 cell = table.getCell(row, col);
                    Cell sheetCell = sheetRow.createCell(col);
                    writeCellStyle(workbook, cell, (XSSFCell) sheetCell);
                    // convert the pixel width into Excel's 1/256-character width units
                    int w = table.getColumnWidth(col);
                    // Example: a width of 75 gives ceil(70 / 7) = 10, plus 1 is 11, times 256 is
                    // 2816 units. The width is set once per row for each column, with the same
                    // result each time.
                    int ow = 256 * (((int) Math.ceil((w - 5) / 7.0f)) + 1);
                    sheet.setColumnWidth(col, ow);
                }
                // The row height is read with getRowHeight and written as points.
                float h = table.getRowHeight(row);
                sheetRow.setHeightInPoints(h);
            }
            // A null merged-region list is treated as having no merges.
            if (table.getMergedRegions() != null) {
                for (Region2 region2 : table.getMergedRegions()
                ) {
                    // CellRangeAddress takes first row, last row, first column, last column, so
                    // the Region2 sides are passed in that order.
                    sheet.addMergedRegion(new CellRangeAddress(region2.getTop(), region2.getBottom(), region2.getLeft(), region2.getRight()));
                }
            }
            return workbook;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Starts an export in mode 0, which writes temp.xlsx and then opens a share chooser.
     */
    private void shareTable() {
        ExportTask exportTask = new ExportTask();
        exportTask.mode = 0;
        exportTask.execute(0);
    }

    /**
     * Writes one cell's text and a newly created XSSF style: font name, size, color, underline,
     * bold and italic, both alignments, fill color, and the table-wide border width and color on
     * all four sides with a solid fill. A new font is created for every cell that passes through
     * here.
     */
    private Cell writeCellStyle(XSSFWorkbook workbook, Cell2 sourceCell, XSSFCell targetCell) {
        targetCell.setCellValue(sourceCell.getTextValue().toString());
        CellStyle2 cellStyle = table.getCellStyles().findByName(sourceCell.getStyleName());
        FontStyle fontStyle = table.getFontStyles().findByName(cellStyle.getFontStyleId());
        XSSFCellStyle newCellStyle = workbook.createCellStyle();
        newCellStyle.cloneStyleFrom(targetCell.getCellStyle());
        for (short ii = 0; ii < workbook.getNumberOfFonts(); ii++) {
            if (workbook.getFontAt(ii).getFontName().equals(fontStyle.getFontName())) {
                newCellStyle.setFont(workbook.getFontAt(ii));
                break;
            }
        }
        XSSFFont font = workbook.createFont();
        font.setFontName(fontStyle.getFontName());
        // The font size is cast to short for POI's point height.
        font.setFontHeightInPoints((short) fontStyle.getFontSize());
        font.setColor(ExcelUtils.getColorIndex(fontStyle.getFontSize()));
        if (fontStyle.isUnderline()) {
            font.setUnderline(org.apache.poi.ss.usermodel.Font.U_SINGLE);
        } else {
            font.setUnderline(org.apache.poi.ss.usermodel.Font.U_NONE);
        }
        // Typeface codes 1, 2 and 3 set bold, italic or both; 0 and any other code clear both.
        switch (fontStyle.getTypefaceStyle()) {
            case 1:
                font.setBold(true);
                font.setItalic(false);
                break;

            case 2:
                font.setBold(false);
                font.setItalic(true);
                break;

            case 3:
                font.setBold(true);
                font.setItalic(true);
                break;

            case 0:
            default:
                font.setBold(false);
                font.setItalic(false);
                break;
        }
        newCellStyle.setFont(font);
        // Alignment codes go back to POI as shorts, the same kind of values convertCell read with
        // getAlignment and getVerticalAlignment.
        newCellStyle.setAlignment((short) cellStyle.getHorizontalAlignment());
        newCellStyle.setVerticalAlignment((short) cellStyle.getVerticalAlignment());

        // ExcelUtils.getColorIndex turns each RGB color into a palette index, for the fill, the
        // font and all four borders alike.
        newCellStyle.setFillForegroundColor(ExcelUtils.getColorIndex(cellStyle.getBackgroundColor()));
        // Widths 1, 2 and 4 become thin, medium and thick borders; any other width keeps the
        // border settings cloned from the target cell.
        switch (table.getLineSize()) {
            case 1:
                newCellStyle.setBorderTop(CellStyle.BORDER_THIN);
                newCellStyle.setBorderBottom(CellStyle.BORDER_THIN);
                newCellStyle.setBorderLeft(CellStyle.BORDER_THIN);
                newCellStyle.setBorderRight(CellStyle.BORDER_THIN);
                break;

            case 2:
                newCellStyle.setBorderTop(CellStyle.BORDER_MEDIUM);
                newCellStyle.setBorderBottom(CellStyle.BORDER_MEDIUM);
                newCellStyle.setBorderLeft(CellStyle.BORDER_MEDIUM);
                newCellStyle.setBorderRight(CellStyle.BORDER_MEDIUM);
                break;

            case 4:
                newCellStyle.setBorderTop(CellStyle.BORDER_THICK);
                newCellStyle.setBorderBottom(CellStyle.BORDER_THICK);
                newCellStyle.setBorderLeft(CellStyle.BORDER_THICK);
                newCellStyle.setBorderRight(CellStyle.BORDER_THICK);
                break;

            default:
                break;
        }

        newCellStyle.setTopBorderColor(ExcelUtils.getColorIndex(table.getLineColor()));
        newCellStyle.setBottomBorderColor(ExcelUtils.getColorIndex(table.getLineColor()));
        newCellStyle.setLeftBorderColor(ExcelUtils.getColorIndex(table.getLineColor()));
        newCellStyle.setRightBorderColor(ExcelUtils.getColorIndex(table.getLineColor()));
        newCellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);

        targetCell.setCellStyle(newCellStyle);

        return targetCell;
    }

    /**
     * Handles both document pickers: an open result is checked for at least one sheet before
     * ImportTask reads sheet 0, and a save result starts ExportTask in mode 1 with the chosen Uri.
     * Cancelled results and the share request code fall through with no effect.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) return;

        if (requestCode == openRequestCode) {
            Uri sourceUri = data.getData();
            // A null Uri or a workbook with no sheet names shows the empty-import toast and stops
            // before any task starts.
            if (sourceUri == null || ExcelUtils.getSheetNames(context, sourceUri).size() == 0) {
                ActivityUtils.showLongToast(context, getString(R.string.program_property_table_excel_import_null));
                return;
            }

            ImportTask importTask = new ImportTask();
            importTask.sourceUri = sourceUri;
            // execute(0) makes 0 the sheet index doInBackground reads from its first argument.
            importTask.execute(0);
        } else if (requestCode == saveRequestCode) {
            Uri saveUri = data.getData();
            if (saveUri == null) return;

            ExportTask exportTask = new ExportTask();
            exportTask.mode = 1;
            exportTask.targetUri = saveUri;
            exportTask.execute(0);
        }
    }

    // color picker
    protected int[] colorPalette(boolean simpleMode) {
        // The eight preset colors offered by the picker, from black to white.
        return new int[]{
                Color.BLACK, Color.RED, Color.GREEN, Color.YELLOW, Color.BLUE, Color.MAGENTA, Color.CYAN, Color.WHITE,};
    }

    /**
     * Opens the color picker tagged with dialogID, seeded with the current color for that target,
     * and registers this fragment for the result, which returns through onColorChanged. isSwipe
     * drives the brightness slider, and the host table model supplies the color type.
     */
    public void showColorPicker(int dialogID, boolean showAlpha, boolean showPreset,
                                boolean allowCustom, boolean isSwipe, boolean isSimple) {
        int color = getColorForTarget(dialogID);
        ColorPickerDialog dialog = ColorPickerDialog
                .newBuilder()
                .setShowCustom(allowCustom)
                .setShowAlpha(showAlpha)
                .setShowPreview(showPreset)
                .setShowBrightness(isSwipe)
                .setColor(color)
                .setDialogId(dialogID)
                .setPresets(colorPalette(isSimple))
                .setColorType(editorHost.getTableModel().getColorType())
                .create();
        dialog.setColorPickerListener(this);
        // The dialog id doubles as the fragment tag, and the platform fragment manager is used
        // rather than the support one.
        dialog.show(getActivity().getFragmentManager(), String.valueOf(dialogID));
    }

    /**
     * Finds the starting color for a picker: for 38 the background of the selection's top-left
     * cell, or black with no selection; for 39 the table's line color; for 37 a value taken from
     * the top-left cell's font style, or red with no selection. Any other id gives red.
     */
    public int getColorForTarget(int target) {
        int color = Color.RED;
        switch (target) {
            case 37:

                if (tableView.getSelection() != null) {
                    // Only the selection's top-left cell is read, so a selection with mixed colors
                    // opens with that cell's color.
                    Cell2 cell2 = table.getCell(tableView.getSelection().getTop(), tableView.getSelection().getLeft());
                    CellStyle2 cellStyle = table.getCellStyles().findByName(cell2.getStyleName());
                    FontStyle fontStyle = table.getFontStyles().findByName(cellStyle.getFontStyleId());

                    color = fontStyle.getFontSize();
                }
                break;
            case 38:
                color = Color.BLACK;
                if (tableView.getSelection() != null) {
                    Cell2 cell2 = table.getCell(tableView.getSelection().getTop(), tableView.getSelection().getLeft());
                    CellStyle2 cellStyle = table.getCellStyles().findByName(cell2.getStyleName());
                    color = cellStyle.getBackgroundColor();
                }
                break;
            case 39:
                color = table.getLineColor();
                break;
            default:
                break;
        }

        return color;
    }

    /**
     * Applies a picked color by dialog id. 37 and 38 update their toolbar swatch and then each
     * selected cell's copied font or cell style, and redraw the selection; 39 sets the table-wide
     * line color. With no selection, 37 and 38 change only the swatch.
     */
    @Override
    public void onColorChanged(int dialogId, int color) {
        switch (dialogId) {
            case 37:
                fontColorView.setBackgroundColor(color);
                Region2 selection = tableView.getSelection();
                if (selection == null) return;
                int rowMin = selection.getTop();
                int rowMax = selection.getBottom();
                int colMin = selection.getLeft();
                int colMax = selection.getRight();
                for (int row = rowMin; row <= rowMax; row++) {
                    for (int col = colMin; col <= colMax; col++) {
                        Cell2 cell = table.getCell(row, col);
                        if (cell == null) continue;

                        CellStyle2 cellStyle = table.getCellStyles().findByName(cell.getStyleName());
                        CellStyle2 newCellStyle = cellStyle.copy();

                        FontStyle fontStyle = table.getFontStyles().findByName(cellStyle.getFontStyleId());
                        FontStyle newFontStyle = fontStyle.copy();

                        newFontStyle.setFontSize(color);
                        newCellStyle.setFontStyleId(table.getFontStyles().intern(newFontStyle));
                        cell.setStyleName(table.getCellStyles().intern(newCellStyle));
                        SimpleRichText simpleRichText = new SimpleRichText();
                        simpleRichText.setText(cell.getTextValue());
                        cell.setRichText(simpleRichText);
                        cell.reset();
                    }
                }

                break;

            case 38:
                backColorView.setBackgroundColor(color);
                // selection and the bounds reuse the variables declared in case 37; Java scopes
                // them to the whole switch, so they are assigned again here before use.
                selection = tableView.getSelection();
                if (selection == null) return;
                rowMin = selection.getTop();
                rowMax = selection.getBottom();
                colMin = selection.getLeft();
                colMax = selection.getRight();
                for (int row = rowMin; row <= rowMax; row++) {
                    for (int col = colMin; col <= colMax; col++) {
                        Cell2 cell = table.getCell(row, col);
                        if (cell == null) continue;

                        CellStyle2 cellStyle = table.getCellStyles().findByName(cell.getStyleName());
                        CellStyle2 newCellStyle = cellStyle.copy();
                        newCellStyle.setBackgroundColor(color);
                        cell.setStyleName(table.getCellStyles().intern(newCellStyle));
                        SimpleRichText simpleRichText = new SimpleRichText();
                        simpleRichText.setText(cell.getTextValue());
                        cell.setRichText(simpleRichText);
                        cell.reset();
                    }
                }

                break;

            case 39:
                lineColorView.setBackgroundColor(color);
                // The border color applies to the whole table through the same table.setLineColor
                // call that readSheet uses for an imported border color. This case returns before
                // refreshRegion and only invalidates the view.
                table.setLineColor(color);
                tableView.invalidate();
                return;

            default:
                return;
        }

        // Reached only from cases 37 and 38, and only when a selection exists.
        tableView.refreshRegion(tableView.getSelection());
    }

    /**
     * Required by ColorPickerListener; closing the picker needs no action here.
     */
    @Override
    public void onDialogDismissed(int dialogId) {

    }

}
