/*
 * Shows and edits the enter and exit animation settings of the widget selected in the program
 * editor. The refresh methods read that widget's EffectModel (effect index, speed 1 to 20, stop
 * time in milliseconds, out flag) and fill the labels, switch and time field. Clicks open
 * ListSelectorDialogs whose item lists are built from string resources on first use, and each
 * dialog listener writes the picked value back to the model, then calls
 * objectEditor.setEnabled(true) and setBaseWidth. The inherited updatingFromModel flag makes the
 * listeners return early while views are filled from the model. initViews must bind the views
 * before bindAllListeners and refreshFromEditor use them.
 */
package com.fk189.fkcloud.view.activity.programMng;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.ContentModel;
import com.fk189.fkcloud.model.EffectModel;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.model.SubtitleModel;
import com.fk189.fkcloud.utility.ImageUtils2;
import com.fk189.fkcloud.view.dialog.BaseDialogFragment;
import com.fk189.fkcloud.view.dialog.ListSelectorDialog;
import com.fk189.fkcloud.view.user.SwitchView;

import app.display.BaseGridWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AnimationPropertyFragment2 extends TextEffectPropertyFragment {
    /**
     * Each dialog and item list starts null and is created on first use, then reused for later
     * opens.
     */
    private ListSelectorDialog enterTypeDialog = null;
    private ArrayList<SelectorItemModel> enterTypeItems = null;

    private ListSelectorDialog enterSpeedDialog = null;
    /**
     * One list serves both the enter and the exit speed dialogs, so each opener clears the old
     * selected item and marks its own value before showing.
     */
    private ArrayList<SelectorItemModel> speedItems = null;

    private ListSelectorDialog exitTypeDialog = null;
    private ArrayList<SelectorItemModel> exitTypeItems = null;

    private ListSelectorDialog exitSpeedDialog = null;

    /**
     * Row whose id matches the first case in onClick, so a tap on it opens the enter type dialog.
     */
    private RelativeLayout enterItemLayout = null;
    private TextView enterTypeText = null;
    private TextView enterSpeedText = null;
    private EditText enterTimeEdit = null;
    private TextView exitTypeText = null;
    private TextView exitSpeedText = null;
    private SwitchView exitSwitch = null;
    private LinearLayout exitLayout = null;
    private LinearLayout exitAnimationLayout = null;
    private ImageView enterImageView = null;

    /**
     * Builds 40 entries from the resources program_property_animation_type1 to type40. Values are
     * zero-based, so type7 gets value 6. This matches refreshEnterAnimation, which looks up the
     * name at index + 1.
     */
    private ArrayList<SelectorItemModel> buildEnterTypeItems(){
        ArrayList<SelectorItemModel> items = new ArrayList<>();

        for (int i = 1; i <= 40; ++i){
            SelectorItemModel item = new SelectorItemModel();

            // getIdentifier returns 0 for a name that does not exist, and getString then throws,
            // so all 40 names must be defined.
            int itemId = getResources().getIdentifier("program_property_animation_type" + i,
                    "string", getContext().getPackageName());
            String typeStr = getString(itemId);

            item.setName(typeStr);
            item.setValue(i - 1);

            items.add(item);
        }

        return items;
    }

    /**
     * Same scheme as the enter list, but with 14 exit names. Value i - 1 is the zero-based
     * outEffectsIndex.
     */
    private ArrayList<SelectorItemModel> buildExitTypeItems(){
        ArrayList<SelectorItemModel> items = new ArrayList<>();

        for (int i = 1; i <= 14; ++i){
            SelectorItemModel item = new SelectorItemModel();

            int itemId = getResources().getIdentifier("program_property_animation_exit_type" + i,
                    "string", getContext().getPackageName());
            String typeStr = getString(itemId);

            item.setName(typeStr);
            item.setValue(i - 1);

            items.add(item);
        }

        return items;
    }

    /**
     * Speed values run from 1 to 20 and, unlike the type lists, equal the shown number. So a
     * value's list position is value - 1. Only the two ends get a word: i = 1 gives "1 - " plus
     * the fastest string, i = 7 gives "7", and i = 20 gives "20 - " plus the slowest string.
     */
    public ArrayList<SelectorItemModel> buildSpeedItems(){
        ArrayList<SelectorItemModel> items = new ArrayList<>();
        int itemId;

        String name = "";
        int value = 0;
        for (int i = 1; i <= 20; ++i){
            SelectorItemModel item = new SelectorItemModel();

            if(i == 1) {
                itemId = getResources().getIdentifier("program_property_speed_fastest", "string",
                        getContext().getPackageName());
                name = "1 - " + getString(itemId);
            }
            else if(i == 20){
                itemId = getResources().getIdentifier("program_property_speed_slowest", "string",
                        getContext().getPackageName());
                name = "20 - " + getString(itemId);
            }
            else{
                name = "" + i;
            }
            value = i;

            item.setName(name);
            item.setValue(value);

            items.add(item);
        }

        return items;
    }

    /**
     * Called from releaseResources to show the exit section again after the parent has released
     * its resources.
     */
    protected void showExitAnimation(){
        setExitAnimationVisible(true);
    }

    /**
     * The layout is looked up on every call rather than kept from bindAnimationViews.
     */
    protected void setExitAnimationVisible(boolean visible){
        exitAnimationLayout = rootView.findViewById(R.id.exit_animation_layout);
        exitAnimationLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the position of the first item marked selected, or 0 when none is marked, as on a
     * freshly built list. Callers can therefore clear that item without checking.
     */
    private int findSelectedIndex(ArrayList<SelectorItemModel> items){
        int selIndex = 0;
        for (int i = 0; i < items.size(); ++i){
            if(items.get(i).getSelected()) {
                selIndex = i;
                break;
            }
        }

        return selIndex;
    }

    /**
     * Fills the enter section from the selected widget's effect. The label comes from the resource
     * at inEffectsIndex + 1, and the speed label uses the same format as buildSpeedItems. The stop
     * time is shown in seconds with two decimals.
     */
    private void refreshEnterAnimation(){
        EffectModel model = ((BaseGridWidget) this.programEditor.getSelected().getSelectedElement()).getEffect();
        byte index = model.getInEffectsIndex();

        // Clears any cover bitmap that showEnterCover put here, so only the text label shows the
        // effect.
        enterImageView.setImageBitmap(null);

        int effectNameId = getResources().getIdentifier("program_property_animation_type" + (index + 1),
                "string", getContext().getPackageName());
        enterTypeText.setText(getString(effectNameId));

        byte inSpeedValue = model.getInSpeedValue();
        int speedNameId;
        String speedName;
        // 0x01 and 0x14 are 1 and 20, the two ends of the speed list that carry the fastest and
        // slowest words.
        if (inSpeedValue == 0x01){
            speedNameId = getResources().getIdentifier("program_property_speed_fastest",
                    "string", getContext().getPackageName());
            speedName = "1 - " + getString(speedNameId);
        }
        else if (inSpeedValue == 0x14){
            speedNameId = getResources().getIdentifier("program_property_speed_slowest",
                    "string", getContext().getPackageName());
            speedName = "20 - " + getString(speedNameId);
        }
        else{
            speedName = "" + inSpeedValue;
        }
        enterSpeedText.setText(speedName);
        int stoptime = model.getStopTime();
        // For effect indices 2 to 5 (resources type3 to type6), the exit switch and the time field
        // are disabled and the out flag is cleared in the model itself. This refresh therefore
        // changes data, not just views.
        if (index >= 2 && index <= 5){
            exitSwitch.setEnabled(false);
            enterTimeEdit.setEnabled(false);
            enterTimeEdit.setTextColor(Color.GRAY);
            model.setOutFlag(false);
        } else {
            exitSwitch.setEnabled(true);
            enterTimeEdit.setEnabled(true);
            enterTimeEdit.setTextColor(Color.BLACK);
        }
        // Milliseconds are split into whole seconds and hundredths, and the rest is dropped. For
        // example, 3250 gives 3 and 25, while 1005 gives 1 and 0.
        int interval = stoptime / 1000;
        int hundredths = (stoptime % 1000) / 10;
        // %02d pads to two digits, so 2050 ms shows "2.05", not "2.5". Locale.US keeps the digits
        // ASCII.
        String hundredthsText = String.format(Locale.US,"%02d", hundredths);
        enterTimeEdit.setText("" + interval + "." + hundredthsText);
    }

    /**
     * Routes the four clickable views to onClick, the exit switch to outFlagListener, and typed
     * stop times through the watcher below. The fields must already be bound by
     * bindAnimationViews.
     */
    private void bindListeners(){
        enterItemLayout.setOnClickListener(this);
        enterSpeedText.setOnClickListener(this);
        exitTypeText.setOnClickListener(this);
        exitSpeedText.setOnClickListener(this);
        exitSwitch.setOnCheckedChangeListener(outFlagListener);
        enterTimeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updatingFromModel) return;
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updatingFromModel) return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips text set while views are being filled from the model, so that text is not
                // written back as a user edit.
                if (updatingFromModel) return;
                // Edits made while the fragment is not visible are not written to the model.
                if (!isVisible()) return;

                String str = s.toString();
                int index = str.indexOf(".");

                // Without a dot, more than three digits loses its last character; the delete
                // re-enters this method with the shorter text. A number over 100 is replaced by
                // "100" and the stop time set to 100000 ms, with updatingFromModel raised so the
                // nested callback returns at once. For example, "150" becomes "100". Values of 100
                // or less fall through to the parse below.
                if (index < 0) {
                    if (str.length() > 3) {
                        s.delete(str.length() - 1, str.length());
                        return;
                    } else if (s.toString().equals("")) {
                        return;
                    } else {
                        if (Integer.parseInt(s.toString()) > 100) {
                            updatingFromModel = true;
                            enterTimeEdit.setText("100");
                            enterTimeEdit.setSelection(enterTimeEdit.getText().length());
                            ((BaseGridWidget) programEditor.getSelected().getSelectedElement()).getEffect().setStopTime(100 * 1000);
                            updatingFromModel = false;
                            objectEditor.setEnabled(true);
                            objectEditor.setBaseWidth(1);
                            return;
                        }
                    }
                } else if (index >= 3){
                    s.delete(str.length() - 1, str.length());
                    return;
                } else if(str.length() - index - 1 > 2){
                    s.delete(index + 3, index + 4);
                    return;
                }

                // A lone "." counts as 0. Float.parseFloat accepts forms such as "2." and ".5",
                // which arise while the user is typing.
                Float newVal = 0f;
                if (!s.toString().equals(".")) {
                    newVal = Float.parseFloat(s.toString());
                }

                // The int stop time is compared with seconds × 1000. When they are equal, nothing
                // is written and objectEditor is not touched. When they differ, the cast truncates
                // toward zero.
                if( ((BaseGridWidget) programEditor.getSelected().getSelectedElement()).getEffect().getStopTime() == newVal * 1000) return;
                ((BaseGridWidget) programEditor.getSelected().getSelectedElement()).getEffect().setStopTime((int)(newVal * 1000));

                objectEditor.setEnabled(true);
                objectEditor.setBaseWidth(1);
            }
        });

    }

    /**
     * Sets the switch and the exit layout from the out flag. When the flag is off it returns
     * before the type and speed labels, so those keep their last text while hidden. When the flag
     * is on, the labels follow the enter scheme: resource at outEffectsIndex + 1, and speeds 1 and
     * 20 with words.
     */
    private void refreshExitAnimation(){
        EffectModel model = ((BaseGridWidget) this.programEditor.getSelected().getSelectedElement()).getEffect();
        if (model.getOutFlag()){
            exitSwitch.setChecked(true);
            exitLayout.setVisibility(View.VISIBLE);
        } else {
            exitSwitch.setChecked(false);
            exitLayout.setVisibility(View.GONE);
            return;
        }

        byte index = model.getOutEffectsIndex();
        int effectNameId = getResources().getIdentifier("program_property_animation_exit_type" + (index + 1),
                "string", getContext().getPackageName());
        exitTypeText.setText(getString(effectNameId));

        byte outSpeed = model.getOutSpeedValue();
        int speedNameId;
        String speedName;
        if (outSpeed == 0x01){
            speedNameId = getResources().getIdentifier("program_property_speed_fastest",
                    "string", getContext().getPackageName());
            speedName = "1 - " + getString(speedNameId);
        }
        else if (outSpeed == 0x14){
            speedNameId = getResources().getIdentifier("program_property_speed_slowest",
                    "string", getContext().getPackageName());
            speedName = "20 - " + getString(speedNameId);
        }
        else{
            speedName = "" + outSpeed;
        }
        exitSpeedText.setText(speedName);
    }

    /**
     * Enter runs first because refreshEnterAnimation may clear the out flag for indices 2 to 5.
     * The exit refresh then sees the cleared flag and hides the exit layout.
     */
    protected void refreshAnimationViews(){
        refreshEnterAnimation();
        refreshExitAnimation();
    }

    /**
     * Loads the cover of the first element into the enter image, so elements must hold at least
     * one entry.
     */
    protected void showEnterCover(List<ContentModel> elements){
        enterTypeText.setText(""); // 清除默认的特技动画
        ImageUtils2.displayImage(elements.get(0).getCover(), getContext(), enterImageView);
    }

    /**
     * Marks the model's inEffectsIndex as selected and uses it directly as the list position, so
     * it must be between 0 and 39. The dialog keeps the same list object it was given once, so
     * later marks show up when it reopens. The isVisible check stops a second show of a dialog
     * that is already open.
     */
    protected void showEnterTypeDialog(){
        if (enterTypeItems == null) {
            enterTypeItems = buildEnterTypeItems();
        }
        int selIndex = findSelectedIndex(enterTypeItems);
        enterTypeItems.get(selIndex).setSelected(false);

        byte enterEffectIndex = ((BaseGridWidget) objectEditor).getEffect().getInEffectsIndex();
        enterTypeItems.get(enterEffectIndex).setSelected(true);
        if (enterTypeDialog == null){
            enterTypeDialog = new ListSelectorDialog();
            enterTypeDialog.setTitleAndSubtitle(getString(R.string.program_property_animation_type_title), "");
            enterTypeDialog.setItems(enterTypeItems);
            enterTypeDialog.setItemClickListener(enterTypeListener);
        }
        enterTypeDialog.setSelectedPosition(enterEffectIndex);
        if (enterTypeDialog.isVisible()) return;
        enterTypeDialog.show(getFragmentManager());
    }

    /**
     * The parent handles the click first. Enter type opens straight away. The other three cases
     * prepare dlg and show it after the switch, or return early when it is already visible. Any
     * other id leaves dlg null, so nothing opens.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        BaseDialogFragment dlg = null;
        switch (v.getId()) {
            case R.id.property_animation_enter_item_type:
                showEnterTypeDialog();
                return;
            case R.id.property_animation_enter_speed: {
                if (speedItems == null) {
                    speedItems = buildSpeedItems();
                }
                int selIndex = findSelectedIndex(speedItems);
                speedItems.get(selIndex).setSelected(false);

                EffectModel model = ((BaseGridWidget) objectEditor).getEffect();

                byte speedVal = model.getInSpeedValue();
                // Speeds 1 to 20 map to positions 0 to 19. For example, speed 7 gives position 6.
                // A stored speed outside 1 to 20 would fall outside the list.
                int enterSpeedIndex = speedVal - 1;
                speedItems.get(enterSpeedIndex).setSelected(true);
                if (enterSpeedDialog == null){
                    enterSpeedDialog = new ListSelectorDialog();
                    enterSpeedDialog.setTitleAndSubtitle(getString(R.string.program_property_animation_speed_title), "");
                    enterSpeedDialog.setItems(speedItems);
                    enterSpeedDialog.setItemClickListener(enterSpeedListener);
                }
                enterSpeedDialog.setSelectedPosition(enterSpeedIndex);
                if (enterSpeedDialog.isVisible()) return;
                dlg = enterSpeedDialog;
            }
            break;
            case R.id.property_animation_exit_type: {
                if (exitTypeItems == null) {
                    exitTypeItems = buildExitTypeItems();
                }
                int selIndex = findSelectedIndex(exitTypeItems);
                exitTypeItems.get(selIndex).setSelected(false);

                EffectModel model = ((BaseGridWidget) objectEditor).getEffect();

                byte effectValue = model.getOutEffectsIndex();
                // The zero-based out index is used directly as the position in the 14-item list.
                exitTypeItems.get(effectValue).setSelected(true);
                if (exitTypeDialog == null) {
                    exitTypeDialog = new ListSelectorDialog();
                    exitTypeDialog.setTitleAndSubtitle(getString(R.string.program_property_animation_exit_type_title), "");
                    exitTypeDialog.setItems(exitTypeItems);
                    exitTypeDialog.setItemClickListener(exitTypeListener);
                }
                exitTypeDialog.setSelectedPosition(effectValue);
                if (exitTypeDialog.isVisible()) return;
                dlg = exitTypeDialog;
            }
            break;
            case R.id.property_animation_exit_speed: {
                if (speedItems == null) {
                    speedItems = buildSpeedItems();
                }
                int selIndex = findSelectedIndex(speedItems);
                speedItems.get(selIndex).setSelected(false);

                EffectModel model = ((BaseGridWidget) objectEditor).getEffect();
                byte speedVal = model.getOutSpeedValue();
                int exitSpeedIndex = speedVal - 1;
                speedItems.get(exitSpeedIndex).setSelected(true);
                if (exitSpeedDialog == null) {
                    exitSpeedDialog = new ListSelectorDialog();
                    exitSpeedDialog.setTitleAndSubtitle(getString(R.string.program_property_animation_exit_speed_title), "");
                    exitSpeedDialog.setItems(speedItems);
                    exitSpeedDialog.setItemClickListener(exitSpeedListener);
                }
                exitSpeedDialog.setSelectedPosition(exitSpeedIndex);
                if (exitSpeedDialog.isVisible()) return;
                dlg = exitSpeedDialog;
            }
            break;
        }

        if (dlg != null){
            dlg.show(getFragmentManager());
        }
    }


    /**
     * Stores the switch state as the out flag, then calls refreshExitAnimation so the exit layout
     * shows or hides and its labels are filled when turned on.
     */
    protected SwitchView.CheckedChangeListener outFlagListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean b) {
            if (updatingFromModel) return;

            BaseGridWidget widget = (BaseGridWidget) programEditor.getSelected().getSelectedElement();
            widget.getEffect().setOutFlag(b);

            refreshExitAnimation();

            objectEditor.setEnabled(true);
            objectEditor.setBaseWidth(1);
        }
    };



    /**
     * The label is updated before the comparison, and the rest stops when the index is unchanged.
     * Because item values equal their positions in the enter list, index here is the same number
     * as newIndex.
     */
    private final ListSelectorDialog.OnSelectItemClickListener enterTypeListener = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel item, int index) {
            if (updatingFromModel) return;

            enterTypeText.setText(item.getName());

            byte oldIndex = ((BaseGridWidget) programEditor.getSelected().getSelectedElement()).getEffect().getInEffectsIndex();
            byte newIndex = (byte) item.getValue();
            if (oldIndex == newIndex) return;
            ((BaseGridWidget) programEditor.getSelected().getSelectedElement()).getEffect().setInEffectsIndex(newIndex);

            // The setText calls run while updatingFromModel is false. So, if the fragment is
            // visible, the text watcher parses "0.00" or "3.00" and writes 0 or 3000 ms as the
            // stop time. For indices 2 to 5 the out flag is also cleared, and refreshExitAnimation
            // hides the exit section.
            if (index >= 2 && index <= 5) {
                enterTimeEdit.setText("0.00");
                exitSwitch.setEnabled(false);
                enterTimeEdit.setEnabled(false);
                enterTimeEdit.setTextColor(Color.GRAY);
                ((BaseGridWidget) programEditor.getSelected().getSelectedElement()).getEffect().setOutFlag(false);
                refreshExitAnimation();
            } else {
                enterTimeEdit.setText("3.00");
                exitSwitch.setEnabled(true);
                enterTimeEdit.setEnabled(true);
                enterTimeEdit.setTextColor(Color.BLACK);
            }

            // The selected object's type picks the setBaseWidth value: 2 gives 1, 9 gives 3, 14
            // gives 1025. Types 4 and 5 go to the helpers below, and any other type makes no
            // objectEditor call here.
            byte type = programEditor.getSelected().getSelectedElement().getObject().getObjectType();
            switch (type) {
                case 2:
                    objectEditor.setEnabled(true);
                    objectEditor.setBaseWidth(1);
                    break;
                case 9:
                    objectEditor.setEnabled(true);
                    objectEditor.setBaseWidth(3);
                    break;
                case 14:
                    objectEditor.setEnabled(true);
                    objectEditor.setBaseWidth(1025);
                    break;
                case 4:
                    refreshAfterEnterEffectChange(oldIndex, (byte) index);
                    break;
                case 5:
                    refreshAfterExitEffectChange(oldIndex, (byte) index);
                    break;
            }
        }
    };

    /**
     * Casts the selected object to SubtitleModel. With fontT 1 or 3 and a changed index, it passes
     * 3. Otherwise, moving into or out of index 3 or index 2 passes 3, and any other change passes
     * 1. For example, with fontT 0, going from 0 to 7 gives 1, while going from 3 to 7 gives 3.
     */
    private void refreshAfterEnterEffectChange(byte oldIndex, byte newIndex)
    {
        SubtitleModel smod = (SubtitleModel) programEditor.getSelected().getSelectedElement().getObject();
        if ((smod.getFontT() == 1 || smod.getFontT() == 3) && oldIndex != newIndex)
        {
            objectEditor.setEnabled(true);
            objectEditor.setBaseWidth(3);
        }
        else if ((oldIndex == 3 && newIndex != 3) || (oldIndex != 3 && newIndex == 3))
        {
            objectEditor.setEnabled(true);
            objectEditor.setBaseWidth(0x0003);
        }
        else if ((oldIndex == 2 && newIndex != 2) || (oldIndex != 2 && newIndex == 2))
        {
            objectEditor.setEnabled(true);
            objectEditor.setBaseWidth(0x0003);
        }
        else
        {
            objectEditor.setEnabled(true);
            objectEditor.setBaseWidth(0x0001);
        }
    }

    /**
     * Passes 3 when either index is 4 or 5, and 1 otherwise. For example, 1 to 4 gives 3 and 1 to
     * 7 gives 1.
     */
    private void refreshAfterExitEffectChange(byte oldIndex, byte newIndex)
    {
        if (oldIndex == 4 || oldIndex == 5 || newIndex == 4 || newIndex == 5)
        {
            objectEditor.setEnabled(true);
            objectEditor.setBaseWidth(0x0003);
        }
        else
        {
            objectEditor.setEnabled(true);
            objectEditor.setBaseWidth(0x0001);
        }
    }

    /**
     * Unlike the type listeners, the label changes only after the value is found to differ. The
     * model is reached through objectEditor cast to BaseGridWidget, as in onClick.
     */
    private final ListSelectorDialog.OnSelectItemClickListener enterSpeedListener = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel item, int index) {
            if (updatingFromModel) return;

            byte newVal = (byte) item.getValue();
            if( ((BaseGridWidget) objectEditor).getEffect().getInSpeedValue() == item.getValue()) return;

            enterSpeedText.setText(item.getName());
            ((BaseGridWidget) objectEditor).getEffect().setInSpeedValue(newVal);

            objectEditor.setEnabled(true);
            objectEditor.setBaseWidth(1);
        }
    };

    /**
     * The label is set before the comparison, so it follows the pick even when the stored index is
     * unchanged.
     */
    private final ListSelectorDialog.OnSelectItemClickListener exitTypeListener = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel item, int index) {
            if (updatingFromModel) return;

            exitTypeText.setText(item.getName());

            byte newVal = (byte) item.getValue();
            if( ((BaseGridWidget) programEditor.getSelected().getSelectedElement()).getEffect().getOutEffectsIndex() == newVal) return;

            ((BaseGridWidget) programEditor.getSelected().getSelectedElement()).getEffect().setOutEffectsIndex(newVal);

            objectEditor.setEnabled(true);
            objectEditor.setBaseWidth(1);
        }
    };

    /**
     * Same flow as enterSpeedListener, but for the out speed. The value equals the shown number,
     * from 1 to 20.
     */
    private final ListSelectorDialog.OnSelectItemClickListener exitSpeedListener = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel item, int index) {
            if (updatingFromModel) return;

            byte newVal = (byte) item.getValue();
            if( ((BaseGridWidget) objectEditor).getEffect().getOutSpeedValue() == item.getValue()) return;

            exitSpeedText.setText(item.getName());
            ((BaseGridWidget) objectEditor).getEffect().setOutSpeedValue(newVal);

            objectEditor.setEnabled(true);
            objectEditor.setBaseWidth(1);
        }
    };

    /**
     * Looks up every animation view in rootView once. The exit animation layout is not among them;
     * setExitAnimationVisible finds it itself.
     */
    private void bindAnimationViews(){
        enterItemLayout = rootView.findViewById(R.id.property_animation_enter_item_type);
        enterTypeText = rootView.findViewById(R.id.property_animation_enter_type);
        enterSpeedText = rootView.findViewById(R.id.property_animation_enter_speed);

        enterTimeEdit = rootView.findViewById(R.id.property_animation_enter_time);
        exitTypeText = rootView.findViewById(R.id.property_animation_exit_type);
        exitSpeedText = rootView.findViewById(R.id.property_animation_exit_speed);
        exitSwitch = rootView.findViewById(R.id.property_animation_exit_cb);
        exitLayout = rootView.findViewById(R.id.property_animation_exit_layout);
        enterImageView = rootView.findViewById(R.id.property_animation_enter_image);
    }

    /**
     * Runs after the parent's views exist, so the later bindAllListeners and refreshFromEditor
     * find these fields set.
     */
    @Override
    protected void initViews() {
        super.initViews();
        bindAnimationViews();
    }

    /**
     * Scans in order and returns the first element whose name equals effectName exactly, or -1
     * when none matches or the list is empty.
     */
    @Override
    protected int indexOfEffect(String effectName, List<ContentModel> models){
        for(int i = 0; i < models.size(); ++i){
            if(models.get(i).getName().equals(effectName)) return i;
        }

        return -1;
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();

        showExitAnimation();
    }

    /**
     * The parent's listeners are bound first, then this fragment's animation listeners.
     */
    @Override
    protected void bindAllListeners() {
        super.bindAllListeners();

        bindListeners();
    }

    /**
     * After the parent refresh, the animation views are filled from the same selected element.
     */
    @Override
    public void refreshFromEditor() {
        super.refreshFromEditor();

        refreshAnimationViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return null;
    }

    @Override
    public void releaseViews() {
        super.releaseViews();
    }
}
