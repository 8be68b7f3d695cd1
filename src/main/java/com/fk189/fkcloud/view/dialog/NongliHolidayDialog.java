/*
 * Edits the lunar holiday list of a date element and returns the selected holidays as one string.
 * A holiday string holds entries joined by ',' and each entry holds "type;month;day;name". init
 * must run before the view is created, because building the list reads dateElement, holidays and
 * context. Add, delete and edit each store what they need and call runWhenIdle with a task id (0,
 * 1, 2). onLoadDone maps that id to addHoliday, deleteHoliday or updateHoliday. onUiMessage then
 * applies the result for codes 71, 72 and 73 to the holiday list, the date element and the
 * adapter.
 */
package com.fk189.fkcloud.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.DateModel;
import com.fk189.fkcloud.model.HolidayModel;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.activity.programMng.ProgramCloudFragment;
import com.fk189.fkcloud.view.adapter.HolidayAdapter;

import app.display.DateElement;
import app.display.ObjectRenderer;
import app.display.PartitionPainter;

import java.util.ArrayList;
import java.util.List;

public class NongliHolidayDialog extends ProgramCloudFragment implements View.OnClickListener {
    private TextView titleTextView;
    private TextView leftTitleTextView;
    private ImageView leftImageView;
    private ListView holidayListView;
    private HolidayAdapter holidayAdapter;
    private TextView addTextView;
    private TextView okTextView;
    private DateElement dateElement;
    private List<HolidayModel> holidays;
    private Context context;
    protected View rootView;
    private HolidayEditDialog holidayEditDialog = null;
    /**
     * Carries the model from the delete or edit listener to onLoadDone, since runWhenIdle takes
     * only a task id.
     */
    private HolidayModel holiday;
    private OnHolidaysConfirmedListener callBack;
    HolidayAdapter.OnHolidayDeleteListener onHoliDayDeleteListener = new HolidayAdapter.OnHolidayDeleteListener() {
        @Override
        public void onDelete(final HolidayModel model) {
            // Removes the deleted holiday's name from the stored content of every date and time
            // object in every partition, not only this dialog's element.
            List<ObjectRenderer> objectRenderers;
            List<PartitionPainter> partitions = view.getPresenter().getPartitions();
            for (PartitionPainter partition : partitions) {
                objectRenderers = partition.getElements();
                for (ObjectRenderer objectRenderer : objectRenderers) {
                    // 7、8 为日期/时间对象
                    if (objectRenderer.getObject().getObjectType() == 7||objectRenderer.getObject().getObjectType() == 8){
                        String content = ((DateModel) objectRenderer.getObject()).getNongliHolidaysContent();
                        String[] holidays = content.split(",");
                        for (int i = 0; i < holidays.length; i++) {
                            String holiday_type = holidays[i];
                            String[] holiday_params = holiday_type.split(";");
                            // Entries with fewer than four ';'-separated fields are skipped; field 3
                            // is the name that matching relies on.
                            if (holiday_params.length > 3 && holiday_params[3].equals(model.getName())) {
                                // Only the first matching entry in each object is removed. A
                                // non-last entry is removed with its trailing comma: deleting A
                                // from "1;1;1;A,1;5;5;B" leaves "1;5;5;B".
                                String new_content="";
                                if (i==(holidays.length-1)){
                                    new_content = content.replace(holiday_type,"");
                                } else{
                                    new_content = content.replace(holiday_type+",","");
                                }
                                ((DateModel) objectRenderer.getObject()).setNongliHolidaysContent(new_content);
                                break;
                            }
                        }
                    }
                }
            }
            holiday=model;
            runWhenIdle(1);
        }
    };

    private HolidayEditDialog addHolidayDialog=null;

    private void initViews() {
        titleTextView = (TextView)rootView.findViewById(R.id.title_tv_title);
        leftTitleTextView = (TextView) rootView.findViewById(R.id.title_tv_left);
        leftImageView = (ImageView) rootView.findViewById(R.id.title_iv_left);
        holidayListView = (ListView) rootView.findViewById(R.id.holiday_listView);
        addTextView = (TextView)rootView.findViewById(R.id.add);
        okTextView = (TextView)rootView.findViewById(R.id.ok);
    }

