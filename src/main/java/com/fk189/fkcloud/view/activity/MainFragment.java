/*
 * Shows seven tab fragments behind a bottom bar and polls the server for task publish logs,
 * marking the device tab with a badge when unread entries exist. The pollHandler timer sends
 * message 1024 through the inherited handler, and onMessageReceived turns it into requestTaskLog.
 * The response is appended to unreadMessages on the main thread, then message 111 makes
 * showMessages refresh the badge and pass the list to DeviceFragment. Polling runs between onStart
 * and onStop, and unreadMessages is loaded from and saved to a JSON file at those same points.
 * Results from started child fragments are routed back to one tab fragment by request code.
 */
package com.fk189.fkcloud.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.TaskScheduleModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.request.TaskLogFilterRequest;
import com.fk189.fkcloud.response.LogResult;
import com.fk189.fkcloud.utility.AppFileUtils;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.activity.base.CloudFragment;
import com.fk189.fkcloud.view.activity.deviceMng.DeviceFragment;
import com.fk189.fkcloud.view.activity.home.HomeFragment;
import com.fk189.fkcloud.view.activity.materialMng.MaterialFragment;
import com.fk189.fkcloud.view.activity.noticeMng.NoticeFragment;
import com.fk189.fkcloud.view.activity.programMng.ProgramFragment;
import com.fk189.fkcloud.view.activity.systemMng.SystemFragment;
import com.fk189.fkcloud.view.activity.userMng.UserCenterFragment;
import com.fk189.fkcloud.view.user.BadgeHelper;
import com.fk189.fkcloud.view.user.bottomBar.BottomBar;
import com.fk189.fkcloud.view.user.bottomBar.BottomBarTab;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.cloud.CloudHttpClient;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Main Container for CloudFragment Architecture
 */
public class MainFragment extends CloudFragment {

    private BottomBar bottomBar;

    /**
     * Only read and written through getPosition and setPosition; nothing in this class uses it
     * otherwise.
     */
    public int position = 0;

    // 支持 0-6 七个项目
    private final SupportFragment[] fragments = new SupportFragment[7];

    // 已选按钮，导航按钮事件
    private int selectedTab;

    // 之前选中的项： 前一个
    private int previousTab;

    // 设备运行的任务列表
    private List<TaskScheduleModel> unreadMessages = new ArrayList<TaskScheduleModel>();

    /**
     * Created in initBottomBar and attached to the second tab's icon. showMessages only ever sets
     * it to 1 or 0.
     */
    private BadgeHelper badgeHelper;

    /**
     * pollHandler only schedules pollTask; the poll itself goes through the inherited handler as
     * message 1024.
     */
    private final Handler pollHandler = new Handler();

    /**
     * Reused on every poll: requestTaskLog refills it with user data and the connect path before
     * building each request.
     */
    private final CloudInfo cloudInfo = new CloudInfo();

    //统一处理提醒消息
    private final Runnable pollTask = new Runnable() {
        // Re-posts itself on each run, so after the 20-second start delay the poll repeats every
        // 60 seconds until removeCallbacks ends the cycle.
        @Override
        public void run() {
            //开启定时任务
            Message msg = new Message();
            // 1024 triggers requestTaskLog and 111 refreshes the badge; both codes are matched in
            // onMessageReceived and must stay in step.
            msg.what = 1024;
            handler.sendMessage(msg);

            // 间隔一分钟
            pollHandler.postDelayed(pollTask, 60000);
        }
    };

    // 延时20秒开启轮询机制
    private void setPollingEnabled(boolean enabled) {
        // removeCallbacks drops every pending post of pollTask, including the one run has just
        // re-posted, so no further poll fires after disabling.
        if (enabled) {
            pollHandler.postDelayed(pollTask, 20000);
        } else {
            pollHandler.removeCallbacks(pollTask);
        }
    }

