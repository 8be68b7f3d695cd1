/*
 * Second step of a smart-scan wizard. The user picks a data polarity (black or white), an OE
 * polarity from a selector screen, and a colour for each of three status swatches, all stored on
 * the shared UISmartStepModel. On creation it reads the models passed in (or the saved ones),
 * fills the views, and queues wait code 123; onWaitFinished then posts a smart-scan task and its
 * FPGA batch to the cloud, and a handler message 123 clears the loading message. Next opens step 3
 * with request code 9, and each exit hands the models back to the caller with a "returnType"
 * extra.
 */
package com.fk189.fkcloud.view.activity.deviceMng;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.led.encode.ColorCorrectionSession;
import app.led.encode.FpgaScanBuilder;
import app.display.ScanParamBits;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.control.chip.ChipBase;
import com.fk189.fkcloud.model.FpgaModel;
import com.fk189.fkcloud.model.FpgaSessionModel;
import com.fk189.fkcloud.model.ParameterModel;
import com.fk189.fkcloud.model.SelectorItemModel;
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
import com.fk189.fkcloud.view.user.colorPicker.ColorPickerDialog;
import com.fk189.fkcloud.view.user.colorPicker.ColorPickerListener;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.cloud.CloudHttpClient;
import app.display.DisplayConfig;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Implements View.OnClickListener for most views and ColorPickerListener so the colour dialog
 * opened in showColorPicker reports its choice back through onColorChanged with the dialog id 1 to
 * 3.
 */
public class DeviceParameterSmartScanStep2Activity extends UriBaseActivity implements View.OnClickListener, ColorPickerListener {

    private TextView titleView;
    private TextView leftTitleText;
    private ImageView leftTitleIcon;
    private LinearLayout previewStepLayout;
    private LinearLayout nextStepLayout;
    private LinearLayout cancelLayout;

    private CheckBox blackCheckBox;
    private TextView blackTextView;
    private CheckBox whiteCheckBox;
    private TextView whiteTextView;

    private LinearLayout oeLayout;
    private LinearLayout oeStatusLayout;
    private TextView oeDisplayStatus;

    private TextView status1Text;
    private TextView displayStatus1;
    private TextView displayStatus1Color;
    private TextView status2Text;
    private TextView displayStatus2;
    private TextView displayStatus2Color;
    private TextView status3Text;
    private TextView displayStatus3;
    private TextView displayStatus3Color;

    /**
     * Shared wizard state, received in onCreate and passed on to step 3 and back to the caller;
     * the polarity handlers, colour handlers, updateChangeRg and buildScanRequest all write into
     * it, so it must be non-null before any of them runs.
     */
    private UISmartStepModel smartStepModel = null;
    private ParameterModel parameterModel = null;
    private SysChipModel chipModel = null;
    private SysChipModel decodeChipModel = null;
    /**
     * Device list passed between steps; requestSmartScan URL-encodes it into the "devices" header.
     */
    private String devices = "";

    /**
     * Cleared while updateViews sets the two boxes and raised afterwards; the check box click
     * listeners ignore clicks while it is false.
     */
    private boolean isReady = false;
    /**
     * Index of the OE option in the selector (0 to 2); next_step refuses to go on while it is 0.
     */
    private int oeSelection = 0;

