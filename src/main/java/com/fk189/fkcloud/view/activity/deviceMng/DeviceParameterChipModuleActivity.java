/*
 * Picks a chip model, starting from the chip passed in the intent map under "ChipModel". onCreate
 * queues request code 46. onWaitFinished then calls loadChipList, whose callback stores chipResult
 * and posts message 46, and handleDataMessage then runs refreshSelection. A chip's serial is its
 * value shifted right by 16 bits. The serial popup filters the list to one serial. Tapping a list
 * row or choosing in the type popup returns that chip, and the back controls return the currently
 * selected chip.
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

import app.cloud.CloudHttpClient;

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

/**
 * 芯片选择界面
 * 
 * 
 */
public class DeviceParameterChipModuleActivity extends UriBaseActivity implements View.OnClickListener
{
  /**
   * 标题文字
   */
  private TextView titleText;

  /**
   * 返回的文字
   */
  private TextView backText;

  /**
   * 返回的图标
   */
  private ImageView backIcon;

  /**
   * 芯片系列的文字
   */
  private TextView serialText;

  /**
   * 芯片序列的布局
   */
  private LinearLayout serialLayout;

  /**
   * 芯片列表项
   */
  private ListView chipListView;

  /**
   * 芯片返回列表
   */
  private ChipResult chipResult;

  /**
   * 芯片适配器
   */
  private SysChipAdapter chipAdapter;

  /**
   * 芯片系列的弹出框
   */
  OptionPopup serialDialog = null;

  /**
   * 芯片类型弹出框
   */
  OptionPopup typeDialog = null;

  /**
   * 序列的Map
   */
  private Map<Integer, SysChipSerialModel> serialMap = new HashMap<Integer, SysChipSerialModel>();

  /**
   * 芯片列表
   */
  private List<SysChipModel> chipModels = new ArrayList();

  /**
   * 选中的芯片系列
   */
  SysChipSerialModel selectedSerial = null;

  /**
   * 选中的芯片
   */
  SysChipModel selectedChip = null;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // The views are bound before listeners, dialogs and the adapter use them. The adapter exists
    // before the request so filterChipsByType has it when the data arrives.
    setContentView(R.layout.device_parameter_chip);

    bindViews();

    bindListeners();

    readChipFromIntent();

    setupDialogs();

    setupAdapter();

