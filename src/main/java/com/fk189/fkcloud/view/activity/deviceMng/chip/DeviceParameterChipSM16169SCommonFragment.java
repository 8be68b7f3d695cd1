/*
 * Edits two packed registers per colour channel through a settings screen. Entry 0 of the
 * inherited registers list holds current regulation in bits 0–5 and low colour compensation
 * enhance in bit 6. Entry 1 holds silencing voltage in bits 0–2, cross elimination level in bits
 * 3–5, cross elimination enable in bit 11, low colour compensation in bits 12–14 and horizontal
 * stripes in bit 15. updateFields decodes these bits into views while the inherited updating flag
 * is set, and each user change writes its bit field straight back. Clickable rows open
 * CommonSelectorActivity with a request code that handleActivityResult maps back to the field to
 * rewrite.
 */
package com.fk189.fkcloud.view.activity.deviceMng.chip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.view.activity.deviceMng.CommonSelectorActivity;
import com.fk189.fkcloud.view.user.SwitchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps no register copy of its own: it reads and writes the registers, updating and rootView
 * members inherited from ChipBaseFragment, and passes itself as the click listener for the
 * selector rows.
 */
public class DeviceParameterChipSM16169SCommonFragment extends ChipBaseFragment {

  /**
   * Each row layout opens a selector, and its paired TextView shows the field as a plain integer,
   * which onClick parses back with Integer.parseInt to mark the current choice.
   */
  private LinearLayout redSilencingVoltageLayout;
  private TextView redSilencingVoltageText;
  private LinearLayout greenSilencingVoltageLayout;
  private TextView greenSilencingVoltageText;
  private LinearLayout blueSilencingVoltageLayout;
  private TextView blueSilencingVoltageText;
  private LinearLayout redLowColorCompensationLayout;
  private TextView redLowColorCompensationText;
  private LinearLayout greenLowColorCompensationLayout;
  private TextView greenLowColorCompensationText;
  private LinearLayout blueLowColorCompensationLayout;
  private TextView blueLowColorCompensationText;
  private SwitchView redLowColorCompensationEnhanceSwitch;
  private SwitchView greenLowColorCompensationEnhanceSwitch;
  private SwitchView blueLowColorCompensationEnhanceSwitch;
  private SwitchView redHorizontalStripesSwitch;
  private SwitchView greenHorizontalStripesSwitch;
  private SwitchView blueHorizontalStripesSwitch;
  private SwitchView crossEliminationSwitch;
  private LinearLayout crossEliminationLevelLayout;
  private TextView crossEliminationLevelText;
  /**
   * These mode texts are only registered with onClick in bindListeners; no register bits are read
   * into them here.
   */
  private TextView mode1Text;
  private TextView mode2Text;
  private TextView mode3Text;
  private TextView mode4Text;
  private TextView manualText;
  /**
   * The seek bars are limited to 0..63 by updateFields so that progress fits the six low bits of
   * register entry 0.
   */
  private SeekBar redCurrentRegulationSeekBar;
  private SeekBar greenCurrentRegulationSeekBar;
  private SeekBar blueCurrentRegulationSeekBar;
  private TextView redCurrentRegulationText;
  private TextView greenCurrentRegulationText;
  private TextView blueCurrentRegulationText;

