/*
 * Read-only dialog that shows details of either one program or one program list in the same
 * layout. setProgramInfo selects mode 0 and setProgramListInfo selects mode 1, each storing the
 * model and a map from user id to user name; refreshContent then fills the shared labels and
 * values for the chosen mode. refreshContent runs when the view is first inflated and again on
 * every onStart, so a setter called while the view exists takes effect the next time the dialog
 * starts. Back and ok both only dismiss.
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
import com.fk189.fkcloud.model.ProgramListModel;
import com.fk189.fkcloud.model.ProgramModel;

import java.util.Map;

public class ProgramInfoDialog extends ViewConvertDialog implements View.OnClickListener {
    protected View rootView;
    private TextView titleView;
    private ImageView backIcon;
    private TextView okButton;
    private TextView nameLabel;
    private TextView nameText;
    private TextView specLabel;
    private TextView specText;
    private TextView sizeLabel;
    private TextView sizeText;
    private LinearLayout checkLayout;
    private TextView actStatusText;
    private TextView createUserText;
    private TextView createDateText;
    private TextView modifyUserText;
    private TextView modifyDateText;

    /**
     * 0 shows a single program and 1 a program list; any other value leaves the texts as they are.
     */
    private int mode = 0;
    private ProgramListModel programListInfo = new ProgramListModel();
    private ProgramModel programInfo = new ProgramModel();
    /**
     * Maps user ids to display names; when it is null, creator and modifier names show as empty
     * text.
     */
    private Map<String,String> userNames = null;


    private void bindViews() {
        titleView = rootView.findViewById(R.id.title);
        backIcon = rootView.findViewById(R.id.iv_back);
        okButton = rootView.findViewById(R.id.btn_ok);
        nameLabel = rootView.findViewById(R.id.program_name_view);
        nameText = rootView.findViewById(R.id.program_name_text);
        specLabel = rootView.findViewById(R.id.program_specifications_view);
        specText = rootView.findViewById(R.id.program_specifications_text);
        sizeLabel = rootView.findViewById(R.id.program_size_view);
        sizeText = rootView.findViewById(R.id.program_size_text);
        checkLayout = rootView.findViewById(R.id.program_check_view);
        actStatusText = rootView.findViewById(R.id.program_check_actstatus_text);
        createUserText = rootView.findViewById(R.id.program_create_user_text);
        createDateText = rootView.findViewById(R.id.program_create_date_text);
        modifyUserText = rootView.findViewById(R.id.program_modify_user_text);
        modifyDateText = rootView.findViewById(R.id.program_modify_date_text);

    }

    private void showProgramListInfo() {
        titleView.setText(getString(R.string.program_list_info_title));
        nameLabel.setText(getString(R.string.program_list_name));
        nameText.setText(programListInfo.getProgramListName());
        // The program count is the number of ';'-separated ids: a;b;c gives 3, and a;b; gives 2
        // because split drops trailing empty parts.
        String[] progIdsArray = programListInfo.getMultiProgramID().split(";");
        specLabel.setText(getString(R.string.program_number));
        specText.setText("" + progIdsArray.length);
        sizeLabel.setText(getString(R.string.program_size));
        sizeText.setText(programListInfo.getSize() + "M");
        // The check-status row belongs only to single programs, so it is hidden here and shown
        // again by showProgramInfo.
        checkLayout.setVisibility(View.GONE);
        String createUserName = "";
        if(userNames != null)
            createUserName = userNames.get(programListInfo.getCreateUserID());
        createUserText.setText(createUserName);
        createDateText.setText(programListInfo.getCreateDate());
        String modifyUserName = "";
        if(userNames != null)
            modifyUserName = userNames.get(programListInfo.getModifyUserID());
        modifyUserText.setText(modifyUserName);
        modifyDateText.setText(programListInfo.getModifyDate());
    }

    private void showProgramInfo() {
        titleView.setText(getString(R.string.program_info_title));
        nameLabel.setText(getString(R.string.program_name));
        nameText.setText(programInfo.getPartitionName());
        specLabel.setText(getString(R.string.program_specifications));
        // Shown as width * height, for example 128 * 64.
        specText.setText(programInfo.getWidth() + " * " + programInfo.getHeight());
        sizeLabel.setText(getString(R.string.program_size));
        // The stored size is shown less 25 with an M suffix: a size of 100 displays as 75M.
        sizeText.setText((programInfo.getSize() - 25) + "M");
        checkLayout.setVisibility(View.VISIBLE);
        // The status text comes from the string resource named after the status value; for
        // example, status 2 reads program_check_actstatus_2.
        int resId = getResources().getIdentifier("program_check_actstatus_" + programInfo.getActStatus(), "string", getContext().getPackageName());
        actStatusText.setText(getString(resId));
        String createUserName = "";
        if(userNames != null)
            createUserName = userNames.get(programInfo.getCreateUserID());
        createUserText.setText(createUserName);
        createDateText.setText(programInfo.getCreateDate());
        String modifyUserName = "";
        if(userNames != null)
            modifyUserName = userNames.get(programInfo.getModifyUserID());
        modifyUserText.setText(modifyUserName);
        modifyDateText.setText(programInfo.getModifyDate());
    }

    private void refreshContent() {
        // The back icon is hidden in both modes, leaving ok as the visible way to close.
        backIcon.setVisibility(View.GONE);
        if(mode == 0)
            showProgramInfo();
        else if(mode == 1)
            showProgramListInfo();
    }

    private void bindClicks() {
        backIcon.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    /**
     * Only stores the data; nothing is redrawn until refreshContent runs at inflation or onStart.
     */
    public void setProgramInfo(ProgramModel programInfo, Map<String,String> userNames) {
        this.programInfo = programInfo;
        this.userNames = userNames;
        mode = 0;
    }

    /**
     * Switches to program-list mode; whichever setter is called last decides what is shown.
     */
    public void setProgramListInfo(ProgramListModel programListInfo, Map<String,String> userNames) {
        this.programListInfo = programListInfo;
        this.userNames = userNames;
        mode = 1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.btn_ok:
                dismiss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated once per instance and reused; a reused view is first detached from any old
        // parent so it can be returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_program_info, container, false);
            bindViews();
            bindClicks();
            refreshContent();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        setDimAmount(0.3f);
        setMargin(30);
        setShowPosition(0);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Refreshing here picks up data set after the view was first built.
        refreshContent();
    }
}
