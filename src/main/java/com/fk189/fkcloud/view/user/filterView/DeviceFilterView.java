/*
 * A slide-in filter panel for a device list, built from collapsible sections for online state,
 * card type, group, width, height, ID, name and address, that fills in a DeviceFilterRequest.
 * setData supplies a DeviceFilterModel, which holds each section's options, values and open flag,
 * together with the request, and then onReset redraws every section from that model. Clicking a
 * section header in onViewClicked flips that section's open flag and redraws only that section.
 * Grid and dialog choices write straight into the inherited request data. Typed sizes and text
 * reach the request only when OK passes validateAndApply, after which okClickedCallBack receives
 * it. Reset clears the request through DeviceFilters, copies it back into the model and edit
 * boxes, and redraws.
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.cloud.CloudHttpClient;
import app.display.DeviceFilters;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.DeviceFilterModel;
import com.fk189.fkcloud.model.GroupModel;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.request.DeviceFilterRequest;
import com.fk189.fkcloud.response.GroupResult;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.adapter.FilterAdapter;
import com.fk189.fkcloud.view.dialog.GroupSelectDialog;
import com.fk189.fkcloud.view.dialog.SelectorDialog;
import com.fk189.fkcloud.view.user.AutoMeasureHeightGridView;

import java.util.List;

/**
 * 设备过滤器View页面
 */
public class DeviceFilterView extends BaseFilterView<DeviceFilterRequest> implements View.OnClickListener
{
    private LinearLayout onlineItem;
    private ImageView onlineArrow;
    private AutoMeasureHeightGridView onlineGrid;
    private LinearLayout cardTypeItem;
    private ImageView cardTypeArrow;
    private AutoMeasureHeightGridView cardTypeGrid;
    private LinearLayout groupItem;
    private TextView groupNameText;
    private LinearLayout widthItem;
    private ImageView widthArrow;
    private LinearLayout widthView;
    private EditText widthMinEdit;
    private CheckBox widthMinCheck;
    private EditText widthMaxEdit;
    private CheckBox widthMaxCheck;
    private LinearLayout heightItem;
    private ImageView arrowHeight;
    private LinearLayout heightView;
    private EditText heightMinEdit;
    private CheckBox heightMinCheck;
    private EditText heightMaxEdit;
    private CheckBox heightMaxCheck;

    /**
     * The time row and its body are looked up but only ever hidden, by hideTimeFilter during each
     * onReset.
     */
    private LinearLayout timeItem;
    private LinearLayout timeView;
    private LinearLayout idItem;
    private ImageView idArrow;
    private RelativeLayout idView;
    private EditText idEdit;
    private CheckBox idCheck;

    private LinearLayout nameItem;
    private ImageView nameArrow;
    private RelativeLayout nameView;
    private EditText nameEdit;
    private CheckBox nameCheck;

    private LinearLayout addressItem;
    private ImageView addressArrow;
    private RelativeLayout addressView;
    private EditText addressEdit;
    private CheckBox addressCheck;

    // 卡类型选择对话框
    private SelectorDialog cardTypeDialog = null;
    // 节点过滤选择对话框
    private GroupSelectDialog groupDialog = null;
    // 过滤数据，包含所有可选项和当前已选项
    private DeviceFilterModel filterModel = new DeviceFilterModel();

    private final DeviceFilters deviceFilters = new DeviceFilters();

    // 编辑框更新标志
    protected boolean updatingText = false;

    /**
     * Handles a pick in the card type dialog by storing the chosen name in the request, then
     * rebuilding the card type grid so it shows the model's current selection flags.
     */
    private final SelectorDialog.OnSelectItemClickListener cardTypeListener = new SelectorDialog.OnSelectItemClickListener()
    {
        @Override
        public void onItemClick(SelectorItemModel item, int position)
        {
            // The localized "all" item is stored as an empty card type. setCardTypeData turns an
            // empty value back into "all", so the two stay in step.
            if (item.getName().equals(context.getString(R.string.device_filter_all)))
            {
                data.setCardType("");
            }
            else
            {
                data.setCardType(item.getName());
            }
            updateCardTypeFilter();
        }
    };

    /**
     * Handles a pick in the group dialog. It stores the group ID in the request and shows the name
     * right away, without going through updateGroupName.
     */
    private final GroupSelectDialog.OnGroupSelectedListener groupListener = new GroupSelectDialog.OnGroupSelectedListener()
    {
        @Override
        public void onGroupSelected(String groupID, String groupName)
        {
            // Marks the group section as opened in the shared model, so the state that is shown
            // matches the choice just made.
            filterModel.setGroupNameOpen(true);
            data.setGroupID(groupID);
            groupNameText.setText(groupName);
        }
    };

