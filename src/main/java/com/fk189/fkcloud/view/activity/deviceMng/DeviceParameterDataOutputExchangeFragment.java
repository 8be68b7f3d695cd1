/*
 * Lets the user remap a display's outputs by tapping cells in a grid. Each tapped cell gets the
 * table's current set number, and that number then advances. loadExchangeData unpacks the flat
 * mapping array from the DisplayConfig into row/column cells. saveExchangeData packs the cells
 * back into that array and stores it as a joined string in the parameters. The toolbar actions
 * call the table to undo the last cell, skip a set number, clear every cell or restore the default
 * mapping. The mapping is saved when the view is destroyed, and only if every grid cell has been
 * assigned.
 */
package com.fk189.fkcloud.view.activity.deviceMng;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.activity.base.BaseDialog;
import com.fk189.fkcloud.view.dialog.ConfirmDialog;
import com.fk189.fkcloud.view.dialog.NumberEditDialog;
import com.fk189.fkcloud.view.dialog.ViewConvertListener;
import com.fk189.fkcloud.view.dialog.ViewHolder;
import com.fk189.fkcloud.view.dialog.BaseDialogFragment;
import com.fk189.fkcloud.view.user.OutputExchange.OutputExchangeCell;
import com.fk189.fkcloud.view.user.OutputExchange.OutputExchangeTable;

import java.util.ArrayList;
import java.util.List;

import app.display.DisplayConfig;

public class DeviceParameterDataOutputExchangeFragment extends BaseDialog implements View.OnClickListener {

    public interface DismissCallback {
        void onOutputExchangeClosed();
    }

    private ImageView titleLeftIcon;
    private TextView titleLeftText;
    private TextView resetGroupText;
    private TextView groupBackText;
    private TextView emptyGroupText;
    private TextView initialValueText;
    private OutputExchangeTable table;
    private TextView totalGroupText;
    private TextView currentGroupText;
    private TextView titleText;

    /**
     * Cells shown in the table. This same list is handed to table.setData, and its size is checked
     * against the grid area before saving.
     */
    List<OutputExchangeCell> exchangeList = new ArrayList<OutputExchangeCell>();

    /**
     * Must be set through setDataModel before onCreateView, because initViewState and
     * loadExchangeData read it there.
     */
    private DisplayConfig dataModel = null;
    /**
     * Null unless the hosting activity implements DismissCallback; then it is told when the view
     * is destroyed.
     */
    private DismissCallback listener = null;

    private View rootView;

    /**
     * The back button stays enabled only while table.undoLastCell reports true. The current-count
     * label is refreshed either way.
     */
    private void undoLastCell() {
        if (table.undoLastCell()) {
            groupBackText.setEnabled(true);
        } else {
            groupBackText.setEnabled(false);
        }
        updateCurrentCount();
    }

    /**
     * Calls the model's resetOutputExchange(true) and rebuilds the cells from its array. The count
     * label is blanked until the next tap or skip.
     */
    private void resetOutputExchange() {
        dataModel.resetOutputExchange(true);
        loadExchangeData();
        currentGroupText.setText("");
    }

    /**
     * Advances the set number without assigning a cell, so that number stays empty. It uses the
     * same bound as a cell tap: once the set number is above getMaxOutputs, only a notice is
     * shown.
     */
    private void emptyCurrentGroup() {
        if(table.getSetNo()<=dataModel.getMaxOutputs()){
            table.incrementSetNo();
        }else{
            ConfirmDialog confirmDialog = ConfirmDialog.newInstance(2, getString(R.string.settings_parameter_output_exchange_msg_empty), "");
            confirmDialog.setShowPosition(0);
            confirmDialog.reshow(getActivity().getSupportFragmentManager());
        }
        updateCurrentCount();
    }

    private void bindViews(){
        titleText = (TextView) rootView.findViewById(R.id.title_tv_title);
        titleLeftText = (TextView) rootView.findViewById(R.id.title_tv_left);
        titleLeftIcon = (ImageView) rootView.findViewById(R.id.title_iv_left);
        resetGroupText = (TextView) rootView.findViewById(R.id.settings_parameter_reset_group);
        groupBackText = (TextView) rootView.findViewById(R.id.settings_parameter_group_back);
        emptyGroupText = (TextView) rootView.findViewById(R.id.settings_parameter_empty_group);
        initialValueText = (TextView) rootView.findViewById(R.id.settings_parameter_initial_value);
        table = (OutputExchangeTable) rootView.findViewById(R.id.receive_table);
        totalGroupText = (TextView) rootView.findViewById(R.id.total_group);
        currentGroupText = (TextView) rootView.findViewById(R.id.current_group);
    }

