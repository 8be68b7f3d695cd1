/*
 * Edits the properties of the selected HTML element (object type 17) and writes each change
 * straight into that element's model. refreshFromEditor copies the model into the widgets while
 * updatingFromModel is raised, so every listener bound in bindAllListeners returns early and the
 * copy is not echoed back. After applying a change, most listeners mark the element enabled and
 * call setBaseWidth(1) on the element or on objectEditor; URL edits also reload the page. The root
 * view is inflated once, and onCreateView runs initViews, releaseResources and bindAllListeners in
 * that order before setting isReady, which refreshFromEditor checks when onStart fills the form.
 * The text encoding choice is stored as a Gson-serialized HtmlOptionModel in the model's option
 * content.
 */
package com.fk189.fkcloud.view.activity.programMng;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.HtmlOptionModel;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.view.dialog.SelectorWithCustomDialog;
import com.fk189.fkcloud.view.user.SwitchView;
import com.google.gson.Gson;

import app.display.HtmlWidget;

import java.util.ArrayList;
import java.util.Locale;

public class HtmlPropertyFragment extends TextEffectPropertyFragment {
    /**
     * The selected HTML element, reassigned on each refreshFromEditor; every listener below reads
     * and writes its model through this field.
     */
    private HtmlWidget htmlItem;

    private EditText urlEdit;
    private SwitchView refreshSwitch;
    private LinearLayout refreshLayout;
    private EditText refreshTimeEdit;
    private EditText stayTimeEdit;
    private SwitchView offsetSwitch;
    private LinearLayout offsetLayout;
    private EditText offsetXEdit;
    private EditText offsetYEdit;
    private SwitchView scaleSwitch;
    private LinearLayout scaleLayout;
    private EditText scaleEdit;
    private SwitchView encodingSwitch;
    private LinearLayout encodingLayout;
    private TextView encodingText;

    /**
     * Built on the first click of the encoding row and reused afterwards.
     */
    private SelectorWithCustomDialog selectorDialog = null;
    /**
     * Offered encodings in list order; createEncodingItems gives entry i the value i + 1, so UTF-8
     * is 1 and EUC-KR is 6, leaving 0 for the first entry taken from a string resource.
     */
    private String[] encodingNames = { "UTF-8", "GB2312", "GBK", "ISO-8859-1", "Shift-JIS", "EUC-KR"};

    private SelectorWithCustomDialog.ItemSelectListener selectorListener = new SelectorWithCustomDialog.ItemSelectListener()
    {
        @Override
        public void onItemSelected(SelectorItemModel model, int position)
        {
            // Ignores selections while the form is being filled from the model.
            if (updatingFromModel)
                return;

            encodingText.setText(model.getName());

            // A fresh option object is serialized below, so any earlier option content is replaced
            // rather than merged.
            HtmlOptionModel htmlOption = new HtmlOptionModel();

            // Value 0 is the first entry from createEncodingItems and turns the explicit encoding
            // off; any other value stores the chosen item's name as the encoding.
            if (model.getValue() == 0)
            {
                htmlOption.setUseTextEncodingName(false);
            }
            else
            {
                htmlOption.setUseTextEncodingName(true);
                htmlOption.setTextEncodingName(model.getName());
            }

            Gson gson = new Gson();

            // The option content is kept as JSON text; refreshFromEditor parses it back with Gson
            // to restore the switch and the shown encoding name.
            htmlItem.getModel().setOptionContent(gson.toJson(htmlOption, HtmlOptionModel.class));

            htmlItem.setEnabled(true);
            htmlItem.setBaseWidth(1);
        }
    };

