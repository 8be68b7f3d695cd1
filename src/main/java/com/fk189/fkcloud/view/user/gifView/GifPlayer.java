/*
 * Playback control contract: query state, position and duration, seek, start, stop and clear.
 */
package com.fk189.fkcloud.view.user.gifView;

public interface GifPlayer {
    boolean isPlaying();
    double getCurrentPosition();
    void seekTo(double myRate);
    void clear();
    double getDuration();
    void start();
    void stop();
}