    public DeviceFilterView(Context context)
    {
        super(context);
    }

    /**
     * 更新“节点名称”项显示
     */
    private void updateGroupName()
    {
        // The group row starts hidden and is shown only for users whose type is not zero. For a
        // type-zero user the method returns before touching the label.
        groupItem.setVisibility(GONE);

        if (CloudHttpClient.getInstance().getUserModel().getUserType() == 0)
        {
            return;
        }

        groupItem.setVisibility(VISIBLE);

        // With no group ID in the model the label reads "none". Otherwise it shows the name of the
        // matching group from the model's group list.
        if (StringUtils.isNullOrEmpty(filterModel.getGroupID()))
        {
            groupNameText.setText(context.getString(R.string.color_picker_none));
        }
        else
        {
            List<GroupModel> groups = filterModel.getGroupData();
            // Every match writes the label, so if IDs repeat the last match wins. If nothing
            // matches, the label keeps whatever text it held before.
            for (GroupModel item : groups)
            {
                if (item.getGroupID().equals(filterModel.getGroupID()))
                {
                    groupNameText.setText(item.getGroupName());
                }
            }
        }

    }

    /**
     * Redraws the height section from the model. When open it shows the min and max boxes, and
     * when closed it hides them and shows the tinted closed-state arrow.
     */
    private void updateHeightFilter()
    {
        boolean isOpen = false;
        isOpen = filterModel.getHeightOpen();
        // The open branch clears the tint that the closed branch sets, so toggling back and forth
        // does not leave the arrow colored.
        if (isOpen)
        {
            arrowHeight.clearColorFilter();
            arrowHeight.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            heightView.setVisibility(VISIBLE);
            // Zero means "no bound". A model height of 0 shows an empty, unchecked box, while 480
            // shows "480" with the box checked.
            if (filterModel.getMinHeight() != 0)
            {
                heightMinEdit.setText(filterModel.getMinHeight() + "");
                heightMinCheck.setChecked(true);
            }
            else
            {
                heightMinEdit.setText("");
                heightMinCheck.setChecked(false);
            }
            if (filterModel.getMaxHeight() != 0)
            {
                heightMaxEdit.setText(filterModel.getMaxHeight() + "");
                heightMaxCheck.setChecked(true);
            }
            else
            {
                heightMaxEdit.setText("");
                heightMaxCheck.setChecked(false);
            }
        }
        else
        {
            arrowHeight.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            arrowHeight.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            heightView.setVisibility(GONE);
        }
    }

    /**
     * Redraws the ID section. The edit box and checkbox are refreshed only while the section is
     * open, and a closed section is simply hidden.
     */
    private void updateIdFilter()
    {
        boolean isOpen = false;
        isOpen = filterModel.getIdOpen();
        if (isOpen)
        {
            idArrow.clearColorFilter();
            idArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            idView.setVisibility(VISIBLE);
            // A null or empty model ID shows as blank and unchecked, and any other value is shown
            // with its checkbox checked.
            if (StringUtils.isNullOrEmpty(filterModel.getId()))
            {
                idEdit.setText("");
                idCheck.setChecked(false);
            }
            else
            {
                idEdit.setText(filterModel.getId());
                idCheck.setChecked(true);
            }
        }
        else
        {
            idArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            idArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            idView.setVisibility(GONE);
        }
    }

    /**
     * The time filter is not offered in this view, so both its header row and its body are kept
     * gone.
     */
    private void hideTimeFilter()
    {
        timeItem.setVisibility(GONE);
        timeView.setVisibility(GONE);
    }

    /**
     * Redraws the name section with the same open and closed rules as the ID section, using the
     * model's name value.
     */
    private void updateNameFilter()
    {
        boolean isOpen = false;
        isOpen = filterModel.getNameOpen();
        if (isOpen)
        {
            nameArrow.clearColorFilter();
            nameArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            nameView.setVisibility(VISIBLE);
            if (StringUtils.isNullOrEmpty(filterModel.getName()))
            {
                nameEdit.setText("");
                nameCheck.setChecked(false);
            }
            else
            {
                nameEdit.setText(filterModel.getName());
                nameCheck.setChecked(true);
            }
        }
        else
        {
            nameArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            nameArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            nameView.setVisibility(GONE);
        }
    }