  // Current regulation step (6-bit register value) to displayed percentage
  private Map<Integer, String> percentageLabels = new HashMap<Integer, String>() {
    {
      // Each label is (step + 1) / 64 as a percentage to one decimal, so step 0 gives 1/64 =
      // 1.5625, shown as 1.6%, step 31 gives 32/64, shown as 50.0%, and step 63 gives 100.0%.
      put(0,"1.6%");
      put(1,"3.1%");
      put(2,"4.7%");
      put(3,"6.3%");
      put(4,"7.8%");
      put(5,"9.4%");
      put(6,"10.9%");
      put(7,"12.5%");
      put(8,"14.1%");
      put(9,"15.6%");
      put(10,"17.2%");
      put(11,"18.8%");
      put(12,"20.3%");
      put(13,"21.9%");
      put(14,"23.4%");
      put(15,"25.0%");
      put(16,"26.6%");
      put(17,"28.1%");
      put(18,"29.7%");
      put(19,"31.3%");
      put(20,"32.8%");
      put(21,"34.4%");
      put(22,"35.9%");
      put(23,"37.5%");
      put(24,"39.1%");
      put(25,"40.6%");
      put(26,"42.2%");
      put(27,"43.8%");
      put(28,"45.3%");
      put(29,"46.9%");
      put(30,"48.4%");
      put(31,"50.0%");
      put(32,"51.6%");
      put(33,"53.1%");
      put(34,"54.7%");
      put(35,"56.3%");
      put(36,"57.8%");
      put(37,"59.4%");
      put(38,"60.9%");
      put(39,"62.5%");
      put(40,"64.1%");
      put(41,"65.6%");
      put(42,"67.2%");
      put(43,"68.8%");
      put(44,"70.3%");
      put(45,"71.9%");
      put(46,"73.4%");
      put(47,"75.0%");
      put(48,"76.6%");
      put(49,"78.1%");
      put(50,"79.7%");
      put(51,"81.3%");
      put(52,"82.8%");
      put(53,"84.4%");
      put(54,"85.9%");
      put(55,"87.5%");
      put(56,"89.1%");
      put(57,"90.6%");
      put(58,"92.2%");
      put(59,"93.8%");
      put(60,"95.3%");
      put(61,"96.9%");
      put(62,"98.4%");
      put(63,"100.0%");
    }
  };

  /**
   * Writes the red low colour compensation enhance switch into bit 6 of the red register in entry
   * 0, leaving the current regulation bits intact.
   */
  private SwitchView.CheckedChangeListener redEnhanceListener = new SwitchView.CheckedChangeListener() {
    @Override
    public void onCheckedChanged(boolean isChecked) {
      // The early return skips writes while updateFields is pushing register values into the
      // views, so decoding never rewrites the register it is reading.
      if (updating) return;
      int regValue = registers.get(0).getRedReg();
      // The mask 0xFFFFFFBF clears only bit 6 before the new bit is ORed in; e.g. 0x2A switched on
      // becomes 0x2A | 0x40 = 0x6A, and 0x6A switched off returns to 0x2A.
      regValue = (regValue & 0xFFFFFFBF) | ((isChecked ? 1 : 0) << 6);
      registers.get(0).setRedReg(regValue);
    }
  };

  /**
   * Same bit-6 update as the red listener, applied to the green register of entry 0.
   */
  private SwitchView.CheckedChangeListener greenEnhanceListener = new SwitchView.CheckedChangeListener() {
    @Override
    public void onCheckedChanged(boolean isChecked) {
      if (updating) return;
      int regValue = registers.get(0).getGreenReg();
      regValue = (regValue & 0xFFFFFFBF) | ((isChecked ? 1 : 0) << 6);
      registers.get(0).setGreenReg(regValue);
    }
  };

  /**
   * Same bit-6 update as the red listener, applied to the blue register of entry 0.
   */
  private SwitchView.CheckedChangeListener blueEnhanceListener = new SwitchView.CheckedChangeListener() {
    @Override
    public void onCheckedChanged(boolean isChecked) {
      if (updating) return;
      int regValue = registers.get(0).getBlueReg();
      regValue = (regValue & 0xFFFFFFBF) | ((isChecked ? 1 : 0) << 6);
      registers.get(0).setBlueReg(regValue);
    }
  };

  /**
   * Writes the red horizontal stripes switch into bit 15 of the red register in entry 1.
   */
  private SwitchView.CheckedChangeListener redStripesListener = new SwitchView.CheckedChangeListener() {
    @Override
    public void onCheckedChanged(boolean isChecked) {
      if (updating) return;
      int regValue = registers.get(1).getRedReg();
      // 0xFFFF7FFF clears bit 15 alone; e.g. 0x0005 switched on becomes 0x8005, so the silencing
      // voltage in bits 0–2 is kept.
      regValue = (regValue & 0xFFFF7FFF) | ((isChecked ? 1 : 0) << 15);
      registers.get(1).setRedReg(regValue);
    }
  };

  /**
   * Same bit-15 update as the red stripes listener, on the green register of entry 1.
   */
  private SwitchView.CheckedChangeListener greenStripesListener = new SwitchView.CheckedChangeListener() {
    @Override
    public void onCheckedChanged(boolean isChecked) {
      if (updating) return;
      int regValue = registers.get(1).getGreenReg();
      regValue = (regValue & 0xFFFF7FFF) | ((isChecked ? 1 : 0) << 15);
      registers.get(1).setGreenReg(regValue);
    }
  };

