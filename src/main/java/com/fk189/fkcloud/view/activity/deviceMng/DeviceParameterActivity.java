/*
 * Edits one device's parameter set. The ParameterModel comes from the intent's "map" extra, or
 * from saved state after recreation. Three rows open the sending-card, connection and
 * receiving-card screens, and onActivityResult takes back the model each one returns. Network work
 * starts through requestWhenReady: code 0 fetches the bit table into ResourceCache, and code 1
 * posts the parameters to /client/updateParameter. OkHttp callbacks post message codes 170 and 40
 * to dataHandler, and handleDataMessage acts on them. Back triggers the upload, and a successful
 * upload finishes the screen. The send-setting dialog changes the static Address target, which is
 * shown beside the title.
 */
package com.fk189.fkcloud.view.activity.deviceMng;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.led.encode.Address;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.BitModel;
import com.fk189.fkcloud.model.ModuleModel;
import com.fk189.fkcloud.model.ParameterModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.request.ParameterFilterRequest;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.view.activity.base.UriBaseActivity;
import com.fk189.fkcloud.view.dialog.BaseDialogFragment;
import com.fk189.fkcloud.view.dialog.SendSettingDialog;
import com.fk189.fkcloud.view.dialog.ViewConvertListener;
import com.fk189.fkcloud.view.dialog.ViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.cloud.CloudHttpClient;
import app.display.ResourceCache;

import java.io.IOException;
import java.lang.reflect.Type;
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
 * 基本设置 , 主要功能是进入三个子页面，并且发送
 * 
 * 
 */
public class DeviceParameterActivity extends UriBaseActivity implements View.OnClickListener
{
  /**
   * 发送卡接口布局
   */
  private LinearLayout sendingCardLayout;

  /**
   * 连接方式布局
   */
  private LinearLayout connectionLayout;

  /**
   * 接收卡接口布局
   */
  private LinearLayout receivingCardLayout;

  /**
   * 标题
   */
  private TextView titleText;

  /**
   * 返回图标
   */
  private ImageView backIcon;

  /**
   * 右侧的发送设置文字
   * 
   */
  private TextView rightText;

  /**
   * 记录是否第一次返回，第一次返回时先上传参数，而不是直接返回列表
   * 
   */
  private boolean isFirstBack = true;

  /**
   * 参数类
   */
  private ParameterModel parameterModel;

  /**
   * 模块
   */
  private ModuleModel moduleModel;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // 参数传递
    Map<String, Object> map = (Map) getIntent().getSerializableExtra("map");
    // The intent copy is read first, and the saved copy below replaces it. After recreation the
    // screen then keeps values changed in the sub-screens instead of returning to the caller's
    // original model.
    parameterModel = (ParameterModel) map.get("ParameterModel");

    if (savedInstanceState != null)
    {
      parameterModel = (ParameterModel) savedInstanceState.getSerializable("ParameterModel");
    }

    setContentView(R.layout.device_parameter);

    bindViews();

    bindClickListeners();

    initTitle();

