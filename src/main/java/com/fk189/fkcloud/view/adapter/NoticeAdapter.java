/*
 * Presents either saved notices or notice lists in a RecyclerView, chosen by the viewMode fixed in
 * the constructor: 0 reads the notices list and 1 reads noticeLists. Both modes inflate the same
 * row layout into a NoticeViewHolder. The create methods attach the click handlers for their mode,
 * and the bind methods fill in text and hide controls the mode does not use. Data arrives through
 * setNotices or setNoticeLists, which also record the item that gets the lastText marker and an
 * extraInfo map that is handed back on info clicks. Actions go to optional listeners that are
 * looked up at click time, and checkbox changes are written back into the models.
 */
package com.fk189.fkcloud.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.NoticeListModel;
import com.fk189.fkcloud.model.NoticeModel;
import com.fk189.fkcloud.utility.StringUtils;
import com.github.johnkil.print.PrintView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeViewHolder>
{
    private final Context context;
    private final LayoutInflater inflater;

    private List<NoticeModel> notices = new ArrayList<>();                      // 保存的节目列表
    private List<NoticeListModel> noticeLists = new ArrayList<>();
    /**
     * The row whose notice ID equals this object's ID shows lastText; the match is by ID, not by
     * object reference.
     */
    private NoticeModel selectedNotice;                                         // 选中的对象
    /**
     * The list-mode counterpart of selectedNotice, matched by notice list ID.
     */
    private NoticeListModel selectedNoticeList;

    /**
     * Not read while binding; it is only passed through to OnInfoClickListener in both modes.
     * Whichever of the two setters ran last supplies it.
     */
    private Map<String, String> extraInfo = null;                               // 额外信息

    /**
     * Assigned only in the constructor, so all holders of one adapter are built and bound in the
     * same mode.
     */
    private int viewMode = 0;                                                   // 0显示节目，1显示节目列表

    /**
     * Each listener may stay null. Every click handler checks its listener before calling it, so
     * an unset listener makes that control do nothing.
     */
    protected OnItemClickListener itemClickListener;
    protected OnItemLongClickListener itemLongClickListener;
    protected OnSendClickListener sendClickListener;
    protected OnSendListClickListener sendListClickListener;
    protected OnInfoClickListener infoClickListener;
    protected OnEditNameClickListener editNameClickListener;
    protected OnEditListClickListener editListClickListener;

    public NoticeAdapter(Context context, int viewMode)
    {
        this.context = context;
        this .viewMode = viewMode;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if(this.viewMode == 0) {
            return createNoticeHolder(parent);
        }
        else if(this.viewMode == 1) {
            return createNoticeListHolder(parent);
        }
        else {
            return null;
        }
    }

    @Override
    public int getItemCount()
    {
        if(this.viewMode == 0) {
            return notices.size();
        }
        else if(this.viewMode == 1) {
            return noticeLists.size();
        }
        else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(NoticeViewHolder holder, int position)
    {
        if(this.viewMode == 0) {
            bindNotice(holder, position);
        }
        else if(this.viewMode == 1) {
            bindNoticeList(holder, position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener)
    {
        itemLongClickListener = listener;
    }

    /**
     * 设置数据源
     * @param notices 保存的节目
     * @param selected 当前选择的节目
     * @param extraInfo 额外信息
     */
    public void setNotices(List<NoticeModel> notices, NoticeModel selected, Map<String, String> extraInfo)
    {
        // A null list becomes an empty one. A null selected item means no row shows the lastText
        // marker. notifyDataSetChanged rebinds every visible row so markers and checkboxes
        // refresh.
        this.notices = notices != null ? notices : new ArrayList<NoticeModel>();
        this.extraInfo = extraInfo;
        this.selectedNotice = selected;
        notifyDataSetChanged();
    }

    public void setNoticeLists(List<NoticeListModel> noticeLists, NoticeListModel selected, Map<String, String> extraInfo)
    {
        // Mirrors setNotices for list mode. It writes the same extraInfo field, so calling either
        // setter replaces the map the other one set.
        this.noticeLists = noticeLists != null ? noticeLists : new ArrayList<NoticeListModel>();
        this.extraInfo = extraInfo;
        this.selectedNoticeList = selected;
        notifyDataSetChanged();
    }

    /**
     * 下发点击事件
     */
    public void setOnSendClickListener(OnSendClickListener listener)
    {
        this.sendClickListener = listener;
    }

    public void setOnSendListClickListener(OnSendListClickListener listener)
    {
        this.sendListClickListener = listener;
    }

    /**
     * 查看点击事件
     */
    public void setOnInfoClickListener(OnInfoClickListener listener)
    {
        this.infoClickListener = listener;
    }

    /**
     * 修改名称点击
     */
    public void setOnEditNameClickListener(OnEditNameClickListener listener)
    {
        this.editNameClickListener = listener;
    }

    /**
     * 修改列表点击
     */
    public void setOnEditListClickListener(OnEditListClickListener listener)
    {
        this.editListClickListener = listener;
    }

    /**
     * 显示节目
     */
    private void bindNotice(NoticeViewHolder viewHolder, int position)
    {
        if(notices == null || notices.size() == 0)
            return;

        // The edit label is looked up by resource name and set on every bind, so a recycled row
        // always gets it.
        int resId = context.getResources().getIdentifier("displays_title_edit", "string", context.getPackageName());
        viewHolder.editNameButton.setText(context.getString(resId));

        NoticeModel model = notices.get(position);
        String noticeName = model.getNoticeName();
        viewHolder.noticeNameText.setText(noticeName);

        // Position types 1 and 2 show a fixed resource string instead of a size. Any other type
        // shows width and height, for example 128 and 64 give "128 * 64".
        if(model.getPositionType() == 1 || model.getPositionType() == 2) {
            viewHolder.sizeText.setText(context.getString(R.string.settings_parameter_smart_scan_step7_auto));
        }
        else {
            viewHolder.sizeText.setText(model.getWidth() + " * " + model.getHeight());
        }

        // 下发状态
        String actStatusStr = "";
        // The status resource name is built by appending the status number, for example status 5
        // reads program_check_actstatus_5. Each status value that occurs therefore needs a string
        // resource of that form.
        int res = context.getResources().getIdentifier("program_check_actstatus_" + model.getActStatus(), "string", context.getPackageName());
        actStatusStr = context.getString(res);
        viewHolder.actStatusText.setText(actStatusStr);

        String modifyDate = model.getModifyDate();
        // Drops the last four characters of the modify date. A 10-character string keeps its first
        // 6 characters, and a string of four characters or fewer is shown unchanged.
        if(modifyDate.length() > 4) {
            modifyDate = modifyDate.substring(0, modifyDate.length() - 4);
        }
        viewHolder.modifyTimeText.setText(modifyDate);

        // 下发状态颜色
        int actStatus = model.getActStatus();
        // Statuses 2 and 4 are shown in red with a reason appended, each reason taken from a
        // different model field. Status 5 is shown in green, and every other status in red with
        // the plain text. Every branch sets a color, so a recycled row never keeps the previous
        // row's color.
        switch (actStatus) {
            case 2:
                viewHolder.actStatusText.setTextColor(Color.RED);
                viewHolder.actStatusText.setText(context.getString(res) + "--" + model.getFailReason());
                break;
            case 4:
                viewHolder.actStatusText.setTextColor(Color.RED);
                viewHolder.actStatusText.setText(context.getString(res) + "--" + model.getFkFailReason());
                break;
            case 5:
                viewHolder.actStatusText.setTextColor(ContextCompat.getColor(context, R.color.green));
                break;
            default:
                viewHolder.actStatusText.setTextColor(Color.RED);
                break;
        }

        // The checkbox mirrors the model flag that the checkbox click handler keeps updated, so a
        // checked row stays checked after scrolling and recycling.
        viewHolder.selectedBox.setChecked(model.getSelected());
        if(this.selectedNotice != null &&
        this.selectedNotice.getNoticeID().equals(model.getNoticeID())) {
            viewHolder.lastText.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.lastText.setVisibility(View.GONE);
        }

        // Notice mode never offers the list-edit control, and list mode leaves it as the layout
        // defines it.
        viewHolder.editListButton.setVisibility(View.GONE);
    }

    /**
     * 显示列表
     */
    private void bindNoticeList(NoticeViewHolder viewHolder, int position)
    {
        if(noticeLists == null || noticeLists.size() == 0)
            return;

        NoticeListModel model = noticeLists.get(position);

        // List mode overwrites the shared layout's name and size labels; notice mode leaves the
        // layout's own labels.
        viewHolder.noticeNameLabel.setText(context.getString(R.string.notice_list_name));
        viewHolder.noticeNameText.setText(model.getNoticeListName() + "");

        // Counts notices by splitting on ';'. For example "a;b;c" gives 3, and "a;b;" gives 2
        // because String.split drops trailing empty parts. An empty string gives one empty part,
        // which the check below turns into 0.
        String[] noticeList = model.getMultiNoticeID().split(";");
        int number = noticeList.length;

        if(noticeList.length == 1 && StringUtils.isNullOrEmpty(noticeList[0])) {
            number = 0;
        }

        viewHolder.sizeLabel.setText(context.getString(R.string.notice_number));
        viewHolder.sizeText.setText(number + "");

        String modifyDate = model.getModifyDate();
        if(modifyDate.length() > 4) {
            modifyDate = modifyDate.substring(0, modifyDate.length() - 4);
        }
        viewHolder.modifyTimeText.setText(modifyDate);

        // Notice lists have no send status, so the whole status row is hidden.
        viewHolder.actStatusLayout.setVisibility(View.GONE);

        viewHolder.selectedBox.setChecked(model.getSelected());

        if(this.selectedNoticeList != null &&
           this.selectedNoticeList.getNoticeListID().equals(model.getNoticeListID())) {
            viewHolder.lastText.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.lastText.setVisibility(View.GONE);
        }
    }

    /**
     * 显示节目创建 holder
     */
    private NoticeViewHolder createNoticeHolder(ViewGroup parent)
    {
        // Handlers are attached once per holder here rather than on each bind. Each one finds its
        // row through getAdapterPosition at click time, so it stays correct after recycling or
        // item moves.
        View itemView = inflater.inflate(R.layout.layout_notice_node, parent, false);
        final NoticeViewHolder holder = new NoticeViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                if (itemClickListener != null)
                    itemClickListener.onItemClick(view, notices.get(position));
            }
        });

        // Returning true consumes the long press, so no ordinary click fires after it. This holds
        // even when the row is gone or no listener is set.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return true;
                if (itemLongClickListener != null)
                    itemLongClickListener.onItemLongClick(itemView, notices.get(position));
                return true;
            }
        });

        itemView.findViewById(R.id.notice_item_edit_name).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                // The edit-name listener is shared with list mode. Here the list argument is null,
                // so a receiver can tell the modes apart by which model argument is set.
                if (editNameClickListener != null)
                    editNameClickListener.onEditNameClick(view, notices.get(position), null);
            }
        });

        itemView.findViewById(R.id.notice_item_send).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                if (sendClickListener != null)
                    sendClickListener.onSendClick(view, notices.get(position));
            }
        });

        itemView.findViewById(R.id.notice_item_info).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                // Passes the extraInfo map from the most recent setter call.
                if (infoClickListener != null)
                    infoClickListener.onInfoClick(view, notices.get(position), null, extraInfo);
            }
        });

        itemView.findViewById(R.id.notice_item_selected).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                // The click is delivered after the CheckBox has toggled, so isChecked is already
                // the new state. Storing it in the model is what bindNotice reads back on the next
                // bind.
                notices.get(position).setSelected(holder.selectedBox.isChecked());
            }
        });

        return holder;
    }

    /**
     * 显示节目列表创建 holder
     */
    private NoticeViewHolder createNoticeListHolder(ViewGroup parent)
    {
        // Same layout as notice mode, but rows get no item click or long click. Send goes to
        // sendListClickListener rather than sendClickListener.
        View itemView = inflater.inflate(R.layout.layout_notice_node, parent, false);
        final NoticeViewHolder holder = new NoticeViewHolder(itemView);

        itemView.findViewById(R.id.notice_item_edit_name).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                // The notice argument is null in list mode, the reverse of notice mode.
                if (editNameClickListener != null)
                    editNameClickListener.onEditNameClick(view, null, noticeLists.get(position));
            }
        });

        itemView.findViewById(R.id.notice_item_edit_notice_list).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                if (editListClickListener != null)
                    editListClickListener.onEditListClick(view, noticeLists.get(position));
            }
        });

        itemView.findViewById(R.id.notice_item_send).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                if (sendListClickListener != null)
                    sendListClickListener.onSendListClick(view, noticeLists.get(position));
            }
        });

        itemView.findViewById(R.id.notice_item_info).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                if (infoClickListener != null)
                    infoClickListener.onInfoClick(view, null, noticeLists.get(position), extraInfo);
            }
        });

        itemView.findViewById(R.id.notice_item_selected).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                // Writes the new checkbox state into the list model, which bindNoticeList reads
                // back on the next bind.
                noticeLists.get(position).setSelected(holder.selectedBox.isChecked());
            }
        });

        return holder;
    }

    /**
     * Holds views for both modes; each bind method fills only the views its mode uses.
     */
    public class NoticeViewHolder extends RecyclerView.ViewHolder
    {
        TextView noticeNameLabel;
        TextView noticeNameText;
        TextView lastText;
        PrintView infoView;
        TextView sizeLabel;
        TextView sizeText;
        LinearLayout actStatusLayout;
        TextView actStatusText;
        TextView editListButton;
        TextView editNameButton;
        TextView sendButton;
        CheckBox selectedBox;
        TextView modifyTimeText;

        public NoticeViewHolder(View view)
        {
            super(view);
            noticeNameLabel = (TextView) view.findViewById(R.id.notice_item_name_view);
            noticeNameText = (TextView) view.findViewById(R.id.notice_item_name);
            lastText = (TextView) view.findViewById(R.id.notice_item_last);
            // The same view whose clicks both create methods route to OnInfoClickListener.
            infoView = (PrintView) view.findViewById(R.id.notice_item_info);
            sizeLabel = (TextView) view.findViewById(R.id.notice_item_size_view);
            sizeText = (TextView) view.findViewById(R.id.notice_item_size);
            actStatusLayout = (LinearLayout) view.findViewById(R.id.notice_item_check_actstatus_layout);
            actStatusText = (TextView) view.findViewById(R.id.notice_item_check_actstatus);
            editListButton = (TextView) view.findViewById(R.id.notice_item_edit_notice_list);
            editNameButton = (TextView) view.findViewById(R.id.notice_item_edit_name);
            sendButton = (TextView) view.findViewById(R.id.notice_item_send);
            selectedBox = (CheckBox) view.findViewById(R.id.notice_item_selected);
            modifyTimeText = (TextView) view.findViewById(R.id.notice_item_modify_time);
        }
    }

    public interface OnItemClickListener
    {
        void onItemClick(View view, NoticeModel model);
    }

    public interface OnItemLongClickListener
    {
        void onItemLongClick(View view, NoticeModel model);
    }

    public interface OnEditNameClickListener
    {
        void onEditNameClick(View view, NoticeModel noticeModel, NoticeListModel listNotive);
    }

    public interface OnEditListClickListener
    {
        void onEditListClick(View view, NoticeListModel noticeListModel);
    }

    public interface OnSendClickListener
    {
        void onSendClick(View view, NoticeModel noticeModel);
    }

    public interface OnSendListClickListener
    {
        void onSendListClick(View view, NoticeListModel noticeListModel);
    }

    public interface OnInfoClickListener
    {
        /**
         * In both modes exactly one of the two model arguments is non-null, depending on which
         * mode raised the click.
         */
        void onInfoClick(View view, NoticeModel noticeModel, NoticeListModel listModel, Map<String, String> extraInfo);
    }
}
