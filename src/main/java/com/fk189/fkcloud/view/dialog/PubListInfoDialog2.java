/*
 * Shows a read-only dialog with one publish-list entry. The entry is passed through setData
 * together with maps that turn device and user IDs into display names. onCreateView inflates the
 * layout once and keeps it in rootView, and bindData fills it in every onStart. bindData first
 * hides every optional section, then uses the play type to show the schedule section for type 2 or
 * the insert section for type 3. Other play types show only the common fields.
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
import com.fk189.fkcloud.model.PubListModel;

import java.util.Map;

public class PubListInfoDialog2 extends ViewConvertDialog implements View.OnClickListener{
    protected View rootView;

    private TextView titleText;
    private ImageView backIcon;
    private TextView okButton;

    private TextView nameText;
    private TextView deviceNameText;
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
    private LinearLayout insertListView;
    private TextView insertListText;
    private LinearLayout emergentTypeView;
    private TextView emergentTypeText;
    private LinearLayout playModeCountView;
    private TextView playModeCountText;
    private LinearLayout playModeLongView;
    private TextView playModeLongText;

    private TextView pubUserText;
    private TextView pubDateText;

    /**
     * Starts as an empty model, but the two maps stay null until setData, so setData must be
     * called before the dialog starts.
     */
    private PubListModel pubListModel = new PubListModel();

    private Map<String, String> userNames = null;
    private Map<String, String> deviceNames = null;

    private void initViews() {
        titleText = this.rootView.findViewById(R.id.title);
        backIcon = this.rootView.findViewById(R.id.iv_back);
        okButton = this.rootView.findViewById(R.id.btn_ok);

        nameText = this.rootView.findViewById(R.id.pub_list_info_name_text);
        deviceNameText = this.rootView.findViewById(R.id.pub_list_info_device_name_text);
        playModeText = this.rootView.findViewById(R.id.pub_list_info_play_mode_text);

        pubType2View = this.rootView.findViewById(R.id.pub_list_info_pub_type_2_view);

        pubDateFlagView = this.rootView.findViewById(R.id.pub_list_info_pub_date_flag_view);
        pubDateStartText = this.rootView.findViewById(R.id.pub_list_info_pub_date_start_text);
        pubDateEndText = this.rootView.findViewById(R.id.pub_list_info_pub_date_end_text);

        pubTimeFlagView = this.rootView.findViewById(R.id.pub_list_info_pub_time_flag_view);
        pubTimeStartText = this.rootView.findViewById(R.id.pub_list_info_pub_time_start_text);
        pubTimeEndText = this.rootView.findViewById(R.id.pub_list_info_pub_time_end_text);

        intervalHourText = this.rootView.findViewById(R.id.program_info_interval_hour_text);

        pubType3View = this.rootView.findViewById(R.id.pub_list_info_pub_type_3_view);
        insertTypeText = this.rootView.findViewById(R.id.pub_list_info_insert_type_text);
        emergentTypeView = this.rootView.findViewById(R.id.pub_list_info_emergent_type_view);
        emergentTypeText = this.rootView.findViewById(R.id.program_info_emergent_type_text);
        playModeCountView = this.rootView.findViewById(R.id.pub_list_info_play_mode_count_view);
        playModeCountText = this.rootView.findViewById(R.id.pub_list_info_play_mode_count_text);
        playModeLongView = this.rootView.findViewById(R.id.program_info_play_mode_long_view);
        playModeLongText = this.rootView.findViewById(R.id.program_info_play_mode_long_text);
        insertListView = this.rootView.findViewById(R.id.program_info_insert_list_view);
        insertListText = this.rootView.findViewById(R.id.program_info_insert_list_text);

        pubUserText = this.rootView.findViewById(R.id.pub_list_info_pub_user_text);
        pubDateText = this.rootView.findViewById(R.id.pub_list_info_pub_date_text);
    }

    private void bindData() {
        backIcon.setVisibility(View.GONE);
        titleText.setText(getString(R.string.program_list_info_title));

        nameText.setText(pubListModel.getName());
        // Looks the device ID up in the supplied map; an ID not in the map shows the "none" string
        // instead.
        if(true == deviceNames.containsKey(pubListModel.getDeviceID())){
            String deviceName = deviceNames.get(pubListModel.getDeviceID());
            deviceNameText.setText(deviceName);
        } else {
            deviceNameText.setText(getString(R.string.color_picker_none));
        }

        // The string resource name is built from the play type, so type 2 reads
        // "program_pub_setting_pub_type2". getIdentifier returns 0 when no such resource exists,
        // and getString(0) then throws Resources.NotFoundException.
        String strPlayModeID = "program_pub_setting_pub_type" + pubListModel.getPlayType();
        int playModeID = getResources().getIdentifier(strPlayModeID, "string", getContext().getPackageName());
        playModeText.setText(getString(playModeID));

        // Every optional section is hidden first because bindData runs on each start over the
        // reused view. Otherwise a section shown for an earlier entry would stay visible.
        pubType2View.setVisibility(View.GONE);
        pubDateFlagView.setVisibility(View.GONE);
        pubTimeFlagView.setVisibility(View.GONE);

        pubType3View.setVisibility(View.GONE);
        emergentTypeView.setVisibility(View.GONE);
        playModeCountView.setVisibility(View.GONE);
        playModeLongView.setVisibility(View.GONE);
        insertListView.setVisibility(View.GONE);

        switch (pubListModel.getPlayType())
        {
            case 2: {
                pubType2View.setVisibility(View.VISIBLE);

                // The date range and the time range are each shown only when their flag is set.
                // The interval is always shown for type 2.
                if (pubListModel.getDateFlag())
                {
                    pubDateFlagView.setVisibility(View.VISIBLE);
                    pubDateStartText.setText(pubListModel.getStartDate());
                    pubDateEndText.setText(pubListModel.getEndDate());
                }

                if (pubListModel.getTimeFlag())
                {
                    pubTimeFlagView.setVisibility(View.VISIBLE);
                    // The start and end times are concatenated with "" so the text overload of
                    // setText is used rather than the resource-ID overload.
                    pubTimeStartText.setText("" + pubListModel.getStartTime());
                    pubTimeEndText.setText("" + pubListModel.getEndTime());
                }

                intervalHourText.setText("" + pubListModel.getIntervalHour());
            }
            break;
            case 3: {
                pubType3View.setVisibility(View.VISIBLE);

                int nInsertType = pubListModel.getInsertType();
                // Insert type 1 means insert now. Emergent type 1 then shows a play count, and any
                // other value shows a play duration.
                if (nInsertType == 1)
                {
                    insertTypeText.setText(getString(R.string.program_pub_setting_pub_type3_insert_now));

                    byte emergentType = 0;

                    emergentType = pubListModel.getEmergentType();
                    emergentTypeView.setVisibility(View.VISIBLE);

                    if (emergentType == 1)
                    {
                        emergentTypeText.setText(getString(R.string.program_property_common_play_mode_count));
                        playModeCountView.setVisibility(View.VISIBLE);
                        playModeCountText.setText("" + pubListModel.getFrequency());
                    }
                    else
                    {
                        emergentTypeText.setText(getString( R.string.program_property_common_play_mode_long));
                        playModeLongView.setVisibility(View.VISIBLE);
                        playModeLongText.setText("" + pubListModel.getDuration());
                    }
                }
                else
                {
                    // Any insert type other than 1 shows the insert-into-list section. Insert
                    // position 1 reads "before" and any other value reads "after".
                    insertTypeText.setText(getString(R.string.program_pub_setting_pub_type3_insert));
                    insertListView.setVisibility(View.VISIBLE);

                    if (pubListModel.getInsertPosition() == 1)
                    {
                        insertListText.setText(getString(R.string.program_pub_setting_pub_type3_insert_before));
                    }
                    else
                    {
                        insertListText.setText(getString(R.string.program_pub_setting_pub_type3_insert_after));
                    }
                }
            }
            break;
        }

        // Same lookup as for the device name, using the user ID the entry was published under.
        if(true == userNames.containsKey(pubListModel.getPubSubUserID()) ){
            String userName = userNames.get(pubListModel.getPubSubUserID());
            pubUserText.setText(userName);
        } else {
            pubUserText.setText(getString(R.string.color_picker_none));
        }

        pubDateText.setText(pubListModel.getPubDate());
    }

    private void bindListeners() {
        this.backIcon.setOnClickListener(this);
        this.okButton.setOnClickListener(this);
    }

    public void setData(PubListModel pubListModel, Map<String, String> userNames, Map<String, String> deviceNames) {
        this.pubListModel = pubListModel;
        this.userNames = userNames;
        this.deviceNames = deviceNames;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_ok: {
                dismiss();
                break;
            }
            case R.id.iv_back: {
                dismiss();
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Unlike the info dialog, no data is bound here; onStart fills the fields both for a new
        // view and for a reused one.
        if (null == this.rootView) {
            this.rootView = inflater.inflate(R.layout.dialog_pub_list_info, container, false);
            this.initViews();
            this.bindListeners();
        } else {
            ViewGroup parent = (ViewGroup) this.rootView.getParent();
            if (null != parent) {
                parent.removeView(this.rootView);
            }
        }

        this.setDimAmount(0.3f);
        this.setMargin(30);
        this.setShowPosition(0);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        this.bindData();
    }
}
