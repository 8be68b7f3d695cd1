/*
 * Lets the user arrange the receiving boxes of a display across network ports, then stores the
 * arrangement as JSON in parameterModel when saving or sending. All state lives in connectSetting,
 * whose connect list is indexed by net id. Index 0 holds boxes not yet assigned to a net, and
 * currentConnectModel is the entry for selectedNetId. Edits to box count, rows by columns, box
 * size or wiring pattern go through rebuildReceiveList, which refills the current net with one of
 * eight serpentine routines and then recomputes bounds in updateSizeBounds. Long-screen modes
 * instead fold a strip of boxes into a grid that fits a maximum width or height, and the
 * updatingText flag must surround every programmatic edit of the box-count field so its watcher
 * does not start another rebuild.
 */
package com.fk189.fkcloud.view.activity.deviceMng;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.ConnectItemModel;
import com.fk189.fkcloud.model.ConnectModel;
import com.fk189.fkcloud.model.ConnectSettingModel;
import com.fk189.fkcloud.model.ItemModel;
import com.fk189.fkcloud.request.DeviceFilterRequest;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.adapter.NetworkAdapter;
import com.fk189.fkcloud.view.dialog.BaseDialogFragment;
import com.fk189.fkcloud.view.dialog.ConfirmDialog;
import com.fk189.fkcloud.view.dialog.ReceiveEditDialog;
import com.fk189.fkcloud.view.dialog.ViewConvertListener;
import com.fk189.fkcloud.view.dialog.ViewHolder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the connection diagram fragment's callback, so a diagram edit saved there replaces
 * connectSetting and the selected net here through onSettingsSaved.
 */
