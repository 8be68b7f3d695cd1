/*
 * Runs one step of a smart-scan wizard in which the user taps cells of a SmartTable grid to record
 * the order in which display points light. Taps go through selectCell, which numbers cells in
 * order. runSmartScan repeats the user's pattern automatically. Once the manual quota is full,
 * taps light whole groups of rows by copying the numbering from nearby rows. All progress lives on
 * the shared UISmartStepModel: CellArrayList holds "row,col" strings and EmptyDotArrayList holds
 * sequence indexes, and the activity's selectedRows stack lets undoLast remove whole actions. On
 * creation it restores its models, builds the table, waits on request 123, posts a smart-scan
 * request to the cloud, and leaves with result type 1, 2 or 3.
 */
package com.fk189.fkcloud.view.activity.deviceMng;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.display.ScanParamBits;
import app.display.DisplayConfig;
import app.led.encode.FpgaScanBuilder;
import app.cloud.CloudHttpClient;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.control.chip.ChipBase;
import com.fk189.fkcloud.model.FpgaModel;
import com.fk189.fkcloud.model.FpgaSessionModel;
import com.fk189.fkcloud.model.ParameterModel;
import com.fk189.fkcloud.model.SmartScanModel;
import com.fk189.fkcloud.model.SysChipModel;
import com.fk189.fkcloud.model.TaskFpgaModel;
import com.fk189.fkcloud.model.TaskSmartScanModel;
import com.fk189.fkcloud.model.UISmartStepModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.request.TaskSmartScanFilterRequest;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.activity.base.UriBaseActivity;
import com.fk189.fkcloud.view.dialog.BaseDialogFragment;
import com.fk189.fkcloud.view.dialog.ConfirmDialog;
import com.fk189.fkcloud.view.dialog.ViewConvertListener;
import com.fk189.fkcloud.view.dialog.ViewHolder;
import com.fk189.fkcloud.view.user.SmartTable.SmartCell;
import com.fk189.fkcloud.view.user.SmartTable.SmartTable;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Handles clicks on its own title and action views; taps on table cells go through a separate
 * listener set in bindListeners.
 */
public class DeviceParameterSmartScanStep3Activity extends UriBaseActivity implements View.OnClickListener {

    private TextView titleView;
    private TextView leftTitleView;
    private ImageView leftIcon;
    private TextView backView;
    private TextView autoView;
    private TextView emptyView;
    private TextView smartView;
    private TextView resetView;
    private TextView emptyTextView;
    private SmartTable smartTable;
    private LinearLayout previewStepLayout;
    private LinearLayout cancelLayout;

    /**
     * Models received from the intent or from saved state; parameterModel and the chip models feed
     * buildFilterRequest and are passed back unchanged in results 1 and 3.
     */
    private ParameterModel parameterModel = null;
    /**
     * Holds all scan progress and derived counts; every action reads and changes it directly, and
     * it is serialized both on save and in the result intents.
     */
    private UISmartStepModel smartModel = null;
    private SysChipModel chipModel = null;
    /**
     * Decode chip passed to ChipBase.create and DisplayConfig alongside chipModel;
     * buildFilterRequest reads its value, so it must not be null there.
     */
    private SysChipModel decodeChipModel = null;
    /**
     * Device list string sent URL-encoded in the "devices" header of the cloud request and
     * returned in results 1 and 3.
     */
    private String devices = "";

    /**
     * While true, sendScan returns at once, so only sendManualScan (command 6) goes through
     * buildScanCommand.
     */
    private boolean manualMode = false;//是否手动模式

    /**
     * Undo stack in which each entry is the number of cells one tap or one smart run added; for
     * example, a smart run that numbers 3 cells pushes 3, and undoLast later pops it and clears
     * the last 3 entries of CellArrayList.
     */
    private List<Integer> selectedRows = new ArrayList<>();

    /**
     * Per-action counter that selectCell raises for each newly numbered cell; callers set it to 0
     * before an action and push it onto selectedRows only when it is nonzero.
     */
    private int addedCount = 0;

    /**
     * Direction from a first point to a second in grid terms, where y is the row index and grows
     * downward; runSmartScan uses it to decide which coordinates of the last cell to step.
     */
    public enum Orientation
    {
        Left,
        Right,
        Top,
        Bottom,
        LeftTop,
        RightTop,
        LeftBottom,
        RightBottom
    }