    // The bit table is fetched only when the shared cache is null or empty. Once case 170 fills
    // the cache, later openings of this screen skip the request.
    if ((ResourceCache.getInstance().getBitModels() == null) || (ResourceCache.getInstance().getBitModels().size() == 0))
    {
      // Code 0 reaches onWaitFinished, which calls loadBitTable.
      requestWhenReady(0, null);
    }
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // This runs in onResume because Android delivers onActivityResult before onResume. A model
    // returned by the connection or sending-card screen is therefore already in place when the
    // row's visibility is decided.
    updateConnectionVisibility();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // The model is stored under the same key that onCreate reads back, so edits survive
    // recreation.
    outState.putSerializable("ParameterModel", parameterModel);
  }

  /**
   * 绑定控件
   */
  private void bindViews()
  {
    this.titleText = ((TextView) findViewById(R.id.title));
    this.backIcon = ((ImageView) findViewById(R.id.iv_back));
    this.rightText = ((TextView) findViewById(R.id.title_tv_right));

    this.sendingCardLayout = ((LinearLayout) findViewById(R.id.device_hardware_sending_card));
    this.connectionLayout = ((LinearLayout) findViewById(R.id.device_hardware_connection));
    this.receivingCardLayout = ((LinearLayout) findViewById(R.id.device_hardware_receiving_card));
  }

  /**
   * 初始化标题
   */
  private void initTitle()
  {
    this.titleText.setText(getString(R.string.settings_parameter_title));
    // The right-hand text depends on the static Address state, so it is set here and refreshed
    // after the dialog changes that state.
    updateSendButtonText();
  }

  private void showConfirmDialog()
  {
    // The dialog's OK button either resets Address to "send all" or sets a specific net value and
    // receive-card value. The choice is static state and is not stored in parameterModel.
    SendSettingDialog.newInstance().setListener(new ViewConvertListener()
    {
      @Override
      public void convert(ViewHolder holder, final BaseDialogFragment dialog)
      {
        holder.setOnClickListener(R.id.ok, new View.OnClickListener()
        {
          @Override
          public void onClick(View view)
          {
            SendSettingDialog sendSettingDialog = (SendSettingDialog)dialog;

            // 获取发送数据
            if(sendSettingDialog.isSendAll())
            {
              Address.resetAddress();
            }
            else
            {
              Address.setAddress(sendSettingDialog.getNetValue() , sendSettingDialog.getReceiveCardValue());
            }
            // The label is refreshed before dismissing so the new target shows straight away.
            updateSendButtonText();
            dialog.dismiss();
          }
        });
      }
    }).setShowPosition(0).reshow(getSupportFragmentManager());
  }

  private void bindClickListeners()
  {
    this.backIcon.setOnClickListener(this);
    this.rightText.setOnClickListener(this);
    this.sendingCardLayout.setOnClickListener(this);
    this.connectionLayout.setOnClickListener(this);
    this.receivingCardLayout.setOnClickListener(this);
  }

  private void updateSendButtonText()
  {
    // In broadcast mode the label is plain. Otherwise the target is appended: netId 2 and dstId 5
    // give the label followed by "(2,5)".
    if (Address.isBroadcast())
    {
      rightText.setText(getString(R.string.parameter_send_settings));
    }
    else
    {
      rightText.setText(getString(R.string.parameter_send_settings) + "(" + Address.netId + "," + Address.dstId + ")");
    }
  }

  /**
   * 更新连接的显示
   */
  private void updateConnectionVisibility()
  {
    // Current type 0 hides the connection row. Any other value shows it.
    if (parameterModel.getCurrentType() == 0)
    {
      this.connectionLayout.setVisibility(View.GONE);
    }
    else
    {
      this.connectionLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * 修改参数
   */
  private void uploadParameters()
  {
    // The online flag stays true only while the request is in flight. Both callbacks set it back
    // to false.
    CloudHttpClient.getInstance().setOnline(true);
    showLoadingMessage(getString(R.string.message_loading_loading));

    OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(this);

    CloudRequest request = new CloudRequest();
    CloudInfo info = new CloudInfo();
    CloudHttpClient.getInstance().applyUserInfo(info);

    info.setConnectUrl("/client/updateParameter");
    request.setCloudInfo(info);
    // moduleModel stays null unless the receiving-card screen (request code 3) returned one, so
    // the request may carry a null module.
    ParameterFilterRequest data = new ParameterFilterRequest();
    data.setParameterModel(this.parameterModel);
    data.setModuleModel(this.moduleModel);

    request.setData(data);

    Gson gson = new Gson();
    String json = gson.toJson(request);

    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    // The URL path matches the connectUrl placed in CloudInfo. The "lang" header carries the
    // current app language.
    Request httpRequest = new Request.Builder().url(CloudHttpClient.getInstance().getBaseUrl() + "/client/updateParameter")
        .addHeader("lang", LanguageManager.getInstance().getLanguage()).post(requestBody).build();

    // enqueue runs the call asynchronously, and OkHttp invokes these callbacks off the UI thread.
    // Results are therefore passed on as a message to dataHandler rather than touching views here.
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
        // Message 40 is posted only when checkResponse accepts the response. Otherwise nothing is
        // posted from here, and the screen stays open.
        if (checkResponse(call, response))
        {
          msg = new Message();
          msg.what = 40;
          dataHandler.sendMessage(msg);
          response.close();
        }

        CloudHttpClient.getInstance().setOnline(false);
      }
    });
  }

  /**
   * 处理消息
   */
  @Override
  @SuppressWarnings("unchecked")
  protected boolean handleDataMessage(Message msg)
  {
    // The base class handles the message first. Its answer is used only to decide whether the
    // default case shows the generic error.
    boolean isHandle = super.handleDataMessage(msg);

    switch (msg.what)
    {
    // Case 40 means the upload succeeded. The result carries the current model with isUpdateList
    // false, and the screen closes.
    case 40:
      dismissLoading();
      Intent intent = new Intent();
      intent.putExtra("ParameterModel", parameterModel);
      intent.putExtra("isUpdateList", false);
      setResult(RESULT_OK, intent);
      ActivityUtils.finishActivityRightOut(this);
      break;
    // Case 170 stores the parsed bit table in the shared cache, which is read by onCreate's
    // emptiness check.
    case 170:
      dismissLoading();
      List<BitModel> bitModels = (List<BitModel>) msg.obj;

      ResourceCache.getInstance().setBitModels(bitModels);
      break;
    default:
      // Message codes this screen does not know show the error toast for 1500 ms, but only when
      // the base class did not handle them.
      if (!isHandle)
      {
        updateLoading(getString(R.string.common_handle_error_messages), 1500);
      }
      break;
    }

    // It always reports the message as handled, whatever the base class returned.
    return true;
  }

  @Override
  protected void onWaitFinished(int requestCode, Object data)
  {
    super.onWaitFinished(requestCode, data);

    // Code 0 is requested from onCreate for the bit table, and code 1 from requestUpload.
    switch (requestCode)
    {
    case 0:
      loadBitTable();
      break;
    case 1:
      uploadParameters();
      break;
    }
  }

  /**
   * 加载位表
   */
  protected void loadBitTable()
  {
    CloudHttpClient.getInstance().setOnline(true);
    showLoadingMessage(getString(R.string.message_loading_loading));

    OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(this);

    CloudRequest request = new CloudRequest();
    CloudInfo info = new CloudInfo();
    CloudHttpClient.getInstance().applyUserInfo(info);

    info.setConnectUrl("/client/getBitTable");
    request.setCloudInfo(info);

    Gson gson = new Gson();
    String json = gson.toJson(request);

    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    Request httpRequest = new Request.Builder().url(CloudHttpClient.getInstance().getBaseUrl() + "/client/getBitTable")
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
            String jsonData = response.body().string();
            List<BitModel> bitModels;

            // A TypeToken is needed because Gson cannot see List<BitModel>'s element type at
            // runtime through List.class alone.
            Type bitModelType = new TypeToken<List<BitModel>>()
            {
            }.getType();
            Gson gson = new Gson();

            bitModels = gson.fromJson(jsonData, bitModelType);

            msg = new Message();
            msg.what = 170;
            msg.obj = bitModels;

            dataHandler.sendMessage(msg);
          }
        }
        finally
        {
          // The finally block resets the online flag even when reading or parsing the body throws.
          CloudHttpClient.getInstance().setOnline(false);
        }
      }
    });
  }

  public void onBackRequested()
  {
    // 第一次返回或有模块数据时先上传参数
    if (isFirstBack || moduleModel != null)
    {
      isFirstBack = false;
      requestUpload();
    }
    else
    {
      Intent intent = new Intent();
      intent.putExtra("ParameterModel", parameterModel);
      intent.putExtra("isUpdateList", true);
      setResult(RESULT_OK, intent);
      ActivityUtils.finishActivityRightOut(this);
    }
  }

  /**
   * 请求上传
   * 
   */
  protected void requestUpload()
  {
    // Code 1 reaches onWaitFinished, which calls uploadParameters.
    requestWhenReady(1, null);
  }

  /**
   * 按下back
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Consuming the back key stops the system from closing the activity before the upload runs.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      onBackRequested();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled sub-screen leaves both models as they were.
    if (resultCode != RESULT_OK)
    {
      return;
    }

    switch (requestCode)
    {
    // 发送卡、连接方式
    case 1:
    case 2:
      break;

    // 接收卡
    case 3:
      moduleModel = (ModuleModel) data.getSerializableExtra("ModuleModel");
      break;

    default:
      // Unknown request codes return before any extras are read, so parameterModel is not
      // replaced.
      return;
    }

    // The returned model replaces the current one. With RESULT_OK, the code expects data to be
    // non-null.
    parameterModel = (ParameterModel) data.getSerializableExtra("ParameterModel");
  }

  /**
   * 单击事件
   */
  @Override
  public void onClick(View view)
  {
    Class<?> targetClass = null;
    Map<String, Object> map = null;
    // Each row passes the current model in a map, with request codes 1, 2 and 3 that
    // onActivityResult matches.
    int requestCode = 0;

    switch (view.getId())
    {
    case R.id.iv_back:
      onBackRequested();
      return;
    case R.id.title_tv_right:
      showConfirmDialog();
      return;
    case R.id.device_hardware_sending_card:
      map = new HashMap<String, Object>();
      map.put("ParameterModel", parameterModel);
      targetClass = DeviceParameterSendCardActivity.class;
      requestCode = 1;
      break;
    case R.id.device_hardware_connection:
      map = new HashMap<String, Object>();
      map.put("ParameterModel", parameterModel);
      targetClass = DeviceParameterConnectionActivity.class;
      requestCode = 2;
      break;
    case R.id.device_hardware_receiving_card:
      map = new HashMap<String, Object>();
      map.put("ParameterModel", parameterModel);
      targetClass = DeviceParameterReceiveCardActivity.class;
      requestCode = 3;
      break;
    default:
      return;
    }

    ActivityUtils.startActivityForResultWithData(this, targetClass, map, requestCode);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }
}
