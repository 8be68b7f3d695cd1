/*
 * Lets the user pick a set of devices and a start and end date, then hands them to a
 * DateRangeListener once ok passes its checks. onCreateView inflates the layout once and keeps it.
 * On that first pass it binds the views and attaches the listeners, then sets defaults with the
 * updating flag raised so the date watchers ignore those programmatic changes. The two
 * TextWatchers turn edited picker text back into time strings. The device field opens a
 * DeviceSelectDialog2, whose result passes through deviceSelectListener and a per-user count cap.
 * Ok checks the date order and that devices were chosen before it calls the listener.
 */
package com.fk189.fkcloud.view.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.DeviceModel;
import com.fk189.fkcloud.request.DeviceFilterRequest;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.DateUtils2;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.activity.programMng.ProgramCloudFragment;
import com.fk189.fkcloud.view.user.DatePicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.cloud.CloudHttpClient;

public class DevicePositionSelectDialog extends ProgramCloudFragment implements View.OnClickListener {
    private DatePicker startDatePicker;
    private DatePicker endDatePicker;
    private TextView okButton;
    private TextView cancelButton;
    private TextView selectText;
    private TextView selectedCountText;
    /**
     * Start and end begin as "yyyy-MM-dd" strings for today. After the user edits a picker, they
     * are rewritten as "yyyy-MM-dd HH:mm:ss".
     */
    private String startTime;
    private String endTime;
    /**
     * The raw id string from the device picker. It stays null until a pick passes the cap check,
     * and ok refuses to continue while it is null or empty.
     */
    private String selectedDevices;

    /**
     * Receives the raw device id string and both time strings, but only after ok passes its
     * date-order and device checks.
     */
    public interface DateRangeListener {
        void onDateRangeSelected(String devices, String startTime, String endTime);
    }

    protected View contentView;
    /**
     * True only while initDefaultValues runs; every text watcher callback returns at once while it
     * is set.
     */
    protected boolean updating = false;

    private DateRangeListener dateRangeListener;
    private List<DeviceModel> devices;
    /**
     * Replaced by a new picker each time the device field is tapped. deviceSelectListener
     * dismisses whichever instance is current.
     */
    DeviceSelectDialog2 deviceSelectDialog = new DeviceSelectDialog2();

    private void bindViews() {
        this.okButton = contentView.findViewById(R.id.ok);
        this.cancelButton = contentView.findViewById(R.id.cancel);
        this.startDatePicker = contentView.findViewById(R.id.devices_position_time_start);
        this.endDatePicker = contentView.findViewById(R.id.devices_position_time_end);
        this.selectedCountText = contentView.findViewById(R.id.devices_position_selected_count);
        this.selectText = contentView.findViewById(R.id.devices_position_select);
    }

    private void initDefaultValues() {
        // Raised first because the setText and setDate calls below change the pickers' text, and
        // would otherwise fire the watchers that bindListeners has already added.
        this.updating = true;
        // The label shows the user's device cap, the same number that deviceSelectListener
        // enforces.
        selectedCountText.setText(getString(R.string.home_all_devices_selected_count, CloudHttpClient.getInstance().getUserModel().getDevicePositionCount()));
        this.startDatePicker.setText(getString(R.string.device_filter_time_none));
        this.endDatePicker.setText(getString(R.string.device_filter_time_none));

        Date today = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String todayStr = sdf.format(today);
        // Today's date is split into a list that is read as year, month and day at indexes 0, 1
        // and 2 in the picker calls below.
        List<Integer> todayDate = DateUtils2.splitDate(todayStr);
        // Both pickers get the same range, a lower bound that DateUtils2 derives from today and an
        // upper bound of today, and both start on today.
        List<Integer> curDate = DateUtils2.shiftDateBackSixDays(todayStr);
        this.startDatePicker.setMinDate(curDate.get(0), curDate.get(1), curDate.get(2));
        this.endDatePicker.setMinDate(curDate.get(0), curDate.get(1), curDate.get(2));
        this.startDatePicker.setMaxDate(todayDate.get(0), todayDate.get(1), todayDate.get(2));
        this.endDatePicker.setMaxDate(todayDate.get(0), todayDate.get(1), todayDate.get(2));
        this.startDatePicker.setDate(todayDate.get(0), todayDate.get(1), todayDate.get(2));
        this.endDatePicker.setDate(todayDate.get(0), todayDate.get(1), todayDate.get(2));
        this.startTime = todayStr;
        this.endTime = todayStr;

        this.updating = false;
    }