    /**
     * Pushes smartStepModel into the views and does nothing when no model is present; it runs once
     * in onCreate and again when step 3 returns its own copy of the model.
     */
    private void updateViews()
    {
        if (smartStepModel == null)
            return;

        isReady = false;
        // DataPolarity 0 checks black; any other value checks white, so the two boxes always
        // behave as one radio pair.
        if (smartStepModel.DataPolarity == 0)
        {
            blackCheckBox.setChecked(true);
            whiteCheckBox.setChecked(false);
        }
        else
        {
            blackCheckBox.setChecked(false);
            whiteCheckBox.setChecked(true);
        }
        isReady = true;

        // The OE row is hidden when the chip reports an extra bit, but OEPolarity is still read
        // and stored either way.
        if (ChipBase.hasExtraBit(this, chipModel))
            oeLayout.setVisibility(View.GONE);
        else
            oeLayout.setVisibility(View.VISIBLE);

        // Maps the stored polarity back to the selector index: OEPolarity 0 gives option 2, 1
        // gives option 1, 2 gives option 0.
        oeSelection = 2 - smartStepModel.OEPolarity;

        Resources res = getResources();
        // Looks up a string resource by built name, so OE option strings item1 to item3 must
        // exist; option 2 reads "..._status_item3".
        int id = res.getIdentifier("settings_parameter_smart_scan_step3_status_item" + (oeSelection + 1), "string", getPackageName());
        oeDisplayStatus.setText(getString(id));

        // Swatches show the colour for SelectValue1 to SelectValue3 as decoded by
        // getSelectedColor.
        displayStatus1Color.setBackgroundColor(getSelectedColor(1));
        displayStatus2Color.setBackgroundColor(getSelectedColor(2));
        displayStatus3Color.setBackgroundColor(getSelectedColor(3));
    }

    private void bindViews()
    {
        titleView = findViewById(R.id.title_tv_title);
        leftTitleText = findViewById(R.id.title_tv_left);
        leftTitleIcon = findViewById(R.id.title_iv_left);

        blackCheckBox = findViewById(R.id.settings_parameter_smart_scan_step2_line1_black);
        blackTextView = findViewById(R.id.settings_parameter_smart_scan_step2_line1_black_text);
        whiteCheckBox = findViewById(R.id.settings_parameter_smart_scan_step2_line1_white);
        whiteTextView = findViewById(R.id.settings_parameter_smart_scan_step2_line1_white_text);

        oeLayout = findViewById(R.id.oe_view);
        oeStatusLayout = findViewById(R.id.settings_param_smart_scan_oe_polarity_status_view);
        oeDisplayStatus = findViewById(R.id.settings_param_smart_scan_oe_polarity_display_status);

        status1Text = findViewById(R.id.settings_parameter_smart_scan_status1_text);
        status2Text = findViewById(R.id.settings_parameter_smart_scan_status2_text);
        status3Text = findViewById(R.id.settings_parameter_smart_scan_status3_text);

        displayStatus1 = findViewById(R.id.settings_param_smart_scan_display_status1);
        displayStatus2 = findViewById(R.id.settings_param_smart_scan_display_status2);
        displayStatus3 = findViewById(R.id.settings_param_smart_scan_display_status3);

        displayStatus1Color = findViewById(R.id.settings_param_smart_scan_display_status1_color);
        displayStatus2Color = findViewById(R.id.settings_param_smart_scan_display_status2_color);
        displayStatus3Color = findViewById(R.id.settings_param_smart_scan_display_status3_color);

        previewStepLayout = findViewById(R.id.preview_step);
        nextStepLayout = findViewById(R.id.next_step);
        cancelLayout = findViewById(R.id.cancel);
    }

    /**
     * Builds the three OE options with values 0 to 2 from the same string resources updateViews
     * uses, and marks the one whose name equals the label now shown, so the selector opens on the
     * current choice.
     */
    private void fillOeOptions(ArrayList<SelectorItemModel> items)
    {
        for (int i = 0; i < 3; i++)
        {
            Resources res = getResources();
            int resId = res.getIdentifier("settings_parameter_smart_scan_step3_status_item" + (i + 1), "string", getPackageName());

            SelectorItemModel model = new SelectorItemModel();
            model.setName(getString(resId));
            model.setValue(i);
            if (oeDisplayStatus.getText().equals(model.getName()))
                model.setSelected(true);
            else
                model.setSelected(false);
            items.add(model);
        }
    }

