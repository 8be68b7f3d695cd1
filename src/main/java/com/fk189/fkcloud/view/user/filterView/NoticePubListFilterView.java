/*
 * Builds a slide-out filter panel for the notice publish list with four collapsible sections: a
 * notice type grid, a device name box, a publishing user box and a publish date range. Clicking a
 * section header flips that section's open flag in filterModel and rebinds only that section,
 * while onReset rebinds all four from filterModel and filterRequest. Text watchers tick checkboxes
 * as names are typed and turn picker text into pubMinDate and pubMaxDate. The reset button resets
 * filterRequest, copies it back into the model and rebinds; the confirm button checks the date
 * range, copies the inputs into filterRequest and passes it to okClickedCallBack.
 */
package com.fk189.fkcloud.view.user.filterView;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.display.NoticePubListFilters;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.NoticePubListFilterModel;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.request.NoticePubListFilterRequest;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.adapter.FilterAdapter;
import com.fk189.fkcloud.view.user.AutoMeasureHeightGridView;
import com.fk189.fkcloud.view.user.DatePicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Filter panel typed on NoticePubListFilterRequest, the object handed to the confirm callback.
 */
public class NoticePubListFilterView extends BaseFilterView<NoticePubListFilterRequest>
{
    //region Fields
    private LinearLayout programTypeItem;
    /**
     * Header arrow: when the section is open it shows the untinted unselected icon; when closed it
     * shows the selected icon tinted black1.
     */
    private ImageView programTypeArrow;
    private AutoMeasureHeightGridView programTypeGrid;

    private LinearLayout deviceNameItem;
    private ImageView deviceNameArrow;
    private RelativeLayout deviceNameView;
    private EditText deviceNameEdit;
    private CheckBox deviceNameCheck;

    private LinearLayout pubUserItem;
    private ImageView pubUserArrow;
    private RelativeLayout pubUserNameView;
    private EditText pubUserNameEdit;
    private CheckBox pubUserNameCheck;

    private LinearLayout pubDateItem;
    private ImageView pubDateArrow;
    private LinearLayout pubDateView;
    private DatePicker minDatePicker;
    private DatePicker maxDatePicker;


    //筛选开始日期
    private String pubMinDate = "";

    //筛选结束日期
    private String pubMaxDate = "";

    /**
     * filterModel holds each section's open flag plus the displayed notice types and names;
     * filterRequest holds the query values. setData replaces both objects.
     */
    private NoticePubListFilterModel filterModel = new NoticePubListFilterModel();
    private NoticePubListFilterRequest filterRequest = new NoticePubListFilterRequest();

    //endregion

    //region Constructors
    public NoticePubListFilterView(Context context)
    {
        super(context);
    }
    //endregion

    //region Override Methods

    protected boolean suppressTextWatcher = false;

    /**
     * 初始化各View对象
     */
    @Override
    protected void initViews()
    {
        // The layout is inflated into this view before any findViewById, so the lookups below
        // resolve against it.
        View.inflate(getContext(), R.layout.notice_pub_list_right_filter_layout, this);
        super.initViews();
        programTypeItem = findViewById(R.id.item_program_type);
        programTypeArrow = findViewById(R.id.arrow_program_type);
        programTypeGrid = findViewById(R.id.grid_program_type);

        deviceNameItem = findViewById(R.id.item_device_name);
        deviceNameArrow = findViewById(R.id.arrow_device_name);
        deviceNameView = findViewById(R.id.filter_device_name_view);
        deviceNameEdit = findViewById(R.id.filter_device_name);
        deviceNameCheck = findViewById(R.id.filter_device_name_cb);

        pubUserItem = findViewById(R.id.item_pub_user);
        pubUserArrow = findViewById(R.id.arrow_pub_user_name);
        pubUserNameView = findViewById(R.id.filter_pub_user_name_view);
        pubUserNameEdit = findViewById(R.id.filter_pub_user_name);
        pubUserNameCheck = findViewById(R.id.filter_pub_user_name_cb);

        pubDateItem = findViewById(R.id.item_pub_date);
        pubDateArrow = findViewById(R.id.arrow_pub_date);
        pubDateView = findViewById(R.id.filter_pub_date_view);
        minDatePicker = findViewById(R.id.filter_pub_date_min);
        maxDatePicker = findViewById(R.id.filter_pub_date_max);
    }