    /**
     * Builds the selector entries: a value-0 first entry, one entry per encodingNames element with
     * values 1 to 6, and a final custom entry. An entry is marked selected when its name equals
     * the text currently shown in encodingText.
     */
    private ArrayList<SelectorItemModel> createEncodingItems()
    {
        boolean selected = false;

        ArrayList<SelectorItemModel> retValues = new ArrayList<>();
        SelectorItemModel model = new SelectorItemModel();
        model.setName(getString(R.string.program_property_background_number_item1));
        model.setValue(0);
        retValues.add(model);

        // Matching the shown text marks the first entry as the current choice and records that a
        // match was found.
        if (model.getName().equals(encodingText.getText().toString()))
        {
            model.setSelected(true);
            selected = true;
        }

        for (int i = 0; i < encodingNames.length; i++)
        {
            model = new SelectorItemModel();
            model.setName(encodingNames[i]);
            model.setValue(i + 1);

            if (model.getName().equals(encodingText.getText().toString()))
            {
                model.setSelected(true);
                selected = true;
            }
            else
                model.setSelected(false);

            retValues.add(model);
        }


        model = new SelectorItemModel();
        model.setName(getString(R.string.user_custom_money));
        // The list holds 7 entries at this point, so the custom entry gets value 8; being nonzero,
        // picking it makes selectorListener store its name as an encoding.
        model.setValue(retValues.size() + 1);
        retValues.add(model);

        // When the shown text matches no fixed entry, for example an encoding name outside
        // encodingNames, the custom entry becomes the selected one.
        if (!selected)
            retValues.get(retValues.size() - 1).setSelected(true);

        return retValues;
    }

    @Override
    public void releaseViews() {
        super.releaseViews();
    }

    /**
     * Looks up every property widget in rootView; this must run before bindAllListeners, which
     * attaches listeners to these fields.
     */
    @Override
    protected void initViews() {
        super.initViews();

        urlEdit = (EditText) rootView.findViewById(R.id.html_url);
        refreshSwitch = (SwitchView) rootView.findViewById(R.id.html_refresh_cb);
        refreshLayout = (LinearLayout) rootView.findViewById(R.id.html_refresh_layout);
        refreshTimeEdit = (EditText) rootView.findViewById(R.id.html_refresh_time);
        stayTimeEdit = (EditText) rootView.findViewById(R.id.html_stay_time);

        offsetSwitch = (SwitchView) rootView.findViewById(R.id.html_offset_cb);
        offsetLayout = (LinearLayout) rootView.findViewById(R.id.html_offset_layout);
        offsetXEdit = (EditText) rootView.findViewById(R.id.html_offset_position_x);
        offsetYEdit = (EditText) rootView.findViewById(R.id.html_offset_position_y);
        scaleSwitch = (SwitchView) rootView.findViewById(R.id.html_scale_cb);
        scaleLayout = (LinearLayout) rootView.findViewById(R.id.html_scale_layout);
        scaleEdit = (EditText) rootView.findViewById(R.id.html_scale);

        encodingSwitch = (SwitchView) rootView.findViewById(R.id.html_encoding_cb);
        encodingLayout = (LinearLayout) rootView.findViewById(R.id.html_encoding_layout);
        encodingText = (TextView) rootView.findViewById(R.id.encoding_text);

    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Runs the base release step and then bindViews; onCreateView calls this between initViews
        // and bindAllListeners.
        bindViews();
    }