    /**
     * Preview and the hardware back key return result type 1 with the models; the left title views
     * and cancel return result type 2.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.smart_reset://重置步骤
                resetTable();
                break;
            case R.id.title_tv_auto://手动模式
                toggleAutoMode();
                break;
            case R.id.smart_smart://智能处理
                runSmartScan();
                break;
            case R.id.title_tv_back://回退
                undoLast();
                break;
            case R.id.title_tv_empty://插入空点
                addEmptyDot();
                break;
            case R.id.preview_step://预览
                finishWithModels();
                break;
            case R.id.title_iv_left://返回
            case R.id.title_tv_left://返回
            case R.id.cancel:
                finishWithRecover();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before the models are loaded because initTable and updateTexts write
        // straight into smartTable and the text views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_parameter_smart_scan_step3);
        bindViews();
        bindListeners();

        Object devicesObj = null;
        // Saved state is preferred over the launching intent so that a recreated activity keeps
        // its table data and models instead of starting over.
        if(savedInstanceState != null) {
            parameterModel = (ParameterModel) savedInstanceState.getSerializable("ParameterModel");
            smartModel = (UISmartStepModel) savedInstanceState.getSerializable("SmartModel");
            chipModel = (SysChipModel) savedInstanceState.getSerializable("ChipModel");
            decodeChipModel = (SysChipModel) savedInstanceState.get("DecodeChipModel");
            devicesObj = savedInstanceState.getSerializable("Devices");
        }
        else
        {
            // Without saved state, the intent must carry a serializable map under "map" holding
            // the same five keys that onSaveInstanceState writes.
            Map<String, Object> map = (Map<String, Object>) getIntent().getSerializableExtra("map");
            parameterModel = (ParameterModel) map.get("ParameterModel");
            smartModel = (UISmartStepModel) map.get("SmartModel");
            chipModel = (SysChipModel) map.get("ChipModel");
            decodeChipModel = (SysChipModel) map.get("DecodeChipModel");
            devicesObj = map.get("Devices");
        }

        // The devices entry is cast to String; a missing entry leaves devices null.
        devices = (String) devicesObj;
        // Must run after smartModel is loaded: initTable returns early when smartModel is null and
        // otherwise derives mPointCount, mScanRow and mTotalCount.
        initTable();
        updateTexts();

        // The wait ends in onWaitFinished with code 123, which then posts the smart-scan request.
        requestWhenReady(123, null);
    }

    /**
     * The back key returns result type 1 with the models, like preview, and then still passes the
     * key to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            finishWithModels();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The current grid is copied into tableData first so that initTable can rebuild the same
        // cells through setCells after recreation; nothing is saved for it when smartModel is
        // null.
        if(smartModel != null)
        {
            smartModel.tableData = smartTable.getData();
            outState.putSerializable("SmartModel", smartModel);
        }

        outState.putSerializable("ParameterModel", parameterModel);
        outState.putSerializable("ChipModel", chipModel);
        outState.putSerializable("Devices", devices);
        outState.putSerializable("DecodeChipModel", decodeChipModel);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Redraws the grid each time the activity becomes visible so that cells changed while it
        // was stopped show up.
        smartTable.refresh();
    }

    /**
     * Message 123 comes from the HTTP callback after a successful response and only dismisses the
     * loading indicator. Any other message the superclass did not handle shows a generic error for
     * 1500 ms. It always returns true, so every message counts as handled.
     */
    @Override
    protected boolean handleDataMessage(Message msg)
    {
        boolean result = super.handleDataMessage(msg);
        if(msg.what == 123)
        {
            dismissLoading();
        }
        else if(!result)
        {
            updateLoading(getString(R.string.common_handle_error_messages), 1500);
        }
        return true;
    }

    /**
     * Second half of the wait started in onCreate: when the wait for code 123 finishes, the cloud
     * request is sent.
     */
    @Override
    protected void onWaitFinished(int requestCode, Object data) {
        super.onWaitFinished(requestCode, data);

        if(requestCode == 123)
            sendSmartScanRequest();
    }


    /**
     * Records an empty dot at the next free sequence position, after all numbered cells and
     * earlier dots; for example, 4 cells and 1 dot give index 5. It does nothing when NullDoc is 0
     * or when the quota of NullDoc dots is already used, and otherwise refreshes the "quota /
     * used" text and resends the scan.
     */
    private void addEmptyDot()
    {
        if(smartModel.NullDoc == 0)
            return;

        if(smartModel.EmptyDotArrayList.size() < smartModel.NullDoc)
        {
            int num = smartModel.CellArrayList.size() + smartModel.EmptyDotArrayList.size();
            smartModel.EmptyDotArrayList.add(num);
            String content = getString(R.string.settings_parameter_smart_scan_step7_empty_text);
            emptyTextView.setText(String.format(Locale.US, content, smartModel.NullDoc, smartModel.EmptyDotArrayList.size()));
            sendScan(false);
        }
    }

    /**
     * Undoes in priority order: first the newest one-key row group, then the newest empty dot if
     * nothing was numbered after it, and finally the last tap or smart-run group from
     * selectedRows.
     */
    private void undoLast()
    {
        if(smartModel.mAllLightRowRecodeList.size() > 0)//说明有一键点亮
        {
            // The newest lit row is the base; with forDelete true, getRowsToLight also returns
            // rows already in the lit record, so the whole group lit from that base is cleared.
            ArrayList deleteRowList = getRowsToLight(Integer.parseInt(smartModel.mAllLightRowRecodeList.get(smartModel.mAllLightRowRecodeList.size() - 1) + ""), true);
            clearRows(deleteRowList);
            // The lighting count drops by one per undo and is forced back to 0 once no lit rows
            // remain, which lets buildScanCommand return to single-point addressing.
            smartModel.mAllLightClickCount--;
            if(smartModel.mAllLightRowRecodeList.size() == 0)
                smartModel.mAllLightClickCount = 0;
        }
        else
        {
            smartModel.mAllLightClickCount = 0;

            //如果是插入了空点
            if(smartModel.EmptyDotArrayList.size() > 0)
            {
                int lastEmptyDot = (Integer) smartModel.EmptyDotArrayList.get(smartModel.EmptyDotArrayList.size() - 1);  //最后一个空点的下标
                // The dot is removed only when it holds the newest sequence position; for example,
                // 3 cells and 2 dots with the last dot at index 4 give 5 == 5. If cells were
                // numbered after the dot, those cells are undone instead.
                if(smartModel.CellArrayList.size() + smartModel.EmptyDotArrayList.size() == lastEmptyDot + 1)
                {
                    smartModel.EmptyDotArrayList.remove(smartModel.EmptyDotArrayList.size() - 1);
                    String content = getString(R.string.settings_parameter_smart_scan_step7_empty_text);
                    emptyTextView.setText(String.format(Locale.US, content, smartModel.NullDoc, smartModel.EmptyDotArrayList.size()));
                    sendScan(false);
                    return;
                }
            }

            if(smartModel.CellArrayList.size() == 0)
                return;

            // Nothing is removed unless an undo group has been recorded.
            if(selectedRows.size() == 0)
                return;

            // Pops the size of the last action and removes that many entries from the end of
            // CellArrayList, clearing each matching table cell.
            int deleteCount = selectedRows.get(selectedRows.size() - 1);
            selectedRows.remove(selectedRows.size() - 1);
            for(int i = 0;i < deleteCount;i++)
            {
                String[] pos = ("" + smartModel.CellArrayList.get(smartModel.CellArrayList.size() - 1)).split(",");
                int row = Integer.parseInt(pos[0]);
                int col = Integer.parseInt(pos[1]);

                SmartCell cell = smartTable.getCell(row, col);
                cell.value = 0;
                cell.name = "";
                smartTable.setCellColored(row, col, false);
                smartModel.CellArrayList.remove(smartModel.CellArrayList.size() - 1);
                // Keeps the per-row count in step with the removed cells; when a row's count
                // reaches 0, the row leaves the break-row list so that a later tap can choose it
                // again.
                if(true == smartModel.mBreakRowRecodeCount.containsKey(row))
                {
                    smartModel.mBreakRowRecodeCount.put(row, smartModel.mBreakRowRecodeCount.get(row) - 1);
                    if(smartModel.mBreakRowRecodeCount.get(row) == 0)
                    {
                        smartModel.mBreakRowRecodeList.remove(row + "");
                    }
                }
            }
        }

        // Both undo paths end by sending the updated scan state; the empty-dot path sends its own
        // and returns early.
        sendScan(false);
    }

