/*
 * Plays one video from a path or URL in a dialog built on UniversalVideoView and its media
 * controller. setFullScreen must be called before the first inflation, where the controller width
 * is set once; the path is handed to the video view on every onCreateView. playbackPosition is
 * written by the controller's progress callback and in onPause. OK, back, the title and cancelling
 * all close the dialog through closeDialog.
 */
package com.fk189.fkcloud.view.dialog;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdavex.uvideoplayer.UniversalMediaController;
import com.obdavex.uvideoplayer.UniversalVideoView;
import com.fk189.fkcloud.R;
import com.fk189.fkcloud.utility.ActivityUtils;

public class VideoPlayDialog extends ViewConvertDialog implements View.OnClickListener, UniversalVideoView.h {
    protected View rootView;

    private TextView titleText;
    private Button okButton;
    private Button clearButton;
    private ImageView backButton;
    private View videoLayout;
    private UniversalMediaController mediaController;
    private UniversalVideoView videoView;
    private View maskView;

    // 是否全屏
    private boolean fullScreen = true;

    // 播放状态
    protected boolean playbackStarted = false;
    /**
     * Empty by default. onCreateView passes whatever is here to the video view, so it must be set
     * before the dialog is shown.
     */
    private String videoPath = "";// path or url
    /**
     * Set from the progress callback and, in onPause, from the video view's current position.
     */
    private int playbackPosition;

    /**
     * 初始化控件
     */
    private void bindViews() {
        titleText = (TextView) rootView.findViewById(R.id.tv_des);
        // The title text is cleared, but the title still acts as a close control in onClick.
        titleText.setText("");
        okButton = (Button) rootView.findViewById(R.id.btn_ok);
        clearButton = (Button) rootView.findViewById(R.id.btn_clear);
        backButton = (ImageView) rootView.findViewById(R.id.btn_back);
        videoLayout = rootView.findViewById(R.id.video_layout);
        mediaController = (UniversalMediaController) rootView.findViewById(R.id.media_controller);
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

        // 根据配置设置视频控件的宽度，默认占满屏幕宽度
        ViewGroup.LayoutParams layoutParams = mediaController.getLayoutParams();
        // Full screen makes the controller the screen width plus 120 and uses show position 3.
        // Otherwise it is half the width plus 120 with position 2; for example, a width of 1080
        // gives 1200 or 660.
        if (fullScreen) {
            layoutParams.width = ActivityUtils.getScreenWidth(getContext()) + 120;
            mediaController.setLayoutParams(layoutParams);
            setShowPosition(3);
        } else {
            layoutParams.width = ActivityUtils.getScreenWidth(getContext()) / 2 + 120;
            mediaController.setLayoutParams(layoutParams);
            setShowPosition(2);
        }
    }

    private void closeDialog() {
        dismiss();
    }

    private void bindListeners() {
        titleText.setOnClickListener(this);
        okButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        mediaController.setProgressChangedCallback(new UniversalMediaController.h() {
            @Override
            public void a(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps the latest progress value reported by the controller.
                playbackPosition = progress;
            }
        });
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setVideoPath(String path) {
        this.videoPath = path;
    }

    public interface VideoPlayDialogListener {

    }

    /**
     * Cleared in onDestroyView, so the dialog holds no reference to the caller once its view is
     * gone.
     */
    private VideoPlayDialogListener callback;
    public void setCallback(VideoPlayDialogListener callback) {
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
     * Cancelling the dialog also goes through closeDialog, the same as the close controls.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        // 关闭窗口
        closeDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
            case R.id.btn_back:
            case R.id.tv_des:// 标题
                // 关闭窗口
                closeDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.video_play_dialog, container, false);

            bindViews();// 控件初始化
            setupVideoView();// 设置视频
            bindListeners();// 绑定监听
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        // Runs on every creation, including when rootView is reused, so a path changed with
        // setVideoPath before a recreation takes effect.
        videoView.setVideoPath(videoPath);
        videoView.requestFocus();

        setDimAmount(0.3f);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        callback = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Records the position the video had reached before the pause.
        if (videoView != null) {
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
    public void onResume() {
        super.onResume();

        // The mask view is hidden on each resume.
        maskView.setVisibility(View.GONE);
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
