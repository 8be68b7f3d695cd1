/*
 * Edits the sending-card display settings held in the inherited parameterModel, then either
 * returns them to the caller or sends them to devices the user picks. onCreate restores the model,
 * binds views and listeners, then onParametersApplied copies the model into the widgets while the
 * updating flag is set. The mode checkboxes, the width and height watchers and the resolution
 * popup write each user edit straight back into parameterModel. validateInput gates both sending
 * and saveAndFinish; saveAndFinish also derives the long-screen value before returning the model
 * with RESULT_OK. Readback and send go through the base class's showDeviceSelector and
 * requestWhenReady, and handleDataMessage refills the popup when message 125 delivers the card
 * list.
 */
package com.fk189.fkcloud.view.activity.deviceMng;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.constant.AppConst;
import com.fk189.fkcloud.model.ParameterModel;
import com.fk189.fkcloud.model.SysCardModel;
import com.fk189.fkcloud.request.DeviceFilterRequest;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.view.dialog.option.OptionPopup;
import com.fk189.fkcloud.view.dialog.option.PopupItem;
import com.fk189.fkcloud.view.user.SwitchView;

import java.util.Locale;

public class DeviceParameterSendCardActivity extends DevicePubParameterBaseActivity implements View.OnClickListener{

    private LinearLayout sendButton;
    private TextView titleText;
    private ImageView backIcon;
    private TextView readbackText;
    private CheckBox singleCheckBox;
    private CheckBox receiveCheckBox;
    private CheckBox sendCheckBox;
    private SwitchView longScreenSwitch;
    private LinearLayout maxResolutionLayout;
    private LinearLayout cardSizeLayout;
    private EditText widthEdit;
    private EditText heightEdit;
    private TextView maxSizeText;
    /**
     * Created on the first showResolutionDialog call and reused after that; its items are cleared
     * and rebuilt on every call.
     */
    private OptionPopup resolutionDialog = null;

    /**
     * Guard set while this code changes widgets itself, so the listeners return early instead of
     * writing back into the model or re-entering; for example, the watcher's own setText("99999")
     * fires afterTextChanged again.
     */
    private boolean updating = false;

    // 0 = within limits, 1 = width exceeds the maximum, 2 = height exceeds the maximum
    private int checkDisplayExceedsMax(final ParameterModel parameterModel) {
        // Width is tested first, so when both sides exceed the result is 1; for example UI width
        // 1024 against a max of 512 gives 1 whatever the height is.
        if (parameterModel.getUiDisplayWidth() > parameterModel.getMaxWidth()) {
            return 1;
        } else if (parameterModel.getUiDisplayHeight() > parameterModel.getMaxHeight()){
            return 2;
        }

        return 0;
    }

    /**
     * Checks run in a fixed order: width empty, width zero, height empty, height zero, width over
     * SINGLE_WIDTH_MAX, height over SINGLE_HEIGHT_MAX. The first failure focuses its field, shows
     * one message dialog and returns false. The values come from the edit fields, not from the
     * model.
     */
    private boolean validateInput() {
        String text;
        String message;
        text = widthEdit.getText().toString();
        if (text.isEmpty()) {
            // The field is made focusable, including in touch mode, before focus is requested, so
            // the request can take effect while the user is touching the screen.
            widthEdit.setFocusable(true);
            widthEdit.setFocusableInTouchMode(true);
            widthEdit.requestFocus();
            widthEdit.requestFocusFromTouch();
            message = getString(R.string.message_device_width_null);
        } else {
            int width = Integer.parseInt(text.trim());
            if (width == 0) {
                widthEdit.setFocusable(true);
                widthEdit.setFocusableInTouchMode(true);
                widthEdit.requestFocus();
                widthEdit.requestFocusFromTouch();
                message = getString(R.string.message_device_width_integral);
            } else {
                text = heightEdit.getText().toString();
                if (text.isEmpty()) {
                    heightEdit.setFocusable(true);
                    heightEdit.setFocusableInTouchMode(true);
                    heightEdit.requestFocus();
                    heightEdit.requestFocusFromTouch();
                    message = getString(R.string.message_device_height_null);
                } else {
                    int height = Integer.parseInt(text);
                    if (height == 0) {
                        heightEdit.setFocusable(true);
                        heightEdit.setFocusableInTouchMode(true);
                        heightEdit.requestFocus();
                        heightEdit.requestFocusFromTouch();
                        message = getString(R.string.message_device_height_integral);
                    } else if (width > AppConst.SINGLE_WIDTH_MAX) {
                        widthEdit.setFocusable(true);
                        widthEdit.setFocusableInTouchMode(true);
                        widthEdit.requestFocus();
                        widthEdit.requestFocusFromTouch();
                        // Locale.US keeps the limit's digits in the same form whatever the device
                        // language is.
                        message = String.format(Locale.US, getString(R.string.message_device_width_max), AppConst.SINGLE_WIDTH_MAX);
                    } else if (height > AppConst.SINGLE_HEIGHT_MAX) {
                        heightEdit.setFocusable(true);
                        heightEdit.setFocusableInTouchMode(true);
                        heightEdit.requestFocus();
                        heightEdit.requestFocusFromTouch();
                        message = String.format(Locale.US, getString(R.string.message_device_height_max), AppConst.SINGLE_HEIGHT_MAX);
                    } else {
                        if (longScreenSwitch.isChecked()) {
                            singleCheckBox.isChecked();
                        }

                        return true;
                    }
                }
            }
        }

        // Reached only from the failure branches, each of which has set message.
        ActivityUtils.showMessageDialog(getSupportFragmentManager(), message);
        return false;
    }

