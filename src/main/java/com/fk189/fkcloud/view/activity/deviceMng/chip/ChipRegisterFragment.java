/*
 * Edits up to three chip registers, each with red, green and blue values shown as hex text fields.
 * A subclass's onCreateView sets registerCount from the register list. It then calls findViews,
 * which looks up the rows for that many registers. Next, bindListeners fills each field and
 * attaches a watcher that parses edits back into the ChipRegisterModel. Finally, updateFields
 * shows the rows and rewrites their text. The updating flag is shared by every field's watcher, so
 * that text set by the code is not read back as a user edit.
 */
package com.fk189.fkcloud.view.activity.deviceMng.chip;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.ChipRegisterModel;
import com.fk189.fkcloud.utility.StringUtils;

public class ChipRegisterFragment extends ChipBaseFragment {

    private LinearLayout register1Layout;
    private LinearLayout register1RedLayout;
    private EditText register1RedInput;
    private LinearLayout register1GreenLayout;
    private EditText register1GreenInput;
    private LinearLayout register1BlueLayout;
    private EditText register1BlueInput;

    private LinearLayout register2Layout;
    private LinearLayout register2RedLayout;
    private EditText register2RedInput;
    private LinearLayout register2GreenLayout;
    private EditText register2GreenInput;
    private LinearLayout register2BlueLayout;
    private EditText register2BlueInput;

    private LinearLayout register3Layout;
    private LinearLayout register3RedLayout;
    private EditText register3RedInput;
    private LinearLayout register3GreenLayout;
    private EditText register3GreenInput;
    private LinearLayout register3BlueLayout;
    private EditText register3BlueInput;

    /**
     * Only the first three registers get a row. Every method here gates each row on this count, so
     * it must be set before findViews runs.
     */
    protected int registerCount = 1;

    public ChipRegisterFragment() {
    }

