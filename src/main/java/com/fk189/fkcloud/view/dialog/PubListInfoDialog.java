/*
 * Shows one publish-list record: its name, the device name and the publishing user name, both
 * looked up by ID, and the publish date. setData must supply the record and both name maps before
 * the dialog starts, because fillData reads all three and runs on every onStart. onCreateView only
 * inflates, caches and binds. fillData hides every section container bound in bindViews: play
 * mode, date, time, insert, emergent, count, duration and insert list. It sets text only on the
 * title, name, device, user and date fields. OK and back both dismiss.
 */
package com.fk189.fkcloud.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.NoticePubListModel;

import java.util.Map;

public class PubListInfoDialog extends ViewConvertDialog implements View.OnClickListener {


    /**
     * Empty model until setData replaces it.
     */
    private NoticePubListModel pubList = new NoticePubListModel();
    /**
     * Maps a publishing sub-user ID to a display name. It is null until setData.
     */
    private Map<String, String> pubSubUserNames = null;
    /**
     * Maps a device ID to a display name. It is null until setData.
     */
    private Map<String, String> deviceNames = null;
    protected View rootView;

    private TextView titleView;
    private ImageView backView;
    private TextView okButton;

    private TextView nameText;
    private TextView deviceNameText;
    private LinearLayout playModeView;
    private TextView playModeText;
    private LinearLayout pubType2View;
    private LinearLayout pubDateFlagView;
    private TextView pubDateStartText;
    private TextView pubDateEndText;
    private LinearLayout pubTimeFlagView;
    private TextView pubTimeStartText;
    private TextView pubTimeEndText;
    private TextView intervalHourText;
    private LinearLayout pubType3View;
    private TextView insertTypeText;
    private LinearLayout emergentTypeView;
    private TextView emergentTypeText;
    private LinearLayout playModeCountView;
    private TextView playModeCountText;
    private LinearLayout playModeLongView;
    private TextView playModeLongText;
    private LinearLayout insertListView;
    private TextView insertListText;
    private TextView pubUserText;
    private TextView pubDateText;


    //绑定view
    private void bindViews() {
        titleView = (TextView) rootView.findViewById(R.id.title);
        backView = (ImageView) rootView.findViewById(R.id.iv_back);
        okButton = (TextView) rootView.findViewById(R.id.btn_ok);

        nameText = (TextView) rootView.findViewById(R.id.pub_list_info_name_text);
        deviceNameText = (TextView) rootView.findViewById(R.id.pub_list_info_device_name_text);

        playModeView = (LinearLayout) rootView.findViewById(R.id.paly_mode);
        playModeText = (TextView) rootView.findViewById(R.id.pub_list_info_play_mode_text);

        pubType2View = (LinearLayout) rootView.findViewById(R.id.pub_list_info_pub_type_2_view);
        pubDateFlagView = (LinearLayout) rootView.findViewById(R.id.pub_list_info_pub_date_flag_view);
        pubDateStartText = (TextView) rootView.findViewById(R.id.pub_list_info_pub_date_start_text);
        pubDateEndText = (TextView) rootView.findViewById(R.id.pub_list_info_pub_date_end_text);

        pubTimeFlagView = (LinearLayout) rootView.findViewById(R.id.pub_list_info_pub_time_flag_view);
        pubTimeStartText = (TextView) rootView.findViewById(R.id.pub_list_info_pub_time_start_text);
        pubTimeEndText = (TextView) rootView.findViewById(R.id.pub_list_info_pub_time_end_text);
        intervalHourText = (TextView) rootView.findViewById(R.id.program_info_interval_hour_text);

        pubType3View = (LinearLayout) rootView.findViewById(R.id.pub_list_info_pub_type_3_view);
        insertTypeText = (TextView) rootView.findViewById(R.id.pub_list_info_insert_type_text);

        emergentTypeView = (LinearLayout) rootView.findViewById(R.id.pub_list_info_emergent_type_view);
        emergentTypeText = (TextView) rootView.findViewById(R.id.program_info_emergent_type_text);
        playModeCountView = (LinearLayout) rootView.findViewById(R.id.pub_list_info_play_mode_count_view);
        playModeCountText = (TextView) rootView.findViewById(R.id.pub_list_info_play_mode_count_text);
        playModeLongView = (LinearLayout) rootView.findViewById(R.id.program_info_play_mode_long_view);
        playModeLongText = (TextView) rootView.findViewById(R.id.program_info_play_mode_long_text);

        insertListView = (LinearLayout) rootView.findViewById(R.id.program_info_insert_list_view);
        insertListText = (TextView) rootView.findViewById(R.id.program_info_insert_list_text);

        pubUserText = (TextView) rootView.findViewById(R.id.pub_list_info_pub_user_text);
        pubDateText = (TextView) rootView.findViewById(R.id.pub_list_info_pub_date_text);
    }

