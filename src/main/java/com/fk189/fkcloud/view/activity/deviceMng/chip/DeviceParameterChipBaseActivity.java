/*
 * Base screen for editing a display chip's registers across two pager tabs. onCreate reads the
 * module, parameter and chip models from the intent's "map" extra and, after a recreation, the
 * saved register list. Subclasses then bind views, build the pager, attach listeners, set the
 * title and load the registers. Tab taps and swipes keep the tab colours in step with the pager,
 * and the default button rebuilds the registers from a fresh chip. Back, or a tap on the title,
 * merges the registers into the chip controller and returns the three models with RESULT_OK, while
 * subclasses supply the two pages through createFragment.
 */
package com.fk189.fkcloud.view.activity.deviceMng.chip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.display.DisplayConfig;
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
import com.fk189.fkcloud.view.user.FKViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeviceParameterChipBaseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Keys used both for the incoming "map" extra read in onCreate and for the result intent
     * written in saveAndExit.
     */
    private static final String PARAMETER_MODEL_ARG = "ParameterModel";
    private static final String MODULE_MODEL_ARG = "ModuleModel";
    private static final String CHIP_MODEL_ARG = "ChipModel";

    /**
     * Bundle key under which the edited register list survives recreation.
     */
    private static final String REGISTER_LIST_ARG = "registerList";

    protected TextView titleView;
    private TextView leftTitleView;
    private ImageView leftIconView;

    private LinearLayout fixedTab;
    private LinearLayout timerTab;
    protected FKViewPager viewPager;
    private LinearLayout sendButton;
    private LinearLayout defaultButton;

    /**
     * One slot per pager page; subclasses add the slots, and createFragment fills a slot that is
     * still null when the pager asks for it.
     */
    protected List<Fragment> fragments = new ArrayList<>();

    // model
    protected ParameterModel parameterModel;
    protected ModuleModel moduleModel ;
    protected SysChipModel chipModel;

    // register
    protected List<ChipRegisterModel> registerModels = new ArrayList<>();
    /**
     * Built by loadRegisters; saveRegisters and resetRegisters both use it, so loadRegisters must
     * run before either.
     */
    protected ModuleParamsManager registerHelper;
    protected ChipBase chipController;

    /**
     * Created in onCreate; resetRegisters applies the module only when this is non-null.
     */
    protected DisplayConfig paramHelper;

    /**
     * Must run after setContentView, because every view is looked up in the current layout.
     */
    protected void bindViews() {
        titleView = (TextView) findViewById(R.id.title_tv_title);
        leftTitleView = (TextView) findViewById(R.id.title_tv_left);
        leftIconView = (ImageView) findViewById(R.id.title_iv_left);

        viewPager = (FKViewPager) findViewById(R.id.settings_power_viewpager);
        fixedTab = (LinearLayout) findViewById(R.id.settings_tab_power_fixed);
        timerTab = (LinearLayout) findViewById(R.id.settings_tab_power_timer);

        sendButton = (LinearLayout) findViewById(R.id.send);
        defaultButton = findViewById(R.id.default_value);
    }

    /**
     * Shows the default-value button and hides the send button; subclasses call this and then put
     * the chip name in titleView.
     */
    protected void setupTitle() {
        leftTitleView.setText(getString(R.string.settings_parameter_title));
        leftIconView.setVisibility(View.VISIBLE);
        leftTitleView.setVisibility(View.VISIBLE);

        defaultButton.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.GONE);
    }

    protected void loadRegisters() {
        // The helper and controller are rebuilt on every call so saveRegisters has a controller to
        // merge into, but a non-empty list restored in onCreate is kept rather than replaced by
        // the chip's registers.
        registerHelper = new ModuleParamsManager(this, moduleModel, chipModel, null);
        chipController = registerHelper.buildIcChip();
        if (registerModels != null && registerModels.size() > 0) {
            return;
        }

        registerModels = chipController.getExtendedRegisters();

    }

    protected void setupPager() {
        // The adapter reads the fragments list live, so the slots must exist before the pager is
        // attached; with two slots getCount returns 2.
        androidx.fragment.app.FragmentStatePagerAdapter adapter = new androidx.fragment.app.FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After a recreation the pager can hand back a fragment it already holds instead
                // of calling getItem; writing that fragment into the slot lets resetRegisters and
                // the subclasses' casts reach the fragment actually on screen.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                // keep the list in sync with the fragment the pager actually uses
                if (fragment != fragments.get(position)) {
                    fragments.set(position, fragment);
                }
                return fragment;
            }

            @Override
            public Fragment getItem(int position) {
                // An empty slot is filled by createFragment, which in subclasses also stores the
                // new fragment and gives it the register list.
                Fragment fragment = fragments.get(position);
                if (fragment == null) {
                    fragment = createFragment(position);
                }
                return fragment;
            }
        };
        viewPager.setAdapter(adapter);
    }

    protected void setListeners() {
        leftTitleView.setOnClickListener(this);
        leftIconView.setOnClickListener(this);

        fixedTab.setOnClickListener(this);
        timerTab.setOnClickListener(this);

        // Tab taps, via setCurrentItem, and swipes both end in onPageSelected, which first resets
        // every tab and then paints the selected one.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTabColors();
                updateTabHighlight(position);
            }
        });

        sendButton.setOnClickListener(this);
        defaultButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_iv_left:
            case R.id.title_tv_left: {
                // The title arrow and the title text both save and leave.
                saveAndExit();
            } break;
            case R.id.default_value: {
                // Resetting asks for confirmation first; only the OK button resets the registers,
                // and then it closes the dialog.
                ConfirmDialog.newInstance(1, "", getString(R.string.message_dialog_chip_default_value))
                        .setListener(new ViewConvertListener() {
                            @Override
                            public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                                holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        resetRegisters();
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }).setShowPosition(0)
                        .reshow(getSupportFragmentManager());
            } break;
            case R.id.settings_tab_power_fixed:
                // Tab taps only switch the page; the page-change listener does the recolouring.
                viewPager.setCurrentItem(0);
                break;
            case R.id.settings_tab_power_timer:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After a recreation the saved list replaces the empty default, so loadRegisters keeps the
        // edited values instead of reloading them from the chip.
        if (savedInstanceState != null) {
            registerModels = (List<ChipRegisterModel>) savedInstanceState.getSerializable(REGISTER_LIST_ARG);
        }

        Intent intent = getIntent();
        // The caller must pass a "map" extra that holds the three models under these keys; the map
        // is used without a null check.
        Map<String, Object> map = (Map<String, Object>) intent.getSerializableExtra("map");
        moduleModel = (ModuleModel) map.get(MODULE_MODEL_ARG);
        parameterModel = (ParameterModel) map.get(PARAMETER_MODEL_ARG);
        chipModel = (SysChipModel) map.get(CHIP_MODEL_ARG);

        paramHelper = new DisplayConfig(this,
                parameterModel, moduleModel, chipModel, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back saves and exits. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAndExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (registerModels != null){
            // The list is stored through a cast to Serializable, so the list object must implement
            // it; a null list is simply not saved.
            outState.putSerializable(REGISTER_LIST_ARG, (Serializable) registerModels);
        }
    }

    // Methods

    protected Fragment createFragment(int position) {
        // The base has no pages of its own and returns null; each chip screen overrides this for
        // pages 0 and 1.
        Fragment fragment = null;

        return fragment;
    }

    private void saveAndExit() {
        // Saving runs before the result intent is built, so applyIcParams has already run when the
        // caller receives the three models.
        saveRegisters();

        Intent intent = new Intent();
        intent.putExtra(PARAMETER_MODEL_ARG, parameterModel);
        intent.putExtra(MODULE_MODEL_ARG, moduleModel);
        intent.putExtra(CHIP_MODEL_ARG, chipModel);
        setResult(Activity.RESULT_OK, intent);
        ActivityUtils.finishActivityRightOut(this);
    }

    private void updateTabColors() {
        // Puts both tabs back in the unselected look of black text and bar-coloured underline;
        // updateTabHighlight then changes only the selected tab.
        int colorTabBar = ContextCompat.getColor(this, R.color.tab_background_color);

        TextView fixedPowerView = fixedTab. findViewById(R.id.settings_tv_power_fixed);
        fixedPowerView.setTextColor(Color.BLACK);
        View fixedColorView = fixedTab.findViewById(R.id.settings_underline_power_fixed);
        fixedColorView.setBackgroundColor(colorTabBar);


        TextView timePowerView = timerTab.findViewById(R.id.settings_tv_power_timer);
        timePowerView.setTextColor(Color.BLACK);

        View timeColorView = timerTab.findViewById(R.id.settings_underline_power_timer);
        timeColorView.setBackgroundColor(colorTabBar);

    }

    private void updateTabHighlight(int position) {
        // Only positions 0 and 1 are painted green; any other position leaves both tabs in the
        // reset look.
        int colorFG = ContextCompat.getColor(this, R.color.green);

        switch (position) {
            case 0:
            {
                TextView fixedPowerView = (TextView) fixedTab.findViewById(R.id.settings_tv_power_fixed);
                fixedPowerView.setTextColor(colorFG);

                View fixedColorView = fixedTab.findViewById(R.id.settings_underline_power_fixed);
                fixedColorView.setBackgroundColor(colorFG);

            } break;
            case 1:
                TextView timePowerView = (TextView) timerTab.findViewById(R.id.settings_tv_power_timer);
                timePowerView.setTextColor(colorFG);

                View timeColorView = timerTab.findViewById(R.id.settings_underline_power_timer);
                timeColorView.setBackgroundColor(colorFG);
                break;
        }

    }

    public void resetRegisters() {
        // A fresh chip supplies the default registers, and the module from registerHelper is
        // applied to it first when paramHelper exists. Both pages then get the new list and
        // redraw, so slots 0 and 1 must hold non-null ChipBaseFragment instances or the casts
        // fail.
        ChipBase chip = ChipBase.create(this, chipModel);

        if (paramHelper != null)
            chip.applyModule(parameterModel, registerHelper.getModule());

        registerModels = chip.getExtendedRegisters();

        ((ChipBaseFragment)fragments.get(0)).setRegisters(registerModels);
        ((ChipBaseFragment)fragments.get(0)).updateFields();

        ((ChipBaseFragment)fragments.get(1)).setRegisters(registerModels);
        ((ChipBaseFragment)fragments.get(1)).updateFields();
    }

    private void saveRegisters() {
        // Pushes the edited list into the controller built by loadRegisters, then applies the
        // controller's values through the helper.
        chipController.mergeRegisters(registerModels);
        registerHelper.applyIcParams(chipController);
    }
}
