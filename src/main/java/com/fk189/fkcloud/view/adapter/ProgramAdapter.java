/*
 * Lists either single programs or program lists in a RecyclerView, chosen by the mode fixed in the
 * constructor. Mode 0 binds ProgramModel rows from programs and mode 1 binds ProgramListModel rows
 * from programLists, both with the same row layout and holder. Click handlers are attached once
 * per holder; at click time they look up the row's model and forward it to whichever listener is
 * set. Data arrives through setProgramData or setProgramListData, which replace the list, the
 * active item and the extra info before a full refresh. Selection checkboxes write into the
 * models' flags, and callers read those flags back from the list.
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
import com.fk189.fkcloud.model.ProgramListModel;
import com.fk189.fkcloud.model.ProgramModel;
import com.fk189.fkcloud.utility.StringUtils;
import com.github.johnkil.print.PrintView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProgramAdapter extends RecyclerView.Adapter<ProgramAdapter.ProgramViewHolder> {
    public interface ProgramItemLongClickListener {
        void onItemLongClick(View view, ProgramModel model);
    }

    public interface ProgramItemClickListener {
        void onItemClick(View view, ProgramModel model);
    }

    public interface ProgramListEditListener {
        void onProgramListEdit(View view, ProgramListModel model);
    }

    public interface ProgramEditNameListener {
        void onEditName(View view, ProgramModel model, ProgramListModel listModel);
    }

    public interface ProgramInfoListener {
        void onInfoClick(View view, ProgramModel model, ProgramListModel listModel, Map<String, String> extraInfo);
    }

    public interface ProgramSendListener {
        void onProgramSend(View view, ProgramModel model);
    }

    public interface ProgramListSendListener {
        void onProgramListSend(View view, ProgramListModel model);
    }

    private final LayoutInflater inflater;
    private final Context context;

    /**
     * Only 0 and 1 create, bind and count rows; any other value reports zero items.
     */
    private int mode = 0;

    /**
     * Starts empty so getItemCount works before any data is set.
     */
    private List<ProgramModel> programs = new ArrayList<>();
    /**
     * Matched against each row by program ID to show the active marker; null marks no row.
     */
    private ProgramModel selectedProgram;
    protected ProgramItemLongClickListener longClickListener;
    protected ProgramItemClickListener programClickListener;
    protected ProgramEditNameListener editNameListener;
    protected ProgramSendListener sendListener;
    protected ProgramInfoListener infoListener;

    private List<ProgramListModel> programLists = new ArrayList<>();
    private ProgramListModel selectedProgramList;
    protected ProgramListEditListener programListEditListener;
    protected ProgramListSendListener programListSendListener;

    /**
     * Passed unchanged to the info listener in both modes; whichever data setter ran last supplies
     * it.
     */
    private Map<String, String> extraInfo = null;

    public ProgramAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ProgramViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder's handlers are wired for the adapter's mode when the holder is created,
        // since the mode never changes afterwards.
        switch (mode) {
            case 0:
                return createProgramHolder(parent);
            case 1:
                return createProgramListHolder(parent);
        }
        return null;
    }

    /**
     * Builds program-list rows. The name edit, list edit, send and info taps each resolve the
     * current position and pass the ProgramListModel, with null in the program slot where a
     * callback takes both kinds. The row itself gets no click or long-click handler in this mode.
     */
    private ProgramViewHolder createProgramListHolder(ViewGroup parent) {
        final View itemView = inflater.inflate(R.layout.layout_program_node, parent, false);
        final ProgramViewHolder holder = new ProgramViewHolder(itemView);

        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                // NO_POSITION means the holder has no current item, for example while it is being
                // removed, so the tap is dropped.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                if (editNameListener != null) {
                    editNameListener.onEditName(
                            view, null,
                            programLists.get(position)
                    );
                }
            }
        };
        itemView.findViewById(R.id.program_item_edit_name).setOnClickListener(clickListener);

        itemView.findViewById(R.id.program_item_edit_program_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                if (programListEditListener != null) {
                    programListEditListener.onProgramListEdit(
                            view,
                            programLists.get(position)
                    );
                }
            }
        });

        itemView.findViewById(R.id.program_item_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                if (programListSendListener != null) {
                    programListSendListener.onProgramListSend(
                            view,
                            programLists.get(position)
                    );
                }
            }
        });

        itemView.findViewById(R.id.program_item_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                if (infoListener != null) {
                    infoListener.onInfoClick(view,
                            null, programLists.get(position),
                            extraInfo);
                }
            }
        });

        itemView.findViewById(R.id.program_item_selected).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // By the time this click runs, the CheckBox has already toggled, so isChecked
                // gives the new state. Only the model changes here, and no rebind is needed.
                programLists.get(position).setSelected(holder.selectedCheck.isChecked());
            }
        });

        return holder;
    }

    /**
     * Builds program rows. Besides the button taps, the whole row reports clicks and long clicks,
     * and name edit and info pass null in the program-list slot. No program-list edit handler is
     * attached here because bindProgram hides that button.
     */
    private ProgramViewHolder createProgramHolder(ViewGroup parent) {
        final View itemView = inflater.inflate(R.layout.layout_program_node, parent, false);
        final ProgramViewHolder holder = new ProgramViewHolder(itemView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                if (programClickListener != null) {
                    programClickListener.onItemClick(
                            view,
                            programs.get(position)
                    );
                }
            }
        });

        // Returning true in every case consumes the long press, so no click is delivered for the
        // same gesture.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return true;
                }
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(
                            itemView,
                            programs.get(position)
                    );
                }

                return true;
            }
        });

        itemView.findViewById(R.id.program_item_edit_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                if (editNameListener != null) {
                    editNameListener.onEditName(
                            view,
                            programs.get(position),
                            null
                    );
                }
            }
        });

        itemView.findViewById(R.id.program_item_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                if (sendListener != null) {
                    sendListener.onProgramSend(
                            view,
                            programs.get(position)
                    );
                }
            }
        });

        itemView.findViewById(R.id.program_item_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                if (infoListener != null) {
                    infoListener.onInfoClick(view, programs.get(position),
                            null, extraInfo);
                }
            }
        });

        itemView.findViewById(R.id.program_item_selected).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                programs.get(position).setSelected(holder.selectedCheck.isChecked());
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(ProgramViewHolder holder, int position) {
        switch (mode) {
            case 0:
                bindProgram(holder, position);
                break;
            case 1:
                bindProgramList(holder, position);
                break;
        }
    }

    /**
     * Fills a program-list row; the size slot is relabelled to show how many programs the list
     * holds.
     */
    private void bindProgramList(ProgramViewHolder holder, int position) {
        if (programLists == null || programLists.size() == 0) {
            return;
        }

        final ProgramListModel model = programLists.get(position);

        holder.titleLabel.setText(context.getString(R.string.program_list_name));
        holder.nameText.setText(model.getProgramListName() + "");

        // Program IDs are stored as one semicolon-separated string, so "a;b;c" counts 3. An empty
        // string splits into one empty element, which the check below turns into 0. split also
        // drops trailing empty parts, so "a;b;" counts 2.
        String[] multiStrings = model.getMultiProgramID().split(";");
        int programNumber = multiStrings.length;
        if (multiStrings.length == 1 && StringUtils.isNullOrEmpty(multiStrings[0])) {
            programNumber = 0;
        }
        holder.sizeLabel.setText(context.getString(R.string.program_number));
        holder.sizeText.setText(programNumber + "");

        String modifyTime = model.getModifyDate();
        // Drops the last four characters of the stored modify date for display. A ten-character
        // value keeps its first six, and a value of four characters or fewer is shown unchanged.
        if (modifyTime.length() > 4) {
            modifyTime = modifyTime.substring(0, modifyTime.length() - 4);
        }
        holder.modifyTimeText.setText(modifyTime);

        // Program lists carry no act status, so that line is hidden.
        holder.actStatusLayout.setVisibility(View.GONE);
        holder.selectedCheck.setChecked(model.getSelected());

        // Rows are compared by ID rather than by reference, so a freshly loaded copy of the active
        // list still gets the marker; the active list's ID must be non-null for equals to run.
        if (selectedProgramList != null && selectedProgramList.getProgramListID().equals(model.getProgramListID())) {
            holder.activeIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.activeIndicator.setVisibility(View.GONE);
        }

        // The sync flag chooses both color and text: true gives green program_sync_flag0 and false
        // gives red program_sync_flag1.
        if (model.getSyncFlag()) {
            holder.syncStatusText.setTextColor(ContextCompat.
                    getColor(context, R.color.green));
            holder.syncStatusText.setText(context.getString(R.string.program_sync_flag0) + "");
        } else {
            holder.syncStatusText.setTextColor(ContextCompat.
                    getColor(context, R.color.red));
            holder.syncStatusText.setText(context.getString(R.string.program_sync_flag1) + "");
        }
    }

    /**
     * Fills a program row with the partition name, width by height, trimmed modify time, act
     * status, selection, active marker and sync state.
     */
    private void bindProgram(ProgramViewHolder holder, int position) {
        if (programs == null || programs.size() == 0) {
            return;
        }

        // The edit button label is looked up by resource name on each bind. getIdentifier returns
        // 0 when no such string exists, and getString would then throw, so the resource must be
        // present.
        int nameResID = context.getResources().getIdentifier("displays_title_edit", "string", context.getPackageName());
        holder.editNameButton.setText(context.getString(nameResID));

        final ProgramModel model = programs.get(position);

        String name = model.getPartitionName();
        holder.nameText.setText(name);

        // For example a width of 64 and a height of 32 reads "64 * 32".
        holder.sizeText.setText(model.getWidth() + " * " + model.getHeight());

        String modifyTime = model.getModifyDate();
        if (modifyTime.length() > 4) {
            modifyTime = modifyTime.substring(0, modifyTime.length() - 4);
        }
        holder.modifyTimeText.setText(modifyTime);

        // 匹配：program_check_actstatus_4,program_check_actstatus_2
        int resID = context.getResources().getIdentifier("program_check_actstatus_" + model.getActStatus(), "string", context.getPackageName());
        // The status number is appended to the resource name, so status 5 looks up
        // program_check_actstatus_5. A string must exist for every status the model can report, or
        // getString throws.
        holder.actStatusText.setText(context.getString(resID));

        // Statuses 2 and 4 append "--" and a reason taken from two different model getters, so
        // status 2 with reason X reads the label followed by "--X". Status 5 is green with the
        // bare label, and every other status is red with the bare label.
        switch (model.getActStatus()) {
            case 2:
                holder.actStatusText.setTextColor(Color.RED);
                holder.actStatusText.setText(context.getString(resID) + "--" + model.getFailReason());
                break;
            case 4:
                holder.actStatusText.setTextColor(Color.RED);
                holder.actStatusText.setText(context.getString(resID) + "--" + model.getFkFailReason());
                break;
            case 5:
                holder.actStatusText.setTextColor(ContextCompat.getColor(context, R.color.green));
                break;
            default:
                holder.actStatusText.setTextColor(Color.RED);
                break;
        }

        // Reflects the flag the checkbox handler wrote, so a recycled row shows its own model's
        // state.
        holder.selectedCheck.setChecked(model.getSelected());

        // Matched by program ID as in list mode; the active program's ID must be non-null.
        if (selectedProgram != null && selectedProgram.getProgramID().equals(model.getProgramID())) {
            holder.activeIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.activeIndicator.setVisibility(View.GONE);
        }

        // 禁用此控件
        holder.editProgramListButton.setVisibility(View.GONE);

        // Uses the same color and text rule as program-list rows.
        if (model.getSyncFlag()) {
            holder.syncStatusText.setTextColor(ContextCompat.
                    getColor(context, R.color.green));
            holder.syncStatusText.setText(context.getString(R.string.program_sync_flag0) + "");
        } else {
            holder.syncStatusText.setTextColor(ContextCompat.
                    getColor(context, R.color.red));
            holder.syncStatusText.setText(context.getString(R.string.program_sync_flag1) + "");
        }
    }

    /**
     * The count follows the mode, so the list not in use is never read here.
     */
    @Override
    public int getItemCount() {
        switch (mode) {
            case 0:
                return programs.size();
            case 1:
                return programLists.size();
            default:
                return 0;
        }
    }

    /**
     * Returns the live list the adapter binds from, so callers see the selected flags the
     * checkboxes wrote. Changes made through it appear only after a refresh.
     */
    public List<ProgramModel> getPrograms() {
        return this.programs;
    }

    public void setOnProgramItemLongClickListener(ProgramItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setOnEditNameListener(ProgramEditNameListener listener) {
        this.editNameListener = listener;
    }

    public void setOnProgramListEditListener(ProgramListEditListener listener) {
        this.programListEditListener = listener;
    }

    public void setOnInfoListener(ProgramInfoListener listener) {
        this.infoListener = listener;
    }

    public void setOnProgramItemClickListener(ProgramItemClickListener listener) {
        this.programClickListener = listener;
    }

    public void setOnSendListener(ProgramSendListener listener) {
        this.sendListener = listener;
    }

    public void setOnProgramListSendListener(ProgramListSendListener listener) {
        this.programListSendListener = listener;
    }

    /**
     * A null list becomes an empty one, so counting and binding never see null. The active program
     * and extra info are replaced on every call, and all rows are rebound.
     */
    public void setProgramData(List<ProgramModel> programs, ProgramModel selectedProgram, Map<String, String> extraInfo) {
        if (programs == null) {
            programs = new ArrayList<>();
        }
        this.programs = programs;
        this.extraInfo = extraInfo;
        this.selectedProgram = selectedProgram;

        notifyDataSetChanged();
    }

    /**
     * Works like setProgramData for list mode; its extraInfo also overwrites whatever
     * setProgramData stored.
     */
    public void setProgramListData(List<ProgramListModel> programLists, ProgramListModel selectedProgramList, Map<String, String> extraInfo) {
        if (programLists == null) {
            programLists = new ArrayList<>();
        }
        this.programLists = programLists;
        this.extraInfo = extraInfo;
        this.selectedProgramList = selectedProgramList;

        notifyDataSetChanged();
    }

    /**
     * Finds every child of layout_program_node once per holder. Both modes share this holder, and
     * each bind method sets only the views its mode shows.
     */
    public class ProgramViewHolder extends RecyclerView.ViewHolder {
        TextView titleLabel;
        TextView nameText;
        TextView activeIndicator;
        PrintView infoIcon;
        TextView sizeLabel;
        TextView sizeText;
        LinearLayout actStatusLayout;
        TextView actStatusText;
        TextView editProgramListButton;
        TextView editNameButton;
        TextView sendButton;
        CheckBox selectedCheck;
        TextView syncStatusText;
        TextView modifyTimeText;

        public ProgramViewHolder(View itemView) {
            super(itemView);

            this.titleLabel = (TextView) itemView.findViewById(R.id.notice_item_name_view);
            this.nameText = (TextView) itemView.findViewById(R.id.notice_item_name);
            this.activeIndicator = (TextView) itemView.findViewById(R.id.notice_item_last);
            // This same view is the target of the info tap handlers set at creation.
            this.infoIcon = (PrintView) itemView.findViewById(R.id.program_item_info);
            this.sizeLabel = (TextView) itemView.findViewById(R.id.notice_item_size_view);
            this.sizeText = (TextView) itemView.findViewById(R.id.notice_item_size);
            this.actStatusLayout = (LinearLayout) itemView.findViewById(R.id.program_item_check_actstatus_layout);
            this.actStatusText = (TextView) itemView.findViewById(R.id.program_item_check_actstatus);
            this.editProgramListButton = (TextView) itemView.findViewById(R.id.program_item_edit_program_list);
            this.editNameButton = (TextView) itemView.findViewById(R.id.program_item_edit_name);
            this.sendButton = (TextView) itemView.findViewById(R.id.program_item_send);
            this.selectedCheck = (CheckBox) itemView.findViewById(R.id.program_item_selected);
            this.syncStatusText = (TextView) itemView.findViewById(R.id.program_item_syn_actstatus);
            this.modifyTimeText = (TextView) itemView.findViewById(R.id.program_item_modify_time);
        }
    }
}
