/*
 * Reads and sends LED screen parameters for the devices chosen in DevicePubTaskActivity, using
 * cloud HTTP calls whose results come back as dataHandler messages. onWaitFinished routes request
 * codes 109, 121, 122 and 125 to the send, read-trigger, read-poll and card-list calls, and each
 * callback posts a message whose what code handleDataMessage switches on. A read runs as a trigger
 * (121) followed by delayed polls (122) until a result arrives or the third poll comes back empty.
 * handleParameterResult then copies the result into parameterModel, rebuilds fpgaBuilder and calls
 * the onParametersApplied hook. Sending builds a TaskParameterFilterRequest whose FPGA session
 * list is serialized to one JSON string.
 */
package com.fk189.fkcloud.view.activity.deviceMng;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.cloud.CloudHttpClient;
import app.display.DisplayConfig;
import app.led.encode.ColorCorrectionSession;
import app.led.encode.ConnectSession;
import app.led.encode.ConnectSettingsCommand;
import app.led.encode.DisplaySession;
import app.led.encode.ResetSession;
import app.led.encode.ScreenDataSession;
import app.led.encode.SessionBase;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.control.chip.ChipBase;
import com.fk189.fkcloud.model.ConnectSettingModel;
import com.fk189.fkcloud.model.FpgaModel;
import com.fk189.fkcloud.model.FpgaSessionModel;
import com.fk189.fkcloud.model.ModuleModel;
import com.fk189.fkcloud.model.ParameterModel;
import com.fk189.fkcloud.model.SysCardModel;
import com.fk189.fkcloud.model.SysChipModel;
import com.fk189.fkcloud.model.TaskFpgaModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.request.TaskParameterFilterRequest;
import com.fk189.fkcloud.response.CardResult;
import com.fk189.fkcloud.response.ParameterResult;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

// 基于 DevicePubTaskActivity：增加屏体参数的读取与发送
public class DevicePubParameterBaseActivity extends DevicePubTaskActivity {
    // 当前基础参数：led 型号、宽、高等
    protected ParameterModel parameterModel;
    // 当前模组
    protected ModuleModel module = null;
    // 当前系统芯片
    protected SysChipModel sysChip = null;
    // 当前扩展系统芯片
    protected SysChipModel extraSysChip = null;
    // 卡类型列表
    protected List<SysCardModel> sysCardList = new ArrayList<>();
    // 由当前参数构建的显示配置
    protected DisplayConfig fpgaBuilder;

    /**
     * Delay in milliseconds before each result poll; with the limit of three polls in
     * handleDataMessage, a read waits about 24 seconds in total before giving up.
     */
    private final int timeoutMillis = 8000;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * retryRunnable runs there; onDestroy removes any pending run.
     */
    private Handler handler = new Handler();
    /**
     * Number of polls fired since the last read trigger; case 121 resets it and case 122 compares
     * it against 3.
     */
    private int retryCount = 0;
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            // Code 122 is the code that onWaitFinished routes to requestReadResult, so each run
            // asks once for the read result.
            requestWhenReady(122, 0);