    /**
     * The array is read in row-major order, with width getOutputGroups and height getRowCount /
     * getOutputGroups; the group count must not be zero. For example, with 4 groups, slot 9
     * becomes row 2, column 1. Only the first getMaxOutputs slots are read.
     */
    private void loadExchangeData() {
        exchangeList.clear();
        int[] outputExchangeArray = dataModel.getOutputExchangeArray();
        int width = dataModel.getOutputGroups();
        int height = dataModel.getRowCount() / dataModel.getOutputGroups();

        for (int i = 0; i < dataModel.getMaxOutputs(); i++) {
            // 0xFF is the value saveExchangeData writes into unused slots, so these slots produce
            // no cell.
            if (outputExchangeArray[i] == 0xFF) continue;

            int row = i / width;
            int col = i % width;
            exchangeList.add(new OutputExchangeCell(row, col, outputExchangeArray[i]));
        }

        table.setData(exchangeList, width, height);
    }

    /**
     * Sets up the title bar and shows the total count from getMaxOutputs. The skip action starts
     * disabled; a cell tap or a clear enables it.
     */
    @SuppressLint("StringFormatInvalid")
    private void initViewState(){
        titleText.setText(getString(R.string.settings_parameter_output_exchange));
        titleLeftText.setVisibility(View.VISIBLE);
        titleLeftText.setText(getString(R.string.settings_parameter_title));
        titleLeftText.setTextColor(Color.BLACK);
        titleLeftIcon.setVisibility(View.VISIBLE);
        totalGroupText.setText(String.format(getString(R.string.settings_parameter_output_exchange_data_count), dataModel.getMaxOutputs()));
        currentGroupText.setText("");
        titleLeftIcon.setEnabled(false);
        emptyGroupText.setEnabled(false);
    }