    /**
     * registerType 0 selects red and 1 selects green. Any other value selects blue, both when the
     * field is filled and when an edit is stored.
     */
    protected void bindRegisterField(ChipRegisterModel register, EditText input, int registerType) {
        // With updating raised, this initial setText is ignored by every watcher of this fragment.
        updating = true;
        input.setText(StringUtils.formatHexPairs(Integer.toHexString(registerType == 0 ? register.getRedReg() : registerType == 1 ? register.getGreenReg() : register.getBlueReg()).toUpperCase()));
        updating = false;
        input.setSelection(input.getText().length());
        // Each call takes focus, so the field bound last in bindListeners ends up focused.
        input.requestFocus();
        // Each call adds another watcher, so bindListeners is meant to run once per inflated view.
        input.addTextChangedListener(new TextWatcher() {
            private boolean ready = true;
            private int startPos  = 0;
            private int endPos    = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
            }

            @Override
            public void afterTextChanged(Editable s){
                // This guard returns early while the code itself is writing text, including the
                // setText at the end of this method. Without it, that write would re-enter this
                // watcher.
                if(updating){
                    return;
                }

                // Empty text is left as is and the register keeps its previous value.
                if(s.toString().isEmpty()) {
                    return;
                }

                String str = StringUtils.formatHexPairs(s.toString());
                // The formatted text is cut to five characters. For example, if it reads "12 34
                // 5", the kept part "12 34" has its spaces stripped and is parsed as 0x1234, or
                // 4660.
                if(str.length() > 5) {
                    str = str.substring(0, 5);
                }

                updating = true;

                // The parsed value is written straight into the shared ChipRegisterModel, so the
                // list held by the caller sees the edit at once.
                int newValue = Integer.parseInt(str.replaceAll(" ", ""), 16);
                if(registerType == 0) {
                    register.setRedReg(newValue);
                } else if(registerType == 1) {
                    register.setGreenReg(newValue);
                } else {
                    register.setBlueReg(newValue);
                }
                //添加完空格后的字符串
                input.setText(str);
                // Rewriting the text moves the cursor, so it is put back at the end.
                input.setSelection(input.length());
                updating = false;
            }
        });
        // Done hides the soft keyboard and consumes the action. Other actions return false, which
        // leaves the default handling in place.
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    /*隐藏软键盘*/
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }
    /**
     * Needs findViews to have run with the same registerCount. Rows past the count have null views
     * and are skipped here, in the same way as in findViews and updateFields.
     */
    protected void bindListeners() {
        if(registerCount > 0) {
            // Row clicks go to onClick, which does nothing in this class.
            register1RedLayout.setOnClickListener(this);
            register1GreenLayout.setOnClickListener(this);
            register1BlueLayout.setOnClickListener(this);

            ChipRegisterModel register1 = registers.get(0);
            bindRegisterField(register1, register1RedInput, 0);
            bindRegisterField(register1, register1GreenInput, 1);
            bindRegisterField(register1, register1BlueInput, 2);
        }

        if(registerCount > 1) {
            register2RedLayout.setOnClickListener(this);
            register2GreenLayout.setOnClickListener(this);
            register2BlueLayout.setOnClickListener(this);

            ChipRegisterModel register2 = registers.get(1);
            bindRegisterField(register2, register2RedInput, 0);
            bindRegisterField(register2, register2GreenInput, 1);
            bindRegisterField(register2, register2BlueInput, 2);
        }

        if(registerCount > 2) {
            register3RedLayout.setOnClickListener(this);
            register3GreenLayout.setOnClickListener(this);
            register3BlueLayout.setOnClickListener(this);

            ChipRegisterModel register3 = registers.get(2);
            bindRegisterField(register3, register3RedInput, 0);
            bindRegisterField(register3, register3GreenInput, 1);
            bindRegisterField(register3, register3BlueInput, 2);
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The base class returns rootView as it stands, so a subclass must inflate and cache the
     * layout itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Runs after bindListeners in the subclasses. These setText calls happen with updating false,
     * so each field's watcher reformats the text and stores the parsed value back into the
     * register. For example, a red value of 0x1A2B is shown as "1A2B" and then passed through the
     * watcher.
     */
    @Override
    protected void updateFields() {
        if(registerCount > 0) {
            register1Layout.setVisibility(View.VISIBLE);
        }
        if(registerCount > 1) {
            register2Layout.setVisibility(View.VISIBLE);
        }

        if(registerCount > 2) {
            register3Layout.setVisibility(View.VISIBLE);
        }

        if(registerCount > 0) {
            register1RedInput.setText(Integer.toHexString(registers.get(0).getRedReg()).toUpperCase());
            register1GreenInput.setText(Integer.toHexString(registers.get(0).getGreenReg()).toUpperCase());
            register1BlueInput.setText(Integer.toHexString(registers.get(0).getBlueReg()).toUpperCase());
        }
        if(registerCount > 1) {
            register2RedInput.setText(Integer.toHexString(registers.get(1).getRedReg()).toUpperCase());
            register2GreenInput.setText(Integer.toHexString(registers.get(1).getGreenReg()).toUpperCase());
            register2BlueInput.setText(Integer.toHexString(registers.get(1).getBlueReg()).toUpperCase());
        }
        if(registerCount > 2) {
            register3RedInput.setText(Integer.toHexString(registers.get(2).getRedReg()).toUpperCase());
            register3GreenInput.setText(Integer.toHexString(registers.get(2).getGreenReg()).toUpperCase());
            register3BlueInput.setText(Integer.toHexString(registers.get(2).getBlueReg()).toUpperCase());
        }
    }

    /**
     * Only the rows within registerCount are looked up, so the fields for the other rows stay
     * null.
     */
    protected void findViews(View v) {
        if(registerCount > 0) {
            register1Layout = v.findViewById(R.id.settings_parameter_chip_setting_register1);

            register1RedLayout = v.findViewById(R.id.settings_parameter_chip_setting_register1_red);
            register1RedInput = v.findViewById(R.id.settings_parameter_chip_setting_register1_red_tv);

            register1GreenLayout = v.findViewById(R.id.settings_parameter_chip_setting_register1_green);
            register1GreenInput = v.findViewById(R.id.settings_parameter_chip_setting_register1_green_tv);

            register1BlueLayout = v.findViewById(R.id.settings_parameter_chip_setting_register1_blue);
            register1BlueInput = v.findViewById(R.id.settings_parameter_chip_setting_register1_blue_tv);
        }

        if(registerCount > 1) {
            register2Layout = v.findViewById(R.id.settings_parameter_chip_setting_register2);

            register2RedLayout = v.findViewById(R.id.settings_parameter_chip_setting_register2_red);
            register2RedInput = v.findViewById(R.id.settings_parameter_chip_setting_register2_red_tv);

            register2GreenLayout = v.findViewById(R.id.settings_parameter_chip_setting_register2_green);
            register2GreenInput = v.findViewById(R.id.settings_parameter_chip_setting_register2_green_tv);

            register2BlueLayout = v.findViewById(R.id.settings_parameter_chip_setting_register2_blue);
            register2BlueInput = v.findViewById(R.id.settings_parameter_chip_setting_register2_blue_tv);
        }

        if(registerCount > 2) {
            register3Layout = v.findViewById(R.id.settings_parameter_chip_setting_register3);

            register3RedLayout = v.findViewById(R.id.settings_parameter_chip_setting_register3_red);
            register3RedInput = v.findViewById(R.id.settings_parameter_chip_setting_register3_red_tv);

            register3GreenLayout = v.findViewById(R.id.settings_parameter_chip_setting_register3_green);
            register3GreenInput = v.findViewById(R.id.settings_parameter_chip_setting_register3_green_tv);

            register3BlueLayout = v.findViewById(R.id.settings_parameter_chip_setting_register3_blue);
            register3BlueInput = v.findViewById(R.id.settings_parameter_chip_setting_register3_blue_tv);
        }
    }
}