    /**
     * 视图点击处理
     */
    @Override
    protected void onViewClicked(View view)
    {
        // Each header case flips one open flag and redraws only its own section, leaving the
        // others as they were.
        super.onViewClicked(view);
        switch (view.getId())
        {
            case R.id.iv_back:
                if (closeMenuCallBack != null)
                {
                    closeMenuCallBack.onCloseMenu();
                }
                break;
            case R.id.item_program_type:
                boolean noticeTypeOpen = !filterModel.getNoticeTypeOpen();
                filterModel.setNoticeTypeOpen(noticeTypeOpen);
                bindNoticeType();
                break;
            case R.id.item_device_name:
                boolean deviceNameOpen = !filterModel.getDeviceNameOpen();
                filterModel.setDeviceNameOpen(deviceNameOpen);
                bindDeviceName();
                break;
            case R.id.item_pub_user:
                boolean pubSubUserNameOpen = !filterModel.getPubSubUserNameOpen();
                filterModel.setPubSubUserNameOpen(pubSubUserNameOpen);
                bindPubUserName();
                break;
            case R.id.item_pub_date:
                boolean pubTimeOpen = !filterModel.getPubTimeOpen();
                filterModel.setPubTimeOpen(pubTimeOpen);
                bindPubTime();
                break;
            case R.id.reset:

                //重置过滤器
                NoticePubListFilters.resetFilter(filterRequest);
                //根据新的过滤配置，同步界面绑定数据
                syncFilterData();
                //重新绑定各个控件
                onReset();

                break;
            case R.id.filter_ok:

                //收集过滤输入值
                if (collectFilterInput())
                {
                    //点击确定后，调用回调函数
                    if (okClickedCallBack != null)
                    {
                        okClickedCallBack.onOkClicked(filterRequest);
                    }
                }

                break;
            default:
                break;
        }

    }

