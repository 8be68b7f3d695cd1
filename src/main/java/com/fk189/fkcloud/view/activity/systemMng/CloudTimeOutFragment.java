/*
 * Lets the user view and change the cloud HTTP request time-out in seconds. On creation, the
 * current value is read from CloudHttpClient into the timeOut field and shown in the label.
 * Tapping the label opens a selector of 10 to 100 seconds, and a pick there changes only the field
 * and the label. The setting row opens a confirm dialog, and its OK button writes timeOut back to
 * CloudHttpClient. A chosen value therefore takes effect only after that confirmation.
 */
package com.fk189.fkcloud.view.activity.systemMng;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cloud.CloudHttpClient;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.view.activity.base.BaseFragment;
import com.fk189.fkcloud.view.dialog.BaseDialogFragment;
import com.fk189.fkcloud.view.dialog.ConfirmDialog;
import com.fk189.fkcloud.view.dialog.ViewConvertListener;
import com.fk189.fkcloud.view.dialog.ViewHolder;
import com.fk189.fkcloud.view.dialog.SelectorDialog;

import java.util.ArrayList;
import java.util.List;

public class CloudTimeOutFragment extends BaseFragment
        implements View.OnClickListener {
    private ImageView backView;
    private TextView titleView;
    private TextView timeOutText;
    private LinearLayout settingLayout;
    /**
     * Pending time-out in seconds. It starts at 10 until initData replaces it with the client's
     * value, and it is not applied until the confirm dialog's OK is pressed.
     */
    private int timeOut = 10;
    /**
     * Created on the first tap and then reused, so later openings show the same item objects and
     * their selection flags.
     */
    private SelectorDialog selectorDialog = null;
    private List<SelectorItemModel> timeOutItems = null;

    private void initViews(View view) {
        titleView = view.findViewById(R.id.title);
        backView = view.findViewById(R.id.iv_back);

        timeOutText = view.findViewById(R.id.cloud_time_out_text);
        settingLayout = view.findViewById(R.id.setting);
    }

    // Options 10, 20, ... 100; the current time-out is preselected.
    private ArrayList<SelectorItemModel> buildTimeOutItems() {
        ArrayList<SelectorItemModel> items = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            SelectorItemModel item = new SelectorItemModel();
            item.setSelected(false);
            item.setName("" + i * 10);
            if (i * 10 == timeOut) {
                item.setSelected(true);
            }
            item.setValue(i - 1);
            items.add(item);
        }
        return items;
    }

    private void initData() {
        titleView.setText(getString(R.string.toolbox_cloud_time_out));

        // Overwrites the default of 10, so the label and the later preselection reflect the
        // client's current setting.
        timeOut = CloudHttpClient.getInstance().getTimeoutSeconds();

        timeOutText.setText(timeOut + "");
    }

    public static CloudTimeOutFragment newInstance() {

        Bundle args = new Bundle();

        CloudTimeOutFragment fragment = new CloudTimeOutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        timeOutText.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.cloud_time_out_text:
                // Built once, from the timeOut in effect at the first tap; later changes to
                // timeOut do not rebuild the list.
                if (timeOutItems == null)
                    timeOutItems = buildTimeOutItems();

                if (selectorDialog == null) {
                    selectorDialog = new SelectorDialog();
                    selectorDialog.setDialogTitle(getString(R.string.settings_cloud_time_out));
                    selectorDialog.setItems(timeOutItems);
                    selectorDialog.setItemClickListener(itemSelectedListener);
                }
                // Returning here keeps a second tap from showing the reused dialog again while it
                // is already open.
                if (selectorDialog.isVisible())
                    return;
                selectorDialog.show(getFragmentManager());
                break;
            case R.id.setting:
                ConfirmDialog.newInstance(1,
                        getString(R.string.settings_cloud_time_out_message), "")
                        .setListener(new ViewConvertListener() {
                            @Override
                            public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                                holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The only place the chosen value is pushed to the client;
                                        // cancelling the dialog leaves the client setting
                                        // unchanged.
                                        CloudHttpClient.getInstance().setTimeoutSeconds(timeOut);
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }).setShowPosition(0)
                        .reshow(getFragmentManager());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_system_cloud_time_out, null, false);

        initViews(view);
        // Runs after initViews because it writes to the title and label views looked up there.
        initData();
        bindListeners();

        return view;
    }

    private final SelectorDialog.OnSelectItemClickListener itemSelectedListener = new SelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel item, int position) {
            timeOutItems.get(position).setSelected(true);

            // Seconds are derived from the position, not read from the item. Position 4 gives (4 +
            // 1) * 10 = 50, which matches that item's name only because buildTimeOutItems adds
            // options in ascending order.
            timeOut = (position + 1) * 10;
            timeOutText.setText(item.getName());
        }
    };

}
