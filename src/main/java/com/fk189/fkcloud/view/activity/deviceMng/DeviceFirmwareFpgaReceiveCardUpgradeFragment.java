/*
 * Lets the user find the receive cards behind the selected devices through the cloud, then choose
 * some of them as targets for an FPGA firmware upgrade. Opening the view publishes a detect task
 * to /client/pubDetectRecvCard. Once that succeeds, a delayed runnable polls
 * /client/readRecvCardResult every five seconds, at most seven times, until the returned sessions
 * yield at least one card. Network callbacks never touch views: they post codes 116 and 117 to
 * dataHandler, and handleDataMessage drives the polling state (retryCount, pollStopped, handler
 * callbacks) and the progress dialog. Listed cards are deduplicated and filtered by
 * DetectRecvCardResult, and startUpgrade sorts the selected ones by net and card number and packs
 * them into an upgrade task.
 */
package com.fk189.fkcloud.view.activity.deviceMng;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.cloud.CloudHttpClient;
import app.led.encode.BroadcastQueryCmd;
import app.led.encode.CommandBuilder;
import app.led.encode.CommandBuilderFactory;
import app.led.encode.NetConfigCmd;
import app.led.encode.ReadyCommand;
import app.led.encode.RecvCardQuery;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.FpgaModel;
import com.fk189.fkcloud.model.FpgaSessionModel;
import com.fk189.fkcloud.model.FpgaUpgradeConfigModel;
import com.fk189.fkcloud.model.RecvCardModel;
import com.fk189.fkcloud.model.TaskDetectRecvCardModel;
import com.fk189.fkcloud.model.TaskFpgaFirmwareModel;
import com.fk189.fkcloud.model.TaskFpgaModel;
import com.fk189.fkcloud.model.UpgradeItemModel;
import com.fk189.fkcloud.model.UpgradeModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.request.TaskDetectRecvCardFilterRequest;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.adapter.ReceiveCardAdapter;
import com.fk189.fkcloud.view.dialog.ProgressDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DeviceFirmwareFpgaReceiveCardUpgradeFragment extends FpgaUpgradeBaseFragment implements View.OnClickListener{

    private TextView titleText2;
    private TextView leftText2;
    private ImageView leftIcon2;
    private ImageView rightIcon;

    private ListView cardListView;

    private TextView fpgaUpgradeText;
    private TextView receiveUpgradeText;
    private TextView resetNetText;
    private TextView readbackText;
    private TextView lcdUpgradeText;
    private TextView lcdFontText;
    private TextView lcdLogoText;
    private ProgressDialog progressDialog;

    /**
     * Runs pollRunnable after a delay on the looper of the thread that creates the fragment; its
     * pending callbacks are removed whenever a polling round ends or the view is destroyed.
     */
    private Handler handler = new Handler();
    /**
     * Number of polls started since the last successful detect publish: reset on code 116,
     * compared with 7 before rescheduling, and multiplied by 20 to give the progress percentage.
     */
    private int retryCount = 0;
    /**
     * Set when the user cancels the progress dialog or the view is destroyed, so a 117 result with
     * no cards schedules no further poll; cleared again on each new 116.
     */
    private boolean pollStopped = false;
    /**
     * Delay before the first poll after the detect publish, and between consecutive polls.
     */
    private final int timeoutMillis = 5 * 1000;

    /**
     * Backing list handed to the adapter; it is replaced in initAdapter and refilled in place when
     * a poll finds cards.
     */
    private List<RecvCardModel> recvCards;
    private ReceiveCardAdapter recvCardAdapter;

    @Override
    protected void onWaitFinished(int requestCode, Object data) {
        // super runs first so codes shared with the base class keep their handling; here 116
        // publishes the detect task and 117 fetches its result.
        super.onWaitFinished(requestCode, data);
        switch (requestCode) {
            case 116:
                requestDetectRecvCard();
                break;
            case 117:
                fetchRecvCardResult();
                break;
        }
    }

    @Override
    protected void onUpgradeRequested(){
        List<RecvCardModel> recvCards = getSelectedRecvCards();
        // Refuses to continue with no card selected; otherwise code 130 is passed to
        // requestWhenReady with no payload.
        if (recvCards.size() == 0){
            ActivityUtils.showMessageDialog(getFragmentManager(), getString(R.string.message_select_receive_card));
        }
        else {
            requestWhenReady(130, null);
        }
    }

    @Override
    protected List<UpgradeItemModel> filterUpgradeItems(FpgaUpgradeConfigModel fpgaUpgradeConfigModel) {
        List<UpgradeItemModel> upgradeItems = new ArrayList<>();
        // A null config or null item list yields an empty list rather than null.
        if (fpgaUpgradeConfigModel != null && fpgaUpgradeConfigModel.getUpgradeItems() != null){
            for (UpgradeModel upgradeModel : fpgaUpgradeConfigModel.getUpgradeItems()){
                // Only entries whose card type is 0x02 contribute; their item lists are
                // concatenated before deduplicateItems removes repeats.
                if (upgradeModel.getCardType() == 0x02){
                    upgradeItems.addAll(upgradeModel.getUpgradeItems());
                }
            }
            upgradeItems = deduplicateItems(upgradeItems);
        }
        return upgradeItems;
    }

    @Override
    protected void startUpgrade(UpgradeItemModel upgradeItem){
        // Builds a firmware task from the selected cards: the card list, one NetConfigCmd session
        // per card and a single BroadcastQueryCmd session are each serialized to JSON strings, and
        // the task is passed on as code 119.
        Gson gson = new Gson();

        List<RecvCardModel> selectedCards = getSelectedRecvCards();
        // Both the card JSON and the per-card command sessions come from this sorted list, so
        // entry i of one matches entry i of the other in net-then-card order.
        List<RecvCardModel> sortedCards = sortRecvCards(selectedCards);

        String recvCardsSelected = gson.toJson(sortedCards);

        List<FpgaSessionModel> upgradeCmdList = new ArrayList<>();
        for(RecvCardModel card : sortedCards) {
            NetConfigCmd netConfigCmd = new NetConfigCmd(card.getNetNo(), card.getCardNo());
            FpgaSessionModel fpgaSessionModel = netConfigCmd.buildSession();
            upgradeCmdList.add(fpgaSessionModel);
        }
        String upgradeCmdSessions = gson.toJson(upgradeCmdList);

        List<FpgaSessionModel> upgradeReqList = new ArrayList<>();
        // Only one request session is built, whatever the number of cards.
        FpgaSessionModel broadcastCmd = new BroadcastQueryCmd().buildSession();
        upgradeReqList.add(broadcastCmd);

        String upgradeReqSessions = gson.toJson(upgradeReqList);

        TaskFpgaFirmwareModel taskHwFpgaUpdateModel = new TaskFpgaFirmwareModel();
        taskHwFpgaUpdateModel.setUpgradeType(1);
        taskHwFpgaUpdateModel.setFpgaFirmwareName(upgradeItem.getFirmwareName());
        taskHwFpgaUpdateModel.setRecvCards(recvCardsSelected);
        taskHwFpgaUpdateModel.setUpgradeCmdSessions(upgradeCmdSessions);
        taskHwFpgaUpdateModel.setUpgradeReqSessions(upgradeReqSessions);

        requestWhenReady(119, taskHwFpgaUpdateModel);
    }

    /**
     * Merges cards from several query sessions without repeats: the map detects duplicates while
     * the list keeps first-seen order for display.
     */
    public class DetectRecvCardResult implements Serializable{
        HashMap<String, RecvCardModel> recvCardModelHashMap = new HashMap<>();
        ArrayList<RecvCardModel> recvCardModels = new ArrayList<>();

        public void addRecvCard(RecvCardModel recvCardModel){
            // The key joins net number, card number, card type, hardware and software version;
            // e.g. net 1, card 3, type 32770, hardware 2, software 5 gives "1_3_32770_2_5". A card
            // reported again with the same values is ignored, but a change in any field adds a
            // second entry.
            String key = String.format("%d_%d_%d_%d_%d",
                    recvCardModel.getNetNo(),
                    recvCardModel.getCardNo(),
                    recvCardModel.getCardType(),
                    recvCardModel.getHardVer(),
                    recvCardModel.getSoftVer());
            if (!recvCardModelHashMap.containsKey(key)){
                recvCardModelHashMap.put(key, recvCardModel);
                recvCardModels.add(recvCardModel);
            }
        }

        // Removes every card whose card type lacks bit 0x8000
        public void dropRecvCardInSender(){
            // Removals are gathered first and applied after the loop, because removing from
            // recvCardModels while a for-each loop iterates it would throw
            // ConcurrentModificationException.
            List<RecvCardModel> dropRecvCardModels = new ArrayList<>();
            for(RecvCardModel recvCardModel : recvCardModels){
                if ((recvCardModel.getCardType() & 0x08000) == 0){
                    dropRecvCardModels.add(recvCardModel);
                }
            }
            for(RecvCardModel recvCardModel : dropRecvCardModels){
                recvCardModels.remove(recvCardModel);
                // The key is rebuilt exactly as in addRecvCard so the map stays in step with the
                // list.
                String key = String.format("%d_%d_%d_%d_%d",
                        recvCardModel.getNetNo(),
                        recvCardModel.getCardNo(),
                        recvCardModel.getCardType(),
                        recvCardModel.getHardVer(),
                        recvCardModel.getSoftVer());
                recvCardModelHashMap.remove(key);
            }
        }

        /**
         * Returns the live list, not a copy.
         */
        public ArrayList<RecvCardModel> getRecvCardModels() {
            return recvCardModels;
        }
    }

    @Override
    protected void bindViews(){
        // Views are looked up in rootView, so onCreateView must have inflated or reused it first.
        titleText2 = (TextView) rootView.findViewById(R.id.title_tv_title);
        leftText2 = (TextView) rootView.findViewById(R.id.title_tv_left);
        leftIcon2 = (ImageView) rootView.findViewById(R.id.title_iv_left);
        rightIcon = (ImageView) rootView.findViewById(R.id.title_iv_right1);

        this.cardListView = (ListView) rootView.findViewById(R.id.search_listView);

        fpgaUpgradeText = (TextView) rootView.findViewById(R.id.fpga_upgrade);
        receiveUpgradeText = (TextView) rootView.findViewById(R.id.receive_upgrade_font);
        resetNetText = (TextView) rootView.findViewById(R.id.receive_reset_net);
        readbackText = (TextView) rootView.findViewById(R.id.receive_readback);
        lcdUpgradeText = (TextView) rootView.findViewById(R.id.lcd_upgrade);
        lcdFontText = (TextView) rootView.findViewById(R.id.lcd_font);
        lcdLogoText = (TextView) rootView.findViewById(R.id.lcd_logo);
    }

    protected void initTitleBar(){
        titleText2.setText(getString(R.string.settings_parameter_firmware_receive_card));
        leftText2.setVisibility(View.VISIBLE);
        leftIcon2.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(R.drawable.common_icon_refresh1);
    }

    @Override
    protected void initAdapter() {
        // A fresh list and adapter are created on every view creation, so a re-shown view starts
        // empty and earlier selections are gone until detection refills it.
        recvCards = new ArrayList<>();
        recvCardAdapter = new ReceiveCardAdapter(this.getContext(), recvCards);
        cardListView.setAdapter(recvCardAdapter);
    }

    @Override
    protected void bindClickListeners(){
        leftText2.setOnClickListener(this);
        leftIcon2.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        fpgaUpgradeText.setOnClickListener(this);
        receiveUpgradeText.setOnClickListener(this);
        resetNetText.setOnClickListener(this);
        readbackText.setOnClickListener(this);
        lcdUpgradeText.setOnClickListener(this);
        lcdFontText.setOnClickListener(this);
        lcdLogoText.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        super.onCreateView(inflater, container, savedInstanceState);

        // The inflated view is kept in rootView and inflated only while that field is null;
        // otherwise the cached view is reused.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.device_firmware_fpga_receive_card, container, false);
        }
        else {
            // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        // bindViews must come first, because the title bar, click listeners and adapter setup all
        // dereference the views it finds.
        bindViews();
        initTitleBar();
        bindClickListeners();
        initAdapter();

        // Each creation of the view starts a new detection round through code 116.
        requestWhenReady(116, null);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The flag blocks rescheduling by a 117 result still in flight, and removeCallbacks drops
        // a poll that is already queued.
        pollStopped = true;
        handler.removeCallbacks(pollRunnable);
        super.onDestroyView();
    }

    TaskFpgaModel buildReadResultTask(){
        // Wraps one ready-command session, with send status 6, in an FpgaModel not flagged for
        // programming, and stores it as JSON in a task with command 10.
        TaskFpgaModel taskFpgaModel = new TaskFpgaModel();
        // The batch id is a random UUID with its hyphens removed, 32 hexadecimal characters.
        taskFpgaModel.setBatId(UUID.randomUUID().toString().replace("-", ""));
        taskFpgaModel.setBatCmd(10);

        FpgaModel fpgaModel = new FpgaModel();
        fpgaModel.setProgramFlag(false);

        List<FpgaSessionModel> reqSessions = new ArrayList<>();
        FpgaSessionModel session = new ReadyCommand(0xff, 0xffff).buildSession();
        session.setSendStatus(6);
        reqSessions.add(session);
        fpgaModel.setFpgaSessionModelList(reqSessions);

        Gson gson = new Gson();
        taskFpgaModel.setFpgaContent(gson.toJson(fpgaModel));

        return taskFpgaModel;
    }

    TaskDetectRecvCardModel buildDetectRecvCardTask(){
        // Describes the detect job: the same ready-command session serialized as the request, an
        // 8000 ms detect timeout and an empty result. The polled response's detectResult is what
        // parseDetectResult later reads.
        TaskDetectRecvCardModel taskDetectRecvCardModel = new TaskDetectRecvCardModel();
        Gson gson = new Gson();
        FpgaSessionModel session = new ReadyCommand(0xff, 0xffff).buildSession();
        session.setSendStatus(6);

        taskDetectRecvCardModel.setDetectTimeout(8*1000);
        String request = gson.toJson(session);
        taskDetectRecvCardModel.setDetectRequest(request);
        taskDetectRecvCardModel.setDetectResult("");

        return taskDetectRecvCardModel;
    }

    protected void requestDetectRecvCard(){
        // Publishes the detect and read-result tasks for the devices in deviceIds, narrowed by
        // filterRequest when one is set. The client is marked online only for this call, and both
        // callbacks set it back to false.
        CloudHttpClient.getInstance().setOnline(true);
        // This loading dialog is separate from progressDialog; handling code 116 dismisses it
        // before the progress dialog appears.
        showLoadingDialog(getString(R.string.message_loading_loading));
        OkHttpClient okHttpClient = CloudHttpClient.getInstance().getHttpClient(this.getContext());
        CloudRequest<TaskDetectRecvCardFilterRequest> cloudRequest = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/pubDetectRecvCard");
        cloudRequest.setCloudInfo(cloudInfo);
        TaskDetectRecvCardFilterRequest request = new TaskDetectRecvCardFilterRequest();
        request.setTaskDetectRecvCardModel(buildDetectRecvCardTask());
        request.setTaskFpgaModel(buildReadResultTask());
        cloudRequest.setData(request);

        // With no filter, the header carries an encoded empty string rather than being omitted.
        String devicesFilter = "";
        if (filterRequest != null){
            Gson gson = new Gson();
            devicesFilter = gson.toJson(filterRequest);
        }

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        Gson gson = new Gson();
        RequestBody requestBody = RequestBody.create(mediaType, gson.toJson(cloudRequest));
        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/pubDetectRecvCard")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("devices", StringUtils.encodeForUrl(deviceIds))
                .addHeader("devicesFilter", StringUtils.encodeForUrl(devicesFilter))
                .post(requestBody)
                .build();
        Call call = okHttpClient.newCall(httpRequest);
        call.enqueue(new Callback() {
            Message message;

            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure posts no 116, so no polling round starts from this request.
                sendNetworkFailure();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a response that passes checkResponse posts code 116, which starts polling.
                if (checkResponse(call, response)) {
                    message = new Message();
                    message.what = 116;
                    dataHandler.sendMessage(message);
                    response.close();
                }
                CloudHttpClient.getInstance().setOnline(false);
            }
        });
    }

    // Polls the cloud for the receive card detection result
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // retryCount rises as soon as a poll is requested, so the count checked in the 117
            // branch includes the poll whose result is being handled.
            requestWhenReady(117, 0);
            retryCount++;
        }
    };

    /**
     * Only reached after showProgressDialog has created progressDialog.
     */
    private void dismissLoadingDialog(){
        progressDialog.dismiss();
    }
    private void showProgressDialog(String msg){
        // One dialog is reused for the whole round, with its message and percentage refreshed on
        // each call; the percentage is retryCount times 20, so 3 polls read 60. Any exception
        // while building or showing it is swallowed, and polling goes on without a visible dialog.
        try{
            if (progressDialog == null){
                progressDialog = new ProgressDialog(this.getContext());
            }
            progressDialog.setMessage(msg);
            progressDialog.setPercentage(retryCount*20);
            // Cancelling closes the dialog and halts polling in the same way as onDestroyView.
            progressDialog.setCancelListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismissLoadingDialog();
                    pollStopped = true;
                    handler.removeCallbacks(pollRunnable);
                }
            });
            progressDialog.show();
        }
        catch (Exception ex){
        }
    }

    private List<RecvCardModel> parseDetectResult(TaskDetectRecvCardModel detectRecvCardModel){
        // Returns null when the JSON array is missing or empty or parsing throws, and may return
        // an empty list when every card is dropped; the caller treats both as no result.
        List<RecvCardModel> result = null;
        try{
            Gson gson = new Gson();
            Type listType = new TypeToken<List<FpgaSessionModel>>(){}.getType();
            // detectResult holds a JSON array of sessions, and each one is turned into a command
            // builder.
            List<FpgaSessionModel> fpgaSessionModels = gson.fromJson(detectRecvCardModel.getDetectResult(), listType);
            if (fpgaSessionModels != null && fpgaSessionModels.size() > 0){
                DetectRecvCardResult detectRecvCardResult = new DetectRecvCardResult();
                for(FpgaSessionModel sessionModel : fpgaSessionModels){
                    // Sessions the factory cannot map (null builder) and builders other than
                    // RecvCardQuery are skipped; only RecvCardQuery contributes cards.
                    CommandBuilder commandBuilder = CommandBuilderFactory.createBuilder(sessionModel);
                    if (commandBuilder != null){
                        if (RecvCardQuery.class.isInstance(commandBuilder)){
                            RecvCardQuery recvCardQuery = (RecvCardQuery) commandBuilder;
                            for(RecvCardModel recvCardModel : recvCardQuery.getRecvCards()){
                                detectRecvCardResult.addRecvCard(recvCardModel);
                            }
                        }
                    }
                }

                // Filtering runs once, after cards from all sessions are merged.
                detectRecvCardResult.dropRecvCardInSender();
                result = detectRecvCardResult.getRecvCardModels();
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return result;
    }

    protected void fetchRecvCardResult(){
        // Asks /client/readRecvCardResult for the outcome of the published detect task and posts
        // code 117 carrying the parsed TaskDetectRecvCardModel. A transport failure posts no 117
        // from here, so this class schedules no next poll.
        CloudHttpClient.getInstance().setOnline(true);
        showProgressDialog(getString(R.string.message_loading_loading));
        OkHttpClient okHttpClient = CloudHttpClient.getInstance().getHttpClient(this.getContext());
        CloudRequest<TaskDetectRecvCardFilterRequest> cloudRequest = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/readRecvCardResult");
        cloudRequest.setCloudInfo(cloudInfo);

        String devicesFilter = "";
        if (filterRequest != null){
            Gson gson = new Gson();
            devicesFilter = gson.toJson(filterRequest);
        }

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        Gson gson = new Gson();
        RequestBody requestBody = RequestBody.create(mediaType, gson.toJson(cloudRequest));
        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/readRecvCardResult")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .addHeader("devices", StringUtils.encodeForUrl(deviceIds))
                .addHeader("devicesFilter", StringUtils.encodeForUrl(devicesFilter))
                .post(requestBody)
                .build();
        Call call = okHttpClient.newCall(httpRequest);
        call.enqueue(new Callback() {
            Message message;

            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkFailure();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A response that fails checkResponse still posts 117 with a null object, so
                    // the handler counts it as a miss and keeps polling.
                    if (!checkResponse(call, response)) {
                        message = new Message();
                        message.obj = null;
                        message.what = 117;
                        dataHandler.sendMessage(message);
                        return;
                    }
                    Gson gson = new Gson();
                    TaskDetectRecvCardModel responseData = gson.fromJson(response.body().string(), TaskDetectRecvCardModel.class);

                    message = new Message();
                    message.obj = responseData;
                    message.what = 117;
                    dataHandler.sendMessage(message);
                }
                finally {
                    // Resets the online flag even if reading or parsing the body throws.
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    @Override
    protected boolean handleDataMessage(Message msg) {
        // Base handling runs first; codes 116 and 117 are always consumed here, and any other code
        // the base did not handle shows a generic error for 1500 ms.
        boolean handled = super.handleDataMessage(msg);

        switch (msg.what) {
            case 116:
                dismissLoading();
                // A new round resets the counter and flag and drops any poll left from an earlier
                // round, so two poll chains never run at once.
                retryCount = 0;
                pollStopped = false;
                handler.removeCallbacks(pollRunnable);
                showProgressDialog(getString(R.string.message_loading_loading));
                handler.postDelayed(pollRunnable, timeoutMillis);
                break;

            case 117:
                TaskDetectRecvCardModel detectRecvCardModel = (TaskDetectRecvCardModel) msg.obj;
                List<RecvCardModel> detectedCards = null;
                if (detectRecvCardModel != null && !StringUtils.isNullOrEmpty(detectRecvCardModel.getDetectResult())) {
                    detectedCards = parseDetectResult(detectRecvCardModel);
                }

                if (detectedCards != null && detectedCards.size() > 0){
                    // Cards found end the round: the queued poll is removed, the list is replaced
                    // in place and pushed to the adapter.
                    handler.removeCallbacks(pollRunnable);
                    if (recvCards == null){
                        recvCards = new ArrayList<>();
                    }
                    recvCards.clear();
                    recvCards.addAll(detectedCards);
                    recvCardAdapter.setItems(recvCards);

                    dismissLoadingDialog();
                }
                else if (!pollStopped){
                    // Misses are retried while fewer than seven polls have run. After the seventh
                    // poll retryCount is 7 and the dialog shows the failure message instead, so a
                    // round lasts roughly 7 × 5 = 35 seconds plus response time.
                    if (retryCount < 7) {
                        handler.postDelayed(pollRunnable, timeoutMillis);
                    }
                    else{
                        progressDialog.setMessage(getString(R.string.string_commu_detect_recv_card_failed));
                        progressDialog.applyProgressDrawable();
                        handler.removeCallbacks(pollRunnable);
                    }
                }
                break;

            default:
                if (!handled){
                    updateLoading(getString(R.string.common_handle_error_messages), 1500);
                }
                return true;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()){
            case R.id.fpga_upgrade:
                break;
            case R.id.receive_upgrade_font:
                List<RecvCardModel> cards = getSelectedRecvCards();
                if (cards.size() == 0){
                    ActivityUtils.showMessageDialog(getFragmentManager(), getString(R.string.message_select_receive_card));
                }
                break;
            case R.id.receive_reset_net:
                cards = getSelectedRecvCards();
                if (cards.size() == 0){
                    ActivityUtils.showMessageDialog(getFragmentManager(), getString(R.string.message_select_receive_card));
                }
                break;
            case R.id.receive_readback:
                cards = getSelectedRecvCards();
                if (cards.size() == 0){
                    ActivityUtils.showMessageDialog(getFragmentManager(), getString(R.string.message_select_receive_card));
                }
                break;
            case R.id.lcd_upgrade:
                cards = getSelectedRecvCards();
                if (cards.size() == 0){
                    ActivityUtils.showMessageDialog(getFragmentManager(), getString(R.string.message_select_receive_card));
                }
                break;
            case R.id.lcd_font:
                cards = getSelectedRecvCards();
                if (cards.size() == 0){
                    ActivityUtils.showMessageDialog(getFragmentManager(), getString(R.string.message_select_receive_card));
                }
                break;
            case R.id.lcd_logo:
                cards = getSelectedRecvCards();
                if (cards.size() == 0){
                    ActivityUtils.showMessageDialog(getFragmentManager(), getString(R.string.message_select_receive_card));
                }
                break;
        }
    }

    public List<RecvCardModel> getSelectedRecvCards(){
        // Before initAdapter has run there is no adapter, so an empty list is returned rather than
        // null.
        if (recvCardAdapter == null){
            return new ArrayList<>();
        }
        return recvCardAdapter.getSelectedItems();
    }

    public static List<RecvCardModel> sortRecvCards(List<RecvCardModel> recvCardModels) {
        // Sorts a copy, leaving the caller's list unchanged, by net number and then card number;
        // e.g. (net 2, card 1), (1, 5), (1, 3) becomes (1, 3), (1, 5), (2, 1).
        List<RecvCardModel> sortedList = new ArrayList<>(recvCardModels);

        Collections.sort(sortedList, new Comparator<RecvCardModel>() {
            @Override
            public int compare(RecvCardModel rc1, RecvCardModel rc2) {
                try {
                    if (rc1.getNetNo() != rc2.getNetNo()) {
                        return rc1.getNetNo() - rc2.getNetNo();
                    }
                    return rc1.getCardNo() - rc2.getCardNo();
                }
                catch(Exception ex){
                    ex.printStackTrace();
                    return -1;
                }
            }
        });
        return sortedList;
    }
}
