/*
 * Lists the elements of the partition currently selected in a ProgramView as icon rows for an
 * AdapterView, with at most one row highlighted. Count and items are read from
 * objectStore.getSelected() on each call. Switching the selected partition therefore only needs
 * notifyDataSetChanged. setSelectedPosition stores the highlighted index and triggers that
 * refresh. getView picks each row's icon from the object type of its renderer and toggles the
 * divider and highlight views.
 */
package com.fk189.fkcloud.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.display.ObjectRenderer;
import app.display.PartitionPainter;
import app.display.ProgramView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.constant.AppConst;

/**
 * 对象列表适配器
 */
public class ObjectListAdapter extends BaseAdapter
{
    private final Context context;
    LayoutInflater inflater;
    private ProgramView objectStore = null;
    /**
     * -1 highlights no row, because row positions start at 0.
     */
    private int selectedPosition = -1;                     // 选中的位置序号
    public ObjectListAdapter(Context context, ProgramView objectStore)
    {
        this.context = context;
        this.objectStore = objectStore;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 对象类型对应的图标
     */
    private Drawable iconForType(int type)
    {
        // A type not listed falls through to null, which leaves the row's ImageView without an
        // image.
        switch (type)
        {
            case AppConst.OBJECT_TYPE_MOVIE:
                return context.getResources().getDrawable(R.drawable.ic_video_48dp);        // 视频
            case AppConst.OBJECT_TYPE_PICTURE:
                return context.getResources().getDrawable(R.drawable.ic_picture_48dp);      // 图片
            case AppConst.OBJECT_TYPE_ANIMATION:
                return context.getResources().getDrawable(R.drawable.ic_animation_48dp);    // 动画
            case AppConst.OBJECT_TYPE_SUBTITLE:
                return context.getResources().getDrawable(R.drawable.ic_subtitle_48dp);     // 字幕
            case AppConst.OBJECT_TYPE_TEXT:
                return context.getResources().getDrawable(R.drawable.ic_text_48dp);         // 文本
            case AppConst.OBJECT_TYPE_COOL:
                return context.getResources().getDrawable(R.drawable.ic_cool_48dp);         // 酷字
            case AppConst.OBJECT_TYPE_CLOCK:
                return context.getResources().getDrawable(R.drawable.ic_clock_48dp);        // 时钟
            case AppConst.OBJECT_TYPE_DATE:
                return context.getResources().getDrawable(R.drawable.ic_date_48dp);         // 日期
            case AppConst.OBJECT_TYPE_TABLE:
                return context.getResources().getDrawable(R.drawable.ic_table_48dp);        // 表格
            case AppConst.OBJECT_TYPE_TIME:
                return context.getResources().getDrawable(R.drawable.ic_time_48dp);         // 时间
            case AppConst.OBJECT_TYPE_TEMPERATURE:
                return context.getResources().getDrawable(R.drawable.ic_temperature_48dp);  // 温度
            case AppConst.OBJECT_TYPE_HUMIDITY:
                return context.getResources().getDrawable(R.drawable.ic_humidity_48dp);     // 湿度
            case AppConst.OBJECT_TYPE_WEATHER:
                return context.getResources().getDrawable(R.drawable.ic_weather_48dp);      // 天气
            case AppConst.OBJECT_TYPE_HTML:
                return context.getResources().getDrawable(R.drawable.ic_html_48dp);         // HTML
        }

        return null;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        PartitionPainter currentCanvas = this.objectStore.getSelected();
        // With no selected partition the list is empty.
        if(currentCanvas == null)
            return 0;
        return currentCanvas.getElements().size();
    }

    @Override
    public Object getItem(int position) {
        PartitionPainter currentCanvas = this.objectStore.getSelected();
        // Reads from whichever partition is selected when this is called, so the result follows
        // selection changes without any cached copy.
        return currentCanvas.getElements().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as IDs. hasStableIds returns false, telling the AdapterView these IDs
        // may change whenever the data does.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ObjectRenderer objectRenderer = (ObjectRenderer) getItem(position);
        if(convertView == null){
            // A recycled row is reused when one is given. Inflating with a null parent means the
            // root layout parameters of object_item are not applied.
            convertView = inflater.inflate(R.layout.object_item, null);
        }
        View diver=convertView.findViewById(R.id.diver);
        // 首项顶部分界线不显示
        if(position == 0) {
            diver.setVisibility(View.INVISIBLE);
        }
        else {
            diver.setVisibility(View.VISIBLE);
        }
        // 对象图标
        ImageView imageView=(ImageView)convertView.findViewById(R.id.object);
        imageView.setImageDrawable(iconForType(objectRenderer.getObject().getObjectType()));
        // 是否被选中
        View mask=convertView.findViewById(R.id.mask);
        // The mask is reset before the check, so a row recycled from the highlighted position does
        // not stay highlighted.
        mask.setVisibility(View.INVISIBLE);
        if(position == selectedPosition) {
            mask.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