            // Counted after the poll is requested: the first poll leaves it at 1. Empty results at
            // counts 1 and 2 reschedule (1<3, 2<3), and the third empty result ends the read (3<3
            // is false).
            retryCount++;
        }
    };

    /**
     * 请求结果的响应处理
     */
    @Override
    protected boolean handleDataMessage(Message msg) {
        // The superclass sees every message first; its return value matters only for codes not
        // handled here, where false shows a generic error.
        boolean result = super.handleDataMessage(msg);

        switch (msg.what) {
            case 109: // Parameter sent
            {
                updateLoading(getString(R.string.message_loading_send_parameter_success), 1500);
            }
            break;
            case 121: // read request sent
            {
                // A successful trigger restarts the poll count and schedules the first poll after
                // timeoutMillis; the object carried by message 121 is not used.
                retryCount = 0;
                handler.postDelayed(retryRunnable, timeoutMillis);
            }
            break;
            case 122: // read result
            {
                ParameterResult parameterResult = (ParameterResult) msg.obj;

                // An empty response body parses to null, so it takes the retry path; a non-null
                // but empty parameter list still goes on to handleParameterResult.
                if (parameterResult == null || parameterResult.getParameterList() == null) {
                    if (retryCount < 3) {
                        handler.postDelayed(retryRunnable, timeoutMillis);
                    } else {
                        updateLoading(getString(R.string.string_commu_params_readfailed), 1500);
                        handler.removeCallbacks(retryRunnable);
                    }
                } else {
                    // Drops any poll still queued before the result is applied, so the read is not
                    // requested again.
                    handler.removeCallbacks(retryRunnable);

                    handleParameterResult(parameterResult);
                }
            }
            break;
            case 125: // card list
            {
                // This text appears for every 125 message, even one whose list is null or empty;
                // only a non-empty list dismisses the loading view here.
                updateLoading("加载成功", 1500);

                CardResult response = (CardResult) msg.obj;
                if (response != null && response.getCardTypeList() != null && response.getCardTypeList().getData() != null) {
                    // The raw cast assigns the response's list without checking its element types.
                    sysCardList = (List) response.getCardTypeList().getData();
                    if (sysCardList != null && sysCardList.size() != 0) {
                        dismissLoading();
                    }
                }
            }
            break;
            default: {
                if (!result) {
                    updateLoading(getString(R.string.common_handle_error_messages), 1500);
                }
            }
            break;
        }

        // Always reports the message as handled, whatever the superclass returned.
        return true;
    }

    /**
     * Codes not listed in the switch below reach only the superclass call.
     */
    @Override
    protected void onWaitFinished(int requestCode, Object data) {
        super.onWaitFinished(requestCode, data);

        switch (requestCode) {
            case 109:
                requestLoadParameter(data);
                break;
            case 121:
                requestPubReadParameter(data);
                break;
            case 122:
                requestReadResult(data);
                break;
            case 125:
                requestCardList();
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context is wrapped before the superclass attaches it, so the activity resolves its
        // resources through the wrapped context whenever LanguageManager is enabled.
        if (LanguageManager.getInstance().isEnabled()) {
            newBase = LanguageManager.getInstance().wrapContext(newBase);
        }
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.loadParameterFromIntent();

        // Kill by Android System
        if (savedInstanceState != null) {
            // Restores the model saved in onSaveInstanceState. loadParameterFromIntent runs before
            // it, so the saved model replaces the one from the intent.
            ParameterModel model = (ParameterModel) savedInstanceState.getSerializable("ParameterModel");
            if (model != null) {
                this.parameterModel = model;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a queued poll so that requestReadResult is not started after the activity is
        // gone.
        handler.removeCallbacks(retryRunnable);

        super.onDestroy();

        ActivityUtils.removeActivity(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under the key that onCreate reads back; a null model is not saved, so a restore
        // keeps the model loaded from the intent.
        if (parameterModel != null)
            outState.putSerializable("ParameterModel", parameterModel);

        super.onSaveInstanceState(outState);
    }

    // 从请求中加载公共屏体参数
    protected void loadParameterFromIntent() {
        // Get Parameters
        Intent intent = getIntent();
        // The launching intent must carry a serializable map under "map" with a ParameterModel
        // under "ParameterModel"; if the extra is absent, params is null and the next line throws
        // a NullPointerException.
        Map<String, Object> params = (Map<String, Object>) intent.getSerializableExtra("map");
        this.parameterModel = (ParameterModel) params.get("ParameterModel");
    }

    /**
     * Applies a read result using only the first entry of each list. The do/while(false) lets
     * break skip everything after the unsupported-chip dialog, so in that case module, sysChip,
     * fpgaBuilder and onParameterReady are all left untouched. When the parameter list is empty,
     * no parameters are copied, but module and sysChip are still taken from the result and the
     * builder is rebuilt from the current parameterModel.
     */
    private void handleParameterResult(ParameterResult parameterResult) {
        // parameter
        boolean allow;

        do {
            allow = true;
            if (parameterResult.getParameterList() != null && parameterResult.getParameterList().size() > 0) {
                if (parameterResult.getModuleList() != null && parameterResult.getModuleList().size() > 0) {
                    // Only the first module's IC type is checked, and only when the parameter list
                    // is non-empty.
                    if (ChipBase.hasFlag(parameterResult.getModuleList().get(0).getICTypeID())) {
                        allow = false;
                    }
                }
                if (!allow) {
                    dismissLoading();

                    ActivityUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.device_parameter_unsupport));
                    break;
                }
                ParameterModel pm = parameterResult.getParameterList().get(0);
                if (pm != null) {
                    // Values are copied into the existing parameterModel object instead of
                    // replacing the reference; applyParameter does nothing if that model is null.
                    applyParameter(pm);
                }

                updateLoading(getString(R.string.string_commu_params_readok), 1500);
            }

            // module
            if (parameterResult.getModuleList() != null && parameterResult.getModuleList().size() > 0) {
                module = parameterResult.getModuleList().get(0);
            }

            // sysChip
            if (parameterResult.getSysChipList() != null && parameterResult.getSysChipList().size() > 0) {
                sysChip = parameterResult.getSysChipList().get(0);
            }

            // Built after module and sysChip are updated so it reflects this result; extraSysChip
            // keeps whatever value it already held, which is null unless a subclass assigned it.
            fpgaBuilder = new DisplayConfig(this, parameterModel, module, sysChip, extraSysChip);

            onParameterReady();
        } while (false);
    }

    /**
     * Copies the three field groups into parameterModel in a fixed order. The null check here
     * covers copyConnectSetting, which relies on it for non-null models.
     */
    private void applyParameter(ParameterModel pm) {
        if (parameterModel == null || pm == null) {
            return;
        }
        copyParameterFields(pm);

        copyDisplayFields(pm);

        copyConnectSetting(pm);
    }

    /**
     * Overwrites the colour, size, refresh, brightness, correction-table, polarity, output, sync
     * and extension fields of parameterModel with the values read; display size, packet and boot
     * fields are left to copyDisplayFields.
     */
    protected void copyParameterFields(ParameterModel pm) {
        if (parameterModel == null || pm == null) {
            return;
        }
        parameterModel.setColorType(pm.getColorType());
        parameterModel.setFactoryID(pm.getFactoryID());
        parameterModel.setModuleID(pm.getModuleID());
        parameterModel.setWidth(pm.getWidth());
        parameterModel.setHeight(pm.getHeight());
        parameterModel.setGrayLevel(pm.getGrayLevel());
        parameterModel.setDisplayMode(pm.getDisplayMode());
        parameterModel.setRefreshRate(pm.getRefreshRate());
        parameterModel.setRefreshMultiple(pm.getRefreshMultiple());
        parameterModel.setClockFreq(pm.getClockFreq());
        parameterModel.setBrightnessMode(pm.getBrightnessMode());
        parameterModel.setBrightness(pm.getBrightness());
        parameterModel.setGammaCorrection(pm.getGammaCorrection());
        parameterModel.setRedCorrection(pm.getRedCorrection());
        parameterModel.setBlueCorrection(pm.getBlueCorrection());
        parameterModel.setGreenCorrection(pm.getGreenCorrection());
        parameterModel.setUseGammaTab(pm.getUseGammaTab());
        parameterModel.setUseRedCorrectionTab(pm.getUseRedCorrectionTab());
        parameterModel.setUseBlueCorrectionTab(pm.getUseBlueCorrectionTab());
        parameterModel.setUseGreenCorrectionTab(pm.getUseGreenCorrectionTab());
        parameterModel.setUseDotCorrectionTab(pm.getUseDotCorrectionTab());
        parameterModel.setOePolarity(pm.getOePolarity());
        parameterModel.setDataPolarity(pm.getDataPolarity());
        parameterModel.setCurrentType(pm.getCurrentType());
        parameterModel.setRecvCardType(pm.getRecvCardType());
        parameterModel.setGammaTable(pm.getGammaTable());
        parameterModel.setRedCorrectionTable(pm.getRedCorrectionTable());
        parameterModel.setBlueCorrectionTable(pm.getBlueCorrectionTable());
        parameterModel.setGreenCorrectionTable(pm.getGreenCorrectionTable());
        parameterModel.setDotCorrectionTable(pm.getDotCorrectionTable());
        parameterModel.setFpgaFile(pm.getFpgaFile());
        parameterModel.setHubType(pm.getHubType());
        parameterModel.setMulDisplaySync(pm.getMulDisplaySync());
        parameterModel.setSyncTimeType(pm.getSyncTimeType());
        parameterModel.setTimeOffset(pm.getTimeOffset());
        parameterModel.setGclkFreq(pm.getGclkFreq());
        parameterModel.setBlankingTime(pm.getBlankingTime());
        parameterModel.setLineOffset(pm.getLineOffset());
        parameterModel.setLineChangeTime(pm.getLineChangeTime());
        parameterModel.setOutputDirection(pm.getOutputDirection());
        parameterModel.setOutputMode(pm.getOutputMode());
        parameterModel.setOutputCount(pm.getOutputCount());
        parameterModel.setOutputExchange(pm.getOutputExchange());
        parameterModel.setCorrectMode(pm.getCorrectMode());
        parameterModel.setDisplayDutyCycle(pm.getDisplayDutyCycle());
        parameterModel.setLowGrayAdd(pm.getLowGrayAdd());
        parameterModel.setAfterGlowControl(pm.getAfterGlowControl());
        parameterModel.setAfterGlowPolarity(pm.getAfterGlowPolarity());
        parameterModel.setLastNoSignalMode(pm.getLastNoSignalMode());
        parameterModel.setExtendSetting(pm.getExtendSetting());
    }

    /**
     * Copies the display, UI size, receiver-card flag, network packet and boot fields. Because it
     * is protected, a subclass can override it to change which of these fields a read overwrites.
     */
    protected void copyDisplayFields(ParameterModel pm) {
        if (parameterModel == null || pm == null) {
            return;
        }
        parameterModel.setDisplayWidth(pm.getDisplayWidth());
        parameterModel.setDisplayHeight(pm.getDisplayHeight());
        parameterModel.setUiDisplayWidth(pm.getUiDisplayWidth());
        parameterModel.setUiDisplayHeight(pm.getUiDisplayHeight());
        parameterModel.setRecvCardFlag(pm.getRecvCardFlag());
        parameterModel.setNetPacketDelay(pm.getNetPacketDelay());
        parameterModel.setNetPacketBytes(pm.getNetPacketBytes());
        parameterModel.setBootParams(pm.getBootParams());
    }

    /**
     * Within this class it is called only through applyParameter, after both models have been
     * checked for null.
     */
    protected void copyConnectSetting(ParameterModel pm) {
        parameterModel.setConnectSetting(pm.getConnectSetting());
    }

    /**
     * Runs only when a result was accepted, after fpgaBuilder has been rebuilt, so overrides can
     * use the new builder.
     */
    protected void onParameterReady() {
        onParametersApplied();
    }

    // 参数请求结束后的业务处理
    protected void onParametersApplied() {

    }

    /**
     * Asks the cloud to have the selected devices read their parameters. On success the callback
     * posts 121, which only starts the delayed polling; when checkResponse fails it posts 117 with
     * no object. The online flag is set true for the call and reset on every outcome of both
     * callbacks.
     */
    private void requestPubReadParameter(final Object request) {
        final int type = (Integer) request;

        CloudHttpClient.getInstance().setOnline(true);

        showLoadingMessage(getString(R.string.message_loading_loading));

        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(this);

        CloudRequest<Integer> pubRequest = new CloudRequest<>();

        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/pubReadParameter");
        pubRequest.setCloudInfo(cloudInfo);

        String devicesFilter = "";
        if (deviceFilter != null) {
            devicesFilter = new Gson().toJson(deviceFilter);
        }

        // The body carries only the CloudInfo; the device selection travels in the devices and
        // devicesFilter headers, each passed through StringUtils.encodeForUrl.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(pubRequest));
        Request httpRequest = new Request.Builder().url(CloudHttpClient.getInstance().getBaseUrl() + "/client/pubReadParameter")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("devices", StringUtils.encodeForUrl(this.deviceIds))
                .addHeader("devicesFilter", StringUtils.encodeForUrl(devicesFilter))
                .post(requestBody)
                .build();
        // OkHttp runs enqueued callbacks on a worker thread, so results reach the UI only through
        // messages posted to dataHandler.
        client.newCall(httpRequest).enqueue(new Callback() {
            Message message;

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                onRequestFailed();

                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call arg0, Response arg1) throws IOException {
                try {
                    if (!checkResponse(arg0, arg1)) {
                        message = new Message();
                        message.obj = null;
                        message.what = 117;
                        dataHandler.sendMessage(message);
                        return;
                    }

                    Gson gson = new Gson();

                    // The body can be read only once, so it is kept in bodyString before parsing.
                    String bodyString = arg1.body().string();
                    ParameterResult parameterResult = null;

                    // An empty body leaves parameterResult null, and message 121 is posted anyway.
                    if (!StringUtils.isNullOrEmpty(bodyString)) {
                        parameterResult = gson.fromJson(bodyString, ParameterResult.class);
                    }

                    message = new Message();
                    message.obj = parameterResult;
                    message.what = 121;
                    dataHandler.sendMessage(message);
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    // 参数发送
    private void requestLoadParameter(final Object request) {
        // The request object must be an Integer. Action 1 sends the display and connect sessions
        // for the sender side; any other value sends the brightness sessions, plus the display and
        // connect sessions when currentType is 0.
        final int action = (Integer) request;

        CloudHttpClient.getInstance().setOnline(true);

        showLoadingMessage(getString(R.string.message_loading_loading));

        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(this);

        // Called before the upload starts, so its change to parameterModel (brightness forced to
        // 16) remains even if the upload fails.
        TaskParameterFilterRequest paramRequest = buildFilterRequest(action);

        CloudRequest<TaskParameterFilterRequest> pubRequest = new CloudRequest<>();

        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/pubLoadParameter");
        pubRequest.setCloudInfo(cloudInfo);

        pubRequest.setData(paramRequest);

        String devicesFilter = "";
        if (this.deviceFilter != null) {
            devicesFilter = new Gson().toJson(this.deviceFilter);
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(pubRequest));
        Request httpRequest = new Request.Builder().url(CloudHttpClient.getInstance().getBaseUrl() + "/client/pubLoadParameter")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("devices", StringUtils.encodeForUrl(this.deviceIds))
                .addHeader("devicesFilter", StringUtils.encodeForUrl(devicesFilter))
                .post(requestBody)
                .build();
        client.newCall(httpRequest).enqueue(new Callback() {
            Message message;

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                onRequestFailed();

                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call arg0, Response arg1) throws IOException {
                // Only a passing checkResponse posts 109; a rejected response posts nothing from
                // this callback.
                if (checkResponse(arg0, arg1)) {
                    message = new Message();
                    message.what = 109;
                    dataHandler.sendMessage(message);
                    arg1.close();
                }

                CloudHttpClient.getInstance().setOnline(false);
            }
        });
    }

    // 构建参数发送请求
    private TaskParameterFilterRequest buildFilterRequest(int action) {
        // Brightness is fixed at 16 on parameterModel before the builder is made, so the request
        // carries 16 and the model keeps that value after this call.
        parameterModel.setBrightness(16);
        DisplayConfig builder = new DisplayConfig(this, parameterModel, module, sysChip, extraSysChip);

        TaskFpgaModel fpgaModel = buildTaskFpgaModel(builder, action);

        TaskParameterFilterRequest paramRequest = new TaskParameterFilterRequest();
        paramRequest.setParameterModel(parameterModel);
        paramRequest.setModuleModel(module);
        paramRequest.setServerFpgaFlag(false);
        // Action 1 always sets sender and connect and clears receiver; for any other action
        // receiver is always set and currentType decides the other two flags.
        if (action == 1) {
            paramRequest.setRecverParamSetFlag(false);
            paramRequest.setSenderParamSetFlag(true);
            paramRequest.setConnectSetFlag(true);
        } else {
            paramRequest.setModuleModel(module);
            paramRequest.setRecverParamSetFlag(true);

            // 接收卡设备
            if (parameterModel.getCurrentType() != 0) {
                paramRequest.setSenderParamSetFlag(false);
                paramRequest.setConnectSetFlag(false);
            } else {
                paramRequest.setSenderParamSetFlag(true);
                paramRequest.setConnectSetFlag(true);
            }
        }
        paramRequest.setTaskFpgaModel(fpgaModel);
        return paramRequest;
    }

    // 构建要发送的fpga会话内容
    private TaskFpgaModel buildTaskFpgaModel(DisplayConfig builder, int action) {
        // When the builder has no parameters, buildFilterRequest passes null to setTaskFpgaModel.
        if (builder.getParameters() == null) {
            return null;
        }
        TaskFpgaModel taskFpgaModel = new TaskFpgaModel();
        // A fresh 32-character id for each build: the 36-character UUID string with its four
        // hyphens removed.
        taskFpgaModel.setBatId(UUID.randomUUID().toString().replace("-", ""));
        taskFpgaModel.setBatCmd(1);

        ConnectSettingModel connectSettingModel;
        FpgaModel fpgaModel = new FpgaModel();
        fpgaModel.setFpgaSessionModelList(new ArrayList<FpgaSessionModel>());
        // Order in the session list matters. For action 1 the display session comes before the
        // connect sessions; otherwise the brightness block comes first, and the display and
        // connect sessions follow only when currentType is 0.
        if (action == 1) {
            // 接收卡
            if (parameterModel.getCurrentType() != 0 || builder.getConnectSetting() == null) {
                // A nonzero currentType, or a set with no connect setting yet, uses the builder's
                // default connect setting instead of the configured one.
                connectSettingModel = builder.buildConnectSettings();
            } else {
                connectSettingModel = builder.getConnectSetting();
            }

            appendTimingSession(builder, fpgaModel);

            appendConnectSessions(builder, connectSettingModel, fpgaModel);
        } else {
            appendBrightnessSessions(builder, fpgaModel);

            if (parameterModel.getCurrentType() == 0) {
                // This branch always uses the builder's configured setting and never calls
                // buildConnectSettings.
                connectSettingModel = builder.getConnectSetting();
                appendTimingSession(builder, fpgaModel);
                appendConnectSessions(builder, connectSettingModel, fpgaModel);
            }
        }
        Gson gson = new Gson();
        // The whole session list, with its flags and program file, is stored as a single JSON
        // string in fpgaContent.
        String fpgaContent = gson.toJson(fpgaModel);
        taskFpgaModel.setFpgaContent(fpgaContent);
        return taskFpgaModel;
    }

    /**
     * Adds 38 sessions in total. First come four setup sessions: colour correction (0,0) and reset
     * at status 6, then colour correction (1,1) and screen data at status 4. Then two
     * colour-correction sessions are added for each of the 17 brightness levels from 0 to 16,
     * giving 4 + 34 = 38. The method also turns on programming with the FPGA file from the
     * parameters and sets the save-ignore list to the string "3,2".
     */
    private void appendBrightnessSessions(DisplayConfig builder, FpgaModel fpgaModel) {
        ParameterModel param = builder.getParameters();
        if (param == null) {
            return;
        }
        FpgaSessionModel fpgaSessionModel2;
        StringBuilder workSessions = new StringBuilder();

        workSessions.append("").append("3,");
        workSessions.append("2");

        fpgaModel.setProgramFlag(true);
        fpgaModel.setFpgaProgram(param.getFpgaFile());
        fpgaModel.setSendSaveSessionsFlag(1);
        fpgaModel.setSendSaveIgnoreSessions(workSessions.toString());

        FpgaSessionModel fpgaSessionModel;
        fpgaSessionModel2 = new ColorCorrectionSession(builder, 0, 0).buildSession();
        fpgaSessionModel2.setSendStatus(6);
        fpgaModel.getFpgaSessionModelList().add(fpgaSessionModel2);
        fpgaSessionModel = new ResetSession(builder).buildSession();
        fpgaSessionModel.setSendStatus(6);
        fpgaModel.getFpgaSessionModelList().add(fpgaSessionModel);
        fpgaSessionModel2 = new ColorCorrectionSession(builder, 1, 1).buildSession();
        fpgaSessionModel2.setSendStatus(4);
        fpgaModel.getFpgaSessionModelList().add(fpgaSessionModel2);
        fpgaSessionModel = new ScreenDataSession(builder).buildSession();
        fpgaSessionModel.setSendStatus(4);
        fpgaModel.getFpgaSessionModelList().add(fpgaSessionModel);

        // Saved so the temporary levels set in the loop do not remain; the value read here is put
        // back after the last level.
        int currentBrightness = param.getBrightness();

        for (int brightnessLevel = 0; brightnessLevel <= 16; brightnessLevel++) {
            // Set before each pair is built, so both sessions of the pair are built while param
            // holds this level.
            param.setBrightness(brightnessLevel);

            fpgaSessionModel = new ColorCorrectionSession(builder, 0, 1, 0, 2).buildSession();
            fpgaSessionModel.setSendStatus(4);
            fpgaModel.getFpgaSessionModelList().add(fpgaSessionModel);

            fpgaSessionModel = new ColorCorrectionSession(builder, 1, 1, 1, 2).buildSession();
            fpgaSessionModel.setSendStatus(4);
            fpgaModel.getFpgaSessionModelList().add(fpgaSessionModel);
        }

        param.setBrightness(currentBrightness);
    }

    private void appendTimingSession(DisplayConfig builder, FpgaModel fpgaModel) {
        // display
        FpgaSessionModel displaySession = new DisplaySession(builder).buildSession();
        displaySession.setSendStatus(6);
        fpgaModel.getFpgaSessionModelList().add(displaySession);
    }

    // 构建连接设置发送会话
    private void appendConnectSessions(DisplayConfig builder, ConnectSettingModel connectSettingModel, FpgaModel fpgaModel) {
        // Adds one ConnectSession for the whole setting. Then, for each connection number from 1
        // to connectCount - 1 that has receivers, it adds a pair built from the same command:
        // first with save flag 0 and status 6, then with save flag 1 and status 4. For example, a
        // connectCount of 4 visits numbers 1, 2 and 3; a count of 1 or less adds only the first
        // session.
        Gson gson = new Gson();
        String setting = gson.toJson(connectSettingModel);
        TaskFpgaModel taskFpgaModel = new TaskFpgaModel();
        taskFpgaModel.setBatId(UUID.randomUUID().toString().replace("-", ""));
        taskFpgaModel.setBatCmd(3);

        FpgaSessionModel fpgaSessionModel;
        fpgaSessionModel = new ConnectSession(setting).buildSession();
        fpgaSessionModel.setSendStatus(6);
        fpgaModel.getFpgaSessionModelList().add(fpgaSessionModel);

        ConnectSettingsCommand connectSettingCommand = new ConnectSettingsCommand(setting);
        int portCount = connectSettingCommand.getConnectCount() - 1;
        if (portCount > 0) {
            for (int connectIndex = 0; connectIndex < portCount; connectIndex++) {
                int connectNo = connectIndex + 1;
                // Connections with no receivers get no session pair.
                if (connectSettingCommand.getReceiveCount(connectNo) == 0) {
                    continue;
                }
                // 不保存
                connectSettingCommand.getSession().setSaveFlag(0);
                connectSettingCommand.setSelectedIndex(connectNo);
                // The save flag is set again before each build, so the two entries of a pair
                // differ only in save flag and send status.
                FpgaSessionModel fpgaSessionModel2 = SessionBase.copySession(connectSettingCommand.buildSession());
                fpgaSessionModel2.setSendStatus(6);
                fpgaModel.getFpgaSessionModelList().add(fpgaSessionModel2);
                // 保存
                connectSettingCommand.getSession().setSaveFlag(1);
                FpgaSessionModel fpgaSessionModel1 = SessionBase.copySession(connectSettingCommand.buildSession());
                fpgaSessionModel1.setSendStatus(4);
                fpgaModel.getFpgaSessionModelList().add(fpgaSessionModel1);
            }
        }
    }

    // 读取参数结果
    private void requestReadResult(final Object request) {
        // Polls the result of the last read trigger. Only a passing checkResponse posts 122, so
        // case 122 runs only when this callback gets an accepted response.
        CloudHttpClient.getInstance().setOnline(true);

        showLoadingMessage(getString(R.string.message_loading_loading));

        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(this);

        CloudRequest<String> pubRequest = new CloudRequest<>();

        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/readParameterResult");
        pubRequest.setCloudInfo(cloudInfo);

        String devicesFilter = "";
        if (this.deviceFilter != null) {
            devicesFilter = new Gson().toJson(this.deviceFilter);
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(pubRequest));
        Request httpRequest = new Request.Builder().url(CloudHttpClient.getInstance().getBaseUrl() + "/client/readParameterResult")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("devices", StringUtils.encodeForUrl(this.deviceIds))
                .addHeader("devicesFilter", StringUtils.encodeForUrl(devicesFilter))
                .post(requestBody)
                .build();
        client.newCall(httpRequest).enqueue(new Callback() {
            Message message;

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                onRequestFailed();

                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call arg0, Response arg1) throws IOException {
                try {
                    if (checkResponse(arg0, arg1)) {
                        Gson gson = new Gson();

                        // An empty body parses to null, which case 122 treats as not ready and
                        // polls again while under the limit.
                        ParameterResult parameterResult = gson.fromJson(arg1.body().string(), ParameterResult.class);

                        message = new Message();
                        message.obj = parameterResult;
                        message.what = 122;
                        dataHandler.sendMessage(message);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    // 获取卡列表
    protected void requestCardList() {
        // Fetches the card type list without the devices or devicesFilter headers, so it does not
        // depend on a device selection; the result arrives as message 125.
        CloudHttpClient.getInstance().setOnline(true);

        showLoadingMessage(getString(R.string.message_loading_loading));

        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(this);

        CloudRequest<String> pubRequest = new CloudRequest<>();

        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/getCardList");
        pubRequest.setCloudInfo(cloudInfo);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(pubRequest));
        Request httpRequest = new Request.Builder().url(CloudHttpClient.getInstance().getBaseUrl() + "/client/getCardList")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(requestBody)
                .build();
        client.newCall(httpRequest).enqueue(new Callback() {
            Message message;

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                onRequestFailed();

                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call arg0, Response arg1) throws IOException {
                try {
                    if (checkResponse(arg0, arg1)) {
                        Gson gson = new Gson();

                        CardResult parameterResult = gson.fromJson(arg1.body().string(), new TypeToken<CardResult>() {}.getType());

                        message = new Message();
                        message.what = 125;
                        message.obj = parameterResult;
                        dataHandler.sendMessage(message);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }
}