    // 请求日志信息
    private void requestTaskLog() {
        // The online flag acts as an in-flight guard: a poll that arrives while a request is
        // pending is skipped. The flag is cleared in onFailure or in the finally of onResponse.
        if (CloudHttpClient.getInstance().isOnline()) {
            return;
        }

        CloudHttpClient.getInstance().setOnline(true);

        // 创建请求
        OkHttpClient httpClient = CloudHttpClient.getInstance().getHttpClient(this.getContext());

        // The body is the CloudRequest wrapper holding cloudInfo plus a TaskLogFilterRequest as
        // data, serialized to JSON by Gson and posted to the same path set as the connect URL.
        CloudRequest cloudRequest = new CloudRequest<TaskLogFilterRequest>();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/getTaskPubLog");
        cloudRequest.setCloudInfo(cloudInfo);

        TaskLogFilterRequest logRequest = new TaskLogFilterRequest();
        logRequest.setPageFlag(false);
        logRequest.setRequestType(1);
        logRequest.setBack(2);
        cloudRequest.setData(logRequest);

        okhttp3.MediaType jsonMediaType = okhttp3.MediaType.parse("application/json; charset=utf-8");

        Gson gson = new Gson();
        String json = gson.toJson(cloudRequest);

        RequestBody body = RequestBody.create(jsonMediaType, json);

        Request request = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/getTaskPubLog")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(body)
                .build();

        Call call = httpClient.newCall(request);

        // OkHttp runs these callbacks on a worker thread, not the main thread, which is why the
        // list update is posted to handler instead of touching unreadMessages directly.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Clearing the flag after the error lets the next 60-second poll send a fresh
                // request.
                MainFragment.this.sendNetworkError();

                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // When checkResponse rejects the response, nothing is parsed and no 111 is
                    // sent, but the finally still clears the online flag.
                    if (MainFragment.this.checkResponse(call, response)) {
                        // Notification message data
                        Gson gson = new Gson();

                        String jsonString = response.body().string();
                        LogResult result = gson.fromJson(jsonString, LogResult.class);

                        // A null or empty data list leaves unreadMessages untouched, yet message
                        // 111 is still sent, so the badge is refreshed from the existing list.
                        final List<TaskScheduleModel> list = result.getTaskLogList().getData();

                        // read msg logs on the main thread, before message 111 is handled
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (list != null && list.size() > 0) {
                                    unreadMessages.addAll(list);

                                    // 最多保留最近的500条
                                    if (unreadMessages.size() > 500) {
                                        // Only the newest 500 entries at the tail are kept: 480
                                        // held plus 40 new gives 520, and subList(20, 520) keeps
                                        // the last 500. The list is copied because subList is only
                                        // a view on the old list.
                                        unreadMessages = new ArrayList<TaskScheduleModel>(unreadMessages.subList(unreadMessages.size() - 500, unreadMessages.size()));
                                    }
                                }
                            }
                        });

                        Message message = new Message();
                        message.what = 111;

                        handler.sendMessage(message);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    // 初始化底部状态栏
    private void initBottomBar(View view) {
        // The add order fixes the tab indices used throughout: 0 home, 1 devices, 2 programs, 3
        // material, 4 notice, 5 system, 6 user. This matches the order in which onActivityCreated
        // fills fragments.
        bottomBar = (BottomBar) view.findViewById(R.id.bottomBar);

        bottomBar.addItem(new BottomBarTab(activity, R.drawable.ic_home_24dp,    getString(R.string.main_tab_home)))
                 .addItem(new BottomBarTab(activity, R.drawable.ic_device_24dp,  getString(R.string.main_tab_devices)))
                 .addItem(new BottomBarTab(activity, R.drawable.ic_program_24dp, getString(R.string.programs_name)))
                 .addItem(new BottomBarTab(activity, R.drawable.ic_material,     getString(R.string.material_tab_name)))
                 .addItem(new BottomBarTab(activity, R.drawable.ic_message_24dp, getString(R.string.main_tab_notice)))
                 .addItem(new BottomBarTab(activity, R.drawable.ic_system_24dp,  getString(R.string.main_tab_system)))
                 .addItem(new BottomBarTab(activity, R.drawable.ic_user_24dp,    getString(R.string.main_tab_me)));

        bottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int newIndex, int oldIndex) {
                // Both indices are stored before z receives the new and old tab fragments; any
                // index outside 0 to 6 is ignored.
                selectedTab = newIndex;
                previousTab = oldIndex;

                switch (selectedTab) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        z(fragments[selectedTab], fragments[previousTab]);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabReselected(int index) {
                fragments[index].getChildFragmentManager().getBackStackEntryCount();
            }

            @Override
            public void onTabUnselected(int index) {

            }
        });

        //底部按钮消息提醒
        badgeHelper = new BadgeHelper(getContext())
                                .setMode(0)                        //圆点模式
                                .setFlags(true, false)             //是否显示阴影
                                .setOffset(0, 10, 0, 0);           //数字偏移量，px

        // The badge sits on tab 1, the device tab, and starts at 1 until onStart's showMessages
        // sets it from the saved list.
        badgeHelper.attach(bottomBar.getItem(1).getIconView());  //把徽章添加到选项卡中
        badgeHelper.setBadgeNumber(1);    //设置显示的数字
    }

    public static MainFragment newInstance() {
        Bundle args = new Bundle();

        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);

        return fragment;
    }

    //显示消息
    private void showMessages(List<TaskScheduleModel> messages) {
        // A non-empty list sets the badge to 1, never to the list size, so the badge marks only
        // that unread entries exist.
        if (messages.size() > 0) {
            badgeHelper.setBadgeNumber(1);
        } else {
            badgeHelper.setBadgeNumber(0);
        }

        // 给设备页面消息，提醒
        DeviceFragment deviceFragment = (DeviceFragment) (fragments[1]);
        // This needs onActivityCreated to have filled fragments, since index 1 is cast to
        // DeviceFragment here.
        deviceFragment.setTaskSchedules(messages);
    }

    // 切换子Fragment
    public void switchFragment(SupportFragment fragment, int index) {
        // index becomes the request code, which onFragmentResult later maps back to a tab
        // fragment.
        startForResult(fragment, index);
    }

    // 处理定时请求和日志结果消息
    @Override
    protected boolean onMessageReceived(Message msg) {
        // super runs first for every message; its result only decides whether an unknown code
        // shows the generic error for 1500 ms. Codes 111 and 1024 are handled here either way, and
        // true is always returned.
        boolean handled = super.onMessageReceived(msg);

        switch (msg.what) {
            case 111:
                showMessages(unreadMessages);
                return true;
            case 1024:
                requestTaskLog();
                return true;
            default:
                if (!handled) {
                    setLoadingMessage(getString(R.string.common_handle_error_messages), 1500);
                }
                return true;
        }
    }

    @Override
    public FragmentAnimator a() {
        return new DefaultHorizontalAnimator();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 查找已经存在的fragment
        SupportFragment home = findChildFragment(HomeFragment.class);

        // 如果之前没有Fragment 就创建所有的
        if ( home == null ) {
            // No HomeFragment found, so all seven are created and handed to w with index 0;
            // otherwise the array is refilled from findChildFragment by class, so no second set is created.
            fragments[0] = HomeFragment.newInstance();
            fragments[1] = DeviceFragment.newInstance();
            fragments[2] = ProgramFragment.newInstance();
            fragments[3] = MaterialFragment.newInstance();
            fragments[4] = NoticeFragment.newInstance();
            fragments[5] = SystemFragment.newInstance();
            fragments[6] = UserCenterFragment.newInstance();

            w(R.id.fl_tab_container, 0, fragments[0],
                         fragments[1], fragments[2], fragments[3], fragments[4], fragments[5], fragments[6] );
        } else {
            fragments[0] = home;
            // After a restore, each slot is looked up by class, so the indices line up with the
            // bottom bar regardless of the order in which the manager holds the fragments.
            fragments[1] = findChildFragment(DeviceFragment.class);
            fragments[2] = findChildFragment(ProgramFragment.class);
            fragments[3] = findChildFragment(MaterialFragment.class);
            fragments[4] = findChildFragment(NoticeFragment.class);
            fragments[5] = findChildFragment(SystemFragment.class);
            fragments[6] = findChildFragment(UserCenterFragment.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initBottomBar runs before onActivityCreated fills fragments; the listener reads the
        // array only later, when a tab is selected.
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        // 初始化状态栏
        initBottomBar(view);

        return view;
    }

    @Override
    public void onDestroy() {
        // Polling is also stopped in onStop; removing the callbacks again has no effect when none
        // are pending.
        super.onDestroy();

        // 关闭轮询
        setPollingEnabled(false);
    }

    @Override
    public void onStart() {
        // Each start schedules the first poll 20 seconds out and reloads the list from
        // device/unreadMessage.json under the app files directory, so the copy onStop saved
        // replaces the in-memory list.
        super.onStart();

        // 开启轮询
        setPollingEnabled(true);

        //读取上次未处理的提醒信息
        String fileName = getActivity().getFilesDir().getAbsolutePath() + File.separator + "device";

        fileName += File.separator + "unreadMessage.json";

        String res = AppFileUtils.readFileOrDefault(fileName, "");
        // Gson parses a non-empty file into a new list that replaces the field; otherwise the
        // current list is cleared.
        if (StringUtils.isNullOrEmpty(res)) {
            unreadMessages.clear();
        } else {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<TaskScheduleModel>>(){}.getType();
            unreadMessages = gson.fromJson(res, listType);
        }

        showMessages(unreadMessages);
    }

    @Override
    public void onStop() {
        super.onStop();

        // 关闭轮询
        setPollingEnabled(false);

        //保存提醒信息
        String fileName = getActivity().getFilesDir().getAbsolutePath() + File.separator + "device";

        fileName += File.separator + "unreadMessage.json";
        File file = new File(fileName);

        // The list is written only when it has entries; an empty list deletes the file, so the
        // next onStart finds nothing and starts empty.
        if (unreadMessages.size() > 0) {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<TaskScheduleModel>>(){}.getType();
            String json = gson.toJson(unreadMessages, listType);

            AppFileUtils.writeStringToFile(fileName, json);
        } else {
            //清空直接删除
            AppFileUtils.deleteRecursively(file);
        }
    }

    @Override
    public void p() {
        // Refreshing here as well as on message 111 keeps the badge and the device list current
        // whenever p runs.
        super.p();

        showMessages(unreadMessages);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // Only RESULT_OK results are forwarded. Each pair of request codes belongs to one tab: 0
        // and 1 programs, 2 and 3 user, 4 and 5 material, 6 and 7 notice. Any other code is
        // dropped.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        SupportFragment parent = null;

        switch (requestCode) {
            case 0:
            case 1:
                parent = fragments[2];
                break;
            case 2:
            case 3:
                parent = fragments[6];
                break;
            case 4:
            case 5:
                parent = fragments[3];
                break;
            case 6:
            case 7:
                parent = fragments[4];
                break;
        }

        if (null == parent) {
            return;
        }

        parent.onFragmentResult(requestCode, resultCode, data);

        return;
    }

    public int getPosition() {
        return position;
    }

    /**
     * bottomBar is assigned in onCreateView, so this needs the view to have been created.
     */
    public void setBottomBarHidden(boolean hide) {
        if (hide) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Unlike switchFragment, start asks for no result, so onFragmentResult is not involved.
     */
    public void showFragment(SupportFragment childFragment) {
        start(childFragment);
    }
}
