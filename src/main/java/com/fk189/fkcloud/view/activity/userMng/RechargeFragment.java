/*
 * Lets the user choose a recharge amount from nine fixed tiles or type a custom one, then opens
 * the payment screen for that amount. selectedAmount holds the current choice. Each tile click
 * first calls resetSelection, which clears every highlight and the custom field, then highlights
 * the clicked tile and sets the amount. The "other" tile reveals an EditText, and its watcher
 * keeps selectedAmount in step with the typed digits; suppressWatcher silences the watcher while
 * resetSelection clears that text. Pressing recharge with an amount of 0 shows a dialog, and any
 * other amount starts PayMoneyFragment in the parent.
 */
package com.fk189.fkcloud.view.activity.userMng;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.view.dialog.BaseDialogFragment;
import com.fk189.fkcloud.view.dialog.ConfirmDialog;
import com.fk189.fkcloud.view.dialog.ViewConvertListener;
import com.fk189.fkcloud.view.dialog.ViewHolder;

public class RechargeFragment extends UserBaseActivity2 implements View.OnClickListener{

    private ImageView ivBack;
    private TextView titleView;

    private LinearLayout layout6;
    private LinearLayout layout18;
    private LinearLayout layout50;
    private LinearLayout layout118;
    private LinearLayout layout218;
    private LinearLayout layout488;
    private LinearLayout layout618;
    private LinearLayout layout998;
    private LinearLayout layout1688;
    private TextView text6;
    private TextView text18;
    private TextView text50;
    private TextView text118;
    private TextView text218;
    private TextView text488;
    private TextView text618;
    private TextView text998;
    private TextView text1688;
    private LinearLayout layoutOther;
    private TextView textOther;
    private EditText customMoneyInput;
    private TextView customMoneyView;
    private Button rechargeButton;

    /**
     * A value of 0 means there is no usable amount, for example when the custom tile is chosen but
     * nothing is typed. The starting value of 6 matches the tile that showDefaultSelection
     * highlights.
     */
    private int selectedAmount = 6;
    /**
     * This flag is true only inside resetSelection. While it is set, clearing the input makes the
     * watcher return at once instead of recomputing the amount.
     */
    private boolean suppressWatcher = false;

    private void bindViews(View view) {
        ivBack = view.findViewById(R.id.iv_back);
        titleView = view.findViewById(R.id.title);
        layout6 = view.findViewById(R.id.recharge_money_6_layout);
        text6 = view.findViewById(R.id.recharge_money_6_text_view);
        layout18 = view.findViewById(R.id.recharge_money_18_layout);
        text18 = view.findViewById(R.id.recharge_money_18_text_view);
        layout50 = view.findViewById(R.id.recharge_money_50_layout);
        text50 = view.findViewById(R.id.recharge_money_50_text_view);
        layout118 = view.findViewById(R.id.recharge_money_118_layout);
        text118 = view.findViewById(R.id.recharge_money_118_text_view);
        layout218 = view.findViewById(R.id.recharge_money_218_layout);
        text218 = view.findViewById(R.id.recharge_money_218_text_view);
        layout488 = view.findViewById(R.id.recharge_money_488_layout);
        text488 = view.findViewById(R.id.recharge_money_488_text_view);
        layout618 = view.findViewById(R.id.recharge_money_618_layout);
        text618 = view.findViewById(R.id.recharge_money_618_text_view);
        layout998 = view.findViewById(R.id.recharge_money_998_layout);
        text998 = view.findViewById(R.id.recharge_money_998_text_view);
        layout1688 = view.findViewById(R.id.recharge_money_1688_layout);
        text1688 = view.findViewById(R.id.recharge_money_1688_text_view);
        layoutOther = view.findViewById(R.id.recharge_money_other_layout);
        textOther = view.findViewById(R.id.recharge_money_other_text_view);
        customMoneyInput = view.findViewById(R.id.recharge_money_other_edit_text);
        customMoneyView = view.findViewById(R.id.recharge_money_other_money_view);
        rechargeButton = view.findViewById(R.id.recharge_button);
    }

