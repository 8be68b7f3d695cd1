/*
 * Drives a tabbed property panel for one partition painter of the program canvas: name, position
 * and size, single, full and special borders, foreground materials, and plain and image
 * backgrounds. refreshProperties picks the painter and copies its partition model into the
 * widgets, and listeners write edits back to that model and mark the painter. Text, focus, switch
 * and picker listeners return early while suppressEvents is set. An AsyncTask builds border
 * preview lists into ResourceCache, with loadMode choosing the list and pendingAction the
 * follow-up. Resource name lists arrive through onLoadDone and onUiMessage.
 */
package com.fk189.fkcloud.view.activity.programMng;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.display.ObjectRenderer;
import app.display.PartitionPainter;
import app.display.ProgramView;
import app.display.ResourceCache;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.constant.CloudConst;
import com.fk189.fkcloud.model.ContentModel;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.ImageUtils2;
import com.fk189.fkcloud.utility.MaterialUrls;
import com.fk189.fkcloud.view.dialog.BackgroundImageDialog;
import com.fk189.fkcloud.view.dialog.BackgroundImageDialog2;
import com.fk189.fkcloud.view.dialog.BaseDialogFragment;
import com.fk189.fkcloud.view.dialog.CommonProgressDialog;
import com.fk189.fkcloud.view.dialog.ConfirmDialog;
import com.fk189.fkcloud.view.dialog.CoolBackgroundImageDialog;
import com.fk189.fkcloud.view.dialog.ListSelectorDialog;
import com.fk189.fkcloud.view.dialog.ViewConvertListener;
import com.fk189.fkcloud.view.dialog.ViewHolder;
import com.fk189.fkcloud.view.user.SwitchView;
import com.fk189.fkcloud.view.user.colorPicker.ColorPickerDialog;
import com.fk189.fkcloud.view.user.colorPicker.ColorPickerListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as the View.OnClickListener for the tabs and for the rows that open pickers, and as the
 * ColorPickerListener whose onColorChanged receives picked colours. The anonymous listener fields
 * further down handle the switches, check boxes, list dialogs and material dialogs, and they all
 * write into the partition model of programPage.
 */
public class PropertyPartitionFragmentBase extends ProgramCloudFragment implements View.OnClickListener, ColorPickerListener {

    /**
     * Protected so subclasses can reach it. When it loses focus while blank, the focus listener
     * fills it with the stored name again, and its watcher cuts input back to 100 characters.
     */
    protected EditText partitionNameEdit;
    /**
     * Each of the five watcher fields keeps the exact instance added in bindCommonListeners,
     * because removeTextChangedListener in clearCommonListeners only detaches the same object that
     * was added.
     */
    private TextWatcher nameWatcher;
    private TextWatcher positionXWatcher;
    private TextWatcher positionYWatcher;
    private TextWatcher widthWatcher;
    private TextWatcher heightWatcher;
    private SwitchView backgroundSwitch;
    private LinearLayout backgroundLayout;
    private TextView backgroundAnimationText;
    private RelativeLayout backgroundShapeItem;
    private ImageView backgroundShapeImage;
    private TextView backgroundShapeText;
    private TextView backgroundNumberText;
    private EditText positionXEdit;
    private TextView backgroundSpeedText;
    private EditText positionYEdit;
    private RelativeLayout backgroundShapeColorItem;
    private EditText widthEdit;
    private TextView backgroundShapeColorText;
    private EditText heightEdit;
    private SwitchView borderSwitch;
    private LinearLayout borderLayout;
    private LinearLayout borderSingleItem;
    private SwitchView foregroundSwitch;
    private LinearLayout foregroundLayout;
    private CheckBox borderSingleCheck;
    private CheckBox borderDoubleCheck;
    private TextView borderSingleText;
    private ImageView borderSingleImage;
    private LinearLayout borderSingleColorLayout;
    private TextView borderSingleColorText;
    private TextView borderFullText;
    private ImageView borderFullImage;
    private RelativeLayout borderFullItem;
    private TextView borderAnimationType;
    private TextView borderAnimationSpeed;
    private LinearLayout borderSpecialLayout;
    private SwitchView borderSpecialSwitch;
    private CheckBox borderSpecialCircleCheck;
    private CheckBox borderSpecialEightCheck;
    private CheckBox borderSpecialSpecialCheck;
    private TextView borderSpecialCircleType;
    private TextView borderSpecialEightType;
    private RelativeLayout borderSpecialSpecialLayout;
    private ImageView borderSpecialSpecialType;
    private SwitchView backgroundCoolSwitch;
    private LinearLayout backgroundCoolLayout;
    private RelativeLayout backgroundStyleCoolItem;
    private ImageView backgroundCoolStyleImage;
    private TextView backgroundStyleCool;
    private TextView backgroundSpeedCool;
    private RelativeLayout backgroundUserStyleInput;
    private ImageView backgroundUserImage;
    private TextView backgroundUserText;
    private RelativeLayout foregroundItemStyle;
    private ImageView foregroundStyleImage;
    private TextView foregroundStyle;
    private TextView foregroundSpeed;
    private RelativeLayout foregroundUserStyleInput;
    private ImageView foregroundUserImage;
    private TextView foregroundUser;
    private ViewConvertListener convertListener;
    /**
     * Host activity cached in onCreateView. Every list dialog is shown on its support fragment
     * manager, and preview redraws go through its refreshFrame and refreshPartitionPreview
     * methods.
     */
    protected ProgramActivity programActivity;
    protected View rootView;
    /**
     * ProgramView taken from the activity's presenter. refreshProperties returns early while it is
     * null, and its origin point and inner size at scale 1.0 form the screen rectangle that bounds
     * the position and size fields.
     */
    protected ProgramView canvas;
    /**
     * Painter being edited, chosen by refreshProperties. The text and focus listeners skip their
     * work while it is null, but the click, switch and dialog handlers use it directly, so they
     * need refreshProperties to have found a painter first.
     */
    private PartitionPainter programPage;
    protected boolean pendingReload = false;
    private LinearLayout tabCommon;
    private LinearLayout tabBorder;
    private LinearLayout tabForeground;
    private LinearLayout tabBackground;
    private LinearLayout objectCommon;
    private LinearLayout objectBorder;
    private LinearLayout objectForeground;
    private LinearLayout objectBackground;
    /**
     * Shared guard: while true, the listeners ignore events. Code that writes into widgets sets it
     * around those writes, as the clamping branches and the default border methods do, so the
     * nested listener calls do not feed back into the model.
     */
    protected boolean suppressEvents = false;
    /**
     * Each picker dialog field stays null until first use. Most are built once and reused, with
     * items or selection updated before showing; the foreground user, foreground material and cool
     * background image dialogs are rebuilt on every opening instead.
     */
    private ListSelectorDialog singleBorderDialog = null;
    private ListSelectorDialog fullBorderDialog = null;
    private ListSelectorDialog specialCircleDialog = null;
    private ListSelectorDialog specialEightDialog = null;
    private ListSelectorDialog specialSpecialDialog = null;
    /**
     * Remembered sub-type index for the circle kind, and the next two fields do the same for the
     * eight and special kinds. They are used as list positions, so the default 2 in the list from
     * buildPercentList is the item "10%" (0%, 5%, 10%).
     */
    private int circleSubType = 2;
    private int eightSubType = 2;
    private int specialSubType = 2;
    private ListSelectorDialog borderAnimationDialog = null;
    /**
     * Rebuilt on every click of the border animation row, because the allowed effects depend on
     * the current border name and type.
     */
    private ArrayList<SelectorItemModel> borderAnimationItems = null;
    private ListSelectorDialog borderSpeedDialog = null;
    /**
     * One speed list shared by the background, cool background, border and foreground speed
     * dialogs. Each opener clears the flag left by the previous one and sets the flag for its own
     * stored speed before showing.
     */
    private ArrayList<SelectorItemModel> speedItems = null;
    private ListSelectorDialog backgroundAnimationDialog = null;
    private ArrayList<SelectorItemModel> backgroundAnimationItems = null;
    private ListSelectorDialog backgroundShapeDialog = null;
    private ArrayList<SelectorItemModel> backgroundShapeItems = null;
    private ListSelectorDialog backgroundNumberDialog = null;
    private ArrayList<SelectorItemModel> backgroundNumberItems = null;
    private ListSelectorDialog backgroundSpeedDialog = null;
    private ListSelectorDialog foregroundSpeedDialog = null;
    /**
     * Filled when reply code 60 arrives from the foreground resource names, with entries whose
     * name matches the painter's saved foreground replaced by the saved objects.
     */
    private ArrayList<ContentModel> foregroundContents = null;
    private BackgroundImageDialog foregroundMaterialDialog = null;
    private BackgroundImageDialog2 foregroundUserDialog = null;
    private ListSelectorDialog backgroundCoolSpeedDialog = null;
    /**
     * Filled when reply code 58 arrives from the background resource names, with entries whose
     * name matches the painter's saved background content replaced by the saved objects.
     */
    private ArrayList<ContentModel> backgroundContents = null;
    private CoolBackgroundImageDialog backgroundImageDialog = null;
    private BackgroundImageDialog2 backgroundUserDialog = null;
    /**
     * Latest task instances. A new one is created for every run, because an AsyncTask instance can
     * be executed only once.
     */
    BorderLoadTask borderLoadTask = null;
    BorderListLoadTask borderListLoadTask = null;
    // 1: single borders, 2: full borders, otherwise special borders
    private int loadMode = 1;
    // What to do once the border list has been loaded
    private int pendingAction = 0;

    /**
     * Compile-time constants, so highlightTab can use them as switch case labels; they follow the
     * tab order common, border, foreground, background.
     */
    private final int tabIndexCommon = 0;
    private final int tabIndexBorder = 1;
    private final int tabIndexForeground = 2;
    private final int tabIndexBackground = 3;

    private void unusedInitA() {
        EditText text = positionXEdit;
    }

    private void unusedInitB() {
    }

    private void unusedInitC() {
    }

    private void unusedInitD() {
    }

    public void releaseConvertListener() {
        convertListener = null;
    }

    /**
     * Returns no view of its own. It only caches the host, which must be a ProgramActivity or the
     * cast throws ClassCastException, and the ProgramView that refreshProperties reads later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState
    ) {
        programActivity = (ProgramActivity) getActivity();
        canvas = programActivity.getPresenter();

        return null;
    }

    /**
     * Calls the four unusedInit methods in turn. None of them assigns a field, so finding the
     * widgets and binding their listeners is left to findAllViews and bindAllListeners.
     */
    protected void initViews() {
        unusedInitA();
        unusedInitB();
        unusedInitC();
        unusedInitD();
    }

    /**
     * Looks up every widget under rootView, so rootView must already hold the inflated layout. An
     * id missing from the layout leaves the matching field null.
     */
    protected void findAllViews() {
        findCommonViews();
        findBorderViews();
        findForegroundViews();
        findBackgroundViews();
    }

    /**
     * Each cast must agree with the widget type in the layout, otherwise it throws
     * ClassCastException here rather than at first use.
     */
    private void findBackgroundViews() {
        backgroundSwitch = (SwitchView) rootView.findViewById(R.id.property_background_cb);
        backgroundLayout = (LinearLayout) rootView.findViewById(R.id.property_background_layout);
        backgroundAnimationText = (TextView) rootView.findViewById(R.id.property_background_animation);
        backgroundShapeItem = (RelativeLayout) rootView.findViewById(R.id.property_background_item_shape);
        backgroundShapeImage = (ImageView) rootView.findViewById(R.id.property_background_shape_image);
        backgroundShapeText = (TextView) rootView.findViewById(R.id.property_background_shape_text);
        backgroundNumberText = (TextView) rootView.findViewById(R.id.property_background_number);
        backgroundSpeedText = (TextView) rootView.findViewById(R.id.property_background_speed);
        backgroundShapeColorItem = (RelativeLayout) rootView.findViewById(R.id.property_background_item_shape_color);
        backgroundShapeColorText = (TextView) rootView.findViewById(R.id.property_background_shape_text_color);
        backgroundCoolSwitch = (SwitchView) rootView.findViewById(R.id.property_background_cool_cb);
        backgroundCoolLayout = (LinearLayout) rootView.findViewById(R.id.property_background_cool_layout);
        backgroundStyleCoolItem = (RelativeLayout) rootView.findViewById(R.id.property_background_item_style_cool);
        backgroundCoolStyleImage = (ImageView) rootView.findViewById(R.id.property_background_cool_style_image);
        backgroundStyleCool = (TextView) rootView.findViewById(R.id.property_background_style_cool);
        backgroundSpeedCool = (TextView) rootView.findViewById(R.id.property_background_speed_cool);
        backgroundUserStyleInput = (RelativeLayout) rootView.findViewById(R.id.property_background_user_style_input);
        backgroundUserImage = (ImageView) rootView.findViewById(R.id.property_background_user_image);
        backgroundUserText = (TextView) rootView.findViewById(R.id.property_background_user);
    }

    private void findBorderViews() {
        borderSwitch = (SwitchView) rootView.findViewById(R.id.property_border_cb);
        borderLayout = (LinearLayout) rootView.findViewById(R.id.property_border_layout);
        borderSingleCheck = (CheckBox) rootView.findViewById(R.id.border_single_cb);
        borderDoubleCheck = (CheckBox) rootView.findViewById(R.id.border_double_cb);
        borderSingleText = (TextView) rootView.findViewById(R.id.property_border_single_text);
        borderSingleImage = (ImageView) rootView.findViewById(R.id.property_border_single_image);
        borderSingleItem = (LinearLayout) rootView.findViewById(R.id.property_border_item_single);
        borderSingleColorLayout = (LinearLayout) rootView.findViewById(R.id.property_border_item_single_color);
        borderSingleColorText = (TextView) rootView.findViewById(R.id.property_border_single_text_color);
        borderFullText = (TextView) rootView.findViewById(R.id.property_border_full_text);
        borderFullImage = (ImageView) rootView.findViewById(R.id.property_border_full_image);
        borderFullItem = (RelativeLayout) rootView.findViewById(R.id.property_border_item_full);
        borderAnimationType = (TextView) rootView.findViewById(R.id.property_border_animation_type);
        borderAnimationSpeed = (TextView) rootView.findViewById(R.id.property_border_animation_speed);
        borderSpecialLayout = (LinearLayout) rootView.findViewById(R.id.border_special_layout);
        borderSpecialSwitch = (SwitchView) rootView.findViewById(R.id.property_border_special_cb);
        borderSpecialCircleCheck = (CheckBox) rootView.findViewById(R.id.border_special_circle_cb);
        borderSpecialEightCheck = (CheckBox) rootView.findViewById(R.id.border_special_eight_cb);
        borderSpecialSpecialCheck = (CheckBox) rootView.findViewById(R.id.border_special_special_cb);
        borderSpecialCircleType = (TextView) rootView.findViewById(R.id.border_special_circle_type);
        borderSpecialEightType = (TextView) rootView.findViewById(R.id.border_special_eight_type);
        borderSpecialSpecialLayout = (RelativeLayout) rootView.findViewById(R.id.border_special_special_layout);
        borderSpecialSpecialType = (ImageView) rootView.findViewById(R.id.border_special_special_type);
    }

    /**
     * The four position and size fields may be absent from a layout. bindCommonListeners and
     * clearCommonListeners stop at a null positionXEdit, and refreshCommonFields checks each field
     * on its own.
     */
    private void findCommonViews() {
        tabCommon = (LinearLayout) rootView.findViewById(R.id.property_tab_common);
        tabBorder = (LinearLayout) rootView.findViewById(R.id.property_tab_border);
        tabForeground = (LinearLayout) rootView.findViewById(R.id.property_tab_foreground);
        tabBackground = (LinearLayout) rootView.findViewById(R.id.property_tab_background);
        objectCommon = (LinearLayout) rootView.findViewById(R.id.property_object_common);
        objectBorder = (LinearLayout) rootView.findViewById(R.id.property_object_border);
        objectForeground = (LinearLayout) rootView.findViewById(R.id.property_object_foreground);
        objectBackground = (LinearLayout) rootView.findViewById(R.id.property_object_background);
        partitionNameEdit = (EditText) rootView.findViewById(R.id.property_common_name);
        positionXEdit = (EditText) rootView.findViewById(R.id.property_common_position_x);
        positionYEdit = (EditText) rootView.findViewById(R.id.property_common_position_y);
        widthEdit = (EditText) rootView.findViewById(R.id.property_common_width);
        heightEdit = (EditText) rootView.findViewById(R.id.property_common_height);
    }

    private void findForegroundViews() {
        foregroundSwitch = (SwitchView) rootView.findViewById(R.id.property_foreground_cb);
        foregroundLayout = (LinearLayout) rootView.findViewById(R.id.property_foreground_layout);
        foregroundItemStyle = (RelativeLayout) rootView.findViewById(R.id.property_foreground_item_style);
        foregroundStyleImage = (ImageView) rootView.findViewById(R.id.property_foreground_style_image);
        foregroundStyle = (TextView) rootView.findViewById(R.id.property_foreground_style);
        foregroundSpeed = (TextView) rootView.findViewById(R.id.property_foreground_speed);
        foregroundUserStyleInput = (RelativeLayout) rootView.findViewById(R.id.property_foreground_user_style_input);
        foregroundUserImage = (ImageView) rootView.findViewById(R.id.property_foreground_user_image);
        foregroundUser = (TextView) rootView.findViewById(R.id.property_foreground_user);
    }