    /**
     * Must run after setContentView, because every view field stays null until these lookups run.
     */
    private void bindViews() {
        titleText = (TextView)findViewById(R.id.title);
        backIcon = (ImageView)findViewById(R.id.iv_back);
        singleCheckBox = (CheckBox)findViewById(R.id.device_parameter_single_cb);
        receiveCheckBox = (CheckBox)findViewById(R.id.device_parameter_receive_cb);
        sendCheckBox = (CheckBox)findViewById(R.id.device_parameter_send_cb);
        cardSizeLayout = (LinearLayout)findViewById(R.id.settings_param_display_card_size);
        widthEdit = (EditText)findViewById(R.id.settings_param_et_send_width);
        heightEdit = (EditText)findViewById(R.id.settings_param_et_send_height);
        longScreenSwitch = (SwitchView)findViewById(R.id.settings_param_long_screen_cb);
        maxSizeText = (TextView)findViewById(R.id.device_parameter_max_width_height);
        sendButton = (LinearLayout)findViewById(R.id.send);
        readbackText = (TextView)findViewById(R.id.settings_parameter_readback);
        maxResolutionLayout = (LinearLayout)findViewById(R.id.settings_param_max_resolution_layout);
    }

    /**
     * Rebuilds the options from sysCardList, one "W x H" item per card in list order, and marks as
     * selected the item whose text matches the current max-size label.
     */
    private void showResolutionDialog() {
        if (resolutionDialog == null) {
            resolutionDialog = new OptionPopup(this, 1, getString(R.string.settings_parameter_maximum_resolution));
            resolutionDialog.setOnSelectListener(resolutionSelectListener);
        }
        resolutionDialog.clearItems();

        String resolutionText;
        if (sysCardList == null || sysCardList.size() == 0) {
            // Asks the base class for the card list (request 125). When it arrives,
            // handleDataMessage calls this method again.
            requestWhenReady(125, null);
        }

        for (int i = 0; i < sysCardList.size(); i ++) {
            String text = sysCardList.get(i).getSingleMaxWidth() + " x " + sysCardList.get(i).getSingleMaxHeight();
            resolutionText = text;
            // Selection is a plain string comparison, so this "W x H" format and the label set in
            // onParametersApplied must stay identical, spaces included.
            boolean selected = maxSizeText.getText().toString().equals(resolutionText);
            PopupItem popupItem = new PopupItem(this, text, selected);
            resolutionDialog.addItem(popupItem);
        }
    }

    private void setTitleText() {
        titleText.setText(getString(R.string.settings_parameter_send_card));
    }

    /**
     * Reached from both the back icon and the hardware back key. If validation fails, the screen
     * stays open and no result is set.
     */
    private void saveAndFinish() {
        if (!validateInput()) {
            return;
        }
        // With the switch off the stored value is 0; with it on it is the result of
        // checkDisplayExceedsMax. So a display within the maximum also stores 0, and
        // onParametersApplied then shows the switch off. For example, switch on and width 1024
        // over a max of 512 stores 1.
        parameterModel.setLongScreen(longScreenSwitch.isChecked() ? checkDisplayExceedsMax(parameterModel) : 0);
        Intent intent = new Intent();
        // Same key that onCreate reads back from the saved state.
        intent.putExtra("ParameterModel", parameterModel);
        setResult(RESULT_OK, intent);
        ActivityUtils.finishActivityRightOut(this);
    }

