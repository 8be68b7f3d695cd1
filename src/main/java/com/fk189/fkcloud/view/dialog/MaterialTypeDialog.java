/*
 * Lets the user choose between local material (type 0) and online material (type 1) with two
 * checkboxes, only one of which stays checked, each with a clickable label. The choice is kept in
 * selectedType. OK passes it to the listener and then dismisses; cancel dismisses without calling
 * the listener. The updating flag makes the checkbox change listeners ignore the setChecked calls
 * the code itself makes, so one listener does not trigger the other.
 */
package com.fk189.fkcloud.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fk189.fkcloud.R;

public class MaterialTypeDialog extends ViewConvertDialog implements View.OnClickListener {
    protected View rootView;

    public interface MaterialTypeSelectListener {
        void onTypeSelected(int type);
    }

    // 按钮
    private TextView okButton;
    private TextView cancelButton;

    // 本地素材
    private CheckBox localCheck;
    private TextView localText;

    // 在线素材
    private CheckBox streamCheck;
    private TextView streamText;

    private MaterialTypeSelectListener listener = null;

    /**
     * Starts at 0, so pressing OK without touching anything reports local material.
     */
    private int selectedType = 0; // 0-本地素材 1-在线素材
    /**
     * True while the code changes check states itself. While it is set, both change listeners
     * return at once, so one listener's setChecked does not fire the other listener and loop.
     */
    private boolean updating = false;

    /**
     * 初始化控件
     */
    private void bindViews() {
        okButton = (TextView) rootView.findViewById(R.id.ok);
        cancelButton = (TextView) rootView.findViewById(R.id.cancel);

        // 本地素材
        localCheck = (CheckBox) rootView.findViewById(R.id.local_resource_cb);
        localText = (TextView) rootView.findViewById(R.id.local_resource_text);

        // 在线素材
        streamCheck = (CheckBox) rootView.findViewById(R.id.stream_resource_cb);
        streamText = (TextView) rootView.findViewById(R.id.stream_resource_text);
    }

    private void initData() {
    }

    /**
     * 绑定事件监听
     */
    private void bindListeners() {
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        localText.setOnClickListener(this);
        streamText.setOnClickListener(this);
        // Any change to the local box, even unchecking it, checks it again and selects type 0, so
        // tapping a checked box cannot leave both boxes empty.
        localCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (updating) {
                    return;
                }
                updating = true;
                localCheck.setChecked(true);
                streamCheck.setChecked(false);
                selectedType = 0;
                updating = false;
            }
        });
        // Mirror of the local listener: any change leaves only the online box checked and selects
        // type 1.
        streamCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (updating) {
                    return;
                }
                updating = true;
                localCheck.setChecked(false);
                streamCheck.setChecked(true);
                selectedType = 1;
                updating = false;
            }
        });
    }

    public void setListener(MaterialTypeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok:
                if (listener != null) {
                    // Sends the current selection. With no listener set, OK acts the same as
                    // cancel.
                    listener.onTypeSelected(selectedType);
                }
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
            case R.id.local_resource_text:
                // The label handlers set updating themselves, so the checkbox listeners skip and
                // the result matches a tap on the box.
                updating = true;
                localCheck.setChecked(true);
                streamCheck.setChecked(false);
                selectedType = 0;
                updating = false;
                break;
            case R.id.stream_resource_text:
                updating = true;
                localCheck.setChecked(false);
                streamCheck.setChecked(true);
                selectedType = 1;
                updating = false;
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Because rootView is kept and nothing is reset, a recreated view keeps the earlier check
        // states and selectedType.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.material_type_dialog, container, false);
            bindViews(); // 控件初始化
            bindListeners(); // 绑定监听
            initData(); // 初始化数据
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        // 限制Dialog显示的位置
        setDimAmount(0.3f);
        setMargin(30);
        setShowPosition(0);

        return rootView;
    }
}
