/*
 * Lets the user pick a decode chip, grouped by series, and returns the choice to the caller under
 * the "DecodeChipModel" extra. onCreate reads the current chip from the intent and calls
 * requestWhenReady(48). When that wait ends, onWaitFinished posts the chip-list request. The
 * response is parsed on OkHttp's callback and signalled with message 48. handleDataMessage then
 * runs refreshSelection, which builds the series map and the chip list for the current chip's
 * series. Every exit path sets RESULT_OK with selectedChip: a list tap, a type popup choice, the
 * title back controls or the back key.
 */
package com.fk189.fkcloud.view.activity.deviceMng;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import app.cloud.CloudHttpClient;
import com.fk189.fkcloud.model.SysChipModel;
import com.fk189.fkcloud.model.SysChipSerialModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.response.ChipResult;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.view.activity.base.UriBaseActivity;
import com.fk189.fkcloud.view.adapter.SysChipAdapter;
import com.fk189.fkcloud.view.dialog.option.OptionPopup;
import com.fk189.fkcloud.view.dialog.option.PopupItem;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DeviceParameterDecodeChipActivity extends UriBaseActivity implements View.OnClickListener {

    private ImageView titleLeftIcon;
    private TextView titleLeftText;
    private TextView cardSerialText;
    private TextView titleText;
    private LinearLayout chipSerialLayout;
    private ChipResult chipResult;
    private ListView listView;
    private SysChipAdapter adapter;

    /**
     * Both popups are created in initDialogs. The series popup is refilled from serialModelMap
     * each time it opens.
     */
    OptionPopup serialDialog = null;
    OptionPopup typeDialog = null;

    /**
     * Keyed by each shown series' position in the series selector. Series 5 is never added, so the
     * keys run from 0 without gaps.
     */
    private Map<Integer, SysChipSerialModel> serialModelMap = new HashMap<>();
    private List<SysChipModel> chipModelList = new ArrayList<>();

    /**
     * selectedChip comes first from the intent and must be non-null before the load finishes,
     * because refreshSelection reads its value.
     */
    SysChipSerialModel selectedSerial = null;
    SysChipModel selectedChip= null;

    //事件
    //选择卡型号
    AdapterView.OnItemClickListener listViewClickListener = new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Returns the chip at the tapped row at once. Unlike the type popup, this also returns
            // a chip that is already selected.
            adapter.notifyDataSetChanged();
            Intent data=new Intent();
            data.putExtra("DecodeChipModel",chipModelList.get(position));
            setResult(RESULT_OK, data);
            //关闭Activity
            ActivityUtils.finishActivityRightOut(DeviceParameterDecodeChipActivity.this);
        }
    };

    //选择卡系列
    private OptionPopup.OptionSelectListener serialSelectListener = new OptionPopup.OptionSelectListener() {
        @Override
        public void onOptionSelected(PopupItem item, int position) {
            // The popup position is used as the map key. This works because fillSerialDialog adds
            // items in key order from 0.
            SysChipSerialModel selectModel = serialModelMap.get(position);

            if (selectedSerial == null || selectedSerial.getValue() != selectModel.getValue()) {
                selectedSerial = selectModel;
                cardSerialText.setText(selectedSerial.getName());
                // Passing 0 as the chip value selects the new series' first chip, unless some
                // chip's full value is 0. Re-picking the same series does nothing.
                selectChipType (selectedSerial.getValue(), 0);
            }
        }
    };

    //选择卡型号
    private OptionPopup.OptionSelectListener typeSelectListener = new OptionPopup.OptionSelectListener() {
        @Override
        public void onOptionSelected(PopupItem item, int position) {

            SysChipModel selectModel = chipModelList.get(position);

            // Closes only when a different chip is chosen. Picking the current chip leaves the
            // activity open.
            if (selectedChip.getValue() != selectModel.getValue()) {
                selectedChip = selectModel;

                Intent data=new Intent();
                data.putExtra("DecodeChipModel", selectedChip);
                setResult(RESULT_OK, data);
                //关闭Activity
                ActivityUtils.finishActivityRightOut(DeviceParameterDecodeChipActivity.this);
            }
        }
    };

    private void bindViews(){
        titleText = (TextView) findViewById(R.id.title_tv_title);
        titleLeftText = (TextView) findViewById(R.id.title_tv_left);
        titleLeftIcon = (ImageView) findViewById(R.id.title_iv_left);
        cardSerialText = (TextView) findViewById(R.id.settings_param_tv_card_serial);
        chipSerialLayout = (LinearLayout) findViewById(R.id.settings_param_chip_serial_layout);
        listView = (ListView) findViewById(R.id.settings_param_listview);
    }

    //加载卡列表
    private void loadChipListFromServer() {
        // The online flag is raised for the request. It is lowered on failure, and in a finally
        // block after any response, whether or not it was accepted.
        CloudHttpClient.getInstance().setOnline(true);
        showLoadingMessage(getString(R.string.message_loading_loading));

        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(this);
        CloudRequest cloudRequest = new CloudRequest();
        CloudInfo cloudInfo = new CloudInfo();

        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/getDecodeChipList");
        cloudRequest.setCloudInfo(cloudInfo);

        MediaType type = MediaType.parse("application/json; charset=utf-8");
        // The body is the CloudRequest carrying the user info and the connect path, serialized
        // with Gson. The same path is added to the base URL.
        RequestBody reqBody = RequestBody.create(type, new Gson().toJson(cloudRequest));
        Request.Builder builder = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/getDecodeChipList")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(reqBody);

        client.newCall(builder.build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        onRequestFailed();
                        CloudHttpClient.getInstance().setOnline(false);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // A response rejected by checkResponse posts no message 48, so no list
                            // is built.
                            if (checkResponse(call, response)) {
                                Gson gson = new Gson();
                                String reqText = response.body().string();
                                chipResult = gson.fromJson(reqText, ChipResult.class);

                                // What 48 matches the case in handleDataMessage. Views are
                                // therefore updated from that handler rather than from the HTTP
                                // callback.
                                Message msg = new Message();
                                msg.what = 48;
                                dataHandler.sendMessage(msg);
                            }
                        } finally {
                            CloudHttpClient.getInstance().setOnline(false);
                        }
                    }
                });
    }

    //填充弹出菜单的选项
    private void fillSerialDialog() {
        // Keys are read as 0 to size − 1, which relies on loadSerialList storing them without
        // gaps. The item whose value equals selectedSerial is shown as checked.
        serialDialog.clearItems();
        for (int i = 0; i < serialModelMap.size(); i++) {

            if (selectedSerial.getValue() == serialModelMap.get(i).getValue()) {
                serialDialog.addItem(new PopupItem(this, serialModelMap.get(i).getName(), true));
            } else {
                serialDialog.addItem(new PopupItem(this, serialModelMap.get(i).getName(), false));
            }
        }
    }


    /**
     * Sets up the title bar and creates both popups with their select listeners.
     */
    private void initDialogs(){
        titleText.setText(getString(R.string.settings_parameter_chip_type));
        titleLeftText.setVisibility(View.VISIBLE);
        titleLeftText.setText(getString(R.string.settings_parameter_title));
        titleLeftIcon.setVisibility(View.VISIBLE);

        serialDialog = new OptionPopup(this, 1, getString(R.string.settings_parameter_chip_serial_select));
        serialDialog.setOnSelectListener(serialSelectListener);
        typeDialog = new OptionPopup(this, 1, getString(R.string.settings_parameter_chip_type_select));
        typeDialog.setOnSelectListener(typeSelectListener);
    }

    /**
     * Expects a Serializable map under "map" with a SysChipModel under "DecodeChipModel".
     */
    private void readIntentChip(){
        Intent intent = getIntent();
        Map<String,Object> map = (Map<String, Object>) intent.getSerializableExtra("map");
        selectedChip = (SysChipModel)map.get("DecodeChipModel");
    }

    /**
     * A chip's series is its value shifted right by 16. For example, 0x00030002 belongs to series
     * 3. The chip whose full value equals chipTypeId is selected; otherwise the first chip of the
     * series is. A series without chips keeps the chip selected before.
     */
    private void selectChipType(int serialId, int chipTypeId) {
        List<SysChipModel> sysChipModels = new ArrayList<SysChipModel>();
        for (SysChipModel chipModel : chipResult.getSysChipModelList()) {
            if (chipModel.getValue() >> 16 == serialId)
                sysChipModels.add(chipModel);
        }

        chipModelList.clear();
        SysChipModel previousChip = selectedChip;
        selectedChip = null;
        for (int i = 0; i < sysChipModels.size(); i++) {
            SysChipModel chipModel = sysChipModels.get(i);
            chipModelList.add(chipModel);

            if (chipModel.getValue() == chipTypeId)
                selectedChip = chipModel;
        }

        if (selectedChip == null)
            selectedChip = chipModelList.isEmpty() ? previousChip : chipModelList.get(0);

        // The adapter is given the selected chip's value as a string, or "" when there is none, to
        // mark which row is current.
        String chipName = selectedChip != null ? String.valueOf(selectedChip.getValue()) : "";
        adapter.setChips(chipModelList, chipName);
    }

    /**
     * Fills serialModelMap from the server list and picks the entry whose value is
     * selectedCardSerial, falling back to key 0. The map is not cleared, so a later call overwrites
     * entries with the same position.
     */
    private void loadSerialList(int selectedCardSerial) {
        selectedSerial = null;

        List<SysChipSerialModel> serialModelList = chipResult.getSysChipSerialList();
        int key = 0;

        for (int i = 0; i < serialModelList.size(); i++) {
            SysChipSerialModel serialModel = serialModelList.get(i);

            // 不显示系列 5
            if (serialModel.getValue() == 5)
                continue;

            // Looks up a localized series name by the series' order number. A result of 0 means no
            // such string exists, and the server name is kept.
            int resId = getResources().getIdentifier("settings_parameter_decode_chip_serial_item" + serialModel.getOrderNo(), "string", getPackageName());
            if (resId != 0)
                serialModel.setName(getString(resId));

            serialModelMap.put(key++, serialModel);
        }

        // When several series share the value, the last one in map order wins.
        for (SysChipSerialModel serialModel : serialModelMap.values()) {
            if (serialModel.getValue() == selectedCardSerial)
                selectedSerial = serialModel;
        }
        if (selectedSerial == null) {
            // This stays null when the server sent no series other than 5.
            selectedSerial = serialModelMap.get(0);
        }
    }

    private void setupAdapter(){
        adapter = new SysChipAdapter(this, chipModelList, "");
        listView.setAdapter(adapter);
    }

    private void bindListeners(){
        titleLeftText.setOnClickListener(this);
        titleLeftIcon.setOnClickListener(this);
        listView.setOnItemClickListener(listViewClickListener);
        chipSerialLayout.setOnClickListener(this);
    }

    /**
     * Uses the incoming chip's series to pick the series and its full value to keep that chip
     * selected. For example, the value 0x00010004 gives series 1, then chip 0x00010004 is selected
     * in it.
     */
    private void refreshSelection() {
        int oldserial = selectedChip.getValue() >> 16;

        loadSerialList(oldserial);
        selectChipType(oldserial, selectedChip.getValue());

        // 按系列的序号取得名称资源
        int resId = getResources().getIdentifier("settings_parameter_decode_chip_serial_item" + selectedSerial.getOrderNo(), "string", getPackageName());
        // Without a matching string resource, the series label keeps its previous text.
        if (resId != 0)
            cardSerialText.setText(getString(resId));

    }

    /**
     * Always reports the message as handled. Any code other than 48 that the superclass did not
     * process shows a generic error for 1500 ms.
     */
    @Override
    protected boolean handleDataMessage(Message message) {
        boolean processed = super.handleDataMessage(message);

        switch (message.what) {
            case 48:
                dismissLoading();
                refreshSelection();
                break;
            default:
                if (!processed)
                    updateLoading(getString(R.string.common_handle_error_messages), 1500);
                break;
        }

        return true;
    }

    /**
     * Code 48 pairs with the requestWhenReady(48, null) call in onCreate.
     */
    @Override
    protected void onWaitFinished(int requestCode, Object data) {
        super.onWaitFinished(requestCode, data);

        if (requestCode == 48) {
            loadChipListFromServer();
        }
    }

    /**
     * The title text and the icon both return the current selectedChip, which may be unchanged
     * from the intent.
     */
    @Override
    public void onClick(View view) {
        Intent data=new Intent();
        switch (view.getId()) {
            case R.id.title_tv_left:
            case R.id.title_iv_left:
                data.putExtra("DecodeChipModel", selectedChip);
                setResult(RESULT_OK, data);
                //关闭Activity
                ActivityUtils.finishActivityRightOut(this);
                break;
            // The popup is refilled before each showing so its checked item follows the latest
            // selection.
            case R.id.settings_param_chip_serial_layout:
                fillSerialDialog();
                serialDialog.showAt(cardSerialText);
                break;
            default:
                break;
        }
    }

    /**
     * The order matters: views must be bound before listeners and the adapter, and the intent chip
     * must be read before the server load can finish.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_parameter_chip);

        bindViews();
        bindListeners();
        readIntentChip();
        initDialogs();
        setupAdapter();
        requestWhenReady(48, null);
    }


    /**
     * Back returns the current chip like the title controls do.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Intent data=new Intent();
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                data.putExtra("DecodeChipModel", selectedChip);
                setResult(RESULT_OK, data);
                //关闭Activity
                ActivityUtils.finishActivityRightOut(this);
                break;
        }

        // The key event still goes to the superclass after the result is set.
        return super.onKeyDown(keyCode, event);
    }

}
