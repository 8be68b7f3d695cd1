/*
 * Right-side filter panel for the payment order list. It shows collapsible sections for order
 * status, a date range and an order id, and builds a PayOrderListFilterRequest from them. The
 * request and the PayMentOrderFilterModel are shared state: setData installs them, and onReset
 * redraws the sections from them, while the model holds each section's open flag and the status
 * choices. Status choices go into the request as soon as they change. The dates (held in
 * minTime/maxTime by the picker watchers) and the id are copied in only when OK passes the
 * date-order check in applyFilterInput. Reset clears the request, copies it into the model, then
 * redraws.
 */
package com.fk189.fkcloud.view.user.filterView;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.display.PayOrderFilters;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.PayMentOrderFilterModel;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.request.PayOrderListFilterRequest;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.DateUtils2;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.adapter.FilterAdapter;
import com.fk189.fkcloud.view.dialog.GroupSelectDialog;
import com.fk189.fkcloud.view.user.AutoMeasureHeightGridView;
import com.fk189.fkcloud.view.user.DatePicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PaymentOrderFilterView extends BaseFilterView<PayOrderListFilterRequest> {

    private LinearLayout statusItem;
    private ImageView statusArrow;
    private AutoMeasureHeightGridView statusGrid;

    private LinearLayout amountHead;
    private LinearLayout amountView;

    private LinearLayout timeItem;
    private ImageView timeArrow;
    private LinearLayout timeView;
    private DatePicker minTimePicker;
    private DatePicker maxTimePicker;

    private LinearLayout orderIdHead;
    private EditText orderIdInput;
    private ImageView orderNumberArrow;

    /**
     * Pending range bounds in "yyyy-MM-dd HH:mm:ss" form, set by the picker watchers, toggleTime
     * and onReset; empty means no bound. They reach the request only in applyFilterInput.
     */
    private String minTime = "";
    private String maxTime = "";
    private GroupSelectDialog dialog = null;
    private TextView resultOrderText;

    /**
     * Replaced by setData; these initial instances are used only until setData is called.
     */
    private PayMentOrderFilterModel model = new PayMentOrderFilterModel();
    private PayOrderListFilterRequest request = new PayOrderListFilterRequest();
    private final PayOrderFilters resetHelper = new PayOrderFilters();
    // suppresses text watchers while the views are filled programmatically
    protected boolean updatingDate = false;

    public PaymentOrderFilterView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        // Inflates into this view itself, so the findViewById lookups below depend on this running
        // first.
        inflate(getContext(), R.layout.order_right_filter_layout, this);

        super.initViews();

        resultOrderText = (TextView) findViewById(R.id.item_result_order);
        // 订单状态、支付状态
        statusItem = (LinearLayout) findViewById(R.id.item_status);
        statusArrow = (ImageView) findViewById(R.id.arrow_status);
        statusGrid = (AutoMeasureHeightGridView) findViewById(R.id.grid_status);

        // 订单金额
        amountHead = (LinearLayout) findViewById(R.id.item_amont_head);
        amountView = (LinearLayout) findViewById(R.id.filter_amont_view);

        // 时间
        timeItem = (LinearLayout) findViewById(R.id.item_time);
        timeArrow = (ImageView) findViewById(R.id.arrow_time);
        timeView = (LinearLayout) findViewById(R.id.filter_time_view);
        minTimePicker = (DatePicker) findViewById(R.id.filter_time_min);
        maxTimePicker = (DatePicker) findViewById(R.id.filter_time_max);

        // 订单id
        orderIdInput = (EditText) findViewById(R.id.payment_order_id);
        orderIdHead = (LinearLayout) findViewById(R.id.payment_order_head);
        orderNumberArrow = (ImageView) findViewById(R.id.arrow_order_number);
    }

    @Override
    protected void onViewClicked(View v) {
        super.onViewClicked(v);

        switch (v.getId()) {
            // The order matters here: the request is cleared first, syncFilterData then copies it
            // into the model's selection flags and times, and onReset redraws the views from both.
            case R.id.reset:
                // reset to default
                PayOrderFilters.resetFilter(request);
                syncFilterData();
                onReset();
                break;

            case R.id.item_status:
                // Each header click flips its section's open flag in the model and redraws only
                // that section.
                boolean open = !model.getOrderResultOpen();
                model.setOrderResultOpen(open);
                toggleOrderResult();
                break;

            case R.id.item_time:
                open = !model.getTimeOpen();
                model.setTimeOpen(open);
                toggleTime();
                break;

            case R.id.payment_order_head:
                open = !model.getIdOpen();
                model.setIdOpen(open);
                toggleIdInput();
                break;

            case R.id.filter_ok:
                // The callback gets the same request object this view keeps editing, and it is
                // skipped when the date check fails.
                if (applyFilterInput()) {
                    if (null != okClickedCallBack) {
                        okClickedCallBack.onOkClicked(request);
                    }
                }
                break;
            case R.id.iv_back:
                if (null != closeMenuCallBack){
                    closeMenuCallBack.onCloseMenu();
                }
                break;
        }
    }

    private boolean applyFilterInput() {
        // A range with only one bound, or none, skips the order check and is applied as is.
        if (!StringUtils.isNullOrEmpty(minTime)
                && !StringUtils.isNullOrEmpty(maxTime)) {
            // Characters 0-4, 5-7 and 8-10 are packed into a yyyyMMdd integer, so numeric order
            // matches calendar order; the time of day is ignored.
            int min = Integer.parseInt(minTime.substring(0, 4) + minTime.substring(5, 7) + minTime.substring(8, 10));
            int max = Integer.parseInt(maxTime.substring(0, 4) + maxTime.substring(5, 7) + maxTime.substring(8, 10));
            if (min > max) {
                // The context must be a FragmentActivity, or this cast throws. Returning false
                // leaves the request untouched.
                ActivityUtils.showMessageDialog(((FragmentActivity) context).getSupportFragmentManager(), context.getString(R.string.device_filter_time_error));
                return false;
            }
        }
        request.setMinTime(minTime);
        request.setMaxTime(maxTime);
        // The id is read straight from the field and trimmed, so surrounding spaces are dropped
        // and an empty field sends an empty id.
        request.setId(orderIdInput.getText().toString().trim());
        return true;
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        statusItem.setOnClickListener(clickListener);
        orderIdHead.setOnClickListener(clickListener);
        timeItem.setOnClickListener(clickListener);

        // listen for picker events
        minTimePicker.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updatingDate) {
                    return;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updatingDate) {
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skipped during programmatic fills, so redrawing from the request cannot
                // overwrite minTime with display text.
                if (updatingDate) {
                    return;
                }

                // 把日期显示格式转为内部格式
                DateFormat df = android.text.format.DateFormat.getMediumDateFormat(context);
                Date date;
                try {
                    date = df.parse(s.toString());
                } catch (ParseException ex) {
                    return;
                }

                // Re-encodes the date in the internal pattern. The parsed text carries no time of
                // day, so the time part comes out as 00:00:00 in the default time zone.
                df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                minTime = df.format(date);
            }
        });

        maxTimePicker.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updatingDate) {
                    return;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updatingDate) {
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the min watcher but writes maxTime.
                if (updatingDate) {
                    return;
                }

                // 把日期显示格式转为内部格式
                DateFormat df = android.text.format.DateFormat.getMediumDateFormat(context);
                Date date;
                try {
                    date = df.parse(s.toString());
                } catch (ParseException ex) {
                    return;
                }

                df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                maxTime = df.format(date);
            }
        });

        orderIdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updatingDate) {
                    return;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updatingDate) {
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updatingDate) {
                    return;
                }

                String id = s.toString().trim();
                if (id.isEmpty()) {
                    return;
                }
            }
        });
    }

    @Override
    protected void onReset() {
        super.onReset();

        // The watchers are suppressed for the whole redraw, so refilling the pickers does not
        // rewrite minTime/maxTime from display text.
        updatingDate = true;

        toggleOrderResult();
        toggleIdInput();
        // The amount section is hidden on every reset, and nothing in this view makes it visible
        // again.
        hideAmountViews();
        // Both bounds are reloaded from the request, which drops any picked dates that OK never
        // applied.
        minTime = request.getMinTime();
        maxTime = request.getMaxTime();
        toggleTime();

        updatingDate = false;
    }

    private void toggleOrderResult() {
        resultOrderText.setText(context.getString(R.string.log_device_type_title));
        ImageView arrow2 = statusArrow;
        List<SelectorItemModel> items2;
        // When open, the grid gets the full status list. When closed, it gets subList(0, 0), an
        // empty view of the same list, so no items show but the adapter stays attached. The closed
        // arrow uses the selected icon tinted black1, and the open arrow clears the tint.
        if (model.getOrderResultOpen()) {
            arrow2.clearColorFilter();
            arrow2.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            items2 = model.getOrderResultData();
        } else {
            arrow2.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            arrow2.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            items2 = model.getOrderResultData().subList(0, 0);
        }
        bindStatusAdapter(items2);
    }

    private void toggleIdInput() {
        // Shows or hides only the input; its text and the request's id are kept either way.
        if (model.getIdOpen()) {
            orderNumberArrow.clearColorFilter();
            orderNumberArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            orderIdInput.setVisibility(VISIBLE);
        } else {
            orderNumberArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            orderNumberArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            orderIdInput.setVisibility(GONE);
        }
    }

    private void toggleTime() {
        if (model.getTimeOpen()) {
            timeArrow.clearColorFilter();
            timeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            timeView.setVisibility(VISIBLE);

            // fill data
            minTime = request.getMinTime();
            if (StringUtils.isNullOrEmpty(minTime)) {
                // An empty bound shows the "none" string instead of a date, and minTime stays
                // empty.
                minTimePicker.setText(context.getString(R.string.device_filter_time_none));
            } else {
                updatingDate = true;
                int year = Integer.parseInt(minTime.substring(0, 4));
                // The month from characters 5-7 is reduced by one before setDate, so a stored
                // month of 01 is passed as 0.
                int month = Integer.parseInt(minTime.substring(5, 7)) - 1;
                int day = Integer.parseInt(minTime.substring(8, 10));
                minTimePicker.setDate(year, month, day);
                updatingDate = false;
            }

            maxTime = request.getMaxTime();
            if (StringUtils.isNullOrEmpty(maxTime)) {
                maxTimePicker.setText(context.getString(R.string.device_filter_time_none));
            } else {
                updatingDate = true;
                int year = Integer.parseInt(maxTime.substring(0, 4));
                int month = Integer.parseInt(maxTime.substring(5, 7));
                int day = Integer.parseInt(maxTime.substring(8, 10));
                // The max picker is filled with DateUtils2.splitDate's first three values in
                // order, not through the inline parsing used for the min picker.
                List<Integer> str = DateUtils2.splitDate(maxTime);
                maxTimePicker.setDate(str.get(0), str.get(1), str.get(2));
                updatingDate = false;
            }
        } else {
            timeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            timeArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            timeView.setVisibility(GONE);
        }
    }

    private void bindStatusAdapter(List<SelectorItemModel> items) {
        FilterAdapter adapter;
        // The adapter is created once and reused on later calls, with its item list swapped. A new
        // selection listener is set on every call.
        if (statusGrid.getAdapter() == null) {
            adapter = new FilterAdapter(context, items, false);
            statusGrid.setAdapter(adapter);
        } else {
            adapter = (FilterAdapter) statusGrid.getAdapter();
            adapter.setModels(items);
            adapter.replaceItems(items);
        }

        // listen for selection
        adapter.setSelectionListener(new FilterAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(List<SelectorItemModel> items) {
                // An empty selection is ignored, so clearing every choice keeps the previous
                // status in the request.
                if (items.size() <= 0) {
                    return;
                }

                // Unlike the dates and the id, the status is written into the request at once, and
                // only the first selected item's value is used.
                request.setOrderStatus(items.get(0).getValue());
            }
        });
    }

    private void hideAmountViews() {
        amountHead.setVisibility(GONE);
        amountView.setVisibility(GONE);
    }

    /**
     * Copies the request into the model and into the id field. On reset this runs before onReset,
     * so the redraw shows the cleared values.
     */
    private void syncFilterData() {
        setOrderResultData(request);
        setTimeData(request);
        setIDData(request);
        setNameData(request);
    }

    private void setIDData(PayOrderListFilterRequest filterRequest) {
        orderIdInput.setText(filterRequest.getId());
    }

    private void setNameData(PayOrderListFilterRequest filterRequest) {

    }

    private void setOrderResultData(PayOrderListFilterRequest filterRequest) {
        for (int i = 0; i < model.getOrderResultData().size(); i++) {
            SelectorItemModel atag = model.getOrderResultData().get(i);
            // Each item's flag is recomputed: it is selected exactly when its value equals the
            // request's status, which clears any earlier selection.
            boolean anyway = atag.getValue() == filterRequest.getOrderStatus();
            atag.setSelected(anyway);
        }
    }

    /**
     * Stores the range on the model only; toggleTime fills the pickers later from the request
     * itself.
     */
    private void setTimeData(PayOrderListFilterRequest filterRequest) {
        model.setMinTime(filterRequest.getMinTime());
        model.setMaxTime(filterRequest.getMaxTime());
    }

    public void setData(PayMentOrderFilterModel model, PayOrderListFilterRequest request) {
        // Keeps the caller's objects rather than copies, so status choices and applied filters are
        // written into the caller's request.
        this.request = request;
        this.model = model;
        // Redraws without syncFilterData, so the model's selection flags are shown exactly as the
        // caller passed them.
        onReset();

    }
}