    /**
     * After the user picks devices, it requests action 121 with argument 2. The picked ids and
     * filter are not used in this method.
     */
    private void readbackParameters() {
        showDeviceSelector(false, new DevicePubTaskActivity.DeviceSelectListener() {
            @Override
            public void onDeviceSelected(String deviceIds, DeviceFilterRequest filterRequest) {
                requestWhenReady(121, 2);
            }
        });
    }

    private OptionPopup.OptionSelectListener resolutionSelectListener = new OptionPopup.OptionSelectListener() {
        @Override
        public void onOptionSelected(PopupItem popupItem, int position) {
            if (updating) {
                return;
            }

            // position indexes sysCardList directly, which matches because showResolutionDialog
            // adds the items in list order. The label and the model's max width and height change
            // together.
            if (sysCardList != null && sysCardList.size() != 0) {
                maxSizeText.setText(popupItem.text);
                SysCardModel sysCard = sysCardList.get(position);
                parameterModel.setMaxWidth(sysCard.getSingleMaxWidth());
                parameterModel.setMaxHeight(sysCard.getSingleMaxHeight());
            }
        }
    };

    /**
     * The three mode listeners make their own box the only one checked, so the checkboxes act as a
     * radio group. Single mode pairs current type 0 with recvCardFlag 2 and hides the card-size
     * row.
     */
    private View.OnClickListener singleModeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (updating) {
                return;
            }

