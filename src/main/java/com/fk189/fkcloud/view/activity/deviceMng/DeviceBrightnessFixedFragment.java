/*
 * Shows a fixed-brightness seek bar inside DeviceBrightnessActivity and turns its position into a
 * brightness level. onCreateView inflates the layout once, binds the bar and label, attaches the
 * listener and sets the default, and later calls reuse the cached view. The listener keeps the
 * label in step with the bar. buildBrightnessModel writes the chosen level into the model object
 * the host activity handed out, so the activity and this fragment share one model instance.
 */
package com.fk189.fkcloud.view.activity.deviceMng;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.TaskBrightnessModel;

public class DeviceBrightnessFixedFragment extends Fragment {

    private View rootView;
    private SeekBar brightnessSeekBar;
    private TextView brightnessValueText;
    private DeviceBrightnessActivity activity;
    private TaskBrightnessModel brightnessModel;

    private void bindViews(View rootView) {
        brightnessSeekBar = (SeekBar)rootView.findViewById(R.id.settings_brightness_sb_fixed);
        brightnessValueText = (TextView)rootView.findViewById(R.id.settings_brightness_tv_fixed);
    }

    private void initDefaultValues() {
        // Progress is zero-based while the shown level is one-based, so progress 99 is labelled
        // 100. The listener is already attached, so if this call moves the bar it writes the same
        // label.
        brightnessSeekBar.setProgress(99);
        brightnessValueText.setText(getString(R.string.settings_brightness_fixed_text) + "100");
    }

    private void registerSeekBarListener() {
        brightnessSeekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Adds one to the zero-based progress: progress 0 shows 1 and progress 49 shows 50.
            brightnessValueText.setText(getString(R.string.settings_brightness_fixed_text) + (progress + 1 ));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // The host must be a DeviceBrightnessActivity, or this cast throws ClassCastException.
            activity = (DeviceBrightnessActivity) getActivity();

            brightnessModel = activity.getBrightnessModel();

            rootView = inflater.inflate(R.layout.fragment_device_brightness_fixed, container, false);

            bindViews(rootView);

            registerSeekBarListener();

            initDefaultValues();
        }
        else {
            // A cached view may still be attached to the container from an earlier creation. It is
            // detached here because Android allows a view only one parent, so returning it while
            // attached would fail when it is added again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    /**
     * 生成亮度模型
     * @return
     */
    public TaskBrightnessModel buildBrightnessModel() {
        // Needs onCreateView to have run first, since the model and the seek bar are both set
        // there. The same +1 offset as the label turns progress 99 into level 100, cast to byte.
        brightnessModel.setLightSelectMode(false);
        brightnessModel.setLightMenuValue((byte)(brightnessSeekBar.getProgress() + 1));

        return brightnessModel;
    }
}