    /**
     * When fewer cells exist than rows × columns, the user is asked to confirm leaving. Confirming
     * closes without saving, because saveExchangeData returns early for an incomplete grid. A full
     * grid is written, then the dialog closes.
     */
    private void saveAndClose() {
        if (exchangeList.size() < table.getRowCount() * table.getColumnCount()) {
            ConfirmDialog confirmDialog = ConfirmDialog.newInstance(1, getString(R.string.settings_parameter_output_exchange_msg_not_finished), "");
            confirmDialog.setListener(new ViewConvertListener() {
                @Override
                public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                   holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                       @Override
                       public void onClick(View view) {
                           dialog.dismiss();
                           // Closes this fragment as well as the confirm dialog. onDestroyView
                           // still runs saveExchangeData, which stops early on the incomplete
                           // grid.
                           dismiss();
                       }
                   });
                }
            });
            confirmDialog.setShowPosition(0);
            confirmDialog.reshow(getActivity().getSupportFragmentManager());
        } else {
            saveExchangeData();
            dismiss();
        }
    }

    /**
     * Opens when an already-assigned cell is tapped again. The cell's number is changed in place,
     * and the table is invalidated so it redraws the new value.
     */
    private void showEditDialog(final OutputExchangeCell cell) {
        NumberEditDialog editDialog = NumberEditDialog.newInstance(getString(R.string.settings_parameter_box), cell.setNo);
        editDialog.setConvertListener(new ViewConvertListener() {
            @Override
            public void convert(final ViewHolder holder, final BaseDialogFragment dialog) {
                holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String outputStr = holder.getText(R.id.number_edit);
                        // Empty input leaves the cell's number as it was.
                        if (!StringUtils.isNullOrEmpty(outputStr)) {
                            cell.setNo = Integer.parseInt(outputStr);
                            table.invalidate();
                        }
                        dialog.dismiss();
                    }
                });
            }
        });
        editDialog.setShowPosition(0);
        editDialog.reshow(getActivity().getSupportFragmentManager());
    }

    /**
     * After the user confirms, every cell is removed. Undo is disabled because nothing is left to
     * undo, and the skip action is enabled again.
     */
    private void showDeleteConfirm() {
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(1, getString(R.string.settings_parameter_output_exchange_msg_delete), "");
        confirmDialog.setListener(new ViewConvertListener() {
            @Override
            public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        table.clearCells();
                        groupBackText.setEnabled(false);
                        emptyGroupText.setEnabled(true);
                        updateCurrentCount();
                    }
                });
            }
        });
        confirmDialog.setShowPosition(0);
        confirmDialog.reshow(getActivity().getSupportFragmentManager());
    }

    /**
     * Writes nothing unless the list holds at least rows × columns cells. Otherwise every slot is
     * first set to 0xFF, then each cell's set number goes into slot row × width + column.
     */
    private void saveExchangeData() {
        if (exchangeList.size() < table.getRowCount() * table.getColumnCount()) return;

        int[] outputExchangeArray = dataModel.getOutputExchangeArray();

        // 清空所有原始数据
        for (int i = 0; i < outputExchangeArray.length; i++) {
            outputExchangeArray[i] = 0xFF;
        }

        int height = dataModel.getRowCount() / dataModel.getOutputGroups();
        int width = dataModel.getOutputGroups();

        for (OutputExchangeCell cell : exchangeList) {
            // This reverses the split done in loadExchangeData. For example, row 2, column 1 with
            // 4 groups gives slot 9. Indexes outside the array are skipped.
            int index = cell.row * width + cell.column;

            if (index >= outputExchangeArray.length || index < 0) continue;

            outputExchangeArray[index] = cell.setNo;
        }

        // The whole array, including 0xFF slots, is stored as one joined string on the parameters
        // object.
        String outputExchangeStr = StringUtils.joinInts(outputExchangeArray);
        dataModel.getParameters().setOutputExchange(outputExchangeStr);
    }

    private void bindListeners(){
        titleLeftText.setOnClickListener(this);
        titleLeftIcon.setOnClickListener(this);
        resetGroupText.setOnClickListener(this);
        groupBackText.setOnClickListener(this);
        emptyGroupText.setOnClickListener(this);
        initialValueText.setOnClickListener(this);
        // A first tap assigns the current set number to the cell, as long as that number has not
        // passed getMaxOutputs. A second tap on the same cell opens the number editor.
        table.setListener(new OutputExchangeTable.CellListener() {
            @Override
            public void onCellTapped(OutputExchangeCell cell, int row, int col) {

                if(table.getSetNo() <= dataModel.getMaxOutputs()){
                    table.addCell(cell, row, col);
                    updateCurrentCount();
                    groupBackText.setEnabled(true);
                    emptyGroupText.setEnabled(true);
                }else{
                    ConfirmDialog confirmDialog = ConfirmDialog.newInstance(2, getString(R.string.settings_parameter_output_exchange_msg_group), "");
                    confirmDialog.setShowPosition(0);
                    confirmDialog.reshow(getActivity().getSupportFragmentManager());
                }
            }

            @Override
            public void onCellReTapped(OutputExchangeCell cell) {
                showEditDialog(cell);
            }
        });
    }

    /**
     * Shows the table's current set number, the one the next tap will assign.
     */
    @SuppressLint("StringFormatInvalid")
    private void updateCurrentCount() {
        currentGroupText.setText(String.format(getString(R.string.settings_parameter_output_exchange_current_count), table.getSetNo()));
    }

    public void setDataModel(DisplayConfig displayConfig) {
        this.dataModel = displayConfig;
    }

    /**
     * The cast fails when the activity does not implement DismissCallback; the exception is
     * swallowed, so the listener stays null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (DismissCallback) getActivity();
        } catch (Exception e) {}
    }

    @Override
    public void onClick(View view) {
        // Only the left title text saves and closes. The left icon is registered here but disabled
        // in initViewState and has no case in this switch.
        switch (view.getId()) {
            case R.id.title_tv_left:
                saveAndClose();
                break;
            case R.id.settings_parameter_empty_group:
                emptyCurrentGroup();
                break;
            case R.id.settings_parameter_group_back:
                undoLastCell();
                break;
            case R.id.settings_parameter_initial_value:
                resetOutputExchange();
                break;
            case R.id.settings_parameter_reset_group:
                showDeleteConfirm();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept and reused when the view is recreated. A reused view is
        // removed from its old parent first, because Android will not add a view that already has
        // a parent. Views, listeners, state and data are rebound every time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.device_parameter_data_output_exchange, container, false);
        }else{
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        bindViews();
        bindListeners();
        initViewState();
        loadExchangeData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Saves before the view is torn down, so leaving by any route keeps a complete grid. Then
        // the activity's callback runs, if one exists.
        saveExchangeData();
        super.onDestroyView();
        if (listener != null)
            listener.onOutputExchangeClosed();
    }
}