    /**
     * Redraws the online section. When open the grid gets the model's full online option list.
     */
    private void updateOnlineFilter()
    {
        boolean isOpen = false;
        isOpen = filterModel.getOnlineOpen();

        List<SelectorItemModel> models = null;

        if (isOpen)
        {
            onlineArrow.clearColorFilter();
            onlineArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            models = filterModel.getOnlineData();
        }
        else
        {
            onlineArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            onlineArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            // A closed section passes an empty subList view of the same list. The adapter stays
            // attached and shows no cells, while the selection flags in the full list are kept.
            models = filterModel.getOnlineData().subList(0, 0);
        }
        setupOnlineGrid(models);
    }

    /**
     * Redraws the width section. Like height, a zero bound shows as an empty, unchecked box; a min
     * width of 64 shows "64" checked.
     */
    private void updateWidthFilter()
    {
        boolean isOpen = false;
        isOpen = filterModel.getWidthOpen();
        if (isOpen)
        {
            widthArrow.clearColorFilter();
            widthArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            widthView.setVisibility(VISIBLE);
            if (filterModel.getMinWidth() != 0)
            {
                widthMinEdit.setText(filterModel.getMinWidth() + "");
                widthMinCheck.setChecked(true);
            }
            else
            {
                widthMinEdit.setText("");
                widthMinCheck.setChecked(false);
            }
            if (filterModel.getMaxWidth() != 0)
            {
                widthMaxEdit.setText(filterModel.getMaxWidth() + "");
                widthMaxCheck.setChecked(true);
            }
            else
            {
                widthMaxEdit.setText("");
                widthMaxCheck.setChecked(false);
            }
        }
        else
        {
            widthArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            widthArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            widthView.setVisibility(GONE);
        }
    }

    /**
     * 加载过滤器相关数据，包括所有可选项和当前已选项
     */
    private void loadFilterData()
    {
        // Copies every value from the request into the model and the edit boxes, without
        // redrawing. Callers follow this with onReset so the sections reflect the copied values.
        setOnlineData(this.data);
        setCardTypeData(this.data);
        setWidthData(this.data);
        setHeightData(this.data);
        setIDData(this.data);
        setNameData(this.data);
        setAddressData(this.data);
        setGroupData(this.data);
    }

    /**
     * Address text goes both into the model, which updateAddressFilter reads, and into the edit
     * box.
     */
    private void setAddressData(DeviceFilterRequest filter)
    {
        filterModel.setAddress(filter.getDeviceAddr());
        addressEdit.setText(filter.getDeviceAddr());
    }

    /**
     * Marks as selected only the card type item whose name equals the request's card type.
     */
    private void setCardTypeData(DeviceFilterRequest filter)
    {
        String cardType = filter.getCardType();
        // An empty request card type selects the "all" item. This is the reverse of the mapping
        // used when a grid or dialog pick is written back.
        if (StringUtils.isNullOrEmpty(cardType))
        {
            cardType = getContext().getString(R.string.device_filter_all);
        }
        for (int i = 0; i < filterModel.getCardTypeData().size(); i++)
        {
            SelectorItemModel item = filterModel.getCardTypeData().get(i);
            // Each item's selected flag is recomputed, so an earlier selection is cleared even if
            // no item matches.
            item.setSelected(cardType.equals(item.getName()));
        }
    }

    /**
     * Copies the request's group ID into the model, which updateGroupName then reads to pick the
     * label.
     */
    private void setGroupData(DeviceFilterRequest filter)
    {
        filterModel.setGroupID(filter.getGroupID());
        // An existing dialog for a non-type-zero user has its highlighted node moved back to the
        // user's own group ID, not to the request's group.
        if (groupDialog != null &&
            CloudHttpClient.getInstance().getUserModel().getUserType() != 0)
        {
            groupDialog.selectNode(CloudHttpClient.getInstance().getUserModel().getGroupID());
        }
    }

    /**
     * Zero bounds are written into the edit boxes as empty text, which validateAndApply reads back
     * as 0.
     */
    private void setHeightData(DeviceFilterRequest filter)
    {
        filterModel.setMinHeight(filter.getMinHeight());
        filterModel.setMaxHeight(filter.getMaxHeight());
        heightMinEdit.setText(filter.getMinHeight() != 0 ? filter.getMinHeight() + "" : "");
        heightMaxEdit.setText(filter.getMaxHeight() != 0 ? filter.getMaxHeight() + "" : "");
    }