    /**
     * Must run after findAllViews, since every bind method dereferences the widget fields without
     * checks. clearAllListeners undoes the same bindings.
     */
    protected void bindAllListeners() {
        bindCommonListeners();
        bindBorderListeners();
        bindBackgroundListeners();
        bindForegroundListeners();
    }

    private void bindCommonListeners() {
        tabCommon.setOnClickListener(this);
        tabBorder.setOnClickListener(this);
        tabForeground.setOnClickListener(this);
        tabBackground.setOnClickListener(this);
        // Acts only when focus is lost: a name left blank or all spaces is replaced with the
        // stored partition name, so the field does not stay empty while the model keeps its old
        // value.
        partitionNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (suppressEvents)
                    return;

                if (programPage == null)
                    return;

                if (!hasFocus) {
                    if (partitionNameEdit.getText().toString().trim().isEmpty()) {
                        partitionNameEdit.setText(programPage.getPartitionModel().getPartitionName());
                    }
                }
            }
        });

        // The watcher is kept in nameWatcher so that clearCommonListeners can remove this same
        // instance.
        partitionNameEdit.addTextChangedListener(nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (suppressEvents)
                    return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (suppressEvents)
                    return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (suppressEvents)
                    return;

                // isVisible skips edits while the fragment is hidden, so text written into a
                // hidden panel does not reach the model.
                if (programPage == null || !isVisible())
                    return;

                // Input over 100 characters is cut back. Changing the Editable inside
                // afterTextChanged calls this method again, and that second call stores the
                // shortened name. Example: pasting 130 characters deletes the last 30, and the
                // rerun saves the first 100.
                if (s.length() > 100) {
                    s.delete(100, s.length()); // Cut it
                    return;
                }

                // Nothing changed.
                if(programPage.getPartitionModel().getPartitionName().equals(s.toString()))
                    return;

                // partition name is changed.
                String partitionName = s.toString();
                if (partitionName.equals(programPage.getPartitionModel().getPartitionName()))
                    return;

                // A blank name keeps the stored one by setting it to itself; the focus listener
                // later writes that name back into the field.
                if (partitionName.trim().isEmpty()) {
                    // if user input nothing. use old value to set.
                    programPage.getPartitionModel().setPartitionName(programPage.getPartitionModel().getPartitionName());
                } else {
                    // Set the value to selected partition.
                    programPage.getPartitionModel().setPartitionName(partitionName);
                }

                // Marks the painter as changed. Position and size edits below use
                // refreshProgramView instead of this pair of calls.
                programPage.setMoved(true);
                programPage.setAlpha(1);
            }
        });

        // The position and size fields may be missing from the layout
        if (positionXEdit == null) return;

        // Unlike the name field, this runs on both gaining and losing focus, and it fills a blank
        // field with the stored x.
        positionXEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (suppressEvents)
                    return;

                if (programPage == null)
                    return;

                if (positionXEdit.getText().toString().trim().isEmpty()) {
                    positionXEdit.setText("" + programPage.getPartitionModel().getX());
                }
            }
        });

        // Parses a typed x, clamps it into the screen rectangle at scale 1.0, moves the painter
        // and redraws the preview.
        positionXEdit.addTextChangedListener(positionXWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (suppressEvents)
                    return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (suppressEvents)
                    return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (suppressEvents)
                    return;

                if (programPage == null || !isVisible())
                    return;

                // x is changed
                String textValue = s.toString();
                // Text equal to the stored x is no change. This also stops the echo when
                // refreshCommonFields writes the stored value into the field.
                if (textValue.equals("" + programPage.getPartitionModel().getX()))
                    return;

                // A blank field is left alone while typing; the focus listener fills it again.
                if (textValue.trim().isEmpty())
                    return;

                // The text must be an integer string; anything else makes parseInt throw
                // NumberFormatException.
                int x = Integer.parseInt(positionXEdit.getText().toString());
                // Screen bounds in canvas coordinates: the origin point at scale 1.0 plus the
                // inner width and height at that scale.
                Point originPoint = canvas.getOriginPoint(0, 0, 1.0f);
                Rect screenRect = new Rect(originPoint.x, originPoint.y,
                        originPoint.x + canvas.getInnerWidth(1.0f),
                        originPoint.y + canvas.getInnerHeight(1.0f));

                // The right edge is checked first. With left 0, right 128 and width 64, typing 100
                // gives 100 + 64 = 164 > 128, so x becomes 64 and the field is rewritten. The left
                // clamp then raises a value below the left edge but does not rewrite the field.
                boolean isHorizOverflow = false;
                if (x + programPage.getPartitionModel().getWidth() > screenRect.right) {
                    x = screenRect.right - programPage.getPartitionModel().getWidth();
                    isHorizOverflow = true;
                }
                if (x < screenRect.left)
                    x = screenRect.left;
                if (isHorizOverflow) {
                    // setText would call this watcher again synchronously; the flag makes that
                    // nested call return at once.
                    suppressEvents = true;
                    positionXEdit.setText("" + x);
                    suppressEvents = false;
                }

                // Clamping can land on the stored value, in which case nothing moves.
                if (x == programPage.getPartitionModel().getX())
                    return;

                // Keeps the stored y; the painter's setPosition applies the move.
                programPage.setPosition(x, programPage.getPartitionModel().getY());

                // Redraws the preview through programActivity.refreshPartitionPreview.
                refreshProgramView();
            }
        });

        positionYEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (suppressEvents)
                    return;

                if (programPage == null)
                    return;

                if (positionYEdit.getText().toString().trim().isEmpty()) {
                    positionYEdit.setText("" + programPage.getPartitionModel().getY());
                }
            }
        });

        positionYEdit.addTextChangedListener(positionYWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (suppressEvents)
                    return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (suppressEvents)
                    return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (suppressEvents)
                    return;

                if (programPage == null || !isVisible())
                    return;

                // y is changed
                String textValue = s.toString();
                if (textValue.equals("" + programPage.getPartitionModel().getY()))
                    return;

                if (textValue.trim().isEmpty())
                    return;

                // Same flow as x along the vertical axis, with bottom and top in place of right
                // and left; here the Editable text is parsed instead of the field being read
                // again.
                int y = Integer.parseInt(textValue);
                Point originPoint = canvas.getOriginPoint(0, 0, 1.0f);
                Rect screenRect = new Rect(originPoint.x, originPoint.y,
                        originPoint.x + canvas.getInnerWidth(1.0f),
                        originPoint.y + canvas.getInnerHeight(1.0f));

                boolean isVertOverflow = false;
                // Example: with top 0, bottom 64 and height 32, typing 40 gives 40 + 32 = 72 > 64,
                // so y becomes 32 and the field shows 32.
                if (y + programPage.getPartitionModel().getHeight() > screenRect.bottom) {
                    y = screenRect.bottom - programPage.getPartitionModel().getHeight();
                    isVertOverflow = true;
                }
                if (y < screenRect.top)
                    y = screenRect.top;

                if (isVertOverflow) {
                    suppressEvents = true;
                    positionYEdit.setText("" + y);
                    suppressEvents = false;
                }

                if (y == programPage.getPartitionModel().getY())
                    return;

                // Writes y into the model before calling setPosition with the model's x and the
                // new y.
                programPage.getPartitionModel().setY(y);
                programPage.setPosition(programPage.getPartitionModel().getX(), y);

                refreshProgramView();
            }
        });

        // On any focus change, a blank field or a value below 8 is replaced with the stored width,
        // so a width the watcher ignored for being under 8 does not stay on screen.
        widthEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (suppressEvents)
                    return;

                if (programPage == null)
                    return;

                if (widthEdit.getText().toString().trim().isEmpty()) {
                    widthEdit.setText("" + programPage.getPartitionModel().getWidth());
                    return;
                }

                // Parses the trimmed text; a value such as 5 is discarded in favour of the stored
                // width, and a non-integer text makes parseInt throw.
                if (Integer.parseInt(widthEdit.getText().toString().trim()) < 8) {
                    widthEdit.setText("" + programPage.getPartitionModel().getWidth());
                }
            }
        });

        widthEdit.addTextChangedListener(widthWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (suppressEvents)
                    return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (suppressEvents)
                    return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (suppressEvents)
                    return;

                if (programPage == null || !isVisible())
                    return;

                String newText = s.toString();
                if (newText.equals("" + programPage.getPartitionModel().getWidth()))
                    return;

                if (newText.trim().isEmpty())
                    return;

                int newWidth = Integer.parseInt(newText);
                // Widths under 8 are skipped, so while typing 120 the step "1" is ignored and "12"
                // and "120" are each applied in turn.
                if (newWidth < 8)
                    return;

                Point originPoint = canvas.getOriginPoint(0, 0, 1.0f);
                Rect screenRect = new Rect(originPoint.x,
                        originPoint.y,
                        originPoint.x + canvas.getInnerWidth(1.0f),
                        originPoint.y + canvas.getInnerHeight(1.0f));

                // Keeps the right edge inside the screen. With x 40 and right 128, a width of 100
                // becomes 88, and the field shows 88 while events are suppressed.
                if (programPage.getPartitionModel().getX() + newWidth > screenRect.right) {
                    newWidth = screenRect.right - programPage.getPartitionModel().getX();
                    suppressEvents = true;
                    widthEdit.setText("" + newWidth);
                    suppressEvents = false;
                }

                if (newWidth == programPage.getPartitionModel().getWidth())
                    return;

                // relayout runs after the model holds the new width, so the painter lays out with
                // it before the preview is redrawn.
                programPage.getPartitionModel().setWidth(newWidth);
                programPage.relayout();
                refreshProgramView();
            }
        });

        // Same rule as the width field: a blank field or a value below 8 gets the stored height
        // back.
        heightEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (suppressEvents)
                    return;

                if (programPage == null)
                    return;

                if (heightEdit.getText().toString().trim().isEmpty()) {
                    heightEdit.setText("" + programPage.getPartitionModel().getHeight());
                    return;
                }

                if (Integer.parseInt(heightEdit.getText().toString().trim()) < 8) {
                    heightEdit.setText("" + programPage.getPartitionModel().getHeight());
                }
            }
        });

        heightEdit.addTextChangedListener(heightWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (suppressEvents)
                    return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (suppressEvents)
                    return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (suppressEvents)
                    return;

                if (programPage == null || !isVisible())
                    return;

                String newText = s.toString();
                if (newText.equals("" + programPage.getPartitionModel().getHeight()))
                    return;

                if (newText.trim().isEmpty())
                    return;

                int newHeight = Integer.parseInt(newText);
                // Heights under 8 are skipped while typing, like widths.
                if (newHeight < 8)
                    return;

                Point originPoint = canvas.getOriginPoint(0, 0, 1.0f);
                Rect screenRect = new Rect(originPoint.x,
                        originPoint.y,
                        originPoint.x + canvas.getInnerWidth(1.0f),
                        originPoint.y + canvas.getInnerHeight(1.0f));

                // Keeps the bottom edge inside the screen. With y 10 and bottom 64, a height of 60
                // becomes 54, because 10 + 60 = 70 > 64.
                if (programPage.getPartitionModel().getY() + newHeight > screenRect.bottom) {
                    newHeight = screenRect.bottom - programPage.getPartitionModel().getY();
                    suppressEvents = true;
                    heightEdit.setText("" + newHeight);
                    suppressEvents = false;
                }

                if (newHeight == programPage.getPartitionModel().getHeight())
                    return;

                programPage.getPartitionModel().setHeight(newHeight);
                programPage.relayout();
                refreshProgramView();
            }
        });
    }

    /**
     * Dispatches by view id. The first four cases switch tabs; the rest open pickers directly or
     * start the resource loading that ends in one. Clicks on ids not listed fall through and do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tab case resets all four tab colours, highlights one tab and leaves only its
            // panel visible.
            case R.id.property_tab_common:
                resetTabColors();
                highlightTab(tabIndexCommon);
                objectCommon.setVisibility(View.VISIBLE);
                objectBorder.setVisibility(View.GONE);
                objectForeground.setVisibility(View.GONE);
                objectBackground.setVisibility(View.GONE);
                break;
            case R.id.property_tab_border:
                resetTabColors();
                highlightTab(tabIndexBorder);
                objectCommon.setVisibility(View.GONE);
                objectBorder.setVisibility(View.VISIBLE);
                objectForeground.setVisibility(View.GONE);
                objectBackground.setVisibility(View.GONE);
                break;
            case R.id.property_tab_foreground:
                resetTabColors();
                highlightTab(tabIndexForeground);
                objectCommon.setVisibility(View.GONE);
                objectBorder.setVisibility(View.GONE);
                objectForeground.setVisibility(View.VISIBLE);
                objectBackground.setVisibility(View.GONE);
                break;
            case R.id.property_tab_background:
                resetTabColors();
                highlightTab(tabIndexBackground);
                objectCommon.setVisibility(View.GONE);
                objectBorder.setVisibility(View.GONE);
                objectForeground.setVisibility(View.GONE);
                objectBackground.setVisibility(View.VISIBLE);
                break;
            case R.id.property_background_animation:
                // Items are built once from the stored effect index, and the dialog once with
                // them; later openings only move the selected position.
                if (backgroundAnimationItems == null) {
                    backgroundAnimationItems = buildBackgroundEffectItems();
                }

                if (backgroundAnimationDialog == null) {
                    backgroundAnimationDialog = new ListSelectorDialog();
                    backgroundAnimationDialog.setTitleAndSubtitle(
                            getString(R.string.program_property_background_animation_title), ""
                    );
                    backgroundAnimationDialog.setItems(backgroundAnimationItems);
                    backgroundAnimationDialog.setItemClickListener(backgroundEffectItemListener);
                }

                // An already showing dialog is not shown a second time.
                if (backgroundAnimationDialog.isVisible()) return;
                backgroundAnimationDialog.setSelectedPosition(
                        selectedIndex(backgroundAnimationItems)
                );
                backgroundAnimationDialog.show(programActivity.getSupportFragmentManager());

                break;
            case R.id.property_background_item_shape: {
                // Request 3 is the onLoadDone case that asks for "uires/background/simple" with
                // reply code 59; the 59 handler sorts the names and opens the shape dialog.
                runWhenIdle(3);
                break;
            }
            case R.id.property_background_item_shape_color:
                // Dialog id 1 sends the picked colour to applyBackgroundColor through
                // onColorChanged; only this picker shows the random label.
                showColorPicker(1, true, false, true, true, false);
                break;
            case R.id.property_background_item_style_cool:
                // Request 4 is the onLoadDone case that asks for three background folders with
                // reply code 58, whose handler opens the cool background image dialog.
                runWhenIdle(4);
                break;
            case R.id.property_background_number:
                if (backgroundNumberItems == null) {
                    backgroundNumberItems = buildBackgroundNumberItems();
                }

                if (backgroundNumberDialog == null) {
                    backgroundNumberDialog = new ListSelectorDialog();
                    backgroundNumberDialog.setTitleAndSubtitle(
                            getString(R.string.program_property_background_number_title), ""
                    );
                    backgroundNumberDialog.setItems(backgroundNumberItems);
                    backgroundNumberDialog.setItemClickListener(backgroundNumberItemListener);
                }

                if (backgroundNumberDialog.isVisible()) return;

                backgroundNumberDialog.setSelectedPosition(
                        selectedIndex(backgroundNumberItems)
                );
                backgroundNumberDialog.show(programActivity.getSupportFragmentManager());

                break;
            case R.id.property_background_speed: {
                // speedItems is shared, so the flag left by another speed dialog is cleared before
                // this one is marked.
                if (speedItems == null) {
                    speedItems = buildSpeedItems();
                }

                int oldIndex = selectedIndex(speedItems);
                speedItems.get(oldIndex).setSelected(false);

                // Speed values 1 to 20 map to list indices 0 to 19; a stored speed of 5 selects
                // index 4, the item named "5". A value outside that range makes get throw
                // IndexOutOfBoundsException.
                int speedIndex = (int)programPage.getPartitionModel().getBackgroundSpeedValue() - 1;
                speedItems.get(speedIndex).setSelected(true);

                if (backgroundSpeedDialog == null) {
                    backgroundSpeedDialog = new ListSelectorDialog();
                    backgroundSpeedDialog.setTitleAndSubtitle(
                            getString(R.string.program_property_background_speed_title), ""
                    );
                    backgroundSpeedDialog.setItems(speedItems);
                    backgroundSpeedDialog.setItemClickListener(backgroundSpeedItemListener);
                }

                if (backgroundSpeedDialog.isVisible()) return;

                backgroundSpeedDialog.setSelectedPosition(speedIndex);
                backgroundSpeedDialog.show(programActivity.getSupportFragmentManager());

                break;
            }
            case R.id.property_background_speed_cool: {
                if (speedItems == null) {
                    speedItems = buildSpeedItems();
                }

                int oldIndex = selectedIndex(speedItems);
                speedItems.get(oldIndex).setSelected(false);

                int speedIndex = programPage.getPartitionModel().getCoolBackgroundSpeed() - 1;
                speedItems.get(speedIndex).setSelected(true);

                if (backgroundCoolSpeedDialog == null) {
                    backgroundCoolSpeedDialog = new ListSelectorDialog();
                    backgroundCoolSpeedDialog.setTitleAndSubtitle(
                            getString(R.string.program_property_background_speed_title), ""
                    );
                    backgroundCoolSpeedDialog.setItems(speedItems);
                    backgroundCoolSpeedDialog.setItemClickListener(coolBackgroundSpeedItemListener);
                }

                if (backgroundCoolSpeedDialog.isVisible()) return;

                backgroundCoolSpeedDialog.setSelectedPosition(speedIndex);
                backgroundCoolSpeedDialog.show(programActivity.getSupportFragmentManager());

                break;
            }
            case R.id.property_background_user_style_input:
                // Built once, but its contents are reset on every opening to the type 2 entries
                // currently held in the cool background content.
                if (backgroundUserDialog == null) {
                    backgroundUserDialog = new BackgroundImageDialog2();
                    backgroundUserDialog.setCallback(backgroundUserCallback);
                    backgroundUserDialog.setView(view);
                }
                backgroundUserDialog.setContents(
                        currentCoolBackgroundItems()
                );
                backgroundUserDialog.setTitle(
                        getString(R.string.program_property_background_user_title)
                );
                if (backgroundUserDialog.isVisible()) return;
                backgroundUserDialog.show(programActivity.getSupportFragmentManager());

                break;
            case R.id.property_border_animation_speed: {
                if (speedItems == null) {
                    speedItems = buildSpeedItems();
                }

                int oldIndex = selectedIndex(speedItems);
                speedItems.get(oldIndex).setSelected(false);

                int speedIndex = (int)programPage.getPartitionModel().getBorderSpeedValue() - 1;
                speedItems.get(speedIndex).setSelected(true);

                if (borderSpeedDialog == null) {
                    borderSpeedDialog = new ListSelectorDialog();
                    borderSpeedDialog.setTitleAndSubtitle(
                            getString(R.string.program_property_border_speed_title), ""
                    );
                    borderSpeedDialog.setItems(speedItems);
                    borderSpeedDialog.setItemClickListener(borderSpeedItemListener);
                }

                if (borderSpeedDialog.isVisible()) return;

                borderSpeedDialog.setSelectedPosition(speedIndex);
                borderSpeedDialog.show(programActivity.getSupportFragmentManager());

                break;
            }
            case R.id.property_border_animation_type: {
                // The old list is emptied before a new one replaces it, and setItems hands the
                // dialog the new list on every opening.
                if (this.borderAnimationItems != null) {
                    this.borderAnimationItems.clear();
                }
                this.borderAnimationItems = buildBorderEffectItems(
                        programPage.getPartitionModel().getBorderName(),
                        programPage.getPartitionModel().getBorderType()
                );

                if (borderAnimationDialog == null) {
                    borderAnimationDialog = new ListSelectorDialog();
                    borderAnimationDialog.setTitleAndSubtitle(
                            getString(R.string.program_property_border_animation_title), ""
                    );
                    borderAnimationDialog.setItemClickListener(borderEffectItemListener);
                }

                borderAnimationDialog.setItems(this.borderAnimationItems);
                borderAnimationDialog.setSelectedPosition(
                        selectedIndex(this.borderAnimationItems)
                );

                if (borderAnimationDialog.isVisible()) return;

                borderAnimationDialog.show(programActivity.getSupportFragmentManager());

                break;
            }
            case R.id.property_border_item_full:
                // Three cases. With the full border list cached, the dialog opens. With names
                // cached but no list, the list is built with loadMode 2 and then pendingAction 1
                // opens the dialog. With nothing cached, request 1 fetches the names with reply
                // code 64, which builds the same list.
                if (ResourceCache.getInstance().getStyleSelectors() == null) {
                    if (ResourceCache.getInstance().getNames() == null) {
                        runWhenIdle(1);
                    } else {
                        loadMode = 2;
                        pendingAction = 1;
                        loadBorderList();
                    }
                } else {
                    showFullBorderDialog();
                }
                break;
            case R.id.property_border_item_single:
                // Same three cases for single borders: a cached colour selector list opens the
                // dialog, cached names build it with loadMode 1 and pendingAction 0, and request 0
                // fetches the names with reply code 63 first.
                if (ResourceCache.getInstance().getColorSelectors() == null) {
                    if (ResourceCache.getInstance().getNames() == null) {
                        runWhenIdle(0);
                    } else {
                        loadMode = 1;
                        pendingAction = 0;
                        loadBorderList();
                    }
                } else {
                    showSingleBorderDialog();
                }
                break;
            case R.id.property_border_item_single_color: {
                // The colour picker opens only while the border type is 1, which
                // applyBorderSingleModel sets; dialog id 0 sends the result to setBorderColor.
                if (programPage.getPartitionModel().getBorderType() != 1)
                    break;

                showColorPicker(0, false, false, true, true, false);

                break;
            }
            case R.id.property_foreground_item_style:
                // Request 5 is the onLoadDone case for "resource/foreground" with reply code 60,
                // whose handler opens the foreground material dialog.
                runWhenIdle(5);
                break;
            case R.id.property_foreground_speed: {
                if (speedItems == null) {
                    speedItems = buildSpeedItems();
                }

                int oldIndex = selectedIndex(speedItems);
                speedItems.get(oldIndex).setSelected(false);

                int speedIndex = (int)programPage.getPartitionModel().getForegroundSpeedValue() - 1;
                speedItems.get(speedIndex).setSelected(true);

                if (foregroundSpeedDialog == null) {
                    foregroundSpeedDialog = new ListSelectorDialog();
                    foregroundSpeedDialog.setTitleAndSubtitle(
                            getString(R.string.foreground_speed_title), ""
                    );
                    foregroundSpeedDialog.setItems(speedItems);
                    foregroundSpeedDialog.setItemClickListener(foregroundSpeedItemListener);
                }

                if (foregroundSpeedDialog.isVisible()) return;

                foregroundSpeedDialog.setSelectedPosition(speedIndex);
                foregroundSpeedDialog.show(programActivity.getSupportFragmentManager());

                break;
            }
            case R.id.property_foreground_user_style_input:
                // Any earlier dialog is dismissed and a new one built each time, with contents
                // taken from the type 2 entries of the stored foreground content.
                if (foregroundUserDialog != null) foregroundUserDialog.dismiss();

                foregroundUserDialog = new BackgroundImageDialog2();
                foregroundUserDialog.setCallback(foregroundUserCallback);
                foregroundUserDialog.setView(view);

                foregroundUserDialog.setContents(currentForegroundItems());
                foregroundUserDialog.setTitle(getString(R.string.program_property_foreground_user_title));

                if (foregroundUserDialog.isVisible()) return;

                foregroundUserDialog.show(programActivity.getSupportFragmentManager());

                break;
            case R.id.border_special_circle_type: {
                // Choosing the circle kind stores type 0 with the remembered circleSubType before
                // the picker opens, so the model changes even if no item is then picked.
                programPage.getPartitionModel().setSpecialBorderType(0);
                programPage.getPartitionModel().setSpecialBorderSubType(circleSubType);

                selectSpecialCircle();

                // The percent list is built once into ResourceCache sizeSelectors and kept there;
                // the eight kind uses a separate alignSelectors list, so their selections stay
                // apart.
                if (ResourceCache.getInstance().getSizeSelectors() == null)
                    ResourceCache.getInstance().setSizeSelectors(buildPercentList());

                // Marks the remembered index; circleSubType 4, for example, marks "20%".
                ResourceCache.getInstance().getSizeSelectors().get(circleSubType).setSelected(true);

                if (specialCircleDialog == null) {
                    specialCircleDialog = new ListSelectorDialog();
                    specialCircleDialog.setTitleAndSubtitle(getString(R.string.program_property_border_special_type_circle_title), "");
                    specialCircleDialog.setItems(ResourceCache.getInstance().getSizeSelectors());
                    specialCircleDialog.setItemClickListener(specialCircleItemListener);
                }

                if (specialCircleDialog.isVisible()) return;

                specialCircleDialog.setSelectedPosition(circleSubType);
                specialCircleDialog.show(programActivity.getSupportFragmentManager());

                break;
            }
            case R.id.border_special_eight_type: {
                // The eight kind mirrors the circle case with type 1 and eightSubType.
                programPage.getPartitionModel().setSpecialBorderType(1);
                programPage.getPartitionModel().setSpecialBorderSubType(eightSubType);

                selectSpecialEight();

                if (ResourceCache.getInstance().getAlignSelectors() == null)
                    ResourceCache.getInstance().setAlignSelectors(buildPercentList());

                ResourceCache.getInstance().getAlignSelectors().get(eightSubType).setSelected(true);

                if (specialEightDialog == null) {
                    specialEightDialog = new ListSelectorDialog();
                    specialEightDialog.setTitleAndSubtitle(getString(R.string.program_property_border_special_type_eight_title), "");
                    specialEightDialog.setItems(ResourceCache.getInstance().getAlignSelectors());
                    specialEightDialog.setItemClickListener(specialEightItemListener);
                }

                if (specialEightDialog.isVisible()) return;

                specialEightDialog.setSelectedPosition(eightSubType);
                specialEightDialog.show(programActivity.getSupportFragmentManager());

                break;
            }
            case R.id.border_special_special_layout:
                // The special border list is cached once built. Otherwise request 2 asks for
                // "uires/specialborder" with reply code 61, which sorts the names, caches them as
                // labels and builds the list with loadMode 3, and pendingAction 4 then opens this
                // dialog.
                if (ResourceCache.getInstance().getEffectSelectors() == null) {
                    runWhenIdle(2);
                } else {
                    showSpecialBorderDialog();
                }
                break;
        }
    }

    @Override
    public void convertView(ViewHolder viewHolder, BaseDialogFragment baseDialogFragment) {

    }

    /**
     * Reached through onColorChanged with dialog id 0. A colour equal to the stored one, compared
     * as int, is ignored; otherwise the swatch and model are updated. The border bitmap is
     * recoloured only when applyBorderSingleModel applies a border.
     */
    void setBorderColor(int border_color) {
        if (suppressEvents)
            return;

        if (border_color == (int)programPage.getPartitionModel().getBorderColorRGB())
            return;

        borderSingleColorText.setBackgroundColor(border_color);
        programPage.getPartitionModel().setBorderColorRGB(border_color);
        programPage.setMoved(true);
        programPage.setAlpha(0x201);
    }

    private void applyBackgroundColor(int background_color) {
        if (suppressEvents)
            return;

        // The picker reports 2 for a random color
        if (background_color == 2) {
            // A second random pick while random is already set changes nothing.
            if (programPage.getPartitionModel().getBackgroundColorRandom())
                return;

            // The swatch is cleared to white, then labelled with the same text
            // refreshBackgroundViews shows for random.
            backgroundShapeColorText.setBackgroundColor(Color.WHITE);
            backgroundShapeColorText.setText("");

            programPage.getPartitionModel().setBackgroundColorRandom(true);
            programPage.setMoved(true);
            programPage.setAlpha(0x01);

            backgroundShapeColorText.setText(getString(R.string.program_property_background_shape_item1));
            return;
        }

        // Set random flag to false.
        programPage.getPartitionModel().setBackgroundColorRandom(false);

        // The random flag is already cleared even when the colour matches and the method returns
        // here.
        if (programPage.getPartitionModel().getBackgroundColorRGB() == (long) background_color)
            return;

        // White first, then the chosen colour; only the last setBackgroundColor is visible.
        backgroundShapeColorText.setBackgroundColor(Color.WHITE);
        backgroundShapeColorText.setText("");
        backgroundShapeColorText.setBackgroundColor(background_color);
        programPage.getPartitionModel().setBackgroundColorRGB((long) background_color);
        programPage.setMoved(true);
        programPage.setAlpha(0x01);
    }

    /**
     * Reloads the whole frame in the host activity; the border handlers call it for partitions of
     * type 0.
     */
    private void refreshProgram() {
        programActivity.refreshFrame();
    }

    /**
     * Puts all four tabs back to the tab background colour with black titles and underlines in
     * that same colour, before highlightTab marks one.
     */
    private void resetTabColors() {
        int tabColor = ContextCompat.getColor(getActivity(), R.color.tab_background_color);
        tabCommon.setBackgroundColor(tabColor);
        ((TextView)tabCommon.findViewById(R.id.property_tab_tv_common)).setTextColor(Color.BLACK);
        tabCommon.findViewById(R.id.property_underline_common).setBackgroundColor(tabColor);
        tabBorder.setBackgroundColor(tabColor);
        ((TextView)tabBorder.findViewById(R.id.property_tab_tv_border)).setTextColor(Color.BLACK);
        tabBorder.findViewById(R.id.property_underline_border).setBackgroundColor(tabColor);
        tabForeground.setBackgroundColor(tabColor);
        ((TextView)tabForeground.findViewById(R.id.property_tab_tv_foreground)).setTextColor(Color.BLACK);
        tabForeground.findViewById(R.id.property_underline_foreground).setBackgroundColor(tabColor);
        tabBackground.setBackgroundColor(tabColor);
        ((TextView)tabBackground.findViewById(R.id.property_tab_tv_background)).setTextColor(Color.BLACK);
        tabBackground.findViewById(R.id.property_underline_background).setBackgroundColor(tabColor);
    }

    /**
     * Colours one tab and its underline with blue1 and turns its title white; an index outside 0
     * to 3 changes nothing.
     */
    private void highlightTab(int tabIndex) {
        int highlightColor = ContextCompat.getColor(getActivity(), R.color.blue1);
        LinearLayout layout;
        switch (tabIndex) {
            case tabIndexCommon:
                tabCommon.setBackgroundColor(highlightColor);
                layout = tabCommon;
                ((TextView)layout.findViewById(R.id.property_tab_tv_common)).setTextColor(Color.WHITE);
                layout.findViewById(R.id.property_underline_common).setBackgroundColor(highlightColor);
                break;
            case tabIndexBorder:
                tabBorder.setBackgroundColor(highlightColor);
                layout = tabBorder;
                ((TextView)layout.findViewById(R.id.property_tab_tv_border)).setTextColor(Color.WHITE);
                layout.findViewById(R.id.property_underline_border).setBackgroundColor(highlightColor);
                break;
            case tabIndexForeground:
                tabForeground.setBackgroundColor(highlightColor);
                layout = tabForeground;
                ((TextView)layout.findViewById(R.id.property_tab_tv_foreground)).setTextColor(Color.WHITE);
                layout.findViewById(R.id.property_underline_foreground).setBackgroundColor(highlightColor);
                break;
            case tabIndexBackground:
                tabBackground.setBackgroundColor(highlightColor);
                layout = tabBackground;
                ((TextView)layout.findViewById(R.id.property_tab_tv_background)).setTextColor(Color.WHITE);
                layout.findViewById(R.id.property_underline_background).setBackgroundColor(highlightColor);
                break;
        }
    }

    // Some effects do not allow choosing the shape and/or the number
    private void updateBackgroundClickable(int effectIndex) {
        // Effects 12 and 13 allow neither shape nor number, effects 1, 9, 10, 11 and 15 allow only
        // the shape, and every other effect allows both. Disabled rows take the tab background
        // colour. setOnClickListener makes a view clickable again, so this holds only when it runs
        // after bindBackgroundListeners.
        if (effectIndex == 12 || effectIndex == 13) {
            backgroundShapeItem.setClickable(false);
            backgroundShapeItem.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tab_background_color));
            backgroundNumberText.setClickable(false);
            backgroundNumberText.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tab_background_color));
        } else if (effectIndex == 1 || effectIndex == 9 || effectIndex == 10 || effectIndex == 11 || effectIndex == 15) {
            backgroundShapeItem.setClickable(true);
            backgroundShapeItem.setBackgroundColor(Color.WHITE);
            backgroundNumberText.setClickable(false);
            backgroundNumberText.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tab_background_color));
        } else {
            backgroundShapeItem.setClickable(true);
            backgroundShapeItem.setBackgroundColor(Color.WHITE);
            backgroundNumberText.setClickable(true);
            backgroundNumberText.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Mirrors bindAllListeners and needs the same widgets to have been found.
     */
    protected void clearAllListeners() {
        clearCommonListeners();
        clearBorderListeners();
        clearBackgroundListeners();
        clearForegroundListeners();
    }

    private void clearCommonListeners() {
        tabCommon.setOnClickListener(null);
        tabBorder.setOnClickListener(null);
        tabForeground.setOnClickListener(null);
        tabBackground.setOnClickListener(null);
        partitionNameEdit.setOnFocusChangeListener(null);
        // Removes the stored watcher instance; an anonymous watcher not kept in a field could not
        // be removed.
        partitionNameEdit.removeTextChangedListener(nameWatcher);

        // The position and size fields may be missing from the layout
        if (positionXEdit == null) return;
        positionXEdit.setOnFocusChangeListener(null);
        positionXEdit.removeTextChangedListener(positionXWatcher);
        positionYEdit.setOnFocusChangeListener(null);
        positionYEdit.removeTextChangedListener(positionYWatcher);
        widthEdit.setOnFocusChangeListener(null);
        widthEdit.removeTextChangedListener(widthWatcher);
        heightEdit.setOnFocusChangeListener(null);
        heightEdit.removeTextChangedListener(heightWatcher);
    }

    /**
     * Each setText fires the field's watcher, which returns because the text now equals the stored
     * value.
     */
    private void refreshCommonFields() {
        partitionNameEdit.setText(programPage.getPartitionModel().getPartitionName());

        if (positionXEdit != null) {
            positionXEdit.setText("" + programPage.getPartitionModel().getX());
        }
        if (positionYEdit != null) {
            positionYEdit.setText("" + programPage.getPartitionModel().getY());
        }
        if (widthEdit != null) {
            widthEdit.setText("" + programPage.getPartitionModel().getWidth());
        }
        if (heightEdit != null) {
            heightEdit.setText("" + programPage.getPartitionModel().getHeight());
        }
    }

    /**
     * The single, double and special check boxes have their own click listeners; the rows and type
     * labels go through onClick.
     */
    private void bindBorderListeners() {
        borderSingleItem.setOnClickListener(this);
        borderSwitch.setOnCheckedChangeListener(borderSwitchListener);
        borderSingleColorLayout.setOnClickListener(this);
        borderFullItem.setOnClickListener(this);
        borderAnimationType.setOnClickListener(this);
        borderAnimationSpeed.setOnClickListener(this);
        borderSingleCheck.setOnClickListener(borderSingleClickListener);
        borderDoubleCheck.setOnClickListener(borderDoubleClickListener);
        borderSpecialSwitch.setOnCheckedChangeListener(specialBorderSwitchListener);
        borderSpecialCircleCheck.setOnClickListener(specialCircleClickListener);
        borderSpecialEightCheck.setOnClickListener(specialEightClickListener);
        borderSpecialSpecialCheck.setOnClickListener(specialSpecialClickListener);
        borderSpecialCircleType.setOnClickListener(this);
        borderSpecialEightType.setOnClickListener(this);
        borderSpecialSpecialLayout.setOnClickListener(this);
    }

    private void clearBorderListeners() {
        borderSingleItem.setOnClickListener(null);
        borderSwitch.setOnCheckedChangeListener(null);
        borderSingleColorLayout.setOnClickListener(null);
        borderFullItem.setOnClickListener(null);
        borderAnimationType.setOnClickListener(null);
        borderAnimationSpeed.setOnClickListener(null);
        borderSingleCheck.setOnClickListener(null);
        borderDoubleCheck.setOnClickListener(null);
        borderSpecialSwitch.setOnCheckedChangeListener(null);
        borderSpecialCircleCheck.setOnClickListener(null);
        borderSpecialEightCheck.setOnClickListener(null);
        borderSpecialSpecialCheck.setOnClickListener(null);
        borderSpecialCircleType.setOnClickListener(null);
        borderSpecialEightType.setOnClickListener(null);
        borderSpecialSpecialLayout.setOnClickListener(null);
    }

    private void bindBackgroundListeners() {
        backgroundAnimationText.setOnClickListener(this);
        backgroundSwitch.setOnCheckedChangeListener(backgroundSwitchListener);
        backgroundShapeItem.setOnClickListener(this);
        backgroundNumberText.setOnClickListener(this);
        backgroundSpeedText.setOnClickListener(this);
        backgroundShapeColorItem.setOnClickListener(this);
        backgroundCoolSwitch.setOnCheckedChangeListener(coolBackgroundSwitchListener);
        backgroundStyleCoolItem.setOnClickListener(this);
        backgroundSpeedCool.setOnClickListener(this);
        backgroundUserStyleInput.setOnClickListener(this);
    }

    private void clearBackgroundListeners() {
        backgroundAnimationText.setOnClickListener(null);
        backgroundSwitch.setOnCheckedChangeListener(null);
        backgroundShapeItem.setOnClickListener(null);
        backgroundNumberText.setOnClickListener(null);
        backgroundSpeedText.setOnClickListener(null);
        backgroundShapeColorItem.setOnClickListener(null);
        backgroundCoolSwitch.setOnCheckedChangeListener(null);
        backgroundStyleCoolItem.setOnClickListener(null);
        backgroundSpeedCool.setOnClickListener(null);
        backgroundUserStyleInput.setOnClickListener(null);
    }

    private void bindForegroundListeners() {
        foregroundSwitch.setOnCheckedChangeListener(foregroundSwitchListener);
        foregroundItemStyle.setOnClickListener(this);
        foregroundSpeed.setOnClickListener(this);
        foregroundLayout.setOnClickListener(this);
        foregroundUserStyleInput.setOnClickListener(this);
    }

    private void clearForegroundListeners() {
        foregroundSwitch.setOnCheckedChangeListener(null);
        foregroundItemStyle.setOnClickListener(null);
        foregroundSpeed.setOnClickListener(null);
        foregroundUserStyleInput.setOnClickListener(null);
    }

    /**
     * Turning the foreground off also empties its content, so turning it on again starts with no
     * materials; only the off branch marks the painter.
     */
    protected void setForegroundEnabled(boolean enabled) {
        if (enabled) {
            foregroundLayout.setVisibility(View.VISIBLE);
            programPage.getPartitionModel().setForegroundFlag(true);
            refreshForegroundSpeedText();
        } else {
            foregroundLayout.setVisibility(View.GONE);
            programPage.getPartitionModel().setForegroundFlag(false);
            programPage.getPartitionModel().setForegroundContent("");
            programPage.setMoved(true);
            programPage.setAlpha(0x101);
        }
    }

    /**
     * Both branches mark the painter, unlike the foreground and cool background setters, which
     * mark it only when turning off.
     */
    protected void setBackgroundEnabled(boolean enabled) {
        if (enabled) {
            backgroundLayout.setVisibility(View.VISIBLE);
            programPage.getPartitionModel().setBackgroundFlag(true);
            refreshBackgroundViews();
        } else {
            backgroundLayout.setVisibility(View.GONE);
            programPage.getPartitionModel().setBackgroundFlag(false);
        }

        this.programPage.setMoved(true);
        this.programPage.setAlpha(0x01);
    }

    /**
     * Turning off clears the cool background content as well as the flag.
     */
    protected void setCoolBackgroundEnabled(boolean enabled) {
        if (enabled) {
            backgroundCoolLayout.setVisibility(View.VISIBLE);
            programPage.getPartitionModel().setCoolBackgroundFlag(true);
            refreshBackgroundCoolViews();
        } else {
            backgroundCoolLayout.setVisibility(View.GONE);
            programPage.getPartitionModel().setCoolBackgroundFlag(false);
            programPage.getPartitionModel().setCoolBackgroundContent("");

            this.programPage.setMoved(true);
            this.programPage.setAlpha(0x81);
        }
    }

    /**
     * The single and double check boxes act as a pair: one is checked and the other cleared.
     */
    private void selectBorderSingle() {
        borderSingleCheck.setChecked(true);
        borderDoubleCheck.setChecked(false);
    }

    private void selectBorderDouble() {
        borderSingleCheck.setChecked(false);
        borderDoubleCheck.setChecked(true);
    }

    /**
     * Shows the painter's border bitmap tiled in the single or full row, with its height as the
     * label. A false isUseOldPos also starts loadBorderAsync, but a missing bitmap returns before
     * that point.
     */
    private void refreshBorderPreview(Boolean isUseOldPos) {
        byte borderType = programPage.getPartitionModel().getBorderType();
        // Example: a 1080 pixel wide screen gives 1080 / 8 = 135 pixels of preview.
        int scaledWidth = ActivityUtils.getScreenWidth(programActivity) / 8;

        Bitmap borderBitmap = programPage.getBorderBitmap();
        if (borderBitmap == null) {
            return;
        }

        Bitmap scaledBitmap = ImageUtils2.repeatToWidth(borderBitmap, scaledWidth);

        if (borderType == 1) {
            selectBorderSingle();
            // The label is the bitmap height, the same number BorderListLoadTask stores as each
            // item's name.
            borderSingleText.setText("" + borderBitmap.getHeight());

            BitmapDrawable borderDrawable = new BitmapDrawable(getResources(), scaledBitmap);
            borderSingleImage.setImageDrawable(borderDrawable);

            int color = (int)programPage.getPartitionModel().getBorderColorRGB();
            borderSingleColorText.setBackgroundColor(color);
        } else {
            selectBorderDouble();
            borderFullText.setText("" + borderBitmap.getHeight());

            BitmapDrawable borderDrawable = new BitmapDrawable(getResources(), scaledBitmap);
            borderFullImage.setImageDrawable(borderDrawable);
        }

        // Unboxes the Boolean, so a null argument throws NullPointerException; the callers pass
        // TRUE, FALSE or a comparison.
        if (!isUseOldPos) {
            loadBorderAsync();
        }
    }

    /**
     * Syncs the remembered sub-type for the stored kind, checks its box and loads its image from
     * the special border folder. Circle and eight show the sub-type as a percent, so sub-type 3
     * reads "15%", matching position 3 in buildPercentList.
     */
    private void refreshSpecialBorderImage() {
        String imageFile;

        switch (programPage.getPartitionModel().getSpecialBorderType()) {
            case 0: // Circle
                circleSubType = programPage.getPartitionModel().getSpecialBorderSubType();
                selectSpecialCircle();
                borderSpecialCircleType.setText(programPage.getPartitionModel().getSpecialBorderSubType() * 5 + "%");
                imageFile = "2.png";
                break;
            case 1: // Eight
                eightSubType = programPage.getPartitionModel().getSpecialBorderSubType();
                selectSpecialEight();
                borderSpecialEightType.setText(programPage.getPartitionModel().getSpecialBorderSubType() * 5 + "%");
                imageFile = "2.png";
                break;
            case 2: // Special
                specialSubType = programPage.getPartitionModel().getSpecialBorderSubType();
                selectSpecialSpecial();
                // The special kind's image is named after the stored sub-type, so sub-type 7 loads
                // "7.png".
                imageFile = programPage.getPartitionModel().getSpecialBorderSubType() + ".png";
                break;
            default:
                imageFile = "2.png";
        }

        ImageUtils2.displayImage(CloudConst.FILES_UIRES_SPECIALBORDER_URL + File.separator + imageFile, programActivity, borderSpecialSpecialType);
    }

    private void refreshSpecialBorderState() {
        if (programPage.getPartitionModel().getSpecialBorderFlag()) {
            borderSpecialSwitch.setChecked(true);
            borderSpecialLayout.setVisibility(View.VISIBLE);
            refreshSpecialBorderImage();
        } else {
            borderSpecialSwitch.setChecked(false);
            borderSpecialLayout.setVisibility(View.GONE);
        }
    }

    private void refreshBorderState() {
        if (programPage.getPartitionModel().getBorderFlag()) {
            borderSwitch.setChecked(true);
            borderLayout.setVisibility(View.VISIBLE);
            // Passing TRUE shows the current border without starting loadBorderAsync.
            refreshBorderPreview(Boolean.TRUE);
            refreshSpecialBorderState();
            refreshBorderSpeedText();
        } else {
            borderSwitch.setChecked(false);
            borderLayout.setVisibility(View.GONE);
        }
    }

    private void refreshForegroundState() {
        if (programPage.getPartitionModel().getForegroundFlag()) {
            foregroundSwitch.setChecked(true);
            foregroundLayout.setVisibility(View.VISIBLE);
            refreshForegroundSpeedText();
        } else {
            foregroundSwitch.setChecked(false);
            foregroundLayout.setVisibility(View.GONE);
        }
    }

    private void refreshBackgroundState() {
        if (programPage.getPartitionModel().getBackgroundFlag()) {
            backgroundSwitch.setChecked(true);
            backgroundLayout.setVisibility(View.VISIBLE);
            refreshBackgroundViews();
        } else {
            backgroundSwitch.setChecked(false);
            backgroundLayout.setVisibility(View.GONE);
        }

        if (programPage.getPartitionModel().getCoolBackgroundFlag()) {
            backgroundCoolSwitch.setChecked(true);
            backgroundCoolLayout.setVisibility(View.VISIBLE);
            refreshBackgroundCoolViews();
        } else {
            backgroundCoolSwitch.setChecked(false);
            backgroundCoolLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the type 2 entries of the cool background JSON. An empty string gives an empty list
     * without parsing, and malformed JSON makes Gson throw.
     */
    private ArrayList<ContentModel> currentCoolBackgroundItems() {
        ArrayList<ContentModel> list = new ArrayList<>();

        if (programPage.getPartitionModel().getCoolBackgroundContent().equals("")) return list;

        Gson gson = new Gson();

        // Gson builds an ArrayList for the List type token, so the result fits the ArrayList
        // variable.
        ArrayList<ContentModel> oldList
                = gson.fromJson(programPage.getPartitionModel().getCoolBackgroundContent(),
                new TypeToken<List<ContentModel>>() {}.getType());

        if (oldList != null) {
            for (int i = 0; i < oldList.size(); i++) {
                if (oldList.get(i).getType() == 2)
                    list.add(oldList.get(i));
            }
        }

        return list;
    }

    private ArrayList<ContentModel> currentForegroundItems() {
        ArrayList<ContentModel> list = new ArrayList<>();

        // Same filtering of type 2 entries for the foreground content.
        if (programPage.getPartitionModel().getForegroundContent().equals("")) return list;

        Gson gson = new Gson();

        ArrayList<ContentModel> oldList
                = gson.fromJson(programPage.getPartitionModel().getForegroundContent(),
                new TypeToken<List<ContentModel>>() {}.getType());

        if (oldList != null) {
            for (int i = 0; i < oldList.size(); i++) {
                if (oldList.get(i).getType() == 2)
                    list.add(oldList.get(i));
            }
        }

        return list;
    }

    private void refreshProgramView() {
        programActivity.refreshPartitionPreview();
    }

    private void refreshBackgroundViews() {
        // Effect index n reads the string resource named with n + 1, so index 0 shows item1; a
        // missing resource yields id 0, and getString then throws Resources.NotFoundException.
        byte effectIndex = programPage.getPartitionModel().getBackgroundEffectsIndex();

        int resID = getResources().getIdentifier(
                "program_property_background_animation_item" + (effectIndex + 1),
                "string", programActivity.getPackageName()
        );
        backgroundAnimationText.setText(getString(resID));

        updateBackgroundClickable(effectIndex);

        byte imageIndex = programPage.getPartitionModel().getBackgroundImageIndex();
        // Image index 0 has no picture and shows the label; any other index loads that numbered
        // .bmp, so 3 loads "3.bmp".
        if (imageIndex == 0) {
            backgroundShapeText.setText(getString(R.string.program_property_background_shape_item1));
        } else {
            ImageUtils2.displayImage(
                    CloudConst.FILES_UIRES_BACKGROUND_SIMPLE_URL + File.separator + (int) imageIndex + ".bmp",
                    programActivity,
                    backgroundShapeImage
            );
        }

        // The swatch is reset before either the random label or the stored colour, cast to int, is
        // applied.
        backgroundShapeColorText.setText("");
        backgroundShapeColorText.setBackgroundColor(Color.WHITE);
        if (programPage.getPartitionModel().getBackgroundColorRandom()) {
            backgroundShapeColorText.setText(getString(R.string.program_property_background_shape_item1));
        } else {
            backgroundShapeColorText.setBackgroundColor((int)programPage.getPartitionModel().getBackgroundColorRGB());
        }

        int backgroundNumberValue = programPage.getPartitionModel().getBackgroundNumberValue();
        if (backgroundNumberValue == 0) {
            backgroundNumberText.setText(getString(R.string.program_property_background_number_item1));
        } else {
            backgroundNumberText.setText("" + backgroundNumberValue);
        }

        // Speeds 1 and 20 get the fastest and slowest suffixes like buildSpeedItems, so the row
        // text matches the name of the picked item.
        if (programPage.getPartitionModel().getBackgroundSpeedValue() == 1) {
            resID = getResources().getIdentifier("program_property_speed_fastest", "string", programActivity.getPackageName());
            backgroundSpeedText.setText("1 - " + getString(resID));
        } else if (programPage.getPartitionModel().getBackgroundSpeedValue() == 20) {
            resID = getResources().getIdentifier("program_property_speed_slowest", "string", programActivity.getPackageName());
            backgroundSpeedText.setText("20 - " + getString(resID));
        } else {
            backgroundSpeedText.setText("" + (int)programPage.getPartitionModel().getBackgroundSpeedValue());
        }
    }

    private void refreshBackgroundCoolViews() {
        refreshBackgroundStyleViews();

        if (programPage.getPartitionModel().getCoolBackgroundSpeed() == 1) {
            int resID = getResources().getIdentifier("program_property_speed_fastest", "string", programActivity.getPackageName());
            backgroundSpeedCool.setText("1 - " + getString(resID));
        } else if (programPage.getPartitionModel().getCoolBackgroundSpeed() == 20) {
            int resID = getResources().getIdentifier("program_property_speed_slowest", "string", programActivity.getPackageName());
            backgroundSpeedCool.setText("20 - " + getString(resID));
        } else {
            backgroundSpeedCool.setText("" + (int)programPage.getPartitionModel().getCoolBackgroundSpeed());
        }
    }

    /**
     * Fills the style and user rows from the cool background JSON. The loop stops at the first
     * type 2 entry, so only entries before it can set the style image: [style A, user U, style B]
     * shows A and U, while [user U, style A] shows U and the none text for style.
     */
    private void refreshBackgroundStyleViews() {
        backgroundStyleCool.setText("");
        backgroundCoolStyleImage.setImageBitmap(null);
        backgroundUserText.setText("");
        backgroundUserImage.setImageBitmap(null);

        if (this.programPage.getPartitionModel().getCoolBackgroundContent().isEmpty()) {
            backgroundStyleCool.setText(getString(R.string.program_property_animation_color_effect_none));
        } else {
            Gson gson = new Gson();

            ArrayList<ContentModel> list
                    = gson.fromJson(this.programPage.getPartitionModel().getCoolBackgroundContent(),
                    new TypeToken<List<ContentModel>>() {}.getType());

            boolean isSetStyle = false;
            boolean isSetUser = false;
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getType() == 2) {
                        isSetUser = true;
                        ImageUtils2.displayImage(
                                MaterialUrls.buildMaterialStreamUrl(
                                        list.get(i).getMaterialID(), list.get(i).getSuffix(),
                                        ""),
                                programActivity,
                                backgroundUserImage
                        );

                        break;
                    }

                    // only set up first image
                    if (!isSetStyle) {
                        ImageUtils2.displayImage(
                                list.get(i).getCover(),
                                programActivity,
                                backgroundCoolStyleImage
                        );
                        isSetStyle = true;
                    }
                }
            }

            if (!isSetStyle) {
                backgroundStyleCool.setText(getString(R.string.program_property_animation_color_effect_none));
            }

            // With a user image shown, the none text is not written to the user row.
            if (isSetUser) return;
        }

        backgroundUserText.setText(getString(R.string.program_property_animation_color_effect_none));
    }

    /**
     * Fills the same rows for the foreground, but the loop does not stop at a user entry: the
     * first type 2 entry and the first other entry are each shown, so [user U, style A] shows
     * both.
     */
    private void refreshForegroundViews() {
        foregroundStyle.setText("");
        foregroundStyleImage.setImageBitmap(null);
        foregroundUser.setText("");
        foregroundUserImage.setImageBitmap(null);
        if (this.programPage.getPartitionModel().getForegroundContent().isEmpty()) {
            foregroundStyle.setText(getString(R.string.program_property_animation_color_effect_none));
        } else {
            Gson gson = new Gson();

            ArrayList<ContentModel> list
                = gson.fromJson(this.programPage.getPartitionModel().getForegroundContent(),
                    new TypeToken<List<ContentModel>>() {}.getType());

            boolean isSetStyle = false;
            boolean isSetUser = false;
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getType() == 2) {
                        if (!isSetUser) {
                            ImageUtils2.displayImage(
                                MaterialUrls.buildMaterialStreamUrl(
                                    list.get(i).getMaterialID(), list.get(i).getSuffix(), ""),
                                    programActivity,
                                    foregroundUserImage
                            );

                            isSetUser = true;
                        }
                    } else {
                        // only set up first image
                        if (!isSetStyle) {
                            ImageUtils2.displayImage(
                                    list.get(i).getCover(),
                                    programActivity,
                                    foregroundStyleImage
                            );
                            isSetStyle = true;
                        }
                    }
                }
            }

            if (!isSetStyle) {
                foregroundStyle.setText(getString(R.string.program_property_animation_color_effect_none));
            }

            if (isSetUser) return;
        }

        foregroundUser.setText(getString(R.string.program_property_animation_color_effect_none));
    }

    /**
     * Also refreshes the animation type label from the border effect index, with the same
     * name-based string lookup as the background effect.
     */
    private void refreshBorderSpeedText() {
        byte effectIndex = programPage.getPartitionModel().getBorderEffectsIndex();
        int resID = getResources().getIdentifier(
                "program_property_border_animation_item" + (effectIndex + 1),
                "string", programActivity.getPackageName()
        );
        borderAnimationType.setText(getString(resID));

        if (programPage.getPartitionModel().getBorderSpeedValue() == 1) {
            resID = getResources().getIdentifier("program_property_speed_fastest", "string", programActivity.getPackageName());
            borderAnimationSpeed.setText("1 - " + getString(resID));
        } else if (programPage.getPartitionModel().getBorderSpeedValue() == 20) {
            resID = getResources().getIdentifier("program_property_speed_slowest", "string", programActivity.getPackageName());
            borderAnimationSpeed.setText("20 - " + getString(resID));
        } else {
            borderAnimationSpeed.setText("" + (int)programPage.getPartitionModel().getBorderSpeedValue());
        }
    }

    /**
     * Refreshes the foreground style and user rows before the speed text.
     */
    private void refreshForegroundSpeedText() {
        refreshForegroundViews();

        if (programPage.getPartitionModel().getForegroundSpeedValue() == 1) {
            int resID = getResources().getIdentifier("program_property_speed_fastest", "string", programActivity.getPackageName());
            foregroundSpeed.setText("1 - " + getString(resID));
        } else if (programPage.getPartitionModel().getForegroundSpeedValue() == 20) {
            int resID = getResources().getIdentifier("program_property_speed_slowest", "string", programActivity.getPackageName());
            foregroundSpeed.setText("20 - " + getString(resID));
        } else {
            foregroundSpeed.setText("" + (int)programPage.getPartitionModel().getForegroundSpeedValue());
        }
    }

    /**
     * Turning on needs the single border list, since its first item becomes the default border.
     * With names cached but no list, loadMode 1 and pendingAction 5 do the same after loading;
     * with no names, request 6 fetches them with reply code 62, which sets the same mode and
     * action.
     */
    private final SwitchView.CheckedChangeListener borderSwitchListener
            = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (suppressEvents)
                return;

            if (isChecked) {
                // The border list has to be loaded first
                if (ResourceCache.getInstance().getColorSelectors() == null) {
                    if (ResourceCache.getInstance().getNames() == null) {
                        runWhenIdle(6);
                    } else {
                        loadMode = 1;
                        pendingAction = 5;
                        loadBorderList();
                    }
                } else {
                    applyBorderSingleModel(ResourceCache.getInstance().getColorSelectors().get(0));
                    showBorderPanel();
                }
            } else {
                // Turning off hides the panel and clears the flag; only a painter whose partition
                // type is 0 also reloads the frame.
                borderLayout.setVisibility(View.GONE);
                programPage.getPartitionModel().setBorderFlag(false);
                programPage.setMoved(true);
                programPage.setAlpha(0xFFFF);

                if (programPage.getPartitionModel().getPartitionType() == 0) {
                    refreshProgram();
                }
            }
        }
    };

    /**
     * Turning on shows the stored kind and marks the painter. Turning off clears the flag and runs
     * loadBorderAsync, which waits for the elements and then reloads the frame for partition type
     * 0.
     */
    private final SwitchView.CheckedChangeListener specialBorderSwitchListener
            = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (suppressEvents)
                return;

            if (isChecked) {
                borderSpecialLayout.setVisibility(View.VISIBLE);
                programPage.getPartitionModel().setSpecialBorderFlag(true);

                refreshSpecialBorderImage();

                programPage.setMoved(true);
                programPage.setAlpha(0x201);

                if (programPage.getPartitionModel().getPartitionType() == 0) {
                    refreshProgram();
                }
            } else {
                borderSpecialLayout.setVisibility(View.GONE);
                programPage.getPartitionModel().setSpecialBorderFlag(false);
                loadBorderAsync();
            }
        }
    };

    private final SwitchView.CheckedChangeListener backgroundSwitchListener
            = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (suppressEvents)
                return;

            // The switch goes through setBackgroundEnabled, which also handles the view refresh
            // and marking.
            setBackgroundEnabled(isChecked);
        }
    };

    private final SwitchView.CheckedChangeListener coolBackgroundSwitchListener
            = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (suppressEvents)
                return;

            setCoolBackgroundEnabled(isChecked);
        }
    };

    private final SwitchView.CheckedChangeListener foregroundSwitchListener
            = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (suppressEvents)
                return;

            setForegroundEnabled(isChecked);
        }
    };

    /**
     * With the list cached this opens the dialog, while the loading paths end in
     * applySingleBorderDefault: cached names give pendingAction 2 directly, and request 7 leads to
     * reply code 65, which sets the same action.
     */
    private final View.OnClickListener borderSingleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (suppressEvents)
                return;

            // List is cached?
            if (ResourceCache.getInstance().getColorSelectors() == null) {
                if (ResourceCache.getInstance().getNames() == null) {
                    runWhenIdle(7);
                } else {
                    loadMode = 1;
                    pendingAction = 2;
                    loadBorderList();
                }
            } else {
                showSingleBorderDialog();
            }
        }
    };

    // Double border
    private final View.OnClickListener borderDoubleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (suppressEvents)
                return;

            // List is cached?
            if (ResourceCache.getInstance().getStyleSelectors() == null) {
                if (ResourceCache.getInstance().getNames() == null) {
                    runWhenIdle(8);
                } else {
                    loadMode = 2;
                    pendingAction = 1;
                    loadBorderList();
                }
            } else {
                showFullBorderDialog();
            }
        }
    };

    /**
     * Stores kind 0 with the remembered sub-type without opening a picker; the percent label is
     * left as it is.
     */
    private final View.OnClickListener specialCircleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (suppressEvents)
                return;

            programPage.getPartitionModel().setSpecialBorderType(0);
            programPage.getPartitionModel().setSpecialBorderSubType(circleSubType);

            selectSpecialCircle();
            programPage.setMoved(true);
            programPage.setAlpha(0x201);
        }
    };

    private final View.OnClickListener specialEightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (suppressEvents)
                return;

            programPage.getPartitionModel().setSpecialBorderType(1);
            programPage.getPartitionModel().setSpecialBorderSubType(eightSubType);

            selectSpecialEight();
            programPage.setMoved(true);
            programPage.setAlpha(0x201);
        }
    };

    private final View.OnClickListener specialSpecialClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (suppressEvents)
                return;

            programPage.getPartitionModel().setSpecialBorderType(2);
            programPage.getPartitionModel().setSpecialBorderSubType(specialSubType);

            selectSpecialSpecial();
            programPage.setMoved(true);
            programPage.setAlpha(0x201);
        }
    };

    /**
     * colorType serves as both dialog id and fragment tag, and onColorChanged switches on that id.
     * Unlike the list dialogs, this one goes through the platform getFragmentManager.
     */
    public void showColorPicker(int colorType, boolean showRandLabel, boolean showRandColors, boolean showCustom, boolean showEditText, boolean showEffect) {
        ColorPickerDialog dialog = ColorPickerDialog.newBuilder()
                .setShowCustom(showCustom)
                .setShowRandom(showRandLabel)
                .setShowStandardColors(showRandColors)
                .setShowHex(showEditText)
                .setColor(getInitialColor(colorType))
                .setDialogId(colorType)
                .setPresets(colorPalette(showEffect))
                .setDialogType(4)
                .create();
        dialog.setColorPickerListener(this);
        dialog.show(getActivity().getFragmentManager(), "" + colorType);
    }

    /**
     * Enables the border and shows its rows; passing FALSE makes refreshBorderPreview start
     * loadBorderAsync.
     */
    private void showBorderPanel() {
        borderLayout.setVisibility(View.VISIBLE);
        programPage.getPartitionModel().setBorderFlag(true);
        refreshBorderPreview(Boolean.FALSE);
        refreshSpecialBorderState();
        refreshBorderSpeedText();
    }

    // 0: border color, 1: background color
    public int getInitialColor(int colorType) {
        long color;

        switch (colorType) {
            case 0:
                color = programPage.getPartitionModel().getBorderColorRGB();
                break;
            case 1:
                color = programPage.getPartitionModel().getBackgroundColorRGB();
                break;
            default:
                return Color.RED;
        }

        return (int)color;
    }

    /**
     * Ignores its argument and returns the same eight colours; it is protected, so a subclass may
     * supply other presets.
     */
    protected int[] colorPalette(boolean isFirst) {
        return new int[]{
                Color.BLACK,
                Color.RED,
                Color.GREEN,
                Color.YELLOW,
                Color.BLUE,
                Color.MAGENTA,
                Color.CYAN,
                Color.WHITE
        };
    }

    /**
     * Index of the first selected item, or 0 for null, an empty list or no selection; flags
     * [false, true, true] give 1.
     */
    private int selectedIndex(ArrayList<SelectorItemModel> list) {
        int firstIndex = 0;
        if (list == null) {
            return 0;
        }

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSelected()) {
                firstIndex = i;
                break;
            }
        }

        return firstIndex;
    }

    /**
     * Linear search by name returning -1 when absent, which the reply handlers use to skip saved
     * entries missing from the fresh list.
     */
    private int indexOfContentName(String name, List<ContentModel> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getName().equals(name)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Applies a background effect. The position drives the clickable rows and the item value the
     * model; they agree because buildBackgroundEffectItems gives item i the value i. Every effect
     * change resets the shape to image index 3 and shows "3.bmp".
     */
    private final ListSelectorDialog.OnSelectItemClickListener backgroundEffectItemListener
            = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel selectorItemModel, int position) {
            if (suppressEvents)
                return;

            if (programPage.getPartitionModel().getBackgroundEffectsIndex() == selectorItemModel.getValue())
                return;

            updateBackgroundClickable(position);

            backgroundShapeText.setText("");

            programPage.getPartitionModel().setBackgroundImageIndex((byte) 3);
            ImageUtils2.displayImage(
                    CloudConst.FILES_UIRES_BACKGROUND_SIMPLE_URL + File.separator + "3.bmp",
                    programActivity,
                    backgroundShapeImage
            );

            backgroundAnimationText.setText(selectorItemModel.getName());
            programPage.getPartitionModel().setBackgroundEffectsIndex((byte) selectorItemModel.getValue());
            programPage.setMoved(true);
            programPage.setAlpha(0x01);
        }
    };

    private final ListSelectorDialog.OnSelectItemClickListener backgroundShapeItemListener
            = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel selectorItemModel, int position) {
            if (suppressEvents)
                return;

            // Value 0 is the label-only shape, so the picture is cleared; other values load the
            // item's path.
            if (programPage.getPartitionModel().getBackgroundImageIndex() == selectorItemModel.getValue())
                return;

            if (selectorItemModel.getValue() == 0) {
                backgroundShapeText.setText(getString(R.string.program_property_background_shape_item1));
                backgroundShapeImage.setImageDrawable(null);
            } else {
                ImageUtils2.displayImage(
                        selectorItemModel.getPath(), programActivity, backgroundShapeImage
                );
                backgroundShapeText.setText("");
            }

            programPage.getPartitionModel().setBackgroundImageIndex((byte) selectorItemModel.getValue());
            programPage.setMoved(true);
            programPage.setAlpha(0x01);
        }
    };

    /**
     * Like the speed and effect listeners below it: an unchanged value returns early, otherwise
     * the row shows the item's name and the model gets the value cast to byte.
     */
    private final ListSelectorDialog.OnSelectItemClickListener backgroundNumberItemListener
            = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel selectorItemModel, int position) {
            if (suppressEvents)
                return;

            if (programPage.getPartitionModel().getBackgroundNumberValue() == selectorItemModel.getValue())
                return;

            backgroundNumberText.setText(selectorItemModel.getName());
            programPage.getPartitionModel().setBackgroundNumberValue((byte) selectorItemModel.getValue());
            programPage.setMoved(true);
            programPage.setAlpha(0x01);
        }
    };

    private final ListSelectorDialog.OnSelectItemClickListener backgroundSpeedItemListener
            = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel selectorItemModel, int position) {
            if (suppressEvents)
                return;

            if (programPage.getPartitionModel().getBackgroundSpeedValue() == selectorItemModel.getValue())
                return;

            backgroundSpeedText.setText(selectorItemModel.getName());
            programPage.getPartitionModel().setBackgroundSpeedValue((byte) selectorItemModel.getValue());
            programPage.setMoved(true);
            programPage.setAlpha(0x01);
        }
    };

    private final ListSelectorDialog.OnSelectItemClickListener coolBackgroundSpeedItemListener
            = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel selectorItemModel, int position) {
            if (suppressEvents)
                return;

            if (programPage.getPartitionModel().getCoolBackgroundSpeed() == selectorItemModel.getValue())
                return;

            backgroundSpeedCool.setText(selectorItemModel.getName());
            programPage.getPartitionModel().setCoolBackgroundSpeed((byte) selectorItemModel.getValue());
            programPage.setMoved(true);
            programPage.setAlpha(0x01);
        }
    };

    private final ListSelectorDialog.OnSelectItemClickListener borderEffectItemListener
            = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel selectorItemModel, int position) {
            if (suppressEvents)
                return;

            if (programPage.getPartitionModel().getBorderEffectsIndex() == selectorItemModel.getValue())
                return;

            borderAnimationType.setText(selectorItemModel.getName());
            programPage.getPartitionModel().setBorderEffectsIndex((byte) selectorItemModel.getValue());
            programPage.setMoved(true);
            programPage.setAlpha(0x01);
        }
    };

    private final ListSelectorDialog.OnSelectItemClickListener borderSpeedItemListener
            = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel selectorItemModel, int position) {
            if (suppressEvents)
                return;

            if (programPage.getPartitionModel().getBorderSpeedValue() == selectorItemModel.getValue())
                return;

            borderAnimationSpeed.setText(selectorItemModel.getName());
            programPage.getPartitionModel().setBorderSpeedValue((byte) selectorItemModel.getValue());
            programPage.setMoved(true);
            programPage.setAlpha(0x01);
        }
    };

    /**
     * Confirm path of the single border dialog. It acts only when exactly one item is chosen, and
     * choosing the single border already stored does nothing.
     */
    private final ListSelectorDialog.OnSelectionConfirmListener singleBorderConfirmListener
            = new ListSelectorDialog.OnSelectionConfirmListener() {
        @Override
        public void onConfirm(ArrayList<SelectorItemModel> list) {
            if (suppressEvents)
                return;

            if (list == null || list.size() != 1) return;

            SelectorItemModel selectorItemModel = list.get(0);

            if (programPage.getPartitionModel().getBorderType() == 1
                    && programPage.getPartitionModel().getBorderName().equals(selectorItemModel.getValue1()))
                return;

            // The item name holds the border height in pixels, set by BorderListLoadTask, so "4"
            // asks canFitBorder(4). A border that does not fit shows an error dialog whose OK
            // button applies the first single border instead; only OK is given an action here.
            if (!programPage.canFitBorder(Integer.parseInt(selectorItemModel.getName()))) {
                ConfirmDialog.newInstance(
                        2, programActivity.getString(R.string.program_msg_border_error), ""
                ).setListener(new ViewConvertListener() {
                    @Override
                    public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                        holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                applyBorderSingleModel(ResourceCache.getInstance().getColorSelectors().get(0));
                                dialog.dismiss();
                            }
                        });
                    }
                }).setShowPosition(0).reshow(programActivity.getSupportFragmentManager());
            } else {
                applyBorderSingleModel(selectorItemModel);
            }
        }
    };

    private final ListSelectorDialog.OnSelectItemClickListener foregroundSpeedItemListener
            = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel selectorItemModel, int position) {
            if (suppressEvents)
                return;

            if (programPage.getPartitionModel().getForegroundSpeedValue() == selectorItemModel.getValue())
                return;

            foregroundSpeed.setText(selectorItemModel.getName());
            programPage.getPartitionModel().setForegroundSpeedValue((byte) selectorItemModel.getValue());
            programPage.setMoved(true);
            programPage.setAlpha(0x01);
        }
    };

    /**
     * Per-click variant of the confirm listener, with the same checks and fallback.
     */
    private final ListSelectorDialog.OnSelectItemClickListener singleBorderItemListener
            = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel selectorItemModel, int position) {
            if (suppressEvents)
                return;

            if (programPage.getPartitionModel().getBorderType() == 1
                    && programPage.getPartitionModel().getBorderName().equals(selectorItemModel.getValue1()))
                return;

            if (!programPage.canFitBorder(Integer.parseInt(selectorItemModel.getName()))) {
                ConfirmDialog.newInstance(
                        2, programActivity.getString(R.string.program_msg_border_error), ""
                ).setListener(new ViewConvertListener() {
                    @Override
                    public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                        holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                applyBorderSingleModel(ResourceCache.getInstance().getColorSelectors().get(0));
                                dialog.dismiss();
                            }
                        });
                    }
                }).setShowPosition(0).reshow(programActivity.getSupportFragmentManager());
            } else {
                applyBorderSingleModel(selectorItemModel);
            }
        }
    };

    /**
     * Full border variant: the same checks against type 2, falling back to the first style
     * selector.
     */
    private final ListSelectorDialog.OnSelectionConfirmListener fullBorderConfirmListener
            = new ListSelectorDialog.OnSelectionConfirmListener() {
        @Override
        public void onConfirm(ArrayList<SelectorItemModel> list) {
            if (suppressEvents)
                return;

            if (list == null || list.size() != 1) return;

            SelectorItemModel selectorItemModel = list.get(0);

            if (programPage.getPartitionModel().getBorderType() == 2
                    && programPage.getPartitionModel().getBorderName().equals(selectorItemModel.getValue1()))
                return;

            if (!programPage.canFitBorder(Integer.parseInt(list.get(0).getName()))) {
                ConfirmDialog.newInstance(
                        2,
                        programActivity.getString(R.string.program_msg_border_error),
                        ""
                ).setListener(new ViewConvertListener() {
                    @Override
                    public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                        holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                applyBorderFullModel(ResourceCache.getInstance().getStyleSelectors().get(0));

                                dialog.dismiss();
                            }
                        });
                    }
                }).setShowPosition(0).reshow(programActivity.getSupportFragmentManager());
            } else {
                applyBorderFullModel(selectorItemModel);
            }
        }
    };

    private final ListSelectorDialog.OnSelectItemClickListener fullBorderItemListener
            = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel selectorItemModel, int position) {
            if (suppressEvents)
                return;

            if (programPage.getPartitionModel().getBorderType() == 2
                    && programPage.getPartitionModel().getBorderName().equals(selectorItemModel.getValue1()))
                return;

            if (!programPage.canFitBorder(Integer.parseInt(selectorItemModel.getName()))) {
                ConfirmDialog.newInstance(
                        2, programActivity.getString(R.string.program_msg_border_error), ""
                ).setListener(new ViewConvertListener() {
                    @Override
                    public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                        holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                applyBorderFullModel(ResourceCache.getInstance().getStyleSelectors().get(0));
                                dialog.dismiss();
                            }
                        });
                    }
                }).setShowPosition(0).reshow(programActivity.getSupportFragmentManager());

            } else {
                applyBorderFullModel(selectorItemModel);
            }
        }
    };

    /**
     * Stores the clicked position as the remembered sub-type before applying it, so reopening the
     * circle picker selects it again; position p means p * 5 percent.
     */
    private final ListSelectorDialog.OnSelectItemClickListener specialCircleItemListener
            = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel selectorItemModel, int position) {
            if (suppressEvents)
                return;

            circleSubType = position;
            applySpecialCircleSubType(selectorItemModel, position);
        }
    };

    private final ListSelectorDialog.OnSelectItemClickListener specialEightItemListener
            = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel selectorItemModel, int position) {
            if (suppressEvents)
                return;

            eightSubType = position;
            applySpecialEightSubType(selectorItemModel, position);
        }
    };

    private final ListSelectorDialog.OnSelectItemClickListener specialSpecialItemListener
            = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel selectorItemModel, int position) {
            if (suppressEvents)
                return;

            specialSubType = position;
            applySpecialSpecialSubType(selectorItemModel, position);
        }
    };

    /**
     * Result of the foreground material dialog. The picked list shows its first cover, gets the
     * old user entries appended, is renumbered and is saved as JSON. Example: picked [A, B] with
     * old [X, U], where only U is type 2, gives [A, B, U] with orderBy 0, 1, 2. The passed list
     * itself is modified.
     */
    private final BackgroundImageDialog.ContentListListener foregroundMaterialCallback
            = new BackgroundImageDialog.ContentListListener() {
        @Override
        public void onContentsPicked(ArrayList<ContentModel> list) {
            if (suppressEvents)
                return;

            foregroundStyle.setText("");
            foregroundStyleImage.setImageBitmap(null);

            if (list.size() != 0) {
                ImageUtils2.displayImage(
                        list.get(0).getCover(), programActivity, foregroundStyleImage
                );
            } else {
                foregroundStyle.setText(getString(R.string.program_property_animation_color_effect_none));
            }

            Gson gson = new Gson();

            // Keep the user images of the old list
            ArrayList<ContentModel> oldList = gson.fromJson(programPage.getPartitionModel().getForegroundContent(),
                    new TypeToken<List<ContentModel>>() {}.getType());
            // Gson returns null for an empty content string, so a partition without foreground
            // content skips this merge.
            if (oldList != null) {
                for (int i = 0; i < oldList.size(); i++) {
                    if (oldList.get(i).getType() == 2) {
                        list.add(oldList.get(i));
                    }
                }
            }

            // Set order by
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setOrderBy(i);
            }

            // An empty list is stored as the empty string, and the flag follows from that.
            String result = "";
            if (list.size() > 0) {
                result = gson.toJson(list, new TypeToken<List<ContentModel>>() {
                }.getType());
            }

            programPage.getPartitionModel().setForegroundContent(result);
            // Set foreground enabled when there are foregrounds.
            programPage.getPartitionModel().setForegroundFlag(!programPage.getPartitionModel().getForegroundContent().isEmpty());
            programPage.setMoved(true);
            programPage.setAlpha(0x101);
        }
    };

    /**
     * Same merge as the foreground material callback, for the cool background: old user entries
     * follow the picked styles.
     */
    private final CoolBackgroundImageDialog.Callback backgroundImageCallback
            = new CoolBackgroundImageDialog.Callback() {
        @Override
        public void onContentsSelected(ArrayList<ContentModel> list) {
            if (suppressEvents)
                return;

            backgroundStyleCool.setText("");
            backgroundCoolStyleImage.setImageBitmap(null);

            if (list.size() != 0) {
                ImageUtils2.displayImage(
                        list.get(0).getCover(), programActivity, backgroundCoolStyleImage
                );
            } else {
                backgroundStyleCool.setText(getString(R.string.program_property_animation_color_effect_none));
            }

            Gson gson = new Gson();

            // Keep the user images of the old list
            ArrayList<ContentModel> oldList = gson.fromJson(programPage.getPartitionModel().getCoolBackgroundContent(),
                    new TypeToken<List<ContentModel>>() {}.getType());
            if (oldList != null) {
                for (int i = 0; i < oldList.size(); i++) {
                    if (oldList.get(i).getType() == 2) {
                        list.add(oldList.get(i));
                    }
                }
            }

            // Set order by
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setOrderBy(i);
            }

            String result = "";
            if (list.size() > 0) {
                result = gson.toJson(list, new TypeToken<List<ContentModel>>() {
                }.getType());
            }

            programPage.getPartitionModel().setCoolBackgroundContent(result);
            // Set background enabled when there are backgrounds.
            programPage.getPartitionModel().setCoolBackgroundFlag(!programPage.getPartitionModel().getCoolBackgroundContent().isEmpty());
            programPage.setMoved(true);
            programPage.setAlpha(0x81);
        }
    };

    /**
     * Result of the user image dialog for the cool background. Each cover string is split on ';'
     * into user id, material id and suffix, which rebuild the path and a name of the form
     * materialID.suffix; a cover with fewer than three parts throws
     * ArrayIndexOutOfBoundsException.
     */
    private final BackgroundImageDialog2.SelectionCallback backgroundUserCallback
            = new BackgroundImageDialog2.SelectionCallback() {
        @Override
        public void onSelected(List<ContentModel> contents) {
            if (suppressEvents)
                return;

            backgroundUserText.setText("");
            backgroundUserImage.setImageBitmap(null);

            if (contents.size() != 0) {
                for (ContentModel item : contents) {
                    String[] cover_strings = item.getCover().split(";");

                    item.setUserID(cover_strings[0]);
                    item.setMaterialID(cover_strings[1]);
                    item.setSuffix(cover_strings[2]);
                    item.setPath(MaterialUrls.buildMaterialStreamUrl(
                            cover_strings[1], cover_strings[2], ""
                    ));
                    item.setName(item.getMaterialID() + "." + item.getSuffix());
                }

                ImageUtils2.displayImage(
                        contents.get(0).getPath(),
                        programActivity,
                        backgroundUserImage
                );
            } else {
                backgroundUserText.setText(getString(R.string.program_property_animation_color_effect_none));
            }

            Gson gson = new Gson();

            ArrayList<ContentModel> oldList
                    = gson.fromJson(programPage.getPartitionModel().getCoolBackgroundContent(),
                    new TypeToken<List<ContentModel>>() {}.getType());

            // Old user entries are dropped while styles stay; stepping i back after each removal
            // keeps the next element from being skipped. Example: [S1, U1, S2] plus new [U2]
            // becomes [S1, S2, U2] with orderBy 0, 1, 2.
            if (oldList != null) {
                for (int i = 0; i < oldList.size(); i++) {
                    if (oldList.get(i).getType() == 2) {
                        // remove old images
                        oldList.remove(oldList.get(i));
                        i--;
                    }
                }
            } else {
                oldList = new ArrayList<>();
            }

            // add new images
            oldList.addAll(contents);

            // Set orderby
            for (int i = 0; i < oldList.size(); i++) {
                oldList.get(i).setOrderBy(i);
            }

            String result = "";
            if (oldList.size() > 0) {
                result = gson.toJson(oldList, new TypeToken<List<ContentModel>>() {
                }.getType());
            }

            programPage.getPartitionModel().setCoolBackgroundContent(result);

            // A non-empty result turns the cool background on and checks its switch; an empty one
            // only clears the flag.
            if (programPage.getPartitionModel().getCoolBackgroundContent().isEmpty()) {
                programPage.getPartitionModel().setCoolBackgroundFlag(false);
            } else {
                programPage.getPartitionModel().setCoolBackgroundFlag(true);
                backgroundCoolSwitch.setChecked(true);
            }

            programPage.setMoved(true);
            programPage.setAlpha(0x81);
        }
    };

    /**
     * Same replacement of user entries for the foreground content, with the flag following whether
     * anything remains.
     */
    private final BackgroundImageDialog2.SelectionCallback foregroundUserCallback
            = new BackgroundImageDialog2.SelectionCallback() {
        @Override
        public void onSelected(List<ContentModel> contents) {
            if (suppressEvents)
                return;

            foregroundUser.setText("");
            foregroundUserImage.setImageBitmap(null);

            if (contents.size() != 0) {
                for (ContentModel item : contents) {
                    String[] cover_strings = item.getCover().split(";");

                    item.setUserID(cover_strings[0]);
                    item.setMaterialID(cover_strings[1]);
                    item.setSuffix(cover_strings[2]);
                    item.setPath(MaterialUrls.buildMaterialStreamUrl(
                            cover_strings[1], cover_strings[2], ""
                    ));
                    item.setName(item.getMaterialID() + "." + item.getSuffix());
                }

                ImageUtils2.displayImage(
                        contents.get(0).getPath(),
                        programActivity,
                        foregroundUserImage
                );
            } else {
                foregroundUser.setText(getString(R.string.program_property_animation_color_effect_none));
            }

            Gson gson = new Gson();

            ArrayList<ContentModel> oldList = gson.fromJson(programPage.getPartitionModel().getForegroundContent(),
                    new TypeToken<List<ContentModel>>() {}.getType());
            if (oldList != null) {
                for (int i = 0; i < oldList.size(); i++) {
                    if (oldList.get(i).getType() == 2) {
                        oldList.remove(oldList.get(i));
                        i--;
                    }
                }
            } else {
                oldList = new ArrayList<>();
            }

            oldList.addAll(contents);

            // Set orderby
            for (int i = 0; i < oldList.size(); i++) {
                oldList.get(i).setOrderBy(i);
            }

            String result = "";
            if (oldList.size() > 0) {
                result = gson.toJson(oldList, new TypeToken<List<ContentModel>>() {
                }.getType());
            }

            programPage.getPartitionModel().setForegroundContent(result);
            programPage.getPartitionModel().setForegroundFlag(!programPage.getPartitionModel().getForegroundContent().isEmpty());
            programPage.setMoved(true);
            programPage.setAlpha(0x101);
        }
    };

    /**
     * Sixteen items named from the item1 to item16 strings, with values 0 to 15; the one equal to
     * the stored effect index is pre-selected.
     */
    public ArrayList<SelectorItemModel> buildBackgroundEffectItems() {
        ArrayList<SelectorItemModel> list = new ArrayList<>();
        SelectorItemModel model;
        String animationText;
        int resID;

        for (int i = 1; i <= 16; i++) {
            model = new SelectorItemModel();
            resID = getResources().getIdentifier(
                    "program_property_background_animation_item" + i,
                    "string",
                    programActivity.getPackageName()
            );
            animationText = getString(resID);
            model.setName(animationText);
            model.setValue(i - 1);

            if (programPage.getPartitionModel().getBackgroundEffectsIndex() == i - 1) {
                model.setSelected(true);
            }

            list.add(model);
        }

        return list;
    }

    /**
     * Seventeen items: value 0 labelled with item1, then values 1 to 16 labelled with their
     * number.
     */
    public ArrayList<SelectorItemModel> buildBackgroundNumberItems() {
        ArrayList<SelectorItemModel> list = new ArrayList<>();
        SelectorItemModel model = new SelectorItemModel();
        model.setName(getString(R.string.program_property_background_number_item1));
        model.setValue(0);

        if (programPage.getPartitionModel().getBackgroundNumberValue() == 0) {
            model.setSelected(true);
        }

        list.add(model);

        for (int i = 1; i <= 16; i++) {
            model = new SelectorItemModel();
            model.setName("" + i);
            model.setValue(i);

            if (programPage.getPartitionModel().getBackgroundNumberValue() == i) {
                model.setSelected(true);
            }

            list.add(model);
        }

        return list;
    }

    /**
     * Twenty items with values 1 to 20. No item is pre-selected, since the speed openers set the
     * flag themselves.
     */
    public ArrayList<SelectorItemModel> buildSpeedItems() {
        ArrayList<SelectorItemModel> list = new ArrayList<>();
        SelectorItemModel model;
        int resID;

        for (int i = 1; i <= 20; i++) {
            model = new SelectorItemModel();
            if (i == 1) {
                resID = getResources().getIdentifier("program_property_speed_fastest", "string", programActivity.getPackageName());
                model.setName("1 - " + getString(resID));
            } else if (i == 20) {
                resID = getResources().getIdentifier("program_property_speed_slowest", "string", programActivity.getPackageName());
                model.setName("20 - " + getString(resID));
            } else {
                model.setName("" + i);
            }

            model.setValue(i);
            list.add(model);
        }

        return list;
    }

    /**
     * Picks the comma-separated id string for the effect (9 to 11, 14, or any other), then turns
     * each id v from 1 to 7 into an item for fileList entry v - 1 with value v - 1. Example: ids
     * "1,3" give a label-only item with value 0 and an item for the third file with value 2. A
     * null list returns null.
     */
    public ArrayList<SelectorItemModel> buildBackgroundShapeItems(int effectIndex, List<String> fileList) {
        ArrayList<SelectorItemModel> list = new ArrayList<>();
        if (fileList == null) return null;

        String resStr;
        switch (effectIndex) {
            case 9:
            case 10:
            case 11:
                resStr =  getString(R.string.program_property_background_animation_shape2);
                break;
            case 14:
                resStr =  getString(R.string.program_property_background_animation_shape3);
                break;
            default:
                resStr =  getString(R.string.program_property_background_animation_shape1);
        }

        String[] ids = resStr.split("[,]");
        for (String id : ids) {
            int value = Integer.parseInt(id);

            for (int i = 0; i < 7; i++) {
                if (value == i + 1) {
                    // fileList arrives sorted by numeric prefix, so entry v - 1 is the file with
                    // the v-th smallest number; the list must be long enough for every id.
                    String fileName = fileList.get(i);
                    SelectorItemModel model = new SelectorItemModel();

                    if (i == 0) {
                        model.setName(getString(R.string.program_property_background_shape_item1));
                    } else {
                        model.setPath(CloudConst.FILES_UIRES_BACKGROUND_SIMPLE_URL + File.separator + fileName);
                    }

                    model.setValue(i);

                    if (programPage.getPartitionModel().getBackgroundImageIndex() == i) {
                        model.setSelected(true);
                    }

                    list.add(model);
                }
            }
        }

        return list;
    }

    /**
     * Allowed border effects: the single border SRB10010001.bmp uses one id string, every other
     * border another. Each id from 1 to 13 with an existing string resource becomes an item with
     * value id - 1, so id 3 gives value 2; other ids are skipped.
     */
    public ArrayList<SelectorItemModel> buildBorderEffectItems(String borderName, int borderType) {
        String[] ids;
        String resStr;
        ArrayList<SelectorItemModel> list = new ArrayList<>();

        if (borderType == 1 && borderName.equals("SRB10010001.bmp"))
            resStr =  getString(R.string.program_property_border_support_animation_menu_type2);
        else
            resStr =  getString(R.string.program_property_border_support_animation_menu_type4);

        ids = resStr.split("[,]");

        for (String id : ids) {
            int value = Integer.parseInt(id);
            int animationResID;

            for (int i = 1; i < 14; i++) {
                if (value == i) {
                    animationResID = getResources().getIdentifier("program_property_border_animation_item" + i,
                            "string", programActivity.getPackageName());

                    if (animationResID != 0) {
                        SelectorItemModel selectorItemModel = new SelectorItemModel();
                        selectorItemModel.setName(getString(animationResID));

                        int index = value - 1;
                        selectorItemModel.setValue(index);

                        if (programPage.getPartitionModel().getBorderEffectsIndex() == index) {
                            selectorItemModel.setSelected(true);
                        }

                        list.add(selectorItemModel);
                    }
                }
            }
        }

        return list;
    }

    /**
     * Twenty-one items from 0% to 100% in steps of 5, each with its percent as value, so list
     * index i holds i * 5 percent.
     */
    private ArrayList<SelectorItemModel> buildPercentList() {
        ArrayList<SelectorItemModel> list = new ArrayList<>();
        SelectorItemModel model;

        for (int i = 0; i <= 100; i += 5) {
            model = new SelectorItemModel();
            model.setName(i + "%");
            model.setValue(i);
            model.setSelected(false);

            list.add(model);
        }

        return list;
    }

    /**
     * Applies a single border: it shows it, recolours it, stores type 1, the file name and the
     * bitmap, and resets the border effect to index 0 with its label.
     */
    private void applyBorderSingleModel(SelectorItemModel selectorItemModel) {
        borderSingleText.setText(selectorItemModel.getName());
        borderSingleImage.setImageBitmap(selectorItemModel.getBitmap());

        Bitmap old = programPage.getBorderBitmap();

        String fileName = selectorItemModel.getValue1();

        // Red pixels of the selector bitmap become the stored border colour; the row keeps showing
        // the bitmap without recolouring.
        Bitmap border = selectorItemModel.getBitmap();
        int borderColor = (int)programPage.getPartitionModel().getBorderColorRGB();
        // Border images are drawn in red and recolored to the chosen color
        if (borderColor != Color.RED)
            border = ImageUtils2.recolorPixels(border, Color.RED, borderColor);

        programPage.getPartitionModel().setBorderType((byte) 1);
        programPage.getPartitionModel().setBorderName(fileName);
        programPage.setBorderBitmap(border);

        programPage.getPartitionModel().setBorderEffectsIndex((byte)0);
        borderAnimationType.setText(getString(R.string.program_property_border_animation_item1));

        // With an unchanged height only the painter is marked. A new height, say from 2 to 4
        // pixels, or no previous bitmap runs loadBorderAsync, which resets positions and waits for
        // the elements.
        if (old != null && old.getHeight() == border.getHeight()) {
            programPage.setMoved(true);
            programPage.setAlpha(0xFFFF);
        } else {
            loadBorderAsync();
        }
    }

    /**
     * Full border counterpart without recolouring; it stores type 2 and follows the same height
     * rule.
     */
    private void applyBorderFullModel(SelectorItemModel selectorItemModel) {
        borderFullText.setText(selectorItemModel.getName());
        Bitmap border = selectorItemModel.getBitmap();
        borderFullImage.setImageBitmap(border);

        Bitmap old = programPage.getBorderBitmap();

        String fileName = selectorItemModel.getValue1();

        programPage.setBorderBitmap(border);
        programPage.getPartitionModel().setBorderName(fileName);
        programPage.getPartitionModel().setBorderType((byte) 2);

        programPage.getPartitionModel().setBorderEffectsIndex((byte)0);
        borderAnimationType.setText(getString(R.string.program_property_border_animation_item1));

        if (old != null && old.getHeight() == border.getHeight()) {
            programPage.setMoved(true);
            programPage.setAlpha(0xFFFF);
        } else {
            loadBorderAsync();
        }
    }

    /**
     * Sets the full border file SRB20010001.bmp and marks it in the style list. The inner width is
     * read before and after the model change: an unchanged width passes TRUE so no reload starts,
     * a changed one passes FALSE. suppressEvents is saved and restored rather than cleared, so a
     * caller that already set it keeps it.
     */
    private void applyDoubleBorderDefault() {
        int width = programPage.getInnerWidth(1.0f);
        byte type = (byte) 2;
        String fileName = "SRB20010001.bmp";

        programPage.getPartitionModel().setBorderType(type);
        programPage.getPartitionModel().setBorderName(fileName);

        selectModelByValue(ResourceCache.getInstance().getStyleSelectors(), programPage.getPartitionModel().getBorderName());
        boolean oldEvent = suppressEvents;
        suppressEvents = true;
        refreshBorderPreview(width == programPage.getInnerWidth(1.0f));
        programPage.setMoved(true);
        programPage.setAlpha(0x201);
        suppressEvents = oldEvent;
    }

    /**
     * Single border counterpart using SRB10010001.bmp and the colour selector list.
     */
    private void applySingleBorderDefault() {
        int width = programPage.getInnerWidth(1.0f);
        byte type = (byte) 1;
        String fileName = "SRB10010001.bmp";

        programPage.getPartitionModel().setBorderType(type);
        programPage.getPartitionModel().setBorderName(fileName);

        selectModelByValue(ResourceCache.getInstance().getColorSelectors(), programPage.getPartitionModel().getBorderName());
        boolean oldEvent = suppressEvents;
        suppressEvents = true;
        refreshBorderPreview(width == programPage.getInnerWidth(1.0f));
        programPage.setMoved(true);
        programPage.setAlpha(0x201);
        suppressEvents = oldEvent;
    }

    /**
     * Checks the single box and marks the stored border in the cached list before each opening;
     * items and selection are pushed every time because the cached list can be rebuilt.
     */
    private void showSingleBorderDialog() {
        selectBorderSingle();
        selectModelByValue(ResourceCache.getInstance().getColorSelectors(), programPage.getPartitionModel().getBorderName());

        if (singleBorderDialog == null) {
            singleBorderDialog = new ListSelectorDialog();
            singleBorderDialog.setTitleAndSubtitle(getString(R.string.program_property_border_single_title), "");
            singleBorderDialog.setItemClickListener(singleBorderItemListener);
            singleBorderDialog.setConfirmListener(singleBorderConfirmListener);
        }

        singleBorderDialog.setItems(ResourceCache.getInstance().getColorSelectors());
        singleBorderDialog.setSelectedPosition(selectedIndex(ResourceCache.getInstance().getColorSelectors()));

        if (singleBorderDialog.isVisible()) return;

        singleBorderDialog.show(programActivity.getSupportFragmentManager());
    }

    private void showFullBorderDialog() {
        selectBorderDouble();
        selectModelByValue(ResourceCache.getInstance().getStyleSelectors(), programPage.getPartitionModel().getBorderName());

        if (fullBorderDialog == null) {
            fullBorderDialog = new ListSelectorDialog();
            fullBorderDialog.setTitleAndSubtitle(getString(R.string.program_property_border_full_title), "");
            fullBorderDialog.setItemClickListener(fullBorderItemListener);
            fullBorderDialog.setConfirmListener(fullBorderConfirmListener);
        }

        fullBorderDialog.setItems(ResourceCache.getInstance().getStyleSelectors());
        fullBorderDialog.setSelectedPosition(selectedIndex(ResourceCache.getInstance().getStyleSelectors()));

        if (fullBorderDialog.isVisible()) return;

        fullBorderDialog.show(programActivity.getSupportFragmentManager());
    }

    /**
     * Sets the special kind with the remembered sub-type and marks it in the cached effect list,
     * which must hold more than specialSubType entries; the dialog takes that list only when first
     * built.
     */
    private void showSpecialBorderDialog() {
        programPage.getPartitionModel().setSpecialBorderType(2);
        programPage.getPartitionModel().setSpecialBorderSubType(specialSubType);

        selectSpecialSpecial();

        ResourceCache.getInstance().getEffectSelectors().get(specialSubType).setSelected(true);

        if (specialSpecialDialog == null) {
            specialSpecialDialog = new ListSelectorDialog();
            specialSpecialDialog.setTitleAndSubtitle(getString(R.string.program_property_border_special_type_special_title), "");
            specialSpecialDialog.setItems(ResourceCache.getInstance().getEffectSelectors());
            specialSpecialDialog.setItemClickListener(specialSpecialItemListener);
        }

        if (specialSpecialDialog.isVisible()) return;

        specialSpecialDialog.setSelectedPosition(specialSubType);
        specialSpecialDialog.show(programActivity.getSupportFragmentManager());
    }

    /**
     * Starts a fresh BorderLoadTask; the empty Integer array fills the varargs.
     */
    private void loadBorderAsync() {
        borderLoadTask = new BorderLoadTask();
        borderLoadTask.execute(new Integer[0]);
    }

    /**
     * The task reads loadMode in doInBackground and pendingAction in onPostExecute, so both must
     * be set before this call and left alone until it finishes.
     */
    private void loadBorderList() {
        borderListLoadTask = new BorderListLoadTask();
        borderListLoadTask.execute(new Integer[0]);
    }

    /**
     * Shows the item's percent name and stores the position as sub-type; positions and percents
     * line up as in buildPercentList.
     */
    private void applySpecialCircleSubType(SelectorItemModel selectorItemModel, int position) {
        String percent = selectorItemModel.getName();
        borderSpecialCircleType.setText(percent);

        programPage.getPartitionModel().setSpecialBorderSubType(position);
        programPage.setMoved(true);
        programPage.setAlpha(0x201);
    }

    private void selectSpecialCircle() {
        borderSpecialCircleCheck.setChecked(true);
        borderSpecialEightCheck.setChecked(false);
        borderSpecialSpecialCheck.setChecked(false);
    }

    private void applySpecialEightSubType(SelectorItemModel selectorItemModel, int position) {
        String percent = selectorItemModel.getName();
        borderSpecialEightType.setText(percent);

        programPage.getPartitionModel().setSpecialBorderSubType(position);
        programPage.setMoved(true);
        programPage.setAlpha(0x201);
    }

    private void selectSpecialEight() {
        borderSpecialCircleCheck.setChecked(false);
        borderSpecialEightCheck.setChecked(true);
        borderSpecialSpecialCheck.setChecked(false);
    }

    /**
     * The image file comes from the item value, which BorderListLoadTask took from the numeric
     * part of the name, so "7.png" gives value 7; the sub-type stored is the list position.
     */
    private void applySpecialSpecialSubType(SelectorItemModel selectorItemModel, int position) {
        String fileName = selectorItemModel.getValue() + ".png";
        ImageUtils2.displayImage(CloudConst.FILES_UIRES_SPECIALBORDER_URL + File.separator + fileName, programActivity, borderSpecialSpecialType);

        programPage.getPartitionModel().setSpecialBorderSubType(position);
        programPage.setMoved(true);
        programPage.setAlpha(0x201);
    }

    private void selectSpecialSpecial() {
        borderSpecialCircleCheck.setChecked(false);
        borderSpecialEightCheck.setChecked(false);
        borderSpecialSpecialCheck.setChecked(true);
    }

    // Sorts file names by their numeric prefix
    private List<String> sortNumericPrefixes(List<String> input) {
        Collections.sort(input, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                String p1 = String.valueOf(o1);
                String p2 = String.valueOf(o2);
                String prefix1 = p1.substring(0, p1.indexOf('.'));
                String prefix2 = p2.substring(0, p2.indexOf('.'));

                int val1 = Integer.parseInt(prefix1);
                int val2 = Integer.parseInt(prefix2);

                if (val1 < val2)
                    return -1;
                else if (val1 == val2)
                    return 0;
                else if (val1 > val2)
                    return 1;

                return 0;
            }
        });

        return input;
    }

    /**
     * Selects every item whose value1 equals the given name and clears the rest; with no match the
     * first item is selected, so a non-empty list always has a selection. A null list throws.
     */
    private void selectModelByValue(ArrayList<SelectorItemModel> list, String value) {
        boolean selected = false;

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getValue1().equals(value)) {
                list.get(i).setSelected(true);
                selected = true;
            } else {
                list.get(i).setSelected(false);
            }
        }

        if (!selected && list.size() > 0) {
            list.get(0).setSelected(true);
        }
    }

    /**
     * Turns background resource names into dialog entries by the code found in the upper-cased
     * name, checked in the order SBG, SBW, SBP, SBS, SPP; names with none of them are dropped. SBS
     * entries are type 0 in the UI folder and get no file type.
     */
    private ArrayList<ContentModel> buildBackgroundContents(List<String> list) {
        ArrayList<ContentModel> result = new ArrayList<>();
        if (list.size() == 0) return result;

        for (int i = 0; i < list.size(); i++) {
            String name = list.get(i);
            ContentModel model = new ContentModel();

            if (name.toUpperCase().contains("SBG")) {
                model.setType(1);
                model.setName(name);
                model.setPath(CloudConst.FILES_RES_BACKGROUND_URL + File.separator + name);
                model.setCover(CloudConst.FILES_RES_BACKGROUND_URL + File.separator + name);
                model.setFileType(0);
            } else if (name.toUpperCase().contains("SBW")) {
                // SBW names containing "png" are skipped. For the rest, the cover is a .png of the
                // same base name in the UI background folder, so "SBW01.gif" gets the cover
                // "SBW01.png"; the name must contain a '.'.
                if (name.toLowerCase().contains("png")) continue;

                String rightName = name.substring(0, name.indexOf(".")) + ".png";
                model.setType(1);
                model.setName(name);
                model.setPath(CloudConst.FILES_RES_BACKGROUND_URL + File.separator + name);
                model.setCover(CloudConst.FILES_UIRES_BACKGROUND_URL + File.separator + rightName);
                model.setFileType(1);
            } else if (name.toUpperCase().contains("SBP")) {
                model.setType(1);
                model.setName(name);
                model.setPath(CloudConst.FILES_RES_BACKGROUND_URL + File.separator + name);
                model.setCover(CloudConst.FILES_RES_BACKGROUND_URL + File.separator + name);
                model.setFileType(2);
            } else if (name.toUpperCase().contains("SBS")) {
                model.setType(0);
                model.setName(name);
                model.setPath(CloudConst.FILES_UIRES_BACKGROUND_URL + File.separator + name);
                model.setCover(CloudConst.FILES_UIRES_BACKGROUND_URL + File.separator + name);
            } else if (name.toUpperCase().contains("SPP")) {
                model.setType(1);
                model.setName(name);
                model.setPath(CloudConst.FILES_RES_PICTURE_URL + File.separator + name);
                model.setCover(CloudConst.FILES_RES_PICTURE_URL + File.separator + name);
                model.setFileType(2);
            } else {
                continue;
            }

            result.add(model);
        }

        return result;
    }

    /**
     * Foreground names: SFG gives file type 0 and SFP file type 2, both type 1 in the foreground
     * folder; all other names are dropped.
     */
    private ArrayList<ContentModel> buildForegroundContents(List<String> list) {
        ArrayList<ContentModel> result = new ArrayList<>();
        if (list.size() == 0) return result;

        for (String name : list) {
            ContentModel model = new ContentModel();
            if (name.toUpperCase().contains("SFG")) {
                model.setType(1);
                model.setName(name);
                model.setPath(CloudConst.FILES_RES_FOREGROUND_URL + File.separator + name);
                model.setCover(CloudConst.FILES_RES_FOREGROUND_URL + File.separator + name);
                model.setFileType(0);
            } else if (name.toUpperCase().contains("SFP")) {
                model.setType(1);
                model.setName(name);
                model.setPath(CloudConst.FILES_RES_FOREGROUND_URL + File.separator + name);
                model.setCover(CloudConst.FILES_RES_FOREGROUND_URL + File.separator + name);
                model.setFileType(2);
            } else {
                continue;
            }

            result.add(model);
        }

        return result;
    }

    /**
     * Ids match the colorType passed to showColorPicker: 0 for the border, 1 for the background;
     * other ids are ignored.
     */
    @Override
    public void onColorChanged(int id, int color) {
        switch (id) {
            case 0: setBorderColor(color); break;
            case 1: applyBackgroundColor(color); break;
        }
    }

    @Override
    public void onDialogDismissed(int id) {
    }

    /**
     * Returns 4, so refreshProperties edits the canvas's selected partition; only 0 makes it edit
     * the canvas itself.
     */
    public byte getTargetType() {
        return 4;
    }

    /**
     * Needs the canvas from onCreateView and a selected painter. It reads the painter again on
     * every call and refreshes all four tabs. It does not set suppressEvents, so its setText calls
     * rely on the watchers' equal-value checks.
     */
    public void refreshProperties() {
        if (canvas == null) {
            return;
        }

        // Type 0 edits the whole program, otherwise the selected partition
        programPage = getTargetType() == 0 ? canvas : canvas.getSelected();
        if (programPage == null) {
            return;
        }

        refreshCommonFields();
        refreshBorderState();
        refreshForegroundState();
        refreshBackgroundState();
    }

    /**
     * Resets element positions after a border change and keeps a non-cancelable progress dialog up
     * until every element is ready again.
     */
    private class BorderLoadTask extends AsyncTask<Integer, String, Integer> {
        private CommonProgressDialog progressDialog = null;

        private void showProgress() {
            if (progressDialog == null) {
                progressDialog = new CommonProgressDialog(programActivity);
                progressDialog.setCancelable(false);
                String message = programActivity.getString(R.string.message_border_loading);
                progressDialog.setMessage(message);
            }

            progressDialog.show();
        }

        /**
         * Any exception from dismiss is swallowed, and the reference is dropped so a later
         * showProgress builds a new dialog.
         */
        private void dismissProgress() {
            if (progressDialog != null) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    // ignore
                }

                progressDialog = null;
            }
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            try {
                // resetPositions runs on the worker thread, and the 70 ms pause comes before the
                // first readiness check.
                programPage.resetPositions();
                Thread.sleep(70);

                // Wait until every element of every partition is ready
                while (true) {
                    // Polls once a second, with no upper limit, until every element of every
                    // canvas partition reports isSizeable; an exception, including an
                    // interruption, ends the wait with null.
                    boolean hasError = false;

                    for (PartitionPainter partition : canvas.getPartitions()) {
                        for (ObjectRenderer object : partition.getElements()) {
                            if (!object.isSizeable()) {
                                hasError = true;
                                break;
                            }
                        }
                    }

                    if (!hasError) {
                        return null;
                    }

                    Thread.sleep(1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Integer integer) {
            dismissProgress();
            if (programPage.getPartitionModel().getPartitionType() == 0) {
                refreshProgram();
            }
        }

        @Override
        protected void onCancelled() {
            dismissProgress();
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            showProgress();
        }
    }

    /**
     * Builds the border preview list chosen by loadMode into the shared cache, then runs
     * pendingAction on the main thread.
     */
    private class BorderListLoadTask extends AsyncTask<Integer, String, Integer> {
        private CommonProgressDialog progressDialog = null;

        private void showProgress() {
            if (progressDialog == null) {
                progressDialog = new CommonProgressDialog(programActivity);
                progressDialog.setCancelable(false);
                String message = programActivity.getString(R.string.message_border_list_loading);
                progressDialog.setMessage(message);
            }

            progressDialog.show();
        }

        private void dismissProgress() {
            if (progressDialog != null) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    // ignore
                }

                progressDialog = null;
            }
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            try {
                Thread.sleep(70);

                ArrayList<SelectorItemModel> colorSelectors = new ArrayList<>();
                // Previews are an eighth of the screen wide, the same width refreshBorderPreview
                // uses.
                int scaledWidth = ActivityUtils.getScreenWidth(programActivity) / 8;

                if (loadMode != 1 && loadMode != 2) {
                    // Special borders, meaning any mode other than 1 or 2, come from the cached
                    // labels; an empty list returns null without storing any list.
                    if (ResourceCache.getInstance().getLabels().size() == 0) {
                        return null;
                    }

                    for (String name : ResourceCache.getInstance().getLabels()) {
                        SelectorItemModel selectorItemModel = new SelectorItemModel();
                        selectorItemModel.setPath(CloudConst.FILES_UIRES_SPECIALBORDER_URL + File.separator + name);
                        // Glide loads each image synchronously: Integer.MIN_VALUE is Glide's
                        // original-size value, and get blocks until the bitmap is ready, so this
                        // must stay off the main thread. The result is padded to the preview width
                        // and centred.
                        selectorItemModel.setBitmap(ImageUtils2.padToWidthCentered(
                                (Bitmap) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(programActivity)
                                        .asBitmap()
                                        .load(CloudConst.FILES_UIRES_SPECIALBORDER_URL + File.separator + name)
                                        .centerCrop())
                                        .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                        .get(),
                                scaledWidth));

                        String[] nameParts = name.split("\\.");
                        // The value is the integer before the first dot, so "7.png" gives 7; each
                        // name must start with an integer.
                        selectorItemModel.setValue(Integer.parseInt(nameParts[0]));
                        selectorItemModel.setValue1(name);

                        colorSelectors.add(selectorItemModel);
                    }
                } else {
                    if (ResourceCache.getInstance().getNames().size() == 0) {
                        return null;
                    }

                    for (String name : ResourceCache.getInstance().getNames()) {
                        // The fourth character tells single (1) from full (2) borders
                        int kind = Integer.parseInt(name.substring(3, 4));
                        // With the names used elsewhere in this class, "SRB10010001.bmp" has '1'
                        // at index 3 and goes to the single list, while "SRB20010001.bmp" has '2'
                        // and goes to the full list.
                        if (loadMode == 1 ? kind != 1 : kind != 2) {
                            continue;
                        }

                        SelectorItemModel selectorItemModel = new SelectorItemModel();
                        selectorItemModel.setPath(CloudConst.FILES_RES_BORDER_URL + File.separator + name);

                        Bitmap target = (Bitmap) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(programActivity)
                                .asBitmap()
                                .load(CloudConst.FILES_RES_BORDER_URL + File.separator + name)
                                .centerCrop())
                                .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                .get();
                        // The tile is repeated to preview width, while the name keeps the original
                        // height, which canFitBorder and the row labels read later.
                        Bitmap border = ImageUtils2.repeatToWidth(target, scaledWidth);

                        selectorItemModel.setBitmap(border);
                        selectorItemModel.setName("" + target.getHeight());
                        selectorItemModel.setValue1(name);

                        colorSelectors.add(selectorItemModel);
                    }
                }

                // Mode 1 fills the colour selectors used for single borders, mode 2 the style
                // selectors for full borders, and any other mode the effect selectors for special
                // borders.
                if (loadMode == 1) {
                    ResourceCache.getInstance().setColorSelectors(colorSelectors);
                } else if (loadMode == 2) {
                    ResourceCache.getInstance().setStyleSelectors(colorSelectors);
                } else {
                    ResourceCache.getInstance().setEffectSelectors(colorSelectors);
                }

                Thread.sleep(1000);

            } catch (Exception e) {
                e.printStackTrace();
                // Returning -1 marks failure, and onPostExecute then runs no follow-up.
                return -1;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            dismissProgress();

            // A failed load leaves the cache unset, so no follow-up action runs.
            if (integer != null) return;

            // Follow-ups: 0 opens the single dialog, 1 the full dialog, 2 and 3 apply the default
            // single or full border, 4 opens the special dialog, and 5 applies the first single
            // border and shows the panel; other values do nothing.
            switch (pendingAction) {
                case 0: showSingleBorderDialog(); break;
                case 1: showFullBorderDialog(); break;
                case 2: applySingleBorderDefault(); break;
                case 3: applyDoubleBorderDefault(); break;
                case 4: showSpecialBorderDialog(); break;
                case 5:
                    applyBorderSingleModel(ResourceCache.getInstance().getColorSelectors().get(0));
                    showBorderPanel();
                    break;
            }
        }

        @Override
        protected void onCancelled() {
            dismissProgress();
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            showProgress();
        }
    }

    @Override
    protected void onLoadDone(int requestType) {
        // Maps a request to a resource folder and reply code for getSysResUrls. Requests 0, 1, 6,
        // 7 and 8 all ask for "resource/border" and differ only in code (63, 64, 62, 65, 66),
        // which decides loadMode and pendingAction in onUiMessage. Request 4 joins three folders
        // with ';'. Unknown requests return without a call.
        String resources = "resource/border";
        int what;

        switch (requestType) {
            case 0:
                what = 63;
                break;
            case 1:
                what = 64;
                break;
            case 2:
                what = 61;
                resources = "uires/specialborder";
                break;
            case 3:
                what = 59;
                resources = "uires/background/simple";
                break;
            case 4:
                what = 58;
                resources = "resource/background;uires/background;resource/picture";
                break;
            case 5:
                what = 60;
                resources = "resource/foreground";
                break;
            case 6:
                what = 62;
                break;
            case 7:
                what = 65;
                break;
            case 8:
                what = 66;
                break;
            default:
                return;
        }

        getSysResUrls(resources, what);
    }

    @Override
    protected void onUiMessage(Message msg) {
        // Handles the reply codes chosen in onLoadDone, with msg.obj read as a list of resource
        // names; the superclass handler runs first.
        super.onUiMessage(msg);

        switch (msg.what) {
            case 58:
                view.dismissLoading();

                // Fresh entries whose name matches one in the painter's saved background content
                // are replaced by the saved objects; with no saved content every entry is
                // deselected.
                backgroundContents = buildBackgroundContents((List<String>)msg.obj);

                if (programPage.getBackgroundContent() != null) {
                    for (int i = 0; i < programPage.getBackgroundContent().size(); i++) {
                        int index = indexOfContentName(
                                programPage.getBackgroundContent().get(i).getName(), backgroundContents
                        );

                        if (index != -1) {
                            backgroundContents.set(index, programPage.getBackgroundContent().get(i));
                        }
                    }
                } else {
                    for (int i = 0; i < backgroundContents.size(); i++) {
                        backgroundContents.get(i).setSelected(false);
                    }
                }

                // Any previous dialog is dismissed and a new one built around the merged list.
                if (this.backgroundImageDialog != null) {
                    this.backgroundImageDialog.dismiss();
                }

                this.backgroundImageDialog = new CoolBackgroundImageDialog();
                this.backgroundImageDialog.setCallback(backgroundImageCallback);
                this.backgroundImageDialog.setContentList(backgroundContents);

                if (this.backgroundImageDialog.isVisible()) return;

                this.backgroundImageDialog.show(programActivity.getSupportFragmentManager());
                break;
            case 59:
                view.dismissLoading();

                List<String> fileList = (List<String>) msg.obj;
                // Same numeric-prefix order as sortNumericPrefixes, so buildBackgroundShapeItems
                // can index the files by number.
                Collections.sort(fileList, new Comparator<String>() {
                    @Override
                    public int compare(String p1, String p2) {
                        String prefix1 = p1.substring(0, p1.indexOf('.'));
                        String prefix2 = p2.substring(0, p2.indexOf('.'));

                        int val1 = Integer.parseInt(prefix1);
                        int val2 = Integer.parseInt(prefix2);

                        if (val1 < val2)
                            return -1;
                        else if (val1 == val2)
                            return 0;
                        else if (val1 > val2)
                            return 1;

                        return 0;
                    }
                });

                if (backgroundShapeItems != null) {
                    backgroundShapeItems.clear();
                }
                backgroundShapeItems = buildBackgroundShapeItems(programPage.getPartitionModel().getBackgroundEffectsIndex(), fileList);

                if (backgroundShapeDialog == null) {
                    backgroundShapeDialog = new ListSelectorDialog();
                    backgroundShapeDialog.setTitleAndSubtitle(
                            getString(R.string.program_property_background_shape_title), ""
                    );
                    backgroundShapeDialog.setItemClickListener(backgroundShapeItemListener);
                }

                // When the dialog is already showing, it keeps its old items.
                if (backgroundShapeDialog.isVisible()) return;

                backgroundShapeDialog.setItems(backgroundShapeItems);
                backgroundShapeDialog.setSelectedPosition(selectedIndex(backgroundShapeItems));
                backgroundShapeDialog.show(programActivity.getSupportFragmentManager());

                break;
            case 60:
                view.dismissLoading();
                foregroundContents = buildForegroundContents((List<String>)msg.obj);

                // Same merge for foreground entries against the painter's parsed foreground
                // content.
                if (programPage.parseForegroundContent() != null) {
                    for (int i = 0; i < programPage.parseForegroundContent().size(); i++) {
                        int index = indexOfContentName(
                                programPage.parseForegroundContent().get(i).getName(), foregroundContents
                        );

                        if (index != -1) {
                            foregroundContents.set(index, programPage.parseForegroundContent().get(i));
                        }
                    }
                } else {
                    for (int i = 0; i < foregroundContents.size(); i++) {
                        foregroundContents.get(i).setSelected(false);
                    }
                }

                if (this.foregroundMaterialDialog != null) {
                    this.foregroundMaterialDialog.dismiss();
                }

                this.foregroundMaterialDialog = new BackgroundImageDialog();
                this.foregroundMaterialDialog.setCallback(this.foregroundMaterialCallback);
                this.foregroundMaterialDialog.setContentList(foregroundContents);

                if (this.foregroundMaterialDialog.isVisible()) return;

                this.foregroundMaterialDialog.show(programActivity.getSupportFragmentManager());
                break;
            case 61:
                view.dismissLoading();
                // Special border names are sorted by number before caching, so list positions
                // follow file numbers.
                sortNumericPrefixes((List<String>)msg.obj);
                ResourceCache.getInstance().setLabels((List<String>)msg.obj);
                loadMode = 3;
                pendingAction = 4;
                loadBorderList();
                break;
            case 62:
                view.dismissLoading();
                // Codes 62 to 66 cache the border names and build a list: 62, 63 and 65 use
                // loadMode 1 with pendingAction 5, 0 and 2, while 64 and 66 use loadMode 2 with
                // pendingAction 1 and 3.
                ResourceCache.getInstance().setNames((List<String>)msg.obj);
                loadMode = 1;
                pendingAction = 5;
                loadBorderList();
                break;
            case 63:
                view.dismissLoading();
                ResourceCache.getInstance().setNames((List<String>)msg.obj);
                loadMode = 1;
                pendingAction = 0;
                loadBorderList();
                break;
            case 64:
                view.dismissLoading();
                ResourceCache.getInstance().setNames((List<String>)msg.obj);
                loadMode = 2;
                pendingAction = 1;
                loadBorderList();
                break;
            case 65:
                view.dismissLoading();
                ResourceCache.getInstance().setNames((List<String>)msg.obj);
                loadMode = 1;
                pendingAction = 2;
                loadBorderList();
                break;
            case 66:
                view.dismissLoading();
                ResourceCache.getInstance().setNames((List<String>)msg.obj);
                loadMode = 2;
                pendingAction = 3;
                loadBorderList();
                break;
        }

    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }
}