    requestWhenReady(46, null);
  }

  /**
   * 绑定界面
   * 
   */
  private void bindViews()
  {
    this.titleText = (TextView) findViewById(R.id.title_tv_title);
    this.backText = (TextView) findViewById(R.id.title_tv_left);
    this.backIcon = (ImageView) findViewById(R.id.title_iv_left);
    this.serialText = (TextView) findViewById(R.id.settings_param_tv_card_serial);
    this.serialLayout = (LinearLayout) findViewById(R.id.settings_param_chip_serial_layout);
    this.chipListView = (ListView) findViewById(R.id.settings_param_listview);
  }

  /**
   * 加载芯片列表
   */
  private void loadChipList()
  {
    CloudHttpClient.getInstance().setOnline(true);
    showLoadingMessage(getString(R.string.message_loading_loading));

    OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(this);

    CloudRequest request = new CloudRequest();
    CloudInfo info = new CloudInfo();
    CloudHttpClient.getInstance().applyUserInfo(info);

    info.setConnectUrl("/client/getChipList");
    request.setCloudInfo(info);

    Gson gson = new Gson();
    String json = gson.toJson(request);

    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    Request httpRequest = new Request.Builder().url(CloudHttpClient.getInstance().getBaseUrl() + "/client/getChipList")
        .addHeader("lang", LanguageManager.getInstance().getLanguage()).post(requestBody).build();

    client.newCall(httpRequest).enqueue(new Callback()
    {
      Message msg;

      @Override
      public void onFailure(Call call, IOException e)
      {
        onRequestFailed();
        CloudHttpClient.getInstance().setOnline(false);
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException
      {
        try
        {
          if (checkResponse(call, response))
          {
            Gson gson = new Gson();
            String jsonData = response.body().string();

            // chipResult is assigned on the OkHttp thread. Message 46 tells the handler that it is
            // ready.
            chipResult = gson.fromJson(jsonData, ChipResult.class);
            msg = new Message();
            msg.what = 46;
            dataHandler.sendMessage(msg);
          }
        }
        finally
        {
          CloudHttpClient.getInstance().setOnline(false);
        }
      }
    });
  }

  /**
   * 填充系列弹出框的选项，并标记当前选中的系列
   * 
   */
  private void populateSerialDialog()
  {
    this.serialDialog.clearItems();
    for (int i = 0; i < this.serialMap.size(); i++)
    {
      // This needs selectedSerial to be non-null, which loadSerials ensures once the chip list has
      // loaded. The matching serial's item is marked as selected.
      if (selectedSerial.getValue() == serialMap.get(i).getValue())
      {
        this.serialDialog.addItem(new PopupItem(this, serialMap.get(i).getName(), true));
      }
      else
      {
        this.serialDialog.addItem(new PopupItem(this, serialMap.get(i).getName(), false));
      }
    }
  }

  /**
   * 设置对话框
   * 
   */
  private void setupDialogs()
  {
    // 芯片型号
    this.titleText.setText(getString(R.string.settings_parameter_chip_type));

    // 标题
    this.backText.setVisibility(View.VISIBLE);
    this.backText.setText(getString(R.string.settings_parameter_title));
    this.backIcon.setVisibility(View.VISIBLE);

    this.serialDialog = new OptionPopup(this, 1, getString(R.string.settings_parameter_chip_serial_select));

    // 选择监听
    serialDialog.setOnSelectListener(serialSelectListener);

    // 芯片类型
    this.typeDialog = new OptionPopup(this, 1, getString(R.string.settings_parameter_chip_type_select));
    typeDialog.setOnSelectListener(typeSelectListener);
  }

  /**
   * 根据芯片类型过滤芯片集合，并将过滤后的芯片集合保存到chipModels
   * 
   * @param serialType
   * @param chipValue
   */
  private void filterChipsByType(int serialType, int chipValue)
  {
    List<SysChipModel> list = new ArrayList<SysChipModel>();
    List<SysChipModel> modelList = chipResult.getSysChipModelList();

    for (SysChipModel model : modelList)
    {
      // Only the upper bits are compared. For example, value 196613 >> 16 is 3, so that chip
      // belongs to the serial whose value is 3.
      if ((model.getValue() >> 16) == serialType)
      {
        list.add(model);
      }
    }

    chipModels.clear();
    // The previous chip is kept for the fallback below, before the selection is cleared.
    SysChipModel previousChip = selectedChip;
    selectedChip = null;

    for (int i = 0; i < list.size(); i++)
    {
      SysChipModel chip = list.get(i);

      chipModels.add(chip);
      if (chip.getValue() == chipValue)
      {
        selectedChip = chip;
      }
    }

    // When no chip matches chipValue, the first chip of the serial is taken. With chipValue 0 and
    // a nonzero serial nothing can match, because every chip in that serial has a nonzero value.
    // A serial without chips keeps the chip selected before, so back still returns a chip.
    if (selectedChip == null)
    {
      selectedChip = chipModels.isEmpty() ? previousChip : chipModels.get(0);
    }

    // The adapter receives the selected value as a string, or "" when no chip is selected at all.
    String valueString = (selectedChip != null) ? String.valueOf(selectedChip.getValue()) : "";

    chipAdapter.setChips(chipModels, valueString);
  }

  private OptionPopup.OptionSelectListener serialSelectListener = new OptionPopup.OptionSelectListener()
  {
    @Override
    public void onOptionSelected(PopupItem item, int position)
    {
      SysChipSerialModel model = serialMap.get(position);

      // Choosing the serial that is already selected does nothing, so the current chip is not
      // replaced by the serial's first chip.
      if ((selectedSerial != null) && (selectedSerial.getValue() == model.getValue()))
      {
        return;
      }
      selectedSerial = model;
      serialText.setText(selectedSerial.getName());

      filterChipsByType(selectedSerial.getValue(), 0);
    }
  };

  private OptionPopup.OptionSelectListener typeSelectListener = new OptionPopup.OptionSelectListener()
  {
    @Override
    public void onOptionSelected(PopupItem item, int position)
    {
      SysChipModel model = chipModels.get(position);

      // Choosing the chip that is already selected in this popup returns without closing the
      // screen.
      if (selectedChip.getValue() == model.getValue())
      {
        return;
      }
      selectedChip = model;

      Intent intent = new Intent();
      intent.putExtra("ChipModel", selectedChip);
      setResult(RESULT_OK, intent);
      ActivityUtils.finishActivityRightOut(DeviceParameterChipModuleActivity.this);
    }
  };

  /**
   * 加载序列
   * 
   * @param serialType
   */
  private void loadSerials(int serialType)
  {
    // selectedSerial is cleared first and then set again at the end from serialMap.
    selectedSerial = null;

    List<SysChipSerialModel> list = chipResult.getSysChipSerialList();

    for (int i = 0; i < list.size(); i++)
    {
      SysChipSerialModel model = list.get(i);

      // A localized string named "settings_parameter_chip_serial_item" plus the serial's order
      // number replaces the server name when it exists. getIdentifier returns 0 when it does not,
      // and the server name is kept.
      int resId = getResources().getIdentifier("settings_parameter_chip_serial_item" + model.getOrderNo(), "string", getPackageName());

      if (resId != 0)
      {
        model.setName(getString(resId));
      }
      // Keys are positions, so reloading overwrites earlier entries instead of adding duplicates.
      serialMap.put(i, model);
    }

    // Serials are matched by their value. When no serial has the value serialType, the first
    // serial is selected.
    selectedSerial = serialMap.get(0);
    for (SysChipSerialModel model : serialMap.values()) // 根据传入的serialType获取选中的序列
    {
      if (model.getValue() == serialType)
      {
        selectedSerial = model;
        break;
      }
    }
  }

  /**
   * 单击事件
   */
  @Override
  public void onClick(View view)
  {
    Intent intent = new Intent();

    switch (view.getId())
    {
    case R.id.settings_param_chip_serial_layout: // 序列
      // Items are rebuilt before each showing so the mark follows the current serial.
      populateSerialDialog();
      this.serialDialog.showAt(serialText); // 在系列文字处弹出
      break;
    case R.id.title_iv_left:
    case R.id.title_tv_left:
      // The back icon and back text return the current chip as the result without any network
      // call.
      intent.putExtra("ChipModel", selectedChip);
      setResult(RESULT_OK, intent);
      ActivityUtils.finishActivityRightOut(this);
      break;
    }
  }

  @Override
  protected void onWaitFinished(int requestCode, Object data)
  {
    super.onWaitFinished(requestCode, data);
    switch (requestCode)
    {
    case 46:
      loadChipList();
      break;
    }
  }

  /**
   * 处理消息
   */
  @Override
  protected boolean handleDataMessage(Message msg)
  {

    // The base class handles the message first. Its answer only decides whether unknown codes show
    // the error toast for 1500 ms.
    boolean isHandle = super.handleDataMessage(msg);

    switch (msg.what)
    {
    case 46:
      dismissLoading();
      refreshSelection();
      break;
    default:
      if (!isHandle)
      {
        updateLoading(getString(R.string.common_handle_error_messages), 1500);
      }
      break;
    }

    return true;
  }

  private void refreshSelection()
  {
    // The serial comes from the incoming chip, which must be non-null. Filtering with that chip's
    // own value keeps it selected, unless its serial has no chips.
    int serialType = selectedChip.getValue() >> 16;
    loadSerials(serialType);
    // 刷新芯片列表
    filterChipsByType(serialType, selectedChip.getValue());

    // The serial label is set only when a localized string exists for the selected serial's order
    // number. Otherwise the text view is left as it was.
    int resId = getResources().getIdentifier("settings_parameter_chip_serial_item" + selectedSerial.getOrderNo(), "string", getPackageName());

    if (resId != 0)
    {
      serialText.setText(getString(resId));
    }
  }

  /**
   * 设置适配器
   * 
   */
  private void setupAdapter()
  {
    // No chip is marked until filterChipsByType passes the selected value.
    chipAdapter = new SysChipAdapter(this, chipModels, "");
    chipListView.setAdapter(chipAdapter);
  }

  /**
   * 绑定事件
   * 
   */
  private void bindListeners()
  {
    this.backIcon.setOnClickListener(this);
    this.backText.setOnClickListener(this);
    this.chipListView.setOnItemClickListener(chipItemClickListener);
    this.serialLayout.setOnClickListener(this);
  }

  /**
   * 从Intent中读取芯片
   * 
   */
  private void readChipFromIntent()
  {
    Map<String, Object> map = (Map) getIntent().getSerializableExtra("map");
    this.selectedChip = ((SysChipModel) map.get("ChipModel"));
  }

  /**
   * 按下back
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      // The hardware back key returns the current chip in the same way as the title back controls.
      Intent intent = new Intent();
      intent.putExtra("ChipModel", selectedChip);
      setResult(RESULT_OK, intent);
      ActivityUtils.finishActivityRightOut(this);
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * 列表点击
   */
  AdapterView.OnItemClickListener chipItemClickListener = new AdapterView.OnItemClickListener()
  {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
      // 单选回调 ,然后刷新这个
      chipAdapter.notifyDataSetChanged();

      Intent intent = new Intent();
      intent.putExtra("ChipModel", chipModels.get(position));
      setResult(RESULT_OK, intent);
      ActivityUtils.finishActivityRightOut(DeviceParameterChipModuleActivity.this);
    }
  };
}