  /**
   * Same bit-15 update as the red stripes listener, on the blue register of entry 1.
   */
  private SwitchView.CheckedChangeListener blueStripesListener = new SwitchView.CheckedChangeListener() {
    @Override
    public void onCheckedChanged(boolean isChecked) {
      if (updating) return;
      int regValue = registers.get(1).getBlueReg();
      regValue = (regValue & 0xFFFF7FFF) | ((isChecked ? 1 : 0) << 15);
      registers.get(1).setBlueReg(regValue);
    }
  };

  // Cross elimination is shared by all three colours, so bit 11 is written to each register
  private SwitchView.CheckedChangeListener crossEliminationListener = new SwitchView.CheckedChangeListener() {
    @Override
    public void onCheckedChanged(boolean isChecked) {
      if (updating) return;
      // The bit is built once and ORed after 0xFFFFF7FF clears bit 11 in each register, so all
      // three registers always get the same enable value.
      int bit = (isChecked ? 1 : 0) << 11;
      int regValue = registers.get(1).getRedReg();
      regValue = (regValue & 0xFFFFF7FF) | bit;
      registers.get(1).setRedReg(regValue);
      regValue = registers.get(1).getGreenReg();
      regValue = (regValue & 0xFFFFF7FF) | bit;
      registers.get(1).setGreenReg(regValue);
      regValue = registers.get(1).getBlueReg();
      regValue = (regValue & 0xFFFFF7FF) | bit;
      registers.get(1).setBlueReg(regValue);
    }
  };

  /**
   * Stores the red seek bar position as the current regulation step in bits 0–5 of the red
   * register in entry 0 and refreshes its percentage label.
   */
  private SeekBar.OnSeekBarChangeListener redCurrentListener = new SeekBar.OnSeekBarChangeListener() {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // SeekBar.setProgress in updateCurrentRegulationViews calls this with fromUser false, so the
      // flag, not fromUser, is what stops the decode pass from writing back; that pass sets the
      // label itself.
      if (updating) return;
      redCurrentRegulationText.setText(percentageLabels.get(progress));
      int regValue = registers.get(0).getRedReg();
      // 0xFFFFFFC0 clears bits 0–5 and keeps bit 6; e.g. register 0x45 with progress 31 becomes
      // 0x40 | 0x1F = 0x5F. Progress never exceeds 63 because of setMax, so it cannot spill into
      // the enhance bit.
      regValue = (regValue & 0xFFFFFFC0) | progress;
      registers.get(0).setRedReg(regValue);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
  };

  /**
   * Same as the red seek bar listener, for the green register of entry 0 and its label.
   */
  private SeekBar.OnSeekBarChangeListener greenCurrentListener = new SeekBar.OnSeekBarChangeListener() {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      if (updating) return;
      greenCurrentRegulationText.setText(percentageLabels.get(progress));
      int regValue = registers.get(0).getGreenReg();
      regValue = (regValue & 0xFFFFFFC0) | progress;
      registers.get(0).setGreenReg(regValue);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
  };