    /**
     * 事件绑定
     */
    @Override
    protected void bindListeners()
    {
        super.bindListeners();
        programTypeItem.setOnClickListener(clickListener);
        deviceNameItem.setOnClickListener(clickListener);
        deviceNameEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
            {
                if (suppressTextWatcher) return;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count)
            {
                if (suppressTextWatcher) return;

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                if (suppressTextWatcher) return;
                // Whitespace-only text counts as empty, so typing only spaces leaves the box
                // unticked.
                boolean checked = !editable.toString().trim().isEmpty();
                deviceNameCheck.setChecked(checked);
            }
        });
        pubUserItem.setOnClickListener(clickListener);
        pubUserNameEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
            {
                if (suppressTextWatcher) return;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count)
            {
                if (suppressTextWatcher) return;

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                if (suppressTextWatcher) return;
                boolean checked = !editable.toString().trim().isEmpty();
                pubUserNameCheck.setChecked(checked);
            }
        });
        pubDateItem.setOnClickListener(clickListener);
        minDatePicker.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
            {
                if (suppressTextWatcher) return;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count)
            {
                if (suppressTextWatcher) return;

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                if (suppressTextWatcher) return;
                //解析开始时间
                DateFormat dateFormat = android.text.format.DateFormat.getMediumDateFormat(context);//设定格式  
                Date pDate = null;
                try
                {
                    pDate = dateFormat.parse(editable.toString());
                } catch (ParseException e)
                {
                    return;
                }

                // Because the medium date format has no time part, the parsed Date sits at
                // midnight, so the stored string ends in 00:00:00. collectFilterInput later
                // depends on this yyyy-MM-dd layout.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                pubMinDate = df.format(pDate);
            }
        });
        maxDatePicker.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
            {
                if (suppressTextWatcher) return;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count)
            {
                if (suppressTextWatcher) return;

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                if (suppressTextWatcher) return;
                //解析结束时间
                DateFormat dateFormat = android.text.format.DateFormat.getMediumDateFormat(context);//设定格式  
                Date pDate = null;
                try
                {
                    pDate = dateFormat.parse(editable.toString());
                } catch (ParseException e)
                {
                    return;
                }

                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                pubMaxDate = df.format(pDate);
            }
        });


    }

    /**
     * 重置
     */
    @Override
    protected void onReset()
    {
        super.onReset();
        // With the flag set, the setText and setDate calls made while binding do not fire the
        // watchers' logic, so pubMinDate, pubMaxDate and the checkboxes are not overwritten during
        // a redraw.
        suppressTextWatcher = true;
        bindNoticeType();
        bindDeviceName();
        bindPubUserName();
        bindPubTime();
        suppressTextWatcher = false;
    }

    private void bindNoticeType()
    {
        //绑定数据对象（节目类型）：全显或隐藏
        List<SelectorItemModel> firstList;
        // When closed, the grid is given an empty sublist, so it shows no items while the full
        // list stays in the model.
        boolean noticeTypeOpen = filterModel.getNoticeTypeOpen();
        if (noticeTypeOpen)
        {
            programTypeArrow.clearColorFilter();
            programTypeArrow.setImageDrawable(context.getResources().getDrawable(
                    R.mipmap.filter_unselected_icon));
            firstList = filterModel.getNoticeTypeData();
        } else
        {
            programTypeArrow.setImageDrawable(context.getResources().getDrawable(
                    R.mipmap.filter_selected_icon));
            programTypeArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            firstList = filterModel.getNoticeTypeData().subList(0, 0);
        }
        bindNoticeTypes(firstList);
    }

    private void bindDeviceName()
    {
        //绑定数据对象（设备名称）：全显或隐藏
        boolean deviceNameOpen = filterModel.getDeviceNameOpen();
        if (deviceNameOpen)
        {
            deviceNameArrow.clearColorFilter();
            deviceNameArrow.setImageDrawable(context.getResources().getDrawable(
                    R.mipmap.filter_unselected_icon));
            deviceNameView.setVisibility(VISIBLE);
            // The checkbox follows the stored name directly: a null or empty name clears both the
            // box and the tick, and any other value fills the box and ticks it.
            if (StringUtils.isNullOrEmpty(filterModel.getDeviceName()))
            {
                deviceNameEdit.setText("");
                deviceNameCheck.setChecked(false);
            } else
            {
                deviceNameEdit.setText(filterModel.getDeviceName());
                deviceNameCheck.setChecked(true);
            }
        } else
        {
            deviceNameArrow.setImageDrawable(context.getResources().getDrawable(
                    R.mipmap.filter_selected_icon));
            deviceNameArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            deviceNameView.setVisibility(GONE);
        }
    }

    private void bindPubUserName()
    {
        //绑定数据对象（下发用户）：全显或隐藏
        boolean pubSubUserNameOpen = filterModel.getPubSubUserNameOpen();
        if (pubSubUserNameOpen)
        {
            pubUserArrow.clearColorFilter();
            pubUserArrow.setImageDrawable(context.getResources().getDrawable(
                    R.mipmap.filter_unselected_icon));
            pubUserNameView.setVisibility(VISIBLE);
            // Mirrors bindDeviceName, using the publishing user name from filterModel.
            if (StringUtils.isNullOrEmpty(filterModel.getPubSubUserName()))
            {
                pubUserNameEdit.setText("");
                pubUserNameCheck.setChecked(false);
            } else
            {
                pubUserNameEdit.setText(filterModel.getPubSubUserName());
                pubUserNameCheck.setChecked(true);
            }
        } else
        {
            pubUserArrow.setImageDrawable(context.getResources().getDrawable(
                    R.mipmap.filter_selected_icon));
            pubUserArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            pubUserNameView.setVisibility(GONE);
        }
    }

    private void bindPubTime()
    {
        //绑定数据对象（下发时间）：全显或隐藏
        boolean pubTimeOpen = filterModel.getPubTimeOpen();
        if (pubTimeOpen)
        {
            pubDateArrow.clearColorFilter();
            pubDateArrow.setImageDrawable(context.getResources().getDrawable(
                    R.mipmap.filter_unselected_icon));
            pubDateView.setVisibility(VISIBLE);
            // Dates are read from filterRequest, not from filterModel, and pubMinDate is
            // overwritten here, so a date picked but not yet confirmed is dropped when the section
            // is reopened.
            pubMinDate = filterRequest.getPubMinDate();
            if (StringUtils.isNullOrEmpty(pubMinDate))
            {
                minDatePicker.setText(context.getString(R.string.device_filter_time_none));
            } else
            {
                suppressTextWatcher = true;
                // Takes the year from characters 0 to 3, the month from 5 to 6 and the day from 8
                // to 9 of a yyyy-MM-dd… string. The month is passed to setDate reduced by one, so
                // month text 01 becomes 0.
                int year = Integer.parseInt(pubMinDate.substring(0, 4));
                int month = Integer.parseInt(pubMinDate.substring(5, 7)) - 1;
                int day = Integer.parseInt(pubMinDate.substring(8, 10));
                minDatePicker.setDate(year, month, day);
                suppressTextWatcher = false;
            }
            // Same parsing as the start date; an empty value shows the no-time text instead of a
            // date.
            pubMaxDate = filterRequest.getPubMaxDate();
            if (StringUtils.isNullOrEmpty(pubMaxDate))
            {
                maxDatePicker.setText(context.getString(R.string.device_filter_time_none));
            } else
            {
                suppressTextWatcher = true;
                int year = Integer.parseInt(pubMaxDate.substring(0, 4));
                int month = Integer.parseInt(pubMaxDate.substring(5, 7)) - 1;
                int day = Integer.parseInt(pubMaxDate.substring(8, 10));
                maxDatePicker.setDate(year, month, day);
                suppressTextWatcher = false;
            }
        } else
        {
            pubDateArrow.setImageDrawable(context.getResources().getDrawable(
                    R.mipmap.filter_selected_icon));
            pubDateArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            pubDateView.setVisibility(GONE);
        }
    }

    public void setData(NoticePubListFilterModel filterModel, NoticePubListFilterRequest filterRequest)
    {
        // Both references are held, not copied, so later changes made by this panel show up in the
        // caller's objects. onReset then redraws all sections from them.
        this.filterRequest = filterRequest;
        this.filterModel = filterModel;
        onReset();
    }

    /**
     * 绑定节目类型GridView
     */
    private void bindNoticeTypes(List<SelectorItemModel> firstList)
    {
        FilterAdapter filterAdapter;
        // The adapter is created on the first bind only; later binds push the new list into the
        // same adapter, so the grid keeps one adapter.
        if (programTypeGrid.getAdapter() == null)
        {
            filterAdapter = new FilterAdapter(context, firstList, false);
            programTypeGrid.setAdapter(filterAdapter);
        } else
        {
            filterAdapter = (FilterAdapter) programTypeGrid.getAdapter();
            filterAdapter.setModels(firstList);
            filterAdapter.replaceItems(firstList);
        }

        // The listener is set again on every bind. It stores the value of the first selected item
        // as the notice type; an empty selection leaves the request's notice type unchanged.
        filterAdapter.setSelectionListener(new FilterAdapter.OnSelectionChangedListener()
        {
            @Override
            public void onSelectionChanged(List<SelectorItemModel> list)
            {
                if (list.size() > 0)
                {
                    int firstValue = list.get(0).getValue();
                    filterRequest.setNoticeType(firstValue);
                }
            }
        });

    }

    /**
     * 按默认筛选对象内容同步筛选各个查询参数
     */
    private void syncFilterData()
    {
        // These steps copy request values into filterModel and the edit boxes without setting
        // suppressTextWatcher, so the name watchers run and update the checkboxes.
        setNoticeTypeData(filterRequest);
        setDeviceNameData(filterRequest);
        setPubUserNameData(filterRequest);
        setPubTimeData(filterRequest);
    }

    /**
     * 根据查询参数重置节目类型
     */
    private void setNoticeTypeData(NoticePubListFilterRequest filterRequest)
    {
        // Marks an item selected only when its value equals the request's notice type; every other
        // item is cleared, and if several items share that value, all of them are marked.
        for (int j = 0; j < filterModel.getNoticeTypeData().size(); j++)
        {
            SelectorItemModel lightModel = filterModel.getNoticeTypeData().get(j);
            lightModel.setSelected(lightModel.getValue() == filterRequest.getNoticeType());
        }
    }

    /**
     * 根据查询参数重置设备名称
     */
    private void setDeviceNameData(NoticePubListFilterRequest filterRequest)
    {
        filterModel.setDeviceName(filterRequest.getDeviceName());
        // This setText is not suppressed, so the device name watcher ticks or clears
        // deviceNameCheck to match the new text.
        deviceNameEdit.setText(filterRequest.getDeviceName());
    }

    /**
     * 根据查询参数重置下发用户
     */
    private void setPubUserNameData(NoticePubListFilterRequest filterRequest)
    {
        filterModel.setPubSubUserName(filterRequest.getPubSubUserName());
        pubUserNameEdit.setText(filterRequest.getPubSubUserName());
    }


    /**
     * 根据查询参数重置下发时间
     */
    private void setPubTimeData(NoticePubListFilterRequest filterRequest)
    {
        filterModel.setPubMinTime(filterRequest.getPubMinDate());
        filterModel.setPubMaxTime(filterRequest.getPubMaxDate());
        // The fields are reset directly from the request, so the confirm check that follows
        // compares these values and not the old picker text.
        pubMinDate = filterRequest.getPubMinDate();
        pubMaxDate = filterRequest.getPubMaxDate();
    }

    /**
     * 参数校验和收集
     */
    private boolean collectFilterInput()
    {
        //下发时间开始时间不能大于结束时间
        if (!StringUtils.isNullOrEmpty(pubMinDate) && !StringUtils.isNullOrEmpty(pubMaxDate))
        {
            // Builds an eight-digit yyyyMMdd integer from the stored strings: year digits, then
            // two-digit month, then two-digit day. With zero-padded fields, comparing the numbers
            // gives the same order as the calendar, and equal days pass.
            int minDate = Integer.parseInt(pubMinDate.substring(0, 4)
                    + pubMinDate.substring(5, 7)
                    + pubMinDate.substring(8, 10));
            int maxDate = Integer.parseInt(pubMaxDate.substring(0, 4)
                    + pubMaxDate.substring(5, 7)
                    + pubMaxDate.substring(8, 10));
            if (minDate > maxDate)
            {
                // The cast assumes the hosting context is a FragmentActivity, because its fragment
                // manager is needed to show the error dialog.
                ActivityUtils.showMessageDialog(((FragmentActivity) (context)).getSupportFragmentManager(), context.getString(R.string.device_filter_time_error));
                return false;
            }
        }
        //设备名称，不需校验，直接接收
        filterRequest.setDeviceName(deviceNameEdit.getText().toString().trim());

        // The dates are copied as they are: either an empty value or a yyyy-MM-dd HH:mm:ss string
        // produced by a watcher or by a reset.
        filterRequest.setPubMinDate(pubMinDate);
        filterRequest.setPubMaxDate(pubMaxDate);

        //下发用户，不需校验，直接接收
        filterRequest.setPubSubUserName(pubUserNameEdit.getText().toString().trim());
        // Reaching this point means the range check passed and every field in filterRequest has
        // been updated from the current inputs.
        return true;
    }

    //endregion

}
