/*
 * Shows details of either a single notice or a notice list in one shared layout, chosen by mode.
 * showNoticeInfo sets mode 0 and showNoticeListInfo sets mode 1, and each also stores its model
 * and a map from user ID to user name. updateContent hides the back arrow and the size row, then
 * relabels and fills the rows for the current mode. It runs when the cached view is first created
 * and again on every onStart. The review-status row is made visible in mode 0 and hidden in mode
 * 1. OK and back both dismiss.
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
import com.fk189.fkcloud.model.NoticeListModel;
import com.fk189.fkcloud.model.NoticeModel;

import java.util.Map;

public class NoticeInfoDialog extends ViewConvertDialog implements View.OnClickListener{

    // 0表示单个节目信息，1表示节目列表信息
    private int mode = 0;
    /**
     * Empty models exist before either show method is called. The show methods replace them with
     * the caller's objects.
     */
    private NoticeListModel noticeList = new NoticeListModel();
    private NoticeModel noticeModel = new NoticeModel();
    /**
     * Maps user IDs to display names. While it is null, the creator and modifier texts are set to
     * "".
     */
    private Map<String, String> userNames = null;
    protected View rootView;

    private TextView titleView;
    private ImageView backView;
    private TextView okButton;

    private TextView nameView;
    private TextView nameText;
    private TextView specsView;
    private TextView specsText;
    private LinearLayout sizeLayout;
    private TextView sizeView;
    private TextView sizeText;
    private LinearLayout checkLayout;
    private TextView checkStatusText;
    private TextView createUserText;
    private TextView createDateText;
    private TextView modifyUserText;
    private TextView modifyDateText;

    //绑定view
    private void bindViews() {
        titleView = (TextView) rootView.findViewById(R.id.title);
        backView = (ImageView) rootView.findViewById(R.id.iv_back);
        okButton = (TextView) rootView.findViewById(R.id.btn_ok);

        nameView = (TextView) rootView.findViewById(R.id.program_name_view);
        nameText = (TextView) rootView.findViewById(R.id.program_name_text);

        specsView = (TextView) rootView.findViewById(R.id.program_specifications_view);
        specsText = (TextView) rootView.findViewById(R.id.program_specifications_text);

        sizeLayout = (LinearLayout) rootView.findViewById(R.id.size_layout);
        sizeView = (TextView) rootView.findViewById(R.id.program_size_view);
        sizeText = (TextView) rootView.findViewById(R.id.program_size_text);

        checkLayout = (LinearLayout) rootView.findViewById(R.id.program_check_view);
        checkStatusText = (TextView) rootView.findViewById(R.id.program_check_actstatus_text);
        createUserText = (TextView) rootView.findViewById(R.id.program_create_user_text);
        createDateText = (TextView) rootView.findViewById(R.id.program_create_date_text);
        modifyUserText = (TextView) rootView.findViewById(R.id.program_modify_user_text);
        modifyDateText = (TextView) rootView.findViewById(R.id.program_modify_date_text);
    }

    //设置节目列表信息
    private void fillNoticeListInfo() {
        //顶部标题
        titleView.setText(getString(R.string.program_list_info_title));
        //节目列表名称
        nameView.setText(getString(R.string.program_list_name));
        nameText.setText(noticeList.getNoticeListName());
        //节目个数
        String[] noticeIds = noticeList.getMultiNoticeID().split(";");
        specsView.setText(getString(R.string.notice_number));
        // The count is the number of ";"-separated IDs, so "a;b;c" shows 3. An empty ID string
        // still splits into one element and shows 1.
        specsText.setText("" + noticeIds.length);
        //节目大小
        sizeView.setText(getString(R.string.program_size));
        // Appends "M" to the size value. This text sits inside sizeLayout, which updateContent
        // hides in both modes.
        sizeText.setText(noticeList.getSize() + "M");
        //审核状态布局隐藏
        checkLayout.setVisibility(View.GONE);
        //创建用户和时间
        String userID = "";
        if (null != this.userNames) {
            // An ID that is not a key of the map makes Map.get return null, which is what gets
            // passed to setText.
            userID = this.userNames.get(noticeList.getCreateUserID());
        }
        createUserText.setText(userID);
        createDateText.setText(noticeList.getCreateDate());
        //修改用户和时间
        String modifyUserID = "";
        if (null != this.userNames) {
            modifyUserID = this.userNames.get(noticeList.getModifyUserID());
        }
        modifyUserText.setText(modifyUserID);
        modifyDateText.setText(noticeList.getModifyDate());
    }

    //设置节目信息
    private void fillNoticeInfo() {
        //顶部标题
        titleView.setText(getString(R.string.notice_info_title));
        //节目名称
        nameView.setText(getString(R.string.notice_name));
        nameText.setText(noticeModel.getNoticeName());
        //节目分辨率
        specsView.setText(getString(R.string.notice_specifications));
        // Resolution text joins width and height with " * ". For example, 1920 and 1080 give "1920
        // * 1080".
        specsText.setText(noticeModel.getWidth() + " * " + noticeModel.getHeight());
        //显示审核状态布局
        checkLayout.setVisibility(View.VISIBLE);
        // The status label is found at run time as the string resource named
        // "program_check_actstatus_" followed by the act status value.
        int strID = getResources().getIdentifier("program_check_actstatus_" + noticeModel.getActStatus(), "string", getContext().getPackageName());
        checkStatusText.setText(getString(strID));
        //创建用户和时间
        String userID = "";
        if (null != this.userNames) {
            userID = this.userNames.get(noticeModel.getCreateUserID());
        }
        createUserText.setText(userID);
        createDateText.setText(noticeModel.getCreateDate());
        //修改用户和时间
        String modifyUserID = "";
        if (null != this.userNames) {
            modifyUserID = this.userNames.get(noticeModel.getModifyUserID());
        }
        modifyUserText.setText(modifyUserID);
        modifyDateText.setText(noticeModel.getModifyDate());
    }

    private void updateContent() {
        // Both views are hidden in either mode. Only the rows relabeled by the fill methods change
        // between modes.
        backView.setVisibility(View.GONE);
        sizeLayout.setVisibility(View.GONE);

        // Only modes 0 and 1 fill anything. Any other value leaves the rows as they were.
        switch (mode) {
            case 0:
                fillNoticeInfo();
                break;
            case 1:
                fillNoticeListInfo();
                break;
        }
    }

    //绑定事件监听
    private void bindListeners() {
        backView.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    /**
     * Only stores the values. They show at the next onCreateView or onStart.
     */
    public void showNoticeInfo(NoticeModel noticeModel, Map<String, String> userNames) {
        this.noticeModel = noticeModel;
        this.userNames = userNames;
        this.mode = 0;
    }

    public void showNoticeListInfo(NoticeListModel noticeList, Map<String, String> userNames) {
        this.noticeList = noticeList;
        this.userNames = userNames;
        this.mode = 1;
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
        // Inflates and binds once, then reuses the cached view.
        if(rootView==null){
            // 缓存view
            rootView = inflater.inflate(R.layout.dialog_notice_info, container, false);

            bindViews();
            bindListeners();

            updateContent();
        }else{
            // The cached view may still belong to its old container. It is detached first because
            // a view can have only one parent.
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
        // Refills on every start, so a show call made after the view was cached is reflected.
        updateContent();
    }

}