    private void showTitle()
    {
        titleView.setText(getString(R.string.settings_parameter_smart_scan_step1));
        leftTitleText.setVisibility(View.VISIBLE);
        leftTitleIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the check boxes and DataPolarity in step; reached from the check box listener, the
     * text label click and onActivityResult.
     */
    private void selectBlackPolarity()
    {
        blackCheckBox.setChecked(true);
        whiteCheckBox.setChecked(false);
        smartStepModel.DataPolarity = 0;
    }

    private void selectWhitePolarity()
    {
        blackCheckBox.setChecked(false);
        whiteCheckBox.setChecked(true);
        smartStepModel.DataPolarity = 1;
    }

    /**
     * Goes back to step 1 with returnType 1 and the current models, the same extras the preview
     * button sends; used for the hardware back key.
     */
    private void finishWithModels()
    {
        Intent intent = new Intent();
        intent.putExtra("returnType", 1);
        intent.putExtra("SmartModel", smartStepModel);
        intent.putExtra("ParameterModel", parameterModel);
        intent.putExtra("ChipModel", chipModel);
        intent.putExtra("DecodeChipModel", decodeChipModel);
        intent.putExtra("Devices", devices);
        setResult(RESULT_OK, intent);
        ActivityUtils.finishActivityRightOut(this);
    }

    /**
     * Turns the three chosen colour indexes into the ChangeRG code that goes on to step 3; onClick
     * runs it just before launching step 3.
     */
    private void updateChangeRg()
    {
        switch (smartStepModel.DisplayType)
        {
            // For display type 4 indexes 3 to 5 (cyan, magenta, yellow) fold onto 0 to 2, so each
            // value is a primary colour index.
            case 4:
                int val1 = smartStepModel.SelectValue1 > 2 ? smartStepModel.SelectValue1 - 3 : smartStepModel.SelectValue1;
                int val2 = smartStepModel.SelectValue2 > 2 ? smartStepModel.SelectValue2 - 3 : smartStepModel.SelectValue2;
                int val3 = smartStepModel.SelectValue3 > 2 ? smartStepModel.SelectValue3 - 3 : smartStepModel.SelectValue3;
                // Packs the three indexes one nibble each, value 3 highest. Example: red, blue,
                // green gives val1 0, val2 2, val3 1, so 0x120 and ChangeRG 2; blue, green, red
                // gives 0x012, that is 0x12, and ChangeRG 3.
                int selects = (val3 & 0xF) << 8 | (val2 & 0xF) << 4 | (val1 & 0xF);
                // Only five orderings of the three primaries get a non-zero code; red, green, blue
                // (0x210), repeated colours and all other mixes fall through to 0.
                if (selects == 0x12)
                    smartStepModel.ChangeRG = 3;
                else if (selects == 0x21)
                    smartStepModel.ChangeRG = 5;
                else if (selects == 0x102)
                    smartStepModel.ChangeRG = 4;
                else if (selects == 0x120)
                    smartStepModel.ChangeRG = 2;
                else if (selects == 0x201)
                    smartStepModel.ChangeRG = 1;
                else
                    smartStepModel.ChangeRG = 0;
                break;
            // Any other display type looks only at the first swatch: red gives 0, any other colour
            // gives 1.
            default:
                if (smartStepModel.SelectValue1 == 0)
                    smartStepModel.ChangeRG = 0;
                else
                    smartStepModel.ChangeRG = 1;
                break;
        }
    }

    @Override
    public void onDialogDismissed(int id) {

    }

    /**
     * Check boxes get their own listeners so clicks can be ignored while isReady is false; labels
     * and every other control route to onClick by view id.
     */
    private void bindClickListeners()
    {
        leftTitleText.setOnClickListener(this);
        leftTitleIcon.setOnClickListener(this);

        blackTextView.setOnClickListener(this);
        blackCheckBox.setOnClickListener(blackClickListener);
        whiteTextView.setOnClickListener(this);
        whiteCheckBox.setOnClickListener(whiteClickListener);

        oeStatusLayout.setOnClickListener(this);

        status1Text.setOnClickListener(this);
        status2Text.setOnClickListener(this);
        status3Text.setOnClickListener(this);

        displayStatus1.setOnClickListener((this));
        displayStatus2.setOnClickListener(this);
        displayStatus3.setOnClickListener(this);

        nextStepLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        previewStepLayout.setOnClickListener(this);
    }

    private View.OnClickListener blackClickListener =
            new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    if (!isReady)
                        return;
                    selectBlackPolarity();
                }
            };

    private View.OnClickListener whiteClickListener =
            new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    if (!isReady)
                        return;
                    selectWhitePolarity();
                }
            };

    /**
     * Always reports the message as consumed. Message 123, sent after a good cloud reply, closes
     * the loading message; any other message the base class did not handle turns it into the
     * common error text with 1500 as its duration argument.
     */
    @Override
    protected boolean handleDataMessage(Message msg)
    {
        boolean handled = super.handleDataMessage(msg);
        if (msg.what == 123)
            dismissLoading();
        else
        {
            if (!handled)
                updateLoading(getString(R.string.common_handle_error_messages), 1500);
        }

        return true;
    }

    /**
     * Wait code 123 is the one queued by onCreate through requestWhenReady, so the cloud request
     * starts only once the base class finishes its wait.
     */
    @Override
    protected void onWaitFinished(int requestCode, Object data) {
        super.onWaitFinished(requestCode, data);
        if (requestCode == 123)
            requestSmartScan();
    }

    /**
     * Dialog ids 1 to 3 match the ids given in showColorPicker; any other id is ignored.
     */
    @Override
    public void onColorChanged(int id, int color) {
        switch (id)
        {
            case 1:
                applyStatus1Color(color);
                break;
            case 2:
                applyStatus2Color(color);
                break;
            case 3:
                applyStatus3Color(color);
                break;
        }
    }

    /**
     * Stores the picked colour as its index in getPickerColors, for example Color.BLUE becomes 2.
     * A colour outside the six presets leaves SelectValue1 as it was while the swatch still shows
     * that colour.
     */
    private void applyStatus1Color(int color)
    {
        switch (color)
        {
            case Color.RED:
                smartStepModel.SelectValue1 = 0;
                break;
            case Color.GREEN:
                smartStepModel.SelectValue1 = 1;
                break;
            case Color.BLUE:
                smartStepModel.SelectValue1 = 2;
                break;
            case Color.CYAN:
                smartStepModel.SelectValue1 = 3;
                break;
            case Color.MAGENTA:
                smartStepModel.SelectValue1 = 4;
                break;
            case Color.YELLOW:
                smartStepModel.SelectValue1 = 5;
                break;
        }
        displayStatus1Color.setBackgroundColor(color);
    }

    /**
     * Same mapping as applyStatus1Color, written to SelectValue2 and the second swatch.
     */
    private void applyStatus2Color(int color)
    {
        switch (color)
        {
            case Color.RED:
                smartStepModel.SelectValue2 = 0;
                break;
            case Color.GREEN:
                smartStepModel.SelectValue2 = 1;
                break;
            case Color.BLUE:
                smartStepModel.SelectValue2 = 2;
                break;
            case Color.CYAN:
                smartStepModel.SelectValue2 = 3;
                break;
            case Color.MAGENTA:
                smartStepModel.SelectValue2 = 4;
                break;
            case Color.YELLOW:
                smartStepModel.SelectValue2 = 5;
                break;
        }
        displayStatus2Color.setBackgroundColor(color);
    }

    /**
     * Same mapping as applyStatus1Color, written to SelectValue3 and the third swatch.
     */
    private void applyStatus3Color(int color)
    {
        switch (color)
        {
            case Color.RED:
                smartStepModel.SelectValue3 = 0;
                break;
            case Color.GREEN:
                smartStepModel.SelectValue3 = 1;
                break;
            case Color.BLUE:
                smartStepModel.SelectValue3 = 2;
                break;
            case Color.CYAN:
                smartStepModel.SelectValue3 = 3;
                break;
            case Color.MAGENTA:
                smartStepModel.SelectValue3 = 4;
                break;
            case Color.YELLOW:
                smartStepModel.SelectValue3 = 5;
                break;
        }
        displayStatus3Color.setBackgroundColor(color);
    }

    /**
     * The index of each colour here must match applyStatus*Color and indexToColor.
     */
    protected int[] getPickerColors()
    {
        // Passed as the dialog presets in showColorPicker, so these six are the colours the picker
        // offers.
        int[] sysColors = {
                Color.RED,
                Color.GREEN,
                Color.BLUE,
                Color.CYAN,
                Color.MAGENTA,
                Color.YELLOW};
        return sysColors;
    }

    /**
     * Returns the swatch colour for status 1 to 3 by decoding its stored index; any other id gives
     * red without reading the model.
     */
    public int getSelectedColor(int id)
    {
        int val = 0;
        switch (id)
        {
            case 1:
                val = smartStepModel.SelectValue1;
                break;
            case 2:
                val = smartStepModel.SelectValue2;
                break;
            case 3:
                val = smartStepModel.SelectValue3;
                break;
            default:
                return Color.RED;
        }

        return indexToColor(val);
    }

    /**
     * Inverse of the applyStatus*Color switches; an index outside 0 to 5 falls back to red, the
     * same colour as index 0.
     */
    private int indexToColor(int index)
    {
        switch (index)
        {
            case 0:
                return Color.RED;
            case 1:
                return Color.GREEN;
            case 2:
                return Color.BLUE;
            case 3:
                return Color.CYAN;
            case 4:
                return Color.MAGENTA;
            case 5:
                return Color.YELLOW;
        }
        return Color.RED;
    }

    /**
     * Builds the FPGA batch sent with the smart scan: two colour-correction sessions built from
     * the scan builder's session input, then the scan session, all with send status 6, packed as
     * JSON into the task.
     */
    TaskFpgaModel buildFpgaTask(DisplayConfig config, ScanParamBits sb, ChipBase chip, ChipBase decodeChip) {
        TaskFpgaModel taskFpgaModel = new TaskFpgaModel();
        // Batch id is a random UUID with its dashes removed, 32 hex characters.
        taskFpgaModel.setBatId(UUID.randomUUID().toString().replace("-", ""));
        taskFpgaModel.setBatCmd(9);

        FpgaModel fpgaModel = new FpgaModel();
        fpgaModel.setFpgaSessionModelList(new ArrayList<>());

        // do session
        FpgaScanBuilder scanBuilder = new FpgaScanBuilder(config, sb, chip, decodeChip);
        // The scan session is built first but added to the list last, so the order sent is colour
        // session (0,0), colour session (0,1), then the scan session.
        FpgaSessionModel scanSession = scanBuilder.buildSession();
        scanSession.setSendStatus(6);

        ColorCorrectionSession colorSession1 = new ColorCorrectionSession(scanBuilder.getSessionInput(), 0, 0);
        FpgaSessionModel fpgaSessionModel1 = colorSession1.buildSession();
        fpgaSessionModel1.setSendStatus(6);
        fpgaModel.getFpgaSessionModelList().add(fpgaSessionModel1);

        ColorCorrectionSession colorSession2 = new ColorCorrectionSession(scanBuilder.getSessionInput(), 0, 1);
        FpgaSessionModel fpgaSessionModel2 = colorSession2.buildSession();
        fpgaSessionModel2.setSendStatus(6);
        fpgaModel.getFpgaSessionModelList().add(fpgaSessionModel2);

        fpgaModel.getFpgaSessionModelList().add(scanSession);

        // Gives the ignore list "3,2", which is passed with the save-sessions flag below.
        String sessionIgnores = "";
        sessionIgnores += "3,";
        sessionIgnores += "2";

        fpgaModel.setProgramFlag(true);
        // Program image name comes from the scan parameters that buildScanRequest filled through
        // applyStepModel.
        fpgaModel.setFpgaProgram(sb.getScanParams().getFpgaFile());
        fpgaModel.setSendSaveSessionsFlag(1);
        fpgaModel.setSendSaveIgnoreSessions(sessionIgnores);

        taskFpgaModel.setFpgaContent(new Gson().toJson(fpgaModel));
        return taskFpgaModel;
    }

    /**
     * Writes the program id, FPGA file name and both chip values into smartStepModel, then wraps
     * that model in scan parameter bits and an FPGA task. Both chip models are dereferenced, so
     * neither may be null.
     */
    TaskSmartScanFilterRequest buildScanRequest(int smartCmd) {
        smartStepModel.ProgramId = ChipBase.getScanRepeatOf(getApplicationContext(), chipModel);
        // Example: a program id of 7 gives the file name "7.bin".
        smartStepModel.FpgaFileName = String.format("%d.bin", smartStepModel.ProgramId);
        smartStepModel.ICType = chipModel.getValue();
        smartStepModel.RowDecodeChipType = decodeChipModel.getValue();

        TaskSmartScanFilterRequest reqModel = new TaskSmartScanFilterRequest();
        DisplayConfig config = new DisplayConfig(getApplicationContext(), parameterModel, null, chipModel, decodeChipModel);
        ChipBase chip = ChipBase.create(getApplicationContext(), chipModel);
        ChipBase decodeChip = ChipBase.create(getApplicationContext(), decodeChipModel);

        TaskSmartScanModel scanModel = new TaskSmartScanModel();
        scanModel.setScanCmd(smartCmd);
        // The bits wrap scanModel, so applyStepModel fills the same object that is set on the
        // request below, after the scan command was set.
        ScanParamBits sb = new ScanParamBits(scanModel);
        sb.applyStepModel(smartStepModel);

        reqModel.setTaskSmartScanModel(scanModel);
        reqModel.setTaskFpgaModel(buildFpgaTask(config, sb, chip, decodeChip));

        return reqModel;
    }

    /**
     * Posts the smart-scan request asynchronously and keeps the client's online flag true only
     * while the call is in flight; the result comes back to the UI only through the data handler.
     */
    protected void requestSmartScan()
    {
        CloudHttpClient.getInstance().setOnline(true);

        showLoadingMessage(getString(R.string.message_loading_loading));

        OkHttpClient httpClient = CloudHttpClient.getInstance().getHttpClient(this);
        CloudRequest<TaskSmartScanFilterRequest> cloudRequest = new CloudRequest<>();

        CloudInfo info = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(info);

        // The same path is used for CloudInfo and the request URL, so the two must be changed
        // together.
        info.setConnectUrl("/client/pubSmartScan");
        cloudRequest.setCloudInfo(info);

        // Scan command 1108 is fixed for this request; buildScanRequest also updates
        // smartStepModel as a side effect.
        TaskSmartScanFilterRequest taskModel = buildScanRequest(1108);
        cloudRequest.setData(taskModel);

        String content = new Gson().toJson(cloudRequest);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);

        Request getRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/pubSmartScan")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("devices", StringUtils.encodeForUrl(devices))
                .addHeader("devicesFilter", "")
                .post(requestBody)
                .build();
        // OkHttp runs these callbacks off the main thread, so UI changes go through dataHandler as
        // message 123 instead of touching views here.
        httpClient.newCall(getRequest).enqueue(new okhttp3.Callback()
        {
            Message reply;
            @Override
            public void onFailure(Call call, IOException e) {
                // On network failure onRequestFailed runs and the loading message is not cleared
                // by message 123.
                onRequestFailed();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Only a reply that passes checkResponse sends message 123; the online flag is
                // reset whether or not it passed.
                if (checkResponse(call, response))
                {
                    reply = new Message();
                    reply.what = 123;
                    dataHandler.sendMessage(reply);
                    response.close();
                }
                CloudHttpClient.getInstance().setOnline(false);
            }
        });
    }

    /**
     * Ignores any result that is not RESULT_OK, so cancelling a child screen changes nothing here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK)
            return;

        switch (requestCode)
        {
            case 8:
                // Result of the OE selector launched with code 8.
                SelectorItemModel scanOeSelectorItemModel = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                oeDisplayStatus.setText(scanOeSelectorItemModel.getName());
                oeSelection = scanOeSelectorItemModel.getValue();

                // Option 1 stores polarity 1 and option 2 stores polarity 0; option 0 also stores
                // 0 but leaves oeSelection at 0, which makes next_step refuse.
                if (scanOeSelectorItemModel.getValue() > 0)
                    smartStepModel.OEPolarity = (byte)(2 - scanOeSelectorItemModel.getValue());
                else
                    smartStepModel.OEPolarity = 0;
                break;
            // Result of step 3 launched with code 9: returnType 1 means step 3 went back with its
            // edited model, 2 or 3 means the wizard is ending.
            case 9:
                int retType = (int)data.getSerializableExtra("returnType");
                if (retType == 1)
                {
                    smartStepModel = (UISmartStepModel) data.getSerializableExtra("SmartModel");
                    updateViews();
                }
                else if (retType == 2 || retType == 3)
                {
                    data.putExtra("ChipModel", chipModel);
                    data.putExtra("DecodeChipModel", decodeChipModel);

                    setResult(RESULT_OK, data);
                    ActivityUtils.finishActivityRightOut(this);
                }
                break;
            // Label view ids are also matched as request codes; such a result sets the polarity
            // just like a label click.
            case R.id.settings_parameter_smart_scan_step2_line1_black_text:
                selectBlackPolarity();
                break;
            case R.id.settings_parameter_smart_scan_step2_line1_white_text:
                selectWhitePolarity();
                break;
        }
    }

    /**
     * Single dispatcher for labels, title buttons, OE row, swatches and step buttons; check boxes
     * use their own listeners.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        Map map = null;

        switch (v.getId())
        {
            case R.id.title_tv_left:
            case R.id.title_iv_left:
            // Back arrow, title text and cancel all leave with returnType 2 and Recover set, and
            // send no models back.
            case R.id.cancel:
                intent = new Intent();
                intent.putExtra("returnType", 2);
                intent.putExtra("Recover", true);
                setResult(RESULT_OK, intent);
                ActivityUtils.finishActivityRightOut(this);
                break;
            case R.id.preview_step:
                intent = new Intent();
                intent.putExtra("returnType", 1);

                intent.putExtra("SmartModel", smartStepModel);
                intent.putExtra("ParameterModel", parameterModel);
                intent.putExtra("ChipModel", chipModel);
                intent.putExtra("DecodeChipModel", decodeChipModel);
                intent.putExtra("Devices", devices);

                setResult(RESULT_OK, intent);
                ActivityUtils.finishActivityRightOut(this);
                break;
            case R.id.settings_param_smart_scan_oe_polarity_status_view:
                map = new HashMap();
                map.put("Title", getString(R.string.settings_parameter_smart_scan_step2_status));
                map.put("BackTitle", getString(R.string.settings_parameter_smart_scan));
                ArrayList<SelectorItemModel> oeOptions = new ArrayList<SelectorItemModel>();
                fillOeOptions(oeOptions);
                map.put("Data", oeOptions);
                ActivityUtils.startActivityForResultWithData(this, CommonSelectorActivity.class, map, 8);
                break;
            // Blocks moving on while OE option 0 is selected, showing the first smart-scan error
            // message.
            case R.id.next_step:
                if (oeSelection == 0)
                {
                    ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.settings_parameter_smart_scan_err_msg1));
                    return;
                }
                // ChangeRG must be refreshed before the model is put in the map, since step 3
                // receives this object.
                updateChangeRg();

                map = new HashMap();
                map.put("SmartModel", smartStepModel);
                map.put("ParameterModel", parameterModel);
                map.put("ChipModel", chipModel);
                map.put("DecodeChipModel", decodeChipModel);
                map.put("Devices", devices);
                // Request code 9 routes step 3's answer to the matching case in onActivityResult.
                ActivityUtils.startActivityForResultWithData(this, DeviceParameterSmartScanStep3Activity.class, map, 9);
                break;
            // Each swatch opens the picker with its own id, which comes back as the id in
            // onColorChanged.
            case R.id.settings_param_smart_scan_display_status1:
                showColorPicker(1);
                break;
            case R.id.settings_param_smart_scan_display_status2:
                showColorPicker(2);
                break;
            case R.id.settings_param_smart_scan_display_status3:
                showColorPicker(3);
                break;
            case R.id.settings_parameter_smart_scan_step2_line1_black_text:
                selectBlackPolarity();
                break;
            case R.id.settings_parameter_smart_scan_step2_line1_white_text:
                selectWhitePolarity();
                break;
        }
    }

    /**
     * Reads the models from the "map" extra, then replaces them with saved ones when the activity
     * is being recreated, so saved state wins over the launch intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.device_parameter_smart_scan_step2);
        bindViews();
        bindClickListeners();

        showTitle();

        // The launch intent must carry a "map" extra with these five keys; a missing map fails on
        // the first get.
        Map map = (Map)getIntent().getSerializableExtra("map");
        parameterModel = (ParameterModel)map.get("ParameterModel");
        smartStepModel = (UISmartStepModel)map.get("SmartModel");
        chipModel = (SysChipModel)map.get("ChipModel");
        decodeChipModel = (SysChipModel)map.get("DecodeChipModel");
        devices = (String)map.get("Devices");

        if (savedInstanceState != null)
        {
            parameterModel = (ParameterModel)savedInstanceState.getSerializable("ParameterModel");
            smartStepModel = (UISmartStepModel)savedInstanceState.getSerializable("SmartModel");
            chipModel = (SysChipModel)savedInstanceState.getSerializable("ChipModel");
            decodeChipModel = (SysChipModel)savedInstanceState.getSerializable("DecodeChipModel");
            devices = (String)savedInstanceState.getSerializable("Devices");
        }

        // Views are filled only after the models are loaded, since updateViews reads
        // smartStepModel and chipModel.
        updateViews();

        // Queues wait code 123; onWaitFinished turns it into requestSmartScan.
        requestWhenReady(123, null);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * The back key returns returnType 1 with all models, as the preview button does, instead of
     * the plain finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finishWithModels();
            return true;
        }

        // Only back is consumed here; other keys go to the base class.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Saves the five models under the same keys onCreate reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("ParameterModel", parameterModel);
        outState.putSerializable("SmartModel", smartStepModel);
        outState.putSerializable("ChipModel", chipModel);
        outState.putSerializable("Devices", devices);
        outState.putSerializable("DecodeChipModel", decodeChipModel);

        super.onSaveInstanceState(outState);
    }

    /**
     * Opens the picker on the swatch's current colour with only the six presets and no alpha or
     * preview; the dialog id and tag are both the status number.
     */
    public void showColorPicker(int id)
    {
        ColorPickerDialog colorPickerDialog = ColorPickerDialog.newBuilder()
                .setColor(getSelectedColor(id))
                .setShowAlpha(false)
                .setShowPreview(false)
                .setDialogId(id)
                .setPresets(getPickerColors())
                .create();
        colorPickerDialog.setColorPickerListener(this);
        colorPickerDialog.show(getFragmentManager(), Integer.toString(id));
    }
}
