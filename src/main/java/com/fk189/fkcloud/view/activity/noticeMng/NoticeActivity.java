/*
 * Edits one NoticeModel handed in through the launching Intent: its text with font, size, spacing,
 * colors, style and alignment, plus position, entry effect, speed, play count or duration, and
 * date, time and weekday limits. onCreate binds the views, wires the listeners and reads the
 * model; onStart copies the model into the widgets through fillViews while the shared updating
 * flag is true, so every listener ignores those programmatic changes. After that each listener
 * writes user edits straight back into noticeModel. Closing first saves the model by POSTing it as
 * JSON to an add or update route. The result message then replaces the model, returns it to the
 * caller and finishes the screen.
 */
package com.fk189.fkcloud.view.activity.noticeMng;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.baidu.mapapi.BMapManager;
import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.FontModel;
import com.fk189.fkcloud.model.NoticeModel;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.request.NoticeFilterRequest;
import com.fk189.fkcloud.response.NoticeResult;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.dialog.BaseDialogFragment;
import com.fk189.fkcloud.view.dialog.ConfirmDialog;
import com.fk189.fkcloud.view.dialog.ListSelectorDialog;
import com.fk189.fkcloud.view.dialog.ViewConvertListener;
import com.fk189.fkcloud.view.dialog.ViewHolder;
import com.fk189.fkcloud.view.dialog.option.DropdownPopup;
import com.fk189.fkcloud.view.dialog.option.PopupItem;
import com.fk189.fkcloud.view.user.DatePicker;
import com.fk189.fkcloud.view.user.SwitchView;
import com.fk189.fkcloud.view.user.TimePickerWithSecond;
import com.fk189.fkcloud.view.user.colorPicker.ColorPickerDialog;
import com.fk189.fkcloud.view.user.colorPicker.ColorPickerListener;
import com.google.gson.Gson;

