// Stand-in for com.obdavex.uvideoplayer.UniversalVideoView (video player library, not served): a
// plain android.widget.VideoView that drives a UniversalMediaController and tells a callback when
// playback starts, pauses and buffers. ViewIds in this package is the app's own file.
package com.obdavex.uvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class UniversalVideoView extends VideoView {

    /** Playback events. */
    public interface h {
        /** Buffering started. */
        void j(MediaPlayer mp);

        /** Full-screen state changed. */
        void k(boolean isFullscreen);

        /** Buffering ended. */
        void n(MediaPlayer mp);

        /** Playback started. */
        void q(MediaPlayer mp);

        /** Playback paused. */
        void r(MediaPlayer mp);
    }

    private h callback;
    private UniversalMediaController controller;
    private MediaPlayer player;
    private MediaPlayer.OnPreparedListener preparedListener;

    public UniversalVideoView(Context context) {
        this(context, null);
    }

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                player = mp;
                if (controller != null) controller.onPrepared(UniversalVideoView.this);
                if (preparedListener != null) preparedListener.onPrepared(mp);
            }
        });
        setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    callback.j(mp);
                } else if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    callback.n(mp);
                }
                return false;
            }
        });
    }

    public void setMediaController(UniversalMediaController controller) {
        this.controller = controller;
        controller.setPlayer(this);
    }

    public void setVideoViewCallback(h callback) {
        this.callback = callback;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void start() {
        super.start();
        if (controller != null) controller.onPlayStateChanged();
        if (callback != null) callback.q(player);
    }

    @Override
    public void pause() {
        super.pause();
        if (controller != null) controller.onPlayStateChanged();
        if (callback != null) callback.r(player);
    }

    /** Pauses playback (the screen is no longer shown). */
    public void T() {
        if (isPlaying()) pause();
    }

    /** Stops playback and releases the player. */
    public void K() {
        stopPlayback();
        player = null;
    }
}