    /**
     * Attaches one listener per widget. Each returns at once while updatingFromModel is true, so
     * the setText and setChecked calls made by refreshFromEditor do not write back into the model.
     */
    @Override
    protected void bindAllListeners() {
        super.bindAllListeners();

        urlEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (updatingFromModel)
                    return;

                // Reloads the page when the URL box loses focus, in addition to the reload done on
                // every accepted edit.
                if (!hasFocus)
                {
                    htmlItem.reloadPage();
                }
            }
        });

        urlEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updatingFromModel)
                    return;

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updatingFromModel)
                    return;

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updatingFromModel)
                    return;

                // The change is applied only once objectEditor exists, because it is called
                // further down.
                if (objectEditor == null)
                    return;

                // Caps the URL at 1000 characters. Deleting from the Editable fires this watcher
                // again, so the method returns here and the shortened text is applied on that
                // second pass.
                if (s.length() > 1000)
                {
                    s.delete(1000, s.length());
                    return;
                }

                // Skips text that already equals the stored URL, so no needless reload happens.
                if (htmlItem.getModel().getUrl().equals(s.toString()))
                    return;

                String url = s.toString();

                htmlItem.getModel().setUrl(url);

                // Marks the element changed; here the base width goes through objectEditor, as in
                // the switch listeners.
                htmlItem.setEnabled(true);
                objectEditor.setBaseWidth(1);
                htmlItem.reloadPage();

            }
        });

        refreshSwitch.setOnCheckedChangeListener(new SwitchView.CheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(boolean isChecked)
            {
                if (updatingFromModel)
                    return;

                // Stores the switch state, then shows or hides the refresh time row according to
                // the value just stored.
                htmlItem.getModel().setAutoRefresh(isChecked);
                if (htmlItem.getModel().getAutoRefresh())
                    refreshLayout.setVisibility(View.VISIBLE);
                else
                    refreshLayout.setVisibility(View.GONE);

                htmlItem.setEnabled(true);
                objectEditor.setBaseWidth(1);
            }
        });

        // Same pattern as the refresh switch, for the offset row.
        offsetSwitch.setOnCheckedChangeListener(new SwitchView.CheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(boolean isChecked)
            {
                if (updatingFromModel)
                    return;

                htmlItem.getModel().setOffsetEnable(isChecked);
                if (htmlItem.getModel().getOffsetEnable())
                    offsetLayout.setVisibility(View.VISIBLE);
                else
                    offsetLayout.setVisibility(View.GONE);

                htmlItem.setEnabled(true);
                objectEditor.setBaseWidth(1);
            }
        });

        scaleSwitch.setOnCheckedChangeListener(new SwitchView.CheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(boolean isChecked)
            {
                if (updatingFromModel)
                    return;

                htmlItem.getModel().setScaleEnable(isChecked);
                if (htmlItem.getModel().getScaleEnable())
                    scaleLayout.setVisibility(View.VISIBLE);
                else
                    scaleLayout.setVisibility(View.GONE);

                htmlItem.setEnabled(true);
                objectEditor.setBaseWidth(1);
            }
        });

        // On both gaining and losing focus, rewrites the box from the model as seconds with two
        // decimals. Example: 12345 ms gives second 12, millisecond 345, hundredths 34, text
        // "12.34"; integer division drops the last millisecond digit.
        stayTimeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (updatingFromModel)
                    return;

                int timeInMillis = htmlItem.getModel().getStayTime();
                int second = timeInMillis / 1000;
                int millisecond = timeInMillis % 1000;
                int hundredths= millisecond / 10;
                String hundredthsText = String.format(Locale.US, "%02d", hundredths);

                stayTimeEdit.setText(second + "." + hundredthsText);
            }
        });

        stayTimeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updatingFromModel)
                    return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updatingFromModel)
                    return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updatingFromModel)
                    return;

                // Edits are applied only while the fragment is visible.
                if (!isVisible())
                    return;

                String strTime = s.toString();
                int pos = strTime.indexOf(".");
                // Without a decimal point the box holds whole seconds; more than 5 digits is cut
                // back by removing the last character, which re-enters this watcher with the
                // shorter text.
                if (pos < 0)
                {
                    if (strTime.length() > 5)
                    {
                        s.delete(strTime.length() - 1, strTime.length());
                        return;
                    }
                    // An empty box leaves the stored time unchanged.
                    if (s.toString().equals(""))
                        return;
                    int value = Integer.parseInt(s.toString());
                    if (value > 99999)
                    {
                        // Raising the flag around setText keeps this watcher from reacting to its
                        // own rewrite; the model gets the 99999 s ceiling in milliseconds.
                        updatingFromModel = true;
                        stayTimeEdit.setText("99999");
                        stayTimeEdit.setSelection(stayTimeEdit.getText().length());

                        htmlItem.getModel().setStayTime(99999000);
                        updatingFromModel = false;

                        htmlItem.setEnabled(true);
                        objectEditor.setBaseWidth(1);

                        return;
                    }
                }
                else
                {
                    // With a decimal point, an integer part of 5 or more digits loses the last
                    // character of the text.
                    if (pos >= 5)
                    {
                        s.delete(strTime.length() - 1, strTime.length());
                        return;
                    }
                    else if (strTime.length() - pos - 1 > 2)
                    {
                        // With more than two decimals, the character at pos + 3, the third
                        // decimal, is removed. Example: "12.345" has pos 2 and 3 decimals, so
                        // index 5 goes and "12.34" remains.
                        s.delete(pos + 3, pos + 4);
                        return;
                    }
                }

                String str = s.toString();
                // A lone point would not parse as a float, so it is read as 1 second.
                if (str.equals("."))
                    str = "1";
                Float time = Float.parseFloat(str);
                // Compares the typed seconds times 1000 with the stored milliseconds before the
                // floor below is applied.
                if (htmlItem.getModel().getStayTime() == (time * 1000))
                    return;

                // Converts seconds to milliseconds with a 1000 ms floor: "0.5" gives 500, which is
                // raised to 1000.
                int stayTime = (int) (time * 1000);
                if (stayTime < 1000)
                    stayTime = 1000;

                htmlItem.getModel().setStayTime(stayTime);

                htmlItem.setEnabled(true);
                objectEditor.setBaseWidth(1);
            }
        });

        // Same seconds-with-hundredths rendering as the stay time box, applied to the refresh
        // interval on any focus change.
        refreshTimeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (updatingFromModel)
                    return;

                int timeInMillis = htmlItem.getModel().getRefreshTime();
                int second = timeInMillis / 1000;
                int millisecond = timeInMillis % 1000;
                int hundredths= millisecond / 10;
                String hundredthsText = String.format(Locale.US, "%02d", hundredths);

                refreshTimeEdit.setText(second + "." + hundredthsText);
            }
        });

        // Same length and decimal limits as the stay time watcher; only the empty-point reading
        // and the floor differ.
        refreshTimeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updatingFromModel)
                    return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updatingFromModel)
                    return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updatingFromModel)
                    return;

                if (!isVisible())
                    return;

                String strTime = s.toString();
                int pos = strTime.indexOf(".");
                if (pos < 0)
                {
                    if (strTime.length() > 5)
                    {
                        s.delete(strTime.length() - 1, strTime.length());
                        return;
                    }
                    if (s.toString().equals(""))
                        return;
                    int value = Integer.parseInt(s.toString());
                    if (value > 99999) {
                        updatingFromModel = true;
                        refreshTimeEdit.setText("99999");
                        refreshTimeEdit.setSelection(refreshTimeEdit.getText().length());

                        htmlItem.getModel().setRefreshTime(99999000);
                        updatingFromModel = false;

                        htmlItem.setEnabled(true);
                        objectEditor.setBaseWidth(1);

                        return;
                    }
                }
                else
                {
                    if (pos >= 5)
                    {
                        s.delete(strTime.length() - 1, strTime.length());
                        return;
                    }
                    else if (strTime.length() - pos - 1 > 2)
                    {
                        s.delete(pos + 3, pos + 4);
                        return;
                    }
                }

                String str = s.toString();
                // A lone point is read as 0, which the 3 second floor below then raises.
                if (str.equals("."))
                    str = "0";
                Float time = Float.parseFloat(str);
                // The refresh interval is at least 3 seconds: "1.5" becomes 3.0 and is stored as
                // 3000 ms. Unlike the stay time, the floor is applied before the equality check.
                if (time < 3)
                    time = 3f;

                if (htmlItem.getModel().getRefreshTime() == (time * 1000))
                    return;

                htmlItem.getModel().setRefreshTime((int)(time * 1000));

                htmlItem.setEnabled(true);
                objectEditor.setBaseWidth(1);
            }
        });

        // If the box is empty when focus changes, the stored X offset is put back so the field
        // does not stay blank.
        offsetXEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (updatingFromModel)
                    return;

                String strTime = offsetXEdit.getText().toString();
                if (strTime.trim().isEmpty())
                {
                    offsetXEdit.setText(htmlItem.getModel().getOffsetX() + "");
                }
            }
        });

        offsetXEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updatingFromModel)
                    return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updatingFromModel)
                    return;

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updatingFromModel)
                    return;

                String strTime = s.toString();

                // Unchanged values are ignored; empty text is ignored too, so the model keeps the
                // previous offset until a focus change restores the text.
                if (strTime.equals(htmlItem.getModel().getOffsetX() + ""))
                    return;

                if (strTime.trim().isEmpty())
                    return;

                // Integer.parseInt throws NumberFormatException for text that is not a plain
                // integer, such as a lone minus sign.
                htmlItem.getModel().setOffsetX(Integer.parseInt(strTime));

                htmlItem.setEnabled(true);
                htmlItem.setBaseWidth(1);
            }
        });

        // Mirrors the X offset handling for the Y offset.
        offsetYEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (updatingFromModel)
                    return;

                String strTime = offsetYEdit.getText().toString();
                if (strTime.trim().isEmpty())
                {
                    offsetYEdit.setText(htmlItem.getModel().getOffsetY() + "");
                }
            }
        });

        offsetYEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updatingFromModel)
                    return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updatingFromModel)
                    return;

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updatingFromModel)
                    return;

                String strTime = s.toString();

                if (strTime.equals(htmlItem.getModel().getOffsetY() + ""))
                    return;

                if (strTime.trim().isEmpty())
                    return;

                htmlItem.getModel().setOffsetY(Integer.parseInt(strTime));

                htmlItem.setEnabled(true);
                htmlItem.setBaseWidth(1);
            }
        });

        scaleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (updatingFromModel)
                    return;

                // Unlike the offset boxes, any focus change rewrites the scale text from the
                // model, even when it is not empty.
                scaleEdit.setText(htmlItem.getModel().getScaleValue() + "");
            }
        });

        scaleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updatingFromModel)
                    return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updatingFromModel)
                    return;

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updatingFromModel)
                    return;

                String strTime = s.toString();

                if (strTime.equals(htmlItem.getModel().getScaleValue() + ""))
                    return;

                if (strTime.trim().isEmpty())
                    return;

                // A scale of 0 is stored as 1; any other integer is stored as typed.
                int value = Integer.parseInt(strTime);
                if (value == 0)
                    value = 1;
                htmlItem.getModel().setScaleValue(value);

                htmlItem.setEnabled(true);
                htmlItem.setBaseWidth(1);
            }
        });

        encodingSwitch.setOnCheckedChangeListener(new SwitchView.CheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(boolean isChecked)
            {
                if (updatingFromModel)
                    return;

                // Turning the switch on only shows the encoding row; the option content changes
                // once an entry is picked in the selector.
                if (isChecked)
                {
                    encodingLayout.setVisibility(View.VISIBLE);

                }
                else
                {
                    // Clearing the option content is what refreshFromEditor reads as no explicit
                    // encoding.
                    htmlItem.getModel().setOptionContent("");
                    encodingLayout.setVisibility(View.GONE);
                }

                htmlItem.setEnabled(true);
                objectEditor.setBaseWidth(1);
            }
        });

        // Taps on the encoding row go to onClick, which opens the selector.
        encodingLayout.setOnClickListener(this);
    }

    @Override
    public void refreshFromEditor() {
        // Nothing is filled before onCreateView has found the widgets and set isReady.
        if (!isReady)
            return;

        // 17 is the HTML object type
        if (programEditor.getSelected().getSelectedElement().getObject().getObjectType() != 17)
            return;

        // Raised before the base refresh and all writes below so the listeners ignore them; it is
        // lowered only at the end.
        updatingFromModel = true;

        super.refreshFromEditor();

        htmlItem = (HtmlWidget) programEditor.getSelected().getSelectedElement();
        urlEdit.setText(htmlItem.getModel().getUrl());
        if (htmlItem.getModel().getAutoRefresh())
        {
            refreshSwitch.setChecked(true);
            refreshLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            refreshSwitch.setChecked(false);
            refreshLayout.setVisibility(View.GONE);
        }
        // Renders the stored milliseconds as seconds with hundredths, for example 3000 ms as
        // "3.00".
        int timeInMillis = htmlItem.getModel().getRefreshTime();
        int second = timeInMillis / 1000;
        int millisecond = timeInMillis % 1000;
        int hundredths= millisecond / 10;
        String hundredthsText = String.format(Locale.US, "%02d", hundredths);

        refreshTimeEdit.setText(second + "." + hundredthsText);

        timeInMillis = htmlItem.getModel().getStayTime();
        second = timeInMillis / 1000;
        millisecond = timeInMillis % 1000;
        hundredths= millisecond / 10;
        hundredthsText = String.format(Locale.US, "%02d", hundredths);

        stayTimeEdit.setText(second + "." + hundredthsText);

        if (htmlItem.getModel().getOffsetEnable())
        {
            offsetSwitch.setChecked(true);
            offsetLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            offsetSwitch.setChecked(false);
            offsetLayout.setVisibility(View.GONE);
        }
        offsetXEdit.setText(htmlItem.getModel().getOffsetX() + "");
        offsetYEdit.setText(htmlItem.getModel().getOffsetY() + "");
        if (htmlItem.getModel().getScaleEnable())
        {
            scaleSwitch.setChecked(true);
            scaleLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            scaleSwitch.setChecked(false);
            scaleLayout.setVisibility(View.GONE);
        }
        scaleEdit.setText(htmlItem.getModel().getScaleValue() + "");

        // Empty option content means no explicit encoding. Otherwise the JSON written by
        // selectorListener is parsed; when it does not use an encoding name, the row is hidden and
        // encodingText keeps its previous text.
        if (!htmlItem.getModel().getOptionContent().equals(""))
        {
            Gson gson = new Gson();
            HtmlOptionModel model = gson.fromJson(htmlItem.getModel().getOptionContent(), HtmlOptionModel.class);
            if (model.getUseTextEncodingName())
            {
                encodingSwitch.setChecked(true);
                encodingLayout.setVisibility(View.VISIBLE);
                encodingText.setText(model.getTextEncodingName());
            }
            else
            {
                encodingSwitch.setChecked(false);
                encodingLayout.setVisibility(View.GONE);
            }
        }
        else
        {
            encodingSwitch.setChecked(false);
            encodingLayout.setVisibility(View.GONE);
        }

        updatingFromModel = false;
    }

    /**
     * Opens the encoding selector when the encoding row is tapped; the base class sees every click
     * first.
     */
    @Override
    public void onClick(View v)
    {
        super.onClick(v);

        switch (v.getId())
        {
            case R.id.html_encoding_layout:
            {
                // The items are rebuilt from the shown text on each click but are handed to the
                // dialog only when it is first created.
                ArrayList<SelectorItemModel> models = createEncodingItems();
                if (selectorDialog == null)
                {
                    selectorDialog = new SelectorWithCustomDialog();
                    selectorDialog.setTitles(getString(R.string.program_property_date_week_format_title), "");
                    selectorDialog.setItems(models);
                    selectorDialog.setItemSelectListener(selectorListener);
                }
                // Avoids showing the dialog again when the row is tapped while it is already open.
                if (selectorDialog.isVisible())
                    return;

                selectorDialog.show(getFragmentManager());

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated once and kept in rootView. Widgets are found first, then
        // releaseResources runs, then listeners are attached to those widgets.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.property_html, container, false);

            initViews();
            releaseResources();
            bindAllListeners();
        } else {
            // A view can have only one parent, so the kept root is detached from its old container
            // before it is returned for reuse.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        // Lets refreshFromEditor proceed from now on.
        isReady = true;
        return rootView;
    }
    @Override
    public void onPause() {
        super.onPause();
        // Reloads the page each time the fragment pauses.
        htmlItem.reloadPage();
    }
    @Override
    public void onStart() {
        super.onStart();

        // Fills the form from the selected element each time the fragment starts.
        refreshFromEditor();
    }
}