    /**
     * The device ID is mirrored into the model and the edit box unchanged, with no trimming at
     * this step.
     */
    private void setIDData(DeviceFilterRequest filter)
    {
        filterModel.setId(filter.getDeviceID());
        idEdit.setText(filter.getDeviceID());
    }

    private void setNameData(DeviceFilterRequest filter)
    {
        filterModel.setName(filter.getDeviceName());
        nameEdit.setText(filter.getDeviceName());
    }

    /**
     * Selects only the online option whose value equals the request's online value, and clears
     * every other option.
     */
    private void setOnlineData(DeviceFilterRequest filter)
    {
        for (int i = 0; i < filterModel.getOnlineData().size(); i++)
        {
            SelectorItemModel item = filterModel.getOnlineData().get(i);
            item.setSelected(item.getValue() == filter.getOnline());
        }
    }

    /**
     * Same rules as setHeightData, applied to the width bounds.
     */
    private void setWidthData(DeviceFilterRequest filter)
    {
        filterModel.setMinWidth(filter.getMinWidth());
        filterModel.setMaxWidth(filter.getMaxWidth());
        widthMinEdit.setText(filter.getMinWidth() != 0 ? filter.getMinWidth() + "" : "");
        widthMaxEdit.setText(filter.getMaxWidth() != 0 ? filter.getMaxWidth() + "" : "");
    }

    /**
     * 校验过滤器输入并更新数据项
     */
    private boolean validateAndApply()
    {
        // A blank box counts as 0, meaning "no bound", and any other text is parsed as an int.
        int min = StringUtils.isNullOrEmpty(widthMinEdit.getText().toString().trim())
            ? 0 : Integer.parseInt(widthMinEdit.getText().toString().trim());
        int max = StringUtils.isNullOrEmpty(widthMaxEdit.getText().toString().trim())
            ? 0 : Integer.parseInt(widthMaxEdit.getText().toString().trim());
        // A bound must be set on both ends or on neither. Min 100 with max blank is rejected, and
        // the dialog asks for the maximum.
        if (min != 0 && max == 0)
        {
            ActivityUtils.showMessageDialog(((FragmentActivity) context).getSupportFragmentManager(),
                    context.getString(R.string.device_filter_width_max_none));
            return false;
        }
        // The mirror case: max set and min blank is rejected, and the dialog asks for the minimum.
        if (min == 0 && max != 0)
        {
            ActivityUtils.showMessageDialog(((FragmentActivity) context).getSupportFragmentManager(),
                    context.getString(R.string.device_filter_width_min_none));
            return false;
        }
        // With both bounds set, min must not exceed max. Min 200 with max 100 is rejected, while
        // min 100 with max 100 passes, and 0 with 0 passes as "no limit".
        if (min > max)
        {
            ActivityUtils.showMessageDialog(((FragmentActivity) context).getSupportFragmentManager(),
                    context.getString(R.string.device_filter_width_error));
            return false;
        }
        // The width result is held in locals because min and max are reused for height. This way a
        // height error returns before the request's width is touched.
        int minWidth = min;
        int maxWidth = max;

        // Height is checked with the same three rules as width, each with its own message.
        min = StringUtils.isNullOrEmpty(heightMinEdit.getText().toString().trim())
                ? 0 : Integer.parseInt(heightMinEdit.getText().toString().trim());
        max = StringUtils.isNullOrEmpty(heightMaxEdit.getText().toString().trim())
                ? 0 : Integer.parseInt(heightMaxEdit.getText().toString().trim());
        if (min != 0 && max == 0)
        {
            ActivityUtils.showMessageDialog(((FragmentActivity) context).getSupportFragmentManager(),
                    context.getString(R.string.device_filter_height_max_none));
            return false;
        }
        if (min == 0 && max != 0)
        {
            ActivityUtils.showMessageDialog(((FragmentActivity) context).getSupportFragmentManager(),
                    context.getString(R.string.device_filter_height_min_none));
            return false;
        }
        if (min > max)
        {
            ActivityUtils.showMessageDialog(((FragmentActivity) context).getSupportFragmentManager(),
                    context.getString(R.string.device_filter_height_error));
            return false;
        }
        // Both sizes have passed, so they are stored only now.
        data.setMinWidth(minWidth);
        data.setMaxWidth(maxWidth);
        data.setMinHeight(min);
        data.setMaxHeight(max);

        // ID, name and address are trimmed, and blank input is stored as an empty string with no
        // further check.
        data.setDeviceID(idEdit.getText().toString().trim());
        data.setDeviceName(nameEdit.getText().toString().trim());
        data.setDeviceAddr(addressEdit.getText().toString().trim());

        // True tells onViewClicked the request is now filled, so it may pass it to
        // okClickedCallBack.
        return true;
    }