    private void bindListeners() {
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        selectText.setOnClickListener(this);

        this.startDatePicker.addTextChangedListener(new TextWatcher() {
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
            public void afterTextChanged(Editable s) {
                if (updating) {
                    return;
                }
                Date date;
                // The picker text is parsed with the device's medium date format. Text that
                // doesn't parse, such as the "none" placeholder, leaves startTime unchanged.
                DateFormat dateFormat = android.text.format.DateFormat.getMediumDateFormat(getContext());
                try {
                    date = dateFormat.parse(s.toString());
                } catch (ParseException e) {
                    return;
                }
                // The medium format carries no time of day, so the parsed Date falls at midnight
                // and the stored value ends in 00:00:00.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                startTime = sdf.format(date);
            }
        });
        this.endDatePicker.addTextChangedListener(new TextWatcher() {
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
            public void afterTextChanged(Editable s) {
                if (updating) {
                    return;
                }
                Date date;
                // Same parsing as the start watcher, but it writes endTime instead.
                DateFormat dateFormat = android.text.format.DateFormat.getMediumDateFormat(getContext());
                try {
                    date = dateFormat.parse(s.toString());
                } catch (ParseException e) {
                    return;
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                endTime = sdf.format(date);
            }
        });
    }

    private final DeviceSelectDialog2.DeviceSelectionListener deviceSelectListener = new DeviceSelectDialog2.DeviceSelectionListener() {
        @Override
        public void onSelected(String ids, String text, DeviceFilterRequest filter) {
            // Splitting ids on ";" and subtracting one piece gives the device count, so three
            // pieces count as two. If that count exceeds the user's cap, a message is shown, and
            // the earlier selection and the open picker stay as they were.
            String[] devices = ids.split(";");
            if (devices.length - 1 > CloudHttpClient.getInstance().getUserModel().getDevicePositionCount()) {
                // 提示超出数量
                ActivityUtils.showMessageDialog(getActivity().getSupportFragmentManager(),
                        getString(R.string.home_all_devices_error_selected_count,
                                CloudHttpClient.getInstance().getUserModel().getDevicePositionCount()));
                return;
            }
            // A selection is stored and displayed only when it is within the cap, and only then is
            // the picker closed.
            selectedDevices = ids;
            selectText.setText(text);
            deviceSelectDialog.dismiss();
        }
    };

    public void setDevices(List<DeviceModel> deviceModels) {
        this.devices = deviceModels;
    }

    public void setDateRangeListener(DateRangeListener listener) {
        this.dateRangeListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                this.dismiss();
                break;
            case R.id.ok:
                // Both dates are compared as yyyyMMdd integers, which sort like the calendar. A
                // start one day after the end gives the larger number, shows an error and stops.
                // Equal dates pass.
                if (Integer.parseInt(this.startDatePicker.formatDate("yyyyMMdd")) > Integer.parseInt(this.endDatePicker.formatDate("yyyyMMdd"))) {
                    ConfirmDialog.newInstance(2, getString(R.string.home_message_start_date_error), "").setListener(new ViewConvertListener() {
                        @Override
                        public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                            holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }).setShowPosition(0).reshow(getFragmentManager());
                    return;
                }
                // Second check: when no device selection has been accepted, an error dialog is
                // shown and nothing is reported.
                if (StringUtils.isNullOrEmpty(selectedDevices)) {
                    ConfirmDialog.newInstance(2, getString(R.string.system_group_tab_device_error), "").setListener(new ViewConvertListener() {
                        @Override
                        public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                            holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }).setShowPosition(0).reshow(getFragmentManager());
                    return;
                }
                // Passes the raw id string and both time strings to the listener. Ok does not
                // dismiss this dialog itself.
                if (dateRangeListener != null) {
                    this.dateRangeListener.onDateRangeSelected(selectedDevices,
                            startTime, endTime);
                }
                break;
            case R.id.devices_position_select:
                // A fresh picker opens each time, with the listener attached again. It hears every
                // picked device ("add;A;B"), and the field shows their ids. Its select-all flag
                // would make it pick one device only, so it stays off: the cap above limits picks.
                deviceSelectDialog = new DeviceSelectDialog2();
                deviceSelectDialog.setShowSelectAll(false);
                deviceSelectDialog.setTitle(getString(R.string.device_title));
                // The display text passed on is ids with its first four characters removed.
                deviceSelectDialog.setSelectionListener((ids, filter) -> deviceSelectListener.onSelected(ids, ids.substring(4), filter));
                // The picker was just created and not yet added, so isVisible is false and it is
                // always shown here.
                if (!deviceSelectDialog.isVisible()) deviceSelectDialog.showDialog(getFragmentManager());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated, wired and initialised only on the first call, so the chosen
        // devices and dates survive the view being recreated.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.device_position_setting_layout, container, false);
            bindViews();
            bindListeners();
            initDefaultValues();
        } else {
            // A reused view may still be attached to its old container. Android refuses to add a
            // view that already has a parent, so it is detached first.
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }

        // These window settings are applied on every call, including when the view is reused.
        setHeight(500);
        setDimAmount(0.3F);
        setMargin(30);
        setShowPosition(0);
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