    /**
     * Drops each row from the lit record. A row that is also a break row keeps its manually
     * numbered cells; any other row has every column unselected, unnamed, zeroed and uncolored.
     */
    private void clearRows(ArrayList deleteRowList)
    {
        if(deleteRowList.size() == 0)
            return;

        for(int i = 0;i < deleteRowList.size();i++)
        {
            int row = (int) deleteRowList.get(i);
            smartModel.mAllLightRowRecodeList.remove(row + "");

            if(smartModel.mBreakRowRecodeList.contains(row + ""))
                continue;

            for(int j = 0;j < smartTable.getColumnCount();j++)
            {
                SmartCell cell = smartTable.getCell(row, j);
                cell.selected = false;
                cell.name = "";
                cell.value = 0;
                cell.colored = false;
            }
            smartTable.refresh();
        }
    }

    /**
     * Starts the step over: it clears the grid, the cell and dot lists and the undo stack, then
     * clearModelState zeroes the derived counts and initTable computes them again. This order
     * matters, because without initTable mPointCount would stay 0.
     */
    private void resetTable()
    {
        smartTable.clearCells();
        smartTable.refresh();

        smartModel.CellArrayList.clear();
        smartModel.EmptyDotArrayList.clear();
        selectedRows.clear();
        // The counter text is only updated when empty dots are configured, since updateTexts hides
        // it otherwise.
        if(smartModel.NullDoc != 0) {
            String content = getString(R.string.settings_parameter_smart_scan_step7_empty_text);
            emptyTextView.setText(String.format(Locale.US, content, smartModel.NullDoc, smartModel.EmptyDotArrayList.size()));
        }
        clearModelState();
        initTable();
        sendScan(false);
    }

    /**
     * 根据块索引查找最近的有效索引
     * @param blockIndex
     * @return -1时不存在
     */
    private int findNamedRow(int blockIndex)
    {
        // Looks for the nearest row whose first cell has a name, searching upward first and then
        // downward. A named row above always wins over a closer one below: with rows 0 and 5 named
        // and blockIndex 4, the result is 0. Returns -1 when no row is named.
        int resultIndex = -1;
        for(int i = blockIndex - 1;i >= 0;i--)
        {
            SmartCell cell = smartTable.getCell(i, 0);
            if(cell != null &&cell.name != "")
            {
                resultIndex = i;
                break;
            }
        }

        if(resultIndex != -1)
            return resultIndex;

        for(int i = blockIndex + 1;i < smartTable.getRowCount();i++)
        {
            SmartCell cell = smartTable.getCell(i, 0);
            if(cell != null && cell.name != "")
            {
                resultIndex = i;
                break;
            }
        }

        return resultIndex;
    }

    private void finishWithModels() {
        // Progress is cleared before returning, so the caller receives smartModel with empty
        // lists, no tableData and zeroed derived counts, together with the other models, as
        // returnType 1.
        smartModel.CellArrayList.clear();
        smartModel.EmptyDotArrayList.clear();
        clearModelState();
        Intent intent = new Intent();
        intent.putExtra("returnType", 1);
        intent.putExtra("SmartModel", smartModel);
        intent.putExtra("ParameterModel", parameterModel);
        intent.putExtra("ChipModel", chipModel);
        intent.putExtra("DecodeChipModel", decodeChipModel);
        intent.putExtra("Devices", devices);
        setResult(RESULT_OK, intent);
        ActivityUtils.finishActivityRightOut(this);
    }

    //恢复
    private void finishWithRecover() {
        // Clears progress the same way as finishWithModels but returns no models, only returnType
        // 2 and Recover set to true.
        smartModel.CellArrayList.clear();
        smartModel.EmptyDotArrayList.clear();
        clearModelState();
        Intent intent = new Intent();
        intent.putExtra("returnType", 2);
        intent.putExtra("Recover", true);
        setResult(RESULT_OK, intent);
        ActivityUtils.finishActivityRightOut(this);
    }

    private void finishWithDecodeResult() {
        // Unlike the other exits, this keeps CellArrayList and EmptyDotArrayList and clears only
        // the table data and derived state, so the caller receives the recorded order as
        // returnType 3.
        clearModelState();
        Intent intent = new Intent();
        intent.putExtra("returnType", 3);
        intent.putExtra("SmartModel", smartModel);
        intent.putExtra("ChipModel", chipModel);
        intent.putExtra("ParameterModel", parameterModel);
        intent.putExtra("DecodeChipModel", decodeChipModel);
        intent.putExtra("Devices", devices);
        setResult(RESULT_OK, intent);
        ActivityUtils.finishActivityRightOut(this);
    }

