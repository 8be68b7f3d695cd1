/*
 * Lets the user assign one of four palette colors to each of four channels, starting from a preset
 * whose index arrives as the ExchangedRGB argument. convertView unpacks that preset into the four
 * channel colors and their swatches. Tapping a swatch opens a ColorPickerDialog offering the
 * palette, and its onColorChanged callback updates that channel. findPresetIndex packs the current
 * colors back together and looks up the preset that matches them. A ViewConvertListener given
 * through setListener handles OK; without one, OK only dismisses.
 */
package com.fk189.fkcloud.view.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.view.user.colorPicker.ColorPickerDialog;
import com.fk189.fkcloud.view.user.colorPicker.ColorPickerListener;

public class RgbChannelDialog extends BaseDialogFragment implements ColorPickerListener {
    /**
     * Order matters: a color's position here is the 4-bit code stored in presetValues and returned
     * by colorToIndex.
     */
    private int[]   palette = {Color.RED, Color.GREEN, Color.BLUE, Color.BLACK};
    /**
     * Colors currently shown for channels 1 to 4; convertView sets them from the preset,
     * onColorChanged replaces them with picker results, and findPresetIndex reads them back.
     */
    private int     channelColor1;
    private int     channelColor2;
    private int     channelColor3;
    private int     channelColor4;
    // 每 4 位存放一个 palette 下标，最低 4 位对应通道 1
    private int[]   presetValues = new int[]{ // 6 * 4
            12816, 12801, 12576, 12306, 12546, 12321,
            8976, 8961, 4896, 786, 4866, 801,
            8496, 8241, 4656, 306, 4146, 561,
            8451, 8211, 4611, 291, 4131, 531,
    };

    /**
     * Index into presetValues, so 0 to 23; it comes from the arguments and is updated when
     * findPresetIndex finds a match.
     */
    private int             presetIndex;
    // 外部赋予的点击接口，优先使用外部的
    private ViewConvertListener listener;
    private boolean         updating = false;
    /**
     * Set in convertView and kept so that onColorChanged, which the picker calls later, can
     * repaint the swatches.
     */
    private ViewHolder      viewHolder;

    /**
     * Inverse of the palette lookup; any color outside the palette falls back to 0, the same code
     * as red.
     */
    private int colorToIndex(int color) {
        int index = 0;
        switch (color) {
            case Color.RED:
                index = 0;
                break;
            case Color.GREEN:
                index = 1;
                break;
            case Color.BLUE:
                index = 2;
                break;
            case Color.BLACK:
                index = 3;
                break;
        }
        return index;
    }

    public static RgbChannelDialog newInstance(int rgbValue) {
        Bundle args = new Bundle();
        args.putInt("ExchangedRGB", rgbValue);
        RgbChannelDialog dialog = new RgbChannelDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The channel number serves as the picker's dialog id, which comes back as the channel in
     * onColorChanged, and as its fragment tag.
     */
    private void showColorPicker(int channelIndex, int color) {
        ColorPickerDialog colorPickerDialog = ColorPickerDialog.newBuilder()
                .setShowBrightness(false)
                .setShowCustom(false)
                .setShowPreview(false)
                .setShowHex(false)
                .setShowStandardColors(false)
                .setColor(color)
                .setDialogId(channelIndex)
                .setPresets(palette)
                .create();
        colorPickerDialog.setColorPickerListener(this);
        colorPickerDialog.show(getActivity().getFragmentManager(), "" + channelIndex);
    }

    @Override
    public void onDialogDismissed(int channel) {

    }

    /**
     * Packs the four channel codes with channel 1 in the lowest 4 bits, matching how convertView
     * unpacks them: red, green, blue and black on channels 1 to 4 give 0 | 1<<4 | 2<<8 | 3<<12 =
     * 0x3210, or 12816. The first equal entry wins; if none matches, presetIndex keeps its
     * previous value and that value is returned.
     */
    public int findPresetIndex() {
        int rgb = (colorToIndex(channelColor1) & 0x0F) | ((colorToIndex(channelColor2) & 0x0F) << 4) |
                ((colorToIndex(channelColor3) & 0x0F) << 8) | ((colorToIndex(channelColor4) & 0x0F) << 12);
        for (int i = 0; i < presetValues.length; i++) {
            if (presetValues[i] == rgb) {
                presetIndex = i;
                break;
            }
        }
        return presetIndex;
    }

    //给外部调用的接口，添加监听器
    public RgbChannelDialog setListener(ViewConvertListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onColorChanged(int channel, int color) {
        // Channel numbers come from the dialog id set in showColorPicker; any other id is ignored.
        switch (channel) {
            case 1:
                channelColor1 = color;
                viewHolder.setBackgroundColor(R.id.color_1, color);
                break;
            case 2:
                channelColor2 = color;
                viewHolder.setBackgroundColor(R.id.color_2, color);
                break;
            case 3:
                channelColor3 = color;
                viewHolder.setBackgroundColor(R.id.color_3, color);
                break;
            case 4:
                channelColor4 = color;
                viewHolder.setBackgroundColor(R.id.color_4, color);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null){ //系统出现异常时被回收或配置更改后恢复对象
            listener = savedInstanceState.getParcelable("listener");
        }
        setMargin(10);
        setOutCancel(false);

        Bundle bundle = getArguments(); //获取传递的参数
        if(bundle == null){
            return;
        }
        // Must be a valid presetValues index, since convertView reads presetValues[presetIndex]
        // directly.
        presetIndex = bundle.getInt("ExchangedRGB");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) { //系统处于异常状态时，回收，保存listener对象
        super.onSaveInstanceState(outState);
        outState.putParcelable("listener", listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.rgb_channel_layout;
    }

    @Override
    public void convertView(ViewHolder holder, final BaseDialogFragment dialog) {
        // Without arguments no swatch is painted and no click handler, OK included, is bound.
        Bundle bundle = getArguments(); //获取传递的参数
        if (bundle == null) {
            return;
        }

        // Holds four packed palette codes, not an index; each shift by 4 moves to the next
        // channel, and the 0x0F mask keeps a single code.
        int index = presetValues[presetIndex];
        updating = true;

        viewHolder = holder;

        channelColor1 = palette[index & 0x0F];
        holder.setBackgroundColor(R.id.color_1, channelColor1);
        channelColor2 = palette[(index >> 4) & 0x0F];
        holder.setBackgroundColor(R.id.color_2, channelColor2);
        channelColor3 = palette[(index >> 8) & 0x0F];
        holder.setBackgroundColor(R.id.color_3, channelColor3);
        channelColor4 = palette[(index >> 12) & 0x0F];
        holder.setBackgroundColor(R.id.color_4, channelColor4);

        updating = false;

        holder.setOnClickListener(R.id.color_1_layout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPicker(1, channelColor1);
            }
        });

        holder.setOnClickListener(R.id.color_2_layout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPicker(2, channelColor2);
            }
        });

        holder.setOnClickListener(R.id.color_3_layout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPicker(3, channelColor3);
            }
        });

        holder.setOnClickListener(R.id.color_4_layout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPicker(4, channelColor4);
            }
        });
        //优先使用外部监听
        if (listener != null) {
            listener.convert(holder, dialog);
        } else {
            holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }

}