    /**
     * 加载卡类型过滤项等GridView并刷新Adapter
     */
    private void setupCardTypeGrid(final List<SelectorItemModel> items)
    {
        // The first call creates the adapter. Later calls reuse it and push in the new list, which
        // may be the full card type list or the empty view used for a closed section.
        FilterAdapter adapter;
        if (cardTypeGrid.getAdapter() == null)
        {
            adapter = new FilterAdapter(context, items, false);
            cardTypeGrid.setAdapter(adapter);
        }
        else
        {
            adapter = (FilterAdapter) cardTypeGrid.getAdapter();
            adapter.setModels(items);
            adapter.replaceItems(items);
        }
        // The selection listener is set again on every call, so the newest one replaces any
        // earlier one.
        adapter.setSelectionListener(new FilterAdapter.OnSelectionChangedListener()
        {
            @Override
            public void onSelectionChanged(List<SelectorItemModel> selected)
            {
                // Only the first selected item is used. An empty selection leaves the request's
                // card type as it was.
                if (selected.size() > 0)
                {
                    // The "all" cell maps to an empty card type, matching setCardTypeData's
                    // reverse mapping.
                    if (selected.get(0).getName()
                            .equals(context.getString(R.string.device_filter_all)))
                    {
                        data.setCardType("");
                    }
                    else
                    {
                        data.setCardType(selected.get(0).getName());
                    }
                }
            }
        });
        // The "more" cell opens the full card type list in a dialog, whose picks go through
        // cardTypeListener.
        adapter.setMoreClickListener(new FilterAdapter.OnMoreClickListener()
        {
            @Override
            public void onMoreClick(List<SelectorItemModel> selected)
            {
                // The dialog is built once, on first use, and then kept. Its title, multi-select
                // mode, dismiss-on-select and listener are set only at that point.
                if (cardTypeDialog == null)
                {
                    cardTypeDialog = new SelectorDialog();
                    cardTypeDialog.setDialogTitle(
                            context.getString(R.string.device_select_card_type));
                    cardTypeDialog.setDismissOnSelect(true);
                    cardTypeDialog.setMultiSelect(true);
                    cardTypeDialog.setItemClickListener(cardTypeListener);
                }
                // Items are handed over on every open, so the dialog shows the model's current
                // list and selection flags.
                cardTypeDialog.setItems(filterModel.getCardTypeData());
                // An already visible dialog is not shown a second time.
                if (cardTypeDialog.isVisible())
                {
                    return;
                }
                cardTypeDialog.show(((FragmentActivity) context).getSupportFragmentManager());
            }
        });
    }

    /**
     * 加载在线情况项等GridView并刷新Adapter
     */
    private void setupOnlineGrid(final List<SelectorItemModel> items)
    {
        // Same create-or-reuse pattern as the card type grid, with no "more" handler.
        FilterAdapter adapter;
        if (onlineGrid.getAdapter() == null)
        {
            adapter = new FilterAdapter(context, items, false);
            onlineGrid.setAdapter(adapter);
        }
        else
        {
            adapter = (FilterAdapter) onlineGrid.getAdapter();
            adapter.setModels(items);
            adapter.replaceItems(items);
        }
        adapter.setSelectionListener(new FilterAdapter.OnSelectionChangedListener()
        {
            @Override
            public void onSelectionChanged(List<SelectorItemModel> selected)
            {
                // The first selected online option's value is written into the request. An empty
                // selection keeps the previous value.
                if (selected.size() > 0)
                {
                    data.setOnline(selected.get(0).getValue());
                }
            }
        });
    }

    /**
     * Redraws the address section with the same open and closed rules as the ID and name sections,
     * using the model's address.
     */
    private void updateAddressFilter()
    {
        boolean isOpen = false;
        isOpen = filterModel.getAddressOpen();
        if (isOpen)
        {
            addressArrow.clearColorFilter();
            addressArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            addressView.setVisibility(VISIBLE);
            if (StringUtils.isNullOrEmpty(filterModel.getAddress()))
            {
                addressEdit.setText("");
                addressCheck.setChecked(false);
            }
            else
            {
                addressEdit.setText(filterModel.getAddress());
                addressCheck.setChecked(true);
            }
        }
        else
        {
            addressArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            addressArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            addressView.setVisibility(GONE);
        }
    }