    /**
     * Highlights the 6 tile and sets selectedAmount to 6 to match it. The custom input stays
     * hidden behind the "other" label.
     */
    private void showDefaultSelection(){
        titleView.setText(getString(R.string.recharge_center));
        selectedAmount = 6;

        layout6.setBackgroundResource(R.drawable.background_recharge_selected);
        text6.setTextColor(Color.RED);
        customMoneyInput.setVisibility(View.GONE);
        textOther.setVisibility(View.VISIBLE);
    }

    /**
     * The arguments bundle is empty: the fragment needs no parameters.
     */
    public static RechargeFragment newInstance(){
        Bundle args = new Bundle();
        RechargeFragment fragment = new RechargeFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private void bindListeners(){
        ivBack.setOnClickListener(this);
        layout6.setOnClickListener(this);
        layout18.setOnClickListener(this);
        layout50.setOnClickListener(this);
        layout118.setOnClickListener(this);
        layout218.setOnClickListener(this);
        layout488.setOnClickListener(this);
        layout618.setOnClickListener(this);
        layout998.setOnClickListener(this);
        layout1688.setOnClickListener(this);
        layoutOther.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);

        customMoneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(suppressWatcher) return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(suppressWatcher) return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(suppressWatcher) return;
                String text = s.toString();
                // Empty or whitespace-only text sets the amount to 0 and shows "0" followed by the
                // currency unit.
                if(text.equals("") || text.trim().isEmpty()){
                    selectedAmount = 0;
                    customMoneyView.setText("0" + getString(R.string.user_fk_money));
                }
                else{
                    // more than five digits: restore the previous amount
                    if(text.trim().length() > 5){
                        // This setText is not covered by suppressWatcher, so the watcher runs
                        // again. For example, typing a sixth digit after 12345 resets the text to
                        // "12345", and the re-entry takes the length-5 branch and parses 12345
                        // again.
                        customMoneyInput.setText(selectedAmount + "");
                        customMoneyView.setText(selectedAmount + getString(R.string.user_fk_money));
                    }
                    else{
                        // At most five characters reach this line, so the value fits in an int
                        // (99999 at most).
                        selectedAmount = Integer.parseInt(text);
                        customMoneyView.setText(selectedAmount + getString(R.string.user_fk_money));
                    }
                }
            }
        });
    }

    /**
     * Returns all nine fixed tiles and the "other" tile to their unselected look. It also hides
     * and empties the custom input and restores the "other" label. The caller then highlights the
     * tile that was clicked.
     */
    private void resetSelection(){
        layout6.setBackgroundResource(R.drawable.background_recharge);
        text6.setTextColor(Color.BLACK);
        layout18.setBackgroundResource(R.drawable.background_recharge);
        text18.setTextColor(Color.BLACK);
        layout50.setBackgroundResource(R.drawable.background_recharge);
        text50.setTextColor(Color.BLACK);
        layout118.setBackgroundResource(R.drawable.background_recharge);
        text118.setTextColor(Color.BLACK);
        layout218.setBackgroundResource(R.drawable.background_recharge);
        text218.setTextColor(Color.BLACK);
        layout488.setBackgroundResource(R.drawable.background_recharge);
        text488.setTextColor(Color.BLACK);
        layout618.setBackgroundResource(R.drawable.background_recharge);
        text618.setTextColor(Color.BLACK);
        layout998.setBackgroundResource(R.drawable.background_recharge);
        text998.setTextColor(Color.BLACK);
        layout1688.setBackgroundResource(R.drawable.background_recharge);
        text1688.setTextColor(Color.BLACK);
        layoutOther.setBackgroundResource(R.drawable.background_recharge);
        // Set before the clear and reset right after it, so that setText("") does not run the
        // watcher's logic.
        suppressWatcher = true;
        customMoneyInput.setVisibility(View.GONE);
        customMoneyInput.setText("");
        customMoneyView.setText("0" + getString(R.string.user_fk_money));
        suppressWatcher = false;
        textOther.setVisibility(View.VISIBLE);
        textOther.setText(getText(R.string.user_custom_money));
        textOther.setTextColor(Color.BLACK);
    }

    @Override
    public boolean onBackPressed() {
        pop();
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                pop();
                break;

            // Every fixed tile follows the same pattern: reset, highlight itself in red, and set
            // selectedAmount to the number on the tile.
            case R.id.recharge_money_6_layout:
                resetSelection();
                layout6.setBackgroundResource(R.drawable.background_recharge_selected);
                text6.setTextColor(Color.RED);
                selectedAmount = 6;
                break;
            case R.id.recharge_money_18_layout:
                resetSelection();
                layout18.setBackgroundResource(R.drawable.background_recharge_selected);
                text18.setTextColor(Color.RED);
                selectedAmount = 18;
                break;
            case R.id.recharge_money_50_layout:
                resetSelection();
                layout50.setBackgroundResource(R.drawable.background_recharge_selected);
                text50.setTextColor(Color.RED);
                selectedAmount = 50;
                break;
            case R.id.recharge_money_118_layout:
                resetSelection();
                layout118.setBackgroundResource(R.drawable.background_recharge_selected);
                text118.setTextColor(Color.RED);
                selectedAmount = 118;
                break;
            case R.id.recharge_money_218_layout:
                resetSelection();
                layout218.setBackgroundResource(R.drawable.background_recharge_selected);
                text218.setTextColor(Color.RED);
                selectedAmount = 218;
                break;
            case R.id.recharge_money_488_layout:
                resetSelection();
                layout488.setBackgroundResource(R.drawable.background_recharge_selected);
                text488.setTextColor(Color.RED);
                selectedAmount = 488;
                break;
            case R.id.recharge_money_618_layout:
                resetSelection();
                layout618.setBackgroundResource(R.drawable.background_recharge_selected);
                text618.setTextColor(Color.RED);
                selectedAmount = 618;
                break;
            case R.id.recharge_money_998_layout:
                resetSelection();
                layout998.setBackgroundResource(R.drawable.background_recharge_selected);
                text998.setTextColor(Color.RED);
                selectedAmount = 998;
                break;
            case R.id.recharge_money_1688_layout:
                resetSelection();
                layout1688.setBackgroundResource(R.drawable.background_recharge_selected);
                text1688.setTextColor(Color.RED);
                selectedAmount = 1688;
                break;
            case R.id.recharge_money_other_layout:
                resetSelection();
                layoutOther.setBackgroundResource(R.drawable.background_recharge_selected);
                customMoneyInput.setVisibility(View.VISIBLE);
                textOther.setVisibility(View.GONE);
                // The amount stays 0 until the watcher sees digits. Pressing recharge before
                // typing therefore shows the empty-amount dialog.
                selectedAmount = 0;
                break;

            case R.id.recharge_button:
                // An amount of 0 opens a ConfirmDialog with the empty-amount message. Its ok
                // button only dismisses it, and the selection is left unchanged.
                if(selectedAmount == 0){
                    ConfirmDialog.newInstance(2,getString(R.string.user_recharge_money_empty),"")
                            .setListener(new ViewConvertListener() {
                                @Override
                                public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                                    holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            })
                            .setShowPosition(0)
                            .reshow(getFragmentManager());
                }
                else{
                    // For example, after tapping the 118 tile this opens
                    // PayMoneyFragment.newInstance(118) through the parent.
                    this.startFragmentInParent(PayMoneyFragment.newInstance(selectedAmount));
                }

                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recharge, container, false);
        // The views must be bound before the listeners are attached, and showDefaultSelection runs
        // last so that the default highlight is applied to the bound views.
        bindViews(v);
        bindListeners();
        showDefaultSelection();
        return v;
    }
}
