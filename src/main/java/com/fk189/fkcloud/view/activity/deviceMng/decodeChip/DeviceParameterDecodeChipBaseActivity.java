/*
 * Shared screen logic for editing a chip register list. onCreate reads the module, parameter and
 * chip models from the "map" extra. Subclasses then bind views and listeners, call initRegisters
 * and draw the values. Edits go into registerList, which survives activity recreation through the
 * saved-state bundle. Leaving by the back key or the title-bar back controls merges the list into
 * chipController, applies it through registerLoader and returns the three models as an OK result.
 * After confirmation, the default-value button swaps in a freshly built default list.
 */
package com.fk189.fkcloud.view.activity.deviceMng.decodeChip;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.display.ModuleParamsManager;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.control.chip.ChipBase;
import com.fk189.fkcloud.model.ChipRegisterModel;
import com.fk189.fkcloud.model.ModuleModel;
import com.fk189.fkcloud.model.ParameterModel;
import com.fk189.fkcloud.model.SysChipModel;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.view.activity.base.BaseActivity;
import com.fk189.fkcloud.view.dialog.BaseDialogFragment;
import com.fk189.fkcloud.view.dialog.ConfirmDialog;
import com.fk189.fkcloud.view.dialog.ViewConvertListener;
import com.fk189.fkcloud.view.dialog.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 消隐IC设置
 */
public class DeviceParameterDecodeChipBaseActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImageView;
    private TextView backTextView;
    private LinearLayout sendLayout;
    private LinearLayout defaultValueLayout;
    protected TextView titleText;
    private FrameLayout customView;

    /**
     * Working copy that every edit writes into. initRegisters, reloadRegisters and state restore
     * replace the list instead of clearing it, so a reference held elsewhere goes stale.
     */
    protected List<ChipRegisterModel> registerList = new ArrayList<>();

    protected String moduleId;
    protected ParameterModel parameterModel;
    protected ModuleModel moduleModel = null;
    protected SysChipModel decodeChipModel = null;
    /**
     * registerLoader and chipController are both created in initRegisters, and commitRegisters
     * uses both, so initRegisters must have run before the user can leave the screen.
     */
    protected ModuleParamsManager registerLoader;
    protected ChipBase chipController;

    /**
     * 搜集数据
     */
    private void saveAndFinish()
    {
        // Registers are committed before the result intent is built, so the models handed back are
        // read after applyDecodeIcParams has run.
        commitRegisters();

        Intent intent = new Intent();
        intent.putExtra("ParameterModel", parameterModel);
        intent.putExtra("ModuleModel", moduleModel);
        intent.putExtra("DecodeChipModel", decodeChipModel);

        // The result is RESULT_OK on every exit path, even when nothing was edited.
        setResult(RESULT_OK, intent);
        ActivityUtils.finishActivityRightOut(this);
    }

    /**
     * 保存寄存器修改
     */
    private void commitRegisters() {
        chipController.mergeRegisters(registerList);
        registerLoader.applyDecodeIcParams(chipController);
    }

    /**
     * 加载寄存器默认值
     */
    public void reloadRegisters(){
        // Without a chip model there is nothing to build defaults from, so the current edits are
        // kept.
        if (decodeChipModel == null) return;
        // A separate ChipBase is created here, so chipController keeps its values until the next
        // commit merges this list into it. This base version does not redraw the screen.
        registerList = ChipBase.create(this, decodeChipModel).getExtendedRegisters();
    }

    /**
     * 绑定页面控件
     */
    protected void bindViews(){
        titleText = (TextView) findViewById(R.id.title_tv_title);
        backTextView = (TextView) findViewById(R.id.title_tv_left);
        backImageView = (ImageView) findViewById(R.id.title_iv_left);
        customView = (FrameLayout) findViewById(R.id.coustom_view);
        sendLayout = (LinearLayout) findViewById(R.id.send);
        defaultValueLayout = (LinearLayout) findViewById(R.id.default_value);
    }


    /**
     * 设置标题栏
     */
    protected void setupTitleBar(){
        // title bar
        backTextView.setText(getString(R.string.settings_parameter_title));
        backImageView.setVisibility(View.VISIBLE);
        backTextView.setVisibility(View.VISIBLE);
        defaultValueLayout.setVisibility(View.VISIBLE);
        // Only the back and default-value controls stay visible; the send layout is hidden.
        sendLayout.setVisibility(View.GONE);
    }

    /**
     * Must run after onCreate has read the models from the intent, and before anything reads
     * registerList for display or commit.
     */
    protected void initRegisters(){
        registerLoader = new ModuleParamsManager(this, moduleModel, null, decodeChipModel);
        chipController = registerLoader.buildDecodeIcChip();
        // 已恢复的寄存器修改保持不变
        if (registerList == null || registerList.size() == 0) {
            registerList = chipController.getExtendedRegisters();
        }
    }

    /**
     * 绑定页面控件事件
     */
    protected void bindListeners(){
        backTextView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        sendLayout.setOnClickListener(this);
        defaultValueLayout.setOnClickListener(this);
    }

    // 事件点击
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.title_tv_left:
            case R.id.title_iv_left:{
                // Going back through the title bar saves the edits; it does not discard them.
                saveAndFinish();
            }
            break;

            case R.id.default_value:
            {
                // Only the dialog's OK button reloads the defaults, so leaving the dialog any
                // other way keeps the current edits.
                ConfirmDialog.newInstance(1, "", getString(R.string.message_dialog_chip_default_value))
                        .setListener(new ViewConvertListener() {
                            @Override
                            public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                                holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        reloadRegisters();
                                        dialog.dismiss();
                                    }
                                });
                            }
                        })
                        .setShowPosition(0)
                        .reshow(getSupportFragmentManager());
            }
            break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The restored list is kept as it is here; initRegisters later decides whether it
        // survives.
        if (savedInstanceState != null) {
            registerList = (List<ChipRegisterModel>) savedInstanceState.getSerializable("registerList");
        }

        // The "map" extra must be present, or the next line fails. A missing key only leaves that
        // field null.
        Map<String, Object> m = (Map<String, Object>) getIntent().getSerializableExtra("map");
        moduleId = (String) m.get("ModuleID");
        moduleModel = (ModuleModel) m.get("ModuleModel");
        parameterModel = (ParameterModel) m.get("ParameterModel");
        decodeChipModel = (SysChipModel) m.get("DecodeChipModel");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            saveAndFinish();
            // Returning true consumes the back key, so the default finish does not run;
            // saveAndFinish closes the screen itself.
            return true;
        }

        // Other keys keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // 累积修改，保存数据
        if (registerList != null) {
            // The cast requires the list to be Serializable, which an ArrayList is.
            outState.putSerializable("registerList", (Serializable) registerList);
        }
    }
}
