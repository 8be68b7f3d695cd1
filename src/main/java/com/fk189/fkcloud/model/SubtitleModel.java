/*
 * Adds two settings to EffectModel: a stored lastBmpLength and a loop flag.
 */
package com.fk189.fkcloud.model;

public class SubtitleModel extends EffectModel {
    private static final long serialVersionUID = -2306761801355217942L;
    private int lastBmpLength = 0;
    /**
     * Looping is on by default, and lastBmpLength starts at 0 until set.
     */
    private boolean loopFlag = true;

    public int getLastBmpLength() {
        return lastBmpLength;
    }

    public boolean getLoopFlag() {
        return loopFlag;
    }

    public void setLastBmpLength(int lastBmpLength) {
        this.lastBmpLength = lastBmpLength;
    }

    public void setLoopFlag(boolean loopFlag) {
        this.loopFlag = loopFlag;
    }
}
