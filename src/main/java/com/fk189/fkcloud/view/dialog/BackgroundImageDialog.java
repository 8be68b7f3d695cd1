/*
 * Lets the user pick background images from a grid, edit the stay time and scale of the item in
 * focus, and hand the picked items back to a listener when the dialog closes. A shared
 * ImageSelectionManager holds the selection. This dialog registers with it, reacts in
 * onSelectionChanged and reads its selected items on close. showContent fills the detail pane from
 * currentContent, and the stay-time watcher and scale picker write edits back into that same
 * object. onCreateView must run before any click handler, since it looks up the views, the manager
 * and the adapter those handlers use.
 */
package com.fk189.fkcloud.view.dialog;

import android.content.DialogInterface;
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
import com.fk189.fkcloud.view.user.gifView.GIFView;
import com.fk189.fkcloud.view.user.imagePicker.ImagePickerAdapter;
import com.fk189.fkcloud.view.user.imagePicker.ImageSelectionManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements the grid's item click, the manager's selection callback and the view click handler
 * itself, so one instance routes all three.
 */
public class BackgroundImageDialog extends ViewConvertDialog implements
        ImagePickerAdapter.OnItemClickListener,
        ImageSelectionManager.SelectionListener,
        View.OnClickListener {

    /**
     * Receives whatever the manager reports as selected each time the dialog closes through
     * dismissWithResult.
     */
    public interface ContentListListener {
        void onContentsPicked(ArrayList<ContentModel> list);
    }

    private ContentListListener callback;
    /**
     * Items shown in the grid. onDestroyView sets this to null, and a later onCreateView replaces
     * null with an empty list.
     */
    private ArrayList<ContentModel> contentList = new ArrayList<>();
    private ImagePickerAdapter adapter;
    private GridView gridView;
    private TextView desText;
    private Button okButton;
    private Button clearButton;
    private ImageSelectionManager manager;
    /**
     * Created on the first scale tap and reused afterwards, like scaleItems.
     */
    private ListSelectorDialog scaleDialog = null;
    private EditText stayTimeEdit;
    private ArrayList<SelectorItemModel> scaleItems = null;
    private RelativeLayout metaItem;
    private TextView scaleText;
    /**
     * Item whose properties the detail pane shows and edits. It stays null until onCreateView
     * finds a selected or listed item; while it is null, showContent does nothing.
     */
    private ContentModel currentContent = null;
    protected View rootView;
    private View topBar;
    private GIFView gifThumb;
    private WebView webThumb;
    private ImageView imageThumb;
    private LinearLayout shapeView;
    private LinearLayout colorView;
    private LinearLayout numberView;
    private LinearLayout frameView;
    private LinearLayout scaleView;
    private LinearLayout stayTimeView;
    private String thumbUrl = "";
    /**
     * False while onCreateView runs its first showContent, so a web-type item does not start a
     * preview there; onStart starts it instead.
     */
    private boolean initialized = false;
    /**
     * Set while code writes into the stay-time box, so the watcher ignores that change instead of
     * parsing it back into currentContent.
     */
    protected boolean suppressTextWatcher = false;
    private final String placeholder = "";

    public void setContentList(ArrayList<ContentModel> list) {
        contentList = list;
    }

    public void setCallback(ContentListListener callback) {
        this.callback = callback;
    }

    @Override
    public void onSelectionChanged(int position, ContentModel item, boolean click) {
        if (item != null) {
            if (click || manager.getSelectedCount() <= 0) {
                currentContent = item;
            } else {
                currentContent = manager.getSelectedItems().get(manager.getSelectedCount() - 1);
            }
            showContent();
        }
        if (manager.getSelectedCount() > 0) {
            okButton.setText(getString(R.string.program_property_animation_color_complete) + "(" + manager.getMaxCount() + "/" + manager.getSelectedCount() + ")");
        } else {
            okButton.setText(getString(R.string.program_property_animation_color_complete));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, ContentModel item, int position) {
        onContentSelected(item, position);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel still delivers the current selection to the callback, the same as OK.
        super.onCancel(dialog);
        dismissWithResult();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
            // Back, OK and the title text all close the dialog the same way and report the
            // selection.
            case R.id.btn_ok:
            case R.id.tv_des:
                dismissWithResult();
                break;
            case R.id.btn_clear:
                // Clears the shared selection and reloads the grid with the full list. It then
                // passes a null item, so only the button text and the grid refresh.
                manager.clearSelection();
                adapter.setImages(contentList);
                onSelectionChanged(0, null, false);
                break;
            case R.id.property_scale:
                if (scaleItems == null)
                    scaleItems = buildScaleItems();
                if (scaleDialog == null) {
                    scaleDialog = new ListSelectorDialog();
                    scaleDialog.setTitleAndSubtitle(getString(R.string.program_property_background_scale_title), "");
                    scaleDialog.setItems(scaleItems);
                    scaleDialog.setItemClickListener(scaleSelectListener);
                }
                // Marks the row for the item's current scale: value 2 maps to the second row
                // (index 1), and any other value maps to the first.
                scaleDialog.setSelectedPosition(currentContent.getScale() == 2 ? 1 : 0);
                // Skips a second show while the picker is already on screen.
                if (scaleDialog.isVisible())
                    return;
                scaleDialog.show(getActivity().getSupportFragmentManager());
                break;
            default:
                break;
        }
    }

    private void findViews() {
        desText = (TextView) rootView.findViewById(R.id.tv_des);
        desText.setText(getString(R.string.foreground_title));
        okButton = (Button) rootView.findViewById(R.id.btn_ok);
        clearButton = (Button) rootView.findViewById(R.id.btn_clear);
        gridView = (GridView) rootView.findViewById(R.id.gridview);
        topBar = rootView.findViewById(R.id.top_bar);
        gifThumb = rootView.findViewById(R.id.iv_thumb);
        webThumb = rootView.findViewById(R.id.wv_thumb);
        imageThumb = rootView.findViewById(R.id.iv_image);
        shapeView = (LinearLayout) rootView.findViewById(R.id.shape_view);
        colorView = (LinearLayout) rootView.findViewById(R.id.color_view);
        numberView = (LinearLayout) rootView.findViewById(R.id.number_view);
        frameView = (LinearLayout) rootView.findViewById(R.id.frame_view);
        scaleView = (LinearLayout) rootView.findViewById(R.id.scale_view);
        stayTimeView = (LinearLayout) rootView.findViewById(R.id.stay_time_view);
        metaItem = (RelativeLayout) rootView.findViewById(R.id.property_meta_item);
        scaleText = (TextView) rootView.findViewById(R.id.property_scale);
        stayTimeEdit = (EditText)rootView.findViewById(R.id.property_stay_time);
    }

    /**
     * Builds the two scale choices, values 1 and 2, and marks the one that matches currentContent;
     * with no current item, both are marked. Because the result is cached, the marks reflect the
     * item that was current at the first tap.
     */
    private ArrayList<SelectorItemModel> buildScaleItems() {
        ArrayList<SelectorItemModel> items = new ArrayList<>();
        SelectorItemModel item = new SelectorItemModel();
        item.setName(getString(R.string.program_property_background_scale_item1));
        item.setValue(1);
        if (currentContent == null || currentContent.getScale() == 1)
            item.setSelected(true);
        items.add(item);
        item = new SelectorItemModel();
        item.setName(getString(R.string.program_property_background_scale_item2));
        item.setValue(2);
        if (currentContent == null || currentContent.getScale() == 2)
            item.setSelected(true);
        items.add(item);
        return items;
    }

    /**
     * The OK button appears only in multi-select mode; the clear button is always shown.
     */
    private void updateButtons() {
        if (manager.isMultiSelect()) {
            okButton.setVisibility(View.VISIBLE);
        } else {
            okButton.setVisibility(View.GONE);
        }
        clearButton.setVisibility(View.VISIBLE);
    }

    /**
     * Only selected items take focus. When the tapped item's name is the same as the current
     * one's, the pane is redrawn without reassigning currentContent.
     */
    private void onContentSelected(ContentModel item, int position) {
        if (!item.getSelected())
            return;
        if (currentContent.getName() == item.getName()) {
            showContent();
            return;
        }
        currentContent = item;
        showContent();
    }

    /**
     * Reports the manager's selected items to the callback first, then releases the adapter's
     * holders and dismisses, so the listener sees the selection before teardown.
     */
    private void dismissWithResult() {
        if (callback != null) {
            ArrayList<ContentModel> contentList = manager.getSelectedItems();
            callback.onContentsPicked(contentList);
        }
        if (pausedFlag)
            stopPreview();
        adapter.clearHolders();
        dismiss();
    }

    /**
     * Binds a new adapter over contentList to the grid. This runs on every onCreateView, because
     * onDestroyView drops the old grid reference.
     */
    private void initAdapter() {
        adapter = new ImagePickerAdapter(getActivity(), contentList, gridView);
        adapter.setOnItemClickListener(this);
        gridView.setAdapter(adapter);
    }

    private void bindListeners() {
        rootView.findViewById(R.id.btn_back).setOnClickListener(this);
        desText.setOnClickListener(this);
        okButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        metaItem.setOnClickListener(this);
        scaleText.setOnClickListener(this);
        // Keeps the stay time within 100 seconds and at most two decimals
        stayTimeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (suppressTextWatcher) return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (suppressTextWatcher) return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text set by showContent or by the clamp below is skipped here.
                if (suppressTextWatcher) return;
                String text = s.toString();
                int dotIndex = text.indexOf(".");
                // With no dot, a fourth digit is deleted again. The deletion fires this watcher
                // once more on the shorter text. An empty box stores 0.
                if (dotIndex < 0) {
                    if (text.length() > 3) {
                        s.delete(text.length() - 1, text.length());
                        return;
                    } else if (s.toString().equals("")) {
                        currentContent.setStayTime(0);
                        return;
                    } else {
                        // Typing 150 replaces the text with 100 and stores 100000 ms; the flag
                        // keeps that setText from re-entering this method.
                        if (Integer.parseInt(s.toString()) > 100) {
                            suppressTextWatcher = true;
                            stayTimeEdit.setText("100");
                            stayTimeEdit.setSelection(stayTimeEdit.getText().length());
                            currentContent.setStayTime(100000);
                            suppressTextWatcher = false;
                            return;
                        }
                    }
                } else {
                    // With a dot, at most two digits may come before it. For example, 100.5 loses
                    // its last character, then the rerun removes the dot, leaving 100.
                    if (dotIndex >= 3) {
                        s.delete(text.length() - 1, text.length());
                        return;
                    } else {
                        // More than two decimals drops the third one: 1.234 becomes 1.23.
                        if (text.length() - dotIndex - 1 > 2) {
                            s.delete(dotIndex + 3, dotIndex + 4);
                            return;
                        }
                    }
                }
                String temp = s.toString();
                // A lone dot counts as zero seconds.
                if (temp.equals(".")) {
                    temp = "0";
                }
                // Seconds become milliseconds: 2.5 is stored as 2500.
                Float time = Float.parseFloat(temp);
                currentContent.setStayTime((int)(time * 1000));
            }
        });
    }

    /**
     * Writes the chosen scale value into currentContent and updates the label; picking the value
     * already set does nothing.
     */
    private final ListSelectorDialog.OnSelectItemClickListener scaleSelectListener = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel item, int position) {
            if (currentContent.getScale() == item.getValue())
                return;
            scaleText.setText(item.getName());
            currentContent.setScale(item.getValue());
        }
    };

    private void startPreview() {
    }

    private void stopPreview() {
    }

    /**
     * Fills the detail pane from currentContent by file type. Type 0 shows a GIF thumbnail and
     * hides the scale row for items of type 0. Type 1 uses the web view and records thumbUrl for a
     * preview. Any other type shows a plain image. Each thumbnail path joins FILES_THUMB_URL, the
     * user id and the material id with the file separator and ends in .png.
     */
    private void showContent() {
        if (currentContent == null)
            return;
        // The watcher stays suppressed for the whole method, so the stay-time text set at the end
        // is not parsed back into the model.
        suppressTextWatcher = true;
        if (pausedFlag)
            stopPreview();
        shapeView.setVisibility(View.GONE);
        colorView.setVisibility(View.GONE);
        numberView.setVisibility(View.GONE);
        // Shape, color and number rows are hidden for every item; frame and stay time are always
        // shown.
        frameView.setVisibility(View.VISIBLE);
        stayTimeView.setVisibility(View.VISIBLE);
        if (currentContent.getFileType() == 0) {
            gifThumb.setVisibility(View.VISIBLE);
            webThumb.setVisibility(View.GONE);
            imageThumb.setVisibility(View.GONE);
            String gifUrl = CloudConst.FILES_THUMB_URL + File.separator + currentContent.getUserID() + File.separator + currentContent.getMaterialID() + ".png";
            ImageUtils2.displayImage(gifUrl, getContext(), gifThumb);
            if (currentContent.getType() == 0)
                scaleView.setVisibility(View.GONE);
            else {
                scaleView.setVisibility(View.VISIBLE);
                if (currentContent.getScale() == 2)
                    scaleText.setText(getString(R.string.program_property_background_scale_item2));
                else
                    scaleText.setText(getString(R.string.program_property_background_scale_item1));
            }
        } else if (currentContent.getFileType() == 1) {
            gifThumb.setVisibility(View.GONE);
            webThumb.setVisibility(View.VISIBLE);
            imageThumb.setVisibility(View.GONE);
            scaleView.setVisibility(View.VISIBLE);
            thumbUrl = CloudConst.FILES_THUMB_URL + File.separator + currentContent.getUserID() + File.separator + currentContent.getMaterialID() + ".png";
            if (currentContent.getScale() == 2)
                scaleText.setText(getString(R.string.program_property_background_scale_item2));
            else
                scaleText.setText(getString(R.string.program_property_background_scale_item1));
            // During onCreateView's first call, initialized is false, so the preview waits for
            // onStart.
            if (initialized)
                startPreview();
        } else {
            gifThumb.setVisibility(View.GONE);
            webThumb.setVisibility(View.GONE);
            imageThumb.setVisibility(View.VISIBLE);
            scaleView.setVisibility(View.VISIBLE);
            if (currentContent.getScale() == 2)
                scaleText.setText(getString(R.string.program_property_background_scale_item2));
            else
                scaleText.setText(getString(R.string.program_property_background_scale_item1));
            String imageUrl = CloudConst.FILES_THUMB_URL + File.separator + currentContent.getUserID() + File.separator + currentContent.getMaterialID() + ".png";
            ImageUtils2.displayImage(imageUrl, getContext(), imageThumb);
        }
        // Milliseconds are shown as seconds: 2500 displays as 2.5, and 0 as 0.0.
        float time = currentContent.getStayTime() / 1000F;
        stayTimeEdit.setText("" + time);
        suppressTextWatcher = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and then reused. On later calls it is detached from any old
        // parent, because a view that already has a parent cannot be added to another.
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.cool_background_image_dialog, container, false);
            // The shared manager is reset only when the view is first built, not when it is
            // re-created.
            manager = ImageSelectionManager.getInstance();
            manager.reset();
            findViews();
            updateButtons();
            bindListeners();
        } else {
            gridView = (GridView) rootView.findViewById(R.id.gridview);
            if (contentList == null)
                contentList = new ArrayList<>();
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Registered on every creation and removed in onDestroyView, so the two calls stay paired.
        manager.addAdapter(this);
        initAdapter();
        // With a null item, this sets the OK label from the current selection count without
        // changing currentContent.
        onSelectionChanged(0, null, false);
        // Focus goes to the first selected item, or else the first listed item. With neither,
        // currentContent keeps its old value.
        if (manager.getSelectedItems().size() > 0) {
            ArrayList<ContentModel> contentList = manager.getSelectedItems();
            currentContent = contentList.get(0);
        } else {
            if (contentList.size() > 0)
                currentContent = contentList.get(0);
        }
        initialized = false;
        showContent();
        initialized = true;
        this.setDimAmount(0.3f);
        this.setShowPosition(2);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Resets the shared manager only on final destroy; a view re-creation keeps the selection.
        manager.reset();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        manager.removeAdapter(this);
        adapter.clearHolders();
        gridView.removeAllViewsInLayout();
        gridView = null;
        contentList = null;
        callback = null;
    }

    /**
     * Read before each stopPreview call in showContent, dismissWithResult and onStop.
     */
    private boolean pausedFlag = false;

    @Override
    public void onStart() {
        super.onStart();
        if (currentContent != null && currentContent.getFileType() == 1) {
            thumbUrl = CloudConst.FILES_THUMB_URL + File.separator + currentContent.getUserID() + File.separator + currentContent.getMaterialID() + ".png";
            startPreview();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (pausedFlag)
            stopPreview();
    }
}