  /**
   * Same as the red seek bar listener, for the blue register of entry 0 and its label.
   */
  private SeekBar.OnSeekBarChangeListener blueCurrentListener = new SeekBar.OnSeekBarChangeListener() {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      if (updating) return;
      blueCurrentRegulationText.setText(percentageLabels.get(progress));
      int regValue = registers.get(0).getBlueReg();
      regValue = (regValue & 0xFFFFFFC0) | progress;
      registers.get(0).setBlueReg(regValue);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The inflated view is kept in rootView so that fields, listeners and decoded values survive
    // the fragment's view being recreated; setup runs only on the first call.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.device_chip_sm16169s_common, container, false);
      // Order matters: bindViews fills the view fields that bindListeners and updateFields
      // dereference.
      bindViews(rootView);
      bindListeners();
      updateFields();
    } else {
      // A reused root may still be attached to its old container, and Android refuses to add a
      // view that already has a parent, so it is detached before being returned.
      ViewGroup parent = (ViewGroup) rootView.getParent();
      if (parent != null)
        parent.removeView(rootView);
    }
    return rootView;
  }

  /**
   * Looks up every control by id in the inflated layout; each must exist there, or later calls on
   * the field fail with a null reference.
   */
  protected void bindViews(View view) {
    redSilencingVoltageLayout = view.findViewById(R.id.settings_parameter_chip_setting_silencing_voltage_red);
    redSilencingVoltageText = view.findViewById(R.id.settings_parameter_chip_setting_silencing_voltage_red_tv);
    greenSilencingVoltageLayout = view.findViewById(R.id.settings_parameter_chip_setting_silencing_voltage_green);
    greenSilencingVoltageText = view.findViewById(R.id.settings_parameter_chip_setting_silencing_voltage_green_tv);
    blueSilencingVoltageLayout = view.findViewById(R.id.settings_parameter_chip_setting_silencing_voltage_blue);
    blueSilencingVoltageText = view.findViewById(R.id.settings_parameter_chip_setting_silencing_voltage_blue_tv);

    redLowColorCompensationEnhanceSwitch = view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_enhance_red_cb);
    greenLowColorCompensationEnhanceSwitch = view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_enhance_green_cb);
    blueLowColorCompensationEnhanceSwitch = view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_enhance_blue_cb);
    redHorizontalStripesSwitch = view.findViewById(R.id.settings_parameter_chip_setting_horizontal_stripes_red_cb);
    greenHorizontalStripesSwitch = view.findViewById(R.id.settings_parameter_chip_setting_horizontal_stripes_green_cb);
    blueHorizontalStripesSwitch = view.findViewById(R.id.settings_parameter_chip_setting_horizontal_stripes_blue_cb);
    redLowColorCompensationLayout = view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_red);
    redLowColorCompensationText = view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_red_tv);
    greenLowColorCompensationLayout = view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_green);
    greenLowColorCompensationText = view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_green_tv);
    blueLowColorCompensationLayout = view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_blue);
    blueLowColorCompensationText = view.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_blue_tv);
    crossEliminationSwitch = view.findViewById(R.id.settings_parameter_chip_setting_cross_elimination_cb);
    crossEliminationLevelLayout = view.findViewById(R.id.settings_parameter_chip_setting_cross_elimination_level);
    crossEliminationLevelText = view.findViewById(R.id.settings_parameter_chip_setting_cross_elimination_level_tv);
    mode1Text = view.findViewById(R.id.settings_parameter_chip_setting_mode1);
    mode2Text = view.findViewById(R.id.settings_parameter_chip_setting_mode2);
    mode3Text = view.findViewById(R.id.settings_parameter_chip_setting_mode3);
    mode4Text = view.findViewById(R.id.settings_parameter_chip_setting_mode4);
    manualText = view.findViewById(R.id.settings_parameter_chip_setting_manual);
    redCurrentRegulationSeekBar = view.findViewById(R.id.settings_parameter_chip_setting_current_regulation_red_sb);
    greenCurrentRegulationSeekBar = view.findViewById(R.id.settings_parameter_chip_setting_current_regulation_green_sb);
    blueCurrentRegulationSeekBar = view.findViewById(R.id.settings_parameter_chip_setting_current_regulation_blue_sb);
    redCurrentRegulationText = view.findViewById(R.id.settings_parameter_chip_setting_current_regulation_red_tv);
    greenCurrentRegulationText = view.findViewById(R.id.settings_parameter_chip_setting_current_regulation_green_tv);
    blueCurrentRegulationText = view.findViewById(R.id.settings_parameter_chip_setting_current_regulation_blue_tv);
  }

  /**
   * Rows and mode texts go to this fragment's onClick, while each switch and seek bar gets its own
   * listener that writes one bit field.
   */
  protected void bindListeners() {
    redSilencingVoltageLayout.setOnClickListener(this);
    greenSilencingVoltageLayout.setOnClickListener(this);
    blueSilencingVoltageLayout.setOnClickListener(this);
    redLowColorCompensationEnhanceSwitch.setOnCheckedChangeListener(redEnhanceListener);
    greenLowColorCompensationEnhanceSwitch.setOnCheckedChangeListener(greenEnhanceListener);
    blueLowColorCompensationEnhanceSwitch.setOnCheckedChangeListener(blueEnhanceListener);
    redHorizontalStripesSwitch.setOnCheckedChangeListener(redStripesListener);
    greenHorizontalStripesSwitch.setOnCheckedChangeListener(greenStripesListener);
    blueHorizontalStripesSwitch.setOnCheckedChangeListener(blueStripesListener);
    redLowColorCompensationLayout.setOnClickListener(this);
    greenLowColorCompensationLayout.setOnClickListener(this);
    blueLowColorCompensationLayout.setOnClickListener(this);
    crossEliminationSwitch.setOnCheckedChangeListener(crossEliminationListener);
    crossEliminationLevelLayout.setOnClickListener(this);
    mode1Text.setOnClickListener(this);
    mode2Text.setOnClickListener(this);
    mode3Text.setOnClickListener(this);
    mode4Text.setOnClickListener(this);
    manualText.setOnClickListener(this);
    redCurrentRegulationSeekBar.setOnSeekBarChangeListener(redCurrentListener);
    greenCurrentRegulationSeekBar.setOnSeekBarChangeListener(greenCurrentListener);
    blueCurrentRegulationSeekBar.setOnSeekBarChangeListener(blueCurrentListener);
  }

  @Override
  protected void updateFields() {
    // The flag stays set for the whole decode so that listeners triggered by setProgress or
    // setChecked return without touching the registers.
    updating = true;
    // The maximum is set before progress is restored, so the user can only pick the 64 steps that
    // percentageLabels covers.
    redCurrentRegulationSeekBar.setMax(63);
    greenCurrentRegulationSeekBar.setMax(63);
    blueCurrentRegulationSeekBar.setMax(63);
    updateCurrentRegulationViews();
    updateSilencingVoltageViews();
    updating = false;
  }

  private void updateCurrentRegulationViews() {
    // With no registers loaded the views keep their layout defaults; a non-empty list must contain
    // entry 0.
    if (registers.size() == 0)
      return;
    // 0x3F keeps the six step bits; e.g. red register 0x5F gives step 31, which shows as 50.0%,
    // and bit 6 of 0x5F is 1, so the enhance switch is checked.
    int value = (registers.get(0).getRedReg() & 0x3F);
    redCurrentRegulationSeekBar.setProgress(value);
    redCurrentRegulationText.setText(percentageLabels.get(value));
    // Masking with 0x40 then shifting right by 6 leaves exactly 0 or 1.
    int b = (registers.get(0).getRedReg() & 0x40) >> 6;
    if (b == 1) {
      redLowColorCompensationEnhanceSwitch.setChecked(true);
    } else {
      redLowColorCompensationEnhanceSwitch.setChecked(false);
    }
    value = (registers.get(0).getGreenReg() & 0x3F);
    greenCurrentRegulationSeekBar.setProgress(value);
    greenCurrentRegulationText.setText(percentageLabels.get(value));
    b = (registers.get(0).getGreenReg() & 0x40) >> 6;
    if (b == 1) {
      greenLowColorCompensationEnhanceSwitch.setChecked(true);
    } else {
      greenLowColorCompensationEnhanceSwitch.setChecked(false);
    }
    value = (registers.get(0).getBlueReg() & 0x3F);
    blueCurrentRegulationSeekBar.setProgress(value);
    blueCurrentRegulationText.setText(percentageLabels.get(value));
    b = (registers.get(0).getBlueReg() & 0x40) >> 6;
    if (b == 1) {
      blueLowColorCompensationEnhanceSwitch.setChecked(true);
    } else {
      blueLowColorCompensationEnhanceSwitch.setChecked(false);
    }
  }

  private void updateSilencingVoltageViews() {
    // This reads entry 1, so a non-empty list has to hold at least two registers.
    if (registers.size() == 0)
      return;
    // Worked decode of red register 0xB82D: bits 0–2 give 5, bits 3–5 give (0x28 >> 3) = 5, bit 11
    // is set, bits 12–14 give (0x3000 >> 12) = 3, and bit 15 is set.
    int value = (registers.get(1).getRedReg() & 0x7);
    redSilencingVoltageText.setText("" + value);
    value = (registers.get(1).getRedReg() & 0x38) >> 3;
    // The cross elimination level text and switch are shared by all three colours and are set
    // again from green and blue below, so the blue register's bits are what remain on screen.
    crossEliminationLevelText.setText("" + value);
    // 0x800 isolates bit 11, and the shift by 11 reduces it to 0 or 1 for the shared cross
    // elimination switch.
    int b =  (registers.get(1).getRedReg() & 0x800) >> 11;
    if (b == 1) {
      crossEliminationSwitch.setChecked(true);
    } else {
      crossEliminationSwitch.setChecked(false);
    }
    // 0x7000 covers bits 12–14, so the low colour compensation value is 0..7 after the shift by
    // 12.
    value = (registers.get(1).getRedReg() & 0x7000) >> 12;
    redLowColorCompensationText.setText("" + value);
    // 0x8000 shifted right by 15 gives the horizontal stripes bit; the int is not sign-extended
    // because only bit 15 survives the mask.
    b =  (registers.get(1).getRedReg() & 0x8000) >> 15;
    if (b == 1) {
      redHorizontalStripesSwitch.setChecked(true);
    } else {
      redHorizontalStripesSwitch.setChecked(false);
    }
    value = (registers.get(1).getGreenReg() & 0x7);
    greenSilencingVoltageText.setText("" + value);
    value = (registers.get(1).getGreenReg() & 0x38) >> 3;
    // This overwrites the level just shown from the red register with the green register's value.
    crossEliminationLevelText.setText("" + value);
    b =  (registers.get(1).getGreenReg() & 0x800) >> 11;
    if (b == 1) {
      crossEliminationSwitch.setChecked(true);
    } else {
      crossEliminationSwitch.setChecked(false);
    }
    value = (registers.get(1).getGreenReg() & 0x7000) >> 12;
    greenLowColorCompensationText.setText("" + value);
    b =  (registers.get(1).getGreenReg() & 0x8000) >> 15;
    if (b == 1) {
      greenHorizontalStripesSwitch.setChecked(true);
    } else {
      greenHorizontalStripesSwitch.setChecked(false);
    }
    value = (registers.get(1).getBlueReg() & 0x7);
    blueSilencingVoltageText.setText("" + value);
    value = (registers.get(1).getBlueReg() & 0x38) >> 3;
    // Final write of the shared level text, taken from the blue register.
    crossEliminationLevelText.setText("" + value);
    b =  (registers.get(1).getBlueReg() & 0x800) >> 11;
    if (b == 1) {
      crossEliminationSwitch.setChecked(true);
    } else {
      crossEliminationSwitch.setChecked(false);
    }
    value = (registers.get(1).getBlueReg() & 0x7000) >> 12;
    blueLowColorCompensationText.setText("" + value);
    b =  (registers.get(1).getBlueReg() & 0x8000) >> 15;
    if (b == 1) {
      blueHorizontalStripesSwitch.setChecked(true);
    } else {
      blueHorizontalStripesSwitch.setChecked(false);
    }
  }

  @Override
  public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    // Only RESULT_OK is handled; a cancelled selector leaves both the text and the registers
    // unchanged.
    switch (resultCode) {
      case Activity.RESULT_OK:
        switch (requestCode) {
          // Request codes 0–2 are the red, green and blue silencing voltage rows, 3–5 low colour
          // compensation, and 6 the cross elimination level, matching the codes passed in onClick.
          case 0: {
            // The selector returns the chosen SelectorItemModel under the "SelectedItem" extra;
            // data is dereferenced without a check, so a RESULT_OK reply must carry it.
            SelectorItemModel item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
            // If the chosen name matches the shown text, the method returns before rewriting the
            // register.
            if (item.getName().equals(redSilencingVoltageText.getText()))
              return;
            // The item's name is shown while its value goes into the register, so name and value
            // must agree and the name must stay an integer string for the parse in onClick.
            redSilencingVoltageText.setText(item.getName());
            int value = item.getValue();
            int regValue = registers.get(1).getRedReg();
            // 0xFFFFFFF8 clears bits 0–2; e.g. register 0x1D with value 2 becomes 0x18 | 2 = 0x1A.
            // onClick asks for the range 0 to 7, which fits the three bits.
            regValue = (regValue & 0xFFFFFFF8) | value;
            registers.get(1).setRedReg(regValue);
            break;
          }
          case 1: {
            SelectorItemModel item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
            if (item.getName().equals(greenSilencingVoltageText.getText()))
              return;
            greenSilencingVoltageText.setText(item.getName());
            int value = item.getValue();
            int regValue = registers.get(1).getGreenReg();
            regValue = (regValue & 0xFFFFFFF8) | value;
            registers.get(1).setGreenReg(regValue);
            break;
          }
          case 2: {
            SelectorItemModel item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
            if (item.getName().equals(blueSilencingVoltageText.getText()))
              return;
            blueSilencingVoltageText.setText(item.getName());
            int value = item.getValue();
            int regValue = registers.get(1).getBlueReg();
            regValue = (regValue & 0xFFFFFFF8) | value;
            registers.get(1).setBlueReg(regValue);
            break;
          }
          // Low colour compensation values are shifted into bits 12–14 of the matching colour
          // register in entry 1.
          case 3: {
            SelectorItemModel item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
            if (item.getName().equals(redLowColorCompensationText.getText()))
              return;
            redLowColorCompensationText.setText(item.getName());
            // The shift places the 0–7 value at bit 12; e.g. value 5 becomes 0x5000.
            int value = item.getValue() << 12;
            int regValue = registers.get(1).getRedReg();
            // 0xFFFF8FFF clears bits 12–14 only, so the stripes bit 15 and the enable bit 11 are
            // kept.
            regValue = (regValue & 0xFFFF8FFF) | value;
            registers.get(1).setRedReg(regValue);
            break;
          }
          case 4: {
            SelectorItemModel item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
            if (item.getName().equals(greenLowColorCompensationText.getText()))
              return;
            greenLowColorCompensationText.setText(item.getName());
            int value = item.getValue() << 12;
            int regValue = registers.get(1).getGreenReg();
            regValue = (regValue & 0xFFFF8FFF) | value;
            registers.get(1).setGreenReg(regValue);
            break;
          }
          case 5: {
            SelectorItemModel item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
            if (item.getName().equals(blueLowColorCompensationText.getText()))
              return;
            blueLowColorCompensationText.setText(item.getName());
            int value = item.getValue() << 12;
            int regValue = registers.get(1).getBlueReg();
            regValue = (regValue & 0xFFFF8FFF) | value;
            registers.get(1).setBlueReg(regValue);
            break;
          }
          // The cross elimination level is shared, so it is written into bits 3–5 of all three
          // registers in entry 1, keeping them identical as updateSilencingVoltageViews expects.
          case 6: {
            SelectorItemModel item = (SelectorItemModel) data.getSerializableExtra("SelectedItem");
            if (item.getName().equals(crossEliminationLevelText.getText()))
              return;
            crossEliminationLevelText.setText(item.getName());
            // The shift by 3 places the level in bits 3–5; e.g. level 6 becomes 0x30.
            int value = item.getValue() << 3;
            int regValue = registers.get(1).getRedReg();
            // 0xFFFFFFC7 clears bits 3–5 while keeping the silencing voltage in bits 0–2; e.g.
            // 0x2D with level 6 becomes 0x05 | 0x30 = 0x35.
            regValue = (regValue & 0xFFFFFFC7) | value;
            registers.get(1).setRedReg(regValue);
            regValue = registers.get(1).getGreenReg();
            regValue = (regValue & 0xFFFFFFC7) | value;
            registers.get(1).setGreenReg(regValue);
            regValue = registers.get(1).getBlueReg();
            regValue = (regValue & 0xFFFFFFC7) | value;
            registers.get(1).setBlueReg(regValue);
            break;
          }
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onClick(View v) {
    // Each row builds the same selector request: a title, the back title, and a 0–7 item list with
    // the current value marked, started with the request code that handleActivityResult later
    // switches on.
    switch (v.getId()) {
      case R.id.settings_parameter_chip_setting_silencing_voltage_red:
        Map<String, Object> silencingVoltageRedData = new HashMap<>();
        silencingVoltageRedData.put("Title", getString(R.string.settings_parameter_chip_setting_silencing_voltage));
        silencingVoltageRedData.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
        ArrayList<SelectorItemModel> redSilencingVoltageItems = new ArrayList<>();
        // The current choice is parsed from the shown text, so that text must hold an integer; it
        // is set from a register value or from a selector item name.
        fillSelectorItems(0, 7, Integer.parseInt(redSilencingVoltageText.getText().toString()), redSilencingVoltageItems);
        silencingVoltageRedData.put("Data", redSilencingVoltageItems);
        // The request goes through the hosting activity from getActivity, with code 0 identifying
        // red silencing voltage in the result.
        ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, silencingVoltageRedData, 0);
        break;
      case R.id.settings_parameter_chip_setting_silencing_voltage_green:
        Map<String, Object> silencingVoltageGreenData = new HashMap<>();
        silencingVoltageGreenData.put("Title", getString(R.string.settings_parameter_chip_setting_silencing_voltage));
        silencingVoltageGreenData.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
        ArrayList<SelectorItemModel> greenSilencingVoltageItems = new ArrayList<>();
        fillSelectorItems(0, 7, Integer.parseInt(greenSilencingVoltageText.getText().toString()), greenSilencingVoltageItems);
        silencingVoltageGreenData.put("Data", greenSilencingVoltageItems);
        ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, silencingVoltageGreenData, 1);
        break;
      case R.id.settings_parameter_chip_setting_silencing_voltage_blue:
        Map<String, Object> silencingVoltageBlueData = new HashMap<>();
        silencingVoltageBlueData.put("Title", getString(R.string.settings_parameter_chip_setting_silencing_voltage));
        silencingVoltageBlueData.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
        ArrayList<SelectorItemModel> blueSilencingVoltageItems = new ArrayList<>();
        fillSelectorItems(0, 7, Integer.parseInt(blueSilencingVoltageText.getText().toString()), blueSilencingVoltageItems);
        silencingVoltageBlueData.put("Data", blueSilencingVoltageItems);
        ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, silencingVoltageBlueData, 2);
        break;
      // Low colour compensation rows use codes 3, 4 and 5 for red, green and blue.
      case R.id.settings_parameter_chip_setting_low_color_compensation_red:
        Map<String, Object> lowColorCompensationRedData = new HashMap<>();
        lowColorCompensationRedData.put("Title", getString(R.string.settings_parameter_chip_setting_low_color_compensation));
        lowColorCompensationRedData.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
        ArrayList<SelectorItemModel> redLowColorCompensationItems = new ArrayList<>();
        fillSelectorItems(0, 7, Integer.parseInt(redLowColorCompensationText.getText().toString()), redLowColorCompensationItems);
        lowColorCompensationRedData.put("Data", redLowColorCompensationItems);
        ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, lowColorCompensationRedData, 3);
        break;
      case R.id.settings_parameter_chip_setting_low_color_compensation_green:
        Map<String, Object> lowColorCompensationGreenData = new HashMap<>();
        lowColorCompensationGreenData.put("Title", getString(R.string.settings_parameter_chip_setting_low_color_compensation));
        lowColorCompensationGreenData.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
        ArrayList<SelectorItemModel> greenLowColorCompensationItems = new ArrayList<>();
        fillSelectorItems(0, 7, Integer.parseInt(greenLowColorCompensationText.getText().toString()), greenLowColorCompensationItems);
        lowColorCompensationGreenData.put("Data", greenLowColorCompensationItems);
        ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, lowColorCompensationGreenData, 4);
        break;
      case R.id.settings_parameter_chip_setting_low_color_compensation_blue:
        Map<String, Object> lowColorCompensationBlueData = new HashMap<>();
        lowColorCompensationBlueData.put("Title", getString(R.string.settings_parameter_chip_setting_low_color_compensation));
        lowColorCompensationBlueData.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
        ArrayList<SelectorItemModel> blueLowColorCompensationItems = new ArrayList<>();
        fillSelectorItems(0, 7, Integer.parseInt(blueLowColorCompensationText.getText().toString()), blueLowColorCompensationItems);
        lowColorCompensationBlueData.put("Data", blueLowColorCompensationItems);
        ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, lowColorCompensationBlueData, 5);
        break;
      // Cross elimination level uses code 6, and its one text stands for all three colour
      // registers.
      case R.id.settings_parameter_chip_setting_cross_elimination_level:
        Map<String, Object> crossEliminationData = new HashMap<>();
        crossEliminationData.put("Title", getString(R.string.settings_parameter_chip_setting_cross_elimination_level));
        crossEliminationData.put("BackTitle", getString(R.string.settings_parameter_chip_setting));
        ArrayList<SelectorItemModel> crossEliminationLevelItems = new ArrayList<>();
        fillSelectorItems(0, 7, Integer.parseInt(crossEliminationLevelText.getText().toString()), crossEliminationLevelItems);
        crossEliminationData.put("Data", crossEliminationLevelItems);
        ActivityUtils.startActivityForResultWithData(getActivity(), CommonSelectorActivity.class, crossEliminationData, 6);
        break;
    }
  }
}