import app.cloud.CloudHttpClient;
import app.cloud.LogUtil;
import app.display.ResourceCache;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NoticeActivity extends NoticeBaseActivity implements ColorPickerListener, View.OnClickListener {
    private NoticeModel noticeModel; //页面传入的待编辑的素材
    private boolean isAdd = false;  //判断是否为新增素材
    protected boolean readOnly = false;
    /**
     * Every listener returns early while this is true. fillViews and the dialog resets raise it so
     * that their own setText, setChecked and setDate calls are neither written back into
     * noticeModel nor validated again.
     */
    protected boolean updating = false; //页面内容是否正在修改
    /**
     * Last touch position inside editorEdit, in the view's own coordinates. The editor's touch
     * listener writes it, and the global layout listener reads it to decide whether the touched
     * line is hidden below the visible area.
     */
    private final Point touchPoint = new Point();
    private ImageView backButton;
    private TextView titleText;
    private TextView spaceText; //字体间距
    private LinearLayout spaceLayout;
    private TextView modelText;
    private LinearLayout positionLayout;
    private LinearLayout positionXyLayout;
    private LinearLayout widthHeightLayout;
    private LinearLayout playForeverLayout;

    protected EditText nameEdit; //素材名称输入框
    private EditText positionXEdit; //素材位置X坐标输入框
    private EditText positionYEdit; //素材位置Y坐标输入框
    private EditText widthEdit; //素材宽度
    private EditText heightEdit; //素材高度
    private RelativeLayout typeItemLayout;
    private TextView typeText;
    private TextView speedText;
    private EditText timeEdit;
    private RelativeLayout flagItemLayout;
    private TextView flagText;
    private CheckBox playCountCheck;
    private EditText playCountEdit;
    private CheckBox playLongCheck;
    private EditText playLongEdit;
    private SwitchView playDateSwitch;
    private LinearLayout playDateLayout;
    private DatePicker startDatePicker;
    private DatePicker endDatePicker;
    private SwitchView playTimeSwitch;
    private LinearLayout playTimeLayout;
    private TimePickerWithSecond startTimePicker;
    private TimePickerWithSecond endTimePicker;
    private SwitchView weekSwitch;
    protected LinearLayout weekLayout;
    private EditText editorEdit;
    private ImageView extendButton;
    private RelativeLayout editorLayout;
    private TextView fontText;
    private LinearLayout fontLayout;
    private TextView sizeText;
    private LinearLayout sizeLayout;
    private LinearLayout colorLayout;
    private TextView colorText;
    private LinearLayout color3Layout;
    private LinearLayout color7Layout;
    private TextView backColorText;
    private LinearLayout backColorLayout;
    private ImageView boldButton;
    private ImageView italicButton;
    private ImageView underlineButton;
    private ImageView leftButton;
    private ImageView centerButton;
    private ImageView alignRightButton;
    private ListSelectorDialog weekDialog = null; //选择重复播放星期的对话框
    /**
     * Flipped by the extend button. The layout listener restores editorHeight while it is true and
     * MATCH_PARENT while it is false.
     */
    private boolean expandedFlag = true; //编辑框是否为初始高度
    /**
     * Recomputed on each layout pass as "visible bottom reaches the display height". The extend
     * button only toggles the editor size while it is true.
     */
    private boolean screenFullFlag = true; //可见区域是否覆盖整个屏幕高度
    /**
     * Captured from the layout params in initTitle, before the layout listener or the extend
     * button can change the height, so it stays the height to return to.
     */
    private int editorHeight; //编辑框初始高度
    private DropdownPopup fontDialog = null; //字体下拉控件
    private DropdownPopup sizeDialog = null; //字号下拉控件
    private DropdownPopup colorDialog = null; //字体颜色控件
    private DropdownPopup spaceDialog = null; //间距下拉控件
    private boolean defaultSpacing = true; //间距下拉对话框是否为默认间距
    /**
     * Read by applyBoldItalic, which rebuilds the typeface from it, so it must follow every font
     * change.
     */
    private FontModel currentFont = new FontModel(); //当前字体
    /**
     * Kept in the same order as the items of fontDialog, so a popup index selects the matching
     * FontModel.
     */
    private List<FontModel> fontList; //已下载字库列表
    private ListSelectorDialog positionDialog = null; //播放模式选择对话框
    private ArrayList<SelectorItemModel> positionItems = null; //播放模式列表
    private ListSelectorDialog styleDialog = null; //播放风格选择对话框
    private ArrayList<SelectorItemModel> styleItems = null; //播放风格列表
    private ListSelectorDialog animTypeDialog = null; //进入动画选择对话框
    private ArrayList<SelectorItemModel> animTypeItems = null; //进入动画列表
    private ListSelectorDialog speedDialog = null; //进入速度选择对话框
    private ArrayList<SelectorItemModel> speedItems = null; //进入速度列表
    private ListSelectorDialog flagDialog = null; //是否无限重复播放选择对话框
    private ArrayList<SelectorItemModel> flagItems = null; //是否无限重复播放列表
    /**
     * Replaced by saveNotice and read back by onWaitFinished when the queued add or update request
     * is sent.
     */
    private NoticeFilterRequest filterRequest = new NoticeFilterRequest();

    /**
     * 实现间距下拉设置的方法
     */
    private final DropdownPopup.DropdownSelectListener fontSpacingListener = new DropdownPopup.DropdownSelectListener() {
        @Override
        public void onItemSelected(PopupItem item, int index) {
            if (updating) {
                return;
            }

            spaceText.setText(item.text);
            int space = index - 1; //默认间距为-1，其他为0-99

            // Picking the spacing that is already stored changes nothing.
            if (space == noticeModel.getFontInterval())
                return;

            defaultSpacing = (space == -1);
            noticeModel.setFontInterval(space);
            // Index 0 is the default entry, so space -1 gives letter spacing 0. Index 1 gives
            // space 0, which maps to -0.1 em. Any larger space is divided by the average glyph
            // width from measureCharSpacing: for example, space 10 with an average width of 5
            // gives 2.0 em.
            float spaceValue;
            if (space == -1)
                spaceValue = 0.f; //系统默认值，设为0
            else if (space == 0)
                spaceValue = -0.1f;
            else
                spaceValue = (float) space / measureCharSpacing();

            editorEdit.setLetterSpacing(spaceValue); //消息编辑框间距需要转化成比例
        }
    };

    /**
     * 实现字体下拉设置的方法
     */
    private final DropdownPopup.DropdownSelectListener fontListener = new DropdownPopup.DropdownSelectListener() {
        @Override
        public void onItemSelected(PopupItem item, int index) {
            if (updating) {
                return;
            }

            fontText.setText(item.text);
            // The index lines up with fontList because initFontDialog adds one popup item per
            // font, in list order.
            FontModel model = fontList.get(index);
            if (model.getFontID().equals(noticeModel.getFontID()))
                return;

            noticeModel.setFontID(model.getFontID());
            currentFont = model;
            // The typeface comes from the shared ResourceCache for the chosen model, so the
            // preview uses the same font data as the cache.
            Typeface typeface = ResourceCache.getInstance().loadTypeface(BMapManager.getContext(), model);
            editorEdit.setTypeface(typeface); //编辑框字体需要根据所选字体重新设置
        }
    };

    /**
     * 实现字号下拉设置的方法
     */
    private final DropdownPopup.DropdownSelectListener fontSizeListener = new DropdownPopup.DropdownSelectListener() {
        @Override
        public void onItemSelected(PopupItem item, int index) {
            if (updating) {
                return;
            }

            sizeText.setText(item.text);
            // Items are the numbers 5 to 199 added by initSizeDialog, so the label text always
            // parses as an int.
            int size = Integer.parseInt(item.text.toString());
            // The preview size is set before the model checks, so the editor follows the choice
            // even when the model already holds that size.
            editorEdit.setTextSize(size);
            if (noticeModel == null)
                return;
            if (size == noticeModel.getFontSize())
                return;
            noticeModel.setFontSize(size);
        }
    };

    /**
     * 实现编辑框输入检测
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (updating) {
                return;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (updating) {
                return;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (updating) {
                return;
            }

            String text = editable.toString().replace((char) 0xA0, ' '); //不换行空格替换为普通空格
            // Unchanged text, after the space replacement, is not written again.
            if (text.equals(noticeModel.getText())) {
                return;
            }

            // updating is raised while the model is written, so any listener reached during the
            // write returns early.
            updating = true;
            if (text.equals(""))
                noticeModel.setText(noticeModel.getNoticeName()); //无内容时默认显示素材名
            else
                noticeModel.setText(text);

            updating = false;
            LogUtil.log("afterTextChanged");
        }
    };

    /**
     * 实现播放日期选择方法
     */
    private final SwitchView.CheckedChangeListener playDateListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updating) {
                return;
            }

            // The flag is stored first. The dates themselves are only written by the picker
            // watchers, which stay active whether or not the pickers are editable.
            noticeModel.setPlayDateFlag(isChecked);
            if (isChecked) {
                playDateLayout.setBackgroundColor(Color.WHITE);
                startDatePicker.setEditEnable(true);
                endDatePicker.setEditEnable(true);
            } else {
                playDateLayout.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.background_color));
                startDatePicker.setEditEnable(false);
                endDatePicker.setEditEnable(false);
            }
        }
    };

    /**
     * 处理时间选择控件
     */
    private final SwitchView.CheckedChangeListener playTimeListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updating) {
                return;
            }

            noticeModel.setPlayTimeFlag(isChecked);
            if (isChecked) {
                playTimeLayout.setBackgroundColor(Color.WHITE);
                startTimePicker.setEditEnable(true);
                endTimePicker.setEditEnable(true);

                // Zero means the start or end time was never set. In that case the picker's
                // current value, formatted as HHmmss and parsed to an int, is stored so that the
                // later range checks compare real times.
                if (noticeModel.getStartTime() == 0)
                    noticeModel.setStartTime(Integer.parseInt(startTimePicker.formatTime("HHmmss")));

                if (noticeModel.getEndTime() == 0)
                    noticeModel.setEndTime(Integer.parseInt(endTimePicker.formatTime("HHmmss")));
            } else {
                playTimeLayout.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.background_color));
                startTimePicker.setEditEnable(false);
                endTimePicker.setEditEnable(false);
            }
        }
    };

    /**
     * 实现按播放次数播放点击事件
     */
    private final View.OnClickListener playModeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (updating) {
                return;
            }

            // true selects play by count. updating is raised around setPlayByCount and then
            // restored to its saved value, so any listener reached by its widget changes returns
            // early.
            noticeModel.setPlayMode(true);
            boolean state = updating;
            updating = true;
            setPlayByCount();
            updating = state;
        }
    };

    /**
     * 实现按播放时长播放的点击事件
     */
    private final View.OnClickListener playCountModeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (updating) {
                return;
            }

            // false selects play by duration; the same save-raise-restore of updating wraps
            // setPlayByLong.
            noticeModel.setPlayMode(false);
            boolean state = updating;
            updating = true;
            setPlayByLong();
            updating = state;
        }
    };

    /**
     * 实现进入速度选择方法
     */
    private final ListSelectorDialog.OnSelectItemClickListener speedListener = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel item, int index) {
            if (updating) {
                return;
            }

            // Stores the item value (1 to 20 from buildSpeedItems), and the label shows the item's
            // name, with its fastest or slowest suffix for the ends.
            noticeModel.setInSpeedValue(item.getValue());
            speedText.setText(item.getName());
        }
    };

    /**
     * 实现星期选择对话框确定方法
     */
    private final ListSelectorDialog.OnSelectionConfirmListener weekItemsListener = new ListSelectorDialog.OnSelectionConfirmListener() {
        @Override
        public void onConfirm(ArrayList<SelectorItemModel> items) {
            if (updating) {
                return;
            }

            // Each chosen weekday i sets bit 6 - i, so item 0 maps to 0x40 and item 6 to 0x01. For
            // example, items 0 and 6 give 0x41. The value starts at 0, so weekdays left unchecked
            // are cleared.
            byte weekValue = 0;
            for (int i = 0; i < items.size(); ++i) {
                int mask = (0x01 << (6 - items.get(i).getValue()));
                weekValue = (byte) (weekValue | mask);
            }
            noticeModel.setWeekValue(weekValue);
        }
    };

    /**
     * 进入模式的点击事件
     */
    private final ListSelectorDialog.OnSelectItemClickListener modelListener = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel item, int index) {
            if (updating) {
                return;
            }

            modelText.setText(item.getName());

            if (index >= 2 && index <= 5) {
                timeEdit.setText("0.00");
                timeEdit.setEnabled(false);
                timeEdit.setTextColor(Color.GRAY);
            } else {
                timeEdit.setText("3.00");
                timeEdit.setEnabled(true);
                timeEdit.setTextColor(Color.BLACK);
            }

        }
    };

    /**
     * 进入动画类型的选择事件
     */
    private final ListSelectorDialog.OnSelectItemClickListener typeListener = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel item, int index) {
            if (updating) {
                return;
            }

            typeText.setText(item.getName());
            // Item values equal their positions (0 to 39), so the index and the stored effect
            // index agree.
            noticeModel.setInEffectsIndex(item.getValue());

            // Effect indices 2 to 5 force the stay time to 0.00 and lock the field; every other
            // effect resets it to 3.00 and unlocks it. refreshEffectInfo uses the same 2 to 5
            // range.
            if (index >= 2 && index <= 5) {
                timeEdit.setText("0.00");
                timeEdit.setEnabled(false);
                timeEdit.setTextColor(Color.GRAY);
            } else {
                timeEdit.setText("3.00");
                timeEdit.setEnabled(true);
                timeEdit.setTextColor(Color.BLACK);
            }
        }
    };

    /**
     * 播放模式的选择事件
     */
    private final ListSelectorDialog.OnSelectItemClickListener positionListener = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel item, int index) {
            if (updating) {
                return;
            }

            modelText.setText(item.getName());
            // Values come from buildPlayModelItems (1 to 3). Only 3 unlocks the X, Y, width and
            // height fields, and saveNotice skips the height recalculation only for that type.
            setPositionEnabled(item.getValue());
            noticeModel.setPositionType(item.getValue());
        }
    };

    /**
     * 是否无限重复播放的选择事件
     */
    private final ListSelectorDialog.OnSelectItemClickListener flagListener = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel item, int index) {
            if (updating) {
                return;
            }

            flagText.setText(item.getName());
            // isPlayForeverItem also shows or hides the playForever section, so the visibility
            // follows the stored flag.
            noticeModel.setPlayForeverFlag(isPlayForeverItem(item));

            // With the two entries built by buildPlayStyleItems the index is 0 or 1, so this
            // branch always resets the time field to 3.00 and unlocks it.
            if (index >= 2 && index <= 5) {
                timeEdit.setText("0.00");
                timeEdit.setEnabled(false);
                timeEdit.setTextColor(Color.GRAY);
            } else {
                timeEdit.setText("3.00");
                timeEdit.setEnabled(true);
                timeEdit.setTextColor(Color.BLACK);
            }
        }
    };

    /**
     * closeEditor clears this on its first call, so any later close returns the local model
     * without sending another request.
     */
    private boolean pendingSave = true; //首次关闭时先保存素材

    /**
     * Prepares noticeModel for upload and queues the add or update request. onWaitFinished later
     * sends it, and handleResultMessage finishes the screen when the reply arrives.
     */
    private void saveNotice() {
        // Except for position type 3, whose height the user types, the height is recomputed from
        // the font size through measureTextHeight.
        if (noticeModel.getPositionType() != 3) {
            noticeModel.setHeight(measureTextHeight());
        }

        // A fresh request object wraps the live model; onWaitFinished reads it from the field when
        // the wait ends.
        filterRequest = new NoticeFilterRequest();
        // The modifying user is taken from the current cloud session and actStatus is set to 1
        // before every save.
        noticeModel.setModifyUserID(CloudHttpClient.getInstance().getUserModel().getSubUserID());
        noticeModel.setActStatus(1);

        filterRequest.setNoticeModel(noticeModel);


        // Wait id 2 maps to /client/addNotice with reply code 151, and id 3 maps to
        // /client/updateNotice with 152, in onWaitFinished.
        if (isAdd) {
            requestWhenReady(2, null);
        } else {
            requestWhenReady(3, null);
        }
    }

    /**
     * 初始化控件
     */
    private void bindViews() {
        // All lookups have to finish before initTitle and setListeners run, because both
        // dereference these fields at once.
        titleText = this.findViewById(R.id.title);
        backButton = this.findViewById(R.id.iv_back);

        editorEdit = this.findViewById(R.id.property_notice_editor_text);
        extendButton = this.findViewById(R.id.property_notice_editor_extend);
        editorLayout = this.findViewById(R.id.property_notice_editor_layout);
        fontText = this.findViewById(R.id.property_editor_action_font);
        fontLayout = this.findViewById(R.id.property_editor_action_font_layout);
        sizeText = this.findViewById(R.id.property_editor_action_size);
        sizeLayout = this.findViewById(R.id.property_editor_action_size_layout);
        colorLayout = this.findViewById(R.id.property_editor_action_color_layout);
        colorText = this.findViewById(R.id.property_editor_action_color);
        color3Layout = this.findViewById(R.id.property_editor_action_color_3);
        color7Layout = this.findViewById(R.id.property_editor_action_color_7);
        backColorText = this.findViewById(R.id.property_editor_action_back_color);
        backColorLayout = this.findViewById(R.id.property_editor_action_back_color_layout);
        boldButton = this.findViewById(R.id.property_editor_action_bold);
        italicButton = this.findViewById(R.id.property_editor_action_italic);
        underlineButton = this.findViewById(R.id.property_editor_action_underline);
        leftButton = this.findViewById(R.id.property_editor_action_left);
        centerButton = this.findViewById(R.id.property_editor_action_horizontal_center);
        alignRightButton = this.findViewById(R.id.property_editor_action_right);
        spaceText = this.findViewById(R.id.property_editor_action_space);
        spaceLayout = this.findViewById(R.id.property_editor_action_space_layout);

        modelText = this.findViewById(R.id.property_notice_enter_model);

        positionLayout = this.findViewById(R.id.common_position_layout);
        positionXyLayout = this.findViewById(R.id.common_position_xy_layout);
        widthHeightLayout = this.findViewById(R.id.common_position_width_height_layout);
        playForeverLayout = this.findViewById(R.id.playforerver_notice);

        nameEdit = this.findViewById(R.id.property_common_name);
        positionXEdit = this.findViewById(R.id.property_common_position_x);
        positionYEdit = this.findViewById(R.id.property_common_position_y);
        widthEdit = this.findViewById(R.id.property_common_width);
        heightEdit = this.findViewById(R.id.property_common_height);
        typeItemLayout = this.findViewById(R.id.property_notice_enter_item_type);
        typeText = this.findViewById(R.id.property_notice_enter_type);
        speedText = this.findViewById(R.id.property_notice_enter_speed);
        timeEdit = this.findViewById(R.id.property_notice_enter_time);
        flagItemLayout = this.findViewById(R.id.property_notice_enter_item_flag);
        flagText = this.findViewById(R.id.property_notice_enter_flag);
        playCountCheck = this.findViewById(R.id.property_common_play_count_cb);
        playCountEdit = this.findViewById(R.id.property_common_play_count);
        playLongCheck = this.findViewById(R.id.property_common_play_long_cb);
        playLongEdit = this.findViewById(R.id.property_common_play_long);
        playDateSwitch = this.findViewById(R.id.notice_property_common_play_date_cb);
        playDateLayout = this.findViewById(R.id.notice_property_common_play_date);
        startDatePicker = this.findViewById(R.id.notice_property_common_play_date_dp_start);
        endDatePicker = this.findViewById(R.id.notice_property_common_play_date_dp_end);
        playTimeSwitch = this.findViewById(R.id.notice_property_common_play_time_cb);
        playTimeLayout = this.findViewById(R.id.notice_property_common_play_time);
        startTimePicker = this.findViewById(R.id.notice_property_common_play_time_tp_start);
        endTimePicker = this.findViewById(R.id.notice_property_common_play_time_tp_end);
        weekSwitch = this.findViewById(R.id.notice_property_common_play_week_cb);
        weekLayout = this.findViewById(R.id.notice_property_common_play_week);
    }


    /**
     * 计算字符间距当前对应的比例值
     *
     * @return 字符间距值
     */
    private float measureCharSpacing() {
        // A default Paint is used, so the width is measured at the default text size rather than
        // the editor's. The trimmed text width is divided by the untrimmed length to get an
        // average glyph width: for example, a width of 60 over 10 characters returns 6.
        Paint paint = new Paint();
        float spacing = paint.measureText(editorEdit.getText().toString().trim());

        // Empty or whitespace-only text measures 0. Returning 0.1 keeps callers from dividing by
        // zero.
        if (spacing == 0)
            return 0.1f; //可能编辑框内容为空，返回默认值
        else
            return spacing / editorEdit.getText().length();
    }

    /**
     * 构建进入动画类型列表
     *
     * @return 进入动画类型列表
     */
    private ArrayList<SelectorItemModel> buildAnimTypeItems() {
        // Forty entries, named program_property_animation_type1 to 40, get values 0 to 39,
        // matching inEffectsIndex. refreshEffectInfo looks up the same names with index + 1.
        ArrayList<SelectorItemModel> list = new ArrayList<SelectorItemModel>();

        for (int i = 1; i <= 40; ++i) {
            SelectorItemModel item = new SelectorItemModel();
            int stringId = getResources().getIdentifier("program_property_animation_type" + i, "string", getPackageName());
            item.setName(getString(stringId));
            item.setValue(i - 1);
            list.add(item);
        }

        return list;
    }

    /**
     * 构建播放风格列表
     *
     * @return 播放风格列表
     */
    private ArrayList<SelectorItemModel> buildPlayStyleItems() {
        // Two entries. Value 0 is the play-forever choice, as tested by isPlayForeverItem, and
        // showFlagDialog maps a true forever flag to index 0.
        ArrayList<SelectorItemModel> list = new ArrayList<SelectorItemModel>();

        for (int i = 0; i <= 1; ++i) {
            SelectorItemModel item = new SelectorItemModel();
            int stringId = getResources().getIdentifier("notice_play_style" + i, "string", getPackageName());
            item.setName(getString(stringId));
            item.setValue(i);
            list.add(item);
        }

        return list;
    }

    /**
     * 构建播放模式列表
     *
     * @return 播放模式列表
     */
    private ArrayList<SelectorItemModel> buildPlayModelItems() {
        // Values are i + 1, so the entries carry position types 1 to 3 while their string names
        // use 0 to 2. showPositionDialog and fillViews subtract 1 to get back.
        ArrayList<SelectorItemModel> list = new ArrayList<SelectorItemModel>();

        for (int i = 0; i <= 2; ++i) {
            SelectorItemModel item = new SelectorItemModel();
            int stringId = getResources().getIdentifier("notice_play_model" + i, "string", getPackageName());
            item.setName(getString(stringId));
            item.setValue(i + 1);
            list.add(item);
        }

        return list;
    }

    /**
     * 查找当前选中项，默认为0
     *
     * @param list 需要查找的列表
     * @return 选中项的位置
     */
    private int findSelectedIndex(ArrayList<SelectorItemModel> list) {
        // Returns 0 when nothing is selected, so callers that clear the returned entry on a fresh
        // list just clear an already unselected item.
        int selectedIndex = 0;
        for (int i = 0; i < list.size(); ++i) {
            if (list.get(i).getSelected()) {
                selectedIndex = i;
                break;
            }
        }

        return selectedIndex;
    }

    /**
     * 测量文本内容的高度
     *
     * @return 文本内容的高度
     */

    private int measureTextHeight() {
        // The height is ceil(descent - ascent) at the model's font size in pixels. Ascent is
        // negative, so for example an ascent of -18.6 and a descent of 4.9 give ceil(23.5) = 24.
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(false);
        textPaint.setDither(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(noticeModel.getFontSize());

        return (int) Math.ceil(textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent);
    }

    // 构建星期项。
    private void buildWeekItems(ArrayList<SelectorItemModel> list) {

        // Item i is selected when bit 6 - i of weekValue is set, the inverse of weekItemsListener:
        // a weekValue of 0x41 selects items 0 and 6.
        byte weekValue = noticeModel.getWeekValue();
        for (int i = 0; i < 7; ++i) {

            Resources resources = this.getResources();
            int strId = resources.getIdentifier("program_property_common_play_week_item" + (i + 1), "string", getPackageName());
            // A missing string resource ends the loop, so fewer than seven items can be built.
            if (strId == 0)
                break;

            SelectorItemModel item = new SelectorItemModel();
            item.setName(getString(strId));
            item.setValue(i);

            boolean selected = ((weekValue & (0x01 << (6 - i))) == (0x01 << (6 - i)));
            item.setSelected(selected);
            list.add(item);
        }
    }


    /**
     * 初始化字体下拉对话框
     */
    private void initFontDialog() {
        // Popup items are added in fontList order, which fontListener relies on. This runs from
        // onCreate when fonts are already cached, or from handleResultMessage once they are
        // loaded.
        fontDialog = new DropdownPopup(this);
        fontDialog.setOnSelectListener(fontListener);
        fontList = ResourceCache.getInstance().getDownloadedFonts();
        for (FontModel model : fontList) {
            fontDialog.addItem(new PopupItem(this, model.getFontName()));
        }
    }


    /**
     * 读取传递过来的素材属性
     */
    private void readIntentExtras() {
        // Expects a serializable extra named "map" holding "NoticeModel" and "IsAdd" entries.
        // IsAdd is unboxed to a boolean, so a missing entry throws.
        @SuppressWarnings("unchecked")
        Map<String, Object> map = (Map<String, Object>) getIntent().getSerializableExtra("map");
        noticeModel = (NoticeModel) map.get("NoticeModel");
        isAdd = (Boolean) map.get("IsAdd");
    }

    private void initSizeDialog() {
        // Sizes 5 to 199 in steps of 1; fontSizeListener parses the item text back to an int.
        sizeDialog = new DropdownPopup(this);
        sizeDialog.setOnSelectListener(fontSizeListener);
        for (int i = 5; i < 200; i++) {
            sizeDialog.addItem(new PopupItem(this, "" + i));
        }
    }

    /**
     * 初始化字体间距下拉对话框
     */
    private void initSpaceDialog() {
        // fillViews calls this on every onStart, so an existing popup is emptied and dismissed
        // before a new one replaces it.
        if (spaceDialog != null){
            spaceDialog.clearItems();
            spaceDialog.dismiss();
        }

        spaceDialog = new DropdownPopup(BMapManager.getContext());
        spaceDialog.setOnSelectListener(fontSpacingListener);
        // Item 0 is the default entry and items 1 to 100 are spacings 0 to 99, so popup index =
        // spacing + 1. fontSpacingListener undoes this with index - 1.
        spaceDialog.addItem(new PopupItem(BMapManager.getContext(), getString(R.string.program_property_space_default)));
        for (int i = 0; i < 100; ++i)
            spaceDialog.addItem(new PopupItem(BMapManager.getContext(), "" + i));
    }

    /**
     * 返回时关闭编辑页面
     */
    @Override
    public void c() {
        // Runs the superclass version first and then closeEditor, so this path saves or returns
        // exactly as the back button does.
        super.c();

        closeEditor();
    }

    void initTitle() {
        titleText.setText(getString(R.string.notice_edit));
        editorHeight = editorLayout.getLayoutParams().height;

        // Only the size popup is built here. The font popup waits for font data, and the spacing
        // popup is rebuilt in fillViews.
        initSizeDialog();
    }

    private void closeEditor() {
        // On the first call, focus and the keyboard are cleared and the notice is saved; the
        // screen finishes when the save reply arrives. Later calls skip the request and return the
        // current model as RESULT_OK.
        if (pendingSave) {
            pendingSave = false;
            nameEdit.clearFocus();
            hideKeyboard();
            saveNotice();
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("NoticeModel", noticeModel);
            intent.putExtras(bundle);
            this.setResult(RESULT_OK, intent);
            ActivityUtils.finishActivityRightOut(this);
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard() {
        // With no focused view there is no window token to close the keyboard from, so nothing is
        // done.
        View focusView = getCurrentFocus();
        if (focusView == null)
            return;

        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(focusView.getWindowToken(), 0);
    }

    @Override
    public void onColorChanged(int dialogId, @ColorInt int color) {
        // dialogId is the id passed to showColorPicker: 2 for the background color and 4 for the
        // font color. Any other id is ignored.
        switch (dialogId) {
            case 2:
                applyBackColor(color);
                break;
            case 4:
                applyFontColor(color);
                break;
            default:
                break;
        }
    }

    private void applyFontColor(@ColorInt int color) {
        if (updating) {
            return;
        }

        // Picked values 2, 3 or 7 are stored as opaque red, and any other changed value is stored
        // as it is. The swatch and the editor still show the raw picked color.
        if (color == 3 || color == 7 || color == 2) {
            noticeModel.setFontColorRGB(0xffff0000);
        } else if (color != noticeModel.getFontColorRGB()) {
            noticeModel.setFontColorRGB(color);
        }
        colorText.setBackgroundColor(color);
        editorEdit.setTextColor(color);

        // updateFontColorView decides from the stored value which swatch layout is visible.
        updateFontColorView();
    }

    private void applyBackColor(@ColorInt int color) {
        if (updating) {
            return;
        }

        // The same color goes to the swatch, the editor background and the model's partition
        // color, without comparing it with the old value.
        backColorText.setBackgroundColor(color);
        editorEdit.setBackgroundColor(color);
        noticeModel.setPartitionColorRGB(color);
    }

    @Override
    public void onDialogDismissed(int dialogId) {

    }

    /**
     * Value 0 returns true and hides the playForever section; any other value returns false and
     * shows it. Calling it therefore changes visibility as well as giving an answer.
     */
    public boolean isPlayForeverItem(SelectorItemModel item) {
        playForeverLayout.setVisibility(View.GONE);
        int value = item.getValue();
        if (value == 0) {
            playForeverLayout.setVisibility(View.GONE);
            return true;
        } else {
            playForeverLayout.setVisibility(View.VISIBLE);
            return false;
        }
    }

    /**
     * 设置是否按播放时长
     */
    private void setPlayByLong() {
        // Leaves exactly one of count and duration checked and editable, greys out the other, and
        // moves focus and the cursor to the duration field.
        playCountCheck.setChecked(false);
        playCountEdit.setEnabled(false);
        playCountEdit.setTextColor(Color.GRAY);
        playLongCheck.setChecked(true);
        playLongEdit.setEnabled(true);
        playLongEdit.setTextColor(Color.BLACK);

        playLongEdit.requestFocus();
        playLongEdit.setCursorVisible(true);
    }

    /**
     * 设置是否按播放次数
     */
    private void setPlayByCount() {
        // The mirror of setPlayByLong: the count field becomes active, takes focus and shows its
        // cursor.
        playCountCheck.setChecked(true);
        playCountEdit.setEnabled(true);
        playCountEdit.setTextColor(Color.BLACK);
        playCountEdit.requestFocus();
        playCountEdit.setCursorVisible(true);

        playLongCheck.setChecked(false);
        playLongEdit.setEnabled(false);
        playLongEdit.setTextColor(Color.GRAY);
    }

    private void updateFontColorView() {
        // A stored color of 2, 3 or 7 shows the color7 layout instead of the plain swatch. The
        // color3 layout is hidden in both branches.
        if (noticeModel.getFontColorRGB() == 2 || noticeModel.getFontColorRGB() == 3 || noticeModel.getFontColorRGB() == 7) {
            colorText.setVisibility(View.GONE);
            color3Layout.setVisibility(View.GONE);
            color7Layout.setVisibility(View.VISIBLE);
        } else {
            colorText.setBackgroundColor((int) noticeModel.getFontColorRGB());
            colorText.setVisibility(View.VISIBLE);
            color3Layout.setVisibility(View.GONE);
            color7Layout.setVisibility(View.GONE);
        }
    }

    /**
     * All three icons are reset to white first. Then flag 0, 1 or 2 tints the left, center or
     * right icon red; any other flag leaves all three white.
     */
    private void updateAlignIcons(int flag) {
        leftButton.setColorFilter(Color.WHITE);
        centerButton.setColorFilter(Color.WHITE);
        alignRightButton.setColorFilter(Color.WHITE);

        switch (flag) {
            case 0:
                leftButton.setColorFilter(Color.RED);
                break;
            case 1:
                centerButton.setColorFilter(Color.RED);
                break;
            case 2:
                alignRightButton.setColorFilter(Color.RED);
        }
    }

    /**
     * Fills in the effect name, speed and stay time from the model. It runs from onStart after
     * fillViews, when updating is false again, so the timeEdit text it sets passes through that
     * field's format watcher.
     */
    private void refreshEffectInfo() {
        int index = noticeModel.getInEffectsIndex();
        Resources resources = this.getResources();
        int strId = resources.getIdentifier("program_property_animation_type" + (index + 1), "string", BMapManager.getContext().getPackageName());
        typeText.setText(getString(strId));
        int speed = noticeModel.getInSpeedValue();
        // Speeds 1 and 20 get the same labels that buildSpeedItems gives those entries, so the
        // text matches the list.
        if (speed == 1) {
            strId = resources.getIdentifier("program_property_speed_fastest", "string", BMapManager.getContext().getPackageName());
            speedText.setText("1 - " + getString(strId));
        } else if (speed == 20) {
            strId = resources.getIdentifier("program_property_speed_slowest", "string", BMapManager.getContext().getPackageName());
            speedText.setText("20 - " + getString(strId));
        } else {
            speedText.setText(speed + "");
        }

        int stopTime = noticeModel.getStopTime();

        // Effect indices 2 to 5 lock the stay time field and also clear the model's out flag.
        if (index >= 2 && index <= 5) {
            timeEdit.setEnabled(false);
            timeEdit.setTextColor(Color.GRAY);
            noticeModel.setOutFlag(false);
        } else {
            timeEdit.setEnabled(true);
            timeEdit.setTextColor(Color.BLACK);
        }
        // stopTime is in milliseconds and is shown with two decimals: 3250 gives 3 and 250 / 10 =
        // 25, so "3.25". The last millisecond digit is dropped.
        int wholeValue = stopTime / 1000;
        int decimalValue = stopTime % 1000 / 10;
        String decimalString = String.format(Locale.US, "%02d", decimalValue);
        timeEdit.setText(wholeValue + "." + decimalString);
    }

    /**
     * Reloads the current font's typeface and combines the bold and italic flags into a style from
     * 0 to 3, which setTypeface applies. The style is also returned.
     */
    private int applyBoldItalic() {
        Typeface typeface = ResourceCache.getInstance().loadTypeface(BMapManager.getContext(), currentFont);
        int style = 0;//Typeface.NORMAL
        if (noticeModel.getFontItalic() && noticeModel.getFontBold())
            style = 3;//Typeface.BOLD_ITALIC
        else if (!noticeModel.getFontItalic() && noticeModel.getFontBold())
            style = 1;//Typeface.BOLD
        else if (noticeModel.getFontItalic() && !noticeModel.getFontBold())
            style = 2; //Typeface.ITALIC
        editorEdit.setTypeface(typeface, style);

        return style;
    }

    private void applyUnderline() {
        // Sets or clears only the underline bit and keeps the other paint flags.
        if (noticeModel.getFontUnderline()) {
            editorEdit.setPaintFlags(editorEdit.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            editorEdit.setPaintFlags(editorEdit.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    /**
     * Only position type 3 makes the X, Y, width and height fields editable, on a white
     * background. Every other type greys them out and disables them.
     */
    private void setPositionEnabled(int positionType) {
        boolean enabled;
        if (positionType == 3) {
            positionXyLayout.setBackgroundColor(Color.WHITE);
            widthHeightLayout.setBackgroundColor(Color.WHITE);
            enabled = true;
        } else {
            positionXyLayout.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.background_color));
            widthHeightLayout.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.background_color));
            enabled = false;
        }

        positionXEdit.setEnabled(enabled);
        positionYEdit.setEnabled(enabled);
        widthEdit.setEnabled(enabled);
        heightEdit.setEnabled(enabled);
    }

    /**
     * 清除编辑区使用的事件
     */
    void clearListeners() {
        // 清除文字变动事件。
        editorEdit.setOnEditorActionListener(null);
        // Called just before the screen finishes after a successful save, so that the editor's
        // watcher and the toolbar clicks stop acting on the replaced model.
        editorEdit.removeTextChangedListener(textWatcher);
        editorEdit.setOnTouchListener(null);
        fontLayout.setOnClickListener(null);
        sizeLayout.setOnClickListener(null);
        colorLayout.setOnClickListener(null);
        backColorLayout.setOnClickListener(null);
        extendButton.setOnClickListener(null);
        boldButton.setOnClickListener(null);
        italicButton.setOnClickListener(null);
        underlineButton.setOnClickListener(null);
        leftButton.setOnClickListener(null);
        centerButton.setOnClickListener(null);
        alignRightButton.setOnClickListener(null);
        spaceLayout.setOnClickListener(null);
    }

    /**
     * 初始化类使用的事件和校验
     */
    void setListeners() {
        // 设置弹窗选择事件。

        backButton.setOnClickListener(this);
        // The count and duration check boxes use click listeners, so the programmatic setChecked
        // calls in setPlayByCount and setPlayByLong do not fire them.
        playCountCheck.setOnClickListener(playModeListener);
        playLongCheck.setOnClickListener(playCountModeListener);
        colorLayout.setOnClickListener(this);


        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updating) {
                    return;
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updating) {
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updating) {
                    return;
                }
                String name = s.toString();
                // Unchanged and blank names are ignored, so the model keeps its last non-blank
                // name.
                if (name.equals(noticeModel.getNoticeName() + "") || name.trim().isEmpty()) {
                    return;
                }
                noticeModel.setNoticeName(name);
            }
        });


        // If the position fields are not in the layout, this returns and every listener registered
        // below it is skipped.
        if (positionXEdit == null)
            return;

        positionXEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When a blank field gains or loses focus, the model's X is put back. updating is
                // not raised, but the watcher below then sees text equal to the model and stores
                // nothing.
                if (positionXEdit.getText().toString().trim().isEmpty())
                    positionXEdit.setText(noticeModel.getX() + "");
            }
        });

        positionXEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updating) {
                    return;
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updating) {
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updating) {
                    return;
                }
                String x = s.toString();
                if (x.equals(noticeModel.getX() + "") || x.trim().isEmpty())
                    return;
                // The text is only stored when it differs from the model and is not blank.
                noticeModel.setX(Integer.valueOf(x));
            }
        });

        positionYEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (positionYEdit.getText().toString().trim().isEmpty()) {
                    positionYEdit.setText(noticeModel.getY() + "");
                }
            }
        });

        positionYEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updating) {
                    return;
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updating) {
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updating) {
                    return;
                }
                String y = s.toString();
                if (y.equals(noticeModel.getY() + "") || y.trim().isEmpty()) {
                    return;
                }
                noticeModel.setY(Integer.valueOf(y));
            }
        });

        widthEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (updating) {
                    return;
                }
                if (widthEdit.getText().toString().trim().isEmpty()) {
                    widthEdit.setText(noticeModel.getWidth() + "");
                } else {
                    // Widths under 8 are never stored: the watcher ignores them, and leaving the
                    // field restores the model's width. For example, typing 5 and moving away
                    // shows the previous width again.
                    if (Integer.parseInt(widthEdit.getText().toString().trim()) < 8) {
                        widthEdit.setText(noticeModel.getWidth() + "");
                    }
                }
            }
        });

        widthEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updating) {
                    return;
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updating) {
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updating) {
                    return;
                }
                String width = s.toString();
                if (width.equals(noticeModel.getWidth() + "")) {
                    return;
                }
                if (width.trim().isEmpty()) {
                    return;
                }
                if (Integer.parseInt(width) < 8) {
                    return;
                }
                noticeModel.setWidth(Integer.valueOf(width));

            }
        });

        heightEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (updating) {
                    return;
                }
                if (heightEdit.getText().toString().trim().isEmpty()) {
                    heightEdit.setText(noticeModel.getHeight() + "");
                } else {
                    // Heights follow the same rule as widths: blank text or a value under 8 is
                    // replaced by the model's height on focus change.
                    if (Integer.parseInt(heightEdit.getText().toString().trim()) < 8) {
                        heightEdit.setText(noticeModel.getHeight() + "");
                    }
                }
            }
        });

        heightEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updating) {
                    return;
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updating) {
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updating) {
                    return;
                }
                String height = s.toString();
                if (height.equals(noticeModel.getHeight() + "")) {
                    return;
                }
                if (height.trim().isEmpty()) {
                    return;
                }
                // Values under 8 are left in the field but not written to the model.
                if (Integer.parseInt(height) < 8) {
                    return;
                }
                noticeModel.setHeight(Integer.valueOf(height));
            }
        });

        editorEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Null events come from IME actions and get the default handling. Key events for
                // Enter are consumed by returning true; other keys are not.
                if (event == null) {
                    return false;
                }

                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                } else
                    return false;
            }
        });

        editorEdit.addTextChangedListener(textWatcher);
        // Records where the editor was touched for the layout listener. Returning false lets
        // normal touch handling and cursor placement continue.
        editorEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchPoint.x = (int) event.getX();
                touchPoint.y = (int) event.getY();
                return false;
            }
        });
        // Resizes the editor around the soft keyboard. It only acts while the editor has focus,
        // and it compares the visible window frame with the display size and with the editor's
        // screen position.
        editorLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!editorEdit.isFocused())
                    return;

                Rect r = new Rect();
                editorLayout.getWindowVisibleDisplayFrame(r);

                WindowManager wm = getWindowManager();
                android.graphics.Point outSize = new android.graphics.Point();
                wm.getDefaultDisplay().getSize(outSize);
                // screenFullFlag is true when nothing, such as the keyboard, covers the bottom of
                // the screen.
                screenFullFlag = r.bottom >= outSize.y;

                int[] location = new int[2];
                editorLayout.getLocationOnScreen(location);
                // Only the Y coordinate is shifted to screen space by adding the layout's top. If
                // the touched point falls outside the visible frame, it is hidden.
                if (!r.contains(touchPoint.x, touchPoint.y + location[1])) {
                    // bottom is the visible height below the editor's top: a visible bottom of
                    // 1200 with a layout top of 400 gives 800. Below 50 pixels no resize is tried.
                    int bottom = r.bottom - location[1];
                    if (bottom < 50)
                        return;

                    if (bottom != editorLayout.getLayoutParams().height) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bottom);
                        editorLayout.setLayoutParams(params);
                    } else {
                        // The height already fits the visible area, so the content is scrolled
                        // instead of resizing again; the line at the touched spot then ends above
                        // the visible bottom.
                        editorEdit.setScrollY(Math.max(0, touchPoint.y - bottom + editorEdit.getLineHeight()));
                    }
                } else {
                    // When the touched point is visible, the layout returns to editorHeight or to
                    // MATCH_PARENT, depending on expandedFlag.
                    if (expandedFlag && editorLayout.getLayoutParams().height != editorHeight) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, editorHeight);
                        editorLayout.setLayoutParams(params);
                    }

                    if (!expandedFlag) {
                        if (editorLayout.getLayoutParams().height != LinearLayout.LayoutParams.MATCH_PARENT) {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            editorLayout.setLayoutParams(params);
                        }
                    }
                }
            }
        });
        playCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updating) {
                    return;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updating) {
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updating) {
                    return;
                }

                // Values are clamped to 1..65535. The setText re-enters this watcher with the
                // clamped text, which then passes and is stored; for example, 70000 becomes 65535.
                String text = s.toString().trim();
                if (text.isEmpty()) {
                    return;
                }

                int value = Integer.parseInt(text);
                if (value < 1) {
                    playCountEdit.setText("1");
                    value = 1;
                } else if (value > 65535) {
                    playCountEdit.setText("65535");
                    value = 65535;
                }
                // Keeps the cursor at the end after a clamp has rewritten the text.
                playCountEdit.setSelection(playCountEdit.getText().toString().length());
                if (noticeModel.getPlayFreq() == value) {
                    return;
                }
                noticeModel.setPlayFreq(value);
            }
        });

        playLongEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updating) {
                    return;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updating) {
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updating) {
                    return;
                }

                // Same clamping to 1..65535 as the play count, but stored as the play time.
                String text = s.toString().trim();
                if (text.isEmpty()) {
                    return;
                }

                int value = Integer.parseInt(text);
                if (value < 1) {
                    playLongEdit.setText("1");
                    value = 1;
                } else if (value > 65535) {
                    playLongEdit.setText("65535");
                    value = 65535;
                }
                playLongEdit.setSelection(playLongEdit.getText().toString().length());
                if (noticeModel.getPlayTime() == value) {
                    return;
                }
                noticeModel.setPlayTime(value);
            }
        });
        typeItemLayout.setOnClickListener(this);
        flagItemLayout.setOnClickListener(this);
        modelText.setOnClickListener(this);
        speedText.setOnClickListener(this);
        timeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updating) {
                    return;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updating) {
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updating) {
                    return;
                }
                // Limits the stay time text to at most three digits without a dot, at most two
                // digits before a dot, and at most two decimals. Each violation deletes one
                // character, and that edit runs this watcher again.
                String str = s.toString();
                int dot = str.indexOf(".");
                if (dot < 0) {
                    if (str.length() > 3) {
                        s.delete(str.length() - 1, str.length());
                        return;
                    }
                    if (s.toString().equals("")) {
                        return;
                    }
                    // Whole numbers above 100 are replaced by 100 with updating raised, so the
                    // rewrite is not checked again.
                    if (Integer.parseInt(s.toString()) > 100) {
                        updating = true;
                        timeEdit.setText("100");
                        timeEdit.setSelection(timeEdit.getText().length());
                        updating = false;
                        return;
                    }
                } else {
                    // A dot at position 3 or later, as in "100.", loses the last character.
                    if (dot >= 3) {
                        s.delete(str.length() - 1, str.length());
                        return;
                    }
                    // Too many decimals remove the character at dot + 3: "1.234" loses the '4'.
                    if ((str.length() - dot - 1) > 2) {
                        s.delete(dot + 3, dot + 4);
                        return;
                    }
                }

                String numberText = s.toString();
                // A lone dot is treated as 0.
                if (numberText.equals(".")) {
                    numberText = "0";
                }
                float value = Float.parseFloat(numberText);
            }
        });

        playDateSwitch.setOnCheckedChangeListener(playDateListener);
        startDatePicker.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updating) {
                    return;
                }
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

                // The picker text is parsed with the device's medium date format and reformatted
                // as yyyyMMdd. Text that does not parse is ignored.
                String dateText = s.toString();
                java.text.DateFormat dateFormat = android.text.format.DateFormat.getMediumDateFormat(BMapManager.getContext());
                Date date = null;
                try {
                    date = dateFormat.parse(dateText);
                } catch (ParseException e) {
                    return;
                }
                String value = new SimpleDateFormat("yyyyMMdd").format(date);
                if (noticeModel.getStartDate().equals(value))
                    return;

                // yyyyMMdd strings compare in date order as ints, because the fields have fixed
                // width from the year down. An empty stored end date falls back to the end
                // picker's current value.
                int start = Integer.parseInt(value);
                String endDateValue = noticeModel.getEndDate();
                int end = Integer.parseInt(endDateValue.isEmpty() ? endDatePicker.formatDate("yyyyMMdd") : endDateValue);
                // A start after the end shows an error. Its OK button puts the picker back to the
                // stored start date with updating raised, so the reset is not checked again and
                // the model keeps its old start.
                if (start > end) {
                    ConfirmDialog.newInstance(2, getString(R.string.notice_msg_notice_date_error), "")
                            .setListener(new ViewConvertListener() {
                                @Override
                                public void convert(ViewHolder holder, final BaseDialogFragment dialogFragment) {
                                    holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            updating = true;
                                            int year = Integer.parseInt(noticeModel.getStartDate().substring(0, 4));
                                            int month = Integer.parseInt(noticeModel.getStartDate().substring(4, 6)) - 1;
                                            int day = Integer.parseInt(noticeModel.getStartDate().substring(6, 8));
                                            startDatePicker.setDate(year, month, day);
                                            updating = false;

                                            dialogFragment.dismiss();
                                        }
                                    });
                                }
                            })
                            .setShowPosition(0)
                            .reshow(getSupportFragmentManager());
                } else
                    noticeModel.setStartDate(value);
            }
        });
        endDatePicker.addTextChangedListener(new TextWatcher() {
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

                String dateText = s.toString();
                java.text.DateFormat dateFormat = android.text.format.DateFormat.getMediumDateFormat(BMapManager.getContext());
                Date date = null;
                try {
                    date = dateFormat.parse(dateText);
                } catch (ParseException e) {
                    return;
                }
                String value = new SimpleDateFormat("yyyyMMdd").format(date);
                if (noticeModel.getEndDate().equals(value))
                    return;

                // Same checks as the start picker with the roles swapped. A start of 0 ends the
                // handler without storing the end date.
                int end = Integer.parseInt(value);
                String startDateValue = noticeModel.getStartDate();
                int start = Integer.parseInt(startDateValue.isEmpty() ? startDatePicker.formatDate("yyyyMMdd") : startDateValue);
                if (start == 0)
                    return;

                if (start > end) {
                    ConfirmDialog.newInstance(2, getString(R.string.notice_msg_notice_date_error), "")
                            .setListener(new ViewConvertListener() {
                                @Override
                                public void convert(ViewHolder holder, final BaseDialogFragment dialogFragment) {
                                    holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            updating = true;
                                            int year = Integer.parseInt(noticeModel.getEndDate().substring(0, 4));
                                            int month = Integer.parseInt(noticeModel.getEndDate().substring(4, 6)) - 1;
                                            int day = Integer.parseInt(noticeModel.getEndDate().substring(6, 8));
                                            endDatePicker.setDate(year, month, day);
                                            updating = false;

                                            dialogFragment.dismiss();
                                        }
                                    });
                                }
                            })
                            .setShowPosition(0)
                            .reshow(getSupportFragmentManager());
                } else
                    noticeModel.setEndDate(value);

            }
        });

        playTimeSwitch.setOnCheckedChangeListener(playTimeListener);
        startTimePicker.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updating) {
                    return;
                }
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
                // Picker text such as 13:45:02 becomes the int 134502 once the colons are removed.
                // HHmmss ints compare in time order.
                int value = Integer.parseInt(text.replace(":", ""));
                if (noticeModel.getStartTime() == value)
                    return;

                // An unset end time (0) ends the handler without storing the start.
                int end = noticeModel.getEndTime();
                if (end == 0)
                    return;

                if (value > end) {
                    ConfirmDialog.newInstance(2, getString(R.string.notice_msg_notice_time_error), "")
                            .setListener(new ViewConvertListener() {
                                @Override
                                public void convert(ViewHolder holder, final BaseDialogFragment dialogFragment) {
                                    holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            updating = true;
                                            // The stored HHmmss int is split back into fields:
                                            // 134502 / 10000 = 13, (134502 - 130000) / 100 = 45,
                                            // and the remainder is 2.
                                            int hour = noticeModel.getStartTime() / 10000;
                                            int minute = (noticeModel.getStartTime() - hour * 10000) / 100;
                                            int second = noticeModel.getStartTime() - hour * 10000 - minute * 100;
                                            startTimePicker.setTime(hour, minute, second);
                                            updating = false;

                                            dialogFragment.dismiss();
                                        }
                                    });
                                }
                            })
                            .setShowPosition(0)
                            .reshow(getSupportFragmentManager());
                } else
                    noticeModel.setStartTime(value);
            }
        });
        endTimePicker.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updating) {
                    return;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updating) {
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updating)
                    return;
                String text = s.toString();

                // There is no check here for an unset start; a start of 0 is never greater than
                // the end, so the end is stored.
                int value = Integer.parseInt(text.replace(":", ""));
                if (noticeModel.getEndTime() == value)
                    return;

                int start = noticeModel.getStartTime();
                if (start > value) {
                    ConfirmDialog.newInstance(2, getString(R.string.notice_msg_notice_time_error), "")
                            .setListener(new ViewConvertListener() {
                                @Override
                                public void convert(ViewHolder holder, final BaseDialogFragment dialogFragment) {
                                    holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            updating = true;
                                            int hour = noticeModel.getEndTime() / 10000;
                                            int minute = (noticeModel.getEndTime() - hour * 10000) / 100;
                                            int second = noticeModel.getEndTime() - hour * 10000 - minute * 100;
                                            endTimePicker.setTime(hour, minute, second);
                                            updating = false;

                                            dialogFragment.dismiss();
                                        }
                                    });
                                }
                            })
                            .setShowPosition(0)
                            .reshow(getSupportFragmentManager());
                } else
                    noticeModel.setEndTime(value);

            }
        });

        colorLayout.setOnClickListener(this);
        extendButton.setOnClickListener(this);
        boldButton.setOnClickListener(this);
        italicButton.setOnClickListener(this);
        underlineButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        centerButton.setOnClickListener(this);
        alignRightButton.setOnClickListener(this);
        spaceLayout.setOnClickListener(this);
        backColorLayout.setOnClickListener(this);
        fontLayout.setOnClickListener(this);
        sizeLayout.setOnClickListener(this);
        // The weekday switch only records the flag and tints the row. The onClick case for
        // weekLayout checks that flag before opening its dialog.
        weekSwitch.setOnCheckedChangeListener(weekSwitchListener);
        weekLayout.setOnClickListener(this);

        // 设置内容框获得焦点。
        nameEdit.requestFocus();
    }

    /**
     * 处理控件点击事件
     */
    @Override
    public void onClick(View view) {
        ListSelectorDialog dialog;
        // flag holds the current horizontal alignment (0, 1 or 2), so tapping the active alignment
        // does not rewrite the model.
        byte flag = (byte) (noticeModel.getFontPositionX());
        switch (view.getId()) {
            case R.id.iv_back:
                closeEditor();
                return;
            case R.id.property_editor_action_left:
                // While the entry effect index is 2 or 3, the alignment buttons do nothing.
                if (noticeModel.getInEffectsIndex() == 2 || noticeModel.getInEffectsIndex() == 3)
                    return;
                if (flag != 0) {
                    noticeModel.setFontPositionX(0);
                    updateAlignIcons(0);
                }
                editorEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                return;
            case R.id.property_editor_action_horizontal_center:
                if (noticeModel.getInEffectsIndex() == 2 || noticeModel.getInEffectsIndex() == 3)
                    return;
                if (flag != 1) {
                    noticeModel.setFontPositionX(1);
                    updateAlignIcons(1);
                }
                editorEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                return;
            case R.id.property_editor_action_right:
                if (noticeModel.getInEffectsIndex() == 2 || noticeModel.getInEffectsIndex() == 3)
                    return;
                if (flag != 2) {
                    noticeModel.setFontPositionX(2);
                    updateAlignIcons(2);
                }

                editorEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                return;
            case R.id.property_editor_action_space_layout:
                spaceDialog.showAt(spaceText);
                return;
            case R.id.property_editor_action_back_color_layout:
                // Dialog id 2 routes the picked color to applyBackColor through onColorChanged;
                // this picker uses presets, opacity and the full palette.
                showColorPicker(2, false, true, false, true, true, true);
                return;
            case R.id.property_notice_editor_extend:
                // Acts only while the visible area reaches the screen bottom. It toggles between
                // editorHeight and MATCH_PARENT and records the choice in expandedFlag for the
                // layout listener.
                if (screenFullFlag) {
                    if (editorLayout.getLayoutParams().height == LinearLayout.LayoutParams.MATCH_PARENT) {
                        extendButton.setImageResource(R.drawable.common_btn_fullscreen);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, editorHeight);
                        editorLayout.setLayoutParams(params);
                        expandedFlag = true;
                    } else {
                        extendButton.setImageResource(R.drawable.common_btn_normalscreen);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        editorLayout.setLayoutParams(params);
                        expandedFlag = false;
                    }
                }
                return;
            case R.id.property_editor_action_bold:
                // Toggles the flag and the icon tint, then rebuilds the typeface so the preview
                // shows the new style.
                if (noticeModel.getFontBold()) {
                    noticeModel.setFontBold(false);
                    boldButton.setColorFilter(Color.WHITE);
                } else {
                    noticeModel.setFontBold(true);
                    boldButton.setColorFilter(Color.RED);
                }

                applyBoldItalic();
                editorEdit.invalidate();
                return;
            case R.id.property_editor_action_italic:
                if (noticeModel.getFontItalic()) {
                    noticeModel.setFontItalic(false);
                    italicButton.setColorFilter(Color.WHITE);
                } else {
                    noticeModel.setFontItalic(true);
                    italicButton.setColorFilter(Color.RED);
                }

                applyBoldItalic();
                editorEdit.invalidate();
                return;
            case R.id.property_editor_action_underline:
                if (noticeModel.getFontUnderline()) {
                    noticeModel.setFontUnderline(false);
                    underlineButton.setColorFilter(Color.WHITE);
                } else {
                    noticeModel.setFontUnderline(true);
                    underlineButton.setColorFilter(Color.RED);
                }

                applyUnderline();
                editorEdit.invalidate();
                return;
            case R.id.property_editor_action_color_layout:
                // Dialog id 4 routes the picked color to applyFontColor; this picker shows shades
                // and an alpha slider but no presets.
                showColorPicker(4, false, false, true, true, false, false);
                return;
            case R.id.property_editor_action_font_layout:
                fontDialog.showAt(fontText);
                return;
            case R.id.property_editor_action_size_layout:
                sizeDialog.showAt(sizeText);
                return;
            case R.id.notice_property_common_play_week:
                // Opens only while the week switch is on. The items are built from the current
                // weekValue, and the dialog is configured once, on first use.
                if (noticeModel.getWeekFlag()) {
                    ArrayList<SelectorItemModel> items = new ArrayList<SelectorItemModel>();
                    buildWeekItems(items);
                    if (weekDialog == null) {
                        weekDialog = new ListSelectorDialog();
                        weekDialog.setTitleAndSubtitle(getString(R.string.program_property_common_play_week), "");
                        weekDialog.setItems(items);
                        weekDialog.setDismissOnSelect(false);
                        weekDialog.setMultiSelect(false);
                        weekDialog.setConfirmListener(weekItemsListener);
                    }

                    if (!weekDialog.isVisible())
                        dialog = weekDialog;
                    else
                        return;
                } else {
                    return;
                }
                break;
            case R.id.property_notice_enter_speed:
                // Speed values 1 to 20 sit at indices 0 to 19, so after the old selection is
                // cleared, the stored value minus 1 selects the list entry.
                if (speedItems == null)
                    speedItems = buildSpeedItems();

                int index = findSelectedIndex(speedItems);
                speedItems.get(index).setSelected(false);

                index = noticeModel.getInSpeedValue() - 1;
                speedItems.get(index).setSelected(true);

                if (speedDialog == null) {
                    speedDialog = new ListSelectorDialog();
                    speedDialog.setTitleAndSubtitle(getString(R.string.program_property_animation_speed_title), "");
                    speedDialog.setItems(speedItems);
                    speedDialog.setItemClickListener(speedListener);
                }

                speedDialog.setSelectedPosition(index);

                if (!speedDialog.isVisible())
                    dialog = speedDialog;
                else
                    return;
                break;
            case R.id.property_notice_enter_item_type:
                showTypeDialog();
                return;
            case R.id.property_notice_enter_model:
                showPositionDialog();
                return;
            case R.id.property_notice_enter_item_flag:
                showFlagDialog();
                return;
            default:
                return;
        }

        // Only the week and speed cases reach this line; every other case returns after acting.
        dialog.show(getSupportFragmentManager());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_notice_details);


        // Order matters: the views are bound before initTitle and setListeners use them.
        // noticeModel is read after that, which works because the listeners only touch it when
        // fired.
        bindViews();
        initTitle();
        setListeners();

        readIntentExtras();

        // With an empty font cache, fonts are fetched through wait id 0; otherwise the font popup
        // is built at once.
        if (ResourceCache.getInstance().getFontModels() == null || ResourceCache.getInstance().getFontModels().size() == 0) {
            requestWhenReady(0, null);
        } else {
            initFontDialog();
        }

        if (!isAdd) {
            requestWhenReady(1, null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so coming back to the screen reloads all widgets from noticeModel,
        // which already holds any unsaved edits.
        fillViews();
        refreshEffectInfo();
    }

    /**
     * 构建进入速度列表
     *
     * @return 进入速度列表
     */
    public ArrayList<SelectorItemModel> buildSpeedItems() {
        // Values 1 to 20. Only the two ends get a fastest or slowest label; the others show the
        // bare number.
        ArrayList<SelectorItemModel> list = new ArrayList<SelectorItemModel>();

        for (int i = 1; i <= 20; ++i) {
            SelectorItemModel item = new SelectorItemModel();
            String name;
            if (i == 1) {
                int stringId = getResources().getIdentifier("program_property_speed_fastest", "string", getPackageName());
                name = "1 - " + getString(stringId);
            } else if (i == 20) {
                int stringId = getResources().getIdentifier("program_property_speed_slowest", "string", getPackageName());
                name = "20 - " + getString(stringId);
            } else {
                name = "" + i;
            }
            item.setName(name);
            item.setValue(i);
            list.add(item);
        }

        return list;
    }

    /**
     * 显示颜色选择对话框。
     * dialogId 控件编号
     * useFullPalette 是否使用完全色板
     */
    public void showColorPicker(int dialogId, boolean allowCustom, boolean allowPresets, boolean allowGradient, boolean showAlphaSlider, boolean showOpacity, boolean useFullPalette) {
        // dialogId goes along as the dialog's id and tag and comes back in onColorChanged. The
        // starting color comes from getPickerColor.
        ColorPickerDialog dialog = ColorPickerDialog.newBuilder()
                .setShowAlpha(showAlphaSlider)
                .setShowCustom(allowCustom)
                .setShowStandardColors(allowPresets)
                .setShowShades(allowGradient)
                .setShowBrightness(showOpacity)
                .setColor(getPickerColor(dialogId))
                .setDialogId(dialogId)
                .setPresets(getColorPalette(useFullPalette))
                .setDialogType(4)
                .create();
        dialog.setColorPickerListener(this);
        dialog.show(getFragmentManager(), dialogId + "");
    }


    /**
     * 获取弹窗显示颜色
     */
    public int getPickerColor(int dialogId) {
        int value;
        switch (dialogId) {
            // A stored background of 0 is shown as opaque black in the picker.
            case 2: //背景色
                value = (int) noticeModel.getPartitionColorRGB();
                if (value == 0)
                    value = 0xFF000000;
                break;
            case 4://字体颜色
                value = (int) noticeModel.getFontColorRGB();
                // Font colors 2, 3 and 7 start the picker at red, matching how applyFontColor
                // stores those picks.
                if (value == 3 || value == 7 || value == 2)
                    value = 0xffff0000;
                break;
            default:
                value = 0xffff0000;
                break;

        }

        return value;
    }


    /**
     * 获取色板颜色集合。
     * useFullPalette 是否获取完全色板。
     */
    protected int[] getColorPalette(boolean useFullPalette) {
        // The full palette puts black ahead of the seven colors it shares with the short palette.
        return useFullPalette ? new int[]{
                0xFF000000, 0xFFFF0000, 0xFF00FF00, 0xFFFFFF00,
                0xFF0000FF, 0xFFFF00FF, 0xFF00FFFF, 0xFFFFFFFF
        } : new int[]{
                0xFFFF0000, 0xFF00FF00, 0xFFFFFF00,
                0xFF0000FF, 0xFFFF00FF, 0xFF00FFFF, 0xFFFFFFFF
        };
    }

    @Override
    protected boolean handleResultMessage(Message message) {
        // The base class sees each message first. This override always reports the message as
        // handled.
        boolean bHandled = super.handleResultMessage(message);

        switch (message.what) {
            // Message 76 carries the font list: the cache is loaded, the popup is built, and the
            // editor and the label switch to the notice's font.
            case 76:
                dismissLoading();
                List<FontModel> models = (List<FontModel>) message.obj;
                ResourceCache.getInstance().loadFonts(models, getBaseContext());
                initFontDialog();
                currentFont = ResourceCache.getInstance().findFont(noticeModel.getFontID());
                editorEdit.setTypeface(ResourceCache.getInstance().loadTypeface(BMapManager.getContext(), currentFont));
                fontText.setText(currentFont.getFontName());
                break;
            // 151 and 152 are the reply codes passed to sendNoticeRequest for add and update. Both
            // replace noticeModel with the server's copy, detach the editor listeners and return
            // that copy as RESULT_OK.
            case 151: {
                dismissLoading();

                NoticeResult result = (NoticeResult) message.obj;
                noticeModel = result.getNoticeModel();

                clearListeners();

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("NoticeModel", noticeModel);
                intent.putExtras(bundle);
                this.setResult(RESULT_OK, intent);
                ActivityUtils.finishActivityRightOut(this);

                break;
            }
            case 152: {
                dismissLoading();

                NoticeResult result = (NoticeResult) message.obj;
                noticeModel = result.getNoticeModel();

                clearListeners();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("NoticeModel", noticeModel);
                intent.putExtras(bundle);
                this.setResult(RESULT_OK, intent);
                ActivityUtils.finishActivityRightOut(this);

                break;
            }

            default:
                // A code that the base class did not handle either shows the error text for 1500
                // ms.
                if (!bHandled)
                    updateLoading(getString(R.string.common_handle_error_messages), 1500);
                break;
        }

        return true;
    }


    @Override
    protected void onWaitFinished(int reqId, final Object data) {
        // Runs the request that was queued with requestWhenReady. The add and update routes read
        // filterRequest as saveNotice left it.
        switch (reqId) {
            case 0:
                fetchFonts();
                break;
            case 2:
                sendNoticeRequest(filterRequest, "/client/addNotice", 151);
                break;
            case 3:
                sendNoticeRequest(filterRequest, "/client/updateNotice", 152);
                break;
        }
    }

    protected void showTypeDialog() {
        if (animTypeItems == null)
            animTypeItems = buildAnimTypeItems();

        // The old selection is cleared before the model's effect index is marked, so only one
        // entry is selected when the shared list is reused.
        int index = findSelectedIndex(animTypeItems);
        animTypeItems.get(index).setSelected(false);

        index = noticeModel.getInEffectsIndex();
        animTypeItems.get(index).setSelected(true);

        if (animTypeDialog == null) {
            animTypeDialog = new ListSelectorDialog();
            animTypeDialog.setTitleAndSubtitle(getString(R.string.program_property_animation_type_title), "");
            animTypeDialog.setItems(animTypeItems);
            animTypeDialog.setItemClickListener(typeListener);
        }

        animTypeDialog.setSelectedPosition(index);

        // The dialog is created once and reused; showing it is skipped while it is already
        // visible.
        if (!animTypeDialog.isVisible())
            animTypeDialog.show(getSupportFragmentManager());
    }

    protected void showPositionDialog() {
        if (positionItems == null)
            positionItems = buildPlayModelItems();

        int index = findSelectedIndex(positionItems);
        positionItems.get(index).setSelected(false);

        // Position types 1 to 3 map to indices 0 to 2.
        index = noticeModel.getPositionType() - 1;
        positionItems.get(index).setSelected(true);

        if (positionDialog == null) {
            positionDialog = new ListSelectorDialog();
            positionDialog.setTitleAndSubtitle(getString(R.string.program_property_animation_type_title), "");
            positionDialog.setItems(positionItems);
            positionDialog.setItemClickListener(positionListener);
        }

        positionDialog.setSelectedPosition(index);

        if (!positionDialog.isVisible())
            positionDialog.show(getSupportFragmentManager());
    }


    protected void showFlagDialog() {

        if (flagItems == null)
            flagItems = buildPlayStyleItems();

        int index = findSelectedIndex(flagItems);
        flagItems.get(index).setSelected(false);

        // A true forever flag selects index 0 and false selects index 1, matching
        // buildPlayStyleItems.
        index = noticeModel.getPlayForeverFlag() ? 0 : 1;
        flagItems.get(index).setSelected(true);

        if (flagDialog == null) {
            flagDialog = new ListSelectorDialog();
            flagDialog.setTitleAndSubtitle(getString(R.string.program_property_animation_type_title), "");
            flagDialog.setItems(flagItems);
            flagDialog.setItemClickListener(flagListener);
        }

        flagDialog.setSelectedPosition(index);

        if (!flagDialog.isVisible())
            flagDialog.show(getSupportFragmentManager());
    }

    /**
     * Wraps the request in a CloudRequest that carries the user info and route, serializes it with
     * Gson, and POSTs it to the base URL plus the route with a lang header.
     */
    protected void sendNoticeRequest(NoticeFilterRequest request, String router, final int reqCode) {
        CloudHttpClient.getInstance().setOnline(true);
        showLoadingMessage(getString(R.string.message_loading_loading));
        OkHttpClient httpClient = CloudHttpClient.getInstance().getHttpClient(BMapManager.getContext());
        CloudRequest cloudRequest = new CloudRequest();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl(router);
        cloudRequest.setCloudInfo(cloudInfo);
        cloudRequest.setData(request);
        String json = new Gson().toJson(cloudRequest);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + router)
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(body)
                .build();
        Call call = httpClient.newCall(httpRequest);

        // The callbacks run on OkHttp's worker threads. Results reach handleResultMessage through
        // dataHandler, and the online flag is cleared after either outcome.
        call.enqueue(new Callback() {
            private Message responseMessage;

            @Override
            public void onFailure(Call call, IOException e) {
                onRequestFailed();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read and parsed only when checkResponse accepts the response;
                    // otherwise no message is sent.
                    if (checkResponse(call, response)) {
                        NoticeResult noticeResult = new Gson().fromJson(response.body().string(), NoticeResult.class);
                        responseMessage = new Message();
                        responseMessage.what = reqCode;
                        responseMessage.obj = noticeResult;
                        dataHandler.sendMessage(responseMessage);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    /**
     * 填充编辑框内容到界面
     */
    void fillViews() {
        // Everything runs with updating true so that the many setText, setChecked and setDate
        // calls below do not write back into the model or trigger validation. It is cleared at the
        // end.
        updating = true;
        editorEdit.setText(noticeModel.getText());
        editorEdit.setTextSize(noticeModel.getFontSize()); //编辑框字号设置
        currentFont = ResourceCache.getInstance().findFont(noticeModel.getFontID());
        Typeface typeface = ResourceCache.getInstance().loadTypeface(BMapManager.getContext(), currentFont);
        editorEdit.setTypeface(typeface); //编辑框字体设置
        editorEdit.setTextColor((int) noticeModel.getFontColorRGB()); //编辑框字体颜色设置
        editorEdit.setBackgroundColor((int) noticeModel.getPartitionColorRGB()); //编辑框背景色设置
        initSpaceDialog();
        if (noticeModel.getFontInterval() == -1) {
            defaultSpacing = true;
            spaceText.setText(getString(R.string.program_property_space_default));
        } else {
            defaultSpacing = false;
            spaceText.setText(noticeModel.getFontInterval() + "");
        }
        // Same mapping as fontSpacingListener: -1 gives 0, 0 gives -0.1 em, and any other spacing
        // is divided by the average glyph width.
        float spacingValue = noticeModel.getFontInterval() / measureCharSpacing();
        if (noticeModel.getFontInterval() == -1)
            editorEdit.setLetterSpacing(0.f); //系统默认值，设为0
        else if (noticeModel.getFontInterval() != 0)
            editorEdit.setLetterSpacing(spacingValue);
        else
            editorEdit.setLetterSpacing(-0.1f);
        applyBoldItalic();
        applyUnderline();
        colorText.setBackgroundColor((int) noticeModel.getFontColorRGB());
        backColorText.setBackgroundColor((int) noticeModel.getPartitionColorRGB());

        Resources resources = this.getResources();
        // Position types 1 to 3 select the strings notice_play_model0 to 2.
        int strId = resources.getIdentifier("notice_play_model" + (noticeModel.getPositionType() - 1), "string", getPackageName());
        modelText.setText(getString(strId));

        if (noticeModel.getFontBold())
            boldButton.setColorFilter(Color.RED);
        else
            boldButton.setColorFilter(Color.WHITE);
        if (noticeModel.getFontItalic())
            italicButton.setColorFilter(Color.RED);
        else
            italicButton.setColorFilter(Color.WHITE);
        if (noticeModel.getFontUnderline())
            underlineButton.setColorFilter(Color.RED);
        else
            underlineButton.setColorFilter(Color.WHITE);
        // Any alignment other than 0, 1 or 2 leaves the editor gravity unchanged.
        updateAlignIcons(noticeModel.getFontPositionX());
        if (noticeModel.getFontPositionX() == 1)
            editorEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        else if (noticeModel.getFontPositionX() == 2)
            editorEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        else if (noticeModel.getFontPositionX() == 0)
            editorEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        if (noticeModel.getPlayForeverFlag()) {
            playForeverLayout.setVisibility(View.GONE);
            strId = resources.getIdentifier("notice_play_style0", "string", getPackageName());
            flagText.setText(getString(strId));
        } else {
            playForeverLayout.setVisibility(View.VISIBLE);
            strId = resources.getIdentifier("notice_play_style1", "string", getPackageName());
            flagText.setText(getString(strId));
        }
        setPositionEnabled(noticeModel.getPositionType());
        nameEdit.setText(noticeModel.getNoticeName());
        positionXEdit.setText(String.valueOf(noticeModel.getX()));
        positionYEdit.setText(String.valueOf(noticeModel.getY()));
        widthEdit.setText(String.valueOf(noticeModel.getWidth()));
        heightEdit.setText(String.valueOf(noticeModel.getHeight()));


        playCountEdit.setText(noticeModel.getPlayFreq() + "");
        playLongEdit.setText(noticeModel.getPlayTime() + "");
        if (noticeModel.getPlayMode()) {
            setPlayByCount();
        } else {
            setPlayByLong();
        }

        boolean flag = noticeModel.getPlayDateFlag();
        playDateSwitch.setChecked(flag);
        if (flag) {
            playDateLayout.setBackgroundColor(Color.WHITE);
            startDatePicker.setEditEnable(true);
            endDatePicker.setEditEnable(true);
            if (StringUtils.isNullOrEmpty(noticeModel.getStartDate()) ) {
                noticeModel.setStartDate(startDatePicker.formatDate("yyyyMMdd"));
            }
            if (StringUtils.isNullOrEmpty(noticeModel.getEndDate())) {
                noticeModel.setEndDate(endDatePicker.formatDate("yyyyMMdd"));
            }
        } else {
            playDateLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.background_color));
            startDatePicker.setEditEnable(false);
            endDatePicker.setEditEnable(false);
            // With date limits off, both dates are taken from the pickers' current values, so the
            // parsing below always gets yyyyMMdd strings.
            noticeModel.setStartDate(startDatePicker.formatDate("yyyyMMdd"));
            noticeModel.setEndDate(endDatePicker.formatDate("yyyyMMdd"));
        }

        // The yyyyMMdd string is sliced into year, month and day, and the month is passed minus 1:
        // "03" becomes 2.
        int year = Integer.parseInt(noticeModel.getStartDate().substring(0, 4));
        int month = Integer.parseInt(noticeModel.getStartDate().substring(4, 6)) - 1;
        int day = Integer.parseInt(noticeModel.getStartDate().substring(6, 8));
        startDatePicker.setDate(year, month, day);

        year = Integer.parseInt(noticeModel.getEndDate().substring(0, 4));
        month = Integer.parseInt(noticeModel.getEndDate().substring(4, 6)) - 1;
        day = Integer.parseInt(noticeModel.getEndDate().substring(6, 8));
        endDatePicker.setDate(year, month, day);

        flag = noticeModel.getPlayTimeFlag();
        playTimeSwitch.setChecked(flag);
        if (flag) {
            playTimeLayout.setBackgroundColor(Color.WHITE);
            startTimePicker.setEditEnable(true);
            endTimePicker.setEditEnable(true);
        } else {
            playTimeLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.background_color));
            startTimePicker.setEditEnable(false);
            endTimePicker.setEditEnable(false);
        }

        // The HHmmss ints are split the same way as in the time watchers: 134502 gives 13, 45 and
        // 2.
        int hour = noticeModel.getStartTime() / 10000;
        int minute = (noticeModel.getStartTime() - hour * 10000) / 100;
        int second = noticeModel.getStartTime() - hour * 10000 - minute * 100;
        startTimePicker.setTime(hour, minute, second);
        hour = noticeModel.getEndTime() / 10000;
        minute = (noticeModel.getEndTime() - hour * 10000) / 100;
        second = noticeModel.getEndTime() - hour * 10000 - minute * 100;
        endTimePicker.setTime(hour, minute, second);

        if (noticeModel.getWeekFlag()) {
            weekSwitch.setChecked(true);
            weekLayout.setBackgroundColor(Color.WHITE);
        } else {
            weekSwitch.setChecked(false);
            weekLayout.setBackgroundColor(ContextCompat.getColor(BMapManager.getContext(), R.color.background_color));
        }

        fontText.setText(currentFont.getFontName());
        sizeText.setText(noticeModel.getFontSize() + "");

        updateFontColorView();
        backColorText.setBackgroundColor((int) noticeModel.getPartitionColorRGB());

        // Focus is returned to the name field after the widgets are filled.
        nameEdit.requestFocus();

        updating = false;
    }

    /**
     * Records the week flag and tints the row. The weekday dialog in onClick opens only while this
     * flag is true.
     */
    private final SwitchView.CheckedChangeListener weekSwitchListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updating) {
                return;
            }

            noticeModel.setWeekFlag(isChecked);
            if (isChecked) {
                weekLayout.setBackgroundColor(Color.WHITE);
            } else {
                weekLayout.setBackgroundColor(ContextCompat.getColor(BMapManager.getContext(), R.color.background_color));
            }
        }
    };
}
