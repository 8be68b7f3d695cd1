// Stand-in for com.obdavex.uvideoplayer.UniversalMediaController (video player library, not
// served): a play/pause button, a seek bar in milliseconds and a loading spinner over the video.
package com.obdavex.uvideoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

public class UniversalMediaController extends FrameLayout {

    /** Seek bar changes: progress is the position in ms. */
    public interface h {
        void a(SeekBar seekBar, int progress, boolean fromUser);
    }

    private final ProgressBar loading;
    private final SeekBar seekBar;
    private final ImageButton playButton;
    private UniversalVideoView player;
    private h progressCallback;
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updatePlayButton();
            // follows the position while the video plays
            if (player != null && player.isPlaying()) {
                seekBar.setProgress(player.getCurrentPosition());
                postDelayed(this, 500);
            }
        }
    };

    public UniversalMediaController(Context context) {
        this(context, null);
    }

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        loading = new ProgressBar(context);
        loading.setVisibility(GONE);
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        playButton = new ImageButton(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) return;
                if (player.isPlaying()) player.pause();
                else player.start();
            }
        });
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && player != null) player.seekTo(progress);
                if (progressCallback != null) progressCallback.a(bar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        bar.addView(playButton);
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setProgressChangedCallback(h callback) {
        progressCallback = callback;
    }

    /** Shows the loading spinner. */
    public void I() {
        loading.setVisibility(VISIBLE);
    }

    /** Hides the loading spinner. */
    public void z() {
        loading.setVisibility(GONE);
    }

    void setPlayer(UniversalVideoView player) {
        this.player = player;
    }

    void onPrepared(UniversalVideoView player) {
        seekBar.setMax(player.getDuration());
        updatePlayButton();
    }

    private void updatePlayButton() {
        boolean playing = player != null && player.isPlaying();
        playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /** Playback started or paused. */
    void onPlayStateChanged() {
        removeCallbacks(progressTask);
        post(progressTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(progressTask);
        super.onDetachedFromWindow();
    }
}