    /**
     * Joins only the selected holidays and trims the final comma. Two selected holidays, A (type
     * 0, 1/1) and B (type 0, 5/5), give "0;1;1;A,0;5;5;B"; none selected gives "".
     */
    private String assembleHolidayContent(){
        List<HolidayModel> holidays = holidayAdapter.getHolidays();
        String content ="";
        for (int i=0; i<holidays.size();i++) {
            if (holidays.get(i).getSelected()){
                content += holidays.get(i).getType()+";";
                content += holidays.get(i).getMonth()+";";
                content += holidays.get(i).getDay()+";";
                content += holidays.get(i).getName()+",";
            }
        }
        if (content.length()>1){
            content = content.substring(0,content.length()-1);
        }
        return content;
    }

    private void initTitle() {
        titleTextView.setText(getString(R.string.nongli_holiday_edit));
        leftTitleTextView.setVisibility(View.VISIBLE);
        leftTitleTextView.setText(getString(R.string.programs_name));
        leftImageView.setVisibility(View.VISIBLE);
    }

    private void onConfirm(){
        String content = assembleHolidayContent();
        // At least one holiday must be selected; otherwise a toast is shown and the dialog stays
        // open.
        if (StringUtils.isNullOrEmpty(content)){
            ActivityUtils.showLongToast(getContext(),getString(R.string.nongli_holiday_min));
            return;
        }
        if (callBack != null){
            callBack.onConfirmed(content);
        }
        dismiss();
    }

    private void initHolidayList() {
        // Entries with fewer than four fields are skipped. Matching is by the name field and stops
        // at the first holiday with that name.
        String[] select_holidays = dateElement.getDateModel().getNongliHolidaysContent().split(",");
        List<HolidayModel> all_holidays = dateElement.localizeHolidays();
        if (all_holidays==null){
            all_holidays = new ArrayList<>();
        }
        if (select_holidays.length>0){
            for ( int i=0; i<select_holidays.length; i++) {
                String[] holiday_params = select_holidays[i].split(";");
                if (holiday_params.length < 4) {
                    continue;
                }
                String holiday_name = holiday_params[3];
                for (int j=0; j<all_holidays.size(); j++) {
                    if (holiday_name.equals(all_holidays.get(j).getName())){
                        all_holidays.get(j).setSelected(true);
                        break;
                    }
                }
            }
        }
        // The adapter is built over the holidays list from init, together with the element's
        // partition ID.
        holidayAdapter = new HolidayAdapter(context, holidays,dateElement.getDateModel().getPartitionID());
        holidayAdapter.setDeleteListener(onHoliDayDeleteListener);
        holidayAdapter.setEditListener(onHolidayEditListener);
        holidayListView.setAdapter(holidayAdapter);
    }

    private void initClickListener() {
        leftTitleTextView.setOnClickListener(this);
        leftImageView.setOnClickListener(this);
        addTextView.setOnClickListener(this);
        okTextView.setOnClickListener(this);
    }

    HolidayAdapter.OnHolidayEditListener onHolidayEditListener = new HolidayAdapter.OnHolidayEditListener() {
        @Override
        public void onEdit(HolidayModel model, HolidayEditDialog holidayEditDialog) {
            // Keeps the edit dialog so the update result (code 73) can dismiss it.
            NongliHolidayDialog.this.holidayEditDialog = holidayEditDialog;
            holiday=model;
            runWhenIdle(2);
        }
    };