public class DeviceParameterConnectionActivity extends DevicePubParameterBaseActivity
        implements View.OnClickListener,
        DeviceParameterConnectionDiagramFragment.ConnectionDiagramCallback {
    private LinearLayout quickSettingsLayout;
    private LinearLayout quickSettingsView;
    private TextView quickSettingsText;
    private LinearLayout receiveNumberLayout;
    private TextView receiveNumberText;
    private LinearLayout boxSizeLayout;
    private TextView boxSizeText;
    private EditText boxNumberEdit;
    private ImageView connectTypeIcon1;
    private ImageView connectTypeIcon2;
    private ImageView connectTypeIcon3;
    private ImageView connectTypeIcon4;
    private ImageView connectTypeIcon5;
    private ImageView connectTypeIcon6;
    private ImageView connectTypeIcon7;
    private ImageView connectTypeIcon8;
    private LinearLayout receiveInfoLayout;
    private LinearLayout connectionDiagramLayout;
    private LinearLayout sendLayout;
    private TextView readbackText;
    private ImageView backView;
    private RecyclerView networkList;
    private NetworkAdapter netAdapter;
    private TextView titleView;

    /**
     * Net whose boxes are being edited; it doubles as the index into connectSetting's connect
     * list, and the network adapter only offers the values 1 and 2.
     */
    private int selectedNetId = 1;

    /**
     * Whole editing state: box size, display size, long-screen mode, fold length and the per-net
     * connect list that gets serialized to JSON on save or send.
     */
    ConnectSettingModel connectSetting = new ConnectSettingModel();

    /**
     * Points into connectSetting's connect list at the entry for selectedNetId; it must be
     * reassigned whenever connectSetting is replaced or the net changes, or edits would land in a
     * detached model.
     */
    private ConnectModel currentConnectModel = null;

    /**
     * Entries shown by the network adapter, built lazily by updateSelectedItem with one entry per
     * selectable net.
     */
    private List<ItemModel> netItems = new ArrayList<>();

    /**
     * Wiring pattern 1 to 8 that rebuildReceiveList dispatches on; 1 to 4 fill row by row from
     * different corners, 5 to 8 fill column by column.
     */
    int connectType = 1;

    /**
     * Tracks whether the quick-settings panel is open; it starts open and each click on its header
     * flips it.
     */
    private boolean quickSettingsExpanded = true;

    /**
     * Re-entrancy guard for the box-count watcher: code that writes boxNumberEdit sets it first,
     * so the watcher skips the change instead of rebuilding the layout from a value the code
     * itself produced.
     */
    private boolean updatingText = false;

    /**
     * Long-screen mode read from parameterModel: 0 for a normal grid, 1 for a horizontal strip
     * folded into rows, 2 for a vertical strip folded into columns; it decides the send limits and
     * how toScreenRect maps boxes.
     */
    private int longScreenMode = 0;
    private LinearLayout longScreenLayout;



    /**
     * Routes every clickable view to onClick and attaches the box-count watcher; bindViews must
     * run first or these views are still null.
     */
    private void setupClickListeners() {
        backView.setOnClickListener(this);
        quickSettingsLayout.setOnClickListener(this);
        receiveNumberLayout.setOnClickListener(this);
        boxSizeLayout.setOnClickListener(this);
        connectTypeIcon1.setOnClickListener(this);
        connectTypeIcon2.setOnClickListener(this);
        connectTypeIcon3.setOnClickListener(this);
        connectTypeIcon4.setOnClickListener(this);
        connectTypeIcon5.setOnClickListener(this);
        connectTypeIcon6.setOnClickListener(this);
        connectTypeIcon7.setOnClickListener(this);
        connectTypeIcon8.setOnClickListener(this);
        receiveInfoLayout.setOnClickListener(this);
        connectionDiagramLayout.setOnClickListener(this);
        sendLayout.setOnClickListener(this);
        readbackText.setOnClickListener(this);

        // Typing a count rebuilds the current net's boxes from that count; the grid's row or
        // column is recomputed by the fill routine, and the rows-by-columns label is updated
        // afterwards.
        boxNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updatingText){
                    return;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updatingText){
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updatingText){
                    return;
                }
                // An empty field changes nothing here; getReceiveCount later falls back to column
                // times row when the field is empty.
                String value = s.toString();
                if (value.equals("") || value.trim().isEmpty()){
                    updatingText = true;
                }else{
                    // Counts of 99999 or more are clamped back into the field without a rebuild;
                    // the clamping setText re-enters this watcher, which skips it because the flag
                    // is already set.
                    int number = Integer.valueOf(value);
                    if(number>=99999){
                        updatingText = true;
                        boxNumberEdit.setText("99999");
                        boxNumberEdit.setSelection(boxNumberEdit.getText().length());
                    } else{
                        // The fill routine may change the row or column count, so the label is
                        // written after the rebuild; for example, typing 10 on a 4x4 grid sets
                        // rows to ceil(10/4) = 3 and the label reads "4x3".
                        rebuildReceiveList();
                        updatingText = true;
                        receiveNumberText.setText(currentConnectModel.getColumn() + "x" + currentConnectModel.getRow());
                    }
                }
                // Cleared on every path so later user edits reach the watcher again.
                updatingText = false;
            }
        });
    }

    /**
     * Recomputes the current net's control rectangle from its boxes and the overall LCD size from
     * the boxes of every net in the list, the index 0 entry included.
     */
    private void updateSizeBounds(){
        // longScreenMode is forced to 0 while measuring so toScreenRect returns raw box
        // coordinates, then restored at the end; for example, boxes at (0,0) and (64,0), each
        // 64x32, give control x 0, y 0, width 128, height 32.
        int saveGroupMode = longScreenMode;
        longScreenMode = 0;
        Rect rect = calculateBounds(currentConnectModel.getReceiveList());
        currentConnectModel.setControlX(rect.left);
        currentConnectModel.setControlY(rect.top);
        currentConnectModel.setControlWidth(rect.right - rect.left);
        currentConnectModel.setControlHeight(rect.bottom - rect.top);
        // Other nets keep the control bounds last stored for them; only the current net is
        // re-measured, yet all nets feed the LCD size.
        List<ConnectItemModel> list = new ArrayList<ConnectItemModel>();
        for(ConnectModel model : connectSetting.getConnectList()){
            if(model.getReceiveList().size()>0)
                list.addAll(model.getReceiveList());
        }
        rect = calculateBounds(list);
        // With no boxes anywhere the union rectangle is empty, so the LCD size becomes 0x0.
        connectSetting.setLcdWidth(rect.right - rect.left);
        connectSetting.setLcdHeight(rect.bottom - rect.top);
        longScreenMode = saveGroupMode;
    }

    /**
     * Clears the highlight from all eight pattern icons so selectConnectType can mark exactly one.
     */
    final void resetBackgroundColors(){
        connectTypeIcon1.setBackgroundColor(ContextCompat.getColor(this, R.color.background_color));
        connectTypeIcon2.setBackgroundColor(ContextCompat.getColor(this, R.color.background_color));
        connectTypeIcon3.setBackgroundColor(ContextCompat.getColor(this, R.color.background_color));
        connectTypeIcon4.setBackgroundColor(ContextCompat.getColor(this, R.color.background_color));
        connectTypeIcon5.setBackgroundColor(ContextCompat.getColor(this, R.color.background_color));
        connectTypeIcon6.setBackgroundColor(ContextCompat.getColor(this, R.color.background_color));
        connectTypeIcon7.setBackgroundColor(ContextCompat.getColor(this, R.color.background_color));
        connectTypeIcon8.setBackgroundColor(ContextCompat.getColor(this, R.color.background_color));
    }

    /**
     * Regenerates the current net's boxes for the chosen pattern; callers set connectType, the box
     * count and the grid size before calling, since every fill routine reads them.
     */
    final void rebuildReceiveList(){
        // A zero row or column means no grid has been chosen yet; with a typed count the grid
        // starts at 4x4 and the fill routine then adjusts rows or columns to that count.
        if(currentConnectModel.getColumn()*currentConnectModel.getRow()==0){
            if(getReceiveCount()!=0){
                currentConnectModel.setColumn(4);
                currentConnectModel.setRow(4);
            }else {

                // Without a count, the grid is as many boxes as fit the display, at least one each
                // way; for example, a 256x128 display with 64x32 boxes gives 4 columns and 4 rows.
                int column = connectSetting.getUiDisplayWidth() / connectSetting.getWidth();
                if (column == 0)
                    column = 1;
                int row = connectSetting.getUiDisplayHeight() / connectSetting.getHeight();
                if (row == 0)
                    row = 1;
                currentConnectModel.setRow(row);
                currentConnectModel.setColumn(column);
            }
        }
        // Each fill routine clears the current net's list and lays boxes out in a snake: one
        // direction on even lines and the reverse on odd lines, starting from the corner named by
        // the pattern.
        switch (connectType) {
            case 1:
                fillLayout1();
                break;
            case 2:
                fillLayout2();
                break;
            case 3:
                fillLayout3();
                break;
            case 4:
                fillLayout4();
                break;
            case 5:
                fillLayout5();
                break;
            case 6:
                fillLayout6();
                break;
            case 7:
                fillLayout7();
                break;
            case 8:
                fillLayout8();
                break;
        }
        // Bounds must be recomputed after every refill because startSend checks the stored control
        // rectangle, not the boxes themselves.
        updateSizeBounds();
    }

    /**
     * Pushes the model into the views: grid label, box size, box count, net selection and
     * long-screen panel visibility.
     */
    private void refreshViews(){
        // The box-count write is wrapped in the guard so the watcher does not rebuild the layout
        // from the value being displayed; refreshViews expects currentConnectModel to be set
        // before it runs.
        updatingText = true;
        receiveNumberText.setText(currentConnectModel.getColumn() + "x" + currentConnectModel.getRow());
        boxSizeText.setText(connectSetting.getWidth() + "x" + connectSetting.getHeight());
        boxNumberEdit.setText(currentConnectModel.getReceiveList().size()+"");
        updatingText = false;
        // Marks the adapter entry of the current net before asking the adapter to redraw.
        updateSelectedItem(selectedNetId);
        netAdapter.notifyDataSetChanged();
        if (connectSetting.getLongScreen() != 0){
            longScreenLayout.setVisibility(View.VISIBLE);
        }else{
            longScreenLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Pattern 1: rows from the top-left corner, the first row left to right, the next right to
     * left, and so on downwards.
     */
    private void fillLayout1(){
        currentConnectModel.getReceiveList().clear();
        int row = currentConnectModel.getRow(), column = currentConnectModel.getColumn();
        int receiveNumber = getReceiveCount();
        // When the count differs from the grid, rows become ceil(count / columns); for example, 10
        // boxes over 4 columns give 3 rows, with 2 boxes in the last row.
        if (receiveNumber != 0 && receiveNumber != column*row) {
            if (receiveNumber % currentConnectModel.getColumn() == 0) {
                row = receiveNumber / currentConnectModel.getColumn();
            } else {
                row = receiveNumber / currentConnectModel.getColumn() + 1;
            }
            currentConnectModel.setRow(row);
        }

        // Ids number the boxes 1, 2, 3 in wiring order; for example, 3 columns of 64-pixel boxes
        // give x = 0, 64, 128 on row 0 and x = 128, 64, 0 on row 1.
        int id = 1, leftMargin = 0, topMargin = 0;
        for (int i = 0; i<row; i++){
            for (int j = 0; j<currentConnectModel.getColumn(); j++){
                ConnectItemModel aItem = new ConnectItemModel();
                aItem.setNetId(selectedNetId);
                aItem.setX(leftMargin);
                aItem.setY(topMargin);
                aItem.setWidth(connectSetting.getWidth());
                aItem.setHeight(connectSetting.getHeight());
                aItem.setId(id);
                id++;
                // Once the count is reached the whole routine returns, so the rest of a partial
                // last row is never created; a count of 0 leaves the list empty.
                if (currentConnectModel.getReceiveList().size()>=receiveNumber)
                    return;
                currentConnectModel.getReceiveList().add(aItem);
                // After a row the margin has run one box past the edge, so the step after the
                // inner loop pulls it back onto the last box of that row before the next row runs
                // the other way.
                if (i%2 != 0){
                    leftMargin = leftMargin - connectSetting.getWidth();
                }else{
                    leftMargin = leftMargin + connectSetting.getWidth();
                }
            }
            topMargin = topMargin + connectSetting.getHeight();
            if (i % 2 != 0){
                leftMargin = leftMargin + connectSetting.getWidth();
            }else {
                leftMargin = leftMargin - connectSetting.getWidth();
            }
        }


    }

    /**
     * Pattern 2: rows from the top-right corner, the first row right to left, the next left to
     * right, moving downwards.
     */
    private void fillLayout2(){
        currentConnectModel.getReceiveList().clear();
        // The start x is the rightmost column, (columns - 1) times the box width; for example, 4
        // columns of 64 pixels start at x = 192.
        int id = 1, leftMargin = (currentConnectModel.getColumn()-1) * connectSetting.getWidth(), topMargin = 0;
        int row = currentConnectModel.getRow();
        int receiveNumber = getReceiveCount();
        // Rows are recomputed as ceil(count / columns) whenever the count differs from the grid; a
        // count of 0 makes the row count 0 and leaves the list empty.
        if (receiveNumber != currentConnectModel.getColumn()*currentConnectModel.getRow()) {
            if (receiveNumber % currentConnectModel.getColumn() == 0) {
                row = receiveNumber / currentConnectModel.getColumn();
            } else {
                row = receiveNumber / currentConnectModel.getColumn() + 1;
            }
            currentConnectModel.setRow(row);
        }

        for (int i = 0; i<row; i++){
            for (int j = 0; j<currentConnectModel.getColumn(); j++){
                ConnectItemModel aItem = new ConnectItemModel();
                aItem.setNetId(selectedNetId);
                aItem.setX(leftMargin);
                aItem.setY(topMargin);
                aItem.setWidth(connectSetting.getWidth());
                aItem.setHeight(connectSetting.getHeight());
                aItem.setId(id);
                id++;
                if (currentConnectModel.getReceiveList().size()>=receiveNumber)
                    return;
                currentConnectModel.getReceiveList().add(aItem);
                if (i % 2 == 0){
                    leftMargin = leftMargin - connectSetting.getWidth();
                }else{
                    leftMargin = leftMargin + connectSetting.getWidth();
                }
            }
            topMargin = topMargin + connectSetting.getHeight();
            if (i % 2 == 0){
                leftMargin = leftMargin + connectSetting.getWidth();
            }else{
                leftMargin = leftMargin - connectSetting.getWidth();
            }
        }

    }

    /**
     * Pattern 3: rows from the bottom-left corner, the first row left to right, moving upwards and
     * reversing direction on each row.
     */
    private void fillLayout3(){
        currentConnectModel.getReceiveList().clear();
        int row = currentConnectModel.getRow();
        int receiveNumber = getReceiveCount();
        if (receiveNumber != currentConnectModel.getColumn()*currentConnectModel.getRow()) {
            if (receiveNumber % currentConnectModel.getColumn() == 0) {
                row = receiveNumber / currentConnectModel.getColumn();
            } else {
                row = receiveNumber / currentConnectModel.getColumn() + 1;
            }
            currentConnectModel.setRow(row);
        }

        // The start y is the bottom row; i counts processed rows from 0 so the even or odd
        // direction rule matches pattern 1. For example, 2 rows of 32-pixel boxes over 3 columns
        // place y = 32 at x = 0, 64, 128, then y = 0 at x = 128, 64, 0.
        int id = 1, leftMargin = 0, topMargin = (row - 1) * connectSetting.getHeight(), i = 0;
        for (int i1 = row - 1; i1 >= 0; i1--, i++){
            for (int j = 0; j<currentConnectModel.getColumn(); j++){
                ConnectItemModel aItem = new ConnectItemModel();
                aItem.setNetId(selectedNetId);
                aItem.setX(leftMargin);
                aItem.setY(topMargin);
                aItem.setWidth(connectSetting.getWidth());
                aItem.setHeight(connectSetting.getHeight());
                aItem.setId(id);
                id++;
                if (currentConnectModel.getReceiveList().size()>=receiveNumber)
                    return;
                currentConnectModel.getReceiveList().add(aItem);
                if (i % 2 != 0){
                    leftMargin = leftMargin - connectSetting.getWidth();
                }else{
                    leftMargin = leftMargin + connectSetting.getWidth();
                }
            }
            topMargin = topMargin - connectSetting.getHeight();
            if (i % 2 != 0){
                leftMargin = leftMargin + connectSetting.getWidth();
            }else{
                leftMargin = leftMargin - connectSetting.getWidth();
            }
        }

    }

    /**
     * Pattern 4: rows from the bottom-right corner, the first row right to left, moving upwards
     * and reversing direction on each row.
     */
    private void fillLayout4(){
        currentConnectModel.getReceiveList().clear();
        int row = currentConnectModel.getRow();
        int receiveNumber = getReceiveCount();
        if (receiveNumber != currentConnectModel.getColumn()*currentConnectModel.getRow()) {
            if (receiveNumber % currentConnectModel.getColumn() == 0) {
                row = receiveNumber / currentConnectModel.getColumn();
            } else {
                row = receiveNumber / currentConnectModel.getColumn() + 1;
            }
            currentConnectModel.setRow(row);
        }

        // Starts at the last column and last row, then follows pattern 2's left or right rule
        // while the y steps up one box height per row.
        int id = 1, leftMargin = (currentConnectModel.getColumn() - 1) * connectSetting.getWidth(), topMargin = (row - 1) * connectSetting.getHeight(), i = 0;
        for (int i1 = row - 1; i1 >= 0; i1--, i++){
            for (int j = 0; j<currentConnectModel.getColumn(); j++){
                ConnectItemModel aItem = new ConnectItemModel();
                aItem.setNetId(selectedNetId);
                aItem.setX(leftMargin);
                aItem.setY(topMargin);
                aItem.setWidth(connectSetting.getWidth());
                aItem.setHeight(connectSetting.getHeight());
                aItem.setId(id);
                id++;
                if (currentConnectModel.getReceiveList().size()>=receiveNumber)
                    return;
                currentConnectModel.getReceiveList().add(aItem);
                if (i % 2 == 0){
                    leftMargin = leftMargin - connectSetting.getWidth();
                }else{
                    leftMargin = leftMargin + connectSetting.getWidth();
                }
            }
            topMargin = topMargin - connectSetting.getHeight();
            if (i % 2 == 0){
                leftMargin = leftMargin + connectSetting.getWidth();
            }else{
                leftMargin = leftMargin - connectSetting.getWidth();
            }
        }

    }

    /**
     * Pattern 5: columns from the top-left corner, the first column top to bottom, the next bottom
     * to top, moving rightwards.
     */
    private void fillLayout5(){
        currentConnectModel.getReceiveList().clear();
        int column = currentConnectModel.getColumn();
        int receiveNumber = getReceiveCount();
        if (receiveNumber != currentConnectModel.getColumn()*currentConnectModel.getRow()) {
            // In the column patterns the rows stay fixed and the columns become ceil(count /
            // rows); for example, 7 boxes over 3 rows give 3 columns, with 1 box in the last
            // column.
            if (receiveNumber % currentConnectModel.getRow() == 0) {
                column = receiveNumber / currentConnectModel.getRow();
            } else {
                column = receiveNumber / currentConnectModel.getRow() + 1;
            }
            currentConnectModel.setColumn(column);
        }

        // For example, 3 rows of 32-pixel boxes give y = 0, 32, 64 in column 0 and y = 64, 32, 0
        // in column 1, which sits at x equal to one box width.
        int id = 1, leftMargin = 0, topMargin = 0;
        for (int i = 0; i<column; i++){
            for (int j = 0; j<currentConnectModel.getRow(); j++){
                ConnectItemModel aItem = new ConnectItemModel();
                aItem.setNetId(selectedNetId);
                aItem.setX(leftMargin);
                aItem.setY(topMargin);
                aItem.setWidth(connectSetting.getWidth());
                aItem.setHeight(connectSetting.getHeight());
                aItem.setId(id);
                id++;
                if (currentConnectModel.getReceiveList().size()>=receiveNumber)
                    return;
                currentConnectModel.getReceiveList().add(aItem);
                // After a column the y margin has overshot by one box, and the correction after
                // the inner loop puts it back on the last box before the next column runs the
                // other way.
                if (i % 2 != 0){
                    topMargin = topMargin - connectSetting.getHeight();
                }else{
                    topMargin = topMargin + connectSetting.getHeight();
                }
            }
            leftMargin = leftMargin + connectSetting.getWidth();
            if (i % 2 != 0){
                topMargin = topMargin + connectSetting.getHeight();
            }else{
                topMargin = topMargin-connectSetting.getHeight();
            }
        }

    }

    /**
     * Pattern 6: columns from the bottom-left corner, the first column bottom to top, the next top
     * to bottom, moving rightwards.
     */
    private void fillLayout6(){
        currentConnectModel.getReceiveList().clear();
        // The start y uses the row count before the column recount, which is fine because the
        // column patterns never change the rows.
        int id = 1, leftMargin = 0, topMargin = (currentConnectModel.getRow() - 1) * connectSetting.getHeight();
        int column = currentConnectModel.getColumn();
        int receiveNumber = getReceiveCount();
        if (receiveNumber != currentConnectModel.getColumn()*currentConnectModel.getRow()) {
            if (receiveNumber % currentConnectModel.getRow() == 0) {
                column = receiveNumber / currentConnectModel.getRow();
            } else {
                column = receiveNumber / currentConnectModel.getRow() + 1;
            }
            currentConnectModel.setColumn(column);
        }

        for (int i = 0; i<column; i++){
            for (int j = 0; j<currentConnectModel.getRow(); j++){
                ConnectItemModel aItem = new ConnectItemModel();
                aItem.setNetId(selectedNetId);
                aItem.setX(leftMargin);
                aItem.setY(topMargin);
                aItem.setWidth(connectSetting.getWidth());
                aItem.setHeight(connectSetting.getHeight());
                aItem.setId(id);
                id++;
                if (currentConnectModel.getReceiveList().size()>=receiveNumber)
                    return;
                currentConnectModel.getReceiveList().add(aItem);
                if (i % 2 == 0){
                    topMargin = topMargin - connectSetting.getHeight();
                }else{
                    topMargin = topMargin + connectSetting.getHeight();
                }
            }
            leftMargin = leftMargin + connectSetting.getWidth();
            if (i % 2 == 0){
                topMargin = topMargin + connectSetting.getHeight();
            }else{
                topMargin = topMargin - connectSetting.getHeight();
            }
        }

    }

    /**
     * Pattern 7: columns from the top-right corner, the first column top to bottom, moving
     * leftwards and reversing direction on each column.
     */
    private void fillLayout7(){
        currentConnectModel.getReceiveList().clear();
        int column = currentConnectModel.getColumn();
        int receiveNumber = getReceiveCount();
        if (receiveNumber != currentConnectModel.getColumn()*currentConnectModel.getRow()) {
            if (receiveNumber % currentConnectModel.getRow() == 0) {
                column = receiveNumber / currentConnectModel.getRow();
            } else {
                column = receiveNumber / currentConnectModel.getRow() + 1;
            }
            currentConnectModel.setColumn(column);
        }

        // The start x is computed from the recounted columns, so the snake begins at the rightmost
        // column of the adjusted grid; i counts processed columns for the direction rule.
        int id = 1, leftMargin = (column - 1) * connectSetting.getWidth(), topMargin = 0, i = 0;
        for (int i1 = column - 1; i1 >= 0; i1--, i++){
            for (int j = 0; j<currentConnectModel.getRow(); j++){
                ConnectItemModel aItem = new ConnectItemModel();
                aItem.setNetId(selectedNetId);
                aItem.setX(leftMargin);
                aItem.setY(topMargin);
                aItem.setWidth(connectSetting.getWidth());
                aItem.setHeight(connectSetting.getHeight());
                aItem.setId(id);
                id++;
                if (currentConnectModel.getReceiveList().size()>=receiveNumber)
                    return;
                currentConnectModel.getReceiveList().add(aItem);
                if (i % 2 != 0){
                    topMargin = topMargin - connectSetting.getHeight();
                }else{
                    topMargin = topMargin + connectSetting.getHeight();
                }
            }
            leftMargin = leftMargin - connectSetting.getWidth();
            if (i % 2 != 0){
                topMargin = topMargin + connectSetting.getHeight();
            }else{
                topMargin = topMargin - connectSetting.getHeight();
            }
        }

    }

    /**
     * Pattern 8: columns from the bottom-right corner, the first column bottom to top, moving
     * leftwards and reversing direction on each column.
     */
    private void fillLayout8(){
        currentConnectModel.getReceiveList().clear();
        int column = currentConnectModel.getColumn();
        int receiveNumber = getReceiveCount();
        if (receiveNumber != currentConnectModel.getColumn()*currentConnectModel.getRow()) {
            if (receiveNumber % currentConnectModel.getRow() == 0) {
                column = receiveNumber / currentConnectModel.getRow();
            } else {
                column = receiveNumber / currentConnectModel.getRow() + 1;
            }
            currentConnectModel.setColumn(column);
        }

        // Starts at the rightmost column and the bottom row, then follows pattern 6's up or down
        // rule while the x steps left one box width per column.
        int id = 1, leftMargin = (column - 1) * connectSetting.getWidth(), topMargin = (currentConnectModel.getRow() - 1) * connectSetting.getHeight(), i = 0;
        for (int i1 = column - 1; i1 >= 0; i1--, i++){
            for (int j = 0; j<currentConnectModel.getRow(); j++){
                ConnectItemModel aItem = new ConnectItemModel();
                aItem.setNetId(selectedNetId);
                aItem.setX(leftMargin);
                aItem.setY(topMargin);
                aItem.setWidth(connectSetting.getWidth());
                aItem.setHeight(connectSetting.getHeight());
                aItem.setId(id);
                id++;
                if (currentConnectModel.getReceiveList().size()>=receiveNumber)
                    return;
                currentConnectModel.getReceiveList().add(aItem);
                if (i % 2 == 0){
                    topMargin = topMargin - connectSetting.getHeight();
                }else{
                    topMargin = topMargin + connectSetting.getHeight();
                }
            }
            leftMargin = leftMargin - connectSetting.getWidth();
            if (i % 2 == 0){
                topMargin = topMargin + connectSetting.getHeight();
            }else{
                topMargin = topMargin - connectSetting.getHeight();
            }
        }

    }

    /**
     * Changing the pattern is refused in long-screen mode, whose fold layout fixes the order;
     * otherwise a confirmation dialog applies the chosen pattern.
     */
    private void showConnectTypeDialog(int position){
        if (connectSetting.getLongScreen() != 0){
            ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.settings_parameter_connection_long_screen_message));
            return;
        }
        ConfirmDialog.newInstance(1, getString(R.string.settings_parameter_connection_connect_type_message), "")
                .setListener(new ViewConvertListener() {
                    @Override
                    public void convert(final ViewHolder holder, final BaseDialogFragment dialog) {
                        holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // connectType is assigned before rebuildReceiveList, because the
                                // rebuild dispatches on it; the icon highlight is updated first so
                                // the view matches the new pattern.
                                resetBackgroundColors();
                                selectConnectType(position);
                                connectType = position;
                                rebuildReceiveList();
                            }
                        });
                    }
                }).setShowPosition(0)
                .reshow(getSupportFragmentManager());
    }

    /**
     * Looks up every view once; setupClickListeners, initRecyclerView and refreshViews all rely on
     * these fields, so this must run right after setContentView.
     */
    private void bindViews() {
        titleView = findViewById(R.id.title);
        backView = findViewById(R.id.iv_back);
        networkList = findViewById(R.id.network_List);
        quickSettingsLayout = findViewById(R.id.device_parameter_quick_settings);
        quickSettingsView = findViewById(R.id.device_parameter_quick_settings_view);
        quickSettingsText = findViewById(R.id.device_parameter_quick_settings_tv);
        receiveNumberLayout = findViewById(R.id.device_parameter_receive_number);
        receiveNumberText = findViewById(R.id.device_parameter_receive_number_tv);
        boxSizeLayout = findViewById(R.id.device_parameter_box_size);
        boxSizeText = findViewById(R.id.device_parameter_box_size_tv);
        boxNumberEdit = findViewById(R.id.device_parameter_box_number_tv);
        connectTypeIcon1 = findViewById(R.id.property_parameter_connection_type1);
        connectTypeIcon2 = findViewById(R.id.property_parameter_connection_type2);
        connectTypeIcon3 = findViewById(R.id.property_parameter_connection_type3);
        connectTypeIcon4 = findViewById(R.id.property_parameter_connection_type4);
        connectTypeIcon5 = findViewById(R.id.property_parameter_connection_type5);
        connectTypeIcon6 = findViewById(R.id.property_parameter_connection_type6);
        connectTypeIcon7 = findViewById(R.id.property_parameter_connection_type7);
        connectTypeIcon8 = findViewById(R.id.property_parameter_connection_type8);
        receiveInfoLayout = findViewById(R.id.device_parameter_receive_info);
        connectionDiagramLayout = findViewById(R.id.device_parameter_connection_diagram);
        sendLayout = findViewById(R.id.send);
        readbackText = findViewById(R.id.settings_parameter_readback);
        longScreenLayout = findViewById(R.id.device_longscreen_layout);
    }


    /**
     * Rebuilds the layout from scratch from parameterModel: a folded strip for long-screen modes 1
     * and 2, or a display-filling grid with pattern 1 for any other value.
     */
    private void applyLongScreenSettings() {
        longScreenMode = parameterModel.getLongScreen();
        // The mode is written into connectSetting before the fold routine runs, and the routine
        // then replaces connectSetting with a fresh model carrying the same mode.
        if (longScreenMode == 1 || longScreenMode == 2) {
            connectSetting.setLongScreen(longScreenMode);
            if(longScreenMode == 1)
                layoutLongScreenHorizontal(parameterModel.getUiDisplayWidth(), parameterModel.getUiDisplayHeight(), parameterModel.getMaxWidth(), parameterModel.getMaxHeight());
            else if(longScreenMode == 2)
                layoutLongScreenVertical(parameterModel.getUiDisplayWidth(), parameterModel.getUiDisplayHeight(), parameterModel.getMaxWidth(), parameterModel.getMaxHeight());
            return;
        }

        // For a normal screen, zero rows and columns make rebuildReceiveList derive the grid from
        // display size over box size, unless the box-count field holds a number.
        connectSetting.setLongScreen(0);
        connectSetting.setUiDisplayWidth(parameterModel.getUiDisplayWidth());
        connectSetting.setUiDisplayHeight(parameterModel.getUiDisplayHeight());
        currentConnectModel.setRow(0);
        currentConnectModel.setColumn(0);
        connectType = 1;
        rebuildReceiveList();
    }

    /**
     * Folds a horizontal strip of boxes into bands of lines so it fits within maxWidth; it
     * replaces connectSetting, puts all boxes in the selected net, and drops the other nets and
     * stored max sizes.
     */
    private void layoutLongScreenHorizontal(int displayWidth, int displayHeight, int maxWidth, int maxHeight) {

        // The line height is the box height when it divides the display height evenly, otherwise
        // the whole display height; for example, display height 64 with box height 32 gives 2
        // lines of 32, while 50 with 32 gives 1 line of 50.
        int lineHeight = connectSetting.getHeight();
        if ((displayHeight > lineHeight && displayHeight % lineHeight != 0) || displayHeight < lineHeight) {
            lineHeight = displayHeight;
        }
        // devCount is ceil(displayWidth / boxWidth) times the line count; for example, width 1000
        // with 128-pixel boxes and 2 lines gives 7 * 2 + 2 = 16 boxes.
        int lineCount = displayHeight / lineHeight;
        if (lineCount == 0)
            lineCount = 1;
        int devCount = displayWidth / connectSetting.getWidth() * lineCount;
        if (displayWidth % connectSetting.getWidth() != 0) {
            devCount += lineCount;
        }
        // Also re-folded when a single box is wider than the maximum width
        boolean overMax = true;
        int column = 1, row = 1;
        // The fold width is capped at the display width; columns are how many boxes fit in it, and
        // rows are ceil(devCount / columns) / lines. For example, max width 512 gives 4 columns
        // and 16 / 4 / 2 = 2 bands.
        maxWidth = displayWidth < maxWidth ? displayWidth : maxWidth;
        if (maxWidth >= connectSetting.getWidth()) {
            column = maxWidth / connectSetting.getWidth();
            row = devCount / column;
            row /= lineCount;
            if (devCount % column != 0) {
                row += 1;
            }
            // overMax compares the folded height, box height * lines * bands, with maxHeight; for
            // example, 32 * 2 * 2 = 128 is not over a max height of 256.
            overMax = connectSetting.getHeight() * lineCount * row > maxHeight;
        }

        // When overMax is set, the column count is taken again with at least one column, so a box
        // wider than the cap still yields a one-column fold.
        if (overMax) {
            column = maxWidth / connectSetting.getWidth();
            if (column == 0)
                column = 1;
            row = devCount / column;
            row /= lineCount;
            if (devCount % column != 0) {
                row += 1;
            }
        }
        // A fresh setting drops the previous nets, fold length and max sizes; callers that need
        // the max sizes save and restore them around this call.
        ConnectSettingModel newSetting = new ConnectSettingModel();
        newSetting.setLongScreen(1);
        newSetting.setWidth(connectSetting.getWidth());
        newSetting.setHeight(lineHeight);
        newSetting.setUiDisplayWidth(displayWidth);
        newSetting.setUiDisplayHeight(displayHeight);
        connectSetting = newSetting;
        // Index 0 of the new connect list serves as the pool: the boxes are created there unplaced
        // and moved into the selected net one by one.
        ConnectModel tempConnectModel = getOrCreateConnectModel(0);
        for (int i = 0; i < devCount; i++) {
            ConnectItemModel item = new ConnectItemModel();
            item.setWidth(connectSetting.getWidth());
            item.setHeight(connectSetting.getHeight());
            tempConnectModel.getReceiveList().add(item);
        }

        // The fold length is the width of one band, box width * columns; for example, 128 * 4 =
        // 512.
        connectSetting.setFoldLength(connectSetting.getWidth() * column);
        currentConnectModel = getOrCreateConnectModel(selectedNetId);
        // The net's grid counts every line of every band as a row; for example, 2 bands of 2 lines
        // give 4 rows.
        currentConnectModel.setRow(row * lineCount);
        currentConnectModel.setColumn(column);

        int c = 0, r = 0, count = 0;

        // Each pass takes the first pooled box, places it, and moveItemToConnect removes it from
        // the pool, which ends the loop once the pool is empty.
        while (tempConnectModel.getReceiveList().size() > 0) {

            ConnectItemModel item1 = tempConnectModel.getReceiveList().get(0);

            // Boxes go down the lines of one column first, then to the next column, then to the
            // next band; with 2 lines and 4 columns of 128x32, boxes 1 to 8 land at x 0, 0, 128,
            // 128 and so on, with y 0, 32, and box 9 starts at (0, 64).
            int x = (c) * connectSetting.getWidth();
            int y = (r + count) * connectSetting.getHeight();
            item1.setX(x);
            item1.setY(y);
            count++;
            if(count >= lineCount){
                c += 1;
                count = 0;
            }
            if(c>=column){
                r += lineCount;
                c = 0;
            }
            moveItemToConnect(item1);
        }
        updateSizeBounds();
    }

    /**
     * The vertical counterpart of the horizontal fold: it folds a vertical strip into side-by-side
     * bands under maxHeight, with the roles of width and height swapped.
     */
    private void layoutLongScreenVertical(int displayWidth, int displayHeight, int maxWidth, int maxHeight) {

        // The strip thickness is the box width when it divides the display width evenly, otherwise
        // the whole display width; for example, display width 64 with box width 32 gives 2 strips
        // of 32.
        int lineHeight = connectSetting.getWidth();
        if ((displayWidth > lineHeight && displayWidth % lineHeight != 0) || displayWidth < lineHeight) {
            lineHeight = displayWidth;
        }
        int lineCount = displayWidth / lineHeight;
        if (lineCount == 0)
            lineCount = 1;
        // devCount is ceil(displayHeight / boxHeight) times the strip count; for example, height
        // 1000 with 128-pixel boxes and 2 strips gives 16 boxes.
        int devCount = displayHeight / connectSetting.getHeight() * lineCount;
        if (displayHeight % connectSetting.getHeight() != 0) {
            devCount += lineCount;
        }
        // Also re-folded when a single box is taller than the maximum height
        boolean overMax = true;
        int column = 1, row = 1;
        // The fold height is capped at the display height; rows are how many boxes fit in it, and
        // band columns are ceil(devCount / rows) / strips. For example, max height 512 gives 4
        // rows and 16 / 4 / 2 = 2 bands.
        maxHeight = displayHeight < maxHeight ? displayHeight: maxHeight;
        if(maxHeight>=connectSetting.getHeight()){
            row = maxHeight / connectSetting.getHeight();
            column = devCount / row;
            column /= lineCount;
            if (devCount % row != 0) {
                column += 1;
            }
            // overMax compares the folded width, box width * strips * bands, with maxWidth, and on
            // overflow the row count is taken again with at least one row.
            overMax = connectSetting.getWidth() * lineCount * column > maxWidth;

        }
        if(overMax){
            row = maxHeight / connectSetting.getHeight();
            if (row == 0)
                row = 1;
            column = devCount / row;
            column /= lineCount;
            if (devCount % row != 0) {
                column += 1;
            }
        }

        ConnectSettingModel newSetting = new ConnectSettingModel();
        newSetting.setLongScreen(2);
        newSetting.setWidth(lineHeight);
        newSetting.setHeight(connectSetting.getHeight());
        newSetting.setUiDisplayWidth(displayWidth);
        newSetting.setUiDisplayHeight(displayHeight);
        connectSetting = newSetting;
        ConnectModel tempConnectModel = getOrCreateConnectModel(0);
        for (int i = 0; i < devCount; i++) {
            ConnectItemModel item = new ConnectItemModel();
            item.setWidth(connectSetting.getWidth());
            item.setHeight(connectSetting.getHeight());
            tempConnectModel.getReceiveList().add(item);
        }

        // The fold length is the height of one band, box height * rows, and each strip of every
        // band counts as a column of the net's grid.
        connectSetting.setFoldLength(connectSetting.getHeight() * row);
        currentConnectModel = getOrCreateConnectModel(selectedNetId);
        currentConnectModel.setRow(row);
        currentConnectModel.setColumn(column * lineCount);
        int c = 0, r = 0, count = 0;

        while (tempConnectModel.getReceiveList().size() > 0) {

            ConnectItemModel item1 = tempConnectModel.getReceiveList().get(0);

            // Boxes go across the strips of one row first, then down the rows, then to the next
            // band; with 2 strips of 32 and 128-pixel rows, boxes 1 to 4 land at (0,0), (32,0),
            // (0,128), (32,128), and after 4 rows the next band starts at x = 64.
            int x = (c+r) * connectSetting.getWidth();
            int y = (count) * connectSetting.getHeight();
            item1.setX(x);
            item1.setY(y);
            r += 1;
            if(r>=lineCount){
                count += 1;
                r = 0;
            }

            if(count >= row){
                c += lineCount;
                count = 0;
            }
            moveItemToConnect(item1);
        }

        updateSizeBounds();
    }
    /**
     * Hook from the base activity: reloads the setting from the intent's parameters, which may
     * relayout, then shows the result.
     */
    @Override
    protected void onParametersApplied() {
        loadParameterFromIntent();
        refreshViews();
    }

    /**
     * Count of boxes to lay out: the typed value, or columns times rows when the field is missing
     * or empty, so an empty field means a full grid.
     */
    private int getReceiveCount(){
        if(boxNumberEdit==null || StringUtils.isNullOrEmpty(boxNumberEdit.getText().toString())){
            return currentConnectModel.getColumn()*currentConnectModel.getRow();
        }
        return Integer.parseInt(boxNumberEdit.getText().toString());
    }

    /**
     * Returns the connect-list entry for a net id, growing the list with new entries up to that
     * index; new entries after the first copy the first entry's grid, and entries with no grid
     * inherit it too.
     */
    private ConnectModel getOrCreateConnectModel(int netId){
        // For example, with only index 0 present, asking for net 2 adds index 1 with net id 1 and
        // index 2 with net id 2; an empty list with net 0 adds a single entry at index 0.
        if(netId>connectSetting.getConnectList().size()-1){
            int start = connectSetting.getConnectList().size()-1;
            for (int i = start; i<netId; i++){
                ConnectModel connectModel = new ConnectModel();
                if(i>0) {
                    connectModel.setRow(connectSetting.getConnectList().get(0).getRow());
                    connectModel.setColumn(connectSetting.getConnectList().get(0).getColumn());
                }
                connectModel.setNetId(i + 1);
                connectSetting.getConnectList().add(connectModel);
            }
        }
        // The net id is reset to match the index, which startSend and moveItemToConnect rely on
        // when they identify the pool by net id 0.
        ConnectModel connectModel = connectSetting.getConnectList().get(netId);
        connectModel.setNetId(netId);
        if(connectModel.getColumn()==0 || connectModel.getRow()==0){
            connectModel.setRow(connectSetting.getConnectList().get(0).getRow());
            connectModel.setColumn(connectSetting.getConnectList().get(0).getColumn());
        }
        return connectModel;
    }

    /**
     * Bounding rectangle of a set of boxes, with left, top, right and bottom in box coordinates;
     * an empty list yields an all-zero Rect.
     */
    private Rect calculateBounds(List<ConnectItemModel> connectItems){
        Rect rect = new Rect();
        // The maxima start at 0, so the right and bottom edges are never negative; the left edge
        // comes from toScreenRect at scale 1, which matches the raw x while longScreenMode is 0.
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = 0, maxY = 0;
        for (int i =0; i< connectItems.size(); i++){
            minX = (int)Math.min(minX, toScreenRect(connectItems.get(i), 1.0f).left);
            maxX = Math.max(maxX, connectItems.get(i).getX() + connectItems.get(i).getWidth());
            minY = Math.min(minY, connectItems.get(i).getY());
            maxY= Math.max(maxY, connectItems.get(i).getY() + connectItems.get(i).getHeight());
        }
        if(connectItems.size()>0)
            return new Rect(minX, minY, maxX, maxY);
        return rect;
    }

    /**
     * Maps a box to screen coordinates at the given scale; in long-screen modes, boxes past the
     * first fold are shifted by whole fold lengths and wrapped back into the first band.
     */
    private RectF toScreenRect(ConnectItemModel connectItemModel, float scale){
        float left = connectItemModel.getX() * scale;
        float right = left + connectItemModel.getWidth() * scale;
        float top = connectItemModel.getY() * scale;
        float bottom = top + connectItemModel.getHeight() * scale;
        if(longScreenMode == 0){
            return new RectF(left, top, right, bottom);
        }else if(longScreenMode == 1) {
            int y = connectItemModel.getY() / connectItemModel.getHeight();
            int x = parameterModel.getUiDisplayWidth() / connectItemModel.getHeight();
            if (y < x) {
                return new RectF(left, top, right, bottom);
            }
            left = (y / x) * connectSetting.getFoldLength() + (connectItemModel.getX()) * scale;
            right = left + connectItemModel.getWidth() * scale;
            y = connectItemModel.getY() / connectItemModel.getHeight() % x;
            top = y * connectItemModel.getHeight() * scale;
            bottom = top + connectItemModel.getHeight() * scale;
            return new RectF(left, top, right, bottom);
        }else if(longScreenMode == 2) {
            int x = connectItemModel.getX() / connectItemModel.getWidth();
            int y = parameterModel.getUiDisplayWidth() / connectItemModel.getWidth();
            if (x < y) {
                return new RectF(left, top, right, bottom);
            }
            int foldX = connectItemModel.getX() / connectItemModel.getWidth() % y;
            left = foldX * connectItemModel.getWidth() * scale;
            right = left + connectItemModel.getWidth() * scale;
            top = (x / y) * connectSetting.getFoldLength() + (connectItemModel.getY()) * scale;
            bottom = top + connectItemModel.getHeight() * scale;
            return new RectF(left, top, right, bottom);
        }
        return new RectF(left, top, right, bottom);
    }

    /**
     * Builds the two selectable net entries on first use and marks the one whose value equals the
     * given net id; any other id leaves both unmarked.
     */
    private void updateSelectedItem(int selectedNetId){
        if(netItems.size()==0){
            ItemModel item = new ItemModel();
            item.setName("1");
            item.setValue(1);
            item.setColor(Color.parseColor("#ff8000"));
            netItems.add(item);
            item = new ItemModel();
            item.setName("2");
            item.setValue(2);
            item.setColor(Color.parseColor("#c00000"));
            netItems.add(item);
        }
        for(ItemModel item:netItems){
            if(item.getValue() == selectedNetId)
                item.setSelected(true);
            else
                item.setSelected(false);
        }
    }

    /**
     * Sets the screen title and a horizontal layout manager so the net choices show as a row.
     */
    private void initRecyclerView(){
        titleView.setText(getString(R.string.settings_parameter_connection));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        networkList.setLayoutManager(layoutManager);
    }

    /**
     * Hook from the base activity once parameterModel is available: restores the saved setting if
     * one exists, ensures the pool entry at index 0, and selects the current net.
     */
    @Override
    protected void onParameterReady() {

        // The JSON is parsed only when present, and a null parse result falls back to an empty
        // setting, so connectSetting is never left null.
        if (!StringUtils.isNullOrEmpty(parameterModel.getConnectSetting())){
            Gson gson = new Gson();
            connectSetting = gson.fromJson(parameterModel.getConnectSetting(), ConnectSettingModel.class);
        }
        if(connectSetting==null){
            connectSetting = new ConnectSettingModel();
        }
        // An empty connect list gets index 0 first, so later getOrCreateConnectModel calls copy
        // the grid from a real entry.
        if(connectSetting.getConnectList().size()==0) {
            ConnectModel connectModel = new ConnectModel();
            connectSetting.getConnectList().add(connectModel);
        }
        currentConnectModel = getOrCreateConnectModel(selectedNetId);

        refreshViews();
    }

    /**
     * Moves a box into its net's list and out of the pool at index 0; a box with net 0 is assigned
     * to the selected net.
     */
    private void moveItemToConnect(ConnectItemModel item){
        int itemNetId = item.getNetId();
        if(itemNetId == 0){
            itemNetId = selectedNetId;
            item.setNetId(itemNetId);
        }
        // The current net is used directly when it matches; any other net is looked up or created,
        // so a box can land in a net that is not on screen.
        ConnectModel targetConnectModel = currentConnectModel;
        if(targetConnectModel.getNetId() != itemNetId){
            targetConnectModel = getOrCreateConnectModel(itemNetId);
        }
        item.setSelected(true);
        // Boxes without an id are numbered after the target's last entry; for example, a net with
        // 5 boxes gives the next box id 6, so the fold routines number boxes 1 to N in placement
        // order.
        if(item.getId()==0)
            item.setId(targetConnectModel.getReceiveList().size()+1);
        targetConnectModel.getReceiveList().add(item);
        // The box is removed from the pool only if it is there; boxes created elsewhere are simply
        // appended to the target.
        ConnectModel connectModel = getOrCreateConnectModel(0);
        if(connectModel != null && connectModel.getReceiveList().contains(item)){
            connectModel.getReceiveList().remove(item);
        }
    }

    /**
     * Serializes the whole setting into parameterModel and returns it to the caller under the
     * "ParameterModel" extra with RESULT_OK, then closes the screen.
     */
    private void saveAndFinish() {
        Gson gson = new Gson();
        String strConnectSetting = gson.toJson(connectSetting, ConnectSettingModel.class);
        parameterModel.setConnectSetting(strConnectSetting);
        Intent intent = new Intent();
        intent.putExtra("ParameterModel", parameterModel);
        setResult(RESULT_OK, intent);
        ActivityUtils.finishActivityRightOut(this);
    }

    /**
     * Edits the box size; the width and height must both be filled in, and long-screen modes add
     * divisibility rules before the layout is rebuilt.
     */
    private void showBoxSizeDialog(){
        ReceiveEditDialog.newInstance(getString(R.string.settings_parameter_box),
                connectSetting.getWidth(),
                connectSetting.getHeight())
                .setListener(new ViewConvertListener() {
                    @Override
                    public void convert(final ViewHolder holder, final BaseDialogFragment dialog) {
                        holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String width = holder.getText(R.id.width_edit);
                                String height = holder.getText(R.id.height_edit);
                                if(StringUtils.isNullOrEmpty(width)){
                                    ActivityUtils.showMessageDialog(getSupportFragmentManager(),getString(R.string.message_display_width_null));
                                    return;
                                }else if(StringUtils.isNullOrEmpty(height)){
                                    ActivityUtils.showMessageDialog(getSupportFragmentManager(),getString(R.string.message_display_height_null));
                                    return;
                                }
                                int widthVal = Integer.parseInt(width);
                                int heightVal = Integer.parseInt(height);
                                // In any long-screen mode a zero width is rejected before the
                                // modulo, and in mode 2 the display width must be a multiple of
                                // the box width; for example, 64 with a box of 48 is rejected,
                                // with 32 accepted.
                                if(connectSetting.getLongScreen()!=0 && widthVal == 0 || connectSetting.getLongScreen()==2 && ((connectSetting.getUiDisplayWidth() % widthVal)!=0)){
                                    ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.settings_parameter_connection_box_width_message));
                                    return;
                                }
                                // The same rule for heights: mode 1 needs the display height to be
                                // a multiple of the box height, and a zero height in any
                                // long-screen mode is rejected before the division.
                                if(connectSetting.getLongScreen()!=0 && heightVal == 0 || connectSetting.getLongScreen()==1 && ((connectSetting.getUiDisplayHeight() % heightVal)!=0)){
                                    ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.settings_parameter_connection_box_height_message));
                                    return;
                                }
                                // An unchanged size closes the dialog without touching the layout,
                                // which keeps existing box positions.
                                if(widthVal == connectSetting.getWidth() && heightVal == connectSetting.getHeight()){
                                    dialog.dismiss();
                                    return;
                                }
                                connectSetting.setWidth(widthVal);
                                connectSetting.setHeight(heightVal);
                                updatingText = true;
                                boxSizeText.setText(widthVal+"x"+heightVal);
                                updatingText = false;
                                // The max sizes are kept aside because the fold routines replace
                                // connectSetting with a fresh model, and they are written back
                                // after the relayout.
                                int maxWidthVal = connectSetting.getMaxWidth();
                                int maxHeightVal = connectSetting.getMaxHeight();
                                // A long-screen relayout changes the box count itself, so the
                                // field is rewritten under the guard to show the new count without
                                // another rebuild.
                                if(connectSetting.getLongScreen() == 1){
                                    layoutLongScreenHorizontal(connectSetting.getUiDisplayWidth(), connectSetting.getUiDisplayHeight(), maxWidthVal, maxHeightVal);
                                    updatingText = true;
                                    boxNumberEdit.setText(currentConnectModel.getReceiveList().size()+"");
                                    updatingText = false;
                                }else if(connectSetting.getLongScreen() == 2){
                                    layoutLongScreenVertical(connectSetting.getUiDisplayWidth(), connectSetting.getUiDisplayHeight(), maxWidthVal, maxHeightVal);
                                    updatingText = true;
                                    boxNumberEdit.setText(currentConnectModel.getReceiveList().size()+"");
                                    updatingText = false;
                                }else{
                                    rebuildReceiveList();
                                }
                                connectSetting.setMaxWidth(maxWidthVal);
                                connectSetting.setMaxHeight(maxHeightVal);
                                dialog.dismiss();
                            }
                        });
                    }
                }).setShowPosition(0)
                .reshow(getSupportFragmentManager());
    }

    /**
     * Edits the grid as columns (the width field) by rows (the height field) and rebuilds the
     * current net with the chosen pattern.
     */
    private void showReceiveNumberDialog(){
        ReceiveEditDialog.newInstance(getString(R.string.settings_parameter_receive_number),currentConnectModel.getColumn(), currentConnectModel.getRow())
                .setListener(new ViewConvertListener() {
                    @Override
                    public void convert(final ViewHolder holder, final BaseDialogFragment dialog) {
                        holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String width = holder.getText(R.id.width_edit);
                                String height = holder.getText(R.id.height_edit);
                                if(StringUtils.isNullOrEmpty(width)){
                                    ActivityUtils.showMessageDialog(getSupportFragmentManager(),getString(R.string.message_display_width_null));
                                    return;
                                }else if(StringUtils.isNullOrEmpty(height)){
                                    ActivityUtils.showMessageDialog(getSupportFragmentManager(),getString(R.string.message_display_height_null));
                                    return;
                                }
                                int columnVal = Integer.parseInt(width);
                                int rowVal = Integer.parseInt(height);
                                currentConnectModel.setColumn(columnVal);
                                currentConnectModel.setRow(rowVal);
                                updatingText = true;
                                receiveNumberText.setText(columnVal+"x"+rowVal);
                                // The box count is set to columns times rows before the rebuild,
                                // so getReceiveCount matches the grid and the fill routine keeps
                                // the entered dimensions; for example, 5x3 writes 15.
                                boxNumberEdit.setText(columnVal*rowVal+"");
                                updatingText = false;
                                rebuildReceiveList();
                                dialog.dismiss();
                            }
                        });
                    }
                }).setShowPosition(0)
                .reshow(getSupportFragmentManager());
    }

    /**
     * After a device is chosen, asks the base activity to run request 121 with argument 1.
     */
    private void startReadback() {
        showDeviceSelector(false, new DevicePubTaskActivity.DeviceSelectListener() {
            @Override
            public void onDeviceSelected(String deviceId, DeviceFilterRequest model) {
                requestWhenReady(121, 1);
            }
        });
    }



    /**
     * Both smart-connection callbacks return false and ignore the settings passed in.
     */
    @Override
    public boolean onStartSmartConnection(ConnectSettingModel connectSettingModel, int callFrom) {
        return false;
    }

    @Override
    public boolean onExitSmartConnection(ConnectSettingModel connectSettingModel, boolean sendClicked, boolean okClicked) {
        return false;
    }

    /**
     * Takes over the settings saved by the diagram fragment and its net; currentConnectModel is
     * looked up again because the old reference points into the replaced setting.
     */
    @Override
    public void onSettingsSaved(ConnectSettingModel settings, int netId) {
        connectSetting = settings;
        selectedNetId = netId;
        currentConnectModel = getOrCreateConnectModel(selectedNetId);
        refreshViews();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Dispatches clicks by view id; the back icon saves and closes, just like the back key.
     */
    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.iv_back:
                saveAndFinish();
                break;
            // Toggles the quick-settings panel and swaps the arrow drawable; setBounds is needed
            // because setCompoundDrawables draws nothing without explicit bounds.
            case R.id.device_parameter_quick_settings:
                if(!quickSettingsExpanded){
                    quickSettingsView.setVisibility(View.VISIBLE);
                    Drawable drawable= getResources().getDrawable(R.drawable.common_icon_top);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    quickSettingsText.setCompoundDrawables(null, null, drawable, null);
                }else {
                    quickSettingsView.setVisibility(View.GONE);
                    Drawable drawable= getResources().getDrawable(R.drawable.common_icon_down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    quickSettingsText.setCompoundDrawables(null, null, drawable, null);
                }
                quickSettingsExpanded = !quickSettingsExpanded;
                break;
            case R.id.device_parameter_receive_number:
                // The grid size is fixed by the fold layout in long-screen mode, so the dialog is
                // refused there.
                if (connectSetting.getLongScreen() != 0){
                    ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.settings_parameter_connection_long_screen_message));
                    return;
                }
                showReceiveNumberDialog();
                break;
            case R.id.device_parameter_box_size:
                showBoxSizeDialog();
                break;
            case R.id.property_parameter_connection_type1:
                showConnectTypeDialog(1);
                break;
            case R.id.property_parameter_connection_type2:
                showConnectTypeDialog(2);
                break;
            case R.id.property_parameter_connection_type3:
                showConnectTypeDialog(3);
                break;
            case R.id.property_parameter_connection_type4:
                showConnectTypeDialog(4);
                break;
            case R.id.property_parameter_connection_type5:
                showConnectTypeDialog(5);
                break;
            case R.id.property_parameter_connection_type6:
                showConnectTypeDialog(6);
                break;
            case R.id.property_parameter_connection_type7:
                showConnectTypeDialog(7);
                break;
            case R.id.property_parameter_connection_type8:
                showConnectTypeDialog(8);
                break;
            // The dialog receives the same connectSetting object, so edits it makes to boxes show
            // up here, and bounds are recomputed when it closes.
            case R.id.device_parameter_receive_info:
                ConnectionDiagramDialog dialog = new ConnectionDiagramDialog();
                dialog.setConnectSettings(connectSetting);
                dialog.setStopListener(new ConnectionDiagramDialog.ConnectionDiagramListener() {
                    @Override
                    public void onConnectionClosed() {
                        updateSizeBounds();
                    }
                });
                if(dialog.isVisible())
                    return;
                dialog.showDialog(getSupportFragmentManager());
                break;
            // The fragment edits the same setting for the selected net and reports back through
            // onSettingsSaved.
            case R.id.device_parameter_connection_diagram:
                DeviceParameterConnectionDiagramFragment fragment = new DeviceParameterConnectionDiagramFragment();
                fragment.setSettingModel(connectSetting);
                fragment.setNetId(selectedNetId);
                if(fragment.isVisible())
                    return;
                fragment.showDialog(getSupportFragmentManager());
                break;
            case R.id.settings_parameter_readback:{
                    startReadback();
                }break;
            case R.id.send:
                startSend();
        }
    }

    /**
     * Validates the layout before sending: no boxes left in the pool, at least one placed box, and
     * every net's control rectangle inside the allowed area.
     */
    private void startSend(){
        // Boxes still in the pool at index 0 have no net, so sending is refused until they are
        // placed.
        if(getOrCreateConnectModel(0).getReceiveList().size()>0){
            ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.settings_parameter_connection_message1));
            return;
        }
        // The loop stops at the first net with boxes; only whether the total is zero matters.
        int count = 0;
        for(ConnectModel model: connectSetting.getConnectList()){
            if(model.getNetId()==0) {
                continue;
            }
            count += model.getReceiveList().size();
            if(count>0)
                break;
        }
        if(count==0){
            ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.settings_parameter_connection_message2));
            return;
        }
        // Long-screen layouts are checked against the max width and height, and normal grids
        // against the display size; for example, control x 0 and width 1024 exceed a max width of
        // 512.
        if(longScreenMode ==1 || longScreenMode ==2){
            for(ConnectModel model: connectSetting.getConnectList()){
                if(model.getNetId()==0) {
                    continue;
                }
                if(model.getControlX() + model.getControlWidth() > parameterModel.getMaxWidth()||
                        model.getControlY() + model.getControlHeight() > parameterModel.getMaxHeight()){
                    ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.settings_parameter_connection_message3));
                    return;
                }
            }
        }else{
            for(ConnectModel model: connectSetting.getConnectList()){
                if(model.getNetId()==0) {
                    continue;
                }
                if(model.getControlX() + model.getControlWidth() > parameterModel.getUiDisplayWidth()||
                        model.getControlY() + model.getControlHeight() > parameterModel.getUiDisplayHeight()){
                    ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.settings_parameter_connection_message3));
                    return;
                }
            }
        }
        Gson gson = new Gson();
        String strConnectSetting = gson.toJson(connectSetting, ConnectSettingModel.class);
        parameterModel.setConnectSetting(strConnectSetting);
        // The reported display size is the measured LCD bounds for long screens and the entered
        // display size otherwise, then request 109 runs with argument 1 once a device is chosen.
        if(longScreenMode == 1 || longScreenMode == 2){
            parameterModel.setDisplayWidth(connectSetting.getLcdWidth());
            parameterModel.setDisplayHeight(connectSetting.getLcdHeight());
        }else {
            parameterModel.setDisplayWidth(connectSetting.getUiDisplayWidth());
            parameterModel.setDisplayHeight(connectSetting.getUiDisplayHeight());
        }
        showDeviceSelector(false, new DevicePubTaskActivity.DeviceSelectListener() {
            @Override
            public void onDeviceSelected(String deviceId, DeviceFilterRequest model) {

                requestWhenReady(109, 1);
            }
        });

    }

    /**
     * Clears all eight pattern icons and highlights the one for the given type; any type outside 1
     * to 8 leaves all icons plain.
     */
    final void selectConnectType(int type){
        resetBackgroundColors();
        ImageView currentIcon = null;
        switch (type){
            case 1:
                currentIcon = connectTypeIcon1;
                break;
            case 2:
                currentIcon = connectTypeIcon2;
                break;
            case 3:
                currentIcon = connectTypeIcon3;
                break;
            case 4:
                currentIcon = connectTypeIcon4;
                break;
            case 5:
                currentIcon = connectTypeIcon5;
                break;
            case 6:
                currentIcon = connectTypeIcon6;
                break;
            case 7:
                currentIcon = connectTypeIcon7;
                break;
            case 8:
                currentIcon = connectTypeIcon8;
                break;
        }
        if (currentIcon != null){
            currentIcon.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.blue));
        }
    }

    /**
     * Creates the adapter over netItems; selecting a net switches currentConnectModel and
     * refreshes the grid label and box count under the guard.
     */
    private void initNetworkAdapter(){
        updateSelectedItem(selectedNetId);
        netAdapter = new NetworkAdapter(this, netItems);

        netAdapter.setSelectListener(new NetworkAdapter.NetworkSelectListener() {
            @Override
            public void onSelect(int id) {
                selectedNetId = id;
                currentConnectModel = getOrCreateConnectModel(selectedNetId);
                updatingText = true;
                // A net without boxes is given a 0x0 grid and a count field of "0", so the next
                // rebuild derives the grid from display size over box size.
                if (currentConnectModel.getReceiveList().size() == 0){
                    currentConnectModel.setColumn(0);
                    currentConnectModel.setRow(0);
                }
                receiveNumberText.setText(currentConnectModel.getColumn() + "x" + currentConnectModel.getRow());
                boxNumberEdit.setText(currentConnectModel.getReceiveList().size() + "");
                updatingText = false;
            }
        });
        networkList.setAdapter(netAdapter);


    }

    /**
     * Setup order matters: the content view before bindViews, views before listeners, and the
     * adapter before refreshViews, which marks the selection and redraws it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.device_parameter_connection);

        bindViews();
        setupClickListeners();
        initRecyclerView();
        initNetworkAdapter();
        refreshViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back is reported as handled; other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key saves the layout into the result before closing instead of discarding
            // edits.
            saveAndFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reloads the setting after the base class loads its parameters, takes the box size from
     * parameterModel, and rebuilds the layout when anything that shapes it has changed.
     */
    @Override
    protected void loadParameterFromIntent() {
        super.loadParameterFromIntent();
        if(!StringUtils.isNullOrEmpty(parameterModel.getConnectSetting())){
            Gson gson = new Gson();
            connectSetting = gson.fromJson(parameterModel.getConnectSetting(), ConnectSettingModel.class);
        }
        if(connectSetting == null){
            connectSetting = new ConnectSettingModel();
        }
        if(connectSetting.getConnectList().size()==0) {
            ConnectModel connectModel = new ConnectModel();
            connectSetting.getConnectList().add(connectModel);
        }
        // The current net is looked up before any relayout, and applyLongScreenSettings replaces
        // it again when it folds the layout.
        currentConnectModel = getOrCreateConnectModel(selectedNetId);

        // The stored box size is kept so it can be compared with the incoming one after
        // connectSetting has already taken the new size.
        int saveWidth = connectSetting.getWidth();
        int saveHeight = connectSetting.getHeight();
        connectSetting.setWidth(parameterModel.getWidth());
        connectSetting.setHeight(parameterModel.getHeight());
        // Any change in display size, box size, long-screen mode or max sizes, or a missing stored
        // setting, discards the saved layout and lays it out again.
        if(parameterModel.getUiDisplayWidth() != connectSetting.getUiDisplayWidth() ||
                parameterModel.getUiDisplayHeight() != connectSetting.getUiDisplayHeight() ||
                saveWidth != parameterModel.getWidth() ||
                saveHeight != parameterModel.getHeight() ||
                StringUtils.isNullOrEmpty(parameterModel.getConnectSetting()) ||
                parameterModel.getLongScreen() != connectSetting.getLongScreen()||
                parameterModel.getMaxWidth() != connectSetting.getMaxWidth() ||
                parameterModel.getMaxHeight() != connectSetting.getMaxHeight()
        ){
            applyLongScreenSettings();
        }
        // Max sizes are stored only after the comparison, so the comparison sees the old values
        // and the next load compares against these.
        connectSetting.setMaxWidth(parameterModel.getMaxWidth());
        connectSetting.setMaxHeight(parameterModel.getMaxHeight());
    }
}
