/*
 * Shows a grid of materials from the list passed to setContentList, lets the user select them
 * through the shared ImageSelectionManager singleton, and edits the properties of one of them:
 * shape, color, number, frame count, scale and stay time. The manager reports each selection
 * change to onSelectionChanged, which picks the ContentModel held in content. refreshContent then
 * shows the property panels that fit that item's file type. Property popups and the color picker
 * write straight into content and set changed. Back, OK, title and cancel all end in
 * dismissWithCallback, which hands the manager's selected items to Callback, so setContentList and
 * setCallback must be called before the dialog is shown.
 */
package com.fk189.fkcloud.view.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.constant.CloudConst;
import com.fk189.fkcloud.model.ContentModel;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.utility.ImageUtils2;
import com.fk189.fkcloud.view.user.colorPicker.ColorPickerDialog;
import com.fk189.fkcloud.view.user.colorPicker.ColorPickerListener;
import com.fk189.fkcloud.view.user.gifView.GIFView;
import com.fk189.fkcloud.view.user.imagePicker.ImagePickerAdapter;
import com.fk189.fkcloud.view.user.imagePicker.ImageSelectionManager;

import java.io.File;
import java.util.ArrayList;

/**
 * 描述：素材选择对话框
 */
public class CoolBackgroundImageDialog extends ViewConvertDialog implements ImagePickerAdapter.OnItemClickListener, ImageSelectionManager.SelectionListener, View.OnClickListener, ColorPickerListener {

    private TextView descText;
    private Button okButton;
    private Button clearButton;
    /**
     * Inflated once and kept across onCreateView calls; a null value there means first-time setup,
     * otherwise the same view is detached from its old parent and reused.
     */
    protected View dialogView;
    private GridView gridView;
    private ImagePickerAdapter adapter;
    private Callback callback;
    /**
     * The singleton is fetched and reset on first inflate, registered in onCreateView,
     * unregistered in onDestroyView and reset again in onDestroy.
     */
    private ImageSelectionManager imagePickerManager;//选择管理器
    private View topBar;
    private GIFView thumbGifView;
    private WebView thumbWebView;
    private ImageView imageView;

    private LinearLayout shapeView;
    private LinearLayout colorView;
    private LinearLayout numberView;
    private LinearLayout frameView;
    private LinearLayout scaleView;
    private LinearLayout stayTimeView;

    private ImageView metaImage;
    private TextView metaText;
    private RelativeLayout metaItem;
    /**
     * Each popup and its item list is built on the first tap of its property and then reused, so
     * item lists keep the selected flags computed at that first build.
     */
    private ListSelectorDialog metaPopup = null;
    private ArrayList<SelectorItemModel> metaItems = null;

    private TextView colorText;
    private RelativeLayout colorItem;

    private TextView numberText;
    private ListSelectorDialog numberPopup = null;
    private ArrayList<SelectorItemModel> numberItems = null;

    private TextView frameText;
    private ListSelectorDialog framePopup = null;
    private ArrayList<SelectorItemModel> frameItems = null;

    private TextView scaleText;
    private ListSelectorDialog scalePopup = null;
    private ArrayList<SelectorItemModel> scaleItems = null;

    private EditText stayTimeInput;//停留时间

    /**
     * The material whose properties are shown and edited; onCreateView sets it to the first
     * selected item or else the first list item, and most handlers dereference it without a null
     * check.
     */
    private ContentModel content=null;
    /**
     * Grid source handed to the adapter by reference; onDestroyView sets it to null, and a reused
     * view starts again from an empty list unless setContentList is called again.
     */
    private ArrayList<ContentModel> contentList=new ArrayList<ContentModel>();

    private final String initialString="",placeholderString="";
    /**
     * Built from the item's user ID and material ID plus ".png" in refreshContent's last branch
     * and in onStart.
     */
    private String thumbUrl="";//缩略图网络地址
    /**
     * changed becomes true on any selection or property edit and is set back to false after
     * onCreateView's own initial onSelectionChanged call.
     */
    private boolean changed=false,refreshing=false;
    /**
     * While true, the stay-time watcher ignores edits; refreshContent and the watcher's own clamp
     * to 100 set it so their programmatic setText does not loop back into validation.
     */
    protected boolean suppressWatcher=false;

    /**
     * Receives the manager's selected items each time the dialog is dismissed by button or cancel.
     */
    public interface Callback {
        void onContentsSelected(ArrayList<ContentModel> imagePaths);
    }

