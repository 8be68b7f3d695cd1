/*
 * A ListView adapter that shows holidays, each with a name, a date built from calendar type, month
 * and day, and a selection checkbox; user-defined holidays also get delete and edit buttons.
 * Checkbox clicks change the selected flag on the model objects in the shared list, under three
 * rules: no two selected holidays may share type, month and day, at most 20 may be selected, and
 * at least one must stay selected. Delete goes through a confirmation dialog and edit through a
 * HolidayEditDialog, and each then calls the listener set by setDeleteListener or setEditListener.
 * The adapter never adds, removes or replaces items itself; callers change the data and pass it
 * back through setHolidays.
 */
package com.fk189.fkcloud.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.HolidayModel;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.view.activity.programMng.ProgramActivity;
import com.fk189.fkcloud.view.dialog.BaseDialogFragment;
import com.fk189.fkcloud.view.dialog.ConfirmDialog;
import com.fk189.fkcloud.view.dialog.HolidayEditDialog;
import com.fk189.fkcloud.view.dialog.ViewConvertListener;
import com.fk189.fkcloud.view.dialog.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HolidayAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Backing list for the rows; getHolidays returns this same reference, so selection changes
     * made here are visible to the caller.
     */
    private List<HolidayModel> holidays;
    private final String title;
    private final boolean selectionEnabled = false;
    private LayoutInflater inflater;

    /**
     * At most one edit dialog is tracked; showEditDialog dismisses the previous one before opening
     * another.
     */
    private HolidayEditDialog editDialog = null;

    public interface OnHolidayDeleteListener {
        void onDelete(HolidayModel model);
    }

    public interface OnHolidayEditListener {
        void onEdit(HolidayModel model, HolidayEditDialog dialog);
    }

    /**
     * Both listeners may be null; the dialogs still open and close but nothing is reported.
     */
    protected OnHolidayDeleteListener deleteListener;
    protected OnHolidayEditListener editListener;

    /**
     * The list reference is kept as passed; setHolidays is the path that substitutes an empty list
     * for null.
     */
    public HolidayAdapter(Context context, List holidays, String title) {
        this.context = context;
        this.holidays = holidays;
        this.title = title;
        initInflater();
    }

    /**
     * Returns the first selected holiday with the same calendar type, month and day, or null. It
     * can return the model itself if that model is already selected, so callers compare IDs. For
     * example, a selected type-1 holiday on 8/15 matches another type-1 8/15, but not a type-0
     * 8/15.
     */
    private HolidayModel findSameDateSelected(HolidayModel model) {
        HolidayModel holidayModel = null;
        for (int i = 0; i < holidays.size(); i++) {
            HolidayModel temp = holidays.get(i);
            if (temp.getSelected() &&
                    model.getType() == temp.getType() &&
                    model.getMonth() == temp.getMonth() &&
                    model.getDay() == temp.getDay()) {
                holidayModel = temp;
                break;
            }
        }
        return holidayModel;
    }

    /**
     * Linear scan over the whole list on each call; it backs the 20-maximum and 1-minimum checks.
     */
    private int countSelected() {
        int count = 0;
        for (int i = 0; i < holidays.size(); i++) {
            if (holidays.get(i).getSelected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Only the dialog's OK button gets a handler here; it reports the model to the delete listener
     * and then dismisses. The context must be a FragmentActivity for the cast in show.
     */
    private void confirmDelete(final HolidayModel model) {
        ConfirmDialog.newInstance(1, context.getString(R.string.nongli_holiday_delete), "")
                .setListener(new ViewConvertListener() {
                    @Override
                    public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                        holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (deleteListener != null) {
                                    deleteListener.onDelete(model);
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setMargin(0)
                .show(((FragmentActivity)context).getSupportFragmentManager());
    }

    /**
     * Opens the dialog in mode 1, prefilled with the holiday. On confirm, the model built from the
     * dialog's fields goes to the edit listener together with the dialog, which is not dismissed
     * here.
     */
    private void showEditDialog(final HolidayModel holidayModel) {
        if (editDialog != null) {
            editDialog.dismiss();
        }

        editDialog = new HolidayEditDialog();
        editDialog.setMode(1);
        editDialog.setHoliday(holidayModel);
        editDialog.setListener(new HolidayEditDialog.HolidayConfirmListener() {
            @Override
            public void onConfirm() {
                HolidayModel model = editDialog.buildHoliday();
                // The edited entry is always reported as unselected, whatever the original's state
                // was.
                model.setSelected(false);

                if (editListener != null) {
                    editListener.onEdit(model, editDialog);
                }
            }
        });
        // Editing needs the context to be a ProgramActivity, because of this cast.
        editDialog.show(((ProgramActivity)context).getSupportFragmentManager());
    }

    @Override
    public int getCount() {
        return holidays.size();
    }

    @Override
    public Object getItem(int position) {
        return holidays.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolidayViewHolder viewHolder;
        final HolidayViewHolder rowHolder;
        // A new row is inflated only when there is no recycled view; its child views are looked up
        // once and kept in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.holiday_item, null);

            viewHolder = new HolidayViewHolder();

            viewHolder.nameLabel = (TextView) convertView.findViewById(R.id.holiday_name);
            viewHolder.dateLabel = (TextView) convertView.findViewById(R.id.holiday_date);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.holiday_check);
            viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.holiday_iv_delete);
            viewHolder.editButton = (ImageView) convertView.findViewById(R.id.holiday_iv_edit);

            convertView.setTag(viewHolder);
            rowHolder = viewHolder;
        } else {
            rowHolder = (HolidayViewHolder) convertView.getTag();
        }

        // Every field and listener is reset on each call because recycled rows still hold the
        // previous item's state; the listeners capture this position's holiday.
        final HolidayModel holiday = holidays.get(position);
        rowHolder.nameLabel.setText(holiday.getName());
        // Type 1 gets the lunar label and any other type the Gregorian one. For example, type 1,
        // month 8, day 15 gives lunar label + "8" + month label + "15" + day label.
        String calendarStr = holiday.getType() == 1 ?
                context.getString(R.string.nongli_date_lunar_calendar) :
                context.getString(R.string.nongli_date_gregorian_calendar);
        String date = calendarStr + holiday.getMonth();
        date += context.getString(R.string.nongli_date_month);
        date += holiday.getDay();
        date += context.getString(R.string.nongli_date_day);
        rowHolder.dateLabel.setText(date);

        rowHolder.checkBox.setChecked(holiday.getSelected());
        rowHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time this runs the click has already toggled the box, so the branch is
                // chosen from the model's old flag; every rejected case sets the box back to match
                // the model.
                if (!holiday.getSelected()) {
                    // 先判断是否与已经选择的
                    HolidayModel sameModel = findSameDateSelected(holiday);
                    // The ID check stops a holiday from clashing with itself.
                    if (sameModel != null && !sameModel.getID().equals(holiday.getID())) {
                        String msg = context.getString(R.string.nongli_holiday_same_date);
                        msg += "   ";
                        msg += sameModel.getName();
                        ActivityUtils.showShortToast(context, msg);
                        rowHolder.checkBox.setChecked(false);
                    } else if (countSelected() >= 20) {
                        ActivityUtils.showShortToast(context, context.getString(R.string.nongli_holiday_max));
                        rowHolder.checkBox.setChecked(false);
                    } else {
                        holiday.setSelected(true);
                    }
                } else {
                    // If this is the only selected holiday, unchecking it is refused and the box
                    // is re-checked.
                    if (countSelected() <= 1) {
                        ActivityUtils.showShortToast(context, context.getString(R.string.nongli_holiday_min));
                        rowHolder.checkBox.setChecked(true);
                    } else {
                        holiday.setSelected(false);
                    }
                }
            }
        });

        // Visibility is set in both branches because a recycled row may come from a holiday of the
        // other kind.
        if (holiday.getIsUser()) {
            rowHolder.deleteButton.setVisibility(View.VISIBLE);
            rowHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Non-editable user holidays stay visible but only show a toast.
                    if (!holiday.getEditable()) {
                        ActivityUtils.showShortToast(context, context.getString(R.string.nongli_holiday_cannot_delete));
                    } else {
                        confirmDelete(holiday);
                    }
                }
            });
        } else {
            rowHolder.deleteButton.setVisibility(View.GONE);
        }

        if (holiday.getIsUser()) {
            rowHolder.editButton.setVisibility(View.VISIBLE);
            rowHolder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!holiday.getEditable()) {
                        ActivityUtils.showShortToast(context, context.getString(R.string.nongli_holiday_cannot_edit));
                    } else {
                        showEditDialog(holiday);
                    }
                }
            });
        } else {
            rowHolder.editButton.setVisibility(View.GONE);
        }

        return convertView;
    }

    public List getHolidays() {
        return holidays;
    }

    void initInflater() {
        inflater = LayoutInflater.from(context);
    }

    public void setHolidays(List holidays) {
        // A null list becomes an empty one, and the refresh rebinds every visible row.
        this.holidays = (holidays == null) ? new ArrayList<>() : holidays;
        notifyDataSetChanged();
    }

    public void setDeleteListener(OnHolidayDeleteListener listener) {
        this.deleteListener = listener;
    }

    public void setEditListener(OnHolidayEditListener listener) {
        this.editListener = listener;
    }

    /**
     * Caches a row's child views so getView does not repeat findViewById on recycled rows.
     */
    private class HolidayViewHolder {
        TextView nameLabel;
        TextView dateLabel;
        CheckBox checkBox;
        ImageView deleteButton;
        ImageView editButton;
    }
}