    private void updateTexts() {
        titleView.setText(getString(R.string.settings_parameter_smart_scan_step3));
        leftTitleView.setText(getString(R.string.settings_parameter_title));

        // When no empty dots are configured, both the insert button and the counter are hidden;
        // otherwise the counter shows the quota and the number used, and a long toast explains
        // empty dots.
        if(smartModel.NullDoc == 0)
        {
            emptyView.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.GONE);
        }
        else {
            String content = getString(R.string.settings_parameter_smart_scan_step7_empty_text);
            emptyTextView.setText(String.format(Locale.US, content, smartModel.NullDoc, smartModel.EmptyDotArrayList.size()));

            ActivityUtils.showLongToast(this, getString(R.string.nulldoc_message));
        }
    }

    private void bindListeners()
    {
        leftTitleView.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
        backView.setOnClickListener(this);
        resetView.setOnClickListener(this);
        autoView.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        smartView.setOnClickListener(this);
        previewStepLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        // Cell taps call selectCell with addToList true, so each newly numbered cell or lit row
        // group sends a scan at once. Only numbered cells raise addedCount; a tap that only lights
        // rows, or that hits an already numbered cell, pushes no undo entry.
        smartTable.setListener(new SmartTable.OnCellClickListener() {
            @Override
            public void OnCellClicked(int row, int col) {
                addedCount = 0;
                selectCell(row, col, true);
                if(addedCount != 0)
                    selectedRows.add(addedCount);
                addedCount = 0;
            }
        });
    }

    /**
     * Collects the rows in baseRow's group, spaced mScanRow apart, going up to BreakRow positions
     * backward and BreakRow positions forward. Example: BreakRow 2, mScanRow 8, ControlRow 16,
     * baseRow 3. Backward gives -5 (skipped) and 3; forward gives 3 (already present) and 11; the
     * result is [3, 11]. Break rows are always excluded, and rows already lit are excluded unless
     * forDelete is set.
     */
    private ArrayList getRowsToLight(int baseRow, boolean forDelete)
    {
        ArrayList allRows = new ArrayList();

        for(int prev = smartModel.BreakRow;prev >= 1;prev--)
        {
            int rowIndex = baseRow - (prev - 1) * smartModel.mScanRow;
            if(rowIndex < 0)
                continue;

            if(forDelete || !smartModel.mAllLightRowRecodeList.contains(rowIndex + ""))
            {
                if(!smartModel.mBreakRowRecodeList.contains(rowIndex + ""))
                    allRows.add(rowIndex);
            }
        }

        for(int next = 1;next <= smartModel.BreakRow;next++)
        {
            int rowIndex = baseRow + (next - 1) * smartModel.mScanRow;
            if(rowIndex < 0)
                continue;

            // Only the forward pass is capped at ControlRow; the backward pass only skips negative
            // rows.
            if(rowIndex >= smartModel.ControlRow)
                continue;

            if(forDelete || !smartModel.mAllLightRowRecodeList.contains(rowIndex + ""))
            {
                if(!smartModel.mBreakRowRecodeList.contains(rowIndex + "") && !allRows.contains(rowIndex))
                    allRows.add(rowIndex);
            }
        }
        return allRows;
    }

    /**
     * For each row, copies the numbering of the nearest named row and offsets it by the count of
     * manual cells; for example, a source value of 3 with 32 numbered cells becomes 35. It stops
     * at the first row with no named row, showing an error and returning false. Rows lit before
     * that stay lit and recorded.
     */
    private boolean lightRows(ArrayList rowList)
    {
        for(int i = 0;i < rowList.size();i++)
        {
            int row = Integer.parseInt(rowList.get(i) + "");

            int findIndex = findNamedRow(row);
            if(findIndex == -1)
            {
                String err = getString(R.string.settings_parameter_smart_scan_err_msg6);
                ActivityUtils.showMessageDialog(getSupportFragmentManager(), err);
                return false;
            }

            // The row is recorded only once, even if it is lit again.
            if(!smartModel.mAllLightRowRecodeList.contains(row + ""))
            {
                smartModel.mAllLightRowRecodeList.add(row + "");
            }

            for(int col = 0;col < smartTable.getColumnCount();col++)
            {
                SmartCell rowVal = smartTable.getCell(findIndex, col);
                SmartCell cell = smartTable.getCell(row, col);

                cell.colored = true;
                cell.value = rowVal.value + smartModel.CellArrayList.size();
                cell.name = cell.value + "";
            }

            smartTable.refresh();
        }
        return true;
    }

    /**
     * Must run before bindListeners and initTable, which use these references.
     */
    private void bindViews()
    {
        titleView = findViewById(R.id.title_tv_title);
        leftTitleView = findViewById(R.id.title_tv_left);
        leftIcon = findViewById(R.id.title_iv_left);
        backView = findViewById(R.id.title_tv_back);
        resetView = findViewById(R.id.smart_reset);
        autoView = findViewById(R.id.title_tv_auto);
        emptyView = findViewById(R.id.title_tv_empty);
        smartView = findViewById(R.id.smart_smart);
        emptyTextView = findViewById(R.id.empty_text);
        smartTable = findViewById(R.id.smart_table);

        previewStepLayout = findViewById(R.id.preview_step);
        cancelLayout = findViewById(R.id.cancel);
    }

    /**
     * Loads the grid and derives the counts. With BreakRow 2, ModuleWidth 16 and ControlRow 16,
     * mPointCount is 32 manual cells, mScanRow is 8 and mTotalCount is 256. BreakRow must be
     * nonzero for the division.
     */
    private void initTable()
    {
        if (smartModel == null)
            return;

        smartTable.setCells(smartModel.tableData, smartModel.ModuleWidth, smartModel.ControlRow);

        int breakRow = smartModel.BreakRow;
        smartModel.mPointCount = breakRow * smartModel.ModuleWidth;//设定单次连续亮点的数量
        smartModel.mScanRow = smartModel.ControlRow / breakRow;  //获取扫描行
        smartModel.mTotalCount = smartModel.ControlRow * smartModel.ModuleWidth;//最大点数
        //小于一行的扫面为等于1行
        if(smartModel.mScanRow == 0)
            smartModel.mScanRow = 1;
    }

    //手动模式
    private void sendManualScan(boolean filter)
    {
        // Unlike sendScan, this ignores manualMode and always builds command 6.
        smartModel.COMStatus = true;
        buildScanCommand(6, filter);
    }

    /**
     * Does nothing in manual mode; otherwise marks COMStatus and builds command 5. Every edit in
     * auto mode calls it.
     */
    private void sendScan(boolean filter) {
        if(manualMode)
            return;

        smartModel.COMStatus = true;
        buildScanCommand(5, filter);
    }

    /**
     * Marks the client online, shows loading, and posts a JSON CloudRequest, which carries the
     * user info and a filter request built for scan command 1109, to the base URL plus
     * /client/pubSmartScan. The language and URL-encoded devices go in the headers.
     */
    private void sendSmartScanRequest()
    {
        CloudHttpClient.getInstance().setOnline(true);
        showLoadingMessage(getString(R.string.message_loading_loading));
        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(this);
        CloudRequest<TaskSmartScanFilterRequest> request = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/pubSmartScan");
        request.setCloudInfo(cloudInfo);
        request.setData(buildFilterRequest(1109));

        Gson gson = new Gson();
        MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(jsonType, gson.toJson(request));
        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/pubSmartScan")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("devices", StringUtils.encodeForUrl(devices))
                .addHeader("devicesFilter", "")
                .post(requestBody)
                .build();
        Call call = client.newCall(httpRequest);
        // The callback runs on an OkHttp thread, so a success is passed to the UI thread as
        // message 123 through dataHandler. The online flag is cleared after either outcome.
        call.enqueue(new okhttp3.Callback() {
            Message msg;

            @Override
            public void onFailure(Call call, IOException e) {
                onRequestFailed();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                boolean isSucc = checkResponse(call, response);
                if(isSucc) {
                    msg = new Message();
                    msg.what = 123;
                    dataHandler.sendMessage(msg);
                    response.close();
                }

                CloudHttpClient.getInstance().setOnline(false);
            }
        });
    }

    /**
     * Computes the point address range for the device. While no rows are lit and either the point
     * quota or the empty-dot quota is unfilled, both params equal the next sequence position
     * (cells plus dots), which addresses a single point.
     */
    private void buildScanCommand(int cmd, boolean filter)
    {
        SmartScanModel smartScanModel = new SmartScanModel();
        if(smartModel.mAllLightClickCount == 0 && (smartModel.CellArrayList.size() < smartModel.mPointCount
                || smartModel.EmptyDotArrayList.size() < smartModel.NullDoc))
        {
            smartScanModel.setCmdParam1(smartModel.CellArrayList.size() + smartModel.EmptyDotArrayList.size());
            smartScanModel.setCmdParam2(smartModel.CellArrayList.size() + smartModel.EmptyDotArrayList.size());
        }
        else
        {
            // After that it addresses a whole block: with mPointCount 32 and NullDoc 0, a count of
            // 0 gives 32..63 and a count of 1 gives 64..95.
            int startModuleAddr = (smartModel.mAllLightClickCount + 1) * (smartModel.mPointCount + smartModel.NullDoc);
            smartScanModel.setCmdParam1(startModuleAddr);
            smartScanModel.setCmdParam2(smartScanModel.getCmdParam1() + smartModel.mPointCount - 1 + smartModel.NullDoc);
		}
    }

    /**
     * Wraps one FPGA session built by FpgaScanBuilder into a task with a random UUID batch id
     * (dashes removed), batch command 9 and session send status 6; the FPGA program name comes
     * from the scan params, and the model is stored as JSON.
     */
    TaskFpgaModel buildFpgaTask(DisplayConfig config, ScanParamBits scanParamBits, ChipBase mainChip, ChipBase decodeChip)
    {
        TaskFpgaModel taskFpgaModel = new TaskFpgaModel();
        taskFpgaModel.setBatId(UUID.randomUUID().toString().replace("-", ""));
        taskFpgaModel.setBatCmd(9);

        FpgaModel fpgaModel = new FpgaModel();
        fpgaModel.setFpgaSessionModelList(new ArrayList<FpgaSessionModel>());
        FpgaScanBuilder builder = new FpgaScanBuilder(config, scanParamBits, mainChip, decodeChip);
        FpgaSessionModel fpgaSessionModel = builder.buildSession();
        fpgaSessionModel.setSendStatus(6);
        fpgaModel.getFpgaSessionModelList().add(fpgaSessionModel);
        fpgaModel.setProgramFlag(false);
        fpgaModel.setFpgaProgram(scanParamBits.getScanParams().getFpgaFile());
        fpgaModel.setSendSaveSessionsFlag(0);
        fpgaModel.setSendSaveIgnoreSessions("");

        taskFpgaModel.setFpgaContent(new Gson().toJson(fpgaModel));
        return taskFpgaModel;
    }

    /**
     * Writes the program id, an FPGA file name such as "<id>.bin" and both chip types into
     * smartModel before ScanParamBits reads the model through applyStepModel. chipModel and
     * decodeChipModel must not be null.
     */
    TaskSmartScanFilterRequest buildFilterRequest(int scanCmd)
    {
        DisplayConfig config;
        UISmartStepModel stepModel = smartModel;

        stepModel.ProgramId = ChipBase.getScanRepeatOf(getApplicationContext(), chipModel);
        stepModel.FpgaFileName = String.format("%d.bin", stepModel.ProgramId);
        stepModel.ICType = chipModel.getValue();
        stepModel.RowDecodeChipType = decodeChipModel.getValue();

        TaskSmartScanFilterRequest request = new TaskSmartScanFilterRequest();
        config = new DisplayConfig(getApplicationContext(), parameterModel, null, chipModel, decodeChipModel);

        ChipBase chipBase = ChipBase.create(getApplicationContext(), chipModel);
        ChipBase decodeChipBase = ChipBase.create(getApplicationContext(), decodeChipModel);
        TaskSmartScanModel taskSmartScanModel = new TaskSmartScanModel();
        // The scan command is set on the task model before ScanParamBits wraps it, and the same
        // task model then goes into the request.
        taskSmartScanModel.setScanCmd(scanCmd);
        ScanParamBits scanParamBits = new ScanParamBits(taskSmartScanModel);
        scanParamBits.applyStepModel(stepModel);
        request.setTaskSmartScanModel(taskSmartScanModel);
        request.setTaskFpgaModel(buildFpgaTask(config, scanParamBits, chipBase, decodeChipBase));

        return request;
    }

    /**
     * Extends the numbering automatically. With no cells it starts at (0,0); with one cell it
     * steps one column right, or left when that cell is in the last column. With two or more cells
     * it replays the user's steps from the end of the list. All cells added in one run form a
     * single undo group and are followed by one scan.
     */
    private void runSmartScan()
    {
        //判断是否点完
        if (smartModel.CellArrayList.size() > smartModel.mPointCount)
            return;

        addedCount = 0;
        //判断是否有点,没有则移动到第0个点去
        if (smartModel.CellArrayList.size() == 0)//如果只有0个点
        {
            selectCell(0, 0, false);
            if(addedCount != 0)
                selectedRows.add(addedCount);
        }
        else if (smartModel.CellArrayList.size() == 1) {//有一个点的话判断
            Point point = parsePoint(smartModel.CellArrayList.get(0).toString());  //获取坐标
            int y = point.y;
            int x = point.x;
            if(x == smartModel.ModuleWidth - 1)
            {
                x--;
            }
            else
            {
                x++;
            }
            selectCell(y, x, false);
            if(addedCount != 0)
                selectedRows.add(addedCount);
        }
        //判断下一个点在前个点的左右哪一边，开始往这一边走点：下一个点在左边或者右边就只改点的X坐标，在上或者下就只改Y坐标，在上左或右上等角度就两个坐标都加
        else {
            // The list grows while the loop runs, so step i (from cell i to i+1) is applied to the
            // current last cell. Example: (0,0),(0,1) gives Right by 1, so (0,2) is added; then
            // step 1 maps (0,2) to (0,3), and so on. The loop stops at the quota, at a grid edge,
            // or when selectCell refuses a cell.
            scanLoop:
            for(int i = 0;i < smartModel.CellArrayList.size();i++)
            {
                if(i == smartModel.CellArrayList.size() - 1)
                {
                    if(addedCount != 0)
                        selectedRows.add(addedCount);
                    break;
                }

                if(smartModel.CellArrayList.size() >= smartModel.mPointCount)
                {
                    if(addedCount != 0)
                        selectedRows.add(addedCount);
                    break;
                }

                String firstCell = smartModel.CellArrayList.get(i).toString();   //第一个点坐标
                Point firstPoint = parsePoint(firstCell);
                String secondCell = smartModel.CellArrayList.get(i + 1).toString();   //第二个点坐标
                Point secondPoint = parsePoint(secondCell);
                String lastCell = smartModel.CellArrayList.get(smartModel.CellArrayList.size() - 1).toString();   //最后一个点坐标
                Point lastPoint = parsePoint(lastCell);
                int nextGroupY = lastPoint.y;
                int nextGroupX = lastPoint.x;

                // Each case adds the signed difference only along the axes that changed and checks
                // only the edges it moves toward before selecting the cell.
                Orientation orientation = getOrientation(firstPoint.x, firstPoint.y, secondPoint.x, secondPoint.y);//判断两个点的方位关系
                switch (orientation) {
                    case Left:
                        nextGroupX -= (firstPoint.x - secondPoint.x);// 点在左边就往左边走点
                        if(nextGroupX < 0)//最小值限制
                        {
                            if(addedCount != 0)
                                selectedRows.add(addedCount);
                            break scanLoop;
                        }
                        break;
                    case Right:
                        nextGroupX += (secondPoint.x - firstPoint.x);//点在右边就往右边走点
                        if(nextGroupX >= smartModel.ModuleWidth)//往右边选的时候最大编号不能大于等于模组宽度。
                        {
                            if(addedCount != 0)
                                selectedRows.add(addedCount);
                            break scanLoop;
                        }
                        break;
                    case Top:
                        nextGroupY -= (firstPoint.y - secondPoint.y);//点在上边就往上边走点
                        if(nextGroupY < 0)//最小值限制
                        {
                            if(addedCount != 0)
                                selectedRows.add(addedCount);
                            break scanLoop;
                        }
                        break;
                    case Bottom:
                        nextGroupY += (secondPoint.y - firstPoint.y);//点在下边就往下边走点
                        if(nextGroupY >= smartModel.ControlRow)//往下边选的时候最大编号不能大于等于控制行数。
                        {
                            if(addedCount != 0)
                                selectedRows.add(addedCount);
                            break scanLoop;
                        }
                        break;
                    case LeftTop:
                        nextGroupY -= (firstPoint.y - secondPoint.y);//Y坐标减小，往上走点
                        nextGroupX -= (firstPoint.x - secondPoint.x);//X坐标减小，往左走点
                        if(nextGroupY < 0)//最小值限制
                        {
                            if(addedCount != 0)
                                selectedRows.add(addedCount);
                            break scanLoop;
                        }
                        if (nextGroupX < 0)
                        {
                            if(addedCount != 0)
                                selectedRows.add(addedCount);
                            break scanLoop;
                        }
                        break;
                    case LeftBottom:
                        nextGroupX -= (firstPoint.x - secondPoint.x);
                        nextGroupY += (secondPoint.y - firstPoint.y);
                        if (nextGroupX < 0)
                        {
                            if(addedCount != 0)
                                selectedRows.add(addedCount);
                            break scanLoop;
                        }
                        if(nextGroupY >= smartModel.ControlRow)//往下边选的时候最大编号不能大于等于控制行数。
                        {
                            if(addedCount != 0)
                                selectedRows.add(addedCount);
                            break scanLoop;
                        }
                        break;
                    case RightBottom:
                        nextGroupY += (secondPoint.y - firstPoint.y);
                        nextGroupX += (secondPoint.x - firstPoint.x);
                        if(nextGroupY >= smartModel.ControlRow)//往下边选的时候最大编号不能大于等于控制行数。
                        {
                            if(addedCount != 0)
                                selectedRows.add(addedCount);
                            break scanLoop;
                        }
                        if(nextGroupX >= smartModel.ModuleWidth)//往右边选的时候最大编号不能大于等于模组宽度。
                        {
                            if(addedCount != 0)
                                selectedRows.add(addedCount);
                            break scanLoop;
                        }
                        break;
                    case RightTop:
                        nextGroupY -= (firstPoint.y - secondPoint.y);
                        nextGroupX += (secondPoint.x - firstPoint.x);
                        if (nextGroupY < 0)
                        {
                            if(addedCount != 0)
                                selectedRows.add(addedCount);
                            break scanLoop;
                        }
                        if(nextGroupX >= smartModel.ModuleWidth)//往右边选的时候最大编号不能大于等于模组宽度。
                        {
                            if(addedCount != 0)
                                selectedRows.add(addedCount);
                            break scanLoop;
                        }
                        break;
                }

                // selectCell is called with addToList false, so no scan is sent per cell; a
                // refusal ends the run and keeps what was added so far.
                if(!selectCell(nextGroupY, nextGroupX, false))
                {
                    if(addedCount != 0)
                        selectedRows.add(addedCount);

                    break scanLoop;
                }
            }
        }

        smartTable.refresh();
        sendScan(false);
    }

    /**
     * Flips between manual and auto. Switching to manual with empty dots configured first asks for
     * confirmation: OK relabels the button and sends command 6, and cancel flips the flag back.
     * manualMode is already true while the dialog is open, so auto scans are held back.
     */
    private void toggleAutoMode()
    {
        manualMode = !manualMode;
        if(manualMode)
        {
            if(smartModel.NullDoc != 0)
            {
                ConfirmDialog.newInstance(1, "", getString(R.string.nulldoc_message))
                        .setListener(new ViewConvertListener() {
                            @Override
                            public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                                holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        autoView.setText(getString(R.string.settings_parameter_smart_scan_step7_manual));
                                        sendManualScan(false);
                                        dialog.dismiss();
                                    }
                                });

                                holder.setOnClickListener(R.id.cancel, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        manualMode = !manualMode;
                                        dialog.dismiss();
                                    }
                                });
                            }
                        })
                        .setShowPosition(0)
                        .reshow(getSupportFragmentManager());
            }
            else
            {
                autoView.setText(getString(R.string.settings_parameter_smart_scan_step7_manual));
                sendManualScan(false);
            }
        }
        else
        {
            autoView.setText(getString(R.string.settings_parameter_smart_scan_step7_auto));
            sendScan(false);
        }
    }

    /**
     * Returns false only when a cell is refused, which stops runSmartScan; every other path
     * returns true.
     */
    private boolean selectCell(int row, int col, boolean addToList)
    {
        //记录被选中的行
        if (smartModel.mBreakRowRecodeList.size() < smartModel.BreakRow) {
            if (!smartModel.mBreakRowRecodeList.contains(row + "")) {
                smartModel.mBreakRowRecodeList.add(row + "");
            }
        }

        //如果点列表小于单次连续点数 且 选中的行列表里没有这一行，则做取消选中处理
        if (smartModel.CellArrayList.size() < smartModel.mPointCount && !smartModel.mBreakRowRecodeList.contains(row + "")) {
            smartTable.setCellSelected(row, col, false);
            smartTable.setCellColored(row, col, false);
            ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.settings_parameter_smart_scan_err_msg4));
            return false;
        }

        // Same rule while the empty-dot quota is unfilled, reported as a toast instead of a
        // dialog.
        if(smartModel.EmptyDotArrayList.size() < smartModel.NullDoc && !smartModel.mBreakRowRecodeList.contains(row + ""))
        {
            smartTable.setCellSelected(row, col, false);
            smartTable.setCellColored(row, col, false);
            ActivityUtils.showLongToast(this, getString(R.string.settings_parameter_smart_scan_err_msg8));
            return false;
        }

        smartTable.setCellSelected(row, col, false);
        // A cell that is already numbered adds nothing and does not raise addedCount.
        if(smartModel.CellArrayList.contains(row + "," + col))
            return true;

        // A cell within the quota gets the next number; for example, the 5th cell gets value and
        // name 5. The per-row count that undoLast decrements is also updated here.
        if(smartModel.CellArrayList.size() < smartModel.mPointCount)
        {
            SmartCell cell = smartTable.getCell(row, col);
            cell.value = smartModel.CellArrayList.size() + 1;
            cell.name = "" + (smartModel.CellArrayList.size() + 1);
            smartTable.setCellColored(row, col, true);
            smartModel.CellArrayList.add(row + "," + col);
            addedCount++;

            if (true == smartModel.mBreakRowRecodeCount.containsKey(row)) {
                smartModel.mBreakRowRecodeCount.put(row, smartModel.mBreakRowRecodeCount.get(row) + 1);
            }
            else {
                smartModel.mBreakRowRecodeCount.put(row, 1);
            }

            if(addToList)
                sendScan(false);

            // When every cell in the grid has been numbered by hand, a confirmation is shown; OK
            // returns the decode result unless more than 512 cells are recorded, in which case a
            // message is shown instead.
            if(smartModel.CellArrayList.size() == smartModel.mTotalCount)
            {
                ConfirmDialog.newInstance(1, getString(R.string.settings_parameter_smart_scan_err_msg5), "")
                        .setListener(new ViewConvertListener() {
                            @Override
                            public void convert(ViewHolder holder, BaseDialogFragment dialog) {
                                holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        if (smartModel.CellArrayList != null && smartModel.CellArrayList.size() > 512) {
                                            String message = String.format(Locale.US, getString(R.string.settings_parameter_smart_scan_err_msg7), 512);
                                            ActivityUtils.showMessageDialog(getSupportFragmentManager(), message);
                                        } else {
                                            finishWithDecodeResult();
                                        }
                                    }
                                });
                            }
                        })
                        .setShowPosition(0)
                        .reshow(getSupportFragmentManager());
                return true;
            }
        }
        else
        {
            // Once the quota is full, a tap on a row that is not yet lit lights its whole group.
            // If lighting fails, the tapped cell is reset and true is still returned.
            if(!smartModel.mAllLightRowRecodeList.contains(row + ""))
            {
                if(!lightRows(getRowsToLight(row, false)))
                {
                    SmartCell cell = smartTable.getCell(row, col);
                    smartTable.setCellColored(row, col, false);
                    cell.selected = false;
                    cell.value = 0;
                    cell.name = "";
                    return true;
                }

                // Counts only successful lightings. The step finishes when the count reaches
                // mScanRow - 1 or when the cells plus lit rows cover the table: with 16 columns,
                // 32 cells and 14 lit rows give 32 + 224 = 256 = mTotalCount.
                smartModel.mAllLightClickCount++;
                if(addToList)
                    sendScan(false);

                if((smartModel.mAllLightClickCount == smartModel.mScanRow - 1)//点击了最大行数了
                        || smartModel.mTotalCount == smartModel.CellArrayList.size() + smartModel.mAllLightRowRecodeList.size() * smartTable.getColumnCount())//所有的点都点完了
                {

                    ConfirmDialog.newInstance(1, getString(R.string.settings_parameter_smart_scan_err_msg5), "")
                            .setListener(new ViewConvertListener() {
                                @Override
                                public void convert(ViewHolder holder, BaseDialogFragment dialog) {
                                    holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            if (smartModel.CellArrayList != null && smartModel.CellArrayList.size() > 512) {
                                                String message = String.format(Locale.US, getString(R.string.settings_parameter_smart_scan_err_msg7), 512);
                                                ActivityUtils.showMessageDialog(getSupportFragmentManager(), message);
                                            } else {
                                                finishWithDecodeResult();
                                            }
                                        }
                                    });
                                }
                            })
                            .setShowPosition(0)
                            .reshow(getSupportFragmentManager());
                    return true;
                }
            }
            // A tap on a row that is already lit changes nothing.
            return true;
        }

        return true;
    }

    /**
     * Resets the table data, the derived counts and the row records, setting the scan rows to 1
     * rather than 0. It leaves CellArrayList and EmptyDotArrayList alone, so callers clear those
     * themselves when needed.
     */
    private void clearModelState()
    {
        smartModel.tableData = null;

        smartModel.mScanRow = 1;    //扫描行
        smartModel.mPointCount = 0; //单次连续点数
        smartModel.mTotalCount = 0; //最大点数
        smartModel.mAllLightClickCount = 0;   //一键点亮的次数
        smartModel.mBreakRowRecodeList.clear();//记录选中行
        smartModel.mAllLightRowRecodeList.clear();//记录一键点亮的行
        smartModel.mBreakRowRecodeCount.clear();//记录行对应的点数.
    }

    private Orientation getOrientation(int startx, int starty, int endx, int endy)
    {
        // The same-row test comes first, so two identical points return Left with a step of 0; a
        // larger y means a lower row and gives Bottom.
        if(starty == endy)//这两个点在同一行上
        {
            if(endx > startx) {
                //点在右边
                return Orientation.Right;
            }
            else
            {
                //点在左边
                return Orientation.Left;
            }
        }
        else if(startx == endx)//这两个点在同一列上
        {
            if(endy > starty) {
                //点在下边
                return Orientation.Bottom;
            }
            else
            {
                //点在上边
                return Orientation.Top;
            }
        }
        else//两个点不在同一行或同一列
        {
            if(endy > starty)
            {
                if(endx > startx)
                {
                    return Orientation.RightBottom;
                }
                else
                {
                    return Orientation.LeftBottom;
                }
            }
            else
            {
                if(endx > startx)
                {
                    return Orientation.RightTop;
                }
                else
                {
                    return Orientation.LeftTop;
                }
            }
        }
    }

    /**
     * Splits a "row,col" entry into a Point with x as the column and y as the row; "2,5" gives
     * Point(5, 2).
     */
    private Point parsePoint(String text)
    {
        String[] parts = text.split(",");
        int startY = Integer.parseInt(parts[0]);
        int startX = Integer.parseInt(parts[1]);
        return new Point(startX, startY);
    }
}