    private void addHolidayDialog() {
        // A previous add dialog is dismissed before a new one replaces it.
        if (addHolidayDialog!=null){
            addHolidayDialog.dismiss();
        }
        addHolidayDialog = new HolidayEditDialog();
        addHolidayDialog.setMode(0);
        addHolidayDialog.setListener(new HolidayEditDialog.HolidayConfirmListener() {
            @Override
            public void onConfirm() {
                HolidayModel holiday = addHolidayDialog.buildHoliday();
                // A duplicate name shows a message and keeps the add dialog open; no task is
                // queued.
                if (dateElement.containsHolidayName(holiday.getName(),holidays)) {
                    ActivityUtils.showMessageDialog(getFragmentManager(),getString(R.string.nongli_holiday_exist));
                    return;
                }
                // The holiday is not kept here; onLoadDone rebuilds it from the dialog for task 0.
                runWhenIdle(0);
            }
        });
        addHolidayDialog.show(getActivity().getSupportFragmentManager());
    }

    @Override
    protected void onUiMessage(Message msg) {
        super.onUiMessage(msg);
        switch (msg.what){
            case 71: // 新增节日
                view.dismissLoading();
                // A new holiday starts unselected and editable. It is appended, pushed to the date
                // element and the adapter, and the list scrolls to the last row.
                HolidayModel new_holiday = (HolidayModel) msg.obj;
                new_holiday.setSelected(false);
                new_holiday.setEditable(true);
                addHolidayDialog.dismiss();
                addHolidayDialog = null;
                holidays.add(new_holiday);
                dateElement.setUserHolidays(holidays);
                holidayAdapter.setHolidays(holidays);
                holidayListView.setSelection(holidayAdapter.getCount()-1);
                break;
            case 72: // 删除节日
                view.dismissLoading();
                HolidayModel deleted_holiday = (HolidayModel) msg.obj;
                // After removal the element's content is rebuilt from the adapter's currently
                // selected holidays, so unconfirmed selection changes are written as well.
                holidays.remove(deleted_holiday);
                String new_content = assembleHolidayContent();
                dateElement.getDateModel().setNongliHolidaysContent(new_content);
                dateElement.setUserHolidays(holidays);
                holidayAdapter.setHolidays(holidays);
                break;
            case 73: // 更新节日
                view.dismissLoading();
                HolidayModel updated_holiday = (HolidayModel) msg.obj;
                holidayEditDialog.dismiss();
                holidayEditDialog = null;
                // Finds the position of the holiday with the same ID; with IDs [a, b, c] and
                // updated b, id becomes 1 and that slot is replaced.
                int id = 0;
                for (int i=0; i<holidays.size() && !holidays.get(i).getID().equals(updated_holiday.getID());i++){
                    id++;
                }
                holidays.set(id,updated_holiday);
                dateElement.setUserHolidays(holidays);
                holidayAdapter.setHolidays(holidays);
                break;
        }
    }

    @Override
    protected void onLoadDone(int taskId) {
        // Task ids match the runWhenIdle calls: 0 add, 1 delete, 2 edit.
        switch (taskId){
            case 0:
                addHoliday(addHolidayDialog.buildHoliday());
                break;
            case 1:
                deleteHoliday(holiday);
                break;
            case 2:
                updateHoliday(holiday);
                break;
        }
    }

    public interface OnHolidaysConfirmedListener{
        void onConfirmed(String content);
    }

    /**
     * Must be called before the view is created; the holidays list is used and changed in place.
     */
    public void init(Context context, DateElement dateElement, List<HolidayModel> holidays) {
        this.context = context;
        this.dateElement = dateElement;
        this.holidays = holidays;
    }

    public void setConfirmListener(OnHolidaysConfirmedListener holidaysConfirmedListener){
        this.callBack = holidaysConfirmedListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_tv_left:
            case R.id.title_iv_left:
            case R.id.ok: {
                // Back and OK both confirm, so leaving through the title bar also needs a selected
                // holiday.
                onConfirm();
            }
                break;
            case R.id.add: {
                addHolidayDialog();
            }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is built once and reused; on later calls it is detached from its old parent
        // first.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.holiday, container, false);
            initViews();
            initTitle();
            initHolidayList();
            initClickListener();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        setDimAmount(0.3f);
        setShowPosition(2);
        return rootView;
    }
}