    //设置信息
    private void fillData() {
        backView.setVisibility(View.GONE);
        //顶部标题
        titleView.setText(getString(R.string.notice_list_info_title));
        //节目列表名称
        nameText.setText(pubList.getName());
        //设备名称
        if (true == deviceNames.containsKey(pubList.getDeviceID())) {
            // Only reached when the device ID is a key, so the mapped name is shown.
            String deviceName = deviceNames.get(pubList.getDeviceID());
            deviceNameText.setText(deviceName);
        }
        else {
            // A device ID not found in the map shows the color_picker_none string instead.
            deviceNameText.setText(getString(R.string.color_picker_none));
        }


        // These sections are hidden on every fill. None of the texts inside them, such as dates,
        // times, interval or counts, are set by fillData.
        playModeView.setVisibility(View.GONE);

        pubType2View.setVisibility(View.GONE);
        pubDateFlagView.setVisibility(View.GONE);
        pubTimeFlagView.setVisibility(View.GONE);

        pubType3View.setVisibility(View.GONE);
        emergentTypeView.setVisibility(View.GONE);
        playModeCountView.setVisibility(View.GONE);
        playModeLongView.setVisibility(View.GONE);

        insertListView.setVisibility(View.GONE);

        // Same lookup pattern as the device name. A known publisher ID shows the mapped name; any
        // other ID shows the color_picker_none string.
        if (true == pubSubUserNames.containsKey(pubList.getPubSubUserID())) {
            String userName = pubSubUserNames.get(pubList.getPubSubUserID());
            pubUserText.setText(userName);
        }
        else {
            pubUserText.setText(getString(R.string.color_picker_none));
        }
        // The date string is shown exactly as the model returns it, with no formatting.
        pubDateText.setText(pubList.getPubDate());
    }



    //绑定事件监听
    private void bindListeners() {
        backView.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    /**
     * Stores references only. The next onStart displays them.
     */
    public void setData(NoticePubListModel noticePubListModel, Map<String, String> pubSubUserNames, Map<String, String> deviceNames) {
        this.pubList = noticePubListModel;
        this.pubSubUserNames = pubSubUserNames;
        this.deviceNames = deviceNames;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
            case R.id.iv_back:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // No data is filled here, unlike the other info dialogs. The first fill happens in
        // onStart, which runs after onCreateView, so the bound views already exist.
        if(rootView==null){
            // 缓存view
            rootView = inflater.inflate(R.layout.dialog_pub_list_info, container, false);

            bindViews();
            bindListeners();
        }else{
            // The cached view may still have its old parent. It is removed first because a view
            // can belong to only one parent.
            ViewGroup group= (ViewGroup) rootView.getParent();
            if(group!=null){
                group.removeView(rootView);
            }
        }

        setDimAmount(0.3f);  //背景阴影
        setMargin(30);   //左右边距
        setShowPosition(0);

        return rootView;
    }

    @Override
    public  void onStart() {
        super.onStart();
        // Fills on every start, so the display follows the latest setData call.
        fillData();
    }

}