    /**
     * Redraws the card type section. As with online, a closed section hands the grid an empty
     * subList view, so the items and their flags are kept for the next open.
     */
    private void updateCardTypeFilter()
    {
        boolean isOpen = false;
        isOpen = filterModel.getCardTypeOpen();

        List<SelectorItemModel> models = null;

        if (isOpen)
        {
            cardTypeArrow.clearColorFilter();
            cardTypeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_unselected_icon));
            models = filterModel.getCardTypeData();
        }
        else
        {
            cardTypeArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.filter_selected_icon));
            cardTypeArrow.setColorFilter(ContextCompat.getColor(context, R.color.black1));
            models = filterModel.getCardTypeData().subList(0, 0);
        }
        setupCardTypeGrid(models);
    }

    @Override
    protected void initViews()
    {
        // The layout is inflated into this view before super.initViews, so the findViewById
        // lookups below can resolve the ids.
        View.inflate(getContext(), R.layout.right_filter_layout, this);
        super.initViews();

        onlineItem = findViewById(R.id.item_online);
        onlineArrow = findViewById(R.id.arrow_online);
        onlineGrid = findViewById(R.id.grid_online);

        cardTypeItem = findViewById(R.id.item_card_type);
        cardTypeArrow = findViewById(R.id.arrow_card_type);
        cardTypeGrid = findViewById(R.id.grid_card_type);

        widthItem = findViewById(R.id.item_width);
        widthArrow = findViewById(R.id.arrow_width);
        widthView = findViewById(R.id.filter_width_view);
        widthMinEdit = findViewById(R.id.filter_width_min);
        widthMinCheck = findViewById(R.id.filter_width_min_cb);
        widthMaxEdit = findViewById(R.id.filter_width_max);
        widthMaxCheck = findViewById(R.id.filter_width_max_cb);

        heightItem = findViewById(R.id.item_height);
        arrowHeight = findViewById(R.id.arrow_height);
        heightView = findViewById(R.id.filter_height_view);
        heightMinEdit = findViewById(R.id.filter_height_min);
        heightMinCheck = findViewById(R.id.filter_height_min_cb);
        heightMaxEdit = findViewById(R.id.filter_height_max);
        heightMaxCheck = findViewById(R.id.filter_height_max_cb);

        timeItem = findViewById(R.id.item_time);
        timeView = findViewById(R.id.filter_time_view);

        idItem = findViewById(R.id.item_id);
        idArrow = findViewById(R.id.arrow_id);
        idView = findViewById(R.id.filter_id_view);
        idEdit = findViewById(R.id.filter_id);
        idCheck = findViewById(R.id.filter_id_cb);

        nameItem = findViewById(R.id.item_name);
        nameArrow = findViewById(R.id.arrow_name);
        nameView = findViewById(R.id.filter_name_view);
        nameEdit = findViewById(R.id.filter_name);
        nameCheck = findViewById(R.id.filter_name_cb);

        addressItem = findViewById(R.id.item_address);
        addressArrow = findViewById(R.id.arrow_address);
        addressView = findViewById(R.id.filter_address_view);
        addressEdit = findViewById(R.id.filter_address);
        addressCheck = findViewById(R.id.filter_address_cb);

        // The group row is found here, but whether it is shown is decided on every redraw by
        // updateGroupName.
        groupItem = findViewById(R.id.item_group_name_layout);
        groupNameText = findViewById(R.id.item_group_name_text);
    }

    @Override
    protected void onViewClicked(View view)
    {
        // The base class handles the click first. Then this switch reacts to the ids owned by this
        // panel, and unknown ids fall through with no action.
        super.onViewClicked(view);
        boolean isOpen = false;
        switch (view.getId())
        {
            case R.id.reset:
                // Reset order matters. The request is cleared first, then loadFilterData copies
                // its values into the model and edit boxes, and onReset redraws from them.
                DeviceFilters.resetFilter(data);
                loadFilterData();

                onReset();
                break;
            case R.id.filter_ok:
                // OK fires the callback only when both size ranges pass. On failure
                // validateAndApply has already shown a message dialog and the request's sizes are
                // left as they were.
                if (validateAndApply())
                {
                    if (okClickedCallBack != null)
                    {
                        okClickedCallBack.onOkClicked(data);
                    }
                }
                break;
            case R.id.iv_back:
                if (closeMenuCallBack != null)
                {
                    closeMenuCallBack.onCloseMenu();
                }
                break;
            // Each section header flips its own open flag in the shared model and then redraws
            // only that section.
            case R.id.item_online:
                isOpen = !filterModel.getOnlineOpen();
                filterModel.setOnlineOpen(isOpen);
                updateOnlineFilter();
                break;
            case R.id.item_card_type:
                isOpen = !filterModel.getCardTypeOpen();
                filterModel.setCardTypeOpen(isOpen);
                updateCardTypeFilter();
                break;
            case R.id.item_address:

                isOpen = !filterModel.getAddressOpen();
                filterModel.setAddressOpen(isOpen);
                updateAddressFilter();

                break;
            case R.id.item_group_name_layout:
                // The first click builds the dialog from the model's group list, starting at the
                // current user's group ID.
                if (groupDialog == null)
                {
                    groupDialog = new GroupSelectDialog();
                    GroupResult groupResult = new GroupResult();
                    groupResult.setGroupList(filterModel.getGroupData());
                    groupDialog.setGroupResult(groupResult, CloudHttpClient.getInstance().getUserModel().getGroupID());
                }
                else
                {
                    // Later clicks highlight the request's group, or the user's own group if the
                    // request has none.
                    String selectID = data.getGroupID();
                    if (StringUtils.isNullOrEmpty(data.getGroupID()))
                    {
                        selectID = CloudHttpClient.getInstance().getUserModel().getGroupID();
                    }
                    groupDialog.selectNode(selectID);
                }
                // The callback is set on every click, before the visibility check, so
                // groupListener stays attached even when the dialog is not reopened.
                groupDialog.setCallback(groupListener);
                // A visible dialog is not shown again. Here the method returns without reaching
                // the break.
                if (groupDialog.isVisible())
                {
                    return;
                }

                groupDialog.show(((FragmentActivity) context).getSupportFragmentManager());
                break;
            case R.id.item_width:
                isOpen = !filterModel.getWidthOpen();
                filterModel.setWidthOpen(isOpen);
                updateWidthFilter();
                break;
            case R.id.item_height:
                isOpen = !filterModel.getHeightOpen();
                filterModel.setHeightOpen(isOpen);
                updateHeightFilter();
                break;
            case R.id.item_id:
                isOpen = !filterModel.getIdOpen();
                filterModel.setIdOpen(isOpen);
                updateIdFilter();
                break;
            case R.id.item_name:
                isOpen = !filterModel.getNameOpen();
                filterModel.setNameOpen(isOpen);
                updateNameFilter();
                break;
        }
    }

    /**
     * Both width edit boxes register this view as their click listener, so clicking them does
     * nothing here. The height boxes use clickListener instead.
     */
    @Override
    public void onClick(View v)
    {

    }

    @Override
    protected void bindListeners()
    {
        // Header rows use the base class's clickListener, and onViewClicked handles their ids.
        super.bindListeners();
        onlineItem.setOnClickListener(clickListener);
        cardTypeItem.setOnClickListener(clickListener);
        groupItem.setOnClickListener(clickListener);

        widthItem.setOnClickListener(clickListener);
        widthMinEdit.setOnClickListener(this);
        widthMinEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {
                if (updatingText)
                {
                    return;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {
                if (updatingText)
                {
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // updatingText is true while this class writes text itself. This stops the watcher
                // from reacting to its own setText below and to the redraws in onReset.
                if (updatingText)
                {
                    return;
                }
                // The checkbox mirrors whether the trimmed text is empty. Spaces alone count as
                // empty and uncheck it.
                String txt = s.toString().trim();
                if (txt.isEmpty())
                    widthMinCheck.setChecked(false);
                else if (txt.length() > 6) {
                    // Input longer than six characters is cut back to six: typing "1234567" leaves
                    // "123456". The guard stops the setText on the next lines from firing this
                    // watcher again.
                    updatingText = true;
                    widthMinCheck.setChecked(true);
                    widthMinEdit.setText(txt.substring(0, 6));
                    // setText moves the cursor, so it is put back at the end of the six kept
                    // characters.
                    widthMinEdit.setSelection(6);
                    // The guard is cleared once the truncation is done, so later typing is handled
                    // again.
                    updatingText = false;
                } else
                    widthMinCheck.setChecked(true);
            }
        });
        widthMaxEdit.setOnClickListener(this);
        widthMaxEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {
                if (updatingText)
                {
                    return;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {
                if (updatingText)
                {
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (updatingText)
                {
                    return;
                }
                String txt = s.toString().trim();
                if (txt.isEmpty())
                    widthMaxCheck.setChecked(false);
                else if (txt.length() > 6) {
                    updatingText = true;
                    widthMaxCheck.setChecked(true);
                    widthMaxEdit.setText(txt.substring(0, 6));
                    widthMaxEdit.setSelection(6);
                    updatingText = false;
                } else
                    widthMaxCheck.setChecked(true);
            }
        });

        // The height boxes repeat the width boxes' rules, with the same six-character cap and the
        // same checkbox mirroring.
        heightItem.setOnClickListener(clickListener);
        heightMinEdit.setOnClickListener(clickListener);
        heightMinEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {
                if (updatingText)
                {
                    return;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {
                if (updatingText)
                {
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (updatingText)
                {
                    return;
                }
                String txt = s.toString().trim();
                if (txt.isEmpty())
                    heightMinCheck.setChecked(false);
                else if (txt.length() > 6) {
                    updatingText = true;
                    heightMinCheck.setChecked(true);
                    heightMinEdit.setText(txt.substring(0, 6));
                    heightMinEdit.setSelection(6);
                    updatingText = false;
                } else
                    heightMinCheck.setChecked(true);
            }
        });
        heightMaxEdit.setOnClickListener(clickListener);
        heightMaxEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {
                if (updatingText)
                {
                    return;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {
                if (updatingText)
                {
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (updatingText)
                {
                    return;
                }
                String txt = s.toString().trim();
                if (txt.isEmpty())
                    heightMaxCheck.setChecked(false);
                else if (txt.length() > 6) {
                    updatingText = true;
                    heightMaxCheck.setChecked(true);
                    heightMaxEdit.setText(txt.substring(0, 6));
                    heightMaxEdit.setSelection(6);
                    updatingText = false;
                } else
                    heightMaxCheck.setChecked(true);
            }
        });

        // The ID, name and address boxes only mirror empty or non-empty into their checkboxes,
        // with no length cap.
        idItem.setOnClickListener(clickListener);
        idEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {
                if (updatingText)
                {
                    return;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {
                if (updatingText)
                {
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (updatingText)
                {
                    return;
                }
                String txt = s.toString().trim();
                // Trimmed text decides the state, so a value made only of spaces leaves the ID
                // checkbox unchecked.
                if (txt.isEmpty())
                    idCheck.setChecked(false);
                else
                    idCheck.setChecked(true);
            }
        });

        nameItem.setOnClickListener(clickListener);
        nameEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {
                if (updatingText)
                {
                    return;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {
                if (updatingText)
                {
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (updatingText)
                {
                    return;
                }
                String txt = s.toString().trim();
                if (txt.isEmpty())
                    nameCheck.setChecked(false);
                else
                    nameCheck.setChecked(true);
            }
        });
        addressItem.setOnClickListener(clickListener);
        addressEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {
                if (updatingText)
                {
                    return;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {
                if (updatingText)
                {
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (updatingText)
                {
                    return;
                }
                String txt = s.toString().trim();
                if (txt.isEmpty())
                    addressCheck.setChecked(false);
                else
                    addressCheck.setChecked(true);
            }
        });
    }

    @Override
    protected void onReset()
    {
        // The base reset runs first, then every section of this panel is redrawn from filterModel.
        super.onReset();

        // The text watchers are muted for the whole redraw. The update methods set each checkbox
        // themselves, and a watcher firing on their setText calls could otherwise change it.
        this.updatingText = true;

        updateOnlineFilter();
        updateCardTypeFilter();
        updateWidthFilter();
        updateHeightFilter();
        // The time section is hidden on every redraw rather than drawn.
        hideTimeFilter();
        updateIdFilter();
        updateNameFilter();
        updateAddressFilter();
        updateGroupName();

        // Watchers are turned back on only after all sections are drawn, so typing afterwards
        // updates the checkboxes again.
        this.updatingText = false;
    }

    /**
     * Entry point for showing the panel: it takes the options and section state together with the
     * request to edit.
     */
    public void setData(DeviceFilterModel filterModel, DeviceFilterRequest filter)
    {
        // The request goes to the base class first, and the model is replaced next. onReset must
        // run after both, because it reads filterModel on every section.
        super.setData(filter);
        this.filterModel = filterModel;
        // Redraws all sections from the newly supplied model. Whatever the previous model held is
        // no longer shown.
        onReset();
    }
}
