/*
 * Shows a 256-row gamma lookup table for a gray-level bit count and lets the user rebuild it from
 * gamma, slope and initial inputs, then returns the result to the caller. onCreate reads
 * GrayLevel, GammaCorrect and an optional GammaTab string from the "map" extra. It then either
 * parses that comma list or computes a fresh table into items, which the adapter displays. Each
 * input's watcher trims and clamps the typed text, then calls refreshTable to recompute items and
 * hand them to the adapter. OK returns all rows as a comma-joined GammaTab string, and tapping a
 * row returns that row as SelectedItem. Cancel, the title bar and Back close with no result.
 */
package com.fk189.fkcloud.view.activity.deviceMng;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.view.activity.base.BaseActivity;
import com.fk189.fkcloud.view.adapter.GammaTableAdapter;

import java.util.ArrayList;
import java.util.Map;

public class GammaTableActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private TextView leftTextView;
    private ImageView leftIconView;
    private ListView listView;

    private TextView okButton;
    private TextView cancelButton;

    /**
     * Read by parseFloatText; their watchers skip all work while updating is true.
     */
    protected EditText gammaInput;
    protected EditText slopeInput;
    protected EditText initialInput;

    /**
     * One row per table entry: name is the row index and value1 is the output level as text. The
     * generators and the adapter share this list, so it is cleared and refilled in place rather
     * than replaced.
     */
    private final ArrayList<SelectorItemModel> items = new ArrayList<>();

    /**
     * Bit count passed to computeGammaTable, taken from the GrayLevel extra; 8 means 256 levels.
     */
    private int grayLevel = 8;
    /**
     * Comma-separated output levels, read from the GammaTab extra and rebuilt from items on OK.
     */
    private String gammaTable = "";

    /**
     * Set around programmatic setText calls so the watchers ignore them.
     */
    protected boolean updating = false;

    /**
     * Taken from the GammaCorrect extra and used only as the starting text of the gamma field.
     */
    private float gammaCorrect = 2.4F;

    private GammaTableAdapter adapter;

    private void initViews(){
        titleView = (TextView) findViewById(R.id.title_tv_title);
        leftTextView = (TextView) findViewById(R.id.title_tv_left);
        leftIconView = (ImageView) findViewById(R.id.title_iv_left);
        listView = (ListView) findViewById(R.id.listview);

        okButton = (TextView) findViewById(R.id.ok);
        cancelButton = (TextView) findViewById(R.id.cancel);

        gammaInput = (EditText) findViewById(R.id.parameter_gamma);
        slopeInput = (EditText) findViewById(R.id.parameter_slope);
        initialInput = (EditText) findViewById(R.id.parameter_inital);
    }

    /**
     * Rebuilds all 256 rows from the three inputs; an empty field counts as 0.
     */
    private void generateTable(){
        float gamma = parseFloatText(gammaInput);
        float initial = parseFloatText(initialInput);
        float slope = parseFloatText(slopeInput);

        int[] result = computeGammaTable(grayLevel, gamma, initial, slope);

        items.clear();

        for (int i = 0; i < 256; i ++){
            SelectorItemModel item = new SelectorItemModel();
            item.setName("" + i);
            item.setValue1("" + result[i]);

            items.add(item);
        }
    }

    /**
     * Uses the saved GammaTab string when there is one, one row per comma-separated value, so the
     * row count follows the string rather than 256. A value that fails to parse silently stops the
     * loop and keeps the rows read before it. An empty string falls back to generateTable.
     */
    private void loadTable(){
        if(gammaTable.equals("")){
            generateTable();
            return;
        }

        try {
            items.clear();

            String []parts = gammaTable.split(",");

            if(parts.length > 0){
                int v = 0;

                for (int i = 0; i < parts.length; i ++){
                    v = Integer.parseInt(parts[i]);
                    SelectorItemModel item = new SelectorItemModel();
                    item.setName("" + i);
                    item.setValue1("" + v);

                    items.add(item);
                }
            }
        }catch (Exception e){ }
    }

    /**
     * Returns 0 for empty text. Before parsing, ".5" is turned into "0.5" and "2." into "2".
     */
    private float parseFloatText(EditText editText){
        String s = editText.getText().toString();

        if(s.equals(""))
            return 0F;

        int p = s.indexOf(".");

        if(p == 0)
            s = "0" + s;
        else if(p == (s.length() - 1))
            s = s.substring(0, s.length() - 1);

        return Float.parseFloat(s);
    }

    private void populateFields() {
        leftTextView.setVisibility(View.VISIBLE);
        leftIconView.setVisibility(View.VISIBLE);

        titleView.setText(getString(R.string.settings_parameter_custom_gamma_table));
        leftTextView.setText(getString(R.string.device_parameter));

        Map<String, Object> map = (Map<String, Object>) getIntent().getSerializableExtra("map");

        // The casts expect GrayLevel to be stored as an Integer and GammaCorrect as a Float.
        grayLevel = (int) map.get("GrayLevel");
        gammaCorrect = (float) map.get("GammaCorrect");

        if(map.containsKey("GammaTab"))
            gammaTable = map.get("GammaTab").toString();

        // The watchers are already bound and would call refreshTable, which uses the adapter.
        // onCreate creates the adapter only after this method, so the flag keeps that path from
        // running.
        updating = true;
        gammaInput.setText("" + gammaCorrect);
        slopeInput.setText("0.2");
        initialInput.setText("0");
        updating = false;
    }

    /**
     * With bitCount 8, levelCount = 256, maxLevel = 255 and input v = i - 1, so row n maps level n. With gamma
     * 2.4, row 127 is (127/255)^2.4*255+0.5 = 48.4, which truncates to 48.
     */
    private int[] computeGammaTable(int bitCount, float gamma, float initial, float slope) {
        // Always 256 entries whatever the bit count; the rows sample the level range evenly.
        int[] gammatable = new int[256];

        // For bitCount 10, levelCount is 1024 and maxLevel is 1023.
        int levelCount = 1 << bitCount;
        int maxLevel = levelCount - 1;

        // Row 0 is fixed at 0; the loop fills rows 1 to 255.
        gammatable[0] = 0;

        double vMax = (double) maxLevel;

        // start of the linear segment
        float vInitial = (float) (initial * maxLevel);

        // Curve output at vInitial, rounded half up and capped, so the straight segment starts on
        // the curve. With initial 0, vBegin is 0. With initial 0.1 and 8 bits, vInitial is 25.5
        // and vBegin is (0.1^2.4)*255+0.5 = 1.5, which truncates to 1.
        int vBegin = (int) Math.min(vMax, Math.pow(vInitial / (float) maxLevel, (double) gamma) * (double) maxLevel + 0.5D);

        for (int i = 2; i <= 256; i ++) {
            // Input level for row i-1. With bitCount 10, row 1 (i = 2) reads v = 2*1024/256-1 = 7,
            // and row 255 reads 1023.
            float v = (float)i * (float) levelCount / 256.0F - 1.0F;
            float lineValue = 0.0F;
            float curveValue = 0.0F;

            // Above vInitial with a positive slope, the larger of the straight line and the curve
            // is used, capped at maxLevel. With slope 0.2 and initial 0, row 10 takes the line value 2
            // over the curve value 0, while row 127 keeps the curve value 48.
            if (v > vInitial && slope > 0.0F) {
                lineValue = (v - vInitial) * slope + (float) vBegin;
                curveValue = (float) ((int) Math.min(vMax, Math.pow(v / (float) maxLevel, (double) gamma) * (double) maxLevel + 0.5D));

                if (lineValue > curveValue)
                    gammatable[i - 1] = (int) Math.min((float) maxLevel, (float) Math.round((double) lineValue));
                else
                    gammatable[i - 1] = (int) Math.min((float) maxLevel, (float) Math.round((double) curveValue));
            } else {
                // Adding 0.5 before truncating rounds half up, and Math.min keeps the result at or
                // below maxLevel.
                double curveLevel = Math.pow(v / (float) maxLevel, (double) gamma) * (double) maxLevel + 0.5D;
                gammatable[i - 1] = (int) Math.min(vMax, curveLevel);
            }
        }

        return gammatable;
    }

    /**
     * Finishes without setting a result.
     */
    private void closeActivity(){
        ActivityUtils.finishActivityRightOut(this);
    }

    /**
     * Called by the watchers after each accepted edit; items is refilled in place and passed to
     * the adapter again.
     */
    private void refreshTable(){
        generateTable();

        adapter.setValues(items);
    }

    private void setupAdapter(){
        adapter = new GammaTableAdapter(this, items);

        listView.setAdapter(adapter);
    }

    private void bindListeners(){
        leftTextView.setOnClickListener(this);
        leftIconView.setOnClickListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        listView.setOnItemClickListener(itemClickListener);

        // Accepts either an integer of at most 10 or one digit with up to two decimals.
        gammaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                if (updating)
                    return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (updating)
                    return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updating)
                    return;

                String text = s.toString();

                // A lone "." is cleared with updating set, so no refresh runs and the table keeps
                // its previous values.
                if(text.equals(".")){
                    updating = true;
                    gammaInput.setText("");
                    updating = false;

                    return;
                }

                int p = text.indexOf(".");

                // Without a dot, a third digit is removed, so "123" becomes "12". Changing the
                // Editable here makes this watcher run again on the shortened text, and that
                // second run refreshes the table.
                if(p < 0){
                    if(text.length() > 2){
                        s.delete(text.length() - 1, text.length());
                        return;
                    }else{
                        if(s.toString().equals("")) {
                            refreshTable();
                            return;
                        }

                        //数值不能大于10
                        int value = Integer.parseInt(s.toString());

                        // A value above 10 is replaced by "10" with the cursor at the end. The
                        // updating flag stops that setText from re-entering this check, so the
                        // table is refreshed here exactly once.
                        if(value > 10){
                            updating = true;
                            gammaInput.setText("10");
                            gammaInput.setSelection(gammaInput.getText().length());
                            updating = false;

                            refreshTable();
                            return;
                        }
                    }
                }
                else{
                    // A dot at index 2 or later is rejected by dropping the last character, so
                    // "10." becomes "10". Otherwise a third decimal is cut, so "2.456" becomes
                    // "2.45".
                    if(p >= 2){
                        s.delete(text.length() - 1, text.length());
                        return;
                    }else{
                        //小数点后只保留两位
                        int decimals = text.length() - p - 1;

                        if(decimals > 2){
                            s.delete(p + 3, p + 4);
                            return;
                        }
                    }
                }

                refreshTable();
            }
        });

        // Same rules as the gamma field but with up to three integer digits, a cap of 100 and one
        // decimal. For example, "0.25" becomes "0.2" and "100." becomes "100".
        slopeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                if (updating)
                    return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (updating)
                    return;
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (updating)
                    return;

                String text = s.toString();

                if(text.equals(".")){
                    updating = true;
                    slopeInput.setText("");
                    updating = false;

                    return;
                }

                int p = text.indexOf(".");

                if(p < 0){
                    if(text.length() > 3){
                        s.delete(text.length() - 1, text.length());
                        return;
                    }else{
                        if(s.toString().equals("")) {
                            refreshTable();
                            return;
                        }

                        //数值不能大于100
                        int value = Integer.parseInt(s.toString());

                        if(value > 100){
                            updating = true;
                            slopeInput.setText("100");
                            slopeInput.setSelection(slopeInput.getText().length());
                            updating = false;

                            refreshTable();
                            return;
                        }
                    }
                }
                else{
                    if(p >= 3){
                        s.delete(text.length() - 1, text.length());
                        return;
                    }else{
                        //小数点后只保留一位
                        int decimals = text.length() - p - 1;

                        if(decimals > 1){
                            s.delete(p + 2, p + 3);
                            return;
                        }
                    }
                }

                refreshTable();
            }
        });

        // Same limits as the slope field; computeGammaTable multiplies this value by maxLevel to
        // get vInitial.
        initialInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                if (updating)
                    return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (updating)
                    return;
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (updating)
                    return;

                String text = s.toString();

                if(text.equals(".")){
                    updating = true;
                    initialInput.setText("");
                    updating = false;

                    return;
                }

                int p = text.indexOf(".");

                if(p < 0){
                    if(text.length() > 3){
                        s.delete(text.length() - 1, text.length());
                        return;
                    }else{
                        if(s.toString().equals("")) {
                            refreshTable();
                            return;
                        }

                        //数值不能大于100
                        int value = Integer.parseInt(s.toString());

                        if(value > 100){
                            updating = true;
                            initialInput.setText("100");
                            initialInput.setSelection(initialInput.getText().length());
                            updating = false;

                            refreshTable();
                            return;
                        }
                    }
                }
                else{
                    if(p >= 3){
                        s.delete(text.length() - 1, text.length());
                        return;
                    }else{
                        //小数点后只保留一位
                        int decimals = text.length() - p - 1;

                        if(decimals > 1){
                            s.delete(p + 2, p + 3);
                            return;
                        }
                    }
                }

                refreshTable();
            }
        });
    }

    /**
     * Marks only the tapped row selected, returns that row as SelectedItem with RESULT_OK, and
     * closes.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            for (int i = 0; i < items.size(); i ++){
                items.get(i).setSelected(false);

                if(i == position)
                    items.get(i).setSelected(true);
            }

            adapter.notifyDataSetChanged();

            Intent intent = new Intent();

            intent.putExtra("SelectedItem", items.get(position));
            setResult(RESULT_OK, intent);

            ActivityUtils.finishActivityRightOut(GammaTableActivity.this);
        }
    };

    /**
     * Listeners are bound before populateFields fills the inputs. The adapter is created last,
     * after loadTable has filled items.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gamma_table);

        initViews();

        bindListeners();

        populateFields();

        loadTable();

        setupAdapter();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes without a result. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            closeActivity();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id){
            // Joins every row's value1 with commas, so rows 0, 3, 7 give "0,3,7", and returns the
            // string as GammaTab.
            case R.id.ok:
                gammaTable = "";

                for (int i = 0; i < items.size() - 1; i ++){
                    gammaTable += items.get(i).getValue1();
                    gammaTable += ",";
                }

                gammaTable += items.get(items.size() - 1).getValue1();

                Intent intent = new Intent();

                intent.putExtra("GammaTab", gammaTable);
                setResult(RESULT_OK, intent);

                ActivityUtils.finishActivityRightOut(this);
                break;
            // Cancel and both title-bar controls close without a result.
            case R.id.cancel:
            case R.id.title_tv_left:
            case R.id.title_iv_left:
                closeActivity();
                break;
        }
    }
}