    /**
     * The framework recreates fragments through a public no-argument constructor, so state arrives
     * through the setters instead.
     */
    public CoolBackgroundImageDialog() {

    }

    /**
     * Must run after dialogView is inflated; it only binds views and sets the title text, with no
     * listeners attached yet.
     */
    private void initViews() {
        descText= dialogView.findViewById(R.id.tv_des);
        descText.setText(getString(R.string.program_property_background_cool_title));
        okButton= dialogView.findViewById(R.id.btn_ok);
        clearButton= dialogView.findViewById(R.id.btn_clear);
        gridView= dialogView.findViewById(R.id.gridview);
        topBar= dialogView.findViewById(R.id.top_bar);
        thumbGifView= dialogView.findViewById(R.id.iv_thumb);
        thumbWebView= dialogView.findViewById(R.id.wv_thumb);
        imageView= dialogView.findViewById(R.id.iv_image);

        shapeView=dialogView.findViewById(R.id.shape_view);
        colorView=dialogView.findViewById(R.id.color_view);
        numberView=dialogView.findViewById(R.id.number_view);
        frameView=dialogView.findViewById(R.id.frame_view);
        scaleView=dialogView.findViewById(R.id.scale_view);
        stayTimeView=dialogView.findViewById(R.id.stay_time_view);

        metaImage=dialogView.findViewById(R.id.property_meta);
        metaText=dialogView.findViewById(R.id.property_meta_text);
        metaItem=dialogView.findViewById(R.id.property_meta_item);

        colorText=dialogView.findViewById(R.id.property_color);
        colorItem=dialogView.findViewById(R.id.property_color_item);

        numberText=dialogView.findViewById(R.id.property_number);
        frameText=dialogView.findViewById(R.id.property_frame);
        scaleText=dialogView.findViewById(R.id.property_scale);
        stayTimeInput=dialogView.findViewById(R.id.property_stay_time);

    }

    /**
     * A color value of 2 marks random color (see setColor), so the picker then starts on red; any
     * other value is used as the ARGB color.
     */
    private int getDisplayColor(){
        int color= Color.RED;
        if(content.getColor()==2){
            color=Color.RED;
        }else{
            color=content.getColor();
        }
        return color;
    }

    /**
     * Builds 501 entries: value 0 with the "none" label, then 1 to 500, so each entry's value
     * equals its index and onClick can pass the frame number straight to setSelectedPosition, e.g.
     * frame 12 selects index 12.
     */
    private ArrayList<SelectorItemModel> buildFrameItems(){
        ArrayList<SelectorItemModel> items=new ArrayList<SelectorItemModel>();
        SelectorItemModel selectorItem=new SelectorItemModel();
        selectorItem.setName(getString(R.string.program_property_background_number_item1));
        selectorItem.setValue(0);
        if(content==null || content.getFrameNumber()==0){
            selectorItem.setSelected(true);
        }
        items.add(selectorItem);
        for(int count=1;count<=500;count++){
            selectorItem=new SelectorItemModel();
            selectorItem.setName(count+"");
            selectorItem.setValue(count);
            if(content!=null && content.getFrameNumber()==count){
                selectorItem.setSelected(true);
            }
            items.add(selectorItem);
        }
        return items;
    }
    /**
     * Entry 0 is the "none" shape; the next 23 entries have values 1 to 23 and point at 0.bmp to
     * 22.bmp, so value 5 maps to "4.bmp", the same value-minus-one rule refreshContent uses for
     * the shape preview.
     */
    private ArrayList<SelectorItemModel> buildMetaItems(){
        ArrayList<SelectorItemModel> items=new ArrayList<SelectorItemModel>();
        SelectorItemModel selectorItem=new SelectorItemModel();
        selectorItem.setName(getString(R.string.program_property_background_shape_item1));
        selectorItem.setValue(0);
        if(content==null || content.getMetaIndex()==0){
            selectorItem.setSelected(true);
        }
        items.add(selectorItem);
        getResources().getAssets();
        for(int count=0;count<23;count++){
            String filename= count + ".bmp";
            selectorItem=new SelectorItemModel();
            selectorItem.setValue(count+1);
            selectorItem.setPath(CloudConst.FILES_UIRES_BACKGROUND_META_URL+File.separator+filename);
            if(content!=null && content.getMetaIndex()==count+1){
                selectorItem.setSelected(true);
            }
            items.add(selectorItem);
        }
        return items;
    }
    /**
     * Builds 301 entries, 0 to 300, where value equals index so the current number can be used as
     * the selected position.
     */
    private ArrayList<SelectorItemModel> buildNumberItems(){
        ArrayList<SelectorItemModel> items=new ArrayList<SelectorItemModel>();
        SelectorItemModel selectorItem=new SelectorItemModel();
        selectorItem.setName(getString(R.string.program_property_background_number_item1));
        selectorItem.setValue(0);
        if(content==null || content.getNumber()==0){
            selectorItem.setSelected(true);
        }
        items.add(selectorItem);
        for(int count=1;count<=300;count++){
            selectorItem=new SelectorItemModel();
            selectorItem.setName(count+"");
            selectorItem.setValue(count);
            if(content!=null && content.getNumber()==count){
                selectorItem.setSelected(true);
            }
            items.add(selectorItem);
        }
        return items;
    }
    /**
     * Two entries: value 1 at index 0 and value 2 at index 1; that is why onClick maps scale 2 to
     * position 1 and anything else to position 0.
     */
    private ArrayList<SelectorItemModel> buildScaleItems(){
        ArrayList<SelectorItemModel> items=new ArrayList<SelectorItemModel>();

        SelectorItemModel selectorItem=new SelectorItemModel();
        selectorItem.setName(getString(R.string.program_property_background_scale_item1));
        selectorItem.setValue(1);
        if(content==null || content.getScale()==1){
            selectorItem.setSelected(true);
        }
        items.add(selectorItem);

        selectorItem=new SelectorItemModel();
        selectorItem.setName(getString(R.string.program_property_background_scale_item2));
        selectorItem.setValue(2);
        if(content==null || content.getScale()==2){
            selectorItem.setSelected(true);
        }
        items.add(selectorItem);

        return items;
    }