            updating = true;
            singleCheckBox.setChecked(true);
            receiveCheckBox.setChecked(false);
            sendCheckBox.setChecked(false);
            cardSizeLayout.setVisibility(View.GONE);
            parameterModel.setCurrentType((byte) 0);
            parameterModel.setRecvCardFlag(2);
            updating = false;
        }
    };

    /**
     * Receiving-card mode: current type 3, recvCardFlag 1, card-size row shown.
     */
    private View.OnClickListener receiveModeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (updating) {
                return;
            }

            updating = true;
            singleCheckBox.setChecked(false);
            receiveCheckBox.setChecked(true);
            sendCheckBox.setChecked(false);
            cardSizeLayout.setVisibility(View.VISIBLE);
            parameterModel.setCurrentType((byte) 3);
            parameterModel.setRecvCardFlag(1);
            updating = false;
        }
    };

    /**
     * Sending-card mode: current type 1, recvCardFlag 0, card-size row shown.
     */
    private View.OnClickListener sendModeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (updating) {
                return;
            }

            updating = true;
            singleCheckBox.setChecked(false);
            receiveCheckBox.setChecked(false);
            sendCheckBox.setChecked(true);
            cardSizeLayout.setVisibility(View.VISIBLE);
            parameterModel.setCurrentType((byte) 1);
            parameterModel.setRecvCardFlag(0);
            updating = false;
        }
    };

    /**
     * Maps the current type back to the checkboxes. Any type other than 0 or 3 is shown as sending
     * mode. recvCardFlag is not touched here.
     */
    private void updateModeChecks() {
        if (parameterModel.getCurrentType() == 0) {
            singleCheckBox.setChecked(true);
            receiveCheckBox.setChecked(false);
            sendCheckBox.setChecked(false);
            cardSizeLayout.setVisibility(View.GONE);
        } else if (parameterModel.getCurrentType() == 3) {
            singleCheckBox.setChecked(false);
            receiveCheckBox.setChecked(true);
            sendCheckBox.setChecked(false);
            cardSizeLayout.setVisibility(View.VISIBLE);
        } else {
            singleCheckBox.setChecked(false);
            receiveCheckBox.setChecked(false);
            sendCheckBox.setChecked(true);
            cardSizeLayout.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {
        // The activity's own onClick handles back, send, readback and the max-size label.
        backIcon.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        readbackText.setOnClickListener(this);
        maxSizeText.setOnClickListener(this);
        singleCheckBox.setOnClickListener(singleModeClickListener);
        receiveCheckBox.setOnClickListener(receiveModeClickListener);
        sendCheckBox.setOnClickListener(sendModeClickListener);
        longScreenSwitch.setOnCheckedChangeListener(new SwitchView.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                if (updating) {
                    return;
                }

                // Turning the switch on shows the max-resolution row and rebuilds the popup items,
                // but does not open the popup.
                if (isChecked) {
                    maxResolutionLayout.setVisibility(View.VISIBLE);
                    showResolutionDialog();
                } else {
                    maxResolutionLayout.setVisibility(View.GONE);
                }
            }
        });

        widthEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updating) {
                    return;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updating) {
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (updating) {
                    return;
                }

                String text = editable.toString();
                // Empty or blank text returns early and leaves the model's previous width in
                // place; validateInput later rejects the empty field.
                if (text.equals("") || text.trim().isEmpty()) {
                    return;
                }

                // Values of 99999 or more are replaced with "99999". updating is set around the
                // setText so the watcher that fires again returns at once, and the cursor is moved
                // to the end of the text.
                if (Integer.valueOf(text).intValue() >= 99999) {
                    updating = true;
                    widthEdit.setText("99999");
                    widthEdit.setSelection(widthEdit.getText().length());
                    updating = false;
                } else {
                    int width = Integer.parseInt(text);
                    // Values below 99999 go into the UI display width as each character is typed.
                    parameterModel.setUiDisplayWidth(width);
                }
            }
        });

        heightEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updating) {
                    return;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updating) {
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Follows the same rules as the width watcher, but writes the UI display height.
                if (updating) {
                    return;
                }

                String text = editable.toString();
                if (text.equals("") || text.trim().isEmpty()) {
                    return;
                }

                // Same 99999 limit as width, with the same updating guard around the programmatic
                // setText.
                if (Integer.valueOf(text).intValue() >= 99999) {
                    updating = true;
                    heightEdit.setText("99999");
                    heightEdit.setSelection(heightEdit.getText().length());
                    updating = false;
                } else {
                    int height = Integer.parseInt(text);
                    parameterModel.setUiDisplayHeight(height);
                }
            }
        });
    }

    @Override
    protected void onParametersApplied() {
        // updating stays true for the whole method, so the setText and setChecked calls below do
        // not feed back through the listeners.
        updating = true;
        updateModeChecks();

        // A UI width of 0 is treated as unset and falls back to the device display width; the same
        // applies to the height below.
        if (parameterModel.getUiDisplayWidth() == 0) {
            parameterModel.setUiDisplayWidth(parameterModel.getDisplayWidth());
        }
        if (parameterModel.getUiDisplayHeight() == 0) {
            parameterModel.setUiDisplayHeight(parameterModel.getDisplayHeight());
        }

        heightEdit.setText("" + parameterModel.getUiDisplayHeight());
        widthEdit.setText("" + parameterModel.getUiDisplayWidth());
        // Any nonzero long-screen value turns the switch on and prepares the popup items.
        if (parameterModel.getLongScreen() != 0) {
            longScreenSwitch.setChecked(true);
            maxResolutionLayout.setVisibility(View.VISIBLE);
            showResolutionDialog();
        } else {
            longScreenSwitch.setChecked(false);
            maxResolutionLayout.setVisibility(View.GONE);
        }
        // The label is filled from the model's max size even when the switch is off, so the popup
        // can match it later.
        maxSizeText.setText(parameterModel.getMaxWidth() + " x " + parameterModel.getMaxHeight());
        updating = false;
    }

    @Override
    protected boolean handleDataMessage(Message msg) {
        // The base class handles the message first, so its card list is already updated before the
        // popup is refreshed.
        boolean result = super.handleDataMessage(msg);
        // The card list (125) arrives after the popup was first filled: fill it again, also while
        // it is open.
        if (msg.what == 125 && resolutionDialog != null && sysCardList.size() != 0) {
            showResolutionDialog();
            if (resolutionDialog.isShowing()) resolutionDialog.showAt(maxSizeText);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_parameter_max_width_height:
                // Rebuilt just before showing so the items reflect the latest card list and the
                // current label.
                showResolutionDialog();
                resolutionDialog.showAt(maxSizeText);
                break;

            case R.id.settings_parameter_readback:
                readbackParameters();
                break;

            case R.id.iv_back:
                saveAndFinish();
                break;

            case R.id.send:
                // Sends the sending card's settings (action 1) to the devices picked.
                if (validateInput()) {
                    showDeviceSelector(false, new DevicePubTaskActivity.DeviceSelectListener() {
                        @Override
                        public void onDeviceSelected(String deviceIds, DeviceFilterRequest filterRequest) {
                            requestWhenReady(109, 1);
                        }
                    });
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the model saved under the same "ParameterModel" key. Otherwise parameterModel
        // keeps whatever it holds after super.onCreate.
        if (savedInstanceState != null) {
            parameterModel = (ParameterModel)savedInstanceState.getSerializable("ParameterModel");
        }

        setContentView(R.layout.device_parameter_send_card);
        bindViews();
        bindListeners();
        setTitleText();
        // Runs last, because it needs the bound views and relies on the listeners already
        // honouring the updating guard.
        onParametersApplied();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back saves and closes through the same path as the back icon. Other keys go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAndFinish();
            // Returning true consumes the key, so the default back handling does not also close
            // the screen without a result.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
