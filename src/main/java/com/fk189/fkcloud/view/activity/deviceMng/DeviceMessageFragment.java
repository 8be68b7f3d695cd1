/*
 * Fragment that shows a vertical list of task schedule entries under a message title. onCreateView
 * inflates the layout, binds the views, sets the title and layout manager, attaches click
 * listeners and then creates the adapter over the current task list. The back arrow and the system
 * back both pop the fragment. The tab and checkbox clicks are registered but have no case in
 * onClick, so they do nothing.
 */
package com.fk189.fkcloud.view.activity.deviceMng;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.TaskScheduleModel;
import com.fk189.fkcloud.view.activity.base.BaseFragment;
import com.fk189.fkcloud.view.adapter.MessageAdapter;

import java.util.ArrayList;
import java.util.List;

public class DeviceMessageFragment extends BaseFragment implements View.OnClickListener {

    private TextView titleView;
    private ImageView backButton;
    private RecyclerView messageList;
    private MessageAdapter adapter;

    private LinearLayout tabAll;
    private CheckBox selectedCheckBox;

    /**
     * Starts empty so the adapter always receives a non-null list.
     */
    private List<TaskScheduleModel> taskList = new ArrayList<>();

    private void bindViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.title);
        backButton = (ImageView) rootView.findViewById(R.id.iv_back);
        messageList = (RecyclerView) rootView.findViewById(R.id.message_listView);

        tabAll = (LinearLayout) rootView.findViewById(R.id.tab_All);
        selectedCheckBox = (CheckBox) rootView.findViewById(R.id.device_item_selected);
    }

    private void setupList() {
        titleView.setText(getString(R.string.device_message));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        messageList.setLayoutManager(layoutManager);
    }

    public static DeviceMessageFragment newInstance() {
        Bundle args = new Bundle();
        DeviceMessageFragment fragment = new DeviceMessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupAdapter() {
        // The adapter is built once, with the list held at that moment, so setTaskList must run
        // before onCreateView for its list to be shown.
        if (adapter == null) {
            adapter = new MessageAdapter(getContext(), taskList);
            messageList.setAdapter(adapter);
        }
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        tabAll.setOnClickListener(this);
        selectedCheckBox.setOnClickListener(this);
    }

    public void setTaskList(List<TaskScheduleModel> tasks){
        // A null argument becomes a new empty list, so the field never holds null.
        if (tasks != null) {
            taskList = tasks;
        } else {
            taskList = new ArrayList<>();
        }

    }

    @Override
    public boolean onBackPressed() {
        // Returning true marks the back press as handled once the fragment is popped.
        pop();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                pop();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_message, container, false);
        // bindViews must come first, because every later step uses the views it finds.
        bindViews(rootView);
        setupList();
        setListeners();
        setupAdapter();

        return rootView;
    }
}