    /**
     * Reads the manager's multi-select mode once, at first inflate; the OK button exists only in
     * multi-select mode, while clear is always shown.
     */
    private void updateButtonVisibility() {
        if (imagePickerManager.isMultiSelect()) {
            okButton.setVisibility(View.VISIBLE);
        }else {
            okButton.setVisibility(View.GONE);
        }
        clearButton.setVisibility(View.VISIBLE);
    }

    /**
     * A grid tap changes the edited item only when the tapped item is already flagged selected;
     * either path ends in refreshContent, and content must already be non-null here.
     */
    private void selectContent(ContentModel imageItem, int position) {
        if(!imageItem.getSelected()){
            return;
        }
        if((content.getName()==imageItem.getName())){
            //相同的素材，只刷新显示
            refreshContent();
            return;
        }
        content=imageItem;
        refreshContent();
    }

    private void refreshThumbnail(){
    }

    /**
     * The callback gets the manager's current selection before the adapter's holders are cleared
     * and the dialog is dismissed.
     */
    private void dismissWithCallback() {
        if (callback != null) {
            ArrayList<ContentModel> selectedImages=imagePickerManager.getSelectedItems();
            callback.onContentsSelected(selectedImages);
        }
        if(pendingFlag){ flushPending();}
        adapter.clearHolders();
        dismiss();
    }

    /**
     * A new adapter is created on every onCreateView, because onDestroyView clears the old one's
     * holders and nulls the grid.
     */
    private void setupAdapter() {
        adapter = new ImagePickerAdapter(getActivity(), contentList, gridView);
        adapter.setOnItemClickListener(this);
        gridView.setAdapter(adapter);
    }

