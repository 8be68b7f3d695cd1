/*
 * Lets the user type a stream address, preview it in a UniversalVideoView and hand it back to the
 * caller. Play checks the address, hides the mask and loads the address into the video view;
 * previewing does not affect the result. OK, back, a title click and cancelling all run confirm.
 * confirm wraps a non-empty trimmed address in a one-item LocalMedia list, passes it to the
 * VideoStreamSelectListener and then dismisses. The text is read again at confirm time, so an
 * address can be returned without ever being played.
 */
package com.fk189.fkcloud.view.dialog;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdavex.uvideoplayer.UniversalMediaController;
import com.obdavex.uvideoplayer.UniversalVideoView;
import com.fk189.fkcloud.R;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.StringUtils;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class VideoStreamDialog extends ViewConvertDialog implements View.OnClickListener, UniversalVideoView.h {
    protected View rootView;

    private TextView titleText;
    private Button okButton;
    private Button clearButton;
    private ImageView backButton;
    private View videoLayout;
    private UniversalMediaController mediaController;
    private UniversalVideoView videoView;
    private TextView playButton;
    private EditText streamAddressEdit;
    private View maskView;

    // 播放状态
    protected boolean playbackStarted = false;
    /**
     * Set from the controller's progress callback and, in onPause, from the video view's current
     * position.
     */
    private int playbackPosition;

    /**
     * 初始化控件
     */
    private void bindViews() {
        titleText = (TextView) rootView.findViewById(R.id.tv_des);
        titleText.setText(getString(R.string.settings_program_video_stream));
        okButton = (Button) rootView.findViewById(R.id.btn_ok);
        clearButton = (Button) rootView.findViewById(R.id.btn_clear);
        backButton = (ImageView) rootView.findViewById(R.id.btn_back);
        videoLayout = rootView.findViewById(R.id.video_layout);
        mediaController = (UniversalMediaController) rootView.findViewById(R.id.media_controller);
        playButton = (TextView) rootView.findViewById(R.id.play);
        streamAddressEdit = (EditText) rootView.findViewById(R.id.stream_address);
        maskView = rootView.findViewById(R.id.mask_view);
    }

    /**
     * 设置添加视频
     */
    private void setupVideoView() {
        okButton.setVisibility(View.VISIBLE);
        clearButton.setVisibility(View.GONE);
        okButton.setText(getString(R.string.ok));

        videoView = (UniversalVideoView) rootView.findViewById(R.id.videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoViewCallback(this);

        // 设置媒体控制器的宽度
        ViewGroup.LayoutParams layoutParams = mediaController.getLayoutParams();
        // The controller is made the screen width plus 120; for example, a width of 1080 gives
        // 1200.
        layoutParams.width = ActivityUtils.getScreenWidth(getContext()) + 120;
        mediaController.setLayoutParams(layoutParams);

        // Focus goes to the address field during setup so typing can start at once. Making the
        // field focusable in touch mode first lets requestFocusFromTouch take effect.
        streamAddressEdit.setFocusable(true);
        streamAddressEdit.setFocusableInTouchMode(true);
        streamAddressEdit.requestFocus();
        streamAddressEdit.requestFocusFromTouch();
    }

    /**
     * An empty or blank address, or a missing callback, skips the callback but still dismisses, so
     * closing without input returns nothing.
     */
    private void confirm() {
        if (StringUtils.isNullOrEmpty(streamAddressEdit.getText().toString().trim()) == false) {
            // Each address is labelled with the MIME type video/mp4, whatever the stream actually
            // contains.
            if (callback != null) {
                // 在线视频
                LocalMedia videoMedia = LocalMedia.generateLocalMedia(streamAddressEdit.getText().toString().trim(),
                        "video/mp4");
                List<LocalMedia> localMediaList = new ArrayList<>();
                localMediaList.add(videoMedia);

                callback.onMediaSelected(localMediaList);
            }
        }

        this.dismiss();
    }

    private void bindListeners() {
        titleText.setOnClickListener(this);
        okButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        mediaController.setProgressChangedCallback(new UniversalMediaController.h() {
            @Override
            public void a(SeekBar seekBar, int progress, boolean fromUser) {
                playbackPosition = progress;
            }
        });
    }

    public interface VideoStreamSelectListener {
        void onMediaSelected(List<LocalMedia> medias);
    }

    /**
     * Receives the single-item list built in confirm; cleared in onDestroyView.
     */
    private VideoStreamSelectListener callback;
    public void setCallback(VideoStreamSelectListener callback) {
        this.callback = callback;
    }


    @Override
    public void j(MediaPlayer mp) {
        if (mediaController != null) {
            mediaController.I();
        }
    }

    @Override
    public void k(boolean isFullscreen) {

    }

    @Override
    public void n(MediaPlayer mp) {
        if (mediaController != null) {
            mediaController.z();
        }
    }

    /**
     * Cancelling acts like OK: a typed address is still delivered before the dialog closes.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        // 关闭窗口
        confirm();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
            case R.id.btn_back:
            case R.id.tv_des:// 标题
                // 关闭窗口
                confirm();
                break;
            case R.id.play:
                // Previews the trimmed address. If it is empty, a message dialog is shown through
                // the parent fragment manager and the mask stays in place.
                String videoPath = streamAddressEdit.getText().toString().trim();
                if (StringUtils.isNullOrEmpty(videoPath)) {
                    ActivityUtils.showMessageDialog(getParentFragmentManager(), getString(R.string.settings_program_video_stream_message));
                    break;
                }

                maskView.setVisibility(View.GONE);

                // Each press loads the address again, so editing the field and pressing play
                // switches streams.
                videoView.setVideoPath(videoPath);
                videoView.requestFocus();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // A reused view keeps the typed address and any loaded stream, since nothing is reset.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.video_stream_dialog, container, false);

            bindViews();// 控件初始化
            setupVideoView();// 设置视频
            bindListeners();// 绑定监听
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once the view is destroyed, confirm finds no callback and only dismisses.
        callback = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (videoView != null) {
            // Records the position the stream had reached before the pause.
            playbackPosition = videoView.getCurrentPosition();
        }

        // The extra teardown runs only when the hosting activity is finishing, not on an ordinary
        // pause.
        if(getActivity().isFinishing()){
            if(mediaController != null){
                mediaController.z();
            }
            if(videoView != null){
                videoView.K();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        videoView.T();
    }

    @Override
    public void q(MediaPlayer mp) {
        if (mediaController != null) {
            mediaController.z();
        }
    }

    @Override
    public void r(MediaPlayer mp) {

    }
}