    /**
     * Every clickable view shares onClick, which switches on the view ID; only the stay-time input
     * gets its own watcher.
     */
    private void setupListeners() {
        dialogView.findViewById(R.id.btn_back).setOnClickListener(this);
        descText.setOnClickListener(this);
        okButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        metaItem.setOnClickListener(this);
        colorItem.setOnClickListener(this);
        numberText.setOnClickListener(this);
        frameText.setOnClickListener(this);
        scaleText.setOnClickListener(this);

        stayTimeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(suppressWatcher){return;}
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(suppressWatcher){return;}
            }
            @Override
            public void afterTextChanged(Editable edit) {//改变后停留时间，最大100s，最多两位小数
                // Each edit.delete below changes the Editable, so Android calls this watcher again
                // and the shortened text is validated from the start.
                if(suppressWatcher){return;}
                String temp=edit.toString();
                int segmentIndex=temp.indexOf(".");
                // Whole-number path: "1000" loses its last digit and becomes "100", and an empty
                // field stores 0 ms.
                if(segmentIndex<0){
                    if(temp.length()>3){
                        edit.delete(temp.length()-1,temp.length());
                        return;
                    }
                    if(edit.toString().equals("")){
                        content.setStayTime(0);
                        return;
                    }
                    // Values over 100 are clamped, e.g. "150" becomes "100" with the cursor at the
                    // end and 100000 ms stored; the flag stops the setText from running this check
                    // again.
                    if(Integer.parseInt(edit.toString())>100){
                        suppressWatcher=true;
                        stayTimeInput.setText("100");
                        stayTimeInput.setSelection(stayTimeInput.getText().length());
                        content.setStayTime(100000);
                        suppressWatcher=false;
                        return;
                    }
                }else{
                    // A dot at index 3 or later means at least three integer digits, so the last
                    // character is removed, e.g. "123." becomes "123", which the next pass clamps
                    // to 100.
                    if(segmentIndex>=3){
                        edit.delete(temp.length()-1,temp.length());
                        return;
                    }
                    // More than two decimals trims the third one, e.g. "1.234" (dot at 1) deletes
                    // index 4 and becomes "1.23".
                    if(temp.length()-segmentIndex-1>2){
                        edit.delete(segmentIndex+2+1,segmentIndex+2+2);
                        return;
                    }
                }

                String value=edit.toString();
                // A lone "." would fail Float.parseFloat, so it counts as 0.
                if(value.equals(".")){
                    value="0";
                }
                Float s=Float.parseFloat(value);
                // Seconds are stored as whole milliseconds, e.g. "2.5" gives 2500 and "0.01" gives
                // 10.
                content.setStayTime((int)(s*1000));
            }
        });

    }

    /**
     * Returns early when no item is set; otherwise it redraws every panel for content with the
     * watcher muted, so writing the stay time does not count as a user edit.
     */
    private void refreshContent(){
        if(content==null){
            return;
        }
        suppressWatcher=true;
        if(pendingFlag){ flushPending();}
        colorText.setText("");
        colorText.setBackgroundColor(Color.WHITE);
        // Color 2 shows the random label on white; any other value paints the label background
        // with that color.
        if(content.getColor()==2){
            colorText.setText(getString(R.string.program_property_background_shape_item1));
        }else{
            colorText.setBackgroundColor(content.getColor());
        }

        // File type 0 uses the GIF thumbnail: type 0 shows the shape, number and color panels, any
        // other type shows scale instead and fills the frame and scale labels.
        if(content.getFileType()==0){
            if(content.getType()==0){
                thumbGifView.setVisibility(View.VISIBLE);
                thumbWebView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                shapeView.setVisibility(View.VISIBLE);
                numberView.setVisibility(View.VISIBLE);
                colorView.setVisibility(View.VISIBLE);
                frameView.setVisibility(View.GONE);
                scaleView.setVisibility(View.GONE);
                stayTimeView.setVisibility(View.VISIBLE);
            }else{
                thumbGifView.setVisibility(View.VISIBLE);
                thumbWebView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                shapeView.setVisibility(View.GONE);
                colorView.setVisibility(View.GONE);
                numberView.setVisibility(View.GONE);
                frameView.setVisibility(View.GONE);
                scaleView.setVisibility(View.VISIBLE);
                stayTimeView.setVisibility(View.VISIBLE);

                frameText.setText(content.getFrameNumber()==0?getString(R.string.program_property_background_number_item1):(content.getFrameNumber()+""));
                scaleText.setText(content.getScale()==2?getString(R.string.program_property_background_scale_item2):getString(R.string.program_property_background_scale_item1));
            }

            ImageUtils2.displayImage(content.getCover(),getContext(),thumbGifView);

            if(content.getMetaIndex()==0){
                metaText.setText(getString(R.string.program_property_background_shape_item1));
                metaImage.setImageBitmap(null);
            }else{
                metaText.setText("");
                // The shape preview file is metaIndex minus one, matching buildMetaItems, e.g.
                // index 1 loads "0.bmp".
                ImageUtils2.displayImage(CloudConst.FILES_UIRES_BACKGROUND_META_URL+File.separator+(content.getMetaIndex()-1)+".bmp",getContext(),metaImage);
            }

            numberText.setText(content.getNumber()==0?getString(R.string.program_property_background_number_item1):(content.getNumber()+""));
        }else if(content.getFileType()==2){
            thumbGifView.setVisibility(View.GONE);
            thumbWebView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            shapeView.setVisibility(View.GONE);
            colorView.setVisibility(View.GONE);
            numberView.setVisibility(View.GONE);
            frameView.setVisibility(View.GONE);
            scaleView.setVisibility(View.VISIBLE);
            stayTimeView.setVisibility(View.VISIBLE);

            scaleText.setText(content.getScale()==2?getString(R.string.program_property_background_scale_item2):getString(R.string.program_property_background_scale_item1));

            ImageUtils2.displayImage(content.getCover(),getContext(),imageView);
        }else{
            // Any other file type shows the web view with frame and scale panels and also builds
            // thumbUrl from the user and material IDs.
            thumbGifView.setVisibility(View.GONE);
            thumbWebView.setVisibility(View.VISIBLE);
            shapeView.setVisibility(View.GONE);
            colorView.setVisibility(View.GONE);
            numberView.setVisibility(View.GONE);
            frameView.setVisibility(View.VISIBLE);
            scaleView.setVisibility(View.VISIBLE);
            frameText.setText(content.getFrameNumber()==0?getString(R.string.program_property_background_number_item1):(content.getFrameNumber()+""));
            thumbUrl= CloudConst.FILES_THUMB_URL+ File.separator+content.getUserID()+ File.separator+content.getMaterialID()+".png";
            scaleText.setText(content.getScale()==2?getString(R.string.program_property_background_scale_item2):getString(R.string.program_property_background_scale_item1));

            ImageUtils2.displayImage(content.getCover(),getContext(),imageView);
        }

        // Converts milliseconds back to seconds for the input, e.g. 2500 shows "2.5" and 0 shows
        // "0.0".
        float second = (float)content.getStayTime()/1000;
        stayTimeInput.setText(second+"");

        suppressWatcher=false;
    }

    /**
     * Called by the manager after each toggle, and directly with a null item by onCreateView and
     * the clear button to reset only the OK label; a null item leaves content unchanged.
     */
    @Override
    public void onSelectionChanged(int selectedCount, ContentModel contentModel, boolean added) {
        if(contentModel!=null) {
            //取消选择且仍有已选素材时，展示最后一个已选素材；否则展示当前素材
            content=(!added && imagePickerManager.getSelectedCount()>0)
                    ?imagePickerManager.getSelectedItems().get(imagePickerManager.getSelectedCount()-1)
                    :contentModel;
            refreshContent();
        }
        // The label shows max count, then selected count, e.g. max 9 with 3 chosen reads "(9/3)";
        // with none chosen it has no count.
        if(imagePickerManager.getSelectedCount()>0){
            okButton.setText(getString(R.string.program_property_animation_color_complete) +"("+imagePickerManager.getMaxCount()+"/"+imagePickerManager.getSelectedCount()+")");
        }else{
            okButton.setText(getString(R.string.program_property_animation_color_complete));
        }
        changed=true;
        adapter.notifyDataSetChanged();
    }

    /**
     * Ignores a color equal to the current one; 2 switches the item to random color with the text
     * label, any other value paints the swatch and turns random off.
     */
    void setColor(int c) {
        if(content.getColor()==c){ return; }
        colorText.setText("");
        colorText.setBackgroundColor(Color.WHITE);
        if(c==2){
            colorText.setText(getString(R.string.program_property_background_shape_item1));
            content.setRandomColor(true);
        }else{
            colorText.setBackgroundColor(c);
            content.setRandomColor(false);
        }
        content.setColor(c);
        changed=true;
    }
    /**
     * Eight preset ARGB values for the picker's standard colors; protected so a subclass can
     * supply its own palette.
     */
    protected int[] getPalette(){
        return new int[]{-0x1000000, -0x10000, -0xff0100, -0x100, -0xffff01, -0xff01, -0xff0001, -0x1};
    }

    /**
     * The id becomes both the picker's dialog ID and its fragment tag, and comes back in
     * onColorChanged to route the result.
     */
    public void showColorPicker(int id,boolean showColor,boolean showColorHex,boolean showOpacity,boolean showPresets,boolean hasItem){
        ColorPickerDialog dialog= ColorPickerDialog.newBuilder()
                .setShowBrightness(showOpacity)//设置亮度
                .setShowCustom(showColor)//设置颜色
                .setShowHex(showColorHex)//设置16进制颜色码
                .setShowStandardColors(showPresets)//设置标准颜色
                .setColor(getDisplayColor()).setDialogId(id).setPresets( getPalette())
                .create();
        dialog.setColorPickerListener(this);
        dialog.show(getActivity().getFragmentManager(), id+"");
    }

    @Override
    public void onColorChanged(int dialogId, int color) {
        // Only ID 14 is handled, the ID onClick passes for the color property item.
        if (dialogId == 14) {//颜色属性的选择框
            setColor(color);
        }
    }

    @Override
    public void onDialogDismissed(int pageIndex) {

    }

    @Override
    public void onItemClick(View view, ContentModel imageItem, int position) {
        selectContent(imageItem,position);
    }

    /**
     * Ignores re-picking the current shape; value 0 clears the preview, shows the "none" label and
     * sets meta type 1, while other values show the entry's bitmap.
     */
    private ListSelectorDialog.OnSelectItemClickListener metaListener=new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel item, int index) {
            if(item.getValue()==content.getMetaIndex()){
                return;
            }
            content.setMetaIndex(item.getValue());
            if(item.getValue()==0){
                metaText.setText(getString(R.string.program_property_background_shape_item1));
                metaImage.setImageBitmap(null);
                content.setMetaType(1);
            }else{
                metaImage.setImageBitmap(item.getBitmap());
                metaText.setText("");
            }
            changed=true;
        }
    };

    /**
     * Number, frame and scale listeners share one pattern: skip an unchanged value, otherwise copy
     * the entry's name to the label and its value into content, then set changed.
     */
    private ListSelectorDialog.OnSelectItemClickListener numberListener = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel selectedItem, int position) {
            if(content.getNumber()==selectedItem.getValue()){
                return;
            }
            numberText.setText(selectedItem.getName());
            content.setNumber(selectedItem.getValue());
            changed=true;
        }
    };
    private ListSelectorDialog.OnSelectItemClickListener frameListener = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel selectedItem, int position) {
            if(content.getFrameNumber()==selectedItem.getValue()){
                return;
            }
            frameText.setText(selectedItem.getName());
            content.setFrameNumber(selectedItem.getValue());
            changed=true;
        }
    };
    private ListSelectorDialog.OnSelectItemClickListener scaleListener = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel selectedItem, int position) {
            if(content.getScale()==selectedItem.getValue()){
                return;
            }
            scaleText.setText(selectedItem.getName());
            content.setScale(selectedItem.getValue());
            changed=true;
        }
    };

    private boolean pendingFlag=false;
    private void flushPending(){
    }

    @Override
    public void onClick(View v) {
        // Back, OK and title all close the dialog with the selection delivered.
        switch (v.getId()) {
            case R.id.btn_back:
            case R.id.btn_ok:
            case R.id.tv_des:
                dismissWithCallback();
                break;
            // Clears the manager's selection and reloads the grid, then calls onSelectionChanged
            // with a null item so only the OK label resets and content stays as it was.
            case R.id.btn_clear:
                imagePickerManager.clearSelection();
                adapter.setImages(contentList);
                onSelectionChanged(0, null, false);
                break;
            case R.id.property_meta_item:
                if(metaItems==null){
                    metaItems=buildMetaItems();
                }
                if(metaPopup==null){
                    metaPopup=new ListSelectorDialog();
                    metaPopup.setTitleAndSubtitle(getString(R.string.program_property_background_shape_title),"");
                    metaPopup.setItems(metaItems);
                    metaPopup.setItemClickListener(metaListener);
                }
                // Meta value equals its list index, so the stored index is the position; the
                // isVisible check keeps a quick second tap from showing the popup twice.
                metaPopup.setSelectedPosition(content.getMetaIndex());
                if(!metaPopup.isVisible()){
                    metaPopup.show(getActivity().getSupportFragmentManager());
                }
                break;
            case R.id.property_color_item:
                // The custom color section is offered unless the file type is 1; brightness and
                // presets are always shown and the hex field never.
                showColorPicker(14,content.getFileType()!=1,false,true,true,false);
                break;
            case R.id.property_number:
                if(numberItems==null){
                    numberItems=buildNumberItems();
                }
                if(numberPopup==null){
                    numberPopup=new ListSelectorDialog();
                    numberPopup.setTitleAndSubtitle(getString(R.string.program_property_background_number_title),"");
                    numberPopup.setItems(numberItems);
                    numberPopup.setItemClickListener(numberListener);
                }
                numberPopup.setSelectedPosition(content.getNumber());
                if(!numberPopup.isVisible()){
                    numberPopup.show(getActivity().getSupportFragmentManager());
                }
                break;
            case R.id.property_frame:
                if(frameItems==null){
                    frameItems=buildFrameItems();
                }
                if(framePopup==null){
                    framePopup=new ListSelectorDialog();
                    framePopup.setTitleAndSubtitle(getString(R.string.program_property_background_frame_title),"");
                    framePopup.setItems(frameItems);
                    framePopup.setItemClickListener(frameListener);
                }
                framePopup.setSelectedPosition(content.getFrameNumber());
                if(!framePopup.isVisible()){
                    framePopup.show(getActivity().getSupportFragmentManager());
                }
                break;
            case R.id.property_scale:
                if(scaleItems==null){
                    scaleItems=buildScaleItems();
                }
                if(scalePopup==null){
                    scalePopup=new ListSelectorDialog();
                    scalePopup.setTitleAndSubtitle(getString(R.string.program_property_background_scale_title),"");
                    scalePopup.setItems(scaleItems);
                    scalePopup.setItemClickListener(scaleListener);
                }
                scalePopup.setSelectedPosition(content.getScale()==2?1:0);
                if(!scalePopup.isVisible()){
                    scalePopup.show(getActivity().getSupportFragmentManager());
                }
                break;
        }
    }

    /**
     * Back press or an outside touch also delivers the selection to the callback before
     * dismissing.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        dismissWithCallback();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);

        // First inflate: fetch and reset the shared manager, bind views, set button visibility and
        // attach listeners, in that order, since listeners need bound views.
        if (null == dialogView) {
            dialogView= inflater.inflate(R.layout.cool_background_image_dialog, container, false);
            imagePickerManager=ImageSelectionManager.getInstance();
            imagePickerManager.reset();//重置
            initViews();
            updateButtonVisibility();
            setupListeners();
        } else {
            // Reused view: the grid reference and list were cleared in onDestroyView, and the kept
            // view must leave its old parent before it can be returned again.
            gridView= dialogView.findViewById(R.id.gridview);
            if(contentList==null){
                contentList=new ArrayList<ContentModel>();
            }
            ViewGroup parent = (ViewGroup)dialogView.getParent();
            if (null != parent) {
                parent.removeView(dialogView);
            }
        }
        // Registering before the adapter is built lets manager changes reach onSelectionChanged;
        // the null call then sets the OK label, and changed is reset so setup is not counted as an
        // edit.
        imagePickerManager.addAdapter(this);
        setupAdapter();
        onSelectionChanged(0, null, false);
        changed=false;
        // Shows the first selected item, else the first list item; if both are empty, content
        // keeps its earlier value and refreshContent returns early when that value is null.
        if(imagePickerManager.getSelectedItems().size()>0){
            content= imagePickerManager.getSelectedItems().get(0);
        }else if(contentList.size()>0){
            content=contentList.get(0);
        }
        refreshing=false;
        refreshContent();
        refreshing=true;

        // Dim amount and show position are base-class settings applied on every view creation.
        setDimAmount(0.3f);	//设置透明度
        setShowPosition(2);

        return dialogView;
    }


    @Override
    public void onDestroy() {
        // Resets the shared manager so the next dialog does not inherit this one's selection.
        imagePickerManager.reset();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Unregisters from the manager and drops the grid, list and callback, so a later reuse
        // needs setContentList and setCallback again before results can be delivered.
        super.onDestroyView();
        imagePickerManager.removeAdapter(this);
        adapter.clearHolders();
        gridView.removeAllViewsInLayout();
        gridView=null;
        contentList=null;
        callback=null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only file type 1 rebuilds thumbUrl from the user and material IDs here.
        if(content!=null && content.getFileType()==1){
            thumbUrl= CloudConst.FILES_THUMB_URL+ File.separator+content.getUserID()+ File.separator+content.getMaterialID()+".png";
            refreshThumbnail();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(pendingFlag){ flushPending();}
    }

    /**
     * Stores the list reference itself; the adapter built in onCreateView reads from it, so it
     * must be set before the view is created.
     */
    public void setContentList(ArrayList<ContentModel> contentList) {
        this.contentList = contentList;
    }

    /**
     * onDestroyView sets this to null, so it must be set again before each showing.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

}
